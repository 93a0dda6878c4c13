package com.quavovio.portal.app;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.quavovio.portal.TestApp;
import com.quavovio.portal.fragment.ShouYeFragment;
import com.quavovio.portal.fragment.ShouYeButtonsFragment;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	static Intent fromButtons(int id) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShouYeFragment) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					View b = c.getView() == null ? null : c.getView().findViewById(id);
					if (b != null) b.performClick();
				}
			}
		}
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		return r == null ? shadowOf(main).getNextStartedActivity() : r.intent;
	}

	static void dump(String name, Activity a) throws Exception {
		Thread.sleep(1500);
		TestApp.waitFor("x", () -> true);
		System.out.println("=====" + name + "\n" + TestApp.texts(a.getWindow().getDecorView()));
	}

	@Test
	public void all() throws Exception {
		dump("GPSL", Robolectric.buildActivity(GuaPaiShuLiangActivity.class, IndexScreensTest.fromHome(R.id.shouye_gpsl_btn)).setup().get());
		dump("CJJE", Robolectric.buildActivity(ChengJiaoJinEActivity.class, IndexScreensTest.fromHome(R.id.shouye_cjje)).setup().get());
		dump("XGP", Robolectric.buildActivity(XinGuaPaiActivity.class, fromButtons(R.id.xin_gua_pai)).setup().get());
		dump("XZS", Robolectric.buildActivity(XinZuoShiActivity.class, fromButtons(R.id.xin_zuo_shi)).setup().get());
		dump("CJE", Robolectric.buildActivity(ChengJiaoEActivity.class, fromButtons(R.id.chuang_xin_ceng)).setup().get());
		dump("ZSG", Robolectric.buildActivity(ZuoShiGuActivity.class, fromButtons(R.id.zuo_shi_gu)).setup().get());
		dump("NXG", Robolectric.buildActivity(NiuXuanGuActivity.class, fromButtons(R.id.niu_xuan_gu)).setup().get());
		dump("XG", Robolectric.buildActivity(XuanGuActivity.class).setup().get());
		dump("DZ", Robolectric.buildActivity(DingZengActivity.class).setup().get());
		Intent z = new Intent(); z.putExtra("title", "涨幅榜"); z.putExtra("type", 0);
		dump("ZFB", Robolectric.buildActivity(ZhangDieFuActivity.class, z).setup().get());
		Intent d = new Intent(); d.putExtra("title", "跌幅榜"); d.putExtra("type", 1);
		dump("DFB", Robolectric.buildActivity(ZhangDieFuActivity.class, d).setup().get());
		dump("HSL", Robolectric.buildActivity(HuanShouLvActivity.class).setup().get());
		dump("IP", Robolectric.buildActivity(IndustryPlateActivity.class).setup().get());
		Intent h = new Intent(); h.putExtra("hy", "C39"); h.putExtra("hymc", "电子");
		Activity id = Robolectric.buildActivity(IndustryDetailActivity.class, h).setup().get();
		dump("ID", id);
		RecyclerView rv = (RecyclerView) id.findViewById(R.id.industry_detail_list);
		System.out.println("ID count " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
		Activity us = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
		dump("US", us);
	}
}
