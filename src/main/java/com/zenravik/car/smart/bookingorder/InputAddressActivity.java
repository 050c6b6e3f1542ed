/*
 * Lets the user choose a car-wash address, either from their saved addresses or from map
 * suggestions for the typed text, and returns it to the caller with result code 1001. Saved
 * addresses load once into historyaddresses on creation. Each edit of the input field swaps the
 * list to a fresh suggestion adapter and search instance, and clearing the field swaps back to the
 * history adapter. The ishistory flag records which list is on screen, and item clicks use it to
 * choose the list they read from.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Address_new;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.personalcenter.MyAddressAdapter;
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

@ContentView(R.layout.activity_input_address)
public class InputAddressActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.inputaddress)
	private EditText inputaddress;
	@ViewInject(R.id.address_listview)
	private ListView address_listview;

	private InputAddressAdapter adapter;
	private MyAddressAdapter historyadapter;
	private List<Address_new> historyaddresses;
	/**
	 * True while the history adapter is shown. onItemClick uses it to decide whether a clicked
	 * position indexes historyaddresses or suggestionInfos.
	 */
	private boolean ishistory;
	/**
	 * Replaced on every edit in setSuggestionAdapter. It is destroyed when replaced, when a
	 * suggestion is clicked, and in onDestroy.
	 */
	private SuggestionSearch suggestionSearch;

	private List<SuggestionResult.SuggestionInfo> suggestionInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is installed, so this call comes
		// before super.onCreate and view injection.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放检索实例
		if (suggestionSearch != null)
			suggestionSearch.destroy();
	}

	@Override
	public void initview() {
		super.initview();
		inputaddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// beforeTextChanged runs first for every edit, so suggestionSearch is already the
				// fresh instance here. Suggestions are requested for the typed keyword within the
				// city 上海, while an empty field brings back the saved addresses instead.
				if (!TextUtils.isEmpty(inputaddress.getText())) {
					suggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(inputaddress.getText().toString())
									.city("上海"));
				} else {
					ishistory = true;
					address_listview.setAdapter(historyadapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Every edit, including one that empties the field, starts from an empty
				// suggestion list. onTextChanged then switches back to history if the text is
				// empty.
				ishistory = false;
				setSuggestionAdapter();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		address_listview.setOnItemClickListener(this);

	}

	@Override
	public void initdate() {
		super.initdate();
		historyaddresses = new ArrayList<Address_new>();
		historyadapter = new MyAddressAdapter(historyaddresses,
				getApplicationContext());
		address_listview.setAdapter(historyadapter);
		ishistory = true;
		gethistoryAddress();
	}

	@Override
	@OnClick({ R.id.save })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save:
			// Any non-empty text is accepted and returned as typed, without an is_underground
			// extra.
			if (!TextUtils.isEmpty(inputaddress.getText())) {
				Intent intent = new Intent(getApplicationContext(),
						NightOrderMapActivity.class);
				intent.putExtra("address", inputaddress.getText().toString());
				setResult(1001, intent);
				finish();
			} else {
				ToastUtils.TextToast(getApplicationContext(), "请输入洗车地址");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each edit gets a new list and adapter, which drops earlier suggestions. The previous search
	 * instance is destroyed before a new one is created, so at most one is held at a time.
	 */
	private void setSuggestionAdapter() {
		suggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
		adapter = new InputAddressAdapter(suggestionInfos,
				getApplicationContext());
		address_listview.setAdapter(adapter);

		if (suggestionSearch != null)
			suggestionSearch.destroy();
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch
				.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {

					@Override
					public void onGetSuggestionResult(SuggestionResult res) {
						// A null result or null suggestion list shows a toast. An empty list
						// leaves the current list unchanged, so the view stays empty after the
						// reset above.
						if (res == null || res.getAllSuggestions() == null) {
							ToastUtils.TextToast(getApplicationContext(),
									"抱歉，没有获取到相关地址信息！");
							return;
						}
						List<SuggestionResult.SuggestionInfo> list = res.getAllSuggestions();
						if (list.size() > 0) {
							suggestionInfos.clear();
							suggestionInfos.addAll(list);
							adapter.notifyDataSetChanged();

						}
					}
				});
	}

	private void gethistoryAddress() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences("userinfor",
				Context.MODE_PRIVATE);
		map.put("userSession", preferences.getString("session_id", null));
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://api.service.example/App/member/myAddtressList", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						JSONObject jsonObject;
						JSONArray jsonArray;
						Gson gson;
						try {
							jsonObject = new JSONObject(json);
							// On success the history is replaced, not appended, so a reload shows
							// each address once.
							if (jsonObject != null
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								jsonArray = jsonObject.getJSONArray("body");
								gson = new Gson();
								List<Address_new> temp = gson
										.fromJson(
												jsonArray.toString(),
												new TypeToken<List<Address_new>>() {
												}.getType());
								historyaddresses.clear();
								historyaddresses.addAll(temp);
								historyadapter.notifyDataSetChanged();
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
							// A parse failure, or a missing code or body field, is logged and also
							// reported to the user in a 数据异常 dialog.
							BaseDialog.showMsg(InputAddressActivity.this, "数据异常");
						}

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (ishistory) {
			Intent intent = new Intent(getApplicationContext(),
					NightOrderMapActivity.class);
			intent.putExtra("address", historyaddresses.get(arg2).getWash_addr());
			// is_underground is false only when the saved value is exactly "0"; null or any other
			// value gives true.
			if(historyaddresses.get(arg2).getIs_underground()!=null&&historyaddresses.get(arg2).getIs_underground().equals("0"))
			{
				intent.putExtra("is_underground", false);
			}
			else
			{
				intent.putExtra("is_underground", true);
			}
			
			setResult(1001, intent);
			finish();
		} else {
			Intent intent = new Intent(getApplicationContext(),
					NightOrderMapActivity.class);
			// Only the suggestion key is returned, with no is_underground extra, and the search
			// instance is destroyed before the screen finishes.
			intent.putExtra("address", suggestionInfos.get(arg2).key);
			setResult(1001, intent);
			suggestionSearch.destroy();
			finish();
		}

	}
}
