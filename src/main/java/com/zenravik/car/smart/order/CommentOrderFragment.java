/*
 * Shows the user's orders of type "not_evaluation" in a pull-to-refresh XListView, fetching 15 at
 * a time by signed POST with the stored session. onResume and onRefresh reset to page 1 and clear
 * the list before fetching, while onLoadMore asks for the next page and appends it. A reply with
 * the login code marks the user logged out and opens LoginActivity. Any other failure steps the
 * page back, so the next load-more asks for the same page again.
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

public class CommentOrderFragment extends Fragment implements XListView.IXListViewListener {

	@ViewInject(R.id.order_listview) private XListView order_listview;
	private MyOrderListAdapter adapter;
	private List<Order_List> order_Lists;

	/**
	 * Page number sent in the next request, starting at 1 and kept in step with the pages already
	 * appended to order_Lists.
	 */
	private int page = 1;
	/**
	 * Sent as the "type" parameter; the same endpoint serves HistoryOrderFragment with a different
	 * type.
	 */
	private String ordertype = "not_evaluation";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment_order, null);
		ViewUtils.inject(this, view);
		initview();
		initdate();
		return view;
	}

	private void initview() {
		SetEmptyViewUtils.setMyEmptyView(getActivity(), order_listview, R.layout.noresult_order_comment);
		order_listview.setXListViewListener(CommentOrderFragment.this);
		order_listview.setPullLoadEnable(true);
		order_listview.setPullRefreshEnable(true);
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),OrderDetailsActivity.class);
				// One is subtracted from the clicked position to reach the list index, so the row
				// at position 1 opens order_Lists[0].
				intent.putExtra("order_id",order_Lists.get(position - 1).getOrder_id());
				startActivity(intent);
			}
		});
	}

	private void initdate() {
		// The adapter holds this same list, so later clear and addAll calls on order_Lists appear
		// once notifyDataSetChanged is called.
		order_Lists = new ArrayList<Order_List>();
		adapter = new MyOrderListAdapter(order_Lists, getActivity(), getActivity());
		order_listview.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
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
		// The page is advanced before the request and taken back if the request fails.
		page++;
		getOrderList(ordertype);
	}

	private void getOrderList(String type) {
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userinfor", Context.MODE_PRIVATE);
		map.put("userSession", sharedPreferences.getString("session_id", null));
		map.put("type", type);
		map.put("page", page + "");
		map.put("pagesize", "15");
		// The sign is computed over the map as filled so far and put last, so any parameter put
		// after this line is not passed to getSign.
		map.put("sign", SignUtils.getSign(map));
		
		HttpUtils_volley.postRequest(getActivity(), "https://api.shop.example/app/Order/OrderList", map, new HttpUtils_volley.BackJSON() {
			
			@Override
			public void backjson(String s) {
				// the screen was left before the reply
				if (getActivity() == null) return;
				// Both loaders are stopped before parsing, so the list leaves its loading state
				// whatever the reply holds.
				order_listview.stopLoadMore();
				order_listview.stopRefresh();
				try {
					JSONObject object = new JSONObject(s);
					if (object.has("code") && object.getString("code").equals(UCS.CODE_OK)) {
						JSONArray jsonArray = object.getJSONArray("body");
						Gson gson = new Gson();
						// The "body" array becomes Order_List objects appended after the rows
						// already shown, which is how a load-more adds its page.
						List<Order_List> temp = gson.fromJson(jsonArray.toString(), new TypeToken<List<Order_List>>() {}.getType());
						order_Lists.addAll(temp);
						adapter.notifyDataSetChanged();
					} else if (object.has("code") && object.getString("code").equals(UCS.CODE_TOLOGIN)) {
						SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userinfor", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("is_login", false);
						editor.commit();
						
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						getActivity().finish();
					} else {
						// Undoes onLoadMore's increment; page 1 is never lowered. For example, a
						// load-more moves page from 2 to 3, the reply fails, and page goes back to
						// 2.
						if (page > 1) page--;
						if (object.has("msg")) ToastUtils.TextToast(getActivity(),object.getString("msg"));
					}
				} catch (JSONException e) { e.printStackTrace(); }
			}
		}, new HttpUtils_volley.MyErrorListener() {

			@Override
			public void myerrorlistener(VolleyError volleyError) {
				order_listview.stopLoadMore();
				order_listview.stopRefresh();
				// Same rollback as for a failed reply, so the next load-more asks again for the
				// page that failed.
				if (page > 1) page--;
				ToastUtils.TextToast(order_listview.getContext(), "网络异常");
			}
		});
	}
}
