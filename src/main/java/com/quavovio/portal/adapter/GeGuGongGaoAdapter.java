/*
 * Shows a list of announcement rows from string-keyed maps, each with an image, title, date,
 * optional HTML content and three counters, and wires forward and like buttons per row. The login
 * id is read from the "loginmessage" preferences; while it is the default "-1", both buttons open
 * the quick-login screen instead. A like updates the map and the row at once, posts the item id on
 * a background thread, and a per-row Handler applies the reply on the main thread. The same data
 * list is shared between getView, the click listeners and the handlers, and each of them reads or
 * writes it by position.
 */
package com.quavovio.portal.adapter;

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
import com.quavovio.portal.app.PublishActivity;
import com.quavovio.portal.app.QuickLoginActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.LinkDeal;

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

/**
 * 个股公告列表适配器
 *
 */
public class GeGuGongGaoAdapter  extends BaseAdapter{
	private Context context;                           //运行上下文  
	private List<Map<String, Object>> data;  
	private LayoutInflater layoutInflater;
	private ImageLoader mImageLoader;
	private Activity activity;
	private SharedPreferences preferences;
	/**
	 * mText is null from the two-argument constructor and is handed to LinkDeal.Link on every
	 * bind.
	 */
	private String loginidStr,mText;
	private HttpUtil myhttp;
	private Toast toast;

	public GeGuGongGaoAdapter( Activity context,List<Map<String, Object>> data){
		this.activity=context;
		this.context = context;  
		this.data = data;  
		this.layoutInflater = layoutInflater.from(context);  
		// The image loader is a shared instance, so it is set up with the default configuration
		// only if nothing has set it up yet.
		mImageLoader=ImageLoader.getInstance();
		if (!mImageLoader.isInited()){
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		}
		myhttp=new HttpUtil((Activity) this.context);
		mText=null;
		refreshLoginidStr();
	}

	public GeGuGongGaoAdapter( Activity context,List<Map<String, Object>> data,String mText){
		this.activity=context;
		this.context = context;  
		this.data = data;  
		this.layoutInflater = layoutInflater.from(context);  
		mImageLoader=ImageLoader.getInstance(); 
		if (!mImageLoader.isInited()){
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		}
		myhttp=new HttpUtil(context);
		this.mText=mText;
		refreshLoginidStr();
	}

