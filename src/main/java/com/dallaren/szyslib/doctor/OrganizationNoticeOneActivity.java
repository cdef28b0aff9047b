/*
 * Hosts an organization's notice page: it reads the organization's JSON from the "json" intent
 * extra into an OrganizationHomeBean, then shows four NewOrganizationNoticeFragment pages in a
 * ViewPager fixed on index 3. infi must run before init, because setFragmentBundle reads that bean
 * to give every page the same arguments. currentTabIndex and mLastTab track the selected page and
 * its tab button, and lifecycle calls, refresh requests and chat command broadcasts are forwarded
 * to the page at currentTabIndex. The receiver registered in onCreate is unregistered in
 * onDestroy, which also drops the cached organization info.
 */
package com.dallaren.szyslib.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.domain.OrganizationNotice;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.ShareUtils;
import com.easemob.chat.EMChatManager;

import java.util.List;

public class OrganizationNoticeOneActivity extends BaseActivity {

	/**
	 * Static, so it is shared by every instance of this activity; init sets it back to 3.
	 */
	public static int currentTabIndex = 3;
	/** 当前Fragment对应的上个页面Tab */
	private int mLastTab;
	private BaseFragment[] mFragments;
	private Button[] mTabs;
	private ViewPager mPager;
	/**
	 * Registered for the chat SDK's command broadcast in setBroadcast and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver cmdMessageReceiver = new CmdMessageReceiver();
	protected MyAdapter myAdapter = null;
	private OrganizationHomeBean organizationHomeBean;
	private Organization organization;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_main_);
		infi();
		init();
		setListener();
		setBroadcast();

	}

	/**
	 * Parses the detail, creater, notice, article and actorList parts of the same JSON string and
	 * bundles them into organizationHomeBean.
	 */
	public void infi() {
		String detail_json = getIntent().getStringExtra("json");
		OrganizationDetal detail = ParseJson.parserObject(detail_json,
				OrganizationDetal.class, "detail");
		OrganizationCreater creater = ParseJson.parserObject(detail_json,
				OrganizationCreater.class, "creater");
		OrganizationNotice notice = ParseJson.parserObject(detail_json,
				OrganizationNotice.class, "notice");
		OrganizationArticle article = ParseJson.parserObject(detail_json,
				OrganizationArticle.class, "article");
		ParseJson.parserDataByKey(detail_json, "actorList");
		List<OrganizationDoctorOne> actorlist = ParseJson.parserData(
				detail_json, OrganizationDoctorOne.class, "actorList");
		organizationHomeBean = new OrganizationHomeBean(detail, creater,
				actorlist, notice, article);

	}
//接收消息的广播
	private void setBroadcast() {
		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		// The priority orders this receiver against others when the broadcast is delivered as an
		// ordered broadcast.
		cmdIntentFilter.setPriority(6);
		registerReceiver(cmdMessageReceiver, cmdIntentFilter);
	}

	@Override
	protected void onPause() {
		// The current page is paused and resumed by hand along with the activity.
		mFragments[currentTabIndex].onPause();
		super.onPause();
	}

	@Override
	public void succes(int key, String json) {
		switch (key) {

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFragments[currentTabIndex].onResume();
	}

	@Override
	public void reFreshData() {
		// Refresh requests reach only the page currently shown.
		mFragments[currentTabIndex].updateUI();
	}

	@Override
	public void reFreshData(Intent data) {
		if (data != null) {
			// A child screen reporting the organization as dissolved closes this page with
			// RESULT_OK so its caller can react.
			boolean isDissolve = data.getBooleanExtra("isDissolve", false);
			if (isDissolve) {
				setResult(RESULT_OK);
				finish();
			}
		}

	}

	@Override
	public void init() {
		setRightButtonText("");
		// All four slots hold the notice fragment, so whichever page is selected shows notices.
		mFragments = new BaseFragment[] { new NewOrganizationNoticeFragment(),
				new NewOrganizationNoticeFragment(),
				new NewOrganizationNoticeFragment(),
				new NewOrganizationNoticeFragment() };
		myAdapter = new MyAdapter(this, getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		// With the limit equal to the page count, the pager keeps all four pages alive instead of
		// destroying off-screen ones.
		mPager.setOffscreenPageLimit(mFragments.length);
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn1);
		mTabs[1] = (Button) findViewById(R.id.btn2);
		mTabs[2] = (Button) findViewById(R.id.btn3);
		mTabs[3] = (Button) findViewById(R.id.btn4);
		// Starts on the fourth tab with mLastTab at 0, so the lines below clear the first tab's
		// selected state and select the fourth.
		currentTabIndex = 3;
		mLastTab = 0;
		setRightButtonText("编辑");
		setTitle("动态公告");
		// The right button gets the edit label but stays hidden here.
		right_button_tv.setVisibility(View.GONE);
		mPager.setCurrentItem(currentTabIndex);
		mTabs[mLastTab].setSelected(false);
		mTabs[currentTabIndex].setSelected(true);
		((LinearLayout) findViewById(R.id.ll)).setVisibility(View.GONE);
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setOnClickListener(mOnClickListener);
			// Each fragment receives its arguments here, after the adapter has been set.
			setFragmentBundle(i);

		}

	}

