/*
 * Shows a fixed promotional page in a WebView with JavaScript enabled and turns one exact link on
 * it into a jump to the login or the booking screen. Any other link loads inside the same WebView.
 * The back key walks the WebView history before leaving the activity, and analytics sessions
 * follow onPause and onResume.
 */
package com.zenravik.car.smart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;

public class ServiceWebViewActivity extends BaseActivity {

    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        basetitle.setText("智慧洗车");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.loadUrl("http://x.eqxiu.com/s/iDHRXfW6");
        // The client is set after loadUrl, but it still handles every later navigation from the
        // page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // flag stays false only for the matched link; other urls are loaded here, and
                // returning true tells the WebView not to load them itself.
                boolean flag=false;
                // Matching uses exact string equality, so any change in the link's text sends it
                // down the plain-loading branch.
                if (url.equals("http://s1.eqxiu.com/eqs/link?id=15911978&url=http%3A%2F%2Fdwz.cn%2Fsmcarwash")) {
                    // The is_login flag decides the target screen; either way the activity
                    // finishes, so back does not return to this page.
                    if (!getSharedPreferences("userinfor", MODE_PRIVATE).getBoolean("is_login", false)) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), BookingOrder_newActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    view.loadUrl(url);
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history while possible, and only on the first page does it fall
        // through to the default close.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); //退回上一个网页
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
