/*
 * Shows a three-page swipe intro, where each page is a plain TextView built by the adapter. Only
 * the last page takes a tap, which opens the login screen and closes this one.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

/**
 * 引导页：首次打开时显示，最后一页点击后进入登录页面
 */
public class GuideViewActivity extends BaseActivity {

	/**
	 * pages and colors are parallel arrays indexed by page position, so they must keep the same
	 * length.
	 */
	private String[] pages = new String[] { "随时随地管理您的患者", "预约、加号一目了然", "开始使用" };
	private int[] colors = new int[] { Color.rgb(18, 168, 157), Color.rgb(30, 136, 229), Color.rgb(255, 152, 0) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_view);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object returned by instantiateItem is the view itself, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(activity);
				page.setText(pages[position]);
				page.setTextSize(22);
				page.setTextColor(Color.WHITE);
				page.setGravity(Gravity.CENTER);
				page.setBackgroundColor(colors[position]);
				// Only the last page, "开始使用", gets a click listener.
				if (position == pages.length - 1) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							jumpLoginAcitvity();
						}
					});
				}
				// The page must be added to the container before it is returned, or the pager
				// would show nothing.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added for this position, so pages the
				// pager discards don't stay in the container.
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 跳转登陆页面（同启动页）
	 */
	private void jumpLoginAcitvity() {
		Intent intent = new Intent();
		// Passes notFirst and type 2 to LoginActivity the same way as the start-up screen.
		intent.putExtra("notFirst", true);
		intent.putExtra("type", 2);
		intent.setClass(activity, LoginActivity.class);
		startActivity(intent);
		// finish removes the guide from the back stack, so Back from login does not return here.
		finish();
	}
}
