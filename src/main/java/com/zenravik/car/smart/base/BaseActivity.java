/*
 * Base screen for the app's activities. onCreate locks the screen to portrait, replaces the action
 * bar with a custom inflated layout whose back button finishes the activity, opens the settings
 * preferences, and looks up the title, right-hand button and right-hand image views into public
 * fields for subclasses. This activity is the click listener for that back button, so a subclass
 * that overrides onClick keeps the back behaviour only by calling super. IntentToLoginActivity
 * clears the stored login flag, starts the login screen and closes this one.
 */
package com.zenravik.car.smart.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.LoginActivity;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Opened in onCreate from the Constants.SETTINGS file, and null before onCreate runs.
	 */
	public SharedPreferences mSettings;
    public Button rightname;
    public ImageView rightimage;
    public TextView basetitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//关闭横频
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs before the lookups below, so the custom action bar view is already attached when
		// they search for basetitle, rightname and rightimage; any id that is not found gives
		// null.
		setActionBarLayout(R.layout.actionbar_layout);
		mSettings = getSharedPreferences(Constants.SETTINGS, MODE_PRIVATE);

        basetitle = (TextView)findViewById(R.id.basetitle);
        rightname = (Button)findViewById(R.id.rightname);
        rightimage = (ImageView)findViewById(R.id.rightimage);


	}
	
	

	/**
	 * An empty hook. initview, initdate and getintentdate do nothing here and are never called by
	 * this class, so a subclass must call its own overrides.
	 */
	public void initview() {
		
	}
	
	
	public void initdate() {
		
	}
	public void getintentdate(){
		
	}
	
	
	
 
	/**
	 * Only baseback is handled, because setActionBarLayout registers this activity as its
	 * listener; every other id reaches default and is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseback:
		     finish();
			break;
		default:
			break;
		}
	}
	
	
	
	
	/** 从布局文件xml 自定义ActionBar */
	private void setActionBarLayout(int layoutId) {
		// getActionBar is null when the theme has no action bar; in that case no custom view is
		// set and the back button gets no listener.
		ActionBar actionBar = this.getActionBar();
		if (null != actionBar) {
			// 自定义标题栏布局时必须设置成false
			actionBar.setDisplayShowHomeEnabled(false); // 去掉logo
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the MATCH_PARENT params passed to setCustomView decide
			// its size.
			View v = inflator.inflate(layoutId, null);
			v.findViewById(R.id.baseback).setOnClickListener(this);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, params);
			// 去掉显示应用标题
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.show();
		}
	}

	
	
	
	/*========================跳转到登录===================*/
	
	    public void IntentToLoginActivity(){
	    	
	    	// Writes to the userinfor file, not to the mSettings file. commit is synchronous, so
	    	// the flag is stored before the login screen starts.
	    	SharedPreferences sp = getSharedPreferences("userinfor",MODE_PRIVATE);
	    	SharedPreferences.Editor edit = sp.edit();
	    	edit.putBoolean("is_login", false);
	    	edit.commit();
	    	
	    	Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
	    	// NEW_TASK is added because the intent is built on the application context rather than
	    	// on this activity.
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	startActivity(intent);
	    	finish();
	    	
	    
	    }

}
