// Stand-in for the portal's server: the news paths (lists by tab and by stock, the article page).
package backend;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class NewsRoutes {

	private NewsRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
		// tabs text=0..3 (要闻/资讯/早热点/财务百科), page from 0
		r.put("web/moreNewsDetail", req -> Routes.list("list1", Store.where("news", "wZType", String.valueOf(req.i("text", 0))),
				Routes.from0(req)));
		// news of one stock: list.datas, page from 0
		r.put("web/gupiaonews", req -> Routes.pageOf("list", Store.where("news", "gupiaocode", req.p("stockCode")), Routes.from0(req)));
		r.put("web/news_in_app", req -> article(req.p("idStr")));
		r.put("web/news", req -> article(req.p("idStr")));
		// one article's head; stockCode/secName = its related stock or ""
		r.put("web/newsDetail", req -> {
			JSONObject n = Store.find("news", "idStr", req.p("idStr"));
			if (n == null) {
				return Routes.fail("该新闻不存在");
			}
			JSONObject news = (JSONObject) n.clone();
			JSONObject stock = Store.find("stocks", "stockCode", n.getString("gupiaocode"));
			news.put("stockCode", n.getString("gupiaocode"));
			news.put("secName", stock == null ? "" : stock.getString("stockName"));
			JSONObject o = Routes.ok();
			o.put("news", news);
			return o;
		});
	}

	static String article(String idStr) {
		JSONObject n = Store.find("news", "idStr", idStr);
		if (n == null) {
			return "<html><body><p>该新闻不存在或已删除</p></body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + n.getString("wztitle") + "</title></head><body><h3>" + n.getString("wztitle") + "</h3>"
				+ "<p style=\"color:#888\">" + n.getString("fabiaodate") + " " + n.getString("laiyuan") + " "
				+ n.getString("author") + "</p>" + n.getString("content") + "</body></html>";
	}
}
