/*
 * Runs a keyword search for announcement-style posts (search type 3) using the "text" extra and
 * lists the results. getListData fetches one page on a worker thread and posts the raw response to
 * mHandler. The handler, on the main thread, parses the "datas" array into row maps, appends them
 * to the list shared with the adapter and notifies it. Tapping a row packs its fields into a
 * Bundle and opens GongGaoWeiTaoLunMessageActivity. loginname is read from the "loginmessage"
 * preferences in onCreate, onResume and onActivityResult and is copied into each parsed row.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.GeGuGongGaoAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.WeiboContentUtils;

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

/**
 * 搜索个股公告界面
 *
 */
public class QWSSGongGaoActivity extends Activity{
	private Context context;
	private Activity activity;

	/**
	 * Copied into every row when it is parsed, so a row keeps the account that was current when
	 * its page arrived; "0" when no one is logged in.
	 */
	private String loginname;// 当前登陆用户的账号
	private SharedPreferences preferences;
	private String text;//搜索框的内容
	private RelativeLayout back;
	private ListView listView;
	private List<Map<String, Object>> list;
	private GeGuGongGaoAdapter adapter;// 公告微淘论listView的adapter
	private HttpUtil myhttp;
	/**
	 * Reused for each parsed row, so after a parse it holds the last row's user loginname.
	 */
	private String code;//尾缀
	
