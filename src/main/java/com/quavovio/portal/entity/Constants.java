/*
 * Shared constants: a ten-colour pie chart palette, the two database names that BaseApplication
 * opens, and integer codes grouped by hundreds. The 100s are publish and detail results, the 200s
 * are grouped by origin, and the 300s are login outcomes.
 */
package com.quavovio.portal.entity;

import android.graphics.Color;

public class Constants {
	
	//Color
	public static final int[] PIE_COLORS = new int[] {
			
			Color.rgb(103, 231, 225),Color.rgb(0, 206, 197),Color.rgb(76, 128, 233),
			Color.rgb(117, 156, 234),Color.rgb(255, 191, 63),Color.rgb(

					255, 208, 115), Color.rgb(255, 150, 64), Color.rgb(

					254, 178, 115), Color.rgb(

					255, 171, 0), Color.rgb(255, 114, 1),

			};
	
	public static final String DESCRIPTOR = "com.umeng.share";

	public static final int STARTACTION_MODE_INTENT = 1;
	public static final int STARTACTION_MODE_URLACTION = 2;
	
	/**
	 * Passed as the file name to DevOpenHelper; renaming one makes the app open a new, empty
	 * database.
	 */
	public static final String DB_NAME_NEWS = "News";
	public static final String DB_NAME_WEICOMMENT = "WeiComment";
	
	/**
	 * All codes below are distinct, so one onActivityResult can compare against any mix of them.
	 */
	public static final int RESULT_PUBLISH_NEW = 100;
	public static final int RESULT_PUBLISH_CHANGE = 101;
	public static final int RESULT_PUBLISH_COMMENT = 102;
	public static final int RESULT_DETAIL_NEW = 103;
	public static final int RESULT_DETAIL_CHANGE = 104;
	public static final int RESULT_DETAIL_DELETE = 105;
	
	/**
	 * Topic
	 */
	public static final int RESULT_FROM_TOPICS = 200;
	
	/**
	 * WeiComment
	 */
	public static final int RESULT_FROM_MAIN_WEICOMMENT = 201;
	public static final int RESULT_FROM_FRAG_WEICOMMENT = 202;

	/**
	 * NewsComment
	 */
	public static final int RESULT_FROM_NEWS_WEICOMMENT = 203;
	
	public static final int RESULT_FROM_DETAIL = 204;
	
	public static final int RESULT_FROM_LOGIN = 205;
	
	public static final int RESULT_FROM_SHOUYE = 206;
	
	public static final int RESULT_FROM_GEGU = 207;

	public static final int RESULT_FROM_QUANSHANG = 208;

	public static final int RESULT_FROM_NEWS = 209;

	public static final int RESULT_FROM_VIDEO = 210;

	/**
	 * BaseApplication uses this as the request code when the login dialog starts the login screen
	 * for a result.
	 */
	public static final int RESULT_FROM_HTTPCONNECT = 211;

	public static final int RESULT_FROM_USER = 212;

	public static final int RESULT_LOGIN_CANCEL = 300;

	public static final int RESULT_LOGIN_SUCCESS = 301;


	
}
