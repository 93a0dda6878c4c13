/*
 * Shows a stock's announcements as a paged list and opens a detail screen for a tapped entry.
 * newInstance stores the stock code in the arguments, and onCreate reads it back. onCreateView
 * reads the login name and calls init, which wires the adapter and listeners and requests the
 * first page. getListData posts the code, page and a page size of 10 on a background thread,
 * advances page, and hands the raw response to mHandler. mHandler parses it on the handler's
 * thread, appends one map per item to the shared list and refreshes the adapter. Some result codes
 * from the detail screen reset page to 0 and reload.
 */
package com.quavovio.portal.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovio.portal.adapter.GeGuGongGaoAdapter;
import com.quavovio.portal.app.GongGaoWeiTaoLunMessageActivity;
import com.quavovio.portal.app.R;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *个股公告
 */
public class GeGuGongGaoFragment extends Fragment{

	private static final String ARG_PARAM1 = "param1";
	private String code;
    private View v;
    private XListView listView;//列表控件
  	private GeGuGongGaoAdapter adapter;//适配器
  	private List<Map<String,Object>> list;//数据源
  	/**
  	 * Zero-based page to request next; the request thread raises it after each doPost returns, so
  	 * by the time mHandler runs it counts the pages already fetched.
  	 */
  	private int page = 0;//从第一页开始取数据
  	private HttpUtil myhttp;//网络工具类
  	private SharedPreferences preferences;
	/**
	 * Login name from preferences, "0" when none is stored; it is copied into every row as the row
	 * is parsed, and is reread in onResume and onActivityResult.
	 */
	private String loginname;
    private Context context;//上下文对象
    

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param stockCode 股票代码
     * @return A new instance of fragment GeGuGongGaoFragment.
     */
    public static GeGuGongGaoFragment newInstance(String stockCode) {
    	GeGuGongGaoFragment fragment = new GeGuGongGaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, stockCode);
        fragment.setArguments(args);
        return fragment;
    }
    public GeGuGongGaoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            code = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	context = this.getActivity();//获取上下文对象
    	v = inflater.inflate(R.layout.gegu_gonggao_fragment, container, false);
    	myhttp = new HttpUtil(getActivity());
    	//读取本地用户登录数据，之后都是用用户登录名来标识登录状态
    	preferences = getActivity().getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
    	init();
        return v;
    }
    
    //初始化列表
  	private void init() {
  		// 实例化XListView
  		list = new ArrayList<Map<String, Object>>();
  		listView = (XListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
  		adapter = new GeGuGongGaoAdapter(getActivity(), list);
  		// 填充数据显示在lv上
  		listView.setAdapter(adapter);
  		// 设置XListView可以上拉加载更多
  		listView.setPullLoadEnable(true);
  		// 设置XListView隐藏下拉刷新功能
  		listView.setPullRefreshEnable(false);
  		// Both callbacks call onLoad right after getListData starts its thread, so the indicators
  		// stop before the new page arrives.
  		listView.setXListViewListener(new XListView.IXListViewListener() {
  			// 下拉刷新
  			@Override
  			public void onRefresh() {
  				// 当下拉刷新时先将第一页的数据重新加载下
  				page = 0;
  				// Resetting page and clearing the rows before getListData starts makes the new
  				// request ask for page 0 and keeps old rows from mixing with the reloaded ones.
  				list.clear();
  				adapter.notifyDataSetChanged();
  				getListData();
  				// 移除XlistView的底部
  				onLoad();
  			}
  			// 上拉加载更多
  			@Override
  			public void onLoadMore() {
  				// 当上拉加载更多时加载对应的页数
  				getListData();
  				// 移除XlistView的底部
  				onLoad();
  			}
  			
  			private void onLoad() {
  				// 设置XListView的刷新时间
  				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
  				String date = sDateFormat.format(new java.util.Date());
  				listView.setRefreshTime(date);
  				// 停止刷新
  				listView.stopRefresh();
  				// 移除XlistView的底部
  				listView.stopLoadMore();
  			}
  		});
  		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  			@Override
  			public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
  				// The handler builds every row as a HashMap, so this cast holds for rows it added.
  				HashMap<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(index);
  				// "time" holds epoch milliseconds as text, so it is parsed back to a long before
  				// being formatted with a 24-hour clock.
  				long sd = Long.valueOf(map.get("time").toString());
				// 将long变为date对象方便用calendar取小时minute
  				Date dat = new Date(sd);
  				GregorianCalendar gc = new GregorianCalendar();
  				gc.setTime(dat);
  				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  				Intent intent = new Intent(context,GongGaoWeiTaoLunMessageActivity.class);
  				Bundle mBundle = new Bundle();
  				// Keys are renamed for the detail screen: the avatar URL goes under headline, the
  				// nickname under nickname, and content receives the raw text from ggcontent rather
  				// than the styled text.
  				mBundle.putString("idStr", (String) map.get("idStr"));
  				mBundle.putString("headline", (String) map.get("image"));
  				mBundle.putString("nickname", (String) map.get("title"));
  				mBundle.putString("data", format.format(gc.getTime()));
  				mBundle.putString("content", (String) map.get("ggcontent"));
  				mBundle.putString("resource", (String) map.get("data"));
  				mBundle.putString("code", code);
  				mBundle.putString("band",(String) map.get("band"));
  				// These casts match the Boolean and Integer values the handler stored through
  				// getBoolean and getInt.
  				mBundle.putBoolean("hasZan", (Boolean) map.get("wtlhasZan"));
  				mBundle.putInt("zanNum",(Integer) map.get("zanNum"));
  				mBundle.putBoolean("hasColl", (Boolean) map.get("wtlhasColl"));
  				mBundle.putString("zftype","6");
  				mBundle.putString("wtlzf",code);
  				mBundle.putInt("type", 4);//个股公告为4
  				intent.putExtras(mBundle);
  				// The result the started screen sets comes back to onActivityResult below, which
  				// does not examine the request code.
  				startActivityForResult(intent, 202);
  			}
  		});
  		getListData();
  	}
    //获取公告列表的数据
    private void getListData() {
    	// The request runs off the main thread and reaches the UI only through mHandler; if doPost
    	// throws, the exception is only printed, page is not advanced and no message is sent.
    	new Thread() {
    		public void run() {
    			try {
    				//将耗时操作放在线程里面
    				HttpUtil gghttp = new HttpUtil(getActivity());
    				//请求参数
    				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    				params.add(new BasicNameValuePair("stockCode", code));
    				// The page goes out zero-based with 10 rows, the same page size pullLoad
    				// multiplies by.
    				params.add(new BasicNameValuePair("page", ""+page));
    				params.add(new BasicNameValuePair("rows", "10"));
    				//请求地址
    				String url = "http://www.stockportal.example/web/filecomment/noticelist";
    				//拿到请求到得到的数据
    				String strResult = gghttp.doPost(url, params);
    				//页数加1
    				page++;
    				Message msg = new Message();
    				//将请求结果放到信息对象中
    				msg.obj = strResult;
    				//发送信息对象到handler去处理
    				mHandler.sendMessage(msg);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		};
    	}.start(); 
  }
  //获取新的handler对象
    private Handler mHandler = new Handler() {
  		// Because the handler is built with the no-argument constructor, it uses the looper of the
  		// thread that creates the fragment, so handleMessage runs there and can touch the list and
  		// adapter.
  		public void handleMessage(Message msg) {
  			//取出handler中设置好的请求结果
  			String strResult = msg.obj.toString();
  			try {
  				//将返回的数据转换成json对象
  				JSONObject jsonObject = new JSONObject(strResult);
  				// The server's total item count, read as text so pullLoad can test it for the text
  				// null.
  				String total = jsonObject.getString("total");
  				//根据每次获取的数据自动设置listview是否可以加载
  				pullLoad(total, listView, page);

  				//获取数据
  				JSONArray jsonArray = jsonObject.getJSONObject("list").getJSONArray("datas");
  				//将请求结果赋值到list里面
  				for (int i = 0; i < jsonArray.length(); i++) {
  					
  					Map<String, Object> map = new HashMap<String,Object>();
  					//在这段代码中加上了判断登录状态和三个收藏分享评论的数据
  					String image = "http://www.stockportal.example/web/pcenter/loadUserpic?headimagepath="+jsonArray.getJSONObject(i).getJSONObject("user").get("headimagepath").toString();
  					map.put("image", image);
  					map.put("loginname", loginname);
  					// These values are the same for every row: the stock code plus constant band
  					// and zftype strings.
  					map.put("band", "06");
					map.put("wtlzf", code);
					map.put("zftype", "6");
					map.put("idStr", jsonArray.getJSONObject(i).getString("idStr"));
					// The like and collect flags and the evaluate count are stored twice, under
					// wtl-prefixed and plain keys, so both names read the same values.
					map.put("wtlhasZan", jsonArray.getJSONObject(i).getBoolean("hasZan"));
					map.put("wtlhasColl", jsonArray.getJSONObject(i).getBoolean("hasColl"));
					map.put("wtlZan",jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
					map.put("image", image);
					map.put("title", jsonArray.getJSONObject(i).getJSONObject("user").getString("nickName"));
					map.put("usertype", jsonArray.getJSONObject(i).getJSONObject("user").optString("type"));
					map.put("time", jsonArray.getJSONObject(i).getJSONObject("createTime").get("time").toString());
					String content = jsonArray.getJSONObject(i).getString("content");
					map.put("ggcontent", content);
					//在这里调用拆分数据的工具类，让股票和大V链接和搜索词条链接可以带有特定的颜色
					map.put("content", WeiboContentUtils.Link(content));
					map.put("idStr", jsonArray.getJSONObject(i).getString("idStr"));
					map.put("hasColl", jsonArray.getJSONObject(i).getBoolean("hasColl"));
					map.put("hasZan", jsonArray.getJSONObject(i).getBoolean("hasZan"));
					map.put("zanNum", jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
					map.put("zfNum", jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("zhuanCount"));
					map.put("plNum", jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("commentcount"));
					list.add(map);
  				}
  			} catch (JSONException e) {
  				e.printStackTrace();
  			}
  			//告知adapter更新
  			adapter.notifyDataSetChanged();
  		};
  	};
  	/**
	 * 根据拿到的数据设置listview是否可以加载更多
	 */
	protected void pullLoad(String string, XListView listView2, int page) {
		// A JSON null total comes back from getString as the text null, and that case turns
		// loading more off.
		if (!string.equals(null) && !string.equals("null")) {
			// 当获取的数量不满1页数量时不可以上拉
			if (page * 10 < Integer.parseInt(string)) {
				listView2.setPullLoadEnable(true);
			} else {
				listView2.setPullLoadEnable(false);
			}
		} else {
			listView2.setPullLoadEnable(false);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		//重新读取登录状态，列表界面更新
		preferences = getActivity().getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		// Only the field is updated here; rows already in list keep the login name they were built
		// with.
		adapter.refreshLoginidStr();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//更新登陆状态
		preferences = getActivity().getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		// Results 100 and 301 both reload from page 0, 103 is passed on as the host activity's own
		// result, and any other code only rereads the login name.
		switch (resultCode) {
		case 100:
			page = 0;
			list.clear();
			adapter.notifyDataSetChanged();
			getListData();
			break;
		case 103:
			getActivity().setResult(103);
			break;
		case 301:
			page = 0;
			list.clear();
			adapter.notifyDataSetChanged();
			getListData();
			break;
		default:
			break;
		}
	}
}