	/**
	 * Zero-based page index sent with each request; the worker thread increments it after a
	 * response arrives.
	 */
	private int page = 0; //页面记录
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch list and adapter.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {//添加loginnname
				String strResult = msg.obj.toString();
				try {
					// A JSONException stops the loop, but rows already added stay in the list and
					// the adapter is still notified below.
					JSONArray jsonArray = new JSONObject(strResult).getJSONArray("datas");
					for (int i = 0; i <jsonArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						// The user's headimagepath is appended as is to the avatar URL, without
						// encoding.
						String image = "http://www.stockportal.example/web/pcenter/loadUserpic?headimagepath="
							+jsonArray.getJSONObject(i).getJSONObject("user")//头像
							.get("headimagepath").toString();
						map.put("image", image);//头像
						map.put("loginname", loginname);
						map.put("band", "06");
						code = jsonArray.getJSONObject(i).getJSONObject("user").optString("loginname");
						//尾缀
						if (code.contains("(") && code.contains(")")) {
							map.put("wtlzf", 
									code.substring(code.indexOf("(")+1, code.indexOf(")")));
						}else {
							map.put("wtlzf", code);
						}
						map.put("zftype", "6");
						map.put("idStr", jsonArray.getJSONObject(i).getString("idStr"));
						map.put("wtlhasZan", jsonArray.getJSONObject(i).getBoolean("hasZan"));
						map.put("wtlhasColl", jsonArray.getJSONObject(i).getBoolean("hasColl"));
						map.put("wtlZan", jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
						// Search highlight markup is turned into a red color attribute for
						// display.
						map.put("title", jsonArray.getJSONObject(i).getJSONObject("user")//标题
								.getString("loginname")
								.replace("class='highlight'", "color='#FF0000'"));
						//如果标题为空就等于尾缀
						if(jsonArray.getJSONObject(i).getJSONObject("user")//标题
								.getString("loginname") == null || 
								(jsonArray.getJSONObject(i).getJSONObject("user") //标题
								.getString("nickName").equals(""))){
							// When nickName is empty, the title falls back to the part before "(",
							// e.g. "Abc(600000)" gives "Abc".
							if (code.contains("(") && code.contains(")")) {
								map.put("title", 
										code.substring(0, code.indexOf("(")));
							}else {
								map.put("title", code);
							}
						}
						map.put("usertype", jsonArray.getJSONObject(i).getJSONObject("user").optString("type"));
						// Stored as a string; the click handler parses it back with Long.valueOf
						// as epoch milliseconds.
						map.put("time", jsonArray.getJSONObject(i).getJSONObject("createTime").get("time").toString());
						String content = jsonArray.getJSONObject(i)
								.getString("content")
								.replace("class='highlight'", "color='#FF0000'");
						// ggcontent keeps the raw HTML so the detail screen can strip it, while
						// content is the version passed through WeiboContentUtils.Link for the
						// list.
						map.put("ggcontent", content);
						map.put("content", WeiboContentUtils.Link(content));//主要内容
						map.put("idStr", jsonArray.getJSONObject(i).getString("idStr"));
						map.put("hasColl", jsonArray.getJSONObject(i).getBoolean("hasColl"));
						map.put("hasZan", jsonArray.getJSONObject(i).getBoolean("hasZan")); //点赞原始状态
						map.put("zanNum", jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));//点赞数字
						map.put("zfNum", jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("zhuanCount"));//转发数字
						map.put("plNum", jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("commentcount"));//评论数字
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qwssgong_gao);
		// The launching intent must carry extras with a "text" string, the search keywords.
		text = this.getIntent().getExtras().getString("text");
		context = this;
		activity = this;
		
		myhttp = new HttpUtil(this);

		preferences = getSharedPreferences("loginmessage", Context.MODE_PRIVATE);

		loginname = preferences.getString("loginname", "0"); //当前用户

		init();
	}

	private void init() {
		listView = (ListView)findViewById(R.id.qessgg_list);
		back = (RelativeLayout)findViewById(R.id.qwssgg_back_button);//返回键
		
		list = new ArrayList<Map<String,Object>>();
		// The adapter holds this same list instance, so rows the handler appends appear after
		// notifyDataSetChanged.
		adapter = new GeGuGongGaoAdapter(activity, list, text);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast holds because the handler builds every row as a HashMap.
				HashMap<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(position);
				// Epoch milliseconds formatted in the default time zone, e.g. 0 gives "1970-01-01
				// 00:00:00" when that zone is UTC.
				long sd = Long.valueOf(map.get("time").toString());
				Date dat = new Date(sd);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(dat);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Intent intent = new Intent(context,
						GongGaoWeiTaoLunMessageActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr",
						(String) map.get("idStr"));
				mBundle.putString("headline",
						(String) map.get("image"));
				mBundle.putString("nickname", (String) map.get("title"));
				mBundle.putString("data", format.format(gc.getTime()));
				mBundle.putString("content", (String) WeiboContentUtils.
						ClearHTML((String) map.get("ggcontent")));
				mBundle.putString("resource", (String) map.get("data"));
				mBundle.putString("code", (String) map.get("wtlzf"));
				mBundle.putString("band", (String) map.get("band"));
				// Unboxing casts that rely on the handler having stored these keys as Boolean and
				// Integer.
				mBundle.putBoolean("hasZan", (Boolean) map.get("wtlhasZan"));
				mBundle.putInt("zanNum", (Integer) map.get("zanNum"));
				mBundle.putBoolean("hasColl", (Boolean) map.get("wtlhasColl"));
				mBundle.putString("zftype", "6");
				mBundle.putString("wtlzf", (String) map.get("wtlzf"));
				mBundle.putInt("type", 4);
				// 跳转到公告微淘论详情界面
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QWSSGongGaoActivity.this.onBackPressed(); //返回键
			}
		});
		// Only the first page is requested, once, during setup.
		getListData(); //获得数据
	}
	
	/**
	 * 按照搜索的名称 得到公告微淘论详情
	 */
	private void getListData() {
		// The network call runs off the main thread; its result reaches the UI only through
		// mHandler.
		new Thread(){
			public void run() {
				try {
					HttpUtil gghttp = new HttpUtil(activity); //实例化连接
					Map<String, String> map = new HashMap<String, String>();
					map.put("keywords", text);
					// Asks for 10 rows of search type 3 on the current page.
					map.put("page", page+"");
					map.put("rows", "10");
					map.put("type", "3");
					String url = "http://www.stockportal.example/web/search/data";
					String strResult = gghttp.doGet(url, map);
					// Reached only if doGet returns without throwing; on an exception no message
					// is sent and page is unchanged.
					page++; //记录页面++
					Message msg = new Message(); //发送访问参数
					msg.obj = strResult;
					mHandler.sendMessage(msg); //发送
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Turns off pull-to-load on the given XListView; the string and page arguments are not read.
	 */
	protected void pullLoad(String string, XListView list, final int page) {
		list.setPullLoadEnable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		preferences = getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0"); //刷新用户信息
		// Re-reads the login before forwarding the child's result to this activity's caller: 301
		// is passed on without data, any other code with its data.
		switch (resultCode) {
		case 301:
			setResult(301);
			break;
		default:
			setResult(resultCode, data);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the adapter refresh its login state, then re-reads loginname, since the user may
		// have logged in or out on another screen.
		adapter.refreshLoginidStr();
		preferences = getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0"); //刷新用户信息
	}
}
