/*
 * Application base class that keeps WeChat sign-in and payment results in process-wide static
 * fields. Each new result overwrites the last one, and nothing here resets them.
 */
package com.mibelia.sdk.util;

import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 接入应用的Application基类，保存微信登录与支付的结果
 */
public class BaseApplication extends Application {
	public static String openId;
	public static String unionId;
	public static int expiresIn;
	public static String nickname;
	public static String headImgUrl;
	public static String loginType;
	/** 由接入应用设置，"WeChatPay"时处理微信支付回调 */
	public static String payType;
	public static int statusCode;
	public static BaseResp wxResp;
}
