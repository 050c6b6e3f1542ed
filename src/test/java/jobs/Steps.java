/*
 * Helpers shared by the job tests, built on Screens: waiting for list rows and tapping them, a
 * finger swipe, the walks from home to booking, picking a time and paying, finding the My orders
 * tabs and an order's row by its id, reading texts off views, and posting signed form requests as
 * the logged-in user. Row lookups by order id go through the list's adapter, so they find orders
 * whether or not they are on screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.car.smart.PayActivity_forBookingOrder;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.bean.Order_List;
import com.zenravik.car.smart.bean.SelectTime_New;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;
import com.zenravik.car.smart.order.MYOrderListActivity;
import com.zenravik.car.smart.order.OrderFragmentViewpagerAdapter;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.view.XListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import start.Screens;

/** Steps the job tests share: reading and tapping screens, ordering, the order list, and signed requests for a test's own setup. */
class Steps {

	/** Taps a data row of a list (counted below its headers), once it is shown. */
	static void tap(ListView list, int row) {
		// Data rows are the count minus headers and footers; row 0 needs at least one, row 3 at
		// least four.
		Screens.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > row);
		Screens.idle();
		// The position counts headers; getChildAt takes an index relative to the first visible
		// row, so the row must be on screen.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Screens.idle();
	}

	/** Waits until the list shows this many data rows, and returns them. */
	static List<View> rows(ListView list, int count) {
		// The count must match exactly, so rows(list, 0) waits for an empty list.
		Screens.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		Screens.idle();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			rows.add(list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition()));
		}
		return rows;
	}

	/** Drags a row of a swipe list to the left, as a finger would; returns the first button of the menu it shows. */
	static View swipeLeft(ListView list, View row) {
		// Starts 10 px inside the right edge and moves 40 px every 10 ms for ten steps, releasing
		// 400 px further left at 120 ms.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
		Screens.idle();
		// The row's second child is the swipe menu.
		ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
		// The menu's first button must now start inside the row's width, that is, be revealed.
		assertTrue(menu.getLeft() + menu.getChildAt(0).getLeft() < row.getWidth());
		return menu.getChildAt(0);
	}

	/** Home → 我要洗车, once the screen shows the server's services (or has closed itself). */
	static BookingOrder_newActivity book() {
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.ll_want_washing);
		BookingOrder_newActivity booking = Screens.next(home);
		ListView services = booking.findViewById(R.id.servers_itemlistview);
		// The screen may close itself instead of loading services, so either ends the wait.
		Screens.waitFor(() -> services.getAdapter() != null || booking.isFinishing());
		Screens.idle(10);
		return booking;
	}

	/** Opens a picker from the screen, lets it choose, and hands its result back as the app would. */
	static void pick(Activity from, int id, Consumer<Activity> choose) {
		// back() hands the picker's result to the opening screen by hand once the picker has
		// finished.
		Screens.click(from, id);
		Activity picker = Screens.next(from);
		choose.accept(picker);
		Screens.waitFor(picker::isFinishing);
		back(from, picker);
	}

	/** The screen gets the result of the one it opened, once that one has closed. */
	static void back(Activity from, Activity closed) {
		// The picker's own intent, result code and result data are delivered to the screen that
		// opened it.
		shadowOf(from).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
				shadowOf(closed).getResultIntent());
		Screens.idle();
	}

	/** On the time screen: taps the first (or the last) open slot and confirms. */
	static void openSlot(Activity time, boolean last) {
		ListView list = time.findViewById(R.id.timelistview);
		Screens.waitFor(() -> list.getCount() > 0);
		// Starts at the first or last item and steps toward the other end until getIs_open() is
		// "1"; with 5 items and last = true it tries 4, then 3, and so on.
		int open = last ? list.getCount() - 1 : 0;
		while (!"1".equals(((SelectTime_New) list.getItemAtPosition(open)).getIs_open())) {
			open += last ? -1 : 1;
		}
		tap(list, open);
		Screens.click(time, R.id.confirmation);
	}

	/** On the time screen: "wash now" with the washer it offers; returns his name. */
	static String washNow(Activity time) {
		// The offered washer's name must show before "wash now" is chosen.
		Screens.waitFor(() -> text(time, R.id.washername).length() > 0);
		String washer = text(time, R.id.washername);
		Screens.click(time, R.id.iswashnow);
		Screens.click(time, R.id.confirmation);
		return washer;
	}

	/** 支付 on a booking screen → the pay screen, once it shows the order's amount. */
	static PayActivity_forBookingOrder pay(Activity booking) {
		Screens.click(booking, R.id.pay_btn);
		PayActivity_forBookingOrder pay = Screens.next(booking);
		// The amount appears only once the pay screen has its data.
		Screens.waitFor(() -> text(pay, R.id.money).length() > 0);
		return pay;
	}

	/** Home → 我的订单. */
	static MYOrderListActivity orders() {
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.myorder);
		return Screens.next(home);
	}

	/** The fragment of a tab of My orders (0 未完成, 1 待评价, 2 历史订单). */
	static Fragment tab(MYOrderListActivity orders, int tab) {
		// Idling first lets pending fragment work finish before the pager's adapter is read.
		Screens.idle();
		return ((OrderFragmentViewpagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager_order)).getAdapter())
				.getItem(tab);
	}

	/** The order list of a tab of My orders. */
	static XListView list(MYOrderListActivity orders, int tab) {
		// Found in the tab fragment's view, which must exist by the time this is called.
		return tab(orders, tab).getView().findViewById(R.id.order_listview);
	}

	/** Pulls the tab down to refresh, at most once a second, until the condition holds (the server moves orders on). */
	static void refreshUntil(MYOrderListActivity orders, int tab, BooleanSupplier done) {
		// The tab's fragment is the list's refresh listener, so calling onRefresh acts as a
		// pull-down.
		until(() -> ((XListView.IXListViewListener) tab(orders, tab)).onRefresh(), done);
	}

	/** Pokes (a refresh, a click) at most once a second until the condition holds. */
	static void until(Runnable poke, BooleanSupplier done) {
		// A one-element array keeps the next allowed poke time across calls of the lambda; 0 makes
		// the first check poke at once.
		long[] next = { 0 };
		Screens.waitFor(() -> {
			// Pokes only once the second has passed and the condition still fails.
			if (System.currentTimeMillis() > next[0] && !done.getAsBoolean()) {
				next[0] = System.currentTimeMillis() + 1000;
				poke.run();
			}
			// Re-read after the poke, so a poke that fulfils the condition ends the wait on the
			// same pass.
			return done.getAsBoolean();
		});
	}

	/**
	 * Adapter position of the order with this id, counting any headers the adapter holds; items
	 * that are not Order_List are skipped, and -1 means not listed.
	 */
	static int position(ListView list, String orderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Order_List && orderId.equals(((Order_List) item).getOrder_id())) {
				return i;
			}
		}
		return -1;
	}

	/** The list's row of the order, as its adapter draws it, or null. */
	static View row(ListView list, String orderId) {
		int i = position(list, orderId);
		// Passing a null convertView makes the adapter draw a new row, so its texts can be read
		// even when it is off screen.
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	static String texts(Activity screen, int... ids) {
		return texts(screen.getWindow().getDecorView(), ids);
	}

	static String texts(View root, int... ids) {
		// Texts joined with '|' in the order of the ids given, so empty ones still keep their
		// place.
		StringJoiner all = new StringJoiner("|");
		for (int id : ids) {
			all.add(text(root, id));
		}
		return all.toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// The view must be a TextView, or the cast fails.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A signed request of the logged-in user to the server, as the app sends it; its reply must be OK. */
	static JSONObject post(String path, String... kv) throws Exception {
		Map<String, String> map = new HashMap<>();
		// The session goes in first so it is among the fields covered by the sign.
		map.put("userSession", session());
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		// The sign is computed over every other field and added last.
		map.put("sign", SignUtils.getSign(map));
		StringJoiner form = new StringJoiner("&");
		for (Map.Entry<String, String> e : map.entrySet()) {
			// Values are URL-encoded as UTF-8; keys are used as given.
			form.add(e.getKey() + "=" + URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.booking.example" + path).openConnection();
		c.setDoOutput(true);
		// Writing a body makes this a POST; try-with-resources closes the stream before the reply
		// is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// The request must be answered with code "0"; on failure the message shows the whole
		// reply.
		assertEquals(reply.toString(), "0", reply.getString("code"));
		return reply;
	}

	/** No request carried the logged-in user's session in cleartext: the server's log of this run names each request's URL. */
	static void sessionOnlyOverHttps() {
		String session = "userSession=" + session();
		// since is the JVM's start time in the log's timestamp form; lines are compared as
		// strings, which orders them by time when they begin with such a timestamp, so earlier
		// runs' lines are skipped.
		String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new java.util.Date(java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime()));
		for (String line : Screens.serverLog()) {
			assertFalse(line, line.compareTo(since) >= 0 && line.contains(" http://") && line.contains(session));
		}
	}

	/** The logged-in user's session, as the login screen stored it. */
	private static String session() {
		// The login screen stores session_id in the userinfor preferences; the lookup gives null
		// when no one is logged in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfor", Context.MODE_PRIVATE).getString("session_id", null);
	}
}
