/*
 * Shows the signed-in user's orders ten at a time from the "Order.order.userList" server method
 * and lets the user open an order or cancel one. Requests go through the inherited wash, addParams
 * and startServer helpers. Every reply comes back to one Handler, which picks its branch from
 * wash's current method name, so the method set just before startServer decides how the reply is
 * read. curPage holds the next page to fetch. Pull-to-refresh instead runs a blocking client on a
 * background thread, stores page 1 in dataParse and swaps it into the adapter.
 */
package com.zenravik.car.smart.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.adapter.OrderAdapter;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;
import com.zenravik.car.smart.bean.OrderBean;
import com.zenravik.car.smart.http.NetUtils;
import com.zenravik.car.smart.response.HttpDataParse;
import com.zenravik.car.smart.response.OrderListResponse;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.util.LogUtil;
import com.zenravik.car.smart.view.RefrushListView;
import com.zenravik.car.smart.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表
 *
 */
public class MYOrderListActivity extends RootActivity {
	private ArrayList<OrderBean> list = new ArrayList<OrderBean>();
	/**
	 * Page number sent by the next list request; it rises after every list reply, so after the
	 * first load it is 2 and the footer asks for page 2.
	 */
	private int curPage = 1;

	private OrderAdapter adapter;
	private RefrushListView lv_order;
	private HttpDataParse dataParse;
	private View footView;

	private OrderListResponse orderResponse;
	/**
	 * Orders collected across pages and shown by the adapter; item clicks index into this list.
	 */
	private ArrayList<OrderBean> listAll;


	/**
	 * Set from "is_use_stock" by isUsestock and sent with the cancel request; it stays null until
	 * that reply arrives.
	 */
	private String is_stock;




	SyncHttpClient client;
	RequestParams params;

