// Stand-in for the portal's server: its market paths (indexes, market statistics, rankings, industries, 牛选股, 定增, watch-list).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class MarketRoutes {

	static final String TODAY = "2026-12-14";
	/** loginname -> followed stock codes, in the order followed; read and change it through watch(). */
	private static final Map<String, Set<String>> WATCH = new HashMap<String, Set<String>>();

	private MarketRoutes() {
	}

	/** The user's followed stock codes (seeded from market.json "watch"); add to or remove from it directly. */
	static Set<String> watch(String loginname) {
		Set<String> s = WATCH.get(loginname);
		if (s == null) {
			s = new LinkedHashSet<String>();
			JSONArray seed = Store.object("market").getJSONObject("watch").getJSONArray(loginname);
			if (seed != null) {
				s.addAll(seed.toJavaList(String.class));
			}
			WATCH.put(loginname, s);
		}
		return s;
	}

	static void register(Map<String, PortalServer.Route> r) {
		r.put("web/chartdata/neeeqtip", req -> index(req, x -> tip(x, x.getBooleanValue("live") ? 0 : 1)));
		r.put("web/chartdata/neeeqhistory", req -> index(req, x -> {
			JSONObject o = tip(x, 0);
			List<Object> d = days(x).getJSONArray("days");
			o.put("days", d.subList(d.size() - 2, d.size()));
			return o;
		}));
		r.put("web/chartdata/cz", req -> remote(days(Store.find("indexes", "zqdm", "899001"))));
		r.put("web/neeqchart/kmin", req -> remote(kmin(Store.find("indexes", "zqdm", "899002"))));
		r.put("web/neeqchart/syl", req -> {
			double cap = 0, earn = 0;
			for (JSONObject s : members(req.p("zqdm"))) {
				double c = s.getDoubleValue("price") * s.getDoubleValue("totalShares");
				cap += c;
				earn += c / s.getDoubleValue("pe");
			}
			return Routes.ok().fluentPut("syl", Routes.r2(cap / earn));
		});
		r.put("web/neeqchart/cfglist", req -> named("list", rows(members(req.p("zqdm")), "stockName", "stockCode", "zxj=priceText",
				"zde=zdeText", "zdf=zdfText")));
		r.put("web/chartdata/marketdata", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray m = Store.object("market").getJSONArray("months");
			for (int i = 1; i < m.size(); i++) {
				int n = listed(m.getJSONObject(i));
				rows.add(new JSONObject().fluentPut("month_date", m.getJSONObject(i).get("month_date")).fluentPut("gPGSHeJi", n)
						.fluentPut("xZSHeJi", n - listed(m.getJSONObject(i - 1)))
						.fluentPut("cJHeJiJinE", Routes.r2(m.getJSONObject(i).getDoubleValue("mycje") / 1e4)));
			}
			return named("marketList", rows);
		});
		r.put("web/neeqgpqy/zjbnmygpsl", req -> Routes.list(Store.object("market").getJSONArray("months").toJavaList(JSONObject.class), req));
		r.put("web/neeqgpqy/brgpqyxx", req -> {
			JSONArray m = Store.object("market").getJSONArray("months");
			JSONObject last = m.getJSONObject(m.size() - 1);
			int zs = where(s -> TODAY.equals(s.getString("listDate")) && "做市".equals(s.getString("transfer"))).size();
			int all = where(s -> TODAY.equals(s.getString("listDate"))).size();
			return Routes.ok().fluentPut("zgxzsl", listed(last)).fluentPut("zszrsl", last.get("zszrmygpsl"))
					.fluentPut("xyzrsl", last.get("xyzrmygpsl")).fluentPut("brzgxzsl", all).fluentPut("brzszrsl", zs)
					.fluentPut("brxyzrsl", all - zs);
		});
		r.put("web/neeqcjqk/brcjqk", req -> {
			JSONObject t = Store.object("market").getJSONObject("today");
			JSONObject zs = t.getJSONObject("做市"), xy = t.getJSONObject("协议"), zg = new JSONObject();
			for (String k : zs.keySet()) {
				zg.put(k, zs.getDoubleValue(k) + xy.getDoubleValue(k));
			}
			return Routes.ok().fluentPut("zgmap", zg).fluentPut("zsmap", zs).fluentPut("xymap", xy);
		});
		r.put("web/sec/queryInnovate", req -> Routes.pageOf(rows(sorted(where(s -> "创新层".equals(s.getString("layer"))), "amount", true),
				"stockName", "stockCode", "currentPrice=price", "cje=amount", "hasVideo"), req));
		r.put("web/sec/queryZssec", req -> Routes.pageOf(rows(sorted(where(s -> "做市".equals(s.getString("transfer"))), "amount", true),
				"stockName", "stockCode", "currentPrice=price", "cje=amount", "hasVideo"), req));
		r.put("web/neeqgpqy/todayGP", req -> named("list", rows(where(s -> TODAY.equals(s.getString("listDate"))),
				"stockName", "stockCode", "hasVideo", "zbqs=broker", "jyfs")));
		r.put("web/neeqgpqy/todayMarket", req -> named("list", rows(where(s -> TODAY.equals(s.getString("zsDate"))),
				"stockName", "stockCode", "zbqs=broker", "sshymc=hymc", "hasVideo")));
		r.put("web/hqxg/zfb", req -> Routes.pageOf(rows(sorted(where(s -> s.getDoubleValue("zdf") > 0), "zdf", true),
				"stockName", "stockCode", "zxj=priceText", "zdf=zdfPlain"), Routes.from0(req)));
		r.put("web/hqxg/dfb", req -> Routes.pageOf(rows(sorted(where(s -> s.getDoubleValue("zdf") < 0), "zdf", false),
				"stockName", "stockCode", "zxj=priceText", "zdf=zdfPlain"), Routes.from0(req)));
		r.put("web/index/mtelist", req -> named("mteList", rows(sorted(where(s -> true), "turnoverRate", true),
				"stockName", "stockCode", "currentPrice=price", "earningsLv=turnoverRate")));
		r.put("web/index/mtrlist", req -> named("mtrList", rows(sorted(where(s -> true), "amount", true),
				"stockName", "stockCode", "currentPrice=price", "sumsTotal=amountWan")));
		r.put("web/index/aprlist", req -> named("aprList", rows(sorted(placements(), "raiseMoney", true),
				"stockName", "stockCode", "addIssuePrice", "raiseMoney")));
		r.put("web/index/apelist", req -> named("apeList", rows(sorted(placements(), "pe", false),
				"stockName", "stockCode", "addIssuePrice", "raiseMoney")));
		r.put("web/index/islist", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (List<Object> ind : industries(1)) {
				JSONObject s = sorted(where(x -> ind.get(0).equals(x.getString("hy"))), "zdf", true).get(0);
				rows.add(row(s, "stockName", "stockCode").fluentPut("description",
						ind.get(1) + "板块" + ind.get(2) + "，本股" + s.getString("zdfText")));
			}
			return named("isList", rows);
		});
		r.put("web/index/ishyzdfd", req -> named("list", top(industries(1), req.i("num", 100))));
		r.put("web/index/ishyzdfd5Day", req -> named("list", top(industries(5), req.i("num", 100))));
		r.put("web/index/ishyzdfdStockCode", req -> named("list", rows(where(s -> req.p("hy").equals(s.getString("hy"))),
				"idStr=stockCode", "stockName", "stockCode", "zxj=price", "cje=amount")));
		r.put("web/screenlabel/sllist", req -> Routes.list(rows(Store.all("screens"), "idStr", "sl_type", "sl_img", "sl_desc",
				"sl_name"), Routes.from0(req)));
		r.put("web/joinscreenlabelstock/jsslist", req -> {
			JSONObject l = Store.find("screens", "idStr", req.p("slID"));
			List<Object> codes = l == null ? Collections.emptyList() : l.getJSONArray("stocks");
			return Routes.list(rows(where(s -> codes.contains(s.getString("stockCode"))), "hqzqjc=stockName",
					"jss_stock_code=stockCode", "dangQianJia=priceText", "hqcjje=amount"), Routes.from0(req));
		});
		r.put("web/dingzeng/page", req -> Routes.pageOf(rows(sorted(placements(), "notice", true), "stockName", "stockCode",
				"issueObject", "rateOfFolding", "raiseMoney", "addIssuePrice", "addIssueNumber", "projectSchedule",
				"newNoticeDate"), Routes.from0(req)));
		r.put("web/attention/gupiao", req -> Routes.list(watchRows(req.user().getString("loginname")), Routes.from0(req)));
	}

	/** The user's followed stocks as the watch-lists read them: name, code, price, change and change in percent, tpbz. */
	static List<JSONObject> watchRows(String loginname) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String c : watch(loginname)) {
			out.addAll(rows(where(s -> c.equals(s.getString("stockCode"))), "stockName", "stockCode", "dangQianJia=priceText",
					"zhangFuDou=zdfText", "zhangFuZhi=zdeText", "tpbz"));
		}
		return out;
	}

	/** The stock's change in percent over the last n trading days (n = 1: today vs the previous close). */
	private static double chg(JSONObject s, int n) {
		JSONArray d = s.getJSONArray("days");
		double before = d.getJSONArray(d.size() - 1 - n).getDoubleValue(1);
		return (d.getJSONArray(d.size() - 1).getDoubleValue(1) - before) / before * 100;
	}

	/** The stocks matching the test, as copies carrying their computed figures too. */
	private static List<JSONObject> where(Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : Store.all("stocks")) {
			JSONObject q = (JSONObject) s.clone();
			double zde = q.getDoubleValue("price") - q.getDoubleValue("preClose");
			q.put("zdf", Routes.r2(chg(s, 1)));
			q.put("zdfPlain", Routes.f2(chg(s, 1)));
			q.put("zdfText", q.getString("zdfPlain") + "%");
			q.put("zdeText", Routes.f2(zde));
			q.put("priceText", Routes.f2(q.getDoubleValue("price")));
			q.put("amountWan", Routes.r2(q.getDoubleValue("amount") / 10000));
			q.put("jyfs", "协议".equals(q.getString("transfer")) ? "T" : "M");
			q.putIfAbsent("tpbz", "F");
			if (test.test(q)) {
				out.add(q);
			}
		}
		return out;
	}

	/** The constituents of an index: 899002 三板做市 = the market-making stocks, 899001 三板成指 = all. */
	private static List<JSONObject> members(String zqdm) {
		return where(s -> !"899002".equals(zqdm) || "做市".equals(s.getString("transfer")));
	}

	private static List<JSONObject> sorted(List<JSONObject> rows, String field, boolean desc) {
		rows.sort((a, b) -> Double.compare(a.getDoubleValue(field), b.getDoubleValue(field)) * (desc ? -1 : 1));
		return rows;
	}

	/** Each record reduced to the named fields; "out=in" renames a field. */
	private static List<JSONObject> rows(List<JSONObject> all, String... names) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : all) {
			out.add(row(s, names));
		}
		return out;
	}

	private static JSONObject row(JSONObject s, String... names) {
		JSONObject o = new JSONObject(new LinkedHashMap<String, Object>());
		for (String n : names) {
			int i = n.indexOf('=');
			o.put(i < 0 ? n : n.substring(0, i), s.get(n.substring(i + 1)));
		}
		return o;
	}

	private static JSONObject named(String key, List<?> rows) {
		return Routes.ok().fluentPut(key, rows);
	}

	/** {"status":1,"data":{"remoteData":...}} as the index charts read it. */
	private static JSONObject remote(JSONObject data) {
		return Routes.ok().fluentPut("data", new JSONObject().fluentPut("remoteData", data));
	}

	private static Object index(PortalServer.Req r, Function<JSONObject, JSONObject> answer) {
		JSONObject x = Store.find("indexes", "zqdm", r.p("zqdm"));
		return x == null ? Routes.fail("无此指数") : remote(answer.apply(x));
	}

	/** Today's quote of an index from its series; status 0 = live quote, else the screens fall back to history. */
	private static JSONObject tip(JSONObject x, int status) {
		JSONArray d = x.getJSONArray("days");
		JSONArray t = d.getJSONArray(d.size() - 1);
		double last = t.getDoubleValue(1), prev = d.getJSONArray(d.size() - 2).getDoubleValue(1);
		return new JSONObject().fluentPut("status", status).fluentPut("ZJCJ", last).fluentPut("ZRSP", prev)
				.fluentPut("JSD1", Routes.r2(last - prev)).fluentPut("JSDF", Routes.r2((last - prev) / prev * 100))
				.fluentPut("CJSL", t.get(2)).fluentPut("CJJE", t.get(3)).fluentPut("JRKP", x.get("open")).fluentPut("ZGCJ", x.get("high"))
				.fluentPut("ZDCJ", x.get("low"));
	}

	/** {"days":[{date yyyyMMdd, ZJCJ close, CJSL volume, CJJE amount}...]} */
	private static JSONObject days(JSONObject x) {
		JSONArray out = new JSONArray();
		for (Object o : x.getJSONArray("days")) {
			JSONArray d = (JSONArray) o;
			out.add(new JSONObject().fluentPut("date", d.get(0)).fluentPut("ZJCJ", d.get(1)).fluentPut("CJSL", d.get(2))
					.fluentPut("CJJE", d.get(3)));
		}
		return new JSONObject().fluentPut("days", out);
	}

	/** Today's 242 minutes of the index: from the open to the close within the day's high and low. */
	private static JSONObject kmin(JSONObject x) {
		JSONObject q = tip(x, 0), o = days(x);
		double open = q.getDoubleValue("JRKP"), last = q.getDoubleValue("ZJCJ");
		double hi = q.getDoubleValue("ZGCJ"), lo = q.getDoubleValue("ZDCJ"), vol = q.getDoubleValue("CJSL") / 242;
		JSONArray mins = new JSONArray();
		for (int i = 0; i < 242; i++) {
			double t = i / 241.0, p = open + (last - open) * t + (hi - lo) * 0.4 * Math.sin(i / 15.0) * (1 - t);
			mins.add(new JSONObject().fluentPut("ZJCJ", Routes.r2(Math.max(lo, Math.min(hi, p))))
					.fluentPut("CJSL", Math.round(vol * (1.5 - t))));
		}
		return o.fluentPut("ZRSP", q.get("ZRSP")).fluentPut("mins", mins);
	}

	private static int listed(JSONObject month) {
		return month.getIntValue("zszrmygpsl") + month.getIntValue("xyzrmygpsl");
	}

	/** [hy, hymc, "x.xx%"] per industry: the mean change of its stocks over n days, best first. */
	private static List<List<Object>> industries(int n) {
		Map<String, double[]> sums = new LinkedHashMap<String, double[]>();
		Map<String, String> names = new HashMap<String, String>();
		for (JSONObject s : Store.all("stocks")) {
			double[] a = sums.computeIfAbsent(s.getString("hy"), k -> new double[2]);
			a[0] += chg(s, n);
			a[1]++;
			names.put(s.getString("hy"), s.getString("hymc"));
		}
		List<List<Object>> out = new ArrayList<List<Object>>();
		for (Map.Entry<String, double[]> e : sums.entrySet()) {
			double rate = e.getValue()[0] / e.getValue()[1];
			List<Object> row = new ArrayList<Object>();
			row.add(e.getKey());
			row.add(names.get(e.getKey()));
			row.add(Routes.f2(rate) + "%");
			row.add(rate);
			out.add(row);
		}
		out.sort((a, b) -> Double.compare((Double) b.get(3), (Double) a.get(3)));
		for (List<Object> row : out) {
			row.remove(3);
		}
		return out;
	}

	private static <T> List<T> top(List<T> all, int n) {
		return all.subList(0, Math.min(n, all.size()));
	}

	/** The 定增 records joined with their stock: raiseMoney 万元 = price x number, rateOfFolding = discount to the price. */
	private static List<JSONObject> placements() {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : Store.all("dingzeng")) {
			JSONObject s = Store.find("stocks", "stockCode", p.getString("stockCode"));
			double price = p.getDoubleValue("addIssuePrice");
			JSONObject o = (JSONObject) p.clone();
			o.put("stockName", s.get("stockName"));
			o.put("pe", s.get("pe"));
			o.put("raiseMoney", Routes.r2(price * p.getDoubleValue("addIssueNumber")));
			o.put("rateOfFolding", Routes.r2((s.getDoubleValue("price") - price) / s.getDoubleValue("price") * 100));
			o.put("notice", p.getJSONObject("newNoticeDate").getLongValue("time"));
			out.add(o);
		}
		return out;
	}
}
