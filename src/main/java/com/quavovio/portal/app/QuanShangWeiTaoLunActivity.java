/*
 * Shows a paged list of micro-discussion posts from the portal server and lets the user open a
 * post's detail screen or publish a new one. A refresh or a scroll near the end of the list runs
 * login() on a worker thread, whose reply reaches lrHandler, which calls getListData().
 * getListData() posts the current page on another thread and hands the JSON reply to mHandler.
 * mHandler turns each record into a WeiComment, appends it to listData and switches load-more on
 * or off from the total count. The shared page counter, the loading flag and the cached
 * credentials tie these steps together, and the credentials are re-read from SharedPreferences
 * whenever the screen resumes or a child screen returns.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavovio.portal.adapter.WeiTaoLunAdapter;
import com.quavovio.portal.entity.WeiComment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 券商微讨论
 *
 * @describe 券商微讨论列表的activity
 */
public class QuanShangWeiTaoLunActivity extends BaseActivity {

    /**
     * Index of the next page to request: getListData() sends it and increments it once the
     * response arrives, and a pull-to-refresh resets it to 0.
     */
    private int page = 0;
    /**
     * Guards the scroll trigger so that only one login-and-fetch chain runs at a time; set when
     * the chain starts, cleared when mHandler receives the page.
     */
    private boolean loading = false;
    private List<Map<String, Object>> list;// 微评论所需数据的list集合
    /**
     * Backing list shared with listAdapter; mHandler appends to it, refresh clears it, and the
     * item click handler reads entries back through the list view.
     */
    private List<WeiComment> listData;// 微评论所需数据的list集合
    private XListView listView;// XListView    微讨论显示列表
    private Context context;
    private Activity mActivity;
    private WeiTaoLunAdapter listAdapter = null;
    /**
     * getListData() reassigns this to the list endpoint on every request, so the value set in
     * onCreate is not what a request depends on.
     */
    private String url;// 请求的模块url
    private Bitmap bitmap;
    private HttpUtil myhttp;
    private RelativeLayout back;// 返回上一层
    private RelativeLayout publish;// 发布微评论
    /**
     * Holds the "loginmessage" store; the four credential fields below are copied from it, where
     * "0" (or "-1" for the id) means no stored value.
     */
    private SharedPreferences preferences;
    private SharedPreferences userData;
    private String loginname;
    private String loginidStr;
    private String password;
    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs ahead of super.onCreate, so anything BaseActivity's onCreate does
        // with the view hierarchy finds this layout already in place.
        setContentView(R.layout.quan_shang_wtl);
        super.onCreate(savedInstanceState);
        // Registers with the shared ExitApplication instance so this screen is included when the
        // app closes all activities together.
        ExitApplication.getInstance().addActivity(this);// 加入list，供全部退出时使用
        context = this;
        mActivity = this;
        myhttp = new HttpUtil(this);
        preferences = getSharedPreferences("loginmessage", 0);
        userData = getSharedPreferences("userData", 0);
        // A loginname of "0" is the default for a missing key; the publish button treats that
        // value as logged out.
        loginname = preferences.getString("loginname", "0");
        loginidStr = preferences.getString("idstr", "-1");
        password = preferences.getString("password", "0");
        telephone = preferences.getString("telephone", "0");
        // 模块url
        url = "http://www.sample-portal.example/web/weicomment/newslist";
        // init() also starts the first page fetch, so the list begins loading as soon as the
        // activity is created.
        init();// 初始化各控件及监听事件的方法
    }

    @Override
    protected void onResume() {
        // Re-reads the credentials so a login or logout done on another screen is seen by the
        // publish button and by the next login() call.
        super.onResume();
        preferences = getSharedPreferences("loginmessage", 0);
        userData = getSharedPreferences("userData", 0);
        loginname = preferences.getString("loginname", "0");
        loginidStr = preferences.getString("idstr", "-1");
        password = preferences.getString("password", "0");
        telephone = preferences.getString("telephone", "0");
    }

    /**
     * 初始化各控件及监听事件的函数
     */
    private void init() {
        publish = (RelativeLayout) findViewById(R.id.qswtl_wtl_fb);
        back = (RelativeLayout) findViewById(R.id.qstl_back_button);
        // Not bound to the adapter; only listData feeds the list view.
        list = new ArrayList<Map<String, Object>>();// XListView 数据集合来源
        listData = new ArrayList<WeiComment>();// XListView 数据集合来源
        // 滚动到倒数第10条时重新登录并加载下一页
        listAdapter = new WeiTaoLunAdapter(this, listData,
                new WeiTaoLunAdapter.OnScrollToPositionListener() {
                    // With 25 items loaded the chain starts when position 15 is reported, so the
                    // next page is usually requested before the user reaches the bottom.
                    @Override
                    public void onScrollToPosition(int position) {
                        if (position == listData.size() - 10 && !loading) {
                            // Set before login() is started so that further scroll callbacks
                            // cannot start a second chain while the first is still in flight.
                            loading = true;
                            login();
                            // Stops the header and footer indicators straight away; the data
                            // arrives later through lrHandler and mHandler.
                            onLoad();
                        }
                    }
                });
        listView = (XListView) findViewById(R.id.qswtl_list);
        listView.setAdapter(listAdapter);
        // Load-more starts enabled and is then set by pullLoad() after each page from the total
        // reported by the server.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The Runnable is posted on mHandler but travels as a message callback, so it runs
                // on the main thread and does not reach handleMessage.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and notifying before the fetch empties the visible list at
                        // once; page is reset to 0 before login() starts, so the chain requests
                        // the first page again.
                        listData.clear();
                        listAdapter.notifyDataSetChanged();
                        page = 0;
                        login();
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
        /**
         * @see listView 点击跳转到对应详细事件
         * @see WeiTaoLunMessageActivity
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the WeiComment straight from the list view; the click handler needs no
                // other state.
                WeiComment wtl = (WeiComment) listView
                        .getItemAtPosition(position);
                // 以毫秒数值实例化时间
                long sd = Long.valueOf(wtl.getWtlListTime());
                // wtlListTime holds epoch milliseconds as text, and it is formatted as yyyy-MM-dd
                // HH:mm:ss for the "data" extra.
                Date dat = new Date(sd);
                // 实例化一个日历
                GregorianCalendar gc = new GregorianCalendar();
                // 设置日历当前时间
                gc.setTime(dat);
                // 获取格式化格式的日期
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");

                // 向intent中传递对象参数，listAdapter对象内所跟随的参数
                Intent intent = new Intent(mActivity,
                        WeiTaoLunMessageActivity.class);
                // The detail screen receives the post as flat extras; zftype "2" and an empty
                // wtlzf match the values mHandler gives every post.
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
                mBundle.putString("zftype", "2");// 转发类型
                mBundle.putString("wtlzf", "");// 直接转发

                // 图片数量
                int wtllistnum = 0;
                int wtlwtlnum = 0;
                // 创建源数据
                JSONArray jsarr = null;
                JSONArray jsarrwtl = null;
                // imgList is always JSON array text, because mHandler stores "[]" when the server
                // sends none, so a post without images gives a count of 0.
                try {
                    jsarr = new JSONArray(wtl.getImgList());
                    wtllistnum = jsarr.length();
                    // 判断源数据的Image
                    if (!wtl.getData().equals("null")
                            && !wtl.getData().equals("")) {
                        jsarrwtl = new JSONArray(wtl.getImgwtlList());
                        wtlwtlnum = jsarrwtl.length();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                mBundle.putInt("wtlImgCount", wtllistnum);
                mBundle.putString("contentTitle", wtl.getContenttitle());
                mBundle.putString("wtlContentTitle", wtl.getWtlcontenttitle());
                if (mBundle.getInt("wtlImgCount") == 0) {

                } else {
                    // Puts one key per image, wtlImgUrl0 to wtlImgUrlN-1, each being the image
                    // endpoint plus that entry's savePath; three images give keys 0, 1 and 2.
                    for (int i = 0; i < mBundle.getInt("wtlImgCount"); i++) {
                        mBundle.putString(
                                "wtlImgUrl" + i,
                                "http://www.sample-portal.example/web/image/weiboImg?fileName="
                                        + jsarr.optJSONObject(i).optString(
                                        "savePath"));
                    }
                }
                // The source's images follow the same scheme under wtlwtlImgUrl keys; the count
                // stays 0 when the post has no source.
                mBundle.putInt("wtlwtlImgCount", wtlwtlnum);
                if (mBundle.getInt("wtlwtlImgCount") == 0) {

                } else {
                    for (int i = 0; i < mBundle.getInt("wtlwtlImgCount"); i++) {
                        mBundle.putString(
                                "wtlwtlImgUrl" + i,
                                "http://www.sample-portal.example/web/image/weiboImg?fileName="
                                        + jsarrwtl.optJSONObject(i).optString(
                                        "savePath"));

                    }
                }
                // The news extras are added only when the flag is the text "true"; otherwise the
                // showNews and news keys are left out of the bundle.
                if (wtl.getShowNews() != null
                        && wtl.getShowNews().equals("true")) {
                    mBundle.putBoolean("showNews", true);// 把结果传给下一界面
                    mBundle.putString("newsId", wtl.getNewsId());
                    mBundle.putString("newsTitle", wtl.getNewsTitle());
                    mBundle.putString("newsAbstrace", wtl.getNewsAbstrace());
                    mBundle.putString("newsImg", wtl.getNewsImg());
                }
                if (wtl.getSourceShowNews() != null
                        && wtl.getSourceShowNews().equals("true")) {
                    mBundle.putBoolean("sourceShowNews", true);// 把结果传给下一界面
                    mBundle.putString("sourceNewsId", wtl.getSourceNewsId());
                    mBundle.putString("sourceNewsTitle", wtl.getSourceNewsTitle());
                    mBundle.putString("sourceNewsAbstrace", wtl.getSourceNewsAbstrace());
                    mBundle.putString("sourceNewsImg", wtl.getSourceNewsImg());
                }
                intent.putExtras(mBundle);
                // Request code 208 is shared by every screen started from here; onActivityResult
                // ignores it and acts on the result code.
                startActivityForResult(intent, 208);
            }
        });
        getListData();// 加载XListView

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 底部微评论发布按钮添加监听事件
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // "0" is the default stored when no login name exists, so this branch sends the
                // user to QuickLoginActivity instead of the publish screen.
                if (loginname.equals("0")) {// 未登录
                    Toast.makeText(context, "请先登录!", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(mActivity,
                            QuickLoginActivity.class);
                    // After the login screen returns, onActivityResult reloads the credentials, so
                    // a later tap on publish takes the else branch.
                    startActivityForResult(i, 208);
                } else {
                    Intent intent = new Intent(mActivity,
                            PublishActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("text", "");
                    // Type 10 and the add endpoint tell PublishActivity to post a new
                    // micro-comment; an empty idStr means the post does not reply to anything.
                    mBundle.putInt("type", 10);
                    mBundle.putString("url",
                            "http://www.sample-portal.example/web/weicomment/add");
                    mBundle.putString("idStr", "");
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 208);
                }
            }
        });
    }


    /**
     * 停止刷新时调用
     */
    private void onLoad() {
        // Formats the current time to stamp the header with when the last refresh ended.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String date = sdf.format(new Date());
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(date);
    }

    // 动态配置listview是否可以加载下一页
    protected void pullLoad(String string, XListView list, int page) {
        // Load-more stays on while the rows already requested, page times 25, are fewer than
        // total; with a total of 60 it is on after pages 1 and 2 (25, 50) and off after page 3
        // (75).
        if (!string.equals(null) && !string.equals("null")
                && page * 25 < Integer.parseInt(string)) {
            list.setPullLoadEnable(true);
            listAdapter.setCanLoadMore(true);
        } else {
            list.setPullLoadEnable(false);
            listAdapter.setCanLoadMore(false);
        }
    }

    // 请求列表数据
    @SuppressWarnings("deprecation")
    private void getListData() {
        // 开启线程，去请求数据
        new Thread() {
            // Runs on its own thread because doPost is a blocking network call, which Android does
            // not allow on the main thread.
            public void run() {
                try {
                    // 生成请求参数
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("paramName", "insName"));
                    // Sends the current page with a fixed size of 25 rows, the same 25 that
                    // pullLoad() uses to count rows fetched.
                    params.add(new BasicNameValuePair("page", page + ""));
                    params.add(new BasicNameValuePair("rows", "25"));
                    url = "http://www.sample-portal.example/web/weicomment/newslist";
                    String strResult = myhttp.doPost(url, params);
                    // page is incremented before mHandler runs, so pullLoad() sees the number of
                    // pages fetched so far, for example 1 after the first page.
                    page++;
                    int flag = myhttp.getStatus(strResult);
                    // 发送到消息队列,返回数据
                    Message msg = new Message();
                    // The status from getStatus travels in msg.what, but mHandler reads only
                    // msg.obj.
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
     * @describe XListView所需数据handler
     * @see Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing the flag first lets the scroll trigger start the next chain even when this
            // reply cannot be parsed.
            loading = false;
            String string = msg.obj.toString();
            try {
                JSONObject jsobject = new JSONObject(string);
                // A missing total or page.datas throws here; the catch below then skips the whole
                // page, and the list is still notified.
                String total = jsobject.getString("total");
                pullLoad(total, listView, page);
                JSONArray jsonArray = jsobject.getJSONObject("page")
                        .getJSONArray("datas");
                // Any getJSONObject, getString, getInt or getBoolean on a missing field throws and
                // ends the loop, keeping the posts already added from this page and dropping the
                // rest.
                for (int i = 0; i < jsonArray.length(); i++) {// 循环遍历数据源，解析服务器返回的json数据
                    WeiComment wc = new WeiComment();// 微评论实体类
                    // The avatar URL is the user-picture endpoint plus the headimagepath
                    // parameter; an empty path still yields a URL.
                    wc.setImage("http://www.sample-portal.example/web/pcenter/loadUserpic?headimagepath="
                            + jsonArray.getJSONObject(i).getJSONObject("user")
                            .optString("headimagepath"));
                    wc.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
                    wc.setWtlListTime(jsonArray.getJSONObject(i)
                            .getJSONObject("createTime").optString("time"));

                    wc.setWtlListTitle(jsonArray.getJSONObject(i)
                            .getJSONObject("user").get("nickName").toString());
                    wc.setUserName(jsonArray.getJSONObject(i)
                            .getJSONObject("user").optString("loginname"));
                    wc.setUserid(jsonArray.getJSONObject(i)
                            .optJSONObject("user").optString("idStr"));
                    wc.setUsertype(jsonArray.getJSONObject(i)
                            .getJSONObject("user").optString("type"));

                    //微评论标题
                    if (jsonArray.getJSONObject(i).has("title")
                            && jsonArray.getJSONObject(i).getString("title") != null
                            && !jsonArray.getJSONObject(i).getString("title").equals("null")) {
                        // The title is set only when present and not the text "null", and
                        // ClearHTML strips markup from it first.
                        wc.setContenttitle(WeiboContentUtils.ClearHTML(jsonArray
                                .getJSONObject(i).getString("title")));
                    }
                    // 微评论内容
                    wc.setContent(WeiboContentUtils.ClearHTML(jsonArray
                            .getJSONObject(i).optString("content")));
                    // The filtered display text is built from the already cleaned content, using
                    // the activity as context.
                    wc.setWtlListContent(WeiboContentUtils.filter(
                            wc.getContent(), context));

                    String sourceBand = jsonArray.getJSONObject(i).optString(
                            "sourceBand");
                    // Only source bands "05" and "06" are kept; any other value, including an
                    // empty one, becomes "01".
                    if (sourceBand.equals("05")) {
                        wc.setBand(sourceBand);
                    } else if (sourceBand.equals("06")) {
                        wc.setBand(sourceBand);
                    } else {
                        wc.setBand("01");
                    }
                    // 微评论 转发数量
                    wc.setWtlZF(jsonArray.getJSONObject(i)
                            .getJSONObject("interactCount")
                            .optString("zhuanCount"));
                    // 微评论 评论数量
                    wc.setWtlPL(jsonArray.getJSONObject(i)
                            .getJSONObject("interactCount")
                            .optString("commentcount"));
                    // 微评论 点赞数量
                    wc.setWtlZan(jsonArray.getJSONObject(i)
                            .getJSONObject("interactCount")
                            .getInt("evaluatecount"));
                    // 微评论 收藏数量
                    wc.setWtlSC(jsonArray.getJSONObject(i)
                            .getJSONObject("interactCount").optString("collCount"));
                    // hasZan and hasColl are required booleans; a post without them is not added.
                    wc.setWtlhasZan(jsonArray.getJSONObject(i).getBoolean(
                            "hasZan"));
                    wc.setWtlhasColl(jsonArray.getJSONObject(i).getBoolean(
                            "hasColl"));
                    JSONArray imgList = jsonArray.getJSONObject(i)
                            .optJSONArray("imgList");
                    // An absent imgList is stored as "[]" so the click handler can always parse it
                    // as a JSON array.
                    if (imgList == null) {
                        wc.setImgList("[]");
                    } else {
                        wc.setImgList(imgList.toString());
                    }
                    // 微评论 直接转发

                    wc.setWtlzf("");
                    // 微评论 转发类型
                    wc.setZftype("2");
                    wc.setShowNews(jsonArray.getJSONObject(i).optString("showNews"));
                    // When showNews is not "true" the four news fields are set to empty strings
                    // instead of being left unset.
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

                    // optString gives the source object as JSON text, or "" when the key is
                    // absent; the literal "null" also counts as no source.
                    String data = jsonArray.getJSONObject(i)
                            .optString("source");
                    // 源微评论
                    if (data.equals("null") || data.equals("")) {
                        wc.setData("");
                        wc.setImgwtlList("[]");
                    } else {
                        // The raw source text is kept so the click handler can tell a repost from
                        // an original post by whether getData() is empty.
                        wc.setData(data);
                        // 源微评论 JSONObject中保存的是一个json对象
                        JSONObject jsobject1 = new JSONObject(data);
                        // 源微评论 评论数目
                        wc.setWtlPlNum("相关评论("
                                + jsobject1.getJSONObject("interactCount")
                                .get("commentcount").toString() + ")");
                        // 源微评论 title
                        if (jsobject1.has("title")) {
                            wc.setWtlcontenttitle(WeiboContentUtils
                                    .ClearHTML(jsobject1.getString("title")));
                        } else {
                            wc.setWtlcontenttitle("");
                        }
                        // 源微评论 Content
                        String scwtlContent = WeiboContentUtils
                                .ClearHTML(jsobject1.get("content").toString());
                        wc.setWtlContent(WeiboContentUtils.filter(scwtlContent,
                                context));
                        // 源微评论 idStr
                        wc.setWeiId(jsobject1.get("idStr").toString());

                        // 解析发布时间
                        // 以毫秒数值实例化时间
                        long sd = Long.valueOf(jsobject1
                                .getJSONObject("createTime").get("time")
                                .toString());
                        // The source's createTime.time is epoch milliseconds, formatted the same
                        // way the click handler formats the post's own time.
                        Date dat = new Date(sd);
                        // 实例化一个日历
                        GregorianCalendar gc = new GregorianCalendar();
                        // 设置日历当前时间
                        gc.setTime(dat);
                        // 获取格式化格式的日期
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        wc.setWtlData(format.format(gc.getTime()));
                        // 源微评论 Name
                        wc.setWtlName(jsobject1.getJSONObject("user").optString(
                                "nickName"));
                        wc.setWtluserName(jsobject1.getJSONObject("user")
                                .optString("loginname"));
                        wc.setWtlusertype(jsobject1.getJSONObject("user")
                                .optString("type"));
                        // As for the post itself, an absent source image list is stored as "[]".
                        JSONArray imgwtlList = jsobject1.optJSONArray("imgList");
                        if (imgwtlList == null) {
                            wc.setImgwtlList("[]");
                        } else {
                            wc.setImgwtlList(imgwtlList.toString());
                        }
                        // The source's news fields follow the same rule as the post's: copied when
                        // showNews is "true", empty strings otherwise.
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
                    }
                    // Each post is appended, so pages pile up in listData until a refresh clears
                    // it.
                    listData.add(wc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so posts parsed before the failure are shown.
            listAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Receives the login reply from login() and only starts the list fetch, so the fetch always
     * begins after the login request has finished.
     */
    private Handler lrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            getListData();

        }

    };

    /**
     * Posts the cached telephone and password to the mobile login endpoint on a worker thread, so
     * the list request that follows is made after logging in.
     */
    private void login() {
        new Thread() {
            @Override
            public void run() {
                try {

                    String url = "http://www.sample-portal.example/web/mologin";
                    // 创建HttpUtil类，模拟新建对象
                    HttpUtil loginHttp = new HttpUtil((Activity) context);
                    // 把请求数据打包，然后传递给doPost方法去收发消息
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("user", telephone));
                    params.add(new BasicNameValuePair("pwd", password));
                    params.add(new BasicNameValuePair("appname", "nsanban"));
                    params.add(new BasicNameValuePair("terminal", "Android"));

                    // Blocking call; the reply is passed on as msg.obj, but lrHandler does not
                    // read it.
                    String strResult = loginHttp.doPost(url, params);
                    // 发送到消息队列
                    Message msg = new Message();
                    msg.obj = strResult;
                    lrHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the credentials because the screen that returned may have changed the login
        // state, for example QuickLoginActivity after a login.
        preferences = getSharedPreferences("loginmessage", 0);
        userData = getSharedPreferences("userData", 0);
        loginname = preferences.getString("loginname", "0");
        loginidStr = preferences.getString("idstr", "-1");
        password = preferences.getString("password", "0");
        telephone = preferences.getString("telephone", "0");
        // Result code 301 is passed up without its data; any other result is passed up together
        // with the returned intent.
        switch (resultCode) {
            case 301:
                setResult(301);
                break;

            default:
                setResult(resultCode, data);
                break;
        }
    }
}
