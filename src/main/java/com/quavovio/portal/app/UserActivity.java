/*
 * Shows the user's profile screen. It reads the saved login fields from the "loginmessage"
 * preferences and shows either a logged-out panel with a login button or the profile scroll view
 * with counts and unread markers. Each server request runs on a new background thread and posts
 * its raw response string to a Handler field. That Handler parses the JSON on the main thread and
 * updates one view. The avatar flow chains an action sheet, the image file selector, a square
 * cropper and an upload thread. The lifecycle, result and permission callbacks forward to the
 * selector and cropper so that flow can continue across those events. Logout clears the
 * preferences, notifies the server and opens the login screen.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CustomAlertDialog;
import com.quavovio.portal.utilly.ImageRound;
import com.sw926.imagefileselector.ImageCropper;
import com.sw926.imagefileselector.ImageFileSelector;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends Activity {

	// 首先在您的Activity中添加如下成员变量
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	//图片异步加载对象
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Every string read from this file defaults to "0". A nickName of "0" is how the screen
	 * decides nobody is logged in.
	 */
	private SharedPreferences preferences;
	private Context context;
	/**
	 * Each of the four count requests started by Count() has its own HttpUtil. myhttp also serves
	 * logout, the update check and status parsing.
	 */
	private HttpUtil myhttp,fshttp,schttp,fyhttp,nbhttp;
	private Intent intent;
	/**
	 * These count views are looked up in Count(), not init(). The count Handlers therefore rely on
	 * Count() having run before their messages arrive.
	 */
	private TextView nbNum,fansCount,plCount,scCount,userNickName;
	private LinearLayout sc,sm,pl,fans,xncp,zhxx,wdgz,hdxx,yjfk,gywm,jcgx,unlogin;
	private Button logoout,login;
	private ImageView back,userHeadLine;
	private ScrollView scro;
	/**
	 * headline is sent as the headimagepath query value when loading the avatar.
	 */
	private String headline,idStr,nickName;
	private View backbtn;
	private AlertView headAlert;
	private Activity act;
	String downurl;
	private ImageCropper mImageCropper;
	private ImageFileSelector mImageFileSelector;
	private Bitmap bitmap;
	private ImageView sxstate;
	private ImageView fsstate;
	private ImageView hdxxstate;
	/**
	 * These fields are static, so they are shared by every instance and outlive a finished one.
	 * State() fills the five flag fields before UserState() reads them. telephone and password are
	 * copied from preferences for login().
	 */
	public static String myStates,atcommentState,atfyState,sxStates,commentState,telephone,password;
	public static  String fsState="0";
	/**
	 * 更新头像下载后处理方法
	 */
	private Handler headimgHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is the rounded Bitmap built on the upload thread. The Handler was created
			// while the activity was being constructed on the main thread, so this view update
			// runs there.
			userHeadLine.setImageBitmap((Bitmap)msg.obj);
		}
	};
	
	/**
	 * 粉丝数量处理方法
	 */
	private Handler fsHandle =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
					// The reply must be a JSON object with a "count" key. On a parse failure only
					// the stack trace is printed and the old text stays.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					fansCount.setText(jsonObject.get("count").toString());
					fansCount.invalidate();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		};
		
	/**
	 * 收藏数量处理方法
	 */
	private Handler ssHandler =new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						// Same pattern as the fan count: the "count" value becomes the text, and a
						// bad reply leaves the view unchanged.
						String str = msg.obj.toString();
						JSONObject jsonObject = new JSONObject(str);
						scCount.setText(jsonObject.get("count").toString());
						scCount.invalidate();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				};
		
	/**
	 * 评论数量处理方法
	 */
	private Handler plHandler =new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String str = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(str);
							// Only the "count" field is read; any other fields in the reply are
							// ignored.
							plCount.setText(jsonObject.get("count").toString());
							plCount.invalidate();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				};
				
	/**
	 * 积分数量处理方法
	 */
	private Handler nbHandler =new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							try {
								JSONObject jsonObject = new JSONObject(msg.obj.toString());
								// optString returns "" when "nbnum" is missing, so the label then
								// ends after the tab. For example {"nbnum":"120"} gives "积分\t120".
								nbNum.setText("积分\t"+jsonObject.optString("nbnum"));
								nbNum.invalidate();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						};
	
	/**
	 * 退出登录处理方法
	 */
				private Handler mHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg) {
						// This runs for any status value. It clears the static session id in
						// HttpUtil, opens LoginActivity with request code 300 and finishes this
						// screen.
						HttpUtil.JSESSIONID =null;
						intent = new Intent(context, LoginActivity.class);
						startActivityForResult(intent, 300);
						finish();
					}
				};
				
	/**
	 * 检查更新处理程序
	 */
				private Handler jcgxHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Parsing happens here rather than on the worker thread because JCGX shows
						// a dialog or toast.
						JCGX(msg.obj.toString());
					}
				};
	
	/**
	 * 上传头像失败处理方法
	 */
				private Handler txscsbhandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
						super.handleMessage(msg);
					}
				};
	
	/**
	 * 用户信息推送处理方法
	 */
				private Handler queryHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Only status 1 from HttpUtil.getStatus reaches State(). Any other status
						// leaves the markers as they were.
						switch (msg.what){
						case 1:
							State(msg.obj.toString());
							break;
						}
					}
				};
				
				/**
				 * 登陆处理
				 */
				private Handler loginHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Only status 1 triggers a fresh Count(); other statuses are dropped.
						switch (msg.what){
						case 1:
							Count();
							break;
						}
					}
				};		
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user);
		super.onCreate(savedInstanceState);
		// Absent keys come back as "0", which is the logged-out signal checked below.
		preferences = getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		nickName = preferences.getString("nickName", "0");
		headline = preferences.getString("headimagepath", "0");
		idStr = preferences.getString("idstr", "0");
		telephone =preferences.getString("telephone", "0");
		password = preferences.getString("password", "0");
		mImageLoader = ImageLoader.getInstance();
		context = this;
		act = this;
		myhttp = new HttpUtil(this);
		fshttp = new HttpUtil(this);
		schttp = new HttpUtil(this);
		fyhttp = new HttpUtil(this);
		nbhttp = new HttpUtil(this);
		mImageFileSelector = new ImageFileSelector(this);
		mImageCropper = new ImageCropper(this);
		// ImageLoader is a process-wide singleton. The guard keeps later creations of this screen
		// from initialising it again.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// onResume also calls Count() when logged in, so a fresh start sends each count request
		// twice.
		if (!nickName.equals("0")) {
			Count();
		}
	}
	/**
	 * 判断是否是登陆状况，将界面设置为未登录或登录后的界面
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The login fields are read again here because login or account screens may have changed
		// them while this one was paused. init() rebinds views and listeners on every resume, and
		// Query() refreshes the unread markers.
		SharedPreferences sp = getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		nickName = preferences.getString("nickName", "0");
		headline = preferences.getString("headimagepath", "0");
		idStr = preferences.getString("idstr", "0");
		telephone =preferences.getString("telephone", "0");
		password = preferences.getString("password", "0");
		init();
		Query();
		if(!nickName.equals("0")){
		userNickName.setText(sp.getString("nickName", "0"));
		userNickName.invalidate();
		Count();
		}
	}
	/**
	 * Binds the views, picks the logged-in or logged-out layout, configures the selector and
	 * cropper, and attaches every click listener. It runs on each onResume, so headAlert and the
	 * listeners are rebuilt each time.
	 */
	private void init() {
		backbtn = findViewById(R.id.user_back_button);
		back = (ImageView)findViewById(R.id.user_back);
		sxstate = (ImageView)findViewById(R.id.sx_satae);
		fsstate = (ImageView)findViewById(R.id.fs_satae);
		hdxxstate = (ImageView)findViewById(R.id.hdxx_satae);
		scro = (ScrollView)findViewById(R.id.user_scoll);
		unlogin = (LinearLayout)findViewById(R.id.un_loging);
		login =(Button)findViewById(R.id.user_login);
		userHeadLine = (ImageView) findViewById(R.id.user_headline);
		userNickName = (TextView) findViewById(R.id.user_nickname);
		sc=(LinearLayout) findViewById(R.id.user_my_sc);
		sm = (LinearLayout) findViewById(R.id.user_my_sm);
		pl = (LinearLayout) findViewById(R.id.user_my_pinglun);
		fans = (LinearLayout) findViewById(R.id.user_my_fans);
		xncp = (LinearLayout) findViewById(R.id.user_xncp);
		zhxx = (LinearLayout) findViewById(R.id.account_info);
		wdgz = (LinearLayout) findViewById(R.id.my_watchlist);
		hdxx = (LinearLayout) findViewById(R.id.interactive_information);
		yjfk = (LinearLayout) findViewById(R.id.suggestion);
		gywm = (LinearLayout) findViewById(R.id.about_us);
		jcgx =(LinearLayout) findViewById(R.id.check_updates);
		logoout =(Button) findViewById(R.id.logoout);
		// When logged out, the scroll view is hidden and the login button opens LoginActivity
		// without expecting a result.
		if (nickName.equals("0")) {
			scro.setVisibility(View.GONE);
			unlogin.setVisibility(View.VISIBLE);
			login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			});
		}else {
			scro.setVisibility(View.VISIBLE);
			unlogin.setVisibility(View.GONE);
			userNickName.setText(nickName);
			// Memory caching is off and disk caching is on. The URL embeds headline, so a new path
			// after an upload gives a different request.
			DisplayImageOptions option = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(1000)).cacheInMemory(false).cacheOnDisk(true).build();
			mImageLoader.displayImage("http://www.portal-app.example/web/pcenter/loadUserpic?headimagepath="+headline, userHeadLine,option);
		}
		// The selector scales chosen images to at most 1080x1080 at quality 100. The cropper then
		// outputs a 200x200 image with a 1:1 aspect.
		mImageFileSelector.setOutPutImageSize(1080, 1080);
		mImageFileSelector.setQuality(100);
		mImageCropper.setOutPut(200, 200);
		mImageCropper.setOutPutAspect(1,1);
		mImageCropper.setScale(true);
		mImageCropper.setCallback(new ImageCropper.ImageCropperCallback() {
			@Override
			public void onCropperCallback(ImageCropper.CropperResult result, File srcFile, final File outFile) {
				// The upload runs off the main thread. On "success" equal to "true", the returned
				// "path" is saved as headimagepath so the next init() loads it. The cropped file
				// is then zoomed to 100x100, rounded with radius 100 and posted. A missing
				// "success" key throws JSONException, which is only printed.
				if (result == ImageCropper.CropperResult.success) {
					final File outputfile=outFile;
					Thread th=new Thread(new Runnable() {
						@Override
						public void run() {
							HttpUtil filehttp = new HttpUtil(act);
							String fileUploadResult = filehttp.doPost("http://www.portal-app.example/web/pcenter/savepic", outputfile);
							Log.e("UploadResponse", fileUploadResult);
							try {
								JSONObject json = new JSONObject(fileUploadResult);
								if (json.getString("success").equals("true")) {
									preferences = context.getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("headimagepath", json.getString("path"));
									editor.commit();
									// The bitmap is built from the local cropped file, not
									// downloaded again, so it shows at once after a successful
									// upload.
									Bitmap roundBitmap = ImageRound.getRoundedCornerBitmap(ImageRound.zoomBitmap(BitmapFactory.decodeFile(outputfile.getAbsolutePath()), 100,100), 100f);
									// Result code 301 is recorded for whichever screen started
									// this one.
									setResult(301);
									Message msg=new Message();
									msg.obj =roundBitmap;
									headimgHandler.sendMessage(msg);
								}else {
									txscsbhandler.sendEmptyMessage(0);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					});
					th.start();
				}else if (result == ImageCropper.CropperResult.error_illegal_input_file) {
					Toast.makeText(context, "非有效地图片文件", Toast.LENGTH_SHORT).show();
				}else if (result == ImageCropper.CropperResult.error_illegal_out_file) {
					Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		
		mImageFileSelector.setCallback(new ImageFileSelector.Callback() {
			@Override
			public void onSuccess(String file) {
				// The selected file goes straight to the cropper, so every successful pick or
				// photo is cropped before upload.
				mImageCropper.cropImage(new File(file));
			}

			@Override
			public void onError() {
				Toast.makeText(context, "并没有选取一张图片文件", Toast.LENGTH_SHORT).show();
			}
		});
		// Positions match the strings array: 0 takes a photo and 1 picks from the album. -1 is the
		// cancel button. Each case dismisses the sheet first.
		headAlert = new AlertView("上传头像", null, "取消", null, new String[]{"拍照", "从相册中选择"},context, AlertView.Style.ActionSheet, new OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				switch (position) {
				case(-1):
					headAlert.dismiss();
					break;
				case(0):
					headAlert.dismiss();
					mImageFileSelector.takePhoto(act);
					break;
				case(1):
					headAlert.dismiss();
					mImageFileSelector.selectImage(act);
					break;
				}
			}
		});
		// One listener dispatches on view id. Each navigation case overwrites the shared intent
		// field and starts the target screen without a result.
		View.OnClickListener listen = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.user_back_button:
					onBackPressed();
					break;
				case R.id.user_back:
					onBackPressed();
					break;
				case R.id.user_headline:
					headAlert.show();
					break;
				case R.id.user_my_sc:
					intent = new Intent(context, CollectActivity.class);
					startActivity(intent);
					break;
				case R.id.user_my_sm:
					intent = new Intent(context, SecretMessageActivity.class);
					startActivity(intent);
					break;
				case R.id.user_my_pinglun:
					intent = new Intent(context, UserPingLunActivity.class);
					startActivity(intent);
					break;
				case R.id.user_my_fans:
					intent = new Intent(context, MyFansActivity.class);
					startActivity(intent);
					break;
				case R.id.user_xncp:
					intent = new Intent(context, XuNiCaoPanActivity.class);
					startActivity(intent);
					break;
				case R.id.account_info:
					intent = new Intent(context, ZhangHuXinXiActivity.class);
					startActivity(intent);
					break;
				case R.id.interactive_information:
					intent = new Intent(context, HuDongXinXiActivity.class);
					startActivity(intent);
					break;
				case R.id.my_watchlist:
					intent = new Intent(context, WoDeGuanZhuActivity.class);
					startActivity(intent);
					break;
				case R.id.suggestion:
					intent = new Intent(context, SuggestionActivity.class);
					startActivity(intent);
					break;
				case R.id.about_us:
					intent = new Intent(context, AboutUsActivity.class);
					startActivity(intent);
					break;
				case R.id.logoout:
					final CustomAlertDialog mDialog = new CustomAlertDialog(context);
					mDialog.setTitleText("提示");
					mDialog.setMessageGravity(Gravity.LEFT);
					mDialog.setMessageText("你确定要退出登录吗?");
					mDialog.setSureText("退出");
					mDialog.setCancelText("再看看");
					mDialog.setCancelable(false);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {//退出登陆操作
						@Override
						public void onSureClick(CustomAlertDialog dialog, View v) {
							// The named keys are removed one by one, then clear() empties the
							// whole file. After this, every later read returns the "0" default.
							preferences.edit().remove("headimagepath").commit();
							preferences.edit().remove("nickName").commit();
							preferences.edit().remove("idstr").commit();
							preferences.edit().remove("loginname").commit();
							preferences.edit().remove("password").commit();
							preferences.edit().remove("utoken").commit();
							preferences.edit().clear().commit();
							LogingOut();
						}
						@Override
						public void onCancelClick(CustomAlertDialog dialog, View v) {
				
						}
					});
					mDialog.show();
					break;
				}
			}
		};
		fans.setOnClickListener(listen);
		pl.setOnClickListener(listen);
		sc.setOnClickListener(listen);
		sm.setOnClickListener(listen);
		xncp.setOnClickListener(listen);
		zhxx.setOnClickListener(listen);
		hdxx.setOnClickListener(listen);
		wdgz.setOnClickListener(listen);
		yjfk.setOnClickListener(listen);
		gywm.setOnClickListener(listen);
		logoout.setOnClickListener(listen);
		back.setOnClickListener(listen);
		userHeadLine.setOnClickListener(listen);
		// Check() attaches the update-check listener to jcgx.
		Check();
	}
	
	/**
	 * 退出登陆
	 */
	private void LogingOut() {
		// The server call runs on a thread, and mHandler navigates to login whatever status comes
		// back. If doPost throws, no message is sent and the screen stays. The three deleteOauth
		// calls run right away on the main thread, before the server replies.
		new Thread(){
			public void run() {
				try {
					String url = "http://www.portal-app.example/web/loginout";
					List<NameValuePair>  params =new ArrayList<NameValuePair>();
					String strResult = myhttp.doPost(url, params);
					int flag = myhttp.getStatus(strResult);
					Message msg=new Message();
					msg.what=flag;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		mController.deleteOauth(context,SHARE_MEDIA.WEIXIN,null);
		mController.deleteOauth(context,SHARE_MEDIA.SINA,null);
		mController.deleteOauth(context,SHARE_MEDIA.QQ,null);
	}
	
	/**
	 * Starts four independent threads. Their replies can arrive in any order, and each Handler
	 * touches only its own view.
	 */
	private void Count(){
		nbNum  = (TextView) findViewById(R.id.user_nbnum);
		fansCount  = (TextView) findViewById(R.id.user_fans);
		plCount = (TextView) findViewById(R.id.user_pinglun);
		scCount = (TextView) findViewById(R.id.user_sc);
		FansCount();
		SCCount();
		FaYanCount();
		NBCount();
	}
	
	/**
	 * 粉丝数量推送
	 */
	private void FansCount() {
		new Thread(){
			public void run() {
				try {
					String url = "http://www.portal-app.example/web/attention/fanscount";
					List<NameValuePair>  params =new ArrayList<NameValuePair>();
					// idStr is sent under the key "userIdStr".
					params.add(new BasicNameValuePair("userIdStr", idStr));
					String strResult = fshttp.doPost(url, params);
					Message msg=new Message();
					msg.obj=strResult;
					fsHandle.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 收藏数量推送
	 */
	private void SCCount() {
		new Thread(){
			public void run() {
				try {
					String url = "http://www.portal-app.example/web/interact/mysccount";
					List<NameValuePair>  params =new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userIdStr", idStr));
					// The collection count uses the same "userIdStr" key as the fan count.
					String strResult = schttp.doPost(url, params);
					Message msg=new Message();
					msg.obj=strResult;
					ssHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 发言数量推送
	 */
	private void FaYanCount() {
		new Thread(){
			public void run() {
				try {
					String url = "http://www.portal-app.example/web/interact/myfayancount";
					// Unlike the other three counts, this request sends no parameters.
					List<NameValuePair>  params =new ArrayList<NameValuePair>();
					String strResult = fyhttp.doPost(url, params);
					Message msg=new Message();
					msg.obj=strResult;
					plHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 积分数量推送
	 */
	private void NBCount() {
		new Thread(){
			public void run() {
				try {
					String url = "http://www.portal-app.example/web/usernb/nbnum";
					List<NameValuePair>  params =new ArrayList<NameValuePair>();
					// The points request names its key "userId" rather than "userIdStr".
					params.add(new BasicNameValuePair("userId", idStr));
					String strResult = nbhttp.doPost(url, params);
					Message msg=new Message();
					msg.obj=strResult;
					nbHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 检查更新
	 */
	private void Check() {
		// Each tap starts a new thread that posts "devicePlatform" set to "Android". The raw reply
		// goes to jcgxHandler.
		jcgx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Thread(){
					public void run() {
						try {
							String url = "http://www.portal-app.example/web/app/new_version";
							List<NameValuePair>  params =new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("devicePlatform", "Android"));
							String strResult = myhttp.doPost(url, params);
							Message msg=new Message();
							msg.obj=strResult;
							jcgxHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

	double version;
	/**
	 * Parses the update reply. For example, {"version":3.6,"download_url":"..."} shows the update
	 * dialog because 3.6 > 3.5, while 3.5 shows the up-to-date toast.
	 */
	protected void JCGX(String string) {
		JSONObject jsobject;
		try {
			jsobject = new JSONObject(string);
			downurl = jsobject.optString("download_url");
			version = jsobject.getDouble("version");
			if (version>3.5) {
				final CustomAlertDialog mDialog = new CustomAlertDialog(context);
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
						 // A VIEW intent with the download URL hands the link to whichever app
						 // handles it.
						 Intent intent = new Intent("android.intent.action.VIEW");
					        intent.setData(Uri.parse(downurl));
					        startActivity(intent);
					}
					@Override
					public void onCancelClick(CustomAlertDialog dialog, View v) {
			
					}
				});
				mDialog.show();
			} else {
				Toast.makeText(context, "当前版本已是最新!", Toast.LENGTH_LONG).show();
				}
			
		} catch (JSONException e1) {
			// A reply without a numeric "version" lands here. The toast then shows whatever
			// HttpUtil.getMsg extracts from the raw string.
			e1.printStackTrace();
			Toast.makeText(context, myhttp.getMsg(string), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A flag value of "1" shows a marker and anything else hides it. The interaction marker shows
	 * if any of comment, atComment or atFayan is "1".
	 */
	private void UserState() {
		if(sxStates.equals("1")){
			sxstate.setVisibility(View.VISIBLE);
		}else {
			sxstate.setVisibility(View.GONE);
		}
		
		if(fsState.equals("1")){
			fsstate.setVisibility(View.VISIBLE);
		}else {
			fsstate.setVisibility(View.GONE);
		}
		
		if(commentState.equals("1")||atcommentState.equals("1")||atfyState.equals("1")){
			hdxxstate.setVisibility(View.VISIBLE);
		}else {
			hdxxstate.setVisibility(View.GONE);
		}
	}
	
	// 用户信息推送
	private void Query(){
		new Thread(){
			public void run() {
					try{
						// Query uses its own HttpUtil and a GET request with userId in a map,
						// unlike the POST requests above.
						HttpUtil myhttp = new HttpUtil(act);
						String url = "http://www.portal-app.example/web/usertips/query";
						HashMap<String, String> hashmap = new HashMap<String, String>();
						hashmap.put("userId", idStr);
						String strResult = myhttp.doGet(url,hashmap);
						int flag = myhttp.getStatus(strResult);
						Message msg=new Message();
						msg.what=flag;
						msg.obj=strResult;
						queryHandler.sendMessage(msg);
						}catch(Exception E){
				              E.printStackTrace();
		                   }
		         }
			}.start();
	}
	
	/**
	 * userTips is read with getString, which in org.json also returns a nested object as text, so
	 * it parses either way. A missing key throws before UserState(). Flags assigned before that
	 * key keep their new values and the markers are not refreshed.
	 */
	private void State(String string) {
		JSONObject json;
		try {
			json = new JSONObject(string);
			String status = json.getString("userTips");
			JSONObject jsonObject = new JSONObject(status);
			atcommentState=jsonObject.getString("atComment");
			fsState=jsonObject.getString("fans");
			sxStates=jsonObject.getString("privateLetter");
			commentState=jsonObject.getString("comment");
			atfyState=jsonObject.getString("atFayan");
			UserState();
 		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 登陆
	 * 
	 */
	private void login() {
		// Posts the stored telephone and password with fixed appname and terminal values. The
		// status goes to loginHandler, which refreshes the counts on status 1.
		new Thread() {
			@Override
			public void run() {
				try {
					String url = "http://www.portal-app.example/web/mologin";
					HttpUtil loginHttp = new HttpUtil(act);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user", telephone));
					params.add(new BasicNameValuePair("pwd", password));
					params.add(new BasicNameValuePair("appname", "nsanban"));
					params.add(new BasicNameValuePair("terminal", "Android"));
					String strResult = loginHttp.doPost(url, params);
					int flag = myhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					loginHandler.sendMessage(msg);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selector and cropper get the result first, so camera, gallery and crop returns
		// continue the avatar flow. The login fields are then read again.
		mImageFileSelector.onActivityResult(requestCode, resultCode, data);
		mImageCropper.onActivityResult(requestCode, resultCode, data);
		getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		nickName = preferences.getString("nickName", "0");
		headline = preferences.getString("headimagepath", "0");
		idStr = preferences.getString("idstr", "0");
		telephone =preferences.getString("telephone", "0");
		password = preferences.getString("password", "0");
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, not requestCode. Any returning screen that sets 300 opens
		// MainActivity, and any that sets 301 refreshes the counts.
		switch (resultCode) {
		case 300:
			Intent i = new Intent(act,MainActivity.class);
			startActivity(i);
			System.gc();
			break;
		case 301:
			Count();
			break;

		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The selector and cropper store their state in the bundle so a pending photo or crop can
		// continue after the activity is recreated.
		mImageFileSelector.onSaveInstanceState(outState);
		mImageCropper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImageFileSelector.onRestoreInstanceState(savedInstanceState);
		mImageCropper.onRestoreInstanceState(savedInstanceState);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The selector receives the permission results so it can carry on with a photo or pick
		// that needed them.
		mImageFileSelector.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
}
