/*
 * Patient home screen: four fragments hosted in a ViewPager, with four buttons that switch between
 * them. selectTab keeps the pager page, the buttons' selected state and currentTabIndex in step,
 * and asks the target fragment to refresh before it is shown. The unread badge follows the chat
 * SDK's unread count on create and again on every resume.
 */
package com.dallaren.szyslib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.patient.MySuizhenFragment;
import com.easemob.chat.EMChatManager;

/**
 * 患者端主页：随诊、医生、咨询、我的四个标签（同医生端DoctorMainActivityOne）
 */
public class PatientMainActivity extends BaseActivity {

	/**
	 * The order here must match tabNames and the btn1..btn4 ids, because pager page i belongs to
	 * button i.
	 */
	private BaseFragment[] mFragments = new BaseFragment[] { new MySuizhenFragment(), new DoctorFragment(),
			new ConsultHistoryFragment(), new MeFragment() };
	private String[] tabNames = new String[] { "随诊", "医生", "咨询", "我的" };
	private Button[] mTabs = new Button[4];
	private ViewPager mPager;
	private TextView unreadLabel;
	private int currentTabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_doctor_1);
		mPager = (ViewPager) findViewById(R.id.pager);
		// A limit equal to the page count keeps all four fragments in memory, so switching tabs
		// does not rebuild them.
		mPager.setOffscreenPageLimit(mFragments.length);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int pos) {
				return mFragments[pos];
			}

			@Override
			public int getCount() {
				return mFragments.length;
			}
		});
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number3);
		int[] ids = new int[] { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
		for (int i = 0; i < mTabs.length; i++) {
			final int index = i;
			mTabs[i] = (Button) findViewById(ids[i]);
			mTabs[i].setText(tabNames[i]);
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		// currentTabIndex starts at 0, so the first button is marked selected to match the page
		// the pager opens on.
		mTabs[0].setSelected(true);
		updateUnreadLabel();
	}

	private void selectTab(int index) {
		// Tapping the tab that is already current does nothing, not even a refresh.
		if (index != currentTabIndex) {
			mFragments[index].updateUI();
			// false turns off the slide animation, so the pager jumps straight to the page.
			mPager.setCurrentItem(index, false);
			// This must run before currentTabIndex is overwritten, because the field still names
			// the tab being left.
			mTabs[currentTabIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentTabIndex = index;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	/**
	 * 咨询标签上的未读消息提示
	 */
	public void updateUnreadLabel() {
		// INVISIBLE rather than GONE, so the badge keeps its space in the layout when the count is
		// zero.
		unreadLabel.setVisibility(EMChatManager.getInstance().getUnreadMsgsCount() > 0 ? View.VISIBLE
				: View.INVISIBLE);
	}
}
