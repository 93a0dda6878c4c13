/*
 * Shows listed-company counts as six text labels and as a stacked bar chart of recent months. init
 * starts two independent requests on worker threads. One fetches the label figures for
 * labelHandler. The other goes through initCombinedChart, which asks for six months sorted newest
 * first and passes the reply to barChartHandler. barChartHandler styles the chart, reverses the
 * months into oldest-first order and builds one two-part bar per month. The two handlers share no
 * state, so the replies may arrive in either order.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.quavovio.portal.http.HttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuaPaiShuLiangActivity extends Activity {

    private Context context;
    /**
     * Same object as context; initCombinedChart passes it to its own HttpUtil.
     */
    private Activity mActivity;

    private HttpUtil myhttp;

    private TextView gpqysl;
    private TextView gpqysl_zs;
    private TextView gpqysl_xy;
    private TextView brxzsl;
    private TextView brxzsl_zs;
    private TextView brxzsl_xy;

    private BarChart barChart;
    private BarData data;//柱形图所需
    private BarDataSet barDataSet;//柱形图所需
    private ArrayList<String> xVals;//柱形图所需
    private ArrayList<BarEntry> yVals;//柱形图所需
    private ArrayList<BarDataSet> dataSets;//柱形图所需

    /**
     * Filled in barChartHandler in step with xVals, so index i in all three lists refers to the
     * same month.
     */
    private ArrayList<Double> zsDataList;
    private ArrayList<Double> xyDataList;

    /**
     * Applied per stack position: the first color for the zs part of each bar, the second for the
     * xy part.
     */
    private static final int[] colors = new int[]{
            Color.parseColor("#4CCACA"),
            Color.parseColor("#FFA860")};

    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gua_pai_shu_liang);
        context = this;
        mActivity = this;
        myhttp = new HttpUtil(GuaPaiShuLiangActivity.this);
        init();
        super.onCreate(savedInstanceState);
    }




    private void init() {

        gpqysl = (TextView) findViewById(R.id.gpsl_gpqy);
        gpqysl_zs = (TextView) findViewById(R.id.gpsl_gpqy_zszr);
        gpqysl_xy = (TextView) findViewById(R.id.gpsl_gpqy_xyzr);
        brxzsl = (TextView) findViewById(R.id.gpsl_brxz);
        brxzsl_zs = (TextView) findViewById(R.id.gpsl_brxz_zszr);
        brxzsl_xy = (TextView) findViewById(R.id.gpsl_brxz_xyzr);

        barChart = (BarChart) findViewById(R.id.gpsl_barChart);
        // Blank until data arrives; barChartHandler sets the loading text only after setting the
        // data.
        barChart.setNoDataText("");
        barChart.setNoDataTextDescription("");

        zsDataList = new ArrayList<Double>();
        xyDataList = new ArrayList<Double>();

        //柱形图
        new Thread(new Runnable() {
            public void run() {
                // 需要在子线程中执行的代码
                initCombinedChart();

            }
        }).start();

        //挂牌企业数量模块
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The label request sends no parameters.
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    //接口地址
                    String url = "http://www.portal-market.example/web/neeqgpqy/brgpqyxx";
                    String strResult = myhttp.doPost(url, params);
                    Message msg = new Message();
                    msg.obj = strResult;
                    labelHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        back = (RelativeLayout) findViewById(R.id.guapaishuliang_back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuaPaiShuLiangActivity.this.onBackPressed();
            }
        });

    }


    //柱形图
    private Handler barChartHandler = new Handler() {
        public void handleMessage(Message msg) {
            String strResult = msg.obj.toString();


            //修改label样式
            YAxis yLabels = barChart.getAxisLeft();
            yLabels.setAxisLineColor(Color.parseColor("#e3e3e3"));
            yLabels.setTextColor(Color.parseColor("#9a9a9a"));
            yLabels.setGridColor(Color.parseColor("#e3e3e3"));

            barChart.getAxisRight().setEnabled(false);

            XAxis xLabels = barChart.getXAxis();
            xLabels.setAxisLineColor(Color.parseColor("#e3e3e3"));
            xLabels.setTextColor(Color.parseColor("#9a9a9a"));
            xLabels.setGridColor(Color.parseColor("#e3e3e3"));
            xLabels.setSpaceBetweenLabels(0);
            xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);

            // 设置图示
            Legend l = barChart.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            // 图示的大小
            l.setFormSize(8f);
            // 文字和图形的间距
            l.setFormToTextSpace(4f);
            // 图示条目之间的横向间距
            l.setXEntrySpace(6f);

            // 设置数据
            try {
                JSONObject jsObject = new JSONObject(strResult);
                JSONArray jsonArray = jsObject.getJSONArray("list");

                xVals = new ArrayList<String>();
                // The request asks for dir=desc, so the newest month comes first. Walking from the
                // end puts the oldest month at x index 0. month_date needs at least six
                // characters: the first four become the year and the next two the month.
                for (int i = jsonArray.length() - 1; i >= 0; i--) { // x坐标
                    double val1 = jsonArray.getJSONObject(i).getDouble("zszrmygpsl"); // 做市转让数量
                    double val2 = jsonArray.getJSONObject(i).getDouble("xyzrmygpsl"); // 协议转让数量
                    String date = jsonArray.getJSONObject(i).getString("month_date"); // 月份

                    xVals.add(date.substring(0,4)+"年"+date.substring(4,6)+"月");
                    zsDataList.add(val1);
                    xyDataList.add(val2);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            yVals = new ArrayList<BarEntry>();
            // Reads from index 0 of the appended lists, assuming they hold only this reply's
            // values, in the same order as xVals.
            for (int i = 0; i < xVals.size(); i++) { // Y坐标
                float zs = zsDataList.get(i).floatValue();
                float xy = xyDataList.get(i).floatValue();
                // A two-value array makes a stacked bar, zs below and xy above. For example zs 120
                // and xy 80 give one bar of height 200 at x index i.
                yVals.add(new BarEntry(new float[]{zs, xy}, i));
            }

            barDataSet = new BarDataSet(yVals, "累计挂牌数量");
            barDataSet.setColors(colors);
            // Names the two stack parts in the legend, in the same order as colors.
            barDataSet.setStackLabels(new String[]{"做市", "协议"});
            dataSets = new ArrayList<BarDataSet>();
            dataSets.add(barDataSet);
            // Pairs the month labels with the single stacked dataset; label i sits under entry i.
            data = new BarData(xVals, dataSets);
            barChart.setData(data);
            // 图表其他设置
            barChart.setScaleYEnabled(false);
            barChart.setScaleXEnabled(true);
            barChart.setAutoScaleMinMaxEnabled(false);
            barChart.setDoubleTapToZoomEnabled(true); // 是否支持双击缩放
            barChart.setDescription("");
            barChart.setNoDataText("数据加载中...");

            // 设置背景色
            barChart.setBackgroundColor(Color.WHITE);
            // 不绘制网格背景
            barChart.setDrawGridBackground(false);
            barChart.setDrawBarShadow(false); // 背景阴影不可见
            // 动画
            barChart.animateXY(2000, 2000);
        }
    };


    //挂牌企业数量标签数据
    private Handler labelHandler = new Handler() {
        // Expects one JSON object with six count keys. If a key is missing, getString throws, and
        // the labels set before it keep their new text.
        public void handleMessage(Message msg) {

            String strResult = msg.obj.toString();

            try {
                JSONObject jsObject = new JSONObject(strResult);

                gpqysl.setText(jsObject.getString("zgxzsl"));
                gpqysl_zs.setText(jsObject.getString("zszrsl"));
                gpqysl_xy.setText(jsObject.getString("xyzrsl"));
                brxzsl.setText(jsObject.getString("brzgxzsl"));
                brxzsl_zs.setText(jsObject.getString("brzszrsl"));
                brxzsl_xy.setText(jsObject.getString("brxyzrsl"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };


    //柱形图
    protected void initCombinedChart() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses its own HttpUtil built from mActivity rather than the shared myhttp.
                    HttpUtil charthttp5 = new HttpUtil(mActivity);
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

                    // Requests six rows ordered by month_date descending; barChartHandler relies
                    // on this order when it iterates backwards.
                    params.add(new BasicNameValuePair("rows", "6"));
                    params.add(new BasicNameValuePair("sort", "month_date"));
                    params.add(new BasicNameValuePair("dir", "desc"));

                    String url = "http://www.portal-market.example/web/neeqgpqy/zjbnmygpsl";
                    String strResult = charthttp5.doPost(url, params);
                    Message msg = new Message();
                    msg.obj = strResult;
                    barChartHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
