/*
 * Shows the discussion posts for one stock code in a list that grows page by page, and opens a
 * detail screen for a tapped post. Each onResume re-reads the login values, sets page back to 0
 * and calls init, which builds a fresh list and adapter and requests page 0. Later pages are
 * requested each time the adapter calls its scroll callback. getListData fetches on a background
 * thread and passes the raw response to mHandler, which turns each post, plus its reposted source
 * when there is one, into a WeiComment, appends it to listData and redraws. The total in each
 * response decides, through pullLoad, whether loading more stays enabled.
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
public class GeGuWeiTaoLunFragment extends Fragment {

    /**
     * Stock code read from the arguments in onCreate. It is sent as paramValue next to paramName
     * "stockCode", and it is copied into every parsed WeiComment as its wtlzf. It stays null when
     * the fragment has no arguments.
     */
    private String code;
    /**
     * Bundle key that newInstance writes the stock code under and onCreate reads it back from.
     */
    private static final String ARG_PARAM1 = "param1";

    private SharedPreferences preferences;
    private Context context;
    private View v;
    private List<Map<String,Object>> list;
    private XListView listview;//内部上下滑动的listview
    private WeiTaoLunAdapter adapter;
    private HttpUtil myhttp;
    private String loginname;
    private String loginidStr;
    private SharedPreferences userData;//存放用户信息
    private Bitmap bitmap;
    private int positon=0;
    /**
     * Zero-based page index sent with each request. It is set to 0 in onResume and on refresh,
     * raised by the adapter's scroll callback, and read again by the handler when it checks the
     * total.
     */
    private int page=0;
    /**
     * Rows that back the adapter. The handler only appends to this list, so each page adds to what
     * is already shown; init replaces it with an empty list.
     */
    private List<WeiComment> listData;
    public GeGuWeiTaoLunFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the stock code in the fragment arguments, which Android keeps when it recreates the
     * fragment, instead of passing it through a constructor.
     */
    public static GeGuWeiTaoLunFragment newInstance(String stockCode) {
        GeGuWeiTaoLunFragment fragment = new GeGuWeiTaoLunFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.gegu_wtl_fragment, container, false);
        context = getActivity();
        // Reads login values with defaults "0" and "-1" when they are absent. onResume reads the
        // same keys again.
        preferences=getActivity().getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
        userData = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        loginname=preferences.getString("loginname", "0");
        loginidStr=preferences.getString("idstr", "-1");
        return v;
    }

    @Override
    public void onResume() {//fragment的方法
        super.onResume();
        // Re-reading here picks up login values that changed while the fragment was paused.
        preferences=getActivity().getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
        userData = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        loginname=preferences.getString("loginname", "0");
        loginidStr=preferences.getString("idstr", "-1");
        context=getActivity();
        // myhttp must exist before init, because init ends with getListData, which uses it on the
        // worker thread.
        myhttp = new HttpUtil(getActivity());
        // page must be 0 before init, so every resume reloads from the first page into an empty
        // listData.
        page=0;
        init();
    }
    private void init() {
        list=new ArrayList<Map<String,Object>>();
        listData = new ArrayList<WeiComment>();
        // The adapter calls this to ask for the next page. It raises page, starts the request and
        // stops the list's indicators at once, before the response comes back.
        adapter = new WeiTaoLunAdapter(getActivity(), listData, new WeiTaoLunAdapter.OnScrollToPositionListener() {
            @Override
            public void onScrollToPosition(int position) {
                page++;
                getListData();
                onLoad();
            }
        });
        // Uses the view inflated in onCreateView, so init can only run after onCreateView has run.
        listview=(XListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);//绑定视图
        listview.setAdapter(adapter);//给listview设置适配器
        listview.setPullLoadEnable(true);//可以上拉加载
        listview.setPullRefreshEnable(false);//禁止下拉刷新
        listview.setXListViewListener(new XListView.IXListViewListener() {//下拉刷新
            /**
             * 刷新方法
             */
            @Override
            public void onRefresh() {//下拉刷新
                // A delay of 0 queues the reload on the main looper instead of running it inside
                // the listener call.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        list.clear();
                        page=0;
                        getListData();
                        onLoad();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore() {//上拉加载
                mHandler.postDelayed(new Runnable() {

                    // Load-more by gesture does nothing here.
                    public void run() {
                        // further pages are requested through the adapter's scroll callback
                    }
                }, 0);
            }
        });
       listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listview的item点击事件
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               WeiComment wtl = (WeiComment) listview.getItemAtPosition(position);
               // wtlListTime must hold epoch milliseconds as digits. The value is turned back into
               // a date and formatted as "yyyy-MM-dd HH:mm:ss" on the 24-hour clock.
               long sd = Long.valueOf(wtl.getWtlListTime());
               Date dat=new Date(sd);
               GregorianCalendar gc=new GregorianCalendar();
               gc.setTime(dat);
               SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               Intent intent = new Intent(context, WeiTaoLunMessageActivity.class);
               Bundle mBundle = new Bundle(); // 创建Bundle对象
               mBundle.putString("idStr", wtl.getIdStr());
               mBundle.putString("userid", wtl.getUserid());
               mBundle.putString("headline", wtl.getImage());
               mBundle.putString("nickname", wtl.getWtlListTitle());
                // The formatted post time goes under "data". The reposted source JSON goes under
                // "resource".
                mBundle.putString("data",format.format(gc.getTime()));
               mBundle.putString("content", wtl.getContent());
               mBundle.putString("resource", wtl.getData());
               mBundle.putString("band", wtl.getBand());
               mBundle.putBoolean("hasZan", wtl.getWtlhasZan());
               mBundle.putInt("zanNum", wtl.getWtlZan());
               mBundle.putBoolean("hasColl", wtl.getWtlhasColl());
               mBundle.putString("usertype", wtl.getUsertype());
               mBundle.putString("zftype", "3");
               mBundle.putString("wtlzf", "");
               int wtllistnum = 0;
               int wtlwtlnum = 0;
               JSONArray jsarr = null;
               JSONArray jsarrwtl = null;
               // A post with no images has imgList "[]", which gives a count of 0. The source
               // image list is only parsed when a source exists. If parsing fails, each count
               // keeps the value it had reached, starting at 0.
               try {
                   jsarr = new JSONArray(wtl.getImgList());
                   wtllistnum = jsarr.length();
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

               // One URL extra per image, keyed by index. For two entries the extras are
               // wtlImgUrl0 and wtlImgUrl1, each built from that entry's savePath. The loop only
               // runs when the count is above 0, so jsarr has been parsed by then.
               if (mBundle.getInt("wtlImgCount") != 0) {
                   for (int i = 0; i < mBundle.getInt("wtlImgCount"); i++) {
                       mBundle.putString("wtlImgUrl" + i, "http://www.portal.example/web/image/weiboImg?fileName=" + jsarr.optJSONObject(i).optString("savePath"));
                   }
               }

               mBundle.putInt("wtlwtlImgCount", wtlwtlnum);
               // Same pattern for the reposted source's images, under the keys wtlwtlImgUrl0,
               // wtlwtlImgUrl1 and so on.
               if (mBundle.getInt("wtlwtlImgCount") != 0) {
                   for (int i = 0; i < mBundle.getInt("wtlwtlImgCount"); i++) {
                       mBundle.putString("wtlwtlImgUrl" + i, "http://www.portal.example/web/image/weiboImg?fileName=" + jsarrwtl.optJSONObject(i).optString("savePath"));
                   }
               }
               // News extras are added only when the flag is the text "true". Otherwise the keys
               // are missing, and the receiving screen reads its defaults.
               if(wtl.getShowNews()!=null&&wtl.getShowNews().equals("true")){
                   mBundle.putBoolean("showNews",true);
                   mBundle.putString("newsId",wtl.getNewsId());
                   mBundle.putString("newsTitle",wtl.getNewsTitle());
                   mBundle.putString("newsAbstrace",wtl.getNewsAbstrace());
                   mBundle.putString("newsImg",wtl.getNewsImg());
               }
               if(wtl.getSourceShowNews()!=null&&wtl.getSourceShowNews().equals("true")){
                   mBundle.putBoolean("sourceShowNews",true);
                   mBundle.putString("sourceNewsId",wtl.getSourceNewsId());
                   mBundle.putString("sourceNewsTitle",wtl.getSourceNewsTitle());
                   mBundle.putString("sourceNewsAbstrace",wtl.getSourceNewsAbstrace());
                   mBundle.putString("sourceNewsImg",wtl.getSourceNewsImg());
               }

               intent.putExtras(mBundle); // 将Bundle添加到Intent
               startActivity(intent);

           }
       });
        // Requests the first page as soon as the list is wired up.
        getListData();
    }
    /**
     * 刷新停止以及时间更改
     */
    private void onLoad() {//时间的改变
        // Stops both indicators and stamps the current time as the refresh time. Callers invoke
        // this right after starting a request, not when it finishes.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String date=sdf.format(new Date());
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime(date);//设置刷新时间
    }
    /**
     * 用来请求数据
     */
    private void getListData() {
        // The request runs on a worker thread, because Android does not allow network calls on the
        // main thread. Its result goes back to the main thread through mHandler.
        new Thread() {
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("paramName", "stockCode");
                    map.put("paramValue", code);
                    // page is read when the thread runs, not when the request was asked for.
                    map.put("page", page + "");
                    // 25 rows per page. pullLoad uses the same 25 to work out whether more rows
                    // remain.
                    map.put("rows", "25");
                    String url = "http://www.portal.example/web/weicomment/newslist"; // 请求的url
                    String strResult = myhttp.doGet(url, map);
                    int flag = myhttp.getStatus(strResult);
                    Message msg = new Message();
                    // what carries the status from getStatus, but handleMessage does not read it.
                    // If an exception occurs, it is only printed, and no message is sent.
                    msg.what = flag;
                    msg.obj = strResult;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Worked example with total "60": page 0 gives 25, which is not over 60, so load-more stays
     * on. Page 1 gives 50, still on. Page 2 gives 75, over 60, so load-more is turned off. A
     * non-numeric total throws, and handleMessage catches it.
     */
    protected void pullLoad(String string, XListView list, int page) {//判断是否有从网络上拉下数据的方法
        if (string.equals(null) || string.equals("null")
                || (page + 1) * 25 > Integer.parseInt(string)) {
            list.setPullLoadEnable(false);
            adapter.setCanLoadMore(false);
        } else {
            list.setPullLoadEnable(true);
            adapter.setCanLoadMore(true);
        }

    }
    //以下为handler方法----------------
    private Handler mHandler = new Handler() {
        /**
         * 接收消息 handleMessage是handler自带的方法
         */
        public void handleMessage(Message msg) {
            // The Handler has no Looper argument, so it belongs to the thread that constructs the
            // fragment. This method runs there and touches the list and adapter.
            String string = msg.obj.toString();
            try {
                JSONObject jsobject = new JSONObject(string);
                // A missing total throws here, before any row is parsed, so nothing from that
                // response is added.
                String total = jsobject.getString("total");
                pullLoad(total, listview, page);
                // Posts are read from page.datas.
                JSONArray jsonArray = jsobject.getJSONObject("page").getJSONArray(
                        "datas");
                for (int i = 0; i < jsonArray.length(); i++) {
                    WeiComment wc = new WeiComment();
                    // The avatar URL is built from user.headimagepath.
                    wc.setImage("http://www.portal.example/web/pcenter/loadUserpic?headimagepath="
                            + jsonArray.getJSONObject(i).getJSONObject("user")
                            .optString("headimagepath"));
                    wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
                    wc.setWtlListTime(jsonArray.getJSONObject(i)
                            .getJSONObject("createTime").optString("time"));
                    wc.setWtlListTitle(jsonArray.getJSONObject(i)
                            .getJSONObject("user").get("nickName").toString());
                    wc.setUserName(jsonArray.getJSONObject(i).getJSONObject("user")
                            .optString("loginname"));

                    wc.setUserid(jsonArray.getJSONObject(i)
                            .optJSONObject("user").optString("idStr"));
                    wc.setUsertype(jsonArray.getJSONObject(i)
                            .getJSONObject("user").optString("type"));
                    // The title is set only when the field is present and is not the text "null".
                    // Otherwise contenttitle is left unset.
                    if (jsonArray.getJSONObject(i).has("title")) {
                        if (jsonArray.getJSONObject(i).getString("title") != null
                                && !jsonArray.getJSONObject(i).getString("title")
                                .equals("null")) {
                            wc.setContenttitle(WeiboContentUtils
                                    .ClearHTML(jsonArray.getJSONObject(i)
                                            .getString("title")));
                        }

                    }
                    // HTML is stripped from the content first. filter then builds the displayed
                    // form from the plain text, using the context.
                    wc.setContent(WeiboContentUtils.ClearHTML(jsonArray
                            .getJSONObject(i).optString("content")));
                    wc.setWtlListContent(WeiboContentUtils
                            .filter(wc.getContent(), context));
                    String sourceBand = jsonArray.getJSONObject(i).optString(
                            "sourceBand");
                    // sourceBand keeps "05" or "06". Any other value, including a missing field
                    // (which optString returns as ""), is stored as "01".
                    if (sourceBand.equals("05")) {
                        wc.setBand(sourceBand);
                    } else if (sourceBand.equals("06")) {
                        wc.setBand(sourceBand);
                    } else {
                        wc.setBand("01");
                    }

                    wc.setWtlZF(jsonArray.getJSONObject(i)
                            .getJSONObject("interactCount")
                            .optString("zhuanCount"));
                    wc.setWtlPL(jsonArray.getJSONObject(i)
                            .getJSONObject("interactCount")
                            .optString("commentcount"));
                    // evaluatecount, hasZan and hasColl are read with strict getters, so a missing
                    // field throws. That stops the loop, but rows already appended stay. The other
                    // counts default to "".
                    wc.setWtlZan(jsonArray.getJSONObject(i)
                            .getJSONObject("interactCount")
                            .getInt("evaluatecount"));
                    wc.setWtlSC(jsonArray.getJSONObject(i)
                            .getJSONObject("interactCount")
                            .optString("collCount"));
                    wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean("hasZan"));
                    wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean("hasColl"));
                    JSONArray imgList = jsonArray.getJSONObject(i).optJSONArray(
                            "imgList");
                    // A missing imgList is stored as "[]", so the click handler still parses a
                    // valid array and gets a count of 0.
                    if (imgList == null) {
                        wc.setImgList("[]");
                    } else {
                        wc.setImgList(imgList.toString());
                    }
                    wc.setWtlzf(code);
                    wc.setZftype("3");
                    // News fields are filled only when showNews is the text "true". Otherwise they
                    // are set to empty strings.
                    wc.setShowNews(jsonArray.getJSONObject(i).optString("showNews"));
                    if(wc.getShowNews().equals("true"))
                    {
                        wc.setNewsId(jsonArray.getJSONObject(i).optString("newsId"));
                        wc.setNewsTitle(jsonArray.getJSONObject(i).optString("newsTitle"));
                        wc.setNewsAbstrace(jsonArray.getJSONObject(i).optString("newsAbstrace"));
                        wc.setNewsImg(jsonArray.getJSONObject(i).optString("newsImg"));
                    }else{
                        wc.setNewsId("");
                        wc.setNewsTitle("");
                        wc.setNewsAbstrace("");
                        wc.setNewsImg("");
                    }
                    // source holds the reposted post as JSON text. "null" or "" means there is no
                    // repost: data becomes "" and the source image list becomes "[]", so the click
                    // handler skips the source images.
                    String data = jsonArray.getJSONObject(i).optString(
                            "source");
                    if (data.equals("null") || data.equals("")) {
                        wc.setData("");
                        wc.setImgwtlList("[]");
                    } else {
                        wc.setData(data);

                        JSONObject jsobject1 = new JSONObject(data);
                        // Builds the source's comment label from interactCount.commentcount. For
                        // example, a commentcount of 3 gives "相关评论(3)".
                        wc.setWtlPlNum("相关评论("
                                + jsobject1.getJSONObject("interactCount")
                                .get("commentcount").toString() + ")");
                        if (jsobject1.has("title")) {
                            wc.setWtlcontenttitle(WeiboContentUtils
                                    .ClearHTML(jsobject1.getString("title")));
                        } else {
                            wc.setWtlcontenttitle("");
                        }

                        String scwtlContent = WeiboContentUtils
                                .ClearHTML(jsobject1.get("content").toString());
                        wc.setWtlContent(WeiboContentUtils.filter(scwtlContent,
                                context));
                        wc.setWeiId(jsobject1.get("idStr").toString());
                        // The source's createTime is formatted the same way as in the click
                        // handler.
                        long sd = Long.valueOf(jsobject1.getJSONObject("createTime").get("time").toString());
                        Date dat=new Date(sd);
                        GregorianCalendar gc=new GregorianCalendar();
                        gc.setTime(dat);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        wc.setWtlData(format.format(gc.getTime()));
                        wc.setWtlName(jsobject1.getJSONObject("user")
                                .optString("nickName"));
                        wc.setWtluserName(jsobject1.getJSONObject("user")
                                .optString("loginname"));
                        wc.setWtlusertype(jsobject1.getJSONObject("user")
                                .optString("type"));
                        JSONArray imgwtlList = jsobject1.optJSONArray("imgList");
                        if(imgwtlList==null)
                        {
                            wc.setImgwtlList("[]");
                        }
                        else
                        {
                            wc.setImgwtlList(imgwtlList.toString());
                        }
                        //*************新闻******************
                        wc.setSourceShowNews(jsobject1.optString("showNews"));
                        if(wc.getSourceShowNews().equals("true"))
                        {
                            wc.setSourceNewsId(jsobject1.optString("newsId"));
                            wc.setSourceNewsTitle(jsobject1.optString("newsTitle"));
                            wc.setSourceNewsAbstrace(jsobject1.optString("newsAbstrace"));
                            wc.setSourceNewsImg(jsobject1.optString("newsImg"));
                        }else{
                            wc.setSourceNewsId("");
                            wc.setSourceNewsTitle("");
                            wc.setSourceNewsAbstrace("");
                            wc.setSourceNewsImg("");
                        }
                    }
                    // Rows add up across pages, because listData is only emptied when init runs
                    // again.
                    listData.add(wc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

                // This runs even when parsing failed partway, so any rows added before the failure
                // are shown.
                adapter.notifyDataSetChanged();

        }
    };

}
