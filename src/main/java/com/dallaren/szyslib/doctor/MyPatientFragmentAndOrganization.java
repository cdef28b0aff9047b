/*
 * Hosts two child fragments, a patient list and an organization page, switched by two tab buttons,
 * and restyles the top bar's title, underline, left text button and right icon to match the
 * selected tab. The starting tab comes from the host intent's "organizationId" extra: 0 or absent
 * picks the patient tab, any other value the organization tab. setLayout swaps the chosen fragment
 * into the container and records the shown tab in shownTabIndex and the static currentTabIndex.
 * The right icon opens a sort popup on the patient tab and an add popup on the organization tab,
 * whose data comes from the "organization" shared preferences. Activity results are passed to the
 * shown tab's fragment.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseFragment;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.dialog.ProgressDiaglogTow;
import com.dallaren.szyslib.pop.PopPatientSort;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.ShareUtils;

public class MyPatientFragmentAndOrganization extends BaseFragment implements
		MyPatientNewFragment.getGroup {
	/**
	 * Slot 0 is the patient tab and slot 1 the organization tab, matching the order of mFragments.
	 */
	private Button[] mTabs;
	/**
	 * Tab to show; set in infi from the intent and by tab clicks, and read by the right icon's
	 * listener at click time.
	 */
	private int index;
	/**
	 * Static, so the value outlives this instance and is shared by every instance; each instance
	 * tracks its own tab in shownTabIndex.
	 */
	public static int currentTabIndex;
	private int shownTabIndex;
	private FragmentManager fragmentManager;
	/**
	 * Created once in infi, so switching back reuses the same fragment objects.
	 */
	private BaseFragment[] mFragments;
	private FragmentTransaction fragmentTransaction;
	private TextView organization_line;
	private TextView patient_line;
	private TextView top_back_tv;
	private ProgressDiaglogTow dialog;
	private ImageView sort_patient;// 右上方图标，根据index不同显示不同图标
	/**
	 * Set from the sort popup's choice.
	 */
	private int type = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_organization_patient_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All setup waits until here because it needs getView and getActivity.
		infi();
	}
	@Override
	public void updateUI() {
		
	}

	@Override
	public int getFragmentID() {
		return 1;
	}
	public void infi() {
		// The extra only acts as a switch between the two tabs; its value is not used otherwise.
		int page = getActivity().getIntent().getIntExtra("organizationId",0);
		getView().findViewById(R.id.top_back_img).setVisibility(View.GONE);
		// The child fragment manager keeps the tab fragments nested inside this fragment's
		// container.
		fragmentManager = getChildFragmentManager();
		mFragments = new BaseFragment[] {
				new MyPatientNewFragment(),
				new MyOrganizationFragmentNew() };// 创建Fragment 0号和1号
		mTabs = new Button[2];
		mTabs[0] = (Button) getView().findViewById(
				R.id.btn_organiztion_patient_patient);
		mTabs[1] = (Button) getView().findViewById(
				R.id.btn_organiztion_patient_organiztion);
		organization_line = (TextView) getView().findViewById(
				R.id.tv_organization_organization_line);
		patient_line = (TextView) getView().findViewById(
				R.id.tv_organization_patient_line);
		top_back_tv = (TextView)(getView()).findViewById(R.id.top_back_tv);
		// On the patient tab this text acts as a button to group management; it is hidden on the
		// organization tab.
		top_back_tv.setText("分组");
		top_back_tv.setTextColor(getResources().getColor(R.color.back_tv));
		
		
		if (page == 0) {

			index = 0;
			organization_line.setVisibility(View.GONE);
			mTabs[0].setTextColor(getActivity().getResources().getColor(R.color.organization_patient_on));//字体颜色
			mTabs[1].setTextColor(getActivity().getResources().getColor(R.color.organization_patient_off));//字体颜色
			patient_line.setVisibility(View.VISIBLE);
			top_back_tv.setVisibility(View.VISIBLE);
			top_back_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PatientGroupManageActivity.class);
					getActivity().startActivityForResult(intent,Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
				}
			});

		} else {

			index = 1;
			top_back_tv.setVisibility(View.GONE);
			organization_line.setVisibility(View.VISIBLE);
			mTabs[1].setTextColor(getActivity().getResources().getColor(R.color.organization_patient_on));
			mTabs[0].setTextColor(getActivity().getResources().getColor(R.color.organization_patient_off));
			
			
			patient_line.setVisibility(View.GONE);
		}
		
		// shownTabIndex is still 0 here, so setLayout first clears tab 0's selection and then
		// selects index.
		setLayout(mFragments[index]);

			if (index == 0) {
				((TextView) getView().findViewById(R.id.top_title)).setText(R.string.my_patient);

			} else if (index == 1) {
				((TextView) getView().findViewById(R.id.top_title))
						.setText("我的机构号");
				
			}
			for (int i = 0; i < mTabs.length; i++) {// 为Button设置监听
				mTabs[i].setOnClickListener(mOnClickListener);
			}
		sort_patient = (ImageView) getView().findViewById(R.id.top_right_img);
		if(index == 0){
			sort_patient.setImageResource(R.drawable.patient_sort_icon);
		}else {
			sort_patient.setImageResource(R.drawable.add_organization_icon);
		}
			sort_patient.setVisibility(View.VISIBLE);
		sort_patient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is read when clicked, so the icon's action follows the current tab.
				if (index == 0) {

					new PopPatientSort(getActivity(), sort_patient, new MyCallBack() {
						@Override
						public void receiveData(Object data) {
							int num = (Integer) data;
							if (num == 4) {
								Intent intent = new Intent(getActivity(), PatientGroupManageActivity.class);
								getActivity().startActivityForResult(intent,Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
							} else {
								type = num;
								// Choices other than 4 are sent through mhandler as message 999,
								// with the choice in arg1.
								Message message = new Message();
								message.arg1 = num;
								message.what = 999;
								mhandler.sendMessage(message);
							}
						}

						@Override
						public void enterEditText(EditText editText) {
						}
					}).ShowPop();
				} else {
					
				// Mode 0 is the private mode; review_status is stored as a string and parsed, and
				// 0, also the default when the key is missing, shows a toast and no popup.
				SharedPreferences settings=getActivity().getSharedPreferences("organization", 0);
				String review_status=settings.getString("review_status", "0");
				if(Integer.parseInt(review_status)==0){
					t("机构号未通过审核");
				}else {
					new PopOrganizationAddPatient(getActivity(), sort_patient, new MyCallBack() {
						@Override
						public void receiveData(Object data) {
							int num = (Integer) data;
							Intent intent = new Intent();
							// Choice 1 opens the QR screen with the stored name, id and QR
							// address; choice 2 opens the add-patient screen with the id. Only
							// these two set a target class.
							if (num == 1) {
								intent.putExtra("organizationName", settings.getString("organizationName", "default"));
								// The organization id is stored as a string, read with default "0"
								// and parsed to int.
								intent.putExtra("organizationId", Integer.parseInt(settings.getString("organizationId", "0")));
								intent.putExtra("qrcodeUrl", settings.getString("qrcodeUrl", "0"));
								intent.setClass(getActivity(), OrganizationQRCode.class);
							} else if (num == 2) {
								intent.putExtra("organizationId",Integer.parseInt(settings.getString("organizationId", "0")));
								intent.setClass(getActivity(), OrganizationAddPatientActivity.class);
							}
							startActivity(intent);
						}
						@Override
						public void enterEditText(EditText editText) {
						}
					}).showPop();
				}
				}
			}
		});
	
	}
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When ROLEID is -1, the role and user ids are read back from shared storage before
			// the switch.
			if (Constant.ROLEID == -1) {
				ShareUtils.readRoleId();
				ShareUtils.readUserId();
			}
			// A view id other than the two tab buttons leaves index as it was.
			int checkedId = v.getId();
			if (checkedId == R.id.btn_organiztion_patient_patient) {
				index = 0;
			} else if (checkedId == R.id.btn_organiztion_patient_organiztion) {
				index = 1;
			}
			// Tapping the tab already shown skips the fragment swap, but the bar below is still
			// restyled.
			if (shownTabIndex != index) {

				setLayout(mFragments[index]);

			}
				if (index == 0) {
				organization_line.setVisibility(View.GONE);
				patient_line.setVisibility(View.VISIBLE);
				top_back_tv.setVisibility(View.VISIBLE);
				top_back_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PatientGroupManageActivity.class);
						getActivity().startActivityForResult(intent,Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
					}
				});
					((TextView) getView().findViewById(R.id.top_title)).setText(R.string.my_patient);
				mTabs[0].setTextColor(getActivity().getResources().getColor(R.color.organization_patient_on));//字体颜色
				mTabs[1].setTextColor(getActivity().getResources().getColor(R.color.organization_patient_off));//字体颜色

			} else if (index == 1) {
				mTabs[1].setTextColor(getActivity().getResources().getColor(R.color.organization_patient_on));
				mTabs[0].setTextColor(getActivity().getResources().getColor(R.color.organization_patient_off));
			       organization_line.setVisibility(View.VISIBLE);

				patient_line.setVisibility(View.GONE);
				top_back_tv.setVisibility(View.GONE);
				((TextView) getView().findViewById(R.id.top_title))
						.setText("我的机构号");
			}
			// The right icon is set after the bar so it matches the tab kept in index.
			if(index == 0){
				sort_patient.setImageResource(R.drawable.patient_sort_icon);
			}else {
				sort_patient.setImageResource(R.drawable.add_organization_icon);
			}


		}
	};

	/**
	 * Hides the shown fragment and adds the target only if it is not yet added, then shows it, so
	 * both fragments stay attached, unlike setLayout, which replaces. Tab selection state is
	 * updated the same way.
	 */
	public void setCurrentFragment() {// 设置界面切换
		BaseFragment fragment = mFragments[index];
		FragmentTransaction trx = getChildFragmentManager().beginTransaction();
		// Hiding before showing leaves only one tab fragment visible.
		trx.hide(mFragments[shownTabIndex]);
		if (!fragment.isAdded()) {
			trx.add(R.id.ll_organiztion_patient_fragment, fragment);

		}

		trx.show(fragment).commit();
		mTabs[shownTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		shownTabIndex = index;
		currentTabIndex = index;
	}

	private void setLayout(BaseFragment base) {

		fragmentTransaction = fragmentManager.beginTransaction();
		// 用当前Fragment替换ll_organiztion_patient_fragment容器中的内容
		switch (base.getFragmentID()) {
		case 1:
			fragmentTransaction.replace(R.id.ll_organiztion_patient_fragment,
					base);

			break;
		default:
			break;
		}

		// 调用addToBackStack()方法将事务添加到后退栈
		fragmentTransaction.addToBackStack(null).commit();
		// 更新Tab的选中状态
		mTabs[shownTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		// Both indices are updated together so setCurrentFragment and the next tab click know
		// which fragment is shown.
		shownTabIndex = index;
		currentTabIndex = index;// 赋值给当前Tab选项
	}
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the shown tab's fragment receives the result; the other tab's fragment does not.
        mFragments[shownTabIndex].onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
	}
}
