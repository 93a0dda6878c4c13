/*
 * Lists the stocks of one industry. The industry key hy and an optional display name hymc come in
 * as intent extras, the name becomes the title, and a worker thread posts hy to the server. The
 * reply returns through mHandler on the main thread, which turns the list array into Stock objects
 * appended to listData. The adapter was built on that same list, so notifyDataSetChanged is enough
 * to show them, and tapping a row opens GeGuActivity with that stock's name and code.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavovio.portal.adapter.IndustryDetailAdapter;
import com.quavovio.portal.entity.Stock;
import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.Util;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryDetailActivity extends BaseActivity {
	private Activity mActivity;
	private Context context;
	private RecyclerView recyclerView;
	private IndustryDetailAdapter mAdapter;
	private ArrayList<Stock> listData;
	private View back;
	private TextView titleName;
	private String hy;
	private String hymc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_industry_detail);
		
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		Bundle mBundle = intent.getExtras();
		hy = mBundle.getString("hy");
		// Falls back to the generic title 行业 when hymc is missing or empty.
		hymc = "行业";
		if(mBundle.getString("hymc")!=null&&!mBundle.getString("hymc").equals("")){
			hymc = mBundle.getString("hymc");
		}
		context = this; 
		mActivity = this;
		Init();
	}
	private void Init(){
		listData = new ArrayList<Stock>();
		// The adapter and this activity share one listData instance; the handler appends to it and
		// never replaces it.
		mAdapter = new IndustryDetailAdapter(context, listData);
		
		recyclerView = (RecyclerView) findViewById(R.id.industry_detail_list);
		titleName =  (TextView) findViewById(R.id.industry_detail_name);
		RecyclerView.LayoutManager lm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(lm);
		
		// Light grey 0.5dp dividers with a 10dp margin, converted from dp to pixels for the
		// current screen.
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).color(Color.parseColor("#E3E3E3")).margin(Util.dip2px(context, 10)).size(Util.dip2px(context, 0.5f)).build());
		
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
			@Override
			public void onDraw(Canvas c, RecyclerView parent,
					android.support.v7.widget.RecyclerView.State state) {
				super.onDraw(c, parent, state);
			}
			
		});
	 
		recyclerView.setItemAnimator(new DefaultItemAnimator()); 
		mAdapter.setOnItemClickListener(new IndustryDetailAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(IndustryDetailAdapter.IndustryDetailViewHolder holder, int position) {
				// Whenever the adapter reports a holder with its position, a click listener is put
				// on that row's view; the captured position indexes listData at click time.
				final int mPosition = position;
				holder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(context,GeGuActivity.class);
						Bundle b = new Bundle();
						b.putString("name", listData.get(mPosition).getStockName());
						b.putString("code", listData.get(mPosition).getStockCode());
						i.putExtras(b);
						startActivity(i);
						
					}
				});
				
			}
		});
		// Attached while listData is still empty; rows appear only once the handler has run.
		recyclerView.setAdapter(mAdapter);
		new Thread(new Runnable(){

			@Override
			public void run() {
				HttpUtil myhttp = new HttpUtil(mActivity);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				String url = "http://www.new3band.com/web/index/ishyzdfdStockCode";
				params.add(new BasicNameValuePair("hy",hy));
				String strResult = myhttp.doPost(url, params);
				Message msg = new Message();
				// No status is set on msg.what; the handler reads only the reply text.
				msg.obj =strResult;
				mHandler.sendMessage(msg);
				
				
			}
			
		}).start();
		titleName.setText(hymc);
		back = (View) findViewById(R.id.industry_detail_back_button);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String strResult =msg.obj.toString();
			
			try {
				JSONArray jsonArray = new JSONObject(strResult).getJSONArray("list");
				// Each entry needs idStr, stockName, stockCode and numeric zxj and cje; a missing
				// key or non-numeric value throws and stops the loop, keeping the rows already
				// added.
				for(int i = 0;i<jsonArray.length();i++){
					Stock s = new Stock();
					s.setIdStr(jsonArray.getJSONObject(i).getString("idStr"));
					s.setStockName(jsonArray.getJSONObject(i).getString("stockName"));
					s.setStockCode(jsonArray.getJSONObject(i).getString("stockCode"));
					s.setZxj(jsonArray.getJSONObject(i).getDouble("zxj"));
					s.setCje(jsonArray.getJSONObject(i).getDouble("cje"));
				listData.add(s);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Called even after a parse error, so any rows parsed before the failure are still
			// displayed.
			mAdapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
		
	};

}
