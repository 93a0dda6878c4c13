/*
 * Shows the trade details of one stock, whose name and code arrive as intent extras. onCreate
 * reads them, titles the screen and starts GGMX, a worker thread that posts the code and hands the
 * raw reply to mHandler. On the main thread GGMXList parses the reply's "list" array into maps
 * keyed ggmxsj, ggmxjg and ggmxss. It appends them to the list the adapter was built on, then
 * attaches and refreshes the adapter.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.adapter.GeGuMingXiAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeGuChengJiaoMingXiActivity extends Activity{

    private Context context;

    private HttpUtil myhttp;

    Util util;


    //个股名细内容
    private GeGuMingXiAdapter adapter;
    private ListView listView;
    /**
     * Same instance the adapter wraps, so rows appended in GGMXList appear after
     * notifyDataSetChanged.
     */
    private List<Map<String,Object>> list;

    private RelativeLayout back;
    private TextView title;
    private String stockName;//个股名字
    private String stockCode; //个股编号

    /**
     * Every message is treated as the raw reply string from GGMX; the what field is not checked.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {

            GGMXList(msg.obj.toString());
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ge_gu_cheng_jiao_ming_xi);
        super.onCreate(savedInstanceState);
        //传过来值
        Bundle mBundle = getIntent().getExtras();
        // The starting intent must carry both extras; stockCode is the only request parameter.
        stockName=mBundle.getString("stockName");
        stockCode=mBundle.getString("stockCode");

        context = this;
        myhttp = new HttpUtil(GeGuChengJiaoMingXiActivity.this);
        util=new Util();
        init();
    }

    private void init() {

        back = (RelativeLayout) findViewById(R.id.ggcjmx_back_button);
        title= (TextView) findViewById(R.id.ggcjmx_title_text);
        listView= (ListView) findViewById(R.id.ggcjmx_list);

        title.setText(stockName+"成交明细");

        //更新个股数据
        list = new ArrayList<Map<String, Object>>();
        // Created before GGMX starts, so the reply handler always finds the list and adapter in
        // place.
        adapter = new GeGuMingXiAdapter(context,list);
        GGMX();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeGuChengJiaoMingXiActivity.this.onBackPressed();
            }
        });
    }

    //个股明细
    private void GGMX() {
        // code 股票编号
        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("code", stockCode));

                    String url = "http://www.portal-market.example/web/homeindex/securiyMarket";


                    String strResult = myhttp.doPost(url, params);
                    Message msg = new Message();
                    msg.obj = strResult;
                    // On an exception nothing is posted, and the list stays empty.
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    protected void GGMXList(String result) {

        try {
            JSONObject jsonObject=new JSONObject(result);
            JSONArray jsonArrary=jsonObject.getJSONArray("list");


            for(int i=0;i<jsonArrary.length();i++){
                Map<String, Object> map = new HashMap<String, Object>();

                // Rows whose cjslzl is exactly "0" are skipped. A row with "0" is dropped, while
                // one with "300" is shown with its date, its zjcj price formatted by util.num, and
                // 300 as volume.
                if(!jsonArrary.getJSONObject(i).get("cjslzl").toString().equals("0")) {
                    map.put("ggmxsj", jsonArrary.getJSONObject(i).get("date").toString());
                    map.put("ggmxjg", util.num(jsonArrary.getJSONObject(i).get("zjcj").toString()));
                    map.put("ggmxss", jsonArrary.getJSONObject(i).get("cjslzl").toString());
                    list.add(map);
                }
            }

            // Reached only when the whole array parses; a parse failure skips the rows after the
            // bad one and this call.
            listView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

}
