/*
 * Part of the replacement backend (a test-side stand-in for the app's server): the booking form,
 * time slots, VIP codes, night washes, creating, listing, cancelling and rating orders, and tips
 * (rewards) for washers. Prices are the server's own, from its service items. Path routes,
 * {code, msg, body} replies. How orders move on after payment: Store.advance().
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class OrderRoutes {

	private OrderRoutes() {
	}

	static void register(Backend.Routes r) {
		r.path("/App/order/OrderWeb", true, OrderRoutes::form);
		r.path("/App/Order/bookTime", true, OrderRoutes::bookTime);
		r.path("/app/order/VipSub", true, OrderRoutes::vipSub);
		r.path("/App/order/Nightorderweb", true, OrderRoutes::nightForm);
		r.path("/app/order/Nightquerywasher", true, OrderRoutes::nightWashers);
		r.path("/App/order/CreateOrder", true, OrderRoutes::create);
		r.path("/app/Order/OrderList", true, OrderRoutes::list);
		r.path("/app/order/OrderDetails", true, OrderRoutes::details);
		r.path("/app/order/CancelOrder", true, OrderRoutes::cancel);
		r.path("/app/order/OrderEvaluation", true, OrderRoutes::evaluate);
		r.path("/app/Reward/getRewardList", true, OrderRoutes::rewardList);
		r.path("/app/Reward/CreaterRewardOrder", true, OrderRoutes::createReward);
	}

	/* ------------------------------------------------------------------ booking form */

	/** The VIP code's {percent off, uses left}, or null when it is not a usable code. */
	static int[] vip(Store s, String code) {
		int[] v = s.vipCodes.get(code);
		return v == null || v[1] <= 0 ? null : v;
	}

	static double discount(Store.Service x, int[] vip) {
		return vip == null ? 0 : Math.round(x.price() * vip[0]) / 100.0;
	}

	private static Map<String, Object> serviceRow(Store.Service x, int[] vip) {
		return map("res_id", x.id, "res_type", x.type, "res_name", x.name, "res_cost", x.cost, "cost_reduce", x.reduce,
				"res_time", x.minutes, "is_hot", x.hot, "is_new", x.isNew, "detail_url", x.url, "is_rejection", x.excludes,
				"discount", Store.money(discount(x, vip)));
	}

	/** The user's last used (else newest) car, or null. */
	static Store.Car lastCar(Store s, Store.User u) {
		Store.Car c = u.lastCarId == null ? null : s.car(u, u.lastCarId);
		return c != null || u.cars.isEmpty() ? c : u.cars.get(u.cars.size() - 1);
	}

	private static Object form(Backend.Req q) {
		Store s = q.store;
		int[] vip = null;
		String code = q.get("vipcode").trim();
		if (!code.isEmpty() && (vip = vip(s, code)) == null) {
			return fail("13001", "VIP码无效或已用完");
		}
		List<Object> server = new ArrayList<>();
		for (Store.Service x : s.services("BASE")) {
			server.add(serviceRow(x, vip));
		}
		for (Store.Service x : s.services("EXTRA")) {
			server.add(serviceRow(x, vip));
		}
		Store.Car c = lastCar(s, q.user);
		Store.Address a = q.user.lastAddressId == null ? null : s.address(q.user, q.user.lastAddressId);
		if (a == null && !q.user.addresses.isEmpty()) {
			a = q.user.addresses.get(q.user.addresses.size() - 1);
		}
		// No address (null) for a user who has none: the booking screens then stay open without one.
		return ok(map("server", server, "msg", s.config.get("price_msg"), "user_tel", q.user.tel, "car",
				c == null ? null : CarRoutes.carRow(c), "address", a == null ? null : AddressRoutes.row(a)));
	}

	private static Object bookTime(Backend.Req q) {
		Store s = q.store;
		Store.Area area = s.area(q.get("area_id"), q.get("wash_lat"), q.get("wash_lng"));
		List<Object> days = new ArrayList<>();
		for (int d = 0; d < Integer.parseInt(s.setting("book_days")); d++) {
			String day = LocalDate.now().plusDays(d).format(Store.DAY);
			List<Object> stock = new ArrayList<>();
			for (String slot : s.slots) {
				stock.add(map("date", day, "time", slot, "is_open", s.slotOpen(area, day, slot) ? "1" : "0"));
			}
			days.add(map("date", day, "stock", stock));
		}
		Map<String, Object> body = map("availabletime", days);
		Store.Washer w = s.freeWasher(area.id);
		if (w != null) {
			long minutes = arrival(w, q.get("wash_lat"), q.get("wash_lng"));
			body.put("availablewasher", map("washer_id", w.id, "name", w.name, "avatar", s.avatar(w), "info",
					"约" + minutes + "分钟到达"));
		}
		return ok(body);
	}

	static long arrival(Store.Washer w, String lat, String lng) {
		double km = Store.km(Store.num(w.lat), Store.num(w.lng), Store.num(lat), Store.num(lng));
		return 15 + Math.round(Math.min(km, 30) * 3);
	}

	private static Object vipSub(Backend.Req q) {
		return vip(q.store, q.get("vipcode").trim()) == null ? fail("13001", "VIP码无效或已用完") : ok("");
	}

	private static Object nightForm(Backend.Req q) {
		List<Object> server = new ArrayList<>();
		for (Store.Service x : q.store.services("NIGHT")) {
			server.add(serviceRow(x, null));
		}
		Store.Car c = lastCar(q.store, q.user);
		return ok(map("user_tel", q.user.tel, "server", server, "car", c == null ? null : CarRoutes.carRow(c)));
	}

	static boolean inNightArea(Store s, String lat, String lng) {
		return Store.km(Store.num(lat), Store.num(lng), Store.num(s.setting("night_lat")), Store.num(s.setting("night_lng")))
				<= Store.num(s.setting("night_radius_km"));
	}

	private static Object nightWashers(Backend.Req q) {
		Store s = q.store;
		if (!inNightArea(s, q.get("wash_lat"), q.get("wash_lng"))) {
			return fail("20001", "夜间洗车服务范围为上海外环以内的地下车库，您的地址不在服务范围内");
		}
		String today = LocalDate.now().format(Store.DAY);
		List<Object> rows = new ArrayList<>();
		for (Store.Washer w : s.washers) {
			if (!w.nightSlots.isEmpty()) {
				List<Object> stock = new ArrayList<>();
				for (String t : w.nightSlots) {
					stock.add(map("time", t, "stock", s.nightTaken(w.id, today, t) ? "0" : "1"));
				}
				rows.add(map("washer_id", w.id, "name", w.name, "latitude", w.lat, "longitude", w.lng, "night_stock", stock));
			}
		}
		return ok(rows);
	}

	/* ------------------------------------------------------------------ creating an order */

	private static Object create(Backend.Req q) {
		Store s = q.store;
		Store.User u = q.user;
		String type = q.get("order_type");
		if (!Arrays.asList("RT", "BOOK", "NIGHT").contains(type)) {
			return fail("13002", "订单类型错误");
		}
		Store.Car car = s.car(u, q.get("carid"));
		if (car == null) {
			return fail("13003", "请选择车辆");
		}
		List<Store.Service> items = new ArrayList<>();
		for (String id : q.get("server_resource").split(",")) {
			Store.Service x = s.service(id.trim());
			String want = items.isEmpty() ? ("NIGHT".equals(type) ? "NIGHT" : "BASE") : "EXTRA";
			if (x == null || !x.type.equals(want) || items.contains(x)) {
				return fail("13004", "服务项目有误");
			}
			items.add(x);
		}
		for (Store.Service a : items) {
			for (Store.Service b : items) {
				if (a.excludes.contains(b.id)) {
					return fail("13005", "“" + a.name + "”包含“" + b.name + "”，无需同时选择");
				}
			}
		}
		String vipcode = q.get("vipcode").trim();
		int[] vip = null;
		if (!vipcode.isEmpty() && (vip = vip(s, vipcode)) == null) {
			return fail("13001", "VIP码无效或已用完");
		}
		if (q.get("wash_addr").trim().isEmpty() || q.get("wash_lat").isEmpty() || q.get("wash_lng").isEmpty()) {
			return fail("13006", "请选择或编辑地址信息");
		}
		Store.Area area = s.area("NIGHT".equals(type) ? "" : q.get("area_id"), q.get("wash_lat"), q.get("wash_lng"));
		String day = q.get("bookday").trim(), time = q.get("booktime").trim();
		Store.Washer washer = null;
		if ("RT".equals(type)) {
			washer = s.washer(q.get("bookwasherid"));
			if (washer == null || s.activeOrders(washer) > 0) {
				return fail("13007", "该师傅暂时无法上门，请选择预约时间");
			}
			day = LocalDate.now().format(Store.DAY);
			time = "";
		} else if ("BOOK".equals(type)) {
			if (!s.slots.contains(time) || !validDay(day) || !s.slotOpen(area, day, time)) {
				return fail("13008", "该时间段已约满，请重新选择");
			}
		} else {
			washer = s.washer(q.get("bookwasherid"));
			if (!inNightArea(s, q.get("wash_lat"), q.get("wash_lng"))) {
				return fail("20001", "夜间洗车服务范围为上海外环以内的地下车库，您的地址不在服务范围内");
			}
			if (washer == null || !washer.nightSlots.contains(time) || !validDay(day) || s.nightTaken(washer.id, day, time)) {
				return fail("13009", "该时间段已被预约，请重新选择");
			}
		}
		Store.Coupon coupon = null;
		if (!q.get("coupon_no").trim().isEmpty() && !"null".equals(q.get("coupon_no"))) {
			coupon = s.coupon(u, q.get("coupon_no").trim());
			if (coupon == null || !coupon.valid()) {
				return fail("13010", "优惠券不可用");
			}
		}
		double pay = 0;
		for (Store.Service x : items) {
			pay += x.price() - discount(x, vip);
		}
		if (coupon != null) {
			pay -= coupon.value;
			coupon.used = true;
		}
		if (vip != null) {
			vip[1]--;
		}
		Store.Order o = new Store.Order();
		o.id = s.nextId("");
		o.userId = u.id;
		o.type = type;
		o.status = "NOT_PAY";
		o.washerId = washer == null ? null : washer.id;
		o.carId = car.id;
		o.carNo = car.no;
		o.carType = car.type;
		o.carColor = car.color;
		o.addr = q.get("wash_addr").trim();
		o.info = q.get("wash_info").trim();
		o.lat = q.get("wash_lat");
		o.lng = q.get("wash_lng");
		o.underground = "1".equals(q.get("is_underground")) ? "1" : "0";
		o.areaId = area.id;
		o.services = items;
		o.pay = Math.max(1, pay);
		o.couponNo = coupon == null ? "" : coupon.no;
		o.vipcode = vip == null ? "0" : vipcode;
		o.remark = q.get("remark");
		o.bookDay = day;
		o.bookTime = time;
		o.addTime = Store.now();
		s.orders.put(o.id, o);
		u.lastCarId = car.id;
		for (Store.Address a : u.addresses) {
			if (a.addr.equals(o.addr) && a.info.equals(o.info)) {
				u.lastAddressId = a.id;
			}
		}
		return ok(map("order_id", o.id, "order_pay", Store.money(o.pay), "order_type", o.type, "order_status", o.status));
	}

	private static boolean validDay(String day) {
		try {
			return !LocalDate.parse(day, Store.DAY).isBefore(LocalDate.now());
		} catch (RuntimeException e) {
			return false;
		}
	}

	/* ------------------------------------------------------------------ orders */

	static String bookTimeArea(Store.Order o) {
		return "RT".equals(o.type) ? "立即上门" : o.bookDay + " " + o.bookTime;
	}

	/** An order as the order list reads it (the details add more keys). */
	static Map<String, Object> orderRow(Store s, Store.User u, Store.Order o) {
		Store.Washer w = o.washerId == null ? null : s.washer(o.washerId);
		List<Object> resource = new ArrayList<>();
		for (Store.Service x : o.services) {
			resource.add(map("res_id", x.id, "res_name", x.name));
		}
		return map("order_id", o.id, "order_type", o.type, "order_status", o.status, "OrderStatusName",
				Store.statusName(o.status), "order_pay", Store.money(o.pay), "user_id", o.userId, "washer_id",
				w == null ? "0" : w.id, "washer_tel", w == null ? "" : w.tel, "washer_name", w == null ? "" : w.name,
				"avatar", w == null ? "" : s.avatar(w), "add_time", o.addTime, "book_time_area", bookTimeArea(o),
				"book_time", bookTimeArea(o), "is_collect", w != null && u.collects.contains(w.id) ? "1" : "0",
				"is_coupon", o.couponNo.isEmpty() ? "0" : "1", "is_reward", o.rewarded ? "1" : "0", "coupon_no", o.couponNo,
				"vipcode", o.vipcode, "resource", resource);
	}

	static Store.Order order(Backend.Req q, String id) {
		Store.Order o = q.store.orders.get(id);
		return o != null && o.userId.equals(q.user.id) ? o : null;
	}

	private static Object list(Backend.Req q) {
		String type = q.get("type");
		List<String> wanted = "not_finished".equals(type) ? Arrays.asList("NOT_PAY", "PAY", "SERVER", "REFUNDING")
				: "not_evaluation".equals(type) ? Arrays.asList("FINISH") : null;
		List<Object> rows = new ArrayList<>();
		List<Store.Order> all = new ArrayList<>(q.store.orders.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			Store.Order o = all.get(i);
			if (o.userId.equals(q.user.id) && (wanted == null || wanted.contains(o.status))) {
				rows.add(orderRow(q.store, q.user, o));
			}
		}
		return ok(MemberRoutes.page(rows, q));
	}

	private static Object details(Backend.Req q) {
		Store s = q.store;
		Store.Order o = order(q, q.get("order_id"));
		if (o == null) {
			return fail("13011", "订单不存在");
		}
		Map<String, Object> body = orderRow(s, q.user, o);
		body.put("user_tel", q.user.tel);
		body.put("user_car_id", o.carId);
		body.put("car_no", o.carNo);
		body.put("car_type", o.carType);
		body.put("car_color", o.carColor);
		body.put("wash_addr", o.addr);
		body.put("wash_info", o.info);
		body.put("is_underground", o.underground);
		body.put("remark", o.remark);
		Store.Washer w = o.washerId == null ? null : s.washer(o.washerId);
		body.put("washer_info", w == null ? null
				: map("avatar", s.avatar(w), "name", w.name, "level", w.level, "servertimes", String.valueOf(w.times),
						"grade", w.grade(), "work_tel", w.tel));
		body.put("comment", o.comment == null ? null
				: map("grade", o.comment.grade(), "content", o.comment.content, "add_time", o.comment.at));
		return ok(body);
	}

	/**
	 * Cancels an unpaid order, or a paid one no washer has taken yet (refunded later); a paid order
	 * with its washer is cancelled only by calling him, as CancleOrderActivity tells the user.
	 */
	static String cancel(Store s, Store.Order o) {
		if ("NOT_PAY".equals(o.status)) {
			o.status = "CANCEL";
		} else if ("PAY".equals(o.status) && o.washerId == null) {
			o.status = "REFUNDING";
		} else if ("PAY".equals(o.status)) {
			return "师傅已接单，请联系师傅取消订单";
		} else {
			return "订单当前状态不能取消";
		}
		o.cancelledAt = System.currentTimeMillis();
		if (!o.couponNo.isEmpty()) {
			s.coupon(s.users.get(o.userId), o.couponNo).used = false;
		}
		int[] vip = s.vipCodes.get(o.vipcode);
		if (vip != null) {
			vip[1]++;
		}
		return null;
	}

	private static Object cancel(Backend.Req q) {
		Store.Order o = order(q, q.get("order_id"));
		if (o == null) {
			return fail("13011", "订单不存在");
		}
		String error = cancel(q.store, o);
		return error == null ? ok("") : fail("13012", error);
	}

	/** Rates a finished order: its washer's grade takes the mean of the three ratings. */
	static String evaluate(Store s, Store.Order o, String arrival, String attitude, String work, String content) {
		if (!"FINISH".equals(o.status)) {
			return "订单当前状态不能评价";
		}
		Store.Comment c = new Store.Comment();
		c.arrival = Store.num(arrival);
		c.attitude = Store.num(attitude);
		c.work = Store.num(work);
		c.content = content;
		c.at = Store.now();
		o.comment = c;
		o.status = "COMMENT";
		Store.Washer w = s.washer(o.washerId);
		w.gradeSum += Double.parseDouble(c.grade());
		w.gradeCount++;
		return null;
	}

	private static Object evaluate(Backend.Req q) {
		Store.Order o = order(q, q.get("order_id"));
		if (o == null) {
			return fail("13011", "订单不存在");
		}
		String error = evaluate(q.store, o, q.get("arrival"), q.get("service_attitude"), q.get("work_complish"),
				q.get("content"));
		return error == null ? ok("") : fail("13013", error);
	}

	/* ------------------------------------------------------------------ tips */

	private static Object rewardList(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (String[] r : q.store.rewards) {
			rows.add(map("id", r[0], "name", r[1], "money", r[2]));
		}
		return ok(rows);
	}

	private static Object createReward(Backend.Req q) {
		Store s = q.store;
		Store.Order o = order(q, q.get("order_id"));
		if (o == null) {
			return fail("13011", "订单不存在");
		}
		if (!"FINISH".equals(o.status) && !"COMMENT".equals(o.status) || o.rewarded) {
			return fail("13014", "该订单不能打赏");
		}
		double pay = 0;
		for (String id : q.get("reward_id").split(",")) {
			String[] found = null;
			for (String[] r : s.rewards) {
				if (r[0].equals(id.trim())) {
					found = r;
				}
			}
			if (found == null) {
				return fail("13015", "请选择打赏项目");
			}
			pay += Double.parseDouble(found[2]);
		}
		Store.Purchase p = new Store.Purchase();
		p.id = s.nextId("R");
		p.userId = q.user.id;
		p.kind = "reward";
		p.target = o.id;
		p.pay = pay;
		s.purchases.put(p.id, p);
		return ok(map("reward_order_id", p.id, "order_pay", Store.money(pay)));
	}
}
