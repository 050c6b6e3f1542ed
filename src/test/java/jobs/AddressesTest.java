/*
 * Robolectric tests for the address screens. The first test logs in and adds a typed, underground
 * address and a located one. It checks the list order, opens booking to see the default address,
 * picks the typed address from the edit screen and checks the result intent, then swipes to delete
 * the located address. The second test checks that saving without an address or a detail is
 * refused with a toast and that the screen stays open. The Screens and Steps helpers drive clicks,
 * activity hand-offs and waits.
 */
package jobs;

import static jobs.Steps.back;
import static jobs.Steps.sessionOnlyOverHttps;
import static jobs.Steps.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.bookingorder.EditCarAddressActivity;
import com.zenravik.car.smart.personalcenter.AddMyCarAddressActivity;
import com.zenravik.car.smart.personalcenter.MyAddressActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import start.Screens;

/** My addresses: add (typed, or by the current place), list, delete, and pick one while booking a wash. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

	private static final String TYPED = "浦东新区世纪大道100号";
	/**
	 * Expected to head the address list after both adds, and to be the address booking shows by
	 * default.
	 */
	private static final String HERE = "人民大道200号"; // the place the location stand-in reports

	@Test
	public void addListPickAndDeleteAddresses() {
		Screens.logIn("13930000001");
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.personcenter);
		Activity center = Screens.next(home);
		Screens.click(center, R.id.commonaddress);
		// Built with its own controller from the intent the center screen fired, so that
		// addAddress can pause, stop, restart and resume it around the add screen.
		ActivityController<MyAddressActivity> mine = Robolectric
				.buildActivity(MyAddressActivity.class, Screens.nextIntent(center)).setup();
		ListView list = mine.get().findViewById(R.id.listview_address);

		addAddress(mine, TYPED, "B2层35号车位", true);
		addAddress(mine, null, "地面停车场A区", false);
		// Newest first: the located address was added second but heads the list.
		Screens.waitFor(() -> rows(list).equals(Arrays.asList(HERE, TYPED)));

		Screens.click(home, R.id.ll_want_washing);
		Activity booking = Screens.next(home);
		TextView shown = booking.findViewById(R.id.caraddress);
		// The booking screen fills in its default address asynchronously, hence the wait.
		Screens.waitFor(() -> HERE.equals(shown.getText().toString()));
		Screens.click(booking, R.id.editcaraddress);
		EditCarAddressActivity edit = Screens.next(booking);
		ListView saved = edit.findViewById(R.id.addresslistview);
		Screens.waitFor(() -> rows(saved).size() == 2);
		View row = row(saved, TYPED);
		// getPositionForView returns the row's list position including any header rows, which is
		// what performItemClick expects.
		saved.performItemClick(row, saved.getPositionForView(row), 0);
		Screens.waitFor(edit::isFinishing);
		// Picking a row finishes the edit screen with this code and returns the row's details in
		// the result intent.
		assertEquals(1003, shadowOf(edit).getResultCode());
		Intent picked = shadowOf(edit).getResultIntent();
		assertEquals("B2层35号车位", picked.getStringExtra("addressinfor"));
		// The value is "1" because the typed address was saved with the underground toggle
		// clicked.
		assertEquals("1", picked.getStringExtra("is_underground"));
		assertFalse(picked.getStringExtra("area_id").isEmpty()); // the service area the booking's times need
		back(booking, edit);
		// After going back, booking shows the picked address instead of its default.
		assertEquals(TYPED, shown.getText().toString());

		// The swipe exposes the row's delete control, and clicking it removes the located address.
		swipeLeft(list, row(list, HERE)).performClick();
		Screens.waitFor(() -> rows(list).equals(Arrays.asList(TYPED)));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Runs after every request of the test has been made.
		sessionOnlyOverHttps();
	}

	@Test
	public void emptyAddressIsRefused() {
		Screens.logIn("13930000002");
		AddMyCarAddressActivity add = Screens.launch(AddMyCarAddressActivity.class);
		// The empty address is checked first. The second click, with an address but still no
		// detail, reaches the detail check.
		Screens.click(add, R.id.rightname);
		assertEquals("请填写车辆停放位置", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.editaddress)).setText(TYPED);
		Screens.click(add, R.id.rightname);
		assertEquals("请填写车位详细信息", ShadowToast.getTextOfLatestToast());
		// Waits so that a delayed finish would also be caught.
		Screens.idle(1000);
		assertFalse(add.isFinishing());

		// The edit screen also requires an address even when the detail is filled in.
		EditCarAddressActivity edit = Screens.launch(EditCarAddressActivity.class);
		((EditText) edit.findViewById(R.id.editaddressinfor)).setText("B2层35号车位");
		Screens.click(edit, R.id.rightname);
		assertEquals("请填写车辆停放位置", ShadowToast.getTextOfLatestToast());
		Screens.idle(1000);
		assertFalse(edit.isFinishing());
	}

	/** From the address list's 新增: types the address (or locates when null), saves, and comes back to the list. */
	private static void addAddress(ActivityController<MyAddressActivity> mine, String typed, String info,
			boolean underground) {
		Screens.click(mine.get(), R.id.rightname);
		// The list screen is paused and stopped by hand, as when the add screen covers it;
		// restart().resume() at the end brings it back.
		mine.pause().stop();
		Activity add = Screens.next(mine.get());
		EditText address = add.findViewById(R.id.editaddress);
		if (typed == null) {
			Screens.click(add, R.id.isgps);
			// Locating fills the field asynchronously, so the test waits for the expected text.
			Screens.waitFor(() -> HERE.equals(address.getText().toString()));
		} else {
			address.setText(typed);
		}
		((EditText) add.findViewById(R.id.editaddressinfor)).setText(info);
		if (underground) {
			Screens.click(add, R.id.isunderground);
		}
		Screens.click(add, R.id.rightname);
		Screens.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The list screen is resumed only after the add screen has finished and shown its success
		// toast.
		mine.restart().resume();
	}

	/** The addresses the list shows, top down. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		// Only rows currently laid out as children are read. Rows without an address TextView,
		// such as headers and footers, are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView address = list.getChildAt(i).findViewById(R.id.address);
			if (address != null) {
				texts.add(address.getText().toString());
			}
		}
		return texts;
	}

	private static View row(ListView list, String address) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.address);
			if (text != null && address.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// Fails the test when no visible row shows the address.
		throw new AssertionError("no row " + address);
	}
}
