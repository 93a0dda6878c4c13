/*
 * Opens every non-abstract Activity that the app's manifest declares, one after another in one
 * logged-in session, and collects each failure instead of stopping at the first. The static block
 * fills EXTRAS once, when the class loads, and put maps each screen's simple class name to the
 * Bundle of extras its callers put. everyDeclaredActivityOpens reads the activity list from the
 * PackageManager and puts UserActivity first. It attaches the matching Bundle to each Intent,
 * drives the screen through setup, lets pending work settle and then tears the screen down. All
 * failures are gathered into one string, so a single run reports every broken screen.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quavovio.portal.TestApp;

/** Every Activity of the manifest opens with its callers' extras and handles its first answers without a throw. */
@RunWith(AppTestRunner.class)
public class ScreensInflateTest {

	/**
	 * The publish-comment endpoint, shared as the "url" extra by the three comment screens below.
	 */
	private static final String PUBLISH = "http://www.portal-host.example/web/weicomment/add";

	/** The extras each screen's callers put (screens absent here are started with none). */
	private static final Map<String, Bundle> EXTRAS = new HashMap<String, Bundle>();

	static {
		put("CaiWuZhaiYaoActivity", "code", "431000");
		put("MiaoDongActivity", "code", "431000", "name", "华科智能");
		put("MoNiMaiMaiActivity", "code", "431000", "name", "华科智能");
		put("GeGuActivity", "code", "431000", "name", "华科智能");
		put("GeGuChengJiaoMingXiActivity", "stockCode", "431000", "stockName", "华科智能");
		put("CommentSearchActivity", "text", "", "type", 1, "url", PUBLISH, "idStr", "");
		put("HotTopicActivity", "text", "", "type", 1, "url", PUBLISH, "idStr", "");
		put("PublishActivity", "text", "", "type", 1, "url", PUBLISH, "idStr", "");
		put("ELuYanVideoActivity", "urlpath", "http://www.portal.example/chuangke_resources/media/r4001.mp4");
		put("ImageViewActivity", "img_count", 2, "position", 0, "imgUrls",
				new ArrayList<String>(Arrays.asList("http://www.portal.example/upload/a.png", "http://www.portal.example/upload/b.png")));
		put("IndustryDetailActivity", "hy", "C39", "hymc", "计算机、通信和其他电子设备制造业");
		put("LinkActivity", "link", "http://www.portal.example/about");
		put("PDFActivity", "URL", "http://www.portal.example/file/notice/g3001.pdf");
		put("NewsDetailActivity", "idStr", "n2001");
		put("XinWenWeiTaoLunActivity", "idStr", "n2001");
		put("NiuXuanGuDetailActivity", "idStr", "sl01", "sl_name", "智能制造");
		for (String s : new String[] { "QWSSGongGaoActivity", "QWSSGuPiaoActivity", "QWSSWeiTaoLunActivity", "QWSSXinWenAcitivty" }) {
			put(s, "text", "华科");
		}
		put("QuanShangGPListActivity", "name", "远景证券");
		put("QuanShangZSListActivity", "name", "远景证券");
		put("QuanShangMessageActivity", "qsName", "远景证券");
		put("RegisterActivity", "type", "register");
		put("QuickRegistActivity", "type", "register");
		put("ThirdRegisterActivity", "openid", "wx-open-1", "thirdType", "WEIXIN");
		put("QuickThirdRegisterActivity", "openid", "wx-open-1", "thirdType", "WEIXIN");
		put("TopicActivity", "topic", "做市商评价");
		put("UserMessageActivity", "name", "三板老王");
		put("UserRivateLetterActivity", "id", "u1002");
		put("VideoActivity", "Tab", 0);
		put("ZhangDieFuActivity", "title", "涨幅榜", "type", 0);
		put("WeiTaoLunMessageActivity", "idStr", "w5026");
		put("GongGaoWeiTaoLunMessageActivity", "idStr", "g3001", "code", "431000", "band", "04", "zftype", "6", "type", 4);
		put("QuangShangWeiTaoLunActivity", "idStr", "r4001", "nickname", "远景证券", "resource", "");
		put("VideoWeiTaoLunActivity", "idStr", "v3001", "url", "http://www.portal.example/upload/video/v3001.mp4",
				"title", "华科智能", "content", "华科智能董事长专访");
		put("QingEChuangKeMessageActivity", "qeckName", "华科智能", "qeckxmjj", "核心技术自主可控", "stockCode", "431000",
				"idStr", "r4001", "pptSize", 4, "video", "chuangke_resources/media/r4001.mp4", "image", "chuangke_resources/img/r4001.jpg");
	}

