/*
 * Shows a profile page for one stock: its code and name come from the launching intent, and login
 * credentials come from the "loginmessage" preferences. onCreate sets the shared chart styling and
 * binds views, and starts a background login. Once that login post returns, the same thread starts
 * one profile request and three chart-data requests, each on its own thread. Each request hands
 * its raw response string to a Handler built at construction time on the main thread. There the
 * JSON is parsed into the text views or chart data. The fields code, telephone, password and
 * colors are shared between onCreate and these threads.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.entity.Constants;
import com.quavovio.portal.http.HttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No request is made until login() succeeds, and all view updates happen inside the Handlers on
 * the main thread.
 */
public class MiaoDongActivity extends Activity {
	private RelativeLayout back,md_zyyw_label,md_zyzb_label,md_csr_label;//返回按钮
	private LinearLayout md_zyyw_more,md_zyzb_message,md_csr_message;
	private LinearLayout ywfzMessage,zyzbMessage,csrMessage;
	private TextView zyyw,zycpmc,syms,hxjzl,hzhb,zlgh,zmtzr,zcfzl,mgsy;
	private TextView age,name,cyhistory,brief,sckjqj,title,yysrdata,zyzbdata;
	private ImageView headline;
	private Bitmap bitmap;
	/**
	 * myhttp carries only the login post and mdhttp only the profile post; each chart request
	 * builds its own HttpUtil.
	 */
	HttpUtil myhttp;
	HttpUtil mdhttp;
	private SharedPreferences preferences;
	private BarChart chart1,chart2;
	private PieChart chart3;
	/**
	 * code is sent as the stockCode parameter in the profile and all three chart requests;
	 * stockName only sets the page title.
	 */
	private String code,stockName;
	private Context context;
	/**
	 * Filled once in InitCharts from Constants.PIE_COLORS and later handed to the pie data set, so
	 * it must be ready before chart 3's data arrives.
	 */
	private ArrayList<Integer> colors;
	private View ywfzLine,zyzbLine,csrLine;
	private View ywfzLine1,zyzbLine1,csrLine1;
	/**
	 * Gives the anonymous Runnables a Context for building HttpUtil, since "this" inside them is
	 * the Runnable.
	 */
	private MiaoDongActivity self;
	/**
	 * Both default to "0" when the preference is missing, and that "0" is then posted as the login
	 * user and pwd.
	 */
	private String password,telephone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below or in init.
		setContentView(R.layout.activity_miao_dong);
		super.onCreate(savedInstanceState);
		back = (RelativeLayout) findViewById(R.id.miaodong_back_button);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		context = this;
		self = this;
		myhttp = new HttpUtil(this);
		mdhttp = new HttpUtil(this);
		// The launching intent must carry an extras bundle; a null from getExtras() would throw
		// here before anything is set up.
		Bundle bundle = getIntent().getExtras();
		code = bundle.getString("code");
		stockName = bundle.getString("name");
		preferences = getSharedPreferences("loginmessage",MODE_PRIVATE);
		password = preferences.getString("password", "0");
	    telephone = preferences.getString("telephone", "0");
	    // Bound here rather than in init; mdHandler writes to it like the other profile views.
	    cyhistory = (TextView) findViewById(R.id.md_chuangshiren_history);
		getAssets();
		// login() only starts a thread and returns at once. init() therefore binds the views
		// before any Handler can run, because Handler messages are handled only after onCreate
		// returns on the main thread.
		login();
		init();
	}
	

    
    
	/**
	 * Rereads the credentials with the same "0" defaults whenever the activity returns to the
	 * foreground; only the login thread started in onCreate reads these fields.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");
	}
	/**
	 * Binds every view that mdHandler fills, after the charts have their fixed styling; title is
	 * the only view given text here.
	 */
	private void init(){
        
		InitCharts();		
		md_zyyw_label = (RelativeLayout) findViewById(R.id.md_zhuyingyewu_label);
		md_zyyw_more = (LinearLayout) findViewById(R.id.md_zhuyingyewu_more);
		md_zyzb_label = (RelativeLayout) findViewById(R.id.md_zhuyaozhibiao_label);
		md_zyzb_message = (LinearLayout) findViewById(R.id.md_zichanfuzhailvchat_label);
		md_csr_label = (RelativeLayout) findViewById(R.id.md_chuangshiren_label);
		md_csr_message = (LinearLayout) findViewById(R.id.md_chuangshiren_message);
		ywfzMessage = (LinearLayout) findViewById(R.id.ywfz_message);
		zyzbMessage = (LinearLayout) findViewById(R.id.zyzb_message);
		csrMessage = (LinearLayout) findViewById(R.id.csr_message);
		zyyw = (TextView) findViewById(R.id.md_zhuyingyewu_detail);
		zycpmc = (TextView) findViewById(R.id.md_zhuyaochanpinmingcheng_detail);
		syms = (TextView) findViewById(R.id.md_shangyemoshi_detail);
		hxjzl = (TextView) findViewById(R.id.md_hexinjingzhengli_detail);
		hzhb = (TextView) findViewById(R.id.md_hezuohuoban_detail);
		zlgh = (TextView) findViewById(R.id.md_zhanlueyuguihua_detail);
		zmtzr = (TextView) findViewById(R.id.md_sfyzmhzhb_detail);
		zcfzl = (TextView) findViewById(R.id.md_zichanfuzhailv_message);
		mgsy = (TextView) findViewById(R.id.md_meigushouyi_message);
		age = (TextView) findViewById(R.id.md_chuangshiren_age);
		name = (TextView) findViewById(R.id.md_chuangshiren_detail);
		sckjqj = (TextView) findViewById(R.id.md_shichangkongjianqianjing_detail);
		title = (TextView) findViewById(R.id.md_title);
		title.setText(stockName);
		brief = (TextView) findViewById(R.id.md_brief);
		yysrdata = (TextView) findViewById(R.id.md_meigushouyi_date);
		zyzbdata = (TextView) findViewById(R.id.md_zichanfuzhailv_date);
		headline = (ImageView) findViewById(R.id.md_chuangshiren_img);
		ywfzLine = (View) findViewById(R.id.ywfz_line);
		ywfzLine1 = (View) findViewById(R.id.ywfz_line1);
		zyzbLine = (View) findViewById(R.id.zyzb_line);
		zyzbLine1 = (View) findViewById(R.id.zyzb_line1);
		csrLine = (View) findViewById(R.id.csr_line);
		csrLine1 = (View) findViewById(R.id.csr_line1);
	}
	/**
	 * Runs once from init, before any chart data can arrive, so the base styles and the colors
	 * list exist when the SetChartNData methods run.
	 */
	private void InitCharts(){
		chart1 = (BarChart) findViewById(R.id.md_chart1);
		chart2 = (BarChart) findViewById(R.id.md_chart2);
		chart3 = (PieChart) findViewById(R.id.md_chart3);

		colors = new ArrayList<Integer>();
		for (int c : Constants.PIE_COLORS)
			colors.add(c);

		setBarChart(chart1);
		setBarChart(chart2);
		setPieChart(chart3);

	}
	/**
	 * Created while the activity is constructed on the main thread, so its handleMessage runs
	 * there and may touch chart1.
	 */
	private Handler c1Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString();
			SetChart1Data(str);
		}
	};
	/**
	 * Posts the stock code with type "1" to the chart-data endpoint. Any failure is only printed,
	 * which leaves chart1 without data and, given the empty no-data text, blank.
	 */
	private void InitChart1(){
		new Thread(new Runnable() {
			@Override
			public void run(){
				try {
					HttpUtil c1Http = new HttpUtil(self);
					List<NameValuePair> params = new ArrayList<NameValuePair>();					
			        params.add(new BasicNameValuePair("stockCode", code));
			        params.add(new BasicNameValuePair("type", "1"));
			        String url = "http://portal.example/web/enterprisesecondinfo/cwsj";
			        String strResult = c1Http.doPost(url, params);
			        Message msg = new Message();
			        msg.obj = strResult;
			        c1Handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Expects {"xaxisdata":[labels], "seriesdata":[numbers]} with matching positions. For example,
	 * seriesdata [12000, -3000] becomes bars at x 0 and 1, shown by BarValueFormatter as "1.20"
	 * and "-0.30". The one negative value clears the axis-line flag.
	 */
	private void SetChart1Data(String str){
        List<String> xVals1 = new ArrayList<String>();
        List<BarEntry> yVals1 = new ArrayList<BarEntry>();
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setValueTextSize(8);
        set1.setValueFormatter(new BarValueFormatter());
        set1.setColor(Color.parseColor("#00CEC5"));
        set1.setDrawValues(true);
        // Stays true only if every value is non-negative; one negative value switches the zero
        // marker from the x-axis line to a limit line.
        boolean isDrawxAXisLine = true;
        try {
        	Log.e("str", str);
			JSONObject jsobject = new JSONObject(str);
			JSONArray jsonArray = jsobject.getJSONArray("xaxisdata");
		  	for(int i=0;i<jsonArray.length();i++){
		  	xVals1.add(jsonArray.getString(i));
			}
		  	
		  	jsonArray = jsobject.getJSONArray("seriesdata");
		  	for(int i=0;i<jsonArray.length();i++){ 
		  		// The x index is the array position, so the i-th value lines up with the i-th
		  		// label in xVals1.
		  		yVals1.add(new BarEntry((float) jsonArray.getDouble(i), i));
		  		if (jsonArray.getDouble(i)<0) {
					isDrawxAXisLine = false;
				}
			}

	        // create a data object with the dataset
	        BarData data = new BarData(xVals1, set1);    
	        data.setValueTextColor(Color.parseColor("#B1ADA7"));
	        YAxis leftAxis1 = chart1.getAxisLeft();
	        // Forces the value range to include 0, so all-positive bars rise from a zero baseline.
	        leftAxis1.setStartAtZero(true);
	        leftAxis1.setDrawGridLines(false);
	        leftAxis1.setDrawAxisLine(false);
	        XAxis xAxis = chart1.getXAxis();
	        xAxis.setDrawGridLines(false);
	        xAxis.setAxisLineColor(Color.WHITE);        
	        xAxis.setTextColor(Color.parseColor("#88B1ADA7"));
	        xAxis.setTextSize(8);
	        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
	        // With no negative value the bottom axis line sits at zero and serves as the baseline.
	        // Otherwise bars hang below it, so a 0.5-wide limit line at 0 on the left axis marks
	        // zero instead.
	        if (isDrawxAXisLine) {
	        	xAxis.setDrawAxisLine(true);
	        	xAxis.setAxisLineColor(Color.parseColor("#B1ADA7"));
	        	xAxis.setAxisLineWidth(0.5f);        	
			}else {
				LimitLine limitLine = new LimitLine(0f, "");
				limitLine.setLineColor(Color.parseColor("#B1ADA7"));
				limitLine.setLineWidth(0.5f);
				leftAxis1.addLimitLine(limitLine);
			}
	        chart1.setData(data);
	        // Bars grow vertically over 2500 ms each time data is applied.
	        chart1.animateY(2500);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Main-thread receiver for the type "2" response, passed straight to SetChart2Data.
	 */
	private Handler c2Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString();
			SetChart2Data(str);
		}
	};
	
	/**
	 * Same parsing and zero-line rule as SetChart1Data, applied to chart2; the two bodies must be
	 * changed together to keep the charts consistent.
	 */
	private void SetChart2Data(String str){
        List<String> xVals2 = new ArrayList<String>();
        List<BarEntry> yVals2 = new ArrayList<BarEntry>();
        BarDataSet set2;
        set2 = new BarDataSet(yVals2, "");
        set2.setValueTextSize(8);
        set2.setValueFormatter(new BarValueFormatter());
        set2.setColor(Color.parseColor("#00CEC5"));
        set2.setDrawValues(true);
        boolean isDrawxAxisLine = true;
        try {
			JSONObject jsobject = new JSONObject(str);
			JSONArray jsonArray = jsobject.getJSONArray("xaxisdata");
		  	for(int i=0;i<jsonArray.length();i++){
		  	xVals2.add(jsonArray.getString(i));
			}
		  	
		  	jsonArray = jsobject.getJSONArray("seriesdata");
		  	for(int i=0;i<jsonArray.length();i++){ 
		  		yVals2.add(new BarEntry((float) jsonArray.getDouble(i), i));
		  		if (jsonArray.getDouble(i)<0) {
					isDrawxAxisLine = false;
				}
			}

	        // create a data object with the dataset
	        BarData data = new BarData(xVals2, set2);    
	        data.setValueTextColor(Color.parseColor("#B1ADA7"));
	        YAxis leftAxis2 = chart2.getAxisLeft();
	        leftAxis2.setStartAtZero(true);
	        leftAxis2.setDrawGridLines(false);
	        leftAxis2.setDrawAxisLine(false);
	        XAxis xAxis = chart2.getXAxis();
	        xAxis.setDrawGridLines(false);
	        xAxis.setAxisLineColor(Color.WHITE);		        
	        xAxis.setTextColor(Color.parseColor("#88B1ADA7"));
	        xAxis.setTextSize(8);
	        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
	        if (isDrawxAxisLine) {
	        	xAxis.setDrawAxisLine(true);
	        	xAxis.setAxisLineColor(Color.parseColor("#B1ADA7"));
	        	xAxis.setAxisLineWidth(0.5f);        	
			}else {
				LimitLine limitLine = new LimitLine(0f, "");
				limitLine.setLineColor(Color.parseColor("#B1ADA7"));
				limitLine.setLineWidth(0.5f);
				leftAxis2.addLimitLine(limitLine);
			}
	        chart2.setData(data);
	        chart2.animateY(2500);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Main-thread receiver for the type "3" response, passed straight to SetChart3Data.
	 */
	private Handler c3Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString();
			SetChart3Data(str);
		}
	};
	
	/**
	 * Here the keys play swapped roles: "seriesdata" supplies the slice labels and "xaxisdata" the
	 * numeric values. Each value is multiplied by 100, so 0.253 becomes 25.3 and 0.5 becomes 50.
	 */
	private void SetChart3Data(String str){
		List<String> xVals3 = new ArrayList<String>();
        List<Entry> yVals3 = new ArrayList<Entry>();		
        try {
        	Log.e("str", str);
			JSONObject jsobject = new JSONObject(str);
			JSONArray jsonArray = jsobject.getJSONArray("seriesdata");
		  	for(int i=0;i<jsonArray.length();i++){
		  	xVals3.add(jsonArray.getString(i));
			}
		  	jsonArray = jsobject.getJSONArray("xaxisdata");
		  	for(int i=0;i<jsonArray.length();i++){
		  		Log.e("num", (jsonArray.getDouble(i)*100)+"");
		  		float t=(float) (jsonArray.getDouble(i)*100);
		  		Log.e("num", t+"");
		  		yVals3.add(new Entry(t, i));
			}
	        PieDataSet dataSet3 = new PieDataSet(yVals3, "");
	        // This zero size on the data set is followed by data3.setValueTextSize(8f) further
	        // down, which sets the size again on the whole PieData.
	        dataSet3.setValueTextSize(0f);
	        dataSet3.setDrawValues(true);
	        // Slices take colors in list order from Constants.PIE_COLORS.
	        dataSet3.setColors(colors);
	        dataSet3.setSliceSpace(0f);
	        dataSet3.setSelectionShift(5f);
	        PieData data3 = new PieData(xVals3, dataSet3);
	        // setPieChart turned on percent values, so the labels show each slice's share of the
	        // total, printed by PercentFormatter as two decimals with " %".
	        data3.setValueFormatter(new PercentFormatter());
	        data3.setValueTextSize(8f);
	        data3.setDrawValues(true);
	        data3.setValueTextColor(Color.WHITE);
	        Legend l = chart3.getLegend();
	        // Slice text is switched off in setPieChart, so the legend on the right is where the
	        // labels from seriesdata appear.
	        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
	        l.setTextColor(Color.parseColor("#B1ADA7"));
	        l.setXEntrySpace(0f);
	        l.setYEntrySpace(0f);
	        l.setXOffset(0f);
	        l.setYOffset(0f);        
	        chart3.setDragDecelerationFrictionCoef(0.95f);
	        chart3.setData(data3);
	        chart3.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
				
				@Override
				public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				}
				
				@Override
				public void onNothingSelected() {
				}
			});
	        chart3.setCenterTextSize(12f);
	        // Clears any highlight before the new data is drawn and animated.
	        chart3.highlightValues(null);
	        chart3.invalidate();
	        chart3.animateY(2500, Easing.EasingOption.EaseInOutQuad);       
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same request as InitChart1 with type "2", delivered to c2Handler for chart2.
	 */
	private void InitChart2(){
		new Thread(new Runnable() {
			@Override
			public void run(){
				try {
					HttpUtil c2Http = new HttpUtil(self);
					List<NameValuePair> params = new ArrayList<NameValuePair>();					
			        params.add(new BasicNameValuePair("stockCode", code));
			        params.add(new BasicNameValuePair("type", "2"));
			        String url = "http://portal.example/web/enterprisesecondinfo/cwsj";
			        String strResult = c2Http.doPost(url, params);
			        Message msg = new Message();
			        msg.obj = strResult;
			        c2Handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Same request as InitChart1 with type "3", delivered to c3Handler for the pie chart.
	 */
	private void InitChart3(){
		new Thread(new Runnable() {
			@Override
			public void run(){
				try {
					HttpUtil c3Http = new HttpUtil(self);
					List<NameValuePair> params = new ArrayList<NameValuePair>();					
			        params.add(new BasicNameValuePair("stockCode", code));
			        params.add(new BasicNameValuePair("type", "3"));
			        String url = "http://portal.example/web/enterprisesecondinfo/cwsj";
			        String strResult = c3Http.doPost(url, params);
			        Message msg = new Message();
			        msg.obj = strResult;
			        c3Handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Gives both bar charts a static look: no description, legend, grid or touch, and both Y axes
	 * disabled. This leaves only the bars, their value labels and the x-axis labels.
	 */
	protected void setBarChart(BarLineChartBase lineChart) {
        lineChart.setDescription("");    // 数据描述
        lineChart.setNoDataTextDescription("");
        lineChart.setNoDataText(""); // 没有数据时显示的文字
        lineChart.setDescriptionColor(Color.BLUE);    // 数据描述颜色
        lineChart.setDescriptionTextSize(0f);

        lineChart.setScaleYEnabled(true);             // 设置是否可以缩放
        lineChart.setScaleXEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.setDrawGridBackground(false);          // 是否显示表格颜色
        lineChart.setTouchEnabled(false);              // 设置是否可以触摸
        lineChart.setDragEnabled(false);               //是否可以拖拽
        
        Legend mLegend = lineChart.getLegend();    // 设置比例图标示
        mLegend.setEnabled(false);
        // Despite the variable name, this is the right axis; the left one is disabled just below.
        YAxis axisLeft = lineChart.getAxisRight();
        axisLeft.setEnabled(false);
        YAxis axisLeft2 = lineChart.getAxisLeft();
        axisLeft2.setEnabled(false);
    }
	/**
	 * Turns the pie into a ring. The hole and the transparent circle share the 52 radius, and
	 * slice labels are hidden so that only the legend names the slices.
	 */
	protected void setPieChart(PieChart pieChart) {
		pieChart.setUsePercentValues(true);
		pieChart.setDescription("");
		pieChart.setNoDataTextDescription("");
        pieChart.setNoDataText("");
        pieChart.setDescriptionTextSize(0f);
        pieChart.setCenterText("");
        pieChart.setDrawCenterText(true);
        pieChart.setRotationEnabled(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHardwareAccelerationEnabled(true);
        pieChart.setRotationAngle(0);
        pieChart.setDrawSliceText(false);
        pieChart.setHoleRadius(52f);
        pieChart.setTransparentCircleRadius(52f);
    }
	/**
	 * Posts the stored credentials and ignores the response. The profile and chart requests start
	 * only after that post returns without throwing, so a login failure leaves every section
	 * empty.
	 */
	private void login() {
		new Thread() {
			@Override
			public void run() {
				try {
			        String url="http://portal.example/web/mologin";			        
			        List<NameValuePair> params = new ArrayList<NameValuePair>();
			        params.add(new BasicNameValuePair("user", telephone));
			        params.add(new BasicNameValuePair("pwd", password));
		            params.add(new BasicNameValuePair("appname", "nsanban"));
		            params.add(new BasicNameValuePair("terminal", "Android"));
			        myhttp.doPost(url, params);
			        // Each of these calls starts its own thread, so the four requests run at the
			        // same time and their Handlers may fire in any order.
			        MiaoDong();
			        InitChart1();
					InitChart2();
					InitChart3();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}.start();
	}
	/**
	 * Fetches the text profile for the stock code and hands the raw response to mdHandler on the
	 * main thread.
	 */
	private void MiaoDong(){
		new Thread() {
			@Override
			public void run() {
				try {
					String url = "http://portal.example/web/enterprisesecondinfo/infoByStockCode";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
			        params.add(new BasicNameValuePair("stockCode", code));
			        String strResult = mdhttp.doPost(url, params);
			        Message msg = new Message();
			        msg.obj = strResult;
			        mdHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}.start();
	}
	/**
	 * Expects top-level "zcfzl" and "mgsyl", an "info" object of HTML strings, and a "date"
	 * object. The first missing key throws, so fields set before it keep their new text, and the
	 * ones after it and the portrait stay unset.
	 */
	private Handler mdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jsobject = new JSONObject(msg.obj.toString());			
				zcfzl.setText(jsobject.getString("zcfzl"));
				mgsy.setText(jsobject.getString("mgsyl"));
				// Html.fromHtml renders the server's markup as styled text instead of showing the
				// raw tags.
				zyyw.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("businessMain")));
				zycpmc.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("productName")));
				syms.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("businessModel")));
				hxjzl.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("coreCompetence")));
				hzhb.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("cooperativePartner")));
				zlgh.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("strategyPlan")));
				zmtzr.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("investor")));
				age.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("founderAge")));
				name.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("founderName")));
				cyhistory.setText(Html.fromHtml((jsobject.getJSONObject("info").getString("founderPioneeringHistory"))));
				brief.setText((Html.fromHtml(jsobject.getJSONObject("info").getString("briefComments"))));
				sckjqj.setText(Html.fromHtml(jsobject.getJSONObject("info").getString("marketProspects")));
				// Year is stored offset from 1900 and month counts from 0, so month 0 is shown as
				// "1月". optInt returns 0 for a missing key instead of throwing.
				yysrdata.setText((jsobject.getJSONObject("date").optInt("year")+1900)+"年"+(jsobject.getJSONObject("date").optInt("month")+1)+"月");
				zyzbdata.setText((jsobject.getJSONObject("date").optInt("year")+1900)+"年"+(jsobject.getJSONObject("date").optInt("month")+1)+"月");
				// The portrait request always uses imagesType=1 and carries the founderImage path
				// as a query value.
				String image = "http://portal.example/web/pcenter/loadUserpic?headimagepath=" + jsobject.getJSONObject("info").getString("founderImage") + "&imagesType=1";
				Log.e("image", image);
				ImageLoader mImageLoader = ImageLoader.getInstance();
				if (mImageLoader == null) {
					mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
				}
				// The finally clause redraws headline even if displayImage throws; that exception
				// then reaches the outer catch.
				try{
					mImageLoader.displayImage(image, headline);
				}
				finally{
					headline.invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Formats the pie values. Grouping commas and exactly two decimals give 25.3 as "25.30 %" and
	 * 1234.5 as "1,234.50 %".
	 */
	public class PercentFormatter implements ValueFormatter {

        protected DecimalFormat mFormat;

        public PercentFormatter() {
            mFormat = new DecimalFormat("###,###,##0.00");
        }

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value) + " %";
        }
    }
	
	/**
	 * Formats the bar value labels for both bar charts with the same two-decimal pattern as
	 * PercentFormatter.
	 */
	public class BarValueFormatter implements ValueFormatter {

        protected DecimalFormat mFormat;

        public BarValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.00");
        }

        // shown in units of 10,000 (万)
        @Override
        public String getFormattedValue(float v) {
        	// For example, 123456 becomes 12.3456 and is printed as "12.35", and -3000 is printed
        	// as "-0.30".
        	return mFormat.format(v / 10000);
        }
    }
}
