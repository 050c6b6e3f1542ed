/*
 * Offers a fixed, built-in list of area names with single selection and returns the chosen name to
 * the caller under result code 3. No server call is made. initdate fills the list once and binds
 * its adapter. The click handler keeps the selection flags and the chosen name in step, and the
 * Yes button reads that name.
 */
package com.zenravik.car.smart.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zenravik.car.smart.R;
import com.zenravik.car.smart.base.BaseActivity;
import com.zenravik.car.smart.bean.SelectArea;
import com.zenravik.car.smart.view.XListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select_area)
public class SelectAreaActivity extends BaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.listview_area)
	private XListView listview_area;
	@ViewInject(R.id.yes)
	private Button yes;
	private SelectAreaAdapter adapter;
	private List<SelectArea> selectAreas;
	/**
	 * Name of the tapped area; null until a tap, which makes Yes close without a result.
	 */
	private String thearea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
	}

	@Override
	public void initview() {
		super.initview();
		listview_area.setPullLoadEnable(false);
		listview_area.setPullRefreshEnable(false);
		// No refresh listener is set because the data is local and the pull gestures are disabled.
		listview_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every flag is reset first, so exactly one area is marked after a tap.
				for (int i = 0; i < selectAreas.size(); i++) {
					selectAreas.get(i).setIsselect(false);
				}
				// the list has a header view, so positions start at 1
				selectAreas.get(position-1).setIsselect(true);
				// The chosen name is stored separately so Yes can read it without scanning the
				// list.
				thearea=selectAreas.get(position-1).getAreaname();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initdate() {
		super.initdate();
		selectAreas=new ArrayList<SelectArea>();
		// The order of this array is the order of the rows on screen.
		String[] strings={"普陀区","静安区","杨浦区","黄浦区","徐汇区","卢湾区","长宁区","闵行区","宝山区","虹口区","浦东新区","闸北区"};
		for(int i=0;i<strings.length;i++){
			// Each area starts unselected, so nothing is highlighted until the user taps a row.
			SelectArea selectArea=new SelectArea(strings[i], false);
			selectAreas.add(selectArea);
		}
		adapter=new SelectAreaAdapter(selectAreas, getApplicationContext());
		listview_area.setAdapter(adapter);
	}

	@Override
	@OnClick({R.id.yes,R.id.back})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yes:
			// An empty name is treated like no selection and closes the screen without a result.
			if(thearea!=null&&!thearea.equals("")){
				Intent intent=new Intent(getApplicationContext(),MainAddCarActivity.class);
				intent.putExtra("area", thearea);
				setResult(3, intent);
				finish();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}
}
