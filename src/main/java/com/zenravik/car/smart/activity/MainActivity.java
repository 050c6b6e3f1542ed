/*
 * Home screen. On every resume it posts today's date, signed, to PortUrl.HOME. From the reply it
 * fills the weather panel, saves discount fields to the "cmb_discount" preferences, and builds an
 * image carousel. handler message 1234 advances the carousel every 3 seconds, and onPause cancels
 * it. Most navigation tiles read is_login from the "userinfor" preferences written by
 * LoginActivity and open LoginActivity when it is false. The back key asks for confirmation before
 * finishing.
 */
package com.zenravik.car.smart.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.VipOrder_inputcodeActivity;
import com.zenravik.car.smart.adapter.BaseViewpagerAdapter;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.CmbDiscount;
import com.zenravik.car.smart.bean.ViewPagerURL;
import com.zenravik.car.smart.bean.Weatherdate;
import com.zenravik.car.smart.bookingorder.BookingOrder_newActivity;
import com.zenravik.car.smart.bookingorder.NightOrderMapActivity;
import com.zenravik.car.smart.commonucs.PortUrl;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.order.MYOrderListActivity;
import com.zenravik.car.smart.personalcenter.PersonCenterActivity;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.view.BaseViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_main02)
public class MainActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_weather_status)
    private TextView iv_weather_status;
    @ViewInject(R.id.iv_weather_content)
    private TextView iv_weather_content;
    @ViewInject(R.id.iv_weather_type)
    private TextView iv_weather_type;
    @ViewInject(R.id.viewpager_main)
    private BaseViewPager viewpager_main;
    /**
     * Rebuilt on each call to setviewpageradapter, together with views.
     */
    private BaseViewpagerAdapter viewpagerAdapter;
    @ViewInject(R.id.ll_want_washing)
    private Button ll_want_washing;
    @ViewInject(R.id.ll_want_washing_pre)
    private LinearLayout ll_want_washing_pre;
    @ViewInject(R.id.commonts)
    private FrameLayout commonts;
    @ViewInject(R.id.myorder)
    private FrameLayout myorder;
    @ViewInject(R.id.serviceinterduce)
    private FrameLayout serviceinterduce;
    @ViewInject(R.id.personcenter)
    private FrameLayout personcenter;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.weather_icon)
    private ImageView weather_icon;
    private List<View> views;
    /**
     * Parsed from body.img in the HOME reply. Null until the first OK reply, and replaced on every
     * reload.
     */
    private List<ViewPagerURL> viewPagerURLs;
    /**
     * Holds the page the auto-advance handler last read from the pager.
     */
    private int index = 0;
    private BitmapUtils bitmapUtils;
    /**
     * Always the four indicator buttons from the layout, whatever the number of pages.
     */
    private List<RadioButton> radioButtons;
    /**
     * Set once in onCreate, so it keeps the same day for as long as this instance lives.
     */
    private String datestr;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Must be called before any content view is set, so it precedes super.onCreate and
        // ViewUtils.inject.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        datestr = sDateFormat.format(new Date());
        bitmapUtils = new BitmapUtils(getApplicationContext());
        // Uses the user_tel that LoginActivity stored. The callback ignores whether setting the
        // alias succeeded.
        JPushInterface.setAlias(getApplicationContext(), getSharedPreferences("userinfor", MODE_PRIVATE).getString("user_tel", null), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    private void setviewpageradapter() {
        // Runs after each OK reply that has at least one image, so every resume rebuilds the pages
        // and the adapter.
        views = new ArrayList<>();

        for (int x = 0; x < viewPagerURLs.size(); x++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Ids start at 101, so the click switch below maps an id back to its list index. For
            // example, x = 2 gives id 103, which opens viewPagerURLs.get(2). Only ids 101 to 104
            // have a case, so clicking a fifth page or later does nothing.
            imageView.setId(101 + x);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case 101:
                            Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                            i.putExtra("web", viewPagerURLs.get(0).getImg_link());
                            startActivity(i);
                            break;
                        case 102:
                            Intent j = new Intent(getApplicationContext(), WebViewActivity.class);
                            j.putExtra("web", viewPagerURLs.get(1).getImg_link());
                            startActivity(j);
                            break;
                        case 103:
                            Intent k = new Intent(getApplicationContext(), WebViewActivity.class);
                            k.putExtra("web", viewPagerURLs.get(2).getImg_link());
                            startActivity(k);
                            break;
                        case 104:
                            Intent l = new Intent(getApplicationContext(), WebViewActivity.class);
                            l.putExtra("web", viewPagerURLs.get(3).getImg_link());
                            startActivity(l);
                            break;

                    }

                }
            });
            // An image is only loaded when the entry and its img_url are both non-null; otherwise
            // the page is an empty ImageView.
            if (viewPagerURLs.get(x) != null&&viewPagerURLs.get(x).getImg_url()!=null) {
                bitmapUtils.display(imageView, viewPagerURLs.get(x).getImg_url());
            }

            views.add(imageView);
        }
        viewpagerAdapter = new BaseViewpagerAdapter(views, getApplicationContext());
        viewpager_main.setAdapter(viewpagerAdapter);
        radioButtons = new ArrayList<>();
        radioButtons.add((RadioButton) findViewById(R.id.radioButton1));
        radioButtons.add((RadioButton) findViewById(R.id.radioButton2));
        radioButtons.add((RadioButton) findViewById(R.id.radioButton3));
        radioButtons.add((RadioButton) findViewById(R.id.radioButton4));
        // The indicator starts on the first page, which is where a new adapter begins.
        radioButtons.get(0).setChecked(true);

        // Starts the auto-advance chain; the first page turn comes 3000 ms after the carousel is
        // built.
        handler.sendEmptyMessageDelayed(1234, 3000);
        viewpager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The indicator follows the selected page index; pages past the fourth have none.
                if (i < radioButtons.size()) {
                    radioButtons.get(i).setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 设置天气信息
     */
    private void setWeatherUI(Weatherdate weatherdate) {
        // A null value only shows the failure text; the other weather fields keep what they showed
        // before.
        if (weatherdate != null) {
            iv_weather_type.setText(weatherdate.getLow() + "-" + weatherdate.getHigh() + " 度");
            iv_weather_content.setText(weatherdate.getWeather());
            iv_weather_status.setText("洗车指数:" + weatherdate.getWash_index());
            date.setText(datestr);
            // The first match wins, checked in order: rain, then overcast, then cloud, then sun.
            // For example, "小雨转晴" contains rain and gets rain2x. If nothing matches, the icon is
            // left unchanged.
            if (weatherdate.getWeather().contains("雨")) {
                weather_icon.setImageResource(R.drawable.rain2x);
            } else if (weatherdate.getWeather().contains("阴")) {
                weather_icon.setImageResource(R.drawable.cloudy2x);
            } else if (weatherdate.getWeather().contains("云")) {
                weather_icon.setImageResource(R.drawable.cloudy2x);
            } else if (weatherdate.getWeather().contains("晴")) {
                weather_icon.setImageResource(R.drawable.sun2x);
            }
        } else {
            iv_weather_type.setText("获取信息失败");

        }
    }

    /**
     * 获取当前洗车天气和促销信息并显示
     */
    private void getWeatherInfor() {
        Map<String, String> map = new HashMap<>();
        // The date goes under the key "data", in yyyy-MM-dd format from onCreate.
        map.put("data", datestr);
        // The signature covers only the date entry, because "sign" is added afterwards.
        String sign = SignUtils.getSign(map);
        map.put("sign", sign);

        HttpUtils_volley.postRequest(MainActivity.this,
                PortUrl.HOME, map, new HttpUtils_volley.BackJSON() {
                    @Override
                    public void backjson(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object.getString("code").equals(UCS.CODE_OK)) {
                                JSONObject body = object.getJSONObject("body");
                                // A missing weather_data key throws before anything is saved or
                                // shown, and the catch only logs it.
                                JSONObject weather_data=body.getJSONObject("weather_data");
                                Weatherdate weatherdate = new Gson().fromJson(weather_data.toString(), Weatherdate.class);
                                // The whole body is parsed again into CmbDiscount, so Gson fills
                                // only the fields whose names match top-level keys of body.
                                CmbDiscount cmbDiscount=new Gson().fromJson(body.toString(),CmbDiscount.class);
                                Recordcmb_discount_value(cmbDiscount);
                                setWeatherUI(weatherdate);

                                // This runs after the weather and discounts are already applied.
                                // If "img" is missing, those stay applied but the carousel is not
                                // rebuilt.
                                JSONArray images=body.getJSONArray("img");
                                viewPagerURLs=new Gson().fromJson(images.toString(), new TypeToken<List<ViewPagerURL>>() {
                                    }.getType());
                                // With an empty list, no carousel is built and no auto-advance is
                                // scheduled.
                                if(viewPagerURLs!=null&&viewPagerURLs.size()>0) {
                                    setviewpageradapter();
                                }
                            } else {
                                // On a non-OK reply the dialog shows the code value itself, not a
                                // message text.
                                BaseDialog.showMsg(MainActivity.this,object.getString("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 保存折扣的金额以及各种信息
     * @param cmbDiscount
     */
    private void Recordcmb_discount_value(CmbDiscount cmbDiscount){
        // A separate preferences file from "userinfor"; each OK reply overwrites all six entries.
        SharedPreferences userinfor = MainActivity.this.getSharedPreferences("cmb_discount", MODE_PRIVATE);
        SharedPreferences.Editor userediter = userinfor.edit();
        userediter.putString("cmb_msg", cmbDiscount.getCmb_msg());
        userediter.putString("cmb_msg_2", cmbDiscount.getCmb_msg_2());
        userediter.putString("cmb_msg_3", cmbDiscount.getCmb_msg_3());
        userediter.putString("cmb_discount_value", cmbDiscount.getCmb_discount_value());
        // The key starts with a space, so any reader must use exactly " open_cmb_activity".
        userediter.putString(" open_cmb_activity", cmbDiscount.getOpen_cmb_activity());
        userediter.putString("open_cmb_off", cmbDiscount.getOpen_cmb_off());
        userediter.commit();
    }

    /**
     * 轮播图每3秒自动翻页
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1234:
                    // Wraps from the last page back to the first. For example, with 4 views and
                    // the current item at 3, it goes to 0; from 1 it goes to 2. views is always
                    // set before this message is first sent, since only setviewpageradapter starts
                    // the chain.
                    index = viewpager_main.getCurrentItem();
                    if (index == views.size() - 1) {
                        viewpager_main.setCurrentItem(0);
                    } else {
                        viewpager_main.setCurrentItem(index + 1);
                    }
                    // Each tick schedules the next one, so the chain runs until removeMessages in
                    // onPause clears it.
                    handler.sendEmptyMessageDelayed(1234, 3000);
                    break;
            }
        }
    };

    @OnClick({R.id.ll_want_washing, R.id.ll_want_washing_pre, R.id.nightorder,
            R.id.personcenter, R.id.myorder, R.id.commonts,
            R.id.serviceinterduce})
    @Override
    public void onClick(View v) {
        // Five of the targets check is_login first and open LoginActivity when it is false.
        // commonts and serviceinterduce open without any check. Returning here triggers onResume,
        // which reloads the home data.
        switch (v.getId()) {
            case R.id.ll_want_washing_pre:
                SharedPreferences book = getSharedPreferences("userinfor", MODE_PRIVATE);
                // A missing key counts as not logged in, because the default is false.
                boolean islogin = book.getBoolean("is_login", false);
                if (!islogin) {
                    Intent ss = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(ss, 0);
                } else {
                    Intent intentss = new Intent(getApplicationContext(), VipOrder_inputcodeActivity.class);
                    startActivity(intentss);
                }
                break;
            case R.id.ll_want_washing:
                SharedPreferences book1 = getSharedPreferences("userinfor", MODE_PRIVATE);
                boolean islogin1 = book1.getBoolean("is_login", false);
                if (!islogin1) {
                    Intent ss = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(ss, 0);
                } else {
                    Intent intentbook = new Intent(getApplicationContext(), BookingOrder_newActivity.class);
                    startActivity(intentbook);
                }
                break;
            case R.id.nightorder:
                SharedPreferences book22 = getSharedPreferences("userinfor", MODE_PRIVATE);
                boolean islogin111 = book22.getBoolean("is_login", false);
                if (!islogin111) {
                    Intent ss = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(ss, 0);
                } else {
                    Intent intentnight = new Intent(getApplicationContext(), NightOrderMapActivity.class);
                    startActivity(intentnight);
                }
                break;
            case R.id.personcenter:
                SharedPreferences book2 = getSharedPreferences("userinfor", MODE_PRIVATE);
                boolean islogin11 = book2.getBoolean("is_login", false);
                if (!islogin11) {
                    Intent ss = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(ss, 0);
                } else {
                    Intent intentper = new Intent(getApplicationContext(), PersonCenterActivity.class);
                    startActivity(intentper);
                }
                break;
            case R.id.myorder:
                SharedPreferences book3 = getSharedPreferences("userinfor", MODE_PRIVATE);
                boolean islogin1112 = book3.getBoolean("is_login", false);
                if (!islogin1112) {
                    Intent ss = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(ss, 0);
                } else {
                    Intent intento = new Intent(MainActivity.this, MYOrderListActivity.class);
                    startActivityForResult(intento, 0);
                }
                break;
            case R.id.commonts:
                Intent intentcommonts = new Intent(MainActivity.this, WebViewActivity.class);
                // Uses the same "web" extra key that the carousel pages use for their links.
                intentcommonts.putExtra("web", PortUrl.COMMONTS);
                startActivityForResult(intentcommonts, 0);

                break;
            case R.id.serviceinterduce:
                Intent intents = new Intent(MainActivity.this, ServiceWebViewActivity.class);
                startActivityForResult(intents, 0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key-down of the back key shows the confirm dialog, and the activity finishes when
        // the confirm choice is made.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            BaseDialog.showDialogforYES_NO(this, "您确认退出吗？", "确认", "取消", new BaseDialog.DoselectOk() {
                @Override
                public void doselectok() {
                    MainActivity.this.finish();
                }
            });

        }

        // Returns false for every key, so this method consumes none of them.
        return false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login or any other screen refreshes the
        // weather and discounts and rebuilds the carousel.
        getWeatherInfor();
        MobclickAgent.onResume(MainActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel ticks while the screen is not visible. The next OK reply after a
        // resume starts a new chain.
        handler.removeMessages(1234);
        MobclickAgent.onPause(MainActivity.this);
    }

}
