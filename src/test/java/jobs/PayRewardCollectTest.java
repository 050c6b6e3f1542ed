/*
 * Tests paying an unpaid order, tipping the washer of a finished order and collecting a washer,
 * with orders created through signed server requests instead of the booking screens. user() logs
 * in and adds an address and a car, order() creates an unpaid wash-now order for that car, and
 * paid() marks it paid on the test server, which then finishes it by itself. The tests then move
 * through My orders, the details, reward and pay screens, the WeChat entry screen that reports the
 * payment cancelled, and the member centre, polling wherever the server's state changes.
 */
package jobs;

import static jobs.Steps.list;
import static jobs.Steps.orders;
import static jobs.Steps.position;
import static jobs.Steps.post;
import static jobs.Steps.refreshUntil;
import static jobs.Steps.row;
import static jobs.Steps.rows;
import static jobs.Steps.sessionOnlyOverHttps;
import static jobs.Steps.swipeLeft;
import static jobs.Steps.tab;
import static jobs.Steps.text;
import static jobs.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenravik.car.smart.PayActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.order.MYOrderListActivity;
import com.zenravik.car.smart.order.OrderDetailsActivity;
import com.zenravik.car.smart.order.RewardActivity;
import com.zenravik.car.smart.personalcenter.CollectionWasherActivity;
import com.zenravik.car.smart.personalcenter.PersonCenterActivity;
import com.zenravik.car.smart.view.XListView;
import com.zenravik.car.smart.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import start.Screens;

/** An unpaid order paid from the order list, a tip for the washer of a finished order, collecting that washer. */
@RunWith(RobolectricTestRunner.class)
public class PayRewardCollectTest {
	/**
	 * The same address and coordinates go into the member's address and into every order, so the
	 * orders are placed at that address.
	 */
	private static final String ADDR = "世纪大道100号", LAT = "31.2215", LNG = "121.5447";

	@Test
	public void payingAnUnpaidOrderReachesWeChatWhichLeavesItUnpaid() throws Exception {
		// An unpaid order for a new member's car, created without any screens.
		String unpaid = order(user("13940000011"));
		MYOrderListActivity orders = orders();
		ListView list = list(orders, 0);
		Screens.waitFor(() -> row(list, unpaid) != null);
		// On an unpaid row the left button leads to the pay screen.
		row(list, unpaid).findViewById(R.id.leftbtn).performClick();
		PayActivity pay = Screens.next(orders);
		Screens.waitFor(() -> text(pay, R.id.money).length() > 0);
		// The pay screen shows the order id and the amount 30元.
		assertEquals(unpaid + "|30元", text(pay, R.id.ordernum) + "|" + text(pay, R.id.money));

		// The pay button passes through WXPayEntryActivity, which toasts 支付取消 and then opens the
		// details of the same order.
		Screens.click(pay, R.id.pay_btn);
		WXPayEntryActivity wx = Screens.next(pay);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		OrderDetailsActivity details = Screens.next(wx);
		Screens.waitFor(() -> text(details, R.id.ordernum).equals(unpaid));
		// The order stays unpaid, and its details offer 前往支付 on the right button.
		assertEquals("待支付|前往支付", text(details, R.id.orderstatusname) + "|" + text(details, R.id.rightbtn));
		// The details' own pay button opens the same pay screen.
		Screens.click(details, R.id.rightbtn);
		PayActivity again = Screens.next(details);
		Screens.waitFor(() -> text(again, R.id.money).equals("30元"));
	}

