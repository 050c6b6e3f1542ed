/*
 * Lets the user rate a finished order on three star bars, write or pick a comment, and post it all
 * to the order-evaluation endpoint. onCreate injects the views, sets all three bars to 5 and reads
 * order_id and washer_id from the launching intent; these two fields are held until suitcomment
 * sends them. Tapping the comment row opens a bottom list dialog whose choice fills the text box.
 * Tapping submit checks that no bar is 0 and the text is not empty before posting. A success reply
 * shows a toast and closes the screen, and a login code sends the user to the login screen.
 */
package com.zenravik.car.smart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加订单评论
 */
@ContentView(R.layout.activity_comment_add)
public class OrderCommentActivity extends BaseActivity implements
		OnRatingBarChangeListener {
	/**
	 * Preset comments for the dialog; the tapped index is copied as-is into the comment box, and
	 * the user can still edit it.
	 */
	private String[] comment = { "服务很周到，给出32个赞！", "总体还不错，希望再接再厉！", "车还有地方没洗干净，其他还可以。",
			"师傅来得太迟了，等得花也谢了。", "服务不满意，我要投诉！" };
	@ViewInject(R.id.rb1)
	private RatingBar rb1;
	@ViewInject(R.id.rb2)
	private RatingBar rb2;
	@ViewInject(R.id.rb3)
	private RatingBar rb3;
	@ViewInject(R.id.tv_rb_1)
	private TextView tv_rb_1;
	@ViewInject(R.id.tv_rb_2)
	private TextView tv_rb_2;
	@ViewInject(R.id.tv_rb_3)
	private TextView tv_rb_3;
	@ViewInject(R.id.suit)
	private Button suit;
	@ViewInject(R.id.et_comment_content)
	private EditText et_comment_content;
	@ViewInject(R.id.ll_comment)
	private LinearLayout ll_comment;

	private String orderId;
	private String washer_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @ViewInject fields stay null until inject runs, and initview already touches the
		// rating bars, so this must come first.
		ViewUtils.inject(this);
		initview();
		getintentdate();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("评价");
		rb1.setOnRatingBarChangeListener(this);
		rb2.setOnRatingBarChangeListener(this);
		rb3.setOnRatingBarChangeListener(this);
		// Listeners are attached before the ratings are set, so each setRating(5f) fires
		// onRatingChanged and every label starts at "5.0".
		rb1.setRating(5f);
		rb2.setRating(5f);
		rb3.setRating(5f);
	}

	@Override
	@OnClick({ R.id.ll_comment, R.id.suit })
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.suit:
			// A bar at 0 counts as unrated; all three must be non-zero before the text box is
			// checked at all.
			if (rb1.getRating() == 0.0 || rb2.getRating() == 0.0
					|| rb3.getRating() == 0.0) {
				ToastUtils.TextToast(getApplicationContext(),
						"请对到达时间，服务态度，工作完成度做出评价");
			} else {
				if (TextUtils.isEmpty(et_comment_content.getText())) {
					ToastUtils.TextToast(getApplicationContext(), "请输入或选择评论内容");
				} else {
					suitcomment();
				}
			}
			break;
		case R.id.ll_comment:
			showDialog();
			break;
		}
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// Without extras both ids stay null and are later put into the request map as null.
		if (getIntent().getExtras() != null) {
			orderId = getIntent().getStringExtra("order_id");
			Bundle b = getIntent().getExtras();
			washer_id = b.getString("washer_id");
		}
	}

	/**
	 * 评价提交
	 */
	private void suitcomment() {
		Map<String, String> map = new HashMap<String, String>();
		// The session id comes from the "userinfor" preferences; when it is absent, null is sent.
		SharedPreferences sp = getSharedPreferences("userinfor", MODE_PRIVATE);
		map.put("userSession", sp.getString("session_id", null));
		map.put("order_id", orderId);
		map.put("washer_id", washer_id);
		// Ratings are sent as float text, e.g. 4.5f becomes "4.5" and 5f becomes "5.0".
		map.put("arrival", rb1.getRating() + "");
		map.put("service_attitude", rb2.getRating() + "");
		map.put("work_complish", rb3.getRating() + "");
		map.put("content", et_comment_content.getText().toString());
		// The sign is computed over the map after every other field is in, so it must stay the
		// last entry put before posting.
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.postRequest(this, "https://api.service.example/app/order/OrderEvaluation", map,
				new HttpUtils_volley.BackJSON() {

					@Override
					public void backjson(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Reply codes are tried in order: success, then login required, then
							// any msg shown as a toast; a reply matching none, or unparsable JSON,
							// leaves the screen open.
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								ToastUtils.TextToast(getApplicationContext(),
										"评价成功");
								finish();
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
	 * 评论内容弹窗提醒
	 */
	private void showDialog() {
		final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
				this, R.style.dialog);
		final AlertDialog dialog = new AlertDialog.Builder(contextThemeWrapper)
				.setItems(comment, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_comment_content.setText(comment[which]);
						dialog.dismiss();
					}
				}).create();
		dialog.show();
		// The window is changed only after show(), anchoring the dialog to the bottom and sizing
		// it to 720 by 960 pixels.
		Window w = dialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = w.getAttributes();
		params.width = 720;
		params.height = 960;
		dialog.getWindow().setAttributes(params);

	}

	@Override
	public void onRatingChanged(RatingBar rb, float rating, boolean fromUser) {
		// Each bar updates only its own label, reading the value back from that bar.
		switch (rb.getId()) {
		case R.id.rb1:
			tv_rb_1.setText(rb1.getRating() + "");
			break;
		case R.id.rb2:
			tv_rb_2.setText(rb2.getRating() + "");
			break;
		case R.id.rb3:
			tv_rb_3.setText(rb3.getRating() + "");
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session is paused and resumed in step with the activity's own lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
