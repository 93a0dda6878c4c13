/*
 * Base for a user's paged lists of 20 rows per page. Subclasses supply the address, the name
 * parameter key, an adapter over the shared list, JSON parsing and the tap action. A background
 * thread issues a GET with the user name, the zero-based page and the row count. Its reply goes to
 * a handler, which sets whether more pages exist, lets the subclass append rows and stops both
 * spinners. Refresh resets to page 0 and clears the list, while load-more only advances the page.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quavovio.portal.app.R;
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
 * 用户主页的评论/机构/股票列表，每页20条；子类给出地址、参数名、adapter、解析和点击
 */
public abstract class UserListFragment extends Fragment {

	protected static final String ARG_PARAM1 = "param1";
	protected List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String name;
	private XListView listView;
	private BaseAdapter adapter;
	/**
	 * Zero-based page, sent unchanged as the "page" parameter.
	 */
	private int page = 0;
	private HttpUtil myhttp;

	protected abstract String url();

	/* 用户名的参数名：uname 或 username */
	protected abstract String nameKey();

	protected abstract BaseAdapter adapter();

	protected abstract void parse(JSONObject json) throws JSONException;

	protected abstract void open(Map<String, Object> row);

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				// Load-more stays on only while rows remain: with total 45, page 0 gives 20 < 45,
				// so it stays on, and page 2 gives 60 < 45, so it turns off. A missing total
				// counts as 0 and turns it off.
				listView.setPullLoadEnable((page + 1) * 20 < json.optInt("total"));
				parse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These steps run even after a parse error, so the spinners always stop once a reply
			// arrives.
			adapter.notifyDataSetChanged();
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new java.util.Date()));
		}
	};

	/**
	 * The generic return type lets each newInstance return its own subclass.
	 */
	protected static <T extends UserListFragment> T withName(T fragment, String name) {
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, name);
		fragment.setArguments(args);
		return fragment;
	}

	/* arr 的每个对象成一行：keys 为 行的键,对象的字段,… */
	static void rows(List<Map<String, Object>> list, JSONArray arr, String... keys) throws JSONException {
		for (int i = 0; i < arr.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int k = 0; k + 1 < keys.length; k += 2) {
				map.put(keys[k], arr.getJSONObject(i).optString(keys[k + 1]));
			}
			list.add(map);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, name stays null and is sent as a null value.
		if (getArguments() != null) {
			name = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_list_fragment, container, false);
		myhttp = new HttpUtil(getActivity());
		listView = (XListView) v.findViewById(R.id.user_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		adapter = adapter();
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// The page is reset and the list cleared first, so page 0 is not appended after
				// the old rows.
				page = 0;
				list.clear();
				adapter.notifyDataSetChanged();
				load();
			}

			public void onLoadMore() {
				// Incremented before load so that the request asks for the next page.
				page++;
				load();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object row = listView.getItemAtPosition(position);
				if (row != null) {
					open((Map<String, Object>) row);
				}
			}
		});
		// The list field outlives the view, so each new view starts from page 0 with the list
		// empty.
		page = 0;
		list.clear();
		load();
		return v;
	}

	private void load() {
		// The network call runs off the handler's thread, and page is read when run executes, not
		// when load is called.
		new Thread() {
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put(nameKey(), name);
					map.put("page", page + "");
					map.put("rows", "20");
					Message msg = new Message();
					// If doGet throws, no message is sent, so the spinners are not stopped for
					// this request.
					msg.obj = myhttp.doGet(url(), map);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
