/*
 * Startup screen that either shows a swipeable three-image guide or shows a splash image while it
 * logs in automatically, and in both cases ends by opening MainActivity. onCreate reads the stored
 * login fields, starts background loads of emoji text and user-name maps, and calls init. When
 * offline, init shows the guide at once; otherwise it asks the server for the newest version, and
 * JCGX handles the answer, optionally showing an update dialog, then picks login() or
 * initViewPager() depending on whether a nickname is stored. Network calls run on plain threads
 * and reach the UI thread through Handlers. In the guide, a loop thread and the page-change
 * listener share the page index `what` to advance pages every 2.5 seconds until the last page is
 * passed.
 */
package com.quavovio.portal.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.adapter.AdvAdapter;
import com.quavovio.portal.applicapion.Application;
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CustomAlertDialog;
import com.quavovio.portal.utilly.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ViewPager advPager = null;
	private ViewGroup group;
	
	private SharedPreferences preferences;
	private String loginname;
	private String password;
	private String telephone;
	private Context context;
	private HttpUtil myhttp;
	double version;
	String downurl;
    CustomAlertDialog mDialog;
	
	private HttpUtil jcgxhttp;
	private ImageView guide;
	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;
	private SharedPreferences logintonickData;
	private SharedPreferences nicktologinData;
	private ImageLoader mImageLoader;
	List<View> advPics = new ArrayList<View>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before anything else so that root_container, the pager and the
        // dot group exist for the lookups that follow.
        setContentView(R.layout.activity_guide);
        super.onCreate(savedInstanceState);
        
		//状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getTintManager().setStatusBarTintEnabled(false);
		LinearLayout cont = (LinearLayout)findViewById(R.id.root_container);
		cont.setPadding(0, 0, 0, 0);
        
		context=GuideActivity.this;
		
		// Two separate clients: myhttp serves login() and loadUserNames(), while jcgxhttp serves
		// the version check.
		myhttp=new HttpUtil(GuideActivity.this);
		jcgxhttp=new HttpUtil(GuideActivity.this);
		//获取本地登录信息
		preferences = getSharedPreferences("loginmessage", GuideActivity.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");
		
		//网络图片引擎
		mImageLoader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton, so it is configured only the first time
        // and reused on later launches.
        if (!mImageLoader.isInited()) {
            mImageLoader.init(ImageLoaderConfiguration.createDefault(
            		getApplicationContext()));
        }
        
		// Must run after the preferences are loaded, because JCGX reads `preferences` to choose
		// between login and the guide.
		init();
		
		// Emoji text is parsed off the main thread so that it does not delay the first frame.
		new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            	FaceConversionUtil.getInstace().getFileText(getApplication());
            }
        }).start();
		// Runs independently of the guide/login choice and may still be working after this screen
		// has finished.
		loadUserNames();
		
		//友盟
		MobclickAgent.updateOnlineConfig(context);
		PushAgent.getInstance(context).onAppStart();
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
	}
	
	public void onResume() {
        // The page name and the timing call here are paired with the matching end and pause calls
        // in onPause.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        super.onResume();
    }
    public void onPause() {
            MobclickAgent.onPageEnd("SplashScreen");
            MobclickAgent.onPause(this);
            super.onPause();
    }
	
	/**
	 * Offline, the guide is shown directly. Online, visibility stays as the layout set it until
	 * the version check answers and JCGX decides.
	 */
	private void init() {
		advPager = (ViewPager)findViewById(R.id.adv_pager);
		group = (ViewGroup)findViewById(R.id.viewGroup);
		
		guide=(ImageView)findViewById(R.id.guide);
		
		if(!HttpUtil.isNetWork(GuideActivity.this)) {
			guide.setVisibility(View.GONE);
			advPager.setVisibility(View.VISIBLE);
			group.setVisibility(View.VISIBLE);
			
			initViewPager();
		} else {
			Check();
		}
	}
	
	/**
	 * Builds three full-bleed pages from drawables plus one indicator dot per page. This local
	 * list, not the advPics field, is what feeds the adapter.
	 */
	private void initViewPager() {
		List<View> advPics = new ArrayList<View>();
		
		ImageView img1 = new ImageView(this);
		img1.setScaleType(ImageView.ScaleType.FIT_XY);
		img1.setImageResource(R.drawable.guide_1);
		advPics.add(img1);
		img1.destroyDrawingCache();

		ImageView img7 = new ImageView(this);
		img7.setScaleType(ImageView.ScaleType.FIT_XY);
		img7.setImageResource(R.drawable.guide_7);
		advPics.add(img7);
		img7.destroyDrawingCache();

		ImageView img8 = new ImageView(this);
		img8.setScaleType(ImageView.ScaleType.FIT_XY);
		img8.setImageResource(R.drawable.guide_8);
		advPics.add(img8);
		img8.destroyDrawingCache();
		
		// Each dot is 5dp square with 4dp margins on both sides, so it takes 13dp of width; three
		// dots take 39dp. Only the first dot starts white.
		imageViews = new ImageView[advPics.size()];
		for(int i=0; i<advPics.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(
					Util.dip2px(this, 5), Util.dip2px(this, 5));
			ivLayoutParams.setMargins(Util.dip2px(this, 4), 0,
					Util.dip2px(this, 4), 0);
			imageView.setLayoutParams(ivLayoutParams);
			imageView.setPadding(0, 0, 0, 0);
			imageViews[i] = imageView;
			if(i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_white);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_blur);
			}
			
			group.addView(imageViews[i]);
		}
		
		advPager.setAdapter(new AdvAdapter(advPics));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Auto-advance pauses while a finger is down or moving and resumes on release. Returning
		// false leaves the swipe itself to the pager.
		advPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		// Each pass posts the current index to viewHandler, then whatOption increments it and
		// sleeps. Trace: show 0, what=1, wait 2.5s; show 1, what=2, wait; show 2, what=3, which is
		// greater than 2, so MainActivity starts right away. The loop ends once finish() makes
		// isFinishing() true.
		new Thread(new Runnable(){  
            public void run(){  
                while(!isFinishing()){  
                    if(isContinue){  
                        viewHandler.sendEmptyMessage(what.get());  
                        whatOption();  
                    }
                }  
            }  
        }).start();
	}
	
	/**
	 * Keeps `what` in step with manual swipes, so that auto-advance continues from the page the
	 * user chose.
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int pos) {
			// Swiping to page 1 sets what=1, so the next loop pass shows page 1 and then moves on
			// to page 2.
			what.getAndSet(pos);
			// The selected dot is set white on every pass, and every other dot is blurred, so
			// exactly one dot is white afterwards.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[pos]
						.setBackgroundResource(R.drawable.point_white);
				if (pos != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.point_blur);
				}
			}
		}
	}
	
	/**
	 * Called only from the loop thread, so the 2.5s sleep paces page changes without blocking the
	 * UI. The sleep runs even after finish() has been requested.
	 */
	private void whatOption() {
        what.incrementAndGet();
        if (what.get() > imageViews.length - 1) {
        	Intent intent = new Intent(context, MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity forward instead of stacking a new one on
			// top of it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
            // Stops further posts until the loop sees isFinishing() and exits.
            isContinue = false;
            finish();
        }
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
        }
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so setCurrentItem
	 * always runs on the UI thread; msg.what carries the page index.
	 */
	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	
	};
	
	//登录
	private void login() {
		// Posts the stored telephone as the user, together with the stored password and the
		// auto-login flag. The status that HttpUtil.getStatus extracts from the response is
		// forwarded to mHandler as msg.what. If the request throws, MainActivity is opened
		// straight from this worker thread.
		new Thread() {
			public void run() {
				try {
					String url = "http://www.host.example/web/mologin";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", telephone));
					params.add(new BasicNameValuePair("pwd", password));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					params.add(new BasicNameValuePair("autoLogin", "Y"));

					String strResult = myhttp.doPost(url, params);
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Intent intent = new Intent(GuideActivity.this.context,MainActivity.class);
					startActivity(intent);
					GuideActivity.this.finish();
				}
			}
		}.start();
	}
	
	/**
	 * Status 1 keeps the splash image up for 2 seconds through a Timer and then opens
	 * MainActivity. Any other status opens it immediately, so both outcomes leave this screen
	 * finished.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				final Intent it = new Intent(context,MainActivity.class); //你要转向的Activity
				Timer timer = new Timer();
				TimerTask task = new TimerTask(){
					public void run() {
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(it); //执行
					    finish();
					}
				}; 
				timer.schedule(task, 2000); //2秒后
				break;
			default:
				Intent intent = new Intent(context,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	};
	
	//登录名与昵称对照表，供@用户链接使用
	private void loadUserNames() {
		new Thread() {
			public void run() {
				try {
					String strResult = myhttp.doPostNoLogin(Application.URL + Application.ACCOUNT_INFO_ALL_USERS, new ArrayList<NameValuePair>());
					JSONArray list = new JSONObject(strResult).getJSONArray("list");
					SharedPreferences.Editor logintonick = getSharedPreferences("logintonick", MODE_PRIVATE).edit();
					SharedPreferences.Editor nicktologin = getSharedPreferences("nicktologin", MODE_PRIVATE).edit();
					for (int i = 0; i < list.length(); i++) {
						JSONObject user = list.getJSONObject(i);
						logintonick.putString(user.getString("loginname"), user.getString("nickName"));
						nicktologin.putString(user.getString("nickName"), user.getString("loginname"));
					}
					logintonick.commit();
					nicktologin.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	//检测版本更新
	private void Check() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.host.example/web/app/new_version";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("devicePlatform", "Android"));
					
					String strResult = jcgxhttp.doPostNoLogin(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					jcgxHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private Handler jcgxHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JCGX(msg.obj.toString());
		}
	};
	
	/**
	 * If download_url or version is missing, the opt getters return defaults; a missing version
	 * yields NaN, and NaN > 3.5 is false, so no dialog appears. A version above 3.5 shows a dialog
	 * that the user cannot dismiss by back press or by tapping outside it.
	 */
	protected void JCGX(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			downurl=jsobject.optString("download_url");
			version=jsobject.optDouble("version");
			if(version>3.5){
					//引导页弹窗更新
					mDialog=new CustomAlertDialog(context);
	                mDialog.setTitleText("版本更新");
	                mDialog.setMessageGravity(Gravity.LEFT);
	                mDialog.setMessageText("发现新的版本，是否立即更新？");
	                mDialog.setSureText("立即更新");
	                mDialog.setCancelText("下次更新");
	                mDialog.setCancelable(false);
	                mDialog.setCanceledOnTouchOutside(false);
	                mDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {

	                    @Override
	                    public void onSureClick(CustomAlertDialog dialog, View v) {
	                    	// Hands the download URL to any app that can view it, then leaves this
	                    	// screen without logging in.
	                    	Intent intent = new Intent("android.intent.action.VIEW");
	        				intent.setData(Uri.parse(downurl));
	        				startActivity(intent);
	        				finish();
	                    }

	                    @Override
	                    public void onCancelClick(CustomAlertDialog dialog, View v) {
	                    	// Declining continues exactly as though no update had been found.
	                    	mDialog.dismiss();
	                    	
	                    	if(!preferences.getString("nickName", "0").equals("0")) {
	            				guide.setVisibility(View.VISIBLE);
	            				advPager.setVisibility(View.GONE);
	            				group.setVisibility(View.GONE);
	            				
	            				login();
	            			}else {
	            				guide.setVisibility(View.GONE);
	            				advPager.setVisibility(View.VISIBLE);
	            				group.setVisibility(View.VISIBLE);
	            				
	            				initViewPager();
	            			}
	                    }
	                });
	                mDialog.show();
			}
			else if(!preferences.getString("nickName", "0").equals("0")) {
				guide.setVisibility(View.VISIBLE);
				advPager.setVisibility(View.GONE);
				group.setVisibility(View.GONE);
				
				login();
			}else {
				guide.setVisibility(View.GONE);
				advPager.setVisibility(View.VISIBLE);
				group.setVisibility(View.VISIBLE);
				
				initViewPager();
			}
		} catch (JSONException e1) {
			// A malformed response falls back to the same nickname-based choice, so startup still
			// continues.
			e1.printStackTrace();
			if(!preferences.getString("nickName", "0").equals("0")) {
				guide.setVisibility(View.VISIBLE);
				advPager.setVisibility(View.GONE);
				group.setVisibility(View.GONE);
				
				login();
			}else {
				guide.setVisibility(View.GONE);
				advPager.setVisibility(View.VISIBLE);
				group.setVisibility(View.VISIBLE);
				
				initViewPager();
			}
		}
	}
	
	int screenWidth;
	private void CheckFBL() {
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth = screenWidth=display.getWidth();
        int screenHeight = display.getHeight();
        
		new Thread() {
			public void run() {
				try {
					String url = "http://www.host.example/web/guidedpageimages/list";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					HttpUtil myhttp=new HttpUtil(GuideActivity.this);
					if(screenWidth<500){
						params.add(new BasicNameValuePair("resolution", "008-001"));
					}
					else if(screenWidth>=500&&screenWidth<1000){
						params.add(new BasicNameValuePair("resolution", "008-002"));
					}
					else if(screenWidth>=1000) {
						params.add(new BasicNameValuePair("resolution", "008-003"));
					}
					params.add(new BasicNameValuePair("status", "1"));
					params.add(new BasicNameValuePair("num", "3")); 
					String strResult = jcgxhttp.doPost(url, params);

					Message msg = new Message();
					msg.obj = strResult;
					imgHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private Handler imgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ImgData(msg.obj.toString());
		}
	};
	
	private void ImgData(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			JSONArray jsonArrary = jsobject.getJSONArray("list");
			
			for (int i = 0; i < jsonArrary.length(); i++) {
				JSONObject string = jsonArrary.getJSONObject(i);
				final String imgurl = "http://www.host.example/web/pcenter/loadUserpic?headimagepath="+string.optString("imagename");
				
				final ImageView img1 = new ImageView(this);
				img1.setScaleType(ImageView.ScaleType.FIT_XY);
				new AsyncTask<String, Void, Bitmap>() {
					
					@Override
					protected Bitmap doInBackground(String... params) {
						Bitmap bitmap = null;
						try {
							URL url=new URL(imgurl);
							InputStream is=url.openStream();
							BitmapFactory.Options options = new BitmapFactory.Options();
				            options.inJustDecodeBounds = false;
				            options.inPurgeable = true;
				            options.inSampleSize = 1;
				            options.inScaled = true;
				            bitmap = BitmapFactory.decodeStream(is, null, options);
				            is.close();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return bitmap;
					}
					@Override
					protected void onPostExecute(Bitmap result) {
						img1.setImageBitmap(result);
						super.onPostExecute(result);
					}
				}.execute(imgurl);
				advPics.add(img1);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initViewPager();
	}
	
	protected void onDestroy() {
		// Clears the pager pages and indicator dots before the base teardown.
		advPager.removeAllViews();
		group.removeAllViews();
		super.onDestroy();
	}	
}
