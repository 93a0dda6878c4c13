/*
 * Opens a topic's post list from a #topic# link in a post and checks its rows, its count label,
 * pull-to-refresh, and that a post made while a post screen was open shows on return. The activity
 * controller is kept so the test can pause and resume the screen around the returned result, as a
 * real return would.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.quavovio.portal.AppTestRunner;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.portal.TestApp;

/** The posts of a #topic#, opened from a topic link in a post. */
@RunWith(AppTestRunner.class)
public class TopicTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	@Test
	public void topicLinkListsThePostsOfTheTopicAndANewOne() throws Exception {
		WeiTaoLunMessageActivity d = LinkTest.post("w5023");
		Intent link = LinkTest.tap(d, (TextView) d.findViewById(R.id.pd_content), "#定增观察#");
		assertEquals(TopicActivity.class.getName(), link.getComponent().getClassName());
		ActivityController<TopicActivity> c = Robolectric.buildActivity(TopicActivity.class, link).setup();
		TopicActivity topic = c.get();
		assertEquals("定增观察", topic.getIntent().getStringExtra("topic"));
		ListView list = (ListView) topic.findViewById(R.id.topic_list);
		TestApp.waitFor("the topic's posts", () -> FeedTest.ids(list).size() > 0);
		// the seeded posts with #定增观察#
		assertTrue(FeedTest.ids(list).containsAll(Arrays.asList("w5023", "w5011", "w5004")));
		// The label is built from the row count, for example three rows give the prefix, a tab, 3
		// and the suffix.
		assertEquals("当前讨论数\t" + FeedTest.ids(list).size() + "条", TestApp.text(topic, R.id.topic_tlnum));
		Nav.pull(list);
		// Waiting for w5023 to show again confirms that the reload after the pull has finished.
		TestApp.waitFor("the posts again", () -> FeedTest.ids(list).contains("w5023"));

		Intent open = PostDetailTest.open(list, "w5011");
		assertEquals("w5011", open.getStringExtra("idStr"));
		assertEquals("定增猎手", open.getStringExtra("nickname"));

		// a post with the topic made meanwhile shows once the post screen returns
		TestApp.newUser();
		String id = TestApp.post("跟踪一下 #定增观察#");
		// The result arrives between pause and resume, as it does on a real return, so whatever
		// the screen does on resume already sees the result.
		c.pause();
		shadowOf(topic).receiveResult(open, 103, null);
		c.resume();
		TestApp.waitFor("the new post", () -> FeedTest.ids(list).contains(id));
		// settle lets any second load finish, so the newest-first check and the duplicate check
		// below see the final list.
		TestApp.settle();
		assertEquals(id, FeedTest.ids(list).get(0));
		assertEquals("each post once", new HashSet<String>(FeedTest.ids(list)).size(), FeedTest.ids(list).size());
	}
}
