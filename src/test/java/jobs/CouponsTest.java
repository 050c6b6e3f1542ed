/*
 * Covers the coupon paths from the member centre. Tests redeem codes and read the refusals, open a
 * booking from a listed coupon and buy a pack through WeChat. Others check that an expired coupon
 * is refused and that the buy entries hide when the server's setting turns buying off. Each test
 * logs in a new phone number through centre, which waits until the centre shows that number. Codes
 * and addresses are posted to the same server the app uses. Backend marks an order paid or changes
 * a setting, and a changed setting is restored in a finally.
 */
package jobs;

import static jobs.Steps.post;
import static jobs.Steps.rows;
import static jobs.Steps.sessionOnlyOverHttps;
import static jobs.Steps.tap;
import static jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zenravik.car.smart.PayActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;
import com.zenravik.car.smart.personalcenter.BuyCouponsActivity;
import com.zenravik.car.smart.personalcenter.Deal_Buy_Activity;
import com.zenravik.car.smart.personalcenter.ExchangeCounponsActivity;
import com.zenravik.car.smart.personalcenter.MYCounponsActivity;
import com.zenravik.car.smart.personalcenter.PersonCenterActivity;
import com.zenravik.car.smart.wxapi.WXPayEntryActivity;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import start.Screens;

/** Coupons from the member centre: redeem codes, use a coupon in a booking, buy a pack; expiry and the buy switch. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	@Test
	public void redeemedCodeIsListedAndUsedOrUnknownCodeRefused() {
		PersonCenterActivity centre = centre("13960000001");
		Screens.click(centre, R.id.counpons);
		MYCounponsActivity list = Screens.next(centre);
		Screens.click(list, R.id.exchange);
		ExchangeCounponsActivity exchange = Screens.next(list);
		// A first use succeeds with a toast; using the same code again, or an unknown code, is
		// refused in a dialog.
		assertEquals("兑换成功", redeem(exchange, "XC2026A"));
		assertEquals("该兑换码已被使用", refused(exchange, "XC2026A"));
		assertEquals("兑换码无效", refused(exchange, "NOSUCHCODE"));
		// Pressing OK on the last refusal closes the redeem screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(exchange.isFinishing());

		Screens.click(centre, R.id.counpons);
		// Opened again from the centre, the list now holds the one redeemed coupon.
		List<View> rows = rows(Screens.<MYCounponsActivity>next(centre).findViewById(R.id.listview_counpons), 1);
		assertEquals("10", text(rows.get(0), R.id.money));
		// The coupon expires 30 days after today, shown in ISO form.
		assertEquals(LocalDate.now().plusDays(30).toString(), text(rows.get(0), R.id.outtime));
		// The status is written one character per line; this one reads as usable.
		assertEquals("使\n用", text(rows.get(0), R.id.status));
	}

	@Test
	public void couponFromTheListOpensTheBookingWithItsPriceLowered() throws Exception {
		PersonCenterActivity centre = centre("13960000002");
		// An address is added so that the booking screen can open and stay open.
		post("/App/member/AddAddtress", "wash_addr", "漕溪北路1号", "wash_info", "B2-101", "Underground", "0",
				"wash_lat", "31.1885", "wash_lng", "121.4365");
		post("/App/Coupon/exchangeCoupon", "offlinecoupon_on", "XC2026C");
		Screens.click(centre, R.id.counpons);
		MYCounponsActivity list = Screens.next(centre);
		// Tapping a usable coupon opens the booking with that coupon already chosen.
		tap(list.findViewById(R.id.listview_counpons), 0);
		BookingOrder_newActivity booking = Screens.next(list);
		// The price arrives later: the 30-yuan wash less the 10-yuan coupon gives 20.0.
		Screens.waitFor(() -> "20.0".equals(text(booking, R.id.totalprice)));
		assertEquals("10元优惠券", text(booking, R.id.couponscode));
		assertEquals("10", text(booking, R.id.discountpaice));
		assertEquals("20.0", text(booking, R.id.totalprice));
		assertFalse(booking.isFinishing());
	}

	@Test
	public void buyingAPackReachesWeChatWhichAnswersUnpaidAndAddsNothing() {
		PersonCenterActivity centre = centre("13960000003");
		Screens.click(centre, R.id.buycoupons_imageview);
		BuyCouponsActivity buy = Screens.next(centre);
		ListView packs = buy.findViewById(R.id.coupons_listview);
		// The first pack holds three coupons for 25 yuan.
		assertEquals("x3张", text(rows(packs, 2).get(0), R.id.counts));
		assertEquals("25元", text(packs.getChildAt(0), R.id.totalprice));

		Screens.click(buy, R.id.deal_buy);
		Deal_Buy_Activity deal = Screens.next(buy);
		// The agreement text loads after the screen opens.
		Screens.waitFor(() -> text(deal, R.id.deal_details).length() > 0);
		assertTrue(text(deal, R.id.deal_details).startsWith("1. 优惠券购买后不可退款"));

		// The pack is chosen first, so the only refusal left is the unticked agreement.
		tap(packs, 0);
		Screens.click(buy, R.id.gopay);
		assertEquals("请先同意优惠券购买协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) buy.findViewById(R.id.deal_buy_cb)).setChecked(true);
		Screens.click(buy, R.id.gopay);
		PayActivity pay = Screens.next(buy);
		Screens.waitFor(() -> text(pay, R.id.money).length() > 0);
		assertEquals("25元", text(pay, R.id.money));
		assertEquals("购买优惠券", text(pay, R.id.moneytype));
		String orderId = text(pay, R.id.ordernum);
		Screens.click(pay, R.id.pay_btn);
		// WeChat answers cancelled here, since its paid switch is off.
		WXPayEntryActivity wx = Screens.next(pay);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		// Unlike a booking payment, a cancelled pack payment opens no further screen.
		assertNull(shadowOf(wx).getNextStartedActivity());

		// A new centre reloads the coupon count, which is still 0 because nothing was paid.
		PersonCenterActivity after = Screens.launch(PersonCenterActivity.class);
		Screens.waitFor(() -> "13960000003".equals(text(after, R.id.mobile)));
		assertEquals("0", text(after, R.id.count_coupons));
		// Once the billing service reports the payment, the pack's coupons are given.
		Backend.markPaidForTests(orderId);
		Screens.click(after, R.id.counpons);
		// After the payment, the pack's three coupons are listed; the third is worth 10.
		List<View> coupons = rows(Screens.<MYCounponsActivity>next(after).findViewById(R.id.listview_counpons), 3);
		assertEquals("10", text(coupons.get(2), R.id.money));
		sessionOnlyOverHttps();
	}

	@Test
	public void expiredCouponIsRefusedOnTap() throws Exception {
		PersonCenterActivity centre = centre("13960000004");
		// This code gives a coupon that the list shows as invalid.
		post("/App/Coupon/exchangeCoupon", "offlinecoupon_on", "XC2024Z");
		Screens.click(centre, R.id.counpons);
		ActivityController<MYCounponsActivity> list = Robolectric
				.buildActivity(MYCounponsActivity.class, Screens.nextIntent(centre)).setup();
		ListView listview = list.get().findViewById(R.id.listview_counpons);
		assertEquals("无\n效", text(rows(listview, 1).get(0), R.id.status));
		tap(listview, 0);
		assertEquals("该优惠券已过期", ShadowToast.getTextOfLatestToast());
		Screens.idle(200);
		// The wait gives any delayed start a chance to happen, and still nothing is started.
		assertNull(shadowOf(list.get()).getNextStartedActivity());

		// pulled down, or back from another screen: the list lets go of its rows at once, then shows the reply's
		list.get().onRefresh();
		rows(listview, 0);
		rows(listview, 1);
		// Stopping and restarting empties the list; only resume fills it again.
		list.pause().stop().restart();
		rows(listview, 0);
		list.resume();
		rows(listview, 1);
	}

	@Test
	public void buyEntriesOpenThePacksAndHideWhenTheServerStopsSelling() {
		PersonCenterActivity centre = centre("13960000005");
		assertEquals(View.VISIBLE, centre.findViewById(R.id.buycoupons_imageview).getVisibility());
		Screens.click(centre, R.id.counpons);
		MYCounponsActivity list = Screens.next(centre);
		Screens.click(list, R.id.buycoupons);
		assertEquals(BuyCouponsActivity.class.getName(), Screens.nextIntent(list).getComponent().getClassName());

		// The server's setting turns selling off; the finally puts it back so later tests see
		// buying on.
		Backend.setConfigForTests("is_buy_coupon", "0");
		try {
			PersonCenterActivity off = Screens.launch(PersonCenterActivity.class);
			Screens.waitFor(() -> "13960000005".equals(text(off, R.id.mobile)));
			assertEquals(View.GONE, off.findViewById(R.id.buycoupons_imageview).getVisibility());
			Screens.click(off, R.id.counpons);
			MYCounponsActivity offList = Screens.next(off);
			// The list screen hides its buy entry only once its reply arrives, so the test waits
			// for it.
			Screens.waitFor(() -> offList.findViewById(R.id.buycoupons).getVisibility() == View.GONE);
		} finally {
			Backend.setConfigForTests("is_buy_coupon", "1");
		}
	}

	/** Logs in, opens the home and from it the member centre, once it shows the user's data. */
	private static PersonCenterActivity centre(String phone) {
		Screens.logIn(phone);
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.personcenter);
		PersonCenterActivity centre = Screens.next(home);
		// Waiting for the phone number makes sure the centre's reply has been shown.
		Screens.waitFor(() -> phone.equals(text(centre, R.id.mobile)));
		return centre;
	}

	/** Sends the code from the redeem screen and returns the toast it shows. */
	private static String redeem(Activity exchange, String code) {
		// Counting the toasts first lets the wait notice a new toast instead of an older one with
		// the same text.
		int before = ShadowToast.shownToastCount();
		((EditText) exchange.findViewById(R.id.inputcode)).setText(code);
		Screens.click(exchange, R.id.yes);
		Screens.waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Sends the code from the redeem screen and returns the refusal its dialog shows. */
	private static String refused(Activity exchange, String code) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) exchange.findViewById(R.id.inputcode)).setText(code);
		Screens.click(exchange, R.id.yes);
		// Waits for a dialog other than the one seen before that is not the request's wait dialog,
		// since ProgressDialog is also an AlertDialog.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
