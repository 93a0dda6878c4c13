/*
 * Checks the home tab of MainActivity against the test backend's data: index quotes, listing
 * figures, the six top headlines, the banner carousel, the shortcut buttons and the avatar's
 * dependence on login. home() waits until the asynchronously loaded figures and the carousel
 * adapter exist before anything reads them, and opens() clicks a view and reports which screen it
 * started. Expected headlines are read from Store, so the test follows the backend's data rather
 * than fixed titles.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.adapter.InfiniteLoopPagerAdapter;

/** The home dashboard (ShouYeFragment, ShouYeButtonsFragment). */
@RunWith(AppTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	private static MainActivity home() {
		MainActivity main = Nav.main();
		// Waits on the last headline slot, the four figure fields and the pager's adapter, since
		// each is filled only after its request answers; reading them earlier would find empty
		// text.
		TestApp.waitFor("home figures", () -> text(main, R.id.yw_6).length() > 0 && text(main, R.id.shouye_gpsl).length() > 0
				&& text(main, R.id.shouye_sbzs_dq).length() > 0 && text(main, R.id.shouye_sbcz_dq).length() > 0
				&& ((ViewPager) main.findViewById(R.id.sy_pager)).getAdapter() != null);
		return main;
	}

	/** Clicks the view and returns the class name of the screen it started. */
	private static String opens(MainActivity main, View v) {
		v.performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// When the click started nothing, returns the view's resource entry name instead, so a
		// failing assertion names the button that did nothing rather than throwing on a null
		// Intent.
		return i == null ? main.getResources().getResourceEntryName(v.getId()) : i.getComponent().getClassName();
	}

	/** Index quotes (live 三板做市, 三板成指 from its history), listing figures, six top news; a headline opens it. */
	@Test
	public void homeShowsQuotesFiguresAndTopNews() {
		MainActivity main = home();
		// Each line joins current value, change and percent change; for example a fall of 13.08 to
		// 921.96 is 13.08 / 935.04 ≈ 1.40% of the previous value.
		assertEquals("921.96 -13.08 -1.40%", text(main, R.id.shouye_sbzs_dq) + " " + text(main, R.id.shouye_sbzs_zfd) + " "
				+ text(main, R.id.shouye_sbzs_zfz));
		assertEquals("1020.23 4.98 0.49%", text(main, R.id.shouye_sbcz_dq) + " " + text(main, R.id.shouye_sbcz_zfd) + " "
				+ text(main, R.id.shouye_sbcz_zfz));
		// listed this month, new this month, new / last month's listed
		assertEquals("11673 22 0.19%", text(main, R.id.shouye_gpsl) + " " + text(main, R.id.shouye_cjje_label) + " "
				+ text(main, R.id.shouye_cjje));
		// Row i of the home list must match top.get(i), so the order Store.where returns is the
		// order expected on screen.
		List<JSONObject> top = Store.where("news", "wZType", "0");
		int[] ids = { R.id.yw_1, R.id.yw_2, R.id.yw_3, R.id.yw_4, R.id.yw_5, R.id.yw_6 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(top.get(i).getString("wztitle"), text(main, ids[i]));
		}
		// yw_6 is the sixth headline slot, so the idStr it carries is that of top.get(5).
		Intent i = Nav.click(main.findViewById(R.id.yw_6));
		assertEquals(XinWenWeiTaoLunActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(top.get(5).getString("idStr"), i.getStringExtra("idStr"));
	}

	/** One page and one dot per banner; a stock banner opens the stock, the 每日波 (010-004) banner its video. */
	@Test
	public void carouselBannersOpenStockOrVideo() {
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.sy_pager);
		// sy_group holds one dot per banner, so four children means four banners.
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.sy_group)).getChildCount());
		// The position goes straight to the adapter's getView, reaching a banner without scrolling
		// the pager; 400 is expected to give the stock banner and 403 the 010-004 video banner.
		Intent i = Nav.click(banner(pager, 400));
		assertEquals(GeGuActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("431000", i.getStringExtra("code"));
		i = Nav.click(banner(pager, 403));
		assertEquals(VideoWeiTaoLunActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("v3016", i.getStringExtra("idStr"));
		assertEquals("http://www.portal.example/upload/video/v3016.mp4", i.getStringExtra("url"));
	}

	private static View banner(ViewPager pager, int position) {
		// Builds a new page view with no view to recycle and returns its image, the view whose
		// click starts the banner's screen.
		return ((InfiniteLoopPagerAdapter) pager.getAdapter()).getView(position, null, pager)
				.findViewById(R.id.advertisement_viewpager_cell_img);
	}

	/** The shortcut buttons, index boxes, figures, 中证 entry and search box each open their screen. */
	@Test
	public void buttonsOpenTheirScreens() {
		// Uses Nav.main without home()'s wait, since only the clicks matter here and not the
		// loaded figures.
		MainActivity main = Nav.main();
		// Each pair is a view id and the screen class its click must start; shouye_gpsl and its
		// button both lead to GuaPaiShuLiangActivity.
		Object[][] cases = { { R.id.xin_gua_pai, XinGuaPaiActivity.class }, { R.id.xin_zuo_shi, XinZuoShiActivity.class },
				{ R.id.chuang_xin_ceng, ChengJiaoEActivity.class }, { R.id.zuo_shi_gu, ZuoShiGuActivity.class },
				{ R.id.niu_xuan_gu, NiuXuanGuActivity.class }, { R.id.niu_lu_yan, QingEChuangKeActivity.class },
				{ R.id.niu_ren_quan, NiuRenQuanActivity.class }, { R.id.niu_quan_shang, QuanShangActivity.class },
				{ R.id.sanbanzuoshi_btn, SanBanZuoShiActivity.class }, { R.id.sanbanchengzhi_btn, SanBanChengZhiActivity.class },
				{ R.id.shouye_gpsl_btn, GuaPaiShuLiangActivity.class }, { R.id.shouye_gpsl, GuaPaiShuLiangActivity.class },
				{ R.id.shouye_cjje, ChengJiaoJinEActivity.class }, { R.id.shouye_hangqing_text, ZhongZhengTabActivity.class },
				{ R.id.sy_search, UserSearchActivity.class } };
		for (Object[] c : cases) {
			assertEquals(((Class<?>) c[1]).getName(), opens(main, main.findViewById((Integer) c[0])));
		}
	}

	/** The avatar opens login when logged out, the user page when logged in; the red dot shows the logged-in user's pending tips. */
	@Test
	public void avatarAndTipsFollowTheLogin() throws Exception {
		MainActivity out = Nav.main();
		// Logged out, the tips red dot stays hidden.
		assertEquals(View.GONE, out.findViewById(R.id.sy_red_dian).getVisibility());
		assertEquals(LoginActivity.class.getName(), opens(out, out.findViewById(R.id.sy_login_img)));
		TestApp.login("13800000001", "abc123");
		// A new MainActivity after TestApp.login reads the login state as it is created; the red
		// dot then shows once that user's tips arrive.
		MainActivity in = Nav.main();
		TestApp.waitFor("red dot", () -> in.findViewById(R.id.sy_red_dian).getVisibility() == View.VISIBLE);
		assertEquals(UserActivity.class.getName(), opens(in, in.findViewById(R.id.sy_login_img)));
	}
}
