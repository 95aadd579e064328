package com.tencent.mm.sdk.d;

/** Stand-in for the WeChat SDK (not the real one): a request that WeChat sends to the app. */
public class a {
}
