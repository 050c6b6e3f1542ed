/*
 * Shows the signed-in user's saved washers in a pull-to-refresh, pageable list where each row can
 * be swiped to reveal a single un-save action. onCreate wires up the list, the adapter and the
 * swipe menu, then fetches page 1. Each response appends its rows to the washers list, which the
 * adapter reads directly, so the screen changes only when that list changes and
 * notifyDataSetChanged is called. Refresh resets to page 1 and empties the list before fetching
 * again, and load-more advances the page and appends. A successful un-save triggers a full refresh
 * instead of removing the row locally.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Collection_Washer;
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
 * 收藏师傅
 * 
 */
@ContentView(R.layout.activity_collection_washer)
public class CollectionWasherActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Holds the same list instance as washers, so edits to washers appear once
	 * notifyDataSetChanged is called.
	 */
	private Collection_WasherAdapter adapter;

	private List<Collection_Washer> washers;

	@ViewInject(R.id.washerlistview)
	private SwipeMenuListView washerlistview;
	private SwipeMenuCreator menuCreator;

	/**
	 * 1-based page number sent with each list request; onRefresh resets it and onLoadMore advances
	 * it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initdate, which uses the injected washerlistview.
		ViewUtils.inject(this);
		initview();
		// Creates washers and the adapter, so it must come before getcollectionwasher, whose
		// callback appends to them.
		initdate();
		getcollectionwasher();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("收藏师傅");
	}

	@Override
	public void initdate() {
		super.initdate();
		washers = new ArrayList<Collection_Washer>();
		adapter = new Collection_WasherAdapter(getApplicationContext(), washers);
		washerlistview.setAdapter(adapter);
		washerlistview.setPullLoadEnable(true);
		washerlistview.setPullRefreshEnable(true);
		washerlistview.setXListViewListener(this);
		initSwipeMenuListViewdate();
	}

	/**
	 * 初始化滑动条
	 */
	private void initSwipeMenuListViewdate() {
		// step 1. create a MenuCreator

		menuCreator = new SwipeMenuCreator() {

			// Builds the only menu item; its position 0 is the index matched in onMenuItemClick.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC4, 0xC4,
						0xC4)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("取消收藏");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item icon and title font color
				deleteItem.setIcon(R.drawable.collect2x);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		washerlistview.setMenuCreator(menuCreator);

		// step 2. listener item click event
		washerlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is the item's position within the swipe menu, and only index 0, the
				// un-save item, exists.
				switch (index) {
				case 0:
					// position is the row index into washers and is used to look up the washer id.
					DeleteCollectWasher(position);
					break;
				default:
					break;
				}
			}
		});

		// set SwipeListener
		washerlistview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
	}

	private int dp2px(int dp) {
		// Multiplies dp by the screen density and truncates; for example, 90 dp at density 1.5
		// gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 获取收藏师傅
	 */
	private void getcollectionwasher() {
		Map<String, String> map = new HashMap<String, String>();
		// The session id comes from the "userinfor" preferences and is null if it was never
		// stored.
		map.put("userSession",
				getSharedPreferences("userinfor", Context.MODE_PRIVATE)
						.getString("session_id", null));
		map.put("page", page+"");
		// Fixed page size of 15 rows per request.
		map.put("pagesize", "15");
		// The signature is computed over the parameters already in the map, so it must be added
		// after all of them.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(CollectionWasherActivity.this,
				"https://api.vendor.example/App/member/myCollectList", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						// Both loading indicators are stopped on every response, whatever its
						// outcome, because the callback does not know which gesture started the
						// request.
						washerlistview.stopLoadMore();
						washerlistview.stopRefresh();
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
								JSONArray body = jsonObject
										.getJSONArray("body");
								// A TypeToken is needed because a plain class literal cannot carry
								// the List element type for Gson.
								List<Collection_Washer> temp = new Gson()
										.fromJson(
												body.toString(),
												new TypeToken<List<Collection_Washer>>() {
												}.getType());
								// Rows are appended, not replaced, so load-more pages accumulate;
								// onRefresh clears the list beforehand.
								washers.addAll(temp);
								adapter.notifyDataSetChanged();
							} else if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_TOLOGIN)) {
								// This code means the session is no longer valid, so the user is
								// sent to log in.
								IntentToLoginActivity();
							} else if (jsonObject.has("msg")) {
								ToastUtils.TextToast(getApplicationContext(),
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							// Malformed JSON, or a body that is not an array, is only logged, and
							// the list stays as it was.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 删除收藏师傅
	 */
	private void DeleteCollectWasher(int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", Context.MODE_PRIVATE)
						.getString("session_id", null));
		// position must still be a valid index into washers when the menu item is clicked.
		map.put("washerId", washers.get(position).getWasher_id());
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(CollectionWasherActivity.this,
				"https://api.vendor.example/App/member/delCollect", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
								ToastUtils.TextToast(getApplicationContext(), "已取消收藏");
								// Reloads from page 1 so the removed washer disappears and the
								// page counter starts over.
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
	public void onRefresh() {
		page = 1;
		// Clearing and notifying before the request makes the old rows vanish at once, and the
		// fresh page 1 is then appended to an empty list.
		washers.clear();
		adapter.notifyDataSetChanged();
		getcollectionwasher();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and its response is appended after the rows
		// already shown.
		page++;
		getcollectionwasher();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so analytics can track time on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
