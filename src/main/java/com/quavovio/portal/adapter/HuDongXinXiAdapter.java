/*
 * Binds a list of comment maps to hdmsg_pl rows, each with an avatar, nickname, time, content, an
 * optional quoted post, a like count and a reply control. getView reuses rows through a
 * HuDongXinXi holder on the tag and fills them from the map. It also attaches click handlers that
 * open a profile-style page, open PublishActivity for a reply, or post a like. A like is applied
 * to the map at once and sent on a background thread, and the response goes to an HDXXZanHandler
 * that keeps or rolls back the change. Each map is both read and written, so its zanNum and hasZan
 * carry the like state across rebinds.
 */
package com.quavovio.portal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.PublishActivity;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.UserMessageActivity;
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.LinkDeal;
import com.quavovio.portal.utilly.TextViewMore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HuDongXinXiAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	
	private Context context;
	
	private Activity mActivity;
	
	private List<Map<String, Object>> data;

	private ImageLoader mImageLoader;
	
	private HttpUtil myhttp;
	
	private SharedPreferences userData;
	
	private Toast toast;
	
	public HuDongXinXiAdapter(Activity activity, List<Map<String, Object>> data) {
		mActivity=activity;
		this.context =activity;
		this.data = data;
		myhttp = new HttpUtil((Activity)context);
		userData=context.getSharedPreferences("userData",Context.MODE_PRIVATE);
		mImageLoader = ImageLoader.getInstance();  
        // ImageLoader is a process-wide singleton; it gets the default configuration only if
        // nothing has initialised it yet.
        if(!mImageLoader.isInited()){  
            mImageLoader.init(ImageLoaderConfiguration.createDefault(context));  
        }
		this.layoutInflater = layoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HuDongXinXi hdxx = null;
		if (convertView == null) {
			hdxx = new HuDongXinXi();
				convertView = layoutInflater.inflate(R.layout.hdmsg_pl, null);
				
				hdxx.hdxxHeadLine = (ImageView) convertView.findViewById(R.id.hdxx_headline);
				hdxx.hdxxNickName = (TextView) convertView.findViewById(R.id.hdxx_nickname);
				hdxx.hdxxplxxData = (TextView) convertView.findViewById(R.id.hdxx_pldata);
				hdxx.hdxxplContent = (TextView) convertView.findViewById(R.id.hdxx_plcontent);
				hdxx.hdxxplContentView = convertView.findViewById(R.id.hdxx_plcontent_view);
				hdxx.hdxxplContentTab = (LinearLayout)convertView.findViewById(R.id.hdxx_plcontent_tab);
				
				hdxx.hdxxwtlNickName = (TextView) convertView.findViewById(R.id.hdxx_wtl_nickname);
				hdxx.hdxxwtlContent = (TextView) convertView.findViewById(R.id.hdxx_wtl_content);
				hdxx.hdxxwtlContentView = convertView.findViewById(R.id.hdxx_wtl_content_view);
				hdxx.hdxxwtlContentTab = (LinearLayout)convertView.findViewById(R.id.hdxx_wtl_content_tab);
				hdxx.hdxxwtlData = (TextView) convertView.findViewById(R.id.hdxx_wtl_data);
				hdxx.hdxxwtlPlNum = (TextView) convertView.findViewById(R.id.hdxx_wtl_plnum);
				hdxx.hdxxwtl = (LinearLayout) convertView.findViewById(R.id.hdxxpl_wtl);
				
				hdxx.hdxxReplay = (TextView) convertView.findViewById(R.id.hdxx_replay);
				hdxx.hdxxzan = (TextView) convertView.findViewById(R.id.hdxx_zan);
				hdxx.hdxxzanbtn = (LinearLayout)convertView.findViewById(R.id.hdxx_zan_btn);
				hdxx.hdxxhead = (LinearLayout)convertView.findViewById(R.id.hdxx_head);
				
				convertView.setTag(hdxx);
		} else {

			hdxx = (HuDongXinXi) convertView.getTag();
			
		}
		// The holder records which row it shows now. HDXXZanHandler compares against this value to
		// tell whether the view was recycled for another item while a like request ran.
		hdxx.position=position;
		
		// zanNum must be an Integer in the map; a missing value fails on unboxing.
		hdxx.zannum=(Integer) data.get(position).get("zanNum");
		// hdxxplxxData is read as milliseconds since the epoch and printed in the device time
		// zone; for example, 0 shows as 1970-01-01 00:00:00 on a UTC device.
		long sd=Long.valueOf(data.get(position).get("hdxxplxxData").toString());
		
		final Date dat = new Date(sd);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		mImageLoader.displayImage((String)data.get(position).get("image"), hdxx.hdxxHeadLine);
		hdxx.hdxxNickName.setText((String)data.get(position).get("hdxxNickName"));
		hdxx.hdxxplxxData.setText(format.format(gc.getTime()));
		// Content equal to the text "null" or empty hides the view. Otherwise the text goes
		// through FaceConversionUtil.demojizedText, and the result is rendered as HTML.
		if(!data.get(position).get("hdxxplContent").equals("null") && !data.get(position).get("hdxxplContent").equals("")){
			hdxx.hdxxplContent.setVisibility(View.VISIBLE);
			hdxx.hdxxplContent.setText(Html.fromHtml(FaceConversionUtil.demojizedText(data.get(position).get("hdxxplContent").toString())));
		}else{
			hdxx.hdxxplContent.setVisibility(View.GONE);
		}
		TextViewMore.getInstance().moreText(hdxx.hdxxplContent,hdxx.hdxxplContentView,hdxx.hdxxplContentTab);
		TextViewMore.getInstance().moreText(hdxx.hdxxwtlContent,hdxx.hdxxwtlContentView,hdxx.hdxxwtlContentTab);
		
		final String usertype = (String) data.get(position).get("usertype");
		
		
		
		hdxx.hdxxhead.setOnClickListener(new View.OnClickListener(){
			
			Intent i;
			// The bundle belongs to the listener, so repeated clicks overwrite the same keys.
			Bundle mBundle = new Bundle();
			@Override
			public void onClick(View v) {
				// usertype picks the page: "3" opens GeGuActivity with name and code, "2" opens
				// QuanShangMessageActivity by nickname, and any other value opens
				// UserMessageActivity by nickname and userName. All of them start with request
				// code 212.
				if(usertype.equals("3")){
					String stockCode=(String) data.get(position).get("hdxxNickName");
					// For type 3 the nickname must have the form name(code); without "(" indexOf
					// returns -1 and substring throws.
					String name=stockCode.substring(0, stockCode.indexOf("("));
					
					// The code is the text between "(" and ")": "AB(123)" gives "123".
					String code=stockCode.substring(stockCode.indexOf("(")+1,stockCode.indexOf(")"));
					mBundle.putString("name", name);
					mBundle.putString("code", code);
					i = new Intent(context,GeGuActivity.class);
					i.putExtras(mBundle);
					mActivity.startActivityForResult(i, 212); 
				}else if(usertype.equals("2")){
					mBundle.putString("qsName", (String) data.get(position).get("hdxxNickName"));
					i = new Intent(context, QuanShangMessageActivity.class);
					i.putExtras(mBundle);
					mActivity.startActivityForResult(i, 212);
				}else{
					mBundle.putString("name", (String) data.get(position).get("hdxxNickName"));
					mBundle.putString("username", (String) data.get(position).get("userName"));
					i = new Intent(context, UserMessageActivity.class);
					i.putExtras(mBundle);
					mActivity.startActivityForResult(i, 212);
				}
			}
		});
		
		
		// The quoted block is shown only when data is neither empty nor the text "null".
		if(data.get(position).get("data").toString().equals("null") || data.get(position).get("data").toString().equals("")){
			hdxx.hdxxwtl.setVisibility(View.GONE);
		}else{
			hdxx.hdxxwtl.setVisibility(View.VISIBLE);
			hdxx.hdxxwtlNickName.setText((String)data.get(position).get("hdxxwtlNickName"));
			hdxx.hdxxwtlContent.setText(Html.fromHtml(FaceConversionUtil.demojizedText(data.get(position).get("hdxxwtlContent").toString())));
			hdxx.hdxxwtlData.setText((String)data.get(position).get("hdxxwtlData"));
			hdxx.hdxxwtlPlNum.setText((String)data.get(position).get("hdxxwtlPlNum"));
		}
		
		LinkDeal.Link(hdxx.hdxxwtlContent,context);
		LinkDeal.Link(hdxx.hdxxplContent,context);
		
		hdxx.hdxxzan.setText(hdxx.zannum+"");
		
		// A new handler is made on each bind, tied to this row view and position. It is created on
		// the UI thread, so its messages are handled there and may touch views.
		final HDXXZanHandler aHandler=new HDXXZanHandler(convertView,position);
		
		hdxx.hdxxzanbtn.setOnClickListener(new View.OnClickListener(){
			
			
			
			@Override
			public void onClick(final View v) {
				// Cancelling the previous toast keeps at most one on screen across all rows.
				if(toast!=null){
					toast.cancel();
				}
				// hasZan must be a Boolean in the map. If it is already set, only a toast is
				// shown. Otherwise the like is applied locally before the server answers: the flag
				// is set and the count raised, for example from 4 to 5.
				if((Boolean) data.get(position).get("hasZan")==true){
					toast=Toast.makeText(context, "您已经赞过了！", Toast.LENGTH_SHORT);
					toast.show();
				}else{
					data.get(position).put("hasZan", true);
					data.get(position).put("zanNum", (Integer)data.get(position).get("zanNum")+1);
					
					// v is the clicked zan button, so the count text is looked up inside it.
					TextView zantv=(TextView) v.findViewById(R.id.hdxx_zan);
					zantv.setText(""+(Integer)data.get(position).get("zanNum"));
					
					// The POST runs off the UI thread, and its raw response is passed to the
					// handler, which keeps the change on success or lowers the count again.
					Thread thread=new Thread(){
						public void run(){
							ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
							
							params.add(new BasicNameValuePair("weiId",(String) data.get(position).get("idStr")));
							
							String url="http://www.stockportal.example/web/weicomment/zan";
							String result=myhttp.doPost(url, params);
							
							Message msg=new Message();
							msg.obj=result;
							aHandler.sendMessage(msg);
						}
						
					};
					thread.start();
				}
			}
		});
		
		
		
		// Reply opens PublishActivity with empty text, type 2, the comment endpoint and this
		// comment's idStr, under request code 212.
		hdxx.hdxxReplay.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,PublishActivity.class);
				Bundle mBundle=new Bundle();
				
				mBundle.putString("text", "");
				mBundle.putInt("type", 2);
				mBundle.putString("url", "http://www.stockportal.example/web/weicommentcomment/add");
				mBundle.putString("idStr", data.get(position).get("idStr").toString());
				intent.putExtras(mBundle);
				mActivity.startActivityForResult(intent, 212);
			}
		});
		
		return convertView;
	}
	/**
	 * Per-row cache of views, plus the position the row currently shows and its own like flag; the
	 * position is what HDXXZanHandler checks before touching the row.
	 */
	private final class HuDongXinXi {
		private ImageView hdxxHeadLine;
		private TextView hdxxNickName;
		private TextView hdxxReplay;
		private TextView hdxxzan;
		private LinearLayout hdxxzanbtn;
		private TextView hdxxplxxData;
		private TextView hdxxplContent;
		private View hdxxplContentView;
		private LinearLayout hdxxplContentTab;
		
		private TextView hdxxwtlNickName;
		private TextView hdxxwtlContent;
		private View hdxxwtlContentView;
		private LinearLayout hdxxwtlContentTab;
		private TextView hdxxwtlData;
		private TextView hdxxwtlPlNum;
		
		private LinearLayout hdxxwtl;
		private LinearLayout hdxxhead;
		
		private String userid;
		
		private boolean hasZan=false;
		public boolean isHasZan() {
			return hasZan;
		}

		public void setHasZan(boolean hasZan) {
			this.hasZan = hasZan;
		}

		private int zannum=-1;
		private int position;
		
	}
	/**
	 * Receives the like response on the thread that created it. The holder is read from the row's
	 * tag when the handler is built, that is, at bind time.
	 */
	@SuppressLint("HandlerLeak")
	private class HDXXZanHandler extends Handler{  
		private View convertView;
		private int position;
		private HuDongXinXi hdxx;

		public HDXXZanHandler(View view,int pos){
			this.convertView=view;
			this.position=pos;
			this.hdxx=(HuDongXinXi) convertView.getTag();
		}
    	public void handleMessage(Message message){
    		 // message.obj is the body returned by doPost; it is parsed as JSON, and its success
    		 // field is compared with "true".
    		 String result=message.obj.toString();
        	 try {
   				JSONObject resultjson=new JSONObject(result);
   				String msg=resultjson.getString("success");
   				// Success makes the flag stick in the map, and the row view is refreshed only if
   				// it still shows this position.
   				if(msg.equals("true")){
   					if(toast!=null){
   						toast.cancel();
   					}
       				toast=Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT);
       				toast.show();
       			    
	   				data.get(position).put("hasZan", true);
   					if(hdxx.position==position){
       					TextView zantv=(TextView) convertView.findViewById(R.id.hdxx_zan);
       		        	zantv.setText(""+data.get(position).get("zanNum"));
       		        
       		        	convertView.invalidate();
       		        
       		     	//设置博文已赞标志
       		      	hdxx.setHasZan(true);
	   					convertView.setTag(hdxx);
   					}
   				}else{
   				    // On failure the flag is cleared and the raised count is lowered again.
   				    data.get(position).put("zanNum", (Integer)data.get(position).get("zanNum")-1);
   				    data.get(position).put("hasZan", false);
   					
   					// A row recycled to show another item is left alone; the map change is enough,
   					// since the next bind reads zanNum from it.
   					if(hdxx.position==position){
   						TextView zantv=(TextView) convertView.findViewById(R.id.hdxx_zan);
       		        	zantv.setText(""+data.get(position).get("zanNum"));
		    	   		
		   		    	convertView.invalidate();
		   		    
		   		    	//清除博文已赞标志
		   		  	hdxx.setHasZan(false);
		   		    
   				    	convertView.setTag(hdxx);
   					}
    				
   				}
   			} catch (JSONException e) {
   				// A response that is not JSON or lacks success is only logged, so the locally
   				// raised count stays as it is.
   				e.printStackTrace();
   			}
    	}  
	}
}
