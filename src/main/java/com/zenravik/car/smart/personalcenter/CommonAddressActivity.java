/*
 * Shows the user's saved addresses in a pull-to-refresh list, fetched from a remote API using the
 * stored session id. onCreate injects the layout and views, configures the list, then initdate
 * starts the first load through onRefresh. Both refresh and load-more call getcommonAddress. Its
 * callback replaces the list and adapter when the response status is "0", and shows the server's
 * message or a generic error dialog otherwise.
 */
package com.zenravik.car.smart.personalcenter;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.CommonAddress;
import com.zenravik.car.smart.http.NetUtils;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的常用地址
 *
 */
@ContentView(R.layout.activity_address)
public class CommonAddressActivity extends BaseActivity implements XListView.IXListViewListener {
    private List<CommonAddress> addresses;
    private CommonAddressAdapter adapter;
    @ViewInject(R.id.listview_address)
    private XListView listview_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection applies the @ContentView layout and fills listview_address, and initview uses
        // that field right after, so this call has to come first.
        ViewUtils.inject(this);
        initview();
        initdate();
    }

    @Override
    public void initview() {
        super.initview();
        basetitle.setText("常用地址");
        // With load-more off, only pull-to-refresh normally triggers a reload.
        listview_address.setPullLoadEnable(false);
        listview_address.setPullRefreshEnable(true);
        listview_address.setXListViewListener(this);//设置刷新监听
    }

    @Override
    public void initdate() {
        super.initdate();
        // An empty placeholder only, because each successful response replaces this reference with
        // a newly parsed list.
        addresses = new ArrayList<CommonAddress>();
        onRefresh();
    }

    @Override
    public void getintentdate() {
        super.getintentdate();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRefresh() {
        getcommonAddress();
    }

    @Override
    public void onLoadMore() {
        // Requests the same full list as a refresh, since no page or offset parameter is sent.
        getcommonAddress();
    }

    /**
     * 获取常用地址
     */
    private void getcommonAddress() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("requestMethod", "User.user.addrList");
        // Falls back to an empty string when no session is stored, and the request is still sent.
        params.put("userSession", mSettings.getString("sessionId", ""));
        NetUtils.getRequest(this, "https://www.vehicle-service.example/api/", params, new NetUtils.BackJson() {

            @Override
            public void backJson(String json) {
                // Stopping the refresh indicator before parsing ends it on the success,
                // server-error and parse-error paths alike.
                listview_address.stopRefresh();
                try {
                    JSONObject jsonobj = new JSONObject(json);
                    // Only status "0" counts as success, so any other value, such as "1", shows
                    // the server's msg text; a missing status key throws and lands in the catch
                    // below.
                    if (jsonobj != null && jsonobj.getString("status").equals("0")) {
                        JSONArray data = jsonobj.getJSONArray("data");
                        Gson gson = new Gson();
                        // Gson maps each element of the data array to a CommonAddress, and the
                        // result replaces the whole list rather than appending to it.
                        addresses = gson.fromJson(data.toString(),
                                new TypeToken<List<CommonAddress>>() {
                                }.getType());
                        // A new adapter is built for every response, and the list view is pointed
                        // at it, dropping the previous one.
                        adapter = new CommonAddressAdapter(addresses, getApplicationContext());
                        listview_address.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        String msg = jsonobj.getString("msg");
                        BaseDialog.showMsg(CommonAddressActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key ends here with a generic data-error dialog.
                    BaseDialog.showMsg(CommonAddressActivity.this, "数据异常");
                }
            }

        });
    }

}
