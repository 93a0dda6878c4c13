package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.pulltorefresh.XListView;

/** The expert users (牛人圈) from the home buttons; following one. */
@RunWith(AppTestRunner.class)
public class NiuRenQuanTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Taps 牛人圈 among the home page's buttons and waits for the experts. */
	static ListView open() {
		NiuRenQuanActivity a = Nav.open(NiuRenQuanActivity.class, Nav.view(Nav.main(), R.id.niu_ren_quan));
		ListView list = (ListView) a.findViewById(R.id.nrq_list);
		TestApp.waitFor("experts", () -> MyListsTest.row(list, "创新层小李") >= 0);
		return list;
	}

	/** The list shows each user's signature and counts; follow turns the row to 已关注 and the user joins my friends. */
	@Test
	public void followAnExpertShowsItFollowedAndInMyFollows() throws Exception {
		TestApp.newUser();
		ListView list = open();
		assertTrue(TestApp.texts(MyListsTest.view(list, MyListsTest.row(list, "做市观察"))).contains("只看做市股"));
		int i = MyListsTest.row(list, "创新层小李");
		View row = MyListsTest.view(list, i);
		assertEquals(View.VISIBLE, row.findViewById(R.id.nrq_care).getVisibility());
		row.findViewById(R.id.nrq_care).performClick();
		TestApp.waitFor("followed", () -> row.findViewById(R.id.nrq_havecare).getVisibility() == View.VISIBLE);
		assertEquals("true", MyListsTest.column(list, "careuser").get(i));
		assertTrue(FollowListTest.friends().contains("创新层小李"));

		// 已关注 asks first, then unfollows
		row.findViewById(R.id.nrq_havecare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
		TestApp.waitFor("unfollowed", () -> row.findViewById(R.id.nrq_care).getVisibility() == View.VISIBLE);
		ListView again = open();
		assertEquals("false", MyListsTest.column(again, "careuser").get(MyListsTest.row(again, "创新层小李")));
	}

	/** Logged out: no row is followed, follow asks to log in; a row opens that user's profile; coming back shows the first page. */
	@Test
	public void loggedOutFollowAsksForLoginAndRowOpensProfile() {
		ListView list = open();
		for (Object o : MyListsTest.column(list, "careuser")) {
			assertEquals("false", o);
		}
		int i = MyListsTest.row(list, "做市观察");
		MyListsTest.view(list, i).findViewById(R.id.nrq_care).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent p = Nav.clickRow(list, i);
		assertEquals(UserMessageActivity.class.getName(), p.getComponent().getClassName());
		assertEquals("做市观察", p.getStringExtra("name"));

		// back from it after a load-more, then back from a login (301): the experts from the first page, each once
		int experts = MyListsTest.items(list).size();
		((XListView) list).getFooterView().performClick();
		TestApp.settle();
		NiuRenQuanActivity a = (NiuRenQuanActivity) list.getContext();
		new Instrumentation().callActivityOnStart(a);
		TestApp.waitFor("the first page", () -> MyListsTest.items(list).size() == experts);
		new Instrumentation().callActivityOnStart(a);
		shadowOf(a).callOnActivityResult(0, 301, null);
		TestApp.waitFor("the first page again", () -> MyListsTest.items(list).size() >= experts);
		TestApp.settle();
		assertEquals(experts, MyListsTest.items(list).size());
	}
}
