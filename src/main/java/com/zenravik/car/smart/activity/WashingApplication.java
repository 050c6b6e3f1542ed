package com.zenravik.car.smart.activity;

import com.zenravik.car.smart.tools.AppApplication;

/**
 * 清单中声明的应用类。启动页等页面把 getApplication() 转成本类，微信支付回调转成 AppApplication，
 * 所以本类继承 AppApplication，两处拿到的是同一个对象。
 */
public class WashingApplication extends AppApplication {
}
