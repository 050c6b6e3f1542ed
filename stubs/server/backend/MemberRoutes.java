/*
 * Part of the replacement backend (a test-side stand-in for the app's server): login by phone
 * and SMS code, member info, config values, the home page (weather and banners) and the
 * collected (favourite) washers. Path routes, {code, msg, body} replies.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MemberRoutes {

	private MemberRoutes() {
	}

	static void register(Backend.Routes r) {
		r.path("/App/Login/sendCode", false, MemberRoutes::sendCode);
		r.path("/App/Login/checkLogin", false, MemberRoutes::checkLogin);
		r.path("/App/Member/getMemberInfo", true, MemberRoutes::memberInfo);
		r.path("/App/index/getConfigValue", false, MemberRoutes::configValue);
		r.path("/App/index/indexweb", false, MemberRoutes::home);
		r.path("/App/member/myCollectList", true, MemberRoutes::collectList);
		r.path("/App/member/addCollect", true, MemberRoutes::addCollect);
		r.path("/App/member/delCollect", true, MemberRoutes::delCollect);
	}

	static boolean isTel(String tel) {
		return tel.matches("1\\d{10}");
	}

	/** Sends (writes to the log) a new random 4-digit code for the phone. */
	static String sendSms(Store s, String tel) {
		String code = s.sendCode(tel);
		Backend.log("SMS to " + tel + ": code " + code);
		return code;
	}

	private static Object sendCode(Backend.Req q) {
		String tel = q.get("tel").trim();
		if (!isTel(tel)) {
			return fail("10001", "手机号码格式不正确");
		}
		sendSms(q.store, tel);
		return ok("");
	}

	/** Logs in with the code, registering the phone on its first login. */
	private static Object checkLogin(Backend.Req q) {
		String tel = q.get("tel").trim();
		if (!isTel(tel)) {
			return fail("10001", "手机号码格式不正确");
		}
		if (!q.store.checkCode(tel, q.get("code").trim())) {
			return fail("10002", "验证码错误或已过期");
		}
		Store.User u = q.store.userByTel(tel);
		boolean fresh = u.fresh;
		u.fresh = false;
		return ok(map("session_id", q.store.login(u), "user_id", u.id, "user_tel", u.tel, "is_new", fresh ? "1" : "0"));
	}

	private static Object memberInfo(Backend.Req q) {
		Store.User u = q.user;
		int coupons = 0;
		for (Store.Coupon c : u.coupons) {
			if (c.valid()) {
				coupons++;
			}
		}
		Map<String, String> c = q.store.config;
		return ok(map("session_id", q.session, "tel", u.tel, "carNum", String.valueOf(u.cars.size()),
				"couponNum", String.valueOf(coupons), "is_buyCoupon", c.get("is_buy_coupon"), "isshow", c.get("isshow"),
				"collect", String.valueOf(u.collects.size()), "phone", c.get("service_phone")));
	}

	private static Object configValue(Backend.Req q) {
		String v = q.store.config.get(q.get("config"));
		return v == null ? fail("10003", "没有该配置项") : ok(v);
	}

	/** Today's weather, the discount texts and at most 4 banners. */
	private static Object home(Backend.Req q) {
		Store s = q.store;
		String[] w = s.weather.get(0);
		Map<String, Object> body = map("weather_data", map("weather", w[0], "low", w[1], "high", w[2], "wash_index", w[3]));
		for (String key : new String[] { "open_cmb_activity", "cmb_discount_value", "cmb_msg", "cmb_msg_2", "cmb_msg_3",
				"open_cmb_off" }) {
			body.put(key, s.config.getOrDefault(key, ""));
		}
		List<Object> img = new ArrayList<>();
		for (String[] b : s.banners) {
			if (img.size() < 4) {
				img.add(map("img_url", s.image(b[0]), "img_link", b[2]));
			}
		}
		body.put("img", img);
		return ok(body);
	}

	static Map<String, Object> washerRow(Store s, Store.Washer w) {
		return map("washer_id", w.id, "washer_name", w.name, "level", w.level, "times", String.valueOf(w.times),
				"grade", w.grade(), "avatar", s.avatar(w));
	}

	private static Object collectList(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (String id : q.user.collects) {
			rows.add(washerRow(q.store, q.store.washer(id)));
		}
		return ok(page(rows, q));
	}

	private static Object addCollect(Backend.Req q) {
		Store.Washer w = q.store.washer(q.get("washerId"));
		if (w == null) {
			return fail("10004", "师傅不存在");
		}
		q.user.collects.add(w.id);
		return ok("");
	}

	private static Object delCollect(Backend.Req q) {
		if (!q.user.collects.remove(q.get("washerId"))) {
			return fail("10005", "未收藏该师傅");
		}
		return ok("");
	}

	/** The page (page, pagesize; 1 and 15 when absent) of the rows. */
	static List<Object> page(List<Object> rows, Backend.Req q) {
		int page = (int) Math.max(1, Store.num(q.get("page")));
		int size = (int) Store.num(q.get("pagesize"));
		if (size <= 0) {
			size = 15;
		}
		int from = Math.min(rows.size(), (page - 1) * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}
}
