/*
 * Wraps ListView with a pull-down refresh header and a load-more footer, both driven from
 * onTouchEvent. Drags at the top grow the header through updateHeaderHeight, and drags at the
 * bottom add bottom padding to the footer through updateFooterPull. On release the list either
 * starts a refresh or a load, firing the IXListViewListener callback, or springs the header and
 * footer back. mPullRefreshing and mPullLoading stay set until the caller calls stopRefresh or
 * stopLoadMore. startLoadMore refuses to start while either flag is set.
 */
package com.zenravik.car.smart.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 第一行固定是刷新用的头部，所以列表项的 position 比数据下标大 1。
 */
public class XListView extends ListView {

	/** 手指移动距离与头部/底部拉伸距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离（dp）松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no gesture is being tracked, so the next event sets a fresh base point.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private HeaderView mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Defaults to false, so the footer stays hidden until setPullLoadEnable(true) is called.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	/**
	 * Pixels of footer pull, never negative, applied as the footer's bottom padding.
	 */
	private int mFooterPull;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new HeaderView(context);
		addHeaderView(mHeaderView, null, false);

		// The outer footer is always a list row; only mFooterContent is shown or hidden, so
		// toggling load-more never adds or removes a row.
		mFooterView = new LinearLayout(context);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		int padding = dp(context, 10);
		mFooterContent.setPadding(padding, padding, padding, padding);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgress);
		mFooterHint = new TextView(context);
		mFooterHint.setTextColor(Color.GRAY);
		mFooterHint.setText("查看更多");
		mFooterContent.addView(mFooterHint);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Stays hidden until setPullLoadEnable(true) is called.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，并且在 setAdapter 之前加，保证它在最后一行
		if (!mIsFooterReady) {
			// Only the first call adds the footer, so a later setAdapter does not add it again.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Disabling only hides the header content. The header row stays in the list, but
		// onTouchEvent no longer grows it.
		mHeaderView.setContentVisible(enable);
	}

	/**
	 * 是否允许加载更多；允许时底部显示“查看更多”，点击或上拉即加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Enabling clears the loading flag and returns the hint to its idle text.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false, false);
			// Tapping the footer is the second way to load besides pulling, and both go through
			// the guard in startLoadMore.
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// The header collapses even when no refresh was running.
		mHeaderView.setState(HeaderView.STATE_NORMAL);
		mHeaderView.setVisibleHeight(0);
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		setFooterState(false, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// A load cannot start during a refresh or during another load. This prevents a tap and a
		// pull from firing onLoadMore twice.
		if (mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(false, true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		// Reached only from a release past the threshold. The header stays open at its content
		// height until stopRefresh is called.
		mPullRefreshing = true;
		mHeaderView.setState(HeaderView.STATE_REFRESHING);
		mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void setFooterState(boolean ready, boolean loading) {
		// When loading is true it takes priority over ready for both the spinner and the text.
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (loading) {
			mFooterHint.setText("正在加载...");
		} else if (ready) {
			mFooterHint.setText("松开载入更多");
		} else {
			mFooterHint.setText("查看更多");
		}
	}

	private void updateHeaderHeight(float delta) {
		// setVisibleHeight turns negative sums into 0, so upward drags can close the header but
		// never invert it.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			// The threshold is the 60dp content height; for example, at density 2.0 a header 121px
			// high is ready.
			if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(HeaderView.STATE_READY);
			} else {
				mHeaderView.setState(HeaderView.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	private void updateFooterPull(float delta) {
		// An upward finger gives a negative deltaY, which the caller negates, so the pull grows;
		// it never drops below 0.
		mFooterPull = Math.max(0, mFooterPull + (int) delta);
		mFooterView.setPadding(0, 0, 0, mFooterPull);
		if (!mPullLoading) {
			// The threshold is 50dp, for example 100px at density 2.0. Past it the hint switches
			// to the release text, unless a load is already running.
			setFooterState(mFooterPull > dp(getContext(), PULL_LOAD_MORE_DELTA), false);
		}
	}

	private void resetFooterPull() {
		mFooterPull = 0;
		mFooterView.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
			// When the whole list fits on screen both conditions can hold. Downward drags then go
			// to the header and upward drags to the footer.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 在底部上拉：拉高底部
				updateFooterPull(-deltaY / OFFSET_RADIO);
			}
			break;
		// UP, CANCEL and every other action end the gesture.
		default:
			mLastY = -1;
			if (mHeaderView.getVisibleHeight() > 0) {
				// For example, with a content height of 120px, releasing at 130 starts a refresh
				// and releasing at 80 collapses the header. During a refresh the header snaps back
				// to 120.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					startRefresh();
				} else if (!mPullRefreshing) {
					mHeaderView.setVisibleHeight(0);
				} else {
					mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
				}
			}
			// The footer always springs back after release, even when a load starts; the hint then
			// reads as loading.
			if (mFooterPull > 0) {
				if (mEnablePullLoad && mFooterPull > dp(getContext(), PULL_LOAD_MORE_DELTA)) {
					startLoadMore();
				}
				resetFooterPull();
			}
			break;
		}
		// ListView still gets every event, so normal scrolling and item clicks keep working
		// alongside the pulls.
		return super.onTouchEvent(ev);
	}

	/**
	 * The result is truncated to whole pixels, so 10dp is 15px at density 1.5 and 13px at density
	 * 1.33.
	 */
	static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 下拉刷新的头部：外层高度随手指变化，内容固定高度贴在底部。
	 */
	static class HeaderView extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		private LinearLayout mContainer;
		private LinearLayout mContent;
		private TextView mHint;
		private ProgressBar mProgress;
		private int mContentHeight;
		/**
		 * Starting at -1 ensures the constructor's setState(STATE_NORMAL) is not skipped by the
		 * same-state check.
		 */
		private int mState = -1;

		HeaderView(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// Fixed content height, which is also the pull distance needed to trigger a refresh.
			mContentHeight = dp(context, 60);
			mContainer = new LinearLayout(context);
			mContainer.setGravity(Gravity.BOTTOM);
			// The container starts 0 high, so the header takes no space. Because of its bottom
			// gravity, the lower edge of the content is revealed first as the container grows.
			addView(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
			mContent = new LinearLayout(context);
			mContent.setOrientation(LinearLayout.HORIZONTAL);
			mContent.setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mContent.addView(mProgress);
			mHint = new TextView(context);
			mHint.setTextColor(Color.GRAY);
			mHint.setPadding(dp(context, 8), 0, 0, 0);
			mContent.addView(mHint);
			mContainer.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					mContentHeight));
			setState(STATE_NORMAL);
		}

		void setState(int state) {
			// Repeated calls during a drag return early and do not reset the text on every move.
			if (state == mState) {
				return;
			}
			mState = state;
			mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
			if (state == STATE_READY) {
				mHint.setText("松开刷新数据");
			} else if (state == STATE_REFRESHING) {
				mHint.setText("正在加载...");
			} else {
				mHint.setText("下拉刷新");
			}
		}

		void setContentVisible(boolean visible) {
			mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}

		void setVisibleHeight(int height) {
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
			lp.height = height;
			// Setting the params again makes the view lay itself out at the new height.
			mContainer.setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return ((LinearLayout.LayoutParams) mContainer.getLayoutParams()).height;
		}

		int getContentHeight() {
			return mContentHeight;
		}
	}
}
