/*
 * Shows the signed-in user's cars in a paged list. Pulling down reloads from page 1, and pulling
 * up appends the next page of 15. Every fetch posts the session id from the userinfor preferences
 * plus a signature, and onparse appends the returned body to cars, which the adapter renders. A
 * swipe menu on each row offers one delete action; it posts that car's id and reloads from page 1
 * on success. The list also reloads whenever the activity restarts, so a car added in
 * AddMyCarInforActivity appears on return.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.UserCar;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.swipemenulistview.SwipeMenu;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuCreator;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuItem;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuListView;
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
 * 我的爱车
 */
@ContentView(R.layout.activity_mycar)
public class MYCarActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.listview_car)
	private SwipeMenuListView listview_car;
	private MyCarsAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is emptied only in onRefresh and appended only in
	 * onparse, and the adapter is notified after each change.
	 */
	private List<UserCar> cars;
	// 记录当前页面
	private int page = 1;
	private boolean isview = true;
	private SwipeMenuCreator creator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initview() {
		super.initview();
		rightname.setVisibility(View.VISIBLE);
		rightname.setText("新增");
		basetitle.setText("我的爱车");
		// Both pull gestures report to this activity through the listener set below, landing in
		// onRefresh and onLoadMore.
		listview_car.setPullLoadEnable(true);
		listview_car.setPullRefreshEnable(true);
		listview_car.setXListViewListener(this);
		initSwipeMenuListViewdate();
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initdate() {
		super.initdate();
		cars = new ArrayList<UserCar>();
		adapter = new MyCarsAdapter(cars, getApplicationContext());
		listview_car.setAdapter(adapter);
		// This works only because cars and adapter were created just above. It sends the first
		// page-1 request.
		onRefresh();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// 当前页赋值1
		page = 1;
		// Emptying before the request keeps page-1 results from landing after stale rows.
		// Notifying at once stops the view from drawing rows the list no longer holds.
		cars.clear();
		adapter.notifyDataSetChanged();
		getMyCars();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// 当前页数加1
		page = page + 1;
		// The raised page is kept only if the response succeeds. onparse lowers it again on a
		// server message or a parse error.
		getMyCars();
	}

	/**
	 * 控件点击事件
	 */
	@OnClick({ R.id.rightname })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightname:
			Intent intent = new Intent(getApplicationContext(),
					AddMyCarInforActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 为listview初始化滑动删除功能
	 */
	private void initSwipeMenuListViewdate() {
		// step 1. create a MenuCreator
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		listview_car.setMenuCreator(creator);

		// step 2. listener item click event
		listview_car
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The creator adds exactly one item, so index 0 is the delete button.
						// position is handed to delCar as an index into cars.
						switch (index) {
						case 0:
							delCar(position);
							break;
						}

					}
				});
		listview_car.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	/**
	 * 把dp转换为px
	 */
	private int dp2px(int dp) {
		// The int cast rounds down. For example, 90 dp is 180 px at density 2.0 and 135 px at
		// density 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 获取我的车辆
	 */
	private void getMyCars() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", MODE_PRIVATE).getString(
						"session_id", null));
		map.put("page", "" + page);
		map.put("pagesize", "15");
		// The signature covers the map as filled so far, so sign must be put last and any new
		// parameter must be added before this line.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this,
				"https://app.sample.example/App/Member/myCarList", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						onparse(json);
					}
				});
	}

	/**
	 * 用户车辆解析
	 * 
	 * @param json
	 */
	private void onparse(String json) {
		// Both indicators stop before parsing, so the list leaves its loading state even when the
		// response fails.
		listview_car.stopRefresh();
		listview_car.stopLoadMore();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null
					&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
				JSONArray array = jsonObject.getJSONArray("body");
				Gson gson = new Gson();
				List<UserCar> temp = gson.fromJson(array.toString(),
						new TypeToken<List<UserCar>>() {
						}.getType());
				// Results are appended, not replaced. onRefresh has already emptied cars for page
				// 1, so later pages add to the end.
				cars.addAll(temp);
				adapter.notifyDataSetChanged();
			} else if (jsonObject.has("code")
					&& jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
				IntentToLoginActivity();
			} else if (jsonObject.has("msg")) {
				// Rolls the counter back so the next pull-up asks for the same page again; for
				// example, a failed page 3 leaves page at 2. Page 1 is never lowered.
				if (page > 1) page--;
				ToastUtils.TextToast(getApplicationContext(),
						jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// A missing code or body field, or a malformed body, lands here and also rolls page
			// back.
			if (page > 1) page--;
			e.printStackTrace();
		}
	}

	/**
	 * 删除爱车
	 * 
	 * @param position
	 *            要删除的位置
	 */
	private void delCar(int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", MODE_PRIVATE).getString(
						"session_id", null));
		// position indexes straight into cars, so the swiped row must still be in the list when
		// the menu is clicked.
		map.put("user_car_id", cars.get(position).getUser_car_id());
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this,
				"https://app.sample.example/App/Member/delCar", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								ToastUtils.TextToast(getApplicationContext(),
										"删除成功");
								// Reloads from page 1 instead of removing the row locally, so the
								// list matches the server after the delete.
								onRefresh();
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
		// Runs when the user comes back, for example from AddMyCarInforActivity, so a newly added
		// car shows up.
		onRefresh();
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
