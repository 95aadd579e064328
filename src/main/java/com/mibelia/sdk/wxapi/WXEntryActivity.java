/*
 * Receives the WeChat login callback, then runs a two-step HTTP exchange: the authorization code
 * is traded for an access token, and the token and openid then fetch the user profile. Each
 * request runs on its own background thread and posts the response string, in a Message Bundle, to
 * a Handler created on the main thread. That Handler parses the response, copies fields into
 * static BaseApplication fields, and either starts the next step or finishes. The URLs pass
 * between steps through the static fields accessTokenUrl and userInfoUrl, so each must be set
 * before the thread that reads it starts. Any failure sets BaseApplication.statusCode to 401,
 * shows a toast and finishes.
 */
package com.mibelia.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mibelia.sdk.domain.WeiXinInfo;
import com.mibelia.sdk.domain.WeiXinUser;
import com.mibelia.sdk.util.BaseApplication;
import com.mibelia.sdk.util.Constants;
import com.mibelia.sdk.util.HttpUtil;
import com.mibelia.sdk.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录获取回调的activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private Context context;
	public WXEntryActivity() {
		context = this;
	}

	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;
	
	private Handler tokenHandler;
	private Handler userHandler;
	
	private JSONObject tokenJson;

	private Thread tokenThread;
	private Thread userThread = null;
	
	private static String accessTokenUrl;
	private static String userInfoUrl;

	/**
	 * Runs on tokenThread and reads the static accessTokenUrl, which onResp sets before starting
	 * the thread.
	 */
	public Runnable fetchTokenTask = new Runnable() {
		@Override
		public void run() {
			fetchToken();
		}		
	};
	
	public Runnable fetchUserTask = new Runnable() {
		@Override
		public void run() {
			fetchUserInfo();
		}
	};

	/**
	 * Fills the APPID, SECRET and CODE placeholders of the template with URL-encoded values. It
	 * also stores the result in the static field that fetchToken reads.
	 */
	public static String buildAccessTokenUrl(String code) {
		accessTokenUrl = Constants.WX_ACCESS_TOKEN_URL.replace("APPID", urlEncode(Constants.WX_APP_ID));
		accessTokenUrl = accessTokenUrl.replace("SECRET", urlEncode(Constants.WX_APP_SECRET));
		accessTokenUrl = accessTokenUrl.replace("CODE", urlEncode(code));

		return accessTokenUrl;
	}

	/**
	 * The local variable shadows the static field, and the caller assigns the result to that
	 * field.
	 */
	public static String buildUserInfoUrl(String accessToken, String openId) {
		String userInfoUrl = Constants.WX_USER_INFO_URL;
		userInfoUrl = userInfoUrl.replace("ACCESS_TOKEN", urlEncode(accessToken));
		userInfoUrl = userInfoUrl.replace("OPENID", urlEncode(openId));

		return userInfoUrl;
	}

	private void fetchToken() {
		try {
			String tokenJson = HttpUtil.getInstance().request(accessTokenUrl);
			
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("token", tokenJson);
			msg.setData(bundle);
			tokenHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			// An empty Message carries no "token" entry, so the handler's parse fails and it takes
			// the 401 path.
			tokenHandler.sendMessage(new Message());
		}
	}
	
	/**
	 * Form-encodes as UTF-8, so a space becomes '+'. If encoding throws, the input comes back
	 * unchanged.
	 */
	public static String urlEncode(String url) {

		String newUrl = url;
		try {
			newUrl = URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return newUrl;
	}
	
	private void initTokenHandler() {
		tokenHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String token = msg.getData().getString("token");
				try {
					tokenJson = new JSONObject(token);
				} catch (Exception e) {
					e.printStackTrace();
					BaseApplication.statusCode = 401;
					showErrorAndFinish("登录失败");
					return;
				}
				WeiXinInfo weiXinInfo = new WeiXinInfo();
				// getString throws at the first missing key and skips the rest, so a missing
				// "unionid" still keeps the earlier fields. Only accessToken and openId decide
				// failure below.
				try {
					weiXinInfo.accessToken = tokenJson.getString("access_token");
					weiXinInfo.openId = tokenJson.getString("openid");
					weiXinInfo.expiresIn = tokenJson.getInt("expires_in");
					weiXinInfo.refreshToken = tokenJson.getString("refresh_token");
					weiXinInfo.scope = tokenJson.getString("scope");	
					weiXinInfo.unionId = tokenJson.getString("unionid");
					} catch (JSONException e) {
						e.printStackTrace();
				}
				if (weiXinInfo.accessToken == null || weiXinInfo.openId == null) {
					BaseApplication.statusCode = 401;
					showErrorAndFinish("登录失败");
					return;
				}
				
				Logger.msg("weixininfo=" + weiXinInfo.toString());
				
				BaseApplication.openId = weiXinInfo.openId;
				BaseApplication.expiresIn =  weiXinInfo.expiresIn;
				BaseApplication.unionId =  weiXinInfo.unionId;
				Logger.msg("微信第三方登录openID=" + weiXinInfo.openId);
				
				String url = buildUserInfoUrl(weiXinInfo.accessToken, weiXinInfo.openId);
				// fetchUserInfo reads this static field rather than the argument, so it must be
				// set before the thread starts.
				userInfoUrl = url;
				startFetchingUserInfo(url);
			}
		};		
	}
	
	private void initUserHandler() {
		userHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String user = msg.getData().getString("user");
				Gson gson = new Gson();
				WeiXinUser weiXinUser = null;
				try {
					// Gson returns null for a null string, so an empty failure Message also ends
					// in the nickname check below.
					weiXinUser = gson.fromJson(user, WeiXinUser.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				
				if(weiXinUser == null || weiXinUser.nickname == null) {
					BaseApplication.statusCode = 401;
					showErrorAndFinish("登录失败");
					return;
				}
				
				Logger.msg("微信第三方登录nickname=" + weiXinUser.nickname);
				// Success leaves the profile fields and loginType in BaseApplication and closes
				// the activity. statusCode is not changed here.
				BaseApplication.nickname= weiXinUser.nickname;
				BaseApplication.headImgUrl = weiXinUser.headImgUrl;
				BaseApplication.loginType = "weixin";
				finish();
				/****用户登录成功****/
			}
		};		
	}

	private void fetchUserInfo() {
		try {
			String user = HttpUtil.getInstance().request(userInfoUrl);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("user", user);
			msg.setData(bundle);
			userHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			userHandler.sendMessage(new Message());
		}
	}
	
	private void startFetchingUserInfo(String url) {
		// Runs on the main thread inside tokenHandler, so the Handler binds to the main looper. It
		// must exist before the thread can post to it.
		initUserHandler();
		userThread = new Thread(fetchUserTask);
		userThread.start();
	}
	
	private void showErrorAndFinish(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// false turns off signature checking in the WeChat API object.
		api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp != null) {
			String msg = null;
			BaseApplication.wxResp = resp;
			switch (BaseApplication.wxResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				
				// An ERR_OK result is assumed to be a SendAuth.Resp carrying the authorization
				// code. The URL and handler are prepared on the main thread before the worker
				// thread starts.
				String code = ((SendAuth.Resp) BaseApplication.wxResp).code;
				buildAccessTokenUrl(code);
				initTokenHandler();
				tokenThread = new Thread(fetchTokenTask);
				tokenThread.start();
				return;
				
			// Every non-OK code sets statusCode to 401 and shows its message before finishing. A
			// null resp does nothing.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				BaseApplication.statusCode = 401;
				msg = "发送取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				BaseApplication.statusCode = 401;
				msg = "发送被拒绝";
				break;
			default:
				BaseApplication.statusCode = 401;
				msg = "发送返回";
				break;
			}
			showErrorAndFinish(msg);
		}
	}
}
