package com.quavovio.portal.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.quavovio.portal.adapter.UserAgencyAdapter;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.applicapion.Application;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页：他关注的机构
 */
public class UserJiGouFragment extends UserListFragment {

	public static UserJiGouFragment newInstance(String name) {
		return withName(new UserJiGouFragment(), name);
	}

	protected String url() {
		return Application.URL + Application.ATTENTION_JIGOU;
	}

	protected String nameKey() {
		return "username";
	}

	protected BaseAdapter adapter() {
		return new UserAgencyAdapter(getActivity(), list);
	}

	protected void parse(JSONObject json) throws JSONException {
		JSONArray arr = json.getJSONArray("list");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("useragencyName", o.optString("name"));
			map.put("useragencyNum", o.optString("fsnum"));
			map.put("useragencyPLnum", o.optString("plnum"));
			list.add(map);
		}
	}

	protected void open(Map<String, Object> row) {
		Intent intent = new Intent(getActivity(), QuanShangMessageActivity.class);
		intent.putExtra("qsName", (String) row.get("useragencyName"));
		startActivity(intent);
	}
}
