/*
 * Launches the splash screen against the test server in three setups: the app's version equal to
 * the server's, an installed version code of 0 that the server's version exceeds, and the server
 * stopped. Whatever the answer, the splash must end by starting the home screen. In the first case
 * the home is built from that very intent and must show the weather and the banners the server
 * returns.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.activity.MainSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import start.Screens;

/** The start: the splash checks the version with the server (the same, newer, no answer), then the home shows the server's weather and banners. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensHomeWithServerData() {
		Activity splash = Screens.launch(MainSplashActivity.class);
		Intent toHome = Screens.nextIntent(splash);
		// No update dialog has been shown before the home intent.
		assertNull("the server's version is the app's own: no update offered", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
		// The home is built from the splash's own intent, so it starts with whatever extras the
		// splash passed.
		Activity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
		TextView index = home.findViewById(R.id.iv_weather_status);
		TextView weather = home.findViewById(R.id.iv_weather_content);
		ViewGroup banners = home.findViewById(R.id.viewpager_main);
		// Waits for the weather text and for the first banner's image to be loaded, not only
		// added.
		Screens.waitFor(() -> index.getText().length() > 0 && banners.getChildCount() > 0
				&& ((ImageView) banners.getChildAt(0)).getDrawable() != null);
		assertEquals("洗车指数:适宜", index.getText().toString());
		assertEquals("多云", weather.getText().toString());
	}

	@Test
	public void newerServerVersionOffersTheUpdateThenOpensHome() throws Exception {
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		// With versionCode 0 reinstalled as the app's package info, any server version counts as
		// newer.
		info.versionCode = 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Activity splash = Screens.launch(MainSplashActivity.class);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到有新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		// Accepting the update opens the store page named by the package, then the home.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent store = Screens.nextIntent(splash);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("pkgname=com.zenravik.car.smart"));
		assertEquals(MainActivity.class.getName(), Screens.nextIntent(splash).getComponent().getClassName());
	}

	@Test
	public void noAnswerFromServerStillOpensHome() {
		// Stopped inside try/finally so the server is restarted for the tests that follow.
		Backend.stop();
		try {
			// setup() runs the splash through create, start, resume and visible.
			Activity splash = Robolectric.buildActivity(MainSplashActivity.class).setup().get();
			Intent home = Screens.nextIntent(splash);
			assertNotNull(home);
			assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		} finally {
			Backend.start();
		}
	}
}
