// Stand-in for the portal's server: accounts (login, registration with picture and SMS codes, third-party binding,
// password reset, account info, avatar, red tips, feedback) and the app's version and guide pages.
package backend;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

final class AccountRoutes {

	private static final Random RND = new Random();
	/** uploaded avatars: headimagepath -> picture */
	private static final Map<String, byte[]> PICS = new HashMap<String, byte[]>();
	/** third-party account "TYPE:openid" -> loginname of the user bound to it */
	private static final Map<String, String> BINDS = new HashMap<String, String>();
	/** usertips/update type 01..05 -> userTips field */
	private static final String[] TIPS = { "comment", "atFayan", "atComment", "privateLetter", "fans" };

	private AccountRoutes() {
	}

	static void register(Map<String, PortalServer.Route> r) {
		r.put("web/mologin", AccountRoutes::login);
		r.put("web/accountInfo/alluserinfo", q -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject u : Store.all("users")) {
				out.add(new JSONObject().fluentPut("loginname", u.get("loginname")).fluentPut("nickName", u.get("nickName")));
			}
			return Routes.ok().fluentPut("list", out);
		});
		r.put("web/loginout", q -> {
			q.logout();
			return Routes.ok();
		});
		r.put("web/thirdlogin/mobilelogin", AccountRoutes::thirdLogin);
		r.put("web/thirdregister/bangding", AccountRoutes::bind);
		r.put("web/cmndd/rand_image", AccountRoutes::captcha);
		r.put("web/newsend_sms_code_rand", AccountRoutes::smsCode);
		r.put("web/register_user", AccountRoutes::registerUser);
		r.put("web/forget_update_pwd", AccountRoutes::resetPassword);
		r.put("web/app/new_version", q -> {
			JSONObject o = Routes.ok();
			o.putAll(Store.object("app").getJSONObject("version"));
			return o;
		});
		r.put("web/guidedpageimages/list", AccountRoutes::guidePages);
		r.put("web/pcenter/accountInfo", AccountRoutes::accountInfo);
		r.put("web/accountInfo/save", AccountRoutes::saveAccount);
		r.put("web/accountInfo/priovince", q -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject p : Store.all("provinces")) {
				out.add(pick(p, "provinceID", "provinceName"));
			}
			JSONObject o = Routes.ok();
			o.put("splist", out);
			return o;
		});
		r.put("web/accountInfo/initcity", q -> {
			JSONObject p = Store.find("provinces", "provinceID", q.p("provinceID"));
			JSONObject o = Routes.ok();
			o.put("sclist", p == null ? new ArrayList<Object>() : p.getJSONArray("cities"));
			return o;
		});
		r.put("web/pcenter/savepic", AccountRoutes::savePic);
		r.put("web/pcenter/loadUserpic", q -> {
			byte[] b = PICS.get(q.p("headimagepath"));
			return b != null ? b : Routes.picture(q.p("headimagepath").hashCode(), null);
		});
		r.put("web/personal/headimg", q -> {
			JSONObject u = q.userOrNull();
			if (u == null) {
				return Routes.fail("未登录");
			}
			JSONObject o = Routes.ok();
			o.put("headimgpath", u.getString("headimagepath"));
			return o;
		});
		r.put("web/usertips/query", q -> {
			JSONObject o = Routes.ok();
			o.put("userTips", tips(target(q, "userId")));
			return o;
		});
		r.put("web/usertips/update", q -> {
			int t = q.i("type", 0);
			if (t < 1 || t > TIPS.length) {
				return Routes.fail("类型错误");
			}
			tips(target(q, "userId")).put(TIPS[t - 1], q.p("status"));
			return Routes.ok();
		});
		r.put("web/usernb/nbnum", q -> {
			JSONObject o = Routes.ok();
			o.put("nbnum", target(q, "userId").getIntValue("nbnum"));
			return o;
		});
		r.put("web/feedbackOpinion/save", q -> {
			JSONObject u = q.userOrNull();
			JSONObject f = pick(q.params, "title", "content", "contact_info");
			f.put("loginname", u == null ? "" : u.getString("loginname"));
			f.put("time", System.currentTimeMillis());
			Store.add("feedback", f);
			JSONObject o = Routes.ok();
			o.put("msg", "感谢您的反馈");
			return o;
		});
	}

	/** The user whose telephone or loginname this is, or null. */
	static JSONObject byName(String name) {
		JSONObject u = Store.find("users", "telephone", name);
		return u != null ? u : Store.find("users", "loginname", name);
	}

	private static Object login(PortalServer.Req r) {
		JSONObject u = byName(r.p("user"));
		if (u == null) {
			return Routes.fail("用户不存在");
		}
		if (!r.p("pwd").equals(u.getString("password"))) {
			return Routes.fail("用户名或密码错误");
		}
		return loggedIn(r, u, "登录成功");
	}

	/** Logs the session in as the user: {"status":1,"msg":..,"token":..,"user":{...}} */
	private static JSONObject loggedIn(PortalServer.Req r, JSONObject u, String msg) {
		r.login(u.getString("loginname"));
		JSONObject o = Routes.ok();
		o.put("msg", msg);
		o.put("token", UUID.randomUUID().toString().replace("-", ""));
		o.put("user", pick(u, "idStr", "loginname", "telephone", "nickName", "headimagepath", "type", "signature"));
		return o;
	}

	/** Logs in the user bound to the third-party account (openId, type QQ / WEIBO / WEIXIN). */
	private static Object thirdLogin(PortalServer.Req r) {
		JSONObject u = byName(BINDS.get(r.p("type") + ":" + r.p("openId")));
		return u == null ? Routes.fail("该账号尚未绑定手机号") : thirdLoggedIn(r, u, "登录成功");
	}

	/** The third-party screens keep the account's password (pwdtemp) for their later silent logins. */
	private static JSONObject thirdLoggedIn(PortalServer.Req r, JSONObject u, String msg) {
		JSONObject o = loggedIn(r, u, msg);
		o.getJSONObject("user").put("pwdtemp", u.getString("password"));
		return o;
	}

	/** Binds the openid to the account of that phone and password, or to a new account of them. */
	private static Object bind(PortalServer.Req r) {
		String phone = r.p("loginname");
		String pwd = r.p("pwd");
		if (r.p("openId").isEmpty() || r.p("type").isEmpty()) {
			return Routes.fail("授权信息已失效，请重新授权");
		}
		JSONObject u = byName(phone);
		if (u == null) {
			if (!phone.matches("1[34578]\\d{9}")) {
				return Routes.fail("请输入正确的手机号码");
			}
			u = newUser(phone, pwd);
		} else if (!pwd.equals(u.getString("password"))) {
			return Routes.fail("用户名或密码错误");
		}
		BINDS.put(r.p("type") + ":" + r.p("openId"), u.getString("loginname"));
		return thirdLoggedIn(r, u, "绑定成功");
	}

	private static JSONObject newUser(String phone, String pwd) {
		JSONObject u = new JSONObject();
		u.put("idStr", "u" + Store.newId());
		u.put("loginname", phone);
		u.put("telephone", phone);
		u.put("password", pwd);
		u.put("nickName", "用户" + phone.substring(phone.length() - 4));
		u.put("headimagepath", "head/default.png");
		u.put("type", "1");
		u.put("nbnum", 0);
		for (String k : new String[] { "sex", "name", "province", "city", "address", "tel", "signature", "email" }) {
			u.put(k, "");
		}
		return Store.add("users", u);
	}

	/** The picture code, kept on the session under imageKey and drawn on the picture. */
	private static Object captcha(PortalServer.Req r) throws Exception {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			text.append(chars.charAt(RND.nextInt(chars.length())));
		}
		r.kept().put(r.p("imageKey").isEmpty() ? "validateCode" : r.p("imageKey"), text.toString());
		return Routes.picture(text.toString().hashCode(), text.toString());
	}

	/** Registration sends the picture code (validateCodes) for a new phone; password reset, a known phone. */
	private static Object smsCode(PortalServer.Req r) {
		String phone = r.p("u_telephone");
		if (!phone.matches("1[34578]\\d{9}")) {
			return Routes.fail("请输入正确的手机号码");
		}
		boolean known = byName(phone) != null;
		if (r.params.containsKey("validateCodes")) {
			if (!r.p("validateCodes").equalsIgnoreCase(r.kept().get("validateCode"))) {
				return Routes.fail("图片验证码错误");
			}
			if (known) {
				return Routes.fail("该手机号已注册");
			}
		} else if (!known) {
			return Routes.fail("该手机号尚未注册");
		}
		String code = String.format("%06d", RND.nextInt(1000000));
		r.kept().put("smsCode", code);
		r.kept().put("smsPhone", phone);
		// the stand-in sends no SMS: the code is shown here
		System.out.println("[stand-in SMS] " + phone + " 验证码 " + code);
		JSONObject o = Routes.ok();
		o.put("msg", "验证码已发送");
		return o;
	}

	/** True once when u_test is the SMS code last sent to that phone on this session. */
	private static boolean smsOk(PortalServer.Req r, String phone) {
		boolean ok = phone.equals(r.kept().get("smsPhone")) && r.p("u_test").equals(r.kept().get("smsCode"));
		if (ok) {
			r.kept().remove("smsCode");
		}
		return ok;
	}

	private static Object registerUser(PortalServer.Req r) {
		String phone = r.p("telephone");
		if (byName(phone) != null) {
			return Routes.fail("该手机号已注册");
		}
		if (!smsOk(r, phone)) {
			return Routes.fail("短信验证码错误");
		}
		return loggedIn(r, newUser(phone, r.p("password")), "注册成功");
	}

	private static Object resetPassword(PortalServer.Req r) {
		JSONObject u = byName(r.p("telephone"));
		if (u == null) {
			return Routes.fail("该手机号尚未注册");
		}
		if (!smsOk(r, r.p("telephone"))) {
			return Routes.fail("短信验证码错误");
		}
		u.put("password", r.p("password"));
		JSONObject o = Routes.ok();
		o.put("msg", "密码修改成功");
		return o;
	}

	private static Object guidePages(PortalServer.Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : Store.object("app").getJSONArray("guidePages")) {
			JSONObject g = (JSONObject) o;
			if (out.size() < r.i("num", 3) && g.getString("resolution").equals(r.p("resolution"))
					&& g.getString("status").equals(r.p("status"))) {
				out.add(g);
			}
		}
		JSONObject o = Routes.ok();
		o.put("list", out);
		return o;
	}

	private static Object accountInfo(PortalServer.Req r) {
		JSONObject u = r.user();
		JSONObject p = Store.find("provinces", "provinceName", u.getString("province"));
		JSONObject a = pick(u, "name", "nickName", "province", "city", "address", "telephone", "tel", "sex");
		a.put("birthday", u.containsKey("birthday") ? u.get("birthday") : day("1990-1-1"));
		JSONObject c = city(p, "cityName", u.getString("city"));
		a.put("sc", c == null ? "" : c);
		JSONObject o = Routes.ok();
		o.put("sp", p == null ? "null" : pick(p, "provinceID", "provinceName"));
		o.put("accountInfo", a);
		return o;
	}

	private static Object saveAccount(PortalServer.Req r) {
		JSONObject u = r.user();
		for (String k : new String[] { "name", "nickName", "sex", "address", "tel" }) {
			u.put(k, r.p(k));
		}
		JSONObject p = Store.find("provinces", "provinceID", r.p("province"));
		JSONObject c = city(p, "cityID", r.p("city"));
		u.put("province", p == null ? "" : p.getString("provinceName"));
		u.put("city", c == null ? "" : c.getString("cityName"));
		if (!r.p("birthday").isEmpty()) {
			u.put("birthday", day(r.p("birthday")));
		}
		JSONObject o = Routes.ok();
		o.put("msg", "保存成功");
		return o;
	}

	/** The province's city whose field equals the value, or null. */
	private static JSONObject city(JSONObject province, String field, String value) {
		if (province != null) {
			for (Object o : province.getJSONArray("cities")) {
				if (((JSONObject) o).getString(field).equals(value)) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	/** {"time": millis} of noon UTC that day (yyyy-M-d), so every time zone shows the same date. */
	static JSONObject day(String d) {
		JSONObject t = new JSONObject();
		t.put("time", LocalDate.parse(d, DateTimeFormatter.ofPattern("uuuu-M-d")).atTime(12, 0)
				.toInstant(ZoneOffset.UTC).toEpochMilli());
		return t;
	}

	private static Object savePic(PortalServer.Req r) {
		JSONObject u = r.user();
		if (r.file == null || r.file.length == 0) {
			JSONObject o = Routes.fail("上传失败");
			o.put("success", "false");
			return o;
		}
		String path = "head/" + u.getString("idStr") + "_" + Store.newId() + ".png";
		PICS.put(path, r.file);
		u.put("headimagepath", path);
		JSONObject o = Routes.ok();
		o.put("success", "true");
		o.put("path", path);
		return o;
	}

	/** The user the param names by idStr, else the logged-in one. */
	static JSONObject target(PortalServer.Req r, String param) {
		JSONObject u = Store.find("users", "idStr", r.p(param));
		return u != null ? u : r.user();
	}

	/** The user's red tips {atComment, fans, privateLetter, comment, atFayan}, "1" = something new. */
	static JSONObject tips(JSONObject u) {
		JSONObject t = u.getJSONObject("userTips");
		if (t == null) {
			t = new JSONObject();
			for (String k : TIPS) {
				t.put(k, "0");
			}
			u.put("userTips", t);
		}
		return t;
	}

	private static JSONObject pick(Map<String, ?> from, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			Object v = from.get(k);
			o.put(k, v == null ? "" : v);
		}
		return o;
	}
}
