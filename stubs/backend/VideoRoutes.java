// Stand-in for the portal's server: the video, home carousel, roadshow (e路演) and 中证 product paths.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

final class VideoRoutes {

	private VideoRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
		// home carousel: banner videos of the dictionary code (level 010-004 opens the video, others the stock)
		r.put("web/videoinfo/voidTopImgUrl", req -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject v : Store.where("videos", "banner", "1")) {
				if (v.getString("level").startsWith(req.p("dictCode"))) {
					all.add(v);
				}
			}
			JSONObject o = Routes.ok();
			o.put("success", "true");
			o.put("list", all);
			return o;
		});
		// grid of a category: page.{totalProperty, datas}, page from 0
		r.put("web/videoinfo/exphtypelist", req -> Routes.pageOf(videos(req), Routes.from0(req)));
		// top banner of a category: "page" is the array of the first count videos
		r.put("web/videoinfo/onebyphtype", req -> {
			List<JSONObject> all = videos(req);
			JSONObject o = Routes.ok();
			o.put("page", all.subList(0, Math.min(all.size(), req.i("count", 3))));
			return o;
		});
		r.put("web/videoInfo", req -> {
			JSONObject v = Store.find("videos", "idStr", req.p("idStr"));
			if (v == null) {
				return Routes.fail("该视频不存在");
			}
			JSONObject o = Routes.ok();
			o.put("video", v);
			return o;
		});
		r.put("web/content/kh", req -> {
			JSONObject o = Routes.ok();
			o.put("content", "看视频，识新三板好公司");
			return o;
		});
		// e路演 projects, page from 1
		r.put("web/chuangke/page", req -> Routes.pageOf(Store.all("roadshows"), req));
		// 中证 OTC products (wt.interotc.com.cn), by type BS, page from 1
		r.put("api/data/get", req -> Routes.list("records", Store.where("zzproducts", "BS", req.p("BS")), req));
	}

	/** The videos of the requested level, and of its phonetop flag when given. */
	private static List<JSONObject> videos(PortalServer.Req req) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : Store.where("videos", "level", req.p("level"))) {
			if (req.p("phonetop").isEmpty() || req.p("phonetop").equals(v.getString("phonetop"))) {
				out.add(v);
			}
		}
		return out;
	}
}
