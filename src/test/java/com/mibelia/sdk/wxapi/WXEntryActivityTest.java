/*
 * Drives WXEntryActivity under Robolectric against a loopback OAuthServer on the port of the
 * mibelia.wx.api property, which Constants builds its URLs from. Intents are produced by the
 * WeChat SDK's own sender and taken from the shadow application, so the activity receives them as
 * if from WeChat. Sign-in finishes asynchronously, so tests poll, idling the main looper, until
 * the activity finishes. They then check BaseApplication's static fields and the latest toast.
 */
package com.mibelia.sdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mibelia.sdk.util.BaseApplication;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import wechat.OAuthServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	/**
	 * Replaced before each test and stopped after it, so every test starts with no issued tokens.
	 */
	private static OAuthServer server;

	@Before
	public void startWeChat() throws Exception {
		// The property must be set and carry an explicit port; otherwise URI.create(null) throws,
		// or getPort gives -1 and binding fails. code-1 is the only code this server knows.
		server = new OAuthServer(URI.create(System.getProperty("mibelia.wx.api")).getPort(),
				new OAuthServer.User("code-1", "openid-1", "unionid-1", "小明", "http://img.example/1.png"));
	}

	@After
	public void stopWeChat() {
		server.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume, so it handles the launch intent
	 * right away.
	 */
	private static ActivityController<WXEntryActivity> start(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	/** The Intent that WeChat starts the activity with: the message in its extras, as the WeChat SDK sends it. */
	static Intent fromWeChat(Class<?> activity, Bundle message) {
		Application application = RuntimeEnvironment.getApplication();
		// The WeChat SDK marks its messages with this token, and its handleIntent on the receiving
		// side checks it before accepting the message.
		message.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = application.getPackageName();
		args.targetClassName = activity.getName();
		args.bundle = message;
		// Robolectric records the activity start instead of launching it, and
		// getNextStartedActivity pops that recorded intent, or null if none was started.
		MMessageActV2.send(application, args);
		return shadowOf(application).getNextStartedActivity();
	}

	/**
	 * toBundle writes the response's type, errCode and fields under the SDK's keys, so the
	 * activity can rebuild the same response type.
	 */
	static Intent fromWeChat(Class<?> activity, BaseResp resp) {
		Bundle message = new Bundle();
		resp.toBundle(message);
		return fromWeChat(activity, message);
	}

	private static Intent signIn(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		return fromWeChat(WXEntryActivity.class, resp);
	}

	private static Intent signIn(String code) {
		return signIn(BaseResp.ErrCode.ERR_OK, code);
	}

	/**
	 * Polls up to 1000 times at 10 ms (about 10 s), idling the main looper each time so work
	 * posted back to it runs, then fails if the activity is still not finishing.
	 */
	private static void awaitFinish(WXEntryActivity activity) throws InterruptedException {
		for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}

	/**
	 * Delivers the sign-in through onNewIntent to an activity that is already running. It returns
	 * once the main looper has a queued task, which callers take to mean the token arrived and the
	 * user-info step is pending, so they can change the server first.
	 */
	private WXEntryActivity signInUntilToken() throws Exception {
		WXEntryActivity activity = start(new Intent()).get();
		activity.onNewIntent(signIn("code-1"));
		// Gives up after about 10 s without failing; the later awaitFinish decides the outcome.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		return activity;
	}

	/**
	 * Only code-1 is known; 7200 is the server's expires_in and "weixin" is the activity's
	 * loginType.
	 */
	@Test
	public void signInKeepsTheUserFromWeChatAndFinishes() throws Exception {
		WXEntryActivity activity = start(signIn("code-1")).get();
		awaitFinish(activity);
		assertEquals("openid-1", BaseApplication.openId);
		assertEquals("unionid-1", BaseApplication.unionId);
		assertEquals(7200, BaseApplication.expiresIn);
		assertEquals("小明", BaseApplication.nickname);
		assertEquals("http://img.example/1.png", BaseApplication.headImgUrl);
		assertEquals("weixin", BaseApplication.loginType);
	}

	@Test
	public void failedSignInGives401AndFinishes() throws Exception {
		// Each case resets statusCode to 0 so that a 401 left by the previous case cannot pass the
		// assertion.
		BaseApplication.statusCode = 0;
		// The unknown code makes the server answer errcode 40029 instead of a token.
		awaitFinish(start(signIn("unknown-code")).get());
		assertEquals(401, BaseApplication.statusCode);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

		BaseApplication.statusCode = 0;
		WXEntryActivity activity = signInUntilToken();
		// startWeChat replaces the static server, so @After stops the new one.
		server.stop();
		startWeChat(); // the user info request gets an error: the new server knows no token
		awaitFinish(activity);
		assertEquals(401, BaseApplication.statusCode);

		BaseApplication.statusCode = 0;
		activity = signInUntilToken();
		server.stop(); // the user info request fails
		awaitFinish(activity);
		assertEquals(401, BaseApplication.statusCode);

		BaseApplication.statusCode = 0;
		// The server is still stopped from the previous case, so the connection is refused.
		awaitFinish(start(signIn("code-1")).get()); // the token request fails
		assertEquals(401, BaseApplication.statusCode);
	}

	/**
	 * A cancelled response arriving at an activity that is already running. No network call is
	 * made, so the 401, the toast and the finish are all checked without polling.
	 */
	@Test
	public void laterCancelledSignInGives401AndFinishes() {
		BaseApplication.statusCode = 0;
		ActivityController<WXEntryActivity> controller = start(new Intent());
		// A cancelled response carries no code.
		controller.newIntent(signIn(BaseResp.ErrCode.ERR_USER_CANCEL, null));
		assertEquals(401, BaseApplication.statusCode);
		assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
	}

	/**
	 * A request from WeChat, rather than a response, ends the activity during setup.
	 */
	@Test
	public void requestFromWeChatFinishes() {
		Bundle request = new Bundle();
		new GetMessageFromWX.Req().toBundle(request);
		assertTrue(start(fromWeChat(WXEntryActivity.class, request)).get().isFinishing());
	}
}
