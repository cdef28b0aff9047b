package com.dallaren.szyslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载更多的 ExpandableListView, the same as XListView for a list of groups.
 * <p>
 * The refresh header is the first header view. Pulling it down past its full height and letting
 * go calls onRefresh; stopRefresh() hides it again. The load-more footer ("查看更多") is added by
 * setAdapter and shows only while setPullLoadEnable(true); tapping it or pulling it up and
 * letting go calls onLoadMore, and the next setPullLoadEnable call ends the loading look. Header
 * and footer are not clickable rows.
 */
public class MyExpandableListView extends ExpandableListView {

	private final PullToLoad pull;

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullToLoad(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		pull.addFooterOnce();
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以下拉刷新 (默认可以).
	 */
	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	/**
	 * 是否显示 "查看更多" 并可上拉加载 (默认不显示). Either way an ongoing load-more ends.
	 */
	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	/**
	 * 刷新完成, 收起头部. Does nothing when no pull refresh is running.
	 */
	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void setXListViewListener(IXListViewListener l) {
		pull.setXListViewListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		pull.computeScroll();
		super.computeScroll();
	}

	/**
	 * 下拉刷新、加载更多的回调.
	 */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}
}
