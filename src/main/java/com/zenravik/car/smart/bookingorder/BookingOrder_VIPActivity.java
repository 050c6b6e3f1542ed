/*
 * Builds a VIP car-wash booking screen: it loads the base service, add-on services, phone, car and
 * address for the given vipcode, then lets the user pick add-ons, time, car and address before
 * handing a signed order map to the payment screen. The server's service list is shared state:
 * index 0 is split off as the base service and the rest backs the add-on list, so list positions
 * and indexes in services_items match. Two running totals are kept in step as add-ons toggle: the
 * pre-discount sum and the discounted sum. Child screens report back through onActivityResult, and
 * CreateOrder_dates assembles the final request.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.PayActivity_forBookingOrder;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.SelectTime_NewActivity;
import com.zenravik.car.smart.activity.WebViewActivity;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.AddressHistory_new_washcar;
import com.zenravik.car.smart.bean.Carhistory_New;
import com.zenravik.car.smart.bean.Services_item_new;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.http.HttpUtils_volley.BackJSON;
import com.zenravik.car.smart.http.HttpUtils_volley.MyErrorListener;
import com.zenravik.car.smart.order.ServicesItemAdapter;
import com.zenravik.car.smart.tools.AppUPdateManager;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.ListViewUtility;
import com.zenravik.car.smart.tools.SerializableMap;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of the add-on list, so clicks on add-ons arrive in
 * onItemClick.
 */
