/*
 * Creates the order from the signed parameters the booking screen passed, then lets the inherited
 * flow pay it. initdate is replaced, so no order lookup or pre-pay runs at start. The new order's
 * id is written into the shared order_id field, which is what makes the pay button work.
 */
package com.zenravik.car.smart;

import android.content.Intent;

import com.zenravik.car.smart.commonucs.PortUrl;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SerializableMap;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单并支付：预约界面(BookingOrder_new / VIP / 夜间洗车)把已签名的下单参数放在 "map" 里传来，
 * 本界面先用它下单(CreateOrder)，再按 PayActivity 的方式支付该订单。
 * 下单用了优惠券时返回 1008，预约界面据此清掉已用掉的优惠券。
 */
public class PayActivity_forBookingOrder extends PayActivity {

	private Map<String, String> map;
	// 优惠券抵扣金额
	private String couponsvalue;

	@Override
	public void getintentdate() {
		// super runs first so order_type, ishascoupon and the other inherited fields are filled as
		// well.
		super.getintentdate();
		if (getIntent().getExtras() != null) {
			SerializableMap smap = (SerializableMap) getIntent().getExtras()
					.getSerializable("map");
			if (smap != null) {
				map = smap.getMap();
			}
			couponsvalue = getIntent().getExtras().getString("couponsvalue");
		}
	}

	@Override
	public void initdate() {
		CreateOrder();
	}

	@Override
	protected String getCouponText() {
		// Example: couponsvalue "5" gives "优惠券已抵扣5元"; null or "" falls back to the parent text.
		if (couponsvalue != null && !couponsvalue.equals("")) {
			return "优惠券已抵扣" + couponsvalue + "元";
		}
		return super.getCouponText();
	}

	/**
	 * 下单
	 */
	private void CreateOrder() {
		// map is sent as passed, already carrying its sign; it stays null when the "map" extra is
		// missing.
		HttpUtils_volley.postRequest(this, PortUrl.CREATORDER, map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
						JSONObject body = jsonObject.getJSONObject("body");
						order_id = body.getString("order_id");
						showOrder(body.getString("order_pay"));
						// Only the result is set and the screen stays open; the booking screen
						// receives it when this screen finishes.
						if (ishascoupon) {
							// 优惠券已随订单用掉
							Intent intent = new Intent();
							intent.putExtra("couponsvalue", couponsvalue);
							setResult(1008, intent);
						}
					} else if (jsonObject.has("code")
							&& jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
						IntentToLoginActivity();
					} else {
						// A reply without msg throws and is only logged, so no dialog appears.
						BaseDialog.showDialogfor_OK(PayActivity_forBookingOrder.this,
								jsonObject.getString("msg"), "好的",
								new BaseDialog.DoselectOk() {

							@Override
							public void doselectok() {
								finish();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
