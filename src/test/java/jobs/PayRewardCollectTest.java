package jobs;

import static jobs.Steps.post;
import static jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenravik.car.smart.PayActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.bean.Order_List;
import com.zenravik.car.smart.order.MYOrderListActivity;
import com.zenravik.car.smart.order.OrderDetailsActivity;
import com.zenravik.car.smart.order.OrderFragmentViewpagerAdapter;
import com.zenravik.car.smart.order.RewardActivity;
import com.zenravik.car.smart.personalcenter.CollectionWasherActivity;
import com.zenravik.car.smart.personalcenter.PersonCenterActivity;
import com.zenravik.car.smart.view.XListView;
import com.zenravik.car.smart.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import start.Screens;

/** An unpaid order paid from the order list, a tip for the washer of a finished order, collecting that washer. */
@RunWith(RobolectricTestRunner.class)
public class PayRewardCollectTest {
	private static final String ADDR = "世纪大道100号", LAT = "31.2215", LNG = "121.5447";

	@Test
	public void payingAnUnpaidOrderReachesWeChatWhichLeavesItUnpaid() throws Exception {
		String unpaid = order(user("13940000011"));
		MYOrderListActivity orders = orders(0);
		ListView list = tab(orders, 0).getView().findViewById(R.id.order_listview);
		Screens.waitFor(() -> row(list, unpaid) != null);
		row(list, unpaid).findViewById(R.id.leftbtn).performClick();
		PayActivity pay = Screens.next(orders);
		Screens.waitFor(() -> text(pay, R.id.money).length() > 0);
		assertEquals(unpaid + "|30元", text(pay, R.id.ordernum) + "|" + text(pay, R.id.money));

		Screens.click(pay, R.id.pay_btn);
		WXPayEntryActivity wx = Screens.next(pay);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		OrderDetailsActivity details = Screens.next(wx);
		Screens.waitFor(() -> text(details, R.id.ordernum).equals(unpaid));
		assertEquals("待支付|前往支付", text(details, R.id.orderstatusname) + "|" + text(details, R.id.rightbtn));
		// The details' own pay button opens the same pay screen.
		Screens.click(details, R.id.rightbtn);
		PayActivity again = Screens.next(details);
		Screens.waitFor(() -> text(again, R.id.money).equals("30元"));
	}

	@Test
	public void twoTipsOnAFinishedOrderMakeARewardOrderOfTheirSum() throws Exception {
		String done = paid(user("13940000012"));
		OrderDetailsActivity details = details(done);
		Screens.waitFor(() -> text(details, R.id.ordernum).equals(done));
		assertEquals("打赏", text(details, R.id.reward_status));
		Screens.click(details, R.id.reward_status);
		RewardActivity reward = Screens.next(details);
		ListView tips = reward.findViewById(R.id.reward_listview);
		Screens.waitFor(() -> tips.getCount() == 3);
		Screens.click(reward, R.id.pay);
		assertEquals("请选择打赏项目", ShadowToast.getTextOfLatestToast());
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		tips.performItemClick(tips.getChildAt(1), 1, 1);
		Screens.click(reward, R.id.pay);

		PayActivity pay = Screens.next(reward);
		Screens.waitFor(() -> text(pay, R.id.money).length() > 0);
		assertEquals("12元|打赏", text(pay, R.id.money) + "|" + text(pay, R.id.moneytype));
		Screens.click(pay, R.id.pay_btn);
		// WeChat answers unpaid: back to the order tipped, which can still be tipped.
		OrderDetailsActivity after = Screens.next(Screens.next(pay));
		Screens.waitFor(() -> text(after, R.id.ordernum).equals(done));
		assertEquals("打赏", text(after, R.id.reward_status));
	}

