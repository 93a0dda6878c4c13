/*
 * Turns the URLSpans already in a TextView's text into clickable spans that open in-app screens,
 * and can colour matches of a pattern red. Link copies the text, removes every span, then lays a
 * MyURLSpan and a blue colour span over each former URL range. A click routes on the URL's first
 * character or its content to one Activity and passes parts of the URL in a Bundle. The two static
 * SharedPreferences are filled only when a Context is given, and the @ branch reads them later, at
 * click time.
 */
package com.quavovio.portal.utilly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.quavovio.portal.app.GeGuActivity;
import com.quavovio.portal.app.LinkActivity;
import com.quavovio.portal.app.PDFActivity;
import com.quavovio.portal.app.QuanShangMessageActivity;
import com.quavovio.portal.app.TopicActivity;
import com.quavovio.portal.app.UserMessageActivity;
import com.quavovio.portal.app.VideoWeiTaoLunActivity;
import com.quavovio.portal.app.XinWenWeiTaoLunActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LinkDeal {
	/**
	 * Shared by every call and every span: they keep what the last call with a Context loaded, and
	 * stay null until such a call.
	 */
	private static SharedPreferences nicktologinData = null;
	private static SharedPreferences logintonickData = null;
	
	public static void Link(TextView tv) {
		Link(tv, null, null);
	}
	
	public static void Link(TextView tv, String mGaoiang) {
		Link(tv, null, mGaoiang);
	}
	
	public static void Link(TextView tv, Context context) {
		Link(tv, context, null);
	}
	
	/**
	 * 传入TextView 替换内容内的@ $ #内容
	 * 
	 * Entered TextView replace content of @ $ # content
	 * @param tv	要过滤的TextView
	 * 			  To filter TextView
	 */
	public static void Link(TextView tv, Context context, String mGaoiang) {
		if(context != null){
			nicktologinData = context.getSharedPreferences("nicktologin", Context.MODE_PRIVATE);
			logintonickData = context.getSharedPreferences("logintonick", Context.MODE_PRIVATE);
		}
		// LinkMovementMethod is what lets the ClickableSpans react to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());    
		CharSequence text = tv.getText();
		// Text without spans is left as it is, so neither links nor highlighting are applied to
		// it.
		if(text instanceof Spannable) {   
			int end = text.length();   
			Spannable sp = (Spannable)tv.getText();   
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);   
			SpannableStringBuilder style = new SpannableStringBuilder(text);   
			// clearSpans drops every span in the copy, not just URLSpans, so other styling is
			// lost; positions are read from the original sp, whose offsets still match.
			style.clearSpans();  
			for(URLSpan url : urls) {   
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());   
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// SPAN_EXCLUSIVE_INCLUSIVE lets the colour extend over text inserted at the end of
				// the range.
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#0066aa")), sp.getSpanStart(url), sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			if(mGaoiang != null) {   
				// mGaoiang is compiled as a regex, so special characters are not matched
				// literally, unless it is not a valid regex, in which case it is matched literally.
				Pattern p;
				try {
					p = Pattern.compile(mGaoiang);
				} catch (PatternSyntaxException e) {
					p = Pattern.compile(Pattern.quote(mGaoiang));
				}
				// Matching runs over the rebuilt text, so offsets line up and red is layered above
				// the link colour; e.g. pattern "ab" in "xabx" colours offsets 1 to 3.
				Matcher m = p.matcher(style);   
				while(m.find()){
					int gSstart = m.start();
					int glEnd = m.end();
					style.setSpan(new ForegroundColorSpan(Color.RED),gSstart, glEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
				}
			}
			// Needed because every span was added to a copy, not to the TextView's own text.
			tv.setText(style);
		} 
	}
	
	/**
	 * Keeps the raw URL string and decides only when clicked where to go; each branch casts the
	 * widget's context to Activity.
	 */
	private static class MyURLSpan extends ClickableSpan {
		
		private String mUrl;
		MyURLSpan(String url) {
			mUrl = url;
		}
		
		@Override
		public void onClick(View widget) {
			if (mUrl.substring(0, 1).equals("&")){
				Activity currentActivity = (Activity) widget.getContext();
				Intent intent = new Intent(currentActivity,
						QuanShangMessageActivity.class);
				// Drops the first and last characters, e.g. "&abc&" gives "abc".
				String qsName = mUrl.substring(1, mUrl.length() - 1);
				Bundle mBundle = new Bundle();
				mBundle.putString("qsName", qsName);
				intent.putExtras(mBundle);
				currentActivity.startActivity(intent);			
			} else if (mUrl.substring(0, 1).equals("$")){
				Activity currentActivity = (Activity) widget.getContext();
				Intent intent = new Intent(currentActivity,
		                 GeGuActivity.class);
				// For "$ABC(123)", stock is "$ABC" and code is "(123", so the bundle gets name
				// "ABC" and code "123"; both parentheses must be present.
				String stock = mUrl.substring(mUrl.indexOf("$"), mUrl.indexOf("("));
				String code = mUrl.substring(mUrl.indexOf("("), mUrl.indexOf(")"));
				Bundle mBundle = new Bundle();
				mBundle.putString("name", stock.substring(1));
				mBundle.putString("code", code.substring(1));
				intent.putExtras(mBundle);
                currentActivity.startActivity(intent);
			} else if (mUrl.substring(0, 1).equals("@")){
				Activity currentActivity = (Activity) widget.getContext();
				Intent intent = new Intent(currentActivity,
                 UserMessageActivity.class);
				Bundle mBundle = new Bundle();
				// username is added only when the nickname key exists and its value is neither
				// empty nor the text "null"; name is always the text after @.
				if(nicktologinData != null && nicktologinData.contains(mUrl.substring(1))) {
					if(!"".equals(nicktologinData.getString(mUrl.substring(1), "")) && !"null".equals(nicktologinData.getString(mUrl.substring(1), "null")) && nicktologinData.getString(mUrl.substring(1), null) != null){
						mBundle.putString("username",
								nicktologinData.getString(mUrl.substring(1), ""));
					}
				}
				mBundle.putString("name",
						mUrl.substring(1));
				intent.putExtras(mBundle);
                currentActivity.startActivity(intent);
			} else if (mUrl.startsWith("http") || mUrl.contains("www")){
				Activity currentActivity = (Activity) widget.getContext();
				// Any URL containing ".pdf" goes to the PDF screen; all other web URLs go to the
				// link screen.
				if (mUrl.contains(".pdf")){
					Intent intent = new Intent(currentActivity,
			                 PDFActivity.class);
					Bundle b = new Bundle();
					b.putString("URL", mUrl);
					intent.putExtras(b);
					currentActivity.startActivity(intent);
				}else {
					Intent intent = new Intent(currentActivity,
	                 LinkActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("link", mUrl);
					intent.putExtras(mBundle);
	                currentActivity.startActivity(intent);
				}
			    
			} else if (mUrl.substring(0, 1).equals("#")) {
				Activity currentActivity = (Activity) widget.getContext();
				Intent intent = new Intent(currentActivity,
		                 TopicActivity.class);
				Bundle mBundle = new Bundle();
				// Drops the leading # and the last character, e.g. "#topic#" gives "topic".
				mBundle.putString("topic", mUrl.substring(1, mUrl.length() - 1));
				intent.putExtras(mBundle);
                currentActivity.startActivity(intent);
			} else if (mUrl.contains("web/news?idStr=")) {
				Activity currentActivity = (Activity) widget.getContext();
				Intent intent = new Intent(currentActivity,
		                 XinWenWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				// Takes everything after the six characters of "idStr=", e.g. "web/news?idStr=42"
				// gives "42"; stockCode is sent empty.
				mBundle.putString("idStr", mUrl.substring(mUrl.indexOf("idStr=") + 6));
				mBundle.putString("stockCode", "");
				intent.putExtras(mBundle);
                currentActivity.startActivity(intent);
			} else if (mUrl.contains("code=") && mUrl.contains("video_id=")) {
				Activity currentActivity = (Activity) widget.getContext();
				Intent intent = new Intent(currentActivity,
		                 VideoWeiTaoLunActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("idStr", mUrl.substring(mUrl.indexOf("video_id=")+9));
				// Takes the six characters after "code=", so at least six must follow it; e.g.
				// "code=123456&video_id=7" gives stockCode "123456" and idStr "7".
				mBundle.putString("stockCode", mUrl.substring(mUrl.indexOf("code=")).substring(5, 11));
				mBundle.putString("type", "2");
				intent.putExtras(mBundle);
                currentActivity.startActivity(intent);
			}
		}
	}
}
