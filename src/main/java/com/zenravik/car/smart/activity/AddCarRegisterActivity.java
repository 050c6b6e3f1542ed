/*
 * Lets the user register a car by picking a brand, colour and seat type from lists and typing a
 * plate number, then sends it with the session id as a GET request. init() copies the inherited
 * carTypeList, carColorList and carSeatsList into parallel name and id arrays. The click listener
 * opens a pick list that stores the chosen name in a label and its id in a field. The "next"
 * button checks that every field has been filled before starting the request. The handler closes
 * the screen once the request succeeds.
 */
package com.zenravik.car.smart.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.Constants;
import com.zenravik.car.smart.base.RootActivity;

public class AddCarRegisterActivity extends RootActivity {
/**
 * Each name array lines up with its id array: brands[i] and brandsId[i] come from the same list
 * entry, so one picked index selects both.
 */
private String[] brands;//汽车品牌
private String[] colors;//汽车颜色
private String[] seats;//汽车车型,座数
private String[] brandsId;//汽车品牌
private String[] colorsId;//汽车颜色
private String[] seatsId;//汽车车型,座数

	/**
	 * These stay null until the user picks from the matching dialog; they are sent unchanged as
	 * request parameters.
	 */
	private String brandId;//汽车品牌
	private String colorId;//汽车颜色
	private String seatId;//汽车车型,座数


	private ImageView iv_brand;
	private ImageView iv_add_car_color;
	private ImageView iv_add_car_color_;
	private ImageView iv_add_car_seat;
	private TextView tv_brand;
	private TextView tv_add_car_color;
	private TextView tv_add_car_seat;
	private Button btn_next;
	private EditText et_add_car_num;


	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_car_register);
		initTitle(R.string.title_activity_add_car_register);
		initNetwork();
		iv_brand=(ImageView) findViewById(R.id.iv_brand);
		iv_add_car_color=(ImageView) findViewById(R.id.iv_add_car_color);
		iv_add_car_color_=(ImageView) findViewById(R.id.iv_add_car_color_);
		iv_add_car_seat=(ImageView) findViewById(R.id.iv_add_car_seat);
		tv_brand=(TextView) findViewById(R.id.tv_brand);
		tv_add_car_color=(TextView) findViewById(R.id.tv_add_car_color);
		tv_add_car_seat=(TextView) findViewById(R.id.tv_add_car_seat);
		btn_next=(Button) findViewById(R.id.btn_next);
		et_add_car_num=(EditText) findViewById(R.id.et_add_car_num);
		iv_brand.setOnClickListener(clickListener);
		iv_add_car_color.setOnClickListener(clickListener);
		iv_add_car_color_.setOnClickListener(clickListener);
		iv_add_car_seat.setOnClickListener(clickListener);
		tv_brand.setOnClickListener(clickListener);
		tv_add_car_color.setOnClickListener(clickListener);
		tv_add_car_seat.setOnClickListener(clickListener);
		btn_next.setOnClickListener(clickListener);
		// init() reads the inherited lists before super.onCreate runs, so those lists must already
		// be filled by then.
		init();
		super.onCreate(savedInstanceState);
	}
	private void init() {
		initBrand();
		initColor();
		initSeats();
	}


		/**
		 * Only a success whose current method is the add-car call gives the success toast and
		 * closes the screen; a failure shows the message text carried in msg.obj.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == Constants.SUCCESS_NET) {
					if ("User.user.addCar".equals(wash.getMethod())) {
						Toast.makeText(AddCarRegisterActivity.this, "成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				} else if (msg.what == Constants.FAIL_NET) {
					Toast.makeText(AddCarRegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
			}
		};

	View.OnClickListener clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Views are matched by reference, so the label and its icon open the same dialog.
			if(v==tv_brand||iv_brand==v){
				//选择品牌
				new AlertDialog.Builder(AddCarRegisterActivity.this).setItems(brands, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
						tv_brand.setText(brands[which]);

						// which indexes both arrays; picking entry 2 sets the label to brands[2]
						// and brandId to brandsId[2].
						brandId=brandsId[which];
				    }
				}).show();
			}else if (v==iv_add_car_color||iv_add_car_color_==v||tv_add_car_color==v) {
				//选择颜色
				new AlertDialog.Builder(AddCarRegisterActivity.this).setItems(colors, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
						tv_add_car_color.setText(colors[which]);
						// The colour icon gets this fixed colour whatever entry is picked; only
						// the label and colorId reflect the choice.
						iv_add_car_color.setBackgroundColor(0xff6F9125);
						colorId=colorsId[which];
				    }
				}).show();
			}else if (v==tv_add_car_seat||iv_add_car_seat==v) {
				//选择车型
				new AlertDialog.Builder(AddCarRegisterActivity.this).setItems(seats, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
						tv_add_car_seat.setText(seats[which]);

						seatId=seatsId[which];
				    }
				}).show();
			}else if (v==btn_next) {
				//下一步
				if("品牌".equals(tv_brand.getText().toString())
					||"颜色".equals(tv_add_car_color.getText().toString())
					||"".equals(et_add_car_num.getText().toString())
					||"车型".equals(tv_add_car_seat.getText().toString())){
					// Each dialog replaces its label text, so a label still equal to the text it
					// is compared with counts as not yet chosen; an empty plate number also blocks
					// the request.
					Toast.makeText(AddCarRegisterActivity.this, "车辆信息不全", Toast.LENGTH_SHORT).show();
				}else{
					wash.setMethod("User.user.addCar");
					wash.setMethodType(Constants.HTTPGET);
					addParams("carNo", et_add_car_num.getText().toString());
					addParams("userSession", mSettings.getString("sessionId", ""));
					addParams("carNo", et_add_car_num.getText().toString());
					addParams("carTypeId", brandId);
					addParams("carColorId", colorId);
					addParams("carSeatsId", seatId);
					// The handler receives the outcome of this request, so success and failure are
					// handled there and not here.
					startServer(getResources().getString(R.string.loading),handler);
				}
			}

		}

	};

	/**
	 * For a list of three entries, both arrays get length 3 and slot i holds entry i's name and
	 * id; with an empty list both arrays stay null.
	 */
	private void initBrand() {
		if(carTypeList.size()!=0){
		brands=new String[carTypeList.size()];
		brandsId=new String[carTypeList.size()];
		for (int i = 0; i < carTypeList.size(); i++) {
			brands[i]=carTypeList.get(i).getDicName();
			brandsId[i]=carTypeList.get(i).getId();
		}
		
		}
	}

	private void initColor() {
		if(carColorList.size()!=0){
		colors=new String[carColorList.size()];
		colorsId=new String[carColorList.size()];
		for (int i = 0; i < carColorList.size(); i++) {
			colors[i]=carColorList.get(i).getDicName();
			colorsId[i]=carColorList.get(i).getId();
		}
		
		}
	}
	private void initSeats() {
		if(carSeatsList.size()!=0){
		seats=new String[carSeatsList.size()];
		seatsId=new String[carSeatsList.size()];
		for (int i = 0; i < carSeatsList.size(); i++) {
			seats[i]=carSeatsList.get(i).getDicName();
			seatsId[i]=carSeatsList.get(i).getId();
		}
		
		}
	}



}
