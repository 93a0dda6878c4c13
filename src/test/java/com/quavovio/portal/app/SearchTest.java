/*
 * Drives UserSearchActivity through three modes: its typed-text search, its empty state with
 * market ranking lists, and the whole-site search screens it offers when no name matches. Each
 * test builds the activity and types text through type, which waits until the expected row or the
 * whole-site offer appears. Rows are then clicked through Nav, and the test checks the Intent each
 * click produces and its extras. Where a list's length depends on data, the expected count comes
 * from a Store query; the ranking lists use fixed sizes. Typing again in the same activity
 * replaces the text, so one activity serves several searches in turn.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.quavovio.portal.TestApp;

/** Search from the home page's box: users, brokers and stocks as one types, else the whole-site search. */
@RunWith(AppTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** UserSearchActivity as the home page's search box opens it. */
	private static UserSearchActivity openFromHome() {
		// Clicks the home page's sy_search view and returns the UserSearchActivity it starts.
		return Nav.open(UserSearchActivity.class, Nav.main().findViewById(R.id.sy_search));
	}

	/** Types the text, waits for the row (or, for null, the whole-site search offer) and returns the list. */
	private static ListView type(UserSearchActivity a, String text, String row) {
		((EditText) a.findViewById(R.id.at_search)).setText(text);
		ListView l = a.findViewById(R.id.seach_list);
		View offer = a.findViewById(R.id.searc_js);
		// The lambda captures row and offer, so each poll re-reads the offer's visibility or the
		// row's position. A position of zero or more means the row is listed.
		TestApp.waitFor("results of " + text, () -> row == null ? offer.getVisibility() == View.VISIBLE
				: Nav.position(l, "seachText", row) >= 0);
		return l;
	}

	@Test
	public void typedTextFindsStocksUsersAndBrokers() {
		UserSearchActivity a = openFromHome();
		ListView l = type(a, "华科", "华科智能(431000)");
		// A match switches the screen to its search_content area.
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_content).getVisibility());
		// The "股票" row is a section heading that must be listed alongside the matched stock.
		assertTrue(Nav.position(l, "seachText", "股票") >= 0);
		Intent stock = Nav.clickItem(l, "seachText", "华科智能(431000)");
		assertEquals(GeGuActivity.class.getName(), stock.getComponent().getClassName());
		// The clicked row passes the stock's name and code as the "name" and "code" extras.
		assertEquals("华科智能", stock.getStringExtra("name"));
		assertEquals("431000", stock.getStringExtra("code"));

		// Each call to type reuses the same activity, replacing the previous text before it waits
		// for the new row.
		Intent user = Nav.clickItem(type(a, "老王", "三板老王"), "seachText", "三板老王");
		assertEquals(UserMessageActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("三板老王", user.getStringExtra("name"));

		Intent broker = Nav.clickItem(type(a, "远景", "远景证券"), "seachText", "远景证券");
		assertEquals(QuanShangMessageActivity.class.getName(), broker.getComponent().getClassName());
		assertEquals("远景证券", broker.getStringExtra("qsName"));
	}

	@Test
	public void emptySearchShowsTheMarketListsAndTheirStocks() {
		// its callers (home, market tab, 牛人圈, 选股) put no extras
		UserSearchActivity a = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_search_content).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.search_content).getVisibility());
		ListView up = a.findViewById(R.id.search_zfb_list);
		ListView down = a.findViewById(R.id.search_dfb_list);
		ListView turnover = a.findViewById(R.id.search_hslphb_list);
		GridView sectors = a.findViewById(R.id.search_no_content_grid);
		// All three rankings must hold exactly five rows; the sectors grid only needs to be
		// non-empty.
		TestApp.waitFor("market lists", () -> up.getCount() == 5 && down.getCount() == 5 && turnover.getCount() == 5
				&& sectors.getCount() > 0);
		// the biggest gainer and loser of the stand-in's day
		Intent gainer = Nav.clickItem(up, "stockName", "汇智教育");
		assertEquals(0, Nav.position(up, "stockName", "汇智教育"));
		// Clicking the top gainer passes its code, 433055, as the "code" extra.
		assertEquals("433055", gainer.getStringExtra("code"));
		assertEquals(0, Nav.position(down, "stockName", "云帆科技"));

		// typing then clearing the text comes back to these lists
		type(a, "华科", "华科智能(431000)");
		((EditText) a.findViewById(R.id.at_search)).setText("");
		// Setting empty text must bring back no_search_content and hide search_content, the same
		// state the screen opens in.
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_search_content).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.search_content).getVisibility());
	}

	@Test
	public void textMatchingNoNameOffersTheWholeSiteSearch() {
		UserSearchActivity a = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
		type(a, "年度", null);
		// The offer label holds the typed text between tab characters.
		assertEquals("搜索\t年度\t相关公告", TestApp.text(a, R.id.search_gg));

		// announcements: the company is the author, its code goes on to the announcement
		QWSSGongGaoActivity gg = Nav.open(QWSSGongGaoActivity.class, a.findViewById(R.id.search_gg));
		// The whole-site screen receives the typed text as its "text" extra.
		assertEquals("年度", gg.getIntent().getStringExtra("text"));
		ListView notices = gg.findViewById(R.id.qessgg_list);
		// The list must hold exactly as many rows as Store finds for "年度" in the content field.
		TestApp.waitFor("announcements", () -> notices.getCount() == Store.search("announcements", "年度", "content").size());
		Intent notice = Nav.clickItem(notices, "idStr", "g3018");
		assertEquals(GongGaoWeiTaoLunMessageActivity.class.getName(), notice.getComponent().getClassName());
		// The announcement's "wtlzf" extra carries the code 871685 of the company that is its
		// author.
		assertEquals("871685", notice.getStringExtra("wtlzf"));
		assertTrue(notice.getStringExtra("content").startsWith("绿源农业：关于2026年度业绩亏损的风险提示性公告"));

		// news
		QWSSXinWenAcitivty xw = Nav.open(QWSSXinWenAcitivty.class, a.findViewById(R.id.search_xw));
		ListView news = xw.findViewById(R.id.qwssxw_list);
		// News matches on either title or abstract, so found counts hits in both fields. It is
		// computed before the wait, so the lambda captures a fixed int.
		int found = Store.search("news", "年度", "wztitle", "wzabstrace").size();
		TestApp.waitFor("news", () -> news.getCount() == found);
		assertEquals("n2001", ((com.quavovio.portal.entity.News) news.getItemAtPosition(0)).getIdStr());
		// The first row, checked to be n2001 just above, must open XinWenWeiTaoLunActivity with
		// that id.
		Intent article = Nav.clickRow(news, 0);
		assertEquals(XinWenWeiTaoLunActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("n2001", article.getStringExtra("idStr"));

		// posts
		QWSSWeiTaoLunActivity tl = Nav.open(QWSSWeiTaoLunActivity.class, a.findViewById(R.id.search_tl));
		ListView posts = tl.findViewById(R.id.qwsswtl_list);
		// Only one post has to match, since the post count is not compared with Store.
		TestApp.waitFor("posts", () -> posts.getCount() >= 1);
		Intent post = Nav.clickRow(posts, 0);
		assertEquals(WeiTaoLunMessageActivity.class.getName(), post.getComponent().getClassName());
		assertTrue(post.getStringExtra("content").contains("年度"));

		// stocks: their profiles match 业务, their names do not
		type(a, "业务", null);
		QWSSGuPiaoActivity gp = Nav.open(QWSSGuPiaoActivity.class, a.findViewById(R.id.search_gp));
		ListView stocks = gp.findViewById(R.id.qwss_stock_list);
		TestApp.waitFor("stocks", () -> stocks.getCount() == 10);
		Intent stock = Nav.clickItem(stocks, "stockCode", "431000");
		assertEquals("华科智能", stock.getStringExtra("name"));
	}

	@Test
	public void postsFoundMarkTheTextAsTypedEvenWithABracket() {
		UserSearchActivity a = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
		type(a, "华科智能(", null);
		QWSSWeiTaoLunActivity tl = Nav.open(QWSSWeiTaoLunActivity.class, a.findViewById(R.id.search_tl));
		ListView posts = tl.findViewById(R.id.qwsswtl_list);
		TestApp.waitFor("posts", () -> posts.getCount() >= 1);
		// Takes the content TextView of the first post's row view through MyListsTest.view.
		Spanned content = (Spanned) ((TextView) MyListsTest.view(posts, 0).findViewById(R.id.wtl_list_content)).getText();
		List<String> marked = new ArrayList<String>();
		// Only red ForegroundColorSpans count as marks; spans of other colours in the content are
		// ignored.
		for (ForegroundColorSpan mark : content.getSpans(0, content.length(), ForegroundColorSpan.class)) {
			if (mark.getForegroundColor() == Color.RED) {
				marked.add(content.subSequence(content.getSpanStart(mark), content.getSpanEnd(mark)).toString());
			}
		}
		// Exactly one mark must cover the typed text, bracket included. A split mark or no mark
		// fails.
		assertEquals(Arrays.asList("华科智能("), marked);
	}
}
