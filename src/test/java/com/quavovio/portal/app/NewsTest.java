/*
 * Checks the news tab and the article screens. It covers the cached page shown at start, tab
 * switching and paging by news type, opening an article with its comments and full page, and
 * sending a comment. Expected ids come from the test backend's Store filtered by wZType, and the
 * local DBService cache is read to see which page the app kept. Comments are sent through
 * MyListsTest.publish and handed back to the article screen with receiveResult.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.News;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.service.DBService;

/** The news tab (XinWenActivity), a news article (XinWenWeiTaoLunActivity, NewsDetailActivity), commenting on it. */
@RunWith(AppTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The idStr of each news row the list's adapter holds. */
	private static List<String> ids(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// The adapter also holds header and footer entries, which are not News and are
			// skipped.
			if (a.getItem(i) instanceof News) {
				out.add(((News) a.getItem(i)).getIdStr());
			}
		}
		return out;
	}

	private static List<String> ids(List<?> rows) {
		List<String> out = new ArrayList<String>();
		for (Object o : rows) {
			// Store rows are JSONObjects and cache rows are News, so both are reduced to idStr
			// before comparing.
			out.add(o instanceof News ? ((News) o).getIdStr() : ((JSONObject) o).getString("idStr"));
		}
		return out;
	}

	private static List<String> tab(int text) {
		// The type code is matched as a string, because that is how Store.where is called here.
		return ids(Store.where("news", "wZType", String.valueOf(text)));
	}

	private static DBService db() {
		return DBService.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The top-news page kept from the last start shows at once; opening the tab replaces it with the server's first page. */
	@Test
	public void newsTabShowsCachedPageThenFirstPage() {
		News old = new News();
		old.setIdStr("cached-1");
		old.setWztitle("上次缓存的要闻");
		old.setWzabstrace("");
		// Empties the cache first, so the one saved row is all it holds.
		db().deleteAllNews();
		db().saveNews(old);
		MainActivity main = Nav.main();
		XListView list = (XListView) main.findViewById(R.id.xw_list);
		// The cached row shows right after the screen is built, before any server response.
		assertTrue(ids(list).contains("cached-1"));
		TestApp.waitFor("first page behind the tab", () -> ids(list).size() > 1);
		// The page loaded behind the tab does not yet replace the cache, which still holds only
		// cached-1.
		assertEquals(Arrays.asList("cached-1"), ids(db().loadAllNews()));
		main.findViewById(R.id.main_tab_xinwen).performClick();
		// The first server page of top news has 25 rows.
		List<String> first = tab(0).subList(0, 25);
		// The cache and the list must both switch to those 25.
		TestApp.waitFor("first page kept", () -> ids(db().loadAllNews()).size() == 25 && ids(list).equals(first));
		assertFalse(ids(db().loadAllNews()).contains("cached-1"));
		assertTrue(TestApp.texts(list).contains(Store.find("news", "idStr", first.get(0)).getString("wztitle")));
	}

	/** Tabs pick the list by type; the footer loads the next page until the total is reached; pulling reloads page one. */
	@Test
	public void tabsPageAndRefresh() {
		MainActivity main = Nav.main();
		main.setTab(1);
		XListView list = (XListView) main.findViewById(R.id.xw_list);
		TestApp.waitFor("top news", () -> ids(list).size() == 25);
		main.findViewById(R.id.xw_news).performClick();
		TestApp.waitFor("资讯", () -> ids(list).equals(tab(1)));
		main.findViewById(R.id.xw_cwbk).performClick();
		TestApp.waitFor("财务百科", () -> ids(list).equals(tab(3)));
		main.findViewById(R.id.yw_news).performClick();
		TestApp.waitFor("top news again", () -> ids(list).equals(tab(0).subList(0, 25)));
		// Top news has more than one page, so the load-more footer shows.
		assertEquals(View.VISIBLE, list.getFooterView().getVisibility());
		list.getFooterView().performClick();
		TestApp.waitFor("page two", () -> ids(list).equals(tab(0)));
		// After page two the list holds every top-news row, so the footer hides.
		assertEquals(View.GONE, list.getFooterView().getVisibility());
		Nav.pull(list);
		// Pulling reloads only page one and drops page two, so the footer comes back.
		TestApp.waitFor("page one again", () -> ids(list).equals(tab(0).subList(0, 25)));
		assertEquals(View.VISIBLE, list.getFooterView().getVisibility());
	}

	/** A row opens the article: its head, related stock and comments; 全文 opens the page, whose link returns to the comments. */
	@Test
	public void rowOpensArticleWithItsComments() {
		MainActivity main = Nav.main();
		main.setTab(1);
		XListView list = (XListView) main.findViewById(R.id.xw_list);
		TestApp.waitFor("top news", () -> ids(list).size() == 25);
		// Data row 0 is the first news item, n2001.
		XinWenWeiTaoLunActivity a = Nav.start(XinWenWeiTaoLunActivity.class, Nav.clickRow(list, 0));
		assertEquals("n2001", a.getIntent().getStringExtra("idStr"));
		ListView comments = (ListView) a.findViewById(R.id.xwwtl_list);
		// More than 3 adapter entries means at least one comment has arrived besides the head and
		// footer rows.
		TestApp.waitFor("article and comments", () -> comments.getAdapter().getCount() > 3
				&& TestApp.text(a, R.id.xwwtl_info).length() > 0);
		assertEquals("华科智能发布年度业绩预告 净利润预增逾三成", TestApp.text(a, R.id.xwwtl_title));
		assertEquals("2026-12-14 09:30:00  新三板在线", TestApp.text(a, R.id.xwwtl_info));
		assertEquals(ids(Store.where("weicomments", "newsId", "n2001")), commentIds(comments));
		// Position 1 is the article head, which names the related stock.
		String head = TestApp.texts(comments.getAdapter().getView(1, null, comments));
		assertTrue(head, head.contains("本文相关股票:华科智能(431000)"));
		NewsDetailActivity d = Nav.open(NewsDetailActivity.class, a.findViewById(R.id.xwwtl_full));
		assertEquals("http://www.stock-app.example/web/news_in_app?idStr=n2001",
				shadowOf((WebView) d.findViewById(R.id.news)).getLastLoadedUrl());
		Intent i = Nav.click(d.findViewById(R.id.xw_wtl));
		assertEquals(XinWenWeiTaoLunActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("n2001", i.getStringExtra("idStr"));
	}

	private static List<String> commentIds(ListView comments) {
		List<String> out = new ArrayList<String>();
		// Positions 0 and 1 and the last one are not comments, so a count of 6 reads positions 2
		// to 4.
		for (int k = 2; k < comments.getAdapter().getCount() - 1; k++) {
			out.add((String) Nav.cell(comments, k, "idStr"));
		}
		return out;
	}

	private static XinWenWeiTaoLunActivity article(String idStr) {
		// Opens the article directly with its idStr, without going through the news list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), XinWenWeiTaoLunActivity.class).putExtra("idStr", idStr);
		XinWenWeiTaoLunActivity a = Robolectric.buildActivity(XinWenWeiTaoLunActivity.class, i).setup().get();
		ListView comments = (ListView) a.findViewById(R.id.xwwtl_list);
		TestApp.waitFor("comments", () -> comments.getAdapter().getCount() > 3);
		return a;
	}

	/** A comment sent through PublishActivity shows first under the article. */
	@Test
	public void commentShowsUnderTheArticle() throws Exception {
		TestApp.login("13800000005", "abc123");
		XinWenWeiTaoLunActivity a = article("n2004");
		// nanoTime makes the comment text unique across runs.
		String text = "分层名单值得跟踪 " + System.nanoTime();
		PublishActivity p = MyListsTest.publish(Nav.click(a.findViewById(R.id.xwwtl_comment)), text);
		assertEquals(103, shadowOf(p).getResultCode());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		// PublishActivity's result is handed to the article by hand, because the two screens are
		// built separately.
		shadowOf(a).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		ListView comments = (ListView) a.findViewById(R.id.xwwtl_list);
		// The new comment must come first, at position 2, right after the head rows.
		TestApp.waitFor("my comment", () -> comments.getAdapter().getCount() > 3 && text.equals(Nav.cell(comments, 2, "content")));
		assertEquals("价值投资者", Nav.cell(comments, 2, "wtlListTitle"));
	}

	/** Commenting asks for a login first, and an empty comment is not sent. */
	@Test
	public void commentNeedsLoginAndText() throws Exception {
		XinWenWeiTaoLunActivity a = article("n2002");
		a.findViewById(R.id.xwwtl_comment).performClick();
		// Logged out, the tap shows a login prompt and starts QuickLoginActivity instead of the
		// publish screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestApp.login("13800000005", "abc123");
		PublishActivity p = Nav.open(PublishActivity.class, a.findViewById(R.id.xwwtl_comment));
		p.findViewById(R.id.publish_wtl).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		// An empty comment gives a toast and leaves the screen open, so nothing is sent.
		assertFalse(p.isFinishing());
	}
}
