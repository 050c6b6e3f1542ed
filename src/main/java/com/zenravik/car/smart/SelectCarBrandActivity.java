/*
 * Lists car brands grouped under their first letters and opens the model screen for the tapped
 * brand. initdate creates an empty list and adapter, and getCarBrand fills that same list from the
 * server, sorts it and refreshes the adapter. The adapter relies on that sort to draw one letter
 * header per group. A receiver registered in onCreate and removed in onDestroy closes this screen
 * when the "carbrandmodle" broadcast arrives.
 */
package com.zenravik.car.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.commonucs.PortUrl;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.lettersort.CarBrand;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车品牌：按首字母分组列出品牌，点一个品牌进入 SelectCarModleActivity 选车型；
 * 选好车型后该界面发出 "carbrandmodle" 广播，本界面收到后也关闭。
 */
@ContentView(R.layout.activity_selectcarbrand)
public class SelectCarBrandActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.carbrandlistview)
	private ListView carbrandlistview;
	/**
	 * Shared with the adapter; list view positions index straight into it, since no header rows
	 * are added.
	 */
	private List<CarBrand> brands;
	private CarBrandAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		// initdate must run before getCarBrand so brands and adapter exist when the reply arrives.
		initdate();
		getCarBrand();
		// 车型选好后关闭本界面
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("carbrandmodle");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("选择品牌");
	}

	@Override
	public void initdate() {
		super.initdate();
		brands = new ArrayList<CarBrand>();
		adapter = new CarBrandAdapter(brands, getApplicationContext());
		carbrandlistview.setAdapter(adapter);
		carbrandlistview.setOnItemClickListener(this);
	}

	// 获取车品牌
	private void getCarBrand() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp = getSharedPreferences("userinfor",
				Context.MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.getRequest(this, PortUrl.GETCARBRANDS, map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String jsons) {
						try {
							JSONObject jsonObject = new JSONObject(jsons);
							// A reply without "code" throws JSONException, which is only logged,
							// so the list stays empty.
							if (jsonObject.getString("code").equals(UCS.CODE_OK)) {
								JSONArray jsonArray = jsonObject.getJSONArray("body");
								List<CarBrand> list = new Gson().fromJson(jsonArray.toString(),
										new TypeToken<List<CarBrand>>() {
										}.getType());
								// Appended, not replaced; getCarBrand runs once per screen, so the
								// list starts empty.
								brands.addAll(list);
								// 按首字母排序，"#" 排最后
								Collections.sort(brands, new Comparator<CarBrand>() {

									@Override
									public int compare(CarBrand lhs, CarBrand rhs) {
										String l = lhs.getSortLetters();
										String r = rhs.getSortLetters();
										// Example: letters B, #, A sort as A, B, #. Equal letters
										// compare as 0, and Collections.sort is stable, so brands
										// under one letter keep the server's order.
										if (l.equals(r)) {
											return 0;
										} else if (l.equals("#")) {
											return 1;
										} else if (r.equals("#")) {
											return -1;
										}
										return l.compareTo(r);
									}
								});
								// Needed because the adapter reads brands directly and is not told
								// when the list grows.
								adapter.notifyDataSetChanged();
							} else if (jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
								IntentToLoginActivity();
							} else if (jsonObject.has("msg")) {
								ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new HttpUtils_volley.MyErrorListener() {

					@Override
					public void myerrorlistener(VolleyError error) {
						// Only a non-null error is shown, as its toString text in a dialog.
						if (error != null) {
							BaseDialog.showMsg(SelectCarBrandActivity.this, error.toString());
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The model screen gets the brand's name as "name" and its id as "car".
		Intent intent = new Intent(getApplicationContext(), SelectCarModleActivity.class);
		intent.putExtra("name", brands.get(position).getName());
		intent.putExtra("car", brands.get(position).getId());
		startActivity(intent);
	}

	/**
	 * Closing here means that once a model is picked, the user goes back past both selection
	 * screens.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "carbrandmodle".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate; without it the receiver would stay
		// registered after this activity is gone.
		unregisterReceiver(broadcastReceiver);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 品牌列表：每个字母的第一个品牌上方显示该字母
	 */
	static class CarBrandAdapter extends BaseAdapter {
		/**
		 * The activity's brands list itself, so appending and sorting there show up after
		 * notifyDataSetChanged.
		 */
		private List<CarBrand> mList;
		private Context mContext;

		public CarBrandAdapter(List<CarBrand> mList, Context mContext) {
			this.mList = mList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder holder;
			if (convertview != null) {
				// Recycled rows bring the holder stored in their tag when they were inflated.
				holder = (ViewHolder) convertview.getTag();
			} else {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(mContext).inflate(R.layout.item_selectcarbrand, null);
				holder.indexTv = (TextView) convertview.findViewById(R.id.indexTv);
				holder.itemTv = (TextView) convertview.findViewById(R.id.itemTv);
				convertview.setTag(holder);
			}
			String letter = mList.get(position).getSortLetters();
			// A header shows on the first row and wherever the letter differs from the row above:
			// letters A, A, B put headers on rows 0 and 2. GONE frees the header's space on the
			// other rows. This only groups correctly on a list sorted by letter.
			if (position == 0 || !letter.equals(mList.get(position - 1).getSortLetters())) {
				holder.indexTv.setText(letter);
				holder.indexTv.setVisibility(View.VISIBLE);
			} else {
				holder.indexTv.setVisibility(View.GONE);
			}
			holder.itemTv.setText(mList.get(position).getName());
			return convertview;
		}

		class ViewHolder {
			TextView indexTv;// 首字母
			TextView itemTv;// 品牌名称
		}
	}
}
