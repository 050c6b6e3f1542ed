/*
 * Lets the user pick a car colour and returns it to the calling screen. On start it loads the
 * colour list with a signed GET and fills the list view from the JSON "color" array. A tap marks
 * that colour and refreshes the list. After 300 ms the activity returns the colour's dic name as
 * "color" with result code 103, then finishes. carColors and adapter are set only by a successful
 * reply and are read by the tap handler.
 */
package com.zenravik.car.smart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.CarColor;
import com.zenravik.car.smart.bookingorder.EditCarInforActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.order.SelectCarcolorAdapter;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单-》车辆信息-》编辑车辆信息-》选择车辆颜色
 * 
 */
@ContentView(R.layout.activity_select_car_color)
public class SelectCarColorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.carcolorlistview)
	private ListView carcolorlistview;

	private SelectCarcolorAdapter adapter;

	/**
	 * Stays null until the colour request succeeds.
	 */
	private List<CarColor> carColors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initdate();
		getCarcolor();
	}

	@Override
	public void initdate() {
		super.initdate();
		carcolorlistview.setOnItemClickListener(this);
	}

	/**
	 * 获取颜色
	 */
	private void getCarcolor() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp = getSharedPreferences("userinfor",
				Context.MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));
		// The sign is computed while the map holds only the session id.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.getRequest(this,
				"https://app.autocleaner.example/App/member/getColor", map, new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);

							// getString throws JSONException when "code" is missing; the catch
							// below only logs it, and the list stays empty.
							if (jsonObject != null
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								JSONObject result = jsonObject
										.getJSONObject("body");
								JSONArray jsonArray = result
										.getJSONArray("color");

								Gson gson = new Gson();
								carColors = gson.fromJson(
										jsonArray.toString(),
										new TypeToken<List<CarColor>>() {
										}.getType());
								// Every successful reply builds a new adapter around the freshly
								// parsed list.
								adapter = new SelectCarcolorAdapter(
										carColors, getApplicationContext());
								carcolorlistview.setAdapter(adapter);
							} else {
								// For a non-OK code, the server's message is shown in a dialog
								// when present.
								if (jsonObject.has("msg")) {
									BaseDialog.showMsg(
											SelectCarColorActivity.this,
											jsonObject.getString("msg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new HttpUtils_volley.MyErrorListener() {

					@Override
					public void myerrorlistener(VolleyError error) {
						// Network failures are shown as the error's text in a dialog.
						if (error != null) {
							BaseDialog.showMsg(SelectCarColorActivity.this,
									error.toString());
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Flags the tapped colour so the refreshed list can show it as selected before the screen
		// closes.
		carColors.get(position).setIsselect(true);
		adapter.notifyDataSetChanged();
		// The 300 ms delay lets the selection be seen before the screen closes. position is final
		// so the Runnable can read it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The caller reads the "color" extra in onActivityResult with code 103.
				Intent intent = new Intent(getApplicationContext(), EditCarInforActivity.class);
				intent.putExtra("color", carColors.get(position).getDic_name());
				setResult(103, intent);
				SelectCarColorActivity.this.finish();
			}
		}, 300);
	}

	/**
	 * Pairs the Umeng session timing with this screen's lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
