/*
 * Builds the home screen: the fragment inflates its layout, binds its views, and starts several
 * background threads that each send one HTTP request and pass the raw response string to a
 * dedicated Handler field, which parses the JSON and updates the views. The banner runs from
 * advertisement() to ggHandler, which fills advPics and then calls initViewPager to build the dots
 * and the auto-scrolling pager, while advHandler keeps the dots in step with the page. The two
 * index panels use a two-step chain: a tip request whose handler, when status is not 0, starts a
 * history request answered by a second handler. Login state lives in the "loginmessage"
 * preferences and is re-read in onCreateView, onResume and onActivityResult, with "0" meaning no
 * login; it drives the header image and the red tips dot. Auto-scroll is started in onResume and
 * stopped in onPause.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.adapter.ButtonsAdapter;
import com.quavovio.portal.adapter.InfiniteLoopPagerAdapter;
import com.quavovio.portal.adapter.ShouYeReDianAdapter;
import com.quavovio.portal.app.ChengJiaoJinEActivity;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.GuaPaiShuLiangActivity;
import com.quavovio.portal.app.LoginActivity;
import com.quavovio.portal.app.MainActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.SanBanChengZhiActivity;
import com.quavovio.portal.app.SanBanZuoShiActivity;
import com.quavovio.portal.app.UserActivity;
import com.quavovio.portal.app.UserSearchActivity;
import com.quavovio.portal.app.VideoWeiTaoLunActivity;
import com.quavovio.portal.app.XinWenWeiTaoLunActivity;
import com.quavovio.portal.app.ZhongZhengTabActivity;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.ChildViewPager;
import com.quavovio.portal.utilly.ImageRound;
import com.quavovio.portal.utilly.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's HandlerLeak check is silenced here for the anonymous Handler subclasses declared as
 * fields below. Each of them is created when the fragment is constructed, so each is bound to that
 * thread's Looper, and every handleMessage runs there.
 */
@SuppressLint("HandlerLeak")
public class ShouYeFragment extends Fragment {
	/**
	 * Holds one indicator dot per banner entry, built in initViewPager. advHandler indexes it with
	 * the same modulo as the pager position, so its length must equal advPics.size().
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * The auto-scrolling banner. onResume and onPause start and stop its scrolling, and the touch
	 * listener does the same, so a tap pauses the rotation and lifting the finger resumes it.
	 */
	private AutoScrollViewPager advPager = null;
	private InfiniteLoopPagerAdapter advAdapter;
	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;

	private EditText search;
	private LinearLayout xinguapai;
	private LinearLayout xinzuoshi;
	private LinearLayout chengjiaoe;
	private LinearLayout huanshoulv;
	private LinearLayout niurenquan;
	private LinearLayout niuquanshang;
	private LinearLayout niuguping;
	private LinearLayout niuluyan;
	private LinearLayout group;
	private LinearLayout buttongroup;
	private TextView yw1 ,yw2,yw3,yw4,yw5,yw6,ywMore;
	private TextView gpsl, cjjelabel, cjje;

	private TextView sbzs_dq, sbzs_zfd, sbzs_zfz, sbzs_label;
	private ImageView sbzs_arrow;
	private LinearLayout sbzs_btn;

	private TextView sbcz_dq, sbcz_zfd, sbcz_zfz, sbcz_label;
	private ImageView sbcz_arrow;
	private LinearLayout sbcz_btn;

	private ShouYeReDianAdapter adapter;
	private ChildViewPager cvp;
	private Intent intent;
	private Toast toast;
	private View v;
	private HttpUtil myhttp;
	private Util util;
	private Context context;
	private String data;
	/**
	 * Backing list for the ShouYeReDianAdapter. It is cleared in onActivityResult before ReDian
	 * refetches.
	 */
	private List<Map<String, Object>> list;
	private boolean isSBZSVisible;

	private ImageView loginImg, red;
	private Animation inAnim, outAnim;
	private SharedPreferences preferences;
	/**
	 * Login values copied out of the "loginmessage" preferences, with "0" as the default when a
	 * key is absent. loginname equal to "0" is the test for "not logged in" throughout the
	 * fragment. headline is appended to the avatar request in setUserHead.
	 */
	private String loginname, password,headline,idStr;
	private String atcommentState, fsState, sxStates, commentState, atfyState,
			myStates;
	private HttpUtil redhttp;
	private ImageLoader mImageLoader;
	private Bitmap bitmap;
	/**
	 * Ids of the six headline rows, filled by ywHandler in list order. The yw1..yw6 click
	 * listeners read them at click time, so a tap before the response arrives sends a null idStr.
	 */
	private String ywIdStr1,ywIdStr2,ywIdStr3,ywIdStr4,ywIdStr5,ywidStr6;

	/**
	 * One banner entry: url is the image address taken from "smallimgurl", and listener is the
	 * click action that ggHandler builds for that entry.
	 */
	public class Advertisement {
		public String url;
		public OnClickListener listener;
	}

	/**
	 * Shared by ggHandler, which appends to it, initViewPager, which sizes the dots and adapter
	 * from it, and advHandler, which takes positions modulo its size.
	 */
	private ArrayList<Advertisement> advPics = new ArrayList<Advertisement>();


