/*
 * Shows a list of stocks from a web endpoint chosen by the "type" extra, with pull-to-refresh and
 * load-more paging. onCreate picks the URL, then init wires the views and starts the first load.
 * getData runs a GET request on a new thread and posts the response text to mHandler, which parses
 * it, appends rows to listData and refreshes the adapter. The page counter and listData are shared
 * by the refresh and load-more callbacks and the handler. Tapping a row opens GeGuActivity for
 * that stock.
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
import android.widget.TextView;

import com.quavovio.portal.adapter.ZhiBiaoReGuColorfulAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhangDieFuActivity extends BaseActivity{

    private View back;
    private int page = 0;
    private Context context; 
    private Activity mActivity;
    private XListView listView; 
    private ZhiBiaoReGuColorfulAdapter mAdapter;
    private List<Map<String, Object>> listData;
    private TextView tvTitle;
    private String title;
    private int type;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhang_die_fu);
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        context = this;
        mActivity = this;
        title = b.getString("title");
        type = b.getInt("type");//0:涨幅榜 1:跌幅榜
        switch (type) {
            case 0:
                url = "http://www.market-board.example/web/hqxg/zfb";
                break;
            case 1:
                url = "http://www.market-board.example/web/hqxg/dfb";
                break;
            // Any type other than 0 or 1 falls back to the same endpoint as type 0.
            default:
                url = "http://www.market-board.example/web/hqxg/zfb";
                break;
        }
        init();
    }

    private void init(){
        back = findViewById(R.id.zhangdiefu_back_button);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle = (TextView)findViewById(R.id.zhangdiefu_title);
        tvTitle.setText(title);
        //init list
        listData = new ArrayList<Map<String, Object>>();
        listView = (XListView) findViewById(R.id.zhangdiefu_listview);
        mAdapter = new ZhiBiaoReGuColorfulAdapter(context, listData);
        listView.setAdapter(mAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener(){
           @Override
           public void onRefresh() {
             // A zero delay still queues the work on mHandler's thread. onLoad stops the
             // indicators right away, not when the response arrives.
             mHandler.postDelayed(new Runnable() {
              public void run() {
                 // The list is emptied and page reset to 0 so the fresh first page is appended to
                 // an empty list rather than after old rows.
                 listData.clear();
                 mAdapter.notifyDataSetChanged();
                 page = 0;
                 getData();
                 onLoad();
               }
             }, 0);
           }
           @Override
           public void onLoadMore() {
             mHandler.postDelayed(new Runnable() {
                public void run() {
                  // The page is raised before the request. The handler lowers it again if the
                  // response cannot be parsed.
                  page ++;
                  getData();
                  onLoad();
                }
             }, 0);
          }
       });
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {/*ListView的item点击监听器*/
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
            @SuppressWarnings("unchecked")  
            HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(position);  
            // The row's stockCode and stockName are passed on as the "code" and "name" extras.
            Intent intent = new Intent(context,GeGuActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("code", map.get("stockCode"));
            mBundle.putString("name", map.get("stockName"));
            intent.putExtras(mBundle);
            startActivity(intent);
        } });
        getData();  
    }

    private Handler mHandler = new Handler(){
       
       @Override
       public void handleMessage(Message msg) {
         // msg.obj holds the raw response text that getData sent.
         String strResult = msg.obj.toString();
        try {
           JSONObject jsobject;
           jsobject = new JSONObject(strResult);
           String total = jsobject.getJSONObject("page").get("totalProperty").toString();
           // totalProperty is checked against the current page before the rows are added, to
           // decide whether load-more stays enabled.
           pullLoad(total,listView,page);
           JSONArray jsonArrary = jsobject.getJSONObject("page").getJSONArray("datas");
           for(int i = 0;i<jsonArrary.length();i++){
              Map<String, Object> map = new HashMap<String, Object>();
              map.put("stockName", jsonArrary.getJSONObject(i).get("stockName").toString());
              map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
              map.put("center", jsonArrary.getJSONObject(i).get("zxj").toString());
              // The right column is zdf with a percent sign added, so "3.2" is shown as "3.2%".
              map.put("right", jsonArrary.getJSONObject(i).get("zdf").toString()+"%");
              listData.add(map);
           }
         } catch (JSONException e) {
            e.printStackTrace();
            // Undoing the increment makes the next load-more ask for the same page again. Page 0
            // is never lowered.
            if (page > 0) {
               page--;
            }
         }
         // The adapter is notified even after a parse failure, so the list shows whatever rows
         // were added before the error.
         mAdapter.notifyDataSetChanged();
       }
    };

    // 异步读取数据
    private void getData() {
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
             // 用get请求传参
              HttpUtil zfbhttp = new HttpUtil(mActivity);
              Map<String, String> map = new HashMap<String, String>();
              map.put("page", page+"");
              // The page size of 20 must match the 20 used in pullLoad's arithmetic.
              map.put("rows", "20");
              String strResult = zfbhttp.doGet(url, map);
              Message msg = new Message();
              msg.obj = strResult;
              mHandler.sendMessage(msg);
          } catch (Exception e) {
             e.printStackTrace();
        }
      }
      }).start();
   }

   private void onLoad() {
     // hh gives a 12-hour clock with no AM/PM marker.
     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
     String date = sdf.format(new Date());
     listView.stopRefresh();
     listView.stopLoadMore();
     listView.setRefreshTime(date);
   } 
   /**
    * Load-more stays enabled while (page+1)*20 is no more than the total. With a total of 75, page
    * 2 gives 60 and is enabled, while page 3 gives 80 and is disabled.
    */
   protected void pullLoad(String string, XListView list, int page) {
      if(!string.equals(null)&&!string.equals("null")&&((page+1)*20<=Integer.parseInt(string))){
          list.setPullLoadEnable(true);
      }else{
          list.setPullLoadEnable(false);
      }
    }
}