@ContentView(R.layout.activity_booking_order_vip)
public class BookingOrder_VIPActivity extends BaseActivity implements
		OnItemClickListener {

	@ViewInject(R.id.baseservices)
	private TextView baseservices;
	@ViewInject(R.id.baseprice)
	private TextView baseprice;
	/**
	 * Detail page address of the base service, opened by the base service details button.
	 */
	private String baseurl;
	@ViewInject(R.id.servers_itemlistview)
	private ListView servers_itemlistview;
	private ServicesItemAdapter servicesItemAdapter;
	@ViewInject(R.id.carnum)
	private TextView carnum;
	@ViewInject(R.id.vip_caraddress)
	private TextView vip_caraddress;
	@ViewInject(R.id.vip_editcarinfor)
	private EditText vip_editcarinfor;
	@ViewInject(R.id.user_tel)
	private TextView user_tel;
	@ViewInject(R.id.theselecttime)
	private TextView theselecttime;
	@ViewInject(R.id.remark)
	private EditText remark;
	@ViewInject(R.id.totalprice)
	private TextView totalprice;

	@ViewInject(R.id.editcarinfor_lay)
	private LinearLayout editcarinfor_lay;
	@ViewInject(R.id.selecttime_lay)
	private LinearLayout selecttime_lay;
	@ViewInject(R.id.vip_caraddress_lay)
	private LinearLayout vip_caraddress_lay;

	private String lang;
	private String lat;
	private String is_underground;
	/**
	 * Running total before discounts, kept as a string; it starts from the base price and changes
	 * by each add-on's res_cost on toggle.
	 */
	private String paymoney = "0";
	/**
	 * Running total after subtracting each counted item's discount; this is what VIP orders send
	 * as order_pay.
	 */
	private float vippaymoney = 0.0f;
	/**
	 * Set to true in getintentdate, and nothing in this class sets it back to false, so the VIP
	 * branches are the ones taken.
	 */
	private boolean isvip = false;
	private String userCarInfo_id;
	private String area_id;
	private AddressHistory_new_washcar historyAddress_new;
	private Carhistory_New new_Carhistory;
	private List<Services_item_new> services_items;
	/**
	 * res_id of the base service, saved before that entry is removed from the list; it always
	 * leads the server_resource string.
	 */
	private String items;
	private String date, time;
	private String vipcode = "";
	private boolean ishascoupon = false;
	/**
	 * Set when a click hits a rejection conflict, so onItemClick skips its own price update and
	 * leaves it to the dialog callback.
	 */
	private boolean hasmtuex = false;
	/**
	 * Counts conflicts found in the "clicked item includes a selected item" pass; the first dialog
	 * callback adds the clicked item's price once and resets it.
	 */
	private int count = 0;

	@ViewInject(R.id.yuanjia)
	private TextView yuanjia;
	@ViewInject(R.id.huodongjia)
	private TextView huodongjia;
	@ViewInject(R.id.moneytype)
	private TextView moneytype;
	@ViewInject(R.id.discountpaice)
	private TextView discountpaice;
	@ViewInject(R.id.favorabletype)
	private TextView favorabletype;
	private String washer_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields marked @ViewInject stay null until this call, so it must come before initview
		// touches favorabletype and moneytype.
		ViewUtils.inject(this);
		// Reads vipcode before the request, because getBookOrderInfor sends it.
		getintentdate();
		initview();
		getBookOrderInfor();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		isvip = true;
		if (getIntent().getExtras() != null) {
			vipcode = getIntent().getExtras().getString("vipcode");
		}
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("我要洗车");
		favorabletype.setText("共计:");
		moneytype.setText("折扣价");
	}

	private void getBookOrderInfor() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences("userinfor", MODE_PRIVATE);
		map.put("userSession", preferences.getString("session_id", null));
		map.put("vipcode", vipcode);
		// The sign is computed over the entries already in the map, so it has to be the last entry
		// added.
		map.put("sign", SignUtils.getSign(map));

		HttpUtils_volley.getRequest(
				BookingOrder_VIPActivity.this,
				"https://app.service.example/App/order/OrderWeb",
				map, new BackJSON() {

					@Override
					public void backjson(String re) {
						JSONObject jobj;
						try {
							jobj = new JSONObject(re);
							if (jobj.getString("code").equals(UCS.CODE_OK)) {
								JSONObject body = jobj.getJSONObject("body");
								JSONArray servers_item_array = body
										.getJSONArray("server");
								// Gson needs a TypeToken to keep the List element type; a plain
								// List.class would not yield Services_item_new objects.
								services_items = new Gson()
										.fromJson(
												servers_item_array.toString(),
												new TypeToken<List<Services_item_new>>() {
												}.getType());
								
								// Must run before setServersUI: it skips index 0 as the base
								// service, and setServersUI removes that entry, after which the
								// first add-on would be skipped instead.
								updateServices_item_new();
								setServersUI(services_items);

								// An empty or literal "null" phone is treated like a lost session
								// and sends the user to login.
								if (body.getString("user_tel") != null
										&& !body.getString("user_tel").equals(
												"")
										&& !body.getString("user_tel").equals(
												"null"))
									user_tel.setText(body
											.getString("user_tel"));
								else {
									IntentToLoginActivity();
								}

								if (body.has("car") && !body.isNull("car")) {
									JSONObject cars = body
											.getJSONObject("car");
									new_Carhistory = new Gson().fromJson(
											cars.toString(), Carhistory_New.class);
								}
								// Called even when the body has no car; setCarUI_car ignores null.
								setCarUI_car(new_Carhistory);

								if (body.has("address")
										&& !body.isNull("address")) {
									JSONObject address = body
											.getJSONObject("address");
									historyAddress_new = new Gson()
											.fromJson(
													address.toString(),
													AddressHistory_new_washcar.class);
								}
								setCarUI(historyAddress_new);

							} else if (jobj.getString("code").equals(UCS.CODE_TOLOGIN)) {
								IntentToLoginActivity();
							} else {
								ToastUtils.TextToast(getApplicationContext(),
										jobj.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new MyErrorListener() {

					@Override
					public void myerrorlistener(VolleyError e) {
						// Any network failure shows a dialog whose confirm button closes this
						// screen.
						BaseDialog.showDialogToBack(BookingOrder_VIPActivity.this,
								null, "网络连接错误", new BaseDialog.DoselectOk() {
									@Override
									public void doselectok() {
										finish();
									}
								});
					}
				});

	}

	// 附加项目有活动价时，互换活动价与原价
	private void updateServices_item_new() {
		// For each add-on with a real promotion price in cost_reduce, swaps it with res_cost so
		// later code reading res_cost gets the price charged. Example: res_cost "20", cost_reduce
		// "15" becomes res_cost "15", cost_reduce "20". Empty, "null" and zero forms count as no
		// promotion.
		for (int i = 0; i < services_items.size(); i++) {

			if(i == 0){
				continue;
			}
			if(services_items.get(i).getCost_reduce() != null
					&& !services_items.get(i).getCost_reduce().equals("")
					&& !services_items.get(i).getCost_reduce().equals("null")
					&& !services_items.get(i).getCost_reduce().equals("0")
					&& !services_items.get(i).getCost_reduce().equals("0.0")
					&& !services_items.get(i).getCost_reduce().equals("0.00")){
				
				String huodong = services_items.get(i).getCost_reduce();
				String yuanjia = services_items.get(i).getRes_cost();
				services_items.get(i).setRes_cost(huodong);
				services_items.get(i).setCost_reduce(yuanjia);
			}
				
		}

	}

	/**
	 * Adds or removes one add-on in both totals, based on its isselect flag after the toggle.
	 * Example: paymoney "25", vippaymoney 20, add-on res_cost "10", discount "2": selecting gives
	 * paymoney "35.0" and vippaymoney 28.0, and deselecting reverses it. The caller must set
	 * isselect before calling.
	 */
	private void discountMoney(int position) {
		if (services_items.get(position).isIsselect()) {
			float currentpaice = Float.parseFloat(paymoney);
			currentpaice += Float.parseFloat(services_items.get(position)
					.getRes_cost());
			paymoney = String.valueOf(currentpaice);
			vippaymoney = vippaymoney
					+ Float.parseFloat(services_items.get(position)
							.getRes_cost())
					- Float.parseFloat(services_items.get(position)
							.getDiscount());
			totalprice.setText(String.valueOf(vippaymoney));
			discountpaice.setText(paymoney);
			discountpaice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			float currentpaice = Float.parseFloat(paymoney);
			currentpaice -= Float.parseFloat(services_items.get(position)
					.getRes_cost());
			paymoney = String.valueOf(currentpaice);
			vippaymoney = vippaymoney
					- Float.parseFloat(services_items.get(position)
							.getRes_cost())
					+ Float.parseFloat(services_items.get(position)
							.getDiscount());
			totalprice.setText(String.valueOf(vippaymoney));
			discountpaice.setText(paymoney);
			discountpaice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

	}

	/**
	 * Takes index 0 as the base service, shows its price, seeds both totals from it, then removes
	 * it so only add-ons reach the adapter.
	 */
	private void setServersUI(List<Services_item_new> services_item) {
		if (services_item != null && services_item.size() > 0) {

			baseservices.setText(services_item.get(0).getRes_name());
			baseprice.setText(services_item.get(0).getRes_cost() + "元");
			baseurl = services_item.get(0).getDetail_url();
			
			// With a promotion, the promo price is charged and the original price is shown struck
			// through next to it; otherwise the promo labels are hidden and res_cost is charged.
			if (services_item.get(0).getCost_reduce() != null
					&& !services_item.get(0).getCost_reduce().equals("")
					&& !services_item.get(0).getCost_reduce().equals("null")
					&& !services_item.get(0).getCost_reduce().equals("0")
					&& !services_item.get(0).getCost_reduce().equals("0.0")
					&& !services_item.get(0).getCost_reduce().equals("0.00")) {
				baseprice.setText(services_item.get(0).getCost_reduce() + "元");
				paymoney = services_item.get(0).getCost_reduce();
				yuanjia.setVisibility(View.VISIBLE);
				huodongjia.setVisibility(View.VISIBLE);
				yuanjia.setText(services_item.get(0).getRes_cost() + "元");
				yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				yuanjia.setVisibility(View.GONE);
				huodongjia.setVisibility(View.GONE);
				totalprice.setText(services_item.get(0).getRes_cost());
				baseprice.setText(services_item.get(0).getRes_cost() + "元");
				paymoney = services_item.get(0).getRes_cost();
			}
			
			//设置最终价格
			vippaymoney = Float.parseFloat(paymoney) - Float.parseFloat(services_items.get(0).getDiscount());
			totalprice.setText(vippaymoney + "");
			
			// The pre-discount sum is shown struck through beside the discounted total.
			discountpaice.setText(paymoney);
			discountpaice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			items = services_item.get(0).getRes_id();

			// Removes the base entry from the same list object that services_items points to, so
			// adapter positions index services_items directly from here on.
			services_item.remove(0);
			
			servicesItemAdapter = new ServicesItemAdapter(
					getApplicationContext(), services_item);
			servers_itemlistview.setAdapter(servicesItemAdapter);
			// Sizes the list to all its rows, since it sits inside a scrolling layout.
			ListViewUtility.setListViewHeightBasedOnChildren(servers_itemlistview);
			servers_itemlistview.setOnItemClickListener(this);
		} else {
			ToastUtils.TextToast(getApplicationContext(), "网络连接异常，暂未获取到服务项目");
			
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			// Deselecting needs no conflict check; the shared price update at the end subtracts
			// it.
			if (services_items.get(position).isIsselect()) {
				services_items.get(position).setIsselect(false);

			} else {
				// 所选项目包含已选项目时，取消已选项目
				List<String> selHuchi = services_items.get(position)
						.getIs_rejection();
				// First pass: for each id the clicked item rejects, finds a selected item with
				// that id and asks to drop it. The dialog callback deselects and subtracts the old
				// item, then selects the clicked item and adds it while count is still set.
				for (int i = 0; i < selHuchi.size(); i++) {

					final String selID = selHuchi.get(i);
					for (int j = 0; j < services_items.size(); j++) {

						if (services_items.get(j).isIsselect()) {

							if (selID.equals(services_items.get(j).getRes_id())) {

								hasmtuex = true;
								count++;
								// The loop index is copied to a final local so the dialog callback
								// can use it after the loop has moved on.
								final int shouldcan = j;
								BaseDialog.showDialogfor_OK(
										BookingOrder_VIPActivity.this, "“"
												+ services_items
														.get(position)
														.getRes_name() + "”"
												+ "包含“"
												+ services_items.get(j)
														.getRes_name() + "”"
												+ "所以帮您取消“"
												+ services_items.get(j)
														.getRes_name() + "”",
										"好的", new BaseDialog.DoselectOk() {

											@Override
											public void doselectok() {

												services_items.get(shouldcan)
														.setIsselect(false);
												discountMoney(shouldcan);

												services_items.get(position)
														.setIsselect(true);
												
												if(count >= 1){
													discountMoney(position);
													count = 0;
												}
												servicesItemAdapter
														.notifyDataSetChanged();

											}
										});
							}

						}
					}

				}

				// 已选项目包含所选项目时，无需再选
				String resID = services_items.get(position).getRes_id();
				// Second pass: if an already selected item rejects the clicked one, the dialog
				// callback deselects the clicked item again. Its price was never added, because
				// hasmtuex suppresses the update below.
				for (int i = 0; i < services_items.size(); i++) {

					if (services_items.get(i).isIsselect()) {

						List<String> huchi = services_items.get(i)
								.getIs_rejection();
						for (int j = 0; j < huchi.size(); j++) {

							String selID = huchi.get(j);
							if (resID.equals(selID)) {

								hasmtuex = true;
								final int shouldcan = position;
								BaseDialog.showDialogfor_OK(
										BookingOrder_VIPActivity.this, "“"
												+ services_items.get(i)
														.getRes_name() + "”"
												+ "包含“"
												+ services_items
														.get(position)
														.getRes_name() + "”"
												+ "所以无需选择“"
												+ services_items
														.get(position)
														.getRes_name() + "”",
										"好的", new BaseDialog.DoselectOk() {

											@Override
											public void doselectok() {

												services_items.get(shouldcan)
														.setIsselect(false);
												servicesItemAdapter
														.notifyDataSetChanged();

											}
										});
							}
						}
					}
				}

				// Selected right away even when a dialog is pending; the dialog callbacks adjust
				// the selection afterward.
				services_items.get(position).setIsselect(true);
			}
		
		
		// On a conflict, the flag is cleared and the totals are left to the dialog callback;
		// otherwise the toggled item is priced now.
		if(hasmtuex){
			hasmtuex = false;
		}else{
			//计算金钱
			discountMoney(position);
		}
		

		servicesItemAdapter.notifyDataSetChanged();

	}

	/**
	 * Fills the address, parking info, coordinates, underground flag and area that the pay checks
	 * and the order request read later.
	 */
	private void setCarUI(AddressHistory_new_washcar addressHistory_new) {
		if (addressHistory_new != null) {

			vip_caraddress.setText(addressHistory_new.getWash_addr());
			caraddressinfor = addressHistory_new.getWash_info();
			vip_editcarinfor.setText(caraddressinfor);
			lang = addressHistory_new.getWash_lng();
			lat = addressHistory_new.getWash_lat();
			is_underground = addressHistory_new.getIs_underground();
			area_id = addressHistory_new.getArea_id();
		}
	}

	private void setCarUI_car(Carhistory_New carhistory_New) {
		// Shows a car only when is_del is "0"; otherwise userCarInfo_id stays unset and paying
		// asks for car information.
		if (carhistory_New != null && carhistory_New.getIs_del() != null
				&& carhistory_New.getIs_del().equals("0")) {
			carnum.setText(carhistory_New.getCar_no() + " "
					+ carhistory_New.getCar_type() + " "
					+ carhistory_New.getCar_color());
			userCarInfo_id = carhistory_New.getUser_car_id();

		}
	}

	@Override
	@OnClick({ R.id.baseservicesdetails, R.id.pay_btn, R.id.selecttime_lay,
			R.id.vip_caraddress_lay, R.id.editcarinfor_lay, R.id.editcaraddress })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.baseservicesdetails:
			Intent intent = new Intent(getApplicationContext(),
					WebViewActivity.class);
			intent.putExtra("web", baseurl);
			startActivity(intent);
			break;
		case R.id.editcarinfor_lay:

			intent = new Intent(getApplicationContext(),
					EditCarInforActivity.class);
			startActivityForResult(intent, 1002);
			break;
		case R.id.editcaraddress:
			intent = new Intent(getApplicationContext(),
					EditCarAddressActivity.class);
			startActivityForResult(intent, 1003);
			break;
		case R.id.selecttime_lay:
			// Time selection needs an area, so SelectTime_NewActivity receives the current
			// address.
			if (historyAddress_new != null && historyAddress_new.getArea_id() != null) {

				intent = new Intent(getApplicationContext(),
						SelectTime_NewActivity.class);
				intent.putExtra("address", historyAddress_new);
				startActivityForResult(intent, 101);

			} else {
				ToastUtils.TextToast(getApplicationContext(), "请先选择车辆地址信息");
			}
			break;

		case R.id.pay_btn:

			if (isvip) {
				// The VIP path checks the shown address and parking-info text rather than the
				// stored coordinates.
				if (!TextUtils.isEmpty(vip_caraddress.getText())
						&& !TextUtils.isEmpty(vip_editcarinfor.getText())) {
					if (userCarInfo_id != null && !userCarInfo_id.equals("")) {
						// Passes once any one of washer, date or time has been set by the time
						// screen.
						if (washer_id != null || date != null || time != null) {

							CreateOrder_dates();

						}
						else
							ToastUtils.TextToast(getApplicationContext(),
									"请选择时间");
					} else
						ToastUtils.TextToast(getApplicationContext(),
								"您的车辆信息不完整");
				} else
					ToastUtils.TextToast(getApplicationContext(), "请填写车位信息");
			} else {
				if (userCarInfo_id != null && !userCarInfo_id.equals("")) {
					if (caraddressinfor != null && lang != null
							&& lat != null && !caraddressinfor.equals("")
							&& !lang.equals("") && !lat.equals("")) {
						if (washer_id != null || date != null || time != null) {

							CreateOrder_dates();

						}
						else
							ToastUtils.TextToast(getApplicationContext(),
									"请选择时间");
					} else
						ToastUtils.TextToast(getApplicationContext(),
								"请选择或编辑地址信息");
				}

				else {
					ToastUtils.TextToast(getApplicationContext(), "请选择或编辑车辆信息");
				}
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so the screens launched here must return 101,
		// 1002 or 1003 as their result code.
		if (data != null && data.getExtras() != null)
			switch (resultCode) {
			case 101:
				date = data.getExtras().getString("data");
				time = data.getExtras().getString("time");
				// When date and time both come back as empty strings, the "arrival" text is shown
				// instead of a date and time.
				if (date != null && date.equals("") && time != null
						&& time.equals("")) {
					theselecttime.setText(data.getExtras().getString("arrival"));
				} else
					theselecttime.setText(date + " " + time);

				washer_id = data.getExtras().getString("washerId");
				break;

			case 1002:
				carnum.setText(data.getExtras().getString("car_no"));
				userCarInfo_id = data.getExtras().getString("car_id");
				break;
			case 1003:
				vip_caraddress.setText(data.getExtras().getString("address"));
				caraddressinfor = data.getExtras().getString("addressinfor");
				vip_editcarinfor.setText(caraddressinfor);
				lang = data.getExtras().getString("wash_lng");
				lat = data.getExtras().getString("wash_lat");
				is_underground = data.getExtras().getString("is_underground");
				area_id = data.getExtras().getString("area_id");
				// Rebuilds the address object from the edited values, so the time picker's area
				// check sees the new address.
				historyAddress_new = new AddressHistory_new_washcar(vip_caraddress.getText().toString(), caraddressinfor, lang, lat, area_id, is_underground);
				break;
			}
	}

	/**
	 * Parking and location detail text, set from the loaded address or from the address editor.
	 */
	private String caraddressinfor;

	private void CreateOrder_dates() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences("userinfor", MODE_PRIVATE);
		map.put("userSession", preferences.getString("session_id", null));
		// A chosen washer makes an "RT" order with that washer id; otherwise it is a "BOOK" order
		// with washer "0" plus day and time.
		if (washer_id != null && !washer_id.equals("")) {

			map.put("order_type", "RT");
			map.put("bookwasherid", washer_id);
		} else {

			map.put("order_type", "BOOK");
			map.put("bookwasherid", "0");

			map.put("bookday", date);
			map.put("booktime", time);
		}

		if (isvip) {
			map.put("order_pay", String.valueOf(vippaymoney));
		} else {
			map.put("order_pay", paymoney);

		}

		// No coupon is applied here; the payment screen gets an empty coupon_no and ishascoupon
		// false.
		ishascoupon = false;
		map.put("coupon_no", "");

		map.put("carid", userCarInfo_id);

		map.put("wash_addr", vip_caraddress.getText().toString());
		map.put("wash_info", vip_editcarinfor.getText().toString());
		map.put("wash_lng", lang);
		map.put("wash_lat", lat);
		map.put("area_id", area_id);
		if (isvip) {
			map.put("is_underground", "0");
		} else {
			if (is_underground != null && !is_underground.equals(""))
				map.put("is_underground", is_underground);
			else
				map.put("is_underground", "0");
		}

		// Joins the base id and every selected add-on id with commas, then drops the trailing
		// comma. Example: base "3", selected "7" and "9" give "3,7,9".
		String item_real = items + ",";
		for (int i = 0; i < services_items.size(); i++) {
			if (services_items.get(i).isIsselect()) {
				item_real += services_items.get(i).getRes_id() + ",";
			}
		}
		item_real = item_real.substring(0, item_real.length() - 1);
		map.put("server_resource", item_real);

		map.put("channel", "1");

		if (!TextUtils.isEmpty(remark.getText()))
			map.put("remark", remark.getText().toString());
		else
			map.put("remark", "");
		map.put("vipcode", vipcode);
		map.put("version", new AppUPdateManager(this).getappversonname());
		// Signed last, after every field, so the payment screen gets a map whose sign covers all
		// entries.
		map.put("sign", SignUtils.getSign(map));

		Intent intent = new Intent(getApplicationContext(),
				PayActivity_forBookingOrder.class);

		Bundle bundle = new Bundle();
		// The map is wrapped in SerializableMap so it can travel in the Bundle to the payment
		// screen.
		SerializableMap smap = new SerializableMap();
		smap.setMap(map);
		bundle.putSerializable("map", smap);
		intent.putExtras(bundle);

		intent.putExtra("ishascoupon", ishascoupon);
		intent.putExtra("order_type", "order");
		intent.putExtra("isvip", isvip);
		// couponsvalue carries the struck-through pre-discount total text, not a coupon amount.
		intent.putExtra("couponsvalue", discountpaice.getText().toString());

		startActivityForResult(intent, 1008);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent session tracking is paired with onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
