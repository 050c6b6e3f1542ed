/*
 * Shows the signed-in member's center screen: phone number, car, coupon and favourite counts, app
 * version, and entries to related screens. onCreate injects the annotated views, sets the title
 * and version text, then posts the stored session id to the server. A successful reply is parsed
 * with Gson and passed to updateUi, which checks the returned session id against the stored one
 * before filling the views. The click handler opens other screens, dials the service number,
 * checks for a newer version, or logs out. The userinfor preferences file holds the session state
 * shared by login, this screen and logout.
 */
package com.zenravik.car.smart.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.PersonalCenter;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.AppUPdateManager;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_about_us)
public class PersonCenterActivity extends BaseActivity {
	@ViewInject(R.id.mobile)
	private TextView mobile;

	@ViewInject(R.id.counts_car)
	private TextView counts_car;
	@ViewInject(R.id.count_coupons)
	private TextView count_coupons;

	@ViewInject(R.id.buycoupons_imageview)
	private LinearLayout buycoupons_imageview;

	@ViewInject(R.id.versonname)
	private TextView versonname;
	@ViewInject(R.id.collect)
	private TextView collect;
	
	@ViewInject(R.id.updateapp)
	private LinearLayout updateapp;
	@ViewInject(R.id.callnum)
	private TextView callnum;
	
