package com.mibelia.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mibelia.sdk.util.BaseApplication;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
	private static WXPayEntryActivity pay(String payType, int type, int errCode) {
		BaseApplication.payType = payType;
		Intent intent = new Intent().putExtra(WXAPIFactory.EXTRA_TYPE, type).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	@Test
	public void payResponseIsKeptToastedAndFinishes() {
		WXPayEntryActivity activity = pay("WeChatPay", 5, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付成功!"));
		assertEquals(5, BaseApplication.wxResp.a());
		assertEquals(0, BaseApplication.wxResp.a);
		assertTrue(activity.isFinishing());

		assertTrue(pay("WeChatPay", 5, -2).isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您取消了支付!"));
	}

	@Test
	public void otherPayTypeOrResponseTypeIsOnlyFinished() {
		assertTrue(pay("AliPay", 5, 0).isFinishing());
		assertTrue(pay("WeChatPay", 1, 0).isFinishing());
		assertNull(ShadowToast.getLatestToast());
	}
}
