/*
 * Shows three collapsible stock ranking lists on one scrolling page, each filled from its own HTTP
 * endpoint that is queried with the fragment's name argument. On every resume, init binds the
 * views, gives each ListView an empty list and wires one click listener that opens or closes a
 * section. Three background threads then fetch JSON, and each hands the raw response to its own
 * Handler. That Handler parses the rows into the section's list, re-sets the adapter and attaches
 * an item click that opens GeGuActivity with the row's code and name.
 */
package com.quavovio.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavovio.portal.adapter.HangQingReGuAdapter;
import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.PagerScrollView;
import com.quavovio.portal.utilly.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class QSMSGQiYePaiMingFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private LinearLayout qsmsgTJGP, qsmsgZSGP, qsmsgCJE;
	private LinearLayout tjgpTitle, zsgpTitle, cjeTitle;
	private ListView tjgpList, zsgpList, cjeList;
	private ImageView tjgpImg, zsgpImg, cjeImg;
	/**
	 * Each flag is true while its section's title and list are visible; all three start expanded,
	 * and only the click listener in init flips them.
	 */
	private boolean istjgpOpen = true, iszsgpOpen = true, iscjeOpen = true;
	private View v;
	private String name;
	/**
	 * Row data for the three sections, in the order tjgp, zsgp, cje; init replaces them with new
	 * empty lists on each resume, so a refetch starts from zero rows instead of appending
	 * duplicates.
	 */
	private List<Map<String, Object>> list1, list2, list3;
	private int listHeight;
	private PagerScrollView psv;
	Context context;
	Util util;

	/**
	 * Stores param1 in the argument bundle so that it is restored with the fragment; onCreate
	 * copies it into name, which every request sends as its "name" parameter.
	 */
	public static QSMSGQiYePaiMingFragment newInstance(String param1) {
		QSMSGQiYePaiMingFragment fragment = new QSMSGQiYePaiMingFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, name stays null, and that null is still put into each request's
		// parameter map.
		if (getArguments() != null) {
			name = getArguments().getString(ARG_PARAM1);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.qsmsg_qypm_fragment, container, false);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// context must be assigned first, because CalculateListHeight, init's adapters and the
		// later handlers all use it.
		context = getActivity();
		listHeight = CalculateListHeight();
		init();
		// util is created before the fetches start; the parse methods call util.num only after a
		// response arrives.
		util = new Util();
		QuanShang1();
		QuanShang2();
		QuanShang3();
	}
	private void init() {
		qsmsgTJGP = (LinearLayout) v.findViewById(R.id.qsmsg_tjgp);
		qsmsgZSGP = (LinearLayout) v.findViewById(R.id.qsmsg_zsgp);
		qsmsgCJE = (LinearLayout) v.findViewById(R.id.qsmsg_cje);
		tjgpTitle = (LinearLayout) v.findViewById(R.id.qsmsg_tjgp_title);
		zsgpTitle = (LinearLayout) v.findViewById(R.id.qsmsg_zsgp_title);
		cjeTitle = (LinearLayout) v.findViewById(R.id.qsmsg_cje_title);
		tjgpList = (ListView) v.findViewById(R.id.qsmsg_tjgp_list);
		zsgpList = (ListView) v.findViewById(R.id.qsmsg_zsgp_list);
		cjeList = (ListView) v.findViewById(R.id.qsmsg_cje_list);
		tjgpImg = (ImageView) v.findViewById(R.id.qsmsg_tjgp_img);
		zsgpImg = (ImageView) v.findViewById(R.id.qsmsg_zsgp_img);
		cjeImg = (ImageView) v.findViewById(R.id.qsmsg_cje_img);
		psv = (PagerScrollView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		
		list1 = new ArrayList<Map<String, Object>>();
		list2 = new ArrayList<Map<String, Object>>();
		list3 = new ArrayList<Map<String, Object>>();

		tjgpList.setAdapter(new HangQingReGuAdapter(context, list1));
		zsgpList.setAdapter(new HangQingReGuAdapter(context, list2));
		cjeList.setAdapter(new HangQingReGuAdapter(context, list3));
		
		// One listener serves all three section headers and picks the section by view id. Opening
		// a section shows its title and list with the down icon; closing hides both and shows the
		// forward icon.
		View.OnClickListener listen = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.qsmsg_tjgp:
					if (istjgpOpen) {
						// On closing the first section, the page smooth-scrolls to the top only if
						// it is scrolled more than 40 dip down.
						if (psv.getScrollY() > Util.dip2px(context, 40)) {
							psv.smoothScrollTo(0, 0);
						}
						istjgpOpen = false;
						tjgpImg.setImageResource(R.drawable.forward);
						tjgpTitle.setVisibility(View.GONE);
						tjgpList.setVisibility(View.GONE);

					} else {
						tjgpList.setVisibility(View.VISIBLE);
						istjgpOpen = true;
						tjgpImg.setImageResource(R.drawable.down);
						tjgpTitle.setVisibility(View.VISIBLE);
					}
					break;
				
				case R.id.qsmsg_zsgp:
					if (iszsgpOpen) {
						// When the first section is open, the limit is the first list's height
						// converted to dip plus 80, turned back into pixels. When it is closed,
						// the limit is a fixed 80 dip. A page scrolled past the limit is moved
						// back to it.
						if (istjgpOpen) {
							if (psv.getScrollY() > Util.dip2px(context,
									Util.px2dip(context, tjgpList.getHeight()) + 80)) {
								psv.scrollVerticallyTo(Util.dip2px(context,
										Util.px2dip(context, tjgpList.getHeight()) + 80));
							}
						}else{
							if (psv.getScrollY() > Util.dip2px(context, 40 + 40)) {
								psv.scrollVerticallyTo(Util.dip2px(context, 40 + 40));
							}
						}
						iszsgpOpen = false;
						zsgpImg.setImageResource(R.drawable.forward);
						zsgpTitle.setVisibility(View.GONE);
						zsgpList.setVisibility(View.GONE);

					} else {
						zsgpList.setVisibility(View.VISIBLE);
						iszsgpOpen = true;
						zsgpImg.setImageResource(R.drawable.down);
						zsgpTitle.setVisibility(View.VISIBLE);
					}
					break;
					
				// The third section only toggles visibility and never adjusts the scroll position.
				case R.id.qsmsg_cje:
					if (iscjeOpen) {
						cjeList.setVisibility(View.GONE);
						iscjeOpen = false;
						cjeImg.setImageResource(R.drawable.forward);
						cjeTitle.setVisibility(View.GONE);
					} else {
						cjeList.setVisibility(View.VISIBLE);
						iscjeOpen = true;
						cjeImg.setImageResource(R.drawable.down);
						cjeTitle.setVisibility(View.VISIBLE);
					}
					break;
					
				}
			}
		};
		qsmsgTJGP.setOnClickListener(listen);
		qsmsgZSGP.setOnClickListener(listen);
		qsmsgCJE.setOnClickListener(listen);

	}
	/**
	 * Converts the screen height with Util.px2dip, subtracts 488 and converts back; for example, a
	 * screen that px2dip reports as 640 gives dip2px(152).
	 */
	private int CalculateListHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		height = Util.px2dip(context, height) - 488;
		return Util.dip2px(context, height);
	}
	// 推荐挂牌企业利润
	private void QuanShang1() {
		// The request runs off the calling thread; a failure in doGet is printed and no Message is
		// sent, so the section keeps its empty list.
		new Thread() {

			@Override
			public void run() {
				try {
					HttpUtil myhttp = new HttpUtil(getActivity());
					Map<String, String> params = new HashMap<String, String>();
					params.put("name", name);

					String url = "http://portal.example/web/institution/tuiJianGuaPaiQiYeLiRun";

					String strResult = myhttp.doGet(url, params);

					Message msg = new Message();
					msg.obj = strResult;
					// The raw response string travels in msg.obj to mHandler1, which does the
					// parsing and view work on its own thread.
					mHandler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	// 做市企业净利润
	private void QuanShang2() {
		new Thread() {

			@Override
			public void run() {
				try {
					HttpUtil myhttp = new HttpUtil(getActivity());
					Map<String, String> params = new HashMap<String, String>();
					params.put("name", name);

					String url = "http://portal.example/web/institution/zuoShiQiYeJingLiRun";

					String strResult = myhttp.doGet(url, params);

					Message msg = new Message();
					msg.obj = strResult;
					// Same flow as QuanShang1, except that the result is delivered to mHandler2
					// for the second section.
					mHandler2.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	// 做市公司平均成交额
	private void QuanShang3() {
		new Thread() {

			@Override
			public void run() {
				try {
					HttpUtil myhttp = new HttpUtil(getActivity());
					Map<String, String> params = new HashMap<String, String>();
					params.put("name", name);

					String url = "http://portal.example/web/institution/zuoShiGongSiAVGChengJiaoE";

					String strResult = myhttp.doGet(url, params);

					Message msg = new Message();
					msg.obj = strResult;
					// Same flow again, with the result delivered to mHandler3 for the third
					// section.
					mHandler3.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}
	/**
	 * Constructed with no Looper argument, so it runs on the Looper of the thread that creates the
	 * fragment. It parses first, then sets a new adapter over list1 so that the ListView shows the
	 * added rows.
	 */
	private Handler mHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			GPSLList(msg.obj.toString());
			tjgpList.setAdapter(new HangQingReGuAdapter(context, list1));
			Util.setListViewHeightBasedOnChildren(tjgpList, context);
		}
	};
	/**
	 * Same sequence as mHandler1, but for list2 and zsgpList.
	 */
	private Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ZSGPList(msg.obj.toString());
			zsgpList.setAdapter(new HangQingReGuAdapter(context, list2));
			Util.setListViewHeightBasedOnChildren(zsgpList, context);
		}
	};
	/**
	 * Same sequence as mHandler1, but for list3 and cjeList.
	 */
	private Handler mHandler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			RCJEList(msg.obj.toString());
			cjeList.setAdapter(new HangQingReGuAdapter(context, list3));
			Util.setListViewHeightBasedOnChildren(cjeList, context);
		}
	};

	/**
	 * Expects an object whose "data" array holds entries with name, code and number. These become
	 * stockName, stockCode and description, with number formatted through util.num. If any entry
	 * fails, rows added before it stay in list1 and the item click listener is not attached.
	 */
	protected void GPSLList(String json) {
		try {
			JSONArray jsonArrary = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("name")
						.toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("code")
						.toString());
				map.put("description", util.num(jsonArrary.getJSONObject(i).get("number").toString()));
				list1.add(map);
			}
			tjgpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The cast expects the adapter to return the row map built above; its
					// stockCode and stockName become the "code" and "name" extras.
					HashMap<String, String> map = (HashMap<String, String>) tjgpList
							.getItemAtPosition(position);

					Intent intent = new Intent(context,
							GeGuActivity.class);
					Bundle mBundle = new Bundle();  
					mBundle.putString("code", map.get("stockCode"));
					mBundle.putString("name", map.get("stockName"));
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same parsing as GPSLList, but it fills list2 and wires zsgpList's item clicks.
	 */
	protected void ZSGPList(String json) {
		try {
			JSONArray jsonArrary = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("name")
						.toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("code")
						.toString());
				map.put("description", util.num(jsonArrary.getJSONObject(i).get("number").toString()));
				list2.add(map);
			}
			zsgpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The rows come from ZSGPList, so the same keys supply the detail screen's
					// extras.
					HashMap<String, String> map = (HashMap<String, String>) zsgpList
							.getItemAtPosition(position);

					Intent intent = new Intent(context,
							GeGuActivity.class);
					Bundle mBundle = new Bundle();  
					mBundle.putString("code", map.get("stockCode"));
					mBundle.putString("name", map.get("stockName"));
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same parsing as GPSLList, but it fills list3 and wires cjeList's item clicks.
	 */
	protected void RCJEList(String json) {
		try {
			JSONArray jsonArrary = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < jsonArrary.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("stockName", jsonArrary.getJSONObject(i).get("name")
						.toString());
				map.put("stockCode", jsonArrary.getJSONObject(i).get("code")
						.toString());
				map.put("description", util.num(jsonArrary.getJSONObject(i).get("number").toString()));
				list3.add(map);
			}
			
			cjeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The rows come from RCJEList, so the same keys supply the detail screen's
					// extras.
					HashMap<String, String> map = (HashMap<String, String>) cjeList
							.getItemAtPosition(position);

					Intent intent = new Intent(context,
							GeGuActivity.class);
					Bundle mBundle = new Bundle();  
					mBundle.putString("code", map.get("stockCode"));
					mBundle.putString("name", map.get("stockName"));
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
