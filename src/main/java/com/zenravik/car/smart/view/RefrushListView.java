/*
 * Adds a pull-down refresh header to a ListView, reusing XListView.HeaderView. While the list is
 * at its top, drags resize the header. On release, a header pulled past its content height starts
 * a refresh; otherwise the header collapses. mRefreshing stays true until the caller invokes
 * onRefreshComplete, and while it is set every release snaps the header back to its content
 * height. Every event is still passed to ListView, so ordinary scrolling keeps working.
 */
package com.zenravik.car.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView：在顶部下拉超过头部高度后松手，回调 OnRefreshListener.onRefresh()，
 * 数据更新后调用 onRefreshComplete() 收起头部。第一行是头部，position 比数据下标大 1。
 */
public class RefrushListView extends ListView {

	/**
	 * A finger drag of 9px grows the header by 5px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private XListView.HeaderView mHeaderView;
	private OnRefreshListener mRefreshListener;
	private boolean mRefreshing = false;
	private float mLastY = -1;

	public RefrushListView(Context context) {
		super(context);
		init(context);
	}

	public RefrushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefrushListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new XListView.HeaderView(context);
		// The header is added as non-selectable and carries no data object.
		addHeaderView(mHeaderView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setState(XListView.HeaderView.STATE_NORMAL);
		mHeaderView.setVisibleHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means no gesture is being tracked. If the first event seen is not a DOWN, it still
		// gets a base point and therefore a zero delta.
		if (mLastY == -1) {
			mLastY = ev.getY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Once the header is partly open, upward moves also count and shrink it;
			// setVisibleHeight stops it at 0.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mRefreshing) {
					mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
							? XListView.HeaderView.STATE_READY : XListView.HeaderView.STATE_NORMAL);
				}
				// Keeps the first row pinned, so the rows move along with the header instead of
				// scrolling.
				setSelection(0);
			}
			break;
		// UP, CANCEL and every other action end the gesture here.
		default:
			mLastY = -1;
			if (mHeaderView.getVisibleHeight() > 0) {
				if (!mRefreshing && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mRefreshing = true;
					mHeaderView.setState(XListView.HeaderView.STATE_REFRESHING);
					// The header is set to exactly its content height while the listener does its
					// work.
					mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else if (!mRefreshing) {
					mHeaderView.setVisibleHeight(0);
				} else {
					mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新的回调
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
