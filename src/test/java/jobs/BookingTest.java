/*
 * Drives the car-wash booking flow end to end under Robolectric. Each test logs a new phone number
 * in and seeds cars, addresses and coupons through the server's app routes. It then opens the
 * booking screen and checks the prices, dialogs and screens that follow. Screens and Steps move
 * between activities and read views. Backend lets a test mark an order paid. WXAPIFactory answers
 * paid only inside a try/finally, so every other test sees a cancelled payment.
 */
package jobs;

import static jobs.Steps.back;
import static jobs.Steps.book;
import static jobs.Steps.openSlot;
import static jobs.Steps.pay;
import static jobs.Steps.pick;
import static jobs.Steps.post;
import static jobs.Steps.sessionOnlyOverHttps;
import static jobs.Steps.tap;
import static jobs.Steps.text;
import static jobs.Steps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenravik.car.smart.PayActivity_forBookingOrder;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;
import com.zenravik.car.smart.order.OrderDetailsActivity;
import com.zenravik.car.smart.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import start.Screens;

/** Booking a wash from the home screen and paying it through WeChat; the booking screen's price rules and refusals. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Test
	public void bookWithAddOnSlotAndCouponThenWashNow() throws Exception {
		// With the code redeemed here and the second one redeemed on the next line, the user holds
		// two coupons; the first one in the picker takes 10 off.
		user("13940000001", true, true, "XC2027A");
		post("/App/Coupon/exchangeCoupon", "offlinecoupon_on", "XC2027C");
		BookingOrder_newActivity booking = book();
		// The bare wash costs 30 (see the last price of the third test), so adding the wheel
		// cleaning at 20 gives 50.0.
		tapService(booking, "轮毂清洗");
		assertEquals("50.0", text(booking, R.id.totalprice));
		// pick opens the row's screen, lets the lambda act on it and brings its result back; row 0
		// is the car added in user.
		pick(booking, R.id.editcarinfor_lay, car -> tap(car.findViewById(R.id.carinforlistview), 0));
		pick(booking, R.id.selecttime_lay, time -> openSlot(time, true));
		// The chosen slot's text is kept so it can be compared with the order details later.
		String slot = text(booking, R.id.theselecttime);
		pick(booking, R.id.selectcoupons, coupons -> tap(coupons.findViewById(R.id.listview_counpons), 0));
		// Trace: 50.0 less the 10-yuan coupon gives 40.0.
		assertEquals("40.0", text(booking, R.id.totalprice));

		PayActivity_forBookingOrder pay = pay(booking);
		assertEquals("40元", text(pay, R.id.money));
		assertEquals("优惠券已抵扣10元", text(pay, R.id.moneytype));
		// The order number is read before paying so that the details screen can be matched to this
		// order.
		String orderId = text(pay, R.id.ordernum);
		Screens.click(pay, R.id.pay_btn);
		WXPayEntryActivity wx = Screens.next(pay);
		// Outside the paid switch of the next test, WeChat answers cancelled, and the app still
		// moves on to the order details.
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		OrderDetailsActivity details = Screens.next(wx);
		// The details load after the screen opens; waiting on the order number keeps the test from
		// reading an earlier order's texts.
		Screens.waitFor(() -> text(details, R.id.ordernum).equals(orderId));
		// texts joins the fields with "|": the order is still unpaid and lists the wash with its
		// add-on, the same slot and 40.
		assertEquals("待支付|前往支付|标准洗车轮毂清洗|沪A12345|南京西路1601号3号车位|" + slot + "|40", texts(details,
				R.id.orderstatusname, R.id.rightbtn, R.id.servicesitem, R.id.carnum, R.id.wash_address, R.id.booktime,
				R.id.money));

		// Back on the booking screen the coupon is used up; booked again to be washed now, with the other coupon
		// chosen and then backed out of: neither the used nor the dropped coupon counts.
		back(booking, pay);
		assertEquals("请选择优惠券|50.0", texts(booking, R.id.couponscode, R.id.totalprice));
		pick(booking, R.id.selectcoupons, Activity::finish);
		assertEquals("50.0", text(booking, R.id.totalprice));
		pick(booking, R.id.selectcoupons, coupons -> tap(coupons.findViewById(R.id.listview_counpons), 0));
		pick(booking, R.id.selectcoupons, Activity::finish);
		// washNow replaces the booked slot, so the slot row shows a washer and an arrival estimate
		// instead of a time.
		pick(booking, R.id.selecttime_lay, Steps::washNow);
		assertEquals("陈师傅  约15分钟到达", text(booking, R.id.theselecttime));
		PayActivity_forBookingOrder second = pay(booking);
		assertEquals("50元", text(second, R.id.money));
		// Paying again creates a new order rather than reusing the unpaid one.
		assertNotEquals(orderId, text(second, R.id.ordernum));
		sessionOnlyOverHttps();
	}

	@Test
	public void weChatAnsweringPaidShowsTheOrderPaid() throws Exception {
		user("13940000004", true, true, null);
		BookingOrder_newActivity booking = book();
		pick(booking, R.id.selecttime_lay, time -> openSlot(time, true));
		PayActivity_forBookingOrder pay = pay(booking);
		// WeChat answers paid only while this flag is on; the finally resets it even if the click
		// fails, so later tests keep getting cancelled payments.
		WXAPIFactory.answerPaidForTests(true);
		Intent wechat;
		try {
			Screens.click(pay, R.id.pay_btn);
			// nextIntent only captures the started intent, so the entry screen is built by hand
			// below, after the server has marked the order paid.
			wechat = Screens.nextIntent(pay);
		} finally {
			WXAPIFactory.answerPaidForTests(false);
		}
		// The billing service gets the payment while WeChat answers.
		Backend.markPaidForTests(text(pay, R.id.ordernum));
		// setup runs create, start and resume, so the entry screen handles WeChat's answer at
		// once.
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		OrderDetailsActivity details = Screens.next(wx);
		// Waits for any status text, since the details arrive after the screen opens.
		Screens.waitFor(() -> text(details, R.id.orderstatusname).length() > 0);
		assertEquals("待服务", text(details, R.id.orderstatusname));
	}

	@Test
	public void includedAddOnsSwitchEachOtherOffAndCouponsStopAtOneYuan() throws Exception {
		user("13940000002", true, true, "XC2027B");
		BookingOrder_newActivity booking = book();
		tapService(booking, "内饰清洁");
		assertEquals("80.0", text(booking, R.id.totalprice));
		// The fuller care includes the cleaning: choosing it takes the cleaning off, and the cleaning can't join it.
		tapService(booking, "精致内饰护理");
		// okDialog presses OK and returns the message; the care replaces the cleaning, so 80.0
		// becomes 108.0, which is the 30 wash plus 78.
		assertEquals("“精致内饰护理”包含“内饰清洁”所以帮您取消“内饰清洁”", okDialog());
		assertEquals("108.0", text(booking, R.id.totalprice));
		// Tapping the included cleaning is refused, and the total stays where it was.
		tapService(booking, "内饰清洁");
		assertEquals("“精致内饰护理”包含“内饰清洁”所以无需选择“内饰清洁”", okDialog());
		assertEquals("108.0", text(booking, R.id.totalprice));
		// Tapping the care again takes it off and leaves the bare 30-yuan wash.
		tapService(booking, "精致内饰护理");
		assertEquals("30.0", text(booking, R.id.totalprice));

		// A 50-yuan coupon on a 30-yuan wash: 1 yuan to pay, 29 taken off; an add-on is paid in full above the coupon.
		pick(booking, R.id.selectcoupons, coupons -> tap(coupons.findViewById(R.id.listview_counpons), 0));
		assertEquals("优惠券金额已超过订单金额，本单按最低1元支付", okDialog());
		// discountpaice shows only the 29 actually taken off, not the coupon's 50, because 30 less
		// 29 leaves the 1-yuan floor.
		assertEquals("1.0|29", texts(booking, R.id.totalprice, R.id.discountpaice));
		tapService(booking, "打蜡");
		assertEquals("60.0", text(booking, R.id.totalprice));
		tapService(booking, "打蜡");
		// Taking the wax off shows a dialog again; it is pressed without checking its text, and
		// the floor of 1 comes back.
		okDialog();
		assertEquals("1.0", text(booking, R.id.totalprice));

		pick(booking, R.id.selecttime_lay, time -> openSlot(time, true));
		PayActivity_forBookingOrder pay = pay(booking);
		// The pay screen shows the floored total in whole yuan.
		assertEquals("1元", text(pay, R.id.money));
	}

	@Test
	public void refusesWithoutAddressCarOrTime() throws Exception {
		// Neither a car nor an address is added, so each refusal below can be reached in turn.
		user("13940000003", false, false, null);
		// Without an address the screen stays open: the address is chosen on it.
		assertFalse(book().isFinishing());

		addAddress();
		BookingOrder_newActivity booking = book();
		// With an address but no car, the car is asked for first.
		Screens.click(booking, R.id.pay_btn);
		assertEquals("请选择或编辑车辆信息", ShadowToast.getTextOfLatestToast());

		String car = addCar();
		// The booking screen is opened again so that it loads the car just added.
		booking = book();
		Screens.click(booking, R.id.pay_btn);
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

		// The server refuses the order when the car was deleted meanwhile: the pay screen says so and closes.
		pick(booking, R.id.selecttime_lay, time -> openSlot(time, true));
		// The car is deleted on the server after the booking screen chose it, so the order the app
		// sends names a car that no longer exists.
		post("/App/Member/delCar", "user_car_id", car);
		Screens.click(booking, R.id.pay_btn);
		PayActivity_forBookingOrder pay = Screens.next(booking);
		// The refusal arrives after the pay screen opens, so the test waits for a dialog with that
		// message.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "请选择车辆".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("请选择车辆", okDialog());
		assertTrue(pay.isFinishing());
	}

	/* ------------------------------------------------------------------ helpers */

	/** Logs in and, through the server's routes the app uses, adds a car, an address and a redeemed coupon. */
	private static void user(String phone, boolean car, boolean address, String couponCode) throws Exception {
		Screens.logIn(phone);
		if (car) {
			addCar();
		}
		if (address) {
			addAddress();
		}
		if (couponCode != null) {
			// A null code leaves the user with no coupon.
			post("/App/Coupon/exchangeCoupon", "offlinecoupon_on", couponCode);
		}
	}

	private static String addCar() throws Exception {
		// The reply's body holds the new car's id, which a test can later pass to delCar.
		return post("/App/Member/addCar", "car_no", "沪A12345", "car_type", "大众 帕萨特", "color", "白色")
				.getJSONObject("body").getString("user_car_id");
	}

	/** An address in 静安区, where no other test books. */
	private static void addAddress() throws Exception {
		post("/App/member/AddAddtress", "wash_addr", "南京西路1601号", "wash_info", "3号车位", "Underground", "0",
				"wash_lat", "31.2290", "wash_lng", "121.4480");
	}

	private static void tapService(BookingOrder_newActivity booking, String name) {
		// Only rows laid out as children are searched, so the service must be on screen; its child
		// index is used as the tap position.
		ListView list = booking.findViewById(R.id.servers_itemlistview);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.name))) {
				tap(list, i);
				return;
			}
		}
		// A missing service fails the test here rather than leaving the price unchanged.
		throw new AssertionError("no service " + name);
	}

	/** Presses the latest dialog's button and returns its message. */
	private static String okDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the positive button runs the screen's handler, and idle lets the work it posts
		// run.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		// The reset keeps the next getLatestAlertDialog from returning this dismissed dialog; the
		// message is still read from the reference held.
		ShadowAlertDialog.reset();
		return shadowOf(dialog).getMessage().toString();
	}
}
