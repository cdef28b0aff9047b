/*
 * Feeds an expandable list in which each group is a DailyNews and its children are that group's
 * ItemDailyNews entries. Group rows show the group's text fields and background image; child rows
 * show an item's name, writer and photo, loaded through BaseActivity.loader. Both row types reuse
 * inflated views through tagged holders and bind a share button that passes the matching url to
 * SuizhenUtil.shareUrl.
 */
package com.dallaren.szyslib.doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.List;

public class DailyNewsAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<DailyNews> mList;
	private Context mContext;

	public DailyNewsAdapter(Context context, List<DailyNews> list) {
		mContext = context;
		mList = list;
		// The string layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every child lookup goes through the group's list, so a DailyNews whose list is null
		// fails here and in getChildrenCount.
		return mList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChidHolder childHolder;
		// 用于缓存Textview实例
		if (convertView == null) {
			childHolder = new ChidHolder();
			// 将ChildTextview布局文件转换未view实例
			convertView = inflater.inflate(R.layout.item_daily_small, null);
			// 取得加载好布局中的textview
			childHolder.tv_daily_small_name = (TextView) convertView
					.findViewById(R.id.tv_daily_small_name);
			//获取作者名
			childHolder.tv_daily_small_writer_name = (TextView) convertView
					.findViewById(R.id.tv_daily_small_writer_name);
			//获取图片
			childHolder.iv_daily_small = (ImageView) convertView
					.findViewById(R.id.iv_daily_small);
			//获取分享
			childHolder.share = (ImageView) convertView
					.findViewById(R.id.share_daily_small);

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChidHolder) convertView.getTag();
		}

		// 获取当前项
		childHolder.tv_daily_small_name.setText(mList.get(groupPosition)
				.getList().get(childPosition).getItemDailyName());
		childHolder.tv_daily_small_writer_name.setText(mList.get(groupPosition)
				.getList().get(childPosition).getWriteName());
		BaseActivity.loader.displayImage(mList.get(groupPosition).getList()
				.get(childPosition).getItemPhotoUrl(), childHolder.iv_daily_small);
		// A new listener is set on every bind, so a recycled row shares the item it now shows,
		// using the final positions captured at this bind.
		childHolder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SuizhenUtil.shareUrl(mList.get(groupPosition).getList().get(childPosition).getItemInfoUrl(), "分享", mContext);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			// 将GroupTextview布局文件转换未view实例
			convertView = inflater.inflate(R.layout.item_daily_big, null);
			// 取得加载好布局中的textview
			groupHolder.tv_daily_name = (TextView) convertView
					.findViewById(R.id.tv_daily_name);
			groupHolder.tv_daily_date = (TextView) convertView
					.findViewById(R.id.tv_daily_date);
			groupHolder.tv_daily_infi = (TextView) convertView
					.findViewById(R.id.tv_daily_infi);
			groupHolder.tv_daily_yueyu = (TextView) convertView
					.findViewById(R.id.tv_daily_yueyu);
			groupHolder.share = (ImageView) convertView
					.findViewById(R.id.iv_daily_share);
			groupHolder.iv_daily_big_bg = (ImageView) convertView
					.findViewById(R.id.iv_daily_big_bg);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		groupHolder.tv_daily_date.setText(mList.get(groupPosition).getDate());
		groupHolder.tv_daily_infi.setText(mList.get(groupPosition)
				.getDailyInfo());
		groupHolder.tv_daily_name.setText(mList.get(groupPosition)
				.getDailyNewsNum());
		groupHolder.tv_daily_yueyu.setText(mList.get(groupPosition)
				.getSmallName());
		BaseActivity.loader.displayImage(mList.get(groupPosition)
				.getDailyBgUrl(), groupHolder.iv_daily_big_bg);
		groupHolder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the group's dailyInfoUrl, which is null for groups built with the
				// seven-argument constructor.
				SuizhenUtil.shareUrl(mList.get(groupPosition).getDailyInfoUrl(), "分享", mContext);

			}
		});
		return convertView;
	}

	/**
	 * Holds the views of one group row; created once per inflated row and kept as its tag.
	 */
	class GroupHolder {
		TextView tv_daily_name, tv_daily_date, tv_daily_yueyu, tv_daily_infi;
		ImageView iv_daily_big_bg,share;
	}

	/**
	 * Holds the views of one child row, kept as its tag.
	 */
	class ChidHolder {
		TextView tv_daily_small_name, tv_daily_small_writer_name;
		ImageView iv_daily_small,share;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable so the list delivers child click events.
		return true;
	}
}
