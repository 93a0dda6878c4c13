// Stand-in for the portal's server: the stock part — a stock's header, profile, announcements (公告) and their
// comments, 秒懂 card, financial summary and trade details, and the site search.
package backend;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class StockRoutes {

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	private StockRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
		r.put("web/jbxx", req -> {
			JSONObject s = Store.find("stocks", "stockCode", req.p("code"));
			JSONObject u = req.userOrNull();
			JSONObject o = quote(s, Routes.ok(), "zxj", "zde", "zdf").fluentPut("stockName", s.get("stockName"));
			return o.fluentPut("isguanzhu", u != null && MarketRoutes.watch(u.getString("loginname")).contains(req.p("code")) ? 1 : 0);
		});
		r.put("web/userstock/addUserAttentionStock", req -> follow(MarketRoutes.watch(req.user().getString("loginname")),
				req.p("stockCode"), true));
		r.put("web/userstock/removeUserAttentionStock", req -> follow(MarketRoutes.watch(req.user().getString("loginname")),
				req.p("stockCode"), false));
		r.put("web/homeIndexZYYW", req -> {
			JSONObject s = Store.find("stocks", "stockCode", req.p("code"));
			JSONObject card = Store.find("miaodong", "stockCode", req.p("code")).getJSONObject("info");
			List<JSONObject> makers = new ArrayList<JSONObject>();
			for (Object m : s.getJSONArray("makers")) {
				makers.add(new JSONObject().fluentPut("marketMaker", m));
			}
			return Routes.ok().fluentPut("info", new JSONObject().fluentPut("businessMain", card.get("businessMain"))
					.fluentPut("registerCapital", s.get("totalShares")))
					.fluentPut("secInfo", new JSONObject().fluentPut("industryName", s.get("hymc")))
					.fluentPut("sinfo", new JSONObject().fluentPut("sponsorBroker", s.get("broker")))
					.fluentPut("mycjl", Math.round(avg(s, 2))).fluentPut("mycje", Routes.r2(avg(s, 3))).fluentPut("listSecMDIF", makers);
		});
		r.put("web/homeindex/securiyMarket", req -> {
			JSONArray days = Store.find("stocks", "stockCode", req.p("code")).getJSONArray("days");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = days.size() - 1; i >= 0; i--) {
				JSONArray d = days.getJSONArray(i);
				rows.add(new JSONObject().fluentPut("date", date(d.getString(0) + " 15:00:00").get("time")).fluentPut("zjcj", d.get(1))
						.fluentPut("cjslzl", d.get(2)));
			}
			return Routes.ok().fluentPut("list", rows);
		});

		r.put("web/filecomment/noticelist", req -> files(Store.where("announcements", "stockCode", req.p("stockCode")),
				StockRoutes::company, req));
		r.put("web/noticecomment/pagelist", StockRoutes::comments);
		r.put("web/noticecomment/add", StockRoutes::comment);

		r.put("web/enterprisesecondinfo/infoByStockCode", req -> {
			JSONObject f = Store.find("financials", "stockCode", req.p("stockCode")).getJSONObject("recent");
			return Routes.ok().fluentPut("info", Store.find("miaodong", "stockCode", req.p("stockCode")).get("info"))
					.fluentPut("zcfzl", Routes.f2(f.getDoubleValue("FZHeJi") / f.getDoubleValue("ZCZongJi") * 100) + "%")
					.fluentPut("mgsyl", f.get("jbMGShouYi")).fluentPut("date", date(f.getString("endDate")));
		});
		// type 1 营业收入, 2 净利润 (万元 by year, sent in 元: the bars show 万); 3 收入构成: the pie reads its labels from
		// seriesdata, shares from xaxisdata
		r.put("web/enterprisesecondinfo/cwsj", req -> {
			int type = req.i("type", 1);
			JSONArray rows = Store.find("miaodong", "stockCode", req.p("stockCode"))
					.getJSONArray(type == 1 ? "yysr" : type == 2 ? "jlr" : "srgc");
			List<Object> names = new ArrayList<Object>();
			List<Object> values = new ArrayList<Object>();
			for (int i = 0; i < rows.size(); i++) {
				names.add(rows.getJSONArray(i).get(0));
				values.add(type == 3 ? rows.getJSONArray(i).get(1) : rows.getJSONArray(i).getDoubleValue(1) * 10000);
			}
			return Routes.ok().fluentPut(type == 3 ? "seriesdata" : "xaxisdata", names)
					.fluentPut(type == 3 ? "xaxisdata" : "seriesdata", values);
		});
		PortalServer.Route summary = req -> {
			JSONObject f = Store.find("financials", "stockCode", req.p("code"));
			return Routes.ok().fluentPut("hst", period(f.getJSONObject("recent"))).fluentPut("qst", period(f.getJSONObject("earlier")));
		};
		r.put("web/homeIndex2/zy_xjllb_phone", summary);
		r.put("web/homeIndex2/zy_lrb_phone", summary);
		r.put("web/homeIndex2/zy_zcfzb_phone", summary);

		// site search: type 0 posts, 1 news, 2 stocks, 3 announcements; matches marked as the screens expect
		r.put("web/search/data", req -> {
			String kw = req.p("keywords");
			JSONObject u = req.userOrNull();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int type = req.i("type", 0);
			if (type == 1) {
				for (JSONObject n : Store.search("news", kw, "wztitle", "wzabstrace")) {
					rows.add(new JSONObject().fluentPut("idStr", n.get("idStr")).fluentPut("imgUrl", n.get("wzimgurl"))
							.fluentPut("title", mark(n.getString("wztitle"), kw)).fluentPut("content", mark(n.getString("wzabstrace"), kw)));
				}
			} else if (type == 2) {
				for (JSONObject s : Store.search("stocks", kw, "stockName", "stockCode", "companyBrief")) {
					rows.add(new JSONObject().fluentPut("idStr", mark(s.getString("stockCode"), kw))
							.fluentPut("stockName", mark(s.getString("stockName"), kw))
							.fluentPut("companyBrief", mark(s.getString("companyBrief"), kw)));
				}
			} else if (type == 3) {
				for (JSONObject f : Store.search("announcements", kw, "content")) {
					JSONObject o = shaped(f, company(f), u);
					rows.add(o.fluentPut("content", mark(f.getString("content"), kw)));
				}
			} else {
				for (JSONObject p : Store.search("weicomments", kw, "content", "title")) {
					rows.add(DiscussionRoutes.postJson(p, u));
				}
			}
			return Routes.list("datas", rows, Routes.from0(req));
		});
	}

	/** price, change and change in percent ("-1.95%") of a stock, put under the three given names */
	static JSONObject quote(JSONObject s, JSONObject o, String price, String change, String percent) {
		double p = s.getDoubleValue("price");
		double pre = s.getDoubleValue("preClose");
		return o.fluentPut(price, Routes.f2(p)).fluentPut(change, Routes.f2(p - pre))
				.fluentPut(percent, Routes.f2((p - pre) / pre * 100) + "%");
	}

	/** The stock's average of one column of its days (2 volume, 3 amount). */
	static double avg(JSONObject s, int column) {
		JSONArray days = s.getJSONArray("days");
		double sum = 0;
		for (int i = 0; i < days.size(); i++) {
			sum += days.getJSONArray(i).getDoubleValue(column);
		}
		return sum / days.size();
	}

	static JSONObject follow(Set<String> set, String item, boolean add) {
		if (add) {
			set.add(item);
		} else {
			set.remove(item);
		}
		return Routes.ok();
	}

	/** "2026-12-12 17:30:00" or "2026-06-30" as the server's dates read: {time (millis), year-1900, month 0-11, date} */
	static JSONObject date(String s) {
		LocalDateTime t = LocalDateTime.parse(s.length() == 10 ? s + "T00:00" : s.replace(' ', 'T'));
		return new JSONObject().fluentPut("time", t.atZone(ZONE).toInstant().toEpochMilli()).fluentPut("year", t.getYear() - 1900)
				.fluentPut("month", t.getMonthValue() - 1).fluentPut("date", t.getDayOfMonth());
	}

	private static JSONObject period(JSONObject p) {
		return ((JSONObject) p.clone()).fluentPut("endDate", date(p.getString("endDate")));
	}

	private static String mark(String s, String kw) {
		return kw.isEmpty() ? s : s.replace(kw, "<font class='highlight'>" + kw + "</font>");
	}

	/** The listed company as the author of its announcements. */
	static JSONObject company(JSONObject f) {
		JSONObject s = Store.find("stocks", "stockCode", f.getString("stockCode"));
		String name = s.getString("stockName");
		return new JSONObject().fluentPut("idStr", s.get("stockCode")).fluentPut("nickName", name).fluentPut("type", "3")
				.fluentPut("loginname", name + "(" + s.getString("stockCode") + ")")
				.fluentPut("headimagepath", "stock/" + s.getString("stockCode") + ".png");
	}

	/** Announcements or reports as list rows: {total, list:{totalProperty, datas}}, pages from 0. */
	static JSONObject files(List<JSONObject> all, Function<JSONObject, JSONObject> author, PortalServer.Req req) {
		JSONObject u = req.userOrNull();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : all) {
			rows.add(shaped(f, author.apply(f), u));
		}
		return Routes.pageOf("list", rows, Routes.from0(req));
	}

	/** An announcement or report as the lists read it, with the viewer's like and collection and the live counts
	 * (DiscussionRoutes keeps the likes and collections: it answers web/noticecomment/zan and web/insrescomment/zan). */
	static JSONObject shaped(JSONObject f, JSONObject author, JSONObject viewer) {
		String id = f.getString("idStr");
		int likes = f.getIntValue("evaluatecount");
		for (JSONObject u : Store.all("users")) {
			likes += DiscussionRoutes.liked(u.getString("loginname"), id) ? 1 : 0;
		}
		return new JSONObject().fluentPut("idStr", id).fluentPut("user", author).fluentPut("content", f.get("content"))
				.fluentPut("createTime", date(f.getString("date")))
				.fluentPut("hasZan", viewer != null && DiscussionRoutes.liked(viewer.getString("loginname"), id))
				.fluentPut("hasColl", viewer != null && DiscussionRoutes.isCollected(viewer.getString("loginname"), id))
				.fluentPut("interactCount", new JSONObject().fluentPut("evaluatecount", likes)
						.fluentPut("zhuanCount", f.getIntValue("zhuanCount"))
						.fluentPut("collCount", Store.where("weicollections", "weiId", id).size())
						.fluentPut("commentcount", Store.where("filecomments", "fileId", id).size()));
	}

	/** Comments of an announcement or report: {page:{totalProperty, datas[].{user, createTime, content}}}, pages from 0. */
	static JSONObject comments(PortalServer.Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : Store.where("filecomments", "fileId", req.p("fileId"))) {
			rows.add(new JSONObject().fluentPut("idStr", c.get("idStr")).fluentPut("content", c.get("content"))
					.fluentPut("createTime", date(c.getString("date")))
					.fluentPut("user", DiscussionRoutes.userJson(AccountRoutes.byName(c.getString("loginname")))));
		}
		return Routes.pageOf(rows, Routes.from0(req));
	}

	static JSONObject comment(PortalServer.Req req) {
		Store.add("filecomments", new JSONObject().fluentPut("fileId", req.p("fileId"))
				.fluentPut("loginname", req.user().getString("loginname")).fluentPut("content", req.p("content"))
				.fluentPut("date", LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
		return Routes.ok();
	}
}
