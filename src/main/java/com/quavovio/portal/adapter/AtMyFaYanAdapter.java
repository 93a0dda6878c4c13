/*
 * Binds each entry of a list of maps to a row showing a post that mentions the user, optionally
 * the original post it quotes, up to nine images for each, and like, forward and delete buttons.
 * getView reuses rows through an AtMyFY holder kept in the view tag and rebinds every field from
 * the row's map on each call. Like and delete requests run on a plain Thread that calls
 * HttpUtil.doPost and hands the response string to a Handler built in getView on the UI thread,
 * which updates the shared data list and the row. The like button changes the map first and
 * reverts the count if the server reply does not report success.
 */
package com.quavovio.portal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.PublishActivity;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.UserMessageActivity;
import com.quavovio.portal.face.FaceConversionUtil;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CustomAlertDialog;
import com.quavovio.portal.utilly.LinkDeal;
import com.quavovio.portal.utilly.TextViewMore;
import com.quavovio.portal.utilly.Util;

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

public class AtMyFaYanAdapter extends BaseAdapter{

	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	private SharedPreferences logintonickData;
	private HttpUtil myhttp;
	/**
	 * Self-reference so the inner delete handler can call notifyDataSetChanged after it removes an
	 * item from data.
	 */
	private AtMyFaYanAdapter adapter;
	/**
	 * Both login fields are overwritten from the row map on every getView, so they hold the values
	 * of the most recently bound row, not of any single row.
	 */
	private String loginidStr;
	private String loginname;
	/**
	 * One toast shared by all rows and handlers; listeners cancel the previous toast before
	 * showing a new one so that repeated taps do not queue up messages.
	 */
	private Toast toast;
	/**
	 * Scratch copy of the current row's like count; it is reassigned in every getView before it is
	 * read.
	 */
	private int zannum;
	/**
	 * Pixel widths of the two image grids, worked out once in the constructor; getView gives each
	 * image cell a third of them.
	 */
	private int listImageViewWidth;
	private int wtlImageViewWidth;
	
