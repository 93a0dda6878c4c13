// Stand-in for the portal's server: the broker (券商) part — rankings, an institution's profile and companies, its
// sponsored and market-made stocks, research reports (机构研报) with likes and comments, following institutions.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

final class BrokerRoutes {

	/** loginname -> names of the institutions the user follows (seeded from brokers.json "followers"); use cared(). */
	private static final Map<String, Set<String>> CARED = new HashMap<String, Set<String>>();

	private BrokerRoutes() {
	}

	static Set<String> cared(String loginname) {
		return CARED.computeIfAbsent(loginname, k -> {
			Set<String> s = new LinkedHashSet<String>();
			for (JSONObject b : Store.all("brokers")) {
				if (b.getJSONArray("followers").contains(k)) {
					s.add(b.getString("name"));
				}
			}
			return s;
		});
	}

	static void register(Map<String, PortalServer.Route> r) {
		r.put("web/institution/guaPainStock", req -> ranking("guaPaiNum"));
		r.put("web/institution/stockNumber", req -> ranking("zuoShiNum"));
		r.put("web/institution/avgJLRStock", req -> ranking("avgProfit"));
		r.put("web/institution/avgCJRStock", req -> ranking("financing"));
		r.put("web/institution/institutionInfoJsop", req -> {
			JSONObject b = (JSONObject) Store.find("brokers", "name", req.p("institutionName")).clone();
			b.remove("followers");
			JSONObject u = req.userOrNull();
			return Routes.ok().fluentPut("infoLevel", new JSONObject().fluentPut("institution_name", b.get("name"))).fluentPut("info", b)
					.fluentPut("isguanzhu", u != null && cared(u.getString("loginname")).contains(b.getString("name")) ? 1 : 0);
		});
		r.put("web/userinst/saveUserAttentionInstitution", req -> StockRoutes.follow(cared(req.user().getString("loginname")),
				req.p("institutionName"), true));
		r.put("web/userinst/removeUserAttentionInstitution", req -> StockRoutes.follow(cared(req.user().getString("loginname")),
				req.p("institutionName"), false));
		r.put("web/institution/tuiJianGuaPaiQiYeLiRun", req -> companies(stocks(req.p("name"), true), false));
		r.put("web/institution/zuoShiQiYeJingLiRun", req -> companies(stocks(req.p("name"), false), false));
		r.put("web/institution/zuoShiGongSiAVGChengJiaoE", req -> companies(stocks(req.p("name"), false), true));
		// type 1 the stocks it sponsors (推荐挂牌), 2 those it makes a market in; pages from 0
		r.put("web/institution/ajaxMoresList", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject s : stocks(req.p("name"), req.i("type", 1) == 1)) {
				rows.add(StockRoutes.quote(s, new JSONObject(), "dangQianJia", "zhangFuZhi", "zhangFuDou")
						.fluentPut("stockName", s.get("stockName")).fluentPut("stockCode", s.get("stockCode")).fluentPut("xxtpbz", "F"));
			}
			return Routes.list(rows, Routes.from0(req));
		});
		// reports of one institution, or of all when institutionName is absent
		r.put("web/filecomment/irrlist", req -> StockRoutes.files(req.p("institutionName").isEmpty() ? Store.all("reports")
				: Store.where("reports", "broker", req.p("institutionName")), BrokerRoutes::author, req));
		r.put("web/insrescomment/pagelist", StockRoutes::comments);
		r.put("web/insrescomment/add", StockRoutes::comment);
	}

	/** {data:[{name, number}]} of all institutions, highest first. */
	private static JSONObject ranking(String field) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject b : Store.all("brokers")) {
			rows.add(new JSONObject().fluentPut("name", b.get("name")).fluentPut("number", b.get(field)));
		}
		rows.sort((a, b) -> Double.compare(b.getDoubleValue("number"), a.getDoubleValue("number")));
		return Routes.ok().fluentPut("data", rows);
	}

	/** The stocks the institution sponsors, or those it makes a market in. */
	private static List<JSONObject> stocks(String name, boolean sponsor) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : Store.all("stocks")) {
			if (sponsor ? name.equals(s.getString("broker")) : s.getJSONArray("makers").contains(name)) {
				out.add(s);
			}
		}
		return out;
	}

	/** {data:[{name, code, number}]}, highest first: net profit of the recent period, or average daily amount, in 万元. */
	private static JSONObject companies(List<JSONObject> stocks, boolean amount) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : stocks) {
			double n = amount ? StockRoutes.avg(s, 3) : Store.find("financials", "stockCode", s.getString("stockCode"))
					.getJSONObject("recent").getDoubleValue("gsYMGSGDDJinLiRun");
			rows.add(new JSONObject().fluentPut("name", s.get("stockName")).fluentPut("code", s.get("stockCode"))
					.fluentPut("number", Routes.r2(n / 10000)));
		}
		rows.sort((a, b) -> Double.compare(b.getDoubleValue("number"), a.getDoubleValue("number")));
		return Routes.ok().fluentPut("data", rows);
	}

	/** The institution's research department as the author of its reports. */
	static JSONObject author(JSONObject report) {
		JSONObject b = Store.find("brokers", "name", report.getString("broker"));
		return new JSONObject().fluentPut("idStr", b.get("code")).fluentPut("loginname", b.get("name"))
				.fluentPut("nickName", b.getString("name") + "研究所").fluentPut("type", "2")
				.fluentPut("headimagepath", "broker/" + b.getString("code") + ".png");
	}
}