	/**
	 * organizationId, reviewStatus and role are stored as ints through Integer.parseInt, so a
	 * missing or non-numeric value in the detail throws and stops onCreate.
	 */
	private void setFragmentBundle(int i) {
		Bundle arguments = new Bundle();
		arguments.putInt("organizationId",
				Integer.parseInt(organizationHomeBean.getDetail()
						.getOrganizationId()));
		arguments.putString("organizationSn", organizationHomeBean.getDetail()
				.getOrganizationSn());
		arguments.putString("organizationName", organizationHomeBean
				.getDetail().getOrganizationName());
		arguments.putInt("reviewStatus",
				Integer.parseInt(organizationHomeBean.getDetail()
						.getReviewStatus()));
		arguments.putString("qrcodeUrl", organizationHomeBean.getDetail()
				.getQrcodeUrl());
		arguments.putInt("role",  Integer.parseInt(organizationHomeBean.getDetail()
						.getRole()));
		mFragments[i].setArguments(arguments);

	}

	/**
	 * Swaps fragments directly in ll_content: hides the current one, adds the one at mLastTab if
	 * it is not attached yet, shows it, moves the selected state to its tab and makes it current.
	 */
	public void setCurrentFragment() {
		BaseFragment fragment = mFragments[mLastTab];
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		trx.hide(mFragments[currentTabIndex]);
		if (!fragment.isAdded()) {
			trx.add(R.id.ll_content, fragment);
		}
		trx.show(fragment).commit();
		mTabs[currentTabIndex].setSelected(false);
		mTabs[mLastTab].setSelected(true);

		currentTabIndex = mLastTab;
	}

	// page change listener
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab selection in step with swipes; mLastTab ends equal to the new page so
			// the next change knows which tab to clear.
			currentTabIndex = position;
			mTabs[mLastTab].setSelected(false);
			mTabs[currentTabIndex].setSelected(true);
			mLastTab = currentTabIndex;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A ROLEID of -1 triggers reading the role and user id back through ShareUtils before
			// anything else runs.
			if (Constant.ROLEID == -1) {
				ShareUtils.readRoleId();
				ShareUtils.readUserId();
			}
			currentTabIndex = 3;
			right_button_tv.setVisibility(View.GONE);
			// 此页面固定显示公告页签
			int i = R.id.btn4;
			if (i == R.id.btn1) {
				currentTabIndex = 0;
				setRightButtonText("添加患者");
				setTitle("患者");

			} else if (i == R.id.btn2) {
				currentTabIndex = 1;
				setRightButtonText("添加医生");
				setTitle("医生");

			} else if (i == R.id.btn3) {
				setRightButtonText("编辑");
				currentTabIndex = 2;
				setTitle("文章");
			} else if (i == R.id.btn4) {
				currentTabIndex = 3;
				setRightButtonText("编辑");

				setTitle("公告");
			}
			// The page is refreshed and switched only when the target differs from the last
			// selected tab.
			if (currentTabIndex != mLastTab) {
				mFragments[currentTabIndex].updateUI();
				mPager.setCurrentItem(currentTabIndex);
				mTabs[mLastTab].setSelected(false);
				mTabs[currentTabIndex].setSelected(true);
				mLastTab = currentTabIndex;
			}
			// For the remaining tabs, role 3 keeps the right button hidden; it was already hidden
			// above on every tap, and the role is parsed again with Integer.parseInt.
			if (currentTabIndex == 1 || currentTabIndex == 0) {
				right_button_tv.setTextColor(getResources().getColor(
						R.color.mian_ic_text_select));
			} else {
				// 角色为3时隐藏编辑按钮
				int userId = Constant.USERID;
				if (Integer.parseInt(organizationHomeBean.getDetail().getRole()) == 3) {
					right_button_tv.setVisibility(View.GONE);
				}
			}
		}

	};

	private class CmdMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// cmd defaults to -1 when the extra is missing, which matches neither branch; 666
			// refreshes the current page and 333 passes the new organization name to the first
			// page.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 666) {
				// 刷新 消息

				mFragments[currentTabIndex].updateUI();
			} else if (cmd == 333) {
				// 获取机构名称
				String name = intent
						.getStringExtra("ORGANIZATION_NAME");
				// 更改显示的 名称
				mFragments[0].setData(name);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the page without calling super and without setting a result.
		finish();
	}

	public class MyAdapter extends FragmentPagerAdapter {

		Context context = null;

		public MyAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int pos) {
			// Positions outside the array yield null.
			Fragment fragment = null;
			if (mFragments != null && pos < mFragments.length) {
				fragment = mFragments[pos];
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged
			// and rebuild it.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Zero pages when the array is missing or empty.
			int count = 0;
			if (mFragments != null && mFragments.length > 0) {
				count = mFragments.length;
			}
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			return fragment;
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregistering is wrapped so an exception, for example for a receiver that is no longer
		// registered, does not stop destruction.
		try {
			this.unregisterReceiver(cmdMessageReceiver);
			cmdMessageReceiver = null;
		} catch (Exception e) {
		}
		// Drops the cached organization info once this page is destroyed.
		myApplication.cacheMap.remove(ORGANIZATION_INFO);
	}
}
