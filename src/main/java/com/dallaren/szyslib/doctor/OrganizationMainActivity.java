/*
 * Hosts an organization's four tabs (patients, doctors, articles, notices) in a ViewPager backed
 * by one fixed fragment array, and keeps the tab buttons, the page, the title and the right-hand
 * action button in step. The organization arrives as JSON in the launching intent. init parses it
 * and gives each fragment an argument bundle of its fields. Tab clicks and page swipes both end in
 * the click listener, which sets currentTabIndex and mLastTab, the pair the other methods read to
 * find the active fragment. Chat command broadcasts, pause/resume and the right button are
 * forwarded to that active fragment.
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

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.util.ShareUtils;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrganizationMainActivity extends BaseActivity{
	protected MyAdapter myAdapter = null;// 主适配器
	private BaseFragment[] mFragments;
	/**
	 * Static, so it is shared by every instance of this activity class, and init resets it to 0.
	 * It indexes both mFragments and mTabs for the tab being shown.
	 */
	public static int currentTabIndex;
	private ViewPager mPager;
	private Button[] mTabs;
	/**
	 * The tab selected before the latest change. The click listener compares it with
	 * currentTabIndex to decide whether the page and selection must move.
	 */
	private int mLastTab;
	private Organization organization;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_main_);
		init();
		setListener();
		setBroadcast();
	}
	// 666 refreshes the current tab, 333 passes a new organization name to the patient tab
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which matches neither command and is ignored.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 666) {
				mFragments[currentTabIndex].updateUI();
			} else if (cmd == 333) {
				String name = intent.getStringExtra("ORGANIZATION_NAME");
				mFragments[0].setData(name);
			}
		}
	};
	private void setBroadcast(){
		// Listens on the chat SDK's command-message action, with priority 6 setting this
		// receiver's place among others for ordered broadcasts.
		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
	    cmdIntentFilter.setPriority(6);
	    registerReceiver(cmdMessageReceiver, cmdIntentFilter);
	}
	@Override
    protected void onPause() {
        // Pause and resume are passed on to the active tab's fragment only.
        mFragments[currentTabIndex].onPause();
        super.onPause();
    }
	@Override
	public void succes(int what, String json) {
		switch (what) {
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
	@Override
	public void reFreshData(Intent extra) {
		if(extra!=null){
			// Only an explicit true closes the screen with RESULT_OK. A null intent or a missing
			// flag leaves it open.
			boolean isDissolve=extra.getBooleanExtra("isDissolve", false);
			if(isDissolve){
				setResult(RESULT_OK); 
				finish();
			}
		}
		
	}
	@Override
	public void init() {
		String json=getIntent().getStringExtra("organization");
		Type listType = new TypeToken<Organization>() {}.getType();
		Gson gson = new Gson();
		// organization must end up non-null, because setFragmentBundle reads its fields for every
		// tab.
		organization=gson.fromJson(json, listType);
		setRightButtonText("");
		mFragments = new BaseFragment[] { new OrganizationPatientFragment(), new OrganizationDoctorFragment(), new OrganizationArticleFragment(),new OrganizationNoticeFragment() };
		myAdapter = new MyAdapter(this, getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		// A limit of 4 with 4 pages keeps every fragment alive, so switching tabs does not tear
		// one down.
		mPager.setOffscreenPageLimit(mFragments.length);
		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn1);
		mTabs[1] = (Button) findViewById(R.id.btn2);
		mTabs[2] = (Button) findViewById(R.id.btn3);
		mTabs[3] = (Button) findViewById(R.id.btn4);
		currentTabIndex = 0;
		mLastTab = 0;
		setRightButtonText("添加患者");
		setTitle("患者");
		// Starts on the patient tab, matching the title and button text set just above.
		mPager.setCurrentItem(currentTabIndex);
		mTabs[mLastTab].setSelected(false);
		mTabs[currentTabIndex].setSelected(true);
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setOnClickListener(mOnClickListener);
			setFragmentBundle(i);
		}
	}
	
	/**
	 * Each call builds a new Bundle, so the four fragments get equal but separate argument
	 * objects.
	 */
	private void setFragmentBundle(int position){
		Bundle args=new Bundle();
		args.putInt("organizationId", organization.getOrganizationId());
		args.putString("organizationSn", organization.getOrganizationSn());
		args.putString("organizationName", organization.getOrganizationName());
		args.putInt("reviewStatus", organization.getReviewStatus());
		args.putString("qrcodeUrl", organization.getQrcodeUrl());
		args.putInt("role", organization.getRole());
		mFragments[position].setArguments(args);
	}
	public void setCurrentFragment() {
		// Takes mLastTab as the tab to show, so callers must set it first. The fragment is added
		// into ll_content on first use and is only shown after that.
		BaseFragment fragment = mFragments[mLastTab];
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.hide(mFragments[currentTabIndex]);
		if (!fragment.isAdded()) {
			trx.add(R.id.ll_content, fragment);
		}
		trx.show(fragment).commit();
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[mLastTab].setSelected(true);
		currentTabIndex = mLastTab;
	}

	@Override
	public void setListener() {
		right_button_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The right button's action belongs to whichever tab is active.
				mFragments[currentTabIndex].rightBottonOnClick();
			}
		});
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// -1 means the role has not been loaded yet, so the role and user ids are read back
			// through ShareUtils before going on.
			if (Constant.ROLEID == -1) {
				ShareUtils.readRoleId();
				ShareUtils.readUserId();
			}
			int id = v.getId();
			if (id == R.id.btn1) {
				currentTabIndex = 0;
				setRightButtonText("添加患者");
				setTitle("患者");
			} else if (id == R.id.btn2) {
				currentTabIndex = 1;
				setRightButtonText("添加医生");
				setTitle("医生");
			} else if (id == R.id.btn3) {
				setRightButtonText("编辑");
				currentTabIndex = 2;
				setTitle("文章");
			}else if(id==R.id.btn4){
				currentTabIndex=3;
				setRightButtonText("编辑");
				setTitle("公告");
			}
			// Only a real change refreshes the new fragment and moves the pager. A click on the
			// tab already shown just reapplies the title and button text.
			if (currentTabIndex != mLastTab) {
				mFragments[currentTabIndex].updateUI();
				mPager.setCurrentItem(currentTabIndex);
				mTabs[mLastTab].setSelected(false);
				mTabs[currentTabIndex].setSelected(true);
				mLastTab = currentTabIndex;
			}
			// The patient and doctor tabs always show the right button. On the article and notice
			// tabs it is hidden only for role 3; otherwise it keeps its previous visibility.
			if(currentTabIndex==1||currentTabIndex==0){
				right_button_tv.setVisibility(View.VISIBLE);
				right_button_tv.setTextColor(getResources().getColor(R.color.mian_ic_text_select));
			}else if(organization.getRole()==3)
				right_button_tv.setVisibility(View.GONE);
		}
	};
	

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Unregistering a receiver that is not registered throws, and that failure is ignored
			// here.
			unregisterReceiver(cmdMessageReceiver);
			cmdMessageReceiver=null;
		}catch(Exception e){}
		myApplication.cacheMap.remove(ORGANIZATION_INFO);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// After a swipe, currentTabIndex still holds the old tab, so the new page is routed
			// through the click listener to update the title and button. A click sets
			// currentTabIndex before calling setCurrentItem; for example, btn3 sets it to 2, so
			// onPageSelected(2) falls through and only syncs the selection.
			if (position != currentTabIndex) {
				mOnClickListener.onClick(mTabs[position]);
				return;
			}
			currentTabIndex = position;
			mTabs[mLastTab].setSelected(false);
			mTabs[currentTabIndex].setSelected(true);
			mLastTab = currentTabIndex;
		}
	};

	public class MyAdapter extends FragmentPagerAdapter {

		Context context = null;

		public MyAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			// Returns null for a position past the array, and getCount keeps the pager from asking
			// for one.
			if (mFragments != null && pos < mFragments.length) {
				fragment = mFragments[pos];
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged treat every page as changed and rebuild it.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return (mFragments != null && mFragments.length > 0) ? mFragments.length : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			return f;
		}
	}	
}
