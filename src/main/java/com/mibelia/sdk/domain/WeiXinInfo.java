/*
 * Plain holder for the token answer of an OAuth code exchange, with public mutable fields and no
 * checks; toString prints every field, including both tokens.
 */
package com.mibelia.sdk.domain;

/**
 * 微信授权换取的access_token信息
 */
public class WeiXinInfo {
	public String accessToken;
	public String openId;
	public int expiresIn;
	public String refreshToken;
	public String scope;
	public String unionId;

	@Override
	public String toString() {
		return "WeiXinInfo{accessToken=" + accessToken + ", openId=" + openId + ", expiresIn=" + expiresIn
				+ ", refreshToken=" + refreshToken + ", scope=" + scope + ", unionId=" + unionId + "}";
	}
}
