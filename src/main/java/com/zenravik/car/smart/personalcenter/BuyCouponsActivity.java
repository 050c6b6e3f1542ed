/*
 * Builds the coupon-pack screen with xUtils injection, then fetches the packs once in onCreate
 * into a list shared with BuyCouponsAdapter. Tapping an item marks exactly one pack as selected in
 * that list. The pay button reads the selection back, checks the agreement box, and posts a coupon
 * order whose id is passed to PayActivity. Both requests sign their parameters with SignUtils and
 * send a session read from the userinfor preferences. Page statistics go to MobclickAgent in
 * onResume and onPause.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.PayActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.BuyCoupons;
import com.zenravik.car.smart.commonucs.PortUrl;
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

/**
 * 购买优惠券：列出可买的优惠券包，选一个、同意购买协议后下购券单，再到 PayActivity 支付。
 */
@ContentView(R.layout.activity_buy_coupons)
public class BuyCouponsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	// 优惠券包列表
	@ViewInject(R.id.coupons_listview)
	private ListView coupons_listview;
	// 同意购买协议
	@ViewInject(R.id.deal_buy_cb)
	private CheckBox deal_buy_cb;

	private List<BuyCoupons> buycoupons;
	private BuyCouponsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inject must run before initview and initdate because both use the injected views. It
		// fills the @ViewInject fields and binds the @OnClick handler.
		ViewUtils.inject(this);
		initview();
		initdate();
		getBuyCoupons();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("购买优惠券");
	}

	@Override
	public void initdate() {
		super.initdate();
		// The list is created once and the adapter keeps this reference, so later updates change
		// its contents instead of replacing it.
		buycoupons = new ArrayList<BuyCoupons>();
		adapter = new BuyCouponsAdapter(buycoupons, getApplicationContext());
		coupons_listview.setAdapter(adapter);
		coupons_listview.setOnItemClickListener(this);
	}

	/**
	 * 获取可购买的优惠券包
	 */
	private void getBuyCoupons() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", Context.MODE_PRIVATE)
						.getString("session_id", null));
		// The sign is taken after every other entry is in the map, so a new parameter belongs
		// above this line.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, PortUrl.BUYCOUPONSNEW, map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
						JSONObject body = jsonObject.getJSONObject("body");
						JSONArray array = body.getJSONArray("coupon_list");
						List<BuyCoupons> list = new Gson().fromJson(array.toString(),
								new TypeToken<List<BuyCoupons>>() {
								}.getType());
						// Clearing and refilling the shared list, rather than assigning a new one,
						// keeps the adapter's reference pointing at the data shown.
						buycoupons.clear();
						buycoupons.addAll(list);
						adapter.notifyDataSetChanged();
					} else if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
						IntentToLoginActivity();
					} else if (jsonObject.has("msg")) {
						ToastUtils.TextToast(getApplicationContext(),
								jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 只能选一个券包
		for (int i = 0; i < buycoupons.size(); i++) {
			buycoupons.get(i).setIsselect(i == position);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the first selected pack, or null when nothing has been tapped yet or the list is
	 * empty.
	 */
	private BuyCoupons getSelect() {
		for (int i = 0; i < buycoupons.size(); i++) {
			if (buycoupons.get(i).isIsselect()) {
				return buycoupons.get(i);
			}
		}
		return null;
	}

	@Override
	@OnClick({ R.id.deal_buy, R.id.gopay })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.deal_buy:// 购买协议
			Intent intent = new Intent(getApplicationContext(),
					Deal_Buy_Activity.class);
			startActivity(intent);
			break;
		case R.id.gopay:
			BuyCoupons select = getSelect();
			// Selection is checked before the agreement, so a user who has done neither sees
			// 请选择优惠券 first.
			if (select == null) {
				ToastUtils.TextToast(getApplicationContext(), "请选择优惠券");
			} else if (!deal_buy_cb.isChecked()) {
				ToastUtils.TextToast(getApplicationContext(), "请先同意优惠券购买协议");
			} else {
				CreateCouponOrder(select);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 下购券单，跳支付
	 */
	private void CreateCouponOrder(BuyCoupons select) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", Context.MODE_PRIVATE)
						.getString("session_id", null));
		// Only res_id identifies the chosen pack to the server.
		map.put("res_id", select.getRes_id());
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, PortUrl.CREATECOUPONORDER, map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
						JSONObject body = jsonObject.getJSONObject("body");
						Intent intent = new Intent(getApplicationContext(),
								PayActivity.class);
						// PayActivity receives the new order id with order_type "coupon", and
						// ishascoupon and isvip both false. This screen does not finish, so
						// pressing back returns here.
						intent.putExtra("order_id", body.getString("order_id"));
						intent.putExtra("order_type", "coupon");
						intent.putExtra("ishascoupon", false);
						intent.putExtra("isvip", false);
						startActivity(intent);
					} else if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
						IntentToLoginActivity();
					} else if (jsonObject.has("msg")) {
						ToastUtils.TextToast(getApplicationContext(),
								jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MobclickAgent pause and resume calls are paired, so page time is measured between
		// them.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
