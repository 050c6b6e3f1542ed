/*
 * Collects the car and the wash location for a new wash order and passes them to the next screen.
 * On create it starts background HTTP requests for the car dictionaries, the user's saved cars
 * and, for booked orders, the bookable times. Each worker thread posts its response to handler or
 * dicHandler, which update the shared fields and views on the main thread. Baidu location fixes
 * are reverse-geocoded into the address field. Booked orders go straight from the next button to
 * ConfirmOrderActivity; other orders geocode the typed address, and the geocode callback then asks
 * the server for nearby washers. The fields isAddCar and userCarId decide whether the selected
 * saved car or newly typed car details go into the outgoing intent.
 */
package com.zenravik.car.smart.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainSearchServerActivity;
import com.zenravik.car.smart.adapter.CarHistoryAdapter;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.bean.Dictionary;
import com.zenravik.car.smart.bean.UserCar;
import com.zenravik.car.smart.response.CarHistoryListResponse;
import com.zenravik.car.smart.response.WashServerResponse;
import com.zenravik.car.smart.tools.ToastUtils;
import com.zenravik.car.smart.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAddCarActivity extends RootActivity implements OnGetGeoCoderResultListener, View.OnClickListener {

	private EditText et_add_car_num, et_add_car_location_info, et_add_car_location;
	private ImageView iv_brand, iv_add_car_color, iv_add_car_color_, iv_add_car_location, iv_add_car_seat;
	private LinearLayout iv_add_car_history;

	private TextView tv_brand, tv_add_car_color, tv_add_car_seat, area, tv_bookTimes;
	private RelativeLayout rl_add, rl_order_book;

	private Button btn_next;

	/**
	 * Item labels for the brand, seat and color pickers, built by initBrand, initSeats and
	 * initColor from the matching dictionary lists. Each stays null until its list has at least
	 * one entry.
	 */
	private String[] brands;
	private String[] seats;
	private String[] colors;
	private String[] pop;
	private String[] bookTimes;
	private String strTempLoc;
	/**
	 * Saved cars from the car-list response. The entry with status "1" is the one whose userCarId
	 * goes into the order.
	 */
	private ArrayList<UserCar> carHistory;
	private String[] historyLoc;
	/**
	 * Coordinates written by the location listener, the reverse geocode and the forward geocode,
	 * whichever ran last. They are read when asking for nearby washers and when building the order
	 * intents.
	 */
	private double lng, lat;
	private ListView lv_history_car;
	private CarHistoryAdapter adapter;

	private static final int POP_MESSAGE = 222;
	private static final int CAR_SEATS = 444;
	private static final int CAR_TYPE = 555;
	private static final int COLOR = 666;
	/**
	 * What-codes for the messages that the worker threads send to handler. Each value is distinct
	 * within this class, so one chain of tests can tell them apart.
	 */
	private static int historyCarOk = 900;
	private static int historyCarFailed = 901;
	private static int bookTimeOk = 800;
	private static int deleteCarOk = 700;
	private static int deleteCarFailed = 701;
	/**
	 * Position of the long-pressed row. It is kept in a field because the dialog's button callback
	 * and the later deleteCarOk message both read it.
	 */
	private int index;
	/**
	 * userCarId of the car being deleted. The deleteCar thread reads it, and handler compares it
	 * with userCarId once the delete succeeds.
	 */
	private String deleteCarId;
	private LinearLayout selectArea;
	private String orderType;
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	// 搜索相关
	GeoCoder mSearch = null;
	/**
	 * True when the order should carry newly typed car details instead of a saved car. The order
	 * intents add userCarId only when it is false.
	 */
	private boolean isAddCar = false;
	/**
	 * Id of the selected saved car. It keeps this initial value until a car list arrives or a row
	 * is tapped.
	 */
	private String userCarId = "0";
	/**
	 * Failure counters for the delete and car-list requests, checked against the limit in handler.
	 */
	private int deleteRetryCount = 0;
	private int historyRetryCount = 0;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Set by the booking-time row just after its geocode starts. While it is true, a successful
	 * geocode opens the time picker with the found coordinates.
	 */
	private boolean isselecttime=false;
	/**
	 * Set when the next button starts a geocode; its result asks for the washers around.
	 */
	private boolean isgetaround=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);

		// orderType must be read before initView, which shows the booking row and picks the title
		// from it.
		orderType = getIntent().getStringExtra("orderType");
		initNetwork();

		// execute runs onPreExecute on this thread at once, so the dictionary requests start
		// before initdate builds the picker arrays from whatever entries are already present.
		// Later responses rebuild the arrays through dicHandler.
		new UpdateTextTask(this).execute();

		initView();
		initdate();

		// mSearch is created inside initView, so its listener can only be set after that call.
		mSearch.setOnGetGeoCodeResultListener(this);

		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms asks for a fix about every second until the client is stopped.
		// onGetReverseGeoCodeResult stops it after the first usable address.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		// Loads the user's saved cars. The response arrives in handler as historyCarOk or
		// historyCarFailed.
		new Thread(new historyCar()).start();

		// Tapping a saved car copies its number, type, color and seats into the form and collapses
		// the new-car rows.
		lv_history_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hide();
				UserCar userCar = carHistory.get(position);
				et_add_car_num.setText(userCar.getCarNo());
				tv_brand.setText(userCar.getCarType());
				tv_add_car_color.setText(userCar.getCarColor());
				tv_add_car_seat.setText(userCar.getCarSeats());
				String userCarId_ = userCar.getUserCarId();
				String statusCode = userCar.getStatus();
				// Status "1" marks the selected car in the list. Picking another car sets it to
				// "1" and all others to "0". Clearing isAddCar makes the next
				// step send userCarId rather than a new car.
				if (statusCode.equals("1")) {

				} else {
					userCar.setStatus("1");
					userCarId = userCar.getUserCarId();
					for (int i = 0; i < carHistory.size(); i++) {
						UserCar userCar_ = carHistory.get(i);
						if (!userCarId_.equals(userCar_.getUserCarId())) {
							userCar_.setStatus("0");
						}
					}
					isAddCar = false;
					adapter.notifyDataSetChanged();

				}
			}
		});

		// A long press asks before deleting. Only the negative button starts the deleteCar thread,
		// and the row leaves carHistory only when deleteCarOk arrives.
		lv_history_car.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				new AlertDialog.Builder(MainAddCarActivity.this).setMessage("删除此车辆？")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The row is read only when the delete is confirmed, using the
							// position stored when the dialog opened.
							UserCar carInfo = carHistory.get(index);
							deleteCarId = carInfo.getUserCarId();
							new Thread(new deleteCar()).start();
						}

					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).show();
				// The long press is consumed, so lifting the finger does not also select this row.
				return true;
			}
		});

		// Starting the client last means the listener and options are already in place for the
		// first fix.
		mLocClient.start();
	}

	/**
	 * Looks up the views and routes their clicks to onClick. It then creates the geocoder and
	 * collapses the new-car rows; for booked orders it also reveals the booking row and fetches
	 * the bookable times.
	 */
	private void initView() {
		et_add_car_num = (EditText) findViewById(R.id.et_add_car_num);
		et_add_car_location_info = (EditText) findViewById(R.id.et_add_car_location_info);
		et_add_car_location = (EditText) findViewById(R.id.et_add_car_location);
		iv_brand = (ImageView) findViewById(R.id.iv_brand);
		iv_add_car_color = (ImageView) findViewById(R.id.iv_add_car_color);
		iv_add_car_color_ = (ImageView) findViewById(R.id.iv_add_car_color_);
		iv_add_car_location = (ImageView) findViewById(R.id.iv_add_car_location);
		iv_add_car_seat = (ImageView) findViewById(R.id.iv_add_car_seat);
		iv_add_car_history = (LinearLayout) findViewById(R.id.iv_add_car_history);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_add_car_color = (TextView) findViewById(R.id.tv_add_car_color);
		tv_add_car_seat = (TextView) findViewById(R.id.tv_add_car_seat);
		tv_bookTimes = (TextView) findViewById(R.id.tv_book_time);
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		rl_order_book = (RelativeLayout) findViewById(R.id.rl_order_book);
		btn_next = (Button) findViewById(R.id.btn_next);
		lv_history_car = (ListView) findViewById(R.id.lv_history_car);
		selectArea = (LinearLayout) findViewById(R.id.selectArea);
		selectArea.setOnClickListener(this);
		area = (TextView) findViewById(R.id.area);

		btn_next.setOnClickListener(this);
		iv_brand.setOnClickListener(this);
		iv_add_car_color.setOnClickListener(this);
		iv_add_car_color_.setOnClickListener(this);
		iv_add_car_location.setOnClickListener(this);
		iv_add_car_seat.setOnClickListener(this);
		iv_add_car_history.setOnClickListener(this);
		tv_brand.setOnClickListener(this);
		tv_add_car_color.setOnClickListener(this);
		tv_add_car_seat.setOnClickListener(this);
		rl_add.setOnClickListener(this);
		rl_order_book.setOnClickListener(this);
		// GeoCoder创建实例
		mSearch = GeoCoder.newInstance();
		hide();

		if ("BOOK".equals(orderType)) {
			rl_order_book.setVisibility(View.VISIBLE);
			new Thread(new availableBookTime()).start();
			initTitle(R.string.title_activity_want_washing_pre);
		} else {
			initTitle(R.string.title_activity_want_washing);
		}
	}

	/**
	 * Branches on resultCode, not requestCode, and the order of the tests matters. RESULT_OK (-1)
	 * is taken first and reads orderType from data. Constants.quit closes this screen and hands
	 * the same code to its caller. Codes 1, 2 and 3 fill the address fields, the booking time and
	 * the area when data is present. For example, a result of 2 with the extra selecttime sets
	 * tv_bookTimes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			orderType = data.getStringExtra("orderType");
			if ("BOOK".equals(orderType)) {
				rl_order_book.setVisibility(View.VISIBLE);
				new Thread(new availableBookTime()).start();
				initTitle(R.string.title_activity_want_washing_pre);
			} else {
				initTitle(R.string.title_activity_want_washing);
			}
		} else if (resultCode == Constants.quit) {
			setResult(Constants.quit);
			finish();

		} else if (data != null && resultCode == 1) {

			String address = data.getExtras().getString("address");
			String addressinfo = data.getExtras().getString("addressinfor");

			et_add_car_location.setText(address);

			et_add_car_location_info.setText(addressinfo);

		} else if (data != null && resultCode == 2) {

			String time = data.getExtras().getString("selecttime");
			tv_bookTimes.setText(time);

		} else if (data != null && resultCode == 3) {

			String areastr = data.getExtras().getString("area");
			area.setText(areastr);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		// Bookable times are fetched again on each return to this screen, so bookTimes is rebuilt
		// from a fresh response.
		new Thread(new availableBookTime()).start();
		super.onRestart();
	}

	/**
	 * Builds the three picker arrays from the dictionary lists and fills the address fields from
	 * the newest saved location.
	 */
	private void initdate() {
		initBrand();
		initColor();
		initSeats();

		initLocInfo();

	}

	/**
	 * Collapses rows rl_1 to rl_4 and separators view_1 to view_3. It runs at start-up, when a
	 * saved car is tapped and after a non-empty car list loads.
	 */
	private void hide() {
		findViewById(R.id.rl_1).setVisibility(View.GONE);
		findViewById(R.id.rl_2).setVisibility(View.GONE);
		findViewById(R.id.rl_3).setVisibility(View.GONE);
		findViewById(R.id.rl_4).setVisibility(View.GONE);
		findViewById(R.id.view_1).setVisibility(View.GONE);
		findViewById(R.id.view_2).setVisibility(View.GONE);
		findViewById(R.id.view_3).setVisibility(View.GONE);

	}

	/**
	 * Reveals the rows that hide() collapses. It runs when the add row is tapped, when the car
	 * list is empty and when the selected car is deleted.
	 */
	private void show() {
		findViewById(R.id.rl_1).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_2).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_3).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_4).setVisibility(View.VISIBLE);
		findViewById(R.id.view_1).setVisibility(View.VISIBLE);
		findViewById(R.id.view_2).setVisibility(View.VISIBLE);
		findViewById(R.id.view_3).setVisibility(View.VISIBLE);
	}

	/**
	 * Copies each entry's dicName into brands in list order, so a picker index matches the entry
	 * at the same position in carTypeList. An empty list leaves brands as it was.
	 */
	private void initBrand() {
		if (carTypeList.size() != 0) {
			brands = new String[carTypeList.size()];
			for (int i = 0; i < carTypeList.size(); i++) {
				brands[i] = carTypeList.get(i).getDicName();
			}

		}
	}

	/**
	 * Same mapping as initBrand, from carColorList into colors.
	 */
	private void initColor() {
		if (carColorList.size() != 0) {
			colors = new String[carColorList.size()];
			for (int i = 0; i < carColorList.size(); i++) {
				colors[i] = carColorList.get(i).getDicName();
			}

		}
	}

	/**
	 * Same mapping as initBrand, from carSeatsList into seats.
	 */
	private void initSeats() {
		if (carSeatsList.size() != 0) {
			seats = new String[carSeatsList.size()];
			for (int i = 0; i < carSeatsList.size(); i++) {
				seats[i] = carSeatsList.get(i).getDicName();
			}

		}
	}

	/**
	 * Used only for its onPreExecute, which runs on the calling thread. doInBackground and the
	 * post-execute hooks do nothing.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;

		UpdateTextTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Each dictionary is requested only while its list is still empty, so entries already
			// present are not fetched or appended a second time. The pop-message list is requested
			// every time.
			if (carColorList.size() == 0) {
				new Thread(new colorThread()).start();
			}
			if (carSeatsList.size() == 0) {
				new Thread(new seatsThread()).start();
			}
			if (carTypeList.size() == 0) {
				new Thread(new typeThread()).start();
			}

			new Thread(new popMassageThread()).start();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}

	/**
	 * Location updates stop whenever the screen is no longer visible. In this class only the
	 * location button starts them again; a return through onRestart does not.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// 退出时停止定位
		mLocClient.stop();
	}

	/**
	 * Releases the geocoder created in initView.
	 */
	@Override
	protected void onDestroy() {
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		// A null or failed result clears isgetaround. Otherwise a later successful geocode from
		// the booking row would also ask for washers.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "洗车地点地址无法识别，请再检查一下。", Toast.LENGTH_LONG).show();
			isgetaround = false;
			return;
		}
		// Both follow-ups below use these coordinates. Both can run for one result when both flags
		// are set.
		lat = result.getLocation().latitude;
		lng = result.getLocation().longitude;
		if (isgetaround) {
			isgetaround = false;
			getArounddate();
		}

		// The inner test repeats isselecttime and also rejects a zero latitude or longitude. In
		// that case a prompt is shown instead of the picker being opened with request code 2.
		if (isselecttime) {
			if (isselecttime && lat != 0 && lng != 0) {
				Intent intent = new Intent(getApplicationContext(), SelectTimeActivity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivityForResult(intent, 2);
			} else {
				ToastUtils.TextToast(getApplicationContext(), "洗车地点无法识别，请重新填写");
			}
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed reverse lookup is ignored, so the client keeps running and the next fix, about
		// a second later, tries again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		lat = result.getLocation().latitude;
		lng = result.getLocation().longitude;
		strTempLoc = result.getAddress();
		et_add_car_location.setText(result.getAddress());
		// Stopping here ends the one-second updates after the first address, so a later fix does
		// not overwrite the field. The location button restarts the client.
		mLocClient.stop();
	}

	/**
	 * 获取可服务的洗车工列表
	 */
	private void getArounddate() {
		// handler checks this method name on SUCCESS_NET to know that the response is the washer
		// list.
		wash.setMethod("Geo.washers.aroundList");
		wash.setMethodType(Constants.HTTPGET);

		addParams("lng", Double.toString(lng));
		addParams("lat", Double.toString(lat));

		// Empty strings are sent when no userId or sessionId has been stored.
		addParams("userId", mSettings.getString("userId", ""));
		addParams("userSession", mSettings.getString("sessionId", ""));

		// handler expects the reply under Constants.SUCCESS_NET or Constants.FAIL_NET.
		startServer(getResources().getString(R.string.loading), handler);
	}

	/**
	 * Created on the main thread while the activity is constructed, so the messages the worker
	 * threads send are handled on the main thread, where the views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SUCCESS_NET) {
				if ("Geo.washers.aroundList".equals(wash.getMethod())) {
					WashServerResponse response = new WashServerResponse();
					// A parse failure is only logged, and the next screen still opens with
					// whatever the response holds.
					try {
						response.parseData((String) msg.obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(MainAddCarActivity.this, MainSearchServerActivity.class);

					if (response.isServer) {
						intent.putExtra("servers", response.getServers());
					}

					// Both branches send the car fields. Only the saved-car branch adds userCarId.
					if (isAddCar) {
						intent.putExtra("carNo", et_add_car_num.getText().toString());
						intent.putExtra("carType", tv_brand.getText().toString());
						intent.putExtra("carColor", tv_add_car_color.getText().toString());
						intent.putExtra("carSeats", tv_add_car_seat.getText().toString());
					} else {
						intent.putExtra("carNo", et_add_car_num.getText().toString());
						intent.putExtra("carType", tv_brand.getText().toString());
						intent.putExtra("carColor", tv_add_car_color.getText().toString());
						intent.putExtra("carSeats", tv_add_car_seat.getText().toString());
						intent.putExtra("userCarId", userCarId);
					}

					// Each history entry is two labelled lines, the address and then the detail,
					// and each label ends in ':'. Entries are stored with a trailing '|', which is
					// the layout initLocInfo splits apart.
					String info = "位置:" + et_add_car_location.getText().toString() + "\n车位:"
							+ et_add_car_location_info.getText().toString();
					String historyStr = mSettings.getString("historyLoc", "");
					// contains is a substring test over the whole stored string, so an entry whose
					// text already appears in it is not appended again.
					if (!historyStr.contains(info)) {
						historyStr += (info + "|");
						mSettings.edit().putString("historyLoc", historyStr).commit();
					}
					// The position list gets the same entry, at most once.
					if (!position.contains(info)) {
						position.add(info);
					}

					intent.putExtra("isServer", response.isServer);
					intent.putExtra("lng", lng);

					intent.putExtra("orderType", orderType);
					intent.putExtra("lat", lat);
					intent.putExtra("isAddCar", isAddCar);

					intent.putExtra("addr", et_add_car_location.getText().toString());
					intent.putExtra("washInfo", et_add_car_location_info.getText().toString());

					startActivityForResult(intent, 0);

				} else if ("User.user.carDel".equals(wash.getMethod())) {

				}
			} else if (msg.what == historyCarOk) {

				CarHistoryListResponse response = new CarHistoryListResponse();
				try {
					// An error code of 1 clears the login flag and closes the screen before the
					// list is parsed.
					int errorCode = CarHistoryListResponse.getErrorCode((String) msg.obj);
					if (errorCode == 1) {
						mSettings.edit().putBoolean("isLogin", false).commit();
						Toast.makeText(MainAddCarActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						response.parseData((String) msg.obj);
						// A null list hides the car list. An empty list switches to entering a new
						// car. Otherwise the first car is selected and its details fill the form.
						if (response.getList() != null) {
							lv_history_car.setVisibility(View.VISIBLE);
							carHistory = response.getList();
							if (carHistory.size() == 0) {
								show();
								isAddCar = true;
							} else {
								adapter = new CarHistoryAdapter(MainAddCarActivity.this, carHistory,
										R.layout.car_history_item);
								lv_history_car.setAdapter(adapter);
								UserCar userCar = carHistory.get(0);
								et_add_car_num.setText(userCar.getCarNo());
								tv_brand.setText(userCar.getCarType());
								tv_add_car_color.setText(userCar.getCarColor());
								tv_add_car_seat.setText(userCar.getCarSeats());
								userCarId = userCar.getUserCarId();
								// Now that the adapter is attached, updateLayout sets the list
								// height to fit every row.
								updateLayout(adapter, lv_history_car);
								userCar.setStatus("1");
								adapter.notifyDataSetChanged();
								hide();
							}
						} else {
							lv_history_car.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (msg.what == bookTimeOk) {

				// bookTimes is replaced by a new array with one string per element of data. If a
				// JSON error occurs after the array is created, it stays only partly filled.
				try {
					JSONObject jobject = new JSONObject((String) msg.obj);
					JSONArray jsonArray = jobject.getJSONArray("data");
					bookTimes = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						bookTimes[i] = jsonArray.getString(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == deleteCarOk) {
				// index still holds the long-pressed position, so that row is removed. The
				// selection is then checked against deleteCarId and the list height is recomputed
				// for one row fewer.
				carHistory.remove(index);
				// With the selected car deleted, the next step takes a new car instead.
				if (deleteCarId.equals(userCarId)) {
					show();
					isAddCar = true;
				}
				adapter.notifyDataSetChanged();
				updateLayout(adapter, lv_history_car);
			} else if (msg.what == deleteCarFailed) {
				Toast.makeText(MainAddCarActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				// Up to three more attempts follow the first failure, so the fourth failure stops
				// retrying. deleteRetryCount is never reset, so the limit covers all deletes during
				// this activity's lifetime.
				deleteRetryCount++;
				if (deleteRetryCount < 4) {
					new Thread(new deleteCar()).start();
				}

			} else if (msg.what == historyCarFailed) {
				Toast.makeText(MainAddCarActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				// This uses the same three-retry rule as deletes, with its own historyRetryCount.
				historyRetryCount++;
				if (historyRetryCount < 4) {
					new Thread(new historyCar()).start();
				}
			} else if (Constants.FAIL_NET == msg.what) {
				// A failure message containing "session wrong" clears the login flag and closes
				// the screen. Any other message is shown as it is.
				if (msg.obj.toString().contains("session wrong")) {
					mSettings.edit().putBoolean("isLogin", false).commit();
					Toast.makeText(MainAddCarActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MainAddCarActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Measures each row with unspecified size, sums the heights and adds one divider per row, so
	 * the list is tall enough to show all rows at once. For example, three rows of 120 px with 2
	 * px dividers give 360 + 3 × 2 = 366 px.
	 */
	private void updateLayout(BaseAdapter adapter, ListView lv) {
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {

			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		LogUtil.printInfo("totalHeight=" + Integer.toString(totalHeight));
		ViewGroup.LayoutParams params = lv.getLayoutParams();

		params.height = totalHeight + lv.getDividerHeight() * (lv.getCount());
		lv.setLayoutParams(params);
	}

	/**
	 * Fills the address and detail fields from the newest saved entry. For a stored value
	 * "Loc:A\nSpot:B|Loc:C\nSpot:D|", splitting on '|' drops the trailing empty piece and gives
	 * two entries. The last one, "Loc:C\nSpot:D", splits on the newline into "Loc:C" and "Spot:D",
	 * and the text after each first colon gives C and D.
	 */
	private void initLocInfo() {
		String historyStr = mSettings.getString("historyLoc", "");
		if (!"".equals(historyStr)) {
			LogUtil.printInfo("====" + historyStr);
			historyStr.substring(0, historyStr.length() - 1);
			historyLoc = historyStr.split("\\|");
			// The pattern is an escaped newline, so it splits at each newline character.
			String loc[] = historyLoc[historyLoc.length - 1].split("\\\n");
			if (loc[0] != null) {
				String value = loc[0];
				int index = value.indexOf(":");
				et_add_car_location.setText(value.substring(index + 1));
			}

			if (loc[1] != null) {
				String value = loc[1];
				int index = value.indexOf(":");
				et_add_car_location_info.setText(value.substring(index + 1));
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Switches to entering a new car. Every saved car's status is cleared and isAddCar is
			// set, so the next step sends the typed details without userCarId.
			case R.id.rl_add :
				show();
				if (carHistory != null && carColorList != null) {
					if (carHistory.size() > 0) {
						for (int i = 0; i < carHistory.size(); i++) {
							UserCar userCar = carHistory.get(i);
							userCar.setStatus("0");
						}
						isAddCar = true;
						adapter.notifyDataSetChanged();
					}
				}

				break;
			// The chosen label is copied into the field. The order reads these label texts, not
			// dictionary keys.
			case R.id.iv_brand :
			case R.id.tv_brand :

				new AlertDialog.Builder(MainAddCarActivity.this).setItems(brands, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_brand.setText(brands[which]);
					}
				}).show();
				break;

			case R.id.iv_add_car_color :
			case R.id.iv_add_car_color_ :

				new AlertDialog.Builder(MainAddCarActivity.this).setItems(colors, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_add_car_color.setText(colors[which]);
						iv_add_car_color.setBackgroundColor(0x6F9125);
					}
				}).show();
				break;

			case R.id.iv_add_car_seat :
			case R.id.tv_add_car_seat :
				// The neutral button shows a note and closes the dialog without changing the
				// seats.
				new AlertDialog.Builder(MainAddCarActivity.this)
					.setItems(seats, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_add_car_seat.setText(seats[which]);
						}
					}).setNeutralButton("服务的车辆以七座以下且尺寸不大于别克GL8的商务车", null).show();

				break;
			// The picked address is read in onActivityResult under resultCode 1.
			case R.id.iv_add_car_history : {
				Intent intent = new Intent(getApplicationContext(), HistoryAddressActivity.class);
				startActivityForResult(intent, 1);
				break;
			}
			// The area choice is read in onActivityResult under resultCode 3. Both order paths
			// refuse to go on until it is set.
			case R.id.selectArea : {
				Intent intent = new Intent(getApplicationContext(), SelectAreaActivity.class);
				startActivityForResult(intent, 3);
				break;
			}
			// Restarting the client brings back the one-second fixes until the next
			// reverse-geocoded address stops it again. The next and booking rows reject the
			// placeholder text written first.
			case R.id.iv_add_car_location :
				et_add_car_location.setText("正在定位中");
				mLocClient.start();
				break;
			case R.id.rl_order_book :
				// The geocode starts only when the field holds something other than the two fixed
				// placeholder texts. The time picker opens later from onGetGeoCodeResult, because
				// isselecttime is set.
				if (et_add_car_location.getText() != null && !et_add_car_location.getText().toString().equals("正在定位中")
						&& !et_add_car_location.getText().toString().equals("精确到小区和门牌号")) {
					mSearch.geocode(new GeoCodeOption().city("上海").address(et_add_car_location.getText().toString()));
					isselecttime = true;
				} else {
					ToastUtils.TextToast(getApplicationContext(), "请填写地址信息，或定位地址信息");
				}
				break;
			// Booked orders go straight to ConfirmOrderActivity after the address, area, time and
			// car details are checked. Other orders check the address, car details and area, then
			// geocode the address and go on from the geocode callback.
			case R.id.btn_next :
				if ("BOOK".equals(orderType)) {
					if ("".equals(et_add_car_location_info.getText().toString())
							|| "".equals(et_add_car_location.getText().toString())
							|| "正在定位中".equals(et_add_car_location.getText().toString())) {
						Toast.makeText(this, "地址信息不全", Toast.LENGTH_SHORT).show();
					} else {
						// The area must not be null, empty or still equal to its default label
						// text.
						if (area.getText() == null || area.getText().equals("") || area.getText().equals("区域")) {
							Toast.makeText(this, " 请选择区域", Toast.LENGTH_SHORT).show();
						} else {
							if ("请选择时间".equals(tv_bookTimes.getText().toString())) {
								Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
							} else {

								LogUtil.printInfo("equals");
								Intent intent = new Intent(this, ConfirmOrderActivity.class);
								// Booked orders send the current lat and lng as strings, taken
								// from the latest fix or geocode; no new geocode runs here.
								intent.putExtra("lng", Double.toString(lng));
								intent.putExtra("lat", Double.toString(lat));
								if (isAddCar) {
									if ("品牌".equals(tv_brand.getText().toString())
											|| "颜色".equals(tv_add_car_color.getText().toString())
											|| "".equals(et_add_car_num.getText().toString())
											|| "车型".equals(tv_add_car_seat.getText().toString())) {
										Toast.makeText(this, "车辆信息不全", Toast.LENGTH_SHORT).show();
										// break leaves the whole switch, so no intent is started
										// and no history entry is saved.
										break;
									} else {
										intent.putExtra("carNo", et_add_car_num.getText().toString());
										intent.putExtra("carType", tv_brand.getText().toString());
										intent.putExtra("carColor", tv_add_car_color.getText().toString());
										intent.putExtra("carSeats", tv_add_car_seat.getText().toString());

									}

								} else {
									intent.putExtra("carNo", et_add_car_num.getText().toString());
									intent.putExtra("carType", tv_brand.getText().toString());
									intent.putExtra("carColor", tv_add_car_color.getText().toString());
									intent.putExtra("carSeats", tv_add_car_seat.getText().toString());
									intent.putExtra("userCarId", userCarId);
								}

								// The location entry is saved here as well, with the same format
								// and the same duplicate test as in handler.
								String info = "位置:" + et_add_car_location.getText().toString() + "\n车位:"
										+ et_add_car_location_info.getText().toString();
								String historyStr = mSettings.getString("historyLoc", "");
								if (!historyStr.contains(info)) {
									historyStr += (info + "|");
									mSettings.edit().putString("historyLoc", historyStr).commit();
								}
								if (!position.contains(info)) {
									position.add(info);
								}

								intent.putExtra("isAddCar", isAddCar);

								intent.putExtra("orderType", orderType);
								intent.putExtra("addr", et_add_car_location.getText().toString());
								intent.putExtra("washInfo", et_add_car_location_info.getText().toString());
								intent.putExtra("bookTimeArea", tv_bookTimes.getText().toString());

								startActivityForResult(intent, 0);
							}
						}
					}
				} else {
					if ("".equals(et_add_car_location_info.getText().toString())
							|| "".equals(et_add_car_location.getText().toString())
							|| "正在定位中".equals(et_add_car_location.getText().toString())) {
						Toast.makeText(this, "地址信息不全", Toast.LENGTH_SHORT).show();
					} else {
						// New car details are checked before the area. A saved car skips that
						// check because its fields came from the list.
						if (isAddCar) {
							if ("品牌".equals(tv_brand.getText().toString())
									|| "颜色".equals(tv_add_car_color.getText().toString())
									|| "".equals(et_add_car_num.getText().toString())
									|| "车型".equals(tv_add_car_seat.getText().toString())) {
								Toast.makeText(this, "车辆信息不全", Toast.LENGTH_SHORT).show();
							} else {
								if (area.getText() == null || area.getText().equals("")
										|| area.getText().equals("区域")) {
									Toast.makeText(this, " 请选择区域", Toast.LENGTH_SHORT).show();
								} else {
									// geocode answers asynchronously; onGetGeoCodeResult asks
									// for the washers around the address once it has its lat and lng.
									mSearch.geocode(new GeoCodeOption().city("上海").address(
											et_add_car_location.getText().toString()));
									isgetaround = true;
								}

							}
						} else {
							if (area.getText() == null || area.getText().equals("")
									|| area.getText().equals("区域")) {
								Toast.makeText(this, " 请选择区域", Toast.LENGTH_SHORT).show();
							} else {
								mSearch.geocode(new GeoCodeOption().city("上海").address(
										et_add_car_location.getText().toString()));
								isgetaround = true;
							}

						}
					}
				}
				break;

			default :
				break;
		}
	}

	/**
	 * Rebuilds pop at the list's size and fills only the positions whose dicValue is
	 * POP_MESSAGE_REG, each with that entry's dicKey. All other positions stay null.
	 */
	private void initPop() {
		if (carPopList.size() != 0) {
			pop = new String[carPopList.size()];
			for (int i = 0; i < carPopList.size(); i++) {
				if ("POP_MESSAGE_REG".equals(carPopList.get(i).getDicValue())) {
					pop[i] = carPopList.get(i).getDicKey();
				}
			}

		}
	}

	/**
	 * Each fix starts a reverse geocode and stores its own coordinates at once. The reverse result
	 * then replaces them with the coordinates it returns.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				lat = ll.latitude;
				lng = ll.longitude;
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}

	}

	/**
	 * Runs on its own thread because SyncHttpClient blocks until the response arrives. The
	 * callbacks run on this same thread, so results reach handler as messages.
	 */
	class availableBookTime implements Runnable {
		@Override
		public void run() {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30 * 1000);
			// A failed request sends no message, so bookTimes keeps its previous value.
			client.get("https://www.carwash.example/api/?requestMethod=Order.order.getBookTime",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Message message = new Message();
							message.obj = new String(responseBody);
							message.what = bookTimeOk;
							handler.sendMessage(message);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}
					});
		}
	}

	/**
	 * Fetches the COLOR dictionary. A success reaches dicHandler as COLOR; a failed request sends
	 * nothing, so no retry follows it.
	 */
	class colorThread implements Runnable {
		@Override
		public void run() {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30 * 1000);
			RequestParams params = new RequestParams();
			params.add("dicType", "'COLOR'");
			client.get("https://www.carwash.example/api/?requestMethod=Dictionary.dic.list", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Message message = new Message();
							message.obj = new String(responseBody);
							LogUtil.printInfo("======" + new String(responseBody));
							message.what = COLOR;
							dicHandler.sendMessage(message);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}
					});
		}
	}

	/**
	 * Deletes the car in deleteCarId using the stored session. Both success and failure reach
	 * handler, which applies the retry limit.
	 */
	class deleteCar implements Runnable {
		@Override
		public void run() {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30 * 1000);
			RequestParams params = new RequestParams();
			params.add("userSession", mSettings.getString("sessionId", ""));
			params.add("userCarId", deleteCarId);
			client.get("https://www.carwash.example/api/?requestMethod=User.user.carDel", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Message message = new Message();
							message.obj = new String(responseBody);
							message.what = deleteCarOk;
							handler.sendMessage(message);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							Message message = new Message();
							message.what = deleteCarFailed;
							handler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * Fetches the user's saved cars with the stored session. The raw body reaches handler as
	 * historyCarOk, and any failure as historyCarFailed.
	 */
	class historyCar implements Runnable {
		@Override
		public void run() {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30 * 1000);
			RequestParams params = new RequestParams();
			params.add("userSession", mSettings.getString("sessionId", ""));
			client.get("https://www.carwash.example/api/?requestMethod=User.user.carList", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Message message = new Message();
							message.obj = new String(responseBody);
							message.what = historyCarOk;
							handler.sendMessage(message);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							Message message = new Message();
							message.what = historyCarFailed;
							handler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * Parses dictionary responses on the main thread. A status of 0 appends every entry under data
	 * to the matching list and rebuilds the picker array. Any other status, or a JSON error,
	 * starts the same request again, with no limit on these retries.
	 */
	Handler dicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case POP_MESSAGE :
					try {
						JSONObject response = new JSONObject((String) msg.obj);
						if ((Integer) response.get("status") == 0) {
							JSONObject data = response.getJSONObject("data");
							JSONArray array = data.getJSONArray("POP_MESSAGE");
							for (int i = 0; i < array.length(); i++) {
								JSONObject POP_MESSAGE = array.getJSONObject(i);
								Dictionary dictionary = new Dictionary();
								dictionary.setDicName(POP_MESSAGE.getString("dicName"));
								dictionary.setDicKey(POP_MESSAGE.getString("dicKey"));
								dictionary.setDicValue(POP_MESSAGE.getString("dicValue"));
								dictionary.setId(POP_MESSAGE.getString("id"));
								carPopList.add(dictionary);
								// initPop runs after each appended entry, so pop is rebuilt once
								// per entry and ends up matching the full list.
								initPop();
							}
						} else {
							new Thread(new popMassageThread()).start();

						}

					} catch (JSONException e) {
						e.printStackTrace();
						new Thread(new popMassageThread()).start();
					}
					break;
				case CAR_SEATS :

					try {
						JSONObject response = new JSONObject((String) msg.obj);
						if ((Integer) response.get("status") == 0) {
							JSONObject data = response.getJSONObject("data");

							JSONArray array = data.getJSONArray("CAR_SEATS");
							for (int i = 0; i < array.length(); i++) {
								JSONObject car_seats = array.getJSONObject(i);
								Dictionary dictionary = new Dictionary();
								dictionary.setDicName(car_seats.getString("dicName"));
								dictionary.setDicKey(car_seats.getString("dicKey"));
								dictionary.setId(car_seats.getString("id"));
								carSeatsList.add(dictionary);
							}
							initSeats();
						} else {
							new Thread(new seatsThread()).start();

						}

					} catch (JSONException e) {
						e.printStackTrace();
						new Thread(new seatsThread()).start();
					}

					break;
				case CAR_TYPE :
					try {
						JSONObject response = new JSONObject((String) msg.obj);
						if ((Integer) response.get("status") == 0) {
							JSONObject data = response.getJSONObject("data");
							JSONArray array = data.getJSONArray("CAR_TYPE");
							for (int i = 0; i < array.length(); i++) {
								JSONObject car_type = array.getJSONObject(i);
								Dictionary dictionary = new Dictionary();
								dictionary.setDicName(car_type.getString("dicName"));
								dictionary.setDicKey(car_type.getString("dicKey"));
								dictionary.setId(car_type.getString("id"));
								carTypeList.add(dictionary);
							}
							initBrand();
						} else {
							new Thread(new typeThread()).start();

						}

					} catch (JSONException e) {
						e.printStackTrace();
						new Thread(new typeThread()).start();
					}
					break;
				case COLOR :
					try {
						JSONObject response = new JSONObject((String) msg.obj);
						if ((Integer) response.get("status") == 0) {
							JSONObject data = response.getJSONObject("data");

							JSONArray array = data.getJSONArray("COLOR");
							for (int i = 0; i < array.length(); i++) {
								JSONObject color = array.getJSONObject(i);
								Dictionary dictionary = new Dictionary();
								dictionary.setDicName(color.getString("dicName"));
								dictionary.setDicKey(color.getString("dicKey"));
								dictionary.setId(color.getString("id"));
								carColorList.add(dictionary);
							}
							initColor();
						} else {
							new Thread(new colorThread()).start();

						}

					} catch (JSONException e) {
						e.printStackTrace();
						new Thread(new colorThread()).start();
					}
					break;
				default :
					break;
			}
		}
	};

	/**
	 * Fetches the CAR_SEATS dictionary. Results reach dicHandler under CAR_SEATS, and a failed
	 * request sends nothing.
	 */
	class seatsThread implements Runnable {
		@Override
		public void run() {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30 * 1000);
			RequestParams params = new RequestParams();
			params.add("dicType", "'CAR_SEATS'");
			client.get("https://www.carwash.example/api/?requestMethod=Dictionary.dic.list", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Message message = new Message();
							message.obj = new String(responseBody);
							message.what = CAR_SEATS;
							dicHandler.sendMessage(message);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}
					});
		}
	}

	/**
	 * Fetches the POP_MESSAGE dictionary, which is requested on every start. Results reach
	 * dicHandler under POP_MESSAGE, and a failed request sends nothing.
	 */
	class popMassageThread implements Runnable {

		@Override
		public void run() {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30 * 1000);
			RequestParams params = new RequestParams();
			params.add("dicType", "'POP_MESSAGE'");
			client.get("https://www.carwash.example/api/?requestMethod=Dictionary.dic.list", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Message message = new Message();
							message.obj = new String(responseBody);
							message.what = POP_MESSAGE;
							dicHandler.sendMessage(message);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}
					});
		}
	}

	/**
	 * Fetches the CAR_TYPE dictionary for the brand picker. Results reach dicHandler under
	 * CAR_TYPE, and a failed request sends nothing.
	 */
	class typeThread implements Runnable {
		@Override
		public void run() {
			SyncHttpClient client = new SyncHttpClient();
			client.setTimeout(30 * 1000);
			RequestParams params = new RequestParams();
			params.add("dicType", "'CAR_TYPE'");
			client.get("https://www.carwash.example/api/?requestMethod=Dictionary.dic.list", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Message message = new Message();
							message.obj = new String(responseBody);
							message.what = CAR_TYPE;
							dicHandler.sendMessage(message);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}
					});
		}
	}

}
