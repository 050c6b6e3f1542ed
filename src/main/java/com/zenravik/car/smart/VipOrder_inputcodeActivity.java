/*
 * Collects a VIP code, checks it with the server and, on success, opens the VIP booking screen
 * with it. The next-step button rejects an empty field locally. Otherwise VipCodeCheck posts the
 * code with the stored session and a signature over both. An OK code starts
 * BookingOrder_VIPActivity with the code and isvip set to true, a login-required code sends the
 * user to login, and anything else shows the server message. This screen is not finished, so going
 * back returns to the code entry.
 */
package com.zenravik.car.smart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bookingorder.BookingOrder_VIPActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_vip_order_inputcode)
public class VipOrder_inputcodeActivity extends BaseActivity {
    @ViewInject(R.id.vipcode)
    private EditText vipcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // initview runs after ViewUtils.inject, so the injected views are bound before the title
        // is set.
        initview();
    }
    @Override
    public void initview() {
        super.initview();
        basetitle.setText("VIP下单");
    }
    @OnClick(R.id.nextstep)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextstep:
                // TextUtils.isEmpty treats null or zero length as empty; a code made only of
                // spaces still goes to the server.
                if (TextUtils.isEmpty(vipcode.getText())) {
                    ToastUtils.TextToast(getApplicationContext(),"请您输入VIP码");
                }else {
                    VipCodeCheck();
                }

                break;
            default:
                break;
        }
    }
    private void VipCodeCheck(){
        Map<String,String> map=new HashMap<String, String>();
        map.put("vipcode",vipcode.getText().toString());
        SharedPreferences sp = getSharedPreferences("userinfor",
                MODE_PRIVATE);
        // The session is null when none was stored under session_id.
        map.put("userSession", sp.getString("session_id", null));
        // The signature covers vipcode and userSession and is added after them, so it never covers
        // itself.
        String sign = SignUtils.getSign(map);
        map.put("sign", sign);
        HttpUtils_volley.postRequest(this, "https://app.carwash.example/app/order/VipSub", map,
                new HttpUtils_volley.BackJSON() {
                    @Override
                    public void backjson(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_OK)) {
                                Intent intent=new Intent(getApplicationContext(), BookingOrder_VIPActivity.class);
                                intent.putExtra("vipcode",vipcode.getText().toString());
                                intent.putExtra("isvip",true);
                                startActivity(intent);

                            }else if (jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)) {
                                // 没有登陆
                                IntentToLoginActivity();
                            } else {
                                // If the response has no msg, getString throws, and the catch
                                // below shows the generic network message instead.
                                ToastUtils.TextToast(getApplicationContext(),
                                        jsonObject.getString("msg"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON also ends here, so every unusable response still
                            // gives the user some feedback.
                            ToastUtils.TextToast(getApplicationContext(), "网络异常");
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
