/*
 * Exercises car management through the app's own screens. Cars are added through the plate keypad,
 * the brand and model lists and the colour list. They are shown and deleted in My cars, and added
 * or picked on the booking screen's car picker. Screens opened for a result are built from their
 * captured intent by open, which keeps the controller, and returnResult hands their result back
 * once they finish. My cars is driven through pause, stop, restart and resume so that coming back
 * to it reloads its list. Row counts and texts skip the list's extra entries: rows subtracts two
 * and row reads child index plus one.
 */
package jobs;

import static jobs.Steps.back;
import static jobs.Steps.sessionOnlyOverHttps;
import static jobs.Steps.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.car.smart.EditCarNumActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.bean.CarNumEdit;
import com.zenravik.car.smart.lettersort.CarBrand;
import com.zenravik.car.smart.personalcenter.MYCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import start.Screens;

/** My cars: add two cars, see them in My cars, delete one by its swipe menu, pick a car on the booking screen. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	@Test
	public void addTwoCarsDeleteOneAndPickOneWhileBooking() {
		Screens.logIn("13920000001");
		Activity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.personcenter);
		Activity center = Screens.next(home);
		Screens.click(center, R.id.mycar);
		// My cars is opened through its controller so that addCar can take it through being
		// covered and shown again.
		ActivityController<MYCarActivity> myCars = open(Screens.nextIntent(center));
		ListView list = myCars.get().findViewById(R.id.listview_car);

		addCar(myCars, "沪AB1234", "奥迪", "A6L", "白色");
		addCar(myCars, "苏E5678C", "特斯拉", "Model Y", "红色");
		// The list reloads from the server, so the test waits for both cars.
		Screens.waitFor(() -> rows(list) == 2);
		// The car added last is listed first.
		assertEquals("苏E5678C|特斯拉  Model Y|红色", row(list, 0));
		assertEquals("沪AB1234|奥迪  A6L|白色", row(list, 1));
		// pulled down: the list lets go of its rows at once, then shows the reply's
		myCars.get().onRefresh();
		Steps.rows(list, 0);
		Screens.waitFor(() -> rows(list) == 2);

		// swipe the first row to the left, then tap the "删除" its menu shows
		Screens.idle(100);
		// Child 1 is the first car because child 0 is the header; swipeLeft returns the view its
		// menu shows, and clicking it deletes that car.
		swipeLeft(list, list.getChildAt(1)).performClick();
		// Both the toast and the shorter list are awaited, because the delete reply arrives later.
		Screens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 1);
		assertEquals("沪AB1234|奥迪  A6L|白色", row(list, 0));

		// add the deleted one again from the booking screen's car picker, then pick the other one there
		Screens.click(home, R.id.ll_want_washing);
		Activity booking = Screens.next(home);
		TextView carnum = booking.findViewById(R.id.carnum);
		// The booking screen fills in the remaining car by itself; the test waits until it shows.
		Screens.waitFor(() -> carnum.getText().toString().startsWith("沪AB1234"));
		Screens.click(booking, R.id.editcarinfor_lay);
		// The intent is captured rather than started so the picker can be built with open and its
		// result returned by hand.
		Intent pick = Screens.nextIntent(booking);
		ActivityController<Activity> picker = open(pick);
		// The picker takes the same form as adding a car, and its rightname button saves the car
		// and closes the picker.
		fill(picker.get(), "苏E5678C", "特斯拉", "Model Y", "红色");
		Screens.click(picker.get(), R.id.rightname);
		Screens.waitFor(picker.get()::isFinishing);
		returnResult(booking, picker.get());
		// The booking screen joins plate, brand-and-model and colour with single spaces.
		assertEquals("苏E5678C 特斯拉  Model Y 红色", carnum.getText().toString());

		Screens.click(booking, R.id.editcarinfor_lay);
		pick = Screens.nextIntent(booking);
		picker = open(pick);
		ListView cars = picker.get().findViewById(R.id.carinforlistview);
		Screens.waitFor(() -> rows(cars) == 2);
		// The car added on the booking screen is listed first, so the other car is row 1.
		assertEquals("沪AB1234|奥迪  A6L|白色", row(cars, 1));
		// Position 2 is row 1 once the header is counted; the same index picks the child that is
		// tapped.
		cars.performItemClick(cars.getChildAt(2), 2, 2);
		// Gives the picker time to finish before its result is handed back.
		Screens.idle(400);
		returnResult(booking, picker.get());
		assertEquals("沪AB1234 奥迪  A6L 白色", carnum.getText().toString());
		sessionOnlyOverHttps();
	}

	@Test
	public void plateCheckRefusesWrongLengthAndADigitSecond() {
		EditCarNumActivity keys = Screens.launch(EditCarNumActivity.class);
		// Five keys are typed, two short of the seven a plate needs.
		type(keys, "沪", "A", "1", "2", "3");
		Screens.click(keys, R.id.confirm);
		assertEquals("车牌号长度为7位", ShadowToast.getTextOfLatestToast());
		assertFalse(keys.isFinishing());

		// Four deletes leave only the first key; six more keys make seven characters, with a digit
		// second.
		type(keys, "删除", "删除", "删除", "删除", "1", "A", "2", "3", "4", "5");
		assertEquals("沪1A2345", ((TextView) keys.findViewById(R.id.carnum)).getText().toString());
		Screens.click(keys, R.id.confirm);
		assertEquals("您填写的车牌不符合规范，请重新编辑", ShadowToast.getTextOfLatestToast());
		assertFalse(keys.isFinishing());
	}

	/** From My cars: "新增", plate, brand and model, colour, "保存"; back in My cars, which reloads. */
	private static void addCar(ActivityController<MYCarActivity> myCars, String plate, String brand, String model,
			String color) {
		Screens.click(myCars.get(), R.id.rightname);
		Activity add = Screens.next(myCars.get());
		// My cars is paused and stopped, as it would be while the add screen covers it.
		myCars.pause().stop();
		fill(add, plate, brand, model, color);
		Screens.click(add, R.id.rightname);
		Screens.waitFor(add::isFinishing);
		assertEquals("添加完成", ShadowToast.getTextOfLatestToast());
		// Restarting and resuming My cars brings it back, and that reloads its list.
		myCars.restart().resume();
	}

	/** Fills a new car's plate, brand and model, and colour through their screens, as a user would. */
	private static void fill(Activity form, String plate, String brand, String model, String color) {
		Screens.click(form, R.id.editcarnum_lay);
		Intent ask = Screens.nextIntent(form);
		EditCarNumActivity keys = (EditCarNumActivity) open(ask).get();
		// The keypad has one key per character, so the plate is split: "沪AB1234" gives seven
		// one-character keys.
		String[] chars = new String[plate.length()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = plate.substring(i, i + 1);
		}
		type(keys, chars);
		Screens.click(keys, R.id.confirm);
		returnResult(form, keys);
		assertEquals(plate, ((TextView) form.findViewById(R.id.carnum)).getText().toString());

		Screens.click(form, R.id.editcarinfor);
		Activity brands = Screens.next(form);
		ListView brandList = brands.findViewById(R.id.carbrandlistview);
		Screens.waitFor(() -> brandList.getCount() > 0);
		tap(brandList, brand);
		Activity models = Screens.next(brands);
		ListView modelList = models.findViewById(R.id.carmodlelistview);
		Screens.waitFor(() -> modelList.getCount() > 0);
		// Model rows are named brand, then two spaces, then model.
		tap(modelList, brand + "  " + model);
		// Choosing a model closes both the model list and the brand list.
		assertTrue(models.isFinishing() && brands.isFinishing());
		assertEquals(brand + "  " + model, ((TextView) form.findViewById(R.id.carbrandname)).getText().toString());

		Screens.click(form, R.id.selectcolor_lay);
		ask = Screens.nextIntent(form);
		Activity colors = open(ask).get();
		ListView colorList = colors.findViewById(R.id.carcolorlistview);
		Screens.waitFor(() -> colorList.getCount() > 0);
		int at = -1;
		for (int i = 0; i < colorList.getCount(); i++) {
			// Each row is built through the adapter rather than read from laid-out children, so
			// colours outside the visible part are found too; the last match wins.
			if (color.equals(((TextView) colorList.getAdapter().getView(i, null, colorList).findViewById(R.id.colorname))
					.getText().toString())) {
				at = i;
			}
		}
		colorList.performItemClick(null, at, at);
		// Gives the colour screen time to finish.
		Screens.idle(300);
		returnResult(form, colors);
		assertEquals(color, ((TextView) form.findViewById(R.id.carcolor)).getText().toString());
	}

	private static void type(EditCarNumActivity keys, String... chars) {
		AdapterView<?> grid = keys.findViewById(R.id.carnumgridview);
		for (String c : chars) {
			int at = -1;
			for (int i = 0; i < grid.getCount(); i++) {
				// Keys are matched by name, so "删除" is the delete key; the last matching position
				// is the one used.
				if (c.equals(((CarNumEdit) grid.getItemAtPosition(i)).getName())) {
					at = i;
				}
			}
			// A missing key fails here and names the key.
			assertTrue("no key " + c, at >= 0);
			grid.performItemClick(null, at, at);
			Screens.idle();
		}
	}

	/** Taps the brand or model row of that name. */
	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			// The first row with that name is tapped.
			if (name.equals(((CarBrand) list.getItemAtPosition(i)).getName())) {
				list.performItemClick(null, i, i);
				Screens.idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The rows a list shows below its pull-to-refresh header. */
	private static int rows(ListView list) {
		// Two adapter entries are not cars, so a count of 4 means 2 cars; before an adapter is
		// set, the list counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/** What a car row of My cars or of the booking screen's picker shows: its texts joined by "|". */
	private static String row(ListView list, int index) {
		Screens.idle(100);
		// Child index plus one skips the header; the row's first child holds the texts it shows.
		ViewGroup content = (ViewGroup) ((ViewGroup) list.getChildAt(index + 1)).getChildAt(0);
		StringBuilder shown = new StringBuilder();
		texts(content, shown);
		// Each text was appended after a "|", so the first character is dropped: "|沪AB1234|奥迪
		// A6L|白色" becomes "沪AB1234|奥迪  A6L|白色".
		return shown.substring(1);
	}

	private static void texts(View v, StringBuilder shown) {
		if (v instanceof TextView) {
			// Texts are collected depth first, in layout order.
			shown.append('|').append(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), shown);
			}
		}
	}

	/** Starts the screen of the intent as the app would, keeping its controller. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			// The class comes from the intent's component; setup runs create, start and resume.
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			// Idles so that work posted during start-up runs before the caller reads the screen.
			Screens.idle();
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result the screen finished with to the screen that asked for it. */
	private static void returnResult(Activity asker, Activity answered) {
		// Only a screen that has already finished is handed back.
		assertTrue(answered.isFinishing());
		back(asker, answered);
	}
}
