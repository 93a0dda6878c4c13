/*
 * Shows one index quote screen: header labels with price, change, volume, turnover and P/E for a
 * fixed code, a line chart of closing prices above a bar chart of volume, and a pager with three
 * fragment tabs. onCreate builds the pager, then init binds the views and starts background
 * threads. Each thread posts its raw HTTP response string as Message.obj to a Handler, which
 * parses the JSON and updates views on the main thread. If the quote endpoint's status is not 0,
 * labelHandler1 sends a history request instead, and labelHandler3 handles the reply. The static
 * inflater and fragment list are shared with the static tab adapter.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.quavovio.portal.fragment.ChengFenGuSBCZFragment;
import com.quavovio.portal.fragment.WeiTaoLunFragment;
import com.quavovio.portal.fragment.XinWenFragment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ChildViewPager;
import com.quavovio.portal.utilly.ExitApplication;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SanBanChengZhiActivity extends FragmentActivity{
	private RelativeLayout back;//返回按钮
	private Context context;
	private SharedPreferences preferences;
	private Activity mActivity;
	private HttpUtil myhttp;
	private String loginname;
	/**
	 * Sent as the zqdm form parameter of the P/E request; the quote and history URLs carry the
	 * same value written into their query strings.
	 */
	private static String code="899001";

	private TextView sbcz_dq;
	private TextView sbcz_dq_zfd;
	private TextView sbcz_dq_zfz;
	private TextView sbcz_cjl;
	private TextView sbcz_cje;
	private TextView sbcz_syl;
	
	private IndicatorViewPager indicatorViewPager; //导航栏viewpager 布局
	/**
	 * Static so the static nested adapter can reach it; each new instance of this activity
	 * overwrites it in onCreate.
	 */
	private static LayoutInflater inflate;        //导航栏填充器
	/**
	 * Filled by InitViewPager; the adapter reads its size and items, so it must be set before the
	 * adapter is bound.
	 */
	private static List<Fragment> mFragmentlist=null;//tab对应的fragment页面
	private LineChart linechart;
	private BarChart barchart;
	
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_san_ban_cheng_zhi);
		ExitApplication.getInstance().addActivity(this);
		context=this;
		mActivity=this;
		myhttp=new HttpUtil(this);
		// Must be assigned before InitViewPager, because the adapter inflates its tab views with
		// this inflater.
		inflate=LayoutInflater.from(getApplicationContext());
		preferences = this.getSharedPreferences("loginmessage",
				Context.MODE_PRIVATE);
		// "0" stands for no stored login name; the same read repeats in onResume and
		// onActivityResult.
		loginname = preferences.getString("loginname", "0");
		InitViewPager();
		init();
		super.onCreate(arg0);
	}
	/**
	 * Binds the header views and the two charts, wires the back button, then starts the label
	 * requests and chart setup.
	 */
	private void init(){
		linechart=(LineChart) findViewById(R.id.sanbanchengzhi_lineChart);
		barchart=(BarChart) findViewById(R.id.sanbanchengzhi_barChart);
		sbcz_dq=(TextView) findViewById(R.id.sanbanchengzhi_dangqian);
		sbcz_dq_zfd=(TextView) findViewById(R.id.sanbanchengzhi_dangqian_zhangfudu);
		sbcz_dq_zfz=(TextView) findViewById(R.id.sanbanchengzhi_dangqian_zhangfuzhi);
		sbcz_cjl=(TextView) findViewById(R.id.sanbanchengzhi_chengjiaoliang);
		sbcz_cje=(TextView) findViewById(R.id.sanbanchengzhi_chengjiaoe);
		sbcz_syl=(TextView) findViewById(R.id.sanbanchengzhi_shiyinglv);
		back=(RelativeLayout) findViewById(R.id.sanbanchengzhi_back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SanBanChengZhiActivity.this.finish();
			}
		});

		//初始化Label
		getLabelData();
		//初始化图表
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Styles both charts first; initLineChart then starts its own thread, so this
				// thread only styles and launches the data request.
				setChart(linechart);
				setChart(barchart);
				initLineChart();
			}
		}).start();

	}
