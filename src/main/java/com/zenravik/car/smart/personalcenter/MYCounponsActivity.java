/*
 * Lists the user's coupons page by page, 15 at a time, with pull-to-refresh and pull-up loading. A
 * boolean flag extra picks the mode. When it is true the screen is used to pick a coupon: tapping
 * a valid one returns its number and value with result code 104 and closes the screen. Otherwise
 * tapping opens BookingOrder_newActivity with the same extras. Each response appends to coupons,
 * which backs the adapter, and also decides whether the buy button is shown. Expired coupons,
 * marked by is_Be_overdue "0", only raise a toast in either mode.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Coupon;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;
import com.zenravik.car.smart.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券 包含两中状态，一种是点击跳转到该页面，一种是立即预约跳转到该页面选择
 */
@ContentView(R.layout.activity_mycounpons)
public class MYCounponsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	// 兑换优惠券
	@ViewInject(R.id.exchange)
	private TextView exchange;
	// 购买优惠券
	@ViewInject(R.id.buycoupons)
	private Button buycoupons;
	// 优惠券列表
	@ViewInject(R.id.listview_counpons)
	private XListView listview_counpons;
	// 适配器
	private MyCouponsAdapter adapter;
	// 当前页面
	private int page = 1;
	private List<Coupon> coupons;
	/**
	 * Selection-mode switch. It stays false when the activity starts with no extras.
	 */
	private boolean flag = false;
	//整体
	@ViewInject(R.id.overall)
	private LinearLayout overall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getintentdate();
		initview();
		initdate();
		// onRefresh needs the list and adapter built by initdate, so it must come last.
		onRefresh();
	}

	/**
	 * 获得传递过来的数据
	 */
	@Override
	public void getintentdate() {
		super.getintentdate();
		if (getIntent().getExtras() != null) {
			// getBoolean yields false when the extras carry no flag entry.
			flag = getIntent().getExtras().getBoolean("flag");
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initview() {
		super.initview();
		if (flag) {
			basetitle.setText("选择优惠券");
		} else {
			basetitle.setText("优惠券");
		}
		listview_counpons.setPullRefreshEnable(true);
		listview_counpons.setPullLoadEnable(true);
		listview_counpons.setXListViewListener(this);
		// 设置空匹配视图
		View emptyview = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.noresult, null);
		// The empty view is first added to the list's parent so it is part of the layout.
		// setEmptyView then switches visibility between it and the list.
		emptyview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) listview_counpons.getParent()).addView(emptyview);
		listview_counpons.setEmptyView(emptyview);
		listview_counpons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				// 立即预约跳转到该页面
				if (flag) {
					// Click positions run one ahead of coupons, so position 1 maps to
					// coupons.get(0). The same offset is used in both branches.
					if(coupons.get(position - 1).getIs_Be_overdue().equals("0")){
						ToastUtils.TextToast(getApplicationContext(), "该优惠券已过期");
					}else{
						// The Handler is created on the UI thread, so the runnable runs there
						// about 100 ms after the tap. position is final so the runnable can read
						// it.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Intent intent = new Intent(getApplicationContext(),
										BookingOrder_newActivity.class);
								intent.putExtra("couponscode", coupons.get(position - 1)
										.getCoupon_no());
								intent.putExtra("couponsvalue", coupons
										.get(position - 1).getCoupon_value());
								// The caller receives result code 104 with couponscode and
								// couponsvalue. The class set on this Intent plays no part in
								// delivering a result.
								setResult(104, intent);
								finish();
								
							}
						}, 100); 
					}
				} else {
					if(coupons.get(position - 1).getIs_Be_overdue().equals("0")){
						ToastUtils.TextToast(getApplicationContext(), "该优惠券已过期");
					}else{
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(getApplicationContext(),
										BookingOrder_newActivity.class);
								intent.putExtra("couponscode", coupons.get(position - 1)
										.getCoupon_no());
								intent.putExtra("couponsvalue", coupons
										.get(position - 1).getCoupon_value());
								// In browse mode the booking screen opens on top, and this list
								// stays in the back stack.
								startActivity(intent);
							}
						}, 100); 
					}
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initdate() {
		super.initdate();
		coupons = new ArrayList<Coupon>();
		adapter = new MyCouponsAdapter(coupons, getApplicationContext());
		listview_counpons.setAdapter(adapter);
	}

	/**
	 * 控件点击事件
	 */
	@OnClick({ R.id.buycoupons, R.id.exchange })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buycoupons:
			Intent intent = new Intent(getApplicationContext(),
					BuyCouponsActivity.class);
			startActivity(intent);
			break;
		case R.id.exchange:
			Intent intentww = new Intent(getApplicationContext(),
					ExchangeCounponsActivity.class);
			startActivity(intentww);
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Starts again from the first page and empties the list before fetching, so the response
		// is not appended after old rows.
		page = 1;
		coupons.clear();
		adapter.notifyDataSetChanged();
		getCoupons();
	}

	/**
	 * 上啦加载
	 */
	@Override
	public void onLoadMore() {
		// 当前页数加1
		page = page + 1;
		// No response branch lowers page again, so after a failed pull-up the next one requests
		// the following page.
		getCoupons();
	}

	/**
	 * 获取我的优惠券
	 */
	private void getCoupons() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", MODE_PRIVATE).getString(
						"session_id", null));
		map.put("page", "" + page);
		map.put("pagesize", "15");
		// The signature covers the parameters already in the map, so it must be added last.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this,
				"https://app.sample.example/app/Coupon/couponList", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						// The indicators stop before parsing, so a failed or malformed response
						// still ends the loading state.
						listview_counpons.stopRefresh();
						listview_counpons.stopLoadMore();
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								JSONArray body = jsonObject
										.getJSONArray("body");
								Gson gson = new Gson();
								List<Coupon> temp = gson.fromJson(
										body.toString(),
										new TypeToken<List<Coupon>>() {
										}.getType());
								// Appends to the list, which onRefresh has already emptied for
								// page 1.
								coupons.addAll(temp);
								adapter.notifyDataSetChanged();
								// getString throws when is_buy_coupon is absent, and the catch
								// below handles it after the coupons are already added. Any value
								// other than "0" shows the buy button.
								String is_buy_coupon = jsonObject
										.getString("is_buy_coupon");
								if (is_buy_coupon != null
										&& is_buy_coupon.equals("0")) {
									buycoupons.setVisibility(View.GONE);
								} else {
									buycoupons.setVisibility(View.VISIBLE);
								}
							} else if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_TOLOGIN)) {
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
	protected void onRestart() {
		super.onRestart();
		// Repeats the onRefresh steps, so coupons bought or exchanged on other screens show up on
		// return.
		page = 1;
		coupons.clear();
		adapter.notifyDataSetChanged();
		getCoupons();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports this page's pause and resume to Umeng analytics.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
