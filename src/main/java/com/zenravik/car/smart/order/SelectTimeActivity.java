/*
 * Lets the user choose a booking time slot and returns it to the caller under result code 2. The
 * pickup coordinates arrive as intent extras. A configuration request then decides which of two
 * slot sources to use. When the server reports stock-based booking ("1"), getnewtime sends the
 * coordinates and receives slot objects, each of which can be marked unusable. Any other value
 * makes getoldtime fetch a plain list of time strings. A progress dialog opened in initdate is
 * dismissed by whichever callback ends the chain.
 */
package com.zenravik.car.smart.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.SelectTime;
import com.zenravik.car.smart.http.NetUtils;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.CustomProgressDialog;
import com.zenravik.car.smart.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_select_time)
public class SelectTimeActivity extends BaseActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.listview_time)
    private XListView listview_time;
    @ViewInject(R.id.yes)
    private Button yes;
    /**
     * getoldtime appends to this same list, which is already bound to the adapter, while
     * getnewtime replaces both the list and the adapter.
     */
    private List<SelectTime> selectTimes;
    private SelectTimeAdapter adapter;
    /**
     * Value returned by Yes; taken from getTime, or from getTime_str when that is null or empty.
     */
    private String theselectedtime;
    /**
     * Both coordinates default to 0.0 when the extras are missing and are sent only in stock mode.
     */
    private double lng;
    private double lat;
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Reads the coordinates before initdate starts the requests that use them.
        getintentdate();
        initview();
        initdate();
    }

    @Override
    public void initview() {
        super.initview();
        listview_time.setPullLoadEnable(false);
        listview_time.setPullRefreshEnable(false);
        listview_time.setXListViewListener(this);
        listview_time
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Every flag is cleared before the tapped slot is examined, so at most one
                        // slot ends up selected.
                        for (int i = 0; i < selectTimes.size(); i++) {
                            selectTimes.get(i).setIsselect(false);
                        }
                        // slots marked "0" are unavailable and cannot be selected
                        if (selectTimes.get(position - 1).getIs_use() != null
                                && selectTimes.get(position - 1)
                                .getIs_use().equals("0")) {
                            selectTimes.get(position - 1).setIsselect(false);
                        } else {
                            selectTimes.get(position - 1).setIsselect(true);
                            theselectedtime = selectTimes.get(position - 1).getTime();

                            // Slots with no usable time value fall back to their time_str text.
                            if (theselectedtime == null
                                    || theselectedtime.equals("")) {
                                theselectedtime = selectTimes
                                        .get(position - 1).getTime_str();
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }
                });
    }

    @Override
    public void initdate() {
        super.initdate();
        selectTimes = new ArrayList<SelectTime>();
        // Binding the empty list first lets getoldtime add rows and just call
        // notifyDataSetChanged.
        adapter = new SelectTimeAdapter(selectTimes, getApplicationContext());
        listview_time.setAdapter(adapter);
        // Starts the chain: configuration first, then one of the two slot requests.
        isNeworOlod();
        customProgressDialog=CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage("正在为您获取可用的预约时间");
        customProgressDialog.show();
    }

    @Override
    public void getintentdate() {
        super.getintentdate();
        // Each missing extra leaves its coordinate at 0.0.
        if (getIntent() != null) {
            lat = getIntent().getDoubleExtra("lat", 0.0);
            lng = getIntent().getDoubleExtra("lng", 0.0);
        }
    }

    @Override
    @OnClick({R.id.back, R.id.yes})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.yes:
                if (theselectedtime != null && !theselectedtime.equals("")) {
                    Intent intent = new Intent(getApplicationContext(),
                            MainAddCarActivity.class);
                    intent.putExtra("selecttime", theselectedtime);
                    // Result code 2 tells the caller that this result comes from the time picker.
                    setResult(2, intent);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        isNeworOlod();
    }

    @Override
    public void onLoadMore() {
        isNeworOlod();
    }

    // asks the server whether stock-based booking times are in use
    private void isNeworOlod() {
        // This configuration request carries only the method name, with no session or location.
        Map<String, String> map = new HashMap<String, String>();
        map.put("requestMethod", "Resource.resource.stcokConfig");
        NetUtils.getRequest("https://www.carwash.example/api/", map,
                new NetUtils.BackJson() {

                    @Override
                    public void backJson(String json) {
                        // The list's refresh indicator is stopped as soon as the configuration
                        // response arrives.
                        listview_time.stopRefresh();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object != null
                                    && object.getString("status").equals("0")) {
                                String isuse = object.getJSONObject(
                                        "data").getString("is_use_stock");
                                // "1" selects stock-based slots; "0" and any other value, for
                                // example "2", both go to getoldtime, so the last two branches
                                // behave the same.
                                if (isuse != null && isuse.equals("1")) {
                                    getnewtime();
                                } else if (isuse != null
                                        && isuse.equals("0")) {
                                    getoldtime();
                                } else {
                                    getoldtime();
                                }
                            } else {
                                // A failed configuration call starts no slot request, so the
                                // dialog must be closed here.
                                customProgressDialog.dismiss();
                                String msg = object.getString("msg");
                                BaseDialog.showMsg(SelectTimeActivity.this,
                                        msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            customProgressDialog.dismiss();
                            BaseDialog.showMsg(SelectTimeActivity.this,
                                    "数据异常");
                        }
                    }
                });
    }

    private void getoldtime() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("requestMethod", "Order.order.getBookTime");
        NetUtils.getRequest(
                "https://www.carwash.example/api/", map,
                new NetUtils.BackJson() {

                    @Override
                    public void backJson(String json) {
                        // Closing the dialog before parsing ensures that it goes away even when
                        // the body cannot be read.
                        customProgressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    json);
                            if (jsonObject != null
                                    && jsonObject.getString("status")
                                    .equals("0")) {
                                JSONArray array = jsonObject
                                        .getJSONArray("data");
                                // Each element of "data" is a bare time string, wrapped here as an
                                // unselected slot.
                                for (int i = 0; i < array.length(); i++) {
                                    String time = array.getString(i);
                                    SelectTime sTime = new SelectTime(time,
                                            false);
                                    selectTimes.add(sTime);
                                }
                                // The adapter from initdate still holds this list, so a notify is
                                // enough to show the added rows.
                                adapter.notifyDataSetChanged();
                            } else {
                                String msg = jsonObject.getString("msg");
                                BaseDialog.showMsg(SelectTimeActivity.this,
                                        msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BaseDialog.showMsg(SelectTimeActivity.this,
                                    "数据异常");
                        }
                    }
                });
    }

    private void getnewtime() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("requestMethod", "Order.order.getBookTimebyStock");
        // The coordinates are sent as decimal strings, for example 31.2 becomes "31.2", and a
        // missing extra becomes "0.0".
        map.put("wash_lng", lng + "");
        map.put("wash_lat", lat + "");
        NetUtils.getRequest(
                "https://www.carwash.example/api/", map,
                new NetUtils.BackJson() {

                    @Override
                    public void backJson(String json) {
                        customProgressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    json);
                            if (jsonObject != null
                                    && jsonObject.getString("status")
                                    .equals("0")) {
                                JSONArray array = jsonObject
                                        .getJSONArray("data");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<SelectTime>>() {
                                }.getType();
                                // Gson maps each object in "data" onto a SelectTime; the new list
                                // and adapter replace the ones from initdate, and the click
                                // handler then reads the new list.
                                selectTimes = gson.fromJson(array.toString(),
                                        type);
                                adapter = new SelectTimeAdapter(selectTimes,
                                        getApplicationContext());
                                listview_time.setAdapter(adapter);
                            } else {
                                String msg = jsonObject.getString("msg");
                                BaseDialog.showMsg(SelectTimeActivity.this,
                                        msg);
                            }
                        } catch (JSONException e) {
                            // A parse error here is only logged; the dialog was already dismissed
                            // above.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
