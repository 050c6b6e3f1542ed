/*
 * Lets the user rate a finished order on three star bars, write a comment (typed or picked from
 * fixed phrases) and send it with the order and washer ids from the launching intent. The three
 * bars start at 4, and the rating listener copies each new value into a text label beside its bar.
 * Submitting checks the text and the ratings, then starts a GET request whose outcome reaches the
 * handler.
 */
package com.zenravik.car.smart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;

public class AddOrderCommentActivity extends RootActivity {
private EditText et_comment_content;
private LinearLayout ll_comment;
private RatingBar rb_1;
private RatingBar rb_2;
private RatingBar rb_3;
private TextView tv_rb_1;
private TextView tv_rb_2;
private TextView tv_rb_3;
	private String washerId;
	private String orderId;
	private TextView tv_speed_comment;
	private ImageView iv_speed_comment;

/**
 * Stock phrases for the bottom dialog; the tapped index copies that phrase into the comment box,
 * where the user can still edit it.
 */
final private String[] comment={"服务很周到，给出32个赞！","总体还不错，希望再接再厉！","车还有地方没洗干净，其他还可以。","师傅来得太迟了，等得花也谢了。","服务不满意，我要投诉！"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_add);
		initTitle(R.string.title_activity_add_comment);
		initNetwork();
		washerId = getIntent().getStringExtra("washerId");
		orderId = getIntent().getStringExtra("orderId");
		tv_speed_comment=(TextView) findViewById(R.id.tv_speed_comment);
		iv_speed_comment=(ImageView) findViewById(R.id.iv_speed_comment);
		et_comment_content=(EditText) findViewById(R.id.et_comment_content);
		ll_comment=(LinearLayout) findViewById(R.id.ll_comment);
		rb_1=(RatingBar) findViewById(R.id.rb_1);
		rb_2=(RatingBar) findViewById(R.id.rb_2);
		rb_3=(RatingBar) findViewById(R.id.rb_3);
		tv_rb_1=(TextView) findViewById(R.id.tv_rb_1);
		tv_rb_2=(TextView) findViewById(R.id.tv_rb_2);
		tv_rb_3=(TextView) findViewById(R.id.tv_rb_3);
		rb_1.setOnRatingBarChangeListener(barChangeListener);
		rb_2.setOnRatingBarChangeListener(barChangeListener);
		rb_3.setOnRatingBarChangeListener(barChangeListener);
		findViewById(R.id.btn_work).setOnClickListener(clickListener);
		ll_comment.setOnClickListener(clickListener);

		// Starting every bar at 4 lets a user who only writes text pass the zero-rating check.
		rb_1.setRating(4);
		rb_2.setRating(4);
		rb_3.setRating(4);
	}

	/**
	 * Any message other than success is treated as a failure and its msg.obj text is shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SUCCESS_NET) {
				//保存信息成功
				Toast.makeText(AddOrderCommentActivity.this, "评论成功" , Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(AddOrderCommentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_work) {
				if("".equals(et_comment_content.getText().toString())){
					Toast.makeText(AddOrderCommentActivity.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
				}else{
					// The text check runs first, so an empty comment is reported even when a
					// rating is also zero.
					if(rb_1.getRating()==0 || rb_2.getRating()==0 || rb_3.getRating()==0){
						Toast.makeText(AddOrderCommentActivity.this, "请准则打分", Toast.LENGTH_SHORT).show();
					}else{
						wash.setMethod("Comment.comment.add");
						wash.setMethodType(Constants.HTTPGET);
						addParams("orderId", orderId);
						addParams("userId", mSettings.getString("userId", ""));
						addParams("washerId", washerId);
						addParams("userSession", mSettings.getString("sessionId", ""));
						addParams("content", et_comment_content.getText().toString());
						// The cast drops the fraction before the value becomes text, so a rating
						// of 3.5 is sent as "3".
						addParams("arrival", (int) rb_1.getRating() + "");
						addParams("serviceAttitude", (int) rb_2.getRating() + "");
						addParams("workComplish", (int) rb_3.getRating() + "");
						startServer(getResources().getString(R.string.loading), handler);
					}

				}

			} else if (ll_comment==v) {
				showDialog();
			}
		}
	};
	RatingBar.OnRatingBarChangeListener barChangeListener=new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean arg2) {
			
		// Any bar that is not rb_1 or rb_2 falls into the last branch; each label shows the float
		// value, for example "4.0".
		if (ratingBar==rb_1) {
			rb_1.setRating(rating);
				tv_rb_1.setText(rating + "");
			}else if (ratingBar==rb_2) {
			rb_2.setRating(rating);
				tv_rb_2.setText(rating + "");
			}else {
			rb_3.setRating(rating);
				tv_rb_3.setText(rating + "");
			}
		}
	};
	
	/**
	 * Builds the phrase list with the dialog theme and places the window at the bottom of the
	 * screen.
	 */
	private void showDialog() {
		//dialog的位置在底部
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.dialog);
		AlertDialog dialog = new AlertDialog.Builder(contextThemeWrapper)
		.setItems(comment, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				et_comment_content.setText(comment[which]);

				dialog.dismiss();
			}
		}).create();
			
			//获取窗体对象
			dialog.show();
			// The window is read after show(), and the changed attributes are applied back to that
			// same window.
			Window dialogWin = dialog.getWindow();
			dialogWin.setGravity(Gravity.BOTTOM);
			//获取窗体属性
			WindowManager.LayoutParams attributes = dialogWin.getAttributes();
			// Both sizes are set in raw pixels, so the dialog's size on screen depends on the
			// device's pixel density.
			attributes.width=960;
			attributes.height=960;
			//设置窗体属性
			dialog.getWindow().setAttributes(attributes);	
	}
}
