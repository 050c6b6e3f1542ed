/*
 * Drives the home screen: a banner carousel fed by a banner request, a weather strip fed by a
 * background weather request, and entry buttons that lead either to login or to ordering, profile,
 * order list and web pages. Both network results come back as Messages to the one main-thread
 * handler, which builds the banner pages on 5678 and fills the weather views on 333. Message 1234
 * reschedules itself every three seconds to advance the pager until onDestroy removes it. The
 * weather reply also stores isbuy, which the profile button later passes on. A second handler and
 * callback set a JPush alias and retry it after a timeout.
 */
package com.zenravik.car.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.adapter.BaseViewpagerAdapter;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.http.NetUtils;
import com.zenravik.car.smart.order.MainAddCarActivity;
import com.zenravik.car.smart.personalcenter.PersonCenterActivity;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.util.ExampleUtil;
import com.zenravik.car.smart.util.LogUtil;
import com.zenravik.car.smart.view.BaseViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_main02)
public class MainHomeActivity02 extends RootActivity implements
		View.OnClickListener {

	// 顶部天气预报布局
	@ViewInject(R.id.date)
	private TextView date;
	@ViewInject(R.id.weather_icon)
	private ImageView weather_icon;
	@ViewInject(R.id.iv_weather_content)
	private TextView iv_weather_content;
	@ViewInject(R.id.iv_weather_type)
	private TextView iv_weather_type;
	@ViewInject(R.id.iv_weather_status)
	private TextView iv_weather_status;

	// 下面四个按钮
	@ViewInject(R.id.ll_want_washing)
	private LinearLayout ll_want_washing;
	@ViewInject(R.id.ll_want_washing_pre)
	private LinearLayout ll_want_washing_pre;
	@ViewInject(R.id.personcenter)
	private FrameLayout personcenter;
	@ViewInject(R.id.myorder)
	private FrameLayout myorder;

	@ViewInject(R.id.commonts)
	private FrameLayout commonts;

	@ViewInject(R.id.serviceinterduce)
	private FrameLayout serviceinterduce;

	// 广告轮播开始

	@ViewInject(R.id.viewpager_main)
	private BaseViewPager viewpager_main;
	/**
	 * Pages of the banner pager; it stays empty until message 5678 fills it, and the carousel's
	 * wrap test reads its size.
	 */
	private List<View> views;
	/**
	 * Pager position read on each carousel tick; only case 1234 uses it.
	 */
	private int index = 0;
	private List<RadioButton> radioButtons;
	private BaseViewpagerAdapter viewpagerAdapter;
	private List<String> intenttowebview;

	// 广告轮播结束

	private BitmapUtils bitmapUtils;

	// 3.获取天气情况
	private SyncHttpClient client;
	/**
	 * Rebuilt, together with client, on every WeatherThread run.
	 */
	private RequestParams params;
	// 存放图片网址
	private List<String> imageurls;
	/**
	 * is_buy from the last entry of the weather data; it is null until a weather reply with status
	 * 0 has been handled, and it is then passed to PersonCenterActivity.
	 */
	private String isbuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the pager setup below, which uses viewpager_main, and before any
		// handler message touches the injected weather views.
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(getApplicationContext());

		this.getViewpagerViewsAndSetAdapter();
		// Runs off the main thread because WeatherThread uses the blocking SyncHttpClient; the
		// reply returns through handler as message 333.
		new Thread(new WeatherThread()).start();
	}

	private void getViewpagerViewsAndSetAdapter() {
		// 1.添加要显示的views
		views = new ArrayList<View>();

		// 添加跳转的网址
		intenttowebview = new ArrayList<String>();
		intenttowebview.add("http://m.vendor.example/app/adv?id=1");
		intenttowebview.add("http://m.vendor.example/app/adv?id=2");
		intenttowebview.add("http://m.vendor.example/app/adv?id=3");
		intenttowebview.add("http://m.vendor.example/app/adv?id=4");

		imageurls = new ArrayList<String>();
		// 网络请求获取数据.
		Map<String, String> map = new HashMap<String, String>();
		// The server method is named in the requestMethod parameter instead of in the URL path.
		map.put("requestMethod", "Resource.resource.getBanner");
		NetUtils.getRequest(MainHomeActivity02.this,
				"https://www.vendor.example/api/", map,
				new NetUtils.BackJson() {

					@Override
					public void backJson(String json) {
						// 解析json
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getString("status").equals(
									"0")) {
								JSONArray array = jsonObject
										.getJSONArray("data");
								if (array.length() > 0) {

									// Each data element's img_url becomes one banner page, in
									// array order; an empty array leaves imageurls empty.
									for (int i = 0; i < array.length(); i++) {
										String url = array.getJSONObject(
												i).getString("img_url");
										imageurls.add(url);
									}

								}
							} else {
								// Any status other than "0" shows the server's msg text in a
								// dialog and adds no images.
								String msg = jsonObject.getString("msg");
								BaseDialog.showMsg(
										MainHomeActivity02.this,
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Sent even after an error status or a JSON failure, so the adapter is
						// always set, possibly with no pages.
						Message message = new Message();
						message.what = 5678;
						handler.sendMessage(message);

					}
				});

		// 4.左下角广告选择矩形设置
		radioButtons = new ArrayList<RadioButton>();
		radioButtons.add((RadioButton) findViewById(R.id.radioButton1));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton2));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton3));
		radioButtons.add((RadioButton) findViewById(R.id.radioButton4));
		// Four indicators for the first four ad pages; the page-change listener below indexes this
		// list by page position.
		radioButtons.get(0).setChecked(true);

		// 5.设置viewhandler自动切换
		handler.sendEmptyMessageDelayed(1234, 3000);
		// Keeps the indicator in step with both swipes and carousel moves; positions from four
		// upward have no indicator and are skipped by the size check.
		viewpager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position < radioButtons.size()) {
					radioButtons.get(position).setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Every view update from network results goes through here on the main thread; 333 carries
	 * weather JSON, 1234 is the carousel tick, and 5678 means the banner URLs are ready.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 333:

				try {
					JSONObject weatherJson = new JSONObject((String) msg.obj);
					// Any other status, or a JSONException below, starts a new WeatherThread, so
					// the fetch repeats until a reply parses with status 0.
					if ((Integer) weatherJson.get("status") == 0) {
						JSONArray array = weatherJson.getJSONArray("data");
						// Element 0 is shown as today's weather.
						JSONObject todayWeather = array.getJSONObject(0);
						iv_weather_content.setText(todayWeather
								.getString("weather"));
						// For example, low "10" and high "18" display as 10℃-18℃.
						iv_weather_type.setText(todayWeather
								.getString("low")
								+ "℃"
								+ "-"
								+ todayWeather
										.getString("high")
								+ "℃");
						iv_weather_status.setText("洗车指数:"
								+ todayWeather.getString("washIndex"));
						String weatherImgurl = todayWeather
								.getString("weatherImg");
						bitmapUtils.display(weather_icon,
								weatherImgurl);
						String datestr = todayWeather
								.getString("date");
						date.setText(datestr);
						// is_buy is read from the last element, not from today's.
						JSONObject lastDay = array.getJSONObject(array.length() - 1);
						isbuy = lastDay.getString("is_buy");
					} else {
						new Thread(new WeatherThread()).start();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					new Thread(new WeatherThread()).start();
				}

				break;

			case 1234:
				index = viewpager_main.getCurrentItem();
				// Wraps from the last page back to the first, e.g. 0, 1, 2, 3, 0 for four pages.
				if (index == views.size() - 1) {
					viewpager_main.setCurrentItem(0);
				} else {
					viewpager_main.setCurrentItem(index + 1);
				}
				// Reschedules itself, giving one page change every 3000 ms until onDestroy removes
				// the pending 1234 messages.
				handler.sendEmptyMessageDelayed(1234, 3000);
				break;
			case 5678:
				for (int i = 0; i < imageurls.size(); i++) {
					ImageView view = new ImageView(
							getApplicationContext());
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					// Ids start at 101, so the four click cases match the first four images; a
					// fifth or later image gets id 105 or more, and its click does nothing.
					view.setId(i + 101);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case 101:
								Intent intent1 = new Intent(
										getApplicationContext(),
										WebViewActivity.class);
								// The tab extra carries the page id as a string; for example, the
								// third image sends "103".
								intent1.putExtra("tab", "101");
								startActivity(intent1);
								break;
							case 102:
								Intent intent2 = new Intent(
										getApplicationContext(),
										WebViewActivity.class);
								intent2.putExtra("tab", "102");
								startActivity(intent2);
								break;
							case 103:
								Intent intent3 = new Intent(
										getApplicationContext(),
										WebViewActivity.class);
								intent3.putExtra("tab", "103");
								startActivity(intent3);
								break;
							case 104:
								Intent intent4 = new Intent(
										getApplicationContext(),
										WebViewActivity.class);
								intent4.putExtra("tab", "104");
								startActivity(intent4);
								break;

							default:
								break;
							}
						}
					});

					bitmapUtils.display(view, imageurls.get(i));
					views.add(view);
				}
				// The adapter is created only here, after all pages are added, so the pager has no
				// adapter until the banner callback has run.
				viewpagerAdapter = new BaseViewpagerAdapter(views,
						getApplicationContext());
				viewpager_main.setAdapter(viewpagerAdapter);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Blocks on the request, which is why it runs in its own Thread; only onSuccess posts a
	 * result, so after a failed request the weather views stay unchanged.
	 */
	class WeatherThread implements Runnable {

		@Override
		public void run() {
			// 1.创建SyncHttpClient
			client = new SyncHttpClient();
			// 30000 ms is 30 seconds.
			client.setTimeout(30000);
			params = new RequestParams();
			params.add("cityId", "1");
			client.get(
					"https://www.vendor.example/api/?requestMethod=Weather.weather.recent",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Message msg = new Message();
							// Decoded with the platform default charset and handed to the main
							// thread as message 333.
							msg.obj = new String(responseBody);
							msg.what = 333;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
						}
					});

		}

	}

	@Override
	protected void onStop() {
		LogUtil.printInfo("====onStop===========");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		LogUtil.printInfo("====onRestart===========");
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-rescheduling carousel chain from firing after the activity is destroyed.
		handler.removeMessages(1234);
		super.onDestroy();
	}

	/**
	 * Bound by ViewUtils.inject through this annotation. The two wash buttons, profile and order
	 * list first read isLogin from mSettings and open LoginActivity when it is false; comments and
	 * service introduction open their web pages without that check.
	 */
	@OnClick({ R.id.ll_want_washing, R.id.ll_want_washing_pre,
			R.id.personcenter, R.id.commonts, R.id.myorder,
			R.id.serviceinterduce })
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.ll_want_washing:

			boolean isLogin = mSettings
					.getBoolean("isLogin", false);
			if (!isLogin) {
				intent = new Intent(MainHomeActivity02.this,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Intent intentw = new Intent(this,
						MainAddCarActivity.class);
				// RT for the wash-now button, BOOK for the booking button; both open
				// MainAddCarActivity.
				intentw.putExtra("orderType", "RT");
				startActivityForResult(intentw, 0);
			}

			break;
		case R.id.ll_want_washing_pre:
			// 判断当前是否已经登录
			boolean islng = mSettings.getBoolean("isLogin",
					false);
			if (!islng) {
				intent = new Intent(MainHomeActivity02.this,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Intent intenty = new Intent(this,
						MainAddCarActivity.class);
				intenty.putExtra("orderType", "BOOK");
				startActivityForResult(intenty, 0);
			}
			break;

		case R.id.personcenter:

			boolean is = mSettings.getBoolean("isLogin", false);
			if (!is) {
				intent = new Intent(MainHomeActivity02.this,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Intent intentper = new Intent(
						getApplicationContext(),
						PersonCenterActivity.class);
				// isbuy is still null if no weather reply has been handled.
				intentper.putExtra("is_buy", isbuy);
				startActivity(intentper);
			}

			break;
		case R.id.myorder:

			// 判断当前是否已经登录
			boolean isover = mSettings.getBoolean("isLogin",
					false);
			if (!isover) {
				intent = new Intent(MainHomeActivity02.this,
						LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Intent intento = new Intent(this,
						MYOrderListActivity.class);
				startActivityForResult(intento, 0);
			}
			break;

		case R.id.commonts:
			// 跳转到评价界面
			Intent intentcommonts = new Intent(this,
					WebViewActivity.class);
			intentcommonts.putExtra("tab", "1");
			startActivityForResult(intentcommonts, 0);
			break;

		case R.id.serviceinterduce:
			// 服务介绍
			Intent intents = new Intent(this,
					ServiceWebViewActivity.class);
			intents.putExtra("tab", "0");
			startActivityForResult(intents, 0);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The activity is closed only from the dialog's confirm callback; the back press by
			// itself does not call finish.
			BaseDialog.YesAndBack(MainHomeActivity02.this, null,
					"您确认退出吗?", new BaseDialog.DoselectOk() {

						@Override
						public void doselectok() {
							finish();
						}
					});
		}
		return false;
	}

	/**
	 * The what code handled by handler1.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(MainHomeActivity02.this,
						(String) msg.obj, null, mAliasCallback);
				break;

			}
		}
	};
	/**
	 * Handles the result of the alias call: 0 logs success, 6002 queues another MSG_SET_ALIAS with
	 * the same alias if the network is connected, and other codes are ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "success";
				LogUtil.printInfo(logs);
				break;
			case 6002:
				// 超时后若网络可用，60秒后重试
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// 1000 * 60 ms is a 60-second delay.
					handler1.sendMessageDelayed(
							handler1.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;
			}
		}

	};
}