//更新头部API
	private void getLabelData(){
		// The quote and P/E requests run on separate threads and may finish in either order; their
		// handlers update different views, so order does not matter.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpUtil charthttp5 = new HttpUtil(mActivity);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.new3band.com/web/chartdata/neeeqtip?zqdm=899001";
					String strResult = charthttp5.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					labelHandler1.sendMessage(msg);
					} catch (Exception e) {
					e.printStackTrace();
					}
			}
			}).start();
		//更新市盈率
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpUtil charthttp6 = new HttpUtil(mActivity);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					// The P/E endpoint takes the code as a POST parameter, unlike the quote URL,
					// which has it in the query string.
					params.add(new BasicNameValuePair("zqdm", code));
					String url = "http://www.new3band.com/web/neeqchart/syl";
					String strResult = charthttp6.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					sylHandler.sendMessage(msg);
					} catch (Exception e) {
					e.printStackTrace();
					}
			}
			}).start();
	}

//处理头部市盈率
	private Handler sylHandler=new Handler(){
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsObject = new JSONObject(strResult);
				// The pattern keeps at least one integer digit and exactly two decimals, e.g.
				// 23.456 is shown as "23.46".
				DecimalFormat df = new DecimalFormat("######0.00");
				sbcz_syl.setText(df.format(jsObject.getDouble("syl")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

//处理头部label	
private Handler labelHandler1=new Handler(){
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsonobject = new JSONObject(strResult);
				// Status 0 means remoteData holds a live quote; any other status falls through to
				// the history request below.
				if(jsonobject.getJSONObject("data").getJSONObject("remoteData").getInt("status")==0){
					JSONObject jsobject = jsonobject.getJSONObject("data").getJSONObject("remoteData");
					DecimalFormat df = new DecimalFormat("######0.00");
					sbcz_dq.setText(jsobject.getString("ZJCJ"));
					// JSDF gets two decimals and a percent sign, while ZJCJ and JSD1 are shown as
					// received.
					sbcz_dq_zfd.setText(df.format(jsobject.getDouble("JSDF"))+"%");
					sbcz_dq_zfz.setText(jsobject.getString("JSD1"));
					
					// The unit label is chosen with the same thresholds bigDataParse uses to scale
					// the number, e.g. 2,500,000,000 shows "25.00" under 成交量(亿股), and 350,000
					// shows "35.00" under 成交量(万股).
					if(jsobject.getDouble("CJSL")>1000000000){
						((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoliang_label)).setText("成交量(亿股)");
						sbcz_cjl.setText(bigDataParse(jsobject.getDouble("CJSL")));
					}else if(jsobject.getDouble("CJSL")>100000){
						((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoliang_label)).setText("成交量(万股)");
						sbcz_cjl.setText(bigDataParse(jsobject.getDouble("CJSL")));
					}else{
						((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoliang_label)).setText("成交量(股)");
						sbcz_cjl.setText(bigDataParse(jsobject.getDouble("CJSL")));
					}
					if(jsobject.getDouble("CJJE")>1000000000){
						((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoe_label)).setText("成交额(亿元)");
						sbcz_cje.setText(bigDataParse(jsobject.getDouble("CJJE")));
					}else if(jsobject.getDouble("CJJE")>100000){
						((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoe_label)).setText("成交额(万元)");
						sbcz_cje.setText(bigDataParse(jsobject.getDouble("CJJE")));
					}else{
						((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoe_label)).setText("成交额(元)");
						sbcz_cje.setText(bigDataParse(jsobject.getDouble("CJJE")));
					}
					
					// A positive change colors price, percent and change orange, and a negative
					// one green; exactly zero leaves the earlier colors as they are.
					if(jsobject.getDouble("JSD1")>0){
						sbcz_dq.setTextColor(Color.parseColor("#FF7600"));
						sbcz_dq_zfd.setTextColor(Color.parseColor("#FF7600"));
						sbcz_dq_zfz.setTextColor(Color.parseColor("#FF7600"));
					}else if(jsobject.getDouble("JSD1")<0){
						sbcz_dq.setTextColor(Color.parseColor("#5AA934"));
						sbcz_dq_zfd.setTextColor(Color.parseColor("#5AA934"));
						sbcz_dq_zfz.setTextColor(Color.parseColor("#5AA934"));
					}
				}else{
					// The request runs on a new thread because this handler runs on the main
					// thread; its reply goes to labelHandler3.
					new Thread(new Runnable() {
						public void run() {
							try {
								HttpUtil charthttp5 = new HttpUtil(mActivity);
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								String url = "http://www.new3band.com/web/chartdata/neeeqhistory?zqdm=899001";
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
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};
//从历史接口拉取头部label数据
	private Handler labelHandler3=new Handler(){
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				JSONObject jsonobject = new JSONObject(strResult);
				// Element 1 of days is treated as the latest day and element 0 as the day before;
				// with fewer than two elements getJSONObject throws a JSONException, which is
				// caught below.
				JSONObject today = jsonobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days").getJSONObject(1);
				JSONObject yesterday = jsonobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days").getJSONObject(0);
				DecimalFormat df = new DecimalFormat("######0.00");
				sbcz_dq.setText(today.getString("ZJCJ"));
				// The change is computed from the two closes, e.g. 1000 then 1012.5 gives "1.25%"
				// here and "12.50" on the next line.
				sbcz_dq_zfd.setText(df.format((today.getDouble("ZJCJ")-yesterday.getDouble("ZJCJ"))/yesterday.getDouble("ZJCJ")*100)+"%");
				sbcz_dq_zfz.setText(df.format((today.getDouble("ZJCJ")-yesterday.getDouble("ZJCJ"))));
				
				if(today.getDouble("CJSL")>1000000000){
					((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoliang_label)).setText("成交量(亿股)");
					sbcz_cjl.setText(bigDataParse(today.getDouble("CJSL")));
				}else if(today.getDouble("CJSL")>100000){
					((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoliang_label)).setText("成交量(万股)");
					sbcz_cjl.setText(bigDataParse(today.getDouble("CJSL")));
				}else{
					((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoliang_label)).setText("成交量(股)");
					sbcz_cjl.setText(bigDataParse(today.getDouble("CJSL")));
				}
				if(today.getDouble("CJJE")>1000000000){
					((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoe_label)).setText("成交额(亿元)");
					sbcz_cje.setText(bigDataParse(today.getDouble("CJJE")));
				}else if(today.getDouble("CJJE")>100000){
					((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoe_label)).setText("成交额(万元)");
					sbcz_cje.setText(bigDataParse(today.getDouble("CJJE")));
				}else{
					((TextView)findViewById(R.id.sanbanchengzhi_chengjiaoe_label)).setText("成交额(元)");
					sbcz_cje.setText(bigDataParse(today.getDouble("CJJE")));
				}
				// Same color rule as labelHandler1, applied to the computed difference instead of
				// JSD1.
				if((today.getDouble("ZJCJ")-yesterday.getDouble("ZJCJ"))>0){
					sbcz_dq.setTextColor(Color.parseColor("#FF7600"));
					sbcz_dq_zfd.setTextColor(Color.parseColor("#FF7600"));
					sbcz_dq_zfz.setTextColor(Color.parseColor("#FF7600"));
				}else if((today.getDouble("ZJCJ")-yesterday.getDouble("ZJCJ"))<0){
					sbcz_dq.setTextColor(Color.parseColor("#5AA934"));
					sbcz_dq_zfd.setTextColor(Color.parseColor("#5AA934"));
					sbcz_dq_zfz.setTextColor(Color.parseColor("#5AA934"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Builds both charts from one days array; each day's index i is the x position in both
	 * datasets, so a line point and a bar stay aligned on the same date label.
	 */
	private Handler lineHandler=new Handler(){
		public void handleMessage(Message msg) {
			String string = msg.obj.toString();
            List<Entry> yVals1 = new ArrayList<Entry>();
            List<String> xVals1=new ArrayList<String>();
            LineDataSet set1 = new LineDataSet(yVals1, "");
            // Zero circle size and zero value text size hide point markers and value labels on the
            // line.
            set1.setCircleSize(0f);
            set1.setLineWidth(1f);
            set1.setValueTextSize(0f);
            set1.setColor(Color.parseColor("#FFA860"));
			set1.setDrawFilled(true);
            set1.setFillColor(Color.parseColor("#FFA860"));
            
            List<BarEntry> yVals2 = new ArrayList<BarEntry>();
            List<String> xVals2=new ArrayList<String>();
            BarDataSet set2 = new BarDataSet(yVals2, "");
            set2.setValueTextSize(0f);
            set2.setColor(Color.parseColor("#4CCACA"));
            set2.setDrawValues(false);
			JSONObject jsobject;
			try {
				jsobject = new JSONObject(string);
				JSONArray jsonArray = jsobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days");
					// maxback starts at the smallest positive double and minback at 1000, so the
					// axis minimum ends up at the lower of 1000 and the lowest close.
					double maxback=Double.MIN_VALUE;
					double minback=1000;
					// First day's close, the base for jsbdf below.
					double yes = jsonArray.getJSONObject(0).getDouble("ZJCJ");
				for(int i=0;i<jsonArray.length();i++) {
					final JSONObject single = jsonArray.getJSONObject(i);
					if(maxback<single.getDouble("ZJCJ")){
						maxback=single.getDouble("ZJCJ");
					}
					if(minback>single.getDouble("ZJCJ")){
						minback=single.getDouble("ZJCJ");
					}
                    	yVals1.add(new Entry((float) single.getDouble("ZJCJ"), i));
                    	yVals2.add(new BarEntry((float) single.getDouble("CJSL"), i));
						String date = single.getString("date");
						// Expects an eight-digit yyyyMMdd string and inserts dashes to give
						// yyyy-MM-dd; a shorter string throws StringIndexOutOfBoundsException,
						// which the catch of Exception below absorbs.
						xVals1.add(date.substring(0, 4)+"-"+date.substring(4, 6)+"-"+date.substring(6));
						xVals2.add(date.substring(0, 4)+"-"+date.substring(4, 6)+"-"+date.substring(6));
				}
				// Relative rise from the first close to the highest close, e.g. 1000 and 1100 give
				// 0.1.
				double jsbdf=((maxback-yes)/yes);

                // create a data object with the datasets
                LineData data1 = new LineData(xVals1, set1);
                BarData data2 = new BarData(xVals2, set2);
               
                YAxis leftyAxis1 = linechart.getAxisLeft();
                leftyAxis1.setStartAtZero(false);
                leftyAxis1.setLabelCount(5, true);
                // Leaves headroom above the peak, e.g. a maximum close of 1200 puts the axis top
                // at 1320.
                leftyAxis1.setAxisMaxValue((float) (maxback*1.1));
                leftyAxis1.setAxisMinValue((float)minback);
                leftyAxis1.setDrawGridLines(true);
                leftyAxis1.setAxisLineColor(Color.parseColor("#e3e3e3"));
                leftyAxis1.setTextColor(Color.parseColor("#9a9a9a"));
                leftyAxis1.setGridColor(Color.parseColor("#e3e3e3"));
                leftyAxis1.setEnabled(true);
            	XAxis xAxis1 = linechart.getXAxis();
            	xAxis1.setDrawAxisLine(true);
            	xAxis1.setDrawGridLines(false);
            	xAxis1.setDrawLabels(true);
            	xAxis1.setEnabled(true);
            	xAxis1.setAxisLineColor(Color.parseColor("#e3e3e3"));
            	xAxis1.setTextColor(Color.parseColor("#9a9a9a"));
            	xAxis1.setPosition(XAxis.XAxisPosition.BOTTOM);
            	
            	YAxis yAxis2 = barchart.getAxisLeft();
            	yAxis2.setLabelCount(5,true);
            	yAxis2.setDrawGridLines(true);
            	yAxis2.setTextColor(Color.parseColor("#9a9a9a"));
            	// Volume axis labels go through the 万/亿 formatter defined below.
            	MyTenThousandValueFormatter tvalueformatter = new MyTenThousandValueFormatter();
            	yAxis2.setValueFormatter(tvalueformatter);
            	yAxis2.setAxisLineColor(Color.parseColor("#e3e3e3"));
            	yAxis2.setGridColor(Color.parseColor("#e3e3e3"));//网格线颜色
            	yAxis2.setEnabled(true);
            	XAxis xAxis2 = barchart.getXAxis();
            	xAxis2.setDrawAxisLine(true);
            	xAxis2.setDrawGridLines(false);
            	xAxis2.setAxisLineColor(Color.parseColor("#e3e3e3"));
            	xAxis2.setTextColor(Color.parseColor("#9a9a9a"));
            	xAxis2.setDrawLabels(true);
            	xAxis2.setEnabled(true);
            	xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
            	
                // set data
            	linechart.setData(data1);
            	linechart.setScaleXEnabled(true);
            	linechart.setDoubleTapToZoomEnabled(true);
            	linechart.notifyDataSetChanged();
            	linechart.animateX(2000);
            	
            	barchart.setData(data2);
            	barchart.setScaleXEnabled(true);
            	barchart.setDoubleTapToZoomEnabled(true);
            	barchart.notifyDataSetChanged();
            	barchart.animateY(2000);
            	
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Requests the chart series with a GET and an empty parameter map on a new thread; the reply
	 * goes to lineHandler.
	 */
	protected void initLineChart(){
		new Thread(){
			public void run() {
				try {
					HttpUtil linecharthttp = new HttpUtil(mActivity);
					Map<String, String> map = new HashMap<String, String>();
					String url = "http://www.new3band.com/web/chartdata/cz";
					String strResult = linecharthttp.doGet(url, map);
					Message msg = new Message();
					msg.obj = strResult;
					lineHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.start();
	}
	
	/**
	 * Axis formatter for volume: values below 100,000,000 become whole 万 units, e.g. 35,000,000
	 * gives "3500万", and larger ones become 亿 with one decimal, e.g. 250,000,000 gives "2.5亿".
	 */
	public class MyTenThousandValueFormatter implements ValueFormatter {

	    private DecimalFormat mFormat;

	    public MyTenThousandValueFormatter() {
	        mFormat = new DecimalFormat("######0");
	    }

	    @Override
	    public String getFormattedValue(float value) {
	    	String s;
	    	if(value<100000000){
	    		// The format object is replaced on every call, so the pattern always matches the
	    		// branch taken.
	    		mFormat = new DecimalFormat("######0");
		    	s=mFormat.format(value/10000)+"万";
	    	}else{
	    		mFormat = new DecimalFormat("######0.0");
		    	s=mFormat.format(value/100000000)+"亿";
	    	}
	        return s;
	    }
	}
	/**
	 * Treats the value as a fraction and prints it as a percentage with digit grouping and two
	 * decimals, e.g. 0.5 gives "50.00%".
	 */
	public class MyPercentValueFormatter implements ValueFormatter {

		private DecimalFormat mFormat;

		public MyPercentValueFormatter() {
			mFormat = new DecimalFormat("###,###,##0.00");
		}

		@Override
		public String getFormattedValue(float value) {
			return mFormat.format(value * 100) + "%";
		}
	}
	
	/**
	 * Returns only the scaled number; callers set the matching unit label. Thresholds are strict,
	 * so exactly 1,000,000,000 goes to the 万 branch and gives "100000.00".
	 */
	protected String bigDataParse(double d) {
		String s="";
		DecimalFormat mFormat = new DecimalFormat("######0.00");
		if(d>1000000000){
			s=s+mFormat.format(d/100000000);
		}else if (d>100000){
			s=s+mFormat.format(d/10000);
		}else{
			s=s+mFormat.format(d);
		}
		return s;
	}
    /**
     * Shared styling for both chart types through their common base: no description text, no
     * vertical zoom, no borders, grid background, legend or right axis.
     */
    protected void setChart(BarLineChartBase<?> lineChart) {
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");
        lineChart.setNoDataText("");
        lineChart.setDescriptionColor(Color.BLUE);
        lineChart.setDescriptionTextSize(0f);
        lineChart.setScaleYEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getLegend().setEnabled(false);
		lineChart.getAxisRight().setEnabled(false);
    }
    
	/**
	 * The order of fragments in the list sets the page order and must match the adapter's titles
	 * array.
	 */
	private void InitViewPager() {
		// 准备分页数据源
		mFragmentlist = new ArrayList<Fragment>();

		Fragment tab1 = new WeiTaoLunFragment();
		Fragment tab2 = new XinWenFragment();
		Fragment tab3 = new ChengFenGuSBCZFragment();
		
		mFragmentlist.add(tab1);
		mFragmentlist.add(tab2);
		mFragmentlist.add(tab3);

		// 实例化TabPage适配器
		SanBanChengZhiTabPagerAdapter FPAadapter = new SanBanChengZhiTabPagerAdapter(
				getSupportFragmentManager());

		ChildViewPager QSMSGPager = (ChildViewPager) this.findViewById(R.id.id_stickynavlayout_viewpager);
		Indicator indicator = (Indicator) findViewById(R.id.id_stickynavlayout_indicator);

		// The indicator's slide bar is drawn in orange, 5 units thick.
		ColorBar cb = new ColorBar(this, Color.parseColor("#ff7600"),5);
		indicator.setScrollBar(cb);

		indicatorViewPager = new IndicatorViewPager(indicator, QSMSGPager);

		// 绑定适配器
		indicatorViewPager.setAdapter(FPAadapter);

		// 设置缓存页面数量，控制页面不重新加载
		indicatorViewPager.getViewPager().setOffscreenPageLimit(2);
	}
	// 滑动Tab adapter
	public static class SanBanChengZhiTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		/**
		 * Indexed by page position, so its order must follow mFragmentlist.
		 */
		public static final String[] titles = {"微讨论","新闻","成分股清单"};

		public SanBanChengZhiTabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);

		}

		@Override
		public int getCount() {
			return mFragmentlist.size();
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				// Reuses a recycled tab view when given one; the tab_top root is cast to TextView
				// below.
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			// The modulo keeps the index inside the array if the list ever holds more pages than
			// titles.
			textView.setText(titles[position % titles.length]);
			textView.setPadding(15, 0, 15, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return mFragmentlist.get(position);
		}

		// 在notifyDataSetChanged时更新view
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page when notifyDataSetChanged
			// is called.
			return PagerAdapter.POSITION_NONE;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			preferences = this.getSharedPreferences("loginmessage",
					Context.MODE_PRIVATE);
			loginname = preferences.getString("loginname", "0");
		switch (requestCode) {
			case 301:
				setResult(301);
				break;
			default:
				setResult(resultCode);
				break;
		}
	}
	@Override
	protected void onResume() {
		// Rereads the login name each time the screen returns, so a login made on another screen
		// is picked up.
		super.onResume();
			preferences = this.getSharedPreferences("loginmessage",
					Context.MODE_PRIVATE);
			loginname = preferences.getString("loginname", "0");
	}
}
