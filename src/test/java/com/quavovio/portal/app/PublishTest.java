/*
 * Exercises PublishActivity by chaining screens through their Intents. Each picker,
 * CommentSearchActivity for @user and HotTopicActivity for #topic#, returns an Intent that carries
 * the edited text, and publisher() starts a new PublishActivity from it. This is why pub is
 * reassigned after every pick and why the final text must hold every insertion in order. A
 * screen's result is read from its shadow, and where the caller has to react, it is passed on with
 * receiveResult.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.WeiComment;

/** PublishActivity with @user (CommentSearchActivity) and #topic# (HotTopicActivity): post, comment, forward. */
@RunWith(AppTestRunner.class)
public class PublishTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Taps the list row whose seachText is the text; the Intent the screen then starts. */
	static Intent pick(ListView list, String text) {
		// Nav.position stays negative until a row whose seachText equals the text is listed, so
		// the search results must arrive before the tap.
		TestApp.waitFor(text, () -> Nav.position(list, "seachText", text) >= 0);
		return Nav.clickItem(list, "seachText", text);
	}

	static PublishActivity publisher(Intent i) {
		return Nav.start(PublishActivity.class, i);
	}

	@Test
	public void postWithMentionAndTopicShowsAtTheTopOfTheFeed() throws Exception {
		TestApp.newUser();
		MainActivity main = Nav.main();
		ListView feed = FeedTest.feedTab(main);
		PublishActivity pub = publisher(Nav.click(main.findViewById(R.id.wtl_topic_write)));

		CommentSearchActivity at = Nav.open(CommentSearchActivity.class, pub.findViewById(R.id.publish_at));
		((EditText) at.findViewById(R.id.comment_at_search)).setText("做市");
		pub = publisher(pick((ListView) at.findViewById(R.id.comment_list), "做市观察"));
		// A picked user is inserted as @name followed by a tab.
		assertEquals("@做市观察\t", ((EditText) pub.findViewById(R.id.et_sendmessage)).getText().toString());

		HotTopicActivity topics = Nav.open(HotTopicActivity.class, pub.findViewById(R.id.publish_topic));
		pub = publisher(pick((ListView) topics.findViewById(R.id.hottopic_list), "#做市商评价#"));
		EditText text = (EditText) pub.findViewById(R.id.et_sendmessage);
		// append keeps the mention and topic already in the field, so the published content
		// becomes "@做市观察\t#做市商评价# 新发言".
		text.append(" 新发言");
		pub.findViewById(R.id.publish_wtl).performClick();
		final PublishActivity sent = pub;
		TestApp.waitFor("published", sent::isFinishing);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(101, shadowOf(pub).getResultCode());

		main.findViewById(R.id.wtl_refresh).performClick();
		TestApp.waitFor("the feed", () -> FeedTest.ids(feed).size() > 0);
		// Adapter positions count the header views first, so the first post sits at
		// getHeaderViewsCount().
		WeiComment top = (WeiComment) feed.getAdapter().getItem(feed.getHeaderViewsCount());
		assertEquals("@做市观察\t#做市商评价# 新发言", top.getContent());
	}

	@Test
	public void emptyTextOrNoLoginIsRefused() {
		MainActivity main = Nav.main();
		FeedTest.feedTab(main);
		main.findViewById(R.id.wtl_topic_write).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(QuickLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The Intent is built by hand with empty text, so the empty-content check is reached
		// without logging in.
		Intent i = new Intent().putExtra("text", "").putExtra("type", 1).putExtra("idStr", "")
				.putExtra("url", "http://www.portal-host.example/web/weicomment/add");
		PublishActivity pub = publisher(i.setClass(main, PublishActivity.class));
		pub.findViewById(R.id.publish_wtl).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mentionPickerInsertsBrokersAndStocks() {
		Intent i = new Intent().putExtra("text", "看好").putExtra("after", "").putExtra("type", 1).putExtra("idStr", "")
				.putExtra("url", "http://www.portal-host.example/web/weicomment/add");
		CommentSearchActivity at = Robolectric.buildActivity(CommentSearchActivity.class, i).setup().get();
		((EditText) at.findViewById(R.id.comment_at_search)).setText("远景");
		// Brokers are wrapped in &, stocks are written as $name(code)$, and each is followed by a
		// tab and added after the text 看好 that the picker was given.
		assertEquals("看好&远景证券&\t", pick((ListView) at.findViewById(R.id.comment_list), "远景证券").getStringExtra("text"));
		// A second picker is built from the same Intent, so the stock pick also starts from 看好
		// alone.
		at = Robolectric.buildActivity(CommentSearchActivity.class, i).setup().get();
		((EditText) at.findViewById(R.id.comment_at_search)).setText("431000");
		assertEquals("看好$华科智能(431000)$\t", pick((ListView) at.findViewById(R.id.comment_list), "华科智能(431000)").getStringExtra("text"));
	}

	@Test
	public void commentAndForwardFromThePost() throws Exception {
		TestApp.newUser();
		WeiTaoLunMessageActivity d = PostDetailTest.detail(PostDetailTest.openFromFeed("w5004"));
		PublishActivity pub = MyListsTest.publish(Nav.click(d.findViewById(R.id.pd_pl)), "欢迎新人");
		// The comment's result is passed to the post by hand, and the wait below depends on the
		// post reacting to it.
		shadowOf(d).receiveResult(pub.getIntent(), shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
		TestApp.waitFor("the new comment", () -> TestApp.texts(d.findViewById(R.id.pd_container)).contains("欢迎新人"));

		Intent forward = Nav.click(d.findViewById(R.id.pd_zf));
		// A forward carries the post's id as weiId, which the new feed item then reports through
		// getWeiId().
		assertEquals("w5004", forward.getStringExtra("weiId"));
		assertEquals(100, shadowOf(MyListsTest.publish(forward, "转给大家")).getResultCode());

		ListView feed = FeedTest.loaded(Nav.main(), null);
		WeiComment top = (WeiComment) feed.getAdapter().getItem(feed.getHeaderViewsCount());
		assertEquals("转给大家", top.getContent());
		assertEquals("w5004", top.getWeiId());
	}
}
