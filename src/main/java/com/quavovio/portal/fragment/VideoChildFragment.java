/*
 * Shows one tab of a paged video grid, with a header carousel of featured videos and, on the first
 * tab only, a closable slogan banner. newInstance stores the tab number, and onCreate maps it to a
 * level code, so onCreate must run before onCreateView calls init, which reads that code. init
 * wires the header and footer into the grid and starts background threads that post the slogan,
 * the first page of videos and the carousel covers. Each thread hands its raw response to a
 * Handler, which parses it and updates views. Paging is coordinated through page, isLoadMore and
 * canLoadMore, which the scroll listener, Video, VideoList and pullLoad all read and write.
 */
package com.quavovio.portal.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.adapter.VideoAdvAdapter;
import com.quavovio.portal.adapter.VideoGridAdapter;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.VideoWeiTaoLunActivity;
import com.quavovio.portal.entity.VideoPage;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ChildViewPager;
import com.quavovio.portal.utilly.Util;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoChildFragment extends Fragment {
	private View v;
	private Context context;
	private HttpUtil myhttp;
	/**
	 * Tab number taken from the arguments; it also tags carousel messages so viewHandler only
	 * reacts to this tab's messages.
	 */
	private int leveltype;
	private GridViewWithHeaderAndFooter gridView;
	/**
	 * Backing list for the grid adapter; each map holds image, content, idStr, url, stockCode and
	 * title, which the item click handler reads back.
	 */
	private ArrayList<Map<String, Object>> list;
	private VideoGridAdapter vga;
	private View header;
	private View footer;
	private LinearLayout topview;
	/**
	 * Level code sent with every video request; tabs 1 to 4 each get their own code, and any other
	 * tab falls back to tab 1's code.
	 */
	private String level;
	private ChildViewPager advPager;
	private RelativeLayout videoPagerContainer;
	private ViewGroup group;
	/**
	 * Index of the carousel page currently shown; the auto-advance thread, whatOption and
	 * onPageSelected all read or write it, hence the atomic holder.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * False while a finger is down or moving on the carousel, which pauses auto-advance until the
	 * touch ends.
	 */
	private boolean isContinue = true;
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ImageLoader mImageLoader = null;
	private ImageLoaderConfiguration mImageLoaderConfiguration = null;
	private TextView videoLabel;
	private RelativeLayout videoLabelContainer;
	private ImageView videoLabelClose;
	private SharedPreferences sloganSP;
	private TextView pageContent;
	private TextView pageTitle;
	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that constructs the
	 * fragment, so these handlers run their updates there.
	 */
	private final Handler viewHandler = new Handler() {   

		@Override   
		public void handleMessage(Message msg) {   
			// Messages carry the tab in arg1 and the target page in arg2, and the pager only moves
			// when arg1 matches this fragment's tab.
			if(msg.arg1 == VideoChildFragment.this.leveltype) { 
				VideoChildFragment.this.advPager.setCurrentItem(msg.arg2);
				// The title and content come from listPage at the same index, so listPage and the
				// pager's pages must stay in the same order.
				if(msg.arg2 != -1) {
					VideoChildFragment.this.pageContent.setText(
							VideoChildFragment.this.listPage.get(msg.arg2).getContent());
					VideoChildFragment.this.pageTitle.setText(
							VideoChildFragment.this.listPage.get(msg.arg2).getTitle());
				}
			}
			super.handleMessage(msg);   
		}   
	};
	/**
	 * Page size sent to the server; pullLoad assumes the same 20 items per page when deciding
	 * whether more remain.
	 */
	private String rows = "20";
	/**
	 * Zero-based page index of the most recently requested page of the grid.
	 */
	private int page = 0;
	/**
	 * Set when the scroll listener starts a next-page request and cleared when VideoList finishes,
	 * so only one page is requested at a time.
	 */
	private boolean isLoadMore = false;
	/**
	 * Set by pullLoad; once false, scrolling no longer requests pages.
	 */
	private boolean canLoadMore = true;
	private PtrFrameLayout mPtrFrame;
	private TextView grid_footer;
	private DisplayImageOptions mDisplayImageOptions;
	private Handler khHandler = new Handler() {   

		@Override   
		public void handleMessage(Message msg) {   
			// Shows the slogan string fetched by the thread started in init.
			videoLabel.setText(msg.obj.toString());
		}   
	};
	private HttpUtil videoHttp;
	
	private Handler videoHandler = new Handler() {   

		@Override   
		public void handleMessage(Message msg) {   
			// Receives the raw list response from Video or VideoFirst and parses it on the
			// handler's thread.
			VideoList(msg.obj.toString());
		}   
	};
	List<View> advPics = new ArrayList<View>();
	List<VideoPage> listPage = new ArrayList<VideoPage>();
	private Handler videoPageHandler = new Handler() {   
		@Override   
		public void handleMessage(Message msg) {   
			try {

				// Expects a "page" JSON array of featured videos; when it has no entries the whole
				// top area is hidden.
				JSONObject jsobject = new JSONObject(msg.obj.toString());
				JSONArray jsonArrary = jsobject.getJSONArray("page");
				if(jsonArrary.length() == 0 || jsonArrary == null || jsobject.getString("page").equals("")) {
					topview.setVisibility(View.GONE);
				}else {
					
					// Both lists are replaced rather than appended, so pager page i and listPage
					// entry i always describe the same video.
					advPics = new ArrayList<View>();
					listPage = new ArrayList<VideoPage>();
					// 渲染顶部视频区域
					for (int i = 0; i < jsonArrary.length(); i++) {

						String image = jsonArrary.getJSONObject(i).optString("smallimgurl");
						ImageView img1 = new ImageView(getActivity());

						img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Each cover loads asynchronously into its own ImageView using the options
						// built in onCreateView.
						mImageLoader.displayImage(image, img1, mDisplayImageOptions);
						advPics.add(img1);
						VideoPage pag = new VideoPage(
								jsonArrary.getJSONObject(i).optString("idStr"),
								jsonArrary.getJSONObject(i).optString("stockCode"),
								jsonArrary.getJSONObject(i).optString("content"),
								jsonArrary.getJSONObject(i).optString("title"),
								jsonArrary.getJSONObject(i).optString("url"));
						listPage.add(pag);
					}
					// 初始化ViewPager
					initViewPager();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}   

	};

	
	/**
	 * Tab position travels in the arguments Bundle under the key "tab", which onCreate reads.
	 */
	public static VideoChildFragment newInstance(int tabPosition) {
		VideoChildFragment frag = new VideoChildFragment();
		Bundle b = new Bundle();
		b.putInt("tab", tabPosition);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, leveltype stays 0 and level stays null.
		if(getArguments() != null) {
			leveltype = getArguments().getInt("tab");
			switch(leveltype) {
			case 1:
				level = "010-001";
				break;
			case 2:
				level = "010-002";
				break;
			case 3:
				level = "010-003";
				break;
			case 4:
				level = "010-004";
				break;
			default:
				level = "010-001";
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Header and footer are inflated separately so they can be added to the grid as extra rows
		// in init.
		v = inflater.inflate(R.layout.fragment_video_child, container, false);
		// 初始化头尾
		header = inflater.inflate(R.layout.video_gridview_header, null);
		footer = inflater.inflate(R.layout.video_gridview_footer, null);
		mImageLoader = ImageLoader.getInstance();
		// The image loader is a process-wide singleton, so it is configured once with defaults
		// only if nothing has set it up yet.
		if (!mImageLoader.isInited()) {
			context = getActivity();
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(context);
			mImageLoader.init(configuration);
		}
		// Covers are cached in memory and on disk, and each view is cleared before loading, so a
		// recycled view does not briefly show an old image.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		context = getActivity();
		// Separate HttpUtil instances are used for the video list and for the carousel covers.
		myhttp = new HttpUtil(getActivity());
		videoHttp = new HttpUtil(getActivity());
		init();
		
		return v;
	}
	
	private void init() {
		pageContent = (TextView) header.findViewById(R.id.sy_video_child_pagecontent);
		pageTitle = (TextView) header.findViewById(R.id.sy_video_child_pagetitle);
		advPager = (ChildViewPager) header.findViewById(R.id.video_child_frame_pager);
		videoPagerContainer = (RelativeLayout) header.findViewById(R.id.video_child_view_page);
		videoLabel = (TextView) header.findViewById(R.id.video_child_frame_label);
		videoLabelContainer = (RelativeLayout) header.findViewById(R.id.video_child_frame_label_container);
		videoLabelClose = (ImageView) header.findViewById(R.id.video_child_frame_label_close);
		// Only the first level shows the slogan banner; any other level hides it and skips the
		// slogan request.
		if(!level.equals("010-001")) {
			videoLabelContainer.setVisibility(View.GONE);
		}else {
			videoLabelContainer.setVisibility(View.VISIBLE);
			// 渲染口号
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String url = "http://portal.example/web/content/kh";
						HttpUtil loginHttp = new HttpUtil(getActivity());
						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
						String strResult = loginHttp.doPost(url,params);
						Message msg = new Message();
						// The slogan is the "content" field of the response; any network or parse
						// failure is only printed, so the label keeps its layout text.
						msg.obj = new JSONObject(strResult).getString("content");
						sloganSP = getActivity().getSharedPreferences("slogan", 0);
						khHandler.sendMessage(msg);
					}catch (Exception e) {
						e.printStackTrace();
					}
				};
			}).start();
			// Closing the banner only hides it for this view.
			videoLabelClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					videoLabelContainer.setVisibility(View.GONE);
				}
			});
		}
		topview = (LinearLayout) header.findViewById(R.id.video_child_top);
		grid_footer = (TextView) footer.findViewById(R.id.sy_video_gridcell_footer);
		// 设置头部视频区域
		ViewGroup.LayoutParams vpcLP = videoPagerContainer.getLayoutParams();
		// Gives the carousel a 16:9 frame from the screen width, e.g. 1080 px wide gives
		// (int)(1080 × 0.5625) = 607 px high.
		vpcLP.height = (int)(Util.getScreenWidthPixels(getActivity()) * 0.5625);
		videoPagerContainer.setLayoutParams(vpcLP);
		group = (ViewGroup) header.findViewById(R.id.video_child_frame_group);
		gridView = (GridViewWithHeaderAndFooter) v.findViewById(R.id.sy_video_child_grid);

		// 两列
		gridView.setColumnWidth((int)(Util.dip2px(context,Util.px2dip(context, Util.getScreenWidthPixels(getActivity()) - 60)) / 2f));
		gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		gridView.setNumColumns( GridView.AUTO_FIT);
		gridView.addHeaderView(header);
		gridView.addFooterView(footer);
	    gridView.scrollTo(0, 0);
		// A fully transparent selector removes the default highlight when a cell is pressed.
		gridView.setSelector(new ColorDrawable(0));
		page = 0;
		list = new ArrayList<Map<String, Object>>();
		vga = new VideoGridAdapter(getActivity(), list);
		// Requested before setAdapter; the response is posted back through videoHandler, so the
		// adapter is attached before VideoList fills the list.
		VideoFirst();// 网络请求视频列表
		gridView.setAdapter(vga);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions at or past list.size() are ignored, so only positions that index into
				// list open a screen.
				if(arg2 < list.size()) {
					HashMap<String, Object> map = (HashMap<String, Object>) list.get(arg2);
					// 微讨论
					if(leveltype == 4) {
						Intent i = new Intent(context, VideoWeiTaoLunActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("idStr", (String) map.get("idStr"));
						mBundle.putString("title", (String) map.get("title"));
						mBundle.putString("content", (String) map.get("content"));
						mBundle.putString("url", (String) map.get("url"));
						i.putExtras(mBundle);
						getActivity().startActivityForResult(i, 210);
					}else { // 不是微讨论
						Intent intent = new Intent(context, GeGuActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("code", (String) map.get("stockCode"));
						mBundle.putString("name", (String) map.get("title"));
						intent.putExtras(mBundle);
						getActivity().startActivityForResult(intent,206);
					}
				}
			}
		});
		VideoPage(); // 网络请求视频首页
	}
	
	private void InitPtrFrameConfig() {    
		// Configures the pull-to-refresh container; checkCanDoRefresh returns false, so a pull
		// never starts a refresh, and the callbacks are empty.
		mPtrFrame = (PtrFrameLayout) v.findViewById(R.id.sy_video_child_ptr);
		mPtrFrame.setResistance(1.7f);    
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);    
		mPtrFrame.setDurationToClose(200);     
		mPtrFrame.setDurationToCloseHeader(1000);     
		mPtrFrame.setPullToRefresh(false);     
		mPtrFrame.setKeepHeaderWhenRefresh(true);    
		mPtrFrame.setEnabledNextPtrAtOnce(true);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_header, null, false);    
	    mPtrFrame.setHeaderView(header);    
	    mPtrFrame.setPtrHandler(new PtrHandler() {  
	    	  
	        @Override  
	        public void onRefreshBegin(PtrFrameLayout frame) {  
	        }  
	  
	        @Override  
	        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
	        	return false;
	        }  
	    });  
	    mPtrFrame.addPtrUIHandler(new PtrUIHandler() {  
	        @Override  
	        public void onUIReset(PtrFrameLayout frame) {  
	        }  
	  
	        @Override  
	        public void onUIRefreshPrepare(PtrFrameLayout frame) {  
	        }  
	  
	        @Override  
	        public void onUIRefreshBegin(PtrFrameLayout frame) {  
	           
	        }  
	  
	        @Override  
	        public void onUIRefreshComplete(PtrFrameLayout frame) {  
	        }  
	  
	        @Override  
	        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {  
	  
	        }  
	    });  
	 
	}

	/**
	 * Requests the page held in page; the scroll listener increments page before calling this.
	 */
	private void Video(){
		new Thread(){
            public void run() {
        		try {
        			ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
        			params2.add(new BasicNameValuePair("status", "1"));
        			params2.add(new BasicNameValuePair("phonetop", "0"));
        			params2.add(new BasicNameValuePair("level", level));
        			params2.add(new BasicNameValuePair("page", page + ""));
        			params2.add(new BasicNameValuePair("rows", rows));
        			String url = "http://portal.example/web/videoinfo/exphtypelist";
					String strResult = myhttp.doPostNoLogin(url,params2);
					Message msg = new Message();
					msg.obj = strResult;
					videoHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
            };
        }.start();
	}
	
	
	/**
	 * Always requests page 0 and clears the list on the background thread just before posting, so
	 * the first page replaces whatever was shown.
	 */
	private void VideoFirst(){
		new Thread(){
            public void run() {
        		try {
        			ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
        			params2.add(new BasicNameValuePair("status", "1"));
        			params2.add(new BasicNameValuePair("phonetop", "0"));
        			params2.add(new BasicNameValuePair("level", level));
        			params2.add(new BasicNameValuePair("page", "0"));
        			params2.add(new BasicNameValuePair("rows", rows));
        			String url = "http://portal.example/web/videoinfo/exphtypelist";
					String strResult = myhttp.doPostNoLogin(url,params2);
					Message msg = new Message();
					msg.obj = strResult;
					list.clear();
					videoHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
            };
        }.start();
	}
	
	/**
	 * Parses the list response: the "page" object holds "totalProperty" and a "datas" array whose
	 * entries are appended to the list. pullLoad runs before the rows are added, so canLoadMore
	 * and the footer text reflect the total before the scroll listener can fire again. Any missing
	 * field throws, and the catch rolls page back when the failure came from a next-page load, so
	 * the same page is requested on the next scroll.
	 */
	private void VideoList(String msg) {
		try {

			JSONObject jsobject = new JSONObject(msg ); 
			JSONObject jsobject1 = new JSONObject(jsobject.getString("page")); 
			String total = jsobject1.getString("totalProperty");
			pullLoad(total,gridView,page);
			JSONArray jsonArrary = jsobject1.getJSONArray("datas");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				
				String image = (String) jsonArrary.getJSONObject(i).get("smallimgurl").toString();
				map.put("image", image);
				map.put("content", jsonArrary.getJSONObject(i).get("content").toString());
				map.put("idStr", jsonArrary.getJSONObject(i).get("idStr").toString());
				map.put("url", jsonArrary.getJSONObject(i).get("url").toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("stockCode").toString());
				map.put("title", jsonArrary.getJSONObject(i).get("title").toString());
				
				list.add(map);
			}
			vga.notifyDataSetChanged();
			// 只有第一页时候才开启滚动监听器		
			if(page == 0) {
				gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

						// Loads the next page when the last visible position comes within 8 of the
						// list size; e.g. with 20 items, first visible 6 and 6 visible gives 12 ≥
						// 12, so page becomes 1 and Video runs.
						if(canLoadMore && !isLoadMore && firstVisibleItem + visibleItemCount >= list.size() - 8) {
							isLoadMore = true;
							page++;
							Video();
						}
					}
				});
			}
			// Cleared on success so the scroll listener may request the following page.
			isLoadMore = false;
		} catch (Exception e) {
			e.printStackTrace();
			if(isLoadMore) {
				page--;
				isLoadMore = false;
			}
		}
	}

	protected void pullLoad(String total, GridViewWithHeaderAndFooter list, int page) {
	
		// More pages remain while (page + 1) × 20 is below the total; e.g. a total of 45 allows
		// pages 0 and 1 (20 and 40 < 45) and stops after page 2 (60 ≥ 45). A total of "null" also
		// stops paging, and a non-numeric total makes parseInt throw into VideoList's catch.
		if(!total.equals(null)&&!total.equals("null") && (page + 1) * 20 < Integer.parseInt(total)){
			vga.setCanLoadMore(true);
			canLoadMore = true;
		}else{
			vga.setCanLoadMore(false);
			canLoadMore = false;
			grid_footer.setText("已经没有更多视频啦~");
			
		}
	}
	
	// 获取视频首页封面
	private void VideoPage(){
		new Thread(){
            public void run() {
        		try {
        			ArrayList<NameValuePair> params2 = new ArrayList<NameValuePair>();
        			// Asks for the featured videos of this level; phonetop 1 here versus 0 in the
        			// list requests.
        			params2.add(new BasicNameValuePair("count", "3"));
        			params2.add(new BasicNameValuePair("status", "1"));
        			params2.add(new BasicNameValuePair("phonetop", "1"));
        			params2.add(new BasicNameValuePair("level", level));
        			String url = "http://portal.example/web/videoinfo/onebyphtype";
					String strResult = videoHttp.doPost(url,params2);
					Message msg = new Message();
					msg.obj = strResult;
					videoPageHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
            };
        }.start();
	}
	/**
	 * Advances the carousel index, wrapping to 0 after the last page (with 3 pictures: 0, 1, 2,
	 * 0), then sleeps 2.5 s, so the loop thread posts one page change per interval.
	 */
	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > (advPics.size() -1)) {
			what.getAndSet(0);
		}
		try {
			Thread.sleep(2500);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Builds one 5 dp dot per carousel picture with 4 dp side margins, the first one white and the
	 * rest blurred, then attaches the adapter, page listener and touch listener.
	 */
	private void initViewPager() {
		imageViews = new ImageView[advPics.size()];
		for (int i = 0; i < advPics.size(); i++) {
			imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(
					Util.dip2px(getActivity(),5), Util.dip2px(getActivity(),5));
			ivLayoutParams.setMargins(Util.dip2px(getActivity(),4), 0, Util.dip2px(getActivity(),4), 0);
			imageView.setLayoutParams(ivLayoutParams);
			imageView.setPadding(0, 0, 0, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_white);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_blur);
			}
			group.addView(imageViews[i]);
		}

		advPager.setAdapter(new VideoAdvAdapter(advPics, getActivity(), listPage));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				// Returning false leaves the touch to the pager, so manual swiping still works
				// while auto-advance is paused.
				return false;
			}
		});
		// Auto-advance loop for the header carousel, until this page's view is destroyed; while
		// isContinue is false it spins without sleeping. Each message is tagged with leveltype so
		// only this tab's handler moves its own pager.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getView() turns null once the fragment's view is destroyed, which ends the loop.
				while (getView() != null) {
					if (isContinue) {
						Message msg = new Message();

				        msg.arg1 = leveltype;
						msg.arg2 = what.get();
						viewHandler.sendMessage(msg);
						whatOption();
					}
				}
			}
		}).start();

	}
	/**
	 * Keeps the dot indicators and the shared index in step with the page the user lands on.
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Storing the selected page makes auto-advance continue from where the user swiped
			// rather than jumping back.
			what.getAndSet(arg0);
			// Ends with only the selected dot white: each pass whitens the selected dot and blurs
			// every other dot.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.point_white);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.point_blur);
				}
			}
		}
	}
	
}
