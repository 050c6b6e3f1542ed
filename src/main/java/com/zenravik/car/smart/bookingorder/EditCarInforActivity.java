/*
 * Lets the user pick one of their saved cars or enter a new one (plate, brand, colour), then
 * returns the chosen car to the caller with result code 1002. On creation the car list is fetched
 * from the myCarList endpoint into myCars, which backs a swipe-to-delete list. Tapping a row
 * returns that car; swiping a row deletes it and reloads the list. Plate and colour come back
 * through onActivityResult, and the brand arrives as a "carbrandmodle" broadcast caught by a
 * receiver that is registered when the brand picker opens. Saving posts the three fields to addCar
 * and returns the car the server created.
 */
package com.zenravik.car.smart.bookingorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.EditCarNumActivity;
import com.zenravik.car.smart.MyCarAdapter;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.SelectCarBrandActivity;
import com.zenravik.car.smart.SelectCarColorActivity;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.MyCar;
import com.zenravik.car.smart.commonucs.UCS;
import com.zenravik.car.smart.http.HttpUtils_volley;
import com.zenravik.car.smart.swipemenulistview.SwipeMenu;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuCreator;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuItem;
import com.zenravik.car.smart.swipemenulistview.SwipeMenuListView;
import com.zenravik.car.smart.tools.BaseDialog;
import com.zenravik.car.smart.tools.SignUtils;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_edit_car_infor)
public class EditCarInforActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Page number sent to myCarList. Nothing here changes it, so every load asks for page 1 with
	 * the default page size.
	 */
	private int page=1;
	@ViewInject(R.id.carbrandname)
	private TextView carbrandname;
	@ViewInject(R.id.carnum)
	private TextView carnum;
	@ViewInject(R.id.carcolor)
	private TextView carcolor;
	
	@ViewInject(R.id.selectcolor_lay)
	private LinearLayout selectcolor_lay;
	@ViewInject(R.id.editcarinfor)
	private LinearLayout editcarinfor;
	@ViewInject(R.id.editcarnum_lay)
	private LinearLayout editcarnum_lay;
	
	@ViewInject(R.id.carinforlistview)
	private SwipeMenuListView carinforlistview;//爱车信息listview
	
	private MyCarAdapter adapter;
	private SwipeMenuCreator creator;
	
	/**
	 * Shared with the adapter built in initdate, so changing it and then calling
	 * notifyDataSetChanged redraws the list. The click, swipe and delete handlers all index into
	 * it.
	 */
	private List<MyCar> myCars;
	/**
	 * Set once the brand receiver is registered, so onDestroy unregisters the receiver only if it
	 * was registered.
	 */
	private boolean isregistered = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		// initdate must run before getHistoryCar, because the response callback adds to myCars and
		// notifies the adapter that initdate creates.
		initdate();
		getHistoryCar();
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Pairs with MobclickAgent.onResume to bracket the Umeng analytics session for this
		// screen.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume()
	 {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(isregistered)
		{
			unregisterReceiver(broadcastReceiver);
		}
	}
	@Override
	public void initview() 
	{
		super.initview();
		basetitle.setText("爱车信息");
		rightname.setVisibility(View.VISIBLE);
		rightname.setText("保存");
	}
	
	@Override
	public void initdate() 
	{
		super.initdate();
		myCars=new ArrayList<MyCar>();
		adapter=new MyCarAdapter(myCars, getApplicationContext());
		carinforlistview.setAdapter(adapter);
		carinforlistview.setOnItemClickListener(this);
		// Both pull gestures are off, so the list only changes through getHistoryCar and delCar.
		carinforlistview.setPullLoadEnable(false);
		carinforlistview.setPullRefreshEnable(false);
		initSwipeMenuListViewdate();
	}
	
	@Override
	@OnClick({R.id.rightname,R.id.editcarinfor,R.id.selectcolor_lay,R.id.editcarnum_lay})
	public void onClick(View v) 
	{
		super.onClick(v);
		Intent intent;
		switch (v.getId()) 
		{
		case R.id.rightname://保存
			// A field that still shows its prompt text counts as unset. Fields are checked in the
			// order plate, brand, colour, and only the first unset one is reported. addcar runs
			// only when none of the three matches its prompt.
			if(carnum.getText()==null||carnum.getText().equals("请输入您的车牌号"))
			{
				ToastUtils.TextToast(getApplicationContext(), "请输入您的车牌号");
			}
			else if (carbrandname.getText()==null||carbrandname.getText().equals("请选择您的爱车品牌")) {
				ToastUtils.TextToast(getApplicationContext(), "请选择您的爱车品牌");
			}
			else if (carcolor.getText()==null||carcolor.getText().equals("请选择您的爱车颜色")) {
				ToastUtils.TextToast(getApplicationContext(), "请选择您的爱车颜色");
			}
			else
			{
				addcar();
			}
			break;
		case R.id.editcarnum_lay://车牌号
			intent=new Intent(getApplicationContext(), EditCarNumActivity.class);
			// The plate screen is started for a result, and its answer is read in
			// onActivityResult.
			startActivityForResult(intent, 102);
			break;
		case R.id.editcarinfor://车品牌
			intent=new Intent(getApplicationContext(), SelectCarBrandActivity.class);
			startActivity(intent);
			// The brand picker is started without a result. Its choice comes back as a
			// "carbrandmodle" broadcast, so the receiver is registered here, right after the
			// picker is launched.
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("carbrandmodle");
			registerReceiver(broadcastReceiver, intentFilter);
			isregistered = true;
			break;
		case R.id.selectcolor_lay://车颜色
			intent=new Intent(getApplicationContext(), SelectCarColorActivity.class);
			startActivityForResult(intent, 103);
			break;

		default:
			break;
		}
	}
	
	BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Copies the name extra into the brand field, so the save check no longer sees the
			// prompt text there.
			if(arg1!=null&&arg1.getAction().equals("carbrandmodle"))
			{
				carbrandname.setText(arg1.getExtras().getString("name"));
			}
		}
	};
	
	/**
	 * Gives every row a single red "删除" swipe button 90 dp wide, and wires that button to delCar
	 * for the row's car.
	 */
	private void initSwipeMenuListViewdate() {  
        // 以下是侧滑listview的代码  
        // step 1. create a MenuCreator  
        creator = new SwipeMenuCreator() {  
  
            @Override  
            public void create(SwipeMenu menu) {  
                // create "delete" item  
                SwipeMenuItem deleteItem = new SwipeMenuItem(  
                        getApplicationContext());  
                // set item background  
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,  
                        0x3F, 0x25)));  
                // set item width  
                deleteItem.setWidth(dp2px(90));  
                // set item title  
                deleteItem.setTitle("删除");  
                // set item title fontsize  
                deleteItem.setTitleSize(18);  
                // set item title font color  
                deleteItem.setTitleColor(Color.WHITE);  
                // add to menu  
                menu.addMenuItem(deleteItem);  
            }  
        };  
        carinforlistview.setMenuCreator(creator);  
  
        carinforlistview  
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {  
                    @Override  
                    public void onMenuItemClick(int position, SwipeMenu menu,  
                            int index) {  
                        // The menu holds one item, so index 0 is always the delete button. The row
                        // position is used directly as the myCars index.
                        switch (index) {  
                        case 0:  
                            delCar(myCars.get(position).getUser_car_id());
                            break;  
                        }  
                    }  
                });  
    }  

	/**
	 * Converts density-independent pixels to pixels for the current screen. For example, 90 dp on
	 * a display with density 2.0 gives 180 px, truncated to an int.
	 */
	private int dp2px(int dp) {  
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  
                dp, getResources().getDisplayMetrics());  
    } 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A picker may finish without returning an Intent, and in that case nothing is read.
		if(data!=null)
		{
			// Dispatch is on resultCode, not requestCode. The plate and colour screens must
			// therefore set result codes 102 and 103, and any other result is ignored.
			switch (resultCode) 
			{
			case 102:
				if(data.getExtras()!=null)
				{
					carnum.setText(data.getExtras().getString("carnum"));
				}
				break;
			case 103:
				if(data.getExtras()!=null)
				{
					carcolor.setText(data.getExtras().getString("color"));
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Posts the entered car. On success it returns the server's copy to the caller as result 1002,
	 * with car_no built as plate, type and colour joined by spaces. For example, plate A123, type
	 * Civic and colour White give "A123 Civic White".
	 */
	private void addcar()
	{
		Map<String, String> maps=new HashMap<String, String>();
		SharedPreferences preferences=getSharedPreferences("userinfor", Context.MODE_PRIVATE);
		// If the session preference is missing, userSession is sent as null.
		maps.put("userSession", preferences.getString("session_id", null));
		maps.put("car_no", carnum.getText().toString());
		maps.put("car_type", carbrandname.getText().toString().trim());
		maps.put("color", carcolor.getText().toString());
		// The signature is computed from the map as filled so far, so it must be put in last. A
		// parameter added after this line would not feed into the signature.
		maps.put("sign", SignUtils.getSign(maps));
		HttpUtils_volley.postRequest(this, "https://api.service.example/App/Member/addCar", maps, new HttpUtils_volley.BackJSON() {
			
			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject=new JSONObject(json);
					if(jsonObject.getString("code").equals(UCS.CODE_OK))
					{
						JSONObject jsonObject2=jsonObject.getJSONObject("body");
						Intent intent = new Intent(getApplicationContext(), BookingOrder_newActivity.class);
						intent.putExtra("car_no",jsonObject2.getString("car_no")+" "+jsonObject2.getString("car_type")+" "+jsonObject2.getString("car_color"));
						intent.putExtra("car_id",jsonObject2.getString("user_car_id"));
						// A newly added car is marked is_del "0", so the caller receives the same
						// flag as for a listed car whose is_del is not "1".
						intent.putExtra("is_del", "0");
						setResult(1002, intent);
						finish();
					}
					else if(jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_TOLOGIN))
					{
						IntentToLoginActivity();
					}
					else if(jsonObject.has("msg"))
					{
						ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					// Malformed JSON, or a missing code or body field, is only logged, and the
					// screen stays open.
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * Loads the user's saved cars and appends them to myCars.
	 */
	private void getHistoryCar()
	{
		Map<String, String> map=new HashMap<String, String>();
		SharedPreferences preferences=getSharedPreferences("userinfor", Context.MODE_PRIVATE);
		map.put("userSession",preferences.getString("session_id", null));
		map.put("page", page+"");
		map.put("pagesize", UCS.DEFAULT_PAGESIZE);
		map.put("sign", SignUtils.getSign(map));
		HttpUtils_volley.getRequest(this, "https://api.service.example/App/Member/myCarList", map, new HttpUtils_volley.BackJSON() {
			
			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject=new JSONObject(json);
					if(jsonObject.getString("code").equals(UCS.CODE_OK))
					{
						JSONArray jsonArray=jsonObject.getJSONArray("body");
						Gson gson=new Gson();
						List<MyCar> temp = gson.fromJson(jsonArray.toString(),
								new TypeToken<List<MyCar>>() {
								}.getType());
						// This appends rather than replaces, so any reload must clear myCars
						// first.
						myCars.addAll(temp);
						adapter.notifyDataSetChanged();
					}
					else if (jsonObject.has("msg")) 
					{
						ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new HttpUtils_volley.MyErrorListener() {
			
			@Override
			public void myerrorlistener(VolleyError volleyError) 
			{
				// A network failure shows the Volley error text in a dialog.
				if(volleyError!=null)
				{
					BaseDialog.showMsg(EditCarInforActivity.this,volleyError.toString());
				}
				
			}
		});
	}
	
	/**
	 * Deletes one car by its user_car_id. On success it empties myCars and reloads page 1, so the
	 * list matches the server.
	 */
	private void delCar(final String car_id)
	{
		Map<String, String> maps=new HashMap<String, String>();
		SharedPreferences preferences=getSharedPreferences("userinfor", Context.MODE_PRIVATE);
		maps.put("userSession", preferences.getString("session_id", null));
		maps.put("user_car_id",car_id);
		maps.put("sign", SignUtils.getSign(maps));
		HttpUtils_volley.postRequest(this, "https://api.service.example/App/Member/delCar", maps, new HttpUtils_volley.BackJSON() {
			
			@Override
			public void backjson(String json) {
				try {
					JSONObject jsonObject=new JSONObject(json);
					if(jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_OK))
					{
						ToastUtils.TextToast(getApplicationContext(),"删除成功");
						// Cleared before reloading because getHistoryCar appends; without this,
						// the remaining cars would appear twice.
						myCars.clear();
						getHistoryCar();
					}
					else if(jsonObject.has("code")&&jsonObject.getString("code").equals(UCS.CODE_TOLOGIN))
					{
						IntentToLoginActivity();
					}
					else if(jsonObject.has("msg"))
					{
						ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long id) 
	{
		// The reported position is one ahead of myCars, so position-1 is the car index. A car
		// flagged is_del "1" cannot be chosen: the dialog asks the user to complete the car's
		// details, and tapping OK deletes that car instead of returning it.
		if(myCars.get(position-1)!=null&&myCars.get(position-1).getIs_del()!=null&&myCars.get(position-1).getIs_del().equals("1"))
		{
			BaseDialog.showDialogfor_OK(this, "为了师傅更好的找到您的车辆，需要您填写完整的车辆信息！", "好的",new BaseDialog.DoselectOk() {
				
				@Override
				public void doselectok() {
					delCar(myCars.get(position-1).getUser_car_id());
					
				}
			});
		}
		else
		{
			// Marks the row selected and redraws it, then waits 400 ms before returning so the
			// selection can be seen. The result has the same shape as in addcar, except that
			// is_del is copied from the car.
			myCars.get(position-1).setIsselect(true);
			adapter.notifyDataSetChanged();
			new Handler().postDelayed(new  Runnable(){    
			    public void run() {    
			    	Intent intent = new Intent(getApplicationContext(), BookingOrder_newActivity.class);
			    	intent.putExtra("car_no",myCars.get(position-1).getCar_no()+" "+myCars.get(position-1).getCar_type()+" "+myCars.get(position-1).getCar_color());
			    	intent.putExtra("car_id", myCars.get(position-1).getUser_car_id());
			    	intent.putExtra("is_del", myCars.get(position-1).getIs_del());
			    	setResult(1002, intent);
					finish();
			    }    
			 }, 400L);
		}
		
	}
}
