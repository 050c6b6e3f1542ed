/*
 * Drives the app through Robolectric for three ordering flows: a VIP code order, a night wash
 * order, and a night order refused outside the service area. Each test first calls user() with its
 * own phone number, so the account is logged in and has one car and one wash address added through
 * the server routes. The test then taps from the home screen through the order screens, using
 * Screens.waitFor wherever a screen fills in from a server answer. The first two tests end on the
 * pay screen and fetch the order by its number from /app/order/OrderDetails, so they check what
 * the server stored and not only what a screen shows. The third test moves the device position
 * through the baidu.lat and baidu.lng system properties, which the location client reads on every
 * fix.
 */
package jobs;

import static jobs.Steps.openSlot;
import static jobs.Steps.pay;
import static jobs.Steps.pick;
import static jobs.Steps.post;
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
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenravik.car.smart.PayActivity_forBookingOrder;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.bookingorder.NightOrderActivity;
import com.zenravik.car.smart.bookingorder.NightOrderMapActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screens;

/** Ordering with a VIP code, and a night wash in an underground garage, from the home screen to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class VipNightTest {

	@Test
	public void wrongVipCodeIsRefusedAndRightOneGivesDiscountedOrder() throws Exception {
		user("13970000001");
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.ll_want_washing_pre);
		Activity input = Screens.next(home);
		EditText code = input.findViewById(R.id.vipcode);
		code.setText("VIP0000");
		Screens.click(input, R.id.nextstep);
		// A wrong code only raises a toast; the assertion after it checks that no next screen was
		// started, so the user stays on the input screen.
		Screens.waitFor(() -> "VIP码无效或已用完".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(input).getNextStartedActivity());

		// The same field and screen are used again, so the refused attempt has to leave the input
		// screen ready for a second try.
		code.setText("VIP8888");
		Screens.click(input, R.id.nextstep);
		Activity vip = Screens.next(input);
		// 标准洗车: activity price 30, VIP8888 takes 50% off.
		Screens.waitFor(() -> "15.0".equals(text(vip, R.id.totalprice)));
		// The prefilled car address is the wash_addr that user() added.
		assertEquals("漕溪北路1号", text(vip, R.id.vip_caraddress));
		// Entry 0 of the address list is expected to be the address added by user(), so the field
		// must read the same after choosing it.
		pick(vip, R.id.editcaraddress, edit -> tap(edit.findViewById(R.id.addresslistview), 0));
		assertEquals("漕溪北路1号", text(vip, R.id.vip_caraddress));
		// The car details field shows the wash_info sent in user().
		assertEquals("B2-101", text(vip, R.id.vip_editcarinfor));
		pick(vip, R.id.selecttime_lay, time -> openSlot(time, false));

		PayActivity_forBookingOrder pay = pay(vip);
		// The pay screen must carry the discounted amount, not the activity price, and mark the
		// order as a VIP order.
		assertEquals("15元", text(pay, R.id.money));
		assertEquals("VIP订单", text(pay, R.id.moneytype));
		// The order number shown on the pay screen is looked up on the server, so the VIP code and
		// the address are checked as they were sent with the order.
		JSONObject order = post("/app/order/OrderDetails", "order_id", text(pay, R.id.ordernum)).getJSONObject("body");
		assertEquals("VIP8888", order.getString("vipcode"));
		assertEquals("漕溪北路1号", order.getString("wash_addr"));
	}

	@Test
	public void nightOrderForTypedAddressReachesPayAndServerHoldsIt() throws Exception {
		user("13970000002");
		// The coupon is exchanged before the home screen opens, so the coupon list in the night
		// order screen has an entry to tap.
		post("/App/Coupon/exchangeCoupon", "offlinecoupon_on", "XC2027D");
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.nightorder);
		NightOrderMapActivity map = Screens.next(home);
		ViewGroup markers = map.findViewById(R.id.bmapView);
		Screens.waitFor(() -> markers.getChildCount() == 4); // the place and three washers with night slots
		((CheckBox) map.findViewById(R.id.select)).setChecked(true);
		// With the box ticked, confirming hides the prompt and stores false under
		// isshow_nightorder_prompt in the userinfor preferences.
		Screens.click(map, R.id.iknow);
		assertEquals(View.GONE, map.findViewById(R.id.prompt_lay).getVisibility());
		assertFalse(map.getSharedPreferences("userinfor", Context.MODE_PRIVATE).getBoolean("isshow_nightorder_prompt", true));

		View top = markers.getChildAt(3); // the top marker: the last night washer, 郑师傅
		// Markers are image views placed by BaiduMap.layoutMarkers, so this fails if the
		// projection around the map centre puts the marker outside the map view or leaves it
		// without a size.
		assertTrue(top.getWidth() > 0 && top.getLeft() >= 0 && top.getTop() >= 0
				&& top.getRight() <= markers.getWidth() && top.getBottom() <= markers.getHeight());
		// A click on the marker's view goes to the map's OnMarkerClickListener; idle() lets the
		// posted work run before the washer's name is read.
		top.performClick();
		Screens.idle();
		assertEquals("郑师傅", text(map, R.id.washerName));

		String typed = "静安区南京西路1000号";
		// The address typed and saved in the input screen replaces the one shown on the map
		// screen.
		pick(map, R.id.editaddress, input -> {
			((EditText) input.findViewById(R.id.inputaddress)).setText(typed);
			Screens.click(input, R.id.save);
		});
		assertEquals(typed, text(map, R.id.editaddress));
		// After the address changes, the test waits for four markers again before choosing a slot.
		Screens.waitFor(() -> markers.getChildCount() == 4);
		AdapterView<?> slots = map.findViewById(R.id.time_listview);
		// The slot chosen here reaches the server as today's date followed by 23:00 in
		// book_time_area.
		slots.performItemClick(slots.getChildAt(0), 0, 0); // 23:00
		// The night order screen is built from the intent the map screen started and is taken
		// through create, start and resume by setup().
		NightOrderActivity night = Robolectric.buildActivity(NightOrderActivity.class, Screens.nextIntent(map)).setup().get();
		// its details, tapped before the order information answers, open nothing
		Screens.click(night, R.id.baseservicesdetails);
		Screens.waitFor(() -> "39".equals(text(night, R.id.totalprice)));
		assertNull(shadowOf(night).getNextStartedActivity());
		// A coupon chosen and then backed out of is not sent with the order.
		pick(night, R.id.selectcoupons, coupons -> tap(coupons.findViewById(R.id.listview_counpons), 0));
		pick(night, R.id.selectcoupons, Activity::finish);

		// Paying before the underground box is ticked shows a refusal dialog; its positive button
		// dismisses it.
		Screens.click(night, R.id.pay_btn);
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("夜间洗车服务范围为：上海外环以内的【地下车库】，若您的爱车未停在【地下车库】，我们将无法为您服务.",
				shadowOf(refusal).getMessage().toString());
		refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Ticking the underground box and filling in the car's place lets the next payment reach
		// the pay screen.
		Screens.click(night, R.id.isunderground);
		((EditText) night.findViewById(R.id.editcarinfor)).setText("B2层18号");
		PayActivity_forBookingOrder pay = pay(night);
		// The full price of 39 shows that the coupon backed out of earlier took nothing off.
		assertEquals("39元", text(pay, R.id.money));

		JSONObject order = post("/app/order/OrderDetails", "order_id", text(pay, R.id.ordernum)).getJSONObject("body");
		// The washer id is that of the marker clicked earlier.
		assertEquals("NIGHT", order.getString("order_type"));
		assertEquals("43", order.getString("washer_id"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:00", order.getString("book_time_area"));
		assertEquals(typed, order.getString("wash_addr"));
		// The address added in user() had Underground 0, so this 1 comes from the box ticked on
		// the night order screen.
		assertEquals("1", order.getString("is_underground"));
		sessionOnlyOverHttps();
	}

	@Test
	public void nightWashOutsideShanghaiShowsMessageAndCloses() throws Exception {
		user("13970000003");
		// The location client reads these properties on every fix, so they must be set before the
		// home screen opens the map screen.
		System.setProperty("baidu.lat", "39.9087");
		System.setProperty("baidu.lng", "116.3975");
		try {
			MainActivity home = Screens.launch(MainActivity.class);
			Screens.click(home, R.id.nightorder);
			Activity map = Screens.next(home);
			// ProgressDialog is a subclass of AlertDialog, so the wait skips a loading dialog and
			// stops only at the message dialog.
			Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("夜间洗车服务范围为上海外环以内的地下车库，您的地址不在服务范围内",
					shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Screens.idle();
			// Closing is waited for after idle(), because the screen may finish from work posted
			// by the button click.
			Screens.waitFor(map::isFinishing);
		} finally {
			// System properties last for the whole JVM; clearing them in finally gives later tests
			// the default position even when an assertion above fails.
			System.clearProperty("baidu.lat");
			System.clearProperty("baidu.lng");
		}
	}

	/* ------------------------------------------------------------------ helpers */

	/** Logs in and, through the server's routes the app uses, adds a car and an address. */
	private static void user(String phone) throws Exception {
		Screens.logIn(phone);
		// The car and the address go through the same server routes the app uses, so the screens
		// load them as saved data.
		post("/App/Member/addCar", "car_no", "沪B54321", "car_type", "丰田 凯美瑞", "color", "黑色");
		post("/App/member/AddAddtress", "wash_addr", "漕溪北路1号", "wash_info", "B2-101", "Underground", "0",
				"wash_lat", "31.1885", "wash_lng", "121.4365");
	}
}
