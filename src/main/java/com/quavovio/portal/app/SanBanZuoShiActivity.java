/*
 * Shows a market screen for the fixed index code held in code: a quote summary in text views, an
 * intraday price line chart with a matching volume bar chart, and three tabbed fragments below.
 * Each network request runs on a new background thread and hands its raw response string to a
 * Handler, whose handleMessage parses the JSON and updates the views on the thread that built the
 * activity. The summary request goes out first, and when its remoteData status is not 0 a history
 * request follows through labelHandler3. The minute-data request is issued only after setChart has
 * given both charts their base style on the same worker thread. lineHandler then turns the axes
 * back on with their final ranges and formatters.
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
import com.quavovio.portal.fragment.ChengFenGuSBZSFragment;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SanBanZuoShiActivity extends FragmentActivity{

	private LineChart linechart;
	private BarChart barchart;
	private String loginname;
	private SharedPreferences preferences;
	private IndicatorViewPager indicatorViewPager;
	/**
	 * Static so the static tab adapter can inflate tab views; it is built from the application
	 * context in onCreate, which must run before any tab is drawn.
	 */
	private static LayoutInflater inflate;
	private RelativeLayout back;
	private HttpUtil myhttp;
	private TextView sbzs_dq;
	private TextView sbzs_dq_zfd;
	private TextView sbzs_dq_zfz;
	private TextView sbzs_cjl;
	private TextView sbzs_cje;
	private TextView sbzs_jk;
	private TextView sbzs_zd;
	private Activity mActivity;
	private Context context;
	private TextView sbzs_zg;
	private TextView sbzs_zf;
	/**
	 * Static list shared with SanBanZuoShiTabPagerAdapter, which reads its size and pages from it;
	 * InitViewPager replaces it each time the activity is created.
	 */
	private static List<Fragment> mFragmentlist = null;
	/**
	 * Security code appended to both label request URLs; the minute-data request carries no code
	 * parameter.
	 */
	private static String code="899002";
	/**
	 * Number of minute slots on the charts, indexed 0 to 241; setxValsUnique puts time labels on
	 * slots 0, 60, 120, 181 and 241.
	 */
	private static int maxValueCount=242;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_san_ban_zuo_shi);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		mActivity = this;
		myhttp = new HttpUtil(this);
		inflate=LayoutInflater.from(getApplicationContext());
		// Login name from the private loginmessage preferences, falling back to "0"; onResume and
		// onActivityResult read it again so later reads pick up a changed value.
		preferences = getSharedPreferences("loginmessage", this.MODE_PRIVATE);
		loginname=preferences.getString("loginname", "0");
		InitViewPager();
		init();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		// Re-reads the login name each time the screen returns to the foreground.
		super.onResume();
		preferences = getSharedPreferences("loginmessage", this.MODE_PRIVATE);
		loginname=preferences.getString("loginname", "0");
	}
	
	/**
	 * Binds the quote views and both charts, then starts the summary request and, on a separate
	 * thread, styles the charts before asking for minute data; the charts must be bound here
	 * before lineHandler can fill them.
	 */
	private void init() {
		linechart = (LineChart) findViewById(R.id.sanbanzuoshi_lineChart);
		barchart = (BarChart) findViewById(R.id.sanbanzuoshi_barChart);
		sbzs_dq = (TextView) findViewById(R.id.sanbanzuoshi_dangqian);
		sbzs_dq_zfd = (TextView) findViewById(R.id.sanbanzuoshi_dangqian_zhangfudu);
		sbzs_dq_zfz = (TextView) findViewById(R.id.sanbanzuoshi_dangqian_zhangfuzhi);
		sbzs_cjl = (TextView) findViewById(R.id.sanbanzuoshi_chengjiaoliang);
		sbzs_cje = (TextView) findViewById(R.id.sanbanzuoshi_chengjiaoe);
		sbzs_jk = (TextView) findViewById(R.id.sanbanzuoshi_jinkai);
		sbzs_zg = (TextView) findViewById(R.id.sanbanzuoshi_zuigao);
		sbzs_zd = (TextView) findViewById(R.id.sanbanzuoshi_zuidi);
		sbzs_zf = (TextView) findViewById(R.id.sanbanzuoshi_zhenfu);
		back = (RelativeLayout) findViewById(R.id.sanbanzuoshi_back_button);
		
		getLabelData();
		
		
		//设置图表样式
		new Thread(new Runnable() {	
			@Override
			public void run() {
				// setChart hides every axis and disables touch; it runs before initLineChart so
				// the axis settings lineHandler applies after the download are the ones left in
				// effect.
				setChart(linechart);
				setChart(barchart);
				//加载折线图数据
				initLineChart();
			}
		}).start();
		
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Posts an empty parameter list to the summary endpoint for code and forwards the response
	 * string to labelHandler1; any exception from the request is printed and no message is sent,
	 * so the text views keep their layout values.
	 */
	private void getLabelData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUtil charthttp5 = new HttpUtil(mActivity);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					String url = "http://www.new3band.com/web/chartdata/neeeqtip?zqdm="+code;
					String strResult = charthttp5.doPost(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					labelHandler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Fills the quote views when data.remoteData.status is 0 and otherwise starts the history
	 * request; a malformed body or a missing key throws JSONException, which is printed and leaves
	 * any views not yet set unchanged.
	 */
	private Handler labelHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			JSONObject jsonobject;
			try {
				jsonobject = new JSONObject(strResult);

				if (jsonobject.getJSONObject("data").getJSONObject("remoteData")
						.getInt("status") == 0) {
					JSONObject jsobject = jsonobject.getJSONObject("data")
							.getJSONObject("remoteData");
					// Two-decimal format with no grouping, so 12.3456 becomes 12.35.
					DecimalFormat format = new DecimalFormat("######0.00");
					sbzs_dq.setText(jsobject.getString("ZJCJ"));
					sbzs_dq_zfd.setText(format.format(jsobject.getDouble("JSDF"))+"%");
					sbzs_dq_zfz.setText(jsobject.getString("JSD1"));
					// Unit label and scaling use the same thresholds as bigDataParse:
					// 2,500,000,000 shares shows 25.00 under 亿股, 350,000 shows 35.00 under 万股, and
					// 5,000 shows 5000.00 under 股.
					if (jsobject.getDouble("CJSL") > 1000000000) {
						((TextView)findViewById(R.id.sanbanzuoshi_chengjiaoliang_label)).setText("成交量(亿股)");
						sbzs_cjl.setText(bigDataParse(jsobject.getDouble("CJSL")));
					} else if (jsobject.getDouble("CJSL") > 100000) {
						((TextView)findViewById(R.id.sanbanzuoshi_chengjiaoliang_label)).setText("成交量(万股)");
						sbzs_cjl.setText(bigDataParse(jsobject.getDouble("CJSL")));
					} else {
						((TextView)findViewById(R.id.sanbanzuoshi_chengjiaoliang_label)).setText("成交量(股)");
						sbzs_cjl.setText(bigDataParse(jsobject.getDouble("CJSL")));
					}
					// Turnover uses the same three bands; exactly 1,000,000,000 is not above the
					// first threshold, so it shows 100000.00 under 万元.
					if (jsobject.getDouble("CJJE") > 1000000000) {
						((TextView)findViewById(R.id.sanbanzuoshi_chengjiaoe_label)).setText("成交额(亿元)");
						sbzs_cje.setText(bigDataParse(jsobject.getDouble("CJJE")));
					} else if (jsobject.getDouble("CJJE") > 100000) {
						((TextView)findViewById(R.id.sanbanzuoshi_chengjiaoe_label)).setText("成交额(万元)");
						sbzs_cje.setText(bigDataParse(jsobject.getDouble("CJJE")));
					} else {
						((TextView)findViewById(R.id.sanbanzuoshi_chengjiaoe_label)).setText("成交额(元)");
						sbzs_cje.setText(bigDataParse(jsobject.getDouble("CJJE")));
					}
					sbzs_jk.setText(jsobject.getString("JRKP"));
					sbzs_zg.setText(format.format(jsobject.getDouble("ZGCJ")));
					sbzs_zd.setText(format.format(jsobject.getDouble("ZDCJ")));
					// Amplitude is the high-minus-low spread as a percentage of the low, so a high
					// of 110 and a low of 100 give 10.00%.
					sbzs_zf.setText(format.format((jsobject.getDouble("ZGCJ")-jsobject.getDouble("ZDCJ"))/jsobject.getDouble("ZDCJ")*100)+"%");
					
					// Orange for a positive change and green for a negative one; a change of
					// exactly 0 keeps the views' existing color.
					if(jsobject.getDouble("JSD1")>0){
						sbzs_dq.setTextColor(Color.parseColor("#FF7600"));
						sbzs_dq_zfd.setTextColor(Color.parseColor("#FF7600"));
						sbzs_dq_zfz.setTextColor(Color.parseColor("#FF7600"));
					}
					if(jsobject.getDouble("JSD1")<0){
							sbzs_dq.setTextColor(Color.parseColor("#5AA934"));
							sbzs_dq_zfd.setTextColor(Color.parseColor("#5AA934"));
							sbzs_dq_zfz.setTextColor(Color.parseColor("#5AA934"));
					}
					// High and low are colored against the opening value in the same way, and a
					// value equal to the open keeps its color.
					if(jsobject.getDouble("ZGCJ")>jsobject.getDouble("JRKP")){
						sbzs_zg.setTextColor(Color.parseColor("#FF7600"));
					}else if(jsobject.getDouble("ZGCJ")<jsobject.getDouble("JRKP")){
						sbzs_zg.setTextColor(Color.parseColor("#5AA934"));
					}
					if(jsobject.getDouble("ZDCJ")>jsobject.getDouble("JRKP")){
						sbzs_zd.setTextColor(Color.parseColor("#FF7600"));
					}else if(jsobject.getDouble("ZDCJ")<jsobject.getDouble("JRKP")){
						sbzs_zd.setTextColor(Color.parseColor("#5AA934"));
					}
				}else{
					// A non-zero status falls back to the history endpoint for the same code, on
					// another background thread, with the response handled by labelHandler3.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								HttpUtil charthttp5 = new HttpUtil(mActivity);
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								String url = "http://www.new3band.com/web/chartdata/neeeqhistory?zqdm="+code;
								String strResult = charthttp5.doPost(url,params);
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
	
	/**
	 * Reads ZJCJ from the second and first entries of data.remoteData.days into today and
	 * yesterday; a days array with fewer than two entries throws JSONException, which is printed,
	 * and both stay 0.
	 */
	private Handler labelHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			JSONObject jsonobject;
			double today = 0, yesterday = 0;
			try {
				jsonobject = new JSONObject(strResult);
				today=jsonobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days").getJSONObject(1).getDouble("ZJCJ");
				yesterday=jsonobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("days").getJSONObject(0).getDouble("ZJCJ");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fetches the minute data with a GET carrying an empty parameter map and forwards the response
	 * to lineHandler; on an exception nothing is sent and both charts stay empty.
	 */
	protected void initLineChart() {
		new Thread(){
			@Override
			public void run() {
				try {
					HttpUtil linecharthttp = new HttpUtil(mActivity);
					Map<String,String > map = new HashMap<String, String>();
					String url = "http://www.new3band.com/web/neeqchart/kmin";
					String strResult = linecharthttp.doGet(url,map);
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
	 * Builds one price series for linechart and one volume series for barchart from
	 * data.remoteData.mins, sizes the price axes around the previous close ZRSP, and then sets
	 * data on both charts with animation.
	 */
	private Handler lineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String string = msg.obj.toString();
			List<Entry> yVals1 = new ArrayList<Entry>();
			List<String> xVals1 = new ArrayList<String>();
			LineDataSet dataSet1 = new LineDataSet(yVals1, "");
			// Zero circle size and zero value text size leave only the filled line visible.
			dataSet1.setCircleSize(0);
			dataSet1.setLineWidth(1f);
			dataSet1.setValueTextSize(0f);
			dataSet1.setColor(Color.parseColor("#FFA860"));
			dataSet1.setDrawFilled(true);
			dataSet1.setFillColor(Color.parseColor("#FFA860"));
			List<BarEntry> yVals2 = new ArrayList<BarEntry>();
			List<String> xVals2 = new ArrayList<String>();
			BarDataSet dataSet2 = new BarDataSet(yVals2, "");
			dataSet2.setValueTextSize(0f);
			dataSet2.setColor(Color.parseColor("#4CCACA"));
			dataSet2.setDrawValues(false);
			
			
			try {
				JSONObject jsobject = new JSONObject(string);
				JSONArray jsonArray = jsobject.getJSONObject("data").getJSONObject("remoteData").getJSONArray("mins");
				// max and min start at the previous close, which the symmetric range below always
				// contains; with an empty "mins" array the axis bounds collapse onto that close.
				double startValue = jsobject.getJSONObject("data").getJSONObject("remoteData").getDouble("ZRSP");
				double max = startValue, min = startValue;
					int len = jsonArray.length();
					
					// Always produces maxValueCount slots so the x axis spans the whole day. Past
					// the end of mins, each slot gets a zero-height bar and a label but no price
					// entry, so the line stops at the last minute received; entries beyond slot
					// 241 are ignored.
					for(int i = 0; i < maxValueCount; i++){
						if(i >= len){
							yVals2.add(new BarEntry(0F, i));
							
							// Each slot adds one label to both lists, so their sizes match the
							// slot count and labels line up with entry indexes.
							setxValsUnique(xVals1, i);
							setxValsUnique(xVals2, i);
						} else {
							JSONObject jsob = jsonArray.getJSONObject(i);
							
							// Tracks the highest and lowest ZJCJ seen, starting from the previous
							// close.
							if(max < jsob.getDouble("ZJCJ"))
								max = jsob.getDouble("ZJCJ");
							if(min > jsob.getDouble("ZJCJ"))
								min = jsob.getDouble("ZJCJ");
							
							yVals1.add(new Entry((float) jsob.getDouble("ZJCJ"), i));
							yVals2.add(new BarEntry((float) jsob.getDouble("CJSL"), i));
							setxValsUnique(xVals1, i);
							setxValsUnique(xVals2, i);
						}
					}
					
					// 以昨收为中心对称扩展纵轴范围，并留出12%的边距
					if (Math.abs(max-startValue) > Math.abs(startValue-min)) {
						double absSub = Math.abs(max-startValue);
						min = startValue-absSub;
						max += 0.12 * absSub;
						min -= 0.12 * absSub;
					} else {
						double absSub = Math.abs(startValue-min);
						max = startValue + absSub;
						min -= 0.12 * absSub;
						max += 0.12 * absSub;
					}
					
					// Relative distance from the close to the top of the range: 0.0112 in the
					// example above. Because the range is symmetric, the right axis runs from
					// -0.0112 to 0.0112, which MyPercentValueFormatter shows as -1.12% to 1.12%.
					double val1 = (max-startValue)/startValue;
					
					LineData data1 = new LineData(xVals1, dataSet1);
					BarData data2 = new BarData(xVals2, dataSet2);

					{ // 左边y轴
						YAxis leftyAxis = linechart.getAxisLeft();
						leftyAxis.setStartAtZero(false);
						// Forcing 5 labels spaces them evenly from min to max, so the middle label
						// falls on the previous close.
						leftyAxis.setLabelCount(5, true);
						leftyAxis.setAxisMaxValue((float) max);// max
						leftyAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
						leftyAxis.setAxisMinValue((float) min);// min
						leftyAxis.setDrawGridLines(true);
						leftyAxis.setTextColor(Color.parseColor("#9a9a9a"));
						leftyAxis.setGridColor(Color.parseColor("#e3e3e3"));
						leftyAxis.setEnabled(true);
					}
					
					{// 右边y轴
						YAxis rightAxis = linechart.getAxisRight();
						rightAxis.setStartAtZero(false);
						rightAxis.setLabelCount(5, true);
						rightAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
						rightAxis.setAxisMaxValue((float) val1);// max
						rightAxis.setAxisMinValue((float) val1*(-1));
						rightAxis.setDrawGridLines(false);
						rightAxis.setTextColor(Color.parseColor("#9a9a9a"));
						MyPercentValueFormatter pvalueformatter = new MyPercentValueFormatter();
						rightAxis.setValueFormatter(pvalueformatter);
						rightAxis.setEnabled(true);
					}
					
					{// 横轴
						XAxis xAxis = linechart.getXAxis();
						xAxis.setDrawAxisLine(true);
						xAxis.setDrawGridLines(false);
						xAxis.setDrawLabels(true);
						xAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
						xAxis.setEnabled(true);
						xAxis.setLabelsToSkip(0);
						xAxis.setTextColor(Color.parseColor("#9a9a9a"));
						xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					}

					{ // 左边y轴
						// The volume axis keeps its automatic range and shows values in 万 or 亿
						// through MyTenThousandValueFormatter.
						YAxis leftAxis = barchart.getAxisLeft();
						leftAxis.setLabelCount(5, true);
						leftAxis.setDrawGridLines(true);
						leftAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
						MyTenThousandValueFormatter tvalueformatter = new MyTenThousandValueFormatter();
						leftAxis.setValueFormatter(tvalueformatter);
						leftAxis.setTextColor(Color.parseColor("#9a9a9a"));
						leftAxis.setGridColor(Color.parseColor("#e3e3e3"));
						leftAxis.setEnabled(true);
					}
					{ // 右边y轴
						// Labels are a single space drawn in a fully transparent color, so nothing
						// shows while the axis stays enabled.
						YAxis rightAxis = barchart.getAxisRight();
						rightAxis.setLabelCount(5, false);
						rightAxis.setDrawLabels(true);
						rightAxis.setDrawGridLines(false);
						rightAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
						MyBlankValueFormatter tvalueformatter = new MyBlankValueFormatter();
						rightAxis.setValueFormatter(tvalueformatter);
						rightAxis.setTextColor(Color.parseColor("#00000000"));
						rightAxis.setGridColor(Color.parseColor("#e3e3e3"));
						rightAxis.setEnabled(true);
					}
					
					{// 横轴
						XAxis xAxis = barchart.getXAxis();
						xAxis.setDrawAxisLine(true);
						xAxis.setDrawGridLines(false);
						xAxis.setDrawLabels(true);
						xAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
						xAxis.setEnabled(true);
						xAxis.setTextColor(Color.parseColor("#9a9a9a"));
						xAxis.setLabelsToSkip(0);
						xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					}
					
					
					
					// Data is set only after every axis is configured; animateX and animateXY then
					// draw the charts in over 2000 ms.
					linechart.setData(data1);
					linechart.animateX(2000);
					barchart.setData(data2);
					barchart.animateXY(2000, 2000);
					
					
			} catch (Exception e) {
				// Any parse failure, such as a missing ZRSP, is printed and leaves both charts
				// without data.
				e.printStackTrace();  
			}
		}
	};

	/**
	 * Above 1,000,000,000 the value is divided by 100,000,000 (亿), above 100,000 by 10,000 (万),
	 * and otherwise kept as is, always with two decimals. For example, 500,000,000 gives 50000.00.
	 */
	protected String bigDataParse(double num) {
		DecimalFormat format=new DecimalFormat("######0.00");
		if(num>1000000000){
			return ""+format.format(num/100000000);
		}else if (num>100000){
			return ""+format.format(num/10000);
		}else{
			return ""+format.format(num);
		}
	}

	/**
	 * Base style for either chart: no description or no-data text, no touch, drag or y scaling, no
	 * legend, and all three axes disabled until lineHandler enables them again.
	 */
	protected void setChart(BarLineChartBase lineChart) {
		
		lineChart.setDescription("");// 数据描述
		lineChart.setNoDataTextDescription("");
		lineChart.setNoDataText("");
		lineChart.setDescriptionColor(Color.BLUE);
		lineChart.setDescriptionTextSize(0);

		lineChart.setScaleYEnabled(false);// 是否可以缩放 仅y轴
		lineChart.setDrawBorders(false);
		lineChart.setDrawGridBackground(false);
		lineChart.setTouchEnabled(false); // 设置是否可以触摸
		lineChart.setDragEnabled(false);// 是否可以拖拽
		lineChart.getLegend().setEnabled(false);// 不显示图例
		lineChart.getXAxis().setEnabled(false);
		lineChart.getAxisRight().setEnabled(false);
		lineChart.getAxisLeft().setEnabled(false);

	}
	
	/**
	 * Fills the static mFragmentlist before creating the adapter, since the adapter's getCount and
	 * getFragmentForPage read that list; the indicator gets an orange color bar of height 5.
	 */
	private void InitViewPager() {
		mFragmentlist = new ArrayList<Fragment>();
		Fragment tab1 = new WeiTaoLunFragment();
		Fragment tab2 = new XinWenFragment();
		Fragment tab3 = new ChengFenGuSBZSFragment();
		mFragmentlist.add(tab1);
		mFragmentlist.add(tab2);
		mFragmentlist.add(tab3);
		SanBanZuoShiTabPagerAdapter FPAadapter = new SanBanZuoShiTabPagerAdapter(
				getSupportFragmentManager());
		ChildViewPager QSMSGPager = (ChildViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		Indicator indicator = (Indicator) findViewById(R.id.id_stickynavlayout_indicator);
		ColorBar cb = new ColorBar(this, Color.parseColor("#ff7600"), 5);
		indicator.setScrollBar(cb);
		indicatorViewPager = new IndicatorViewPager(indicator, QSMSGPager);
		indicatorViewPager.setAdapter(FPAadapter);
		// An offscreen limit of 2 with three pages keeps every tab fragment alive, whichever tab
		// is shown.
		indicatorViewPager.getViewPager().setOffscreenPageLimit(2);
	}
	
	/**
	 * Static adapter with no reference to the activity; it reaches the fragments and the inflater
	 * through the static fields.
	 */
	public static class SanBanZuoShiTabPagerAdapter extends
			IndicatorViewPager.IndicatorFragmentPagerAdapter {
		/**
		 * Titles in the same order as the fragments added in InitViewPager.
		 */
		public static final String[] titles = { "微讨论","新闻","成分股清单" };

		public SanBanZuoShiTabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		@Override
		public int getCount() {
			return mFragmentlist.size();
		}
		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// Reuses a recycled tab view when one is given; the root of tab_top must be a TextView
			// for the cast below.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			// The modulo keeps an index past the three titles inside the array, so position 4
			// shows titles[1].
			textView.setText(titles[position % titles.length]);
			textView.setPadding(15, 0, 15, 0);
			return convertView;
		}
		@Override
		public Fragment getFragmentForPage(int position) {
			return mFragmentlist.get(position);
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed, so a data-set change
			// rebuilds all pages.
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	public class MyTenThousandValueFormatter implements ValueFormatter {

		private DecimalFormat mFormat;

		public MyTenThousandValueFormatter() {
			mFormat = new DecimalFormat("######0");
		}

		@Override
		public String getFormattedValue(float value) {
			if (value < 100000000) {
				return mFormat.format((float) value / 10000) + "万";
			} else {
				return mFormat.format((float) value / 100000000) + "亿";
			}
		}
	}

	/**
	 * Turns a fraction into a percentage with two decimals and thousands grouping, so 0.0112 shows
	 * 1.12%.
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
 * Formats every value as a single space, so the axis labels read as empty.
 */
public class MyBlankValueFormatter implements ValueFormatter {

	private DecimalFormat mFormat;

	public MyBlankValueFormatter() {
		mFormat = new DecimalFormat("######0");
	}

	@Override
	public String getFormattedValue(float value) {

		return " ";
	}
	}

	/**
	 * Appends exactly one label per slot index: a time at slots 0, 60, 120, 181 and 241, with slot
	 * 120 marking the midday break, and an empty string for every other slot.
	 */
	protected void setxValsUnique(List<String> xVals, int i) {
		switch(i){
		case 0:
			xVals.add("9:30");
			break;
		case 60:
			xVals.add("10:30");
			break;
		case 120:
			xVals.add("11:30/13:00");
			break;
		case 181:
			xVals.add("14:00");
			break;
		case 241:
			xVals.add("15:00");
			break;
		default:
			xVals.add("");
			break;
	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		preferences = getSharedPreferences("loginmessage", this.MODE_PRIVATE);
		loginname=preferences.getString("loginname", "0");
		// Request code 301 is passed back to this activity's caller as result 301 whatever
		// resultCode is; any other request forwards the child's resultCode.
		switch (requestCode){
		case 301:
			setResult(301);
			return;
		default:
			setResult(resultCode);
		}		
	}
}
