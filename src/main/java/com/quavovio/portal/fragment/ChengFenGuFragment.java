/*
 * Shows the constituent stocks of one index, whose code a subclass passes to the constructor. Each
 * view creation and each pull-to-refresh posts that code to the constituent-stock address. The
 * handler then rebuilds the shared row list from the reply's "list" array and tells the adapter to
 * redraw. The whole list is replaced each time, with no paging. Tapping a row opens GeGuActivity
 * with that stock's code and name.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovio.portal.adapter.ChengFenGuAdapter;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 成分股清单，子类给出指数代码(zqdm)
 */
public abstract class ChengFenGuFragment extends Fragment {

	private final String zqdm;
	private XListView listView;
	/**
	 * The adapter keeps this same list object, so it is only cleared and refilled in place, never
	 * replaced.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ChengFenGuAdapter adapter;
	private HttpUtil myhttp;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Cleared before parsing, so a failed reply leaves the list empty or holding only the
			// rows read before the error.
			list.clear();
			try {
				// Copies stockName, stockCode, zxj, zde and zdf into keys with a "cfg" prefix; a
				// missing field becomes "".
				UserListFragment.rows(list, new JSONObject(msg.obj.toString()).getJSONArray("list"), "cfgstockName", "stockName",
						"cfgstockCode", "stockCode", "cfgzxj", "zxj", "cfgzde", "zde", "cfgzdf", "zdf");
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			listView.stopRefresh();
			// "hh" is the 12-hour hour with no AM/PM marker, so 13:05 shows as 01:05.
			listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new java.util.Date()));
		}
	};

	protected ChengFenGuFragment(String zqdm) {
		this.zqdm = zqdm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chengfengu_fragment, container, false);
		myhttp = new HttpUtil(getActivity());
		listView = (XListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// Only pull-to-refresh is enabled, so onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		adapter = new ChengFenGuAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				load();
			}

			public void onLoadMore() {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) listView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), GeGuActivity.class);
				// These keys are the ones the handler writes through rows.
				intent.putExtra("code", (String) map.get("cfgstockCode"));
				intent.putExtra("name", (String) map.get("cfgstockName"));
				startActivity(intent);
			}
		});
		// The first fetch runs on every view creation, so coming back to the fragment loads the
		// list again.
		load();
		return v;
	}

	private void load() {
		myhttp.post(mHandler, 0, Application.SAN_BAN_ZUO_SHI_CHENG_FEN_GU, "zqdm", zqdm);
	}
}
