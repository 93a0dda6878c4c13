/*
 * Lets the user pick a mention, topic or stock from a server search while writing a post, then
 * passes the edited text back to PublishActivity. Each text change or pull-to-refresh resets
 * paging and calls Seach, which posts the query on a background thread and sends the reply to
 * mHandler on the main thread. SeachList then parses that reply into list for the adapter. A
 * sequence number taken at each fresh search lets mHandler drop replies from older queries.
 * Picking a row or pressing back rebuilds the extras read in onCreate, starts PublishActivity and
 * finishes this screen.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.SeachAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.ExitApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这个类是开始搜索功能的类
 * 
 */
public class CommentSearchActivity extends BaseActivity {
    private EditText search;// 搜索编辑框
    private XListView searchList;// 搜索列表

    /**
     * Zero-based page index sent to the server; new text and refresh reset it to 0, and load-more
     * increments it.
     */
    private int page = 0;// 用于控制页面的翻页进度
    /**
     * Bumped only when a search starts at page 0, so load-more requests share the number of the
     * search they extend.
     */
    private int searchSeq = 0;// 当前搜索的序号，用于丢弃旧搜索的结果

    List<Map<String, Object>> list;//搜索到结果的列表
    SeachAdapter adapter;// 这个adapter搜索匹配完成后数据的适配器
    HttpUtil myhttp;//用于访问网络使用的对象
    Context context;//上下文
    Intent intent;

    /**
     * Post text received from the caller; a picked item is inserted between text and after, while
     * back joins the two directly.
     */
    String text;
    String path;
    String after;
    String idStr;
    /**
     * Caller's mode; for 4 and 7 extra values are read here and passed back unchanged, otherwise
     * only text, url and idStr return.
     */
    int type;
    private String headline; //投了头条页面的那标题。只有微头条有
    private String nickname;//投了头条页面的昵称。只有微头条有
    private String tlTime;//投了头条页面的时间。只有微头条有
    private String wtlContent;//投了头条页面的内容。只有微头条有
    
	private String wtlzf;//转发页面用于存储那页面上的转发。
	private String band;//转发页面用于存储那页面上的band。
	private String weiId;//转发页面用于存储那页面上的weiID。
	private String zftype;//转发页面用于存储那页面上的zftype。
	
