/*
 * Shows three paged lists under the ccqk, mmls and pcyk tabs, each with its own row list, adapter,
 * page counter and endpoint, while xncp records which tab is selected. To fetch a page, a caller
 * puts a page entry into params and sets url, then calls XNCP. XNCP posts on a worker thread with
 * rows=10, and mHandler sends the reply to CCQKList, MMLSList or PCYKList according to the tab
 * that asked for it. Tab clicks, resume and pull-to-refresh clear rows and restart at page 0,
 * while load-more raises the page and appends rows.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.XuNiCaoPanAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 虚拟操盘
 */
public class XuNiCaoPanActivity extends Activity {

	private RelativeLayout back;
	HttpUtil myhttp;
	String url;
	Context context;

	private TextView ccqk;// 持仓情况
	private TextView mmls;// 买卖流水
	private TextView pcyk;// 平仓盈亏
	private View ccqkLine;
	private View mmlsLine;
	private View pcykLine;
	private Button btn;
	private XListView ccqkList;// 持仓情况list
	private XListView mmlsList;// 买卖流水list
	private XListView pcykList;// 平仓盈亏list
	private LinearLayout ccqkTab;
	private LinearLayout mmlsTab;
	private LinearLayout pcykTab;
	Util util;

	/**
	 * Next page to request for tabs 0, 1 and 2 in that order. It is reset to 0 on refresh, resume
	 * or a tab switch, and raised by one on each load-more.
	 */
	private int page = 0;
	private int page1 = 0;
	private int page2 = 0;
	/**
	 * The XListView of the current tab, chosen from xncp by onLoad and Refresh; it keeps its last
	 * value if xncp is none of 0, 1 or 2.
	 */
	private XListView listView;
	/**
	 * Shared request parameters. Callers add a "page" entry before XNCP, and XNCP copies the list
	 * for its request and then clears it.
	 */
	ArrayList<NameValuePair> params;

	/**
	 * Selected tab: 0 for ccqk, 1 for mmls, 2 for pcyk. It picks the list, page counter and url in
	 * every refresh path, and XNCP copies it onto the request so the reply reaches the matching
	 * parser.
	 */
	private int xncp = 0;

