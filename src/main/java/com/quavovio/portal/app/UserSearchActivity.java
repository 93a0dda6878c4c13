/*
 * Drives a search screen with two panels chosen by whether the query box is empty. When it is
 * empty, a panel of four previews is shown: an industry grid and three five-row stock lists, each
 * fetched once on its own worker thread and posted to its own main-thread Handler. When text is
 * present, every edit clears the results, bumps searchSeq and starts a query thread, and mHandler
 * drops any reply tagged with an older sequence. SeachList then groups the accepted rows by type
 * behind header rows, or shows four full-search links when nothing matched. Row and button clicks
 * open detail activities with Bundle extras.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.SearchNoContentGridAdapter;
import com.quavovio.portal.adapter.UserSearchAdapter;
import com.quavovio.portal.adapter.ZhiBiaoReGuAdapter;
import com.quavovio.portal.adapter.ZhiBiaoReGuColorfulAdapter;
import com.quavovio.portal.entity.IndustryRating;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.InnerListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchActivity extends BaseActivity {

	private LinearLayout searchJS;
	private TextView searchGG, searchGP, searchTL, searchXW;
	private EditText search;
	private ListView searchList;
	/**
	 * Backs the results list; it holds both header rows and result rows, and is cleared on every
	 * text change.
	 */
	UserSearchAdapter adapter;

	/**
	 * Header rows are added to both list and listTitle, so the adapter gets them through both
	 * lists.
	 */
	List<Map<String, Object>> list, listTitle;
	Intent intent;
	/**
	 * Holds the header row for the type pass now running; SeachList gives it a new map before each
	 * pass, so the three headers are separate objects.
	 */
	Map<String, Object> mp;
	Context context;
	HttpUtil myhttp;
	private RelativeLayout back;
	/**
	 * Maps a user's nickname to the name passed to UserMessageActivity; the nickname itself is the
	 * fallback when no entry exists.
	 */
	private SharedPreferences nicktologin;
	private Activity mAcitivty;
	private GridView searchNoContentGrid;
	private SearchNoContentGridAdapter ncgAdapter;
	private ArrayList<IndustryRating> gridData;
	private InnerListView searchNoContentList, searchzfbList, searchdfbList;
	private ZhiBiaoReGuAdapter hslAdapter;
	private ZhiBiaoReGuColorfulAdapter zfbAdapter, dfbAdapter;
	List<Map<String, Object>> hsllist, zfblist, dfblist;
	private RelativeLayout hslButton, hybkzfbButton;
	private View zfbButton, dfbButton;
	private LinearLayout noSearchContent, searchContent;
	/**
	 * Sent as the page parameter of each query; nothing shown here changes it from 0.
	 */
	private int page = 0;
	/**
	 * Each flag stays true until its category's header has been added; onTextChanged resets all
	 * three, so each header appears at most once per query.
	 */
	private boolean userFalse = true, qsFalse = true, gpFalse = true;
	/**
	 * Counts text changes. Each query thread carries the value from its start, so mHandler can
	 * keep only the reply to the latest edit.
	 */
	private int searchSeq = 0;

	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the base class's onCreate already has
		// the content view in place.
		setContentView(R.layout.activity_user_search);
		super.onCreate(savedInstanceState);
		// Registers this activity with the ExitApplication singleton.
		ExitApplication.getInstance().addActivity(this);
		context = this;
		mAcitivty = this;
		// Shared HttpUtil used by the query threads; each preview thread creates its own.
		myhttp = new HttpUtil(this);
		nicktologin = this.getSharedPreferences("nicktologin",
				Context.MODE_PRIVATE);

		init();
	}

	/**
	 * Binds views and creates the adapters over their lists before any thread starts. This order
	 * matters because the handlers add to those same lists and then notify the adapters.
	 */
	private void init() {
		searchJS = (LinearLayout) findViewById(R.id.searc_js);
		searchGG = (TextView) findViewById(R.id.search_gg);
		searchGP = (TextView) findViewById(R.id.search_gp);
		searchTL = (TextView) findViewById(R.id.search_tl);
		searchXW = (TextView) findViewById(R.id.search_xw);
		search = (EditText) findViewById(R.id.at_search);
		searchList = (ListView) findViewById(R.id.seach_list);
		back = (RelativeLayout) findViewById(R.id.user_search_back);
		noSearchContent = (LinearLayout) findViewById(R.id.no_search_content);
		searchContent = (LinearLayout) findViewById(R.id.search_content);
		searchNoContentGrid = (GridView) findViewById(R.id.search_no_content_grid);
		searchNoContentList = (InnerListView) findViewById(R.id.search_hslphb_list);
		searchzfbList = (InnerListView) findViewById(R.id.search_zfb_list);
		searchdfbList = (InnerListView) findViewById(R.id.search_dfb_list);
		hslButton = (RelativeLayout) findViewById(R.id.no_search_content_hsl_button);
		hybkzfbButton = (RelativeLayout) findViewById(R.id.no_search_content_hybkzfb_button);
		zfbButton = findViewById(R.id.no_search_content_zfb_button);
		dfbButton = findViewById(R.id.no_search_content_dfb_button);
		searchNoContentGrid.setSelector(new ColorDrawable(Color.WHITE));
		gridData = new ArrayList<IndustryRating>();
		ncgAdapter = new SearchNoContentGridAdapter(context, gridData);
		list = new ArrayList<Map<String, Object>>();
		listTitle = new ArrayList<Map<String, Object>>();
		
		hsllist = new ArrayList<Map<String, Object>>();
		zfblist = new ArrayList<Map<String, Object>>();
		dfblist = new ArrayList<Map<String, Object>>();
		// Each adapter wraps one list that exactly one handler fills, so no two threads or
		// handlers write to the same list.
		hslAdapter = new ZhiBiaoReGuAdapter(context, hsllist);
		zfbAdapter = new ZhiBiaoReGuColorfulAdapter(context, zfblist);
		dfbAdapter = new ZhiBiaoReGuColorfulAdapter(context, dfblist);
		
		searchzfbList.setAdapter(zfbAdapter);
		searchdfbList.setAdapter(dfbAdapter);
		searchNoContentList.setAdapter(hslAdapter);
		searchNoContentGrid.setAdapter(ncgAdapter);
		// The results adapter is built over list and listTitle, which the watcher and SeachList
		// change in place and never replace.
		adapter = new UserSearchAdapter(context, list, listTitle);
		searchList.setAdapter(adapter);
		// Registered after the adapter exists, because the first text change already clears list
		// and notifies the adapter.
		search.addTextChangedListener(watcher);
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items are cast to HashMap<String,String>, although SeachList builds them as
				// Map<String,Object> with String values.
				HashMap<String, String> map = (HashMap<String, String>) searchList
						.getItemAtPosition(arg2);
				Bundle mBundle = new Bundle();
				// type holds the string form of the server's type field: 1 opens a user profile, 2
				// a broker page and 3 a stock page.
				if (map.get("type").toString().equals("1")) {
					intent = new Intent(context, UserMessageActivity.class);
					// Looks up the nickname in nicktologin and falls back to the nickname when no
					// entry exists.
					mBundle.putString("name", nicktologin.getString(
							map.get("seachText"), map.get("seachText")));
				} else if (map.get("type").toString().equals("2")) {
					intent = new Intent(context,QuanShangMessageActivity.class);
					mBundle.putString("qsName",map.get("seachText"));
				} else if (map.get("type").toString().equals("3")) {
					// Stock entries look like Name(code). For "Foo(123456)", name is the text
					// before the first "(", giving "Foo", and code is the text between "(" and
					// ")", giving "123456".
					intent = new Intent(context, GeGuActivity.class);
					mBundle.putString("name",
							map.get("seachText").toString()
							.substring(0, map.get("seachText").indexOf("(")));
					mBundle.putString("code",
							map.get("seachText").toString()
							.substring(map.get("seachText").indexOf("(")+1, map.get("seachText").indexOf(")")));
				}

				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

		// Starts the four preview fetches. Their replies reach the handlers later, in any order.
		InitNoSearchContent();

		hslButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,HuanShouLvActivity.class);
				startActivity(i);
			}
		});
		
		hybkzfbButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,IndustryPlateActivity.class);
				startActivity(i);
			}
		});
		
		zfbButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both ranking buttons open ZhangDieFuActivity; the int extra type is 0 here and 1
				// for the other button, and each passes its own title.
				Intent intent = new Intent(context, ZhangDieFuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("title", "涨幅榜");
				mBundle.putInt("type", 0);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		
		dfbButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZhangDieFuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("title", "跌幅榜");
				mBundle.putInt("type", 1);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		
		// The three preview lists open GeGuActivity in the same way, reading the stockCode and
		// stockName keys that their handlers put into each row.
		searchNoContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) searchNoContentList
						.getItemAtPosition(position);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));

				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});
		
		searchzfbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) searchzfbList
						.getItemAtPosition(position);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));

				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});
		
		searchdfbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) searchdfbList
						.getItemAtPosition(position);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));

				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});
		
		// Grid items are IndustryRating objects from ncHandler; their id and name are passed as hy
		// and hymc.
		searchNoContentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IndustryRating ir = (IndustryRating) searchNoContentGrid
						.getItemAtPosition(position);
				Intent intent = new Intent(context, IndustryDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("hy", ir.getId());
				mBundle.putString("hymc", ir.getName());

				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		// Asks for the keyboard on focus and sets the window to show soft input, so typing can
		// start as soon as the screen opens.
		search.setShowSoftInputOnFocus(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		search.requestFocus();
		// 按下输入法动作键时收起键盘
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {

				// Any of these five IME actions hides the keyboard; other action codes leave it
				// open.
				if (arg1 == EditorInfo.IME_ACTION_DONE
						|| arg1 == EditorInfo.IME_ACTION_GO
						|| arg1 == EditorInfo.IME_ACTION_SEARCH
						|| arg1 == EditorInfo.IME_ACTION_SEND
						|| arg1 == EditorInfo.IME_ACTION_NEXT) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});

	}

	/** 初始化无搜索内容时候的内容 */
	private void InitNoSearchContent() {
		// Four threads run on their own, each with its own HttpUtil, and each sends its raw reply
		// to one handler. If a request throws, the exception is printed and nothing is sent, so
		// that section stays empty.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpUtil zfbhttp = new HttpUtil(mAcitivty);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.stockportal.example/web/index/ishyzdfd";
					// Requests the grid data with num set to 3; ncHandler then adds every entry
					// the reply contains.
					params.add(new BasicNameValuePair("num", "3"));
					String strResult = zfbhttp.doPost(url, params);
					params.clear();
					// Logs the raw grid reply at error level before handing it to ncHandler.
					Log.e("strResult", strResult);
					Message msg = new Message();
					msg.obj = strResult;
					ncHandler.sendMessage(msg);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}).start();
		
		// Its reply goes to hslHandler, which fills the first preview list.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpUtil mtehttp = new HttpUtil(mAcitivty);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.stockportal.example/web/index/mtelist";
					String strResult = mtehttp.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					hslHandler.sendMessage(msg);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpUtil zfbhttp = new HttpUtil(mAcitivty);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					// page 0 with 5 rows matches the five rows zfbHandler reads; the fall list
					// below sends the same values.
					params.add(new BasicNameValuePair("page", "0"));
					params.add(new BasicNameValuePair("rows", "5"));
					String url = "http://www.stockportal.example/web/hqxg/zfb";
					String strResult = zfbhttp.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					zfbHandler.sendMessage(msg);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpUtil zfbhttp = new HttpUtil(mAcitivty);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("page", "0"));
					params.add(new BasicNameValuePair("rows", "5"));
					String url = "http://www.stockportal.example/web/hqxg/dfb";
					String strResult = zfbhttp.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					dfbHandler.sendMessage(msg);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * A no-argument Handler created as a field binds to the looper of the thread that builds the
	 * activity, the main thread. So handleMessage can change lists, adapters and views directly.
	 */
	private Handler zfbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsobject = new JSONObject(strResult);
				JSONArray jsonArrary = jsobject.getJSONObject("page")
						.getJSONArray("datas");
				// Reads exactly indices 0 to 4. A shorter datas array makes getJSONObject throw
				// JSONException; the catch keeps the rows already added, and the height update and
				// notify below still run.
				for (int i = 0; i < 5; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("stockName",
							jsonArrary.getJSONObject(i).get("stockName")
									.toString());
					map.put("stockCode",
							jsonArrary.getJSONObject(i).get("stockCode")
									.toString());
					map.put("center",
							jsonArrary.getJSONObject(i).get("zxj").toString());
					// The right column is zdf with "%" appended; for a zdf of 3.2 the cell text is
					// "3.2%".
					map.put("right",
							jsonArrary.getJSONObject(i).get("zdf").toString()
									+ "%");
					zfblist.add(map);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// Called with searchzfbList before the adapter is notified of the new rows.
			Util.setListViewHeightBasedOnChildren(searchzfbList, context);
			zfbAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Mirrors zfbHandler, but for the fall list, its own list and its own adapter.
	 */
	private Handler dfbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsobject = new JSONObject(strResult);
				JSONArray jsonArrary = jsobject.getJSONObject("page")
						.getJSONArray("datas");
				for (int i = 0; i < 5; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("stockName",
							jsonArrary.getJSONObject(i).get("stockName")
									.toString());
					map.put("stockCode",
							jsonArrary.getJSONObject(i).get("stockCode")
									.toString());
					map.put("center",
							jsonArrary.getJSONObject(i).get("zxj").toString());
					map.put("right",
							jsonArrary.getJSONObject(i).get("zdf").toString()
									+ "%");
					dfblist.add(map);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			Util.setListViewHeightBasedOnChildren(searchdfbList, context);
			dfbAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Fills the industry grid from the reply's list array, taking as many entries as it holds.
	 */
	private Handler ncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsobj = new JSONObject(strResult);
				JSONArray jsonArray = jsobj.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					IndustryRating ir = new IndustryRating();
					// Each entry is itself an array read by position: 0 is the id, 1 the name and
					// 2 the rate.
					ir.setId(jsonArray.getJSONArray(i).getString(0));
					ir.setName(jsonArray.getJSONArray(i).getString(1));
					ir.setRate(jsonArray.getJSONArray(i).getString(2));
					gridData.add(ir);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ncgAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Reads the first five entries of mteList. Price and earningsLv go through Util.numStatic
	 * before display; the other preview lists show their values unchanged.
	 */
	private Handler hslHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsobject = new JSONObject(strResult);
				JSONArray jsonArrary = jsobject.getJSONArray("mteList");
				for (int i = 0; i < 5; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("stockName",
							jsonArrary.getJSONObject(i).get("stockName")
									.toString());
					map.put("stockCode",
							jsonArrary.getJSONObject(i).get("stockCode")
									.toString());
					map.put("center",
							Util.numStatic(jsonArrary.getJSONObject(i).get("currentPrice").toString()));
					map.put("right",
							Util.numStatic(jsonArrary.getJSONObject(i).get("earningsLv").toString()));
					hsllist.add(map);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			Util.setListViewHeightBasedOnChildren(searchNoContentList, context);
			hslAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Runs the whole search cycle on every edit: switch panels, reset header flags, clear results,
	 * bump the sequence, then query.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Switches panels on the current length. An empty box shows the preview panel but
			// still starts a query with an empty username.
			if (search.getText().length() == 0) {
				searchContent.setVisibility(View.GONE);
				noSearchContent.setVisibility(View.VISIBLE);
			} else {
				searchContent.setVisibility(View.VISIBLE);
				noSearchContent.setVisibility(View.GONE);
			}

			// Resetting the flags before the reply arrives lets SeachList add fresh headers for
			// the new query.
			userFalse = true;
			qsFalse = true;
			gpFalse = true;
			// Clears and notifies at once, so old results disappear before the new reply arrives.
			list.clear();
			adapter.notifyDataSetChanged();
			// Must be incremented before Seach, which captures the new value as the tag for its
			// reply.
			searchSeq++;
			Seach();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * 获取输入内容
	 */
	private void Seach() {
		// Captured on the main thread before the worker starts. For example, typing "a" then "b"
		// sends seq 1 and then seq 2; if the reply for 1 arrives after the second edit, mHandler
		// drops it.
		final int seq = searchSeq;
		new Thread() {
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username", search
							.getText().toString()));
					params.add(new BasicNameValuePair("page", "" + page));
					// Asks for up to 10000 rows on one page, so every match arrives in a single
					// reply.
					params.add(new BasicNameValuePair("rows", "10000"));
					String url = "http://www.stockportal.example/web/accountInfo/querypage";
					String strResult = myhttp.doPost(url, params);
					params.clear();
					// The status from getStatus goes into msg.what, but mHandler reads only arg1
					// and obj.
					int flag = myhttp.getStatus(strResult);

					Message msg = new Message();
					msg.what = flag;
					msg.arg1 = seq;
					msg.obj = strResult;
					mHandler.sendMessage(msg);

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Bound to the main thread like the other field handlers, so SeachList can change views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// A reply whose arg1 differs from the current searchSeq belongs to an earlier edit and
			// is ignored.
			if (msg.arg1 != searchSeq) {
				return;
			}
			SeachList(msg.obj.toString());
		}
	};

	/**
	 * 添加至数组
	 * 
	 * @param string
	 */
	private void SeachList(String string) {
		try {
			JSONObject jsobject = new JSONObject(string);
			JSONObject jsobject1 = new JSONObject(jsobject.get("page")
					.toString());
			// totalProperty decides the view: above 0 shows the results list; 0 or less shows the
			// four search links, and Search() fills their labels with the current text.
			if (jsobject1.getInt("totalProperty") > 0) {
				searchJS.setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
			} else {
				searchJS.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
				Search();
			}
			// Reads datas even when the total is 0; with an empty array the loops add nothing.
			JSONArray jsonArrary = jsobject1.getJSONArray("datas");
			// Makes three passes over datas, one each for types 1, 2 and 3, so results are grouped
			// in that order. For types [3,1,3] the list becomes: user header, user row, stock
			// header, stock row, stock row.
			mp = new HashMap<String, Object>();
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (jsonArrary.getJSONObject(i).get("type").toString()
						.equals("1")) {
					// A header row has seachText and text but no type key; it is added just before
					// the first row of its group.
					if (userFalse) {
						mp.put("seachText", "用户");
						mp.put("text", search.getText().toString());
						list.add(mp);
						listTitle.add(mp);
						userFalse = false;
					}
					// Each row stores nickName as seachText along with its type and the current
					// query text.
					map.put("seachText",
							jsonArrary.getJSONObject(i).get("nickName")
									.toString());
					map.put("type",
							jsonArrary.getJSONObject(i).get("type").toString());
					map.put("text", search.getText().toString());
					list.add(map);
				}
			}
			// A new map for the broker header, so the user header added above is left unchanged.
			mp = new HashMap<String, Object>();
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (jsonArrary.getJSONObject(i).get("type").toString()
						.equals("2")) {
					if (qsFalse) {
						mp.put("seachText", "券商");
						mp.put("text", search.getText().toString());
						list.add(mp);
						listTitle.add(mp);
						qsFalse = false;
					}
					map.put("seachText",
							jsonArrary.getJSONObject(i).get("nickName")
									.toString());
					map.put("type",
							jsonArrary.getJSONObject(i).get("type").toString());
					map.put("text", search.getText().toString());
					list.add(map);
				}
			}
			mp = new HashMap<String, Object>();
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (jsonArrary.getJSONObject(i).get("type").toString()
						.equals("3")) {
					if (gpFalse) {
						mp.put("seachText", "股票");
						mp.put("text", search.getText().toString());
						list.add(mp);
						listTitle.add(mp);
						gpFalse = false;
					}
					map.put("seachText",
							jsonArrary.getJSONObject(i).get("nickName")
									.toString());
					map.put("type",
							jsonArrary.getJSONObject(i).get("type").toString());
					map.put("text", search.getText().toString());
					list.add(map);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Runs after a parse failure too, so any rows added before the exception still show.
		adapter.notifyDataSetChanged();

	}

	/**
	 * 四种搜索
	 */
	private void Search() {
		// Each label puts the current query between tab characters, then a fixed suffix for its
		// category.
		searchGG.setText("搜索\t" + search.getText().toString() + "\t相关公告");
		searchGP.setText("搜索\t" + search.getText().toString() + "\t相关股票");
		searchTL.setText("搜索\t" + search.getText().toString() + "\t相关讨论");
		searchXW.setText("搜索\t" + search.getText().toString() + "\t相关新闻");
		searchGG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the text at click time, not when the listener is set, so each link passes
				// whatever the box holds then. The other three links do the same.
				Intent ggintent = new Intent(context,
						QWSSGongGaoActivity.class);
				Bundle ggBundle = new Bundle();
				ggBundle.putString("text", search.getText().toString());
				ggintent.putExtras(ggBundle);
				startActivity(ggintent);
			}
		});
		searchGP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent gpintent = new Intent(context, QWSSGuPiaoActivity.class);
				Bundle gpBundle = new Bundle();
				gpBundle.putString("text", search.getText().toString());
				gpintent.putExtras(gpBundle);
				startActivity(gpintent);
			}
		});

		searchTL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent tlintent = new Intent(context,
						QWSSWeiTaoLunActivity.class);
				Bundle tlBundle = new Bundle();
				tlBundle.putString("text", search.getText().toString());
				tlintent.putExtras(tlBundle);
				startActivity(tlintent);
			}
		});
		searchXW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent xwintent = new Intent(context, QWSSXinWenAcitivty.class);
				Bundle xwBundle = new Bundle();
				xwBundle.putString("text", search.getText().toString());
				xwintent.putExtras(xwBundle);
				startActivity(xwintent);
			}
		});
	}

	/**
	 * After a result comes back, shows the keyboard again and refocuses the query box, as onCreate
	 * does.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		search.setShowSoftInputOnFocus(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		search.requestFocus();
	}

}
