/*
 * Builds a licence plate string as the user taps tiles in a grid. The grid starts with
 * region-character tiles. The first tap takes one of them into carnumstr and refills the same
 * numEdits list with letters, digits and a delete tile; the adapter redraws after
 * notifyDataSetChanged. isfirstclickconfirm records which set of tiles is showing. Deleting back
 * to an empty string restores the region tiles. Confirm accepts only 7 characters whose second one
 * is an ASCII letter, and returns the string as "carnum" with result code 102.
 */
package com.zenravik.car.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.CarNumEdit;
import com.zenravik.car.smart.order.CarNumGridViewAdapter;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_edit_car_num)
public class EditCarNumActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	// 车牌号显示
	@ViewInject(R.id.carnum)
	private TextView carnum;
	@ViewInject(R.id.carnumgridview)
	private GridView carnumgridview;
	@ViewInject(R.id.confirm)
	private TextView confirm;

	/**
	 * Shares the numEdits list object, so the init methods clear and refill that list instead of
	 * replacing it.
	 */
	private CarNumGridViewAdapter adapter;

	/**
	 * Each entry carries a label and a colour key that is passed to CarNumEdit.
	 */
	private List<CarNumEdit> numEdits;

	// 车牌字符串
	private String carnumstr;

	/**
	 * True while the region tiles are showing; false while the letter and digit tiles are showing.
	 */
	private boolean isfirstclickconfirm = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		initdate();
	}

	@Override
	public void initdate() {
		super.initdate();
		// Fills the grid with region tiles before attaching the click listener.
		numEdits = new ArrayList<CarNumEdit>();
		adapter = new CarNumGridViewAdapter(numEdits,
				getApplicationContext());
		carnumgridview.setAdapter(adapter);

		initAreanameUpdateUI();

		carnumgridview.setOnItemClickListener(this);
	}

	/**
	 * 初始化车牌地区
	 */
	private void initAreanameUpdateUI() {
		// Clears the list first, so the grid holds exactly these 35 tiles. The last tile has a
		// two-character label, which onItemClick cuts to one character.
		numEdits.clear();
		numEdits.add(new CarNumEdit("京", "gray"));
		numEdits.add(new CarNumEdit("沪", "gray"));
		numEdits.add(new CarNumEdit("津", "gray"));
		numEdits.add(new CarNumEdit("苏", "gray"));
		numEdits.add(new CarNumEdit("浙", "gray"));
		numEdits.add(new CarNumEdit("皖", "gray"));
		numEdits.add(new CarNumEdit("吉", "gray"));
		numEdits.add(new CarNumEdit("黑", "gray"));
		numEdits.add(new CarNumEdit("冀", "gray"));
		numEdits.add(new CarNumEdit("晋", "gray"));
		numEdits.add(new CarNumEdit("蒙", "gray"));
		numEdits.add(new CarNumEdit("辽", "gray"));
		numEdits.add(new CarNumEdit("闽", "gray"));
		numEdits.add(new CarNumEdit("赣", "gray"));
		numEdits.add(new CarNumEdit("鲁", "gray"));
		numEdits.add(new CarNumEdit("豫", "gray"));
		numEdits.add(new CarNumEdit("鄂", "gray"));
		numEdits.add(new CarNumEdit("湘", "gray"));
		numEdits.add(new CarNumEdit("粤", "gray"));
		numEdits.add(new CarNumEdit("桂", "gray"));
		numEdits.add(new CarNumEdit("琼", "gray"));
		numEdits.add(new CarNumEdit("渝", "gray"));
		numEdits.add(new CarNumEdit("川", "gray"));
		numEdits.add(new CarNumEdit("贵", "gray"));
		numEdits.add(new CarNumEdit("云", "gray"));
		numEdits.add(new CarNumEdit("藏", "gray"));
		numEdits.add(new CarNumEdit("陕", "gray"));
		numEdits.add(new CarNumEdit("甘", "gray"));
		numEdits.add(new CarNumEdit("青", "gray"));
		numEdits.add(new CarNumEdit("宁", "gray"));
		numEdits.add(new CarNumEdit("新", "gray"));
		numEdits.add(new CarNumEdit("港", "gray"));
		numEdits.add(new CarNumEdit("澳", "gray"));
		numEdits.add(new CarNumEdit("台", "gray"));
		numEdits.add(new CarNumEdit("其他", "gray"));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化车牌字母和数字
	 */
	private void initLetterAndFigureUpdateUI() {
		// Groups of four letters alternate with pairs of digits. "I" is not offered. The delete
		// tile is added last, because onItemClick finds it by its last position as well as by its
		// label.
		numEdits.clear();
		numEdits.add(new CarNumEdit("A", "gray"));
		numEdits.add(new CarNumEdit("B", "gray"));
		numEdits.add(new CarNumEdit("C", "gray"));
		numEdits.add(new CarNumEdit("D", "gray"));
		numEdits.add(new CarNumEdit("1", "blue"));
		numEdits.add(new CarNumEdit("2", "blue"));
		numEdits.add(new CarNumEdit("E", "gray"));
		numEdits.add(new CarNumEdit("F", "gray"));
		numEdits.add(new CarNumEdit("G", "gray"));
		numEdits.add(new CarNumEdit("H", "gray"));
		numEdits.add(new CarNumEdit("3", "blue"));
		numEdits.add(new CarNumEdit("4", "blue"));
		numEdits.add(new CarNumEdit("J", "gray"));
		numEdits.add(new CarNumEdit("K", "gray"));
		numEdits.add(new CarNumEdit("L", "gray"));
		numEdits.add(new CarNumEdit("M", "gray"));
		numEdits.add(new CarNumEdit("5", "blue"));
		numEdits.add(new CarNumEdit("6", "blue"));
		numEdits.add(new CarNumEdit("N", "gray"));
		numEdits.add(new CarNumEdit("O", "gray"));
		numEdits.add(new CarNumEdit("P", "gray"));
		numEdits.add(new CarNumEdit("Q", "gray"));
		numEdits.add(new CarNumEdit("7", "blue"));
		numEdits.add(new CarNumEdit("8", "blue"));
		numEdits.add(new CarNumEdit("R", "gray"));
		numEdits.add(new CarNumEdit("S", "gray"));
		numEdits.add(new CarNumEdit("T", "gray"));
		numEdits.add(new CarNumEdit("U", "gray"));
		numEdits.add(new CarNumEdit("9", "blue"));
		numEdits.add(new CarNumEdit("0", "blue"));
		numEdits.add(new CarNumEdit("V", "gray"));
		numEdits.add(new CarNumEdit("W", "gray"));
		numEdits.add(new CarNumEdit("X", "gray"));
		numEdits.add(new CarNumEdit("Y", "gray"));
		numEdits.add(new CarNumEdit("Z", "gray"));
		numEdits.add(new CarNumEdit("删除", "red"));
		adapter.notifyDataSetChanged();
	}

	@OnClick({ R.id.confirm })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm:
			// Counts characters, so one region character, one letter and five more characters
			// pass. For example, "京A12345" has length 7.
			if (carnumstr == null || carnumstr.length() != 7) {
				ToastUtils.TextToast(getApplicationContext(), "车牌号长度为7位");
			} else {
				// 判断编辑的车牌号第二位是否为字母
				if (!strIsEnglish(carnumstr.charAt(1)+ "")) {
					ToastUtils.TextToast(getApplicationContext(), "您填写的车牌不符合规范，请重新编辑");
				}else {
				// 跳转至编辑修改车辆信息页面
				Intent intent = new Intent(getApplicationContext(),
						EditCarNumActivity.class);
				intent.putExtra("carnum", carnumstr);
				setResult(102, intent);
				finish();
			  }
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断是否全为英文字母
	 */
	private boolean strIsEnglish(String str) {
		// Accepts only ASCII letters, 65–90 and 97–122, so any other character returns false. An
		// empty string returns true, but here the argument is always one character.
		boolean statu = true;
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) >= 65 && str.charAt(i) <= 90)
					|| (str.charAt(i) >= 97 && str.charAt(i) <= 122)) {
				statu = true;
			} else {
				statu = false;
				break;
			}
		}
		return statu;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In region mode, the tapped label starts a new plate string and the grid switches to
		// letters and digits.
		if (isfirstclickconfirm) {
			// 第一次点击汉字，更新UI
			carnumstr = numEdits.get(position).getName();
			// The two-character tile is stored as its first character only, so each tile adds one
			// character and the length check still counts tiles.
			if (carnumstr.equals("其他")) {
				carnum.setText("其");
				carnumstr = "其";
			} else {
				carnum.setText(carnumstr);
			}

			initLetterAndFigureUpdateUI();
			isfirstclickconfirm = false;
		} else {
			// 点击字母和数字
			if (position == numEdits.size() - 1 && numEdits.get(position).getName().equals("删除")) {
				// 删除事件
				if (carnumstr.length() > 0) {
					// 去除掉车牌号最后一个字符串
					carnumstr = carnumstr.substring(0, carnumstr.length() -1);
					if (carnumstr.length() == 0) {
						initAreanameUpdateUI();
						isfirstclickconfirm = true;
						carnum.setText("");
					}else {
						carnum.setText(carnumstr);
					}
					
				}
			}else {
				// 普通字母或数字插入事件
				carnumstr += numEdits.get(position).getName();
				carnum.setText(carnumstr);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Keeps the Umeng session timing paired with this screen's lifecycle.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
