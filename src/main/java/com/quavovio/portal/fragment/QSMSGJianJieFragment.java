/*
 * Shows the profile of one securities institution, named by the string argument. On each onResume
 * it looks up four text views and posts the name to an info endpoint on a worker thread. The
 * handler then reads the "infoLevel" and "info" objects from the reply and writes labelled lines
 * into the views. onResume reads v, so it relies on onCreateView having inflated the layout first.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.portal.app.R;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class QSMSGJianJieFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";

	private String name;

	private HttpUtil myhttp;
	private Util util;
	private List<Map<String, Object>> list;
	private View v;
	private Context context;
	private int page = 0;
	private TextView qsmsg_jj; // 券商简介
	private TextView qsmsg_xgywzg;  // 相关业务资格
	private TextView qsmsg_qszwqc;  //券商中文全称
    private TextView qsmsg_gsdzyx;  //公司电子邮箱


	// 使用handler传递参数,接收子线程的返回值，handler的作用是处理由子线程产生的信息(MessageQueue)

	private Handler mHandler = new Handler() {
		// Each message resets all four views before appending, so a refetch on every resume
		// replaces the text instead of repeating it.
		public void handleMessage(Message msg) { // 重写handleMessage接受返回消息
			util = new Util();
			String string = msg.obj.toString();
			try {
				JSONObject jsobject = new JSONObject(string);
				JSONObject infolevel = jsobject.getJSONObject("infoLevel");
				JSONObject info = jsobject.getJSONObject("info");

				qsmsg_jj.setText("");
				qsmsg_qszwqc.setText("");
				qsmsg_xgywzg.setText("");
				qsmsg_gsdzyx.setText("");

				// Required fields use getString, which throws JSONException when a key is missing;
				// the catch below then ends the fill, leaving whatever lines were already
				// appended.
				qsmsg_jj.append("券商简称: \t"
						+ infolevel.getString("institution_name") + "\n");
				qsmsg_jj.append("注册资本: \t" + info.getString("registerCapital")
						+ "(万元)\n");
				qsmsg_jj.append("法定代表: \t" + info.getString("businessAgentName")
						+ "\n");
				qsmsg_jj.append("办公地址: \t" + info.getString("officeAddress")
						+ "\n");
				qsmsg_jj.append("公司网址: \t");
		
				String url = info.getString("netAddress");
				qsmsg_jj.append(url);
	
				
				qsmsg_qszwqc.append("券商中文全称: \t" + info.getString("zhFullName") + "\n");
				// optString gives "" for a missing key and the text "null" for a JSON null, so
				// both count as absent and are shown as "-".
				if (!info.optString("createDate").equals(null)
						&& !info.optString("createDate").equals("")
						&& !info.optString("createDate").equals("null")) {
					qsmsg_qszwqc.append("注册时间: \t"
							+ info.optString("createDate") + "\n");
				} else {
					qsmsg_qszwqc.append("注册时间: \t -\n");
				}
				qsmsg_qszwqc.append("注册地址: " + info.getString("registerAddress")
						+ "\n");
				qsmsg_qszwqc
						.append("办公地址邮编: \t" + info.getString("zipcode") + "\n");

				// Same absent-value rule as the registration time; only a real value is read again
				// with getString.
				if (!info.optString("generalManager").equals(null)
								&& !info.optString("generalManager").equals("")
								&& !info.optString("generalManager").equals(
										"null")) {
							qsmsg_qszwqc.append("总经理: "
									+ info.getString("generalManager")
									+ "\n");
						} else {
							qsmsg_qszwqc.append("总经理:  -"
									 + "\n");
						}
				
				// The qualification text is shown as-is, with no label.
				qsmsg_xgywzg.append(info.getString("businessQualification"));	
				
				qsmsg_gsdzyx.append("公司电子邮箱: \t"+ info.getString("email")+"\n");
		        qsmsg_gsdzyx.append("经营许可证编号: "+info.getString("businessLicenseCode")+"\n");
		        qsmsg_gsdzyx.append("客户服务投诉电话: \t"+info.getString("servicePhone")+"\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param name
	 *            Institution name.
	 * @return A new instance of fragment QSMSGJianJieFragment.
	 */
	public static QSMSGJianJieFragment newInstance(String name) {
		// The name goes into the arguments bundle so it is restored when the framework recreates
		// the fragment.
		QSMSGJianJieFragment fragment = new QSMSGJianJieFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, name);
		fragment.setArguments(args);
		return fragment;
	}

	public QSMSGJianJieFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// If no arguments were set, name stays null and is sent that way in the request.
			name = getArguments().getString(ARG_PARAM1);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.qsmsg_jj_fragment, container, false);
		return v;
	}

	/**
	 * The views are bound here rather than in onCreateView, and the data is fetched again each
	 * time the fragment resumes.
	 */
	public void onResume() {
		super.onResume();
		context = getActivity();
		qsmsg_jj = (TextView) v.findViewById(R.id.qsmsg_jj);
		qsmsg_xgywzg = (TextView) v.findViewById(R.id.qsmsg_jj_xgywzg_content);
		qsmsg_qszwqc = (TextView) v.findViewById(R.id.qsmsg_jj_qszwqc);
		qsmsg_gsdzyx=(TextView)v.findViewById(R.id.qsmsg_jj_gsdzyx_content);
		myhttp = new HttpUtil(getActivity());

		new Thread() {
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					// The request's only form field is the institution name.
					params.add(new BasicNameValuePair("institutionName", name));
					String url = "http://www.marketdata.example/web/institution/institutionInfoJsop";
					String strResult = myhttp.doPost(url, params);
					page++;

					Message msg = new Message();
					msg.obj = strResult; // 消息中加入请求返回值
					System.err.println(strResult);
					// Delivers the reply to mHandler, whose handleMessage updates the text views.
					mHandler.sendMessage(msg); // 发送消息,回调到主线程
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

}
