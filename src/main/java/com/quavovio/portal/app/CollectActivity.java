/*
 * Shows the user's collected posts in a pull-to-refresh list, ten rows per page, and opens a
 * detail screen when a row is tapped. The login name and id come from the "loginmessage"
 * preferences. Each load runs a POST on a new thread and hands the JSON reply to mHandler on the
 * main thread. There shouChangList turns each entry into a map, appends it to the list the adapter
 * shares and tells the adapter to redraw. Refresh resets the page to 0 and clears the list first,
 * while load-more moves on to the next page and keeps existing rows. Avatars are fetched on
 * further threads and put into their row maps later.
 */
package com.quavovio.portal.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quavovio.portal.adapter.UserShouChangAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.ImageRound;
import com.quavovio.portal.utilly.WeiboContentUtils;

import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CollectActivity extends Activity
{
    /**
     * Holds the activity itself and is used for the adapter, the detail Intent and the content
     * filter.
     */
    Context context;

    private ImageView back;

    private SharedPreferences preferences;

    private String loginname;
    private String name;
    private String loginidStr;

    /**
     * Created in onCreate before init, because the first load in init already uses it on a worker
     * thread.
     */
    HttpUtil myhttp;// 发送httpclient请求

    private XListView scList;
    /**
     * Row data shared by reference with the adapter. Each map is one row, keyed as shouChangList
     * writes it and the item click reads it. Rows are appended on the main thread and cleared only
     * by refresh.
     */
    private List<Map<String, Object>> list;

    private UserShouChangAdapter adapter;

    /**
     * Zero-based page index sent to the server. Refresh sets it to 0 and load-more increments it,
     * and the worker thread reads it when it builds the request.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        myhttp = new HttpUtil(this);
        // Mode 0 is MODE_PRIVATE. The defaults "0" and "-1" are what gets sent when no login has
        // been stored.
        preferences = getSharedPreferences("loginmessage", 0);
        loginname = (preferences.getString("loginname", "0"));
        loginidStr = (preferences.getString("idstr", "-1"));
        // Must run after the preferences are read, because init starts the first load, which sends
        // loginname.
        init();

    }

    private void init()
    {
        back = (ImageView) findViewById(R.id.collect_back);
        scList = (XListView) findViewById(R.id.sc_list);
        list = new ArrayList<Map<String, Object>>();

        scList.setPullLoadEnable(true);
        scList.setPullRefreshEnable(true);

        // The adapter keeps the same list object, so adds and clears on list appear after
        // notifyDataSetChanged.
        adapter = new UserShouChangAdapter(context, list);
        scList.setAdapter(adapter);

        scList.setXListViewListener(new XListView.IXListViewListener()
        {


            @Override
            public void onRefresh()
            {
                // A delay of 0 still defers the work to a later main-thread turn, after the pull
                // gesture callback returns.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Resetting the page, clearing and notifying before the request makes old
                        // rows disappear at once instead of mixing with the reloaded page 0.
                        page = 0;
                        list.clear();
                        adapter.notifyDataSetChanged();
                        ShouChang();
                        // ShouChang only starts a thread, so the header stops here right away and
                        // does not wait for the data.
                        onLoad();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore()
            {
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Incremented before the request, so the thread sends the next page; the
                        // new rows are appended after the existing ones.
                        page++;
                        ShouChang();

                        onLoad();
                    }
                }, 0);
            }
        });

        scList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The cast holds because shouChangList builds every row as a HashMap.
                HashMap<String, Object> map = (HashMap<String, Object>) scList.getItemAtPosition(position);

                // scplxxData holds the epoch milliseconds as text. It is parsed back to long and
                // formatted in local time, so 1000 formats as 1970-01-01 00:00:01 on a UTC device.
                long sd = Long.valueOf(map.get("scplxxData").toString());
                Date dat = new Date(sd);
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(dat);
                SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

                // Row fields are copied into extras under new key names, for example scNickName
                // becomes nickname and scplContent becomes content.
                Intent intent = new Intent(context, WeiTaoLunMessageActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("idStr", (String) map.get("idStr"));// 微视端微评论的ID
                mBundle.putString("userid", (String) map.get("userid"));// 用户ID
                mBundle.putString("headline", (String) map.get("image"));// 用户头像图片地址
                mBundle.putString("nickname", (String) map.get("scNickName"));// 用户昵称
                mBundle.putString("data", format.format(gc.getTime()));// 发微博的时间
                mBundle.putString("content", (String) map.get("scplContent"));// 微微评论的内容
                mBundle.putString("resource", (String) map.get("data"));// 微微评论的来源
                mBundle.putString("band", (String) map.get("band"));// 微视评论

                // The unboxing casts match what shouChangList stores: schasZan and schasColl are
                // Boolean, and scZan is an Integer from optInt.
                mBundle.putBoolean("hasZan", (Boolean) map.get("schasZan"));// 是否点赞
                mBundle.putInt("zanNum", (Integer) map.get("scZan"));// 点赞个数
                mBundle.putBoolean("hasColl", (Boolean) map.get("schasColl"));// 是否收藏
                // Both values are fixed for every row, not read from the map.
                mBundle.putString("zftype", "1");
                mBundle.putString("wtlzf", "");
                // 微视微评论的图片属性
                if (map.containsKey("imgListlength"))
                {
                    mBundle.putInt("wtlImgCount", (Integer) map.get("imgListlength"));
                    for (int i = 0; i < mBundle.getInt("wtlImgCount"); i++)
                    {
                        mBundle.putString("wtlImgUrl" + i, (String) map.get("wtlImgUrl" + i));
                    }
                }
                // imgwtllength is written only for rows that have a source, so for other rows this
                // block is skipped.
                if (map.containsKey("imgwtllength"))
                {
                    mBundle.putInt("wtlwtlImgCount", (Integer) map.get("imgwtllength"));
                    if (mBundle.getInt("wtlwtlImgCount") != 0)
                    {
                        for (int i = 0; i < mBundle.getInt("wtlwtlImgCount"); i++)
                        {
                            mBundle.putString("wtlwtlImgUrl" + i, (String) map.get("wtlwtlImgUrl" + i));
                        }
                    }
                }
                // 微视微评论的新闻阅读属性
                if (map.containsKey("showNews"))
                {
                    // The row stores showNews as text, and only the exact text "true" copies the
                    // four news fields.
                    String showNews = (String) map.get("showNews").toString();
                    if (showNews != null)
                    {

                        if (showNews.equals("true"))
                        {
                            mBundle.putBoolean("showNews", true);
                            mBundle.putString("newsId", (String) map.get("newsId").toString());
                            mBundle.putString("newsTitle", (String) map.get("newsTitle").toString());
                            mBundle.putString("newsAbstrace", (String) map.get("newsAbstrace").toString());
                            mBundle.putString("newsImg", (String) map.get("newsImg").toString());
                        }
                    }
                    else
                    {
                        mBundle.putBoolean("showNews", false);
                    }
                }
                else
                {
                    mBundle.putBoolean("showNews", false);
                }


                // 微视微评论的来源属性
                if (map.containsKey("sourceShowNews"))
                {
                    // Same handling as showNews, using the source-prefixed keys written when the
                    // row has a source.
                    String sourceShowNews = (String) map.get("sourceShowNews").toString();
                    if (sourceShowNews != null)
                    {
                        if (sourceShowNews.equals("true"))
                        {
                            mBundle.putBoolean("sourceShowNews", true);
                            mBundle.putString("sourceNewsId",
                                (String) map.get("sourceNewsId").toString());
                            mBundle.putString("sourceNewsTitle",
                                (String) map.get("sourceNewsTitle").toString());
                            mBundle.putString("sourceNewsAbstrace",
                                (String) map.get("sourceNewsAbstrace").toString());
                            mBundle.putString("sourceNewsImg",
                                (String) map.get("sourceNewsImg").toString());
                        }
                    }
                    else
                    {
                        mBundle.putBoolean("sourceShowNews", false);
                    }
                }
                else
                {
                    mBundle.putBoolean("sourceShowNews", false);
                }


                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
        // The first page is requested only after the adapter and listeners are in place.
        ShouChang();

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    // 获取收藏列表数据
    private void ShouChang()
    {
        // The network call needs its own thread, because Android refuses network access on the
        // main thread.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("uname", loginname));
                    // The page goes as text and the page size is fixed at 10 rows.
                    params.add(new BasicNameValuePair("page", "" + page));
                    params.add(new BasicNameValuePair("rows", "10"));
                    String url = "http://portal.example/web/myselfwei/load_my_sc_list";
                    // The response body is passed on unparsed, and all JSON work happens on the
                    // main thread in shouChangList.
                    String strResult = myhttp.doPost(url, params);
                    Message msg = new Message();
                    msg.obj = strResult;
                    mHandler.sendMessage(msg);

                }
                catch (Exception e)
                {
                    // If the request fails, no message is sent and the list stays as it was.
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            shouChangList(msg.obj.toString());
        }
    };

    /**
     * Expects a root object whose "page" holds a "datas" array. Each entry with a non-empty
     * weiComment becomes one appended row. An exception at any entry stops parsing there, but rows
     * added before it stay and are still shown through the notify at the end.
     */
    protected void shouChangList(String json)
    {
        try
        {
            JSONObject root = new JSONObject(json);
            // Turning the page value into text and parsing it again accepts it either as a nested
            // object or as a string that contains JSON.
            JSONObject pageObj = new JSONObject(root.get("page").toString());
            JSONArray jsonArray = pageObj.getJSONArray("datas");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                if (jsonArray.getJSONObject(i).has("weiComment"))
                {
                    String comment = jsonArray.optJSONObject(i).optString("weiComment");
                    // optString returns "null" for a JSON null and "" for a missing key, so both
                    // kinds of entry are skipped.
                    if (!comment.equals(null) && !comment.equals("") && !comment.equals("null"))
                    {
                        // The map is final because the avatar thread writes scHeadLine into it
                        // after the row has been added.
                        final Map<String, Object> map = new HashMap<String, Object>();


                        // headimagepath is appended to the query as it is, with no URL encoding.
                        final String image = "http://portal.example/web/pcenter/loadUserpic?headimagepath="
                            + jsonArray.getJSONObject(i).getJSONObject("weiComment")
                            .getJSONObject("user").get("headimagepath").toString();
                        // One download thread is started per row, so the row can be listed before
                        // its avatar arrives.
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // 下载图片
                                    URL url;
                                    url = new URL(image);
                                    InputStream input = url.openStream();
                                    // Decodes the full image with no downsampling (sample size 1).
                                    // inPurgeable lets older Android versions reclaim the pixel
                                    // memory, and newer versions ignore it.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = false;
                                    options.inPurgeable = true;
                                    options.inSampleSize = 1;
                                    options.inScaled = true;
                                    Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                                    final Bitmap roundBitmap = ImageRound.getRoundedCornerBitmap(
                                            ImageRound.zoomBitmap(bitmap, 100, 100), 20);
                                    // The row may already be shown: the avatar goes in on the UI thread and redraws it
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            map.put("scHeadLine", roundBitmap);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    input.close();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                        // The avatar URL is kept so the detail screen gets it as "headline".
                        map.put("image", image);

                        map.put("loginname", loginname);
                        map.put("loginidStr", loginidStr);
                        // 微评的来源类型
                        String sourceBand = jsonArray.getJSONObject(i).optString("sourceBand");
                        // Only "05" and "06" are kept as they are. Any other value, including an
                        // empty one, becomes "01", so "03" is stored as "01".
                        if (sourceBand.equals("05"))
                        {
                            map.put("band", sourceBand);
                        }
                        else if (sourceBand.equals("06"))
                        {
                            map.put("band", sourceBand);
                        }
                        else
                        {
                            map.put("band", "01");
                        }

                        // The row id comes from interactCount.commentid, and it is what the detail
                        // screen receives as idStr.
                        map.put("idStr", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getJSONObject("interactCount").getString("commentid"));
                        map.put("wtlzf", "");
                        map.put("zftype", "1");
                        map.put("scplContent", WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i)
                                .getJSONObject("weiComment").get("content").toString()));
                        // A title set here is replaced further down by the source's title when the
                        // source has one.
                        if (jsonArray.getJSONObject(i).getJSONObject("weiComment").has("title"))
                        {
                            map.put("contenttitle",
                                    WeiboContentUtils.ClearHTML(jsonArray.getJSONObject(i)
                                            .getJSONObject("weiComment").getString("title")));
                        }
                        map.put("scNickName",
                                jsonArray.getJSONObject(i).getJSONObject("weiComment").getJSONObject("user")
                                        .optString("nickName"));
                        map.put("userName", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getJSONObject("user").optString("loginname"));
                        map.put("userid", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .optJSONObject("user").optString("idStr"));
                        map.put("usertype", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getJSONObject("user").optString("type"));
                        // Stored as raw millisecond text and formatted only when the row is
                        // clicked.
                        map.put("scplxxData", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getJSONObject("createTime").get("time").toString());
                        map.put("scZF", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getJSONObject("interactCount").get("zhuanCount").toString());
                        map.put("scPL", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getJSONObject("interactCount").get("commentcount").toString());
                        // optInt gives 0 when the count is missing and yields an Integer, while
                        // the other counts are stored as strings.
                        map.put("scZan", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getJSONObject("interactCount").optInt("evaluatecount"));
                        map.put("schasColl", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getBoolean("hasColl"));
                        map.put("scSC", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                .getJSONObject("interactCount").get("collCount").toString());
                        // Compared as text, so both a JSON boolean true and the string "true" give
                        // true.
                        map.put("schasZan",
                            jsonArray.getJSONObject(i).getJSONObject("weiComment").get("hasZan").toString()
                                .equals("true"));
                        // 当微视微评论中存在图片时就执行

                        if (jsonArray.getJSONObject(i).getJSONObject("weiComment").has("imgList"))
                        {
                            map.put("imgListlength", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                    .optJSONArray("imgList").length());
                            if (jsonArray.getJSONObject(i).getJSONObject("weiComment").optJSONArray("imgList")
                                    .length() != 0)
                            {
                                for (int j = 0; j < jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                        .getJSONArray("imgList").length(); j++)
                                {
                                    // Each image's savePath is appended to the image endpoint and
                                    // stored under wtlImgUrl plus its index.
                                    final String str = "http://portal.example/web/image/weiboImg?fileName="
                                            + jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                            .getJSONArray("imgList").getJSONObject(j).getString("savePath");
                                    map.put("wtlImgUrl" + j, str);

                                }
                            }
                        }
                        else
                        {
                            map.put("imgListlength", 0);
                        }

                        // 当微视微评论中存在新闻属性时就执行
                        if (jsonArray.getJSONObject(i).getJSONObject("weiComment").optString("showNews") != null)
                        {
                            // optString gives "" when the key is missing, and that text is stored
                            // as is. Only "true" adds the news id, title, abstract and image.
                            String showNews = jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                    .optString("showNews");
                            if (showNews != null)
                            {
                                map.put("showNews", showNews);
                                if (showNews.equals("true"))
                                {
                                    map.put("newsId", jsonArray.getJSONObject(i).getJSONObject("weiComment")
                                            .optString("newsId"));
                                    map.put("newsTitle", jsonArray.getJSONObject(i)
                                            .getJSONObject("weiComment").optString("newsTitle"));
                                    map.put("newsAbstrace", jsonArray.getJSONObject(i)
                                        .getJSONObject("weiComment").optString("newsAbstrace"));
                                    map.put("newsImg", jsonArray.getJSONObject(i)
                                            .getJSONObject("weiComment").optString("newsImg"));
                                }
                            }
                            else
                            {
                                map.put("showNews", "false");
                            }
                        }
                        else
                        {
                            map.put("showNews", "false");
                        }
                        // 判断是否有来源
                        String data = jsonArray.getJSONObject(i).getJSONObject("weiComment").optString("source");
                        if (!data.equals("null") && !data.equals(""))
                        {
                            map.put("data", data);
                            // The source text is parsed again as its own post object, with the
                            // same fields as weiComment.
                            JSONObject sourceObj = new JSONObject(data);
                            // Builds a label from the source's comment count, so a count of 5
                            // gives 相关评论(5).
                            map.put("scwtlPlNum",
                                    "相关评论("
                                            + sourceObj.getJSONObject("interactCount").get("commentcount")
                                            .toString() + ")");

                            if (sourceObj.has("title"))
                            {
                                map.put("contenttitle",
                                        WeiboContentUtils.ClearHTML(sourceObj.getString("title")));
                            }
                            String scwtlContent = WeiboContentUtils.ClearHTML(sourceObj.get("content")
                                    .toString());
                            map.put("scwtlContent", WeiboContentUtils.filter(scwtlContent, context));
                            map.put("weiId", sourceObj.getString("idStr"));
                            // Unlike the row's own time, the source time is formatted here, in
                            // local time with a 24-hour clock.
                            long sd = Long.valueOf(sourceObj.getJSONObject("createTime").get("time")
                                    .toString());
                            Date dat = new Date(sd);
                            GregorianCalendar gc = new GregorianCalendar();
                            gc.setTime(dat);
                            SimpleDateFormat format = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            map.put("scwtlData", format.format(gc.getTime()));
                            map.put("scwtlNickName", sourceObj.getJSONObject("user").get("nickName").toString());
                            // 获取来源微视微评论的图片
                            if (sourceObj.has("imgList"))
                            {
                                // The source images are stored under wtlwtlImgUrl keys, apart from
                                // the row's own wtlImgUrl keys.
                                map.put("imgwtllength", sourceObj.getJSONArray("imgList").length());
                                if (sourceObj.optJSONArray("imgList").length() != 0)
                                {
                                    for (int j = 0; j < sourceObj.optJSONArray("imgList").length(); j++)
                                    {
                                        final int flag = j;
                                        String str = "http://portal.example/web/image/weiboImg?fileName="
                                                + sourceObj.getJSONArray("imgList").getJSONObject(j)
                                                .getString("savePath");
                                        map.put("wtlwtlImgUrl" + flag, str);
                                    }
                                }
                            }
                            else
                            {
                                map.put("imgwtllength", 0);
                            }

                            // 获取来源的微视微评论中的来源
                            if (sourceObj.has("showNews"))
                            {
                                String sourceShowNews = sourceObj.optString("showNews");
                                if (sourceShowNews != null)
                                {
                                    map.put("sourceShowNews", sourceShowNews);
                                    if (sourceShowNews.equals("true"))
                                    {
                                        map.put("sourceNewsId", sourceObj.optString("newsId"));
                                        map.put("sourceNewsTitle", sourceObj.optString("newsTitle"));
                                        map.put("sourceNewsAbstrace", sourceObj.optString("newsAbstrace"));
                                        map.put("sourceNewsImg", sourceObj.optString("newsImg"));
                                    }
                                }
                                else
                                {
                                    map.put("sourceShowNews", "false");
                                }
                            }
                            else
                            {
                                map.put("sourceShowNews", "false");
                            }
                        }
                        else
                        {
                            // The empty or "null" text is kept, so the click handler's resource
                            // extra receives that text.
                            map.put("data", data);
                        }
                        // The row is added only after all its fields are set, apart from the
                        // avatar, which may arrive later.
                        list.add(map);
                    }
                }


            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Placed outside the try, so a page that fails to parse still shows the rows added before
        // the failure.
        adapter.notifyDataSetChanged();
    }

    // 刷新加载状态
    private void onLoad()
    {
        // hh is the hour on a 12-hour clock without an AM/PM marker, so 15:05:00 shows as
        // 03:05:00.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        scList.stopRefresh();
        scList.stopLoadMore();
        scList.setRefreshTime(date);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Credentials are read again each time the activity resumes, so later requests use any
        // updated login, but the list shown is not reloaded.
        preferences = getSharedPreferences("loginmessage", 0);
        loginname = (preferences.getString("loginname", "0"));
        loginidStr = (preferences.getString("idstr", "-1"));
    }
}
