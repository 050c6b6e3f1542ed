/*
 * Lists the models under one car brand picked on an earlier screen. The brand name and id come
 * from the launching intent. getintentdate then sends a signed GET with the session and that id.
 * The response callback fills brands, prefixes each model with the brand name and refreshes the
 * list. The request goes out before initdate creates brands and adapter, so the callback relies on
 * arriving after onCreate finishes. A tap broadcasts the chosen combined name under action
 * "carbrandmodle" and closes the screen.
 */
package com.zenravik.car.smart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.lettersort.CarBrand;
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

@ContentView(R.layout.activity_select_child_car_brand)
public class SelectCarModleActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.carmodlelistview)
	private ListView carmodlelistview;
	/**
	 * Backing list shared by reference with the adapter; it is filled in place and never replaced,
	 * so notifyDataSetChanged sees the new rows.
	 */
	private List<CarBrand> brands;
	private String name,carbrand_id;
	private SelectCarModleAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getintentdate();
		initdate();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// With no extras, no request is made and the list stays empty.
		if (getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("name");
			carbrand_id=getIntent().getExtras().getString("car");
			getChildBrand();
		}
	}

	@Override
	public void initdate() {
		super.initdate();
		brands = new ArrayList<CarBrand>();
		adapter = new SelectCarModleAdapter(brands, getApplicationContext());
		carmodlelistview.setAdapter(adapter);
		carmodlelistview.setOnItemClickListener(this);
	}

	// 获取商家品牌子类
	private void getChildBrand() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp = getSharedPreferences("userinfor",
				Context.MODE_PRIVATE);
		// The session falls back to null when none was stored under session_id.
		map.put("userSession", sp.getString("session_id", null));
		map.put("model_id", carbrand_id);
		// The signature is computed over the parameters gathered so far and added last, so it
		// never covers itself.
		String sign = SignUtils.getSign(map);
		map.put("sign", sign);
		HttpUtils_volley.getRequest(this,
				"https://app.carwash.example/App/member/getCarType", map, new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String jsons) {
						try {
							JSONObject jsonObject=new JSONObject(jsons);
							if (jsonObject.getString("code").equals(UCS.CODE_OK)) {
								JSONArray jsonArray=jsonObject.getJSONArray("body");
								List<CarBrand> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CarBrand>>(){}.getType());
								brands.addAll(list);
								// Prefixes every entry, not only the newly added ones, which is
								// right only because brands starts empty and this callback runs
								// once per screen; for example name "A" and model "B" give "A  B",
								// with two spaces.
								for (int i = 0; i < brands.size(); i++) {
									brands.get(i).setName(name+"  "+brands.get(i).getName());
								}
								adapter.notifyDataSetChanged();
							}else if (jsonObject.has("msg")) {
								ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
						    e.printStackTrace();
						}
					}

				}, new HttpUtils_volley.MyErrorListener() {

					@Override
					public void myerrorlistener(VolleyError error) {
						// A null error is ignored, so no dialog appears in that case.
						if (error!=null) {
							BaseDialog.showMsg(SelectCarModleActivity.this, error.toString());
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setAction("carbrandmodle");
		// The position indexes brands directly, because the adapter shows that same list and no
		// header rows are added.
		intent.putExtra("name", brands.get(position).getName());
		sendBroadcast(intent);
		finish();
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
}
