/*
 * Turns post text into markup by wrapping mentions, &organisation&, $stock$, #topic# tags and URLs
 * in anchor tags, and strips tags back out. Each converter first collects the distinct matches
 * into a set and then replaces each one throughout the string, so a repeated token is rewritten
 * only once. filter runs all five conversions in a fixed order. Its mention step and the two name
 * converters look mentions up in the "logintonick" and "nicktologin" preference files, held in
 * static fields that are reassigned on each call. The remaining methods each run one conversion on
 * its own.
 */
package com.quavovio.portal.utilly;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboContentUtils {
	/*
	 * 去掉标签
	 */
	private final static String telRegex = "<(?!a|/a).*?>";
	private static SharedPreferences logintonickData;
	private static SharedPreferences nicktologinData;

	// 正则表达式
	// 匹配@
	public static final Pattern AT_PATTERN = Pattern
			.compile("@[\\u4e00-\\u9fa5\\w\\-]+");
	// 一个@之后不再接@的字符，短的@不会改动长的@的开头
	private static final String AT_END = "(?![\\u4e00-\\u9fa5\\w\\-])";
	// 匹配机构
	public static final Pattern JIGOU_PATTERN = Pattern
			.compile("&([\\u4e00-\\u9fa5\\-]+)&");
	// 匹配格鼓
	public static final Pattern GEGU_PATTERN = Pattern.compile("\\$([^\\$|.]+)\\$");
	// 匹配话题
	public static final Pattern TAG_PATTERN = Pattern.compile("#([^\\#|.]+)#");
	// 一个链接在此结束，短的链接不会改动以它开头的长链接
	private static final String LINK_END = "(?=(&nbsp;|\\s|　|<br />|$|[<>]))";
	// 匹配链接
	public static final Pattern link = Pattern
			.compile("(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?" + LINK_END);
	// 匹配表情
	public static final Pattern emoji = Pattern.compile("\\[[^\\]]+\\]");

	/**
	 * Matches any run from a < to the next >.
	 */
	public static final Pattern HTML_PATTERN = Pattern.compile("<[^>]+>");

	public static String filter(String oldContent, Context context) {
		String content = oldContent;

		logintonickData = context.getSharedPreferences("logintonick",
				Context.MODE_PRIVATE);

		nicktologinData = context.getSharedPreferences("nicktologin",
				Context.MODE_PRIVATE);
		// 首先对@的正则进行匹配
		// 对@过滤
		Matcher atMathcer = AT_PATTERN.matcher(content);
		// Collecting into a set first means a mention written several times is wrapped only once,
		// which would otherwise nest anchors.
		Set<String> atSet = new HashSet<String>();
		while (atMathcer.find()) {
			atSet.add(atMathcer.group());
		}
		for (String at : atSet) {
			// The leading @ is dropped for the lookup, so "@abc" mapped to "Xyz" becomes an anchor
			// that shows and links "@Xyz".
			if (logintonickData.contains(at.substring(1))) {
				content = content.replaceAll(Pattern.quote(at) + AT_END, Matcher.quoteReplacement("<a href='"+"@"+logintonickData.getString(at.substring(1), at.substring(1))+"'>"+"@"+logintonickData.getString(at.substring(1), at.substring(1))+"</a>"));
			} else if (nicktologinData.contains(at.substring(1))) {
				content = content.replaceAll(
						Pattern.quote(at) + AT_END,
						Matcher.quoteReplacement("<a href='" + at + "'>" + at + "</a>"));

			}
		}

		// 机构过滤
		Matcher jgmathcer = JIGOU_PATTERN.matcher(content);
		Set<String> jigouset = new HashSet<String>();

		while (jgmathcer.find()) {
			jigouset.add(jgmathcer.group());
		}

		for (String jigou : jigouset) {
			// The match is used as a regex, but its characters (&, CJK letters and hyphen) have no
			// special meaning there, so it matches literally.
			content = content.replaceAll(jigou, "<a href='" + jigou + "'>"
					+ jigou + "</a>");
		}

		// 格鼓过滤
		Matcher stockMathcer = GEGU_PATTERN.matcher(content);
		Set<String> stockset = new HashSet<String>();
		// A stock tag is one or more characters other than $, | and . between two dollar signs, as
		// in "$600000$".
		while (stockMathcer.find()) {
			stockset.add(stockMathcer.group());
		}
		for (String stock : stockset) {
			content = content.replace(stock, "<a href='" + stock + "'>" + stock
					+ "</a>");
		}

		// 话题过滤
		Matcher topicMathcer = TAG_PATTERN.matcher(content);
		Set<String> topicset = new HashSet<String>();
		while (topicMathcer.find()) {
			topicset.add(topicMathcer.group());
		}
		for (String topic : topicset) {
			content = content.replace(topic, "<a href='" + topic + "'>" + topic
					+ "</a>");
		}

		// 链接过滤
		Matcher linkMathcer = link.matcher(content);
		Set<String> linkset = new HashSet<String>();
		while (linkMathcer.find()) {
			linkset.add(linkMathcer.group());
		}
		for (String link : linkset) {
			// Every URL becomes an anchor with the fixed text "阅读全文" (read full text) and the URL
			// as its href.
			content = content.replaceAll(Pattern.quote(link) + LINK_END,
					Matcher.quoteReplacement("<a href='" + link + "'>阅读全文</a>"));
		}

		return content;
	}

	/*
	 * 解析@
	 */
	public static String User(String content) {
		// 首先对@的正则进行匹配
		// 对@过滤
		Matcher atMathcer = AT_PATTERN.matcher(content);
		Set<String> atSet = new HashSet<String>();
		while (atMathcer.find()) {
			atSet.add(atMathcer.group());
		}
		for (String at : atSet) {
			// The mention is matched literally and only where no further mention character follows,
			// so a shorter mention does not rewrite the start of a longer one.
			content = content.replaceAll(Pattern.quote(at) + AT_END,
					Matcher.quoteReplacement("<a href='" + at + "'>" + at + "</a>"));
		}
		return content;
	}

	/*
	 * 转换@人 登录名-nickname
	 */
	public static String LoginnameToNickname(String content, Context context) {
		logintonickData = context.getSharedPreferences("logintonick",
				Context.MODE_PRIVATE);

		// 首先对@的正则进行匹配
		// 对@过滤
		Matcher atMathcer = AT_PATTERN.matcher(content);
		Set<String> atSet = new HashSet<String>();
		while (atMathcer.find()) {
			atSet.add(atMathcer.group());
		}
		for (String at : atSet) {
			if (logintonickData.contains(at.substring(1))) {
				// A mapped login name is replaced by its plain nickname with no anchor, and
				// unmapped mentions stay as they are.
				content = content.replaceAll(Pattern.quote(at) + AT_END, Matcher.quoteReplacement("@"
						+ logintonickData.getString(at.substring(1),
								at.substring(1))));
			}

		}
		return content;
	}

	/*
	 * 转换@人 nickname - 登录名
	 */
	public static String NicknameToLoginname(String content, Context context) {
		nicktologinData = context.getSharedPreferences("nicktologin",
				Context.MODE_PRIVATE);

		// 首先对@的正则进行匹配
		// 对@过滤
		Matcher atMathcer = AT_PATTERN.matcher(content);
		Set<String> atSet = new HashSet<String>();
		while (atMathcer.find()) {
			atSet.add(atMathcer.group());
		}
		for (String at : atSet) {
			// Reverse of LoginnameToNickname: a mapped nickname becomes "@" plus its login name,
			// and other mentions are left unchanged.
			if (nicktologinData.contains(at.substring(1))) {
                content = content.replaceAll(Pattern.quote(at) + AT_END, Matcher.quoteReplacement("@"+nicktologinData.getString(at.substring(1), at.substring(1))));
			}

		}
		return content;
	}

	/*
	 * 解析机构
	 */
	public static String JiGou(String content) {
		// 机构过滤
		Matcher jgmathcer = JIGOU_PATTERN.matcher(content);
		Set<String> jgset = new HashSet<String>();

		while (jgmathcer.find()) {
			jgset.add(jgmathcer.group());
		}

		for (String jigou : jgset) {
			content = content.replaceAll(jigou, "<a href='" + jigou + "'>"
					+ jigou + "</a>");
		}

		return content;
	}

	/*
	 * 解析格鼓
	 */
	public static String Stock(String content) {
		// 格鼓过滤
		Matcher stockMathcer = GEGU_PATTERN.matcher(content);
		Set<String> stockset = new HashSet<String>();
		while (stockMathcer.find()) {
			stockset.add(stockMathcer.group());
		}
		for (String stock : stockset) {
			content = content.replace(stock, "<a href='" + stock + "'>" + stock
					+ "</a>");
		}
		return content;
	}

	/*
	 * 解析话题
	 */
	public static String Topic(String content) {
		// 话题过滤
		Matcher topicMathcer = TAG_PATTERN.matcher(content);
		Set<String> topicset = new HashSet<String>();
		while (topicMathcer.find()) {
			topicset.add(topicMathcer.group());
		}
		for (String topic : topicset) {
			content = content.replace(topic, "<a href='" + topic + "'>" + topic
					+ "</a>");
		}

		return content;
	}

	/*
	 * 解析链接
	 */
	public static String Link(String content) {
		// 链接过滤
		Matcher linkMathcer = link.matcher(content);
		Set<String> linkset = new HashSet<String>();
		while (linkMathcer.find()) {
			linkset.add(linkMathcer.group());
		}
		for (String link : linkset) {
			content = content.replaceAll(Pattern.quote(link) + LINK_END,
					Matcher.quoteReplacement("<a href='" + link + "'>阅读全文</a>"));
		}

		return content;
	}

	/*
	 * 去除html标签
	 */

	public static String ClearHTML(String content) {
		// 清除html标签
		Matcher htmlMathcer = HTML_PATTERN.matcher(content);
		// Removes every tag but keeps the text between tags, so "<a href='@x'>@x</a>" becomes
		// "@x".
		String newcontent = htmlMathcer.replaceAll("");

		return newcontent;
	}
}
