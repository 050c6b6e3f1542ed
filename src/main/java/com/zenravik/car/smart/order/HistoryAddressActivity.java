/*
 * Shows the signed-in user's saved addresses, fetched from the server, and lets the user pick one
 * to hand back to the screen that opened it. onCreate binds the views, sets up the list and its
 * click handler, and then runs the first fetch through onRefresh. Each successful response
 * replaces both the address list and its adapter. A tap marks one entry as selected and keeps a
 * reference to it. The Yes button then returns that entry's address, detail, latitude and
 * longitude under result code 1.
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
import com.zenravik.car.smart.bean.HistoryAddress;
import com.zenravik.car.smart.http.NetUtils;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_historyaddress)
public class HistoryAddressActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.listview_address)
	private XListView listview_address;
	@ViewInject(R.id.yes)
	private Button yes;
	private HistoryAddressAdapter adapter;
	/**
	 * Starts empty and is replaced as a whole by every successful fetch; the click handler always
	 * indexes into whichever list is current.
	 */
	private List<HistoryAddress> addresses;
	/**
	 * The tapped entry; it stays null until a tap, so Yes then closes without setting a result.
	 */
	private HistoryAddress historyAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before the content view is set, so this comes before
		// everything else in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and the @OnClick handler; initview dereferences
		// listview_address, so injection must come first.
		ViewUtils.inject(this);
		initview();
		initdate();
	}

	@Override
	public void initview() {
		super.initview();
		// Both pull gestures are off, so onRefresh and onLoadMore are never triggered from the
		// list; initdate calls onRefresh directly for the one load.
		listview_address.setPullLoadEnable(false);
		listview_address.setPullRefreshEnable(false);
		listview_address.setXListViewListener(this);
		listview_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing every flag before setting one keeps at most one address selected.
				int size=addresses.size();
				for(int i=0;i<size;i++){
					addresses.get(i).setIsselect(false);
				}
				// the list has a header view, so positions start at 1
				historyAddress=addresses.get(position-1);
				historyAddress.setIsselect(true);
				// Redraws the rows so the changed selection flags show.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initdate() {
		super.initdate();
		// Gives the field a non-null empty list before the first response arrives.
		addresses=new ArrayList<HistoryAddress>();
		onRefresh();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
	}

	@Override
	@OnClick({R.id.back,R.id.yes})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yes:
			if(historyAddress!=null){
				Intent intent=new Intent(getApplicationContext(),MainAddCarActivity.class);
				intent.putExtra("address", historyAddress.getWash_addr());
				intent.putExtra("addressinfor", historyAddress.getWash_info());
				intent.putExtra("lat", historyAddress.getWash_lat());
				intent.putExtra("lng", historyAddress.getWash_lng());
				// Result code 1 marks the address picker; in this package the time picker returns
				// 2 and the area picker returns 3.
				setResult(1, intent);
				finish();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		getcommonAddress();
	}

	@Override
	public void onLoadMore() {
		getcommonAddress();
	}

	private void getcommonAddress() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("requestMethod", "User.user.addrList");
		// The session id comes from the shared settings and is sent as an empty string when none
		// is stored.
		map.put("userSession", mSettings.getString("sessionId", ""));
		NetUtils.getRequest(this, "https://www.carwash.example/api/", map,
				new NetUtils.BackJson() {

					@Override
					public void backJson(String json) {
						// The refresh indicator is stopped on every response, whether it succeeds
						// or fails.
						listview_address.stopRefresh();
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A status of "0" means success; any other status shows the server's
							// "msg" text instead.
							if(jsonObject!=null&&jsonObject.getString("status").equals("0")){
								JSONArray array=jsonObject.getJSONArray("data");
								Gson gson = new Gson();
								Type type = new TypeToken<List<HistoryAddress>>(){}.getType();
								// Gson maps each object in "data" onto a HistoryAddress, and a
								// fresh adapter is bound to the new list.
								addresses=gson.fromJson(array.toString(), type);
								adapter=new HistoryAddressAdapter(addresses, getApplicationContext());
								listview_address.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}else{
								String msg=jsonObject.getString("msg");
								BaseDialog.showMsg(HistoryAddressActivity.this, msg);
							}
						} catch (JSONException e) {
							// A body that is not JSON, or that lacks "status", "data" or "msg",
							// ends here with a generic message dialog.
							e.printStackTrace();
							BaseDialog.showMsg(HistoryAddressActivity.this, "数据异常");
						}
					}
				});
	}
}
