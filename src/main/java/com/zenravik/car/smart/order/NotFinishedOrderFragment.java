/*
 * Shows the signed-in user's not_finished orders in a paged, pull-to-refresh list drawn by
 * MyOrderListAdapter. The fragment owns order_Lists, the same list object the adapter reads, and
 * only appends server pages to it: onResume and onRefresh reset page to 1 and clear the list
 * first, while onLoadMore asks for the next page. getOrderList posts a signed request; its
 * callbacks stop the list's indicators, append results, roll page back on failure, or send the
 * user to login when the server reports the session is no longer valid.
 */
package com.zenravik.car.smart.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.activity.LoginActivity;
import com.zenravik.car.smart.bean.Order_List;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.tools.SetEmptyViewUtils;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;
import com.zenravik.car.smart.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotFinishedOrderFragment extends Fragment implements
		XListView.IXListViewListener {

	@ViewInject(R.id.order_listview)
	private XListView order_listview;
	private List<Order_List> order_Lists;
	/**
	 * One-based number of the page requested most recently; decremented back when that request
	 * fails.
	 */
	private int page = 1;
	private String ordertype = "not_finished";
	private MyOrderListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notfinished_order, null);
		// Injection fills order_listview, so it must run before initview touches the list.
		ViewUtils.inject(this, view);
		initview();
		initdate();
		return view;
	}

	private void initview() {
		order_listview.setXListViewListener(this);
		order_listview.setPullLoadEnable(true);
		order_listview.setPullRefreshEnable(true);
		// The noresult layout shows whenever the adapter has no rows, including while a refresh is
		// in flight.
		SetEmptyViewUtils.setMyEmptyView(getActivity(), order_listview,
				R.layout.noresult_order);
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						OrderDetailsActivity.class);

				// position counts the list header
				intent.putExtra("order_id",
						order_Lists.get(position - 1).getOrder_id());
				startActivity(intent);
			}
		});
	}

	private void initdate() {
		order_Lists = new ArrayList<>();

		adapter = new MyOrderListAdapter(order_Lists, getActivity(),
				getActivity());
		order_listview.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page 1 is always requested into an empty list, so returning to the screen never leaves
		// duplicates from the previous visit.
		page = 1;
		order_Lists.clear();
		adapter.notifyDataSetChanged();
		getOrderList(ordertype);
	}

	@Override
	public void onRefresh() {
		page = 1;
		order_Lists.clear();
		adapter.notifyDataSetChanged();
		getOrderList(ordertype);
	}

	@Override
	public void onLoadMore() {

		// Page advances before the request; if page 2 fails it drops back to 1, so the next
		// load-more asks for page 2 again.
		page++;
		getOrderList(ordertype);
	}

	private void getOrderList(String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userSession", getActivity()
				.getSharedPreferences("userinfor", Context.MODE_PRIVATE).getString("session_id",
						null));
		map.put("type", type);
		map.put("page", page + "");
		// Fifteen orders per page.
		map.put("pagesize", "15");
		// Signed after every other parameter is in the map.
		map.put("sign", SignUtils.getSign(map));
		String url = "https://backend.example/app/Order/OrderList";
		HttpUtils_volley.postRequest(getActivity(), url, map,
				new HttpUtils_volley.BackJSON() {
					@Override
					public void backjson(String json) {
						// the screen was left before the reply
						if (getActivity() == null) return;
						// Both indicators are stopped on every reply, whichever gesture started
						// the request.
						order_listview.stopLoadMore();
						order_listview.stopRefresh();

						try {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_OK)) {
								JSONArray array = jsonObject
										.getJSONArray("body");
								Gson gson = new Gson();
								List<Order_List> mList1 = gson.fromJson(array
										.toString(),
										new TypeToken<List<Order_List>>() {
										}.getType());
								// New orders are appended behind those already shown, with no
								// check for duplicates.
								order_Lists.addAll(mList1);
								adapter.notifyDataSetChanged();
							}else if (jsonObject.has("code")
									&& jsonObject.getString("code").equals(UCS.CODE_TOLOGIN)){
								// The login flag is cleared before the login screen opens and the
								// host activity finishes.
								SharedPreferences.Editor editor = getActivity()
										.getSharedPreferences("userinfor", Context.MODE_PRIVATE)
										.edit();
								editor.putBoolean("is_login", false);
								editor.commit();
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								getActivity().finish();
							}else if (jsonObject.has("msg")) {
								// The guard keeps page at 1 when a first-page request fails.
								if (page > 1) page--;
								ToastUtils.TextToast(getActivity(),
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new HttpUtils_volley.MyErrorListener() {
					@Override
					public void myerrorlistener(VolleyError volleyError) {
						// A network failure stops both indicators, rolls page back and shows a
						// toast using the list's own context.
						order_listview.stopLoadMore();
						order_listview.stopRefresh();
						if (page > 1) page--;
						ToastUtils.TextToast(order_listview.getContext(), "网络异常");
					}
				});
	}
}
