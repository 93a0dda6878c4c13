/*
 * Shows a stock's profile text: main business, industry, sponsoring broker, share capital, recent
 * daily volume and amount, and the market makers. The stock code arrives through newInstance and
 * is read back in onCreate. Each onCreateView inflates the views and starts one background request
 * keyed by that code. The raw response goes to mHandler, which parses it on the handler's thread
 * and writes the text into gegu_jj and gegu_zsqs_content. There is no paging or refresh, so the
 * request runs again only when the view is recreated.
 */
package com.quavovio.portal.fragment;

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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *个股简介
 */
public class GeGuJianJieFragment extends Fragment{

	private static final String ARG_PARAM1 = "param1";
	
	private String code;
    private View v;
    private TextView gegu_jj;
    private TextView gegu_zsqs;
    private TextView gegu_zsqs_content;
    private int page = 0;//从第一页开始取数据
  	private HttpUtil myhttp;//网络工具类
  	private List<Map<String,Object>> list;//数据源
  	private Context context;//上下文对象
	private Util util;
    
	
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param stockCode 股票代码
     * @return A new instance of fragment GeGuJianJieFragment.
     */
    public static GeGuJianJieFragment newInstance(String stockCode) {
    	GeGuJianJieFragment fragment = new GeGuJianJieFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, stockCode);
        fragment.setArguments(args);
        return fragment;
    }
    public GeGuJianJieFragment() {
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
    	v = inflater.inflate(R.layout.gegu_jianjie_fragment, container, false);
    	gegu_jj = (TextView) v.findViewById(R.id.gegu_jj);
    	gegu_zsqs = (TextView) v.findViewById(R.id.gegu_jj_zsqs);
    	gegu_zsqs_content = (TextView) v.findViewById(R.id.gegu_jj_zsqs_content);
    	myhttp = new HttpUtil(getActivity());
    	//在线程中请求个股简介数据
    	new Thread() {
    		public void run() {
    			try {
    				//请求对象
    				HttpUtil jjhttp = new HttpUtil(getActivity());
    				//请求参数列表
    				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    				//将参数放在表中
    				params.add(new BasicNameValuePair("code", code));
    				//请求地址
    				String url = "http://www.stockportal.example/web/homeIndexZYYW";
    				//使用doPost方法请求，返回数据
    				String strResult = jjhttp.doPost(url, params);
    				Message msg = new Message();
    				//将数据放入msg的obj中
    				msg.obj = strResult;
    				//发送msg给handler
    				mHandler.sendMessage(msg);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		};
    	}.start(); 
        return v;
    }
    /**
     * Because this handler is built with the no-argument constructor, it uses the looper of the
     * thread that creates the fragment, which lets handleMessage set text on the views.
     */
    private Handler mHandler = new Handler() {
  		public void handleMessage(Message msg) {
  			util = new Util();
  			// 取出handler中设置好的请求结果
  			String string = msg.obj.toString();
  			try {
  				// 将获取的字符串转化为json对象
  				JSONObject jsonObject = new JSONObject(string);
  				// 获取做市券商列表
  				JSONArray jsonArray = jsonObject.getJSONArray("listSecMDIF");
  				Util formatter=new Util();
  				// setText replaces any earlier text and every later line appends, so a parse
  				// failure partway through leaves the lines written before it.
  				gegu_jj.setText("主营业务： "+jsonObject.getJSONObject("info").getString("businessMain") + "\n");
  				gegu_jj.append("所属行业： "+jsonObject.getJSONObject("secInfo").getString("industryName") + "\n");
  				gegu_jj.append("主办券商： "+jsonObject.getJSONObject("sinfo").getString("sponsorBroker") + "\n");
  				gegu_jj.append("总股本(万股)： "+jsonObject.getJSONObject("info").getString("registerCapital") + "\n");
  				// Values below 1,000,000 are shown as returned with the plain unit, while larger
  				// ones go through Util.number with 2 and are labeled in 万 units. For example,
  				// 500000 is shown as is, and 2500000 goes through the formatter.
  				if (jsonObject.getDouble("mycjl") < 1000000) {
  					gegu_jj.append("最近一月日成交量(股)： "+jsonObject.getString("mycjl") + "\n");
  				}else {
  					gegu_jj.append("最近一月日成交量(万股)： "+formatter.number(jsonObject.getString("mycjl"),2) + "\n");
  				}
  				if (jsonObject.getDouble("mycje") < 1000000) {
  					gegu_jj.append("最近一月日成交额(元)： "+jsonObject.getString("mycje") + "\n");
  				}else {
  					gegu_jj.append("最近一月日成交额(万元)： "+formatter.number(jsonObject.getString("mycje"),2) + "\n");
  				}
  				// An empty listSecMDIF prints 无; otherwise each marketMaker is followed by a
  				// semicolon, so two makers give A;B; and then a newline.
  				if (jsonArray.length() == 0) {
  					gegu_zsqs_content.append("做市券商： 无\n");
				}else{
					for (int i = 0; i < jsonArray.length(); i++) {
						gegu_zsqs_content.append(jsonArray.getJSONObject(i).getString("marketMaker")+";");
					}
					gegu_zsqs_content.append("\n");
				}
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		};
  	};
 }