	private RelativeLayout back;//返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.comment_search);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        myhttp = new HttpUtil(this);
        // Every key read here is written back by both click handlers; the time arrives under
        // "data" but is returned under "tlTime". getInt yields 0 when "type" is absent.
        Bundle bundle = this.getIntent().getExtras();
        text = bundle.getString("text");
        path = bundle.getString("url");
        type = bundle.getInt("type");
        idStr = bundle.getString("idStr");
        after = bundle.getString("after");
        if(type == 4){
            wtlzf = bundle.getString("wtlzf");
            band = bundle.getString("band");
            weiId = bundle.getString("weiId");
            zftype = bundle.getString("zftype");
        }else if (type == 7) {
        	headline = bundle.getString("headline");
        	nickname = bundle.getString("nickname");
        	wtlContent = bundle.getString("content");
        	tlTime = bundle.getString("data");
		}
        init();
    }

    private void init(){
    	search = (EditText) findViewById(R.id.comment_at_search);
        searchList = (XListView) findViewById(R.id.comment_list);
        back = (RelativeLayout)findViewById(R.id.comment_search_back);
        list = new ArrayList<Map<String,Object>>();
        searchList.setPullLoadEnable(true);
        searchList.setPullRefreshEnable(true);
        adapter = new SeachAdapter(context, list);
        searchList.setAdapter(adapter);
        search.addTextChangedListener(watcher);//增加文字监听
        searchList.setXListViewListener(new XListView.IXListViewListener() {//监听下拉和上啦加载

            @Override
            public void onRefresh() {
                // A zero delay queues the reset on the main thread; list is cleared before Seach
                // so page 0 results start from an empty list.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        list.clear();
                        adapter.notifyDataSetChanged();
                        Seach();
                        // onLoad runs as soon as the request thread starts, so the indicators stop
                        // without waiting for the reply.
                        onLoad();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page moves on before Seach, which keeps the current searchSeq because
                        // page is not 0, so the new rows are accepted and appended.
                        page++;
                        Seach();
                        onLoad();
                    }
                }, 0);
            }
        });
        // listView的单击事件
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) searchList
                        .getItemAtPosition(arg2);
                Bundle mBundle = new Bundle();
                intent = new Intent(context, PublishActivity.class);
                // Example: text "Hi ", name "bob" and after "there" give "Hi @bob\tthere"; topics
                // insert "&bob&" and stocks "$bob$" in the same place. A type other than 1 to 3
                // puts no "text" extra.
                if (map.get("type").toString().equals("1")) {//说明是at
                    mBundle.putString("text", text +"@"
                            + map.get("seachText") + "\t"+ after);
                }else if(map.get("type").toString().equals("2")){//说明是话题
                    mBundle.putString("text", text +"&"
                            + map.get("seachText") + "&\t"+ after);
                }else if (map.get("type").toString().equals("3")) {//说明是股票
                    mBundle.putString("text", text +"$"
                            + map.get("seachText") + "$\t"+ after);
                }
                // The caller's context is echoed back so PublishActivity receives the same url,
                // type and idStr it sent.
                mBundle.putString("url", path);
                mBundle.putInt("type", type);
                mBundle.putString("idStr", idStr);
                if (type == 4) {
                	mBundle.putString("weiId", weiId);
                	mBundle.putString("band", band);
                	mBundle.putString("wtlzf", wtlzf);
                	mBundle.putString("zftype", zftype);
                }else if(type == 7){
                	mBundle.putString("headline", headline);
                	mBundle.putString("nickname", nickname);
                	mBundle.putString("tlTime", tlTime);
                	mBundle.putString("content", wtlContent);
                }
                intent.putExtras(mBundle);
                startActivityForResult(intent, 100);
                // finish() removes this screen from the back stack right after PublishActivity is
                // started.
                finish();
            }
        });
        //设置返回按钮
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle mBundle = new Bundle();
                intent = new Intent(context, PublishActivity.class);
                // Back inserts nothing: the text is rebuilt as text followed directly by after.
                mBundle.putString("text", text +after);
                mBundle.putString("url", path);
                mBundle.putInt("type", type);
                mBundle.putString("idStr", idStr);
                if (type == 4) {
                	mBundle.putString("weiId", weiId);
                	mBundle.putString("band", band);
                	mBundle.putString("wtlzf", wtlzf);
                	mBundle.putString("zftype", zftype);
                }else if(type == 7){
                	mBundle.putString("headline", headline);
                	mBundle.putString("nickname", nickname);
                	mBundle.putString("tlTime", tlTime);
                	mBundle.putString("content", wtlContent);
                }
                intent.putExtras(mBundle);
                startActivityForResult(intent, 100);
                finish();
            }
        });
    }

    private TextWatcher watcher = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // 新的搜索词从第一页开始
            page = 0;
            list.clear();
            adapter.notifyDataSetChanged();
            Seach();
        }
    };
    
    private void Seach(){
        // Each call starts its own thread with no cancelling. Fast typing can leave several
        // requests running at once, but replies from a search older than the current one are dropped.
        final int seq = page == 0 ? ++searchSeq : searchSeq;
        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The query text and page are read when the thread runs, not when Seach was
                    // called; 20 rows are requested per page.
                    params.add(new BasicNameValuePair("username", search.getText().toString()));
                    params.add(new BasicNameValuePair("page", page+""));
                    params.add(new BasicNameValuePair("rows", "20"));
                    String url = "http://www.stockportal.example/web/accountInfo/querypage";
                    String strResult = myhttp.doPost(url, params);
                    
                    params.clear();
                    // The reply string and status from HttpUtil travel in one Message, with arg1
                    // carrying the sequence number.
                    int flag = myhttp.getStatus(strResult);
                    Message msg = new Message();
                    msg.what = flag;
                    msg.obj = strResult;
                    msg.arg1 = seq;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    private void SeachList(String string){
        try {
            JSONObject jsobject = new JSONObject(string);//返回搜索的结果
            // Expected shape: a top-level "page" value holding a "datas" array of objects with
            // "nickName" and "type"; nickName is stored as seachText, which the click handler
            // reads.
            JSONObject pObject = new JSONObject(jsobject.get("page").toString());
            JSONArray jsonArrary = pObject.getJSONArray("datas");
            for (int i = 0; i < jsonArrary.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("seachText", jsonArrary.getJSONObject(i).get("nickName")
                        .toString());
                map.put("type", jsonArrary.getJSONObject(i).get("type")
                        .toString());
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
    
    private void onLoad() {
        // Stops both XListView indicators and stamps the refresh label with the current local
        // time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss");
        String date = sDateFormat.format(new java.util.Date());
        searchList.stopRefresh();
        searchList.stopLoadMore();
        searchList.setRefreshTime(date);
    }
    
    /**
     * Created with the activity on the main thread, so handleMessage, and with it every change
     * SeachList makes to list, runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only the arg1 sequence is checked; a reply from a superseded search is discarded
            // before parsing.
            if (msg.arg1 != searchSeq) {
                return;
            }
            SeachList(msg.obj.toString());
        };
    };
}
