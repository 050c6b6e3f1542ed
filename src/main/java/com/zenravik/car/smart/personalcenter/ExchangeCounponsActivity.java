/*
 * A title-less screen where the user types a coupon code and confirms or cancels. Confirm sends
 * the code to the exchange endpoint if the field is not empty. On success it shows a toast and
 * stays open. An expired session goes to login. Any other reply that has a msg shows a dialog, and
 * pressing OK there closes the screen.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_exchange_counpons)
public class ExchangeCounponsActivity extends BaseActivity{
	
	@ViewInject(R.id.inputcode)
	private EditText inputcode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes before
		// super.onCreate and the injection.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
	@Override
	@OnClick({R.id.cancle,R.id.yes})
	public void onClick(View view){
		super.onClick(view);
		switch (view.getId()) {
		case R.id.cancle:
			finish();
			break;
		case R.id.yes:
			// isEmpty is true only for null or zero-length text; a code of spaces alone is still
			// sent.
			if(TextUtils.isEmpty(inputcode.getText())){
				ToastUtils.TextToast(getApplicationContext(), "请输入优惠券码");
			}else{
				exchangecoupons(inputcode.getText().toString());
			}
			break;
		}
	}
	/*兑换优惠券**/
	private void exchangecoupons(String code) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession",
				getSharedPreferences("userinfor", Context.MODE_PRIVATE)
						.getString("session_id", null));
		map.put("offlinecoupon_on", code);
		// The signature covers userSession and offlinecoupon_on, so both are put in first.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://api.vendor.example/App/Coupon/exchangeCoupon", map,
				new HttpUtils_volley.BackJSON() {
					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(UCS.CODE_OK)) {
								// The screen stays open after success, so the user can enter
								// another code.
								ToastUtils.TextToast(getApplicationContext(), "兑换成功");
							} else if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_TOLOGIN)) {
								IntentToLoginActivity();
							} else if (jsonObject.has("msg")) {
								// The OK callback finishes the activity, so any server-reported
								// failure closes the screen once it is dismissed.
								BaseDialog.showDialogfor_OK(
										ExchangeCounponsActivity.this,
										jsonObject.getString("msg"), "好的",
										new BaseDialog.DoselectOk() {
											@Override
											public void doselectok() {
												finish();
											}
										});
							}
						} catch (JSONException e) {
							// If the reply cannot be parsed, nothing is shown to the user.
							e.printStackTrace();
						}
					}
				});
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

}