	@Test
	public void twoTipsOnAFinishedOrderMakeARewardOrderOfTheirSum() throws Exception {
		// paid() leaves a paid order that the server later finishes on its own.
		String done = paid(user("13940000012"));
		// Its details, opened while it waits for its washer, follow it each time they come back into view.
		ActivityController<OrderDetailsActivity> opened = details(orders(), done, 0).visible();
		OrderDetailsActivity details = opened.get();
		// Each pause and resume makes the details ask the server again; repeated at most once a
		// second until the status reads 已完成.
		until(() -> opened.pause().resume(), () -> text(details, R.id.orderstatusname).equals("已完成"));
		assertEquals("我要评价|打赏", text(details, R.id.rightbtn) + "|" + text(details, R.id.reward_status));
		// Both buttons must be visible, not only carry the right text.
		assertTrue(details.findViewById(R.id.rightbtn).isShown() && details.findViewById(R.id.reward_status).isShown());
		Screens.click(details, R.id.reward_status);
		RewardActivity reward = Screens.next(details);
		ListView tips = reward.findViewById(R.id.reward_listview);
		// The reward screen loads three tip items from the server.
		Screens.waitFor(() -> tips.getCount() == 3);
		Screens.click(reward, R.id.pay);
		// Paying with no tip selected is refused with a toast.
		assertEquals("请选择打赏项目", ShadowToast.getTextOfLatestToast());
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		// Two of the three items selected; the pay screen shows their sum, 12元.
		tips.performItemClick(tips.getChildAt(1), 1, 1);
		Screens.click(reward, R.id.pay);

		PayActivity pay = Screens.next(reward);
		Screens.waitFor(() -> text(pay, R.id.money).length() > 0);
		// moneytype marks this payment as a tip rather than an order payment.
		assertEquals("12元|打赏", text(pay, R.id.money) + "|" + text(pay, R.id.moneytype));
		Screens.click(pay, R.id.pay_btn);
		// WeChat answers unpaid: back to the order tipped, which can still be tipped.
		OrderDetailsActivity after = Screens.next(Screens.next(pay));
		Screens.waitFor(() -> text(after, R.id.ordernum).equals(done));
		// The unpaid tip leaves the order still offering 打赏.
		assertEquals("打赏", text(after, R.id.reward_status));
		sessionOnlyOverHttps();
	}

	@Test
	public void collectingTheWasherListsHimAndRaisesTheCountUntilRemoved() throws Exception {
		String car = user("13940000013");
		// Two paid orders for one car give each tab exactly the two rows that
		// tapSecondWhileReloading waits for.
		String done = paid(car), other = paid(car);
		// Before any collecting, the member centre counts zero collected washers.
		assertEquals("0", text(centre(), R.id.collect));
		// Both orders listed, first waiting, then finished.
		MYOrderListActivity orders = orders();
		// Tab 0 first, while both orders still wait for their washer.
		tapSecondWhileReloading(orders, 0);
		Screens.click(orders, R.id.waitforassess);
		// The orders move to tab 1 only when the server finishes them, so the tab is pulled down
		// until both show.
		refreshUntil(orders, 1, () -> row(list(orders, 1), done) != null && row(list(orders, 1), other) != null);
		tapSecondWhileReloading(orders, 1);
		// Details are created and resumed but not yet made visible, so the taps below come before
		// their reply is shown.
		ActivityController<OrderDetailsActivity> opened = details(orders, done, 1);
		// Taps on the collect area and the pay button before the details answer do nothing.
		opened.get().findViewById(R.id.collection_lay).performClick();
		opened.get().findViewById(R.id.rightbtn).performClick();
		// visible() attaches the window; only then are the details waited for.
		OrderDetailsActivity details = opened.visible().get();
		Screens.waitFor(() -> text(details, R.id.ordernum).equals(done));
		assertEquals("收藏师傅", text(details, R.id.collection_tv));
		String washer = text(details, R.id.washername);
		Screens.click(details, R.id.collection_lay);
		// The label turning to 取消收藏 shows the server accepted the collect.
		Screens.waitFor(() -> text(details, R.id.collection_tv).equals("取消收藏"));

		PersonCenterActivity centre = centre();
		// The centre is opened afresh, so the count reflects the collect just made.
		assertEquals("1", text(centre, R.id.collect));
		Screens.click(centre, R.id.collection_layout);
		CollectionWasherActivity collection = Screens.next(centre);
		ListView list = collection.findViewById(R.id.washerlistview);
		// The collection list's only row is the washer collected above.
		assertEquals(washer, text(rows(list, 1).get(0), R.id.washername));
		// pulled down: the list lets go of its rows at once, then shows the reply's
		collection.onRefresh();
		// rows waits for an exact count: first the emptied list, then the reloaded single row.
		rows(list, 0);
		View row = rows(list, 1).get(0);
		// The row's swipe menu is revealed and its first button, removal, pressed.
		swipeLeft(list, row).performClick();
		// The list empties once removal is done.
		rows(list, 0);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// The count goes back to 0 on a freshly opened centre.
		assertEquals("0", text(centre(), R.id.collect));
		sessionOnlyOverHttps();
	}

