// Stand-in for the Umeng social SDK (not served): the sign-in platforms.
package com.umeng.socialize.bean;

/**
 * Holds only three of the many platforms in the real enum.
 */
public enum SHARE_MEDIA { WEIXIN, SINA, QQ }
