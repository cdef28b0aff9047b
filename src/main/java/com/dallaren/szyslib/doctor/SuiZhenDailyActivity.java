/*
 * Shows a daily-news list in an ExpandableListView, with each group a DailyNews issue and each
 * child an ItemDailyNews article. onCreate finds the list, builds fixed sample data, sets the
 * adapter, expands every group, then installs the click handlers. Both handlers read the clicked
 * entry's page address from list and open DailyNewsWebInfoActivity with it under "infoUrl".
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 随诊日报
 */
public class SuiZhenDailyActivity extends BaseActivity {

	private ExpandableListView lv_daily;
	private DailyNewsAdapter adapter;
	private ArrayList<DailyNews> list;
	private ArrayList<ItemDailyNews> list_item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suizhen_daily);
		stepView();
		setData();
		setLisenter();
	}

	public void stepView()
	{
		setTitle("随诊日报");
		lv_daily = (ExpandableListView) findViewById(R.id.lv_daily);
	}

	/**
	 * 设置数据
	 */
	public void setData()
	{
		list = new ArrayList<>();
		list_item = new ArrayList<>();
		DailyNews dailyNews = new DailyNews();
		ItemDailyNews itemNews = new ItemDailyNews();
		itemNews.setId(1);
		itemNews.setItemDailyName("书名叫赤脚医生");
		itemNews.setWriteName("赤脚医生");
		itemNews.setItemPhotoUrl("http://www.clinic.example/a/upload/article/a/a_21.jpg");
		itemNews.setItemInfoUrl("http://www.clinic.example/a/public/article/article_detail.php?a=%3D0HO0QjOiQWSlx2YpRnchJye");
		ItemDailyNews itemNews1 = new ItemDailyNews();
		itemNews1.setId(1);
		itemNews1.setItemDailyName("书名叫赤脚医生2");
		itemNews1.setWriteName("赤脚医生2");
		itemNews1.setItemPhotoUrl("http://www.clinic.example/a/upload/article/a/a_2.jpg");
		itemNews1.setItemInfoUrl("http://www.clinic.example/a/public/article/article_detail.php?a=%3D0HO0QjOiQWSlx2YpRnchJye");
		list_item.add(itemNews);
		list_item.add(itemNews1);
		dailyNews = new DailyNews("随诊日报第一期",
				"http://www.clinic.example/a/upload/article/a/a_2.jpg","2015-12-15",
				"小标题","\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5\u968f\u8bca\u65e5\u62a5"
				,"http://www.clinic.example/a/public/article/article_detail.php?a=%3D0HO0QjOiQWSlx2YpRnchJye",2,list_item);
		// The same DailyNews object is added three times, so all three groups show the same issue
		// and the same two children.
		list.add(dailyNews);
		list.add(dailyNews);
		list.add(dailyNews);
		// A null indicator removes the default expand/collapse arrow.
		lv_daily.setGroupIndicator(null);
		adapter = new DailyNewsAdapter(activity, list);
		lv_daily.setAdapter(adapter);
		// Runs after setAdapter so the groups exist to be expanded.
		setZhanKai();
	}

	/**
	 * 默认展开
	 */

	private void setZhanKai()
	{
		for (int i = 0 ; i<list.size(); i++)
		{
			lv_daily.expandGroup(i);
		}
	}


	/**
		* 设置点击事件
		*/
	public void setLisenter()
	{
		// Both listeners share one Intent, and each click overwrites its "infoUrl" extra before
		// startActivity.
		final Intent intent = new Intent(activity, DailyNewsWebInfoActivity.class);

		lv_daily.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// groupPosition and childPosition index list and the group's child list directly;
				// for example, group 2, child 1 opens list.get(2).getList().get(1).
				intent.putExtra("infoUrl", list.get(groupPosition).getList().get(childPosition).getItemInfoUrl());
				startActivity(intent);
				return false;
			}
		});
		lv_daily.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				intent.putExtra("infoUrl", list.get(groupPosition).getDailyInfoUrl());
				startActivity(intent);
				// Returning true marks the group click as handled, so the list does not collapse
				// the group and the groups opened by setZhanKai stay open.
				return true;
			}
		});
	}
}
