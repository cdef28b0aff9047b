package com.dallaren.szyslib.doctor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ProgressDiaglogTow;
import com.dallaren.szyslib.domain.ConsultApply;
import com.dallaren.szyslib.domain.HDDInfo;
import com.dallaren.szyslib.domain.Product;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.listener.MyEasemobGroupChangeListener;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMainActivityOne extends BaseActivity {
	protected MyAdapter myAdapter = null;

	public static int currentTabIndex;
	private int mLastTab;
	private List<BaseFragment> mFragments;

	private ViewPager mPager;
	private LinearLayout ll_bottom;
	private Button[] mTabs;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private RadioButton rbOne;
	private RadioButton rbTwo;
	private RadioButton rbThree;
	private RadioButton rbFour;

	// 未读消息等
	private TextView unreadLabel;
	private TextView sysMessage_tv;
	// 通知
	private NewMessageBroadcastReceiver msgReceiver;

	private static final int GET_PRODUCT_LIST_BYDOCTOR = 1;
	private static final int GET_HOSPITAL_DEPT_DOCTORLIST = 2;
	private static final int GET_SESSION_LIST_DATA = 3;
	private AlertDialog.Builder conflictBuilder;
	private MyConnectionListener connectionListener;
	private MyEasemobGroupChangeListener groupChangeListener;

	private ProgressDiaglogTow dialog;
	private ProgressDiaglogTow dialogFrist;

	private boolean isFirstCreate = true; // 是否是第一次呼叫 onResume
	private boolean isGetSession = false;
	private boolean hasSessionList = false;
	private boolean isEaseLoging = false;
	private Map<String, ConsultApply> consultApplys;
	private final Object sessionLock = new Object();
	private String jsonSessionList = "";
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PRODUCT_LIST_BYDOCTOR:
				getSessionListData();
				break;

			case 2:
				SuizhenUtil.sendCmdBroadcast(activity, 555);
				synchronized (sessionLock) {
					SuizhenUtil.saveSessionList(consultApplys, activity);
					MyLog.log("sessionList保存成功:" + consultApplys.size());
				}
				hasSessionList = true;

				break;
			}
		};
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, MySuizhenFragment.class.getName(), mFragments.get(0));
		getSupportFragmentManager().putFragment(outState, MyPatientFragment.class.getName(), mFragments.get(1));
		getSupportFragmentManager().putFragment(outState, ChatAllHistoryFragment.class.getName(), mFragments.get(2));
		getSupportFragmentManager().putFragment(outState, MeFragment.class.getName(), mFragments.get(3));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_doctor_1);
		init(savedInstanceState);
		setListener();
		easeinit();
		getProductListByDoctor();
		getNativeSessionList();
	}

	private EMCallBack callBack = new EMCallBack() {

		@Override
		public void onSuccess() {
			isEaseLoging = false;
			dismiss();
		}

		@Override
		public void onProgress(int progress, String status) {

		}

		@Override
		public void onError(int code, String message) {
			isEaseLoging = false;
			dismiss();
		}
	};

	private void getNativeSessionList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (sessionLock) {
					consultApplys = SuizhenUtil.readSessionList(activity);
					if (consultApplys == null) {
						consultApplys = new HashMap<String, ConsultApply>();
						MyLog.log("首次创建sessionList");
					} else {
						MyLog.log("sessionList本地读取:" + consultApplys.size());
						hasSessionList = true;
					}
					myApplication.cacheMap.put(SESSION_LIST, consultApplys);
					sessionLock.notifyAll();
				}
				mHandler.sendEmptyMessage(GET_PRODUCT_LIST_BYDOCTOR);
			}
		}).start();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Constant.ROLEID == -1) {
				ShareUtils.readRoleId();
				ShareUtils.readUserId();
			}
			int checkedId = v.getId();
			if (checkedId == R.id.btn1) {
				currentTabIndex = 0;
			} else if (checkedId == R.id.btn2) {
				currentTabIndex = 1;
			} else if (checkedId == R.id.btn3) {
				currentTabIndex = 2;  // 2是消息那个界面
				if (!Constant.EASE_IS_LOGIN) {
					if (!isEaseLoging) {
						isEaseLoging = true;
						myApplication.easeLogin(callBack);
					}
					dialog.show();
					return;
				} else {
					if (!hasSessionList) {
						dialog.show();
						getSessionListData();
						return;
					}
				}
			} else if (checkedId == R.id.btn4) {
				currentTabIndex = 3;
			}

			if (currentTabIndex != mLastTab) {
				mFragments.get(currentTabIndex).updateUI();
				mPager.setCurrentItem(currentTabIndex, false);
				mTabs[mLastTab].setSelected(false);
				mTabs[currentTabIndex].setSelected(true);
				mLastTab = currentTabIndex;
			}
		}
	};

	private void createSessionList(final String data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Type type = new TypeToken<ConsultApply>() {
				}.getType();
				Gson gson = new Gson();
				JSONObject json = null;
				try {
					json = new JSONObject(ParseJson.parserDataByKey(data, "sessionList"));
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
				Iterator<String> it = json.keys();
				synchronized (sessionLock) {
					while (consultApplys == null) {
						try {
							sessionLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					while (it.hasNext()) {
						String key = it.next();
						ConsultApply consultApply = null;
						try {
							consultApply = gson.fromJson(json.getString(key), type);
						} catch (Exception e) {
							e.printStackTrace();
						}
						consultApplys.put(key, consultApply);
					}
				}
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	@Override
	public void fail(int type, String data) {
		super.fail(type, data);
		if (type == GET_SESSION_LIST_DATA) {
			isGetSession = false;
			dismiss();
		}
	}

	@Override
	public void fail1(int type, String message) {
		super.fail1(type, message);
		if (type == GET_SESSION_LIST_DATA) {
			isGetSession = false;
			dismiss();
		}
	}

	private void getSessionListData() {
		MyLog.log("isGetSession:" + isGetSession);
		if (!isGetSession) {
			MyAsyncTask task = new MyAsyncTask(activity, URLCommd.GET_EASEMOB_SESSIONLIST + "&doctorId=" + Constant.USERID + "&roleId=" + Constant.ROLEID, GET_SESSION_LIST_DATA, handler, "GET");
			task.getData(null);
			isGetSession = true;
		}
	}

	@Override
	protected void onPause() {
		mFragments.get(currentTabIndex).onPause();
		super.onPause();
	}

	@Override
	public void succes(int type, String data) {
		switch (type) {
		case GET_PRODUCT_LIST_BYDOCTOR:
			myApplication.cacheMap.put(PRODUCT_LIST, ParseJson.parserData(data, Product.class, "list"));
			getHospitalDeptDoctorList();
			break;
		case GET_HOSPITAL_DEPT_DOCTORLIST:
			myApplication.cacheMap.put(HDDS_LIST, ParseJson.parserData(data, HDDInfo.class, "hDDList"));
			break;
		case GET_SESSION_LIST_DATA:
			isGetSession = false;
			dismiss();
			if (!jsonSessionList.equals(data)) {
				createSessionList(data);
				jsonSessionList = data;
			}
			break;
		}
	}

	private void getHospitalDeptDoctorList() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_HOSPITAL_DEPT_DOCTORLIST, GET_HOSPITAL_DEPT_DOCTORLIST, "GET");
		String data = "doctorId=" + Constant.USERID + "&isDefault=-1";
		task.getData(data);
	}

	private void getProductListByDoctor() {
		MyAsyncTask task = new MyAsyncTask(handler, activity);
		task.setParameter(URLCommd.GET_PRODUCT_LIST_BYDOCTOR, GET_PRODUCT_LIST_BYDOCTOR, "GET");
		String data = "doctorId=" + Constant.USERID + "&productClassId=1&orderType=asc";
		task.getData(data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFragments.get(currentTabIndex).onResume();

		updateUnreadLabel();
		if (isFirstCreate) {
			isFirstCreate = false;
		}
	}

	@Override
	public void reFreshData() {
		MyLog.log("需要刷新数据");
		mFragments.get(currentTabIndex).updateUI();
	}

	private void easeinit() {
		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		// 注册一个ack回执消息的BroadcastReceiver
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// 注册一个离线消息的BroadcastReceiver
		IntentFilter offlineMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getOfflineMessageBroadcastAction());
		registerReceiver(offlineMessageReceiver, offlineMessageIntentFilter);

		// 监听连接状态
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		// 标记应用初始化完成
		EMChat.getInstance().setAppInited();

		IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		registerReceiver(cmdMessageReceiver, cmdIntentFilter);

		groupChangeListener = new MyEasemobGroupChangeListener(activity);
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
	}

	public void init(Bundle savedInstanceState) {
		mFragments = new ArrayList<BaseFragment>();
		mFragments.add(new MySuizhenFragment());
		mFragments.add(new MyPatientFragmentAndOrganization());
		mFragments.add(new ChatAllHistoryFragment());
		mFragments.add(new MeFragment());
		myAdapter = new MyAdapter(this, getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		mPager.setOffscreenPageLimit(mFragments.size());

		dialog = new ProgressDiaglogTow(activity, "正在启动…");

		unreadLabel = (TextView) findViewById(R.id.unread_msg_number3);
		sysMessage_tv = (TextView) findViewById(R.id.unread_msg_number4);

		fragmentManager = getSupportFragmentManager();
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		mTabs = new Button[4];
		mTabs[0] = (Button) findViewById(R.id.btn1);
		mTabs[1] = (Button) findViewById(R.id.btn2);
		mTabs[2] = (Button) findViewById(R.id.btn3);
		mTabs[3] = (Button) findViewById(R.id.btn4);
		currentTabIndex = 1;
		mLastTab = 1;
		mPager.setCurrentItem(currentTabIndex);
		mTabs[mLastTab].setSelected(false);
		mTabs[currentTabIndex].setSelected(true);
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setOnClickListener(mOnClickListener);
		}
		updateUnreadLabel();
	}

	private void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public void setCurrentFragment() {
		BaseFragment fragment = mFragments.get(mLastTab);
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.hide(mFragments.get(currentTabIndex));
		if (!fragment.isAdded()) {
			trx.add(R.id.ll_content, fragment);
		}
		trx.show(fragment).commit();
		mTabs[currentTabIndex].setSelected(false);
		mTabs[mLastTab].setSelected(true);
		currentTabIndex = mLastTab;
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			currentTabIndex = pos;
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

	@Override
	public void setListener() {

	}

	@Override
	public void onBackPressed() {
		if ((currentTabIndex == 0) && MySuizhenFragment.isShowCaldroid) {
			if (mFragments.get(0) instanceof MySuizhenFragment) {
				((MySuizhenFragment) mFragments.get(0)).hideCaldroid();
			}
		} else {
			exit();
		}
	}

	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	public void updateSysMessage(int count) {
		if (count > 0) {
			sysMessage_tv.setVisibility(View.VISIBLE);
		} else
			sysMessage_tv.setVisibility(View.INVISIBLE);
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			SuizhenUtil.showNotificationByMessage(message, activity, true);
			updateUnreadLabel();
			if (currentTabIndex == 2) {
				mFragments.get(currentTabIndex).updateUI();
			}
			SuizhenUtil.getSessionListByUser(message.getFrom(), activity);
			abortBroadcast();
		}
	}

	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int cmd = intent.getIntExtra("cmd", -1);
			EMMessage message = null;
			try {
				// 消息id
				String msgId = intent.getStringExtra("msgid");
				message = intent.getParcelableExtra("message");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (message != null) {
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				String action = cmdMsgBody.action;
				try {
					String attr = message.getStringAttribute("cmdNum");
					String attr1 = message.getStringAttribute("params");
					MyLog.log("attr:" + attr);
					MyLog.log("attr1" + attr1);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
			MyLog.log("main->cmd:" + cmd);
			switch (cmd) {
			case 444:
				getSessionListData(); // 重新获取sessionList
				break;
			case 888:
				updateUnreadLabel();
				break;
			case 999:
				mFragments.get(2).updateUI();
			}
		}
	};

	// 监听ack message
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message标记为已回执
				EMMessage msg = conversation.getMessage(msgid);

				if (msg != null) {
					msg.isAcked = true;
				}
			}
			abortBroadcast();
		}
	};

	private BroadcastReceiver offlineMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String[] users = intent.getStringArrayExtra("fromuser");
			String[] groups = intent.getStringArrayExtra("fromgroup");
			if (users != null) {
				for (String user : users) {
					if (user.equals("sftAdmin"))
						SuizhenUtil.deleteConversation("sftAdmin");
					System.out.println("收到user离线消息：" + user);
				}
			}
			if (groups != null) {
				for (String group : groups) {
					System.out.println("收到group离线消息：" + group);
				}
			}
			abortBroadcast();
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
			if (mFragments != null && pos < mFragments.size()) {
				fragment = mFragments.get(pos);
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mFragments != null && mFragments.size() > 0 ? mFragments.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			return fragment;
		}
	}

	// 连接监听
	private class MyConnectionListener implements ConnectionListener {
		@Override
		public void onConnected() {
			dismiss();
			Constant.EASE_IS_LOGIN = true;
		}

		@Override
		public void onDisConnected(String errorString) {
			dismiss();
			Constant.EASE_IS_LOGIN = false;
			if (errorString != null && errorString.contains("conflict")) {
				showConflictDialog();
			}
		}

		@Override
		public void onConnecting(String progress) {
		}

		@Override
		public void onReConnecting() {
		}

		@Override
		public void onReConnected() {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}

		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}

		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}

		try {
			unregisterReceiver(offlineMessageReceiver);
		} catch (Exception e) {
		}

		if (connectionListener != null)
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		if (groupChangeListener != null)
			EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);

		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.log("DoctorMainActivity > resultCode:" + resultCode + "  requestCode:" + requestCode);
		mFragments.get(currentTabIndex).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		ShareUtils.saveNoAOTOLogin(activity);
		if (!isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(Constant.CONTEXT);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						conflictBuilder = null;
						MyApplication.getInstance().exit();
						myApplication.jumpToLogin();
					}
				});
				conflictBuilder.setCancelable(false);
				Dialog dialog = conflictBuilder.create();
				dialog.show();
			} catch (Exception e) {
				Log.e("###", "---------color conflictBuilder error" + e.getMessage());
			}

		}

	}
}
