/*
 * Lists products of the fixed type sy, loaded page by page from a remote API into a
 * pull-to-refresh list. getListData issues a GET with the type and page number on a new thread and
 * sends the raw reply to zzHandler. zzHandler parses the records array into ZhongZhengProduct
 * objects and appends them to the list shared with ZZProductAdapter. Refresh restarts at page 1
 * and clears the list; load-more asks for the next page. newInstance passes the integer argument,
 * which onCreate reads back.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavovio.portal.adapter.ZZProductAdapter;
import com.quavovio.portal.app.R;
import com.quavovio.portal.entity.ZhongZhengProduct;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZZJiHeJiHuaFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    private int mParam1;
    /**
     * Sent as BS with each request and handed to the adapter.
     */
    private String type = "sy";
    private View v;
    private Activity mActivity;
    private XListView listView;
    private BaseAdapter adapter;
    private ArrayList<ZhongZhengProduct> listData;
    private HttpUtil zzHttp;
    /**
     * One-based page number; onRefresh resets it to 1 and onLoadMore raises it before fetching.
     */
    private int page = 1;

    /**
     * Stores param1 in the arguments bundle, which the framework restores when it re-creates the
     * fragment through the empty constructor.
     */
    public static ZZJiHeJiHuaFragment newInstance(int param1) {
        ZZJiHeJiHuaFragment fragment = new ZZJiHeJiHuaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);

        fragment.setArguments(args);
        return fragment;
    }

    public ZZJiHeJiHuaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_zz_ji_he_ji_hua, container, false);
        // InitView must run first because Init binds the adapter to the list view it finds.
        InitView();
        Init();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so mActivity is set by the time Init builds HttpUtil
        // and the adapter.
        mActivity = activity;
    }

    private void InitView(){
        listView = (XListView)v.findViewById(R.id.zz_listview);
    }

    private void Init(){
        zzHttp = new HttpUtil(mActivity);
        listData = new ArrayList<>();
        adapter = new ZZProductAdapter(mActivity, listData, type);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                listData.clear();
                adapter.notifyDataSetChanged();
                // The list stays unclickable until zzHandler finishes parsing a reply without
                // error.
                listView.setClickable(false);
                getListData();
            }

            @Override
            public void onLoadMore() {
                page++;
                getListData();
            }
        });

        getListData();
    }

    private void getListData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("BS", type);
                map.put("page", ""+page);
                // doGet takes the parameters as a map; the reply text goes to zzHandler unparsed.
                String strResult = zzHttp.doGet("http://wt.interotc.com.cn/api/data/get", map);
                Message msg = new Message();
                msg.obj = strResult;
                zzHandler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler zzHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strResult = msg.obj.toString();
            // If the reply is not JSON or lacks records, jsarr stays null. The loop below then
            // throws a NullPointerException that is caught, so only the indicators are stopped.
            JSONArray jsarr = null;
            try{
                JSONObject object = new JSONObject(strResult);
                jsarr = object.getJSONArray("records");
            }catch (JSONException e){
                Log.e("JSONException", "json format failed");
                e.printStackTrace();
            }
            try{
                for(int i = 0; i < jsarr.length(); i++){
                    ZhongZhengProduct zzp = new ZhongZhengProduct();
                    zzp.serializeToJiHeJiHua(jsarr.getJSONObject(i));
                    listData.add(zzp);
                }
                // A row that fails to parse stops the loop; rows added before it stay in listData
                // and are announced to the adapter after the catch blocks.
                adapter.notifyDataSetChanged();
                listView.setClickable(true);
            }catch (JSONException e){
                Log.e("JSONException", "ZhongZhengProduct serialized failed");
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            // Runs after success and after either caught failure, stopping both the refresh and
            // load-more indicators.
            adapter.notifyDataSetChanged();
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    };

}
