// Stand-in for the portal's server: the users part — the expert list, a user's profile and lists, following users
// (fans), private letters, and my lists (comments, @me, collections, follows, counts).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Fills the route map with handlers for the user paths, each reading and changing shared records
 * from Store and answering with JSON built by Routes. Follow links are kept as an array of
 * loginnames on the user record: register first copies the seeded "follows" object onto the users,
 * follows() creates the array the first time it is read, and fan lists and counts come from
 * scanning every user for the target's loginname. Lists are paged from page 0 through
 * Routes.from0. The inbox keeps the first letter Store yields from each sender, with a count of
 * the letters sent back to that sender. A new follow through web/addAt and a sent letter both set
 * a tips flag on the target user.
 */
final class UserRoutes {

	private UserRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
		// whom each user follows lives on the user record as "follows" (loginnames), read through follows()
		JSONObject seed = Store.object("follows");
		for (String k : seed.keySet()) {
			AccountRoutes.byName(k).put("follows", seed.getJSONArray(k));
		}
		r.put("web/neeqgpqy/userList", q -> {
			JSONObject me = q.userOrNull();
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject u : Store.all("users")) {
				if (me != u) {
					all.add(new JSONObject().fluentPut("user", DiscussionRoutes.userJson(u)).fluentPut("username", u.get("nickName"))
							.fluentPut("userid", u.get("idStr")).fluentPut("content", u.getString("signature") == null ? ""
									: u.getString("signature")).fluentPut("fsnum", fans(u).size()).fluentPut("fynum", posts(u).size())
							.fluentPut("isguanzhu", String.valueOf(me != null && follows(me).contains(u.get("loginname")))));
				}
			}
			all.sort((a, b) -> b.getIntValue("fsnum") - a.getIntValue("fsnum"));
			return rows("list", all, q);
		});
		r.put("web/addAt", q -> {
			JSONObject me = q.user(), u = Store.find("users", "idStr", q.p("attentionuser"));
			if (u == null || u == me) {
				return Routes.fail("操作失败").fluentPut("success", "false");
			}
			JSONArray f = follows(me);
			String name = u.getString("loginname"), done = "cancel";
			if (!"1".equals(q.p("flag"))) {
				f.remove(name);
			} else if (f.contains(name)) {
				done = "adds";
			} else {
				f.add(name);
				AccountRoutes.tips(u).put("fans", "1");
				done = "add";
			}
			return Routes.ok().fluentPut("success", done);
		});
		r.put("web/user/findByUsername", q -> {
			JSONObject me = q.userOrNull(), u = named(q.p("currentname"));
			if (me == null) {
				me = named(q.p("username"));
			}
			return u == null ? Routes.fail("用户不存在") : Routes.ok().fluentPut("user", DiscussionRoutes.userJson(u))
					.fluentPut("isAtten", me != null && follows(me).contains(u.get("loginname")) ? "1" : "0");
		});
		r.put("web/attention/fanscount", q -> Routes.ok().fluentPut("count", fans(AccountRoutes.target(q, "userIdStr")).size()));
		r.put("web/interact/mysccount", q -> Routes.ok().fluentPut("count", DiscussionRoutes.collected(AccountRoutes.target(q, "userIdStr"))
				.size()));
		r.put("web/interact/myfayancount", q -> Routes.ok().fluentPut("count", posts(q.user()).size()));

		// posts and comments: a user's own (by uname, loginname or nickname), and those addressed to me; pages from 0
		r.put("web/myselfwei/load_my_fy_list", q -> DiscussionRoutes.postPage(posts(named(q.p("uname"))), q));
		r.put("web/myselfwei/load_my_pl_list", q -> {
			JSONObject u = named(q.p("uname"));
			return comments(Store.where("weicommentcomments", "loginname", u == null ? null : u.getString("loginname")), c -> c, q);
		});
		r.put("web/myselfwei/load_pl_my_list", q -> {
			String me = q.user().getString("loginname");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : Store.all("weicommentcomments")) {
				JSONObject p = DiscussionRoutes.post(c.getString("weiId"));
				if (p != null && me.equals(p.getString("loginname")) && !me.equals(c.getString("loginname"))) {
					all.add(c);
				}
			}
			return comments(all, c -> c, q);
		});
		r.put("web/myselfwei/load_at_myfy_list", q -> {
			JSONObject me = q.user();
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject p : atMe("weicomments", me)) {
				all.add(new JSONObject().fluentPut("idStr", p.get("idStr")).fluentPut("weiComment", DiscussionRoutes.postJson(p, me)));
			}
			return Routes.pageOf(all, Routes.from0(q));
		});
		r.put("web/myselfwei/load_at_mypl_list", q -> comments(atMe("weicommentcomments", q.user()),
				c -> new JSONObject().fluentPut("idStr", c.get("idStr")).fluentPut("weiCommentComment", c), q));
		r.put("web/myselfwei/load_my_sc_list", q -> Routes.pageOf(DiscussionRoutes.collected(q.user()), Routes.from0(q)));

		// private letters: my inbox, one row per sender (latest letter, count = my replies to them)
		r.put("web/myselfwei/load_my_sx_list", q -> {
			String me = q.user().getString("loginname");
			Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
			for (JSONObject l : Store.where("letters", "to", me)) {
				last.putIfAbsent(l.getString("from"), l);
			}
			List<JSONObject> all = new ArrayList<JSONObject>(), mine = Store.where("letters", "from", me);
			for (JSONObject l : last.values()) {
				int replies = 0;
				for (JSONObject m : mine) {
					replies += m.getString("to").equals(l.getString("from")) ? 1 : 0;
				}
				all.add(new JSONObject().fluentPut("idStr", l.get("idStr")).fluentPut("send_content", l.get("send_content"))
						.fluentPut("send_date", l.get("send_date")).fluentPut("count", replies)
						.fluentPut("send_userid", DiscussionRoutes.userJson(AccountRoutes.byName(l.getString("from")))));
			}
			return Routes.pageOf(all, Routes.from0(q));
		});
		r.put("web/userRivateLetter/save", q -> {
			JSONObject me = q.user(), u = Store.find("users", "idStr", q.p("receive_userid"));
			if (u == null || q.p("send_content").isEmpty()) {
				return Routes.fail(u == null ? "用户不存在" : "内容不能为空");
			}
			Store.add("letters", new JSONObject().fluentPut("from", me.get("loginname")).fluentPut("to", u.get("loginname"))
					.fluentPut("send_content", q.p("send_content")).fluentPut("send_date", DiscussionRoutes.now()));
			AccountRoutes.tips(u).put("privateLetter", "1");
			return Routes.ok().fluentPut("msg", "发送成功");
		});

		// follows: users as [idStr, nickName, loginname, fans, posts, headimagepath], fans as [nickName, fans, headimagepath]
		r.put("web/attention/fans", q -> {
			List<Object> all = new ArrayList<Object>();
			for (JSONObject u : fans(q.user())) {
				all.add(new JSONArray().fluentAdd(u.get("nickName")).fluentAdd(String.valueOf(fans(u).size()))
						.fluentAdd(u.get("headimagepath")));
			}
			return rows("list", all, q);
		});
		r.put("web/attention/pengyou", q -> rows("list", friends(q.user()), q));
		r.put("web/attention/querypengyou", q -> rows("newlist", friends(named(q.p("username"))), q));
		r.put("web/attention/jigou", q -> {
			List<Object> all = new ArrayList<Object>();
			for (String name : BrokerRoutes.cared(q.user().getString("loginname"))) {
				JSONObject b = Store.find("brokers", "name", name);
				all.add(new JSONArray().fluentAdd(b.get("code")).fluentAdd(name).fluentAdd(b.get("guaPaiNum"))
						.fluentAdd(b.get("zuoShiNum")).fluentAdd(AccountRoutes.day(MarketRoutes.TODAY)));
			}
			return rows("list", all, q);
		});
		r.put("web/attention/queryjigou", q -> {
			JSONObject u = named(q.p("username"));
			List<Object> all = new ArrayList<Object>();
			for (String name : u == null ? new ArrayList<String>() : BrokerRoutes.cared(u.getString("loginname"))) {
				JSONObject b = Store.find("brokers", "name", name);
				int now = 0;
				for (JSONObject x : Store.all("users")) {
					now += BrokerRoutes.cared(x.getString("loginname")).contains(name) ? 1 : 0;
				}
				all.add(new JSONObject().fluentPut("name", name).fluentPut("plnum", Store.where("weicomments", "insName", name).size())
						.fluentPut("fsnum", b.getIntValue("fans") - b.getJSONArray("followers").size() + now));
			}
			return rows("list", all, q);
		});
		r.put("web/attention/querygupiao", q -> {
			JSONObject u = named(q.p("username"));
			return rows("list", u == null ? new ArrayList<JSONObject>() : MarketRoutes.watchRows(u.getString("loginname")), q);
		});
	}

	/** The user of that loginname, telephone or nickname, or null. */
	static JSONObject named(String name) {
		JSONObject u = AccountRoutes.byName(name);
		return u != null ? u : Store.find("users", "nickName", name);
	}

	/** The loginnames the user follows (live, kept on the user record). */
	static JSONArray follows(JSONObject u) {
		JSONArray f = u.getJSONArray("follows");
		if (f == null) {
			f = new JSONArray();
			u.put("follows", f);
		}
		return f;
	}

	/** The users who follow this one. */
	static List<JSONObject> fans(JSONObject u) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject x : Store.all("users")) {
			if (follows(x).contains(u.getString("loginname"))) {
				out.add(x);
			}
		}
		return out;
	}

	private static List<JSONObject> posts(JSONObject u) {
		return Store.where("weicomments", "loginname", u == null ? null : u.getString("loginname"));
	}

	private static List<Object> friends(JSONObject u) {
		List<Object> out = new ArrayList<Object>();
		for (Object name : u == null ? new JSONArray() : follows(u)) {
			JSONObject f = AccountRoutes.byName(String.valueOf(name));
			out.add(new JSONArray().fluentAdd(f.get("idStr")).fluentAdd(f.get("nickName")).fluentAdd(f.get("loginname"))
					.fluentAdd(String.valueOf(fans(f).size())).fluentAdd(posts(f).size()).fluentAdd(f.get("headimagepath")));
		}
		return out;
	}

	/** The records of the list (posts or comments) that @ the user by nickname or loginname, not by the user. */
	private static List<JSONObject> atMe(String list, JSONObject me) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject x : Store.all(list)) {
			if (!me.getString("loginname").equals(x.getString("loginname")) && DiscussionRoutes.mentions(x.getString("content"), me)) {
				out.add(x);
			}
		}
		return out;
	}

	/** One page of comments shaped by DiscussionRoutes.commentJson (weiComment "" when the post is gone), each wrapped. */
	private static JSONObject comments(List<JSONObject> all, Function<JSONObject, JSONObject> wrap, PortalServer.Req q) {
		JSONObject viewer = q.userOrNull();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : all) {
			JSONObject o = DiscussionRoutes.commentJson(c, viewer);
			o.putIfAbsent("weiComment", "");
			out.add(wrap.apply(o));
		}
		return Routes.pageOf(out, Routes.from0(q));
	}

	/** {status, msg, total, key:[one page of the rows]}; page from 0, rows per page (10). */
	private static JSONObject rows(String key, List<?> all, PortalServer.Req q) {
		return Routes.list(key, all, Routes.from0(q));
	}
}
