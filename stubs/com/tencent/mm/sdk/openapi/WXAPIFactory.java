package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.d.a;
import com.tencent.mm.sdk.d.b;
import com.tencent.mm.sdk.f.c;

/**
 * Stand-in for the WeChat SDK (not the real one). Its IWXAPI reads what WeChat puts into the Intent's extras:
 * a request when EXTRA_REQUEST is true, else a response of type EXTRA_TYPE (1 sign-in, 5 payment) with
 * EXTRA_ERR_CODE (-1 when absent), EXTRA_ERR_STR and, for a sign-in, the code EXTRA_CODE.
 */
public final class WXAPIFactory {
	public static final String EXTRA_REQUEST = "_wxapi_request";
	public static final String EXTRA_TYPE = "_wxapi_type";
	public static final String EXTRA_ERR_CODE = "_wxapi_errcode";
	public static final String EXTRA_ERR_STR = "_wxapi_errstr";
	public static final String EXTRA_CODE = "_wxapi_code";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return WXAPIFactory::handleIntent;
	}

	private static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !(intent.hasExtra(EXTRA_REQUEST) || intent.hasExtra(EXTRA_TYPE))) {
			return false;
		}
		if (intent.getBooleanExtra(EXTRA_REQUEST, false)) {
			handler.onReq(new a());
			return true;
		}
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		b resp;
		if (type == 1) {
			c.b auth = new c.b();
			auth.e = intent.getStringExtra(EXTRA_CODE);
			resp = auth;
		} else {
			resp = new b(type);
		}
		resp.a = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		resp.b_3 = intent.getStringExtra(EXTRA_ERR_STR);
		handler.onResp(resp);
		return true;
	}
}
