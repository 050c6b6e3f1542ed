/*
 * Checks login and the member centre against the server. A phone and SMS code log in from the
 * home, and the centre shows the user's counts and a service call. Logging out clears the stored
 * flag, an unknown session sends the user to login, and the update check compares the installed
 * version code with the server's. The app keeps its login state in the "userinfor" preferences,
 * which the tests read through prefs and, for the expired session, write directly. askCode waits
 * for the countdown to start, then reads the code issued for the phone.
 */
package jobs;

import static jobs.Steps.post;
import static jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.LoginActivity;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.personalcenter.PersonCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screens;

/** Login by phone and SMS code from the home, the member centre, log out, session expiry, update check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void newUserLogsInSeesMemberCentreAndLogsOut() throws Exception {
		String phone = "13910000001";
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.personcenter);
		LoginActivity login = Screens.next(home);
		((EditText) login.findViewById(R.id.et_code)).setText(askCode(login, phone));
		// Once a code is sent, the button counts down: a number of seconds followed by fixed text.
		assertTrue(text(login, R.id.btn_commit_code).matches("\\d+秒后获取验证码"));
		Screens.click(login, R.id.ll_login);
		Screens.waitFor(login::isFinishing);
		// Idles so the home handles the login result before the next click.
		Screens.idle();

		// One collected washer is added so that the centre's collect count reads 1.
		post("/App/member/addCollect", "washerId", "11");
		Screens.click(home, R.id.personcenter);
		PersonCenterActivity centre = Screens.next(home);
		TextView mobile = centre.findViewById(R.id.mobile);
		Screens.waitFor(() -> phone.equals(mobile.getText().toString()));
		assertEquals("0", text(centre, R.id.counts_car));
		assertEquals("0", text(centre, R.id.count_coupons));
		assertEquals("1", text(centre, R.id.collect));

		Screens.click(centre, R.id.callforservices);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("400-820-8820", shadowOf(call).getMessage().toString());
		// Confirming the call dialog starts a dial intent, not a call.
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent dial = Screens.nextIntent(centre);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-820-8820", dial.getDataString());

		Screens.click(centre, R.id.ll_exit);
		assertTrue(centre.isFinishing());
		// With a default of true, a missing flag fails the assertion too.
		assertFalse(prefs().getBoolean("is_login", true));
		Screens.click(home, R.id.myorder);
		// Once logged out, a member-only entry leads to login.
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(home).getComponent().getClassName());
	}

	@Test
	public void wrongCodeAndShortPhoneAreRefused() {
		String phone = "13910000002";
		LoginActivity login = Screens.launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText("1391000");
		Screens.click(login, R.id.btn_commit_code);
		assertEquals("手机号码长度有误", ShadowToast.getTextOfLatestToast());
		// The button stays enabled because no countdown started.
		assertTrue(login.findViewById(R.id.btn_commit_code).isEnabled());

		String code = askCode(login, phone);
		((EditText) login.findViewById(R.id.et_code)).setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		Screens.click(login, R.id.ll_login);
		// The refusal shows in a dialog that replaces the request's wait dialog, so the test waits
		// for its message.
		Screens.waitFor(() -> "验证码错误或已过期".equals(dialogMessage()));
		assertFalse(login.isFinishing());
		// Here the default is false, so only a stored true would fail the assertion.
		assertFalse(prefs().getBoolean("is_login", false));
	}

	@Test
	public void expiredSessionSendsMemberCentreToLogin() {
		Screens.logIn("13910000003");
		// The server does not know this session id; commit writes it before the centre reads it.
		prefs().edit().putString("session_id", "expired").commit();
		PersonCenterActivity centre = Screens.launch(PersonCenterActivity.class);
		// The centre starts login, finishes itself and clears the flag.
		Intent next = Screens.nextIntent(centre);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(centre.isFinishing());
		assertFalse(prefs().getBoolean("is_login", true));
	}

	@Test
	public void updateIsOfferedOnlyWhenServerIsNewer() throws Exception {
		Screens.logIn("13910000004");
		PersonCenterActivity centre = Screens.launch(PersonCenterActivity.class);
		Screens.click(centre, R.id.updateapp);
		Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// No update dialog appears while the installed version is current.
		assertNotEquals(UPDATE, dialogMessage());

		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		// Version code 0 makes the installed app older than the server's; the package info is
		// installed again so the package manager returns the changed value.
		info.versionCode = 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Screens.click(centre, R.id.updateapp);
		Screens.waitFor(() -> UPDATE.equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent store = Screens.nextIntent(centre);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent names the app's package in its data.
		assertTrue(store.getDataString().contains("pkgname=com.zenravik.car.smart"));
	}

	/**
	 * The question the update dialog asks.
	 */
	private static final String UPDATE = "检测到有新版本，是否更新？";

	/** The message of the last dialog shown (the wait dialog of a request included), or null. */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into "null" instead of throwing.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Asks for a code for the phone; once the countdown runs, the code is in the server's log. */
	private static String askCode(LoginActivity login, String phone) {
		((EditText) login.findViewById(R.id.et_account)).setText(phone);
		Screens.click(login, R.id.btn_commit_code);
		// A disabled button means the request was accepted and the countdown is running.
		Screens.waitFor(() -> !login.findViewById(R.id.btn_commit_code).isEnabled());
		return Screens.smsCode(phone);
	}

	private static SharedPreferences prefs() {
		// The preference file and mode in which the app stores its login state.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfor", Context.MODE_PRIVATE);
	}
}
