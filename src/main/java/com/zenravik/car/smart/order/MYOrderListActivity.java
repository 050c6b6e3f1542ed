/*
 * Hosts three order lists in a BaseViewPager under three tab labels, and keeps the highlighted
 * label in step with the page shown, whether the user swipes or taps a label. setselectbackground
 * resets all three labels and marks one with a bottom line and a blue color. The title-bar back
 * control and the back key both open MainActivity with CLEAR_TOP and finish this screen. Umeng
 * analytics is told of each resume and pause.
 */
package com.zenravik.car.smart.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.MainActivity;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.view.BaseViewPager;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_main_order)
public class MYOrderListActivity extends BaseActivity {

	@ViewInject(R.id.unfinish) private TextView unfinish;
	@ViewInject(R.id.waitforassess) private TextView waitforassess;
	@ViewInject(R.id.historyorder) private TextView historyorder;
	@ViewInject(R.id.viewpager_order) private BaseViewPager viewpager_order;
	private OrderFragmentViewpagerAdapter viewpagerAdapter;
	private List<Fragment> fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Processes the @ContentView layout and the @ViewInject fields; this must come before
		// initview and initdate, which use the injected views.
		ViewUtils.inject(this);
		
		initview();
		initdate();
	}
	
	@Override
	public void initview() {
		super.initview();
		basetitle.setText("我的订单");
		setselectbackground(unfinish);
	}

	@Override
	public void initdate() {
		super.initdate();
		fragments = new ArrayList<Fragment>();
		// The order of this list fixes the page indexes: 0 for NotFinishedOrderFragment, 1 for
		// CommentOrderFragment, 2 for HistoryOrderFragment. onPageSelected and onClick rely on
		// these indexes.
		fragments.add(new NotFinishedOrderFragment());
		fragments.add(new CommentOrderFragment());
		fragments.add(new HistoryOrderFragment());
		viewpagerAdapter = new OrderFragmentViewpagerAdapter(getSupportFragmentManager(), fragments, getApplicationContext());
		viewpager_order.setAdapter(viewpagerAdapter);

		viewpager_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// A swipe changes the page without a label tap, so the highlight is updated here from
			// the new index.
			@Override public void onPageSelected(int position) {
				if (position == 0) setselectbackground(unfinish);
				else if (position == 1) setselectbackground(waitforassess);
				else if (position == 2) setselectbackground(historyorder);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	@Override @OnClick({ R.id.baseback, R.id.unfinish, R.id.waitforassess, R.id.historyorder }) 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseback: 
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;
		// A tap sets the highlight directly; when the page changes, setCurrentItem also triggers
		// onPageSelected, which marks the same label again.
		case R.id.unfinish: setselectbackground(unfinish); viewpager_order.setCurrentItem(0); break;
		case R.id.waitforassess: setselectbackground(waitforassess); viewpager_order.setCurrentItem(1); break;
		case R.id.historyorder: setselectbackground(historyorder); viewpager_order.setCurrentItem(2); break;
		}
	}
	
	private void setselectbackground(TextView textView) {
		Drawable drawable =  getResources().getDrawable(R.drawable.line_bottom);
		// setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
		// minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// All three labels are reset before one is marked, so only one label carries the line,
		// whichever was marked before.
		unfinish.setCompoundDrawables(null, null, null, null);
		unfinish.setTextColor(getResources().getColor(R.color.text_darker));
		waitforassess.setCompoundDrawables(null, null, null, null);
		waitforassess.setTextColor(getResources().getColor(R.color.text_darker));
		historyorder.setCompoundDrawables(null, null, null, null);
		historyorder.setTextColor(getResources().getColor(R.color.text_darker));
	
		textView.setCompoundDrawables(null, null, null, drawable);
		textView.setTextColor(getResources().getColor(R.color.blue_light));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN event of the back key is acted on; the method returns false for
		// every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// When the result code is 10006, the screen returns to the first page and its label.
		if (resultCode == 10006) {
			setselectbackground(unfinish);
			viewpager_order.setCurrentItem(0);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below, so Umeng analytics records when this screen is
		// shown and left.
		MobclickAgent.onPause(MYOrderListActivity.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(MYOrderListActivity.this);
	}
}
