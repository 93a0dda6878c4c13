/*
 * Shows four collapsible ranking lists of institutions and loads each one's rows from a web
 * endpoint. At startup the first list and the average net profit list are requested at the same
 * time, on separate background threads. Tapping a section header opens that section, closes the
 * others, stores the section index in qs and its endpoint in url, and starts a new request. Each
 * reply is passed to the main thread through a Handler, which parses the JSON into that section's
 * backing list and refreshes its adapter. Tapping a row opens a detail screen. Returning from any
 * child screen rereads the saved login values, clears every list and reloads only the current
 * section.
 */
package com.quavovio.portal.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavovio.portal.adapter.QuanShangAdapter;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuanShangActivity extends BaseActivity{
	
    /**
     * Login values cached from the "loginmessage" preferences with fallbacks "0" and "-1"; they
     * are reread in onCreate, onResume and onActivityResult so that later requests see values
     * changed by child screens.
     */
    private String loginidStr;
	private String loginname;
	private String password;
	private String telephone;
	private SharedPreferences preferences;
	Context context;
	private Activity mActivity;
	/**
	 * Each ListView has its own adapter and backing list: list for gpsl, list1 for zsgp, list2 for
	 * tjgp and list3 for rcje.
	 */
	private ListView gpslList,zsgpList,tjgpList,rcjeList;
	private QuanShangAdapter gpsladapter,zsgpadapter,tjgpadapter,rcjeadapter;
	/**
	 * The adapters keep these list objects, so they are only cleared and refilled in place and
	 * then followed by notifyDataSetChanged; assigning a new list would leave its adapter showing
	 * stale rows.
	 */
	List<Map<String,Object>> list,list1,list2,list3;
	private LinearLayout qsGPSL,qsZSGP,qsTJGP,qsRCJE,gpslTitle,zsslTitle,jlrTitle,rcjeTitle;
	private RelativeLayout qs_wtl_button,back,qs_jgyb_button;

	private ImageView gpslImg,zsgpImg,tjgpImg,rcjeImg;
	/**
	 * At most one flag is true after a header tap; gpsl starts true because init shows that list
	 * expanded.
	 */
	private boolean isgpslOpen = true,iszsgpOpen=false,istjgpOpen=false,isrcjeOpen=false;
	/**
	 * Two separate HttpUtil instances, so the startup tjgp request does not share an object with
	 * the section request started at the same moment.
	 */
	HttpUtil myhttp,tjgphttp;
	/**
	 * Section index 0 to 3 (gpsl, zsgp, tjgp, rcje); mHandler reads it when a reply arrives, not
	 * when the request was sent.
	 */
	private int qs = 0;
	/**
	 * Read by the QuanShang thread when it runs, so it must be assigned before QuanShang is
	 * called.
	 */
	private String url;
	/**
	 * Pixel height given to whichever list is expanded, computed once in onCreate.
	 */
	private int listHeight = 0;
	private boolean zsgpFlase=true,tjgpFlase=true,rcjeFlase=true;
	
	Dialog m_Dialog2;
	Util util;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.quan_shang);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		mActivity = this;
		myhttp = new HttpUtil(this);
		tjgphttp = new HttpUtil(this);
		// Must run after context is assigned, because CalculateListHeight passes context to the
		// Util conversions.
		listHeight = CalculateListHeight();
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");
		// Default endpoint for section 0, which matches qs starting at 0 and the gpsl list being
		// open.
		url = "http://www.portal-host.example/web/institution/guaPainStock";// 挂牌股票
		util = new Util();
		// init creates the lists and adapters before the two requests start; their replies reach
		// the Handlers on the main thread, so they are handled only after onCreate has returned.
		init();
		QuanShang();
		QuanShangTJGP();
	}
	
	 @Override
	protected void onResume()
	{
		super.onResume();
		// Rereads the saved login values each time the screen comes back to the front.
		preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		loginidStr = preferences.getString("idstr", "-1");
		password = preferences.getString("password", "0");
		telephone = preferences.getString("telephone", "0");
	}
	 
	/** 登录 **/
		private void login() {
			// Posts the saved telephone and password on a background thread; the response is not
			// read, and any exception is only printed.
			new Thread() {
				@Override
				public void run() {

					try {

						String url = "http://www.portal-host.example/web/mologin"; // 首次默认http登录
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
				}
			}.start();
		}
	 
	/**
	 * Converts the screen height to dp, subtracts 362 dp for the surrounding layout and converts
	 * back to pixels; for example, if px2dip gives 640, the list gets 278 dp.
	 */
	private int CalculateListHeight(){
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float height = metric.heightPixels;
		height = Util.px2dip(context, height)-362;
		
		return Util.dip2px(context, height);
	}
	//初始化
	private void init(){
		back = (RelativeLayout)findViewById(R.id.qs_back_button);
		qsGPSL = (LinearLayout)findViewById(R.id.qs_gpsl);
		qsZSGP = (LinearLayout)findViewById(R.id.qs_zsgp);
		qsTJGP = (LinearLayout)findViewById(R.id.qs_tjgp);
		qsRCJE = (LinearLayout)findViewById(R.id.qs_rcje);
		
		gpslImg = (ImageView)findViewById(R.id.qs_gpsl_img);
		zsgpImg = (ImageView)findViewById(R.id.qs_zsgp_img);
		tjgpImg = (ImageView)findViewById(R.id.qs_tjgp_img);
		rcjeImg = (ImageView)findViewById(R.id.qs_rcje_img);
		
		qs_wtl_button = (RelativeLayout)findViewById(R.id.qs_wtl_button);
		qs_jgyb_button = (RelativeLayout)findViewById(R.id.qs_jgyb_button);
		
		gpslList = (ListView)findViewById(R.id.qs_gpsl_list);
		zsgpList = (ListView)findViewById(R.id.qs_zsgp_list);
		tjgpList = (ListView)findViewById(R.id.qs_tjgp_list);
		rcjeList = (ListView)findViewById(R.id.qs_rcje_list);
		gpslTitle= (LinearLayout)findViewById(R.id.qs_gpsl_title);
		zsslTitle= (LinearLayout)findViewById(R.id.qs_zssl_title);
		jlrTitle= (LinearLayout)findViewById(R.id.qs_pjjlr_title);
		rcjeTitle= (LinearLayout)findViewById(R.id.qs_rcje_title);
		
		list = new ArrayList<Map<String,Object>>();
		list1 = new ArrayList<Map<String,Object>>();
		list2 = new ArrayList<Map<String,Object>>();
		list3 = new ArrayList<Map<String,Object>>();
		// Each list is bound to its adapter once here; every later change goes through the backing
		// list and notifyDataSetChanged.
		gpsladapter = new QuanShangAdapter(context, list);
		gpslList.setAdapter(gpsladapter);
		gpslList.setOnItemClickListener(new AdapterView.OnItemClickListener()//挂牌数量列表监听
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				@SuppressWarnings("unchecked")
				HashMap<String, String> map=(HashMap<String, String>) gpslList.getItemAtPosition(arg2);
                Intent intent=new Intent(context,QuanShangMessageActivity.class );
                Bundle mBundle = new Bundle();  
                mBundle.putString("qsName", map.get("qsName"));
                intent.putExtras(mBundle);
                // All child screens use request code 208; onActivityResult ignores the code and
                // handles every return the same way.
                startActivityForResult(intent,208);
             }
        });
		zsgpadapter = new QuanShangAdapter(context, list1);
		zsgpList.setAdapter(zsgpadapter);
		zsgpList.setOnItemClickListener(new AdapterView.OnItemClickListener()//证书挂牌列表监听
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				@SuppressWarnings("unchecked")
				HashMap<String, String> map=(HashMap<String, String>) zsgpList.getItemAtPosition(arg2);
                Intent intent=new Intent(context,QuanShangMessageActivity.class );
                Bundle mBundle = new Bundle();  
                mBundle.putString("qsName", map.get("qsName"));
                intent.putExtras(mBundle);
                startActivityForResult(intent,208);
             }
        });
		tjgpadapter = new QuanShangAdapter(context, list2);
		tjgpList.setAdapter(tjgpadapter);
		tjgpList.setOnItemClickListener(new AdapterView.OnItemClickListener()//推荐股票列表监听
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				@SuppressWarnings("unchecked")
				HashMap<String, String> map=(HashMap<String, String>) tjgpList.getItemAtPosition(arg2);
                Intent intent=new Intent(context,QuanShangMessageActivity.class );
                Bundle mBundle = new Bundle();  
                mBundle.putString("qsName", map.get("qsName"));
                intent.putExtras(mBundle);
                startActivityForResult(intent,208);
             }
        });
		rcjeadapter = new QuanShangAdapter(context, list3);
		rcjeList.setAdapter(rcjeadapter);
		rcjeList.setOnItemClickListener(new AdapterView.OnItemClickListener()//融资金额列表监听
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				@SuppressWarnings("unchecked")
				HashMap<String, String> map=(HashMap<String, String>) rcjeList.getItemAtPosition(arg2);
                Intent intent=new Intent(context,QuanShangMessageActivity.class );
                Bundle mBundle = new Bundle();  
                mBundle.putString("qsName", map.get("qsName"));
                intent.putExtras(mBundle);
                startActivityForResult(intent,208);
             }
        });
		
		// 挂牌数量列表默认展开
		ViewGroup.LayoutParams params = gpslList.getLayoutParams(); 
		// Gives the default gpsl list its fixed height, since the section is shown expanded before
		// any header is tapped.
		params.height= listHeight;
		gpslList.setLayoutParams(params);
		gpslList.setVisibility(View.VISIBLE);
		
		//设置按钮监听
		View.OnClickListener listen = new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				switch (view.getId()) 
				{
				case R.id.qs_wtl_button:
					Intent intent1 = new Intent(context,QuanShangWeiTaoLunActivity.class);
					Bundle mBundle1 = new Bundle();  
					intent1.putExtras(mBundle1);
					startActivityForResult(intent1,208);
					break;
				case R.id.qs_jgyb_button://机构研报按钮
					Intent intent2 = new Intent(context,QuanShangJiGouYanBaoActivity.class);
					Bundle mBundle2 = new Bundle();  
					intent2.putExtras(mBundle2);
					startActivityForResult(intent2,208);
					break;
				case R.id.qs_gpsl:
					// Tapping an open header closes it and tapping a closed one opens it at
					// listHeight; the arrow image changes from forward to down as it opens.
					if (isgpslOpen)
					{
						gpslList.setVisibility(View.GONE);
						isgpslOpen = false;
						gpslImg.setImageResource(R.drawable.forward);
						gpslTitle.setVisibility(View.GONE);
					}
					else
					{
						gpslList.setVisibility(View.VISIBLE);
						isgpslOpen = true;
						ViewGroup.LayoutParams params = gpslList.getLayoutParams(); 
						params.height= listHeight;
						gpslList.setLayoutParams(params);
						gpslImg.setImageResource(R.drawable.down);
						gpslTitle.setVisibility(View.VISIBLE);
					}
					// Whatever happened above, the other three sections are closed and their flags
					// cleared, so no more than one list is ever expanded.
					istjgpOpen = false;
					iszsgpOpen = false;
					isrcjeOpen = false;
					zsgpImg.setImageResource(R.drawable.forward);
					tjgpImg.setImageResource(R.drawable.forward);
					rcjeImg.setImageResource(R.drawable.forward);
					zsgpList.setVisibility(View.GONE);
					tjgpList.setVisibility(View.GONE);
					rcjeList.setVisibility(View.GONE);
					zsslTitle.setVisibility(View.GONE);
					jlrTitle.setVisibility(View.GONE);
					rcjeTitle.setVisibility(View.GONE);
					
					// The section index and endpoint are set before QuanShang so its thread and
					// mHandler use this section; the request runs even when the tap closed the
					// list.
					qs=0;
					url = "http://www.portal-host.example/web/institution/guaPainStock";//股票挂牌
					QuanShang();
					break;
				case R.id.qs_zsgp:
					gpslList.setVisibility(View.GONE);
					if (iszsgpOpen)
					{
						zsgpList.setVisibility(View.GONE);
						iszsgpOpen = false;
						zsgpImg.setImageResource(R.drawable.forward);
						zsslTitle.setVisibility(View.GONE);
					}
					else
					{
						zsgpList.setVisibility(View.VISIBLE);
						iszsgpOpen = true;
						ViewGroup.LayoutParams params = zsgpList.getLayoutParams(); 
						params.height= listHeight;
						zsgpList.setLayoutParams(params);
						zsgpImg.setImageResource(R.drawable.down);
						zsslTitle.setVisibility(View.VISIBLE);
					}
					isgpslOpen = false;
					istjgpOpen = false;
					isrcjeOpen = false;
					gpslImg.setImageResource(R.drawable.forward);
					tjgpImg.setImageResource(R.drawable.forward);
					rcjeImg.setImageResource(R.drawable.forward);
					tjgpList.setVisibility(View.GONE);
					rcjeList.setVisibility(View.GONE);
					gpslTitle.setVisibility(View.GONE);
					jlrTitle.setVisibility(View.GONE);
					rcjeTitle.setVisibility(View.GONE);
					// Section 1 uses its own endpoint, and mHandler sends its reply to ZSGPList.
					qs=1;
					url = "http://www.portal-host.example/web/institution/stockNumber";//实际获准数量
					QuanShang();
					break;
				case R.id.qs_tjgp:
					if (istjgpOpen)
					{
						tjgpList.setVisibility(View.GONE);
						istjgpOpen = false;
						tjgpImg.setImageResource(R.drawable.forward);
						jlrTitle.setVisibility(View.GONE);
					}
					else
					{
						tjgpList.setVisibility(View.VISIBLE);
						istjgpOpen = true;
						ViewGroup.LayoutParams params = tjgpList.getLayoutParams(); 
						params.height= listHeight;
						tjgpList.setLayoutParams(params);
						tjgpImg.setImageResource(R.drawable.down);
						jlrTitle.setVisibility(View.VISIBLE);
					}
					isgpslOpen = false;
					iszsgpOpen = false;
					isrcjeOpen = false;
					gpslImg.setImageResource(R.drawable.forward);
					zsgpImg.setImageResource(R.drawable.forward);
					rcjeImg.setImageResource(R.drawable.forward);
					gpslList.setVisibility(View.GONE);
					zsgpList.setVisibility(View.GONE);
					rcjeList.setVisibility(View.GONE);
					gpslTitle.setVisibility(View.GONE);
					zsslTitle.setVisibility(View.GONE);
					rcjeTitle.setVisibility(View.GONE);
					// Selecting tjgp requests the same endpoint that QuanShangTJGP loads at
					// startup, and the reply goes through mHandler to TJGPList.
					qs=2;
					url = "http://www.portal-host.example/web/institution/avgJLRStock";//平均净利润
					QuanShang();
					break;
				case R.id.qs_rcje:
					gpslList.setVisibility(View.GONE);
					zsgpList.setVisibility(View.GONE);
					tjgpList.setVisibility(View.GONE);
					if (isrcjeOpen)
					{
						rcjeList.setVisibility(View.GONE);
						isrcjeOpen = false;
						rcjeImg.setImageResource(R.drawable.forward);
						rcjeTitle.setVisibility(View.GONE);
					}
					else
					{
						rcjeList.setVisibility(View.VISIBLE);
						isrcjeOpen = true;
						ViewGroup.LayoutParams params = rcjeList.getLayoutParams(); 
						params.height= listHeight;
						rcjeList.setLayoutParams(params);
						rcjeImg.setImageResource(R.drawable.down);
						rcjeTitle.setVisibility(View.VISIBLE);
					}
					isgpslOpen = false;
					iszsgpOpen = false;
					istjgpOpen = false;
					gpslImg.setImageResource(R.drawable.forward);
					zsgpImg.setImageResource(R.drawable.forward);
					tjgpImg.setImageResource(R.drawable.forward);
					gpslTitle.setVisibility(View.GONE);
					zsslTitle.setVisibility(View.GONE);
					jlrTitle.setVisibility(View.GONE);
					// Section 3 replies are parsed by RCJEList, which formats the number column
					// through util.num.
					qs=3;
					url = "http://www.portal-host.example/web/institution/avgCJRStock";//融资金额
					QuanShang();
					break;
				default:
					
					break;
				}
			}
		};
			
		qsGPSL.setOnClickListener(listen);
		qsZSGP.setOnClickListener(listen);
		qsTJGP.setOnClickListener(listen);
		qsRCJE.setOnClickListener(listen);
		qs_wtl_button.setOnClickListener(listen);
		qs_jgyb_button.setOnClickListener(listen);
		// The back control simply calls onBackPressed, so it behaves like the device back key.
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				onBackPressed();
			}
		});
		
	}
	/**
	 * Posts an empty parameter list to the current url on a new thread and passes the raw reply
	 * string to mHandler; if an exception is thrown, no message is sent and the list keeps its old
	 * contents.
	 */
	private void QuanShang() 
	{
		new Thread() 
		{
			@Override
			public void run() 
			{
				try 
				{
					
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		            // 由http请求发回的响应
		            String strResult = myhttp.doPost(url, params);
		            params.clear();
		            Message msg=new Message();
		            msg.obj=strResult;
		            // A Message with only obj set; mHandler does not read what or arg fields.
		            mHandler.sendMessage(msg);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Loads the average net profit data once at startup into list2 through tjgpHandler, whatever
	 * section qs currently selects.
	 */
	private void QuanShangTJGP() 
	{
		new Thread() 
		{
			@Override
			public void run() 
			{
				try 
				{
					
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		            // 由http请求发回的响应
		            String strResult = tjgphttp.doPost("http://www.portal-host.example/web/institution/avgJLRStock", params);
		            params.clear();
		            Message msg=new Message();
		            msg.obj=strResult;
		            tjgpHandler.sendMessage(msg);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	protected void GPSLList(String string) 
	{
		// The list is cleared before parsing, so a reply that cannot be parsed leaves this section
		// empty instead of showing old rows.
		list.clear();
		try 
		{
			JSONObject json;
			json = new JSONObject(string);
			// The reply must be an object with a "data" array whose entries each have "name" and
			// "number"; otherwise an exception is thrown, caught and printed.
			JSONArray jsonArrary = json.getJSONArray("data");

			for(int i=0;i<jsonArrary.length();i++)
			{
				Map<String, Object> map = new HashMap<String, Object>(); 
				// "qsName" is the key the row click handlers read; "right" holds the number text,
				// shown here without formatting.
				map.put("qsName", jsonArrary.getJSONObject(i).get("name").toString());
				map.put("right", jsonArrary.getJSONObject(i).get("number").toString());
				list.add(map);
			}
			
			gpsladapter.notifyDataSetChanged();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	protected void ZSGPList(String string) 
	{
		list1.clear();
		try 
		{
			JSONObject json;
			json = new JSONObject(string);
			JSONArray jsonArrary = json.getJSONArray("data");

			for(int i=0;i<jsonArrary.length();i++)
			{
				Map<String, Object> map = new HashMap<String, Object>(); 
				map.put("qsName", jsonArrary.getJSONObject(i).get("name").toString());
				map.put("right", jsonArrary.getJSONObject(i).get("number").toString());
				list1.add(map);
			}
			
			zsgpadapter.notifyDataSetChanged();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	protected void TJGPList(String string) 
	{
		list2.clear();
		try 
		{
			JSONObject json;
			json = new JSONObject(string);
			JSONArray jsonArrary = json.getJSONArray("data");

			for(int i=0;i<jsonArrary.length();i++)
			{
				Map<String, Object> map = new HashMap<String, Object>(); 
				map.put("qsName", jsonArrary.getJSONObject(i).get("name").toString());
				// Unlike GPSLList and ZSGPList, the number is passed through util.num before it is
				// stored.
				map.put("right", util.num(jsonArrary.getJSONObject(i).getString("number")));
				list2.add(map);
			}
			tjgpadapter.notifyDataSetChanged();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	protected void RCJEList(String string) 
	{
		list3.clear();
		try 
		{
			JSONObject json;
			json = new JSONObject(string);
			JSONArray jsonArrary = json.getJSONArray("data");

			for(int i=0;i<jsonArrary.length();i++)
			{
				Map<String, Object> map = new HashMap<String, Object>(); 
				map.put("qsName", jsonArrary.getJSONObject(i).get("name").toString());
				// Same row shape as TJGPList: the name under "qsName" and the util.num result
				// under "right".
				map.put("right", util.num(jsonArrary.getJSONObject(i).get("number").toString()));
				list3.add(map);
			}
			
			rcjeadapter.notifyDataSetChanged();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * 平均净利润数据处理
	 */
	@SuppressLint("HandlerLeak") 
	private Handler tjgpHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String strResult = msg.obj.toString();
			TJGPList(strResult);
		}
	};
	@SuppressLint("HandlerLeak") 
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String strResult = msg.obj.toString();
			// A qs value outside 0 to 3 matches no branch, and the reply is dropped.
			if (qs==0)
			{
				GPSLList(strResult);
			}
			else if (qs==1) 
			{
				ZSGPList(strResult);
			}
			else if (qs==2) 
			{
				TJGPList(strResult);
			}
			else if (qs==3) 
			{
				RCJEList(strResult);
			}
			
		}
	};
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    			// Child screens can change the saved login, so the cached values are reread before
    			// anything else.
    			preferences = getSharedPreferences("loginmessage", MODE_PRIVATE);
    			loginname = preferences.getString("loginname", "0");
    			loginidStr = preferences.getString("idstr", "-1");
    			password = preferences.getString("password", "0");
    			telephone = preferences.getString("telephone", "0");
    	// Result 301 is passed up without data; any other result code and its Intent are forwarded
    	// unchanged to this activity's caller.
    	switch(resultCode)
    	{
    	case 301:
    		setResult(301);
    		break;
    	default :
    		setResult(resultCode, data);
    	}
    	// All four lists are emptied and their adapters refreshed, but only the section selected
    	// by qs is reloaded below; the others stay empty until their header is tapped again.
    	list.clear();
    	list1.clear();
    	list2.clear();
    	list3.clear();
    	gpsladapter.notifyDataSetChanged();
    	zsgpadapter.notifyDataSetChanged();
    	tjgpadapter.notifyDataSetChanged();
    	rcjeadapter.notifyDataSetChanged();
    	QuanShang();
    }
}