	private PersonalCenter personalCenter;
	/**
	 * Filled from the member reply in updateUi and stays null until that reply has been handled.
	 */
	private String phonenum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initview and initdate, since they write to the @ViewInject
		// fields, which are null until injected.
		ViewUtils.inject(this);
		getintentdate();
		initview();
		initdate();
		// The request is asynchronous, so the views keep their layout defaults until the reply
		// arrives and updateUi runs.
		getpersonalInfor();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("会员中心");
	}

	@Override
	public void initdate() {
		super.initdate();
		AppUPdateManager manger=new AppUPdateManager(this);
		versonname.setText("当前版本:"+manger.getappversonname());
	}

	/**
	 * One handler serves all nine listed view ids, and the base class's onClick runs first for
	 * every click.
	 */
	@OnClick({ R.id.ll_exit, R.id.updateapp, R.id.commonaddress, R.id.mycar, R.id.counpons, R.id.buycoupons,
			R.id.collection_layout, R.id.buycoupons_imageview, R.id.callforservices })
			@Override
			public void onClick(View view) {
				super.onClick(view);
				switch (view.getId()) {
				case R.id.commonaddress:
					Intent intent1 = new Intent(getApplicationContext(), MyAddressActivity.class);
					startActivity(intent1);
					break;
				case R.id.mycar:
					Intent intent2 = new Intent(getApplicationContext(), MYCarActivity.class);
					startActivity(intent2);
					break;
				case R.id.counpons:
					Intent intent3 = new Intent(getApplicationContext(), MYCounponsActivity.class);
					startActivity(intent3);
					break;
				case R.id.buycoupons_imageview:
					Intent intent5 = new Intent(getApplicationContext(), BuyCouponsActivity.class);
					startActivity(intent5);
					break;
				case R.id.collection_layout:
					Intent intent4 = new Intent(getApplicationContext(), CollectionWasherActivity.class);
					startActivity(intent4);
					break;
				case R.id.callforservices:
					// The callback runs only when the dialog is confirmed; ACTION_DIAL opens the
					// dialer with the number filled in rather than placing the call.
					BaseDialog.showDialogforCall_MYCUSTOM(this, phonenum, new BaseDialog.DoselectOk() {
						@Override
						public void doselectok() {
							Uri uri = Uri.parse("tel:"+phonenum);
							Intent it = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(it);
						}
					});
					break;
				case R.id.updateapp:
					//请求服务器版本号
					getserverversoncode();
					break;
				// Logout blanks session_id and clears is_login in the same preferences file read
				// by getpersonalInfor and updateUi; commit writes synchronously before the screen
				// closes.
				case R.id.ll_exit:
		            SharedPreferences.Editor editor = getSharedPreferences("userinfor", MODE_PRIVATE).edit();
		            editor.putString("session_id", "");
		            editor.putBoolean("is_login", false);
		            editor.commit();

		            Toast.makeText(PersonCenterActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
		            finish();
					break;
					
				default:
					break;

				}
			}
	//获取会员中心数据
	private void getpersonalInfor() {
		Map<String, String> map=new HashMap<>();
		SharedPreferences prefs = getSharedPreferences("userinfor", MODE_PRIVATE);
		// With no stored session the map holds a null userSession, and it is still signed and
		// sent.
		String userSession=prefs.getString("session_id", null);
		map.put("userSession", userSession);
		// The sign is computed over the map as it stands, so every other parameter must be put in
		// before this line.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://app.vendor.example/App/Member/getMemberInfo", map, new HttpUtils_volley.BackJSON() {
			
			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject=new JSONObject(json);
					// CODE_OK fills the screen, CODE_TOLOGIN goes to login, any other reply with a msg
					// shows it as a toast, and a reply with none of these is ignored.
					if(jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_OK)){
						JSONObject body=jsonObject.getJSONObject("body");
						personalCenter=new Gson().fromJson(body.toString(), PersonalCenter.class);
						updateUi(personalCenter);
						
					}else if(jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)){
						//跳转到登录页面
						IntentToLoginActivity();
					}
					else if(jsonObject.has("msg")){
						ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	private void updateUi(PersonalCenter personalCenter) {
		//先对比session_id
		if(personalCenter.getSession_id()==null||!personalCenter.getSession_id().equals(getSharedPreferences("userinfor", MODE_PRIVATE).getString("session_id", null))){
			IntentToLoginActivity();
			return;
		}
		if(personalCenter!=null){
			mobile.setText(personalCenter.getTel());
			counts_car.setText(personalCenter.getCarNum());
			count_coupons.setText(personalCenter.getCouponNum());
			// Only "0" hides the buy-coupons entry, while null or any other value shows it; the
			// update entry below follows the same rule.
			if(personalCenter.getIs_buyCoupon()!=null&&personalCenter.getIs_buyCoupon().equals("0")){
				buycoupons_imageview.setVisibility(View.GONE);
			}else{
				buycoupons_imageview.setVisibility(View.VISIBLE);
			}
			if(personalCenter.getIsshow()!=null&&personalCenter.getIsshow().equals("0")){
				updateapp.setVisibility(View.GONE);
			}else{
				updateapp.setVisibility(View.VISIBLE);
			}
			collect.setText(personalCenter.getCollect());
			// This is the number the call-for-service dialog later dials.
			phonenum=personalCenter.getPhone();
			callnum.setText("8:00-20:00");
		}
	
	}
	
	
	/*检测服务器上的版本号*/
	private void getserverversoncode() {
		Map<String, String> map=new HashMap<>();
		// The single config key asks the server for the Android version code, and the sign is then
		// added over that one entry.
		map.put("config", "android_version");
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.getRequest(this, "https://app.vendor.example/app/index/getConfigValue", map,new HttpUtils_volley.BackJSON() {
			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject=new JSONObject(json);
					// A reply without a code throws JSONException, which is caught and only
					// printed; any code other than CODE_OK shows the reply's msg in a dialog.
					if(jsonObject!=null&&jsonObject.getString("code").equals(UCS.CODE_OK)){
						String severversoncode = jsonObject.getString("body");
						AppUPdateManager manger=new AppUPdateManager(PersonCenterActivity.this);
						int localversoncode = manger.getappversoncode();
						if(severversoncode!=null&&!severversoncode.equals("")){
							// Integer version codes are compared: a server "12" against a local 11
							// offers the update, while "11" or lower, or an empty body, shows the
							// up-to-date toast.
							int severcode = Integer.parseInt(severversoncode);
							if(severcode>localversoncode){
								BaseDialog.YesAndCancle(PersonCenterActivity.this, null, "检测到有新版本，是否更新？", new BaseDialog.DoselectOk() {
									@Override
									public void doselectok() {
										Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.zenravik.car.smart");
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								});
							}else{
								ToastUtils.TextToast(getApplicationContext(), "已是最新版本");
							}
						}else{
							ToastUtils.TextToast(getApplicationContext(), "已是最新版本");
						}
						
					
					}else{
						String msg = jsonObject.getString("msg");
						BaseDialog.showMsg(PersonCenterActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new HttpUtils_volley.MyErrorListener() {
			@Override
			public void myerrorlistener(VolleyError error) {
				// A network failure only shows a toast and is not retried.
				if(error!=null){
					ToastUtils.TextToast(getApplicationContext(), "网络异常");
				}
			}
		});
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent's pause and resume calls are paired with the activity's own
		// lifecycle callbacks.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
