// Stand-in for the portal's server: the answer envelope, the routes of each part, and the placeholder files
// (pictures, PDFs, media) that any other path answers.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;

public final class Routes {

	private Routes() {
	}

	static void registerAll(Map<String, PortalServer.Route> r) {
		AccountRoutes.register(r);
		NewsRoutes.register(r);
		DiscussionRoutes.register(r);
		MarketRoutes.register(r);
		StockRoutes.register(r);
		BrokerRoutes.register(r);
		VideoRoutes.register(r);
		UserRoutes.register(r);
		TradeRoutes.register(r);
	}

	/** {"status":1,"msg":"成功"} */
	public static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("status", 1);
		o.put("msg", "成功");
		return o;
	}

	/** {"status":0,"msg":msg,"error":msg} */
	public static JSONObject fail(String msg) {
		JSONObject o = new JSONObject();
		o.put("status", 0);
		o.put("msg", msg);
		o.put("error", msg);
		return o;
	}

	/** ok() with the rows under "list" and their count under "total". */
	public static JSONObject list(List<JSONObject> all, PortalServer.Req r) {
		return list("list", all, r);
	}

	/** ok() with one page of the rows under key and their count under "total". */
	public static JSONObject list(String key, List<?> all, PortalServer.Req r) {
		return ok().fluentPut("total", all.size()).fluentPut(key, Store.page(all, r));
	}

	/** ok() with {"page":{"totalProperty":n,"datas":[...]}} */
	public static JSONObject pageOf(List<JSONObject> all, PortalServer.Req r) {
		return pageOf("page", all, r);
	}

	/** ok() with {key:{"totalProperty":n,"datas":[one page]}} and the count under "total". */
	public static JSONObject pageOf(String key, List<JSONObject> all, PortalServer.Req r) {
		return ok().fluentPut("total", all.size()).fluentPut(key, new JSONObject().fluentPut("totalProperty", all.size())
				.fluentPut("datas", Store.page(all, r)));
	}

	/** The app counts pages from 0 (Store.page from 1) and some screens send limit instead of rows. */
	static PortalServer.Req from0(PortalServer.Req r) {
		r.params.put("page", String.valueOf(Math.max(0, r.i("page", 0)) + 1));
		if (r.p("rows").isEmpty()) {
			r.params.put("rows", r.p("limit"));
		}
		return r;
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String f2(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** Paths no route names: pictures answer a placeholder picture, PDFs a one-page PDF, media empty. */
	static PortalServer.Route fallback(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".pdf")) {
			return r -> pdf(path);
		}
		if (p.endsWith(".mp4") || p.endsWith(".apk")) {
			return r -> new byte[0];
		}
		if (p.matches(".*\\.(png|jpg|jpeg|gif|bmp)$") || p.contains("img") || p.contains("pic")
				|| p.contains("image") || p.contains("photo")) {
			return r -> picture(path.hashCode(), null);
		}
		return null;
	}

	/** A small plain picture of one colour, with the text on it when given. */
	public static byte[] picture(int seed, String text) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x606060 | (seed & 0x9F9F9F)));
		g.fillRect(0, 0, 120, 80);
		if (text != null) {
			g.setColor(Color.WHITE);
			g.drawString(text, 20, 45);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] pdf(String title) {
		String s = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n"
				+ "% " + title + "\ntrailer << /Root 1 0 R >>\n%%EOF\n";
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}
}
