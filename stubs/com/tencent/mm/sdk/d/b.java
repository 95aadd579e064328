package com.tencent.mm.sdk.d;

/** Stand-in for the WeChat SDK (not the real one): a response that WeChat sends back to the app. */
public class b {
	/** errCode: 0 success, -2 cancelled, -4 refused; -1 unless WeChat says otherwise. */
	public int a = -1;
	/** errStr */
	public String b_3;
	private final int type;

	public b(int type) {
		this.type = type;
	}

	/** The response's type: 1 sign-in, 5 payment. */
	public int a() {
		return type;
	}
}
