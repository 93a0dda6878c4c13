/*
 * Loads one list of stocks from the todayMarket endpoint and shows it, or shows the content view
 * instead when the reply's list is empty. Each resume binds the views again and starts a
 * background POST. The worker thread hands the raw reply to mHandler, which parses it on the main
 * thread into row maps for ZhiBiaoReGuAdapter. Tapping a row opens GeGuActivity with that row's
 * code and name, and result codes from child activities become this activity's own result.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.ZhiBiaoReGuAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新做市股票列表
 */
public class XinZuoShiActivity extends Activity {

	private ImageView bs;
	private RelativeLayout content;
	private RelativeLayout back;
	private ListView xzsList;
	private Context context;
	private Activity act;
	private HttpUtil myhttp;
	private Util util;

	/**
	 * Rows built by XZSList, one map per entry of the reply's list array; the click handler reads
	 * stockCode and stockName back out of them. A fresh list is created on every init, so each
	 * resume starts empty.
	 */
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xin_zuo_shi);
		myhttp = new HttpUtil(this);
		context = this;
		act = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Runs on every onResume, so each time the screen comes back to the front the views are looked
	 * up, the listeners are set and a new request is made.
	 */
	private void init() {
		bs = (ImageView) findViewById(R.id.bs);
		content = (RelativeLayout) findViewById(R.id.xzs_content);
		back = (RelativeLayout) findViewById(R.id.xzs_back_button);
		xzsList = (ListView) findViewById(R.id.xzs_list);
		list = new ArrayList<Map<String, Object>>();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		XinZuoShi();

		xzsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) xzsList.getItemAtPosition(position);
				Intent intent = new Intent(context, GeGuActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("code", map.get("stockCode"));
				mBundle.putString("name", map.get("stockName"));
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		});
		
		bs.setAlpha(92);//0~255
	}

	private void XinZuoShi() {
		// The network call runs off the main thread. If doPost or getStatus throws, only the stack
		// trace is printed and no message is posted, so the screen keeps its current views.
		new Thread() {

			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.portal.example/web/neeqgpqy/todayMarket";

					String strResult = myhttp.doPost(url, params);
					int flag = myhttp.getStatus(strResult);

					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;

					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread with no explicit Looper, so handleMessage
	 * runs on the UI thread, where the views may be changed.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			XZSList(msg.obj.toString());
		}

	};

	protected void XZSList(String json) {
		try {
			// A reply that is not JSON or has no list array throws here and is caught below, which
			// leaves visibility and the adapter unchanged.
			JSONArray jsonArrary = new JSONObject(json).getJSONArray("list");
			if (jsonArrary.length() == 0) {
				xzsList.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			} else {

				xzsList.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);

				// optString yields an empty string for a missing key, but get("hasVideo") throws
				// and ends the loop. Rows added before that stay in list, but setAdapter is
				// skipped for this reply.
				for (int i = 0; i < jsonArrary.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("stockName", jsonArrary.getJSONObject(i)
							.optString("stockName"));
					map.put("stockCode", jsonArrary.getJSONObject(i).optString(
							"stockCode"));
					map.put("center", jsonArrary.getJSONObject(i).optString(
							"zbqs"));
					map.put("right", jsonArrary.getJSONObject(i).optString(
							"sshymc"));
					map.put("hasVideo", jsonArrary.getJSONObject(i).get("hasVideo").toString());
					list.add(map);
				}

				xzsList.setAdapter(new ZhiBiaoReGuAdapter(act, list));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches forward the child's result code as this activity's result, so 301 stays
		// 301 and 0 stays 0.
		switch (resultCode) {
		case 301:
			setResult(301);
			break;
		default:
			setResult(resultCode);
			break;
		}
	}
}