	/**
	 * Listeners read loginidStr from this field when clicked, not a copy taken at bind time, so
	 * calling this after a login takes effect on rows already shown.
	 */
	public void refreshLoginidStr() {
		preferences = context.getSharedPreferences("loginmessage", Context.MODE_PRIVATE);
		loginidStr = preferences.getString("idstr", "-1");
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

	/**
	 * 获得页面
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GongGao view =null;  
		if (convertView == null) {  
			view = new GongGao();  
			//获取布局文件的视图  
			convertView =layoutInflater.inflate(R.layout.gegu_gonggao_listcell, null);  
			//获取控件对象  
			view.headline = (ImageView)convertView.findViewById(R.id.gg_gg_list_headline);
			view.title = (TextView)convertView.findViewById(R.id.gg_gg_list_title);
			view.time = (TextView)convertView.findViewById(R.id.gg_gg_list_time);
			view.content = (TextView)convertView.findViewById(R.id.gg_gg_list_content);
			view.gg_pl = (TextView)convertView.findViewById(R.id.gg_gg_pl);
			view.gg_zf = (TextView)convertView.findViewById(R.id.gg_gg_zf);
			view.gg_zan = (TextView)convertView.findViewById(R.id.gg_gg_zan);
			view.gg_pl_btn=(LinearLayout)convertView.findViewById(R.id.gg_gg_pl_btn);
			view.gg_zf_btn=(LinearLayout)convertView.findViewById(R.id.gg_gg_zf_btn);
			view.gg_zan_btn=(LinearLayout)convertView.findViewById(R.id.gg_gg_zan_btn);
			view.idstr = (TextView)convertView.findViewById(R.id.gg_gg_idStr);
			//设置控件集到convertView  
			convertView.setTag(view);  
		}else {  
			view = (GongGao)convertView.getTag();  
		}
		// The holder outlives any one binding; storing the position here lets a pending handler,
		// which holds the same holder, see that the row now shows another item.
		view.position=position;
		// "time" must hold epoch milliseconds as text and is shown as yyyy-MM-dd in the device's
		// default time zone.
		long sd=Long.valueOf(data.get(position).get("time").toString());
		Date dat = new Date(sd);     
		GregorianCalendar gc = new GregorianCalendar();      
		gc.setTime(dat);   
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String str=data.get(position).get("image").toString();
		mImageLoader.displayImage(str, view.headline);
		view.title.setText((String)data.get(position).get("title"));
		view.time.setText(format.format(gc.getTime()));
		// Content is hidden when it is empty or the literal text "null"; visibility is set in both
		// branches because a recycled row may still be hidden from its previous item.
		if (data.get(position).get("content").toString().equals("")||data.get(position).get("content").toString().equals("null")) {
			view.content.setVisibility(View.GONE);
		} else {
			view.content.setVisibility(View.VISIBLE);
			view.content.setText(Html.fromHtml((String)data.get(position).get("content")));
		}
		view.idstr.setText((String)data.get(position).get("Idstr"));
		// The (int) casts need Integer values under "plNum", "zfNum" and "zanNum"; a missing key
		// or another number type throws.
		view.gg_pl.setText(""+(int) data.get(position).get("plNum"));
		view.gg_zf.setText(""+(int) data.get(position).get("zfNum"));
		view.gg_zan.setText(""+(int) data.get(position).get("zanNum"));

		// A new listener is set on each bind and replaces the one from the row's previous item; it
		// captures this position.
		view.gg_zf_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "-1" means no login id is stored; both the login and publish screens are started
				// with request code 207.
				if (loginidStr.equals("-1")) {
					Intent i = new Intent(activity, QuickLoginActivity.class);
					Bundle mBundlezf = new Bundle();
					mBundlezf.putString("errmsg", "请先登录");
					i.putExtras(mBundlezf);
					activity.startActivityForResult(i, 207);
				} else {
					Intent intentzf = new Intent(activity, PublishActivity.class);
					Bundle mBundlezf = new Bundle();
					mBundlezf.putString("idStr",(String)data.get(position).get("idStr"));
					mBundlezf.putString("band", (String)data.get(position).get("band"));
					mBundlezf.putString("wtlzf", (String)data.get(position).get("wtlzf"));
					mBundlezf.putString("zftype", "6");
					mBundlezf.putString("text", "");
					mBundlezf.putInt("type", 4);
					mBundlezf.putString("weiId",(String)data.get(position).get("idStr"));
					mBundlezf.putString("url", "http://www.site.example/web/weicomment/zhuan");
					intentzf.putExtras(mBundlezf);
					activity.startActivityForResult(intentzf, 207);
				}
			}
		});

		// Created here on the main thread, the handler is bound to that thread's Looper, so
		// handleMessage can touch views.
		final GGZanHandler aHandler=new GGZanHandler(convertView,position);
		view.gg_zan_btn.setOnClickListener(new View.OnClickListener() {                   //个股公告点赞点击事件
			@Override
			public void onClick(final View v) {
				if (loginidStr.equals("-1")) {
					Intent i = new Intent(activity, QuickLoginActivity.class);
					Bundle mBundlezf = new Bundle();
					mBundlezf.putString("errmsg", "请先登录");
					i.putExtras(mBundlezf);
					activity.startActivityForResult(i, 207);
				} else {
					if (toast!=null) {
						toast.cancel();
					}
					// "hasZan" must be present as a Boolean; the unboxing cast throws on a missing
					// key.
					if((boolean) data.get(position).get("hasZan")){
						toast=Toast.makeText(context, "您已经赞过了！", Toast.LENGTH_SHORT);
						toast.show();
					}else{
						// The like is recorded and counted before the request is sent, so a second
						// tap is refused at once; on failure the handler sets hasZan back to false
						// and lowers the count again.
						data.get(position).put("hasZan", true);
						data.get(position).put("zanNum", (int) data.get(position).get("zanNum")+1);
						// v is the like button layout, so the counter TextView has to sit inside
						// it for this lookup to find it.
						TextView zanNum=(TextView)v.findViewById(R.id.gg_gg_zan);
						zanNum.setText(""+(int) data.get(position).get("zanNum"));
						// The POST runs off the main thread, and its reply string goes back only
						// through the handler message.
						new Thread(){
							public void run() {
								ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("fileId",(String)data.get(position).get("idStr")));
								String url="http://www.site.example/web/noticecomment/zan";
								String result=myhttp.doPost(url, params);
								Message msg=new Message();
								msg.obj=result;
								aHandler.sendMessage(msg);
							};
						}.start();
					}
				}
			}
		});
		LinkDeal.Link(view.content, mText);
		return convertView;
	}  

	/**
	 * Holds the row view and position captured at click time; if the row is recycled before the
	 * reply comes, only the stored item is updated.
	 */
	private class GGZanHandler extends Handler{
		private View convertView;
		private int position;
		private GongGao view;
		
		public GGZanHandler(View convertView,int position) {
			this.convertView=convertView;
			this.position=position;
			this.view = (GongGao)convertView.getTag();  
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// On a reply whose JSON cannot be parsed, the exception is only printed, and the count
			// and hasZan set before the request stay as they are.
			String string=msg.obj.toString();
			try {
				JSONObject json=new JSONObject(string);
				if(json.getString("success").equals("true")){
					if (toast!=null) {
						toast.cancel();
					}
					toast=Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT);
					toast.show();
					data.get(position).put("hasZan", true);
					// Only when the holder still shows this position is the row's counter redrawn;
					// otherwise the map alone carries the change and the next bind shows it.
					if(view.position==position){
						TextView zanNum=(TextView)convertView.findViewById(R.id.gg_gg_zan);
						zanNum.setText(""+(Integer) data.get(position).get("zanNum"));
						convertView.invalidate();
						view.setHasZan(true);
						convertView.setTag(view);
					}
				}else{
					// Undoes the early increment: a count of 5 becomes 6 on tap and goes back to 5
					// here, and hasZan turns false so the item can be liked again.
					data.get(position).put("zanNum", (int) data.get(position).get("zanNum")-1);
					data.get(position).put("hasZan", false);
					if(view.position==position){
						TextView zanNum=(TextView)convertView.findViewById(R.id.gg_gg_zan);
						zanNum.setText(""+(Integer) data.get(position).get("zanNum"));
						convertView.invalidate();
						view.setHasZan(false);
						convertView.setTag(view);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	}

	private final class GongGao{  
		private TextView title,time,content,idstr,gg_pl,gg_zf,gg_zan;
		private ImageView headline;
		private LinearLayout gg_pl_btn,gg_zf_btn,gg_zan_btn;
		private boolean hasZan=false;
		private int zannum=-1;
		private int position;

		public boolean isHasZan() {
			return hasZan;
		}

		public void setHasZan(boolean hasZan) {
			this.hasZan = hasZan;
		}
	}  
}
