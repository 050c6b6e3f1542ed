// The start: runs the app from its launcher under Robolectric, with the replacement server, and prints
// each screen it reaches with the PNG saved of it. Run: mvn test -Dtest=AppStart (see README.md).
package start;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.car.smart.R;

import com.zenravik.car.smart.activity.MainSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	@Test
	public void start() throws Exception {
		Activity splash = Screens.launch(MainSplashActivity.class);
		reached(splash, "1-splash");
		Activity home = Screens.next(splash);
		// the home asks the server for the weather and banners, and loads the banner images
		TextView weather = home.findViewById(R.id.iv_weather_status);
		ViewGroup banners = home.findViewById(R.id.viewpager_main);
		Screens.waitFor(() -> weather.getText().length() > 0 && banners.getChildCount() > 0
				&& ((ImageView) banners.getChildAt(0)).getDrawable() != null);
		reached(home, "2-home");
	}

	private static void reached(Activity activity, String name) throws Exception {
		System.out.println("screen reached: " + activity.getClass().getSimpleName() + " -> " + Screens.shot(activity, name));
	}
}
