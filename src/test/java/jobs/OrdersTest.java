/*
 * Drives the order screens end to end under Robolectric against a running test server. Each test
 * logs in with its own phone number, creates orders through the booking screens or the server's
 * routes, then follows them through the three tabs of My orders, the details, cancel and comment
 * screens. The server moves orders on by itself after Backend.markPaidForTests, so the tests poll
 * with Screens.waitFor or pull a tab down with refreshUntil instead of asserting at once.
 */
package jobs;

import static jobs.Steps.book;
import static jobs.Steps.list;
import static jobs.Steps.openSlot;
import static jobs.Steps.orders;
import static jobs.Steps.pay;
import static jobs.Steps.pick;
import static jobs.Steps.position;
import static jobs.Steps.post;
import static jobs.Steps.refreshUntil;
import static jobs.Steps.row;
import static jobs.Steps.sessionOnlyOverHttps;
import static jobs.Steps.text;
import static jobs.Steps.texts;
import static jobs.Steps.until;
import static jobs.Steps.washNow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenravik.car.smart.CancleOrderActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.OrderCommentActivity;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;
import com.zenravik.car.smart.order.MYOrderListActivity;
import com.zenravik.car.smart.order.OrderDetailsActivity;
import com.zenravik.car.smart.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import start.Screens;