	//网络请求回调的数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The branch depends on the method stored in wash when the reply is handled, not on
			// the request that produced it.
			if (msg.what == Constants.SUCCESS_NET) {
				if ("Order.order.userList".equals(wash.getMethod())) {
					LogUtil.printInfo("========"+msg.obj);
					// The counter rises even when parsing fails or the page is empty.
					curPage++;
					try {
						orderResponse.parseData((String) msg.obj);
						list = orderResponse.getList();
					} catch (JSONException e1) {
						// After a parse error the page list is emptied, so nothing is appended and
						// the footer is dropped below.
						list.clear();
						e1.printStackTrace();
					}
					// An empty page means there are no more orders, so "load more" is hidden; with
					// 23 orders, pages 1 to 3 return 10, 10 and 3, and page 4 returns 0 and
					// removes the footer.
					if (list.size() == 0) {
						lv_order.removeFooterView(footView);
					}
					listAll.addAll(list);
					if (listAll != null) {
						adapter.setData(listAll);
					}
				}else if("Order.status.cancel".equals(wash.getMethod())){
					try {
						JSONObject json=new JSONObject((String) msg.obj);
						String result=json.getString("result");
						// A result of "1" means the cancel succeeded, so the list reloads from
						// page 1.
						if("1".equals(result)){
							refluseUi();   //自动刷新页面
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else if (msg.what == Constants.FAIL_NET) {
				// A failure whose text contains "session wrong" clears isLogin and closes the
				// screen; any other failure text is shown as a toast.
				if(msg.obj.toString().contains("session wrong")){
					mSettings.edit().putBoolean("isLogin", false).commit();
					Toast.makeText(MYOrderListActivity.this,"请重新登录", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(MYOrderListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_order);
		initNetwork();
		initTitle(R.string.title_activity_my_order);
		lv_order = (RefrushListView) findViewById(R.id.lv_order);
		listAll = new ArrayList<OrderBean>();
		initNetwork();
		initFootView();
		// The footer is added before setAdapter, which older ListView versions require.
		lv_order.addFooterView(footView);

		dataParse = new HttpDataParse();

		adapter = new OrderAdapter(MYOrderListActivity.this, MYOrderListActivity.this, listAll, R.layout.activity_order_item);
		lv_order.setAdapter(adapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(MYOrderListActivity.this, WXEntryActivity.class);
				// Positions are shifted by one, so position 1 maps to listAll index 0; this
				// assumes one header row sits above the orders.
				intent.putExtra("orderId", listAll.get(position - 1).getOrderId());
				intent.putExtra("btnType", listAll.get(position - 1).getBtnType());
				intent.putExtra("backflag", "myorderlist");
				startActivity(intent);
			}
		});
		lv_order.setonRefreshListener(new RefrushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, String, String>() {
					@Override
					protected String doInBackground(Void... arg0) {
						// refrush blocks on this worker thread because SyncHttpClient is
						// synchronous, so dataParse already holds the reply when it returns.
						refrush();  //静默刷新
						String response = null;
						if (dataParse.getData() != null) {
							// Page 1 is now loaded, so the next footer click fetches page 2.
							curPage = 2;
							response = dataParse.getData();
						}
						return response;
					}
					@Override
					protected void onPostExecute(String result) {

						if (result != null) {
							try {
								orderResponse.parseData(dataParse.getData());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Adds the footer back if an earlier empty page removed it.
							if (lv_order.getFooterViewsCount() == 0) {
								lv_order.addFooterView(footView);
							}
							// The accumulated pages are replaced by the refreshed first page.
							listAll.clear();
							listAll = orderResponse.getList();
							adapter.setData(listAll);
						}
						lv_order.onRefreshComplete();
					}
				}.execute();
			}
		});
		// Must exist before the first reply reaches the Handler, which parses into it.
		orderResponse = new OrderListResponse();

		// First load: page 1 with a limit of 10 for the stored user and session.
		wash.setMethod("Order.order.userList");
		wash.setMethodType(Constants.HTTPGET);
		addParams("userId", mSettings.getString("userId", ""));
		addParams("page", curPage + "");
		addParams("limit", "10");
		addParams("userSession",mSettings.getString("sessionId", ""));
		startServer(getResources().getString(R.string.loading), handler);

	}


	/*
	 *界面重新恢复
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads from page 1 and drops the orders already collected.
		curPage=1;
		listAll.clear();

		wash.setMethod("Order.order.userList");
		wash.setMethodType(Constants.HTTPGET);
		addParams("userId", mSettings.getString("userId", ""));
		addParams("page", curPage + "");
		addParams("limit", "10");
		addParams("userSession", mSettings.getString("sessionId", ""));
		startServer(getResources().getString(R.string.loading), handler);
	}

	//重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainHomeActivity02 with CLEAR_TOP and finishes this screen; false is
		// returned for every key, so the event is reported as unhandled.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN)){
			Intent intent=new Intent(getApplicationContext(),MainHomeActivity02.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return false;
	}


	private void initFootView() {
		footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
		View next_page = footView.findViewById(R.id.next_page);
		TextView more_text = (TextView) footView.findViewById(R.id.more_text);
		more_text.setTextColor(getResources().getColor(R.color.black));
		next_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Requests the page in curPage, which the list reply handler has already advanced.
				wash.setMethod("Order.order.userList");
				wash.setMethodType(Constants.HTTPGET);
				addParams("userId", mSettings.getString("userId", ""));
				addParams("page", curPage + "");
				addParams("limit", "10");
				addParams("userSession", mSettings.getString("sessionId", ""));
				startServer(getResources().getString(R.string.loading), handler);
			}
		});
	}


	/*
	*  静默刷新当前界面
	*/

	private void refrush(){
		client=new SyncHttpClient();
		params=new RequestParams();
		// The timeout is 30000 ms, that is 30 seconds.
		client.setTimeout(30000);
		params.add("userSession", mSettings.getString("sessionId", ""));
		params.add("userId", mSettings.getString("userId", ""));
		params.add("limit","10");
		// Refresh always fetches page 1 with the same limit of 10 as the paged requests.
		params.add("page", "1");
		client.get("https://www.shop.example/api/?requestMethod=Order.order.userList", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// The body bytes are decoded with the platform default charset.
					dataParse.parseData(new String(arg2));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(arg0, arg1, arg2);
			}

		});
	}


	/**
	 * Resets paging to page 1; listAll is cleared so the reply's orders replace the old ones
	 * instead of following them.
	 */
	public void refluseUi() {
		curPage = 1;
		wash.setMethod("Order.order.userList");
		wash.setMethodType(Constants.HTTPGET);
		addParams("userId", mSettings.getString("userId", ""));
		addParams("page", "1");
		addParams("limit", "10");
		addParams("userSession", mSettings.getString("sessionId", ""));
		startServer(getResources().getString(R.string.loading), handler);
		listAll.clear();
	}

	/*
     * 判断是否使用库存
     */
	public void  isUsestock(String orderId){
		Map<String, String> map = new HashMap<>();
		map.put("requestMethod", "Resource.resource.stcokConfig");
		NetUtils.getRequest(MYOrderListActivity.this, "https://www.shop.example/api/", map, new NetUtils.BackJson() {
			@Override
			public void backJson(String json) {
				try {
					JSONObject j = new JSONObject(json);
					// A status of "0" stores the stock flag and then sends the cancel; any other
					// status shows the server's msg in a dialog.
					if (j != null && j.getString("status").equals("0")) {
						JSONObject jsonObject = j.getJSONObject("data");
						is_stock = jsonObject.getString("is_use_stock");
						cancle(orderId);
					}else {
						String msg=j.getString("msg");
						BaseDialog.showMsg(MYOrderListActivity.this,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/*
	 * 取消订单
	 */
	public void  cancle(String orderId){

		// Setting the method to "Order.status.cancel" makes the Handler read the reply as a cancel
		// result.
		wash.setMethodType(Constants.HTTPGET);
		wash.setMethod("Order.status.cancel");
		addParams("orderId", orderId);
		addParams("is_stock", is_stock);
		addParams("userSession",mSettings.getString("sessionId", ""));
		startServer(getResources().getString(R.string.loading), handler);
	}
}
