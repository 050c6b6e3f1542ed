/*
 * Login screen for signing in with a phone number and a one-time code. Tapping the send button
 * posts the number to the sendCode endpoint; on success, myMessageHandler runs a 60-second
 * countdown on that button. Tapping the login row posts the number and code to checkLogin. On
 * success, the session fields go into the "userinfor" preferences, a JPush alias is set to the
 * stored phone number, and the activity finishes. Both requests add a signature from SignUtils to
 * their parameters before posting.
 */
package com.zenravik.car.smart.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.AppUPdateManager;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.ll_login)
    private LinearLayout ll_login;
    @ViewInject(R.id.btn_commit_code)
    private Button btn_commit_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run after super.onCreate and before any field is used, because it also binds
        // onClick to the two ids listed in its @OnClick. basetitle is not declared here, so it
        // comes from BaseActivity.
        ViewUtils.inject(this);
        basetitle.setText("登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics tracks the visible period of this screen through the onPause/onResume
        // pair.
        MobclickAgent.onPause(LoginActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(LoginActivity.this);
    }

    @OnClick({R.id.ll_login, R.id.btn_commit_code})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Validation checks length only, not digits, and measures the untrimmed text. For example,
        // "1380013800 " (ten digits and a space) passes the 11-character check, but loginnew trims
        // it and sends ten digits.
        switch (v.getId()) {
            case R.id.btn_commit_code:
                // The empty check runs first, so a blank field gets the "cannot be empty" toast
                // rather than the length toast.
                if (!"".equals(et_account.getText().toString())) {
                    if(et_account.getText().toString().length()==11) {
                        getcheckcode();
                    }else {
                        Toast.makeText(LoginActivity.this, "手机号码长度有误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_login:
                if (!"".equals(et_account.getText().toString())) {
                    if(et_account.getText().toString().length()==11) {
                         if(!"".equals(et_code.getText().toString())) {
                             // The code must be exactly 4 characters; the phone must be exactly
                             // 11. Only when both checks pass is a request made.
                             if(et_code.getText().toString().length()==4){
                                 loginnew();
                             }else {
                                 Toast.makeText(LoginActivity.this, "验证码长度有误", Toast.LENGTH_SHORT).show();
                             }
                         }else {
                             Toast.makeText(LoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                         }
                    }else {
                        Toast.makeText(LoginActivity.this, "手机号码长度有误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*
    *登录接口
    *通过验证码登录，判断是否有账号名，没有的话就注册一个
     */
    private void loginnew(){
        // Phone and code are trimmed here, unlike in getcheckcode.
        Map<String, String> params = new HashMap<>();
        params.put("tel", et_account.getText().toString().trim());
        params.put("code", et_code.getText().toString().trim());
        // Fixed values sent with every login: the request type and the registration source "4".
        params.put("type", "reg_log");
        params.put("reg_src", "4");
        AppUPdateManager appUPdateManager = new AppUPdateManager(this);
        // The installed version name, read through AppUPdateManager, is sent along with the login.
        params.put("version", appUPdateManager.getappversonname());
        // The signature covers only the entries added above. "sign" itself is added after, and any
        // parameter added after this line would not be covered.
        String sign = SignUtils.getSign(params);
        params.put("sign", sign);
        HttpUtils_volley.postRequest(LoginActivity.this,
                "https://api.service.example/App/Login/checkLogin",
                params, new HttpUtils_volley.BackJSON() {
                    @Override
                    public void backjson(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // A missing key or malformed reply throws JSONException. The catch
                            // below only prints the trace, so the screen stays open with no
                            // message.
                            String code = obj.getString("code");
                            if (code.equals(UCS.CODE_OK)) {
                                JSONObject body = obj.getJSONObject("body");
                                SharedPreferences saveuser = getSharedPreferences("userinfor", MODE_PRIVATE);
                                SharedPreferences.Editor saveuser_edit = saveuser.edit();
                                // These keys are read elsewhere: MainActivity checks is_login and
                                // user_tel in the same "userinfor" file.
                                saveuser_edit.putString("session_id", body.getString("session_id"));
                                saveuser_edit.putString("user_id", body.getString("user_id"));
                                saveuser_edit.putString("user_tel", body.getString("user_tel"));
                                saveuser_edit.putString("is_new",body.getString("is_new"));
                                saveuser_edit.putBoolean("is_login", true);
                                // commit writes synchronously, so the Runnable below reads back
                                // the values just stored.
                                saveuser_edit.commit();
                                // A delay of 0 still defers the alias call until the current
                                // callback has returned and the Looper runs again. new Handler()
                                // binds to the Looper of the thread running backjson.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SharedPreferences saveuser = getSharedPreferences("userinfor", MODE_PRIVATE);
                                        String tc_phone = saveuser.getString("user_tel", null);
                                        // The alias is the user_tel read back from preferences,
                                        // not taken from the reply directly. The callback ignores
                                        // the result code.
                                        JPushInterface.setAlias(getApplicationContext(), tc_phone, new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int i, String s, Set<String> set) {
                                            }
                                        });
                                    }
                                }, 0);

                                // finish does not cancel the posted Runnable; it still runs, using
                                // the application context.
                                finish();
                            } else {
                                String msg = obj.getString("msg");
                                // When the reply code is not OK, the server's "msg" is shown in a
                                // dialog and the user stays on this screen.
                                BaseDialog.showMsg(LoginActivity.this,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    // 调用这个接口来获取验证码 - sendCode
    private void getcheckcode() {
        HashMap<String, String> map = new HashMap<>();
        // The number is sent untrimmed here, so it matches exactly what passed the 11-character
        // check.
        map.put("tel", et_account.getText().toString());
        String sign = SignUtils.getSign(map);
        map.put("sign", sign);
        HttpUtils_volley.postRequest(LoginActivity.this,
                "https://api.service.example/App/Login/sendCode",
                map, new HttpUtils_volley.BackJSON() {
                    @Override
                    public void backjson(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // Only an OK reply starts the countdown. The first message carries 60
                            // in arg1 as the number of seconds left.
                            if (object != null && object.getString("code").equals(UCS.CODE_OK)) {
                                Message msg = new Message();
                                msg.arg1 = 60;
                                myMessageHandler.sendMessage(msg);
                                Toast.makeText(LoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(LoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    // 消息时间秒数设置
    Handler myMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 holds the seconds left. Each nonzero tick shows that number, keeps the button
            // disabled, and schedules the same work with one less a second later. Starting from
            // 60, the button shows 60, 59 … 1, and the tick with 0 re-enables it about 60 seconds
            // after the code was sent.
            int time = msg.arg1;
            if (time == 0) {
                // 0xFF is the alpha byte, so this colour is fully opaque.
                btn_commit_code.setTextColor(0xFF4E96FC);
                btn_commit_code.setEnabled(true);
                btn_commit_code.setText("发送验证码");
            }else{
                // A new Message is built for each tick because the delivered msg is recycled by
                // the Looper after handleMessage returns and must not be sent again.
                final Message message = new Message();
                message.arg1=time-1;
                btn_commit_code.setText(time + "秒后获取验证码");
                btn_commit_code.setTextColor(getResources().getColor(R.color.FONT_GRAY));
                // Keeping the button disabled stops a second sendCode request, and with it a
                // second countdown chain, while one is running.
                btn_commit_code.setEnabled(false);
                // The one-second delay comes from postDelayed; the Runnable then sends the next
                // message immediately.
                myMessageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myMessageHandler.sendMessage(message);
                    }
                }, 1000);
            }
        }

    };
}
