/*
 * Part of the replacement backend (a test-side stand-in for the app's server): the billing
 * service. createPrePay answers the WeChat prepay parameters for an unpaid order (wash order,
 * coupon-pack order or tip order); query answers whether it is paid. Nothing is ever paid here:
 * only a test's own call to Backend.markPaidForTests makes a payment come in.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.Map;
import java.util.TreeMap;

final class PayRoutes {

	private PayRoutes() {
	}

	static void register(Backend.Routes r) {
		r.path("/pay/index/createPrePay", true, PayRoutes::prePay);
		r.path("/pay/query/index", false, PayRoutes::query);
	}

	/** The amount still to pay for the user's unpaid order, or null. */
	private static Double unpaid(Backend.Req q, String id) {
		Store.Order o = q.store.orders.get(id);
		if (o != null) {
			return o.userId.equals(q.user.id) && "NOT_PAY".equals(o.status) ? o.pay : null;
		}
		Store.Purchase p = q.store.purchases.get(id);
		return p != null && p.userId.equals(q.user.id) && !p.paid ? p.pay : null;
	}

	private static Object prePay(Backend.Req q) {
		Store s = q.store;
		String id = q.get("order_id");
		Double pay = unpaid(q, id);
		if (pay == null) {
			return fail("15001", "订单不存在或不需要支付");
		}
		Map<String, String> wx = new TreeMap<>();
		wx.put("appid", s.setting("wx_appid"));
		wx.put("partnerid", s.setting("wx_partnerid"));
		// The prepay id is a random token made here with no call to WeChat, whereas in WeChat Pay
		// the app's prepayid comes from WeChat's unified-order call, so WeChat itself would not
		// recognise this one.
		wx.put("prepayid", "wx" + s.token());
		wx.put("noncestr", s.token());
		wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		wx.put("package", "Sign=WXPay");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : wx.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(s.setting("sign_key"));
		Map<String, Object> body = map();
		body.putAll(wx);
		body.put("sign", Backend.md5(sb.toString()).toUpperCase());
		body.put("order_id", id);
		body.put("order_pay", Store.money(pay));
		return ok(body);
	}

	/** is_pay "1" once the payment came in (see Backend.markPaidForTests), else "0". */
	private static Object query(Backend.Req q) {
		String id = q.get("order_id");
		if (!q.store.orders.containsKey(id) && !q.store.purchases.containsKey(id)) {
			return fail("15002", "订单不存在");
		}
		// A tip is checked under the order it was given for (WXPayEntryActivity sends that order's id).
		Store.Order o = q.store.orders.get(id);
		boolean paid = "reward".equals(q.get("order_type")) && o != null ? o.rewarded : q.store.isPaid(id);
		Map<String, Object> reply = ok(map("order_id", id, "order_type", q.get("order_type"), "is_pay", paid ? "1" : "0"));
		reply.put("msg", paid ? "支付成功" : "未支付");
		return reply;
	}
}
