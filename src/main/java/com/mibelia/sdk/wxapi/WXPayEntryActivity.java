/*
 * Receives the WeChat payment result. Only when BaseApplication.payType is "WeChatPay" and the
 * response is a pay command does it store the response in BaseApplication.wxResp and show a toast
 * describing the outcome. onReq ignores requests, and every onResp call ends by finishing the
 * activity, whether or not the response was handled.
 */
package com.mibelia.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mibelia.sdk.util.BaseApplication;
import com.mibelia.sdk.util.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调的activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
    private Context context;
    public WXPayEntryActivity() {
    	context = this;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);      
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        String result = "";
        if (null != BaseApplication.payType
				&& "WeChatPay".equals(BaseApplication.payType) && resp != null) {
        	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
        		BaseApplication.wxResp = resp;
        		
        		switch (BaseApplication.wxResp.errCode) {
        		
                case BaseResp.ErrCode.ERR_OK:
                    result = "支付成功!";
                    //TODO:如果监听此回调，弹出相应的成功界面即可
                    
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    // Only the failure messages include errCode and errStr. For example,
                    // ERR_AUTH_DENIED (-4) falls to default and shows "支付失败!-4" followed by two
                    // spaces and errStr.
                    result = "支付失败!" + ":::" + resp.errCode + "  "+ resp.errStr;
                    //TODO:如果监听此回调，弹出相应的失败界面即可
                    
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "您取消了支付!";
                    //TODO:如果监听此回调，弹出相应的取消界面即可
                    
                    break;
                default:
                    result = "支付失败!" + resp.errCode +"  "+resp.errStr;
                    //TODO:如果监听此回调，弹出相应的失败界面即可
                    
                    break;
                }
        		// The toast appends resp's own toString after the message. context is this
        		// activity, set in the constructor.
        		Toast.makeText(context, result+resp, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
	}
}