/** My orders from home: the three tabs, an order's details, cancelling one, rating a finished one; the screens' refusals. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Test
	public void twoBookedOrdersOneCancelledTheOtherFinishedAndRated() throws Exception {
		user("13950000001");
		// slot is a booked-slot order and now a wash-now order; as order() returns them, [0] is
		// the order id and [1] is the booked time for the slot order or the offered washer's name
		// for the wash-now one.
		String[] slot = order(false), now = order(true);
		MYOrderListActivity orders = orders();
		XListView unfinished = list(orders, 0);
		// row() builds each row from the adapter, so both orders count as present once the list
		// has loaded them, whether or not they are scrolled into view.
		Screens.waitFor(() -> row(unfinished, slot[0]) != null && row(unfinished, now[0]) != null);
		View a = row(unfinished, slot[0]), b = row(unfinished, now[0]);
		// summary joins status, time, service, price, washer and left button with '|': the slot
		// order has an empty washer field, while the wash-now order shows 立即上门 as its time and its
		// washer in the fifth field.
		assertEquals("待支付|" + slot[1] + "|标准洗车|30||前往支付", summary(a));
		assertEquals("待支付|立即上门|标准洗车|30|" + now[1] + "|前往支付", summary(b));

		// The slot's order is cancelled from its details before it is paid.
		unfinished.performItemClick(a, position(unfinished, slot[0]), 0);
		// Screens.next returns the activity that the row click started from the list screen.
		OrderDetailsActivity details = Screens.next(orders);
		// The details are fetched asynchronously; a matching order number shows the reply has been
		// bound to the views.
		Screens.waitFor(() -> text(details, R.id.ordernum).equals(slot[0]));
		// Plate, colour and address are the values user() posted; the address is wash_addr
		// followed by wash_info.
		assertEquals("待支付|标准洗车|" + slot[1] + "|30|沪A12345|白色|漕溪北路1号B2-101", texts(details.getWindow()
				.getDecorView(), R.id.orderstatusname, R.id.servicesitem, R.id.booktime, R.id.money, R.id.carnum,
				R.id.carcolor, R.id.wash_address));
		Screens.click(details, R.id.leftbtn);
		CancleOrderActivity cancel = Screens.next(details);
		// The cancel tap is repeated at most once a second until the screen finishes, so a tap
		// made before the screen is ready is retried.
		until(() -> Screens.click(cancel, R.id.cancleorder), cancel::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());

		// Tab 0 is pulled down until the server no longer lists the cancelled order but still
		// lists the other.
		refreshUntil(orders, 0, () -> row(unfinished, now[0]) != null && row(unfinished, slot[0]) == null);
		// The other is paid; its washer comes and finishes it by himself.
		Backend.markPaidForTests(now[0]);
		// The 待评价 tab is selected before its list is read and refreshed.
		Screens.click(orders, R.id.waitforassess);
		XListView toComment = list(orders, 1);
		// The order reaches this tab only once the server finishes it, so the tab is pulled down
		// repeatedly until it shows.
		refreshUntil(orders, 1, () -> row(toComment, now[0]) != null);
		View finished = row(toComment, now[0]);
		assertEquals("已完成|立即上门|标准洗车|30|" + now[1] + "|我要评价", summary(finished));

		// The left button, now 我要评价, opens the comment screen from the list screen.
		finished.findViewById(R.id.leftbtn).performClick();
		OrderCommentActivity comment = Screens.next(orders);
		((RatingBar) comment.findViewById(R.id.rb2)).setRating(0);
		// With rb2 at zero stars the submit is refused with a toast asking for all three ratings.
		Screens.click(comment, R.id.suit);
		assertEquals("请对到达时间，服务态度，工作完成度做出评价", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.rb2)).setRating(4);
		// With a rating but no comment text it is refused again, and the screen stays open.
		Screens.click(comment, R.id.suit);
		assertEquals("请输入或选择评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());
		// ll_comment opens a dialog of ready-made comments; item 0 supplies the text later read
		// back from the details.
		Screens.click(comment, R.id.ll_comment);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Screens.click(comment, R.id.suit);
		// This submit reaches the server; the screen finishes only after it succeeds.
		Screens.waitFor(comment::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// It leaves the "to comment" tab; the history holds both, the rated one with its comment.
		refreshUntil(orders, 1, () -> toComment.getEmptyView().getVisibility() == View.VISIBLE);
		Screens.click(orders, R.id.historyorder);
		XListView history = list(orders, 2);
		// The status 已评价 can lag behind the order appearing in the history, so the refresh
		// condition waits for it as well.
		refreshUntil(orders, 2, () -> row(history, slot[0]) != null && row(history, now[0]) != null
				&& "已评价".equals(text(row(history, now[0]), R.id.orderstatus)));
		assertEquals("已取消", text(row(history, slot[0]), R.id.orderstatus));
		history.performItemClick(row(history, now[0]), position(history, now[0]), 0);
		OrderDetailsActivity rated = Screens.next(orders);
		Screens.waitFor(() -> text(rated, R.id.comment_tv).length() > 0);
		assertEquals("服务很周到，给出32个赞！", text(rated, R.id.comment_tv));
		// Fails if any request of this run sent the user's session over plain http.
		sessionOnlyOverHttps();
	}

	@Test
	public void paidOrderWhoseWasherIsComingIsCancelledOnlyByCallingHim() throws Exception {
		// A second number keeps this test's orders apart from the first test's.
		user("13950000002");
		String[] slot = order(false);
		Backend.markPaidForTests(slot[0]);
		MYOrderListActivity orders = orders();
		XListView unfinished = list(orders, 0);
		// Once paid, the server assigns a washer; the tab is refreshed until his name shows in the
		// row.
		refreshUntil(orders, 0, () -> row(unfinished, slot[0]) != null
				&& text(row(unfinished, slot[0]), R.id.washername).length() > 0);
		// Even after payment the row's left button still reads 取消订单.
		assertEquals("取消订单", text(row(unfinished, slot[0]), R.id.leftbtn));

		unfinished.performItemClick(row(unfinished, slot[0]), position(unfinished, slot[0]), 0);
		OrderDetailsActivity details = Screens.next(orders);
		Screens.waitFor(() -> text(details, R.id.washer_tel).length() > 0);
		String tel = text(details, R.id.washer_tel);
		assertEquals("待服务", text(details, R.id.orderstatusname));
		// Tapping the phone number asks for confirmation; answer() presses its positive button,
		// after which the dial intent carries the number.
		Screens.click(details, R.id.washer_tel);
		answer();
		assertEquals("tel:" + tel, Screens.nextIntent(details).getDataString());

		Screens.click(details, R.id.leftbtn);
		CancleOrderActivity cancel = Screens.next(details);
		// Cancelling a paid order does not cancel: it raises a dialog whose message is the
		// washer's number. answer() reset the dialogs above, so the condition waits for this new
		// dialog rather than the earlier one.
		until(() -> Screens.click(cancel, R.id.cancleorder), () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& tel.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		answer();
		Intent call = Screens.nextIntent(cancel);
		// Confirming places the call, and the cancel screen stays open.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
		assertFalse(cancel.isFinishing());
	}

	@Test
	public void loadMoreWithoutAnswerStopsLoadingAndAsksForTheSamePageAgain() throws Exception {
		// No car, address or orders are needed: only the paging request is checked.
		Screens.logIn("13950000003");
		MYOrderListActivity orders = orders();
		Screens.click(orders, R.id.waitforassess);
		XListView list = list(orders, 1);
		// the list's last row is its footer, "查看更多", which loads the next page when tapped
		ViewGroup footer = (ViewGroup) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
				.getChildAt(0);
		// The footer's second child is its text, which returns to 查看更多 once a load ends.
		TextView hint = (TextView) footer.getChildAt(1);
		// the tabs' own first loads are answered before the server stops
		Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// Stopped inside try/finally so the server is restarted even if the wait fails, since the
		// later steps need it.
		Backend.stop();
		try {
			footer.performClick();
			// Back to 查看更多 means the unanswered load-more has ended.
			Screens.waitFor(() -> "查看更多".equals(hint.getText().toString()));
		} finally {
			Backend.start();
		}
		// Retried with the server answering; the dialogs closing marks the reply as handled.
		footer.performClick();
		Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// reduce((a, b) -> b) keeps the last /OrderList line of the server log; get() throws if
		// there is none.
		String last = Screens.serverLog().stream().filter(line -> line.contains("/OrderList ")).reduce((a, b) -> b).get();
		// The first load asked for page 1 and the failed load-more for page 2; the retry must
		// again ask for page 2, with the to-comment type.
		assertTrue(last, last.matches(".*[{ ]page=2[,}].*type=not_evaluation.*"));
	}

	/* ------------------------------------------------------------------ helpers */

	/** Logs in; a car and an address are added through the server routes their own screens use. */
	private static void user(String phone) throws Exception {
		Screens.logIn(phone);
		// The plate, model, colour and address posted here are what the first test reads back from
		// the details.
		post("/App/Member/addCar", "car_no", "沪A12345", "car_type", "大众 帕萨特", "color", "白色");
		post("/App/member/AddAddtress", "wash_addr", "漕溪北路1号", "wash_info", "B2-101", "Underground", "0",
				"wash_lat", "31.1885", "wash_lng", "121.4365");
	}

	/** Home → 我要洗车 → a time (the last open slot, or wash now) → 支付: the order id and the time (or washer) shown. */
	private static String[] order(boolean washNow) {
		BookingOrder_newActivity booking = book();
		// A one-element array lets the lambda passed to pick store the washer's name.
		String[] washer = { "" };
		pick(booking, R.id.selecttime_lay, time -> {
			if (washNow) {
				washer[0] = washNow(time);
			} else {
				// true picks the latest open slot in the list.
				openSlot(time, true);
			}
		});
		// Read before paying, while the booking screen still shows the chosen time.
		String shown = text(booking, R.id.theselecttime);
		return new String[] { text(pay(booking), R.id.ordernum), washNow ? washer[0] : shown };
	}

	/** A row's status, time, services, price, washer and left button. */
	private static String summary(View row) {
		return texts(row, R.id.orderstatus, R.id.time, R.id.serviceitem, R.id.money, R.id.washername, R.id.leftbtn);
	}

	/** Presses the latest dialog's first button. */
	private static void answer() {
		// The click's work runs during the idle; reset clears the latest dialog so a later
		// getLatestAlertDialog sees only new dialogs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		ShadowAlertDialog.reset();
	}
}
