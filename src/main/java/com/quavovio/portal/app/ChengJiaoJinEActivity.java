/*
 * Shows a trading summary screen: full-screen labels for one day's totals and a combined
 * bar-and-line chart of monthly figures. Background threads post to two HTTP endpoints and hand
 * each raw response string, through Message.obj, to a main-thread Handler. labelHandler parses the
 * response into twelve TextViews, and combinedChartHandler parses it into the chart. init creates
 * the empty chart data objects, and combinedChartHandler later fills them, so init must finish
 * before that handler's message arrives. The login name is re-read from the "loginmessage"
 * preferences on create, on resume and on each activity result.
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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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
 * init creates the views and the chart containers, and the handlers fill those same objects later,
 * so this field state is shared across threads only through handler messages.
 */
public class ChengJiaoJinEActivity extends FragmentActivity{
	private RelativeLayout back;
	private HttpUtil myhttp;
	/**
	 * A 4x3 grid of labels: the prefix picks the JSON key (cje, zsz, cjl for cjsl, zgb), and the
	 * suffix picks the object (jr from zgmap, zs from zsmap, xy from xymap), as read in
	 * labelHandler.
	 */
	private TextView cje_jr,cje_zs,cje_xy, zsz_jr,zsz_zs,zsz_xy, cjsl_jr,cjsl_zs,cjsl_xy,zgb_jr,zgb_zs,zgb_xy;
	private CombinedChart combinedChart;
	/**
	 * Parallel lists filled in the same loop iteration, so index h refers to the same month in
	 * both and in xVals.
	 */
	private ArrayList<Double> lineDataList;
	private ArrayList<Double>  barDataList;
	private LineData lineData;
	private String loginname;
	private BarData barData;
	private SharedPreferences preferences;
	/**
	 * Month labels for the x axis, in chart order; each label's index is also the x position of
	 * that month's entries.
	 */
	private List<String> xVals;
	private ArrayList<Entry> lineEntries;
	private LineDataSet lineSet;
	private ArrayList<BarEntry> barEntries;
	private BarDataSet barSet;
	private CombinedData combinedData;
	private Context context;
	private TextView text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.activity_cheng_jiao_jin_e);
		preferences=this.getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		// Falls back to "0" when no login has been stored.
		loginname=preferences.getString("loginname", "0");
		context=this;
		this.myhttp=new HttpUtil(this);
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void init(){
		 this.cje_jr=(TextView) this.findViewById(R.id.chengjiaoe_jinri);
		 this.cje_zs=(TextView) this.findViewById(R.id.chengjiaoe_zuoshi);
		 this.cje_xy=(TextView) this.findViewById(R.id.chengjiaoe_xieyi);
		
		this.zsz_jr=(TextView) this.findViewById(R.id.zongshizhi_jinri);
		 this.zsz_zs=(TextView) this.findViewById(R.id.zongshizhi_zuoshi);
		 this.zsz_xy=(TextView) this.findViewById(R.id.zongshizhi_xieyi);
		
		this.cjsl_jr=(TextView) this.findViewById(R.id.chengjiaoshuliang_jinri);
		 this.cjsl_zs=(TextView) this.findViewById(R.id.chengjiaoshuliang_zuoshi);
		 this.cjsl_xy=(TextView) this.findViewById(R.id.chengjiaoshuliang_xieyi);
		
		this.zgb_jr=(TextView) this.findViewById(R.id.zongguben_jinri);
		 this.zgb_zs=(TextView) this.findViewById(R.id.zongguben_zuoshi);
		 this.zgb_xy=(TextView) this.findViewById(R.id.zongguben_xieyi);
		 
		 
		 
		 this.back=(RelativeLayout) this.findViewById(R.id.chengjiaojine_back_button);
		 this.back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChengJiaoJinEActivity.this.onBackPressed();
			}
		});

		combinedChart = (CombinedChart) findViewById(R.id.cjje_combinedChart);
		// 设置绘制顺序
		combinedChart.setDrawOrder(new CombinedChart.DrawOrder[] { CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE });
		// Empty no-data text keeps the chart blank until the monthly data arrives.
		combinedChart.setNoDataText("");
		combinedChart.setNoDataTextDescription("");
		lineDataList = new ArrayList<Double>(); 
		barDataList = new ArrayList<Double>(); 
		xVals = new ArrayList<String>();
		lineData = new LineData();
		barData = new BarData();
		// Y轴的数据
		lineEntries = new ArrayList<Entry>();
		// Both data sets start over empty lists and grow only through addEntry in
		// combinedChartHandler.
		lineSet = new LineDataSet(lineEntries, "成交额(亿元)");
		barEntries = new ArrayList<BarEntry>();
		barSet = new BarDataSet(barEntries, "成交量(万股)");
		// combinedChartHandler appends the month labels to xVals, the list passed here.
		combinedData = new CombinedData(xVals);
		// The request runs off the main thread, and the result goes to labelHandler because views
		// may only be changed on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
				
				String uri2 = "http://www.portal-data.example/web/neeqcjqk/brcjqk";
				String strResult2 = myhttp.doPost(uri2, params2);
				Message msg = new Message();
				msg.obj = strResult2;
				labelHandler.sendMessage(msg);	
			}
		}).start();
		
		// This thread only calls initCombinedChart, which starts its own request thread, so this
		// thread ends at once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
                initCombinedChart();
			}
		}).start();
	
	}
	/**
	 * Created during field initialisation on the main thread with no Looper argument, so
	 * handleMessage runs on that thread.
	 */
	private Handler labelHandler = new Handler() {
		public void handleMessage(Message msg) {
			String strResult = msg.obj.toString();
			try {
				
               // Gives at least one integer digit and exactly two decimals; e.g. 123456789 /
               // 100000000 = 1.23456789, shown as "1.23".
               DecimalFormat mFormat = new DecimalFormat("######0.00");//保留2位小数
				JSONObject jsObject=new JSONObject(strResult);
				cje_jr.setText(mFormat.format(jsObject.getJSONObject("zgmap").getDouble("cje")/100000000));
				zsz_jr.setText(mFormat.format(jsObject.getJSONObject("zgmap").getDouble("zsz")/100000000));
				cjsl_jr.setText(mFormat.format(jsObject.getJSONObject("zgmap").getDouble("cjl")/100000000));
				zgb_jr.setText(mFormat.format(jsObject.getJSONObject("zgmap").getDouble("zgb")/100000000));
				
				cje_zs.setText(mFormat.format(jsObject.getJSONObject("zsmap").getDouble("cje")/100000000));
				zsz_zs.setText(mFormat.format(jsObject.getJSONObject("zsmap").getDouble("zsz")/100000000));
				cjsl_zs.setText(mFormat.format(jsObject.getJSONObject("zsmap").getDouble("cjl")/100000000));
				zgb_zs.setText(mFormat.format(jsObject.getJSONObject("zsmap").getDouble("zgb")/100000000));
				
				cje_xy.setText(mFormat.format(jsObject.getJSONObject("xymap").getDouble("cje")/100000000));
				zsz_xy.setText(mFormat.format(jsObject.getJSONObject("xymap").getDouble("zsz")/100000000));
				cjsl_xy.setText(mFormat.format(jsObject.getJSONObject("xymap").getDouble("cjl")/100000000));
				zgb_xy.setText(mFormat.format(jsObject.getJSONObject("xymap").getDouble("zgb")/100000000));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	
	  /**
	   * Turns the monthly list into the axis setup and both data sets, then hands them to the
	   * chart.
	   */
	  private Handler combinedChartHandler = new Handler() {
			
		public void handleMessage(Message msg) {
			
			String strResult = msg.obj.toString();
			JSONObject jsObject;
			try {
				
				jsObject = new JSONObject(strResult);

				JSONArray jsArray=jsObject.getJSONArray("list");
				double max_cje=Double.MIN_VALUE,min_cje=Double.MAX_VALUE,max_cjl=Double.MIN_VALUE,min_cjl=Double.MAX_VALUE;;
				// Walks the array from last to first; the request asks for month_date descending,
				// so this puts the oldest month at x index 0.
				for(int i= jsArray.length()-1; i>=0; i--){
					String date = jsArray.getJSONObject(i).getString("month_date");
					// Splits after four characters, e.g. "201705" becomes "2017年05月"; a shorter
					// string throws StringIndexOutOfBoundsException, which the JSONException catch
					// does not stop.
					xVals.add(date.substring(0, 4) + "年" + date.substring(4) + "月");
					if(max_cje<jsArray.getJSONObject(i).getDouble("mycje")/10000){
						max_cje=jsArray.getJSONObject(i).getDouble("mycje")/10000;
					}
					if(min_cje>jsArray.getJSONObject(i).getDouble("mycje")/10000){
						min_cje=jsArray.getJSONObject(i).getDouble("mycje")/10000;
					}
					if(max_cjl<jsArray.getJSONObject(i).getDouble("mycjl")){
						max_cjl=jsArray.getJSONObject(i).getDouble("mycjl");
					}
					if(min_cjl>jsArray.getJSONObject(i).getDouble("mycjl")){
						min_cjl=jsArray.getJSONObject(i).getDouble("mycjl");
					}
					// Line values are mycje divided by 10000, e.g. 250000 becomes 25.0; bar values
					// are mycjl unchanged.
					lineDataList.add(jsArray.getJSONObject(i).getDouble("mycje")/10000);
					barDataList.add(jsArray.getJSONObject(i).getDouble("mycjl"));
				}
				// 右Y轴数据设置
				YAxis rightAxis = combinedChart.getAxisRight();
				rightAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
				rightAxis.setTextColor(Color.parseColor("#9a9a9a"));// 设置Y轴上的字体颜色
				rightAxis.setGridColor(Color.parseColor("#e3e3e3"));// 图表内的横线颜色
				// The right axis tops out at 1.2 times the largest line value, e.g. 25.0 gives
				// 30.0, which leaves headroom above the line plotted on this axis.
				rightAxis.setAxisMaxValue((float)(1.2 * max_cje));// 最大值
				// Six labels, without forcing exact spacing.
				rightAxis.setLabelCount(6, false);
				rightAxis.setDrawGridLines(false);
				// 左Y轴数据设置
				YAxis leftAxis = combinedChart.getAxisLeft();
				leftAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
				leftAxis.setTextColor(Color.parseColor("#9a9a9a"));// 设置Y轴上的字体颜色
				leftAxis.setGridColor(Color.parseColor("#e3e3e3"));
				leftAxis.setLabelCount(6, false);
				
				// X轴的数据设置
				XAxis xAxis = combinedChart.getXAxis();
				xAxis.setAxisLineColor(Color.parseColor("#e3e3e3"));
				xAxis.setTextColor(Color.parseColor("#9a9a9a"));
				xAxis.setGridColor(Color.parseColor("#e3e3e3"));
				xAxis.setSpaceBetweenLabels(0);// x轴文字间隔
				xAxis.setDrawGridLines(false);
			
				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
				
				// Bounded by xVals, whose length equals both value lists because the loop above
				// appends to all three together.
				for (int h = 0; h < xVals.size(); h++) {
					// In this chart API the Entry takes the value first and the x index second.
					lineSet.addEntry(new Entry(lineDataList.get(h).floatValue(), h));
					barSet.addEntry(new BarEntry(barDataList.get(h).floatValue(), h));
				}
				
				lineSet.setColor(Color.parseColor("#FFA860"));
				lineSet.setCircleColor(Color.parseColor("#FFA860"));
				lineSet.setLineWidth(1.5f);// 设置线宽
				lineSet.setCircleSize(4f);//设置原点圆的大小
				lineSet.setDrawCircleHole(true);// 设置小圆点的模式
				lineSet.setValueTextSize(10f);
				lineSet.setDrawValues(false);
				lineSet.setDrawCubic(true);
				// The line is read against the right axis and the bars against the left, so the
				// two series are scaled separately.
				lineSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
				barSet.setColor(Color.parseColor("#4CCACA"));
				barSet.setValueTextColor(Color.parseColor("#4CCACA"));// 设置图表上柱形图上的字体颜色
				barSet.setValueTextSize(10f);
				barSet.setDrawValues(false);
				barSet.setAxisDependency(YAxis.AxisDependency.LEFT);
				
				lineData.addDataSet(lineSet);
				barData.addDataSet(barSet);
				
				// CombinedData keeps one data object per chart type, so the line data and the bar
				// data are both kept.
				combinedData.setData(lineData);
				combinedData.setData(barData);
	
				combinedChart.setData(combinedData);
				// Tells the chart its data changed after setData.
				combinedChart.notifyDataSetChanged();
				combinedChart.setScaleYEnabled(false);// 设置不能上下滑动
				combinedChart.setScaleXEnabled(true); // 允许横向缩放
				combinedChart.setAutoScaleMinMaxEnabled(false);
				combinedChart.setDoubleTapToZoomEnabled(true);
				combinedChart.setDescription(""); // 设置组合图描述
				combinedChart.setNoDataText("数据加载中..."); // 没有数据时的展示的文字
				combinedChart.setBackgroundColor(Color.WHITE);// 柱状图背景
				combinedChart.setDrawGridBackground(false);// 是否显示图表的背景色
				combinedChart.setDrawBarShadow(false); // 是否显示每个柱形图后面的阴影
				// Animates both axes over 2000 ms.
				combinedChart.animateXY(2000, 2000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	
		
		};
	};
	
	// 初始化Combinedchart
		protected void initCombinedChart() {
			// Runs the monthly request on a thread of its own, so callers are never blocked.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// context was set to this activity in onCreate, so the cast to Activity
						// holds.
						HttpUtil charthttp5=new HttpUtil((Activity)context);
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						// Asks for six rows sorted by month_date, newest first, which the handler
						// then reverses.
						params.add(new BasicNameValuePair("rows", "6"));
						params.add(new BasicNameValuePair("sort", "month_date"));
						params.add(new BasicNameValuePair("dir", "desc"));
						String uri = "http://www.portal-data.example/web/neeqgpqy/zjbnmygpsl";
						String strResult =charthttp5.doPost(uri,params);
						Message msg = new Message();
						msg.obj = strResult;
						combinedChartHandler.sendMessage(msg);
					
						} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	//图表公共设置
		  protected void setChart(BarLineChartBase lineChart) {
			  lineChart.setDescription("");
				lineChart.setNoDataTextDescription("");
				lineChart.setNoDataText("");
				lineChart.setDescriptionColor(Color.BLUE);
				lineChart.setDescriptionTextSize(0f);
				lineChart.setScaleYEnabled(false);
				lineChart.setDrawBorders(false);
				lineChart.setDrawGridBackground(false);
				lineChart.setTouchEnabled(false);
				lineChart.setDragEnabled(false);
				lineChart.getLegend().setEnabled(false);
				lineChart.getXAxis().setEnabled(false);
				lineChart.getAxisRight().setEnabled(false);
				lineChart.getAxisLeft().setEnabled(false);
	        }
	

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			preferences=this.getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
			loginname=preferences.getString("loginname", "0");
			switch (resultCode) {
			case 301:
				this.setResult(301);
				break;
			default:
				this.setResult(resultCode, data);
				break;
			}
		}
		
		
		@Override
		protected void onResume() {
			// Re-reading here picks up a login name that another screen changed while this one was
			// paused.
			super.onResume();
			preferences=this.getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
			loginname=preferences.getString("loginname", "0");
		}
	
}
