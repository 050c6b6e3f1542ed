package jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenravik.car.smart.tools.SignUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import start.Screens;

/** Steps the job tests share: reading and tapping screens, and signed requests for a test's own setup. */
class Steps {

	/** Taps a data row of a list (counted below its headers). */
	static void tap(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Screens.idle();
	}

	static String texts(Activity screen, int... ids) {
		return texts(screen.getWindow().getDecorView(), ids);
	}

	static String texts(View root, int... ids) {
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
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A signed request of the logged-in user to the server, as the app sends it; its reply must be OK. */
	static JSONObject post(String path, String... kv) throws Exception {
		Map<String, String> map = new HashMap<>();
		map.put("userSession", RuntimeEnvironment.getApplication().getSharedPreferences("userinfor", 0)
				.getString("session_id", null));
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		map.put("sign", SignUtils.getSign(map));
		StringJoiner form = new StringJoiner("&");
		for (Map.Entry<String, String> e : map.entrySet()) {
			form.add(e.getKey() + "=" + URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.booking.example" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(reply.toString(), "0", reply.getString("code"));
		return reply;
	}
}
