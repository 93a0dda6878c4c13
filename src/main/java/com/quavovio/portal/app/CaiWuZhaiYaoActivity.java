/*
 * Shows a three-tab financial summary for the company whose "code" arrives in the launching
 * intent: a balance sheet, an income statement and a cash flow table. Each tab's loader looks up
 * its TextViews, points the shared url field at that table's endpoint and calls json(). json()
 * posts the code on a worker thread and passes the raw reply to mHandler on the main thread. The
 * handler picks a parser from cwzy, the index of the selected tab, and each parser fills an Ago
 * cell from the hst object, a LongAgo cell from qst and a change cell per row. The balance sheet
 * loads first, which matches cwzy's initial value of 0.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CreatLoadingDialog;
import com.quavovio.portal.utilly.ExitApplication;
import com.quavovio.portal.utilly.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * View fields stay null until their table's loader looks them up, and each loader does so before
 * calling json(), so the parser that later reads them finds them set.
 */
public class CaiWuZhaiYaoActivity  extends Activity{
	/**
	 * Kept for creating the loading dialog from json().
	 */
	Context context;
	//返回键
	private RelativeLayout back;
	
	/**
	 * Performs the POST and derives a status flag from the reply text.
	 */
	HttpUtil myhttp;
	Util util;
	
	/**
	 * Each loader sets this just before json(). The worker thread reads it when it calls doPost,
	 * so the request goes to whatever value the field holds at that moment.
	 */
	String url;
	private String code;
	
	//三个按钮
	private TextView fzb,lrb,xjllb;
	
	//三个下划线
	private View fzbLine,lrbLine,xjllbLine;
	//资产负债表
	private RelativeLayout zcfz;
	//利润表
	private RelativeLayout lr;
	//现金流量表
	private LinearLayout xjll;
	/**
	 * Each json() call replaces this with a new dialog. The worker's finally block dismisses
	 * whichever dialog the field holds when it runs.
	 */
	Dialog m_Dialog2;
	/**
	 * Index of the selected tab: 0 is the balance sheet, 1 the income statement and 2 the cash
	 * flow table. It starts at 0 to match the load that onCreate starts. The handler reads it to
	 * choose a parser.
	 */
	int cwzy=0;
	//资产负债 hai是近期，qia是远期
	private TextView zcfzAgo,zcfzLongAgo,hbzjAgo,hbzjLongAgo,hbzjBdl,ldzcAgo,ldzcLongAgo,ldzcBdL,fldzcAgo,fldzcLongAgo,fldzcBdl,zchjAgo,zchjLongAgo,zchjBdl;
	/**
	 * Each row is a triple: the Ago view gets the hst value, the LongAgo view gets the qst value
	 * and the Bdl view gets the change between them.
	 */
	private TextView ldfzAgo,ldfzLongAgo,ldfzBdl,fldfzAgo,fldfzLongAgo,fldfzBdl,fzhjAgo,fzhjLongAgo,fzhjBdl;
	/**
	 * The gsy views are looked up and filled by the income-statement code. The mgsgd and gdqy rows
	 * on this line belong to the balance sheet.
	 */
	private TextView gsyAgo,gsyLongAgo,gsyBdl,mgsgdAgo,mgsgdLongAgo,mgsgdBdl,gdqyAgo,gdqyLongAgo,gdqyBdl;
	/**
	 * Income-statement column headers, which show the period of each column.
	 */
	private TextView lrbAgo,lrbLongAgo;
	private TextView yysrAgo,yysrLongAgo,yyslBdl,jlrAgo,jlrLongAgo,jlrBdl,yylrAgo,yylrLongAgo,yylrBdl,xsfyAgo,xsfyLongAgo,xsfyBdl,
			glfyAgo,glfyLongAgo,glfyBdl,cwfyAgo,cwfyLongAgo,cwfyBdl,jzcsylAgo,jzcsylLongAgo,jzcsylBdl,mgsyAgo,mgsyLongAgo,mgsyBdl;
	
