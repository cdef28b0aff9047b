/*
 * Displays the activity_organization_patient_list layout on creation and adds no behaviour of its
 * own beyond BaseActivity.
 */
package com.dallaren.szyslib.doctor;

import android.os.Bundle;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;

/**
 * 机构及患者选择列表
 */
public class OrganizationAndPatientSelectListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_organization_patient_list);
    }

}
