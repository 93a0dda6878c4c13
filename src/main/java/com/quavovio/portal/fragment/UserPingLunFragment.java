package com.quavovio.portal.fragment;

import android.widget.BaseAdapter;

import com.quavovio.portal.adapter.PingLunAdapter;
import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页：他的评论
 */
public class UserPingLunFragment extends UserListFragment {

	public static UserPingLunFragment newInstance(String name) {
		return withName(new UserPingLunFragment(), name);
	}

	protected String url() {
		return Application.URL + Application.MY_PINGLUN;
	}

	protected String nameKey() {
		return "uname";
	}

	protected BaseAdapter adapter() {
		return new PingLunAdapter(getActivity(), list);
	}

	protected void parse(JSONObject json) throws JSONException {
		JSONArray arr = json.getJSONObject("page").getJSONArray("datas");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			JSONObject wei = o.optJSONObject("weiComment");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("plNickName", o.getJSONObject("user").optString("nickName"));
			map.put("plContent", WeiboContentUtils.ClearHTML(o.optString("content")));
			map.put("plData", format.format(new Date(o.getJSONObject("createTime").optLong("time"))));
			map.put("plWtlContent", wei == null ? "" : WeiboContentUtils.ClearHTML(wei.optString("content")));
			list.add(map);
		}
	}

	protected void open(Map<String, Object> row) {
	}
}
