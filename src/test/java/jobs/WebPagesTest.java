/*
 * Checks that the home screen's banners, its reviews entry and its service introduction page open
 * the right web pages. openedUrl taps a view, reads the URL that the opened WebView last loaded,
 * and closes that screen with the header back button. The banners are found by view ids 101 and
 * 102, which exist only after the banners have loaded. followSpecialLink passes SPECIAL to the
 * service page's WebViewClient and returns the class of the screen that the page starts. That
 * screen is LoginActivity while no user is logged in and BookingOrder_newActivity after
 * Screens.logIn.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.LoginActivity;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.activity.ServiceWebViewActivity;
import com.zenravik.car.smart.activity.WebViewActivity;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Screens;

/** The home's web pages: the banners, the reviews and the service introduction. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static final String SPECIAL = "http://s1.eqxiu.com/eqs/link?id=15911978&url=http%3A%2F%2Fdwz.cn%2Fsmcarwash";

	@Test
	public void bannersAndReviewsOpenTheirLinksAndBackCloses() {
		MainActivity home = Screens.launch(MainActivity.class);
		ViewPager pager = home.findViewById(R.id.viewpager_main);
		// The second banner view appears only once the banners have loaded, so waiting for it
		// makes the pager checks below meaningful.
		Screens.waitFor(() -> home.findViewById(102) != null);
		assertEquals(0, pager.getCurrentItem());
		// After three idle seconds the pager must have moved on by itself from page 0 to page 1.
		Screens.idle(3000);
		assertEquals(1, pager.getCurrentItem());

		// Banner 102 is tapped first, while it is the current page.
		assertEquals("http://m.vendorapp.example/app/adv?id=2", openedUrl(home, 102));
		assertEquals("http://m.vendorapp.example/app/adv?id=1", openedUrl(home, 101));
		assertTrue(openedUrl(home, R.id.commonts).startsWith("http://mp.weixin.qq.com/s?__biz=MzAwOTAxMzE0OQ=="));
	}

	@Test
	public void servicePageLinkLeadsToLoginThenToBooking() {
		MainActivity home = Screens.launch(MainActivity.class);
		Screens.click(home, R.id.serviceinterduce);
		ServiceWebViewActivity page = Screens.next(home);
		WebView web = page.findViewById(R.id.webView);
		assertEquals("http://x.eqxiu.com/s/iDHRXfW6", shadowOf(web).getLastLoadedUrl());
		// The client returns true and loads ordinary links in the same WebView, so they stay
		// inside the service page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x.eqxiu.com/s/next"));
		assertEquals("http://x.eqxiu.com/s/next", shadowOf(web).getLastLoadedUrl());
		// Without a logged-in user, the special link sends the user to the login screen.
		assertEquals(LoginActivity.class.getName(), followSpecialLink(page));

		Screens.logIn("13910000011");
		// After logging in, a freshly launched service page sends the same link to the booking
		// screen.
		assertEquals(BookingOrder_newActivity.class.getName(), followSpecialLink(Screens.launch(ServiceWebViewActivity.class)));
	}

	/** Taps the view on the screen, checks the web screen it opens loads a page, closes it by the header back. */
	private static String openedUrl(Activity from, int id) {
		Screens.click(from, id);
		WebViewActivity page = Screens.next(from);
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		Screens.click(page, R.id.baseback);
		// The header back button must finish the web screen.
		assertTrue(page.isFinishing());
		return url;
	}

	/** Follows the page's special link and returns the screen it starts; the page closes. */
	private static String followSpecialLink(ServiceWebViewActivity page) {
		WebView web = page.findViewById(R.id.webView);
		// The return value is not checked; the page finishing and the intent it started show where
		// the link led.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SPECIAL);
		assertTrue(page.isFinishing());
		return Screens.nextIntent(page).getComponent().getClassName();
	}
}
