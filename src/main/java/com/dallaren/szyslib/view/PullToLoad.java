/*
 * Adds a pull-down refresh header and a load-more footer to a ListView and drives them from the
 * touches the list forwards. The header's exposure is the height of mHeaderView, and the footer's
 * pull is the bottom margin of its content. Moves change these values by the finger distance
 * divided by OFFSET_RADIO. On release, passing a threshold calls onRefresh or onLoadMore, and one
 * shared Scroller animates the value back while computeScroll applies each step. addFooterOnce is
 * meant to run before the list receives its adapter.
 */
package com.dallaren.szyslib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多: the header, footer and pulling that XListView and MyExpandableListView
 * share. The list passes its touches and computeScroll here.
 */
class PullToLoad {

	/** 拉动距离是手指移动距离除以这个数, 拉起来有阻力 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 头部内容高度 (dp) */
	private static final int HEADER_HEIGHT_DP = 60;
	/** 上拉超过这么多 (dp) 松手就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/** 头部、底部弹回的时长 (毫秒) */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Header and footer share one Scroller, so mScrollBack tells computeScroll which value to
	 * drive; starting one reset retargets the other's animation.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	private static final String HEADER_HINT_NORMAL = "下拉刷新";
	private static final String HEADER_HINT_READY = "松开刷新数据";
	private static final String FOOTER_HINT_NORMAL = "查看更多";
	private static final String FOOTER_HINT_READY = "松开载入更多";
	private static final String HINT_LOADING = "正在加载...";

	private XListView.IXListViewListener mListViewListener;
	private Scroller mScroller;
	/** 弹回的是头部还是底部 */
	private int mScrollBack;
	/** 上一个触摸点的 y, -1 表示还没有 */
	private float mLastY = -1;

	// 头部: mHeaderView 的高度 (露出的部分) 从 0 变到内容高度以上, 内容贴底显示
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHintView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * This is the refresh threshold in pixels. For example, at density 2 it is 120 px.
	 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部: 上拉时内容的 bottomMargin 变大
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private int mPullLoadMoreDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	private final ListView list;