	/**
	 * Reads kv as alternating key and value, so ("code", "431000", "type", 1) gives
	 * putString("code", "431000") and putInt("type", 1). An odd length throws
	 * ArrayIndexOutOfBoundsException at kv[i + 1]. A value that is neither Integer, ArrayList nor
	 * String throws ClassCastException at the String cast. Either one is thrown while the class
	 * loads.
	 */
	private static void put(String screen, Object... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			// Integer is tested before the String fallback, so extras read with getIntExtra get an
			// int rather than a String.
			if (v instanceof Integer) {
				b.putInt(k, (Integer) v);
			} else if (v instanceof ArrayList) {
				b.putStringArrayList(k, (ArrayList<String>) v);
			} else {
				b.putString(k, (String) v);
			}
		}
		EXTRAS.put(screen, b);
	}

	@Before
	public void setUp() {
		TestApp.start();
	}

	/**
	 * Logged in, with UserActivity first: HuDongXinXiActivity and SecretMessageActivity read the tip states that
	 * UserActivity, their only caller, loads.
	 */
	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		TestApp.login("13800000004", "abc123");
		Context app = RuntimeEnvironment.getApplication();
		List<Class<?>> screens = new ArrayList<Class<?>>();
		// GET_ACTIVITIES is needed for PackageInfo.activities to be filled; without that flag the
		// array is null.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			// A declared name with no matching class throws ClassNotFoundException here, which
			// fails the whole test instead of being listed as one failure.
			Class<?> cls = Class.forName(info.name);
			if (cls != GuideActivity.class && !Modifier.isAbstract(cls.getModifiers())) {
				// Inserting at index 0 puts UserActivity ahead of all others, wherever it sits in
				// the manifest, while every other class is appended at screens.size() and keeps
				// manifest order. GuideActivity is never opened by this loop.
				screens.add(cls == UserActivity.class ? 0 : screens.size(), cls);
			}
		}
		StringBuilder failures = new StringBuilder();
		for (Class<?> cls : screens) {
			Intent intent = new Intent(app, cls);
			// Screens with no entry in EXTRAS start with a bare Intent.
			Bundle extras = EXTRAS.get(cls.getSimpleName());
			if (extras != null) {
				intent.putExtras(extras);
			}
			try {
				ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
				TestApp.settle();
				// closed, so that a pull-to-refresh header left scrolling cannot spin the frozen clock of later screens
				screen.pause().stop().destroy();
			} catch (Throwable t) {
				// Walks to the root cause, so the report shows the exception thrown inside the
				// screen rather than its wrapper. The t.getCause() != t check stops on a throwable
				// that names itself as its cause.
				while (t.getCause() != null && t.getCause() != t) {
					t = t.getCause();
				}
				failures.append('\n').append(cls.getSimpleName()).append(": ").append(t);
				// Appends only the first frame that lies in an app class and not in a test class,
				// which points at the screen's own failing line.
				for (StackTraceElement at : t.getStackTrace()) {
					if (at.getClassName().startsWith("com.quavovio.portal") && !at.getClassName().endsWith("Test")) {
						failures.append(" at ").append(at);
						break;
					}
				}
			}
		}
		// Comparing with the empty string makes the assertion message list every failed screen
		// together with its root cause.
		assertEquals("screens that failed to open:" + failures, "", failures.toString());
		// Keeps the test from passing when few or no activities were read from the manifest.
		assertTrue(screens.size() > 70);
	}

}
