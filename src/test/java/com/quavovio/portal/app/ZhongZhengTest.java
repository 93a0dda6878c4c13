/*
 * Checks the 中证 product screen end to end. The lists helper waits until the tab activity holds
 * five product fragments that have views, then waits until each list shows its first page. The two
 * tests then read rows, load more and pull to refresh on those lists. Every check polls with
 * TestApp.waitFor rather than asserting at once, since the rows appear only after the screen is
 * up.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.ZhongZhengProduct;
import com.quavovio.portal.fragment.ZZJiHeJiHuaFragment;
import com.quavovio.portal.pulltorefresh.XListView;

/** 中证 OTC products, fetched from wt.interotc.com.cn/api/data/get. */
@RunWith(AppTestRunner.class)
public class ZhongZhengTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The product lists of the five tabs, once each shows its first page. */
	private static List<ListView> lists(ZhongZhengTabActivity z) {
		List<ListView> lists = new ArrayList<ListView>();
		TestApp.waitFor("the five tabs", () -> {
			// Each poll rescans every fragment, so the list is emptied first; otherwise views
			// found in an earlier poll would be counted twice.
			lists.clear();
			for (Fragment f : z.getSupportFragmentManager().getFragments()) {
				if (f instanceof ZZJiHeJiHuaFragment && f.getView() != null) {
					lists.add((ListView) f.getView().findViewById(R.id.zz_listview));
				}
			}
			return lists.size() == 5;
		});
		for (ListView l : lists) {
			// Going by the indices the tests use, position 0 is the header, so 12 here is ten
			// products plus header and footer, and 14 after a footer load is twelve products plus
			// both.
			TestApp.waitFor("products", () -> l.getAdapter().getCount() == 12);
		}
		return lists;
	}

	/** The home page's 行情 bar opens the 中证 tabs; each lists the first page of products. */
	@Test
	public void homeOpensTheProductTabs() {
		List<ListView> lists = lists(Nav.open(ZhongZhengTabActivity.class, Nav.main().findViewById(R.id.shouye_hangqing_text)));
		ZhongZhengProduct first = (ZhongZhengProduct) lists.get(0).getAdapter().getItem(1);
		assertEquals("远景证券收益凭证稳盈101号", first.getCPMC());
		assertEquals("3.20", first.getYQGDSYL());
		assertTrue(TestApp.texts(lists.get(0)).contains("海川证券收益凭证稳盈102号"));
	}

	/** The footer loads products 11 and 12; pulling the list down reloads the first page in place and the footer then loads 11 and 12 again. */
	@Test
	public void loadMoreThenPullRefreshesTheList() {
		XListView l = (XListView) lists(Robolectric.buildActivity(ZhongZhengTabActivity.class).setup().get()).get(4);
		l.getFooterView().performClick();
		TestApp.waitFor("products 11 and 12", () -> l.getAdapter().getCount() == 14);
		// Item 11 is the eleventh product. After the refresh the count must drop back to 12 and
		// reach only 14 again, not 16, which shows the reload replaced the page instead of
		// appending to it.
		Object eleventh = l.getAdapter().getItem(11);
		Nav.pull(l);
		TestApp.waitFor("the first page again, the header closed", () -> l.getAdapter().getCount() == 12 && TestApp.texts(l).contains("下拉刷新"));
		l.getFooterView().performClick();
		TestApp.waitFor("products 11 and 12 once", () -> l.getAdapter().getCount() == 14);
		assertEquals(((ZhongZhengProduct) eleventh).getCPMC(), ((ZhongZhengProduct) l.getAdapter().getItem(11)).getCPMC());
	}
}
