/*
 * Gson-readable user profile; the annotation maps the JSON key headimgurl to headImgUrl.
 */
package com.mibelia.sdk.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 微信用户信息
 */
public class WeiXinUser {
	public String nickname;
	@SerializedName("headimgurl")
	public String headImgUrl;
}
