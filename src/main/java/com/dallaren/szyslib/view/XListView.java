package com.dallaren.szyslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView.
 * <p>
 * The refresh header is the list's first header view, so data rows start at position 1 in
 * OnItemClickListener (header views the caller adds come after it). Pulling the header down past
 * its full height and letting go calls onRefresh; stopRefresh() hides it again. The load-more
 * footer ("查看更多") is added as the last footer view by setAdapter and shows only while
 * setPullLoadEnable(true); tapping it or pulling it up and letting go calls onLoadMore, and
 * stopLoadMore() (or setPullLoadEnable again) ends the loading look. Header and footer are not
 * clickable rows.
 */
public class XListView extends ListView {

	private final PullToLoad pull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullToLoad(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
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

	/**
	 * 加载更多完成, 底部回到 "查看更多".
	 */
	public void stopLoadMore() {
		pull.stopLoadMore();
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
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
