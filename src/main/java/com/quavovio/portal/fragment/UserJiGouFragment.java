/*
 * Supplies the UserListFragment hooks for the agencies a user follows. It gives the fetch address,
 * the "username" parameter and an agency adapter over the base list. It also maps the JSON rows
 * and opens QuanShangMessageActivity for a tapped agency.
 */
package com.quavovio.portal.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.quavovio.portal.adapter.UserAgencyAdapter;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.applicapion.Application;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户主页：他关注的机构
 */
public class UserJiGouFragment extends UserListFragment {

	public static UserJiGouFragment newInstance(String name) {
		// The name goes into the fragment arguments, and the base reads it back in onCreate.
		return withName(new UserJiGouFragment(), name);
	}

	protected String url() {
		return Application.URL + Application.ATTENTION_JIGOU;
	}

	protected String nameKey() {
		return "username";
	}

	protected BaseAdapter adapter() {
		// Built over the base list, so the rows that parse appends appear after
		// notifyDataSetChanged.
		return new UserAgencyAdapter(getActivity(), list);
	}

	protected void parse(JSONObject json) throws JSONException {
		// Maps name, fsnum and plnum to the useragency keys and appends them, so rows from later
		// pages follow the earlier ones.
		rows(list, json.getJSONArray("list"), "useragencyName", "name", "useragencyNum", "fsnum", "useragencyPLnum", "plnum");
	}

	protected void open(Map<String, Object> row) {
		Intent intent = new Intent(getActivity(), QuanShangMessageActivity.class);
		// Reads the key that parse wrote.
		intent.putExtra("qsName", (String) row.get("useragencyName"));
		startActivity(intent);
	}
}
