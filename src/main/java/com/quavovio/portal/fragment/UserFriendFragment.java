/*
 * Lists the friends of the user whose name came in through newInstance, 20 per page, in a
 * pull-to-refresh list whose rows are maps drawn by MyFansAdapter. onResume calls init, which
 * rebuilds the list and adapter at page 0 and requests the first page. Friend performs the GET on
 * a worker thread and posts the reply to mHandler, which hands it to userList to append rows and
 * let pullLoad decide whether pulling up may load more. Tapping a row opens UserMessageActivity
 * for that friend.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovio.portal.adapter.MyFansAdapter;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.UserMessageActivity;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UserFriendFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@SuppressLint("ValidFragment")
public class UserFriendFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";

	private View v;
	private Context context;
	private XListView userList;
	List<Map<String, Object>> list;
	MyFansAdapter adapter;
	private int page=0;
	HttpUtil myhttp;
	private String name;

	/**
	 * Bound to the looper of the thread that creates the fragment; each message's obj holds a raw
	 * reply for userList.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			UserFriendFragment.this.userList(msg.obj.toString());
		};
	};

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param name User name whose friends are listed.
	 * @return A new instance of fragment UserFriendFragment.
	 */
	public static UserFriendFragment newInstance(String name) {
		UserFriendFragment fragment = new UserFriendFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, name);
		fragment.setArguments(args);
		return fragment;
	}

	public UserFriendFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			name = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		 v = inflater.inflate(R.layout.usermsg_friend_fragment, container, false);
		context = getActivity();
		// myhttp is created here, before onResume, so it exists when init's first Friend request
		// runs.
		myhttp = new HttpUtil(getActivity());
		return v;
	}
	
	@Override
	public void onResume() {
		// init runs before super.onResume and on every resume, which discards the list and
		// restarts at page 0.
		this.init();
		super.onResume();
	}
	
	private void init(){
		userList = (XListView) v.findViewById(R.id.usermsg_list);
		userList.setPullLoadEnable(true);
		userList.setPullRefreshEnable(true);
		
		list = new ArrayList<Map<String, Object>>();
		page = 0;
		adapter = new MyFansAdapter(context, list);
		userList.setAdapter(adapter);
		// The first request goes out before the listeners are attached; its reply arrives later
		// through mHandler, and the adapter set just above receives it.
		this.Friend();
		
		userList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page=0;
						list.clear();
						adapter.notifyDataSetChanged();
						Friend();
						onLoad();
					}
				}, 0);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Unlike onRefresh, rows are not cleared here: page is advanced first, so
						// the worker thread asks for the next 20 and userList appends them.
						page++;
						Friend();
						onLoad();
					}
				}, 0);
			}

		});

		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//这理需要注解
				@SuppressWarnings("unchecked")
				HashMap<String, String> map=(HashMap<String, String>) userList.getItemAtPosition(position);
				// The row map was built in userList, where every value put is a String, so
				// fansName and imgurl come back as strings.
				Intent intent = new Intent(context, UserMessageActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("name", map.get("fansName"));
				mBundle.putString("image",map.get("imgurl"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}
	
	private void Friend() {
		// 好友列表
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("username", name);
					map.put("page", page + "");
					map.put("rows", "20");
					String postUrl = "http://www.stockforum.example/web/attention/querypengyou";
					String strResult = myhttp.doGet(postUrl, map);

					Message msg = new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	/**
	 * Each entry of newlist is itself an array read by position: element 5 is appended to the
	 * picture URL, element 1 is stored as fansName and element 3 as fansNum. A JSONException keeps
	 * the rows added so far, and the adapter is notified either way.
	 */
	protected void userList(String string) {
		try {
			JSONObject jsobject=new JSONObject(string);
			String str=jsobject.getString("total");
			pullLoad(str,userList, page);
			JSONArray jsonArrary=jsobject.getJSONArray("newlist");

			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				String image = "http://www.stockforum.example/web/pcenter/loadUserpic?headimagepath="
						+jsonArrary.getJSONArray(i).get(5).toString();
				map.put("imgurl", image);//用户头像
				map.put("fansName", jsonArrary.getJSONArray(i).get(1).toString());//用户名
				map.put("fansNum", jsonArrary.getJSONArray(i).get(3).toString());
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Stops both list indicators and stamps the header with the current time on a 12-hour clock.
	 */
	private void onLoad() {
		// 得到系统当前时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		userList.stopRefresh();
		userList.stopLoadMore();
		userList.setRefreshTime(date);
	}
	//上拉添加
		protected void pullLoad(String string,XListView list,int page){
			if(!string.equals(null)&&!string.equals("null")){
				if((page+1)*20<=Integer.parseInt(string)){
					list.setPullLoadEnable(true);
				}else{
					list.setPullLoadEnable(false);
				}
			}else{
				list.setPullLoadEnable(false);
			}
		}
}
