/*
 * Lets a doctor add a patient by phone number, picked either from the device contacts or typed
 * into input_text. Contacts are read on a worker thread, or taken from the application's cacheMap.
 * They are cut to valid phone numbers, sorted, grouped by the first letter of their pinyin name,
 * and posted to mHandler, which fills the expandable list on the main thread. A typed 11-digit
 * number that is not already a patient and was not invited within a day is looked up on the
 * server, and the reply in succes opens a PopContact. The popup's callBack then calls
 * addMyPatient. Each MyAsyncTask is built with a request code, and succes sorts replies by that
 * code, so the constants must stay distinct where they need to be.
 */
package com.dallaren.szyslib.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.ContactPatientAdapter;
import com.dallaren.szyslib.adapter.SearchAddPatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.HintDialog;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.domain.PhoneContact;
import com.dallaren.szyslib.domain.PhoneContactGroup;
import com.dallaren.szyslib.domain.SearchPatient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopContact;
import com.dallaren.szyslib.util.DensityUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.PhoneContactUtil;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "DefaultLocale" })
public class AddPatientActivity extends BaseActivity {

	private View haedView;
	private LinearLayout content_view;
	// 通讯录联系人
	private ExpandableListView contact_listView;
	private PopContact addPop;
	private List<PhoneContact> contacts;
	// Maps a phone number to an existing patient entry. It is filled by getMobilePhones and is the
	// same instance handed to contactAdapter, so entries added later are visible to the adapter
	// without passing the map again.
	private Map<String, MyPatientList> mobilePhones;
	// The same list instance is given to contactAdapter, so mHandler must add to it rather than
	// assign a new list, or the adapter would keep showing the old one.
	private List<PhoneContactGroup> groups;
	private ContactPatientAdapter contactAdapter;
	private EditText input_text;
	private ImageView del_text_iv;
	private TextView no_register_hint;
	private ImageView edit_icon_iv, add_my_patient_iv;
	private LinearLayout not_register_layout;
	private EditText add_noteName;
	private LinearLayout registed_layout;
	private TextView search_result_add, search_result_tel, search_result_type;
	private TextView addRecord;
	private View hint_layout;
	private XListView listView;
	private SearchAddPatientAdapter adapter;
	private List<SearchPatient> list;
	// 需要添加患者的手机号
	private String input_mobile;
	// Set from the lookup reply: 0 means no account for the number, 1 means an account exists.
	private int userExist;// 该号码是否已经存在
	// Used as the request code when callBack calls addMyPatient. These values equal
	// ADD_MYPATIENT_BYACTIVECODE (2) and ADD_MYPATIENT (3), so a type-2 add is answered in the
	// ADD_MYPATIENT_BYACTIVECODE branch of succes, and a type-3 add in the ADD_MYPATIENT branch.
	private int type = TYPE_PATIENT_REGISTED;// 2=尚未注册 ，3=已经注册
	private static final int TYPE_PATIENT_NOT_REGISTED = 2;
	private static final int TYPE_PATIENT_REGISTED = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_patient_1);
		setupView();
		setListener();
		init();
	}

	// Request code for the number lookup; its reply lands in the first case of succes.
	private static final int GET_PATIENT_TYPE_BY_PHONE = 1;
	// 50 dp converted to pixels for this screen's density, used as the slide distance by moveToTop
	// and moveToBottom.
	private int moveHeight;

	@Override
	public void init() {
		moveHeight = DensityUtil.dip2px(activity, 50.0f);
		initContact();
	}

	private void initContact() {
		// Reading the address book can be slow, so it runs off the main thread. Results reach the
		// views only through mHandler, which was created with the main thread's looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list is cached in the application object, so later visits skip reading,
				// filtering and sorting.
				contacts = (List<PhoneContact>) myApplication.cacheMap.get(CONTACT_LIST);
				if (contacts == null) {
					try {
						contacts = PhoneContactUtil.getPhoneContacts(activity);
					} catch (Exception e) {
						e.printStackTrace();
						// On any read failure the code continues with an empty list, which yields
						// no groups and an empty contact list.
						contacts = new ArrayList<PhoneContact>();
					}
					// Filtering happens before sorting and caching, so the cache only ever holds
					// contacts with valid numbers.
					removePhone();
					// Sorting uses PhoneContact's own ordering. Grouping below only merges
					// neighbours, so it depends on this order keeping names with the same first
					// letter together.
					Collections.sort(contacts);
					myApplication.cacheMap.put(CONTACT_LIST, contacts);
				}
				initContactGroup();
			}
		}).start();
	}

	// Only a lowercase ASCII first character gives a letter. For example, "zhang" gives "Z", while
	// "Zhang", "3li", an empty name and null all give "#".
	private String getFristLetter(String name) {
		String letter = "#";
		if (TextUtils.isEmpty(name)) {
			return letter;
		}
		if (name.charAt(0) >= 'a' && name.charAt(0) <= 'z') {
			letter = name.toUpperCase().substring(0, 1);
		}
		return letter;
	}

	// Single pass that starts a new group whenever the first letter differs from the previous
	// contact's. Letters Z, Z, #, Z therefore give three groups: Z with two contacts, # with one,
	// and Z with one. An empty contact list still posts an empty group list, so the handler always
	// runs.
	private void initContactGroup() {
		List<PhoneContactGroup> newGroups = new ArrayList<PhoneContactGroup>();
		if (contacts.size() > 0) {
			String fristLetter = getFristLetter(contacts.get(0).getPinYinName());
			PhoneContactGroup g = new PhoneContactGroup();
			g.setGroupName(fristLetter);
			for (PhoneContact child : contacts) {
				String pinYinName = child.getPinYinName();
				if (getFristLetter(pinYinName).equals(fristLetter)) {
					g.getContacts().add(child);
				} else {
					newGroups.add(g);
					g = new PhoneContactGroup();
					fristLetter = getFristLetter(pinYinName);
					g.setGroupName(fristLetter);
					g.getContacts().add(child);
				}
			}
			newGroups.add(g);
		}
		mHandler.obtainMessage(1, newGroups).sendToTarget();
	}

	// Runs on the main thread from mHandler. If two cached patients share a number, the later one
	// overwrites the earlier in the map.
	private void getMobilePhones() {
		@SuppressWarnings("unchecked")
		List<MyPatientList> lists = (List<MyPatientList>) myApplication.cacheMap.get(PATIENT_LIST);
		if (lists != null && lists.size() > 0) {
			for (MyPatientList m : lists) {
				mobilePhones.put(m.getMobilePhone(), m);
			}
		}
	}

	// Deletes through the iterator so that removing while traversing does not throw
	// ConcurrentModificationException.
	private void removePhone() {
		Iterator<PhoneContact> iterator = contacts.iterator();
		while (iterator.hasNext()) {
			PhoneContact p = (PhoneContact) iterator.next();
			if (!MyUtils.verifyPhone(p.getPhoneNumber())) {
				MyLog.log("Contacts", "已删除: 手机:" + p.getPhoneNumber() + "联系人:" + p.getContactName());
				iterator.remove();
			}
		}
	}

	// Sends the number and doctor id as a GET query. The answer arrives in succes under
	// GET_PATIENT_TYPE_BY_PHONE.
	private void getPatientTypeByPhone(String mobilePhone) {
		MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_PATIENT_TYPE_BY_PHONE, GET_PATIENT_TYPE_BY_PHONE,
				handler, "GET");
		String data = "mobilePhone=" + mobilePhone + "&doctorId=" + Constant.USERID;
		task.getData(data, true);
	}

	// what 1 carries the group list built by initContactGroup. what 2 is read as a group position
	// in arg1 and a child position in arg2, resolved through contactAdapter.getChild.
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				groups.addAll((List<PhoneContactGroup>) msg.obj);
				// Patient numbers are loaded only after the groups arrive, so the adapter's single
				// refresh shows both the contacts and their patient status.
				getMobilePhones();
				setZhankai();
				contactAdapter.notifyDataSetChanged();
				break;
			case 2:
				PhoneContact phoneContact = contactAdapter.getChild(msg.arg1, msg.arg2);
				input_mobile = phoneContact.getPhoneNumber();
				MyLog.log("联系人信息", "ContactName=" + phoneContact.getContactName());
				// Uses the contact name as the note name and request code 3, so the reply is
				// handled by the ADD_MYPATIENT branch of succes.
				addMyPatient(phoneContact.getContactName(), phoneContact.getPhoneNumber(), TYPE_PATIENT_REGISTED);
				break;
			default:
				break;
			}
		}
	};

	// Expands every group so the list shows all contacts with no collapsed sections.
	private void setZhankai() {
		for (int i = 0; i < groups.size(); i++) {
			contact_listView.expandGroup(i);
		}
	}

	@Override
	public void setupView() {
		// callBack is a field initializer, which runs before onCreate, so it is already set when
		// the popup receives it here.
		addPop = new PopContact(activity, callBack);
		mobilePhones = new HashMap<String, MyPatientList>();
		groups = new ArrayList<PhoneContactGroup>();
		// The adapter gets the empty shared collections now. The worker thread started later in
		// init fills them through mHandler.
		contactAdapter = new ContactPatientAdapter(activity, groups, mobilePhones, mHandler);
		haedView = LayoutInflater.from(activity).inflate(R.layout.contact_haed_layout, null);
		no_register_hint = (TextView) haedView.findViewById(R.id.no_register_hint);

		hint_layout = haedView.findViewById(R.id.hint_layout);

		contact_listView = (ExpandableListView) findViewById(R.id.mycontact_listView);
		// The header is added before setAdapter, which older ListView versions require.
		contact_listView.addHeaderView(haedView);
		content_view = (LinearLayout) findViewById(R.id.content_view);
		contact_listView.setAdapter(contactAdapter);
		list = new ArrayList<SearchPatient>();
		adapter = new SearchAddPatientAdapter(this, list);
		((TextView) findViewById(R.id.top_title)).setText("添加患者");
		addRecord = (TextView) findViewById(R.id.top_right_tv);
		addRecord.setText("添加记录");
		addRecord.setVisibility(View.VISIBLE);
		input_text = (EditText) findViewById(R.id.input_text);
		del_text_iv = (ImageView) findViewById(R.id.del_text_iv);

		edit_icon_iv = (ImageView) findViewById(R.id.edit_icon_iv);
		not_register_layout = (LinearLayout) findViewById(R.id.not_register_layout);
		add_noteName = (EditText) findViewById(R.id.add_noteName);
		add_my_patient_iv = (ImageView) findViewById(R.id.add_my_patient_iv);

		// ************************** 此联系人是我的患者 **************************
		registed_layout = (LinearLayout) findViewById(R.id.registed_layout);
		search_result_tel = (TextView) findViewById(R.id.search_result_tel);
		search_result_type = (TextView) findViewById(R.id.search_result_type);
		search_result_add = (TextView) findViewById(R.id.search_result_add);
		listView = (XListView) findViewById(R.id.search_ListView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a result comes back under Constant.FINISH_ACTIVITY_RESULT,
		// whatever the result code.
		if (requestCode == Constant.FINISH_ACTIVITY_RESULT) {
			this.finish();
		}
	}

	private boolean isMoveToBotton = true;

	// Slides content_view up by moveHeight. fillAfter holds it there until the animation ends,
	// then the animation is cleared and replaced by a real top margin of moveHeight, so touch
	// areas match what is drawn.
	private void moveToTop() {
		isMoveToBotton = false;
		Animation mTranslateAnimation = new TranslateAnimation(0, 0, 0, -moveHeight);
		mTranslateAnimation.setRepeatCount(0);
		mTranslateAnimation.setDuration(300);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				content_view.clearAnimation();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, moveHeight, 0, 0);
				content_view.setLayoutParams(lp);
			}
		});
		content_view.startAnimation(mTranslateAnimation);
	}

	// Mirror of moveToTop. It ends with a top margin of twice moveHeight and then opens the soft
	// keyboard.
	private void moveToBottom() {
		isMoveToBotton = true;
		Animation mTranslateAnimation = new TranslateAnimation(0, 0, 0, moveHeight);
		mTranslateAnimation.setRepeatCount(0);
		mTranslateAnimation.setDuration(300);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				content_view.clearAnimation();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, moveHeight * 2, 0, 0);
				content_view.setLayoutParams(lp);
				MyUtils.openInput(activity);
			}
		});
		content_view.startAnimation(mTranslateAnimation);
	}

	private static final int ADD_MYPATIENT_BYACTIVECODE = 2;

	// Reads the note name and number from the form fields and, if verify passes, posts them as a
	// jsonReq form value. The reply is handled under ADD_MYPATIENT_BYACTIVECODE.
	public void addMyPatientByActiveCode() {
		MyAsyncTask asyncTask = new MyAsyncTask(this, URLCommd.ADD_MYPATIENT_BYACTIVECODE, ADD_MYPATIENT_BYACTIVECODE,
				handler, "POST");
		String noteName = add_noteName.getText().toString();
		String loginName = input_text.getText().toString();
		try {
			if (verify(noteName, loginName)) {
				JSONObject json = new JSONObject();
				json.put("doctorId", Constant.USERID);
				json.put("noteName", noteName);
				json.put("loginName", loginName);
				String data = "jsonReq=" + json.toString();
				asyncTask.getData(data, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int ADD_MYPATIENT = 3;

	// Same request body as addMyPatientByActiveCode, but the caller's type becomes the request
	// code, so the succes branch depends on the value passed.
	public void addMyPatient(String noteName, String loginName, int type) {
		MyAsyncTask asyncTask = new MyAsyncTask(this, URLCommd.ADD_MYPATIENT, type, handler, "POST");
		try {
			if (verify(noteName, loginName)) {
				JSONObject json = new JSONObject();
				json.put("doctorId", Constant.USERID);
				json.put("noteName", noteName);
				json.put("loginName", loginName);
				String data = "jsonReq=" + json.toString();
				asyncTask.getData(data, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Checks run in order and the first failure shows a toast and returns false. The note name may
	// measure at most 12 by SuizhenUtil.sumCount. The phone check toasts only for an 11-character
	// number with a bad format; any other length fails silently.
	public boolean verify(String noteName, String loginName) {
		boolean res = false;
		if (!StringUtil.notEmpty(noteName)) {
			t("备注名不能为空");
		} else if (!MyUtils.verifyChar(noteName)) {
			t("备注名不能包含非法字符");
		} else if (SuizhenUtil.sumCount(noteName) > 12) {
			t("备注名超出长度");
		} else if (!StringUtil.notEmpty(loginName)) {
			t("手机号不能为空");
		} else if (!verify(loginName)) {

		} else {
			res = true;
		}
		return res;
	}

	@Override
	public void setListener() {
		contact_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the keyboard and the status hint.
				MyUtils.closeInput(activity);
				no_register_hint.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		input_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs the full status check on every keystroke, so a lookup can fire as soon as
				// the 11th digit is typed.
				setEditTextStutas(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		del_text_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher again, which brings the edit icon back.
				input_text.setText("");
				no_register_hint.setVisibility(View.INVISIBLE);
			}
		});

		add_my_patient_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addMyPatientByActiveCode();
			}
		});
		search_result_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNewRegisterLayout();
			}
		});

		addRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(activity, AddPatientRecordActivity.class), 1);
			}
		});
	}

	// Empty text only swaps the icons. Non-empty text that passes the 11-digit check is compared,
	// in order, with known patients, with a recent invite, and finally with the server.
	private void setEditTextStutas(String s) {
		if (!StringUtil.notEmpty(s)) {
			edit_icon_iv.setVisibility(View.VISIBLE);
			del_text_iv.setVisibility(View.INVISIBLE);
		} else {
			edit_icon_iv.setVisibility(View.INVISIBLE);
			del_text_iv.setVisibility(View.VISIBLE);
			if (verify(s.toString())) {
				input_mobile = s.toString();
				if (mobilePhones.containsKey(input_mobile)) {// 已经添加过的手机
					no_register_hint.setVisibility(View.VISIBLE);
					no_register_hint.setText("该手机号已经是我的患者：" + mobilePhones.get(input_mobile).getNoteName());
				} else {
					// The value is the invite time saved by the ADD_MYPATIENT branch of succes. If
					// it was saved 1000 ms ago, t is 1000, which is below
					// Constant.DAY_MILLISECOND, so the hint is shown and no lookup is sent.
					String time = ShareUtils.getShared(input_mobile);
					if (!TextUtils.isEmpty(time)) {
						long t = System.currentTimeMillis() - Long.parseLong(time);
						if (t < Constant.DAY_MILLISECOND) {
							no_register_hint.setVisibility(View.VISIBLE);
							no_register_hint.setText("您已添加该手机号，请等待对方同意。");
							return;
						}
					}
					getPatientTypeByPhone(input_mobile);// 判断是否存在此手机号码
				}
			} else {
				no_register_hint.setVisibility(View.INVISIBLE);
			}
		}
	}

	// Only exactly 11 characters are checked. A 10-character entry returns false with no toast, so
	// typing digits one by one does not raise errors.
	private boolean verify(String txt) {
		boolean ableSend = false;
		if (txt.length() == 11) {
			if (MyUtils.verifyPhone(txt)) {
				ableSend = true;
			} else {
				t("手机号格式不正确！");
			}
		}
		return ableSend;
	}

	@Override
	public void succes(int requestCode, String result) {
		super.succes(requestCode, result);
		switch (requestCode) {
		case GET_PATIENT_TYPE_BY_PHONE:
			// parseInt throws if the key holds no number. A value other than 0 or 1 leaves type
			// unchanged and the hint visible with its previous text.
			userExist = Integer.parseInt(ParseJson.parserDataByKey(result, "userExist"));
			list = ParseJson.parserData(result, SearchPatient.class, "ownUserList");
			no_register_hint.setVisibility(View.VISIBLE);
			String hint;
			if (userExist == 0) {
				type = TYPE_PATIENT_NOT_REGISTED;
				hint = getResources().getString(R.string.no_register, "未");
				no_register_hint.setText(hint);
				addPop.ShowPop("", hint_layout);
			} else if (userExist == 1) {
				hint = getResources().getString(R.string.no_register, "已");
				no_register_hint.setText(hint);
				// The name shown in the popup comes from the first entry of ownUserList.
				addPop.ShowPop(list.get(0).getPatientName(), hint_layout);
				type = TYPE_PATIENT_REGISTED;
			}
			break;
		case ADD_MYPATIENT_BYACTIVECODE:
			no_register_hint.setVisibility(View.GONE);
			if (addPop != null) {
				addPop.dismiss();
			}
			MyUtils.closeKeyWord(activity);
			// After the dialog, the callback opens the new patient's detail page using patientId
			// from this same reply.
			new HintDialog(activity, "患者已添加到已邀请患者列表！", 2000, new MyCallBack() {
				@Override
				public void receiveData(Object data) {
					hintMessage(ParseJson.parserDataByKey(result, "patientId"));
				}

				@Override
				public void enterEditText(EditText editText) {
				}
			}).show();
			break;
		case ADD_MYPATIENT:
			no_register_hint.setVisibility(View.GONE);
			// Records the invite time under the phone number, so setEditTextStutas suppresses
			// repeat lookups for that number within one day.
			ShareUtils.saveShared(input_mobile, System.currentTimeMillis() + "");
			contactAdapter.notifyDataSetChanged();
			addPop.dismiss();
			t("邀请已发出！");
			break;
		default:
			break;
		}
	}

	// Popup callback. receiveData sends the popup's text as the note name, together with the last
	// checked number and the current type. enterEditText resets the search field.
	private MyCallBack callBack = new MyCallBack() {
		@Override
		public void receiveData(Object data) {
			addMyPatient(data.toString(), input_mobile, type);
		}

		@Override
		public void enterEditText(EditText editText) {
			input_text.setText("");
			no_register_hint.setVisibility(View.GONE);
		}
	};

	// Sets the new-invite flag, opens PatientDetailActivity with type 5 and the parsed id, then
	// clears both fields. Clearing input_text refires the watcher, which resets the icons.
	private void hintMessage(String patientId) {
		ShareUtils.saveBooleanByKey(ShareUtils.NEW_INVITE_PATIENT);
		Intent intent = new Intent(activity, PatientDetailActivity.class);
		intent.putExtra("type", 5);
		intent.putExtra("patientId", Integer.parseInt(patientId));
		startActivity(intent);
		add_noteName.setText("");
		input_text.setText("");
	}

	// Empties the search results and hides every result area.
	private void setGoneAll() {
		list.clear();
		adapter.updateData(list);
		search_result_add.setVisibility(View.INVISIBLE);
		registed_layout.setVisibility(View.GONE);
		no_register_hint.setVisibility(View.INVISIBLE);
		not_register_layout.setVisibility(View.GONE);
	}

	private void setRegistedLayout() {
		registed_layout.setVisibility(View.VISIBLE);
		no_register_hint.setVisibility(View.INVISIBLE);
		not_register_layout.setVisibility(View.GONE);
		adapter.updateData(list);
		listView.setVisibility(View.VISIBLE);
	}

	// Shows the unregistered-number form in place of the results and focuses the note name field.
	private void setNewRegisterLayout() {
		no_register_hint.setVisibility(View.VISIBLE);
		not_register_layout.setVisibility(View.VISIBLE);
		registed_layout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		add_noteName.requestFocus();
		add_noteName.setFocusable(true);
	}

}
