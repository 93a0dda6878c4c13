/*
 * Shows a paged list of WeiComment items fetched from the server for the name passed to
 * newInstance, and opens a detail screen when one is tapped. Each resume rebuilds the lists and
 * adapter through init, bumps a generation counter and requests page 0. getListData runs the HTTP
 * GET on a worker thread and posts the raw reply to mHandler, tagged with that generation.
 * mHandler drops replies from older generations, turns each JSON entry into a WeiComment appended
 * to listData, and calls pullLoad to decide from the server total whether more pages exist. Later
 * pages are requested from the adapter's scroll callback through the shared page and loading
 * fields, and a 301 result from the detail screen triggers a reload from page 0.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavovio.portal.adapter.WeiTaoLunAdapter;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.WeiTaoLunMessageActivity;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class QSMSGWeiTaoLunFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the name and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    private String name;
    private Bitmap bitmap;
    private View v;
    private XListView listview;
    private List<Map<String, Object>> list;
    private WeiTaoLunAdapter adapter;
    private HttpUtil myhttp;

    private SharedPreferences preferences;
    private String loginname;
    private String loginidStr;
    private SharedPreferences userData;
    private Context context;
    private List<WeiComment> listData;

    private int positon = 0;
    /**
     * Zero-based page index sent with each request; pullLoad also reads it when a reply arrives,
     * so it must still hold the page that was asked for.
     */
    private int page = 0;
    /**
     * Set only by the scroll callback and cleared by mHandler, so scrolling cannot start a second
     * page load while one is pending.
     */
    private boolean loading = false;
    /**
     * Incremented by every init; each request captures it and mHandler compares it, so replies
     * aimed at a discarded listData are never appended to the new one.
     */
    private int generation = 0;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment;
     * arguments come only through newInstance.
     */
    public QSMSGWeiTaoLunFragment() {

    }


    /**
     * Puts the name into the arguments Bundle instead of a field, so it survives recreation and is
     * restored in onCreate.
     */
    public static QSMSGWeiTaoLunFragment newInstance(String name) {
        QSMSGWeiTaoLunFragment fragment = new QSMSGWeiTaoLunFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            name = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; the list inside v is looked up later in init, so init depends
        // on this having run first, as it does before onResume.
        v = inflater.inflate(R.layout.qsmsg_wtl_fragment, container, false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login preferences and the HTTP helper are fetched again on every resume, so values
        // changed elsewhere are picked up.
        context = getActivity();
        myhttp = new HttpUtil(getActivity());
        preferences = getActivity().getSharedPreferences(
                "loginmessage", Context.MODE_PRIVATE);
        userData = getActivity().getSharedPreferences(
                "userData", Context.MODE_PRIVATE);
        loginname = preferences.getString("loginname", "0");
        loginidStr = preferences.getString("idstr", "-1");

        // init must come first: it builds listData, the adapter and the list view that the
        // following calls use, and it advances generation so any reply still in flight is ignored.
        init();
        // listData is already new and empty at this point, and page is reset so the first request
        // asks for page 0.
        listData.clear();
        page = 0;
        getListData();
        onLoad();

    }

    /**
     * Rebuilds the data lists, the adapter and every list-view listener from scratch, so each call
     * discards whatever the previous one created.
     */
    private void init() {

        generation++;
        loading = false;
        listData = new ArrayList<WeiComment>();
        list = new ArrayList<Map<String, Object>>();
        // The adapter reports positions as rows are shown; the callback below decides when to
        // fetch the next page.
        adapter = new WeiTaoLunAdapter(getActivity(), listData, new WeiTaoLunAdapter.OnScrollToPositionListener() {
            @Override
            public void onScrollToPosition(int position) {
                // load the next page when the list nears its end
                if (position == listData.size() - 10 && !loading) {
                    // With 25 rows loaded, showing row 15 (25 - 10) sets loading, advances page to
                    // 1 and fetches; because the test is an exact match, skipping past that row
                    // does not trigger it.
                    loading = true;
                    page++;
                    getListData();
                    onLoad();
                }
            }
        });

        listview = (XListView) v
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        listview.setAdapter(adapter);
        // Pull-to-refresh is turned off and load-more is left on; pullLoad later switches
        // load-more on or off from the server total.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Posting through mHandler runs the reset on the handler's thread after the
                // current callback has returned.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        page = 0;
                        getListData();
                        onLoad();
                    }
                }, 0);

            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 0);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The item comes from the list view rather than listData, so the position is
                // whatever the list view counts, headers included.
                WeiComment wtl = (WeiComment) listview.getItemAtPosition(position);

                // The list time is a millisecond epoch string; it is reformatted with a 24-hour
                // pattern, e.g. 1500000000000 is formatted in the device's time zone as yyyy-MM-dd
                // HH:mm:ss.
                long sd = Long.valueOf(wtl.getWtlListTime());
                Date dat = new Date(sd);
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(dat);
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");

                Intent intent = new Intent(context, WeiTaoLunMessageActivity.class);
                Bundle mBundle = new Bundle();

                mBundle.putString("idStr", wtl.getIdStr());
                mBundle.putString("userid", wtl.getUserid());

                mBundle.putString("headline", wtl.getImage());
                mBundle.putString("nickname", wtl.getWtlListTitle());
                mBundle.putString("data", format.format(gc.getTime()));
                mBundle.putString("content", wtl.getContent());
                mBundle.putString("resource", wtl.getData());
                mBundle.putString("band", wtl.getBand());
                mBundle.putBoolean("hasZan", wtl.getWtlhasZan());
                mBundle.putInt("zanNum", wtl.getWtlZan());
                mBundle.putBoolean("hasColl", wtl.getWtlhasColl());
                mBundle.putString("usertype", wtl.getUsertype());
                mBundle.putString("zftype", "2");
                mBundle.putString("wtlzf", "");

                // Both counts start at 0, so if JSON parsing throws before a length is read, the
                // URL loops below are skipped and never touch a null array.
                int wtllistnum = 0;
                int wtlwtlnum = 0;
                JSONArray jsarr = null;
                JSONArray jsarrwtl = null;
                try {
                    jsarr = new JSONArray(wtl.getImgList());
                    wtllistnum = jsarr.length();
                    // The second image array is parsed only when the item carries source data;
                    // otherwise wtlwtlnum stays 0.
                    if (!wtl.getData().equals("null") && !wtl.getData().equals("")) {
                        jsarrwtl = new JSONArray(wtl.getImgwtlList());
                        wtlwtlnum = jsarrwtl.length();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mBundle.putInt("wtlImgCount", wtllistnum);


                mBundle.putString("contentTitle", wtl.getContenttitle());
                mBundle.putString("wtlContentTitle", wtl.getWtlcontenttitle());


                // Adds one URL per image under numbered keys, e.g. three images give wtlImgUrl0,
                // wtlImgUrl1 and wtlImgUrl2, each built from that entry's savePath.
                if (mBundle.getInt("wtlImgCount") != 0) {

                    for (int i = 0; i < mBundle.getInt("wtlImgCount"); i++) {
                        mBundle.putString("wtlImgUrl" + i, "http://www.sample-portal.example/web/image/weiboImg?fileName="
                                + jsarr.optJSONObject(i).optString("savePath"));
                    }
                }

                mBundle.putInt("wtlwtlImgCount", wtlwtlnum);

                if (mBundle.getInt("wtlwtlImgCount") != 0) {

                    for (int i = 0; i < mBundle.getInt("wtlwtlImgCount"); i++) {
                        mBundle.putString("wtlwtlImgUrl" + i, "http://www.sample-portal.example/web/image/weiboImg?fileName="
                                + jsarrwtl.optJSONObject(i).optString("savePath"));
                    }
                }

                // The news extras are added only when the flag is exactly the string "true"; in
                // every other case the detail screen gets no showNews key.
                if (wtl.getShowNews() != null && wtl.getShowNews().equals("true")) {

                    mBundle.putBoolean("showNews", true);
                    mBundle.putString("newsId", wtl.getNewsId());
                    mBundle.putString("newsTitle", wtl.getNewsTitle());
                    mBundle.putString("newsAbstrace", wtl.getNewsAbstrace());
                    mBundle.putString("newsImg", wtl.getNewsImg());

                }

                if (wtl.getSourceShowNews() != null && wtl.getSourceShowNews().equals("true")) {
                    mBundle.putBoolean("sourceShowNews", true);
                    mBundle.putString("sourceNewsId", wtl.getSourceNewsId());
                    mBundle.putString("sourceNewsTitle", wtl.getSourceNewsTitle());
                    mBundle.putString("sourceNewsAbstrace", wtl.getSourceNewsAbstrace());
                    mBundle.putString("sourceNewsImg", wtl.getSourceNewsImg());
                }

                intent.putExtras(mBundle);
                // Request code 202; onActivityResult acts on the result code only, reloading when
                // it is 301.
                startActivityForResult(intent, 202);

            }
        });

    }

    /**
     * Ends any refresh or load-more animation and stamps the current time, using a 12-hour
     * pattern, as the last refresh time.
     */
    private void onLoad() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String date = sdf.format(new Date());

        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(date);

    }


    private void getListData() {
        // The generation is captured before the thread starts, so a reply keeps the value from
        // when it was requested even if init runs meanwhile.
        final int gen = generation;
        new Thread() {
            @Override
            public void run() {
                try {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("paramName", "insName");
                    map.put("paramValue", name);
                    // page and name are read when the thread runs; 25 rows per page matches the 25
                    // used in pullLoad.
                    map.put("page", page + "");
                    map.put("rows", 25 + "");

                    String url = "http://www.sample-portal.example/web/weicomment/newslist";

                    // A blocking network call, which is why it runs on this thread and not on the
                    // one that owns mHandler.
                    String strResult = myhttp.doGet(url, map);
                    int flag = myhttp.getStatus(strResult);
                    Message msg = new Message();
                    msg.what = flag;
                    // arg1 carries the generation that mHandler compares against; the reply body
                    // travels in obj.
                    msg.arg1 = gen;
                    msg.obj = strResult;
                    mHandler.sendMessage(msg); // 将Message对象发送出去

                } catch (Exception e) {
                    // On any failure no message is sent, so loading stays as it was and the list
                    // is not updated for this request.
                    e.printStackTrace();
                }

            }
        }.start();
    }



    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment, and the parsing and adapter updates below run there rather than on the
     * worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A reply to a request made before the lists were made again (init) is dropped
            if (msg.arg1 != generation) {
                return;
            }
            // Cleared before parsing, so a failed parse still lets the scroll callback request
            // again.
            loading = false;
            String string = msg.obj.toString();
            try {
                WeiComment wc;


                JSONObject jsobject = new JSONObject(string);
                String total = jsobject.getString("total");
                // Uses the current page field to decide whether more rows remain, before the
                // entries are read.
                pullLoad(total, listview, page);
                JSONObject jsobjectWtl = jsobject.getJSONObject("page");
                JSONArray jsonArray = jsobjectWtl.getJSONArray("datas");


                // Entries are appended to listData; earlier pages stay, so page N's rows follow
                // page N-1's.
                for (int i = 0; i < jsonArray.length(); i++) {
                    wc = new WeiComment();
                    wc
                            .setImage("http://www.sample-portal.example/web/pcenter/loadUserpic?headimagepath="
                                    + jsonArray.getJSONObject(i).getJSONObject(
                                    "user").optString("headimagepath"));
                    wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
                    wc.setWtlListTime(jsonArray.getJSONObject(i).getJSONObject(
                            "createTime").optString("time"));
                    wc.setWtlListTitle(jsonArray.getJSONObject(i).getJSONObject(
                            "user").get("nickName").toString());
                    wc.setUserName(jsonArray.getJSONObject(i).getJSONObject(
                            "user").optString("loginname"));
                    wc.setUserid(jsonArray.getJSONObject(i).optJSONObject("user").optString("idStr"));
                    wc.setUsertype(jsonArray.getJSONObject(i).getJSONObject(
                            "user").optString("type"));
                    // A title is kept only when present and not the literal string "null";
                    // otherwise the item's content title is left unset.
                    if (jsonArray.getJSONObject(i).has("title") && jsonArray.getJSONObject(i).getString("title") != null && !jsonArray.getJSONObject(i).getString("title").equals("null")) {
                        wc.setContenttitle(WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).getString("title")));
                    }
                    wc.setContent((WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i).optString("content"))));
                    wc.setWtlListContent(WeiboContentUtils.filter(wc.getContent(), context));

                    // Only "05" and "06" are kept as the band; any other value, including a
                    // missing one (optString gives ""), becomes "01".
                    String sourceBand = jsonArray.getJSONObject(i).optString("sourceBand");
                    if (sourceBand.equals("05")) {
                        wc.setBand(sourceBand);
                    } else if (sourceBand.equals("06")) {
                        wc.setBand(sourceBand);
                    } else {
                        wc.setBand("01");
                    }

                    wc.setWtlZF(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("zhuanCount"));
                    wc.setWtlPL(jsonArray.getJSONObject(i).getJSONObject("interactCount").optString("commentcount"));
                    wc.setWtlZan(jsonArray.getJSONObject(i).getJSONObject("interactCount").getInt("evaluatecount"));
                    wc.setWtlSC(jsonArray.getJSONObject(i).getJSONObject(
                            "interactCount").optString("collCount"));

                    wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean("hasZan"));
                    wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean("hasColl"));

                    // A missing image list is stored as "[]" so the click handler can always parse
                    // it as a JSON array.
                    JSONArray imgList = jsonArray.getJSONObject(i).optJSONArray("imgList");
                    if (imgList == null) {
                        wc.setImgList("[]");
                    } else {
                        wc.setImgList(imgList.toString());
                    }

                    wc.setWtlzf(name);
                    wc.setZftype("2");

                    // News fields are filled only for the exact string "true"; otherwise they are
                    // set to empty strings rather than left null.
                    wc.setShowNews(jsonArray.getJSONObject(i).optString("showNews"));
                    if (wc.getShowNews().equals("true")) {
                        wc.setNewsId(jsonArray.getJSONObject(i).optString("newsId"));
                        wc.setNewsTitle(jsonArray.getJSONObject(i).optString("newsTitle"));
                        wc.setNewsAbstrace(jsonArray.getJSONObject(i).optString("newsAbstrace"));
                        wc.setNewsImg(jsonArray.getJSONObject(i).optString("newsImg"));
                    } else {
                        wc.setNewsId("");
                        wc.setNewsTitle("");
                        wc.setNewsAbstrace("");
                        wc.setNewsImg("");
                    }

                    // The source entry is read as text and parsed again below; "null" or an empty
                    // string means the item has no source.
                    String data = jsonArray.getJSONObject(i).optString("source");

                    if (!data.equals("null") && !data.equals("")) {

                        wc.setData(data);
                        JSONObject jsobject1 = new JSONObject(data);
                        // Wraps the source's comment count in a label, e.g. a count of 7 becomes
                        // 相关评论(7).
                        wc
                                .setWtlPlNum("相关评论("
                                        + jsobject1.getJSONObject("interactCount").get(
                                        "commentcount").toString() + ")");
                        if (jsobject1.has("title")) {
                            wc.setWtlcontenttitle(WeiboContentUtils.ClearHTML(jsobject1.getString("title")));
                        } else {
                            wc.setWtlcontenttitle("");
                        }
                        String scwtlContent = WeiboContentUtils.ClearHTML(jsobject1.get("content").toString());
                        wc.setWtlContent(WeiboContentUtils.filter(scwtlContent, context));

                        wc.setWeiId(jsobject1.get("idStr").toString());
                        // The source creation time is a millisecond epoch value, formatted the
                        // same way as in the click handler.
                        long sd = Long.valueOf(jsobject1.getJSONObject("createTime").get("time").toString());
                        Date dat = new Date(sd);
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTime(dat);
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        wc.setWtlData(format.format(gc.getTime()));
                        wc.setWtlName(jsobject1.getJSONObject("user")
                                .optString("nickName"));
                        wc.setWtluserName(jsobject1.getJSONObject("user")
                                .optString("loginname"));
                        wc.setWtlusertype(jsobject1.getJSONObject("user")
                                .optString("type"));
                        JSONArray imgwtlList = jsobject1.optJSONArray("imgList");
                        if (imgwtlList == null) {
                            wc.setImgwtlList("[]");
                        } else {
                            wc.setImgwtlList(imgwtlList.toString());
                        }

                        wc.setSourceShowNews(jsobject1.optString("showNews"));
                        if (wc.getSourceShowNews().equals("true")) {
                            wc.setSourceNewsId(jsobject1.optString("newsId"));
                            wc.setSourceNewsTitle(jsobject1.optString("newsTitle"));
                            wc.setSourceNewsAbstrace(jsobject1.optString("newsAbstrace"));
                            wc.setSourceNewsImg(jsobject1.optString("newsImg"));
                        } else {
                            wc.setSourceNewsId("");
                            wc.setSourceNewsTitle("");
                            wc.setSourceNewsAbstrace("");
                            wc.setSourceNewsImg("");
                        }

                    } else {
                        wc.setData("");
                        // Without a source, data is empty and the source image list is "[]",
                        // matching the checks made on click.
                        wc.setImgwtlList("[]");
                    }

                    // Each WeiComment is added only after all of its fields are read, so an entry
                    // that throws midway is never added.
                    listData.add(wc);

                }

            } catch (Exception e) {
                // One failing entry aborts the rest of the loop; entries already added stay in
                // listData.
                e.printStackTrace();
            }
            // Runs even after a parse failure, so the adapter always reflects whatever was
            // appended.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Enables load-more only while rows beyond the current page exist: with total "60", page 1
     * gives 50 ≤ 60 and stays on, while page 2 gives 75 > 60 and turns it off; a total of "null"
     * also turns it off.
     */
    protected void pullLoad(String string, XListView list, int page) {
        if (string.equals(null) || string.equals("null")
                || (page + 1) * 25 > Integer.parseInt(string)) {
            list.setPullLoadEnable(false);
            adapter.setCanLoadMore(false);
        } else {
            list.setPullLoadEnable(true);
            adapter.setCanLoadMore(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login preferences are read again, since the detail screen may have changed them.
        preferences = getActivity().getSharedPreferences(
                "loginmessage", Context.MODE_PRIVATE);
        userData = getActivity().getSharedPreferences(
                "userData", Context.MODE_PRIVATE);
        loginname = preferences.getString("loginname", "0");
        loginidStr = preferences.getString("idstr", "-1");
        switch (resultCode) {
            case 301:

                // Result 301 reloads from page 0 and passes 301 on to this fragment's hosting
                // activity.
                page = 0;
                list.clear();
                getListData();
                onLoad();
                getActivity().setResult(301);
                break;

            default:
                break;
        }
    }
}
