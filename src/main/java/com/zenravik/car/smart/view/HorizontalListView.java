/*
 * Lays adapter rows out side by side and scrolls them horizontally by dragging. A data change only
 * sets mDataChanged. The next onMeasure or onLayout then rebuilds every child from the adapter,
 * and onLayout sums the child widths into mContentWidth, clamps mScrollX to that width and places
 * each child shifted left by mScrollX. Drags past the touch slop scroll the rows, while a tap that
 * never became a drag turns into an item click on the child under the finger. Views are never
 * recycled, because getView always receives null as its convertView.
 */
package com.zenravik.car.smart.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列、可左右拖动的列表（行数不多，全部行一次性创建）。点击某一行回调 OnItemClickListener，
 * position 即数据下标。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * While an adapter is set, it is watched through mDataObserver.
	 */
	private ListAdapter mAdapter;
	private boolean mDataChanged = false;
	/**
	 * Offset in pixels of the content's left edge, kept within 0..max(0, mContentWidth -
	 * getWidth()) by clampScroll.
	 */
	private int mScrollX = 0;
	/**
	 * Sum of the children's measured widths, recomputed on every layout pass.
	 */
	private int mContentWidth = 0;

	/**
	 * Distance in pixels, scaled for screen density, that a finger must move from its down point
	 * before the gesture counts as a drag.
	 */
	private final int mTouchSlop;
	/**
	 * Where the current gesture started, used only for the slop test.
	 */
	private float mDownX;
	/**
	 * Finger position at the previous event; each move scrolls by the difference from it.
	 */
	private float mLastX;
	private boolean mScrolling;

	/**
	 * Both callbacks only mark the data as dirty and ask for a new layout; the children are
	 * rebuilt during that pass, not here.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered first, so its later changes no longer trigger
			// rebuilds of this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts scrolled to the beginning. The dirty flag forces a rebuild even
		// when the adapter is null, and that rebuild simply clears the children.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillChildren() {
		// The InLayout variants add and remove views without requesting another layout, which
		// matters because this runs inside measure or layout.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// With a null convertView, every rebuild creates all rows afresh.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// The height in these default params has no effect on placement, because
				// layoutChildren stretches every child to this view's height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		// Cleared so that onLayout does not rebuild the children a second time after onMeasure has
		// already done it.
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// For example, with an AT_MOST limit of 200 and a tallest row of 120, the height becomes
		// 120. EXACTLY keeps the spec size, and UNSPECIFIED uses the tallest row.
		int maxChildHeight = measureItems(heightMeasureSpec);
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, maxChildHeight);
		} else if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = maxChildHeight;
		}
		// Width always takes the spec size, even for wrap_content, because extra rows scroll
		// instead of widening the view.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	/**
	 * 量出每一行的宽高，返回最高一行的高度
	 */
	private int measureItems(int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children get a fixed height only when this view's height is exact; otherwise they
			// report their natural height. Width is always unspecified, so each row's natural
			// width becomes its slot.
			int childHeightSpec = heightMode == MeasureSpec.EXACTLY
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		return maxChildHeight;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			fillChildren();
			// This path runs when the data changed after the last measure. The new children must
			// be measured before their widths are summed below, and the exact laid-out height
			// matches how layoutChildren will size them.
			measureItems(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			mContentWidth += getChildAt(i).getMeasuredWidth();
		}
		// Clamped before placing the children, because the content may have shrunk. For example,
		// content 900 wide in a 400-wide view with mScrollX 700 drops to 500.
		clampScroll();
		layoutChildren();
	}

	private void layoutChildren() {
		// Children are placed from -mScrollX onwards. For example, with mScrollX 150 and rows 100
		// wide, the first row spans -150..-50, off screen, and the second spans -50..50.
		int x = -mScrollX;
		int height = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, 0, x + w, height);
			x += w;
		}
	}

	private void clampScroll() {
		// max is never negative, so content narrower than the view cannot scroll at all.
		int max = Math.max(0, mContentWidth - getWidth());
		if (mScrollX > max) {
			mScrollX = max;
		}
		if (mScrollX < 0) {
			mScrollX = 0;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches pass through to the children until a move exceeds the slop. Then the gesture is
		// taken over, and from that point onTouchEvent does the scrolling.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = ev.getX();
			mScrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mScrolling = true;
				// Reset to the crossing point so that the first scroll step does not jump by the
				// slop distance.
				mLastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This receives the whole gesture either when no child took the down event or after an
		// interception. Returning true for every action, DOWN included, keeps the remaining events
		// coming here.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = ev.getX();
			mScrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Needed for gestures that began on empty space, which never passed through the
			// interception slop test.
			if (!mScrolling && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mScrolling = true;
			}
			if (mScrolling) {
				// Moving the finger left increases the offset and reveals later rows; for example,
				// last 300 and now 280 scrolls by 20.
				mScrollX += (int) (mLastX - ev.getX());
				clampScroll();
				// The children are moved directly rather than through requestLayout, so dragging
				// needs no measure pass.
				layoutChildren();
				invalidate();
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!mScrolling) {
				// A gesture that never passed the slop counts as a tap. Rows that consume their
				// own down events handle taps themselves, so those taps never reach this point.
				performClickAt(ev.getX(), ev.getY());
			}
			mScrolling = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mScrolling = false;
			break;
		}
		return true;
	}

	private void performClickAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child bounds already include the scroll offset applied by layoutChildren, so the
			// touch point can be compared with them directly.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// The child index doubles as the adapter position, because fillChildren adds one
				// child per item in adapter order.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
