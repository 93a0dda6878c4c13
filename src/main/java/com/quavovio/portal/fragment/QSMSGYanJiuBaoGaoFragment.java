/*
 * Shows a paged list of posts for one institution, ten rows at a time. getListData fetches a page
 * on a worker thread and posts the raw JSON to mHandler, tagged with the page it asked for. The
 * handler drops stale replies, appends one map per post to list, advances page and lets pullLoad
 * decide whether more pages exist. Avatars load in separate per-row tasks that patch their map and
 * refresh the adapter. onResume must run before any fetch, because it sets context, myhttp and,
 * through init, list, listView and adapter, which the handler and listeners use.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovio.portal.adapter.JiGouYanBaoAdapter;
import com.quavovio.portal.app.QuangShangWeiTaoLunActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ImageRound;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class QSMSGYanJiuBaoGaoFragment extends Fragment {

	/**
	 * Bundle key under which newInstance stores the institution name that onCreate copies into
	 * name.
	 */
	private static final String ARG_PARAM1 = "param1";
	private View v;// 整个界面View
	private Context context;// 上下文
	/**
	 * Institution name, sent as institutionName in every request and passed as "wtlzf" when a row
	 * is opened.
	 */
	private String name;

	/**
	 * 获取数据页数
	 */
	private int page = 0;

	/**
	 * 处理列表数据返回的Handler
	 */
	private Handler mHandler;

	/**
	 * 列表List
	 */
	private List<Map<String, Object>> list;

	/**
	 * Pull-to-load list; pullLoad turns load-more on or off after each accepted reply.
	 */
	private XListView listView;
	/**
	 * Built over list itself, so adding to list and calling notifyDataSetChanged is how rows
	 * appear.
	 */
	private JiGouYanBaoAdapter adapter;

	private HttpUtil myhttp;

	/**
	 * 登录用户账号
	 */
	private String loginname;

	/**
	 * Opened from "loginmessage"; loginname falls back to "0" when no account is stored.
	 */
	private SharedPreferences preferences;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param name
	 *            Institution name.
	 * @return A new instance of fragment QSMSGYanJiuBaoGaoFragment.
	 */
	public static QSMSGYanJiuBaoGaoFragment newInstance(String name) {
		QSMSGYanJiuBaoGaoFragment fragment = new QSMSGYanJiuBaoGaoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, name);
		fragment.setArguments(args);
		return fragment;
	}

	public QSMSGYanJiuBaoGaoFragment() {
		// Created in the constructor, so messages run on the thread that builds the fragment; the
		// worker threads in getListData only hand strings to it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A reply for a page other than the one now awaited belongs to a superseded request.
				if (msg.arg1 != page) {
					return;
				}
				// Stops the refresh and load-more indicators before parsing, so they stop even
				// when the JSON is malformed.
				onLoad();
				String string = msg.obj.toString();

				try {
					JSONObject jsobject = new JSONObject(string);
					// Read as a string because pullLoad also treats the literal "null" as meaning
					// no further pages.
					String total = jsobject.getString("total");

					// page still holds the index of the page just received; it advances after the
					// test.
					pullLoad(total, listView, page);
					// Worked example: two load-more requests sent while page is 2 both carry arg1
					// 2; the first reply moves page to 3, so the second fails the arg1 test and
					// adds no duplicate rows.
					page++;

					JSONObject listobject = jsobject.getJSONObject("list");
					JSONArray array = listobject.getJSONArray("datas");

					for (int i = 0; i < array.length(); i++) {
						// Final so the avatar task below can add "headline" to this same map when
						// its download finishes, after the map is already in list.
						final Map<String, Object> map = new HashMap<String, Object>();
						
						String image = "http://www.portal-host.example/web/pcenter/loadUserpic?headimagepath="
								+ array.getJSONObject(i).getJSONObject("user").get("headimagepath").toString();
						//将图片转换成Bitmap
						new AsyncTask<String, Void, Bitmap>() {

							// Downloads and decodes the avatar off the main thread; a bad URL or
							// I/O error is printed and leaves the result null.
							protected Bitmap doInBackground(String... params) {
								Bitmap bitmap = null;

								try {
									URL url = new URL(params[0]);
									InputStream is = url.openStream();

									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = false;
									options.inPurgeable = true;
									options.inSampleSize = 1;
									options.inScaled = true;

									bitmap = BitmapFactory.decodeStream(is, null, options);

									is.close();
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								return bitmap;
							}

							protected void onPostExecute(Bitmap result) {

								// Scales to 100 by 100 and rounds the corners with radius 20
								// before storing the bitmap under "headline".
								Bitmap roundBitmap = ImageRound.getRoundedCornerBitmap(
										ImageRound.zoomBitmap(result, 100, 100), 20.0F);
								map.put("headline", roundBitmap);
								adapter.notifyDataSetChanged();
								super.onPostExecute(result);
							}
						}.execute(new String[] {image});
						// Each row carries the current login plus the fixed "band" "05" and
						// "zftype" "6", values the click handler also sends.
						map.put("loginname", loginname);
						map.put("idStr", array.getJSONObject(i).getString("idStr"));
						map.put("image", image);
						map.put("band", "05");
						map.put("wtlzf", "");
						map.put("zftype", "6");
						map.put("title",array.getJSONObject(i).getJSONObject("user").getString("nickName"));
						map.put("truetitle", array.getJSONObject(i).getJSONObject("user").getString("loginname"));
						map.put("time", array.getJSONObject(i).getJSONObject("createTime").get("time").toString());

						String content = array.getJSONObject(i).getString("content");
						// Raw content is kept under "ybcontent" for the detail screen, while
						// "content" holds the text after WeiboContentUtils.filter.
						map.put("ybcontent", content);
						map.put("content", WeiboContentUtils.filter(content, context));
						map.put("idStr", array.getJSONObject(i).getString("idStr"));
						map.put("hasZan", array.getJSONObject(i).getBoolean("hasZan"));
						// optBoolean turns a missing hasColl into false, whereas a missing hasZan
						// or interactCount count throws and ends the loop.
						map.put("hasColl", array.getJSONObject(i).optBoolean("hasColl"));
						map.put("zanNum", array.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
						map.put("zfNum", array.getJSONObject(i).getJSONObject("interactCount").getInt("zhuanCount"));
						map.put("plNum", array.getJSONObject(i).getJSONObject("interactCount").getInt("commentcount"));
						list.add(map);
						

					}
				} catch (JSONException e) {
					// Rows added before the failing entry stay in list, and page has already
					// advanced if total was read.
					e.printStackTrace();
				}
				// Runs even after a parse error so the list shows whatever rows were added.
				adapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			name = getArguments().getString(ARG_PARAM1);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.qsmsg_yjbg_fragment, container, false);
		return v;
	}

	public void onResume() {
		super.onResume();

		// Runs on every resume, so context, login name and the HTTP helper are refreshed each time
		// the fragment returns.
		context = getActivity();
		preferences = getActivity().getSharedPreferences("loginmessage", 0);
		loginname = preferences.getString("loginname", "0");
		myhttp = new HttpUtil(getActivity());

		// init builds a new list and adapter, so each resume starts empty and reloads from page 0.
		init();

		page = 0;
		list.clear();
		getListData();
		// Ends any indicator left over from before; the handler calls onLoad again when the reply
		// arrives.
		onLoad();
		
	}

	/**
	 * 初始化列表等控件
	 */
	private void init() {
		// The adapter, the handler and the avatar tasks share this one list object; replacing it
		// here also replaces the adapter.
		list = new ArrayList<Map<String, Object>>();

		listView = (XListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);

		adapter = new JiGouYanBaoAdapter(context, list);

		listView.setAdapter(adapter);

		// Pull-to-refresh starts off and is switched on by pullLoad only when a reply shows
		// further pages.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Stays disabled until onLoad re-enables it.
				listView.setEnabled(false);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Resetting page to 0 makes replies to earlier pages fail the arg1 test in
						// the handler.
						page = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						getListData();
						onLoad();
					}
				}, 0);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Asks for the current page, which the handler advanced after the last
						// accepted reply.
						getListData();
					}
				}, 0);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				final HashMap<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(position);
				SimpleDateFormat format = null;
				// "time" holds epoch milliseconds as text; it is turned into a "yyyy-MM-dd
				// HH:mm:ss" string sent as "data".
				long sd = Long.valueOf(map.get("time").toString());
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				Intent intent = new Intent(context, QuangShangWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", (String) map.get("idStr"));
				mBundle.putString("band", "05");
				mBundle.putString("wtlzf", name);
				mBundle.putString("zftype", "6");
				mBundle.putString("headline", (String) map.get("image"));

				// An empty nickname falls back to the login name stored as "truetitle".
				if ((map.get("title").equals(null) || map.get("title").equals(""))) {
					mBundle.putString("nickname", (String)map.get("truetitle"));
				} else {
					mBundle.putString("nickname", (String)map.get("title"));
				}

				mBundle.putBoolean("hasZan", (Boolean) (map.get("hasZan")));
				mBundle.putBoolean("hasColl", (Boolean) (map.get("hasColl")));
				mBundle.putInt("zanNum", (Integer) map.get("zanNum"));

				mBundle.putString("data", format.format(gc.getTime()));
				mBundle.putString("content", (String) map.get("ybcontent"));

				mBundle.putString("resource", "");

				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	private void onLoad() {
		// hh is the 12-hour clock, unlike the HH format used for item times.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new Date());
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(date);
		// Undoes the setEnabled(false) from onRefresh.
		listView.setEnabled(true);
	}

	/**
	 * 获取列表数据
	 */
	private void getListData() {
		// Captured before the thread starts so the reply is tagged with the page asked for, even
		// if page changes meanwhile.
		final int requestPage = page;
		new Thread() {
			@Override
			public void run() {
					try {

					Map<String, String> flag = new HashMap<String, String>();
					flag.put("institutionName", name);
					flag.put("page", "" + requestPage);
					flag.put("rows", "10");
					String url = "http://www.portal-host.example/web/filecomment/irrlist";
					String strResult = myhttp.doGet(url, flag);

					// page advances in the handler once the reply is accepted. An exception sends no
					// message, so the list stays as it was.
					Message msg = new Message();
					msg.arg1 = requestPage;
					msg.obj = strResult;

					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	protected void pullLoad(String string, XListView list, int page) {

		// Worked example: total 25 with page 1 gives 20, not above 25, so loading more stays on;
		// with page 2 it gives 30, above 25, so it is turned off.
		if (string.equals(null) || string.equals("null") || (page + 1) * 10 > Integer.parseInt(string)) {
			list.setPullLoadEnable(false);
		} else {
			list.setPullLoadEnable(true);
			list.setPullRefreshEnable(true);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The login name is read again here so rows built afterwards use the stored value.
		preferences = getActivity().getSharedPreferences("loginmessage", 0);
		loginname = preferences.getString("loginname", "0");

		switch (resultCode) {
		// Result 301 is passed up to the host activity and the list controls are rebuilt by init.
		case 301:
			getActivity().setResult(301);
			init();
			break;
		}
	}
}
