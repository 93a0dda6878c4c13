/*
 * Shows ranked stock lists under two tabs: one holds four collapsible sections (cje, hsl, fxe,
 * syl), each with its own ListView and data list, and the other holds the single hyrg list.
 * Tapping a section header or the hqrg tab clears that list, binds an empty adapter, sets the
 * shared url and zb fields and calls ZBRG. ZBRG posts the server's reply to mHandler, which uses
 * the zb value captured for that request to pick a parser. The parser appends one map per JSON
 * entry and rebinds the list. Tapping any row opens GeGuActivity for that stock, and opening one
 * section closes the other three.
 */
package com.quavovio.portal.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.HangQingReGuAdapter;
import com.quavovio.portal.adapter.ZhiBiaoReGuAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class XuanGuActivity extends Activity {
	private Context context;
	private RelativeLayout back;
	private String url;
	/**
	 * hyrg is the list on the hqrg tab; the other four belong to the collapsible sections and are
	 * shown or hidden together with their tab headers.
	 */
	private ListView cjeList, hslList, fxeList, sylList, hyrg;
	private LinearLayout zbrgList;
	private LinearLayout cje, cjeTab, hsl, hslTab, fxe, fxeTab, syl, sylTab;
	private ImageView cjeImg, hslImg, fxeImg, sylImg;
	/**
	 * Only cje starts true, and the first fetch in onCreate fills cje's list.
	 */
	private boolean iscjeOpen = true, ishslOpen = false, isfxeOpen = false,
			issylOpen = false;
	private ImageView search;
	private HttpUtil myhttp;
	private TextView zbrg, hqrg;
	private View zbLine, hqLine;
	private Dialog m_Dialog2;
	/**
	 * Written only on the main thread by the tab handlers just before ZBRG(), which copies it; it
	 * starts at 0, so the fetch in onCreate fills cje's list.
	 */
	private int zb = 0;
	/**
	 * list holds cje's rows, list1 hsl's, list2 fxe's, list3 syl's and list4 hyrg's; each is
	 * cleared by its tab handler, appended to by its parser and handed to every new adapter for
	 * that list.
	 */
	private List<Map<String, Object>> list, list1, list2, list3, list4;
	/**
	 * Fixed pixel height applied to each section list once its data arrives.
	 */
	private int listHeight;
	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuan_gu);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		listHeight=CalculateListHeight();
		myhttp = new HttpUtil(this);
		// init must run before ZBRG() because it creates list through list4 and the views that the
		// parsers fill and rebind.
		init();
		// The url is a shared field that ZBRG() captures for its worker thread, so it must be set
		// before ZBRG() starts. Each tab handler below reassigns it before its own ZBRG() call.
		url="http://www.portal.example/web/index/mtrlist";
		ZBRG();
		// util is created after ZBRG() starts, but the parsers that use it run from mHandler on
		// the main thread, which cannot process the reply until onCreate returns, so util is set
		// by then.
		util=new Util();
	}

	/**
	 * Converts the display height in pixels with Util.px2dip, subtracts 318 and converts back with
	 * Util.dip2px; for example, if px2dip gives 640, the result is dip2px of 322. It relies on
	 * context, which onCreate sets before calling this.
	 */
	private int CalculateListHeight() {
		final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        //屏幕高度-318
        height=Util.px2dip(context,height)-318;
        return Util.dip2px(context, height);
}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.xg_back_button);
		// Wires the back button to close this activity.
		back();

		hyrg = (ListView) findViewById(R.id.hqrg);
		// Row taps on all five lists do the same thing: read stockCode and stockName from the
		// tapped row's map and pass them to GeGuActivity as code and name.
		hyrg.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The cast expects the adapter's item to be one of the maps built by the parsers,
				// where both values read here are stored as Strings via toString().
				HashMap<String, String> map = (HashMap<String, String>) hyrg
						.getItemAtPosition(arg2);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});

		zbrgList = (LinearLayout) findViewById(R.id.zbrg);
		hqLine = (View) findViewById(R.id.xg_hqrg_line);
		hqrg = (TextView) findViewById(R.id.xg_hqrg);
		zbLine = (View) findViewById(R.id.xg_zbrg_line);
		zbrg = (TextView) findViewById(R.id.xg_zbrg);
		cjeList = (ListView) findViewById(R.id.xg_cje_list);
		cje = (LinearLayout) findViewById(R.id.xg_cje);
		cjeTab = (LinearLayout) findViewById(R.id.xg_cje_tab);
		cjeImg = (ImageView) findViewById(R.id.xg_cje_img);
		cjeList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> map = (HashMap<String, String>) cjeList
						.getItemAtPosition(arg2);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});

		hslList = (ListView) findViewById(R.id.xg_hsl_list);
		hsl = (LinearLayout) findViewById(R.id.xg_hsl);
		hslTab = (LinearLayout) findViewById(R.id.xg_hsl_tab);
		hslImg = (ImageView) findViewById(R.id.xg_hsl_img);
		hslList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> map = (HashMap<String, String>) hslList
						.getItemAtPosition(arg2);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});

		fxeList = (ListView) findViewById(R.id.xg_fxe_list);
		fxe = (LinearLayout) findViewById(R.id.xg_fxe);
		fxeTab = (LinearLayout) findViewById(R.id.xg_fxe_tab);
		fxeImg = (ImageView) findViewById(R.id.xg_fxe_img);
		fxeList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> map = (HashMap<String, String>) fxeList
						.getItemAtPosition(arg2);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});

		sylList = (ListView) findViewById(R.id.xg_syl_list);
		syl = (LinearLayout) findViewById(R.id.xg_syl);
		sylTab = (LinearLayout) findViewById(R.id.xg_syl_tab);
		sylImg = (ImageView) findViewById(R.id.xg_syl_img);
		sylList.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> map = (HashMap<String, String>) sylList
						.getItemAtPosition(arg2);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});
		// The lists are created here, before any fetch, and only cleared or appended to
		// afterwards, so each adapter and its parser always share the same object.
		list = new ArrayList<Map<String, Object>>();
		list1 = new ArrayList<Map<String, Object>>();
		list2 = new ArrayList<Map<String, Object>>();
		list3 = new ArrayList<Map<String, Object>>();
		list4 = new ArrayList<Map<String, Object>>();
		// One listener serves the two tab labels and the four section headers, and dispatches on
		// the view id.
		OnClickListener listen = new OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// The zbrg tab only swaps visibility and colors and does not fetch, so the section
				// lists keep what they last loaded.
				case R.id.xg_zbrg:
					hyrg.setVisibility(View.GONE);
					zbrg.setTextColor(getResources().getColor(R.color.orange));
					hqrg.setTextColor(getResources().getColor(R.color.black));
					zbLine.setVisibility(View.VISIBLE);
					hqLine.setVisibility(View.GONE);
					zbrgList.setVisibility(View.VISIBLE);
					break;
				// Each visit to the hqrg tab empties list4 and shows an empty adapter before
				// fetching, so the reply fills an empty list instead of appending after old rows.
				case R.id.xg_hqrg:
					hyrg.setVisibility(View.VISIBLE);
					hqrg.setTextColor(getResources().getColor(R.color.orange));
					zbrg.setTextColor(getResources().getColor(R.color.black));
					hqLine.setVisibility(View.VISIBLE);
					zbLine.setVisibility(View.GONE);
					zbrgList.setVisibility(View.GONE);
					list4.clear();
					hyrg.setAdapter(new HangQingReGuAdapter(context, list4));
					zb=4;
					url="http://www.portal.example/web/index/islist";
					ZBRG();
					break;
				case R.id.xg_cje:
					// A tap on an open section closes it and a tap on a closed one opens it;
					// either way the other three are closed and their icons reset to forward.
					if (iscjeOpen) {
						cjeList.setVisibility(View.GONE);
						cjeTab.setVisibility(View.GONE);
						iscjeOpen = false;
						cjeImg.setImageResource(R.drawable.forward);
					} else {
						cjeList.setVisibility(View.VISIBLE);
						cjeTab.setVisibility(View.VISIBLE);
						iscjeOpen = true;
						cjeImg.setImageResource(R.drawable.down);
					}
					hslImg.setImageResource(R.drawable.forward);
					sylImg.setImageResource(R.drawable.forward);
					fxeImg.setImageResource(R.drawable.forward);
					ishslOpen = false;
					isfxeOpen = false;
					issylOpen = false;
					hslList.setVisibility(View.GONE);
					hslTab.setVisibility(View.GONE);
					fxeList.setVisibility(View.GONE);
					fxeTab.setVisibility(View.GONE);
					sylList.setVisibility(View.GONE);
					sylTab.setVisibility(View.GONE);
					// zb is set here on the main thread before ZBRG(), which captures it for the
					// reply's handleMessage.
					zb=0;
					// The list is emptied and an empty adapter bound before ZBRG() so old rows
					// disappear at once; the fetch runs even when this tap closed the section, and
					// the three cases below follow the same pattern.
					list.clear();
					cjeList.setAdapter(new ZhiBiaoReGuAdapter(context, list));
					url="http://www.portal.example/web/index/mtrlist";
					ZBRG();
					break;
				// cje is hidden unconditionally, then hsl toggles. url is set before zb here, but
				// ZBRG() copies both, so only their values at the call matter.
				case R.id.xg_hsl:
					cjeList.setVisibility(View.GONE);
					cjeTab.setVisibility(View.GONE);
					if (ishslOpen) {
						hslList.setVisibility(View.GONE);
						hslTab.setVisibility(View.GONE);
						ishslOpen = false;
						hslImg.setImageResource(R.drawable.forward);
					} else {
						hslList.setVisibility(View.VISIBLE);
						hslTab.setVisibility(View.VISIBLE);
						ishslOpen = true;
						hslImg.setImageResource(R.drawable.down);
					}
					cjeImg.setImageResource(R.drawable.forward);
					sylImg.setImageResource(R.drawable.forward);
					fxeImg.setImageResource(R.drawable.forward);
					iscjeOpen = false;
					isfxeOpen = false;
					issylOpen = false;
					fxeList.setVisibility(View.GONE);
					fxeTab.setVisibility(View.GONE);
					sylList.setVisibility(View.GONE);
					sylTab.setVisibility(View.GONE);
					url="http://www.portal.example/web/index/mtelist";
					zb=1;
					list1.clear();
					hslList.setAdapter(new ZhiBiaoReGuAdapter(context, list1));
					ZBRG();
					break;
				// Same shape as the hsl case, hiding cje and hsl first and fetching with zb 2.
				case R.id.xg_fxe:
					cjeList.setVisibility(View.GONE);
					cjeTab.setVisibility(View.GONE);
					hslList.setVisibility(View.GONE);
					hslTab.setVisibility(View.GONE);
					if (isfxeOpen) {
						fxeList.setVisibility(View.GONE);
						fxeTab.setVisibility(View.GONE);
						isfxeOpen = false;
						fxeImg.setImageResource(R.drawable.forward);
					} else {
						fxeList.setVisibility(View.VISIBLE);
						fxeTab.setVisibility(View.VISIBLE);
						isfxeOpen = true;
						fxeImg.setImageResource(R.drawable.down);
					}
					cjeImg.setImageResource(R.drawable.forward);
					sylImg.setImageResource(R.drawable.forward);
					hslImg.setImageResource(R.drawable.forward);
					iscjeOpen = false;
					ishslOpen = false;
					issylOpen = false;
					sylList.setVisibility(View.GONE);
					sylTab.setVisibility(View.GONE);
					zb=2;
					list2.clear();
					fxeList.setAdapter(new ZhiBiaoReGuAdapter(context, list2));
					url="http://www.portal.example/web/index/aprlist";
					ZBRG();
					break;
				// Same shape again, hiding the other three sections first and fetching with zb 3.
				case R.id.xg_syl:
					cjeList.setVisibility(View.GONE);
					cjeTab.setVisibility(View.GONE);
					hslList.setVisibility(View.GONE);
					hslTab.setVisibility(View.GONE);
					fxeList.setVisibility(View.GONE);
					fxeTab.setVisibility(View.GONE);
					if (issylOpen) {
						sylList.setVisibility(View.GONE);
						sylTab.setVisibility(View.GONE);
						issylOpen = false;
						sylImg.setImageResource(R.drawable.forward);
					} else {
						sylList.setVisibility(View.VISIBLE);
						sylTab.setVisibility(View.VISIBLE);
						issylOpen = true;
						sylImg.setImageResource(R.drawable.down);
					}
					cjeImg.setImageResource(R.drawable.forward);
					hslImg.setImageResource(R.drawable.forward);
					fxeImg.setImageResource(R.drawable.forward);
					iscjeOpen = false;
					ishslOpen = false;
					isfxeOpen = false;
					zb=3;
					list3.clear();
					sylList.setAdapter(new ZhiBiaoReGuAdapter(context, list3));
					url="http://www.portal.example/web/index/apelist";
					ZBRG();
					break;
				// Only the six views registered below get this listener, so this branch does
				// nothing in practice.
				default:
					break;
				}
			}

		};
		hqrg.setOnClickListener(listen);
		zbrg.setOnClickListener(listen);
		cje.setOnClickListener(listen);
		hsl.setOnClickListener(listen);
		fxe.setOnClickListener(listen);
		syl.setOnClickListener(listen);

		search = (ImageView) findViewById(R.id.xg_search);
		// Opens UserSearchActivity with no extras.
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, UserSearchActivity.class);
				startActivity(intent);
			}

		});
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is being constructed on
	 * the main thread, so handleMessage runs on the main thread, where the parsers may touch
	 * views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.arg1, the zb of the request, picks the parser: 0 cje, 1 hsl, 2 fxe, 3 syl,
			// 4 hyrg. Any other value drops the response. msg.what (the status from getStatus) is
			// never checked, so every response reaches a parser.
			if (msg.arg1 == 0) {
				CJEList(msg.obj.toString());
			} else if (msg.arg1 == 1) {
				HSLList(msg.obj.toString());
			} else if (msg.arg1 == 2) {
				FXEList(msg.obj.toString());
			} else if (msg.arg1 == 3) {
				SYLList(msg.obj.toString());
			}else if (msg.arg1 == 4) {
				HYRGList(msg.obj.toString());
			}
		}
	};

	/**
	 * Fetches the current url on a background thread and posts the raw response to mHandler; the
	 * list filled is chosen by the zb captured when the request starts, carried in msg.arg1.
	 */
	private void ZBRG() {
		// Copies of zb and url are taken on the calling thread so that a later tap reassigning the
		// fields cannot change where this request goes or which list its reply fills.
		final int which = zb;
		final String reqUrl = url;
		new Thread() {
			public void run() {
				try {
					// An empty parameter list is passed, so the POST carries no form fields.
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String strResult = myhttp.doPost(reqUrl, params);
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					msg.arg1 = which;
					msg.obj = strResult;
					// The reply reaches the main thread through mHandler; if anything in the try
					// block throws, no message is sent and the list stays in the empty state set
					// by the tab handler.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Reads the mteList array and, for each entry, stores stockName and stockCode as strings plus
	 * util.num of currentPrice and earningsLv under center and right, the keys given to
	 * ZhiBiaoReGuAdapter, appending to list1. For example, a three-entry array adds three maps, so
	 * after the tap's clear the list shows three rows.
	 */
	protected void HSLList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			// getJSONArray throws when mteList is missing or not an array, and get throws on a
			// missing field; the catch prints the error, entries parsed before the failure stay in
			// list1, and the rebind and height steps are skipped.
			JSONArray jsonArrary = jsonObject.getJSONArray("mteList");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("center", util.num(jsonArrary.getJSONObject(i).get("currentPrice").toString()));
				map.put("right", util.num(jsonArrary.getJSONObject(i).get("earningsLv").toString()));
				list1.add(map);
			}
			// A new adapter over the same list1 object, so the appended rows are shown.
			hslList.setAdapter(new ZhiBiaoReGuAdapter(context, list1));
			// The list height is fixed to listHeight rather than left to the layout.
			ViewGroup.LayoutParams params=hslList.getLayoutParams();
			params.height=listHeight;
			hslList.setLayoutParams(params);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as HSLList, but reads aprList with addIssuePrice as center and raiseMoney as
	 * right, and fills list2 and fxeList.
	 */
	protected void FXEList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArrary = jsonObject.getJSONArray("aprList");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("center", util.num(jsonArrary.getJSONObject(i).get("addIssuePrice").toString()));
				map.put("right", util.num(jsonArrary.getJSONObject(i).get("raiseMoney").toString()));
				list2.add(map);
			}
			fxeList.setAdapter(new ZhiBiaoReGuAdapter(context, list2));
			ViewGroup.LayoutParams params=fxeList.getLayoutParams();
			params.height=listHeight;
			fxeList.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps, reading mtrList with currentPrice as center and sumsTotal as right into list;
	 * this parser also handles the fetch started in onCreate.
	 */
	protected void CJEList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArrary = jsonObject.getJSONArray("mtrList");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("center", util.num(jsonArrary.getJSONObject(i).get("currentPrice").toString()));
				map.put("right", util.num(jsonArrary.getJSONObject(i).get("sumsTotal").toString()));
				list.add(map);
			}
			cjeList.setAdapter(new ZhiBiaoReGuAdapter(context, list));
			ViewGroup.LayoutParams params=cjeList.getLayoutParams();
			params.height=listHeight;
			cjeList.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps, reading apeList with addIssuePrice as center and raiseMoney as right, and
	 * filling list3 and sylList.
	 */
	protected void SYLList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArrary = jsonObject.getJSONArray("apeList");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("center", util.num(jsonArrary.getJSONObject(i).get("addIssuePrice").toString()));
				map.put("right", util.num(jsonArrary.getJSONObject(i).get("raiseMoney").toString()));
				list3.add(map);
			}
			sylList.setAdapter(new ZhiBiaoReGuAdapter(context, list3));
			ViewGroup.LayoutParams params=sylList.getLayoutParams();
			params.height=listHeight;
			sylList.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads isList and stores description in place of center and right, as HangQingReGuAdapter
	 * expects; unlike the section parsers it leaves the list height unchanged.
	 */
	protected void HYRGList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray jsonArrary = jsonObject.getJSONArray("isList");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("description", jsonArrary.getJSONObject(i).get("description").toString());
				list4.add(map);
			}
			hyrg.setAdapter(new HangQingReGuAdapter(context, list4));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back button finishes this activity; no result is returned.
	 */
	private void back() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
	}

}
