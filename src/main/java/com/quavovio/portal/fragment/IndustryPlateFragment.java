/*
 * Shows a list of industry ratings loaded from one of two endpoints, chosen by the int argument: 0
 * and any unknown value use the first URL, and 1 uses the second. onCreateView builds the list and
 * starts the first load. getListData posts on a worker thread and passes the raw response to
 * mHandler. On the handler's thread, mHandler rebuilds listData, the list the adapter also holds,
 * then stops the refresh indicator and redraws the rows. Tapping a row opens the detail activity
 * for that industry.
 */
package com.quavovio.portal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovio.portal.adapter.IndustryRatingAdapter;
import com.quavovio.portal.app.IndustryDetailActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.entity.IndustryRating;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryPlateFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
	private View v;
	private Context context;
    private int mParam1;
    private XListView listView;
    private ArrayList<IndustryRating> listData;
    private String url;
    private IndustryRatingAdapter mAdapter;
    /**
     * Created without a looper, so it is bound to the thread that constructs the fragment, and
     * handleMessage runs there rather than on the worker thread; each message carries the raw
     * response text.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String strResult = msg.obj.toString();
            JSONArray jsarray;
            try {
                // Expects {"list":[[id,name,rate],...]}, so an entry ["A1","Bank","1.2"] becomes
                // id A1, name Bank, rate 1.2.
                jsarray = new JSONObject(strResult).getJSONArray("list");
                // Clearing happens only after "list" parses, so invalid JSON leaves the old rows;
                // a bad inner entry stops the loop and keeps the rows parsed before it.
                listData.clear();
                for (int i = 0; i < jsarray.length(); i++) {
                    JSONArray jsarr = jsarray.getJSONArray(i);
                    IndustryRating ir = new IndustryRating();
                    ir.setId(jsarr.getString(0));
                    ir.setName(jsarr.getString(1));
                    ir.setRate(jsarr.getString(2));
                    listData.add(ir);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse failure, so the pull-to-refresh header always stops
            // spinning.
            onLoad();
            mAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment IndustryPlateFragment.
     */
    public static IndustryPlateFragment newInstance(int param1) {
        // The value goes into the arguments bundle so it survives the framework recreating the
        // fragment through the empty constructor.
        IndustryPlateFragment fragment = new IndustryPlateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public IndustryPlateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mParam1 stays 0, which selects the first URL.
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
       
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_industry_plate, container, false);
        context = getActivity();
        listView = (XListView)v.findViewById(R.id.industry_plate_list);
        listData = new ArrayList<IndustryRating>();

        switch (mParam1){
            case 0:
                url = "http://www.marketdata.example/web/index/ishyzdfd";
                break;
            case 1:
                url = "http://www.marketdata.example/web/index/ishyzdfd5Day";
                break;
            default:
                url = "http://www.marketdata.example/web/index/ishyzdfd";
                break;
        }

        // Pulling down reloads the whole list; load-more does nothing because that footer action
        // is disabled just below.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getListData();
            }
            @Override
            public void onLoadMore() {
            }
        });
        listView.setPullRefreshEnable(true);
        //不显示加载更多的脚标
        listView.setPullLoadEnable(false);
        listView.setHeaderDividersEnabled(false);
        // The footer stays hidden until onLoad shows it after the first response.
        listView.getFooterView().setVisibility(View.GONE);

        mAdapter = new IndustryRatingAdapter(getActivity(), listData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the list view, so the position is resolved by the list's
                // own adapter rather than by indexing listData directly.
                IndustryRating ir = (IndustryRating) listView.getItemAtPosition(position);
                Intent intent = new Intent(context,IndustryDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("hy", ir.getId());
                mBundle.putString("hymc",ir.getName());
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

        //首次进入加载数据
        getListData();
        return v;
    }

    private void getListData() {
        // Each call starts a new thread, so overlapping refreshes each deliver a message; because
        // the handler clears the list every time, the last response to arrive wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil listhttp = new HttpUtil(getActivity());
                // 模拟表单提交
                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
                String strResult = listhttp.doPost(url, param);
                Message msg = new Message();
                msg.obj = strResult;
                // Hands the result to the handler's thread, so listData is only changed there,
                // never on this worker.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.getFooterView().setVisibility(View.VISIBLE);
        // Stamps the refresh header with the current local time in the pattern shown.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new    java.util.Date());
        listView.setRefreshTime(date);
    }
}
