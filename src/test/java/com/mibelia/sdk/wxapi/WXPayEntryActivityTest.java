/*
 * Checks WXPayEntryActivity. With payType WeChatPay and a PayResp, it keeps the response in
 * BaseApplication.wxResp and toasts success or cancellation. With another pay type or response
 * type, it shows no toast. Every case finishes the activity.
 */
package com.mibelia.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mibelia.sdk.util.BaseApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
	/**
	 * payType is a static field set before launch, so it carries over to later calls. errCode is
	 * set before the response is written into the intent.
	 */
	private static WXPayEntryActivity pay(String payType, BaseResp resp, int errCode) {
		BaseApplication.payType = payType;
		resp.errCode = errCode;
		return Robolectric.buildActivity(WXPayEntryActivity.class,
				WXEntryActivityTest.fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
	}

	@Test
	public void payResponseIsKeptToastedAndFinishes() {
		WXPayEntryActivity activity = pay("WeChatPay", new PayResp(), BaseResp.ErrCode.ERR_OK);
		// startsWith, because the toast text continues after this prefix.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付成功!"));
		// A PayResp reports the pay command type, which shows the stored object is the payment
		// response.
		assertEquals(ConstantsAPI.COMMAND_PAY_BY_WX, BaseApplication.wxResp.getType());
		assertEquals(BaseResp.ErrCode.ERR_OK, BaseApplication.wxResp.errCode);
		assertTrue(activity.isFinishing());

		assertTrue(pay("WeChatPay", new PayResp(), BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您取消了支付!"));
	}

	@Test
	public void otherPayTypeOrResponseTypeIsOnlyFinished() {
		assertTrue(pay("AliPay", new PayResp(), BaseResp.ErrCode.ERR_OK).isFinishing());
		// A sign-in response has a non-pay type, so it is only finished even with WeChatPay.
		assertTrue(pay("WeChatPay", new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK).isFinishing());
		// Robolectric clears toasts between tests, so null shows that neither launch toasted.
		assertNull(ShadowToast.getLatestToast());
	}
}
