/*
 * Shows one web page in a WebView with JavaScript on and keeps every link click inside the same
 * view. The address comes from the intent: an explicit "web" extra wins, otherwise the "tab" code
 * picks a fixed link, and with neither nothing is loaded. The back key walks the page history
 * before leaving the screen.
 */
package com.zenravik.car.smart.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.http.PortUrl;

/**
 * 网页界面：显示 extra "web" 给出的网址；首页(MainHomeActivity02)传的是 "tab" 编号，
 * 轮播图 "101".."104" 对应 PortUrl.LINK1..LINK4，"1"(用户评价) 对应评价文章。
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		basetitle.setText("智慧洗车");
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面内的链接仍在本界面打开
				view.loadUrl(url);
				// Returning true after loading the url here keeps the link from being handed to
				// another app.
				return true;
			}
		});
		String url = getUrl();
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * 取要显示的网址：先看 "web"，没有再按 "tab" 编号对应
	 */
	private String getUrl() {
		// With no extras at all there is no page, and the WebView stays blank.
		if (getIntent().getExtras() == null) {
			return null;
		}
		String web = getIntent().getExtras().getString("web");
		if (web != null) {
			return web;
		}
		String tab = getIntent().getExtras().getString("tab");
		// Example: tab "102" loads LINK2 from the http package's PortUrl, while "1" uses the
		// commonucs PortUrl; any other code returns null.
		if ("101".equals(tab)) {
			return PortUrl.LINK1;
		} else if ("102".equals(tab)) {
			return PortUrl.LINK2;
		} else if ("103".equals(tab)) {
			return PortUrl.LINK3;
		} else if ("104".equals(tab)) {
			return PortUrl.LINK4;
		} else if ("1".equals(tab)) {
			// 用户评价
			return com.zenravik.car.smart.commonucs.PortUrl.COMMONTS;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key falls through to the default handling only when there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // 退回上一个网页
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
