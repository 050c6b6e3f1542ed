/*
 * Builds a car-wash booking screen. On create it reads an optional coupon from the launching
 * intent, then fetches the service list, the user's phone, last car and last address from the
 * server. The user can then add extra services and pick a car, an address, a time and a coupon.
 * The running price is kept as a string in paymoney: every service toggle, coupon change and
 * returned result adds to or subtracts from it, and isPayMoney then refreshes the total and
 * discount labels. Pressing pay checks car, address and time, and CreateOrder_dates signs the
 * order parameters and passes them to the payment screen.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.Context;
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
import com.zenravik.car.smart.order.ServicesItemAdapter;
import com.zenravik.car.smart.personalcenter.MYCounponsActivity;
import com.zenravik.car.smart.tools.AppUPdateManager;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.BaseDialog.DoselectOk;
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

@ContentView(R.layout.activity_booking_order_new)
public class BookingOrder_newActivity extends BaseActivity implements OnItemClickListener
{
	@ViewInject(R.id.servers_itemlistview)
	private ListView servers_itemlistview;
	/**
	 * Wraps services_items after the base service has been removed, so adapter positions in
	 * onItemClick index the same list.
	 */
	private ServicesItemAdapter servicesItemAdapter ;

	//edit carinfor
	@ViewInject(R.id.editcarinfor_lay)
	private LinearLayout editcarinfor_lay;
	@ViewInject(R.id.carnum)
	private TextView carnum;
	/**
	 * Filled from the server's car or from the car-edit result; pay refuses to continue while it
	 * is null or empty.
	 */
	private String car_id;

	//edit address
	@ViewInject(R.id.editcaraddress)
	private LinearLayout editcaraddress;
	@ViewInject(R.id.caraddress)
	private TextView caraddress;
	/**
	 * These address fields are filled by setCarUI or by result 1003 and are copied as-is into the
	 * order parameters.
	 */
	private String caraddressinfor ;
	private String lang ;
	private String lat ;
	private String is_underground;
	private String area_id;

	@ViewInject(R.id.theselecttime)
	private TextView theselecttime;
	@ViewInject(R.id.selecttime_lay)
	private LinearLayout selecttime_lay;
	@ViewInject(R.id.user_tel)
	private TextView user_tel;
	//selecttime
	private String washer_id;
	private String date;
	private String time;
	//net
	private List<Services_item_new> services_items;
	private Carhistory_New new_Carhistory;
	private AddressHistory_new_washcar historyAddress_new;
	/**
	 * The res_id of the base service, which is list element 0 before removal; it always leads
	 * server_resource.
	 */
	private String items;
	//优惠券
	@ViewInject(R.id.selectcoupons)
	private LinearLayout selectcoupons;
	@ViewInject(R.id.couponscode)
	private TextView couponscode;

	/**
	 * An empty code means no coupon. The value stays a numeric string, "0" when there is none,
	 * because it is passed to Float.parseFloat everywhere.
	 */
	private String coupon_code="";
	private String coupon_value="0";
	@ViewInject(R.id.favorabletype)
	private TextView favorabletype;
	@ViewInject(R.id.moneytype)
	private TextView moneytype;
	//
	@ViewInject(R.id.totalprice)
	private TextView totalprice;
	/**
	 * The running amount, which can drop to zero or below after a coupon; isPayMoney decides what
	 * is shown then.
	 */
	private String paymoney = "0";
	//其他数据
	@ViewInject(R.id.huodongjia)
	private TextView huodongjia;
	@ViewInject(R.id.yuanjia)
	private TextView yuanjia;
	@ViewInject(R.id.discountpaice)
	private TextView discountpaice;
	//底部
	@ViewInject(R.id.baseservices)
	private TextView baseservices;
	private String baseurl;
	@ViewInject(R.id.baseprice)
	private TextView baseprice;

	/**
	 * Worked out in CreateOrder_dates and passed to the payment screen.
	 */
	private boolean ishascoupon = false;

	//价格提示
	private String pricemsg = "";
	//冲突性行为
	private boolean hasmutex = false;
	/**
	 * Incremented for each replacement dialog; the dialog callback uses it to add the tapped
	 * item's cost once and then resets it.
	 */
	private int count = 0;
	@ViewInject(R.id.remark)
	private EditText remark;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection must come first because getintentdate writes to the couponscode view.
		ViewUtils.inject(this);
		getintentdate();
		initview();
		// Asynchronous: prices and lists appear only when the response callback runs.
		getBookOrderInfor();

	}
	@Override
	public void getintentdate()
	{
		super.getintentdate();
		if(getIntent().getExtras()!=null)
		{
			// getString returns null when the extra is missing; both null and empty are reset to
			// "" and "0" below.
			coupon_code = getIntent().getExtras().getString("couponscode");
			if(coupon_code!=null&&!coupon_code.equals(""))
			{
				// The label uses the couponsvalue extra, which must parse as a number because
				// setServersUI subtracts it later.
				couponscode.setText(getIntent().getExtras().getString("couponsvalue")+ "元优惠券");
				coupon_value = getIntent().getExtras().getString("couponsvalue");
			}else
			{
				coupon_code="";
				coupon_value="0";
			}
		}
	}
	@Override
	public void initview()
	{
		super.initview();
		basetitle.setText("我要洗车");
		favorabletype.setText("优惠券抵扣:");
	}

	private void getBookOrderInfor()
	{
		Map<String,String> map = new HashMap<String,String>();
		// The session may be null when no user data is stored; it is sent as-is.
		SharedPreferences sp =getSharedPreferences("userinfor", Context.MODE_PRIVATE);
		String userSession = sp.getString("session_id", null);
		map.put("userSession", userSession);
		map.put("vipcode","");
		// The sign covers every key put so far, so "sign" itself has to be added last.
		String sign = SignUtils.getSign(map);
		map.put("sign", sign);

		HttpUtils_volley.getRequest(BookingOrder_newActivity.this, "https://api.booking.example/App/order/OrderWeb", map, new HttpUtils_volley.BackJSON()
		{
			@Override
			public void backjson(String json)
			{
				try
				{
					JSONObject object = new JSONObject(json);

					if(object.getString("code").equals(UCS.CODE_OK))
					{
						JSONObject body = object.getJSONObject("body");

						JSONArray servers = body.getJSONArray("server");
						pricemsg = body.getString("msg");
						// List order matters: element 0 is treated as the base service by the code
						// that follows.
						services_items= new Gson().fromJson(servers.toString(), new TypeToken<List<Services_item_new>>(){}.getType());
						//在这里改变后台数据
						updateServices_item_new();
						setServersUI(services_items);		
						// getString throws JSONException when the key is absent, which the catch
						// below swallows. An empty phone or the literal "null" sends the user to
						// login.
						if(body.getString("user_tel")!=null&&
								!body.getString("user_tel").equals("")&&
								!body.getString("user_tel").equals("null"))
						{
							user_tel.setText(body.getString("user_tel"));
						}else
						{
							IntentToLoginActivity();
						}
						// Without a car, new_Carhistory keeps its earlier value (null on first
						// load), and setCarUI_car ignores null.
						if(body.has("car")&&!body.isNull("car"))
						{
							JSONObject car = body.getJSONObject("car");
							new_Carhistory= new Gson().fromJson(car.toString(), Carhistory_New.class);
						}
						setCarUI_car(new_Carhistory);

						if(body.has("address")&&!body.isNull("address"))
						{
							JSONObject add= body.getJSONObject("address");
							historyAddress_new = new Gson().fromJson(add.toString(), AddressHistory_new_washcar.class);
						}
						setCarUI(historyAddress_new);

					}
					else if(object.getString("code").equals(UCS.CODE_TOLOGIN))//过期
					{
						IntentToLoginActivity();
					}else
					{
						ToastUtils.TextToast(BookingOrder_newActivity.this.getApplicationContext(), object.getString("msg"));
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new HttpUtils_volley.MyErrorListener()
		{

			@Override
			public void myerrorlistener(VolleyError error)
			{
				// Any network error shows a dialog whose confirm closes this screen.
				BaseDialog.showDialogToBack(BookingOrder_newActivity.this, null, "网络连接错误", new DoselectOk()
				{
					@Override
					public void doselectok()
					{
						finish();
					}
				});

			}
		});
	}
	//除首项外，有活动价的服务交换活动价与原价
			private void updateServices_item_new()
			{
				// Only index 1 and later are swapped, because setServersUI reads both fields of
				// element 0 directly. Empty, "null", "0", "0.0" and "0.00" all count as no promo.
				// Example: res_cost "30" with cost_reduce "25" becomes res_cost "25" and
				// cost_reduce "30", so the add and subtract steps in onItemClick use the promo
				// price.
				for(int i = 0;i<this.services_items.size();i++)
				{
					if(i!=0&& services_items.get(i).getCost_reduce()!=null&&
							!services_items.get(i).getCost_reduce().equals("")&&
							!services_items.get(i).getCost_reduce().equals("null")&&
							!services_items.get(i).getCost_reduce().equals("0")&&
							!services_items.get(i).getCost_reduce().equals("0.0")&&
							!services_items.get(i).getCost_reduce().equals("0.00"))
					{
						String huodong = services_items.get(i).getCost_reduce();
						String yuanjia = services_items.get(i).getRes_cost();
						services_items.get(i).setRes_cost(huodong);
						services_items.get(i).setCost_reduce(yuanjia);

					}
				}
			}
	private void setServersUI(List<Services_item_new> item_news)
	{

		// An empty or null list shows only a toast and leaves paymoney at "0" with no adapter set.
		if(item_news!=null && item_news.size()>0)
		{
			baseservices.setText(item_news.get(0).getRes_name());
			baseurl = item_news.get(0).getDetail_url();
			if(item_news.get(0).getCost_reduce()!=null&&
					!item_news.get(0).getCost_reduce().equals("")&&
					!item_news.get(0).getCost_reduce().equals("null")&&
					!item_news.get(0).getCost_reduce().equals("0")
					&&!item_news.get(0).getCost_reduce().equals("0.0")
					&&!item_news.get(0).getCost_reduce().equals("0.00") )
			{
				// For the base item, a promo price becomes both the shown price and paymoney, and
				// the original is shown struck through.
				baseprice.setText(item_news.get(0).getCost_reduce()+"元");
				totalprice.setText(item_news.get(0).getCost_reduce());
				paymoney = item_news.get(0).getCost_reduce();

				yuanjia.setVisibility(View.VISIBLE);
				huodongjia.setVisibility(View.VISIBLE);
				yuanjia.setText(item_news.get(0).getRes_cost()+"元");
				yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else
			{
				yuanjia.setVisibility(View.GONE);
				huodongjia.setVisibility(View.GONE);
				totalprice.setText(item_news.get(0).getRes_cost());
				baseprice.setText(item_news.get(0).getRes_cost()+"元");
				paymoney = item_news.get(0).getRes_cost();
			}
			//处理优惠券
			if(coupon_code!= null&&!coupon_code.equals(""))
			{
				// String concatenation of a float gives values such as base "30" minus coupon "10"
				// becoming "20.0".
				paymoney = (Float.parseFloat(paymoney) - Float.parseFloat(coupon_value))+"";
				discountpaice.setText(coupon_value);
				isPayMoney();
			}
			// Removing element 0 leaves only the optional services in the list and adapter; items
			// keeps the base id for the order.
			items = services_items.get(0).getRes_id();
			services_items.remove(0);
			servicesItemAdapter =  new ServicesItemAdapter(getApplicationContext(), services_items);
			servers_itemlistview.setAdapter(servicesItemAdapter);
			ListViewUtility.setListViewHeightBasedOnChildren(servers_itemlistview);
			servers_itemlistview.setOnItemClickListener(this);
		}else
		{
			ToastUtils.TextToast(getApplicationContext(), "网络连接异常，暂未获取到服务项目");
		}
	}

	//选择服务事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,long arg3)
	{

		//触发判断性事件
		if(!services_items.get(position).isIsselect())
		{

			// First pass: for each id the tapped item rejects, look for a selected item with that
			// id. The dialog callback deselects that item, selects the tapped one and adjusts
			// paymoney, but only when the user confirms.
			List<String>  huchis = services_items.get(position).getIs_rejection();
			for(int i =0; i<huchis.size();i++)
			{
				String selHuchi = huchis.get(i);
				for(int j =0;j<services_items.size();j++)
				{
					if(services_items.get(j).isIsselect())
					{
						final int shouldcan = j;
						final String huchiID =  services_items.get(j).getRes_id();
						if(selHuchi.equals(huchiID))
						{
							hasmutex = true;
							count ++;
							BaseDialog.showDialogfor_OK(BookingOrder_newActivity.this, "“"+services_items.get(position).getRes_name()+"”包含“" +services_items.get(j).getRes_name() + "”所以帮您取消“"+services_items.get(j).getRes_name()+"”", "好的", new DoselectOk() {

								@Override
								public void doselectok() {
									services_items.get(shouldcan).setIsselect(false);
									services_items.get(position).setIsselect(true);
									// Example: paymoney "40", tapped cost "20", replaced cost "15"
									// gives 40+20 = 60.0, then 60.0-15 = 45.0. count makes the add
									// happen once per confirm.
									if(count>=1){
										paymoney = (Float.parseFloat(paymoney)+Float.parseFloat(services_items.get(position).getRes_cost()))+"";
										count=0;
									}
									paymoney = (Float.parseFloat(paymoney) - Float.parseFloat(services_items.get(shouldcan).getRes_cost()))+"";
									isPayMoney();

									servicesItemAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				}
			}

			
				// Second pass: if an already selected item rejects the tapped id, the tapped
				// service is already covered, and the dialog only makes sure it stays unselected.
				final String resID = services_items.get(position).getRes_id();
				for(int i =0;i<services_items.size();i++)
				{
					if(services_items.get(i).isIsselect())
					{
						List<String> huchi = services_items.get(i).getIs_rejection();
						for(int j =0;j<huchi.size();j++)
						{
							String id = huchi.get(j);
							if(resID.equals(id))
							{
								hasmutex = true;
								final int shouldcan = position;
								BaseDialog.showDialogfor_OK(BookingOrder_newActivity.this, "“"+services_items.get(i).getRes_name()+"”包含“"+services_items.get(position).getRes_name()+"”所以无需选择“"+services_items.get(position).getRes_name()+"”", "好的", new DoselectOk() {
									
									@Override
									public void doselectok() {
										services_items.get(shouldcan).setIsselect(false);
										servicesItemAdapter.notifyDataSetChanged();
									}
								});
							}
						}

					}
				}
				//存在互斥则不选中，并清空互斥标记
				if(hasmutex){
					// A conflict from either pass skips direct selection here, so selection then
					// happens only in the first pass's confirm callback.
					hasmutex = false;
				}else
				{
					
					// No conflict: select the item and add its cost, e.g. "30" plus "10" gives
					// "40.0".
					services_items.get(position).setIsselect(true);
					//支付
					paymoney = (Float.parseFloat(paymoney)+Float.parseFloat(services_items.get(position).getRes_cost()))+"";
					totalprice.setText(paymoney);
					//判断支付
					isPayMoney();
				}
			
			
		}else
		{
			//取消判断性事件
			services_items.get(position).setIsselect(false);
			//支付
			paymoney = (Float.parseFloat(paymoney) - Float.parseFloat(services_items.get(position).getRes_cost()))+"";
			isPayMoney();
		}
		// The dialog callbacks change items later and refresh the adapter again themselves.
		servicesItemAdapter.notifyDataSetChanged();

	}
	//设置地址UI
	private void setCarUI(AddressHistory_new_washcar addressHistory_new)
	{
		if(addressHistory_new!=null)
		{
			caraddress.setText(addressHistory_new.getWash_addr());
			caraddressinfor = addressHistory_new.getWash_info();
			lang =addressHistory_new.getWash_lng();
			lat = addressHistory_new.getWash_lat();
			is_underground = addressHistory_new.getIs_underground();
			area_id = addressHistory_new.getArea_id();
		}
	}
	//设置车辆UI
	private void setCarUI_car(Carhistory_New carhistory_New)
	{
		// The car is shown and car_id set only when is_del is "0"; otherwise car_id stays unset
		// and pay is refused.
		if(carhistory_New!=null && carhistory_New.getIs_del() != null&& carhistory_New.getIs_del().equals("0"))
		{
			carnum.setText(carhistory_New.getCar_no()+" " + carhistory_New.getCar_type() + " "+carhistory_New.getCar_color());
			car_id = carhistory_New.getUser_car_id();
		}
	}


	/*---------------------------------------------------------------------------------*/
	/*点击事件*/
	@Override
	@OnClick({R.id.pay_btn,R.id.selecttime_lay,R.id.editcarinfor_lay, R.id.editcaraddress,R.id.selectcoupons,R.id.baseservicesdetails})
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{

		case R.id.editcarinfor_lay://编辑车辆信息
		{
			Intent intent = new Intent(getApplicationContext(),EditCarInforActivity.class);
			// onActivityResult switches on resultCode, so each child screen must set a result code
			// equal to these values for its data to be applied.
			startActivityForResult(intent, 1002);
		}
			break;
		case R.id.editcaraddress://编辑车辆地址
		{
			Intent intent = new Intent(getApplicationContext(),EditCarAddressActivity.class);
			startActivityForResult(intent, 1003);
		}
			break;
		case R.id.selecttime_lay://选择时间
			//判断area_id
			if(historyAddress_new==null||historyAddress_new.getArea_id()==null)
			{
				ToastUtils.TextToast(getApplicationContext(), "请先选择车辆地址信息");
			}else
			{
				Intent intent = new Intent(getApplicationContext(),SelectTime_NewActivity.class);
				intent.putExtra("address", historyAddress_new);
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.selectcoupons:	//选择优惠券
		{
			//先把已抵扣的金额加回
			paymoney = (Float.parseFloat(paymoney)+Float.parseFloat(coupon_value))+"";
			coupon_value="0";
			coupon_code="";
			totalprice.setText(paymoney);
			discountpaice.setText("0");
			couponscode.setText("请选择优惠券");
			Intent intent = new Intent(getApplicationContext(),MYCounponsActivity.class);
			intent.putExtra("flag", true);
			startActivityForResult(intent, 104);
		}
			break;
		case R.id.pay_btn:	//支付
			// Checks run in this order: car, then address, then time. Only the first missing item
			// is reported.
			if(car_id==null||car_id.equals(""))
			{
				ToastUtils.TextToast(getApplicationContext(), "请选择或编辑车辆信息");
			}else
			{
				
				if(caraddressinfor==null ||
						lang==null ||
						lat ==null ||
						caraddressinfor.equals("")||
						lang.equals("")||
						lat .equals(""))
				{
					ToastUtils.TextToast(getApplicationContext(), "请选择或编辑地址信息");
				}else if(washer_id==null&&date==null&&time==null)
					ToastUtils.TextToast(getApplicationContext(), "请选择时间");
				else
				{
					CreateOrder_dates();
				}
			}
			break;
		case R.id.baseservicesdetails:
		{
			//启动webview
			Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("web", baseurl);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
	/*---------------------------------------------------------------------------------*/
	/*界面跳转返回*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch needs extras; a result without data changes nothing.
		if(data!=null&& data.getExtras()!=null)
		{
			switch (resultCode)
			{
			case 101:
				date = data.getExtras().getString("data");
				time = data.getExtras().getString("time");
				// When date and time are both empty strings, the arrival text is shown instead;
				// otherwise date and time are joined.
				if(date!=null&& date.equals("")&&time!=null&& time.equals(""))
					theselecttime.setText(data.getExtras().getString("arrival"));
				else
					theselecttime.setText(date+" "+time);
				washer_id = data.getExtras().getString("washerId");
				break;
			case 104:
				coupon_value = data.getExtras().getString("couponsvalue");
				coupon_code = data.getExtras().getString("couponscode");
				couponscode.setText(coupon_value+"元优惠券");
				discountpaice.setText(coupon_value);
				// Subtracting the new coupon is correct only because selecting a coupon first
				// added the old value back.
				paymoney = (Float.parseFloat(paymoney)-Float.parseFloat(coupon_value))+"";
				isPayMoney();
				break;
			case 1002:
				carnum.setText(data.getExtras().getString("car_no"));
				car_id = data.getExtras().getString("car_id");
				break;
			case 1003:
				caraddress.setText(data.getExtras().getString("address"));
				caraddressinfor = data.getExtras().getString("addressinfor");
				lang = data.getExtras().getString("wash_lng");
				lat = data.getExtras().getString("wash_lat");
				is_underground = data.getExtras().getString("is_underground");
				area_id = data.getExtras().getString("area_id");
				// Rebuilt so the time-selection check sees the new area; lang+"" turns a null into
				// the text "null".
				historyAddress_new = new AddressHistory_new_washcar(caraddress.getText().toString(), caraddressinfor, lang+"", lat+"", area_id, is_underground);
				break;
			// After the payment screen returns, the used coupon amount is added back and the
			// coupon cleared. With no break, control falls into default, which only breaks.
			case 1008://支付结果
			{
				coupon_code = "";
				//取出已用掉的优惠券金额
				String tempmoney = coupon_value;
				coupon_value = "0";
				couponscode.setText("请选择优惠券");
				discountpaice.setText("0");
				paymoney = (Float.parseFloat(paymoney)+Float.parseFloat(tempmoney))+"";
				totalprice.setText(paymoney);
			}
			default:
				break;
			}
		}

	}


	/*---------------------------------------------------------------------------------*/	
	/*
	 * 校验支付金额，不足时按1元支付
	 * */
	private void isPayMoney()
	{
		// Example: coupon "10", paymoney "-5.0" gives 10 + -5 - 1 = 4.0, and the substring drops
		// the last two characters to show "4" while the total shows 1.0. paymoney itself is left
		// unchanged, so later additions still start from the true figure.
		if(Float.parseFloat(paymoney)<=0)
		{
			String tt = (Float.parseFloat(coupon_value) + Float.parseFloat(paymoney) -1)+"";
			tt = tt.substring(0,tt.length()-2);
			discountpaice.setText(tt);
			totalprice.setText(1.0+"");
			BaseDialog.showDialogfor_OK(BookingOrder_newActivity.this, pricemsg, "好的", new DoselectOk()
			{
				@Override
				public void doselectok() {}
			});

		}else
		{
			// A positive amount is shown as-is, with the coupon value as the discount.
			totalprice.setText(paymoney);
			if(coupon_value!=null&&!coupon_value.equals(""))
				discountpaice.setText(coupon_value);
		}
	}
	/*
	 * 提交数据
	 * */
	private void CreateOrder_dates()
	{
		// Only gathers and signs parameters; the payment screen gets them as a serialized map and
		// does the sending.
		Map<String,String> map = new HashMap<String,String>();

		SharedPreferences sp =getSharedPreferences("userinfor", Context.MODE_PRIVATE);
		String userSession = sp.getString("session_id", null);
		map.put("userSession", userSession);

		// A chosen washer means an RT order with no day or time; otherwise BOOK with washer "0"
		// plus the chosen day and time.
		if(washer_id!=null&& !washer_id.equals(""))
		{
			map.put("order_type", "RT");
			map.put("bookwasherid",washer_id);
		}
		else
		{
			map.put("order_type", "BOOK");
			map.put("bookwasherid","0");
			map.put("bookday", date);
			map.put("booktime",time);
		}
		// The order amount is taken from the total label, i.e. what isPayMoney last showed (1.0
		// when floored).
		map.put("order_pay",totalprice.getText().toString());

		// An empty or "null" code sends an empty coupon_no and marks no coupon; any other code,
		// null included, takes the else branch.
		if(coupon_code!= null&&(coupon_code.equals("")||coupon_code.equals("null")))
		{
			ishascoupon = false;
			map.put("coupon_no","");
		}else
		{
			ishascoupon = true;
			map.put("coupon_no",coupon_code);
		}
		map.put("carid", car_id);
		map.put("wash_addr", caraddress.getText().toString());

		map.put("wash_info", caraddressinfor);
		map.put("wash_lng", lang);
		map.put("wash_lat", lat);
		map.put("area_id", area_id);

		if(is_underground!= null&&!is_underground.equals(""))
			map.put("is_underground", is_underground);
		else
			map.put("is_underground", "0");

		//拼接基础服务与所选服务的ID
		String item_real = items + ",";
		for(int i = 0;i<services_items.size();i++)
		{
			if(services_items.get(i).isIsselect())
			{
				item_real = item_real + services_items.get(i).getRes_id()+",";
			}
		}
		item_real = item_real.substring(0,item_real.length()-1);
		map.put("server_resource", item_real);
		//渠道
		map.put("channel", "1");

		if(!TextUtils.isEmpty(remark.getText()))
		{
			map.put("remark",remark.getText().toString());
		}else
		{
			map.put("remark", "");
		}
		map.put("vipcode", "");
		
		String version =new AppUPdateManager(BookingOrder_newActivity.this).getappversonname();
		map.put("version", version);
		//sign
		String sign = SignUtils.getSign(map);
		map.put("sign", sign);
		Intent intent = new Intent(getApplicationContext(), PayActivity_forBookingOrder.class);
		Bundle bundle = new Bundle();
		// 将Map存入Bundle
		SerializableMap smap = new SerializableMap();//序列化Map
		smap.setMap(map);
		bundle.putSerializable("map", smap);
		intent.putExtras(bundle);
		intent.putExtra("ishascoupon", ishascoupon);
		intent.putExtra("order_type", "order");
		intent.putExtra("isvip", false);
		// When the amount is floored, the discount sent is coupon plus paymoney minus 1 in
		// unformatted float text (e.g. "4.0"); otherwise it is the discount label.
		if(Float.parseFloat(paymoney)<=0)
		{
			String dikou = (Float.parseFloat(paymoney)+ Float.parseFloat(coupon_value) -1)+"";
			intent.putExtra("couponsvalue", dikou);
		}else
		{
			intent.putExtra("couponsvalue", discountpaice.getText().toString());
		}
		// Result code 1008 from the payment screen is handled in onActivityResult to restore the
		// coupon amount.
		startActivityForResult(intent, 1008);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume calls are paired for every screen session.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
