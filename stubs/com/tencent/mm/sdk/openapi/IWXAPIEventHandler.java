package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.d.a;
import com.tencent.mm.sdk.d.b;

/** Stand-in for the WeChat SDK (not the real one). */
public interface IWXAPIEventHandler {
	void onReq(a req);

	void onResp(b resp);
}
