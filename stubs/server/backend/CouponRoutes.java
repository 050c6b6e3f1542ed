/*
 * Part of the replacement backend (a test-side stand-in for the app's server): the user's
 * coupons, redeeming offline coupon codes, and coupon packs for sale (agreement, packs, ordering
 * one; its coupons are given when the order is paid). Path routes, {code, msg, body} replies.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CouponRoutes {

	private CouponRoutes() {
	}

	static void register(Backend.Routes r) {
		r.path("/app/Coupon/couponList", true, CouponRoutes::list);
		r.path("/App/Coupon/exchangeCoupon", true, CouponRoutes::exchange);
		r.path("/App/Coupon/CouponOrderWeb", true, CouponRoutes::packs);
		r.path("/app/Coupon/CreateCouponOrder", true, CouponRoutes::createOrder);
	}

	/** The unused coupons, newest first; is_Be_overdue "0" marks an expired one. */
	private static Object list(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (int i = q.user.coupons.size() - 1; i >= 0; i--) {
			Store.Coupon c = q.user.coupons.get(i);
			if (!c.used) {
				String valid = c.valid() ? "1" : "0";
				rows.add(map("coupon_no", c.no, "coupon_value", Store.money(c.value), "out_date", c.outDate.format(Store.DAY),
						"is_Be_overdue", valid));
			}
		}
		Map<String, Object> reply = ok(MemberRoutes.page(rows, q));
		reply.put("is_buy_coupon", q.store.config.get("is_buy_coupon"));
		return reply;
	}

	/** Redeems an offline code once (for any user): it becomes a coupon of the user. */
	private static Object exchange(Backend.Req q) {
		Store s = q.store;
		String code = q.get("offlinecoupon_on").trim();
		String[] r = s.redeemCodes.get(code);
		if (r == null) {
			return fail("14001", "兑换码无效");
		}
		if (!s.redeemed.add(code)) {
			return fail("14002", "该兑换码已被使用");
		}
		Store.Coupon c = s.addCoupon(q.user, Double.parseDouble(r[1]), Integer.parseInt(r[2]));
		return ok(map("coupon_no", c.no, "coupon_value", Store.money(c.value), "out_date", c.outDate.format(Store.DAY)));
	}

	/** The purchase agreement and the packs for sale. */
	private static Object packs(Backend.Req q) {
		List<Object> desc = new ArrayList<>();
		for (String line : q.store.agreement) {
			desc.add(map("content", line));
		}
		List<Object> packs = new ArrayList<>();
		for (String[] p : q.store.packs) {
			packs.add(map("res_id", p[0], "coupon_number", p[1], "coupon_price", p[2], "res_cost", p[3], "validity_period",
					p[4]));
		}
		return ok(map("buy_Agreement", map("desc", desc), "coupon_list", packs));
	}

	private static Object createOrder(Backend.Req q) {
		Store s = q.store;
		for (String[] pack : s.packs) {
			if (pack[0].equals(q.get("res_id"))) {
				Store.Purchase p = new Store.Purchase();
				p.id = s.nextId("C");
				p.userId = q.user.id;
				p.kind = "coupon";
				p.target = pack[0];
				p.pay = Double.parseDouble(pack[3]);
				s.purchases.put(p.id, p);
				return ok(map("order_id", p.id, "order_pay", Store.money(p.pay)));
			}
		}
		return fail("14003", "请选择优惠券套餐");
	}
}
