/*
 * Shows the news items for one stock code in a list that grows page by page, and opens a detail
 * screen with the tapped item's idStr. onCreateView calls init, which builds the list and adapter
 * and requests the first page. After that, the adapter's scroll callback, the list's load-more
 * gesture and refresh each call getNews. getNews takes the next page number, fetches on a worker
 * thread and posts the raw response with that page number to mHandler. The handler clears the
 * loading flag, updates load-more through pullLoad, and maps each entry of list.datas onto News
 * with fastjson, appending it to the list.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.adapter.XinWenAdapter;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.XinWenWeiTaoLunActivity;
import com.quavovio.portal.entity.News;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows news for one stock code, 25 rows per request. The page counter is advanced on the UI thread
 * when a request starts.
 */
public class GeGuXinWenFragment extends Fragment {
    /**
     * Stock code taken from the arguments, sent as the stockCode parameter.
     */
    private String code;
    private static final String ARG_PARAM1 = "param1";

    private SharedPreferences preferences;
    private Context context;
    private View v;

    private HttpUtil myhttp;
    private String loginname;
    private XListView xwList;
    private List<News> list;
    private XinWenAdapter adapter;
    /**
     * Next page to request. getNews reads it and then increments it.
     */
    private int page = 0;
    /**
     * Set by the scroll callback before it starts a request and cleared by the handler on each
     * response, so the scroll trigger does not start a second request while one is pending.
     * Load-more and refresh neither check nor set it.
     */
    private boolean loading = false;


    public GeGuXinWenFragment() {
        // Required empty public constructor
    }

    public static GeGuXinWenFragment newInstance(String stockCode) {
        GeGuXinWenFragment fragment = new GeGuXinWenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, stockCode);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            code = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.xin_wen_fragment, container, false);
        context = getActivity();
        // init runs here, not in onResume, so resuming does not reload the list.
        myhttp = new HttpUtil(getActivity());
        preferences = getActivity().getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
        loginname = preferences.getString("loginname", "0");

        init();
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        preferences = getActivity().getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
        loginname = preferences.getString("loginname", "0");
    }

    /*
     * 初始化listview
     */
    @SuppressLint("HandlerLeak")
    private void init() {
        list = new ArrayList<>();
        xwList = (XListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
        xwList.setPullLoadEnable(true);
        xwList.setPullRefreshEnable(false);

        adapter = new XinWenAdapter(context, list, new XinWenAdapter.OnScrollToPositionListener() {
            @Override
            public void onScrollToPosition(int position) {
                // Fires only at exactly ten rows from the end and only when no request is pending.
                // With 25 rows it fires at position 15, with 50 rows at position 40.
                if(position==list.size()-10&&!loading){
                    loading = true;
                    getNews();
                    onLoad();
                }

            }
        });
        xwList.setAdapter(adapter);
        xwList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//给listview添加一个监听事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only idStr is passed to the detail screen.
                News news = (News) xwList.getItemAtPosition(position);
                Intent intent = new Intent(context, XinWenWeiTaoLunActivity.class);
                Bundle mBundle = new Bundle(); // 创建Bundle对象
                mBundle.putString("idStr", news.getIdStr());
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        xwList.setXListViewListener(new XListView.IXListViewListener() {
            /**
             * 刷新方法
             */
            @Override
            public void onRefresh() {
                // Refresh starts at page 1, but the first load uses page 0. getNews then
                // increments page for each request.
                page = 1;
                // The rows are cleared before the new page arrives. The adapter is only notified
                // once the response is handled.
                list.clear();
                getNews();
                onLoad();
            }
            @Override
            public void onLoadMore() {
                // Calls getNews without checking loading.
                getNews();
                onLoad();
            }
        });
        getNews();
    }
								
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
        xwList.stopRefresh();
        xwList.stopLoadMore();
        xwList.setRefreshTime(date);
	}

    protected void getNews() {
        // page is read and incremented on the calling thread before the worker starts, so two
        // requests started one after the other get different pages. For example, page 0 sends 0
        // and leaves page at 1.
        final int requestPage = page++;
        new Thread() {
            public void run() {
                try {
                        // Each request creates its own HttpUtil instead of using myhttp.
                        HttpUtil gghttp = new HttpUtil(getActivity());
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("stockCode", code);
                        map.put("page", requestPage + "");
                        map.put("rows", "25");
                        String url = "http://www.portal.example/web/gupiaonews"; // 请求的url
                        String strResult = gghttp.doGet(url, map);
                        // The requested page travels with the message, so pullLoad checks
                        // (requestPage+1)*25 against total.
                        Message msg = new Message();
                        msg.obj = strResult;
                        msg.arg1 = requestPage;
                        mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same rule as in the discussion screen: load-more is turned off once (page+1)*25 is greater
     * than total, or when total is null or the text "null". A non-numeric total throws, and that
     * error is caught in handleMessage.
     */
    protected void pullLoad(String string,XListView list,int page) {
        // Worked example with total "30": arg1 0 gives 25, not over 30, so load-more stays on.
        // arg1 1 gives 50, over 30, so load-more is turned off.
        if (string == null || string.equals("null")
                || (page + 1) * 25 > Integer.parseInt(string)) {
            list.setPullLoadEnable(false);
            adapter.setCanLoadMore(false);
        } else {
            list.setPullLoadEnable(true);
            adapter.setCanLoadMore(true);
        }

    }

    private Handler mHandler = new Handler() {

        /**
         * 接收消息
         */
        public void handleMessage(Message msg) {
            // loading is cleared before parsing, so a response that fails to parse still lets the
            // scroll trigger fire again.
            loading = false;
            String s = msg.obj.toString();
            try {
                JSONObject json = JSON.parseObject(s);
                // With fastjson, a missing total comes back as null, which pullLoad treats as no
                // more pages.
                String total = json.getString("total");
                pullLoad(total,xwList,msg.arg1);
                // A missing list object throws. The exception is caught below, and the rows are
                // left as they were.
                JSONArray jsonArrary = json.getJSONObject("list").getJSONArray(
                        "datas");
                for (int i = 0; i < jsonArrary.size(); i++) {

                    // fastjson binds each entry's fields onto News by name.
                    News news = jsonArrary.getObject(i, News.class);
                    Log.e("news",news+"");
                    list.add(news);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even after a parse failure, so rows cleared by refresh or appended before
            // the failure are shown.
            adapter.notifyDataSetChanged();


        }
    };


}
