/*
 * Shows the doctor's unpaid appointments, fetched with payStatus 0, dealType 1 and isOverDue 2, in
 * an expandable list grouped by the first ten characters of each start time. The call order in
 * onCreate matters: init builds the group list and adapter, setupView attaches that adapter,
 * setListener needs the list view that setupView found, and only then does the first fetch start.
 * succes rebuilds the groups from each response through getArrayTime and then parserData, and
 * expands them all. When the detail screen reports a change, reFreshData reloads with the
 * one-argument call form, and finish then returns RESULT_OK.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PatientAppointTwoAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.PatientGroup;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生未付款预约列表*
 */

public class AppointListNotPayActivity extends BaseActivity {
    private ExpandableListView patient_ListView;
    private PatientAppointTwoAdapter expandAdapter;//列表适配器
    private List<PatientGroup> rGroups;//分组
    private MyAsyncTask task;
    private List<Appoint> appoints;
    /**
     * Group keys, one per distinct ten-character start-time prefix in the order first met;
     * getArrayTime replaces this list on each response, so keys from an older response never
     * linger.
     */
    private List<String> times = new ArrayList<String>();
    /**
     * Set by reFreshData so that finish can report RESULT_OK to whoever started this screen.
     */
    private boolean isRefresh = false;
    private LinearLayout no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appoint);

        init();
        setupView();
        setListener();
        getData(true);
    }

    @Override
    public void finish() {
        if (isRefresh)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void reFreshData() {//当别的Activity对本Activity数据操作后，本Activity结束时更新数据
        isRefresh = true;
        getData(false);
    }

    @Override
    public void setListener() {
        patient_ListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // rGroups is what succes last handed the adapter, so the tapped positions index it
                // directly.
                int hDDSPatientId = rGroups.get(groupPosition).getAppoints()
                        .get(childPosition).gethDDSPatientId();
                MyLog.i("DXQ", "预约ID： " + hDDSPatientId);
                Intent intent = new Intent();
                intent.putExtra("hDDSPatientId", hDDSPatientId);
                intent.setClass(AppointListNotPayActivity.this, AppointDetailNotPayActivity.class);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
                return false;
            }

        });
    }

    @Override
    public void init() {
        // succes clears and refills this same list in place.
        rGroups = new ArrayList<PatientGroup>();
        expandAdapter = new PatientAppointTwoAdapter(this, rGroups);
    }

    private void getData(boolean isShowDialog) {
        String url = URLCommd.GET_DOCTOR_APPOINT_ORDER_LIST +
                "&doctorId=" + Constant.USERID + "&isOverDue=2&payStatus=0&dealType=" + 1;

        // The id 1 here is the only case that succes acts on.
        task = new MyAsyncTask(this, url, 1, handler, "GET");
        if (isShowDialog)
            task.getData(null, true);
        else
            task.getData(null);
    }

    @Override
    public void setupView() {
        setTitle("未付款预约");
        no_data = (LinearLayout) findViewById(R.id.no_date_view);
        patient_ListView = (ExpandableListView) findViewById(R.id.patient_appoint_list);
        patient_ListView.setAdapter(expandAdapter);
    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                // Without clearing, each reload would add a second copy of every group.
                rGroups.clear();
                appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
                // Builds times, which parserData then iterates, so the two calls must run in this
                // order.
                getArrayTime();
                parserData();

                expandAdapter.setContacter(rGroups);
                expandAdapter.notifyDataSetChanged();
                setZhankai();
                // No groups means the response held no appointments, so the no-data view is shown.
                if (rGroups.size() > 0)
                    no_data.setVisibility(View.GONE);
                else
                    no_data.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void parserData() {
        for (String time : times) {
            PatientGroup patientGroup = new PatientGroup();
            List<Appoint> tempAppoints = new ArrayList<Appoint>();
            patientGroup.setGroupName(time);

            // Each key scans all appointments; with keys X and Y and appointments [X1, Y1, X2],
            // group X holds X1 and X2 and group Y holds Y1, and response order is kept within each
            // group.
            for (Appoint appoint : appoints) {
                if (time.equals(appoint.getStartTime().substring(0, 10))) {
                    tempAppoints.add(appoint);
                }
            }
            patientGroup.setAppoints(tempAppoints);
            rGroups.add(patientGroup);
        }
    }

    private void getArrayTime() {
        times = new ArrayList<String>();
        for (Appoint appoint : appoints) {
            // A start time under ten characters makes substring throw, and a null one throws as
            // well, which stops the rebuild.
            String time = appoint.getStartTime().substring(0, 10);
            if (!times.contains(time))
                times.add(time);
        }
        MyLog.i("DXQ", "时间分组:" + times.size());
    }

    private void setZhankai() {
        // Expands every group each time, including after a reload.
        for (int i = 0; i < rGroups.size(); i++)
            patient_ListView.expandGroup(i);
    }
}