	PullToLoad(ListView list) {
		this.list = list;
		Context context = list.getContext();
		mScroller = new Scroller(context, new DecelerateInterpolator());
		float density = context.getResources().getDisplayMetrics().density;
		// The cast truncates, so at density 1.5 the result is exactly 90 px, while fractional
		// results round down.
		mHeaderContentHeight = (int) (HEADER_HEIGHT_DP * density);
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density);
		initHeader(context);
		initFooter(context, density);
	}

	private void initHeader(Context context) {
		mHeaderView = new LinearLayout(context);
		// Bottom gravity makes the content appear from its lower edge as the height grows, next to
		// the first row.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgressBar);
		mHeaderHintView = newHintView(context, HEADER_HINT_NORMAL);
		mHeaderContent.addView(mHeaderHintView);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// The list measures a header row of height 0 at its natural height, so the height is
		// set on mHeaderView inside a wrapping row.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The header is added as not selectable, so it is not a clickable row. Being position 0,
		// it makes getFirstVisiblePosition() == 0 mean the list is at its top.
		list.addHeaderView(headerRow, null, false);
	}

	private void initFooter(Context context, float density) {
		mFooterView = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		int padding = (int) (15 * density);
		mFooterContent.setPadding(0, padding, 0, padding);
		mFooterProgressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgressBar);
		mFooterHintView = newHintView(context, FOOTER_HINT_NORMAL);
		mFooterContent.addView(mFooterHintView);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// A tap on the footer goes through startLoadMore, which has the same guards as a pull.
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	private TextView newHintView(Context context, String text) {
		TextView hintView = new TextView(context);
		hintView.setText(text);
		hintView.setTextSize(14);
		hintView.setTextColor(0xFF999999);
		hintView.setPadding(10, 0, 10, 0);
		return hintView;
	}

	/**
	 * The load-more footer goes in once, before the first adapter, so it stays last among footers
	 * added before then.
	 */
	void addFooterOnce() {
		// The flag keeps a second setAdapter from adding the footer twice.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			list.addFooterView(mFooterView, null, false);
		}
	}

	/**
	 * 是否可以下拉刷新 (默认可以).
	 */
	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the hint and spinner but keeps the content's fixed height.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否显示 "查看更多" 并可上拉加载 (默认不显示). Either way an ongoing load-more ends.
	 */
	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Any call ends a running load and restores the idle hint; this is how callers finish a
		// load-more.
		mPullLoading = false;
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHintView.setText(FOOTER_HINT_NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新完成, 收起头部. Does nothing when no pull refresh is running.
	 */
	void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHintView.setText(HEADER_HINT_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多完成, 底部回到 "查看更多".
	 */
	void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText(FOOTER_HINT_NORMAL);
		}
	}

	void setXListViewListener(XListView.IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// The height is clamped at 0, so pushing up hides the header fully but never gives a
		// negative height.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent
				.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta is negative when the finger moves up, which shrinks the exposed header.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// For example, a height of 130 above a content height of 120 shows "松开刷新数据". While
			// refreshing, the loading text is left alone.
			mHeaderHintView.setText(getHeaderVisibleHeight() > mHeaderContentHeight
					? HEADER_HINT_READY : HEADER_HINT_NORMAL);
		}
		// 保持在顶部
		list.setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		// The hint is tested on the unclamped sum, but a negative sum shows the normal hint
		// anyway.
		int margin = getFooterBottomMargin() + (int) delta;
		if (!mPullLoading) {
			mFooterHintView.setText(margin > mPullLoadMoreDelta ? FOOTER_HINT_READY
					: FOOTER_HINT_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	/**
	 * 头部弹回: while refreshing to its full height, otherwise out of sight.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// There is nothing to animate when the header is already hidden. While refreshing, a
		// header pulled only partway stays where it is.
		if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
			return;
		}
		// For example, if the header is released at 150 px while refreshing with a 120 px content
		// height, it scrolls from 150 to 120 (dy -30).
		int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller's y carries the height itself; computeScroll reads it back through
		// getCurrY.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		list.invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The margin animates back to 0.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			list.invalidate();
		}
	}

	private void startRefresh() {
		// startRefresh does not guard against re-entry; the release branch checks !mPullRefreshing
		// before calling it.
		mPullRefreshing = true;
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHintView.setText(HINT_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// This blocks taps or pulls while the footer is disabled or already loading, so onLoadMore
		// fires once per load.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintView.setText(HINT_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are stored; only differences between successive events are
			// used.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A row may have taken the DOWN, so the first move can come without it.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// A positive deltaY means the finger moved down. For example, 18 px grows the header
			// by 10 px (18 / 1.8). The footer uses -deltaY, so upward moves grow its margin.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch takes precedence; the footer is considered only when the header
			// branch does not apply.
			if (mEnablePullRefresh && list.getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉, 或头部已露出
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && list.getLastVisiblePosition() == list.getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉, 或底部已拉起
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The last Y is reset so the next gesture cannot reuse a stale point.
			mLastY = -1;
			if (list.getFirstVisiblePosition() == 0) {
				// Refresh starts only when the header was pulled beyond its full height. The
				// following reset then settles it at full height, because mPullRefreshing is now
				// true.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderContentHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			// getCount includes the header and footer rows, so this means the footer row is
			// visible.
			if (list.getLastVisiblePosition() == list.getCount() - 1) {
				// mEnablePullLoad is not checked here; startLoadMore rejects the call when loading
				// is disabled.
				if (getFooterBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
	}

	void computeScroll() {
		// computeScrollOffset returns false once the animation has finished. Until then, each step
		// applies the value and posts an invalidate, so the list calls computeScroll again on the
		// next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			list.postInvalidate();
		}
	}
}