	/**
	 * Row maps for tabs 0, 1 and 2, each backing the adapter with the same suffix. The parsers
	 * append to them and the reset paths clear them.
	 */
	List<Map<String, Object>> list;
	List<Map<String, Object>> list1;
	List<Map<String, Object>> list2;
	XuNiCaoPanAdapter adapter;
	XuNiCaoPanAdapter adapter1;
	XuNiCaoPanAdapter adapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xu_ni_cao_pan);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		myhttp = new HttpUtil(this);
		util = new Util();
		// init must run before the params.add below, because init is what creates params.
		init();
		params.add(new BasicNameValuePair("page", page + ""));
		url = "http://www.portal.example/web/vir/listvirstockpage";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the front reloads the selected tab: its rows are cleared and page 0 is
		// requested again.
		if (xncp == 0) {
			list.clear();
			adapter.notifyDataSetChanged();
			page = 0;
			params.add(new BasicNameValuePair("page", page + ""));
			url = "http://www.portal.example/web/vir/listvirstockpage";
		} else if (xncp == 1) {
			list1.clear();
			adapter1.notifyDataSetChanged();
			page1 = 0;
			params.add(new BasicNameValuePair("page", page1 + ""));
			url = "http://www.portal.example/web/vir/listvirtualPage";
		} else if (xncp == 2) {
			list2.clear();
			adapter2.notifyDataSetChanged();
			page2 = 0;
			params.add(new BasicNameValuePair("page", page2 + ""));
			url = "http://www.portal.example/web/vir/listyingkuipage";
		}
		XNCP();
		// onLoad runs as soon as the request starts, not when its reply arrives, so the indicators
		// stop and the time is stamped at once.
		onLoad();
	}

	private void init() {
		back = (RelativeLayout) findViewById(R.id.xncp_back_button);
		btn = (Button) findViewById(R.id.xncp_mnmm);
		ccqk = (TextView) findViewById(R.id.xncp_ccqk);
		mmls = (TextView) findViewById(R.id.xncp_mmls);
		pcyk = (TextView) findViewById(R.id.xncp_pcyk);
		ccqkLine = (View) findViewById(R.id.xncp_ccqk_line);
		mmlsLine = (View) findViewById(R.id.xncp_mmls_line);
		pcykLine = (View) findViewById(R.id.xncp_pcyk_line);
		ccqkList = (XListView) findViewById(R.id.ccqk_list);
		mmlsList = (XListView) findViewById(R.id.mmls_list);
		pcykList = (XListView) findViewById(R.id.pcrq_list);
		ccqkTab = (LinearLayout) findViewById(R.id.ccqk_tab);
		mmlsTab = (LinearLayout) findViewById(R.id.mmls_tab);
		pcykTab = (LinearLayout) findViewById(R.id.pcyk_tab);

		list = new ArrayList<Map<String, Object>>();
		list1 = new ArrayList<Map<String, Object>>();
		list2 = new ArrayList<Map<String, Object>>();

		adapter = new XuNiCaoPanAdapter(context, list);
		adapter1 = new XuNiCaoPanAdapter(context, list1);
		adapter2 = new XuNiCaoPanAdapter(context, list2);

		// Only ccqkList gets its adapter here; mmlsList and pcykList get theirs in MMLSList and
		// PCYKList once a reply for those tabs is parsed.
		ccqkList.setAdapter(adapter);

		params = new ArrayList<NameValuePair>();

		// 设置下拉加载
		ccqkList.setPullLoadEnable(true);
		ccqkList.setPullRefreshEnable(true);
		mmlsList.setPullLoadEnable(true);
		mmlsList.setPullRefreshEnable(true);
		pcykList.setPullLoadEnable(true);
		pcykList.setPullRefreshEnable(true);
		// xncp is still 0 here, so the pull listener goes on ccqkList; each tab click calls
		// Refresh again to attach it to the newly shown list.
		Refresh();

		View.OnClickListener listen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.xncp_ccqk:
					// 持仓情况
					ccqk.setTextColor(getResources().getColor(R.color.orange));
					mmls.setTextColor(getResources().getColor(
							R.color.zb_text_color));
					pcyk.setTextColor(getResources().getColor(
							R.color.zb_text_color));
					ccqkLine.setVisibility(View.VISIBLE);
					mmlsLine.setVisibility(View.GONE);
					pcykLine.setVisibility(View.GONE);
					ccqkTab.setVisibility(View.VISIBLE);
					mmlsTab.setVisibility(View.GONE);
					pcykTab.setVisibility(View.GONE);
					// xncp must be set before XNCP, which copies it into the request so that the
					// reply is parsed for this tab.
					xncp = 0;

					// All three row lists are emptied on any tab switch, so returning to a tab
					// always reloads it from page 0.
					list.clear();
					list1.clear();
					list2.clear();
					adapter.notifyDataSetChanged();
					adapter1.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
					page = 0;
					params.add(new BasicNameValuePair("page", page + ""));
					url = "http://www.portal.example/web/vir/listvirstockpage";
					XNCP();
					Refresh();
					break;
				case R.id.xncp_mmls:
					// 买卖流水
					ccqk.setTextColor(getResources().getColor(
							R.color.zb_text_color));
					mmls.setTextColor(getResources().getColor(R.color.orange));
					pcyk.setTextColor(getResources().getColor(
							R.color.zb_text_color));
					ccqkLine.setVisibility(View.GONE);
					mmlsLine.setVisibility(View.VISIBLE);
					pcykLine.setVisibility(View.GONE);
					ccqkTab.setVisibility(View.GONE);
					mmlsTab.setVisibility(View.VISIBLE);
					pcykTab.setVisibility(View.GONE);
					xncp = 1;

					list.clear();
					list1.clear();
					list2.clear();
					adapter.notifyDataSetChanged();
					adapter1.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
					page1 = 0;
					params.add(new BasicNameValuePair("page", page1 + ""));
					url = "http://www.portal.example/web/vir/listvirtualPage";
					XNCP();
					Refresh();
					break;
				case R.id.xncp_pcyk:
					// 平仓盈亏
					ccqk.setTextColor(getResources().getColor(
							R.color.zb_text_color));
					mmls.setTextColor(getResources().getColor(
							R.color.zb_text_color));
					pcyk.setTextColor(getResources().getColor(R.color.orange));
					ccqkLine.setVisibility(View.GONE);
					mmlsLine.setVisibility(View.GONE);
					pcykLine.setVisibility(View.VISIBLE);
					ccqkTab.setVisibility(View.GONE);
					mmlsTab.setVisibility(View.GONE);
					pcykTab.setVisibility(View.VISIBLE);

					list.clear();
					list1.clear();
					list2.clear();
					adapter.notifyDataSetChanged();
					adapter1.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();

					// Here xncp is set after the lists are cleared, but still before XNCP reads
					// it.
					xncp = 2;
					page2 = 0;
					params.add(new BasicNameValuePair("page", page2 + ""));
					url = "http://www.portal.example/web/vir/listyingkuipage";
					XNCP();
					Refresh();
					break;

				default:
					break;
				}
			}
		};

		ccqk.setOnClickListener(listen);
		mmls.setOnClickListener(listen);
		pcyk.setOnClickListener(listen);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, MoNiMaiMaiActivity.class);
				Bundle mBundle = new Bundle();
				// The trade screen receives empty strings for name and code rather than a stock
				// taken from this screen.
				mBundle.putString("name", "");
				mBundle.putString("code", "");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Reads url when the thread runs, not when the call is made. Changing it before the thread
	 * reaches doPost changes that request. params is copied when the call is made.
	 */
	private void XNCP() {
		// The copy and clear happen on the calling thread, so the next caller's page entry starts
		// from an empty list and does not mix with this request's entries.
		final ArrayList<NameValuePair> reqParams = new ArrayList<NameValuePair>(params);
		params.clear();
		final int reqTab = xncp;
		new Thread() {
			@Override
			public void run() {
				try {
					// Every request sends rows=10 next to the copied page entry, so load-more with
					// page 2 sends page=2 and rows=10.
					reqParams.add(new BasicNameValuePair("rows", "10"));
					String strResult = myhttp.doPost(url, reqParams);

					int flag = myhttp.getStatus(strResult);

					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					// arg1 carries the tab captured at call time, so switching tabs while this
					// request runs does not change which parser gets its reply.
					msg.arg1 = reqTab;

					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// The reply is parsed according to the tab that sent the request, carried in msg.arg1.
			if (msg.arg1 == 0) {
				CCQKList(msg.obj.toString());
			} else if (msg.arg1 == 1) {
				MMLSList(msg.obj.toString());
			} else if (msg.arg1 == 2) {
				PCYKList(msg.obj.toString());
			}
		}
	};

	protected void CCQKList(String json) {
		try {
			// A missing key makes get throw, which ends the loop; the notify after the catch still
			// shows any rows added before the failure.
			JSONArray jsonArrary = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i)
						.get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i)
						.get("stockCode").toString());
				// dangQianJia and price both pass through util.num before they are stored, while
				// numbers is stored as it arrives.
				map.put("two", util.num(jsonArrary.getJSONObject(i)
						.get("dangQianJia").toString()));
				map.put("three", util.num(jsonArrary.getJSONObject(i)
						.get("price").toString()));
				map.put("right", jsonArrary.getJSONObject(i).get("numbers")
						.toString());

				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	protected void MMLSList(String json) {
		try {
			JSONArray jsonArrary = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i)
						.get("stockName").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i)
						.get("stockCode").toString());
				map.put("two", util.num(jsonArrary.getJSONObject(i)
						.get("price").toString()));
				// A type of "1" puts the first label before the share count; any other value gets
				// the second label.
				if (jsonArrary.getJSONObject(i).get("type").toString()
						.equals("1")) {
					map.put("three", "卖出"
							+ jsonArrary.getJSONObject(i).get("numbers")
									.toString());
				} else {
					map.put("three", "买入"
							+ jsonArrary.getJSONObject(i).get("numbers")
									.toString());
				}

				// time is a nested object whose own time field holds epoch milliseconds. It is
				// formatted as yyyy-MM-dd in the device's default time zone, so 0 gives 1970-01-01
				// under UTC.
				long sd = Long.valueOf(jsonArrary.getJSONObject(i).getJSONObject("time").get("time").toString());
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				map.put("right", format.format(gc.getTime()));

				list1.add(map);
			}
			// Attaching adapter1 here is what first links mmlsList to list1; later replies attach
			// the same adapter again.
			mmlsList.setAdapter(adapter1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter1.notifyDataSetChanged();
	}

	protected void PCYKList(String json) {
		try {
			JSONArray jsonArrary = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The snake_case reply keys are stored under the same row keys as the other tabs,
				// so XuNiCaoPanAdapter reads one set of keys for all three.
				map.put("stockName", jsonArrary.getJSONObject(i)
						.get("stock_name").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i)
						.get("stock_code").toString());
				map.put("two", util.num(jsonArrary.getJSONObject(i)
						.get("profit_loss_lv").toString()));
				map.put("three", util.num(jsonArrary.getJSONObject(i)
						.get("buy").toString()));

				// Same date handling as in MMLSList, read from the pdate object instead of time.
				long sd = Long.valueOf(jsonArrary.getJSONObject(i).getJSONObject("pdate").get("time").toString());
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				map.put("right", format.format(gc.getTime()));

				list2.add(map);
			}
			pcykList.setAdapter(adapter2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter2.notifyDataSetChanged();
	}

	/********** 下拉刷新 ************/
	private void onLoad() {
		// Picks the list of the selected tab, then ends its pull and load-more animations and
		// stamps the current time on it.
		if (xncp == 0) {
			listView = ccqkList;
		} else if (xncp == 1) {
			listView = mmlsList;
		} else if (xncp == 2) {
			listView = pcykList;
		}
		// 初始化时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		// hh is the 12-hour hour with no AM/PM mark, so 15:05:09 shows as 03:05:09. java.util.Date
		// is written out in full because Date in this file names java.sql.Date.
		String date = sDateFormat.format(new java.util.Date());
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(date);
	}

	private void Refresh() {
		if (xncp == 0) {
			listView = ccqkList;
		} else if (xncp == 1) {
			listView = mmlsList;
		} else if (xncp == 2) {
			listView = pcykList;
		}

		// Each call sets the listener on one list only. The Runnables read xncp when they run, not
		// when the listener was set.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Posting with zero delay on mHandler runs the work on the main thread after the
				// current event, so params, url and the row lists are changed only from that
				// thread.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (xncp == 0) {
							list.clear();
							adapter.notifyDataSetChanged();
							page = 0;
							params.add(new BasicNameValuePair("page", page + ""));
							url = "http://www.portal.example/web/vir/listvirstockpage";
						} else if (xncp == 1) {
							list1.clear();
							adapter1.notifyDataSetChanged();
							page1 = 0;
							params.add(new BasicNameValuePair("page", page1
									+ ""));
							url = "http://www.portal.example/web/vir/listvirtualPage";
						} else if (xncp == 2) {
							list2.clear();
							adapter2.notifyDataSetChanged();
							page2 = 0;
							params.add(new BasicNameValuePair("page", page2
									+ ""));
							url = "http://www.portal.example/web/vir/listyingkuipage";
						}
						XNCP();
						onLoad();
					}
				}, 0);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (xncp == 0) {
							// Load-more keeps the current rows and asks for the next page: page 0
							// becomes 1, and the reply is appended to list.
							page++;
							params.add(new BasicNameValuePair("page", page + ""));
							url = "http://www.portal.example/web/vir/listvirstockpage";
						} else if (xncp == 1) {
							page1++;
							params.add(new BasicNameValuePair("page", page1
									+ ""));
							url = "http://www.portal.example/web/vir/listvirtualPage";
						} else if (xncp == 2) {
							page2++;
							params.add(new BasicNameValuePair("page", page2
									+ ""));
							url = "http://www.portal.example/web/vir/listyingkuipage";
						}
						XNCP();
						onLoad();
					}
				}, 0);
			}

		});
	}
}
