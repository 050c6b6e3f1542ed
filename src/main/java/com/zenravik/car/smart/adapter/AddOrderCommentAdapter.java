/*
 * Binds a list of CommentBean into rows showing content, mobile and date, plus a row of star
 * images painted from the grade string. Rows are recycled through convertview. Each getView turns
 * every star off before painting, so no state carries over from an earlier position. The list is
 * kept by reference, so changes made to it by the caller show after notifyDataSetChanged.
 */
package com.zenravik.car.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravik.car.smart.R;
import com.zenravik.car.smart.bean.CommentBean;

import java.util.ArrayList;

/**
 * 已评论列表的adapter
 */
public class AddOrderCommentAdapter extends BaseAdapter{
	private ArrayList<CommentBean> lists;
	private LayoutInflater inflater;
	/**
	 * The row layout must contain the ids looked up in getView, and every child of layout_ratings
	 * must be an ImageView.
	 */
	private int layout;

	public AddOrderCommentAdapter(Context context,
			ArrayList<CommentBean> arrLists, int layout) {
		inflater = LayoutInflater.from(context);
		this.lists = arrLists;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lists.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		if (convertview == null) {
			// A row is inflated only when none is offered for reuse; later calls fill the recycled
			// view.
			convertview = inflater.inflate(layout, null);
		}
		TextView tv_order_detail_content = (TextView) convertview
				.findViewById(R.id.tv_order_detail_content);
		TextView tv_order_comment_mobile = (TextView) convertview
				.findViewById(R.id.tv_order_comment_mobile);
		TextView tv_order_comment_date = (TextView) convertview
				.findViewById(R.id.tv_order_comment_date);
		
		LinearLayout layout_ratings = (LinearLayout) convertview.findViewById(R.id.layout_ratings);
		
		CommentBean bean = lists.get(position);
		
		// All stars are turned off first, so a recycled row keeps none of the previous grade; when
		// the grade is empty, they stay off.
		for (int i = 0; i < layout_ratings.getChildCount(); i++) {
			((ImageView) layout_ratings.getChildAt(i)).setImageResource(R.drawable.star_off);
		}
		// An empty grade skips painting; any other grade must parse as a float.
		if(!"".equals(bean.getGrade())){
			boolean is_float = false;
			// A half grade is detected from the text ".5", not from the parsed value.
			if(bean.getGrade().contains(".5")){
				is_float = true;
			}
			Float rate = Float.parseFloat(bean.getGrade());
			// index of the last full star; -1 when there is none
			int j = -1;
			if(is_float)
			{
				// For "3.5", i runs 0, 1, 2 (each ≤ 2.5), so j ends at 2 and child 3 is then lit
				// too, giving four lit stars.
				for (int i = 0; i <= rate-1; i++) {
					ImageView imageview = (ImageView) layout_ratings.getChildAt(i);
					imageview.setImageResource(R.drawable.icon_star_s);
					j = i;
				}
				ImageView imageview = (ImageView) layout_ratings.getChildAt(j+1);
				imageview.setImageResource(R.drawable.icon_star_s);
			}else
			{
				
				
				// For "4", i runs 0 to 3 and lights four stars; for "4.2", i runs 0 to 4, since 4
				// < 4.2, and lights five.
				for (int i = 0; i < rate; i++) {
					ImageView imageview = (ImageView) layout_ratings.getChildAt(i);
					imageview.setImageResource(R.drawable.icon_star_s);
				}
			}
		}
		
		
		// The text fields are set on every call, overwriting whatever the recycled row showed.
		tv_order_detail_content.setText(bean.getContent());
		tv_order_comment_mobile.setText(bean.getMobile());
		tv_order_comment_date.setText(bean.getDate());
		return convertview;
	}

}
