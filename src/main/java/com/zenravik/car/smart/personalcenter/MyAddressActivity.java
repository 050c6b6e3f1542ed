/*
 * Shows the user's saved addresses as one unpaged list with the pull gestures turned off. The
 * whole list is fetched in initdate, again after each successful delete, and whenever the activity
 * restarts. Each successful fetch replaces the contents of addresses, which backs the adapter.
 * Swiping a row reveals one delete action, which posts that row's address id and refetches on
 * success. New addresses are added in AddMyCarAddressActivity, and the restart refetch brings them
 * into view.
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
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Address_new;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.swipemenulistview.SwipeMenu;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuCreator;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuItem;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuListView;
import com.zenravik.car.smart.tools.BaseDialog;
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
 * 我的常用地址
 */
@ContentView(R.layout.activity_address)
public class MyAddressActivity extends BaseActivity {
	// 地址列表
	@ViewInject(R.id.listview_address)
	private SwipeMenuListView listview_address;
	// 适配器
	private MyAddressAdapter adapter;
	// 地址数据列表
	private List<Address_new> addresses;
	// 列表滑动创建者
	private SwipeMenuCreator creator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The swipe menu is set up before initdate attaches the adapter and sends the first
		// request.
		initview();
		initSwipeMenuListViewdate();
		initdate();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initview() {
		super.initview();
		// 设置新增的显示和内容
		rightname.setVisibility(View.VISIBLE);
		rightname.setText("新增");
		// 设置标题内容
		basetitle.setText("常用地址");
		// 设置上拉加载和下拉刷新失效
		listview_address.setPullRefreshEnable(false);
		listview_address.setPullLoadEnable(false);
	}

	/**
	 * 控件点击事件
	 */
	@OnClick({ R.id.rightname })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightname:
			// 获得新增地址
			Intent intent = new Intent(getApplicationContext(),
					AddMyCarAddressActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 初始化滑动删除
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
		listview_address.setMenuCreator(creator);

		// step 2. listener item click event
		listview_address
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the only menu item. Rows whose address id is null or empty
						// are skipped and send no request.
						switch (index) {
						case 0:
							// delete
							if (addresses.get(position).getAddress_id() != null
									&& !addresses.get(position).getAddress_id()
											.equals("")) {
								deleteAddress(addresses.get(position)
										.getAddress_id());
							}
							break;
						}

					}
				});
		listview_address.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});

	}

	@Override
	public void initdate() {
		super.initdate();
		addresses = new ArrayList<Address_new>();
		adapter = new MyAddressAdapter(addresses, getApplicationContext());
		listview_address.setAdapter(adapter);
		// 获得常用地址
		getAddressCommon();
	}

	/**
	 * 获得常用地址
	 */
	private void getAddressCommon() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", MODE_PRIVATE).getString(
						"session_id", null));
		// The signature covers userSession only, so it must be the last entry put.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this,
				"https://app.sample.example/App/member/myAddtressList", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// getString throws when code is missing; the catch then shows the data
							// error dialog.
							if (jsonObject != null
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								JSONArray array = jsonObject
										.getJSONArray("body");
								Gson gson = new Gson();
								List<Address_new> temp = gson.fromJson(
										array.toString(),
										new TypeToken<List<Address_new>>() {
										}.getType());

								// The list is cleared only after a good response, so on failure
								// the previous rows stay on screen. Clearing also stops duplicates
								// when this reruns after a delete or a restart.
								addresses.clear();
								addresses.addAll(temp);
								adapter.notifyDataSetChanged();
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
							// Only a parse failure shows this dialog; a server message shows a
							// toast instead.
							BaseDialog.showMsg(MyAddressActivity.this, "数据异常");
						}
					}
				});
	}

	// 删除地址
	private void deleteAddress(String address_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", MODE_PRIVATE).getString(
						"session_id", null));
		// The signature is computed after this entry, so addressId is included in it.
		map.put("addressId", address_id);
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this,
				"https://app.sample.example/App/Member/delAddtress", map,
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
								// Refetches the full list rather than removing the row locally, so
								// the rows match the server.
								getAddressCommon();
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

	/**
	 * dp转换为px
	 */
	private int dp2px(int dp) {
		// The int cast rounds down. For example, 90 dp is 180 px at density 2.0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Brings in an address added in AddMyCarAddressActivity when the user comes back.
		getAddressCommon();
	}

}
