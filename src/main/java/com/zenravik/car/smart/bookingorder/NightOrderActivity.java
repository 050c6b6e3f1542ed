/*
 * Builds the confirmation screen for a night car-wash booking and passes the finished order
 * parameters to the payment screen. onCreate reads the booking data from the launching intent,
 * then asks the server for the user's service item, phone and car, and update fills the price and
 * car views from the response. paymoney holds the amount due and moves together with totalprice as
 * coupons are picked and undone. The pay button checks the underground toggle, the parking-spot
 * text and the car text, then CreateOrder_dates signs every field and starts the payment activity
 * with them in a serializable map.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.PayActivity_forBookingOrder;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.WebViewActivity;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Night_Order;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.personalcenter.MYCounponsActivity;
import com.zenravik.car.smart.tools.AppUPdateManager;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SerializableMap;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夜间洗车下单页面
 */
@ContentView(R.layout.activity_night_order)
public class NightOrderActivity extends BaseActivity {
	/**
	 * Every view below is bound by ViewUtils.inject in onCreate, so none of them may be used
	 * before that call.
	 */
	@ViewInject(R.id.user_tel)
	private TextView user_tel;
	@ViewInject(R.id.carnum)
	private TextView carnum;
	@ViewInject(R.id.couponscode)
	private TextView couponscode;
	@ViewInject(R.id.baseprice)
	private TextView baseprice;
	@ViewInject(R.id.discountpaice)
	private TextView discountpaice;// 优惠券价格
	@ViewInject(R.id.totalprice)
	private TextView totalprice;
	@ViewInject(R.id.theselecttime)
	private TextView theselecttime;
	@ViewInject(R.id.yuanjia)
	private TextView yuanjia;
	@ViewInject(R.id.huodongprice)
	private TextView huodongprice;
	@ViewInject(R.id.remark)
	private EditText remark;
	@ViewInject(R.id.editcarinfor)
	private EditText editcarinfor;
	@ViewInject(R.id.services_item)
	private TextView services_item;
	@ViewInject(R.id.isunderground)
	private ToggleButton isunderground;
	@ViewInject(R.id.caraddress)
	private TextView caraddress;// 车辆位置，从前面获得
	/**
	 * time, washerid, wash_lat, wash_lng, address and is_underground come from the launching
	 * intent's extras; without extras they stay null or false.
	 */
	private String time;
	private String day;
	private String washerid;
	/**
	 * Decimal string set by update, raised again by the coupon click, lowered when a coupon comes
	 * back, and finally sent as order_pay.
	 */
	private String paymoney;// 要支付的价格
	private Night_Order night_Order;
	private String coupon_code = "";
	private String wash_lat;
	private String wash_lng;
	private String address;// 下单前面获得的位置信息
	private String car_id = "";
	private boolean is_underground = false;// 是否在地下车库
	private boolean ishascoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		basetitle.setText("确认下单");
		// day is today's date, fixed once when the screen opens; it is sent as bookday and also
		// prefixes the time shown on screen.
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		day = sdf.format(dt);
		// Intent data must be read first, because initview sets the toggle from is_underground and
		// the server response shows address and time.
		getintentdate();
		initview();
		getInforms();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		if (getIntent().getExtras() != null) {
			time = getIntent().getExtras().getString("time");
			washerid = getIntent().getExtras().getString("washer_id");
			wash_lat = getIntent().getExtras().getString("wash_lat");
			wash_lng = getIntent().getExtras().getString("wash_lng");
			address = getIntent().getExtras().getString("address");
			is_underground = getIntent().getExtras().getBoolean("is_underground");
		}
	}

	@Override
	public void initview() {
		super.initview();
		isunderground.setChecked(is_underground);
	}

	// 获得信息
	private void getInforms() {
		Map<String, String> map = new HashMap<>();
		SharedPreferences sp = getSharedPreferences("userinfor", MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));
		// The sign is computed only after userSession is in the map; an entry added after this
		// line would not be part of its input.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://api.carservice.example/App/order/Nightorderweb", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						// Only a response whose code equals UCS.CODE_OK is parsed into
						// Night_Order; any other code shows the server's msg, and malformed JSON
						// is only logged.
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								JSONObject jo = jsonObject.getJSONObject("body");
								night_Order = new Gson().fromJson(jo.toString(),
										Night_Order.class);
								update(night_Order);
							} else {
								ToastUtils.TextToast(getApplicationContext(),
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Only the first entry of the server list is used, both here and later for server_resource and
	 * the details link.
	 */
	private void update(Night_Order night_Order) {
		if (night_Order != null) {
			services_item.setText(night_Order.getServer().get(0).getRes_name());
			// cost_reduce counts as an activity price unless it is null or one of "", "0", "0.0",
			// "0.00" or "null". Example: res_cost "30" with cost_reduce "25" gives paymoney "25"
			// and shows "30" as the original price; cost_reduce "0.00" gives paymoney "30" and
			// hides both price views.
			if (night_Order.getServer().get(0).getCost_reduce() != null
					&& !night_Order.getServer().get(0).getCost_reduce()
							.equals("")
					&& !night_Order.getServer().get(0).getCost_reduce()
							.equals("0")
					&& !night_Order.getServer().get(0).getCost_reduce()
							.equals("0.0")
					&& !night_Order.getServer().get(0).getCost_reduce()
							.equals("0.00")
					&& !night_Order.getServer().get(0).getCost_reduce()
							.equals("null")) {
				paymoney = night_Order.getServer().get(0).getCost_reduce();
				yuanjia.setVisibility(View.VISIBLE);
				yuanjia.setText(night_Order.getServer().get(0).getRes_cost());// 原价
				huodongprice.setVisibility(View.VISIBLE);
			} else {
				paymoney = night_Order.getServer().get(0).getRes_cost();
				huodongprice.setVisibility(View.GONE);
				yuanjia.setVisibility(View.GONE);
			}
			baseprice.setText(paymoney);// 基础洗车价格
			totalprice.setText(paymoney);

			caraddress.setText(address);
			user_tel.setText(night_Order.getUser_tel());

			// If the response has no car, car_id stays "" and carnum keeps its layout text until
			// the user picks a car.
			if (night_Order.getCar() != null) {
				carnum.setText(night_Order.getCar().getCar_type() + " "
						+ night_Order.getCar().getCar_no() + " "
						+ night_Order.getCar().getCar_color());
				car_id = night_Order.getCar().getUser_car_id();
			}
			theselecttime.setText(day + " " + time);
		} else {
			ToastUtils.TextToast(getApplicationContext(), "未获取到服务项目等信息");
		}
	}

	@Override
	@OnClick({ R.id.baseservicesdetails, R.id.selectcoupons,
			R.id.selectcar_lay, R.id.pay_btn })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.baseservicesdetails://查看详情
			// The details link comes from the loaded server list, so this click does nothing until
			// getInforms has succeeded.
			if (night_Order == null) {
				break;
			}
			Intent intent3 = new Intent(getApplicationContext(),
					WebViewActivity.class);
			intent3.putExtra("web", night_Order.getServer().get(0)
					.getDetail_url());
			startActivity(intent3);
			break;
		case R.id.selectcoupons:// 选择优惠券
			// An applied coupon is added back before a new one is picked, so a second pick does
			// not subtract twice. Example: total "25" with discount "5" becomes "30.0", and a 10
			// coupon then brings it to "20.0".
			paymoney = totalprice.getText().toString();
			paymoney = (Float.parseFloat(paymoney) + Float
					.parseFloat(discountpaice.getText().toString()))
					+ "";
			totalprice.setText(paymoney);
			discountpaice.setText("0");
			couponscode.setText("请选择优惠券");
			coupon_code = "";
			Intent intent4 = new Intent(getApplicationContext(),
					MYCounponsActivity.class);
			intent4.putExtra("flag", true);
			startActivityForResult(intent4, 104);
			break;
		case R.id.selectcar_lay://选择车辆
			Intent intent2 = new Intent(getApplicationContext(),
					EditCarInforActivity.class);
			startActivityForResult(intent2, 1002);
			break;
		case R.id.pay_btn:
			// Either the selected or the checked state of the toggle lets the order through;
			// otherwise a notice with an empty OK action appears and nothing is submitted.
			if (!isunderground.isSelected() && !isunderground.isChecked()) {
				BaseDialog
						.showDialogfor_OK(
								this,
								"夜间洗车服务范围为：上海外环以内的【地下车库】，若您的爱车未停在【地下车库】，我们将无法为您服务.",
								"好的", new BaseDialog.DoselectOk() {

									@Override
									public void doselectok() {
									}
								});
				return;
			}else{
			// The parking-spot text is checked first; after that the car text must differ both
			// from the placeholder and from empty.
			if (!TextUtils.isEmpty(editcarinfor.getText())) {// 车位信息
				if (carnum.getText().equals("请填写您的车辆信息")
						|| carnum.getText().equals("")) {
					ToastUtils.TextToast(getApplicationContext(), "请填写您的车辆信息");
				} else {
					CreateOrder_dates();
				}
			} else {
				ToastUtils.TextToast(getApplicationContext(), "请填写车位信息");
			}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent date) {
		super.onActivityResult(requestCode, resultCode, date);
		if (date != null && date.getExtras() != null) {
			// The branch depends on the result code, so the coupon and car screens must return 104
			// and 1002; the request code is not read.
			switch (resultCode) {
			case 104:// 选择优惠券
				String couponsvalue = date.getExtras().getString("couponsvalue");
				coupon_code = date.getExtras().getString("couponscode");
				couponscode.setText(couponsvalue + "元优惠券");
				discountpaice.setText(couponsvalue);
				// Subtracts from paymoney, which the coupon click has just set back to the
				// undiscounted total.
				paymoney = Float.parseFloat(paymoney)
						- Float.parseFloat(couponsvalue)
						+ "";
				totalprice.setText(paymoney);
				break;
			case 1002:// 编辑车辆信息
				carnum.setText(date.getExtras().getString("car_no"));
				car_id = date.getExtras().getString("car_id");
				break;
			default:
				break;
			}
		}
	}

	// 创建订单信息
	private void CreateOrder_dates() {
		Map<String, String> map = new HashMap<>();
		SharedPreferences sp = getSharedPreferences("userinfor", MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));
		map.put("booktime", time);
		map.put("bookday", day);
		map.put("order_type", "NIGHT");// 夜间洗车
		map.put("bookwasherid", washerid);
		map.put("order_pay", paymoney);// 实际费用
		// A coupon_code of "" or "null" means no coupon; any other value, null included, sets
		// ishascoupon to true.
		if (coupon_code != null
				&& (coupon_code.equals("") || coupon_code.equals("null"))) {
			ishascoupon = false;
		} else {
			ishascoupon = true;
		}
		map.put("coupon_no", coupon_code);// 优惠券
		map.put("carid", car_id);
		map.put("wash_addr", caraddress.getText().toString());
		map.put("wash_info", editcarinfor.getText().toString());// 车位信息
		map.put("wash_lng", wash_lng);
		map.put("wash_lat", wash_lat);
		map.put("area_id", "");
		// Always sent as "1", because the pay button only reaches this method when the toggle is
		// on.
		map.put("is_underground", "1");
		map.put("server_resource", night_Order.getServer().get(0).getRes_id());
		map.put("channel", "1");
		if (!TextUtils.isEmpty(remark.getText())) {
			map.put("remark", remark.getText().toString());// 备注
		} else {
			map.put("remark", "");
		}
		map.put("vipcode", "");// vip编号
		map.put("version", new AppUPdateManager(this).getappversonname());// 版本号
		// Put last so the sign covers every other entry, including the empty area_id and vipcode.
		map.put("sign", SignUtils.getSign(map));
		Intent intent2 = new Intent(getApplicationContext(),
				PayActivity_forBookingOrder.class);
		Bundle bundle2 = new Bundle();
		// The map is wrapped in SerializableMap so it can be carried in the Bundle to the payment
		// screen.
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(map);
		bundle2.putSerializable("map", myMap);
		intent2.putExtras(bundle2);
		intent2.putExtra("ishascoupon", ishascoupon);
		intent2.putExtra("order_type", "order");
		// 区别为正常下单，还是vip下单
		intent2.putExtra("isvip", false);// 非vip
		// Sends the discount as displayed, which is "0" when no coupon was applied after the last
		// reset.
		intent2.putExtra("couponsvalue", discountpaice.getText().toString());
		startActivityForResult(intent2, 1008);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page analytics need onPause and onResume to be paired, so each lifecycle method
		// forwards to MobclickAgent.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
