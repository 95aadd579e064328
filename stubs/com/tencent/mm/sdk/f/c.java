package com.tencent.mm.sdk.f;

/** Stand-in for the WeChat SDK (not the real one): the sign-in messages. */
public class c {
	/** The sign-in response (type 1). */
	public static class b extends com.tencent.mm.sdk.d.b {
		/** The authorization code, exchanged for a token at WeChat's OAuth server. */
		public String e;

		public b() {
			super(1);
		}
	}
}
