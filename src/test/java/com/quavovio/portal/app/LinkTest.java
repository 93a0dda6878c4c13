/*
 * Opens seeded posts' detail screens and taps the ClickableSpans in their text, checking the
 * intent each one starts. For web and PDF links, it also runs the screen that intent opens. tap
 * finds a span by the text it shows, calls its onClick directly and returns the next activity
 * Robolectric recorded as started. post reaches a detail screen through the feed helpers of
 * PostDetailTest.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.quavovio.portal.TestApp;
import com.quavovio.portal.http.HttpUtil;

import backend.Store;

/** The links in a post's text (LinkDeal): stock, broker, user, web page, PDF. */
@RunWith(AppTestRunner.class)
public class LinkTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Taps the link of the post's text that shows the given text; the Intent it starts. */
	static Intent tap(Activity a, TextView tv, String shown) {
		// The cast assumes the text was set with spans; plain text would fail here.
		Spanned s = (Spanned) tv.getText();
		for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
			// Matches on the span's shown text, not its target, so when two spans show the same
			// text the first one getSpans returns wins.
			if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(shown)) {
				span.onClick(tv);
				// getNextStartedActivity consumes the recorded intent, so each tap returns only
				// the one its own click started.
				return shadowOf(a).getNextStartedActivity();
			}
		}
		throw new AssertionError("no link " + shown + " in " + s);
	}

	static WeiTaoLunMessageActivity post(String idStr) {
		return PostDetailTest.detail(PostDetailTest.openFromFeed(idStr));
	}

	@Test
	public void stockBrokerAndUserLinksOpenTheirScreens() {
		WeiTaoLunMessageActivity d = post("w5025");
		TextView text = (TextView) d.findViewById(R.id.pd_content);
		Intent broker = tap(d, text, "&远景证券&");
		assertEquals(QuanShangMessageActivity.class.getName(), broker.getComponent().getClassName());
		assertEquals("远景证券", broker.getStringExtra("qsName"));

		// GuideActivity fills the nickname <-> loginname maps at the start; this test starts from the feed, so set the entry it would
		RuntimeEnvironment.getApplication().getSharedPreferences("nicktologin", 0).edit().putString("做市观察", "13800000002").commit();
		// The nickname map entry above must exist before the post is opened, so the @-link can
		// resolve the login name.
		d = post("w5020");
		text = (TextView) d.findViewById(R.id.pd_content);
		Intent user = tap(d, text, "@做市观察");
		assertEquals(UserMessageActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("做市观察", user.getStringExtra("name"));
		assertEquals("13800000002", user.getStringExtra("username"));
		Intent stock = tap(d, text, "$华科智能(431000)$");
		Nav.assertStock(stock, "431000", "华科智能");
		// Building GeGuActivity from the tapped intent checks that the stock screen starts with
		// those extras without throwing.
		Robolectric.buildActivity(GeGuActivity.class, stock).setup();
	}

	@Test
	public void webLinkOpensTheLinkScreen() {
		WeiTaoLunMessageActivity d = post("w5010");
		Intent web = tap(d, (TextView) d.findViewById(R.id.pd_content), "阅读全文");
		assertEquals("http://www.portal.example/web/news?idStr=n2014", web.getStringExtra("link"));
		LinkActivity page = Nav.start(LinkActivity.class, web);
		assertEquals("http://www.portal.example/web/news?idStr=n2014",
				shadowOf((WebView) page.findViewById(R.id.link)).getLastLoadedUrl());
		assertTrue("the page it loads is the article", new HttpUtil(null).doGetNoLogin(web.getStringExtra("link"), null)
				.contains(Store.find("news", "idStr", "n2014").getString("wztitle")));
	}

	/** Two links in a post, one the start of the other: each opens its own page. */
	@Test
	public void linksOpenTheirOwnPages() throws Exception {
		TestApp.newUser();
		// b extends a by one character, so a is a prefix of b; replacing a must not cut into b.
		String a = "http://www.portal.example/web/news?idStr=n2014", b = a + "0";
		String id = TestApp.post("两篇 " + a + " 和 " + b + " 都看看");
		WeiTaoLunMessageActivity d = PostDetailTest.detail(PostDetailTest.open(FeedTest.loaded(Nav.main(), null), id));
		TextView tv = (TextView) d.findViewById(R.id.pd_content);
		Spanned s = (Spanned) tv.getText();
		// Both URLs are shown as the same label, so tap cannot tell them apart; the loop below
		// clicks every span and collects the links they open.
		assertEquals("两篇 阅读全文 和 阅读全文 都看看", s.toString());
		Set<String> links = new HashSet<String>();
		for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
			span.onClick(tv);
			links.add(shadowOf(d).getNextStartedActivity().getStringExtra("link"));
		}
		assertEquals(Set.of(a, b), links);
	}

	@Test
	public void pdfLinkIsDownloadedAndShown() {
		WeiTaoLunMessageActivity d = post("w5024");
		Intent pdf = tap(d, (TextView) d.findViewById(R.id.pd_content), "阅读全文");
		// The PDF link passes its address under "URL", where web links use "link".
		assertEquals("http://www.neeq-portal.example/files/2026/layer-list.pdf", pdf.getStringExtra("URL"));
		PDFActivity viewer = Nav.start(PDFActivity.class, pdf);
		final PDFView view = (PDFView) viewer.findViewById(R.id.pdfview);
		// The PDF is downloaded asynchronously, so the view's file stays null until the download
		// finishes.
		TestApp.waitFor("the PDF", () -> view.getFile() != null);
		assertEquals(1, view.getPageCount());
		assertEquals(View.GONE, viewer.findViewById(R.id.pdf_Waiting).getVisibility());
	}
}
