package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.adapter.AgencyAdapter;
import com.quavovio.portal.adapter.GuanZhuStockAdapter;
import com.quavovio.portal.adapter.MyFansAdapter;

/** Job 49: whom I follow (WoDeGuanZhuActivity from the Me page): institutions, stocks, friends; unfollowing. */
@RunWith(AppTestRunner.class)
public class FollowListTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Taps a tab of my follows and waits for that tab's rows (the tab must have some). */
	static ListView tab(WoDeGuanZhuActivity w, int tabId, Class<?> adapter) {
		ListView l = (ListView) w.findViewById(R.id.wdgz_list);
		// the tabs share one parameter list: let the first request finish before another starts
		TestApp.waitFor("the first tab", () -> MyListsTest.inner(l) != null);
		if (tabId != 0) {
			w.findViewById(tabId).performClick();
		}
		TestApp.waitFor("followed rows", () -> adapter.isInstance(MyListsTest.inner(l)) && MyListsTest.items(l).size() > 0);
		return l;
	}

	/** The nicknames in the friends tab of my follows. */
	static List<String> friends() {
		WoDeGuanZhuActivity w = MyListsTest.fromMe(R.id.my_watchlist, WoDeGuanZhuActivity.class);
		List<String> out = new ArrayList<String>();
		for (Object o : MyListsTest.column(tab(w, R.id.wdgz_pengyou, MyFansAdapter.class), "fansName")) {
			out.add((String) o);
		}
		return out;
	}

	/** Taps a follow button once the screen knows whether it is followed; waits for the new state. */
	static void toggle(Activity a, int careId, String before, String after) {
		TextView care = (TextView) a.findViewById(careId);
		TestApp.settle();
		TestApp.waitFor(before, () -> before.equals(care.getText().toString()));
		care.performClick();
		TestApp.waitFor(after, () -> after.equals(care.getText().toString()));
	}

	static void followStock(Intent i) {
		toggle(Robolectric.buildActivity(GeGuActivity.class, i).setup().get(), R.id.gegu_care, "+关注", "已关注");
	}

	/** What a new user followed on the stock, broker and user screens shows in the three tabs; a stock unfollowed from its row leaves. */
	@Test
	public void followedStocksInstitutionsAndFriendsShowAndUnfollowRemoves() throws Exception {
		TestApp.newUser();
		for (String[] s : new String[][] { { "871274", "康宁生物" }, { "431000", "华科智能" } }) {
			followStock(new Intent().putExtra("code", s[0]).putExtra("name", s[1]));
		}
		toggle(Robolectric.buildActivity(QuanShangMessageActivity.class, new Intent().putExtra("qsName", "启明证券")).setup().get(),
				R.id.qsmsg_care, "+关注", "已关注");
		UserMessageActivity p = UserProfileTest.profile("做市观察");
		p.findViewById(R.id.usermsg_care).performClick();
		TestApp.waitFor("followed", () -> p.findViewById(R.id.usermsg_have_care).getVisibility() == View.VISIBLE);

		WoDeGuanZhuActivity w = MyListsTest.fromMe(R.id.my_watchlist, WoDeGuanZhuActivity.class);
		ListView inst = tab(w, 0, AgencyAdapter.class);
		assertEquals(List.of("启明证券"), MyListsTest.column(inst, "agencyName"));
		assertEquals(List.of("356"), MyListsTest.column(inst, "agencyNum"));
		assertEquals(List.of("96"), MyListsTest.column(inst, "agencyZsnum"));
		ListView stocks = tab(w, R.id.wdgz_gupiao, GuanZhuStockAdapter.class);
		assertEquals(List.of("康宁生物", "华科智能"), MyListsTest.column(stocks, "stockName"));
		assertEquals(List.of("16.83", "9.53"), MyListsTest.column(stocks, "stockDqj"));
		assertEquals(List.of("做市观察"), MyListsTest.column(tab(w, R.id.wdgz_pengyou, MyFansAdapter.class), "fansName"));

		stocks = tab(w, R.id.wdgz_gupiao, GuanZhuStockAdapter.class);
		Intent gg = MyListsTest.click(stocks, 0);
		assertEquals("871274", gg.getStringExtra("code"));
		toggle(Robolectric.buildActivity(GeGuActivity.class, gg).setup().get(), R.id.gegu_care, "已关注", "+关注");
		assertEquals(List.of("华科智能"), MyListsTest.column(tab(w, R.id.wdgz_gupiao, GuanZhuStockAdapter.class), "stockName"));
	}
}