	@Test
	public void collectingTheWasherListsHimAndRaisesTheCountUntilRemoved() throws Exception {
		String done = paid(user("13940000013"));
		assertEquals("0", text(centre(), R.id.collect));
		OrderDetailsActivity details = details(done);
		Screens.waitFor(() -> text(details, R.id.ordernum).equals(done));
		assertEquals("收藏师傅", text(details, R.id.collection_tv));
		String washer = text(details, R.id.washername);
		Screens.click(details, R.id.collection_lay);
		Screens.waitFor(() -> text(details, R.id.collection_tv).equals("取消收藏"));

		PersonCenterActivity centre = centre();
		assertEquals("1", text(centre, R.id.collect));
		Screens.click(centre, R.id.collection_layout);
		CollectionWasherActivity collection = Screens.next(centre);
		ListView list = collection.findViewById(R.id.washerlistview);
		Screens.waitFor(() -> rows(list) == 1);
		Screens.idle();
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals(washer, text(row, R.id.washername));
		swipeLeft(list, row);
		assertTrue(((ViewGroup) row).getChildAt(1).getLeft() < row.getWidth());
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		Screens.waitFor(() -> rows(list) == 0 && "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(centre(), R.id.collect));
	}

	/* ------------------------------------------------------------------ helpers */

	/** Logs in with a car and an address (浦东) added through the server's routes; returns the car. */
	private static String user(String phone) throws Exception {
		Screens.logIn(phone);
		post("/App/member/AddAddtress", "wash_addr", ADDR, "wash_info", "B1-8", "Underground", "1",
				"wash_lat", LAT, "wash_lng", LNG);
		return post("/App/Member/addCar", "car_no", "沪B54321", "car_type", "丰田 凯美瑞", "color", "黑色")
				.getJSONObject("body").getString("user_car_id");
	}

	/** A "wash now" order with the washer the server offers, created as the pay screen creates it; unpaid. */
	private static String order(String car) throws Exception {
		String washer = post("/App/Order/bookTime", "wash_lng", LNG, "wash_lat", LAT, "wash_addr", ADDR,
				"area_id", "2").getJSONObject("body").getJSONObject("availablewasher").getString("washer_id");
		return post("/App/order/CreateOrder", "order_type", "RT", "bookwasherid", washer, "carid", car,
				"wash_addr", ADDR, "wash_info", "B1-8", "wash_lng", LNG, "wash_lat", LAT, "area_id", "2",
				"is_underground", "1", "server_resource", "1", "coupon_no", "", "channel", "1", "remark", "",
				"vipcode", "").getJSONObject("body").getString("order_id");
	}

	/** An order the billing service reports paid; its washer then washes and finishes it by himself (the server's rule). */
	private static String paid(String car) throws Exception {
		String id = order(car);
		Backend.markPaidForTests(id);
		return id;
	}

	/** Home → 我的订单, on the tab (0 未完成, 1 待评价). */
	private static MYOrderListActivity orders(int tab) {
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.myorder);
		MYOrderListActivity orders = Screens.next(home);
		Screens.click(orders, tab == 0 ? R.id.unfinish : R.id.waitforassess);
		return orders;
	}

	private static Fragment tab(MYOrderListActivity orders, int tab) {
		Screens.idle();
		return ((OrderFragmentViewpagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager_order)).getAdapter())
				.getItem(tab);
	}

	/** Home → 我的订单 → 待评价, pulled down once a second until the order is finished and shows → its details. */
	private static OrderDetailsActivity details(String orderId) {
		MYOrderListActivity orders = orders(1);
		Fragment tab = tab(orders, 1);
		ListView list = tab.getView().findViewById(R.id.order_listview);
		long[] next = { 0 };
		Screens.waitFor(() -> {
			if (row(list, orderId) == null && System.currentTimeMillis() > next[0]) {
				next[0] = System.currentTimeMillis() + 1000;
				((XListView.IXListViewListener) tab).onRefresh();
			}
			return row(list, orderId) != null;
		});
		list.performItemClick(row(list, orderId), position(list, orderId), 0);
		return Screens.next(orders);
	}

	/** Home → 会员中心, once it shows the member's data. */
	private static PersonCenterActivity centre() {
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.personcenter);
		PersonCenterActivity centre = Screens.next(home);
		Screens.waitFor(() -> text(centre, R.id.collect).matches("\\d+"));
		return centre;
	}

	/** Drags the row leftwards by half its width, as a finger would, to show its menu. */
	private static void swipeLeft(ListView list, View row) {
		float x = row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - row.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - row.getWidth() / 2f, y, 0));
		Screens.idle();
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static int position(ListView list, String orderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Order_List && orderId.equals(((Order_List) item).getOrder_id())) {
				return i;
			}
		}
		return -1;
	}

	/** The list's row of the order, as its adapter draws it, or null. */
	private static View row(ListView list, String orderId) {
		int i = position(list, orderId);
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}
}
