/*
 * Lets the user pick a service time for a wash at an address passed in the intent, or choose to
 * wash now with a recommended washer. getSelectTiem posts the address with the session and a
 * signature. It flattens the stock arrays of every availabletime entry into selectTime_News and
 * fills the washer header if the server offers one. This request is issued before initdate builds
 * the list and adapter, so the callback relies on arriving after onCreate. Slot selection and the
 * wash-now checkbox are kept mutually exclusive, and confirming returns result code 101 with
 * washerId, data and time extras.
 */
package com.zenravik.car.smart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.AddressHistory_new_washcar;
import com.zenravik.car.smart.bean.SelectTime_New;
import com.zenravik.car.smart.bean.Washer_Recomend;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_select_time__new)
public class SelectTime_NewActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.washingnow_img)
	private CheckBox washingnow_img;
	@ViewInject(R.id.confirmation)
	private TextView confirmation;
	@ViewInject(R.id.timelistview)
	private ListView timelistview;
	@ViewInject(R.id.iswashnow)
	private LinearLayout iswashnow;
	@ViewInject(R.id.washer_layout)
	private LinearLayout washer_layout;
	@ViewInject(R.id.washer_image)
	private ImageView washer_image;
	@ViewInject(R.id.washername)
	private TextView washername;
	@ViewInject(R.id.time)
	private TextView time;
	private SelectTimeAdapter_new adapter_new;
	/**
	 * Shared by reference with adapter_new; always mutated in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<SelectTime_New> selectTime_News;
	private AddressHistory_new_washcar historyAddress;
	/**
	 * Date and time of the chosen slot; null until a row is tapped and reset to null when wash-now
	 * is switched on.
	 */
	private String date,timestr;
	/**
	 * Washer offered by the server; stays null when the response has no availablewasher.
	 */
	private Washer_Recomend washer_Recomend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getintentdate();
		getSelectTiem();
		initdate();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// Without an address extra, historyAddress stays null, getSelectTiem sends nothing and the
		// list stays empty.
		if (getIntent().getExtras() != null) {
			historyAddress = (AddressHistory_new_washcar) getIntent().getExtras()
					.getSerializable("address");
		}
	}

	@Override
	public void initdate() {
		super.initdate();
		selectTime_News = new ArrayList<SelectTime_New>();
		adapter_new = new SelectTimeAdapter_new(selectTime_News,
				getApplicationContext());
		timelistview.setAdapter(adapter_new);
		timelistview.setOnItemClickListener(this);
	}

	// 获取时间json
	private void getSelectTiem() {
		if (historyAddress != null) {
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences sp = getSharedPreferences("userinfor",
					Context.MODE_PRIVATE);
			map.put("userSession", sp.getString("session_id", null));
			map.put("wash_lng", historyAddress.getWash_lng());
			map.put("wash_lat", historyAddress.getWash_lat());
			map.put("wash_addr", historyAddress.getWash_addr());
			map.put("area_id", historyAddress.getArea_id());
			// The signature covers all five parameters and is added after them.
			String sign = SignUtils.getSign(map);
			map.put("sign", sign);
			HttpUtils_volley.postRequest(this,
					"https://app.carwash.example/App/Order/bookTime", map,
					new HttpUtils_volley.BackJSON() {
						@Override
						public void backjson(String jsons) {
							try {
								JSONObject jsonObject = new JSONObject(jsons);
								if (jsonObject.getString("code").equals(
										UCS.CODE_OK)) {
									JSONObject body=jsonObject.getJSONObject("body");
									JSONArray availabletime=body.getJSONArray("availabletime");
									// Each entry's stock array is appended in order, so list
									// positions run through the first entry's slots, then the next
									// entry's, and so on.
									for (int i = 0; i < availabletime.length(); i++) {
										JSONArray stock=availabletime.getJSONObject(i).getJSONArray("stock");
										List<SelectTime_New> stocklist=new Gson().fromJson(stock.toString(), new TypeToken<List<SelectTime_New>>() {
										}.getType());
										selectTime_News.addAll(stocklist);
									}
									adapter_new.notifyDataSetChanged();
									if (body.has("availablewasher")) {
										JSONObject washer=body.getJSONObject("availablewasher");
										washer_Recomend=new Gson().fromJson(washer.toString(), Washer_Recomend.class);
										BitmapUtils bitmapUtils=new BitmapUtils(getApplicationContext());
										bitmapUtils.display(washer_image, washer_Recomend.getAvatar());
										washername.setText(washer_Recomend.getName());
										time.setText(washer_Recomend.getInfo());
										// The washer details are filled but kept hidden;
										// washer_layout appears only when the user turns wash-now
										// on.
										washer_layout.setVisibility(View.GONE);										
									}else {										
										// With no washer offered, the wash-now row is hidden as
										// well, so only slot booking remains possible.
										iswashnow.setVisibility(View.GONE);
										washer_layout.setVisibility(View.GONE);
									}
								}else if (jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
									IntentToLoginActivity();
								} else if (jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
									IntentToLoginActivity();
								}else if(jsonObject.has("msg")){
									ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// Picking a slot cancels wash-now, so the two choices never coexist.
		if (washingnow_img.isChecked()) {
			washer_layout.setVisibility(View.GONE);
			washingnow_img.setChecked(false);
		}		
		// Clearing every flag first keeps at most one slot marked as selected.
		for (int i = 0; i < selectTime_News.size(); i++) {
			selectTime_News.get(i).setSelect(false);
		}
		selectTime_News.get(postion).setSelect(true);
		date = selectTime_News.get(postion).getDate();
		timestr = selectTime_News.get(postion).getTime();
		adapter_new.notifyDataSetChanged();
		ToastUtils.TextToast(getApplicationContext(), date+"  "+timestr);
	}

	@OnClick({ R.id.confirmation, R.id.iswashnow })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirmation:
			// Wash-now confirms even without a washer: washerId and arrival are added only for a
			// non-empty id, and data and time go back as empty strings.
			if (washingnow_img.isChecked()) {
			 Intent intent=new	Intent(getApplicationContext(),BookingOrder_newActivity.class);
				if (washer_Recomend!=null&&washer_Recomend.getWasher_id()!=null&&!washer_Recomend.getWasher_id().equals("")) {					
				intent.putExtra("washerId", washer_Recomend.getWasher_id());
				intent.putExtra("arrival", washer_Recomend.getName()+"  "+washer_Recomend.getInfo());
				}
				intent.putExtra("data", "");
				intent.putExtra("time", "");
			    // Only the extras matter here; setResult hands the intent back to the caller with
			    // code 101 and does not start the named activity.
			    setResult(101, intent);
				finish();
			}else {
				// Only date is checked, because onItemClick always sets timestr together with it.
				if (date!=null&&!date.equals("")) {
				 Intent intent=new	Intent(getApplicationContext(),BookingOrder_newActivity.class);
					intent.putExtra("washerId", "");
					intent.putExtra("data", date);
					intent.putExtra("time", timestr);
				    setResult(101, intent);
					finish();
				}else {
					ToastUtils.TextToast(getApplicationContext(), "请选择服务时间");
				}
				
			}
			break;
		case R.id.iswashnow:
			if (washingnow_img.isChecked()) {
				washingnow_img.setChecked(false);
				washer_layout.setVisibility(View.GONE);
			} else {
				// Switching wash-now on drops any chosen slot and clears every row's tick.
				washingnow_img.setChecked(true);
				washer_layout.setVisibility(View.VISIBLE);
				date=null;
				timestr=null;
				for (int i = 0; i < selectTime_News.size(); i++) {
					selectTime_News.get(i).setSelect(false);
				}
				adapter_new.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
