// Stand-in for the portal's server: the discussion (微讨论) paths — posts, comments, forwards, likes, collections,
// topics and the @-user search.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class DiscussionRoutes {

	private static final String[] TIES = { "stockCode", "insName", "newsId", "videoId" };
	private static final Pattern TOPIC = Pattern.compile("#([^#|.]+)#");
	/** likes of things that are not posts (announcements, reports): "loginname|id" */
	private static final Set<String> LIKES = new HashSet<String>();

	private DiscussionRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
		// feeds: latest (optionally about one stock / institution / news / video), hot, about me; page from 0
		r.put("web/weicomment/newslist", q -> {
			String name = q.p("paramName"), value = q.p("paramValue");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject p : Store.all("weicomments")) {
				if (name.isEmpty() || (value.isEmpty() ? p.containsKey(name) : value.equals(p.getString(name)))) {
					all.add(p);
				}
			}
			return postPage(all, q);
		});
		r.put("web/weicomment/hotlist", q -> {
			List<JSONObject> all = Store.all("weicomments");
			all.sort((a, b) -> heat(b) - heat(a));
			return postPage(all, q);
		});
		r.put("web/weicomment/interestlist", q -> {
			JSONObject u = q.user();
			String me = u.getString("loginname");
			JSONArray follows = UserRoutes.follows(u);
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject p : Store.all("weicomments")) {
				String by = p.getString("loginname");
				if (!me.equals(by) && (mentions(s(p, "content"), u) || follows.contains(by))) {
					all.add(p);
				}
			}
			return postPage(all, q);
		});
		r.put("web/topic/page", q -> postPage(q.p("content").isEmpty() ? new ArrayList<JSONObject>()
				: Store.search("weicomments", "#" + q.p("content") + "#", "content"), q));
		r.put("web/topic/hotlist", q -> {
			List<JSONObject> all = Store.all("topics");
			all.sort((a, b) -> topicPosts(b) - topicPosts(a));
			return Routes.list(all, q);
		});
		r.put("web/weicomment/add", q -> publish(q, q.user(), null));
		r.put("web/weicomment/zhuan", q -> publish(q, q.user(), source(q.p("band"), q.p("weiId"))));
		r.put("web/weicommentcomment/add", q -> {
			// weiId is a post's, or a comment's when replying to it (the reply goes to that comment's post)
			JSONObject replied = Store.find("weicommentcomments", "idStr", q.p("weiId"));
			String weiId = replied == null ? q.p("weiId") : replied.getString("weiId");
			JSONObject u = q.user(), p = post(weiId);
			if (p == null) {
				return Routes.fail("该发言不存在或已删除");
			}
			JSONObject c = new JSONObject();
			c.put("weiId", weiId);
			c.put("loginname", u.getString("loginname"));
			c.put("content", q.p("content"));
			c.put("createTime", now());
			c.put("zanCount", 0);
			c.put("zans", new JSONArray());
			Store.add("weicommentcomments", c);
			JSONObject owner = AccountRoutes.byName(p.getString("loginname"));
			if (owner != u) {
				AccountRoutes.tips(owner).put("comment", "1");
			}
			tipMentioned(q.p("content"), u, "atComment");
			return Routes.ok();
		});
		r.put("web/weicommentcomment/pagelist", q -> {
			JSONObject viewer = q.userOrNull();
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : Store.where("weicommentcomments", "weiId", q.p("weiId"))) {
				all.add(commentJson(c, viewer));
			}
			return Routes.pageOf(all, Routes.from0(q));
		});
		for (String zan : new String[] { "weicomment", "noticecomment", "insrescomment", "reviewcomment", "firstdiscomment" }) {
			r.put("web/" + zan + "/zan", q -> {
				String id = q.p("weiId").isEmpty() ? q.p("fileId") : q.p("weiId");
				like(q.user().getString("loginname"), id);
				return success(true, "点赞成功");
			});
		}
		r.put("web/weicomment/collection", q -> {
			JSONObject u = q.user();
			if (!isCollected(u.getString("loginname"), q.p("weiId"))) {
				JSONObject k = new JSONObject();
				k.put("loginname", u.getString("loginname"));
				k.put("weiId", q.p("weiId"));
				k.put("band", q.p("band").isEmpty() ? "01" : q.p("band"));
				k.put("createTime", now());
				Store.add("weicollections", k);
			}
			return success(true, "收藏成功");
		});
		r.put("web/weicomment/cancelcol", q -> {
			String me = q.user().getString("loginname");
			Store.list("weicollections").removeIf(
					k -> me.equals(((JSONObject) k).getString("loginname")) && q.p("weiId").equals(((JSONObject) k).getString("weiId")));
			return success(true, "已取消收藏");
		});
		r.put("web/weicomment/delete", q -> {
			JSONObject p = post(q.p("weiId"));
			if (p == null || !q.user().getString("loginname").equals(p.getString("loginname"))) {
				return success(false, "只能删除自己的发言");
			}
			Store.list("weicomments").remove(p);
			return success(true, "删除成功");
		});
		// @ 用户搜索: users (type 1), brokers (type 2) and stocks (type 3, "name(code)") matching the text, page from 0
		r.put("web/accountInfo/querypage", q -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject u : Store.search("users", q.p("username"), "nickName")) {
				all.add(userJson(u));
			}
			for (JSONObject b : Store.search("brokers", q.p("username"), "name")) {
				all.add(new JSONObject().fluentPut("nickName", b.getString("name")).fluentPut("type", "2"));
			}
			for (JSONObject s : Store.search("stocks", q.p("username"), "stockName", "stockCode")) {
				all.add(new JSONObject().fluentPut("nickName", s.getString("stockName") + "(" + s.getString("stockCode") + ")")
						.fluentPut("type", "3"));
			}
			return Routes.pageOf(all, Routes.from0(q));
		});
	}

	/** A new post (web/weicomment/add) or a forward of source (web/weicomment/zhuan), tied by paramName/paramValue. */
	private static Object publish(PortalServer.Req q, JSONObject u, JSONObject source) {
		JSONObject p = new JSONObject();
		p.put("loginname", u.getString("loginname"));
		p.put("content", q.p("content"));
		p.put("createTime", now());
		for (String tie : TIES) {
			if (tie.equals(q.p("paramName"))) {
				p.put(tie, q.p("paramValue"));
			}
		}
		if (source != null) {
			p.put("sourceId", source.getString("idStr"));
		}
		if (!q.p("band").isEmpty()) {
			p.put("sourceBand", q.p("band"));
		}
		p.put("zanCount", 0);
		p.put("zans", new JSONArray());
		Store.add("weicomments", p);
		tipMentioned(q.p("content"), u, "atFayan");
		Matcher m = TOPIC.matcher(q.p("content"));
		while (m.find()) {
			if (Store.find("topics", "content", m.group(1)) == null) {
				JSONObject t = new JSONObject();
				t.put("content", m.group(1));
				t.put("userId", u.getString("idStr"));
				t.put("createTime", now());
				Store.add("topics", t);
			}
		}
		JSONObject o = Routes.ok();
		o.put("idStr", p.getString("idStr"));
		return o;
	}

	/** Whether the text @-mentions the user by nickname or loginname. */
	static boolean mentions(String text, JSONObject u) {
		return text.contains("@" + u.getString("nickName")) || text.contains("@" + u.getString("loginname"));
	}

	/** Raises the red tip of each user the text @-mentions (by nickname or loginname), the author aside. */
	private static void tipMentioned(String text, JSONObject author, String tip) {
		for (JSONObject u : Store.all("users")) {
			if (u != author && mentions(text, u)) {
				AccountRoutes.tips(u).put(tip, "1");
			}
		}
	}

	/** One post shaped as the list screens read it (viewer may be null: hasZan/hasColl false). */
	static JSONObject postJson(JSONObject post, JSONObject viewer) {
		return postJson(post, viewer, true);
	}

	private static JSONObject postJson(JSONObject p, JSONObject viewer, boolean withSource) {
		String id = p.getString("idStr"), band = p.getString("sourceBand") == null ? "01" : p.getString("sourceBand");
		String me = viewer == null ? "" : viewer.getString("loginname");
		JSONObject o = new JSONObject();
		o.put("idStr", id);
		o.put("title", s(p, "title"));
		o.put("content", s(p, "content"));
		o.put("createTime", p.get("createTime"));
		o.put("sourceBand", band);
		o.put("user", userJson(Store.find("users", "loginname", p.getString("loginname"))));
		JSONObject count = new JSONObject();
		count.put("commentid", id);
		count.put("band", band);
		count.put("commentcount", Store.where("weicommentcomments", "weiId", id).size());
		count.put("zhuanCount", Store.where("weicomments", "sourceId", id).size());
		count.put("collCount", Store.where("weicollections", "weiId", id).size());
		count.put("evaluatecount", p.getIntValue("zanCount"));
		o.put("interactCount", count);
		o.put("hasZan", p.getJSONArray("zans").contains(me));
		o.put("hasColl", isCollected(me, id));
		o.put("imgList", p.containsKey("imgList") ? p.get("imgList") : new JSONArray());
		for (String tie : TIES) {
			o.put(tie, s(p, tie));
		}
		JSONObject news = Store.find("news", "idStr", p.getString("newsId"));
		o.put("showNews", news == null ? "false" : "true");
		if (news != null) {
			o.put("newsTitle", news.getString("wztitle"));
			o.put("newsAbstrace", news.getString("wzabstrace"));
			o.put("newsImg", news.getString("wzimgurl"));
		}
		JSONObject source = source(band, p.getString("sourceId"));
		if (withSource && source != null) {
			o.put("source", source == post(source.getString("idStr")) ? postJson(source, viewer, false) : StockRoutes.shaped(source,
					"05".equals(band) ? BrokerRoutes.author(source) : StockRoutes.company(source), viewer));
		}
		return o;
	}

	/** Posts shaped by postJson, one page of them: {status, msg, total, page:{totalProperty, datas}}; page from 0, rows or limit. */
	static JSONObject postPage(List<JSONObject> posts, PortalServer.Req r) {
		JSONObject viewer = r.userOrNull();
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject p : posts) {
			all.add(postJson(p, viewer));
		}
		return Routes.pageOf(all, Routes.from0(r));
	}

	/** One comment: {idStr, content, createTime.time, zanCount, hasZan, user.{...}, weiComment (the post, by postJson)}. */
	static JSONObject commentJson(JSONObject c, JSONObject viewer) {
		JSONObject o = new JSONObject();
		o.put("idStr", c.getString("idStr"));
		o.put("content", s(c, "content"));
		o.put("createTime", c.get("createTime"));
		o.put("zanCount", c.getIntValue("zanCount"));
		o.put("hasZan", viewer != null && c.getJSONArray("zans").contains(viewer.getString("loginname")));
		o.put("user", userJson(Store.find("users", "loginname", c.getString("loginname"))));
		JSONObject post = post(c.getString("weiId"));
		if (post != null) {
			o.put("weiComment", postJson(post, viewer));
		}
		return o;
	}

	/** The user fields posts carry: {nickName, headimagepath, loginname, idStr, type}. */
	static JSONObject userJson(JSONObject u) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "nickName", "headimagepath", "loginname", "idStr", "type" }) {
			o.put(k, u == null ? "" : s(u, k));
		}
		return o;
	}

	static JSONObject post(String idStr) {
		return Store.find("weicomments", "idStr", idStr);
	}

	/** What a forward of that band names: a research report (05), an announcement (06), else a post. */
	private static JSONObject source(String band, String idStr) {
		JSONObject f = Store.find("05".equals(band) ? "reports" : "06".equals(band) ? "announcements" : "weicomments", "idStr", idStr);
		return f == null ? post(idStr) : f;
	}

	/** Likes a post (raising its evaluatecount once per user) or any other item (announcement, report) by id. */
	static void like(String loginname, String id) {
		JSONObject p = post(id);
		if (p == null) {
			LIKES.add(loginname + "|" + id);
		} else if (!p.getJSONArray("zans").contains(loginname)) {
			p.getJSONArray("zans").add(loginname);
			p.put("zanCount", p.getIntValue("zanCount") + 1);
		}
	}

	static boolean liked(String loginname, String id) {
		JSONObject p = post(id);
		return p == null ? LIKES.contains(loginname + "|" + id) : p.getJSONArray("zans").contains(loginname);
	}

	static boolean isCollected(String loginname, String id) {
		for (JSONObject k : Store.where("weicollections", "weiId", id)) {
			if (k.getString("loginname").equals(loginname)) {
				return true;
			}
		}
		return false;
	}

	/** The user's collected posts, newest first, as web/myselfwei/load_my_sc_list rows: {idStr, sourceBand, weiComment}. */
	static List<JSONObject> collected(JSONObject viewer) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject k : Store.where("weicollections", "loginname", viewer.getString("loginname"))) {
			JSONObject p = post(k.getString("weiId"));
			if (p != null) {
				JSONObject row = new JSONObject();
				row.put("idStr", k.getString("idStr"));
				row.put("sourceBand", k.getString("band"));
				row.put("weiComment", postJson(p, viewer));
				out.add(row);
			}
		}
		return out;
	}

	private static int heat(JSONObject p) {
		String id = p.getString("idStr");
		return p.getIntValue("zanCount") + 2 * Store.where("weicommentcomments", "weiId", id).size()
				+ 2 * Store.where("weicomments", "sourceId", id).size();
	}

	private static int topicPosts(JSONObject t) {
		return Store.search("weicomments", "#" + t.getString("content") + "#", "content").size();
	}

	private static JSONObject success(boolean ok, String msg) {
		JSONObject o = ok ? Routes.ok() : Routes.fail(msg);
		o.put("msg", msg);
		o.put("success", String.valueOf(ok));
		return o;
	}

	static JSONObject now() {
		JSONObject t = new JSONObject();
		t.put("time", System.currentTimeMillis());
		return t;
	}

	private static String s(JSONObject o, String k) {
		String v = o.getString(k);
		return v == null ? "" : v;
	}
}
