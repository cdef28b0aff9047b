/*
 * Reuses the parent's grouped patient screen but turns selection into a do-not-disturb list. When
 * the patient list reply arrives, each patient's selected flag is loaded from ShareUtils and the
 * group flags are recomputed. Save writes every patient's flag back and closes the screen.
 */
package com.dallaren.szyslib.doctor;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.domain.MyPatientGroup;
import com.dallaren.szyslib.domain.MyPatientList;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.List;

/**
 * 消息免打扰：选中的患者（或整组）发来消息时不提示。
 * <p>
 * 选择界面同 PatientGroupManageActivity；按患者的环信id存到 ShareUtils，由 SuizhenUtil.showNotificationByMessage 读取
 */
public class ScreenPatientMessageActivity extends PatientGroupManageActivity {

	@Override
	public void setupView() {
		super.setupView();
		setTitle("消息免打扰");
		setRightButtonText("保存");
	}

	@Override
	public void setListener() {
		super.setListener();
		// Set after super.setListener, so this save handler replaces whatever the parent attached
		// to the right button.
		right_button_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Patients without a getEasemobId value are skipped when saving and when loading,
				// because that id is the storage key.
				for (MyPatientList patient : getPatients()) {
					if (StringUtil.notEmpty(patient.getEasemobId())) {
						if (patient.isSelected()) {
							ShareUtils.saveBooleanByKey(patient.getEasemobId());
						} else {
							ShareUtils.removeBooleanByKey(patient.getEasemobId());
						}
					}
				}
				t("保存成功");
				finish();
			}
		});
	}

	/**
	 * Reads the patient list kept in the shared cache under PATIENT_LIST; the unchecked cast
	 * assumes it holds MyPatientList items.
	 */
	@SuppressWarnings("unchecked")
	private List<MyPatientList> getPatients() {
		return (List<MyPatientList>) myApplication.cacheMap.get(PATIENT_LIST);
	}

	@Override
	public void succes(int arg1, String json) {
		// The parent handles the reply first, so the cached patient list and the adapter are in
		// place before the flags are overwritten below.
		super.succes(arg1, json);
		// 已免打扰的患者显示为选中，组内全部选中时组也选中
		for (MyPatientList patient : getPatients()) {
			patient.setSelected(StringUtil.notEmpty(patient.getEasemobId())
					&& ShareUtils.getBooleanByKey(patient.getEasemobId()));
		}
		BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) ((ExpandableListView) findViewById(R.id.mypatient_listView))
				.getExpandableListAdapter();
		// A group is selected only if all its patients are. A group with no patients stays
		// selected, because the loop never clears the flag.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			MyPatientGroup group = (MyPatientGroup) adapter.getGroup(i);
			boolean selected = true;
			for (MyPatientList patient : group.getPatients()) {
				selected = selected && patient.isSelected();
			}
			group.setSelected(selected);
		}
		adapter.notifyDataSetChanged();
	}
}
