/*
 * Shows a doctor's appointment list, fetched with dealType 6 and isOverDue 2, in an expandable
 * list grouped by the first ten characters of each start time. onCreate runs init, setupView and
 * setListener before the first fetch; init must come before setupView because it creates the
 * adapter that setupView attaches. Each response in succes replaces the groups: getArrayTime
 * collects the distinct keys, parserData fills one group per key, and every group is then
 * expanded. Tapping a child opens the detail screen for a result; when that screen reports
 * changes, reFreshData reloads and finish later returns RESULT_OK to this screen's caller.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 医生未审核预约列表*
 */

public class AppointListActivity extends BaseActivity {
    private ExpandableListView patient_ListView;
    private PatientAppointTwoAdapter expandAdapter;//列表适配器
    private List<PatientGroup> rGroups;//分组
    private MyAsyncTask task;
    private List<Appoint> appoints;
    /**
     * Holds the distinct ten-character start-time prefixes in first-seen order; getArrayTime
     * rebuilds it on every response, and parserData creates one group per entry.
     */
    private List<String> times = new ArrayList<String>();
    /**
     * Set once reFreshData has run; finish reads it to tell the caller that the data here changed.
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
                // groupPosition and childPosition index rGroups, which succes hands to the adapter
                // after each rebuild, so the lookup matches what was tapped.
                int hDDSPatientId = rGroups.get(groupPosition).getAppoints()
                        .get(childPosition).gethDDSPatientId();
                MyLog.i("DXQ", "预约ID： " + hDDSPatientId);
                Intent intent = new Intent();
                intent.putExtra("hDDSPatientId", hDDSPatientId);
                intent.setClass(AppointListActivity.this, AppointDetailNotAuditOneActivity.class);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
                return false;
            }

        });
    }

    @Override
    public void init() {
        // The adapter gets this same list object, and succes clears and refills it in place rather
        // than replacing it.
        rGroups = new ArrayList<PatientGroup>();
        expandAdapter = new PatientAppointTwoAdapter(this, rGroups);
    }

    private void getData(boolean isShowDialog) {
        String url = URLCommd.GET_DOCTOR_APPOINT_LIST +
                "&doctorId=" + Constant.USERID + "&isOverDue=2&dealType=" + 6;

        // succes acts only on arg1 == 1, the id passed here, so any other id falls to its default
        // branch.
        task = new MyAsyncTask(this, url, 1, handler, "GET");
        // Only the first load from onCreate uses the two-argument call; reloads triggered by
        // reFreshData use the one-argument form.
        if (isShowDialog)
            task.getData(null, true);
        else
            task.getData(null);
    }

    @Override
    public void setupView() {
        ((TextView) findViewById(R.id.top_title)).setText("未审核预约");
        no_data = (LinearLayout) findViewById(R.id.no_date_view);
        patient_ListView = (ExpandableListView) findViewById(R.id.patient_appoint_list);
        patient_ListView.setAdapter(expandAdapter);
    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                // Clearing first keeps a reload from appending new groups after the old ones.
                rGroups.clear();
                appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
                // getArrayTime must run before parserData, because parserData iterates the times
                // list that getArrayTime builds.
                getArrayTime();
                parserData();

                expandAdapter.setContacter(rGroups);
                expandAdapter.notifyDataSetChanged();
                setZhankai();
                // An empty response leaves no groups, so the no-data view is shown instead.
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

            // Scans every appointment for each key, and each appointment joins exactly one group
            // because its key is the same substring that getArrayTime used; for keys A and B from
            // appointments [A1, B1, A2], group A gets A1 and A2 and group B gets B1.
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
            // substring(0, 10) requires a start time of at least ten characters; a shorter one
            // throws StringIndexOutOfBoundsException and a null one throws NullPointerException,
            // which ends the rebuild.
            String time = appoint.getStartTime().substring(0, 10);
            // The contains check keeps each key once and preserves the order of first appearance,
            // which becomes the group order.
            if (!times.contains(time))
                times.add(time);
        }
        MyLog.i("DXQ", "时间分组:" + times.size());
    }

    private void setZhankai() {
        // Runs after notifyDataSetChanged so that every rebuilt group is shown expanded.
        for (int i = 0; i < rGroups.size(); i++)
            patient_ListView.expandGroup(i);
    }
}
