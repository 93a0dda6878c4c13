/*
 * Builds a market overview screen as a support-library fragment with four small line charts, two
 * pairs of change labels, shortcut tiles to other screens and a pull-to-refresh list of followed
 * stocks. Each network request runs on its own background thread, posts the raw response string to
 * a dedicated Handler, and that handler parses the JSON and updates the views. The charts, labels
 * and stock list all use the view fields filled in init, so init must run after the layout is
 * inflated. Stock paging is driven by the page field, which the refresh and load-more callbacks
 * reset or advance before calling GZStock.
 */
package com.quavovio.portal.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.quavovio.portal.adapter.GuanZhuStockAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.CreatLoadingDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HangQingActivity extends Fragment{
	/**
	 * Root view inflated in onCreateView; the handlers later look up extra caption labels in it by
	 * id.
	 */
	private View v;
	private LinearLayout dz,qs,qeck,hqXG;
	private Context context;
	private Intent intent;
	private XListView gzStockList;
	private GuanZhuStockAdapter adapter;
	/**
	 * Rows of the followed-stock list; the same instance is handed to the adapter, so stockList
	 * appends here and only has to notify the adapter.
	 */
	private List<Map<String, Object>> list;
	private HttpUtil myhttp;
	/**
	 * Zero-based page index sent as the "page" parameter; page 0 also decides whether the loading
	 * dialog is shown.
	 */
	private int page = 0;
	private SharedPreferences preferences;
	/**
	 * Read from the "loginmessage" preferences with "0" as the default, and a loginname of "0" is
	 * treated as not logged in.
	 */
	private String loginname, password;
	private LineChart hq_sbzs,hq_sbcz,hq_gpsl,hq_cjje;
	/**
	 * Paired change labels: t1/t2 belong to hq_sbzs, t3/t4 to hq_sbcz, t5/t6 to hq_gpsl and t7/t8
	 * to hq_cjje; the first of each pair shows an absolute change and the second a percentage.
	 */
	private TextView t1,t2,t3,t4,t5,t6,t7,t8;
	/**
	 * Holds the most recent loading dialog created by GZStock.
	 */
	private Dialog m_Dialog2;
	private ImageView search;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_hang_qing, container, false);
		context = getActivity();
		myhttp = new HttpUtil(this.getActivity());
		// The credentials are loaded before init because init uses loginname to decide whether the
		// stock list is shown and fetched.
		preferences = getActivity().getSharedPreferences("loginmessage",
				Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		init();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the stored login values each time the fragment resumes so the fields match what
		// another screen may have saved; only the fields change here, and the list visibility
		// chosen in init stays as it was.
		preferences = getActivity().getSharedPreferences("loginmessage",
				Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
	
	}

	/**
	 * Binds the views, starts chart and label loading, sets up the stock list and wires the
	 * shortcut tiles; it relies on v, context, myhttp and loginname having been set in
	 * onCreateView.
	 */
	private void init() {
		search=(ImageView)v.findViewById(R.id.hq_search);
		dz = (LinearLayout) v.findViewById(R.id.ding_zeng);
		qs = (LinearLayout) v.findViewById(R.id.quan_shang);
		qeck = (LinearLayout) v.findViewById(R.id.qing_e_chuang_ke);
		hqXG = (LinearLayout) v.findViewById(R.id.hq_xg);
		gzStockList=(XListView) v.findViewById(R.id.hq_gz_stock);
		
		hq_sbzs = (LineChart) v.findViewById(R.id.hq_sbzs);
		hq_sbcz = (LineChart) v.findViewById(R.id.hq_sbcz);
    	hq_gpsl = (LineChart) v.findViewById(R.id.hq_gpsl);
    	hq_cjje = (LineChart) v.findViewById(R.id.hq_cjje);
    	t1 = (TextView) v.findViewById(R.id.linechart_sbzs_cje);
		t2 = (TextView) v.findViewById(R.id.linechart_sbzs_cjl);
    	t3 = (TextView) v.findViewById(R.id.linechart_sbcz_cje);
		t4 = (TextView) v.findViewById(R.id.linechart_sbcz_cjl);
    	t5 = (TextView) v.findViewById(R.id.linechart_gpsl_cje);
		t6 = (TextView) v.findViewById(R.id.linechart_gpsl_cjl);
    	t7 = (TextView) v.findViewById(R.id.linechart_cjje_cje);
		t8 = (TextView) v.findViewById(R.id.linechart_cjje_cjl);
    	
		// Each chart gets its own thread that applies the shared styling and then starts a second
		// thread for that chart's data request, so the four charts load independently and in no
		// fixed order.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SetChart(hq_sbzs);
				 InitLineChart(hq_sbzs,"hq_sbzs");
			}
		}).start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SetChart(hq_sbcz);
				 InitLineChart(hq_sbcz,"hq_sbcz");
			}
		}).start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SetChart(hq_gpsl);
				 InitLineChart(hq_gpsl,"hq_gpsl");
			}
		}).start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SetChart(hq_cjje);
				 InitLineChart(hq_cjje,"hq_cjje");
			}
		}).start();
		// The label requests for hq_sbzs and hq_sbcz start here; their results come back through
		// labelHandler1 and labelHandler2.
		getLabelData();
		list = new ArrayList<Map<String, Object>>();
		gzStockList.setPullLoadEnable(true);
		gzStockList.setPullRefreshEnable(true);
		// The adapter wraps list itself, but it is attached to the list view only when the first
		// stock response is parsed in stockList.
		adapter = new GuanZhuStockAdapter(context, list);
		gzStockList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Posting with zero delay through mHandler defers the work to that handler's
				// message queue instead of running it inside the list's callback.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// A refresh starts over from page 0 and empties the rows first, so the
						// following GZStock response replaces the list instead of being appended
						// to it.
						page = 0;
						list.clear();
						adapter.notifyDataSetChanged();
						GZStock();
						// onLoad stops the refresh indicators right after the request is started,
						// not when its response arrives.
						onLoad();
					}
				}, 0);
			}
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Advances the page before fetching so the server returns the next ten
						// rows, which stockList appends after the existing ones.
						page++;
						GZStock();
						onLoad();
					}
				}, 0);
			}
			
		});
		// View.VISIBLE is 0 and View.GONE is 8; with the default "0" login the list is hidden and
		// no request is made.
		if (!loginname.equals("0")) {
			gzStockList.setVisibility(0);
			GZStock();
		}else{
			gzStockList.setVisibility(8);
		}
		
		// One listener serves all four shortcut tiles and picks the target screen from the clicked
		// view's id; the intent field is overwritten on each click.
		View.OnClickListener listen = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.hq_xg:
					intent = new Intent(context, XuanGuActivity.class);
					startActivity(intent);
					break;
				case R.id.ding_zeng:
					intent = new Intent(context, DingZengActivity.class);
					startActivity(intent);
					break;
				case R.id.quan_shang:
					intent = new Intent(context, QuanShangActivity.class);
					startActivity(intent);
					break;
				case R.id.qing_e_chuang_ke:
					intent = new Intent(context, QingEChuangKeActivity.class);
					startActivity(intent);
					break;
				}
			}
		};
		hqXG.setOnClickListener(listen);
		qeck.setOnClickListener(listen);
		qs.setOnClickListener(listen);
		dz.setOnClickListener(listen);
		// The search icon has its own listener and opens UserSearchActivity.
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent=new Intent(context,UserSearchActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Only the chart name is used; it selects both the request in GetChartData and, through the
	 * matching handler, the formatLineData method that parses the reply.
	 */
	private void InitLineChart(LineChart linechart,String chartname)
	{
		GetChartData(chartname);
    }
	/**
	 * Picks the endpoint for a chart name and fetches it on a new thread, handing the raw response
	 * to the lineHandler of the same number; on any exception the trace is printed, no message is
	 * sent and the chart keeps its empty no-data text.
	 */
	private void GetChartData(String chartname) {
		if(chartname=="hq_sbzs")
		{
			new Thread() {
				@Override
				public void run() {
					try {
						HttpUtil charthttp1 = new HttpUtil(getActivity());
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						String url = "http://www.portal.example/web/neeqchart/kmin";
						String strResult = charthttp1.doPost(url, params);
						Message msg = new Message();
						msg.obj = strResult;
						lineHandler1.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		if(chartname=="hq_sbcz")
		{
			new Thread() {
				@Override
				public void run() {
					try {
						HttpUtil charthttp2 = new HttpUtil(getActivity());
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						String url ="http://www.portal.example/web/chartdata/cz";
						String strResult = charthttp2.doPost(url, params);
						Message msg = new Message();
						msg.obj = strResult;
						lineHandler2.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			
		}
		// hq_gpsl and hq_cjje request the same marketdata endpoint; the two responses differ only
		// in which handler and which field consume them.
		if(chartname=="hq_gpsl")
		{
			new Thread() {
				@Override
				public void run() {
					try {
						HttpUtil charthttp3 = new HttpUtil(getActivity());
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						String url ="http://www.portal.example/web/chartdata/marketdata";
						String strResult = charthttp3.doPost(url, params);
						Message msg = new Message();
						msg.obj = strResult;
						lineHandler3.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		if(chartname=="hq_cjje")
		{
			new Thread() {
				@Override
				public void run() {
					try {
						HttpUtil charthttp4 = new HttpUtil(getActivity());
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						String url ="http://www.portal.example/web/chartdata/marketdata";
						String strResult = charthttp4.doPost(url, params);
						Message msg = new Message();
						msg.obj = strResult;
						lineHandler4.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	// 写入折线图数据
	protected void formatLineData1(String string) {
		// Builds the hq_sbzs series from data.remoteData.days, scaling each ZJCJ value so the
		// lowest day plots at 0 and the highest at its own value; the x labels are blank because
		// the X axis is hidden in SetChart.
		List<Entry> yVals = new ArrayList<Entry>();
		List<String> xVals = new ArrayList<String>();
        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setCircleSize(0f);
        dataSet.setLineWidth(1f);
        dataSet.setValueTextSize(0f);
        dataSet.setColor(Color.parseColor("#004E65")); // 折线颜色
		try {
			// token first names the JSON field to read and, on the last entry, is replaced by that
			// entry's value so it can serve as the chart description.
			String token="ZJCJ";
			JSONObject jsobject = new JSONObject(string);
			JSONArray jsonArrary = jsobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days");
			// max starts at 0 rather than at the first value, so if every value is negative max
			// stays 0; min starts at Float.MAX_VALUE so the first value always replaces it.
			float max=0,min=Float.MAX_VALUE,result;
			for (int i = 0; i < jsonArrary.length(); i++) {
				if((float)(jsonArrary.getJSONObject(i).getDouble(token))>max)
					max=(float)(jsonArrary.getJSONObject(i).getDouble(token));
				if((float)(jsonArrary.getJSONObject(i).getDouble(token))<min)
					min=(float)(jsonArrary.getJSONObject(i).getDouble(token));
			}
			for (int i = 0; i < jsonArrary.length(); i++) {
				// Example: values 10, 12 and 15 give min 10, max 15 and a factor of 15 / (15 - 10)
				// = 3, so the entries become 0, 6 and 15.
				result=(float)((jsonArrary.getJSONObject(i).getDouble(token)-min)*(max/(max-min)));
				yVals.add(new Entry(result, i));
				xVals.add("");
				// On the last entry the field name in token is swapped for the value; the loop
				// ends right after, so the name is not read again.
				if(i==jsonArrary.length()-1)
				{
					token=String.valueOf(jsonArrary.getJSONObject(i).getDouble(token));
				}
			}
			LineData data = new LineData(xVals, dataSet);
			// Any JSON error above jumps to the catch, so the chart is only updated when the whole
			// response parsed.
			hq_sbzs.setData(data);
			hq_sbzs.setDescription(token);
			hq_sbzs.notifyDataSetChanged();
	        hq_sbzs.animateX(1480);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void formatLineData2(String string) {
		// Same scaling as formatLineData1, applied to hq_sbcz, except that the second loop reads
		// "ZJCJ" directly rather than through token.
		List<Entry> yVals = new ArrayList<Entry>();
		List<String> xVals = new ArrayList<String>();
        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setCircleSize(0f);
        dataSet.setLineWidth(1f);
        dataSet.setValueTextSize(0f);
        dataSet.setColor(Color.parseColor("#004E65")); // 折线颜色
		try {
			String token="ZJCJ";
			JSONObject jsobject = new JSONObject(string);
			JSONArray jsonArrary = jsobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days");
			float max=0,min=Float.MAX_VALUE,result;
			for (int i = 0; i < jsonArrary.length(); i++) {
				if((float)(jsonArrary.getJSONObject(i).getDouble(token))>max)
					max=(float)(jsonArrary.getJSONObject(i).getDouble(token));
				if((float)(jsonArrary.getJSONObject(i).getDouble(token))<min)
					min=(float)(jsonArrary.getJSONObject(i).getDouble(token));
			}
			for (int i = 0; i < jsonArrary.length(); i++) {
				result=(float)((jsonArrary.getJSONObject(i).getDouble("ZJCJ")-min)*(max/(max-min)));
				yVals.add(new Entry(result, i));
				xVals.add("");
				if(i==jsonArrary.length()-1)
				{
					token=String.valueOf(jsonArrary.getJSONObject(i).getDouble("ZJCJ"));
				}
			}
			LineData data = new LineData(xVals, dataSet);
			hq_sbcz.setData(data);
			hq_sbcz.setDescription(token);
			hq_sbcz.notifyDataSetChanged();
	        hq_sbcz.animateX(1480);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void formatLineData3(String string) {
		List<Entry> yVals = new ArrayList<Entry>();
		List<String> xVals = new ArrayList<String>();
        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setCircleSize(0f);
        dataSet.setLineWidth(1f);
        dataSet.setValueTextSize(0f);
        dataSet.setColor(Color.parseColor("#004E65")); // 折线颜色
		try {
			String token="gPGSHeJi";
			JSONObject jsobject = new JSONObject(string);
			// Here the series comes from the top-level marketList array and its gPGSHeJi field.
			JSONArray jsonArrary = jsobject.getJSONArray("marketList");
			float max=0,min=Float.MAX_VALUE,result;
			for (int i = 0; i < jsonArrary.length(); i++) {
				if((float)(jsonArrary.getJSONObject(i).getDouble(token))>max)
					max=(float)(jsonArrary.getJSONObject(i).getDouble(token));
				if((float)(jsonArrary.getJSONObject(i).getDouble(token))<min)
					min=(float)(jsonArrary.getJSONObject(i).getDouble(token));
			}
			for (int i = 0; i < jsonArrary.length(); i++) {
				result=(float)((jsonArrary.getJSONObject(i).getDouble(token)-min)*(max/(max-min)));
				yVals.add(new Entry(result, i));
				xVals.add("");
				if(i==jsonArrary.length()-1)
				{
					// The last entry is compared with the one before it: 80 then 100 gives t5 "20"
					// from the integer values and t6 "25.00%" from (100 - 80) / 80 * 100. With a
					// single entry, index i - 1 is -1, getJSONObject throws and the catch skips
					// the chart update.
					float sub1=(float) jsonArrary.getJSONObject(i).getDouble(token);
					float sub2=(float) jsonArrary.getJSONObject(i-1).getDouble(token);
					float sub3=((sub1-sub2)/sub2)*100;
					DecimalFormat df = new DecimalFormat("0.00"); 
					t5.setText(""+(jsonArrary.getJSONObject(i).getInt(token)-jsonArrary.getJSONObject(i-1).getInt(token)));
					t6.setText(df.format(sub3)+"%");
					// A drop switches the description, the chart's caption label and both change
					// labels to the stock_die color; otherwise the colors set earlier stay.
					if(sub1-sub2<0)
					{
						hq_gpsl.setDescriptionColor(context.getResources().getColor(R.color.stock_die));
						TextView f1=(TextView) v.findViewById(R.id.linechart_gpsl_text);
						f1.setTextColor(context.getResources().getColor(R.color.stock_die));
						t5.setTextColor(context.getResources().getColor(R.color.stock_die));
						t6.setTextColor(context.getResources().getColor(R.color.stock_die));
					}
					// The description shows the latest value as an integer.
					token=""+jsonArrary.getJSONObject(i).getInt(token);
				}
			}
			// invalidate asks both labels to redraw with their new text and colors.
			t5.invalidate();
			t6.invalidate();
			LineData data = new LineData(xVals, dataSet);
			hq_gpsl.setData(data);
			hq_gpsl.setDescription(token);
			hq_gpsl.notifyDataSetChanged();
	        hq_gpsl.animateX(1480);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void formatLineData4(String string) {
		List<Entry> yVals = new ArrayList<Entry>();
		List<String> xVals = new ArrayList<String>();
        LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setCircleSize(0f);
        dataSet.setLineWidth(1f);
        dataSet.setValueTextSize(0f);
        dataSet.setColor(Color.parseColor("#004E65")); // 折线颜色
		try {
			// Reads cJHeJiJinE from marketList and formats both changes with two decimals: 10 then
			// 12.5 gives t7 "2.50" and t8 "25.00%".
			String token="cJHeJiJinE";
			JSONObject jsobject = new JSONObject(string);
			JSONArray jsonArrary = jsobject.getJSONArray("marketList");
			float max=0,min=Float.MAX_VALUE,result;
			for (int i = 0; i < jsonArrary.length(); i++) {
				if((float)(jsonArrary.getJSONObject(i).getDouble(token))>max)
					max=(float)(jsonArrary.getJSONObject(i).getDouble(token));
				if((float)(jsonArrary.getJSONObject(i).getDouble(token))<min)
					min=(float)(jsonArrary.getJSONObject(i).getDouble(token));
			}
			for (int i = 0; i < jsonArrary.length(); i++) {
				result=(float)((jsonArrary.getJSONObject(i).getDouble(token)-min)*(max/(max-min)));
				yVals.add(new Entry(result, i));
				xVals.add("");
				if(i==jsonArrary.length()-1)
				{
					float sub1=(float) jsonArrary.getJSONObject(i).getDouble(token);
					float sub2=(float) jsonArrary.getJSONObject(i-1).getDouble(token);
					DecimalFormat df = new DecimalFormat("0.00"); 
					t7.setText(df.format(sub1-sub2));
					t8.setText(df.format((sub1-sub2)/sub2*100)+"%");
					if(sub1-sub2<0)
					{
						hq_cjje.setDescriptionColor(context.getResources().getColor(R.color.stock_die));
						TextView f1=(TextView) v.findViewById(R.id.linechart_cjje_text);
						f1.setTextColor(context.getResources().getColor(R.color.stock_die));
						t7.setTextColor(context.getResources().getColor(R.color.stock_die));
						t8.setTextColor(context.getResources().getColor(R.color.stock_die));
					}
					// The description shows the latest value with two decimals, for example
					// "12.50".
					token=df.format(jsonArrary.getJSONObject(i).getDouble(token));
				}
			}
			t7.invalidate();
			t8.invalidate();
			LineData data = new LineData(xVals, dataSet);
			hq_cjje.setData(data);
			hq_cjje.setDescription(token);
			hq_cjje.notifyDataSetChanged();
	        hq_cjje.animateX(1480);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the header figures for codes 899002 and 899001 on two threads; the first result
	 * goes to labelHandler1 (t1/t2) and the second to labelHandler2 (t3/t4).
	 */
	private void getLabelData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpUtil charthttp5 = new HttpUtil(getActivity());
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.portal.example/web/chartdata/neeeqtip?zqdm=899002";
					String strResult = charthttp5.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					labelHandler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpUtil charthttp6 = new HttpUtil(getActivity());
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.portal.example/web/chartdata/neeeqtip?zqdm=899001";
					String strResult = charthttp6.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					labelHandler2.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Each Handler is bound to the looper of the thread constructing the fragment and hands its
	 * message's string to the parser for one chart.
	 */
	private Handler lineHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			formatLineData1(msg.obj.toString());
		};
	};
	
	private Handler lineHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			formatLineData2(msg.obj.toString());
		};
	};
	
	private Handler lineHandler3 = new Handler() {
		public void handleMessage(Message msg) {
			formatLineData3(msg.obj.toString());
		};
	};
	
	private Handler lineHandler4 = new Handler() {
		public void handleMessage(Message msg) {
			formatLineData4(msg.obj.toString());
		};
	};
	
	/**
	 * Fills t1/t2 from data.remoteData when status is 0; any other status starts a request to the
	 * neeeqhistory endpoint, whose result labelHandler3 turns into the same two labels.
	 */
	private Handler labelHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsobject = new JSONObject(strResult);
				int status=jsobject.getJSONObject("data").getJSONObject("remoteData").getInt("status");
				if(status==0)
				{
					t1.setText(jsobject.getJSONObject("data").getJSONObject("remoteData").getString("JSD1"));
					t2.setText(jsobject.getJSONObject("data").getJSONObject("remoteData").getString("JSDF")+"%");
					// JSD1 is read again as a number only to pick the color; a negative value
					// marks the hq_sbzs group with stock_die.
					if (jsobject.getJSONObject("data").getJSONObject("remoteData").getDouble("JSD1")<0){
						hq_sbzs.setDescriptionColor(context.getResources().getColor(R.color.stock_die));
						TextView f1=(TextView) v.findViewById(R.id.linechart_sbzs_text);
						f1.setTextColor(context.getResources().getColor(R.color.stock_die));
						t1.setTextColor(context.getResources().getColor(R.color.stock_die));
						t2.setTextColor(context.getResources().getColor(R.color.stock_die));
					}
				}
				else
				{
					//获取备用接口
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								HttpUtil charthttp5 = new HttpUtil(getActivity());
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								String url = "http://www.portal.example/web/chartdata/neeeqhistory?zqdm=899002";
								String strResult = charthttp5.doPost(url, params);
								Message msg = new Message();
								msg.obj = strResult;
								labelHandler3.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			t1.invalidate();
			t2.invalidate();
		};
	};
	
	/**
	 * Same as labelHandler1 but for t3/t4 and hq_sbcz, with labelHandler4 handling the history
	 * response.
	 */
	private Handler labelHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsobject = new JSONObject(strResult);
				int status=jsobject.getJSONObject("data").getJSONObject("remoteData").getInt("status");
				if(status==0)
				{
					t3.setText(jsobject.getJSONObject("data").getJSONObject("remoteData").getString("JSD1"));
					t4.setText(jsobject.getJSONObject("data").getJSONObject("remoteData").getString("JSDF")+"%");
					if (jsobject.getJSONObject("data").getJSONObject("remoteData").getDouble("JSD1")<0){
						hq_sbcz.setDescriptionColor(context.getResources().getColor(R.color.stock_die));
						TextView f1=(TextView) v.findViewById(R.id.linechart_sbcz_text);
						f1.setTextColor(context.getResources().getColor(R.color.stock_die));
						t3.setTextColor(context.getResources().getColor(R.color.stock_die));
						t4.setTextColor(context.getResources().getColor(R.color.stock_die));
					}
				}
				else{
					//获取备用接口
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								HttpUtil charthttp6 = new HttpUtil(getActivity());
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								String url = "http://www.portal.example/web/chartdata/neeeqhistory?zqdm=899001";
								String strResult = charthttp6.doPost(url, params);
								Message msg = new Message();
								msg.obj = strResult;
								labelHandler4.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			t3.invalidate();
			t4.invalidate();
		};
	};
	
	/**
	 * Fills t1/t2 from the history response as the change between days[0] and days[1]: 100 and 102
	 * give "2.00" and "2.00%".
	 */
	private Handler labelHandler3 = new Handler() {
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			// Both start at 0 so that if parsing fails the difference below is 0 and the colors
			// are left unchanged.
			double sub2 = 0;
			double sub1 = 0;
			try {
				JSONObject jsobject = new JSONObject(strResult);
				 sub2 = jsobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days").getJSONObject(1).getDouble("ZJCJ");
				 sub1 = jsobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days").getJSONObject(0).getDouble("ZJCJ");
				t1.setText(String.format("%.2f", sub2-sub1));
				t2.setText(String.format("%.2f", (sub2-sub1)/sub1*100)+"%");
				t1.invalidate();
				t2.invalidate();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs outside the try, so a failed parse still reaches here, but with both values at
			// 0 it does not recolor.
			if (sub2-sub1<0){
				hq_sbzs.setDescriptionColor(context.getResources().getColor(R.color.stock_die));
				TextView f1=(TextView) v.findViewById(R.id.linechart_sbzs_text);
				f1.setTextColor(context.getResources().getColor(R.color.stock_die));
				t1.setTextColor(context.getResources().getColor(R.color.stock_die));
				t2.setTextColor(context.getResources().getColor(R.color.stock_die));
			}
		};
	};
	
	/**
	 * Fills t3/t4 from the history response with the same days[1] minus days[0] calculation as
	 * labelHandler3, using the hq_sbcz colors.
	 */
	private Handler labelHandler4 = new Handler() {
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			double sub2=0;
			double sub1 = 0;
			try {
				JSONObject jsobject = new JSONObject(strResult);
				 sub2 = jsobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days").getJSONObject(1).getDouble("ZJCJ");
				 sub1 = jsobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days").getJSONObject(0).getDouble("ZJCJ");
				t3.setText(String.format("%.2f", sub2-sub1));
				t4.setText(String.format("%.2f", (sub2-sub1)/sub1*100)+"%");
				t3.invalidate();
				t4.invalidate();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (sub2-sub1<0){
				hq_sbcz.setDescriptionColor(context.getResources().getColor(R.color.stock_die));
				TextView f1=(TextView) v.findViewById(R.id.linechart_sbcz_text);
				f1.setTextColor(context.getResources().getColor(R.color.stock_die));
				t3.setTextColor(context.getResources().getColor(R.color.stock_die));
				t4.setTextColor(context.getResources().getColor(R.color.stock_die));
			}
		};
	};


	/**
	 * Receives the followed-stock response from GZStock and also runs the refresh and load-more
	 * runnables posted in init.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			stockList(msg.obj.toString());
		};
	};
	
	/**
	 * Shared styling applied before data arrives: the description starts empty and is later set to
	 * the latest value, all axes, the legend and touch are off, and the description is drawn at
	 * coordinates 320, 35.
	 */
	private void SetChart(LineChart linechart) {
		linechart.setDescription("");
		linechart.setNoDataTextDescription("-");
		linechart.setNoDataText("");
		// stock_zhang is the starting description color; the format and label handlers switch to
		// stock_die on a negative change.
		linechart.setDescriptionColor(context.getResources().getColor(R.color.stock_zhang));
		linechart.setDescriptionTextSize(14f);
		linechart.setDescriptionPosition(320f, 35f);
		linechart.setScaleYEnabled(true);
		linechart.setDrawBorders(false);
		linechart.setDrawGridBackground(false);
		linechart.setTouchEnabled(false);
		linechart.setDragEnabled(false);
		linechart.getLegend().setEnabled(false);
		linechart.getXAxis().setEnabled(false);
		linechart.getAxisRight().setEnabled(false);
		linechart.getAxisLeft().setEnabled(false);
	}
	
	/**
	 * Fetches one page of ten followed stocks, creating a dialog with CreatLoadingDialog and
	 * showing it only for the first page; the response goes through mHandler to stockList.
	 */
	private void GZStock() {
		final Dialog dialog = CreatLoadingDialog.createLoadingDialog(context, "正在加载");
		m_Dialog2 = dialog;
		if (page == 0) {
			m_Dialog2.show();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("page", page + ""));
					params.add(new BasicNameValuePair("rows", "10"));
					String url = "http://www.portal.example/web/attention/gupiao";
					String strResult = myhttp.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The dialog is dismissed whether the request succeeds or throws; for later
					// pages it was never shown.
					dialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * Appends one map per entry of "list", storing dangQianJia, zhangFuDou and zhangFuZhi under
	 * the keys stockDqj, stockZdf and stockZfz, then refreshes the adapter.
	 */
	protected void stockList(String string) {
		try {
			JSONObject jsobject = new JSONObject(string);
			JSONArray jsarray = jsobject.getJSONArray("list");
			for (int i = 0; i < jsarray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// get(...).toString() turns any JSON type into text; a missing field throws, the
				// catch ends the loop and rows added before it remain.
				map.put("stockName",jsarray.getJSONObject(i).get("stockName").toString());
				map.put("stockCode",jsarray.getJSONObject(i).get("stockCode").toString());
				map.put("stockDqj",jsarray.getJSONObject(i).get("dangQianJia").toString());
				map.put("stockZdf",jsarray.getJSONObject(i).get("zhangFuDou").toString());
				map.put("stockZfz",jsarray.getJSONObject(i).get("zhangFuZhi").toString());
				map.put("tpbz",jsarray.getJSONObject(i).get("tpbz").toString());
				list.add(map);
			}
			// The adapter is set on the first response only and the click listener again on every
			// response; the adapter wraps the same list, so the rows accumulate across pages.
			if (gzStockList.getAdapter() == null) gzStockList.setAdapter(adapter);
			gzStockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) gzStockList.getItemAtPosition(arg2);
		            Intent intent = new Intent(context, GeGuActivity.class);
		            Bundle mBundle = new Bundle(); 
		            mBundle.putString("code", map.get("stockCode"));
		            mBundle.putString("name", map.get("stockName"));
		            intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Outside the try, so the list view is refreshed even when parsing stopped partway.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Ends the pull-to-refresh and load-more animations and stamps the list with the current time;
	 * "hh" gives a 12-hour hour with no AM/PM marker.
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		// Both stop calls are made whichever gesture started the load.
		gzStockList.stopRefresh();
		gzStockList.stopLoadMore();
		gzStockList.setRefreshTime(date);
	}
}
