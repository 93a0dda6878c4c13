package com.quavovio.portal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.PortalServer;

import com.quavovio.portal.applicapion.BaseApplication;
import com.quavovio.portal.http.HttpUtil;

/** Shared test support: the stand-in backend, the main looper, and a login done as the app stores it. */
public final class TestApp {

	/** the activities of this test that are not destroyed: 1 created or stopped, 2 paused, 3 resumed */
	private static final Map<Activity, Integer> OPEN = new LinkedHashMap<Activity, Integer>();

	public static final String WEB = "http://www.portal.example/web/";

	private static int phones;

	private TestApp() {
	}

	/** Starts the stand-in backend (once per JVM) and forgets the previous test's session and the login dialog it left showing. */
	public static void start() {
		PortalServer.start();
		OPEN.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				OPEN.put(a, 1);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
				OPEN.put(a, 3);
			}

			public void onActivityPaused(Activity a) {
				OPEN.put(a, 2);
			}

			public void onActivityStopped(Activity a) {
				OPEN.put(a, 1);
			}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}

			public void onActivityDestroyed(Activity a) {
				OPEN.remove(a);
			}
		});
		HttpUtil.JSESSIONID = null;
		try {
			Field dialog = BaseApplication.class.getDeclaredField("customAlertDialog");
			dialog.setAccessible(true);
			dialog.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Ends a test (AppTestRunner calls it): lets its requests answer, then pauses, stops and destroys the screens it
	 * left open, so that their threads and answers don't run into the next test.
	 */
	public static void finish() {
		settle();
		Instrumentation in = new Instrumentation();
		for (Activity a : new ArrayList<Activity>(OPEN.keySet())) {
			if (OPEN.get(a) == 3) {
				in.callActivityOnPause(a);
			}
			if (OPEN.get(a) == 2) {
				in.callActivityOnStop(a);
			}
			in.callActivityOnDestroy(a);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until no thread of the app's (but the ones sleeping, like a carousel's) is running, such as a request
	 * and its answer, then runs what they posted to the main looper.
	 */
	public static void settle() {
		waitFor("requests answered", () -> {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] stack = t.getValue();
				if (t.getKey() != Thread.currentThread() && stack.length > 0 && !stack[0].getMethodName().equals("sleep")) {
					for (StackTraceElement e : stack) {
						if (e.getClassName().startsWith("com.quavovio.portal.")) {
							return false;
						}
					}
				}
			}
			return true;
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the step with the network down (the proxy a port that drops it), and lets its request fail and be answered. */
	public static void offline(Runnable step) throws IOException {
		String port = System.getProperty("http.proxyPort");
		ServerSocket down = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
		try {
			step.run();
			// the step's request has reached the network (settle could look before its thread runs); the port then
			// closes before the settle, so a retry of the request is refused too rather than left waiting
			down.setSoTimeout(60000);
			down.accept().close();
			down.close();
			settle();
		} finally {
			down.close();
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Runs the main looper until the condition holds (worker threads answer in between); fails after 60 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Logs in on the backend and stores the loginmessage preferences the way RegisterActivity.login() does. */
	public static void login(String phone, String password) throws Exception {
		JSONObject answer = new JSONObject(new HttpUtil(null).doPostNoLogin(WEB + "mologin",
				params("user", phone, "pwd", password, "appname", "nsanban", "terminal", "Android")));
		JSONObject user = answer.getJSONObject("user");
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor edit = context.getSharedPreferences("loginmessage", 0).edit();
		edit.putString("utoken", answer.optString("token"));
		edit.putString("headimagepath", user.getString("headimagepath"));
		edit.putString("nickName", user.getString("nickName"));
		edit.putString("idstr", user.getString("idStr"));
		edit.putString("telephone", phone);
		edit.putString("loginname", phone);
		edit.putString("password", password);
		edit.commit();
	}

	/** A value the stand-in keeps on the app's session: the picture code "validateCode", the SMS code "smsCode". */
	public static String kept(String name) {
		return PortalServer.kept(HttpUtil.JSESSIONID, name);
	}

	/** A phone number no user has yet; its last four digits (the default nickname's) differ too. */
	public static String newPhone() {
		return "139" + String.format("%04d%04d", System.currentTimeMillis() / 1000 % 10000, ++phones % 10000);
	}

	/** Registers a new account (password abc123) on the stand-in as RegisterActivity does, logs in as it; its phone. */
	public static String newUser() throws Exception {
		String phone = newPhone();
		HttpUtil http = new HttpUtil(null);
		http.doGetNoLogin(WEB + "cmndd/rand_image?imageKey=validateCode", null);
		http.doPostNoLogin(WEB + "newsend_sms_code_rand", params("u_telephone", phone, "validateCodes", kept("validateCode")));
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("telephone", phone);
		reg.put("u_test", kept("smsCode"));
		reg.put("password", "abc123");
		http.doGetNoLogin(WEB + "register_user", reg);
		login(phone, "abc123");
		return phone;
	}

	/** Posts the content as the logged-in user (weicomment/add); its idStr. */
	public static String post(String content) throws Exception {
		return new JSONObject(new HttpUtil(null).doPost(WEB + "weicomment/add", params("content", content))).getString("idStr");
	}

	/** Form parameters from name, value, name, value... */
	public static List<NameValuePair> params(String... kv) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return list;
	}

	/** The text of the TextView with that id under the view, or in the screen. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The texts of the visible TextViews under a view, in tree order, joined with newlines. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
