// The start's driver, shared with the tests: runs the app's screens under Robolectric (the app's host here)
// against the replacement server in stubs/server/backend, follows the screens the app starts, and saves a
// PNG of each screen it reaches.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import backend.Backend;

public final class Screens {
	private static final long TIMEOUT_MS = 20000;

	private Screens() {
	}

	/** Starts the replacement server (once per JVM) and the given screen. */
	public static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent());
	}

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		Backend.start();
		intent.setClassName("com.zenravik.car.smart", screen.getName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets the main thread run what is due, moving the clock on by the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread, with real time passing for network replies, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the screen");
			}
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** Waits for the screen to start another one, and returns the intent it started. */
	public static Intent nextIntent(Activity from) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the screen to start another one, and starts that one as the app would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = nextIntent(from);
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in as a user would on the login screen: asks for a code, reads it from the server's log, logs in. */
	public static void logIn(String phone) {
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText(phone);
		int sent = smsCodes(phone).size();
		click(login, R.id.btn_commit_code);
		waitFor(() -> smsCodes(phone).size() > sent);
		((EditText) login.findViewById(R.id.et_code)).setText(smsCode(phone));
		click(login, R.id.ll_login);
		waitFor(login::isFinishing);
	}

	/** The last SMS code the server's log shows for the phone, or null. */
	public static String smsCode(String phone) {
		List<String> codes = smsCodes(phone);
		return codes.isEmpty() ? null : codes.get(codes.size() - 1);
	}

	private static List<String> smsCodes(String phone) {
		List<String> codes = new ArrayList<>();
		for (String line : serverLog()) {
			if (line.contains("SMS to " + phone + ": code ")) {
				codes.add(line.substring(line.lastIndexOf(' ') + 1));
			}
		}
		return codes;
	}

	/** The lines of the server's log: each request with its reply, each SMS code; none before the server writes one. */
	public static List<String> serverLog() {
		try {
			return Files.readAllLines(Paths.get(System.getProperty("backend.log", "target/backend.log")));
		} catch (IOException e) {
			return new ArrayList<>();
		}
	}

	/** Clicks a view of the screen by id. */
	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
		idle();
	}

	/** Draws the screen into target/screens/NAME.png (needs Robolectric's native graphics). */
	public static File shot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
