/*
 * Part of the replacement backend (a test-side stand-in for the app's server): the older request
 * family, GET /api/?requestMethod=<name>, with {status, msg, data} replies (status a JSON
 * number). It works on the same users, cars, addresses, washers and orders as the path routes,
 * and its userSession is the same session as their userSession.
 */
package backend;

import static backend.Backend.failB;
import static backend.Backend.map;
import static backend.Backend.okB;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ApiRoutes {

	private ApiRoutes() {
	}

	static void register(Backend.Routes r) {
		r.b("Resource.resource.get_version", false, q -> okB(q.store.config.get("android_version")));
		r.b("Resource.resource.getBanner", false, ApiRoutes::banners);
		r.b("Weather.weather.recent", false, ApiRoutes::weather);
		r.b("User.user.getTelCode", false, ApiRoutes::telCode);
		r.b("User.user.checkTelCode", false, ApiRoutes::checkTelCode);
		r.b("User.user.addCar", true, ApiRoutes::addCar);
		r.b("User.user.carList", true, ApiRoutes::carList);
		r.b("User.user.carDel", true, ApiRoutes::carDel);
		r.b("Dictionary.dic.list", false, ApiRoutes::dictionary);
		r.b("User.user.addrList", true, ApiRoutes::addrList);
		r.b("Resource.resource.stcokConfig", false, q -> okB(map("is_use_stock", q.store.cfg("is_use_stock"))));
		r.b("Order.order.getBookTime", false, q -> okB(q.store.slots));
		r.b("Order.order.getBookTimebyStock", false, ApiRoutes::bookTimeByStock);
		r.b("Geo.washers.aroundList", true, ApiRoutes::washers);
		r.b("Geo.washers.aroundList4", false, ApiRoutes::washers);
		r.b("Comment.comment.washer", false, ApiRoutes::washerComments);
		r.b("Order.status.addPre", true, ApiRoutes::addPre);
		r.b("Order.status.checkStatus", false, ApiRoutes::checkStatus);
		r.b("Order.order.userList", true, ApiRoutes::orderList);
		r.b("Order.status.cancel", true, ApiRoutes::cancel);
		r.b("Order.order.detail", true, ApiRoutes::detail);
		r.b("Order.order.time", false, ApiRoutes::times);
		r.b("Comment.comment.add", true, ApiRoutes::comment);
	}

	/* ------------------------------------------------------------------ home */

	private static Object banners(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (String[] b : q.store.banners) {
			if (rows.size() < 4) {
				rows.add(map("img_url", q.store.image(b[0])));
			}
		}
		return okB(rows);
	}

	private static Object weather(Backend.Req q) {
		List<Object> days = new ArrayList<>();
		for (int i = 0; i < q.store.weather.size(); i++) {
			String[] w = q.store.weather.get(i);
			days.add(map("date", LocalDate.now().plusDays(i).format(Store.DAY), "weather", w[0], "low", w[1], "high", w[2],
					"washIndex", w[3], "weatherImg", q.store.image("weather" + i), "is_buy",
					q.store.config.get("is_buy_coupon")));
		}
		return okB(days);
	}

	/* ------------------------------------------------------------------ login */

	private static Object telCode(Backend.Req q) {
		String tel = q.get("tel").trim();
		if (!MemberRoutes.isTel(tel)) {
			return failB("手机号码格式不正确");
		}
		MemberRoutes.sendSms(q.store, tel);
		return okB(map("success", true));
	}

	private static Object checkTelCode(Backend.Req q) {
		String tel = q.get("tel").trim();
		if (!q.store.checkCode(tel, q.get("telCode").trim())) {
			return failB("验证码错误或已过期");
		}
		Store.User u = q.store.userByTel(tel);
		u.fresh = false;
		return okB(map("userSession", q.store.login(u), "userId", u.id));
	}

	/* ------------------------------------------------------------------ cars and dictionaries */

	private static String[] dict(Store s, String type, String id) {
		for (String[] d : s.dicts) {
			if (d[0].equals(type) && d[1].equals(id)) {
				return d;
			}
		}
		return null;
	}

	private static Object addCar(Backend.Req q) {
		Store s = q.store;
		String no = q.get("carNo").trim();
		if (no.isEmpty()) {
			return failB("请填写车牌号");
		}
		Store.Car c = new Store.Car();
		c.id = s.nextKey();
		c.no = no;
		String[] type = dict(s, "CAR_TYPE", q.get("carTypeId"));
		String[] color = dict(s, "COLOR", q.get("carColorId"));
		String[] seats = dict(s, "CAR_SEATS", q.get("carSeatsId"));
		c.type = type == null ? "" : type[3];
		c.typeId = type == null ? "" : type[1];
		c.color = color == null ? "" : color[3];
		c.colorId = color == null ? "" : color[1];
		c.seats = seats == null ? "" : seats[3];
		c.seatsId = seats == null ? "" : seats[1];
		q.user.cars.add(c);
		q.user.lastCarId = c.id;
		return okB(carRow(c));
	}

	private static Map<String, Object> carRow(Store.Car c) {
		return map("userCarId", c.id, "carNo", c.no, "carType", c.type, "carTypeId", c.typeId, "carColor", c.color,
				"carColorId", c.colorId, "carSeats", c.seats, "carSeatsId", c.seatsId);
	}

	private static Object carList(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (int i = q.user.cars.size() - 1; i >= 0; i--) {
			rows.add(carRow(q.user.cars.get(i)));
		}
		return okB(rows);
	}

	private static Object carDel(Backend.Req q) {
		Store.Car c = q.store.car(q.user, q.get("userCarId"));
		if (c == null) {
			return failB("车辆不存在");
		}
		q.user.cars.remove(c);
		return okB(map("result", "1"));
	}

	/** dicType comes quoted, e.g. 'COLOR'. */
	private static Object dictionary(Backend.Req q) {
		String type = q.get("dicType").replace("'", "").replace("\"", "").trim();
		List<Object> rows = new ArrayList<>();
		for (String[] d : q.store.dicts) {
			if (d[0].equals(type)) {
				rows.add(map("id", d[1], "dicKey", d[2], "dicName", d[3], "dicValue", d[4]));
			}
		}
		return okB(map(type, rows));
	}

	private static Object addrList(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (int i = q.user.addresses.size() - 1; i >= 0; i--) {
			rows.add(AddressRoutes.row(q.user.addresses.get(i)));
		}
		return okB(rows);
	}

	/* ------------------------------------------------------------------ times and washers */

	private static Object bookTimeByStock(Backend.Req q) {
		Store s = q.store;
		Store.Area area = s.area("", q.get("wash_lat"), q.get("wash_lng"));
		List<Object> rows = new ArrayList<>();
		for (int d = 0; d < Integer.parseInt(s.cfg("book_days")); d++) {
			String day = LocalDate.now().plusDays(d).format(Store.DAY);
			for (String slot : s.slots) {
				rows.add(map("time", day + " " + slot, "time_str", (d == 0 ? "今天 " : d == 1 ? "明天 " : day + " ") + slot,
						"is_use", s.slotOpen(area, day, slot) ? "1" : "0"));
			}
		}
		return okB(rows);
	}

	private static Object washers(Backend.Req q) {
		Store s = q.store;
		List<Object> rows = new ArrayList<>();
		for (Store.Washer w : s.washers) {
			double km = Store.km(Store.num(w.lat), Store.num(w.lng), Store.num(q.get("lat")), Store.num(q.get("lng")));
			if (km <= Store.num(s.cfg("washer_radius_km"))) {
				rows.add(map("washerId", w.id, "name", w.name, "avatar", s.avatar(w), "age", w.age, "grade", w.grade(), "lat",
						w.lat, "lng", w.lng, "serverOrders", String.valueOf(s.activeOrders(w)), "washTimes",
						String.valueOf(w.times), "arriveTime", OrderRoutes.arrival(w, q.get("lat"), q.get("lng")) + "分钟"));
			}
		}
		return okB(rows);
	}

	private static Object washerComments(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (Store.Order o : q.store.orders.values()) {
			if (o.comment != null && q.get("washerId").equals(o.washerId)) {
				String tel = q.store.users.get(o.userId).tel;
				rows.add(map("content", o.comment.content, "grade", o.comment.grade(), "addTime", o.comment.at, "userTel",
						tel.substring(0, 3) + "****" + tel.substring(7)));
			}
		}
		return okB(rows);
	}

	/** A pre-order asks the washer; he accepts it accept_seconds later (checkStatus). */
	private static Object addPre(Backend.Req q) {
		Store s = q.store;
		if (s.washer(q.get("washerId")) == null) {
			return failB("师傅不存在");
		}
		Store.PreOrder p = new Store.PreOrder();
		p.id = s.nextKey();
		p.userId = q.user.id;
		p.washerId = q.get("washerId");
		p.createdAt = System.currentTimeMillis();
		s.preOrders.put(p.id, p);
		return okB(map("preOrderId", p.id));
	}

	private static Object checkStatus(Backend.Req q) {
		Store.PreOrder p = q.store.preOrders.get(q.get("orderPreId"));
		if (p == null) {
			return failB("预约单不存在");
		}
		boolean accepted = System.currentTimeMillis() >= p.createdAt + q.store.seconds("accept_seconds");
		return okB(map("status", accepted));
	}

	/* ------------------------------------------------------------------ orders */

	private static Store.Order order(Backend.Req q) {
		Store.Order o = q.store.orders.get(q.get("orderId"));
		return o != null && o.userId.equals(q.user.id) ? o : null;
	}

	private static String names(Store.Order o) {
		StringBuilder sb = new StringBuilder();
		for (Store.Service x : o.services) {
			sb.append(sb.length() > 0 ? "," : "").append(x.name);
		}
		return sb.toString();
	}

	private static Object orderList(Backend.Req q) {
		Store s = q.store;
		List<Object> rows = new ArrayList<>();
		List<Store.Order> all = new ArrayList<>(s.orders.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			Store.Order o = all.get(i);
			if (o.userId.equals(q.user.id)) {
				Store.Washer w = o.washerId == null ? null : s.washer(o.washerId);
				rows.add(map("orderId", o.id, "carNo", o.carNo, "orderType", o.type, "addTime", o.addTime, "orderStatus",
						o.status, "orderPay", Store.money(o.pay), "washerId", w == null ? "0" : w.id, "washName",
						w == null ? "" : w.name, "tel", w == null ? "" : w.tel, "avatar", w == null ? "" : s.avatar(w)));
			}
		}
		int page = (int) Math.max(1, Store.num(q.get("page")));
		int limit = (int) Store.num(q.get("limit"));
		limit = limit <= 0 ? 10 : limit;
		int from = Math.min(rows.size(), (page - 1) * limit);
		return okB(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit))));
	}

	private static Object cancel(Backend.Req q) {
		Store.Order o = order(q);
		if (o == null) {
			return failB("订单不存在");
		}
		String error = OrderRoutes.cancel(q.store, o);
		return error == null ? okB(map("result", "1")) : failB(error);
	}

	private static Object detail(Backend.Req q) {
		Store s = q.store;
		Store.Order o = order(q);
		if (o == null) {
			return failB("订单不存在");
		}
		Store.Washer w = o.washerId == null ? null : s.washer(o.washerId);
		List<Object> comments = new ArrayList<>();
		if (o.comment != null) {
			comments.add(map("content", o.comment.content, "addTime", o.comment.at, "grade", o.comment.grade()));
		}
		Map<String, Object> washer = w == null
				? map("name", "", "age", "", "avatar", "", "washTimes", "0", "contactTel", "", "grade", "0")
				: map("name", w.name, "age", w.age, "avatar", s.avatar(w), "washTimes", String.valueOf(w.times), "contactTel",
						w.tel, "grade", w.grade());
		String washTime = w == null ? "" : OrderRoutes.arrival(w, o.lat, o.lng) + "分钟";
		return okB(map("orderId", o.id, "washerId", w == null ? "0" : w.id, "orderStatus", o.status, "orderStatusName",
				Store.statusName(o.status), "orderType", o.type, "addTime", o.addTime, "orderResourcesNames", names(o), "carNo",
				o.carNo, "carColor", o.carColor, "carSeats", o.carSeats, "carType", o.carType, "orderPay", Store.money(o.pay),
				"comments", comments, "washerInfo", washer, "bookTimeArea", OrderRoutes.bookTimeArea(o), "washTime",
				washTime));
	}

	private static String stamp(long millis) {
		return millis == 0 ? ""
				: java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).format(Store.STAMP);
	}

	private static Object times(Backend.Req q) {
		Store.Order o = q.store.orders.get(q.get("orderId"));
		if (o == null) {
			return failB("订单不存在");
		}
		return okB(map("orderId", o.id, "addTime", o.addTime, "payTime", stamp(o.paidAt), "startTime", stamp(o.startedAt),
				"finishTime", stamp(o.finishedAt), "cancelTime", stamp(o.cancelledAt)));
	}

	private static Object comment(Backend.Req q) {
		Store.Order o = order(q);
		if (o == null) {
			return failB("订单不存在");
		}
		String error = OrderRoutes.evaluate(q.store, o, q.get("arrival"), q.get("serviceAttitude"), q.get("workComplish"),
				q.get("content"));
		return error == null ? okB(map("result", "1")) : failB(error);
	}
}
