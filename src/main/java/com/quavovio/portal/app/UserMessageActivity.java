/*
 * Shows another user's profile screen. The target name comes from the intent extras, and five tab
 * fragments for that name are built into a pager. On every resume the screen rereads the login
 * state from preferences and asks the server for the user's profile and follow state. Background
 * threads pass each response through mHandler to userMessage, which fills the header, stores the
 * user id and starts the points fetch. Follow and unfollow posts return through careHandler to
 * Care, which refetches the profile on success so the buttons flip. The id used by
 * private-message, follow and points requests is null until userMessage has parsed a response.
 */
package com.quavovio.portal.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavovio.portal.fragment.UserFaYanFragment;
import com.quavovio.portal.fragment.UserFriendFragment;
import com.quavovio.portal.fragment.UserJiGouFragment;
import com.quavovio.portal.fragment.UserPingLunFragment;
import com.quavovio.portal.fragment.UserStockFragment;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CustomAlertDialog;
import com.quavovio.portal.utilly.ExitApplication;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageActivity extends BaseActivity {
	/* 共用 */
	private Context context;
	/**
	 * Kept next to context so login's background thread can build an HttpUtil from the activity.
	 */
	private Activity mActivity;
	/* 返回 */
	private RelativeLayout back;
	/* 头像 */
	private ImageView headline;
	/* 用户名称 */
	private TextView userName;
	/* 私信 */
	private LinearLayout userSX;
	/* 关注 */
	private TextView userCare;
	/* 已关注 */
	private TextView haveCare;
	/* 积分显示 */
	private TextView nbNum;

	/* 判断是否登录 */
	private String loginname;
	/**
	 * Holds the last login prompt so a new tap cancels it before showing another, instead of
	 * queuing several toasts.
	 */
	private Toast toast;
	/* Task */
	private IndicatorViewPager indicatorViewPager;
	private Indicator indicator;
	private ViewPager userMSGPager;
	/**
	 * Static so the static UserMSGTabPagerAdapter can inflate tab views; it is assigned in
	 * onCreate from the application context.
	 */
	private static LayoutInflater inflate;

	/* fragment */
	private static List<Fragment> mFragmentlist = null;

	/* 图片加载 */
	private ImageLoader mImageLoader;
	private Bitmap bitmap;
	/**
	 * Full avatar address, built in userMessage from the server's headimagepath.
	 */
	private String image;

	/* id */
	private String id;
	/* 用户名 */
	private String name;
	/* 是否关注 */
	private String isAtten;

	/* 账号密码获取 */
	private SharedPreferences preferences;
	/**
	 * Read from preferences in onResume; telephone and password are the credentials login posts.
	 */
	private String password;
	private String telephone;

	/* HTTP获取数据 */
	private HttpUtil myhttp;
	/* HTTP获取NB */
	private HttpUtil nbhttp;

	/* Handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler is created on the main thread, so this runs there and may touch views;
			// msg.what carries the status but only the body is used.
			userMessage(msg.obj.toString());

		}

	};

	@SuppressLint({ "ParserError", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_message);
		super.onCreate(savedInstanceState);
		// 将Activity加入到list管理器
		ExitApplication.getInstance().addActivity(this);
		this.inflate = LayoutInflater.from(this.getApplicationContext());
		this.context = this;
		this.mActivity = this;
		// Points requests get their own HttpUtil, separate from the one shared by the profile and
		// follow requests.
		this.myhttp = new HttpUtil(this);
		this.nbhttp = new HttpUtil(this);

		/* 图片加载 */
		this.mImageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader with default settings only if no earlier screen has
		// done so.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		
		// Extras must be present. A non-empty "username" overrides "name"; for example name "a"
		// with username "" keeps "a".
		Bundle bundle = getIntent().getExtras();
		this.name = bundle.getString("name");
		if(bundle.containsKey("username")){
			if(bundle.getString("username") != null && !bundle.getString("username").equals("")){
				this.name = bundle.getString("username");
			}
		}
		// Runs after name is resolved, because every tab fragment is created with it.
		InitViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so a login done in QuickLoginActivity is seen on return; "0" is
		// the not-logged-in value throughout.
		this.preferences = getSharedPreferences("loginmessage", 0);
		this.loginname = preferences.getString("loginname", "0");
		this.password = preferences.getString("password", "0");
		this.telephone = preferences.getString("telephone", "0");
		/* 获取关注 */
		head();
	}

	/**
	 * Called from onResume, so views and listeners are rebound and a fresh profile request starts
	 * each time the screen returns.
	 */
	private void head() {
		/* 获取视图 */
		nbNum = (TextView) findViewById(R.id.usermsg_nbnum);
		
		back = (RelativeLayout) findViewById(R.id.usermsg_back_button);
		back();
		headline = (ImageView) findViewById(R.id.usermsg_headline);
		userName = (TextView) findViewById(R.id.usermsg_name);
		userSX = (LinearLayout) findViewById(R.id.usermsg_sixin);
		userCare = (TextView) findViewById(R.id.usermsg_care);
		haveCare = (TextView) findViewById(R.id.usermsg_have_care);
		UserName();

		userSX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The private-message screen gets the id parsed from the last profile response;
				// before one arrives, id is still null.
				if (loginname != null && !loginname.equals("0")) {
					Intent intent = new Intent(context, UserRivateLetterActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", id);
					intent.putExtras(mBundle);
					// Request code 212 is shared by every launch here; returning from either
					// screen reruns onResume, which refreshes the profile.
					startActivityForResult(intent, 212);
				} else {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "请先登录", Toast.LENGTH_LONG);
					toast.show();
					Intent i = new Intent(context, QuickLoginActivity.class);
					startActivityForResult(i, 212);
				}
			}
		});

		userCare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// loginname is never null here, since onResume defaults it to "0".
				if (loginname.equals("0")) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(context, "请先登录", Toast.LENGTH_LONG);
					toast.show();
					Intent i = new Intent(context, QuickLoginActivity.class);
					startActivityForResult(i, 212);
				} else {
					new Thread(new Runnable() {

						@SuppressLint("ParserError")
						@Override
						public void run() {
							try {
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("attentionuser", id));
									// Flag "1" asks the server to follow; the unfollow dialog
									// posts the same endpoint with "0".
									params.add(new BasicNameValuePair("flag", "1"));
								String url = "http://www.portal.example/web/addAt";
								String strResult = myhttp.doPost(url, params);
								int flag = myhttp.getStatus(strResult);
								/* 将获取的详情发送到Handler */
								Message msg = new Message();
								msg.what = flag;
								msg.obj = strResult;
								// The response goes to careHandler so Care runs on the main thread
								// and can show toasts.
								careHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}

			}
		});

		// Unfollowing needs confirmation; only the "是" button sends the request.
		haveCare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomAlertDialog mDialog = new CustomAlertDialog(context);
				mDialog.setTitleText("提示");
				mDialog.setMessageGravity(Gravity.LEFT);
				mDialog.setMessageText("您确定要取消关注吗？");
				mDialog.setCancelText("否");
				mDialog.setSureText("是");
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {
					@Override
					public void onSureClick(CustomAlertDialog dialog, View v) {
						new Thread(new Runnable() {

							@SuppressLint("ParserError")
							@Override
							public void run() {
								try {
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("attentionuser", id));
										params.add(new BasicNameValuePair("flag", "0"));
									String url = "http://www.portal.example/web/addAt";
									String strResult = myhttp.doPost(url, params);
									int flag = myhttp.getStatus(strResult);
									/* 将获取的详情发送到Handler */
									Message msg = new Message();
									msg.what = flag;
									msg.obj = strResult;
									careHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}

					@Override
					public void onCancelClick(CustomAlertDialog dialog, View v) {
						
					}
					
				});
				mDialog.show();
			}
		});
	}

	/* 是否关注 */
	private void UserName() {
		// Sends the logged-in name (or "0") as username and the viewed user as currentname; the
		// reply holds the user object and isAtten for that pair.
		new Thread(new Runnable() {

			@SuppressLint("ParserError")
			@Override
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("username", loginname);
					map.put("currentname", name);
					String url = "http://www.portal.example/web/user/findByUsername";
					/* 获取服务器操作是否成功 */
					String strResult = myhttp.doGet(url, map);
					int flag = myhttp.getStatus(strResult);
					/* 将获取的详情发送到Handler */
					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					// Delivered to mHandler, which hands the raw body to userMessage.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler careHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; the body is parsed by Care.
			Care(msg.obj.toString());
		}
	};

	/* 处理关注/取消关注的结果 */
	private void Care(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			if (jsobject.getString("success").equals("add")) {
				UserName();
			} else if (jsobject.getString("success").equals("cancel")) {
				UserName();
			} else if (jsobject.getString("success").equals("adds")) {
				Toast.makeText(context, "已经关注过了", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("ParserError")
	protected void userMessage(String json) {
		try {
			JSONObject jsobject = new JSONObject(json);
			userName.setText(jsobject.getJSONObject("user").getString("nickName"));
			image = "http://www.portal.example/web/pcenter/loadUserpic?headimagepath="
					+ jsobject.getJSONObject("user").getString("headimagepath");
			// id must be set before NBCount, which reads it on its own thread.
			id = jsobject.getJSONObject("user").getString("idStr");
			/* 获取积分 */
			NBCount();

			// The value is discarded, but a user object without "type" throws here and ends the
			// method before the follow buttons and avatar are set.
			jsobject.getJSONObject("user").getString("type");

			/* 判断是否关注 */
			isAtten = jsobject.getString("isAtten");

			// For example, isAtten "1" hides the follow button and shows the already-followed one;
			// any other value does the reverse.
			if (isAtten.equals("1")) {
				userCare.setVisibility(View.GONE);
				haveCare.setVisibility(View.VISIBLE);
			} else {
				userCare.setVisibility(View.VISIBLE);
				haveCare.setVisibility(View.GONE);
			}

			// The avatar is cached on disk and drawn with 20-pixel rounded corners.
			DisplayImageOptions option = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
			mImageLoader.displayImage(image, headline, option);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void InitViewPager() {
		// The fragment order must match the adapter's titles array, because tabs and pages are
		// paired by position.
		mFragmentlist = new ArrayList<Fragment>();
		Fragment tab1 = UserFaYanFragment.newInstance(name);
		Fragment tab2 = UserPingLunFragment.newInstance(name);
		Fragment tab3 = UserJiGouFragment.newInstance(name);
		Fragment tab4 = UserStockFragment.newInstance(name);
		Fragment tab5 = UserFriendFragment.newInstance(name);
		mFragmentlist.add(tab1);
		mFragmentlist.add(tab2);
		mFragmentlist.add(tab3);
		mFragmentlist.add(tab4);
		mFragmentlist.add(tab5);
		UserMSGTabPagerAdapter fragmentPagerAdapter = new UserMSGTabPagerAdapter(getSupportFragmentManager());
		// results viewpager
		userMSGPager = (ViewPager) findViewById(R.id.user_msg_pager);
		// results tab
		indicator = (Indicator) findViewById(R.id.user_msg_indicator);
		// Orange scroll bar under the selected tab, 5 pixels thick.
		indicator.setScrollBar(new ColorBar(this, Color.parseColor("#ff7600"), 5));

		indicatorViewPager = new IndicatorViewPager(indicator, userMSGPager);
		indicatorViewPager.setAdapter(fragmentPagerAdapter);

		// 设置viewPager的页面缓存数量
		indicatorViewPager.getViewPager().setOffscreenPageLimit(4);

	}

	/**
	 * Static nested class, so it reaches the activity's data only through the static mFragmentlist
	 * and inflate fields.
	 */
	public static class UserMSGTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public UserMSGTabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// The count comes from the static list filled in InitViewPager, which must run before
			// the adapter is attached.
			return mFragmentlist.size();
		}

		// string title
		public static final String[] titles = { "发言", "评论", "机构", "股票", "朋友" };

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				// The root of tab_top must be a TextView, because it is cast to one below.
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			// The modulo keeps the index inside titles; with five pages and five titles, positions
			// 0 to 4 map directly.
			textView.setText(titles[position % titles.length]);
			textView.setPadding(15, 0, 15, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return mFragmentlist.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate pages whenever the adapter is
			// notified of changes.
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * Returns a new ARGB_8888 copy of bitmap with corners of radius pixels cut away; for example,
	 * a 100×80 input with pixels 10 gives a 100×80 output whose corners outside a 10-pixel arc are
	 * transparent.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
 
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
 
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so the area outside the rounded rectangle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
 
        // SRC_IN keeps source pixels only where the opaque rounded rectangle was drawn, which cuts
        // the bitmap to that shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
 
        return output;
    }

	/**
	 * Posts the profile id and shows "积分" plus a tab and the server's nbnum; optString gives ""
	 * when nbnum is missing, so only the label shows.
	 */
	private void NBCount() {
		new Thread() {
			public void run() {
				try {
					String url = "http://www.portal.example/web/usernb/nbnum";
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userId", id));
					String strResult = nbhttp.doPost(url, params);
					JSONObject jsonObject = new JSONObject(strResult);
					final String text = "积分\t"+jsonObject.optString("nbnum");
					// 视图只能在主线程中更新
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							nbNum.setText(text);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@SuppressLint("NewApi")
	private void back() {
		// Tapping the header's back area behaves like the system back key.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/* 重新刷新授权 */
	private void login() {
		// Posts the stored telephone and password with fixed app and terminal names; the response
		// is not read, and errors are only logged.
		new Thread() {
			public void run() {
				try {
					String url = "http://www.portal.example/web/mologin";
					HttpUtil loginHttp = new HttpUtil(mActivity);
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", telephone));
					params.add(new BasicNameValuePair("pwd", password));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					loginHttp.doPost(url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

}
