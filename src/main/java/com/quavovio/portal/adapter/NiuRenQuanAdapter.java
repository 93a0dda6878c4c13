/*
 * Binds a list of user rows to recycled row views and lets the user follow or unfollow each row's
 * user. Each row map holds an avatar bitmap, two counts, a name, HTML content and a follow flag.
 * Both buttons post to the same endpoint on a new background thread, and the two requests differ
 * only in their flag. The reply string goes as a Message to a CareHandler built during that bind,
 * and its handleMessage runs on the thread that created it. That handler writes the new follow
 * state back into the shared data list, so later binds draw the buttons from the map rather than
 * from the view.
 */
package com.quavovio.portal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovio.portal.app.R;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NiuRenQuanAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller; rows are read by position on every bind and, after a follow reply,
	 * written back under "careuser".
	 */
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	private HttpUtil myhttp;

	public NiuRenQuanAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		// The context is cast to Activity here, so this adapter has to be built with an Activity
		// rather than another kind of Context.
		myhttp = new HttpUtil((Activity) context);
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final NiuRenQuan nrq;
		if (convertView == null) {
			nrq = new NiuRenQuan();
			convertView = layoutInflater.inflate(R.layout.niu_ren_quan_list,
					null);
			nrq.nrqHeadline = (ImageView) convertView
					.findViewById(R.id.nrq_headline);
			nrq.nrqName = (TextView) convertView.findViewById(R.id.nrq_nickname);
			nrq.nrqContent = (TextView) convertView
					.findViewById(R.id.nrq_content);
			nrq.nrqFsNum = (TextView) convertView.findViewById(R.id.nrq_fsnum);
			nrq.nrqFyNum = (TextView) convertView.findViewById(R.id.nrq_fynum);
			nrq.nrqCare = (Button) convertView.findViewById(R.id.nrq_care);
			nrq.nrqHaveCare = (Button) convertView
					.findViewById(R.id.nrq_havecare);
			convertView.setTag(nrq);
		} else {
			nrq = (NiuRenQuan) convertView.getTag();
		}

		// Recorded on the holder so a reply that arrives after the view was recycled can tell
		// whether the view still shows this position.
		nrq.position = position;
		nrq.nrqHeadline.setImageBitmap((Bitmap) data.get(position).get(
				"nrqHeadline"));
		nrq.nrqFsNum.setText((String) data.get(position).get("nrqFsNum"));
		nrq.nrqFyNum.setText((String) data.get(position).get("nrqFyNum"));
		nrq.nrqName.setText((String) data.get(position).get("nrqName"));
		nrq.nrqContent.setText(Html.fromHtml(data.get(position).get("nrqContent").toString()));

		// Built on the binding thread so replies are handled there; it captures this position and
		// reads the holder from the view's tag, which has to be set before this line.
		final CareHandler mHandler = new CareHandler(convertView, position);
		// The stored flag is compared with the string "true"; any other value, such as "false",
		// shows the follow button instead.
		if (data.get(position).get("careuser").equals("true")) {
			nrq.nrqCare.setVisibility(View.GONE);
			nrq.nrqHaveCare.setVisibility(View.VISIBLE);
		} else {
			nrq.nrqHaveCare.setVisibility(View.GONE);
			nrq.nrqCare.setVisibility(View.VISIBLE);
		}

		nrq.nrqCare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A login name that is absent, "0" or the text "null" counts as logged out, so no
				// request is sent and a toast asks the user to log in.
				if (data.get(position).get("loginname") == null
						|| data
						.get(position)
						.get("loginname")
						.equals("0")
						|| data.get(position).get("loginname")
								.equals("null")) {
					Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
				} else {

					// flag: 1 关注, 0 取消关注
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
								// The row's "userid" value is sent as the user to follow.
								params.add(new BasicNameValuePair("attentionuser",
										data.get(position).get("userid")
												.toString()));
								params.add(new BasicNameValuePair("flag", "1"));
								String url = "http://www.stockportal.example/web/addAt";
								String strResult = myhttp.doPost(url,
										params);
								Message msg = new Message();
								msg.obj = strResult;
								// If the post throws, the catch below only prints it and no
								// message is sent, so the buttons keep their current state.
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}

		});
		nrq.nrqHaveCare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unfollowing asks for confirmation first; only the sure button sends a request,
				// and the cancel callback does nothing.
				final CustomAlertDialog mDialog = new CustomAlertDialog(
						context);
				mDialog.setTitleText("提示");
				mDialog.setMessageGravity(Gravity.LEFT);
				mDialog.setMessageText("您确定要取消对该好友的关注吗？");
				mDialog.setCancelText("否");
				mDialog.setSureText("是");
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {
					@Override
					public void onSureClick(CustomAlertDialog sweetAlertDialog,
							View v) {
						// flag: 1 关注, 0 取消关注
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("attentionuser",
											data.get(position).get("userid")
													.toString()));
									params.add(new BasicNameValuePair("flag", "0"));
									String url = "http://www.stockportal.example/web/addAt";
									String strResult = myhttp.doPost(url,
											params);
									Message msg = new Message();
									msg.obj = strResult;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();

					}

					@Override
					public void onCancelClick(
							CustomAlertDialog sweetAlertDialog, View v) {
					}
				});
				mDialog.show();
			}
		});

		return convertView;
	}

	/**
	 * Holder kept as each row view's tag so a recycled view skips the findViewById lookups;
	 * position is the row it was last bound to.
	 */
	private final class NiuRenQuan {
		private TextView nrqName;
		private TextView nrqContent;
		private ImageView nrqHeadline;
		private TextView nrqFsNum;
		private TextView nrqFyNum;
		private Button nrqCare;
		private Button nrqHaveCare;
		private int position;
	}

	/**
	 * 处理关注/取消关注请求的返回结果，并更新该行按钮状态
	 */
	private class CareHandler extends Handler {
		private View convertView;
		private int position;
		private NiuRenQuan nrq;

		public CareHandler(View convertView, int position) {
			this.convertView = convertView;
			this.position = position;
			this.nrq = (NiuRenQuan) convertView.getTag();
		}

		@Override
		public void handleMessage(Message msg) {
			// The reply is parsed as a JSON object whose "success" string picks the outcome; text
			// that isn't JSON, or a reply without that key, throws JSONException, which is caught
			// below and leaves row and buttons unchanged.
			String string = msg.obj.toString();
			JSONObject jsobject;
			try {
				jsobject = new JSONObject(string);
				// "add" and "cancel" both update the stored row; the buttons change only if the row
				// still shows that position. The stored value has to change too, or the next bind
				// would undo the switch. Any other value shows a failure toast.
				if (jsobject.getString("success").equals("add")) {
					data.get(position).put("careuser", "true");
					if (nrq.position == position) {
						nrq.nrqCare.setVisibility(View.GONE);
						nrq.nrqHaveCare.setVisibility(View.VISIBLE);
					}
				} else if (jsobject.getString("success").equals("cancel")) {
					data.get(position).put("careuser", "false");
					if (nrq.position == position) {
						nrq.nrqHaveCare.setVisibility(View.GONE);
						nrq.nrqCare.setVisibility(View.VISIBLE);
					}
				}else{
					Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
	}
}
