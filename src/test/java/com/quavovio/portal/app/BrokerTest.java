package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.fragment.QSMSGQiYePaiMingFragment;
import com.quavovio.portal.fragment.QSMSGWeiTaoLunFragment;
import com.quavovio.portal.fragment.QSMSGYanJiuBaoGaoFragment;

/** Jobs 33, 34 (issue 8) and 36: broker rankings, a broker's page, following it, its stock lists, the broker board. */
@RunWith(AppTestRunner.class)
public class BrokerTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** The value under key of row pos of a list of maps (XListView rows count from 1, after its header). */
	@SuppressWarnings("unchecked")
	static String cell(ListView l, int pos, String key) {
		return String.valueOf(((Map<String, Object>) l.getAdapter().getItem(pos)).get(key));
	}

	/** The list of the first fragment of that class hosted by the activity. */
	static ListView list(FragmentActivity a, Class<?> c, int id) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return (ListView) f.getView().findViewById(id);
			}
		}
		throw new AssertionError("no " + c.getSimpleName());
	}

	/** A broker's page as its callers open it, once its research tab shows its reports with their pictures. */
	static QuanShangMessageActivity broker(String name) {
		QuanShangMessageActivity m = Robolectric.buildActivity(QuanShangMessageActivity.class,
				new Intent().putExtra("qsName", name)).setup().get();
		ListView reports = list(m, QSMSGYanJiuBaoGaoFragment.class, R.id.id_stickynavlayout_innerscrollview);
		TestApp.waitFor("research tab", () -> reports.getAdapter().getCount() > 2);
		ReportTest.loaded(reports, "headline");
		return m;
	}

	/** Job 33: the market tab opens the broker rankings; another ranking reorders them; a row opens that broker. */
	@Test
	public void rankingsOpenABroker() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setTab(3);
		main.findViewById(R.id.quan_shang).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(QuanShangActivity.class.getName(), i.getComponent().getClassName());
		QuanShangActivity qs = Robolectric.buildActivity(QuanShangActivity.class, i).setup().get();
		ListView listed = (ListView) qs.findViewById(R.id.qs_gpsl_list);
		TestApp.waitFor("listed-stock ranking", () -> listed.getAdapter().getCount() == 6);
		assertEquals("远景证券", cell(listed, 0, "qsName"));
		assertEquals("612", cell(listed, 0, "right"));

		qs.findViewById(R.id.qs_tjgp).performClick();
		ListView profit = (ListView) qs.findViewById(R.id.qs_tjgp_list);
		TestApp.waitFor("profit ranking", () -> profit.getAdapter().getCount() == 6);
		assertEquals(View.VISIBLE, profit.getVisibility());
		assertEquals(View.GONE, listed.getVisibility());
		assertEquals("启明证券", cell(profit, 0, "qsName"));

		shadowOf(profit).performItemClick(1);
		IntentForResult open = shadowOf(qs).getNextStartedActivityForResult();
		assertEquals(QuanShangMessageActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals("远景证券", open.intent.getStringExtra("qsName"));
		assertEquals(208, open.requestCode);
	}

	/** Job 34 (issue 8): a broker's page with its callers' extra shows its four tabs and opens its two stock lists. */
	@Test
	public void brokerPageShowsItsTabsAndStockLists() {
		QuanShangMessageActivity m = broker("远景证券");
		assertEquals("远景证券", ((TextView) m.findViewById(R.id.qsmsg_name)).getText().toString());
		ListView sponsored = list(m, QSMSGQiYePaiMingFragment.class, R.id.qsmsg_tjgp_list);
		ListView made = list(m, QSMSGQiYePaiMingFragment.class, R.id.qsmsg_zsgp_list);
		ListView posts = list(m, QSMSGWeiTaoLunFragment.class, R.id.id_stickynavlayout_innerscrollview);
		ListView reports = list(m, QSMSGYanJiuBaoGaoFragment.class, R.id.id_stickynavlayout_innerscrollview);
		TestApp.waitFor("the four tabs", () -> sponsored.getAdapter().getCount() == 3 && made.getAdapter().getCount() == 2
				&& posts.getAdapter().getCount() == 4 && reports.getAdapter().getCount() == 6
				&& TestApp.texts(m.getWindow().getDecorView()).contains("远景证券股份有限公司"));
		String profile = TestApp.texts(m.getWindow().getDecorView());
		assertTrue(profile.contains("注册资本: \t800000(万元)"));
		assertTrue(profile.contains("总经理: 韩立明"));
		assertEquals("华科智能", cell(sponsored, 2, "stockName"));
		assertTrue(((WeiComment) posts.getAdapter().getItem(1)).getContent().contains("&远景证券&"));
		assertEquals("远景证券研究所", cell(reports, 1, "title"));

		m.findViewById(R.id.qsmsg_gp).performClick();
		Intent gp = shadowOf(m).getNextStartedActivity();
		assertEquals("远景证券", gp.getStringExtra("name"));
		QuanShangGPListActivity g = Robolectric.buildActivity(QuanShangGPListActivity.class, gp).setup().get();
		ListView gl = (ListView) g.findViewById(R.id.qs_gp_list);
		TestApp.waitFor("sponsored stocks", () -> gl.getAdapter() != null && gl.getAdapter().getCount() == 5);
		m.findViewById(R.id.qsmsg_zs).performClick();
		QuanShangZSListActivity z = Robolectric.buildActivity(QuanShangZSListActivity.class,
				shadowOf(m).getNextStartedActivity()).setup().get();
		ListView zl = (ListView) z.findViewById(R.id.qs_zs_list);
		TestApp.waitFor("market-made stocks", () -> zl.getAdapter() != null && zl.getAdapter().getCount() == 4);
		assertTrue(TestApp.texts(zl).contains("金桥传媒"));
	}

	/** Job 34: following a broker shows it in my followed institutions; unfollowing takes it out. */
	@Test
	public void followThenSeeItInMyInstitutions() throws Exception {
		TestApp.newUser();
		QuanShangMessageActivity m = broker("海川证券");
		TextView care = (TextView) m.findViewById(R.id.qsmsg_care);
		TestApp.waitFor("not followed", () -> "+关注".equals(care.getText().toString()));
		care.performClick();
		TestApp.waitFor("followed", () -> "已关注".equals(care.getText().toString()));
		assertTrue(myInstitutions().contains("海川证券"));
		care.performClick();
		TestApp.waitFor("unfollowed", () -> "+关注".equals(care.getText().toString()));
		assertFalse(myInstitutions().contains("海川证券"));
	}

	/** The rows of my followed institutions (the list gets its adapter once the answer is parsed). */
	private static String myInstitutions() {
		WoDeGuanZhuActivity w = Robolectric.buildActivity(WoDeGuanZhuActivity.class).setup().get();
		ListView l = (ListView) w.findViewById(R.id.wdgz_list);
		TestApp.waitFor("my institutions", () -> l.getAdapter() != null);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			sb.append(l.getAdapter().getItem(i)).append('\n');
		}
		return sb.toString();
	}

	/** Following with no login asks for one; a login made there (301) rereads the follow state and is passed up. */
	@Test
	public void followWithoutLoginOpensQuickLogin() throws Exception {
		QuanShangMessageActivity m = broker("远景证券");
		TextView care = (TextView) m.findViewById(R.id.qsmsg_care);
		TestApp.waitFor("follow state", () -> "+关注".equals(care.getText().toString()));
		care.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		IntentForResult login = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(QuickLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		TestApp.login("13800000003", "abc123");
		shadowOf(m).receiveResult(login.intent, 301, null);
		TestApp.waitFor("followed by 13800000003", () -> "已关注".equals(care.getText().toString()));
		assertEquals(301, shadowOf(m).getResultCode());
	}

	/** Job 36: the broker board lists the posts about institutions; a post made there shows when it is opened again. */
	@Test
	public void boardListsAndTakesAPost() throws Exception {
		QuanShangActivity qs = Robolectric.buildActivity(QuanShangActivity.class).setup().get();
		qs.findViewById(R.id.qs_wtl_button).performClick();
		Intent i = shadowOf(qs).getNextStartedActivity();
		QuanShangWeiTaoLunActivity b = Robolectric.buildActivity(QuanShangWeiTaoLunActivity.class, i).setup().get();
		ListView l = (ListView) b.findViewById(R.id.qswtl_list);
		TestApp.waitFor("board", () -> l.getAdapter().getCount() >= 9);
		b.findViewById(R.id.qswtl_wtl_fb).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		TestApp.newUser();
		b = Robolectric.buildActivity(QuanShangWeiTaoLunActivity.class, i).setup().get();
		b.findViewById(R.id.qswtl_wtl_fb).performClick();
		Intent p = shadowOf(b).getNextStartedActivity();
		assertEquals(10, p.getIntExtra("type", 0));
		PublishActivity pub = Robolectric.buildActivity(PublishActivity.class, p).setup().get();
		String text = "券商板块测试 " + System.nanoTime();
		((EditText) pub.findViewById(R.id.et_sendmessage)).setText(text);
		pub.findViewById(R.id.publish_wtl).performClick();
		TestApp.waitFor("published", pub::isFinishing);
		QuanShangWeiTaoLunActivity again = Robolectric.buildActivity(QuanShangWeiTaoLunActivity.class, i).setup().get();
		ListView l2 = (ListView) again.findViewById(R.id.qswtl_list);
		TestApp.waitFor("the new post", () -> {
			for (int k = 0; k < l2.getAdapter().getCount(); k++) {
				Object o = l2.getAdapter().getItem(k);
				if (o instanceof WeiComment && ((WeiComment) o).getContent().equals(text)) {
					return true;
				}
			}
			return false;
		});
	}
}