	public AtMyFaYanAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.logintonickData = context.getSharedPreferences("logintonick",
				Context.MODE_PRIVATE);
		this.myhttp = new HttpUtil((Activity) this.context);
	    this.adapter=this;
	    // The post grid reserves 40 and the quoted grid 60 of padding, so the quoted grid is
	    // narrower.
	    this.listImageViewWidth=CalculateScreenWidth(40);
        this.wtlImageViewWidth=CalculateScreenWidth(60);
	}
	
	 @SuppressWarnings("deprecation")
		private int CalculateScreenWidth(int padding){ //padding dp
	    	DisplayMetrics outMetrics = context.getApplicationContext().getResources().getDisplayMetrics();  
	    	int width = Util.px2dip(context,outMetrics.widthPixels)-padding;
	    	return (int) (Util.dip2px(context,width));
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AtMyFY atfy;
		// Only a fresh inflation looks up the child views and sizes the image cells; recycled
		// views take the holder and sizes from the tag.
		if (convertView == null) {
			atfy = new AtMyFY();
			convertView = layoutInflater.inflate(R.layout.at_my_fy, null);
			atfy.atfyHeadLine = (ImageView) convertView
					.findViewById(R.id.at_myfy_headline);
			atfy.atfyNickName = (TextView) convertView
					.findViewById(R.id.at_myfy_nickname);
			atfy.atfyplxxData = (TextView) convertView
					.findViewById(R.id.at_myfy_pldata);		
			atfy.atfyplContent = (TextView) convertView
					.findViewById(R.id.at_myfy_plcontent);
			atfy.atfyplContentView=convertView.findViewById(R.id.at_myfy_plcontent_view);
			atfy.atfyplContentTab=(LinearLayout) convertView.findViewById(R.id.at_myfy_plcontent_tab);
			atfy.atfywtlNickName = (TextView) convertView
					.findViewById(R.id.at_myfy_wtl_nickname);
			atfy.atfywtlContent = (TextView) convertView
					.findViewById(R.id.at_myfy_wtl_content);
			atfy.atfywtlContentView=convertView.findViewById(R.id.at_myfy_wtl_content_view);
			atfy.atfywtlContentTab=(LinearLayout) convertView.findViewById(R.id.at_myfy_wtl_content_tab);
			atfy.atfywtlData = (TextView) convertView
					.findViewById(R.id.at_myfy_wtl_data);
			atfy.atfywtlPlNum = (TextView) convertView
					.findViewById(R.id.at_myfy_wtl_plnum);
			atfy.wtl = (LinearLayout) convertView.findViewById(R.id.at_my_fy_wtl);
			atfy.contenttitle = (TextView) convertView
					.findViewById(R.id.at_myfy_list_contenttitle);
			atfy.wtlcontenttitle = (TextView) convertView
					.findViewById(R.id.at_myfy_wtl_contenttitle);

			atfy.atfyPL = (TextView) convertView.findViewById(R.id.at_myfy_pl);
			atfy.atfyZF = (TextView) convertView.findViewById(R.id.at_myfy_zf);
			atfy.atfyZan = (TextView) convertView
					.findViewById(R.id.at_myfy_zan);
			atfy.atfyPL_btn = (LinearLayout) convertView
					.findViewById(R.id.at_myfy_pl_btn);
			atfy.atfyZF_btn = (LinearLayout) convertView
					.findViewById(R.id.at_myfy_zf_btn);
			atfy.atfyZan_btn = (LinearLayout) convertView
					.findViewById(R.id.at_myfy_zan_btn);
			atfy.atfy_zan_img = (ImageView) convertView
					.findViewById(R.id.at_myfy_zan_img);
			atfy.atfy_del_btn = (LinearLayout) convertView
					.findViewById(R.id.at_myfy_del_btn);
			atfy.atfy_del_label = (LinearLayout) convertView
					.findViewById(R.id.at_myfy_del_label);
			atfy.atfyhead = (LinearLayout) convertView
					.findViewById(R.id.at_myfy_head);
			
			atfy.wtlplContainer=(LinearLayout) convertView
					.findViewById(R.id.at_myfy_pl_imgcontainer);
			atfy.wtlwtlContainer=(LinearLayout) convertView
					.findViewById(R.id.at_myfy_wtl_imgcontainer);
			
			// Nine cells per grid, filled in order from index 0; the layout splits them into three
			// lines of three.
			atfy.atfyplList=new ImageView[9];
			atfy.atfyplList[0]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img1);
			atfy.atfyplList[1]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img2);
			atfy.atfyplList[2]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img3);
			atfy.atfyplList[3]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img4);
			atfy.atfyplList[4]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img5);
			atfy.atfyplList[5]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img6);
			atfy.atfyplList[6]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img7);
			atfy.atfyplList[7]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img8);
			atfy.atfyplList[8]=(ImageView) convertView.findViewById(R.id.at_myfy_pl_img9);
			
			atfy.atfywtlList=new ImageView[9];
			atfy.atfywtlList[0]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img1);
			atfy.atfywtlList[1]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img2);
			atfy.atfywtlList[2]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img3);
			atfy.atfywtlList[3]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img4);
			atfy.atfywtlList[4]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img5);
			atfy.atfywtlList[5]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img6);
			atfy.atfywtlList[6]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img7);
			atfy.atfywtlList[7]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img8);
			atfy.atfywtlList[8]=(ImageView) convertView.findViewById(R.id.at_myfy_wtl_img9);
			
			// One LayoutParams object is resized and shared by all nine cells of a grid, so each
			// cell is a square of a third of the grid width, for example 900 px gives 300 by 300.
			ViewGroup.LayoutParams params1=atfy.atfyplList[0].getLayoutParams();
			params1.height=this.listImageViewWidth/3;
			params1.width=this.listImageViewWidth/3;
			
			ViewGroup.LayoutParams params2=atfy.atfywtlList[0].getLayoutParams();
			params2.height=this.wtlImageViewWidth/3;
			params2.width=this.wtlImageViewWidth/3;
			
			for(int i=0;i<9;i++){
				atfy.atfyplList[i].setLayoutParams(params1);
				atfy.atfywtlList[i].setLayoutParams(params2);
			}

			// A zannum of -1 marks a holder whose like count has not yet been taken from a row
			// map.
			atfy.zannum = -1;
			atfy.userid="-1";
			convertView.setTag(atfy);// 绑定 ViewHolder 对象
		} else {
			atfy = (AtMyFY) convertView.getTag();// 取出holder，速度加快
		}
		// Records which row this holder now shows; AtMyFYZanHandler compares against it to avoid
		// writing into a view that has since been recycled for another row.
		atfy.position = position;
		// 设置TextView数据
		atfy.userid= (String) data.get(position).get("userid");
		// The value is read as epoch milliseconds and printed as "yyyy-MM-dd HH:mm:ss" in the
		// device's default time zone; a non-numeric string throws NumberFormatException.
		long sd = Long.valueOf(data.get(position).get("atfyplxxData")
				.toString());
		java.sql.Date dat = new java.sql.Date(sd);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		atfy.atfyHeadLine.setImageBitmap((Bitmap) data.get(position).get(
				"atfyHeadLine"));
		atfy.atfyNickName.setText( (String) data.get(position).get("atfyNickName"));
		atfy.atfyplxxData.setText(format.format(gc.getTime()));
		// The literal text "null" is treated like an empty string, so a value that was a JSON null
		// turned into text still hides the content view.
		if(data.get(position).get("atfyplContent").toString().equals("")||data.get(position).get("atfyplContent").toString().equals("null")){
			atfy.atfyplContent.setVisibility(View.GONE);
		}else{
			atfy.atfyplContent.setVisibility(View.VISIBLE);
			atfy.atfyplContent.setText(Html.fromHtml(FaceConversionUtil
					.demojizedText(data.get(position).get("atfyplContent")
							.toString())));
		}
		// "data" being "null" or empty means the post quotes no original, so the whole quoted
		// block is hidden.
		if (data.get(position).get("data").toString()
				.equals("null")||data.get(position).get("data").toString()
				.equals("")) {
			atfy.wtl.setVisibility(View.GONE);
		} else {	
			atfy.wtl.setVisibility(View.VISIBLE);
			atfy.atfywtlNickName.setText((String) data.get(position).get(
					"atfywtlNickName"));
			// The user type chooses the screen opened from the quoted author's name: "3" a stock
			// page, "2" a broker page, anything else a user profile.
			final String wtlusertype=(String) data.get(position).get("wtlusertype");
			atfy.atfywtlNickName.setOnClickListener(new View.OnClickListener() { //昵称
				@Override	
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					// A type "3" name must look like "Name(code)", for example "ABC(600000)"
					// yields name "ABC" and code "600000"; without "(" and a later ")" substring
					// throws StringIndexOutOfBoundsException.
					if(wtlusertype.equals("3")){
						String stockCode=(String) data.get(position).get("wtlName");
						String name=stockCode.substring(0,stockCode.indexOf("("));
						String code=stockCode.substring(stockCode.indexOf("(")+1,stockCode.indexOf(")"));
						mBundle.putString("name", name);
						mBundle.putString("code", code);
						Intent i = new Intent(context,GeGuActivity.class);
						i.putExtras(mBundle);
						context.startActivity(i);
						}else if(wtlusertype.equals("2")){
							mBundle.putString("qsName", (String) data.get(position).get("wtlName"));
							Intent i = new Intent(context,QuanShangMessageActivity.class);
							i.putExtras(mBundle);
							context.startActivity(i);
						}else{
							mBundle.putString("name", (String) data.get(position).get("wtlName"));//取牛人的昵称
							mBundle.putString("username", (String) data.get(position).get("wtluserName"));//取牛人的账号
							Intent i = new Intent(context,UserMessageActivity.class);
							i.putExtras(mBundle);
							context.startActivity(i);
						}
					}
			});
			atfy.atfywtlContent.setText(Html.fromHtml(FaceConversionUtil
					.demojizedText(data.get(position).get("atfywtlContent")
							.toString())));

			atfy.atfywtlData.setText((String) data.get(position).get(
					"atfywtlData"));
			atfy.atfywtlPlNum.setText((String) data.get(position).get(
					"atfywtlPlNum"));
		}
		loginname = (String) data.get(position).get("loginname");
		loginidStr=(String) data.get(position).get("loginidStr");
		// The delete label is hidden for every row each time it is bound.
		atfy.atfy_del_label.setVisibility(View.GONE);
		// A new delete handler is built for each bind; it is created here on the UI thread so its
		// handleMessage runs there even though the request runs on a background thread.
		AtMyFyDeleteHandler AtMyFyDeleteHandler1 = new AtMyFyDeleteHandler(
				position);
		TextViewMore.getInstance().moreText(atfy.atfywtlContent,atfy.atfywtlContentView,atfy.atfywtlContentTab);
		TextViewMore.getInstance().moreText(atfy.atfyplContent,atfy.atfyplContentView,atfy.atfyplContentTab);
		atfy.atfy_del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomAlertDialog mDialog = new CustomAlertDialog(context);
				mDialog.setTitleText("提示");
				mDialog.setMessageGravity(Gravity.LEFT);
				mDialog.setMessageText("您确定要删除这条记录吗？");
				mDialog.setCancelText("否");
				mDialog.setSureText("是");
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {
							@Override
							public void onSureClick(
									CustomAlertDialog dialog,
									View v) {
								// 点击确定按钮要做的事情				
								new Thread() {
									public void run() {
										// The post is identified to the server by the row's
										// "idStr" under the parameter name "weiId".
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair(
												"weiId",
												(String) data.get(position).get(
														"idStr")));
										String url = "http://api.forum.example/web/weicomment/delete";
										String strResult = myhttp.doPost(url,
												params);
										// The raw response string is handed to the handler, which
										// parses it as JSON and removes the row on success.
										Message msg = new Message();
										msg.obj = strResult;
										AtMyFyDeleteHandler1.sendMessage(msg);
									};
								}.start();
							}

							@Override
							public void onCancelClick(
									CustomAlertDialog dialog,
									View v) {
								// 点击取消按钮要做的事情,这里只做关闭Dialog操作
								dialog.dismiss();
							}
						});
				mDialog.show();
			}
		});


		// A title is shown only when the key exists and its text is neither empty nor "null".
		if (data.get(position).containsKey("contenttitle")) {
			if (data.get(position).get("contenttitle").toString().equals("")
					|| data.get(position).get("contenttitle").toString()
							.equals("null")) {
				atfy.contenttitle.setVisibility(View.GONE);
			} else {
				atfy.contenttitle.setText(data.get(position).get("contenttitle")
						.toString());
				atfy.contenttitle.setVisibility(View.VISIBLE);
			}
		} else {
			atfy.contenttitle.setVisibility(View.GONE);
		}

		if (data.get(position).containsKey("wtlcontenttitle")) {
			if (data.get(position).get("wtlcontenttitle").toString().equals("")
					|| data.get(position).get("wtlcontenttitle").toString()
							.equals("null")) {
				atfy.wtlcontenttitle.setVisibility(View.GONE);
			} else {
				atfy.wtlcontenttitle.setText(data.get(position).get("wtlcontenttitle")
						.toString());
				atfy.wtlcontenttitle.setVisibility(View.VISIBLE);
			}
		} else {
			atfy.wtlcontenttitle.setVisibility(View.GONE);
		}

		// These values are unboxed, so a missing "atfyhasZan" or "atfyZan" key throws
		// NullPointerException.
		atfy.setHasZan((Boolean) data.get(position).get("atfyhasZan"));
		zannum = (Integer) data.get(position).get("atfyZan");
		// The holder keeps the first count it sees; the text below uses the current map value
		// instead.
		if (atfy.zannum == -1) {
			atfy.zannum = zannum;
		}
		if (atfy.hasZan) {
			atfy.atfy_zan_img.setImageResource(R.drawable.zan);
		} else {
			atfy.atfy_zan_img.setImageResource(R.drawable.zan_1);
		}

		// A count of "0" shows the action label instead of the number; any other string is shown
		// as is.
		if (((String) data.get(position).get("atfyZF")).equals("0")) {
			atfy.atfyZF.setText("转发");
		} else {
			atfy.atfyZF.setText((String) data.get(position).get("atfyZF"));
		}

		if (((String) data.get(position).get("atfyPL")).equals("0")) {
			atfy.atfyPL.setText("评论");
		} else {
			atfy.atfyPL.setText((String) data.get(position).get("atfyPL"));
		}

		if (zannum == 0) {
			atfy.atfyZan.setText("赞");
		} else {
			atfy.atfyZan.setText("" + zannum);
		}

		// Stores the holder again so that AtMyFYZanHandler, which reads the tag, gets this holder
		// with its updated position.
		convertView.setTag(atfy);
		// Each bind creates its own like handler tied to this view and position.
		final AtMyFYZanHandler aHandler = new AtMyFYZanHandler(convertView,
				position);

		// A login name of "0" wires both like and forward to a toast asking the user to log in;
		// any other value enables the real actions.
		if (!loginname.equals("0")) {
			View.OnClickListener listen1 = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (toast != null) {
						toast.cancel();
					}
					switch (v.getId()) {
					case R.id.at_myfy_zan_btn:
						// The map flag, not the holder, decides whether the row has already been
						// liked, so a row liked before recycling is still refused.
						if ((Boolean) data.get(position).get("atfyhasZan")) {
							toast = Toast.makeText(context, "您已经赞过了！",
									Toast.LENGTH_SHORT);
							toast.show();
						} else {
							// Marks the like and adds one to the count before the request is sent,
							// so the number changes at once; AtMyFYZanHandler subtracts it again
							// if the reply is not a success.
							data.get(position).put("atfyhasZan", true);
							data.get(position).put("atfyZan",
									(Integer) data.get(position).get("atfyZan") + 1);
							// v is the like button, so the count text is looked up inside it.
							TextView pl_text = (TextView) v
									.findViewById(R.id.at_myfy_zan);
							pl_text.setText(""
									+ (Integer) data.get(position).get(
											"atfyZan"));
							new Thread() {
								public void run() {
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"weiId",
											(String) data.get(position).get(
													"idStr")));
									String url = "http://api.forum.example/web/weicomment/zan";
									String result = myhttp.doPost(url, params);
									Message msg = new Message();
									msg.obj = result;
									aHandler.sendMessage(msg);

								};
							}.start();
						}
						break;
					case R.id.at_myfy_zf_btn:
						// Opens the publish screen with type 4 and the forward endpoint, passing
						// the row's id, band, wtlzf and zftype as strings.
						Intent intentzf = new Intent(context, PublishActivity.class);
						Bundle mBundlezf = new Bundle();
						mBundlezf.putString("idStr",
								(String) data.get(position).get("idStr"));
						mBundlezf.putString("band", data.get(position).get("band")
								.toString());
						mBundlezf.putString("wtlzf",
											data.get(position).get("wtlzf").toString());
						mBundlezf.putString("zftype",
								data.get(position).get("zftype").toString());
						mBundlezf.putInt("type", 4);
						// When the post quotes an original, the forward targets "weiId" and
						// pre-fills the text as "//@nick:content"; otherwise it targets the post's
						// own "idStr" with empty text.
						if (!data.get(position).get("data").toString()
								.equals("null")&&!data.get(position).get("data").toString()
								.equals("")) {
							mBundlezf.putString("weiId",
											data.get(position).get("weiId").toString());
									mBundlezf.putString("text", "//@"+
									data.get(position).get("atfyNickName")
											.toString()
											+ ":"
											+ data.get(position).get("content")
													.toString());
						} else {
							mBundlezf.putString("text", "");
							mBundlezf.putString("weiId", (String) data.get(
									position).get("idStr"));
						}
						mBundlezf.putString("url",
								"http://api.forum.example/web/weicomment/zhuan");
						intentzf.putExtras(mBundlezf);
						context.startActivity(intentzf);
						break;
					default:
						break;
					}
				}
			};
			atfy.atfyZan_btn.setOnClickListener(listen1);
			atfy.atfyZF_btn.setOnClickListener(listen1);
		} else {
			View.OnClickListener listen2 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast
							.makeText(context, "请先登录", Toast.LENGTH_SHORT);
					toast.show();
				}
			};
			atfy.atfyZan_btn.setOnClickListener(listen2);
			atfy.atfyZF_btn.setOnClickListener(listen2);
		}
		LinkDeal.Link( atfy.atfywtlContent , context );
		LinkDeal.Link( atfy.atfyplContent , context );
		
		// The header opens the same three kinds of screens as the quoted name, but uses this row's
		// "usertype", "atfyNickName" and "userName".
		String usertype=(String) data.get(position).get("usertype");
		atfy.atfyhead.setOnClickListener(new View.OnClickListener() { //头像
			Intent i; 
			// The bundle is created once per listener and reused across clicks; each branch
			// overwrites the keys it sets.
			Bundle mBundle=new Bundle();
			@Override	
			public void onClick(View v) {
				if(usertype.equals("3")){
					String stockCode=(String) data.get(position).get("atfyNickName");
					String name=stockCode.substring(0,stockCode.indexOf("("));
					String code=stockCode.substring(stockCode.indexOf("(")+1,stockCode.indexOf(")"));
					mBundle.putString("name", name);
					mBundle.putString("code", code);
					i = new Intent(context,GeGuActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
					}else if(usertype.equals("2")){
						mBundle.putString("qsName", (String) data.get(position).get("atfyNickName"));
						i = new Intent(context,QuanShangMessageActivity.class);
						i.putExtras(mBundle);
						context.startActivity(i);
					}else{
					mBundle.putString("name", (String) data.get(position).get("atfyNickName"));
					mBundle.putString("username", (String) data.get(position).get("userName"));
					i = new Intent(context,UserMessageActivity.class);
					i.putExtras(mBundle);
					context.startActivity(i);
				}
			}
	});	

		
		// "imgListlength" gives how many of the post's images to show; a missing key or 0 hides
		// the grid.
		if(!data.get(position).containsKey("imgListlength")){
			atfy.wtlplContainer.setVisibility(View.GONE);
		}else{	
			int wtlplnum=(Integer) data.get(position).get("imgListlength");
			if(wtlplnum==0){
				atfy.wtlplContainer.setVisibility(View.GONE);
			}else{
				atfy.wtlplContainer.setVisibility(View.VISIBLE);
				if(wtlplnum>3){
					convertView.findViewById(R.id.at_myfy_plimage_line2).setVisibility(View.VISIBLE);
					if(wtlplnum>6){
						convertView.findViewById(R.id.at_myfy_plimage_line3).setVisibility(View.VISIBLE);
					}else{
						convertView.findViewById(R.id.at_myfy_plimage_line3).setVisibility(View.GONE);
					}
				}else{
					convertView.findViewById(R.id.at_myfy_plimage_line2).setVisibility(View.GONE);
					convertView.findViewById(R.id.at_myfy_plimage_line3).setVisibility(View.GONE);
				}
				// All nine cells are cleared first so a recycled row does not keep images from the
				// row it showed before.
				for(int j=0;j<9;j++){
					atfy.atfyplList[j].setImageDrawable(null);
				}
				// Images are read from keys "wtlList0", "wtlList1" and so on; a missing key leaves
				// that cell empty, and a length above 9 would run past the array.
				for(int j=0;j<wtlplnum;j++){
					if(data.get(position).containsKey("wtlList"+j)){
					atfy.atfyplList[j].setImageBitmap((Bitmap) data.get(position).get("wtlList"+j));
					atfy.atfyplList[j].setBackgroundColor(R.color.bg_gray);
					}
				}
			}
			}		
		
		
		// The quoted post's grid follows the same rules, reading "imgwtllength" and keys
		// "wtlwtlList0" onward.
		if(!data.get(position).containsKey("imgwtllength")){
			atfy.wtlwtlContainer.setVisibility(View.GONE);
		}else{	
			int wtlwtlnum=(Integer) data.get(position).get("imgwtllength");
			if(wtlwtlnum==0){
				atfy.wtlwtlContainer.setVisibility(View.GONE);
			}else{
				atfy.wtlwtlContainer.setVisibility(View.VISIBLE);
				if(wtlwtlnum>3){
					convertView.findViewById(R.id.at_myfy_wtlimage_line2).setVisibility(View.VISIBLE);
					if(wtlwtlnum>6){
						convertView.findViewById(R.id.at_myfy_wtlimage_line3).setVisibility(View.VISIBLE);
					}else{
						convertView.findViewById(R.id.at_myfy_wtlimage_line3).setVisibility(View.GONE);
					}
				}else{
					convertView.findViewById(R.id.at_myfy_wtlimage_line2).setVisibility(View.GONE);
					convertView.findViewById(R.id.at_myfy_wtlimage_line3).setVisibility(View.GONE);
				}
				for(int j=0;j<9;j++){
					atfy.atfywtlList[j].setImageDrawable(null);
				}
				for(int j=0;j<wtlwtlnum;j++){
					if(data.get(position).containsKey("wtlwtlList"+j)){
					atfy.atfywtlList[j].setImageBitmap((Bitmap) data.get(position).get("wtlwtlList"+j));
					atfy.atfywtlList[j].setBackgroundColor(R.color.bg_gray);
					}
				}
			}
			}

		return convertView;
	}

	/**
	 * Holder for one row's views, stored in the row's tag; position and hasZan are also read by
	 * AtMyFYZanHandler.
	 */
	private final class AtMyFY {
		private ImageView atfyHeadLine;
		private TextView atfyNickName;
		private TextView atfyplxxData;
		private TextView atfyplContent;
		private View atfyplContentView;
		private LinearLayout atfyplContentTab;
		private TextView atfywtlNickName;
		private TextView atfywtlContent;
		private View atfywtlContentView;
		private LinearLayout atfywtlContentTab;
		private LinearLayout wtl;
		private TextView atfywtlData;
		private TextView atfywtlPlNum;
		private TextView contenttitle;
		private TextView wtlcontenttitle;

		private TextView atfyPL;
		private TextView atfyZF;
		private TextView atfyZan;
		private LinearLayout atfyPL_btn;
		private LinearLayout atfyZF_btn;
		private LinearLayout atfyZan_btn;
		private ImageView atfy_zan_img;
		private LinearLayout atfy_del_btn;
		private LinearLayout atfyhead;
		private boolean hasDelete;
		private boolean hasZan = false;
		/**
		 * Starts at -1 until getView copies a count from the row map.
		 */
		private int zannum = -1;
		private int position;
		private LinearLayout atfy_del_label;
		private String userid;
		private LinearLayout wtlplContainer;
		private LinearLayout wtlwtlContainer;
		private ImageView[] atfyplList;
		private ImageView[] atfywtlList;
		public boolean isHasZan() {
			return hasZan;
		}

		public void setHasZan(boolean hasZan) {
			this.hasZan = hasZan;
		}
	}

	@SuppressLint("HandlerLeak")
	private class AtMyFyDeleteHandler extends Handler {
		private int position;
		private Map<String, Object> item;

		public AtMyFyDeleteHandler(int position) {
			this.position = position;
			// The map is captured when the handler is built, so removal still hits the right item
			// even if earlier rows were removed while the request ran.
			this.item = data.get(position);
		}

		@Override
		public void handleMessage(Message msg) {
			String str = msg.obj.toString();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(str);
				if (jsonObject.getString("success").equals("true")) {
					toast = Toast.makeText(context, "删除成功！",
							Toast.LENGTH_SHORT);
					toast.show();
					// Removes by object rather than index, then refreshes the list so positions
					// are bound again.
					data.remove(item);
					adapter.notifyDataSetChanged();
				} else {
					toast = Toast.makeText(context, "删除失败！",
							Toast.LENGTH_SHORT);
					toast.show();
				}

			} catch (JSONException e) {
				// A response that is not valid JSON, or lacks "success", is only logged; no toast
				// is shown and the row stays.
				e.printStackTrace();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private class AtMyFYZanHandler extends Handler {
		private AtMyFY atfy;
		private View convertView;
		private int position;

		public AtMyFYZanHandler(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
			// Takes the holder from the view's tag when the handler is built; getView stores the
			// tag just before building it.
			this.atfy = (AtMyFY) convertView.getTag();
		}

		@Override
		public void handleMessage(Message msg) {
			String string = msg.obj.toString();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(string);
				// On success the count was already raised before the request, so only the flag,
				// icon and text are confirmed.
				if (jsonObject.getString("success").equals("true")) {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast
							.makeText(context, "点赞成功！", Toast.LENGTH_SHORT);
					toast.show();
					data.get(position).put("atfyhasZan", true);
					// The view is touched only if its holder still shows this position; a recycled
					// view is left alone and the map change appears on the next bind.
					if (atfy.position == position) {
						TextView pl_text = (TextView) convertView
								.findViewById(R.id.at_myfy_zan);
						pl_text.setText(""
								+ (Integer) data.get(position).get("atfyZan"));
						atfy.atfy_zan_img.setImageResource(R.drawable.zan);
						atfy.setHasZan(true);
						convertView.setTag(atfy);
						convertView.invalidate();
					}
				} else {
					// Any reply other than success undoes the early increment and clears the flag,
					// so for example a count raised from 4 to 5 goes back to 4 and the row can be
					// liked again.
					data.get(position).put("atfyZan",
							(Integer) data.get(position).get("atfyZan") - 1);
					data.get(position).put("atfyhasZan", false);
					if (atfy.position == position) {
						TextView pl_text = (TextView) convertView
								.findViewById(R.id.at_myfy_zan);
						pl_text.setText(""
								+ (Integer) data.get(position).get("atfyZan"));
						atfy.atfy_zan_img.setImageResource(R.drawable.zan_1);
						atfy.setHasZan(false);
						convertView.setTag(atfy);
						convertView.invalidate();
					}
				}

			} catch (JSONException e) {
				// Invalid JSON is only logged, which leaves the early increment and liked flag in
				// place.
				e.printStackTrace();
			}

		}
	};

}
