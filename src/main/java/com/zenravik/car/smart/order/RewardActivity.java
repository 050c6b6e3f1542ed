/*
 * Lets the user pick one or more reward items for an order and then opens payment for them.
 * onCreate reads the order id from the intent, binds an empty list to RewardAdapter, then requests
 * the reward list, whose parsed items are appended to that same list. Tapping a row flips that
 * item's selection flag. The pay button joins the selected ids with commas and posts them with the
 * order id to create a reward order, then starts PayActivity with the returned reward order id and
 * finishes. Both requests send a signed, session-bearing map, and a login-required code redirects
 * to login.
 */
package com.zenravik.car.smart.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.PayActivity;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.Reward_pay;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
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
 * Describe: 打赏选择界面。
 * 
 */
@ContentView(R.layout.activity_reward)
public class RewardActivity extends BaseActivity {
	@ViewInject(R.id.reward_listview)
	private ListView reward_listview;

	/**
	 * One instance is shared by the adapter, the row-click toggle and the list response that
	 * appends into it, so it must stay the object handed to the adapter in initdate.
	 */
	private List<Reward_pay> rewards;

	private String order_id;
	private RewardAdapter adapter;

	/**
	 * Comma-joined ids of the selected items, rebuilt by isSelectitemAndGetID before each order
	 * request; for example, ids 3 and 7 selected give "3,7".
	 */
	private String reward_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added to the window, so this
		// precedes super.onCreate and the injection.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Binds reward_listview and the pay click handler from the annotations; initdate uses
		// reward_listview, so injection has to come first.
		ViewUtils.inject(this);
		getintentdate();
		initdate();
		// Runs after initdate because the response callback appends into rewards and notifies the
		// adapter that initdate created.
		getRewardDetails();//获取小费列表数据

	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		if (getIntent().getExtras() != null) {
			// Without extras order_id stays null and is sent that way in the order request.
			order_id = getIntent().getExtras().getString("order_id");
		}

	}

	@Override
	public void initdate() {
		super.initdate();

		rewards = new ArrayList<Reward_pay>();
		adapter = new RewardAdapter(rewards, getApplicationContext());
		reward_listview.setAdapter(adapter);

		reward_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the tapped item is toggled, so several items can be selected at once.
				rewards.get(position).setIsselect(!rewards.get(position).isIsselect());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	@OnClick(R.id.pay)
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay:
			// Besides checking, this call fills reward_id, which CreateRewardOrder reads.
			if (isSelectitemAndGetID()) {
				CreateRewardOrder();
			} else
				ToastUtils.TextToast(getApplicationContext(), "请选择打赏项目");

			break;

		default:
			break;
		}
	}

	/**
	 * 选择了哪个打赏，id
	 * 
	 * @return
	 */
	private boolean isSelectitemAndGetID() {
		boolean anySelected = false;
		// Reset so ids from an earlier press do not accumulate.
		reward_id = "";
		for (int i = 0; i < rewards.size(); i++) {
			if (rewards.get(i).isIsselect()) {
				reward_id = reward_id + rewards.get(i).getId() + ",";
				anySelected = true;
			}
		}
		// Strips the trailing comma, "3,7," becoming "3,7"; guarded because on an empty string
		// length() - 1 would be -1.
		if (anySelected)
			reward_id = reward_id.subSequence(0, reward_id.length() - 1) + "";

		return anySelected;
	}

	/**
	 * 获取小费列表
	 */
	private void getRewardDetails() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp = getSharedPreferences("userinfor", Context.MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));

		// The sign is computed over the entries already in the map, so it must be the last value
		// put.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://app.service.example/app/Reward/getRewardList", map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code") && (jsonObject.getString("code") != null)
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {

						// 打赏列表解析
						JSONArray temparray = jsonObject.getJSONArray("body");
						List<Reward_pay> list = new Gson().fromJson(temparray.toString(),
								new TypeToken<List<Reward_pay>>() {
								}.getType());
						// Appends rather than replaces; the list is requested once per onCreate.
						rewards.addAll(list);
						adapter.notifyDataSetChanged();

					} else if (jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
						// 跳转登录界面
						IntentToLoginActivity();
						return;
					} else {
						BaseDialog.showMsg(RewardActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached on unparsable JSON or a missing "code", "body" or "msg" value.
					BaseDialog.showMsg(RewardActivity.this, "数据异常");
				}
			}
		});
	}

	/**
	 * 下打赏单，跳支付
	 */
	private void CreateRewardOrder() {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sp = getSharedPreferences("userinfor", Context.MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));

		map.put("reward_id", reward_id);// 打赏id
		map.put("order_id", order_id);// 订单id
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://app.service.example/app/Reward/CreaterRewardOrder", map,
				new HttpUtils_volley.BackJSON() {

			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.has("code") && (jsonObject.getString("code") != null)
							&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
						// The body may arrive as an array or a single object; both paths read
						// reward_order_id from it.
						Object object = jsonObject.get("body");

						if (object instanceof JSONArray) {
							JSONArray array = jsonObject.getJSONArray("body");
							for (int i = 0; i < array.length(); i++) {
								JSONObject temp = array.getJSONObject(i);

								// The "order_id" extra carries the new reward order id, while the
								// original order goes as order_id_reward and isreward marks the
								// reward flow.
								Intent intent = new Intent(getApplicationContext(), PayActivity.class);
								intent.putExtra("order_id", temp.getString("reward_order_id"));
								intent.putExtra("order_type", "reward");
								intent.putExtra("order_id_reward", order_id);
								intent.putExtra("isreward", true);
								startActivity(intent);
								finish();

							}
						} else if (object instanceof JSONObject) {
							JSONObject temp = jsonObject.getJSONObject("body");

							Intent intent = new Intent(getApplicationContext(), PayActivity.class);
							intent.putExtra("order_id", temp.getString("reward_order_id"));
							intent.putExtra("order_type", "reward");
							intent.putExtra("order_id_reward", order_id);
							intent.putExtra("isreward", true);
							startActivity(intent);
							finish();
						} else {
							ToastUtils.TextToast(getApplicationContext(), "请打断点查看");
						}

					} else if (jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
						// 跳转登录界面
						IntentToLoginActivity();
						return;
					} else {
						ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.TextToast(getApplicationContext(), "数据异常");
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics agent can time this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
