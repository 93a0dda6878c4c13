/*
 * Covers the video tab of the main screen, VideoActivity (which hosts the same category
 * fragments), and the video page VideoWeiTaoLunActivity. grids collects each category fragment's
 * grid, keyed by its "tab" argument, and waits until all four are loaded, so callers can read
 * cells by position. The video page is tested with full extras, as the grid opens it, and with
 * only an id, as a link opens it, in which case it fetches its title, text and url itself.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.VideoChildFragment;

/** Videos by category, a video's page and commenting on it. */
@RunWith(AppTestRunner.class)
public class VideoTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The grids of the category tabs (1 推荐 .. 4 每日波) once each shows its three videos. */
	private static Map<Integer, GridView> grids(FragmentActivity a) {
		Map<Integer, GridView> out = new HashMap<Integer, GridView>();
		// out is filled inside the wait and rewritten by key on each poll, so repeats overwrite
		// and the size reaches 4 only when all four fragments have views.
		TestApp.waitFor("the four category tabs", () -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (f instanceof VideoChildFragment && f.getView() != null) {
					out.put(f.getArguments().getInt("tab"), (GridView) f.getView().findViewById(R.id.sy_video_child_grid));
				}
			}
			return out.size() == 4;
		});
		for (GridView g : out.values()) {
			// two header cells, three videos, the footer row
			TestApp.waitFor("video grid", () -> g.getAdapter() != null && g.getAdapter().getCount() == 8);
		}
		return out;
	}

	/** The video tab shows each category's videos and banner; a 每日波 video opens its page, others the stock. */
	@Test
	public void videoTabShowsCategoriesAndOpensAVideo() {
		MainActivity main = Nav.main();
		main.findViewById(R.id.main_tab_video).performClick();
		Map<Integer, GridView> grids = grids(main);
		assertEquals("v3003", Nav.cell(grids.get(1), 2, "idStr"));
		assertEquals("v3013", Nav.cell(grids.get(3), 2, "idStr"));
		// The first grid's parent also holds that tab's banner and slogan.
		View first = (View) grids.get(1).getParent();
		TestApp.waitFor("banner and slogan", () -> TestApp.texts(first).contains("华科智能董事长专访")
				&& TestApp.texts(first).contains("看视频，识新三板好公司"));
		View footer = grids.get(4).getAdapter().getView(6, null, grids.get(4));
		assertEquals("已经没有更多视频啦~", text(footer, R.id.sy_video_gridcell_footer));

		GridView daily = grids.get(4);
		// Position 2 of the daily tab is its first video; this tab starts the video page for a
		// result, while the click on another tab below starts the stock screen.
		daily.performItemClick(null, 2, 2);
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(VideoWeiTaoLunActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(210, open.requestCode);
		assertEquals("v3018", open.intent.getStringExtra("idStr"));
		assertEquals("http://www.portal.example/upload/video/v3018.mp4", open.intent.getStringExtra("url"));

		// Position 3 is the second video of tab 2, which opens its stock's page with code and
		// name.
		grids.get(2).performItemClick(null, 3, 3);
		Intent stock = shadowOf(main).getNextStartedActivity();
		assertEquals(GeGuActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("431000", stock.getStringExtra("code"));
		assertEquals("华科智能", stock.getStringExtra("name"));
	}

	/** A video's page plays it; a comment posted there then shows in its list. */
	@Test
	public void commentOnAVideoThenItShows() throws Exception {
		TestApp.newUser();
		Intent open = new Intent().putExtra("idStr", "v3018").putExtra("title", "每日波：12月10日三板收评 医药板块领涨")
				.putExtra("content", "医药制造板块领涨，康宁生物、恒通精工涨幅居前。")
				.putExtra("url", "http://www.portal.example/upload/video/v3018.mp4");
		VideoWeiTaoLunActivity v = Robolectric.buildActivity(VideoWeiTaoLunActivity.class, open).setup().get();
		assertEquals("每日波：12月10日三板收评 医药板块领涨", text(v, R.id.pd_nickname));
		assertEquals("http://www.portal.example/upload/video/v3018.mp4", playing(v));
		// The nanoTime suffix keeps the comment text unique; the screen ReportTest.comment returns
		// must carry type 9 here.
		assertEquals(9, ReportTest.comment(v, "视频评论 " + System.nanoTime()).getIntent().getIntExtra("type", 0));
	}

	/** What the page's player (the first view of its body) plays. */
	private static String playing(FragmentActivity v) {
		// The player is taken as the first child of pd_body and cast to VideoView; any other first
		// child there makes the cast throw.
		return shadowOf((VideoView) ((ViewGroup) v.findViewById(R.id.pd_body)).getChildAt(0)).getVideoURIString();
	}

	/** A video link (LinkDeal: idStr, stockCode, type) has no url or title: the page loads them and lists its comments. */
	@Test
	public void videoLinkLoadsItsInfoAndComments() {
		VideoWeiTaoLunActivity v = Robolectric.buildActivity(VideoWeiTaoLunActivity.class,
				new Intent().putExtra("idStr", "v3001").putExtra("stockCode", "431000").putExtra("type", "2")).setup().get();
		ListView comments = (ListView) v.findViewById(R.id.pd_list);
		// The title and a seeded comment come from separate loads, so both are awaited in one
		// condition.
		TestApp.waitFor("video info and comments", () -> "华科智能".equals(text(v, R.id.pd_nickname))
				&& TestApp.texts(comments).contains("董事长专访，对智能终端下一个十年的规划讲得很实在"));
		ReportTest.loaded(comments, "msgHeadline");
		assertTrue(text(v, R.id.pd_content).contains("智能终端的下一个十年"));
		assertEquals("http://www.portal.example/upload/video/v3001.mp4", playing(v));

		// Only the failure toast is checked for an unknown id, so the controller is not kept.
		Robolectric.buildActivity(VideoWeiTaoLunActivity.class, new Intent().putExtra("idStr", "v9999")).setup();
		TestApp.waitFor("unknown video", () -> "操作失败！该视频不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** VideoActivity hosts the video tabs alone, opening on its "Tab" extra; 牛股评 plays its promo video. */
	@Test
	public void videoActivityAndNiuGuPing() {
		VideoActivity a = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("Tab", 3)).setup().get();
		// The Tab extra 3 sets pager page 3 as the current one at startup.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.sy_video_viewpager)).getCurrentItem());
		assertEquals("v3018", Nav.cell(grids(a).get(4), 2, "idStr"));

		NiuGuPingActivity n = Robolectric.buildActivity(NiuGuPingActivity.class).setup().get();
		assertEquals("http://www.stock-app.example/chuangke_resources/media/ngp.mp4",
				shadowOf((VideoView) n.findViewById(R.id.ngp_video)).getVideoURIString());
		n.findViewById(R.id.ngp_back).performClick();
		assertTrue(n.isFinishing());
	}
}
