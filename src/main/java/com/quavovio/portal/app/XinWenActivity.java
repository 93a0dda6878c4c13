/*
 * Shows four tabs of news in one pull-to-refresh list, each tab with its own row list and adapter,
 * and the field text picks the tab. Each request runs on a new background thread against the same
 * URL, sending the tab, page and rows. The reply goes back through mHandler, which passes it to
 * stockList only if it is for the tab still selected. stockList parses the JSON rows into that
 * tab's list, and pullLoad decides whether more pages exist. The first page of top news is stored
 * through DBService, and onHiddenChanged loads it back into list0.
 */
package com.quavovio.portal.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.adapter.XinWenAdapter;
import com.quavovio.portal.entity.News;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.service.DBService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XinWenActivity extends Fragment{

	private TextView ywNews;  //要闻
	private TextView zxNews;  //资讯
	private TextView zrNews;  //早热点
	private TextView cwbk;  //财务百科
	private List<News> list0;  
	private List<News> list1;
	private List<News> list2;
	private List<News> list3;
	private XListView xwList;  
	private XinWenAdapter xwAdapter0;
	private XinWenAdapter xwAdapter1;
	private XinWenAdapter xwAdapter2;
	private XinWenAdapter xwAdapter3;
	private View ywLine;
	private View zxLine;
	private View zrLine;
	private View cwbkLine;
	private Context context;  
	/**
	 * This service is read in onHiddenChanged to fill list0 and rewritten in stockList after a
	 * first page of top news.
	 */
	private DBService dbService = DBService.getInstance(getActivity());
	private HttpUtil myhttp;
	private View v;
	private int page = 0; //页码
	private int[] tabPages = new int[4]; // page of each tab while another tab is shown
	private boolean loading = false; // a next page has been asked for and has not come back yet
	private final String rows = "25"; //一页25条
	private int text = 0;  //默认显示要闻
	/**
	 * Set by a tab click that really changes tab, so the next reply in stockList puts that tab's
	 * adapter on the list; stockList then clears it.
	 */
	private boolean isTabChanged = false;
	/**
	 * Counts the onHiddenChanged calls that loaded cached news; from 2 on, stockList empties list0
	 * for a first page and saves top news.
	 */
	public int isFirstStepInThisFragment = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and context and myhttp are set before init, because init looks
		// views up in v and builds the adapters with context.
		v = inflater.inflate(R.layout.xin_wen, container, false);
		context=getActivity();
		myhttp = new HttpUtil(getActivity());
		init();
		return v;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {	 
		super.onHiddenChanged(hidden);
		// Only the first two hidden-state changes run this; each one appends the stored rows to
		// list0, then XinWen asks for page 0 of the current tab.
		if(isFirstStepInThisFragment < 2) {
		 List<News> dblist = dbService.loadAllNews();
		 dblist.clear();
		 dblist = dbService.loadAllNews();
		 for(int i = 0; i<dblist.size(); i++) {
			 list0.add(dblist.get(i));
		 }
	     xwAdapter0.notifyDataSetChanged();
	     XinWen();
			isFirstStepInThisFragment ++;
		}
		}

	@SuppressLint("HandlerLeak")
	private void init(){ 

		list0 = new ArrayList<News>();
		list1 = new ArrayList<News>();
		list2 = new ArrayList<News>();
		list3 = new ArrayList<News>();

		ywNews = (TextView)v.findViewById(R.id.yw_news);
		zxNews = (TextView)v.findViewById(R.id.xw_news);
		zrNews = (TextView)v.findViewById(R.id.xw_hot);
		cwbk = (TextView)v.findViewById(R.id.xw_cwbk);

		ywLine = (View)v.findViewById(R.id.yw_line);
		zxLine = (View)v.findViewById(R.id.zx_line);
		zrLine = (View)v.findViewById(R.id.zr_line);
		cwbkLine = (View)v.findViewById(R.id.cwbk_line);

		xwList = (XListView) v.findViewById(R.id.xw_list);
		// Pull-to-load starts on; pullLoad turns it on or off again after each reply.
		xwList.setPullLoadEnable(true); 
		xwList.setPullRefreshEnable(true);

		xwAdapter0 = new XinWenAdapter(context, list0, new XinWenAdapter.OnScrollToPositionListener() {
			@Override
			public void onScrollToPosition(int position) {
				// With a first page of 25 rows this fires at position 15, ten rows from the end.
				// It needs exact equality, and the loading flag in getMoreData blocks repeat calls
				// while a page is pending.
				if (position == list0.size() - 10) {

					getMoreData();
				}
			}
		});
		xwAdapter1 = new XinWenAdapter(context, list1, new XinWenAdapter.OnScrollToPositionListener() {
			@Override
			public void onScrollToPosition(int position) {
				if (position == list1.size() - 10) {

					getMoreData();
				}
			}
		});
		xwAdapter2 = new XinWenAdapter(context, list2, new XinWenAdapter.OnScrollToPositionListener() {
			@Override
			public void onScrollToPosition(int position) {
				if (position == list2.size() - 10) {

					getMoreData();
				}
			}
		});
		xwAdapter3 = new XinWenAdapter(context, list3, new XinWenAdapter.OnScrollToPositionListener() {
			@Override
			public void onScrollToPosition(int position) {
				if (position == list3.size() - 10) {

					getMoreData();
				}
			}
		});

		xwList.setAdapter(xwAdapter0);
		xwList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The clicked row's idStr goes to XinWenWeiTaoLunActivity under the key "idStr".
				News news = (News)xwList.getItemAtPosition(position);	

				Intent intent = new Intent(context,XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", news.getIdStr());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

		xwList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

				// The list stays disabled until onLoad turns it back on.
				xwList.setEnabled(false); 
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only the visible tab's rows are dropped; the other tabs keep their
						// lists.
						switch(text)
	                    {
	                        case 0:
	                            list0.clear();
	                            xwAdapter0.notifyDataSetChanged();
	                            break;
	                        case 1:
	                            list1.clear();
	                            xwAdapter1.notifyDataSetChanged();
	                            break;
	                        case 2:
	                            list2.clear();
	                            xwAdapter2.notifyDataSetChanged();
	                            break;
	                        case 3:
	                            list3.clear();
	                            xwAdapter3.notifyDataSetChanged();
	                            break;
	                        default:
	                            break;
	                    }
						// Resetting page makes the request ask for the first page, and stockList
						// and pullLoad then treat the reply as page 0.
						page = 0;
						new Thread() {
							public void run() {
								try {
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("text", text+""));
									params.add(new BasicNameValuePair("page", page+""));
									params.add(new BasicNameValuePair("rows", rows));

									Map<String, Object> map = new HashMap<String, Object>();
									map.put("text",text);
									map.put("page", page);
									map.put("rows", rows);

									String url = "http://www.news-portal.example/web/moreNewsDetail";
									String strResult = myhttp.doGet(url, map);
									Message msg = new Message();
									// msg.what carries the tab the request was made for, so the
									// handler can compare it with the tab shown when the reply
									// lands.
									msg.what = (Integer) map.get("text");
									msg.obj = strResult;
									mHandler.sendMessage(msg);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}}.start();
							// onLoad runs as soon as the thread starts, so the refresh header
							// closes without waiting for the reply.
							onLoad();
					}
				}, 0);
			}
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getMoreData();
					}
				}, 0);
			}
		});

		View.OnClickListener listen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getMoreData has already raised page for a request still pending. The handler
				// drops that reply once the tab changes, so the saved page is set back one and the
				// same page is asked for again when this tab returns. Example: page 3 with a load
				// pending is saved as 2.
				tabPages[text] = loading ? page - 1 : page;
				switch(v.getId()) {
				case R.id.yw_news:
					// Tapping the tab already shown changes nothing but the flag.
					if(text == 0){ 
						isTabChanged = false; 
					}else{
						text = 0;
						isTabChanged = true; 						
						ywNews.setTextColor(getResources().getColor(R.color.orange));
						zxNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						zrNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						cwbk.setTextColor(getResources().getColor(R.color.zb_text_color));
						ywLine.setVisibility(View.VISIBLE);
						zxLine.setVisibility(View.GONE);
						zrLine.setVisibility(View.GONE);
						cwbkLine.setVisibility(View.GONE);  

						// An empty tab is fetched from page 0, and stockList swaps its adapter in
						// when the reply arrives. A tab that has rows gets its saved page back and
						// its adapter at once.
						if(list0.size() == 0){
							Cache(); 
							XinWen(); 
						}else {
							page = tabPages[0];
							xwList.setAdapter(xwAdapter0);
							xwList.invalidate();
						}
					
					}
					break;
				case R.id.xw_news:
					if(text == 1){
						isTabChanged = false;
					}else{ 
						text = 1; 
						isTabChanged = true; 
						ywNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						zxNews.setTextColor(getResources().getColor(R.color.orange));
						zrNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						cwbk.setTextColor(getResources().getColor(R.color.zb_text_color));
						ywLine.setVisibility(View.GONE);
						zxLine.setVisibility(View.VISIBLE);
						zrLine.setVisibility(View.GONE);
						cwbkLine.setVisibility(View.GONE);

						if(list1.size() == 0){
							Cache();
							XinWen(); 
						}else {
							page = tabPages[1];
							xwList.setAdapter(xwAdapter1);
							xwList.invalidate();
						}

					}
					break;
				case R.id.xw_hot:
					if(text == 2){
						isTabChanged = false;
					}else{ 
						text = 2; 
						isTabChanged = true; 
						ywNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						zrNews.setTextColor(getResources().getColor(R.color.orange));
						zxNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						cwbk.setTextColor(getResources().getColor(R.color.zb_text_color));
						ywLine.setVisibility(View.GONE);
						zrLine.setVisibility(View.VISIBLE);
						zxLine.setVisibility(View.GONE);
						cwbkLine.setVisibility(View.GONE);

						if(list2.size() == 0){
							Cache();
							XinWen(); 	
						}else {
							page = tabPages[2];
							xwList.setAdapter(xwAdapter2);
							xwList.invalidate();
						}

					}
					break;
				case R.id.xw_cwbk:
					if(text == 3){
						isTabChanged = false;
					}else{ 
						text = 3; 	
						isTabChanged = true; 
						ywNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						cwbk.setTextColor(getResources().getColor(R.color.orange));
						zrNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						zxNews.setTextColor(getResources().getColor(R.color.zb_text_color));
						ywLine.setVisibility(View.GONE);
						cwbkLine.setVisibility(View.VISIBLE);
						zrLine.setVisibility(View.GONE);
						zxLine.setVisibility(View.GONE); 

						if(list3.size() == 0){
							Cache();
							XinWen(); 	
						}else {
							page = tabPages[3];
							xwList.setAdapter(xwAdapter3);
							xwList.invalidate();
						}

					}
					break;	
				}
			}			
		};
		ywNews.setOnClickListener(listen);
		zxNews.setOnClickListener(listen);
		zrNews.setOnClickListener(listen);
		cwbk.setOnClickListener(listen);	

		list0.clear();
		list1.clear();
		list2.clear();
		list3.clear();
		
	}


	/**
	 * Closes both the refresh and load-more indicators, stamps the header with the current time
	 * and turns the list back on.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");     
		String date = sDateFormat.format(new Date()); 

		xwList.stopRefresh();
		xwList.stopLoadMore();
		xwList.setRefreshTime(date);
		xwList.setEnabled(true);
	}

	private void getMoreData(){
		// page belongs to the current tab; a tab click keeps it in tabPages and restores it when
		// the tab is shown again with its rows. One next page is asked for at a time.
		if (loading) return;
		loading = true;
		// page is raised on the calling thread before the worker starts, so the request asks for
		// the next page.
		page++;	
		new Thread() {  
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("text", text+""));
					params.add(new BasicNameValuePair("page", page+""));
					params.add(new BasicNameValuePair("rows", rows));

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("text",text);
					map.put("page", page);
					map.put("rows", rows);


					String url = "http://www.news-portal.example/web/moreNewsDetail";
					String strResult = myhttp.doGet(url, map);
					Message msg = new Message();
					msg.what = (Integer) map.get("text");
					msg.obj = strResult;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// As in refresh, the load-more footer is closed right away, not when the reply arrives.
		onLoad();
	}


	/**
	 * Asks for the first page of the current tab. page is set to 0 inside the worker thread before
	 * the query is built.
	 */
	private void XinWen() { 
		new Thread() {  
			public void run() {
				try {
					page=0;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("text", text+""));
					params.add(new BasicNameValuePair("page", page+""));
					params.add(new BasicNameValuePair("rows", rows));

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("text",text);
					map.put("page", page);
					map.put("rows", rows);

					String url = "http://www.news-portal.example/web/moreNewsDetail";
					String strResult = myhttp.doGet(url, map);
					Message msg = new Message();
					msg.what = (Integer) map.get("text");
					msg.obj = strResult;
					mHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * fragment. List and adapter changes in stockList happen there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message ms) {
			// loading is cleared even for a reply that is then dropped, so getMoreData can ask
			// again.
			loading = false;
			// Replies requested for another tab are dropped.
			if (ms.what != text) return;
			stockList(ms.obj.toString());
		}
	};


	/**
	 * Puts the pending tab's adapter on the list if needed, turns the reply into News rows for the
	 * current tab, sets load-more state through pullLoad, and refreshes the adapter.
	 */
	protected void stockList(String jsonStr) { 
		// Calling setAdapter only after the reply keeps the old tab's rows on screen while the new
		// tab loads.
		if(isTabChanged) {
			switch(text)
			{
				case 0:  
					xwList.setAdapter(xwAdapter0);
					break;
				case 1:
					xwList.setAdapter(xwAdapter1);
					break;
				case 2:
					xwList.setAdapter(xwAdapter2);
					break;
				case 3:
					xwList.setAdapter(xwAdapter3);
					break;
				default:
					break;
			}
		}

		// After onHiddenChanged has run its two cache loads, a first-page reply first empties
		// list0.
		if(page==0 && isFirstStepInThisFragment>=2)
		{
			list0.clear();
			xwAdapter0.notifyDataSetChanged();
		}


		try {

			// A parse failure, a missing "list1" array or a non-numeric total throws into the
			// catch below. Any rows not yet added are skipped, but the adapter is still notified.
			JSONObject json = JSON.parseObject(jsonStr);
			String total = json.getString("total");			
			// pullLoad reads the page field, which is the page of the latest request.
			pullLoad(total,xwList,page);

			// The rows are read from the key "list1" whatever tab was asked for.
			JSONArray jsonArrary = json.getJSONArray("list1"); 


			for(int i=0; i<jsonArrary.size();i++)
			{
				News news = new News();
				news.setWzimgurl(jsonArrary.getJSONObject(i).getString("wzimgurl"));
				news.setWztitle(jsonArrary.getJSONObject(i).getString("wztitle"));
				news.setWzabstrace(jsonArrary.getJSONObject(i).getString("wzabstrace"));
				news.setFabiaodate(jsonArrary.getJSONObject(i).getString("fabiaodate"));
				news.setAuthor(jsonArrary.getJSONObject(i).getString("author"));
				news.setLaiyuan(jsonArrary.getJSONObject(i).getString("laiyuan"));
				news.setKeyword(jsonArrary.getJSONObject(i).getString("keyword"));
				news.setIdStr(jsonArrary.getJSONObject(i).getString("idStr"));   
				// Rows go to the list of the tab selected when the reply arrives; the handler drops
				// replies that were requested for another tab.
				switch(text)
				{
					case 0:  
						list0.add(news);
						break;
					case 1: 
						list1.add(news);						
						break; 
					case 2:
						list2.add(news);
						break;
					case 3:
						list3.add(news);
						break;
					default:
						break;
				}
			
				
			}

		}
		catch(Exception e) { 
			e.printStackTrace();
		} 

		// Clearing the flag keeps later replies on the same tab from calling setAdapter again.
		if(isTabChanged) {
			isTabChanged = false;
		}

		switch(text)
		{
			case 0:  
				// Every tab's adapter is notified after every reply.
				xwAdapter0.notifyDataSetChanged();
				break;
			case 1: 
				xwAdapter1.notifyDataSetChanged();						
				break; 
			case 2:
				xwAdapter2.notifyDataSetChanged();
				break;
			case 3:
				xwAdapter3.notifyDataSetChanged();
				break;
			default:
				break;
		}
		
		Log.e("a", "page = "+page); 
		// Only the first page of top news, once list0 no longer holds the cached rows, is written
		// to the database; it is what onHiddenChanged loads back into list0 the next time.
		if(page == 0 && text == 0 && isFirstStepInThisFragment >= 2){
			dbService.deleteAllNews();
			dbService.saveNewsList(list0);
		}
		Log.e("count", xwList.getAdapter().getCount()+"");
	}

	protected void pullLoad(String total,XListView list,int page) {
		// More pages are offered while the pages loaded so far, 25 rows each, do not pass total.
		// With total "60": page 0 gives 25 and page 1 gives 50, both allowed, but page 2 gives 75
		// > 60, so load-more is turned off. A null total, or the text "null", also turns it off.
		if(total != null && !total.equals("null") && (page+1)*25 <= Integer.parseInt(total)){
			list.setPullLoadEnable(true); 

			// Only the current tab's adapter gets the flag; the other adapters keep their last
			// value.
			switch(text)
			{
				case 0:
					xwAdapter0.setCanLoadMore(true);
					break;
				case 1:
					xwAdapter1.setCanLoadMore(true);
					break;
				case 2:
					xwAdapter2.setCanLoadMore(true);
					break;
				case 3:
					xwAdapter3.setCanLoadMore(true);
					break;
				default:
					break;
			}
		}else {
			list.setPullLoadEnable(false); 


			switch(text)
			{
				case 0:
					xwAdapter0.setCanLoadMore(false);
					break;
				case 1: 
					xwAdapter1.setCanLoadMore(false);
					break;
				case 2:
					xwAdapter2.setCanLoadMore(false);
					break;
				case 3:
					xwAdapter3.setCanLoadMore(false);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Empties the current tab's list and refreshes its adapter, so the list shows no rows until
	 * XinWen's reply fills it.
	 */
	private void Cache() {
		switch(text)
		{
		case 0:
			list0.clear();
			xwAdapter0.notifyDataSetChanged();
			break;
		case 1:
			list1.clear(); 
			xwAdapter1.notifyDataSetChanged();
			break;
		case 2:
			list2.clear();
			xwAdapter2.notifyDataSetChanged();
			break;
		case 3:
			list3.clear();
			xwAdapter3.notifyDataSetChanged();
			break;
		}
	}

}
