/*
 * Part of the replacement backend (a test-side stand-in for the app's server): the in-memory
 * state, seeded from seed.txt beside this file, and the server's own rules that move orders
 * through their states as time passes (see advance()).
 */
package backend;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static final class User {
		String id, tel, lastCarId, lastAddressId;
		boolean fresh = true;
		final List<Car> cars = new ArrayList<>();
		final List<Address> addresses = new ArrayList<>();
		final List<Coupon> coupons = new ArrayList<>();
		final Set<String> collects = new LinkedHashSet<>();
	}

	static final class Car {
		String id, no, type, color;
	}

	static final class Address {
		String id, addr, info, lng, lat, underground, areaId;
	}

	static final class Coupon {
		String no;
		double value;
		LocalDate outDate;
		boolean used;

		boolean valid() {
			return !used && !LocalDate.now().isAfter(outDate);
		}
	}

	static final class Service {
		String id, type, name, cost, reduce, minutes, hot, isNew, url;
		List<String> excludes;

		double price() {
			return reduce.isEmpty() ? Double.parseDouble(cost) : Double.parseDouble(reduce);
		}
	}

	static final class Washer {
		String id, name, level, tel, areaId, lat, lng;
		double gradeSum;
		int gradeCount, times;
		List<String> nightSlots;

		String grade() {
			return String.format("%.1f", gradeSum / gradeCount);
		}
	}

	static final class Area {
		String id, name;
		double lat, lng;
	}

	static final class Comment {
		double arrival, attitude, work;
		String content, at;

		String grade() {
			return String.format("%.1f", (arrival + attitude + work) / 3);
		}
	}

	static final class Order {
		String id, userId, type, status, washerId;
		String carId, carNo, carType, carColor;
		String addr, info, lng, lat, underground, areaId;
		List<Service> services;
		double pay;
		String couponNo = "", vipcode = "0", remark = "", bookDay = "", bookTime = "", addTime;
		long paidAt, cancelledAt;
		boolean rewarded;
		Comment comment;
	}

	/** A coupon pack bought by a user, or a tip for a washer: both are paid like an order. */
	static final class Purchase {
		String id, userId, kind, target;
		double pay;
		boolean paid;
	}

	/** Values the app may read (getConfigValue, home page, member info). */
	final Map<String, String> config = new LinkedHashMap<>();
	/** The server's own settings (times, keys, places); never sent. */
	final Map<String, String> settings = new LinkedHashMap<>();
	final List<String[]> banners = new ArrayList<>();
	final List<String[]> weather = new ArrayList<>();
	final List<Area> areas = new ArrayList<>();
	final List<Service> services = new ArrayList<>();
	final List<Washer> washers = new ArrayList<>();
	final List<String> slots = new ArrayList<>();
	final List<String[]> brands = new ArrayList<>();
	final List<String[]> dicts = new ArrayList<>();
	final Map<String, int[]> vipCodes = new LinkedHashMap<>();
	final Map<String, String[]> redeemCodes = new LinkedHashMap<>();
	final Set<String> redeemed = new LinkedHashSet<>();
	final List<String[]> packs = new ArrayList<>();
	final List<String[]> rewards = new ArrayList<>();
	final List<String> agreement = new ArrayList<>();

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new LinkedHashMap<>();
	final Map<String, String[]> smsCodes = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, Purchase> purchases = new LinkedHashMap<>();
	final SecureRandom random = new SecureRandom();
	private int seq = 1000;

	static Store load(InputStream in) throws Exception {
		Store s = new Store();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = r.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			String[] v = Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "config":
				s.config.put(v[0], v[1]);
				break;
			case "setting":
				s.settings.put(v[0], v[1]);
				break;
			case "weather":
				s.weather.add(v);
				break;
			case "banner":
				s.banners.add(v);
				break;
			case "area": {
				Area a = new Area();
				a.id = v[0];
				a.name = v[1];
				a.lat = Double.parseDouble(v[2]);
				a.lng = Double.parseDouble(v[3]);
				s.areas.add(a);
				break;
			}
			case "service": {
				Service x = new Service();
				x.id = v[0];
				x.type = v[1];
				x.name = v[2];
				x.cost = v[3];
				x.reduce = v[4];
				x.minutes = v[5];
				x.hot = v[6];
				x.isNew = v[7];
				x.excludes = v[8].isEmpty() ? new ArrayList<>() : Arrays.asList(v[8].split(","));
				x.url = v[9];
				s.services.add(x);
				break;
			}
			case "washer": {
				Washer w = new Washer();
				w.id = v[0];
				w.name = v[1];
				w.level = v[2];
				w.tel = v[3];
				w.areaId = v[4];
				w.lat = v[5];
				w.lng = v[6];
				w.gradeSum = Double.parseDouble(v[7]);
				w.gradeCount = 1;
				w.times = Integer.parseInt(v[8]);
				w.nightSlots = v[9].isEmpty() ? new ArrayList<>() : Arrays.asList(v[9].split(","));
				s.washers.add(w);
				break;
			}
			case "slot":
				s.slots.add(v[0]);
				break;
			case "brand":
				s.brands.add(v);
				break;
			case "dict":
				s.dicts.add(v);
				break;
			case "vip":
				s.vipCodes.put(v[0], new int[] { Integer.parseInt(v[1]), Integer.parseInt(v[2]) });
				break;
			case "redeem":
				s.redeemCodes.put(v[0], v);
				break;
			case "pack":
				s.packs.add(v);
				break;
			case "reward":
				s.rewards.add(v);
				break;
			case "agreement":
				s.agreement.add(v[0]);
				break;
			default:
				throw new IllegalArgumentException("seed: unknown line " + line);
			}
		}
		return s;
	}

	String setting(String name) {
		String v = settings.get(name);
		return v == null ? "" : v;
	}

	long millis(String name) {
		return Long.parseLong(setting(name)) * 1000L;
	}

	synchronized String nextId(String prefix) {
		return prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + (++seq);
	}

	String nextKey() {
		return String.valueOf(++seq);
	}

	String token() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	static String money(double v) {
		double r = Math.round(v * 100) / 100.0;
		if (r == Math.rint(r)) {
			return String.valueOf((long) r);
		}
		return String.valueOf(r);
	}

	/* ------------------------------------------------------------------ users and sessions */

	User userBySession(String session) {
		String id = session == null ? null : sessions.get(session);
		return id == null ? null : users.get(id);
	}

	User userByTel(String tel) {
		for (User u : users.values()) {
			if (u.tel.equals(tel)) {
				return u;
			}
		}
		User u = new User();
		u.id = nextKey();
		u.tel = tel;
		users.put(u.id, u);
		return u;
	}

	String login(User u) {
		String t = token();
		sessions.put(t, u.id);
		return t;
	}

	/** A new random 4-digit code for the phone; the caller writes it to the log. */
	String sendCode(String tel) {
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(tel, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		return code;
	}

	/** True once for the last code sent to the phone while it is fresh; the code is then used up. */
	boolean checkCode(String tel, String code) {
		String[] c = smsCodes.get(tel);
		if (c == null || !c[0].equals(code)
				|| System.currentTimeMillis() > Long.parseLong(c[1]) + millis("sms_seconds")) {
			return false;
		}
		smsCodes.remove(tel);
		return true;
	}

	Car car(User u, String id) {
		for (Car c : u.cars) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Address address(User u, String id) {
		for (Address a : u.addresses) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	Coupon coupon(User u, String no) {
		for (Coupon c : u.coupons) {
			if (c.no.equals(no)) {
				return c;
			}
		}
		return null;
	}

	Coupon addCoupon(User u, double value, int days) {
		Coupon c = new Coupon();
		c.no = "YH" + nextKey();
		c.value = value;
		c.outDate = LocalDate.now().plusDays(days);
		u.coupons.add(c);
		return c;
	}

	/* ------------------------------------------------------------------ places and washers */

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The area with that id, else the area nearest to the point. */
	Area area(String id, String lat, String lng) {
		for (Area a : areas) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		Area best = null;
		double bestKm = Double.MAX_VALUE;
		for (Area a : areas) {
			double d = km(num(lat), num(lng), a.lat, a.lng);
			if (d < bestKm) {
				bestKm = d;
				best = a;
			}
		}
		return best;
	}

	Washer washer(String id) {
		for (Washer w : washers) {
			if (w.id.equals(id)) {
				return w;
			}
		}
		return null;
	}

	Service service(String id) {
		for (Service x : services) {
			if (x.id.equals(id)) {
				return x;
			}
		}
		return null;
	}

	List<Service> services(String type) {
		List<Service> list = new ArrayList<>();
		for (Service x : services) {
			if (x.type.equals(type)) {
				list.add(x);
			}
		}
		return list;
	}

	/** The washer's orders in hand now: washing, or paid "wash now" orders (a later booked slot is not). */
	int activeOrders(Washer w) {
		int n = 0;
		for (Order o : orders.values()) {
			if (w.id.equals(o.washerId) && ("SERVER".equals(o.status) || "PAY".equals(o.status) && "RT".equals(o.type))) {
				n++;
			}
		}
		return n;
	}

	/** A washer of the area with no order in hand, for "wash now". */
	Washer freeWasher(String areaId) {
		for (Washer w : washers) {
			if (w.areaId.equals(areaId) && activeOrders(w) == 0) {
				return w;
			}
		}
		return null;
	}

	String avatar(Washer w) {
		return image("washer" + w.id);
	}

	/** The URL of a picture the server makes itself (Backend serves /img/<name>.png). */
	String image(String name) {
		return setting("image_host") + "/img/" + name + ".png";
	}

	/* ------------------------------------------------------------------ time slots */

	/** Booked (not cancelled) BOOK orders of the area for the day and slot. */
	int booked(String areaId, String day, String slot) {
		int n = 0;
		for (Order o : orders.values()) {
			if ("BOOK".equals(o.type) && areaId.equals(o.areaId) && day.equals(o.bookDay.trim())
					&& slot.equals(o.bookTime) && !isCancelled(o)) {
				n++;
			}
		}
		return n;
	}

	/** A slot is open while it has not started yet and the area has a washer left for it. */
	boolean slotOpen(Area area, String day, String slot) {
		int washersOfArea = 0;
		for (Washer w : washers) {
			if (w.areaId.equals(area.id)) {
				washersOfArea++;
			}
		}
		LocalDateTime start = LocalDate.parse(day, DAY).atTime(LocalTime.parse(slot.substring(0, 5)));
		return start.isAfter(LocalDateTime.now()) && booked(area.id, day, slot) < washersOfArea;
	}

	/** Whether the washer has another (not cancelled) order in the order's slot (a slot takes one order per washer). */
	boolean inSlot(Washer w, Order o) {
		for (Order p : orders.values()) {
			if (p != o && w.id.equals(p.washerId) && o.bookDay.equals(p.bookDay) && o.bookTime.equals(p.bookTime)
					&& !isCancelled(p)) {
				return true;
			}
		}
		return false;
	}

	boolean nightTaken(String washerId, String day, String time) {
		for (Order o : orders.values()) {
			if ("NIGHT".equals(o.type) && washerId.equals(o.washerId) && day.equals(o.bookDay.trim())
					&& time.equals(o.bookTime) && !isCancelled(o)) {
				return true;
			}
		}
		return false;
	}

	static boolean isCancelled(Order o) {
		return "CANCEL".equals(o.status) || "REFUNDING".equals(o.status) || "REFUNDED".equals(o.status);
	}

	/** The booked slot of the order as {start, end} in epoch millis; {0, 0} without a slot (wash now). */
	static long[] slot(Order o) {
		try {
			LocalDate day = LocalDate.parse(o.bookDay.trim(), DAY);
			LocalDateTime start, end;
			if ("BOOK".equals(o.type)) {
				start = day.atTime(LocalTime.parse(o.bookTime.substring(0, 5)));
				end = day.atTime(LocalTime.parse(o.bookTime.substring(o.bookTime.length() - 5)));
			} else if ("NIGHT".equals(o.type)) {
				LocalTime t = LocalTime.parse(o.bookTime);
				start = (t.getHour() < 12 ? day.plusDays(1) : day).atTime(t);
				end = start.plusHours(1);
			} else {
				return new long[] { 0, 0 };
			}
			return new long[] { start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
					end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() };
		} catch (RuntimeException e) {
			return new long[] { 0, 0 };
		}
	}

	/* ------------------------------------------------------------------ the order rule */

	/**
	 * The server's rule for paid orders, applied before every request: a paid booked order (BOOK)
	 * gets a washer of its area who has no other order in that slot assign_seconds after payment
	 * (until then it can be cancelled and refunded in the app); the washer starts the wash (SERVER)
	 * when its time comes and finishes it (FINISH) when its time is over. For a booked slot (BOOK,
	 * NIGHT) that is the slot's start and end, so nothing is washed before the booked time; for
	 * "wash now" (RT), whose washer was chosen when booking, it is start_seconds and finish_seconds
	 * after payment. A cancelled paid order (REFUNDING) is refunded refund_seconds after the cancel.
	 */
	void advance(Order o) {
		long now = System.currentTimeMillis();
		if ("PAY".equals(o.status) || "SERVER".equals(o.status)) {
			long[] slot = slot(o);
			long start = slot[0] > 0 ? slot[0] : o.paidAt + millis("start_seconds");
			long end = slot[1] > 0 ? slot[1] : o.paidAt + millis("finish_seconds");
			if (o.washerId == null && (now >= start || now >= o.paidAt + millis("assign_seconds"))) {
				for (Washer w : washers) {
					if (o.washerId == null && w.areaId.equals(o.areaId) && !inSlot(w, o)) {
						o.washerId = w.id;
					}
				}
			}
			if ("PAY".equals(o.status) && o.washerId != null && now >= start) {
				o.status = "SERVER";
			}
			if ("SERVER".equals(o.status) && now >= end) {
				o.status = "FINISH";
				washer(o.washerId).times++;
			}
		}
		if ("REFUNDING".equals(o.status) && now >= o.cancelledAt + millis("refund_seconds")) {
			o.status = "REFUNDED";
		}
	}

	void advanceAll() {
		for (Order o : orders.values()) {
			advance(o);
		}
	}

	static String statusName(String status) {
		switch (status) {
		case "NOT_PAY":
			return "待支付";
		case "PAY":
			return "待服务";
		case "SERVER":
			return "服务中";
		case "FINISH":
			return "已完成";
		case "COMMENT":
			return "已评价";
		case "CANCEL":
			return "已取消";
		case "REFUNDING":
			return "退款中";
		case "REFUNDED":
			return "已退款";
		default:
			return status;
		}
	}

	/* ------------------------------------------------------------------ payment */

	/** What a payment does: the order is paid, the pack's coupons are given, the tip is marked. */
	boolean markPaid(String id) {
		Order o = orders.get(id);
		if (o != null) {
			if (!"NOT_PAY".equals(o.status)) {
				return false;
			}
			o.status = "PAY";
			o.paidAt = System.currentTimeMillis();
			return true;
		}
		Purchase p = purchases.get(id);
		if (p == null || p.paid) {
			return false;
		}
		p.paid = true;
		User u = users.get(p.userId);
		if ("coupon".equals(p.kind)) {
			for (String[] pack : packs) {
				if (pack[0].equals(p.target)) {
					for (int i = 0; i < Integer.parseInt(pack[1]); i++) {
						addCoupon(u, Double.parseDouble(pack[2]), Integer.parseInt(pack[4]));
					}
				}
			}
		} else {
			orders.get(p.target).rewarded = true;
		}
		return true;
	}

	boolean isPaid(String id) {
		Order o = orders.get(id);
		if (o != null) {
			return o.paidAt > 0;
		}
		Purchase p = purchases.get(id);
		return p != null && p.paid;
	}
}
