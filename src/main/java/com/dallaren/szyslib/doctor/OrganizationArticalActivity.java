/*
 * Hosts a four-page ViewPager whose pages are all OrganizationArticleFragment instances, opening
 * on the third page (index 2). onCreate parses the JSON extra into an OrganizationHomeBean first,
 * because init reads the creator's doctor id from that bean and setFragmentBundle reads its detail
 * fields. setListener and setBroadcast then wire the right title button and a command broadcast
 * receiver. The static currentTabIndex and the field mLastTab are shared by the page listener, the
 * tab click listener and the lifecycle overrides. Those overrides forward onPause, onResume,
 * refreshes and the right-button click to the fragment at currentTabIndex. onDestroy unregisters
 * the receiver and drops the cached organization entry.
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
import android.util.Log;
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

public class OrganizationArticalActivity extends BaseActivity  {


	/**
	 * Static, so it outlives a single instance, but init resets it to 2 each time the activity is
	 * created. Every forwarding method indexes mFragments with it, so it must stay in 0..3.
	 */
	public static int currentTabIndex = 2;

	private ViewPager mPager;
	private BaseFragment[] mFragments;
	private Button[] mTabs;
	/**
	 * Index of the tab button currently shown as selected: listeners clear this button, select
	 * currentTabIndex, then copy currentTabIndex here.
	 */
	private int mLastTab;
	private Organization organization;
	private OrganizationHomeBean organizationHomeBean;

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
	 * Reads the "json" extra and parses the detail, creater, notice and article objects plus the
	 * actorList array into organizationHomeBean. It must run before init, which calls getCreater()
	 * and getDetail() on the bean.
	 */
	public void infi() {
		String detail_json = getIntent().getStringExtra("json");
		OrganizationDetal detail = (OrganizationDetal) ParseJson
				.parserObject(detail_json, OrganizationDetal.class, "detail");
		OrganizationCreater creater = (OrganizationCreater) ParseJson
				.parserObject(detail_json, OrganizationCreater.class, "creater");
		OrganizationNotice notice = (OrganizationNotice) ParseJson
				.parserObject(detail_json, OrganizationNotice.class, "notice");
		OrganizationArticle article = (OrganizationArticle) ParseJson
				.parserObject(detail_json, OrganizationArticle.class, "article");

		ParseJson.parserDataByKey(detail_json, "actorList");

		List<OrganizationDoctorOne> actorlist = ParseJson.parserData(
				detail_json, OrganizationDoctorOne.class, "actorList");

		organizationHomeBean = new OrganizationHomeBean(detail, creater,
				actorlist, notice, article);

	}

	/** 注冊廣播接收 */

	private void setBroadcast() {
		// Listens on the chat SDK's command-message action; the priority only affects where this
		// receiver runs among others when that action is sent as an ordered broadcast.
		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		cmdIntentFilter.setPriority(6);
		registerReceiver(cmdMessageReceiver, cmdIntentFilter);
	}

	@Override
	protected void onPause() {
		// Only the visible page is told about the pause; the other three pages get nothing from
		// here.
		mFragments[currentTabIndex].onPause();
		super.onPause();
	}

	@Override
	public void succes(int code, String result) {
		switch (code) {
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
		
		mFragments[currentTabIndex].updateUI();
	}

	/**
	 * Closes the activity with RESULT_OK only when the returned intent carries isDissolve=true; a
	 * null intent or a false flag leaves it open.
	 */
	@Override
	public void reFreshData(Intent data) {

		if (data != null) {
			boolean isDissolve = data.getBooleanExtra("isDissolve", false);
			if (isDissolve) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 接收广播的嵌套类 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 透传消息ID
			int cmd = intent.getIntExtra("cmd", -1);
			// cmd 666 refreshes the current page and cmd 333 passes the ORGANIZATION_NAME extra to
			// page 0's setData. Any other value is ignored, including the -1 default used when the
			// extra is missing.
			if (cmd == 666) {

				mFragments[currentTabIndex].updateUI();
			} else if (cmd == 333) {

				String name = intent.getStringExtra("ORGANIZATION_NAME");
				mFragments[0].setData(name);
			}

		}
	};

	@Override
	public void init() {
		setRightButtonText("");
		// All four pages are separate instances of the same fragment class; each gets its own
		// argument bundle in the loop below.
		mFragments = new BaseFragment[] { new OrganizationArticleFragment(),
				new OrganizationArticleFragment(),
				new OrganizationArticleFragment(),
				new OrganizationArticleFragment() };

		myAdapter = new MyAdapter(this, getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		// An offscreen limit equal to the page count keeps every page alive, so the fragments in
		// mFragments stay attached while the user swipes.
		mPager.setOffscreenPageLimit(mFragments.length);

		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn1);
		mTabs[1] = (Button) findViewById(R.id.btn2);
		mTabs[2] = (Button) findViewById(R.id.btn3);
		mTabs[3] = (Button) findViewById(R.id.btn4);

		currentTabIndex = 2;
		mLastTab = 0;

		setRightButtonText("编辑");
		currentTabIndex = 2;
		setTitle("我的文章");

		
		Log.e("11", organizationHomeBean.getCreater().getDoctorId());
		

		
		// Moves the pager to page 2 and marks its button selected, clearing tab 0 because mLastTab
		// was just set to 0.
		mPager.setCurrentItem(currentTabIndex);
		mTabs[mLastTab].setSelected(false);
		mTabs[currentTabIndex].setSelected(true);

		((LinearLayout) findViewById(R.id.ll)).setVisibility(View.GONE);
		// Every tab button shares one click listener, and each fragment gets its arguments here,
		// after the adapter is set but within onCreate.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setOnClickListener(mOnClickListener);

			setFragmentBundle(i);
		}
		setRightButtonText("编辑");
		currentTabIndex = 2;
		setTitle("文章");

		// The edit button shows only when the creator's doctor id string equals the user id as
		// text; for example, creator "42" with USERID 42 compares "42" to "42" and shows it.
		if (organizationHomeBean.getCreater().getDoctorId()
				.equals(Constant.USERID + "")) {
			right_button_tv.setVisibility(View.VISIBLE);
		} else {
			right_button_tv.setVisibility(View.GONE);
		}

	}

	/**
	 * Copies the organization's id, serial, name, review status, QR code URL and role into the
	 * page's arguments. The id, reviewStatus and role strings go through Integer.parseInt, so a
	 * null or non-numeric value throws NumberFormatException here.
	 */
	private void setFragmentBundle(int index) {
		Bundle arg = new Bundle();
		arg.putInt("organizationId",
				Integer.parseInt(organizationHomeBean.getDetail()
						.getOrganizationId()));
		arg.putString("organizationSn", organizationHomeBean.getDetail()
				.getOrganizationSn());
		arg.putString("organizationName", organizationHomeBean.getDetail()
				.getOrganizationName());
		arg.putInt("reviewStatus",
				Integer.parseInt(organizationHomeBean.getDetail()
						.getReviewStatus()));
		arg.putString("qrcodeUrl", organizationHomeBean.getDetail()
				.getQrcodeUrl());
		arg.putInt("role",
				Integer.parseInt(organizationHomeBean.getDetail().getRole()));

		mFragments[index].setArguments(arg);

	}

	/**
	 * Keeps the tab buttons in step with swipes: the new page becomes currentTabIndex, its button
	 * is selected, the old one is cleared and mLastTab follows.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int currentIndex) {
			currentTabIndex = currentIndex;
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

	/**
	 * Shows the fragment at mLastTab inside ll_content and adds it first if it is not yet added.
	 * It hides the fragment at currentTabIndex, swaps the button selection and makes mLastTab the
	 * current index.
	 */
	public void setCurrentFragment() {
		BaseFragment fragment = mFragments[mLastTab];

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(mFragments[currentTabIndex]);

		if (!fragment.isAdded()) {
			transaction.add(R.id.ll_content, fragment);
		}
		transaction.show(fragment).commit();
		mTabs[currentTabIndex].setSelected(false);
		mTabs[mLastTab].setSelected(true);
		currentTabIndex = mLastTab;
	}

	@Override
	public void setListener() {
		

		right_button_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The right title button always acts on whichever page is current at click time.
				mFragments[currentTabIndex].rightBottonOnClick();

			}
		});
	}

	protected MyAdapter myAdapter = null;

	/**
	 * Maps the clicked button id to a tab index, title and right-button text; an id that matches
	 * none of the four buttons leaves the index at 2.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		
			// While ROLEID is still -1, the role and user ids are reread through ShareUtils before
			// the tab is handled.
			if (Constant.ROLEID == -1) {

				ShareUtils.readRoleId();
				ShareUtils.readUserId();
			}
			currentTabIndex = 2;
			// The right button is hidden at the start of every tab click.
			right_button_tv.setVisibility(View.GONE);
			int checkedId = v.getId();
			if (checkedId == R.id.btn1) {
				currentTabIndex = 0;

				setRightButtonText("添加患者");
				setTitle("患者");
			} else if (checkedId == R.id.btn2) {
				currentTabIndex = 1;
				setRightButtonText("添加医生");
				setTitle("医生");
			} else if (checkedId == R.id.btn3) {

				setRightButtonText("编辑");
				currentTabIndex = 2;
				setTitle("文章");
			} else if (checkedId == R.id.btn4) {
				currentTabIndex = 3;
				setRightButtonText("编辑");
				setTitle("公告");

			}
			// Only a change of tab refreshes the target page and moves the pager; clicking the
			// current tab just resets the title and button text.
			if (currentTabIndex != mLastTab) {

				mFragments[currentTabIndex].updateUI();

				mPager.setCurrentItem(currentTabIndex);

				mTabs[mLastTab].setSelected(false);
				mTabs[currentTabIndex].setSelected(true);
				mLastTab = currentTabIndex;

			}

			if (currentTabIndex == 1 || currentTabIndex == 0) {

				right_button_tv.setTextColor(getResources().getColor(
						R.color.mian_ic_text_select));

			} else {

				int i = Constant.USERID;

				if (organization != null && organization.getRole().intValue() == 3) {

					right_button_tv.setVisibility(View.GONE);

				}

			}
		}

	};

	@Override
	public void onBackPressed() {
		
		
		finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered; the empty catch lets
			// onDestroy go on to clear the cache entry.
			unregisterReceiver(cmdMessageReceiver);
			cmdMessageReceiver = null;
		} catch (Exception e) {
		}

		myApplication.cacheMap.remove(ORGANIZATION_INFO);

	}

	/**
	 * Serves pages straight from mFragments; getItem returns null for a position past the end of
	 * the array, and getCount is 0 while the array is null or empty.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		Context context = null;

		public MyAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			if (mFragments != null) {
				if (pos < mFragments.length) {
					fragment = mFragments[pos];
				}
			}
			return fragment;
		}

		/**
		 * 返回POSITION_NONE，刷新时重新加载页面
		 **/

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			if (mFragments != null && mFragments.length > 0) {
				return mFragments.length;
			} else {
				return 0;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			return f;
		}

	}

}
