// Stand-in for the portal's server: virtual trading (orders checked against cash and holdings, holdings, trade
// history, closed-position P&L from the user's trades and the stocks' prices) and the stock search it uses.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class TradeRoutes {

	/** every user's starting cash */
	private static final double START_CASH = 1000000;

	private TradeRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
		r.put("web/sec/queryPageByCode", q -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject s : Store.search("stocks", q.p("stockCode"), "stockCode", "stockName")) {
				JSONObject o = new JSONObject();
				o.put("stockCode", s.getString("stockCode"));
				o.put("stockShortName", s.getString("stockName"));
				out.add(o);
			}
			return Routes.pageOf(out, q);
		});
		r.put("web/vir/addVirtual", TradeRoutes::order);
		r.put("web/vir/listvirstockpage", q -> Routes.list(new Book(q.user()).holdings(), Routes.from0(q)));
		r.put("web/vir/listvirtualPage", q -> Routes.list(Store.where("trades", "userId", q.user().getString("idStr")),
				Routes.from0(q)));
		r.put("web/vir/listyingkuipage", q -> Routes.list(new Book(q.user()).closed, Routes.from0(q)));
	}

	/** businessType 0 buys, 1 sells; answers status 0 and the reason under "error" when it cannot be done. */
	private static Object order(PortalServer.Req r) {
		JSONObject u = r.user();
		JSONObject s = Store.find("stocks", "stockCode", r.p("stockCode"));
		double price;
		int n;
		try {
			price = Double.parseDouble(r.p("price"));
			n = Integer.parseInt(r.p("numbers"));
		} catch (NumberFormatException e) {
			return Routes.fail("请输入正确的价格和数量");
		}
		if (s == null) {
			return Routes.fail("股票代码不存在");
		}
		if (price <= 0 || n <= 0) {
			return Routes.fail("价格和数量须大于0");
		}
		boolean sell = "1".equals(r.p("businessType"));
		Book b = new Book(u);
		double[] held = b.held.get(s.getString("stockCode"));
		if (sell && (held == null || held[0] < n)) {
			return Routes.fail("可卖数量不足，当前持有" + (held == null ? 0 : (long) held[0]) + "股");
		}
		if (!sell && price * n > b.cash + 1e-6) {
			return Routes.fail(String.format("可用资金不足，当前可用资金%.2f元", b.cash));
		}
		JSONObject t = new JSONObject();
		t.put("userId", u.getString("idStr"));
		t.put("stockCode", s.getString("stockCode"));
		t.put("stockName", s.getString("stockName"));
		t.put("price", price);
		t.put("numbers", n);
		t.put("type", sell ? "1" : "0");
		t.put("time", AccountRoutes.day(MarketRoutes.TODAY));
		Store.add("trades", t);
		JSONObject o = Routes.ok();
		o.put("msg", sell ? "卖出成功" : "买入成功");
		return o;
	}

	/** One user's account replayed from the trades, oldest first: cash, holdings and closed positions. */
	private static final class Book {
		double cash = START_CASH;
		/** stockCode -> {shares, cost} */
		final Map<String, double[]> held = new LinkedHashMap<String, double[]>();
		final Map<String, String> names = new LinkedHashMap<String, String>();
		/** closed positions, newest first */
		final List<JSONObject> closed = new ArrayList<JSONObject>();

		Book(JSONObject user) {
			List<JSONObject> trades = Store.where("trades", "userId", user.getString("idStr"));
			for (int i = trades.size() - 1; i >= 0; i--) {
				JSONObject t = trades.get(i);
				String code = t.getString("stockCode");
				double price = t.getDoubleValue("price");
				int n = t.getIntValue("numbers");
				double[] h = held.get(code);
				if (h == null) {
					h = new double[2];
					held.put(code, h);
					names.put(code, t.getString("stockName"));
				}
				if ("1".equals(t.getString("type"))) {
					double avg = h[1] / h[0];
					JSONObject c = new JSONObject();
					c.put("stock_code", code);
					c.put("stock_name", t.getString("stockName"));
					c.put("buy", Routes.r2(avg));
					c.put("profit_loss_lv", Routes.r2((price - avg) / avg * 100));
					c.put("pdate", t.get("time"));
					closed.add(0, c);
					h[1] -= avg * n;
					h[0] -= n;
					cash += price * n;
				} else {
					h[0] += n;
					h[1] += price * n;
					cash -= price * n;
				}
			}
		}

		/** The stocks still held: current price (dangQianJia), cost price (price), shares (numbers). */
		List<JSONObject> holdings() {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (Map.Entry<String, double[]> e : held.entrySet()) {
				double[] h = e.getValue();
				if (h[0] > 0) {
					JSONObject s = Store.find("stocks", "stockCode", e.getKey());
					JSONObject o = new JSONObject();
					o.put("stockCode", e.getKey());
					o.put("stockName", names.get(e.getKey()));
					o.put("dangQianJia", s.getDoubleValue("price"));
					o.put("price", Routes.r2(h[1] / h[0]));
					o.put("numbers", (long) h[0]);
					out.add(o);
				}
			}
			return out;
		}
	}
}
