/*
 * Holds the WeChat app credentials and the two OAuth endpoint URL templates built on one base
 * address.
 */
package com.mibelia.sdk.util;

public final class Constants {
	/** 微信开放平台的AppID与AppSecret：占位值，接入应用替换为自己的 */
	public static final String WX_APP_ID = "wx0000000000000000";
	public static final String WX_APP_SECRET = "00000000000000000000000000000000";

	/** 微信接口地址，可由系统属性 mibelia.wx.api 指定 */
	private static final String WX_API = System.getProperty("mibelia.wx.api", "https://api.weixin.qq.com");

	/**
	 * WX_API is read once, when the class loads, so the system property must be set before then.
	 * APPID, SECRET and CODE are literal placeholder words in the query.
	 */
	public static final String WX_ACCESS_TOKEN_URL = WX_API
			+ "/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
	public static final String WX_USER_INFO_URL = WX_API + "/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
}