	//现金流量表
	private TextView xjllAgo,xjllLongAgo,jyhdAgo,jyhdLongAgo,jyhdBdl,tzhdAgo,tzhdLongAgo,tzhdBdl,czhdAgo,czhdLongAgo,czhdBdl,xjdjAgo,xjdeLongAgo,
			xjeBdl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cai_wu_zhai_yao);
		super.onCreate(savedInstanceState);
		// Registers this activity with the ExitApplication singleton.
		ExitApplication.getInstance().addActivity(this);
		this.context=this;
		myhttp = new HttpUtil(this);
		util = new Util();
		// Throws if the intent carries no extras bundle. The code read here is the only POST
		// parameter sent for all three tables.
		code=getIntent().getExtras().getString("code");
		// init() must run before zcfz() so the tab listener and back button are wired before the
		// first load starts.
		init();
		// Loads the default tab. No click is needed because cwzy already holds 0.
		zcfz();
	}
	/**
	 * Finds the back button, the three tab labels with their underlines and the three table
	 * containers, then attaches one shared click listener to the tabs.
	 */
	private void init() {
		back = (RelativeLayout) findViewById(R.id.cwzy_back_button);
		back();
		fzb=(TextView) findViewById(R.id.cwzy_fzb);
		lrb=(TextView) findViewById(R.id.cwzy_lrb);
		xjllb=(TextView) findViewById(R.id.cwzy_xjllb);
		//下划线
		fzbLine=findViewById(R.id.cwzy_fzb_line);
		lrbLine=findViewById(R.id.cwzy_lrb_line);
		xjllbLine=findViewById(R.id.cwzy_xjllb_line);
		//现金流量表
		xjll=(LinearLayout) findViewById(R.id.xjll);
		//利润表
		lr=(RelativeLayout) findViewById(R.id.lrb);
		//资产负债表
		zcfz=(RelativeLayout) findViewById(R.id.zcfz);
		// One listener serves all three tabs and tells them apart by view id. Each case colours
		// its own label orange and shows its underline, resets the other two to black, and leaves
		// only its own table visible. It then sets cwzy before calling the loader, so the reply is
		// routed to the matching parser.
		View.OnClickListener listen=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cwzy_fzb:
					fzb.setTextColor(getResources().getColor(R.color.orange));
					fzbLine.setVisibility(View.VISIBLE);
					lrb.setTextColor(getResources().getColor(R.color.black));
					lrbLine.setVisibility(View.GONE);
					xjllb.setTextColor(getResources().getColor(R.color.black));
					xjllbLine.setVisibility(View.GONE);
					
					zcfz.setVisibility(View.VISIBLE);
					lr.setVisibility(View.GONE);
					xjll.setVisibility(View.GONE);
					// Must come before zcfz(). The handler reads cwzy to decide how to parse the
					// reply that this load produces.
					cwzy=0;
					zcfz();
					break;
				case R.id.cwzy_lrb:
					fzb.setTextColor(getResources().getColor(R.color.black));
					fzbLine.setVisibility(View.GONE);
					lrb.setTextColor(getResources().getColor(R.color.orange));
					lrbLine.setVisibility(View.VISIBLE);
					xjllb.setTextColor(getResources().getColor(R.color.black));
					xjllbLine.setVisibility(View.GONE);
					
					zcfz.setVisibility(View.GONE);
					lr.setVisibility(View.VISIBLE);
					xjll.setVisibility(View.GONE);
					cwzy=1;
					lrb();
					break;
				case R.id.cwzy_xjllb:
					fzb.setTextColor(getResources().getColor(R.color.black));
					fzbLine.setVisibility(View.GONE);
					lrb.setTextColor(getResources().getColor(R.color.black));
					lrbLine.setVisibility(View.GONE);
					xjllb.setTextColor(getResources().getColor(R.color.orange));
					xjllbLine.setVisibility(View.VISIBLE);
					
					zcfz.setVisibility(View.GONE);
					lr.setVisibility(View.GONE);
					xjll.setVisibility(View.VISIBLE);
					cwzy=2;
					xjll();
					break;

				// Only the three tab views use this listener, so any other id does nothing.
				default:
					break;
				}
			}
		};
		
		fzb.setOnClickListener(listen);
		lrb.setOnClickListener(listen);
		xjllb.setOnClickListener(listen);
	}
	/**
	 * Looks up the cash-flow views every time the tab is chosen, then starts a fetch. Repeated
	 * clicks refetch and redraw the table.
	 */
	private void xjll() {
		xjllAgo=(TextView) findViewById(R.id.xjll_ago);
		xjllLongAgo=(TextView) findViewById(R.id.xjll_longago);
		jyhdAgo=(TextView) findViewById(R.id.xjll_jyhd_ago);
		jyhdLongAgo=(TextView) findViewById(R.id.xjll_jyhd_longago);
		jyhdBdl=(TextView) findViewById(R.id.xjll_jyhd_bdl);
		tzhdAgo=(TextView) findViewById(R.id.xjll_tzhd_ago);
		tzhdLongAgo=(TextView) findViewById(R.id.xjll_tzhd_longago);
		tzhdBdl=(TextView) findViewById(R.id.xjll_tzhd_bdl);
		czhdAgo=(TextView) findViewById(R.id.xjll_czhd_ago);
		czhdLongAgo=(TextView) findViewById(R.id.xjll_czhd_longago);
		czhdBdl=(TextView) findViewById(R.id.xjll_czhd_bdl);
		xjdjAgo=(TextView) findViewById(R.id.xjll_xjje_ago);
		xjdeLongAgo=(TextView) findViewById(R.id.xjll_xjje_longago);
		xjeBdl=(TextView) findViewById(R.id.xjll_xjje_bdl);
		// Endpoint for the cash flow table. lrb() and zcfz() set their own endpoints in the same
		// way.
		url="http://portal.example/web/homeIndex2/zy_xjllb_phone";
		json();
	}
	/**
	 * Income-statement loader. It follows the same steps as xjll() but binds nine rows, including
	 * the per-share row that liRunBiao formats itself.
	 */
	private void lrb() {
		lrbAgo=(TextView) findViewById(R.id.lrb_ago);
		lrbLongAgo=(TextView) findViewById(R.id.lrb_longago);
		yysrAgo=(TextView) findViewById(R.id.yysr_ago);
		yysrLongAgo=(TextView) findViewById(R.id.yysr_longago);
		yyslBdl=(TextView) findViewById(R.id.yysr_bdl);
		jlrAgo=(TextView) findViewById(R.id.jlr_ago);
		jlrLongAgo=(TextView) findViewById(R.id.jlr_longago);
		jlrBdl=(TextView) findViewById(R.id.jlr_bdl);
		yylrAgo=(TextView) findViewById(R.id.yylr_ago);
		yylrLongAgo=(TextView) findViewById(R.id.yylr_longago);
		yylrBdl=(TextView) findViewById(R.id.yylr_bdl);
		xsfyAgo=(TextView) findViewById(R.id.xsfy_ago);
		xsfyLongAgo=(TextView) findViewById(R.id.xsfy_longago);
		xsfyBdl=(TextView) findViewById(R.id.xsfy_bdl);
		glfyAgo=(TextView) findViewById(R.id.glfy_ago);
		glfyLongAgo=(TextView) findViewById(R.id.glfy_longago);
		glfyBdl=(TextView) findViewById(R.id.glfy_bdl);
		cwfyAgo=(TextView) findViewById(R.id.cwfy_ago);
		cwfyLongAgo=(TextView) findViewById(R.id.cwfy_longago);
		cwfyBdl=(TextView) findViewById(R.id.cwfy_bdl);
		gsyAgo=(TextView) findViewById(R.id.gsy_ago);
		gsyLongAgo=(TextView) findViewById(R.id.gsy_longago);
		gsyBdl=(TextView) findViewById(R.id.gsy_bdl);
		jzcsylAgo=(TextView) findViewById(R.id.jzcsyl_ago);
		jzcsylLongAgo=(TextView) findViewById(R.id.jzcsyl_longago);
		jzcsylBdl=(TextView) findViewById(R.id.jzcsyl_bdl);
		mgsyAgo=(TextView) findViewById(R.id.mgsy_ago);
		mgsyLongAgo=(TextView) findViewById(R.id.mgsy_longago);
		mgsyBdl=(TextView) findViewById(R.id.mgsy_bdl);
		url="http://portal.example/web/homeIndex2/zy_lrb_phone";
		json();
	}
	/**
	 * Balance-sheet loader. It binds the header and nine rows, then fetches.
	 */
	private void zcfz() {
		zcfzAgo=(TextView) findViewById(R.id.zcfz_ago);
		zcfzLongAgo=(TextView) findViewById(R.id.zcfz_longago);
		hbzjAgo=(TextView) findViewById(R.id.hbzj_ago);
		hbzjLongAgo=(TextView) findViewById(R.id.hbzj_longago);
		hbzjBdl=(TextView) findViewById(R.id.hbzj_bdl);
		ldzcAgo=(TextView) findViewById(R.id.ldzchj_ago);
		ldzcLongAgo=(TextView) findViewById(R.id.ldzchj_longago);
		ldzcBdL=(TextView) findViewById(R.id.ldzchj_bdl);
		fldzcAgo=(TextView) findViewById(R.id.fldzchj_ago);
		fldzcLongAgo=(TextView) findViewById(R.id.fldzchj_longago);
		fldzcBdl=(TextView) findViewById(R.id.fldzchj_bdl);
		zchjAgo=(TextView) findViewById(R.id.zchj_ago);
		zchjLongAgo=(TextView) findViewById(R.id.zchj_longago);
		zchjBdl=(TextView) findViewById(R.id.zchj_bdl);
		ldfzAgo=(TextView) findViewById(R.id.ldfzhj_ago);
		ldfzLongAgo=(TextView) findViewById(R.id.ldfzhj_longago);
		ldfzBdl=(TextView) findViewById(R.id.ldfzhj_bdl);
		fldfzAgo=(TextView) findViewById(R.id.fldfzhj_ago);
		fldfzLongAgo=(TextView) findViewById(R.id.fldfzhj_longago);
		fldfzBdl=(TextView) findViewById(R.id.fldfzhj_bdl);
		fzhjAgo=(TextView) findViewById(R.id.fzhj_ago);
		fzhjLongAgo=(TextView) findViewById(R.id.fzhj_longago);
		fzhjBdl=(TextView) findViewById(R.id.fzhj_bdl);
		mgsgdAgo=(TextView) findViewById(R.id.gsymgsqy_ago);
		mgsgdLongAgo=(TextView) findViewById(R.id.gsymgsqy_longago);
		mgsgdBdl=(TextView) findViewById(R.id.gsymgsqy_bdl);
		gdqyAgo=(TextView) findViewById(R.id.gdqyhe_ago);
		gdqyLongAgo=(TextView) findViewById(R.id.gdqyhe_longago);
		gdqyBdl=(TextView) findViewById(R.id.gdqyhe_bdl);
		url="http://portal.example/web/homeIndex2/zy_zcfzb_phone";
		json();
	}
	/**
	 * Shows a loading dialog, then runs the network call off the main thread. No views are touched
	 * from the worker; results cross back only through mHandler.
	 */
	private void json() {
		// The dialog is created on the calling thread, which is the main thread for every caller
		// in this class.
		m_Dialog2=CreatLoadingDialog.createLoadingDialog(context, "正在加载");
		new Thread(){
			public void run() {
				try {
					ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
					// The request body holds a single pair carrying the code read in onCreate.
					params.add(new BasicNameValuePair("code", code));
					String strResult=myhttp.doPost(url,params);
					// The flag travels in msg.what.
					int flag = myhttp.getStatus(strResult);
					Message msg=new Message();
					msg.what=flag;
					msg.obj=strResult;
					// Hands the raw reply to the handler so the views are changed on the thread
					// that owns them.
					mHandler.sendMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Runs on success and on failure alike, so the dialog is dismissed whether or
					// not a reply was sent.
					m_Dialog2.dismiss();
				}
			};
		}.start();
	}
	/**
	 * Built with the no-argument constructor while the activity's fields are set up. It is
	 * therefore bound to the looper of the thread constructing the activity. Dispatch reads cwzy
	 * at the moment the message is handled, so the reply goes to whichever tab's parser matches
	 * the selection at that time.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(cwzy==0){
				ziChanFuZhai(msg.obj.toString());	
			}else if(cwzy==1){
				liRunBiao(msg.obj.toString());
			}else if(cwzy==2){
				xianJinLiuLiang(msg.obj.toString());
			}
		};
	};
	
	/**
	 * Shared by all three parsers. Each parse overwrites them with the periods of its own reply
	 * and uses them only for that reply's headers.
	 */
	int hyyy,qyyy,hmonth,qmonth;
	//现金流量表
	protected void xianJinLiuLiang(String result){
		// Any exception stops the method at that point. Cells already set keep their new text, and
		// the rest keep whatever they showed before.
		try {
			JSONObject jsobject=new JSONObject(result);
			// The code adds 1900 to the year and 1 to the month. It treats the year as an offset
			// from 1900 and the month as zero-based, so a month of 11 shows as 12. Because optInt
			// returns 0 for a missing field, a missing year shows as 1900 and a missing month as 1
			// instead of failing.
			hyyy=jsobject.getJSONObject("hst").getJSONObject("endDate").optInt("year")+1900;
			qyyy=jsobject.getJSONObject("qst").getJSONObject("endDate").optInt("year")+1900;
			hmonth=jsobject.getJSONObject("hst").getJSONObject("endDate").optInt("month")+1;
			qmonth=jsobject.getJSONObject("qst").getJSONObject("endDate").optInt("month")+1;
			// The header reads year, dash, month, followed by the fixed suffix.
			xjllAgo.setText(hyyy+"-"+hmonth+"(万)");
			xjllLongAgo.setText(qyyy+"-"+qmonth+"(万)");
			
			// Every row follows this pattern. Both values pass through util.number with 2. For the
			// change cell, both raw strings go to Util.round, the result is turned into a string
			// with "" + and then formatted by util.num. get() throws on a missing key, which ends
			// the method at that row.
			jyhdAgo.setText(util.number(jsobject.getJSONObject("hst").get("JYHDCSDXJLLJingE").toString(), 2));
			jyhdLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("JYHDCSDXJLLJingE").toString(), 2));
			jyhdBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("JYHDCSDXJLLJingE").toString(), jsobject.getJSONObject("qst").get("JYHDCSDXJLLJingE").toString())));
		
			tzhdAgo.setText(util.number(jsobject.getJSONObject("hst").get("TZHDCSDXJLLJingE").toString(), 2));
			tzhdLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("TZHDCSDXJLLJingE").toString(), 2));
			tzhdBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("TZHDCSDXJLLJingE").toString(), jsobject.getJSONObject("qst").get("TZHDCSDXJLLJingE").toString())));
		
			czhdAgo.setText(util.number(jsobject.getJSONObject("hst").get("CZHDCSDXJLLJingE").toString(), 2));
			czhdLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("CZHDCSDXJLLJingE").toString(), 2));
			czhdBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("CZHDCSDXJLLJingE").toString(), jsobject.getJSONObject("qst").get("CZHDCSDXJLLJingE").toString())));

			xjdjAgo.setText(util.number(jsobject.getJSONObject("hst").get("XJJXJDJWJZengJiaE").toString(), 2));
			xjdeLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("XJJXJDJWJZengJiaE").toString(), 2));
			xjeBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("XJJXJDJWJZengJiaE").toString(), jsobject.getJSONObject("qst").get("XJJXJDJWJZengJiaE").toString())));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//利润表
	protected void liRunBiao(String result) {
		// Same structure as the cash-flow parser. Eight rows go through util, and the per-share
		// row is computed locally at the end.
		try {
			JSONObject jsobject=new JSONObject(result);
			hyyy=jsobject.getJSONObject("hst").getJSONObject("endDate").optInt("year")+1900;
			qyyy=jsobject.getJSONObject("qst").getJSONObject("endDate").optInt("year")+1900;
			hmonth=jsobject.getJSONObject("hst").getJSONObject("endDate").optInt("month")+1;
			qmonth=jsobject.getJSONObject("qst").getJSONObject("endDate").optInt("month")+1;
			lrbAgo.setText(hyyy+"-"+hmonth+"(万)");
			lrbLongAgo.setText(qyyy+"-"+qmonth+"(万)");
			
			yysrAgo.setText(util.number(jsobject.getJSONObject("hst").get("yingYeShouRu").toString(), 2));
			yysrLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("yingYeShouRu").toString(), 2));
			yyslBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("yingYeShouRu").toString(), jsobject.getJSONObject("qst").get("yingYeShouRu").toString()))); 
		
			jlrAgo.setText(util.number(jsobject.getJSONObject("hst").get("gsYMGSGDDJinLiRun").toString(), 2));
			jlrLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("gsYMGSGDDJinLiRun").toString(), 2));
			jlrBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("gsYMGSGDDJinLiRun").toString(), jsobject.getJSONObject("qst").get("gsYMGSGDDJinLiRun").toString())));
			
			yylrAgo.setText(util.number(jsobject.getJSONObject("hst").get("yyLiRun").toString(), 2));
			yylrLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("yyLiRun").toString(), 2));
			yylrBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("yyLiRun").toString(), jsobject.getJSONObject("qst").get("yyLiRun").toString())));
				
			xsfyAgo.setText(util.number(jsobject.getJSONObject("hst").get("xiaoShouFeiYong").toString(), 2));
			xsfyLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("xiaoShouFeiYong").toString(), 2));
			xsfyBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("xiaoShouFeiYong").toString(), jsobject.getJSONObject("qst").get("xiaoShouFeiYong").toString())));
			
			glfyAgo.setText(util.number(jsobject.getJSONObject("hst").get("glFeiYong").toString(), 2));
			glfyLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("glFeiYong").toString(), 2));
			glfyBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("glFeiYong").toString(), jsobject.getJSONObject("qst").get("glFeiYong").toString())));
				
			cwfyAgo.setText(util.number(jsobject.getJSONObject("hst").get("caiWuFeiYong").toString(), 2));
			cwfyLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("caiWuFeiYong").toString(), 2));
			cwfyBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("caiWuFeiYong").toString(), jsobject.getJSONObject("qst").get("caiWuFeiYong").toString())));
			
			gsyAgo.setText(util.number(jsobject.getJSONObject("hst").get("gsYMGSGDDJinLiRun").toString(), 2));
			gsyLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("gsYMGSGDDJinLiRun").toString(), 2));
			gsyBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("gsYMGSGDDJinLiRun").toString(), jsobject.getJSONObject("qst").get("gsYMGSGDDJinLiRun").toString())));

			jzcsylAgo.setText(util.number(jsobject.getJSONObject("hst").get("flDZCCZJinSunShi").toString(), 2));
			jzcsylLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("flDZCCZJinSunShi").toString(), 2));
			jzcsylBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("flDZCCZJinSunShi").toString(), jsobject.getJSONObject("qst").get("flDZCCZJinSunShi").toString())));
		
			// These values are parsed directly. A non-numeric or missing value throws and leaves
			// the three per-share cells unchanged, while every row above has already been updated.
			double ago=Double.parseDouble(jsobject.getJSONObject("hst").get("jbMGShouYi").toString());
			double longago=Double.parseDouble(jsobject.getJSONObject("qst").get("jbMGShouYi").toString());
			// The pattern keeps at least one integer digit and exactly two decimals, so 1.5 prints
			// as 1.50 and 0.456 as 0.46.
			DecimalFormat df=new DecimalFormat("######0.00");
			mgsyAgo.setText(df.format(ago));
			mgsyLongAgo.setText(df.format(longago));
			// With an earlier value of zero, the division would give infinity or NaN, so the
			// change is shown as 0.00 instead.
			if(longago==0){
				mgsyBdl.setText("0.00");
			}else{
				// The change is a plain ratio and is not multiplied by 100. A recent 1.20 against
				// an earlier 1.00 gives 0.20. With a negative base the sign follows the divisor:
				// -0.50 against -1.00 gives 0.50 / -1.00 = -0.50.
				mgsyBdl.setText(df.format((ago - longago) / longago));
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//资产负债表
	protected void ziChanFuZhai(String result) {
		// Fills the balance-sheet header and nine rows in the same hst, qst and change pattern as
		// the other parsers.
		try {
			JSONObject jsobject=new JSONObject(result);
			// Same period decoding as in the cash-flow parser.
			hyyy=jsobject.getJSONObject("hst").getJSONObject("endDate").optInt("year")+1900;
			qyyy=jsobject.getJSONObject("qst").getJSONObject("endDate").optInt("year")+1900;
			hmonth=jsobject.getJSONObject("hst").getJSONObject("endDate").optInt("month")+1;
			qmonth=jsobject.getJSONObject("qst").getJSONObject("endDate").optInt("month")+1;
			zcfzAgo.setText(hyyy+"-"+hmonth+"(万)");
			zcfzLongAgo.setText(qyyy+"-"+qmonth+"(万)");
			
			hbzjAgo.setText(util.number(jsobject.getJSONObject("hst").get("HBZiJin").toString(), 2));
			hbzjLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("HBZiJin").toString(), 2));
			hbzjBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("HBZiJin").toString(), jsobject.getJSONObject("qst").get("HBZiJin").toString())));
		
			ldzcAgo.setText(util.number(jsobject.getJSONObject("hst").get("LDZCHeJi").toString(), 2));
			ldzcLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("LDZCHeJi").toString(), 2));
			ldzcBdL.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("LDZCHeJi").toString(), jsobject.getJSONObject("qst").get("LDZCHeJi").toString())));
		
			fldzcAgo.setText(util.number(jsobject.getJSONObject("hst").get("FLDZCHeJi").toString(), 2));
			fldzcLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("FLDZCHeJi").toString(), 2));
			fldzcBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("FLDZCHeJi").toString(), jsobject.getJSONObject("qst").get("FLDZCHeJi").toString())));
		
			zchjAgo.setText(util.number(jsobject.getJSONObject("hst").get("ZCZongJi").toString(), 2));
			zchjLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("ZCZongJi").toString(), 2));
			zchjBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("ZCZongJi").toString(), jsobject.getJSONObject("qst").get("ZCZongJi").toString())));
		
			ldfzAgo.setText(util.number(jsobject.getJSONObject("hst").get("LDFZHeJi").toString(), 2));
			ldfzLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("LDFZHeJi").toString(), 2));
			ldfzBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("LDFZHeJi").toString(), jsobject.getJSONObject("qst").get("LDFZHeJi").toString())));
		
			fldfzAgo.setText(util.number(jsobject.getJSONObject("hst").get("FLDFZHeJi").toString(), 2));
			fldfzLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("FLDFZHeJi").toString(), 2));
			fldfzBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("FLDFZHeJi").toString(), jsobject.getJSONObject("qst").get("FLDFZHeJi").toString())));
	
			fzhjAgo.setText(util.number(jsobject.getJSONObject("hst").get("FZHeJi").toString(), 2));
			fzhjLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("FZHeJi").toString(), 2));
			fzhjBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("FZHeJi").toString(), jsobject.getJSONObject("qst").get("FZHeJi").toString())));
			
			mgsgdAgo.setText(util.number(jsobject.getJSONObject("hst").get("GSYMGSGDQYHeJi").toString(), 2));
			mgsgdLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("GSYMGSGDQYHeJi").toString(), 2));
			mgsgdBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("GSYMGSGDQYHeJi").toString(), jsobject.getJSONObject("qst").get("GSYMGSGDQYHeJi").toString())));
		
			gdqyAgo.setText(util.number(jsobject.getJSONObject("hst").get("SSGDQuanYi").toString(), 2));
			gdqyLongAgo.setText(util.number(jsobject.getJSONObject("qst").get("SSGDQuanYi").toString(), 2));
			gdqyBdl.setText(util.num(""+Util.round(jsobject.getJSONObject("hst").get("SSGDQuanYi").toString(), jsobject.getJSONObject("qst").get("SSGDQuanYi").toString())));		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the on-screen back control through onBackPressed, so it follows the same path as the
	 * device back key.
	 */
	private void back() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CaiWuZhaiYaoActivity.this.onBackPressed();
			}
		});
	}
}