	/* ------------------------------------------------------------------ helpers */

	/** Logs in with a car and an address (浦东) added through the server's routes; returns the car. */
	private static String user(String phone) throws Exception {
		Screens.logIn(phone);
		post("/App/member/AddAddtress", "wash_addr", ADDR, "wash_info", "B1-8", "Underground", "1",
				"wash_lat", LAT, "wash_lng", LNG);
		// The reply's user_car_id identifies the car for the orders.
		return post("/App/Member/addCar", "car_no", "沪B54321", "car_type", "丰田 凯美瑞", "color", "黑色")
				.getJSONObject("body").getString("user_car_id");
	}

	/** A "wash now" order with the washer the server offers, created as the pay screen creates it; unpaid. */
	private static String order(String car) throws Exception {
		// bookTime answers with the washer available at this address; his washer_id is booked in
		// the order.
		String washer = post("/App/Order/bookTime", "wash_lng", LNG, "wash_lat", LAT, "wash_addr", ADDR,
				"area_id", "2").getJSONObject("body").getJSONObject("availablewasher").getString("washer_id");
		// The reply body's order_id identifies the new, unpaid order.
		return post("/App/order/CreateOrder", "order_type", "RT", "bookwasherid", washer, "carid", car,
				"wash_addr", ADDR, "wash_info", "B1-8", "wash_lng", LNG, "wash_lat", LAT, "area_id", "2",
				"is_underground", "1", "server_resource", "1", "coupon_no", "", "channel", "1", "remark", "",
				"vipcode", "").getJSONObject("body").getString("order_id");
	}

	/** An order the billing service reports paid; its washer then washes and finishes it by himself (the server's rule). */
	private static String paid(String car) throws Exception {
		String id = order(car);
		// The test server records the order as paid, and from then on moves it toward finished by
		// itself.
		Backend.markPaidForTests(id);
		return id;
	}

	/** My orders → 未完成 (0) or 待评价 (1), pulled down until the order shows → its details, resumed: they are asked for. */
	private static ActivityController<OrderDetailsActivity> details(MYOrderListActivity orders, String orderId, int tab) {
		// 0 selects 未完成; any other value selects 待评价.
		Screens.click(orders, tab == 0 ? R.id.unfinish : R.id.waitforassess);
		ListView list = list(orders, tab);
		refreshUntil(orders, tab, () -> row(list, orderId) != null);
		// The item click starts the details intent from the list screen without running it.
		list.performItemClick(row(list, orderId), position(list, orderId), 0);
		// The details are built from that intent and taken to resumed but not visible, so the
		// caller chooses when their window attaches.
		return Robolectric.buildActivity(OrderDetailsActivity.class, Screens.nextIntent(orders)).create().start().resume();
	}

	/** The tab reloads, as when the list comes back into view, and its second order, scrolled to, is tapped meanwhile: nothing opens. */
	private static void tapSecondWhileReloading(MYOrderListActivity orders, int tab) {
		XListView list = list(orders, tab);
		// Waits for exactly two orders before scrolling.
		rows(list, 2);
		// Adapter position 2 is scrolled to; its child index is that position minus the first
		// visible one.
		list.setSelection(2);
		// 100 ms of idling lets the list lay out after the scroll.
		Screens.idle(100);
		View second = list.getChildAt(2 - list.getFirstVisiblePosition());
		// Taps at the vertical middle of that row.
		float y = second.getTop() + second.getHeight() / 2f;
		((XListView.IXListViewListener) tab(orders, tab)).onRefresh();
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at x = 5 form a tap on that row during the reload.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
		// One second of idling lets the reload and any click it let through run before the check.
		Screens.idle(1000);
		assertNull(shadowOf(orders).getNextStartedActivity());
	}

	/** Home → 会员中心, once it shows the member's data. */
	private static PersonCenterActivity centre() {
		// Home is launched each time, so the centre is opened anew and loads current data.
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.personcenter);
		PersonCenterActivity centre = Screens.next(home);
		// Waits until the collect count is all digits, showing the member's data has arrived.
		Screens.waitFor(() -> text(centre, R.id.collect).matches("\\d+"));
		return centre;
	}
}