	/**
	 * Receives the rounded avatar bitmap that setUserHead's onPostExecute posts, and sets it on
	 * loginImg again on a later pass of the message loop.
	 */
	private Handler headimgRefreshHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loginImg.setImageBitmap((Bitmap) msg.obj);
		}
	};

	/**
	 * Handles the first, real-time response for the sbzs panel. The JSON is expected as
	 * data.remoteData with a numeric status; status 0 shows the live values, and any other status
	 * starts a history request whose answer goes to sbzsHandler2.
	 */
	private Handler sbzsHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString();
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getJSONObject("data").getJSONObject("remoteData")
						.getInt("status") == 0) {
					// Formats with at least one integer digit and exactly two decimals. For
					// example, ZJCJ 1234.567 becomes "1234.57", JSD1 -3.2 becomes "-3.20", and
					// JSDF -0.26 becomes "-0.26" with "%" appended.
					DecimalFormat mFormat = new DecimalFormat("#######0.00");
					sbzs_dq.setText(mFormat.format(jsonObject
							.getJSONObject("data").getJSONObject("remoteData")
							.getDouble("ZJCJ")));
					sbzs_zfd.setText(mFormat.format(jsonObject.getJSONObject(
							"data").getJSONObject("remoteData")
							.getDouble("JSD1")));
					sbzs_zfz.setText(mFormat.format(jsonObject.getJSONObject(
							"data").getJSONObject("remoteData")
							.getDouble("JSDF"))
							+ "%");
					// JSD1's sign picks the styling. Above 0 uses the ff7600 colour, the "zhang"
					// background and the rise arrow; below 0 uses 5AA934, the "die" background and
					// the fall arrow; exactly 0 uses grey with the arrow hidden. All three text
					// fields and the label are recoloured together so they always match.
					if (jsonObject.getJSONObject("data")
							.getJSONObject("remoteData").getDouble("JSD1") > 0) {
						sbzs_dq.setTextColor(Color.parseColor("#ff7600"));
						sbzs_zfd.setTextColor(Color.parseColor("#ff7600"));
						sbzs_zfz.setTextColor(Color.parseColor("#ff7600"));
						sbzs_label
								.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_zhang);
						sbzs_label.setTextColor(Color.parseColor("#ff7600"));
						sbzs_arrow.setImageResource(R.drawable.arrow_rise);
						sbzs_arrow.setVisibility(View.VISIBLE);
					} else if (jsonObject.getJSONObject("data")
							.getJSONObject("remoteData").getDouble("JSD1") < 0) {
						sbzs_dq.setTextColor(Color.parseColor("#5AA934"));
						sbzs_zfd.setTextColor(Color.parseColor("#5AA934"));
						sbzs_zfz.setTextColor(Color.parseColor("#5AA934"));
						sbzs_label.setTextColor(Color.parseColor("#5AA934"));
						sbzs_label
								.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_die);
						sbzs_arrow.setImageResource(R.drawable.arrow_fall);
						sbzs_arrow.setVisibility(View.VISIBLE);
					} else {
						sbzs_dq.setTextColor(Color.parseColor("#9a9a9a"));
						sbzs_zfd.setTextColor(Color.parseColor("#9a9a9a"));
						sbzs_zfz.setTextColor(Color.parseColor("#9a9a9a"));
						sbzs_label.setTextColor(Color.parseColor("#9a9a9a"));
						sbzs_label
								.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_zero);
						sbzs_arrow.setImageResource(R.drawable.arrow_rise);
						sbzs_arrow.setVisibility(View.INVISIBLE);
					}

				} else {// 无实时数据时改用历史数据
					// Runs on a new thread because this handler is on the Looper thread and
					// doPostNoLogin blocks. The reply carries the same data.remoteData shape, so
					// sbzsHandler2 can reuse the same field names.
					new Thread() {
						public void run() {
							try {
								HttpUtil gpslcjjehttp = new HttpUtil(
										getActivity());
								List<NameValuePair> params = new ArrayList<NameValuePair>();

								String url = "http://www.portal.example/web/chartdata/neeeqhistory?zqdm=899002";

								String strResult = gpslcjjehttp.doPostNoLogin(
										url, params);
								Message msg = new Message();
								msg.obj = strResult;
								sbzsHandler2.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * Parses the history reply for the sbzs panel with the same fields and colour rules as
	 * sbzsHandler1. When status is not 0, nothing is changed and the panel keeps whatever it
	 * showed before.
	 */
	private Handler sbzsHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString();
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getJSONObject("data").getJSONObject("remoteData")
						.getInt("status") == 0) {
					DecimalFormat mFormat = new DecimalFormat("#######0.00");
					sbzs_dq.setText(mFormat.format(jsonObject
							.getJSONObject("data").getJSONObject("remoteData")
							.getDouble("ZJCJ")));
					sbzs_zfd.setText(mFormat.format(jsonObject.getJSONObject(
							"data").getJSONObject("remoteData")
							.getDouble("JSD1")));
					sbzs_zfz.setText(mFormat.format(jsonObject.getJSONObject(
							"data").getJSONObject("remoteData")
							.getDouble("JSDF"))
							+ "%");
					if (jsonObject.getJSONObject("data")
							.getJSONObject("remoteData").getDouble("JSD1") > 0) {
						sbzs_dq.setTextColor(Color.parseColor("#ff7600"));
						sbzs_zfd.setTextColor(Color.parseColor("#ff7600"));
						sbzs_zfz.setTextColor(Color.parseColor("#ff7600"));
						sbzs_label
								.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_zhang);
						sbzs_label.setTextColor(Color.parseColor("#ff7600"));
						sbzs_arrow.setImageResource(R.drawable.arrow_rise);
						sbzs_arrow.setVisibility(View.VISIBLE);
					} else if (jsonObject.getJSONObject("data")
							.getJSONObject("remoteData").getDouble("JSD1") < 0) {
						sbzs_dq.setTextColor(Color.parseColor("#5AA934"));
						sbzs_zfd.setTextColor(Color.parseColor("#5AA934"));
						sbzs_zfz.setTextColor(Color.parseColor("#5AA934"));
						sbzs_label.setTextColor(Color.parseColor("#5AA934"));
						sbzs_label
								.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_die);
						sbzs_arrow.setImageResource(R.drawable.arrow_fall);
						sbzs_arrow.setVisibility(View.VISIBLE);
					} else {
						sbzs_dq.setTextColor(Color.parseColor("#9a9a9a"));
						sbzs_zfd.setTextColor(Color.parseColor("#9a9a9a"));
						sbzs_zfz.setTextColor(Color.parseColor("#9a9a9a"));
						sbzs_label.setTextColor(Color.parseColor("#9a9a9a"));
						sbzs_label
								.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_zero);
						sbzs_arrow.setVisibility(View.INVISIBLE);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * First step for the sbcz panel. A status of 0 here puts " - " placeholders in the three
	 * fields. Any other status fetches the history series on a worker thread and hands it to
	 * sbczHandler2.
	 */
	private Handler sbczHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString();
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getJSONObject("data").getJSONObject("remoteData")
						.getInt("status") == 0) {
					sbcz_dq.setText(" - ");
					sbcz_zfd.setText(" - ");
					sbcz_zfz.setText(" - ");
				} else {
					new Thread() {
						public void run() {
							try {
								HttpUtil gpslcjjehttp = new HttpUtil(
										getActivity());
								List<NameValuePair> params = new ArrayList<NameValuePair>();

								String url = "http://www.portal.example/web/chartdata/neeeqhistory?zqdm=899001";

								String strResult = gpslcjjehttp.doPostNoLogin(
										url, params);
								Message msg = new Message();
								msg.obj = strResult;
								sbczHandler2.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * Derives the sbcz values from two days of history rather than reading ready-made fields. It
	 * shows today's ZJCJ, the difference from yesterday and the percentage change. A non-zero
	 * status resets the panel to grey " - " placeholders with the arrow hidden.
	 */
	private Handler sbczHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString();
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getJSONObject("data").getJSONObject("remoteData")
						.getInt("status") == 0) {
					// Index 1 of the "days" array is read as today and index 0 as yesterday, so
					// the array must have at least two entries. With fewer, getJSONObject throws,
					// the exception is caught below, and the panel keeps its previous text.
					JSONArray jsonArray = jsonObject.getJSONObject("data")
							.getJSONObject("remoteData").getJSONArray("days");
					// 今天
					JSONObject today = jsonArray.getJSONObject(1);
					// 昨天
					JSONObject yesterday = jsonArray.getJSONObject(0);

					DecimalFormat mFormat = new DecimalFormat("#########0.00");

					sbcz_dq.setText(today.getString("ZJCJ"));
					// Change equals today minus yesterday. For example, today 1050.0 and yesterday
					// 1000.0 give "50.00", and the next line gives 50 / 1000 * 100, shown as
					// "5.00%".
					sbcz_zfd.setText(mFormat.format(today.getDouble("ZJCJ")
							- yesterday.getDouble("ZJCJ")));
					sbcz_zfz.setText(mFormat
							.format((today.getDouble("ZJCJ") - yesterday
									.getDouble("ZJCJ"))
									/ yesterday.getDouble("ZJCJ") * 100)
							+ "%");

					// Only the rise and fall cases restyle the panel. When the two closes are
					// equal, neither branch runs, so the colours and arrow stay as they were.
					if ((today.getDouble("ZJCJ") - yesterday
							.getDouble("ZJCJ")) > 0) {
						sbcz_dq.setTextColor(Color.parseColor("#FF7600"));
						sbcz_zfd.setTextColor(Color.parseColor("#FF7600"));
						sbcz_zfz.setTextColor(Color.parseColor("#FF7600"));
						sbcz_label
								.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_zhang);
						sbcz_label.setTextColor(Color.parseColor("#FF7600"));
						sbcz_arrow.setImageResource(R.drawable.arrow_rise);
						sbcz_arrow.setVisibility(View.VISIBLE);
					} else if ((today.getDouble("ZJCJ") - yesterday
							.getDouble("ZJCJ")) < 0) {
						sbcz_dq.setTextColor(Color.parseColor("#5AA934"));
						sbcz_zfd.setTextColor(Color.parseColor("#5AA934"));
						sbcz_zfz.setTextColor(Color.parseColor("#5AA934"));
						sbcz_label
								.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_die);
						sbcz_label.setTextColor(Color.parseColor("#5AA934"));
						sbcz_arrow.setImageResource(R.drawable.arrow_fall);
						sbcz_arrow.setVisibility(View.VISIBLE);
					}
				} else {
					sbcz_dq.setText(" - ");
					sbcz_zfd.setText(" - ");
					sbcz_zfz.setText(" - ");

					sbcz_dq.setTextColor(Color.parseColor("#9A9A9A"));
					sbcz_zfd.setTextColor(Color.parseColor("#9A9A9A"));
					sbcz_zfz.setTextColor(Color.parseColor("#9A9A9A"));
					sbcz_label
							.setBackgroundResource(R.drawable.sy_sbzs_sbcz_gpsl_cjje_zero);
					sbcz_label.setTextColor(Color.parseColor("#9A9A9A"));
					sbcz_arrow.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * Fills the gpsl and cjje figures from the "marketList" array. The last entry supplies the
	 * gPGSHeJi and xZSHeJi texts, and the percentage divides the last xZSHeJi by the
	 * second-to-last gPGSHeJi.
	 */
	private Handler gpslcjjeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = msg.obj.toString();
			try {
				JSONObject jsonObject = new JSONObject(str);

				// The array needs at least two entries because length - 2 is read below. With
				// fewer, the lookup throws a JSONException, which is caught and printed, and the
				// views keep their old text.
				JSONArray jsonArray = jsonObject.getJSONArray("marketList");

				int length = jsonArray.length();

				gpsl.setText(jsonArray.getJSONObject(length - 1).getString(
						"gPGSHeJi"));

				cjjelabel.setText(jsonArray.getJSONObject(length - 1)
						.getString("xZSHeJi"));

				// Worked case: a last xZSHeJi of 50 and a previous gPGSHeJi of 5000 give (50 /
				// 5000) * 100 = 1.0. It is turned into the string "1.0", passed through util.num,
				// and has "%" appended.
				cjje.setText(util.num(""
						+ (jsonArray.getJSONObject(length - 1)
								.getDouble("xZSHeJi") / jsonArray.getJSONObject(
								length - 2).getDouble("gPGSHeJi")) * 100) + "%");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	private Handler topicHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				JSONArray jsonArrary = jsonObject.getJSONArray("list");

				String id = jsonArrary.getJSONObject(0).optString("idStr");
				String name = jsonArrary.getJSONObject(0).optString("userId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Fills the six headline rows from "list1". Entries 0 to 5 map to ywIdStr1..ywidStr6 and
	 * yw1..yw6. optString returns an empty string for a missing key instead of throwing.
	 */
	private Handler ywHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				JSONArray jsonArrary = jsonObject.getJSONArray("list1");
				// All six ids are stored before any title is set. If the list has only three
				// entries, ids 1 to 3 are stored, the lookup of index 3 throws, and no title is
				// set at all because the catch ends the method.
				ywIdStr1 = jsonArrary.getJSONObject(0).optString("idStr");
				ywIdStr2 = jsonArrary.getJSONObject(1).optString("idStr");
				ywIdStr3 = jsonArrary.getJSONObject(2).optString("idStr");
				ywIdStr4 = jsonArrary.getJSONObject(3).optString("idStr");
				ywIdStr5 = jsonArrary.getJSONObject(4).optString("idStr");
				ywidStr6 = jsonArrary.getJSONObject(5).optString("idStr");
				yw1.setText(jsonArrary.getJSONObject(0).optString("wztitle"));
				yw2.setText(jsonArrary.getJSONObject(1).optString("wztitle"));
				yw3.setText(jsonArrary.getJSONObject(2).optString("wztitle"));
				yw4.setText(jsonArrary.getJSONObject(3).optString("wztitle"));
				yw5.setText(jsonArrary.getJSONObject(4).optString("wztitle"));
				yw6.setText(jsonArrary.getJSONObject(5).optString("wztitle"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private Handler rdHandler = new Handler() {
		public void handleMessage(Message msg) {
			String str = msg.obj.toString();
			ReDianList(str);
		};
	};

	/**
	 * Builds the banner from the "list" array when "success" reads as the string "true"; getString
	 * also turns a JSON boolean true into "true". Each entry becomes an Advertisement whose click
	 * target depends on its "level".
	 */
	private Handler ggHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsobject = new JSONObject(msg.obj.toString());
				if (jsobject.getString("success").equals("true")) {
					JSONArray jsonArray = jsobject.getJSONArray("list");

					for (int i = 0; i < jsonArray.length(); i++) {
						Advertisement adv = new Advertisement();
						String image = jsonArray.getJSONObject(i).getString(
								"smallimgurl");
						adv.url = image;
						final String stockCode = jsonArray.getJSONObject(i)
								.getString("stockCode");
						final String level = jsonArray.getJSONObject(i)
								.getString("level");
						final String idStr = jsonArray.getJSONObject(i)
								.getString("idStr");
						final String url = jsonArray.getJSONObject(i)
								.getString("url");
						// The listener captures the per-entry final copies of stockCode, level,
						// idStr and url, so every banner keeps its own values after the loop moves
						// on.
						adv.listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A level other than "010-004" opens GeGuActivity with "code".
								// That exact value opens VideoWeiTaoLunActivity with "idStr" and
								// "url" instead. Both use request code 206, like every launch in
								// this fragment.
								if (!level.equals("010-004")) {
									Intent i = new Intent(getActivity(),
											GeGuActivity.class);
									Bundle b = new Bundle();
									b.putString("code", stockCode);
									i.putExtras(b);
									startActivityForResult(i, 206);
								} else {
									Intent i = new Intent(getActivity(),
											VideoWeiTaoLunActivity.class);
									Bundle b = new Bundle();
									b.putString("idStr", idStr);
									b.putString("url", url);
									i.putExtras(b);
									startActivityForResult(i, 206);
								}
							}
						};

						advPics.add(adv);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Placed outside the try, so the pager and dots are built even when parsing fails, and
			// then they reflect however many entries were added before the failure.
			initViewPager();
		};
	};

	/**
	 * Lights the dot for the current banner page. It is called directly from the pager's
	 * onPageSelected rather than through the message queue, so it runs right away on the UI
	 * thread.
	 */
	private Handler advHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Pager positions run far beyond the entry count, so the modulo maps them back to a
			// dot. For example, with 4 entries, position 403 gives flag 3, so the fourth dot turns
			// white and the others blurred.
			int flag = msg.what % advPics.size();
			for (int i = 0; i < imageViews.length; i++) {
				if (i != flag) {
					imageViews[i].setBackgroundResource(R.drawable.point_blur);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.point_white);
				}
			}
		}
	};

	/**
	 * Receives the tips query result from Query. msg.what carries redhttp.getStatus of the
	 * response, and the red dot is updated by State only when that status is 1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				State(msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Stores the avatar path returned by the server and then redraws the header. A reply without
	 * "headimgpath" stores "none". A reply that fails to parse leaves headline unchanged, but
	 * setUserHead still runs.
	 */
	private Handler headImagePathhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = msg.obj.toString();
			try {
				JSONObject json = new JSONObject(str);
				if (json.has("headimgpath")){
					headline = json.getString("headimgpath");
				}else{
					headline = "none";
				}
				loginname = preferences.getString("loginname","0");
				// commit() writes synchronously, so the next preferences read in onResume or
				// onActivityResult sees the new path.
				preferences.edit().putString("headimagepath",headline).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setUserHead();
		}
	};

	/**
	 * Inflates the layout and reads the saved login values before init(). init() calls
	 * setUserHead, which needs loginname and headline already set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.shou_ye_fragment, container, false);
		context = getActivity();
		myhttp = new HttpUtil(getActivity());
		redhttp = new HttpUtil(getActivity());
		util = new Util();

		preferences = getActivity().getSharedPreferences("loginmessage",
				Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		idStr = preferences.getString("idstr", "0");
		headline = preferences.getString("headimagepath", "0");

		// ImageLoader is a process-wide singleton, so it is configured only on the first fragment
		// that finds it uninitialised. Later instances reuse that configuration.
		mImageLoader = ImageLoader.getInstance();
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration
					.createDefault(getActivity()));
		}

		init();

		return v;
	}

	/**
	 * Binds every view first, because setUserHead and the network handlers started below write to
	 * these fields. Then it wires the click targets, starts the five data requests, and sets up
	 * the button pager with its dots.
	 */
	private void init() {
		red = (ImageView) v.findViewById(R.id.sy_red_dian);
		loginImg = (ImageView) v.findViewById(R.id.sy_login_img);
		ywMore = (TextView) v.findViewById(R.id.yw_more);
		advPager = (AutoScrollViewPager) v.findViewById(R.id.sy_pager);
		group = (LinearLayout) v.findViewById(R.id.sy_group);
		buttongroup = (LinearLayout) v.findViewById(R.id.sy_buttons_group);
		yw1 = (TextView) v.findViewById(R.id.yw_1);
		yw2 = (TextView) v.findViewById(R.id.yw_2);
		yw3 = (TextView) v.findViewById(R.id.yw_3);
		yw4 = (TextView) v.findViewById(R.id.yw_4);
		yw5 = (TextView) v.findViewById(R.id.yw_5);
		yw6 = (TextView) v.findViewById(R.id.yw_6);

		gpsl = (TextView) v.findViewById(R.id.shouye_gpsl);
		cjjelabel = (TextView) v.findViewById(R.id.shouye_cjje_label);
		cjje = (TextView) v.findViewById(R.id.shouye_cjje);

		sbzs_dq = (TextView) v.findViewById(R.id.shouye_sbzs_dq);
		sbzs_zfd = (TextView) v.findViewById(R.id.shouye_sbzs_zfd);
		sbzs_zfz = (TextView) v.findViewById(R.id.shouye_sbzs_zfz);
		sbzs_label = (TextView) v.findViewById(R.id.shouye_sbzs_label);
		sbzs_arrow = (ImageView) v.findViewById(R.id.shouye_sbzs_arrow);
		sbzs_btn = (LinearLayout) v.findViewById(R.id.sanbanzuoshi_btn);

		sbcz_dq = (TextView) v.findViewById(R.id.shouye_sbcz_dq);
		sbcz_zfd = (TextView) v.findViewById(R.id.shouye_sbcz_zfd);
		sbcz_zfz = (TextView) v.findViewById(R.id.shouye_sbcz_zfz);
		sbcz_label = (TextView) v.findViewById(R.id.shouye_sbcz_label);
		sbcz_arrow = (ImageView) v.findViewById(R.id.shouye_sbcz_arrow);
		sbcz_btn = (LinearLayout) v.findViewById(R.id.sanbanchengzhi_btn);

		search = (EditText) v.findViewById(R.id.sy_search);
		xinguapai = (LinearLayout) v.findViewById(R.id.xin_gua_pai);
		xinzuoshi = (LinearLayout) v.findViewById(R.id.xin_zuo_shi);
		chengjiaoe = (LinearLayout) v.findViewById(R.id.chuang_xin_ceng);
		huanshoulv = (LinearLayout) v.findViewById(R.id.zuo_shi_gu);
		niurenquan = (LinearLayout) v.findViewById(R.id.niu_ren_quan);
		niuquanshang = (LinearLayout) v.findViewById(R.id.niu_quan_shang);
		niuguping = (LinearLayout) v.findViewById(R.id.niu_xuan_gu);
		niuluyan = (LinearLayout) v.findViewById(R.id.niu_lu_yan);

		cvp = (ChildViewPager) v.findViewById(R.id.sy_buttons_viewpager);

		list = new ArrayList<Map<String, Object>>();

		adapter = new ShouYeReDianAdapter(context, list);

		// Shows the header image straight away from the stored preferences. onResume refreshes it
		// once the server returns the current path.
		setUserHead();

		// Shared listener for the header image. Any toast still showing is cancelled before
		// navigation. The target is LoginActivity when loginname is "0", otherwise UserActivity.
		OnClickListener listen = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toast != null) {
					toast.cancel();
				}
				switch (v.getId()) {
				case R.id.sy_login_img:
					// already logged in: user page, otherwise login page
					if (loginname.equals("0")) {
						intent = new Intent(context, LoginActivity.class);
					} else {
						intent = new Intent(context, UserActivity.class);
					}

					startActivityForResult(intent, 206);
					break;
				default:
					break;
				}
			}
		};
		loginImg.setOnClickListener(listen);
		// With touch focus disabled, tapping the search box does not raise the keyboard here. The
		// tap reaches the click listener, which opens UserSearchActivity instead.
		search.setFocusableInTouchMode(false);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, UserSearchActivity.class);
				startActivityForResult(intent, 206);

			}
		});

		// Each call starts its own thread, and their answers can arrive in any order. Each handler
		// updates separate views, so the order does not matter.
		YaoWen();
		advertisement();
		GuaPaiShuLiangAndChengJiaoJinE();
		SanBanZuoShi();
		SanBanChengZhi();

		// Each headline row reads its ywIdStr field when tapped, not when the listener is
		// attached, so it picks up the id that ywHandler stored later.
		yw1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", ywIdStr1);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 206);
			}
		});

		yw2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", ywIdStr2);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 206);
			}
		});

		yw3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", ywIdStr3);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 206);
			}
		});

		yw4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", ywIdStr4);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 206);
			}
		});

		yw5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", ywIdStr5);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 206);
			}
		});

		yw6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", ywidStr6);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 206);
			}
		});

		// 跳转三板做市
		v.findViewById(R.id.sanbanzuoshi_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SanBanZuoShiActivity.class);
						startActivityForResult(intent, 206);
					}
				});

		// 跳转三板成指
		v.findViewById(R.id.sanbanchengzhi_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SanBanChengZhiActivity.class);
						startActivityForResult(intent, 206);
					}
				});

		// 跳转挂牌数量
		v.findViewById(R.id.shouye_gpsl_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GuaPaiShuLiangActivity.class);
						startActivityForResult(intent, 206);
					}
				});

		// 跳转挂牌数量(子item的控件区)
		v.findViewById(R.id.shouye_gpsl).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GuaPaiShuLiangActivity.class);
						startActivityForResult(intent, 206);
					}
				});

		// 跳转成交金额
		v.findViewById(R.id.shouye_cjje).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ChengJiaoJinEActivity.class);
						startActivityForResult(intent, 206);
					}
				});

		// addStatesFromChildren makes the flipper show pressed and focused states from its
		// children. startFlipping then cycles the children at the flipper's set interval.
		ViewFlipper vf = (ViewFlipper) v.findViewById(R.id.flipper);
		vf.addStatesFromChildren();
		vf.startFlipping();

		// 设置ViewPager的适配器
		ShouYeButtonsFragment sybf1 = ShouYeButtonsFragment.newInstance(1);
		// Two ShouYeButtonsFragment pages, created with arguments 1 and 2, feed the button pager.
		// getChildFragmentManager keeps them nested in this fragment's lifecycle.
		ShouYeButtonsFragment sybf2 = ShouYeButtonsFragment.newInstance(2);
		ArrayList<Fragment> fragList = new ArrayList<Fragment>();
		fragList.add(sybf1);
		fragList.add(sybf2);

		FragmentManager fm = getChildFragmentManager();
		cvp.setAdapter(new ButtonsAdapter(fm, fragList));

		// 创建相应数量的小点点
		final ImageView[] buttonImageViews = new ImageView[2];

		// One 7dp dot with 5dp side margins per button page, built the same way as the banner
		// dots. The first starts orange and the rest grey, matching the pager's initial page 0.
		for (int i = 0; i < fragList.size(); i++) {
			imageView = new ImageView(getActivity());
			LayoutParams lp = new LayoutParams(
					Util.dip2px(context, 7), Util.dip2px(context, 7));
			lp.setMargins(Util.dip2px(context, 5), 0,
					Util.dip2px(context, 5), 0);
			imageView.setLayoutParams(lp);
			imageView.setPadding(0, 0, 0, 0);
			buttonImageViews[i] = imageView;
			if (i == 0) {
				buttonImageViews[i]
						.setBackgroundResource(R.drawable.point_orange);
			} else {
				buttonImageViews[i].setBackgroundResource(R.drawable.point_gray);
			}
			buttongroup.addView(buttonImageViews[i]);
		}
		buttongroup.invalidate();

		cvp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every pass sets the selected dot orange and turns the current index grey unless
				// it is the selected one. After the loop, exactly one dot is orange.
				for (int i = 0; i < buttonImageViews.length; i++) {
					buttonImageViews[position]
							.setBackgroundResource(R.drawable.point_orange);

					if (position != i) {
						buttonImageViews[i]
								.setBackgroundResource(R.drawable.point_gray);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// These two run last, after the views they attach listeners to have been bound above.
		ywMoreClick();
		setActionToTextActivity();
	}

	/**
	 * Opens ZhongZhengTabActivity when the market text is tapped. Like the other launches, it uses
	 * request code 206, so onActivityResult re-reads the login state on return.
	 */
	private void setActionToTextActivity() {
		v.findViewById(R.id.shouye_hangqing_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(context,
								ZhongZhengTabActivity.class);
						startActivityForResult(i, 206);
					}
				});
	}

	/**
	 * 设置用户头像
	 */
	private void setUserHead() {
		// The default "0" means no saved login, so the placeholder drawable is shown as the
		// background and any earlier bitmap is cleared.
		if (loginname.equals("0")) {
			loginImg.setImageBitmap(null);
			loginImg.setBackgroundResource(R.drawable.login_headline_kitkat);
		} else {
			// The avatar is fetched on a background thread by doInBackground. It is scaled to
			// 100x100, then rounded with radius 100, so its corners curve into a circle.
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap roundBitmap = null;
					try {
						URL url = new URL("http://www.portal.example/web/pcenter/loadUserpic?headimagepath=" + headline);
						InputStream is = url.openStream();
						bitmap = BitmapFactory.decodeStream(is);
						Bitmap smallBitmap = ImageRound.zoomBitmap(bitmap, 100, 100);
						roundBitmap = ImageRound.getRoundedCornerBitmap(smallBitmap,100.0f);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Returns null when opening or reading the stream fails. onPostExecute then
					// clears both the background and the image, leaving the header blank.
					return roundBitmap;
				}
				@Override
				protected void onPostExecute(Bitmap bitmap) {
					// The background is cleared so the placeholder drawable does not show behind
					// the downloaded avatar.
					loginImg.setBackground(null);
					loginImg.setImageBitmap(bitmap);
					Message msg = new Message();
					msg.obj = bitmap;
					headimgRefreshHandler.sendMessage(msg);
					super.onPostExecute(bitmap);
				}
			}.execute();
		}

	}





	/**
	 * Starts the sbzs chain. The tip response goes to sbzsHandler1, which may go on to request
	 * history. Exceptions on this thread are printed, and no message is sent.
	 */
	private void SanBanZuoShi() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpUtil gpslcjjehttp = new HttpUtil(getActivity());
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					String url = "http://www.portal.example/web/chartdata/neeeqtip?zqdm=899002";

					String strResult = gpslcjjehttp.doPostNoLogin(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					sbzsHandler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Same chain as SanBanZuoShi but for the sbcz panel. Its result goes to sbczHandler1.
	 */
	private void SanBanChengZhi() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpUtil gpslcjjehttp = new HttpUtil(getActivity());
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					String url = "http://www.portal.example/web/chartdata/neeeqtip?zqdm=899001";

					String strResult = gpslcjjehttp.doPostNoLogin(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					sbczHandler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Fetches the market series for the gpsl and cjje figures without login. An empty parameter
	 * list still goes out as a POST.
	 */
	private void GuaPaiShuLiangAndChengJiaoJinE() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpUtil gpslcjjehttp = new HttpUtil(getActivity());
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					String url = "http://www.portal.example/web/chartdata/marketdata";

					String strResult = gpslcjjehttp.doPostNoLogin(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					gpslcjjeHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	private void Topic() {
		new Thread() {
			@Override
			public void run() {
				try {

					HttpUtil topichttp = new HttpUtil(getActivity());
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					String url = "http://www.portal.example/web/topic/hotlist";

					String strResult = topichttp.doPostNoLogin(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					topicHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * Asks for "rows" 6 starting at "page" 0. That matches the six fixed entries ywHandler reads.
	 * Fewer rows in the reply stop ywHandler partway.
	 */
	private void YaoWen() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpUtil ywhttp = new HttpUtil(getActivity());
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("text", "0"));
					params.add(new BasicNameValuePair("page", "0"));
					params.add(new BasicNameValuePair("rows", "6"));

					String url = "http://www.portal.example/web/moreNewsDetail";

					String strResult = ywhttp.doPostNoLogin(url, params);
					Message msg = new Message();
					msg.obj = strResult;
					ywHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * Requests two hot items from "page" 0 and forwards the raw reply through rdHandler. It is
	 * started from onActivityResult after the list has been cleared.
	 */
	private void ReDian() {
		new Thread() {

			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					HttpUtil rdhttp = new HttpUtil(getActivity());
					String url = "http://www.portal.example/web/weicomment/hotlist";
					params.add(new BasicNameValuePair("page", "0"));
					params.add(new BasicNameValuePair("limit", "2"));
					String strResult = rdhttp.doPostNoLogin(url, params);

					Message msg = new Message();
					msg.obj = strResult;
					rdHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	protected void ReDianList(String string) {

	}

	/**
	 * Requests the banner entries with "dictCode" 010. The reply goes to ggHandler, which builds
	 * the pager.
	 */
	private void advertisement() {

		new Thread() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					HttpUtil gghttp = new HttpUtil(getActivity());
					String url = "http://www.portal.example/web/videoinfo/voidTopImgUrl";
					params.add(new BasicNameValuePair("dictCode", "010"));
					String strResult = gghttp.doPostNoLogin(url, params);

					Message msg = new Message();
					msg.obj = strResult;
					ggHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Returns early if the fragment is no longer attached, because the ImageViews, dp conversions
	 * and adapter all need an Activity.
	 */
	private void initViewPager() {
		// the banner's answer may come after the user has left the app
		if (getActivity() == null) {
			return;
		}
		// Each call adds fresh dots to group without removing earlier ones, so it is meant to run
		// once per view, after ggHandler fills advPics.
		imageViews = new ImageView[advPics.size()];
		for (int i = 0; i < advPics.size(); i++) {
			imageView = new ImageView(getActivity());
			LayoutParams lp = new LayoutParams(Util.dip2px(context,7),Util.dip2px(context,7));
			lp.setMargins(Util.dip2px(context,5), 0,Util.dip2px(context,5), 0);
			imageView.setLayoutParams(lp);
			imageView.setPadding(0, 0, 0, 0);
			imageViews[i] = imageView;

			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_white);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_blur);
			}
			group.addView(imageViews[i]);
		}

		ViewGroup.LayoutParams advPagerLayoutParams = advPager.getLayoutParams();
		// Sets the banner height to 0.5625 of the screen width. A 1080 px wide screen gives 607.5,
		// truncated to 607 px.
		advPagerLayoutParams.height = (int) (Util.getScreenWidthPixels(getActivity()) * 0.5625f);
		advPager.setLayoutParams(advPagerLayoutParams);
		advPager.setBackgroundColor(Color.WHITE);

		advAdapter = new InfiniteLoopPagerAdapter(getActivity(), advPics);
		advPager.setAdapter(advAdapter);
		// Pages change every 2500 ms. setStopScrollWhenTouch lets the pager pause itself on touch,
		// alongside the explicit touch listener below.
		advPager.setInterval(2500);
		advPager.startAutoScroll();
		advPager.setStopScrollWhenTouch(true);

		// Starts at a multiple of the entry count, so position % size is 0 and matches the first
		// dot, which is already white. With 4 entries, the start is position 400.
		advPager.setCurrentItem(advPics.size() * 100);
		advPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Message msg = new Message();
				msg.what = position;
				advHandler.handleMessage(msg);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Returning false leaves the event for the pager's own swipe handling. This listener only
		// stops auto-scroll on down or move and restarts it on up.
		advPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					advPager.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					advPager.startAutoScroll();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/* 热点模块 */
	
	private void rdMoreClick() {
	}

	/**
	 * Switches the host MainActivity to tab 1, so the host activity has to be a MainActivity.
	 */
	private void ywMoreClick() {
		ywMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).getMainActivity().setTab(1);
			}
		});
	}
	
	
	/**
	 * Switches MainActivity to tab 2 first, then tells the VideoFragment held there which inner
	 * tab to show.
	 */
	private void toVideoTab(int position) {
		MainActivity mMainActivity = ((MainActivity) getActivity())
				.getMainActivity();
		VideoFragment videoFragment = (VideoFragment) mMainActivity
				.getmFragment2();
		mMainActivity.setTab(2);
		videoFragment.setTab(position);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Every screen launched from here returns to this method. The login values are re-read because
	 * the login or user screens may have changed the "loginmessage" preferences.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		preferences = getActivity().getSharedPreferences("loginmessage",Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		idStr = preferences.getString("idstr", "0");
		headline = preferences.getString("headimagepath", "0");
		// Only result code 301 triggers work: the hot list is cleared and refetched through
		// ReDian.
		switch (resultCode) {
		case 301:
			list.clear();
			ReDian();
			break;
		}

	}

	/**
	 * Asks for the user's tip flags with the stored idstr on a worker thread. It uses the shared
	 * redhttp instance instead of a new HttpUtil.
	 */
	private void Query() {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = "http://www.portal.example/web/usertips/query";
					HashMap hashmap = new HashMap();
					hashmap.put("userId", idStr);
					String strResult = redhttp.doGet(url, hashmap);
					// getStatus turns the response into msg.what, and mHandler acts only on a
					// value of 1.
					int flag = redhttp.getStatus(strResult);
					Message msg = new Message();
					msg.what = flag;
					msg.obj = strResult;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Shows the red dot when any of the five tip flags equals "1" and hides it otherwise. Any
	 * missing flag throws, the exception is caught, and the dot keeps its previous state.
	 */
	private void State(String string) {

		try {
			JSONObject jsobj = new JSONObject(string);
			// getString returns the nested value as text, whether userTips arrives as an object or
			// as an encoded string, so it is parsed again as JSON.
			String status = jsobj.getString("userTips");

			JSONObject jsonObject = new JSONObject(status);
			atcommentState = jsonObject.getString("atComment");
			fsState = jsonObject.getString("fans");
			sxStates = jsonObject.getString("privateLetter");
			commentState = jsonObject.getString("comment");
			atfyState = jsonObject.getString("atFayan");

			if (atcommentState.equals("1") || fsState.equals("1")
					|| sxStates.equals("1") || commentState.equals("1")
					|| atfyState.equals("1")) {// 有提示
				red.setVisibility(View.VISIBLE);
			} else {// 无提示
				red.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the login values each time the fragment is shown, asks the server for the current
	 * avatar path, and updates the red dot.
	 */
	@Override
	public void onResume() {
		super.onResume();

		preferences = getActivity().getSharedPreferences("loginmessage",Context.MODE_PRIVATE);
		loginname = preferences.getString("loginname", "0");
		password = preferences.getString("password", "0");
		idStr = preferences.getString("idstr", "0");
		headline = preferences.getString("headimagepath", "0");
		getHeadImagePath();

		// Logged-out users get no tips query, and the dot is hidden right away. Logged-in users
		// have it set by State once Query's reply arrives.
		if(loginname.equals("0")){
			red.setVisibility(View.GONE);
		}else{
			Query();
		}
		// Balances the stopAutoScroll in onPause, so the banner resumes rotating when the screen
		// returns.
		advPager.startAutoScroll();
	}


	/**
	 * Uses doPost rather than doPostNoLogin. The reply goes to headImagePathhandler, which saves
	 * the path and then calls setUserHead.
	 */
	private void getHeadImagePath(){
		new Thread(new Runnable() {
			@Override
			public void run() {
					HttpUtil httpUtil = new HttpUtil(getActivity());
					String url = "http://www.portal.example/web/personal/headimg";
					String str = httpUtil.doPost(url, new ArrayList<NameValuePair>());
					Message msg = new Message();
					msg.obj = str;
					headImagePathhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Stops the banner timer while the fragment is not in the foreground. onResume starts it
	 * again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		advPager.stopAutoScroll();
	}
}
