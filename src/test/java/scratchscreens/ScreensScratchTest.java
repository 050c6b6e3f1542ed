// TEMPORARY smoke test of helper "screens" (deleted after the run).
package scratchscreens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.zenravik.car.smart.*;
import com.zenravik.car.smart.activity.WebViewActivity;
import com.zenravik.car.smart.personalcenter.BuyCouponsActivity;
import com.zenravik.car.smart.tools.AppApplication;
import com.zenravik.car.smart.tools.SerializableMap;
import com.zenravik.car.smart.tools.SignUtils;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import start.Screens;

@RunWith(RobolectricTestRunner.class)
public class ScreensScratchTest {

	static String post(String url, Map<String, String> p) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(sb.toString().getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static String session;

	static void login() throws Exception {
		Backend.start();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		Map<String, String> m = new HashMap<>();
		m.put("tel", "13800000009");
		m.put("sign", SignUtils.getSign(m));
		post("http://api.service.example/App/Login/sendCode", m);
		System.setOut(old);
		Matcher mt = Pattern.compile("SMS to 13800000009: code (\\d{4})").matcher(buf.toString());
		assertTrue(buf.toString(), mt.find());
		m = new HashMap<>();
		m.put("tel", "13800000009");
		m.put("code", mt.group(1));
		m.put("type", "reg_log");
		m.put("reg_src", "4");
		m.put("version", "1.0");
		m.put("sign", SignUtils.getSign(m));
		JSONObject r = new JSONObject(post("http://api.service.example/App/Login/checkLogin", m));
		session = r.getJSONObject("body").getString("session_id");
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfor", 0).edit()
				.putString("session_id", session).putBoolean("is_login", true).commit();
	}

	@Test
	public void brands() throws Exception {
		login();
		SelectCarBrandActivity a = Screens.launch(SelectCarBrandActivity.class);
		ListView lv = a.findViewById(R.id.carbrandlistview);
		Screens.waitFor(() -> lv.getAdapter().getCount() > 0);
		Screens.shot(a, "scratch-brands");
		lv.performItemClick(null, 0, 0);
		Intent i = Screens.nextIntent(a);
		System.out.println("brand intent " + i.getExtras());
		assertEquals("1", i.getStringExtra("car"));
		Activity m = Robolectric.buildActivity(SelectCarModleActivity.class, i).setup().get();
		ListView ml = m.findViewById(R.id.carmodlelistview);
		Screens.waitFor(() -> ml.getAdapter().getCount() > 0);
		ml.performItemClick(null, 0, 0);
		Screens.idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void coupons() throws Exception {
		login();
		BuyCouponsActivity a = Screens.launch(BuyCouponsActivity.class);
		ListView lv = a.findViewById(R.id.coupons_listview);
		Screens.waitFor(() -> lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
		Screens.idle();
		Screens.shot(a, "scratch-coupons");
		((CheckBox) a.findViewById(R.id.deal_buy_cb)).setChecked(true);
		Screens.click(a, R.id.gopay);
		Intent i = Screens.nextIntent(a);
		System.out.println("coupon pay intent " + i.getExtras());
		PayActivity p = Robolectric.buildActivity(PayActivity.class, i).setup().get();
		Screens.shot(p, "scratch-pay-coupon");
		Screens.click(p, R.id.pay_btn);
		Intent w = Screens.nextIntent(p);
		System.out.println("wx " + w.getComponent());
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		assertEquals("2", app.getWX_Order_Coupons_Reward());
		assertEquals(i.getStringExtra("order_id"), app.getWX_Order_id());
		assertTrue(p.isFinishing());
	}

	@Test
	public void booking() throws Exception {
		login();
		Map<String, String> m = new HashMap<>();
		m.put("userSession", session);
		m.put("car_no", "沪A12345");
		m.put("car_type", "奥迪  A4L");
		m.put("color", "白色");
		m.put("sign", SignUtils.getSign(m));
		JSONObject car = new JSONObject(post("http://api.service.example/App/Member/addCar", m));
		String carId = car.getJSONObject("body").getString("user_car_id");
		Map<String, String> map = new HashMap<>();
		map.put("userSession", session);
		map.put("order_type", "BOOK");
		map.put("bookwasherid", "0");
		map.put("bookday", LocalDate.now().plusDays(1).toString());
		map.put("booktime", "09:00-11:00");
		map.put("order_pay", "30.0");
		map.put("coupon_no", "");
		map.put("carid", carId);
		map.put("wash_addr", "漕溪北路1号");
		map.put("wash_info", "B2-101");
		map.put("wash_lng", "121.4365");
		map.put("wash_lat", "31.1885");
		map.put("area_id", "1");
		map.put("is_underground", "0");
		map.put("server_resource", "1");
		map.put("channel", "1");
		map.put("remark", "");
		map.put("vipcode", "");
		map.put("version", "1.0");
		map.put("sign", SignUtils.getSign(map));
		Intent intent = new Intent();
		Bundle b = new Bundle();
		SerializableMap sm = new SerializableMap();
		sm.setMap(map);
		b.putSerializable("map", sm);
		intent.putExtras(b);
		intent.putExtra("ishascoupon", false);
		intent.putExtra("order_type", "order");
		intent.putExtra("isvip", false);
		intent.putExtra("couponsvalue", "0");
		PayActivity_forBookingOrder p = Screens.launch(PayActivity_forBookingOrder.class, intent);
		TextView ordernum = p.findViewById(R.id.ordernum);
		TextView money = p.findViewById(R.id.money);
		Screens.waitFor(() -> ordernum.getText().length() > 0);
		Screens.shot(p, "scratch-pay-booking");
		System.out.println("booked " + ordernum.getText() + " " + money.getText());
		Screens.click(p, R.id.pay_btn);
		Intent w = Screens.nextIntent(p);
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		assertEquals("1", app.getWX_Order_Coupons_Reward());
		assertEquals(ordernum.getText().toString(), app.getWX_Order_id());

		// pay the existing order again from the order list path
		Intent again = new Intent();
		again.putExtra("order_id", ordernum.getText().toString());
		again.putExtra("order_type", "order");
		again.putExtra("ishascoupon", false);
		again.putExtra("isvip", false);
		PayActivity p2 = Screens.launch(PayActivity.class, again);
		TextView money2 = p2.findViewById(R.id.money);
		Screens.waitFor(() -> money2.getText().length() > 0);
		assertEquals(money.getText().toString(), money2.getText().toString());
	}

	@Test
	public void web() throws Exception {
		Intent i = new Intent();
		i.putExtra("tab", "101");
		WebViewActivity a = Screens.launch(WebViewActivity.class, i);
		WebView wv = a.findViewById(R.id.webView);
		assertEquals(com.zenravik.car.smart.http.PortUrl.LINK1, shadowOf(wv).getLastLoadedUrl());
	}
}
