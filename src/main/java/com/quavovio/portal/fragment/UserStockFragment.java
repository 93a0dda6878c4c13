package com.quavovio.portal.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.quavovio.portal.adapter.GuanZhuStockAdapter;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.applicapion.Application;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页：他关注的股票
 */
public class UserStockFragment extends UserListFragment {

	public static UserStockFragment newInstance(String name) {
		return withName(new UserStockFragment(), name);
	}

	protected String url() {
		return Application.URL + Application.ATTENTION_GUPIAO;
	}

	protected String nameKey() {
		return "username";
	}

	protected BaseAdapter adapter() {
		return new GuanZhuStockAdapter(getActivity(), list);
	}

	protected void parse(JSONObject json) throws JSONException {
		rows(list, json.getJSONArray("list"), "stockName", "stockName", "stockCode", "stockCode", "stockDqj", "dangQianJia",
				"stockZdf", "zhangFuDou", "tpbz", "tpbz");
	}

	protected void open(Map<String, Object> row) {
		Intent intent = new Intent(getActivity(), GeGuActivity.class);
		intent.putExtra("code", (String) row.get("stockCode"));
		intent.putExtra("name", (String) row.get("stockName"));
		startActivity(intent);
	}
}
