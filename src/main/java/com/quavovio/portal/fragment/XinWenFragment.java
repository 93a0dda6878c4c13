/*
 * Shows a news list fetched 25 items per page and opens XinWenWeiTaoLunActivity for a tapped item.
 * XinWen loads the first page behind a loading dialog. Later pages come from the load-more gesture
 * or from the adapter's scroll callback, and each request runs on a new thread that passes the raw
 * reply to mHandler. mHandler clears the loading flag, and stockList turns the reply into News
 * objects appended to the list shared with the adapter. pullLoad keeps the list footer and the
 * adapter's load-more flag in step with the server total.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavovio.portal.adapter.XinWenAdapter;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.XinWenWeiTaoLunActivity;
import com.quavovio.portal.entity.News;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.pulltorefresh.XListView;
import com.quavovio.portal.utilly.CreatLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XinWenFragment extends Fragment {
	
	private View v;
	private XListView xwList;
	private XinWenAdapter adapter;
	private Context context;
	private HttpUtil myhttp;
	private List<News> list;
	/**
	 * Zero-based page index. Both the scroll callback and onLoadMore raise it before calling
	 * getNews; onRefresh and XinWen reset it to 0.
	 */
	private int page=0;
	/**
	 * Sent as the text parameter with every request; it stays 0 in this class.
	 */
	private int text=0;
	/**
	 * Set when the scroll callback starts a page and cleared by mHandler when any reply arrives,
	 * so the callback does not start a second fetch while waiting.
	 */
	private boolean loading=false;
	private Dialog m_Dialog2;
	private Bitmap bitmap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.xin_wen_fragment, container, false);
		context = getActivity();
		myhttp = new HttpUtil(getActivity());
		init();
		return v;
	}
	@SuppressLint("HandlerLeak")
	private void init() {
		list = new ArrayList<News>();
		xwList = (XListView)v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		xwList.setPullLoadEnable(true);
		xwList.setPullRefreshEnable(false);
		//普通文章适配器
		adapter = new XinWenAdapter(context,list,new XinWenAdapter.OnScrollToPositionListener() {
			
			@Override
			public void onScrollToPosition(int position) {
				// Prefetch trigger: it fires when the adapter reaches the item 10 from the end.
				// For example, reaching position 15 of 25 loaded items requests page 1.
				if(position == list.size()-10&&!loading){
					loading=true;
					page++;
					getNews();
					onLoad();
				}
			}
		});
		xwList.setAdapter(adapter);

		xwList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转微讨论界面，携带一个标识(主微ID)
					if (text==0&&list.size()==1) {
						Toast.makeText(context, "数据加载中", Toast.LENGTH_SHORT).show();
					} else {
						News news = (News)xwList.getItemAtPosition(position);
						Intent intent = new Intent(context,XinWenWeiTaoLunActivity.class);
						Bundle mBundle = new Bundle();
						// Only the item's idStr is passed on.
						mBundle.putString("idStr", news.getIdStr());
						intent.putExtras(mBundle);
						startActivity(intent);
					}
			}
			
		});
		xwList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			  public void onRefresh() {
				// The list stays disabled until onLoad re-enables it, which happens right after
				// the request starts and not when its reply arrives.
				xwList.setEnabled(false);
			    mHandler.postDelayed(new Runnable() {

			    @Override
			    public void run() {
			    	//加载数据
			    	list.clear();
			    	adapter.notifyDataSetChanged();
			    	page=0;
			    	getNews();
			    	onLoad();
			    }
			    }, 0);
			  }

			  @Override
			  public void onLoadMore() {
			    mHandler.postDelayed(new Runnable() {

			    @Override
			    public void run() {
			    	//加载更多
			    	++page;
					getNews();
			    	onLoad();
			    }
			    }, 0);
			  }
			});
		XinWen();
	}

	/**
	 * Shared by both gestures and the scroll callback: stops the header and footer, stamps the
	 * current time and re-enables the list.
	 */
	private void onLoad() {
	    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	    String date = sDateFormat.format(new  java.util.Date());
	    xwList.stopRefresh();
	    xwList.stopLoadMore();
	    xwList.setRefreshTime(date);
	    xwList.setEnabled(true);
	}
	
	private void getNews() {
		new Thread() {

			public void run() {
				try {
					
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		        	params.add(new BasicNameValuePair("text",""+text ));
		        	params.add(new BasicNameValuePair("page",""+page ));
		        	params.add(new BasicNameValuePair("rows","25" ));
		        	//请求地址
		        	String url = "http://www.portal-service.example/web/moreNewsDetail";
		        	//返回信息
		        	String strResult = myhttp.doPost(url,params);

		        	int flag = myhttp.getStatus(strResult);
		        	
		        	//发送消息到mHandler
		        	Message msg = new Message();
		    		msg.what=flag;
		    		msg.obj=strResult;
		    		mHandler.sendMessage(msg);
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	//页面初始化
		private void XinWen(){
			// The dialog is dismissed in the finally block whether the request succeeded or threw.
			m_Dialog2=CreatLoadingDialog.createLoadingDialog(context,"正在加载");
			m_Dialog2.show();
			new Thread(){
				public void run() {
					try {
							// Resets the page on the worker thread before the request is built, so
							// this first request asks for page 0.
							page=0;
							ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				        	params.add(new BasicNameValuePair("text",""+text ));
				        	params.add(new BasicNameValuePair("page",""+page ));
				        	params.add(new BasicNameValuePair("rows","25" ));
				        	//请求地址
				        	String url = "http://www.portal-service.example/web/moreNewsDetail";
				        	//返回信息
				        	String strResult = myhttp.doPost(url,params);
				        	// what is left at 0; mHandler reads only obj.
				        	Message message=new Message();
				        	message.obj=strResult;
				        	mHandler.sendMessage(message);
							}catch(Exception e) {
				        	e.printStackTrace();
				        }finally{
				        	m_Dialog2.dismiss();//关闭
				        }
				}
			}.start();
		}
		
	//像当前请求处理数据
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
				// Cleared on every reply, including ones that fail to parse, so the scroll
				// callback can fetch again.
				loading=false;
			//获取返回值string的值-json数据
				String strResult = msg.obj.toString();
				stockList(strResult);//JSON转化
			}
		};
	
		//数据处理
		protected void stockList(String string) {
			try {
				JSONObject json=JSON.parseObject(string);
				String total = json.getString("total");
				pullLoad(total,xwList, page);
				News xw;
				JSONArray jsonArrary = json.getJSONArray("list1");
				for (int i = 0; i < jsonArrary.size(); i++) {
					// fastjson maps each list1 element straight onto a News object.
					xw=jsonArrary.getObject(i, News.class);
					list.add(xw);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();// 刷主界面新数据
		}

		//加载下一页
		protected void pullLoad(String total, XListView list, int page) {
			// A missing total or the text "null" turns paging off.
			if(total==null||total.equals("null")){ 
				list.setPullLoadEnable(false);
				adapter.setCanLoadMore(false);
			}
			else {
				// Both the footer and the adapter flag follow the same result. For example, with a
				// total of 60, page 1 gives 50, which is not over 60, so paging stays enabled;
				// page 2 gives 75 and disables it.
				if((page+1)*25>Integer.parseInt(total)){
					list.setPullLoadEnable(false);
					adapter.setCanLoadMore(false);
				}else{
					list.setPullLoadEnable(true);
					adapter.setCanLoadMore(true);
				}
			}
		}
	
}
