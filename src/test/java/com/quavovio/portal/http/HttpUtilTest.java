/*
 * Exercises HttpUtil against the server at TestApp.WEB: the answer readers getStatus, getMsg,
 * getError and getToken, the session cookie, UTF-8 form posting, the login dialog and the failure
 * answer. The cookie lives in the static HttpUtil.JSESSIONID, so every HttpUtil instance shares
 * one session. That is why a test can log in through the helper and then post through another call
 * on the same session.
 */
package com.quavovio.portal.http;

import static com.quavovio.portal.TestApp.WEB;
import static com.quavovio.portal.TestApp.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.utilly.CustomAlertDialog;

@RunWith(AppTestRunner.class)
public class HttpUtilTest {

	/**
	 * Built with no activity. Only the dialog test makes its own instance on a real activity, to
	 * see what doPost shows.
	 */
	private final HttpUtil http = new HttpUtil(null);

	@Before
	public void setUp() {
		TestApp.start();
	}

	private String login(String phone, String pwd) {
		return http.doPostNoLogin(WEB + "mologin", params("user", phone, "pwd", pwd));
	}

	@Test
	public void readsStatusMessageAndErrorOfAnAnswerAndOfUnreadableText() {
		String wrong = login("13800000002", "nope");
		assertEquals(0, http.getStatus(wrong));
		assertEquals("用户名或密码错误", http.getMsg(wrong));
		assertEquals("用户名或密码错误", http.getError(wrong));
		String ok = login("13800000002", "abc123");
		assertEquals(1, http.getStatus(ok));
		assertEquals("登录成功", http.getMsg(ok));
		assertTrue(http.getToken(ok).length() > 0);
		// Text that is not JSON gives status 0 and an empty message rather than throwing, and a
		// null answer gives an empty error.
		assertEquals(0, http.getStatus("<html>502</html>"));
		assertEquals("", http.getMsg("<html>502</html>"));
		assertEquals("", http.getError(null));
	}

	@Test
	public void keepsTheSessionCookieAndLosesTheLoginWithoutIt() throws Exception {
		assertEquals(1, http.getStatus(login("13800000002", "abc123")));
		assertNotNull(HttpUtil.JSESSIONID);
		assertEquals(1, http.getStatus(http.doPost(WEB + "interact/myfayancount", params())));

		// Clearing the static cookie makes the next request go out without the session, and the
		// server answers that with LOGIN_AUTH_ERROR.
		HttpUtil.JSESSIONID = null;
		String expired = http.doPost(WEB + "interact/myfayancount", params());
		assertEquals(0, http.getStatus(expired));
		assertEquals("LOGIN_AUTH_ERROR", new JSONObject(expired).optString("errcode"));
	}

	@Test
	public void sendsTheFormUtf8SoAChinesePostReadsBackTheSame() throws Exception {
		login("13800000003", "abc123");
		// The nanoTime suffix makes this post unlike any left by earlier runs. So the newest feed
		// entry can only match if the text went out and came back intact.
		String text = "测试发言：做市商价差收窄 " + System.nanoTime();
		String added = http.doPost(WEB + "weicomment/add", params("content", text, "paramName", "stockCode",
				"paramValue", "431000"));
		assertEquals(1, http.getStatus(added));
		String idStr = new JSONObject(added).getString("idStr");

		String feed = http.doPost(WEB + "weicomment/newslist", params("paramName", "stockCode", "paramValue", "431000",
				"page", "0", "rows", "5"));
		JSONObject first = new JSONObject(feed).getJSONObject("page").getJSONArray("datas").getJSONObject(0);
		assertEquals(idStr, first.getString("idStr"));
		assertEquals(text, first.getString("content"));
	}

	@Test
	public void expiredLoginShowsTheLoginDialogOnlyThroughDoPost() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HttpUtil screenHttp = new HttpUtil(activity);
		// doPostNoLogin must show no dialog even for a path that needs a login; only doPost reacts
		// to the lost login.
		screenHttp.doPostNoLogin(WEB + "interact/myfayancount", params());
		assertNull(ShadowDialog.getLatestDialog());

		screenHttp.doPost(WEB + "interact/myfayancount", params());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomAlertDialog);
		assertTrue(dialog.isShowing());
		assertEquals("登陆失效", ((CustomAlertDialog) dialog).getTitleText());
	}

	@Test
	public void aFailedRequestAnswersAReadableFailure() {
		// A path that fails still yields JSON with status 0 and 网络异常, so callers can read it like
		// any other answer.
		String answer = http.doGetNoLogin(WEB + "no/such/path", null);
		assertNotNull(answer);
		assertEquals(0, http.getStatus(answer));
		assertEquals("网络异常", http.getMsg(answer));
	}
}
