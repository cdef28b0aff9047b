/*
 * Shows a paged, pull-to-refresh list of the doctor's patients fetched from
 * GET_UNACTIVE_MY_PATIENTLIST, and opens PatientDetailActivity for a tapped row. Every resume
 * reloads from page 0, and load-more fetches the next page. Each request uses a new MyAsyncTask
 * whose reply, under code 1, reaches succes. isRefresh is set by onRefresh and cleared by setData,
 * and it decides whether a reply replaces or extends patients; requestFailed rolls back a failed
 * load-more's page step. Opening the screen also clears the NEW_INVITE_PATIENT flag.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.InactivePatientAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.MyPatient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class InactivePatientActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private int pageIndex;
    private boolean isRefresh;
    private XListView listView;
    private InactivePatientAdapter adapter;
    private List<MyPatient> patients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inactive_patient);
        listView = (XListView) findViewById(R.id.inactive_patient_ListView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        patients = new ArrayList<MyPatient>();
        listView.setXListViewListener(this);
        ((TextView) findViewById(R.id.top_title))
                .setText(R.string.invite_patient);
        adapter = new InactivePatientAdapter(this, patients);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The id comes from the Integer tag on the row's inactive_patient_btn view, not
                // from patients. If that tag is missing, unboxing null throws
                // NullPointerException.
                int patientId = (Integer) view
                        .findViewById(R.id.inactive_patient_btn).getTag();
                intent.putExtra("patientId", patientId);
                // type 5 is passed to PatientDetailActivity as is.
                intent.putExtra("type", 5);
                intent.setClass(InactivePatientActivity.this,
                        PatientDetailActivity.class);
                startActivity(intent);
            }
        });

        // Runs once per creation, not on each resume.
        ShareUtils.saveBooleanByKey(ShareUtils.NEW_INVITE_PATIENT, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    private void getMyPatientList() {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.GET_UNACTIVE_MY_PATIENTLIST, 1, handler, "GET");
        // The page parameters from PageUtil.getPageGetJson are appended after the doctor id, so
        // pageIndex must be set before this call.
        String data = "doctorId=" + Constant.USERID
                + PageUtil.getPageGetJson(pageIndex);
        task.getData(data);
    }

    @Override
    public void succes(int what, String json) {
        switch (what) {
            // Only code 1 is handled; replies with any other code are ignored.
            case 1:
                List<MyPatient> listTemp = ParseJson.parserData(json,
                        MyPatient.class, "patientList");
                setData(listTemp);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageIndex = 0;
        getMyPatientList();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getMyPatientList();
    }

    @Override
    public void requestFailed(int what) {
        // A failed load-more undoes its increment, so the next load-more asks for the same page
        // again. A failed refresh leaves pageIndex at 0.
        if (!isRefresh) {
            pageIndex--;
        }
    }

    private void setData(List<MyPatient> listTemp) {
        // The background is chosen from this batch and, on a load-more, the rows already shown.
        if (listTemp.size() > 0 || (!isRefresh && patients.size() > 0)) {
            listView.setBackgroundDrawable(new BitmapDrawable());
        } else {
            // For example, a refresh returning zero rows shows no-data even if rows were shown
            // before, while an empty load-more keeps the blank background.
            listView.setBackgroundResource(R.drawable.all_no_data);
        }
        // A batch shorter than PageUtil.PAGE_SIZE is treated as the last page and switches
        // load-more off.
        if (listTemp.size() < PageUtil.PAGE_SIZE) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // A refresh clears the old rows before appending; a load-more only appends.
        if (isRefresh) {
            isRefresh = false;
            patients.clear();
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
        patients.addAll(listTemp);
        adapter.updateData(patients);
    }
}
