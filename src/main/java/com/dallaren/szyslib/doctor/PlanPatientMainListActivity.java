/*
 * Lists one patient's follow-up plans in a pull-to-refresh expandable list, loaded from the server
 * by patientId and the doctor id. onRefresh starts a load only while isLoading is false, succes
 * refills the list in place, and the fail handlers also end the refresh so the next pull can run.
 * Tapping a plan opens PlanPatientListDetail, and the right button opens
 * PlanPatientSelectCreateActivity, both for a result. reFreshData reloads the list and sets a
 * flag, so finish reports RESULT_OK to whatever opened this screen.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PlanPatientMainListAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.PatientPlan;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.MyExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlanPatientMainListActivity extends BaseActivity implements
        View.OnClickListener, MyExpandableListView.IXListViewListener {

    private PlanPatientMainListAdapter adapter;
    private int patientId;
    private MyExpandableListView listView;
    private List<PatientPlan> patientPlans;
    /**
     * True from onRefresh until stopRefresh, so a pull during a pending request sends nothing.
     */
    private boolean isLoading = false;
    /**
     * Gson needs this TypeToken to keep the element type of List<PatientPlan> when parsing.
     */
    private Type typeToken = new TypeToken<List<PatientPlan>>() {
    }.getType();
    /**
     * Set once a reload is triggered and never cleared; finish reads it.
     */
    private boolean isReFreshData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_patient_main_list_activity);
        // setupView must run before init, because init attaches the adapter to listView.
        setupView();
        init();
        setListener();
        // The first load also goes through onRefresh, so isLoading guards it too.
        onRefresh();
    }

    @Override
    public void reFreshData() {
        onRefresh();
        // The flag is set even when onRefresh skipped the request because a load was already
        // pending.
        isReFreshData = true;
    }

    @Override
    public void finish() {
        if (isReFreshData) {
            setResult(RESULT_OK);
        }
        super.finish();
    }


    @Override
    public void setupView() {
        setRightButtonText("新建");
        setTitle("随诊计划");
        listView = (MyExpandableListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    @Override
    public void setListener() {
        listView.setXListViewListener(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The clicked child is looked up in the adapter to get the planId that the detail
                // screen reads.
                int planId = adapter.getChild(groupPosition, childPosition).getPlanId();
                Intent intent = new Intent();
                intent.putExtra("planId", planId);
                intent.setClass(activity, PlanPatientListDetail.class);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
                return false;
            }
        });

        right_button_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("patientId", patientId);
                intent.setClass(activity, PlanPatientSelectCreateActivity.class);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
            }
        });
    }

    @Override
    public void init() {
        patientPlans = new ArrayList<PatientPlan>();
        patientId = getIntent().getIntExtra("patientId", -1);
        // The adapter holds this same list, so succes refills it instead of replacing the
        // reference.
        adapter = new PlanPatientMainListAdapter(activity, patientPlans);
        listView.setAdapter(adapter);
        SuizhenUtil.setZhankai(patientPlans.size(), listView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                stopRefresh();
                // Clear then addAll replaces the rows while keeping the list the adapter was
                // given.
                patientPlans.clear();
                List<PatientPlan> tempPlans = new Gson().fromJson(ParseJson.parserDataByKey(obj,"list"), typeToken);
                patientPlans.addAll(tempPlans);
                adapter.notifyDataSetChanged();
                SuizhenUtil.setZhankai(patientPlans.size(), listView);

                // An empty result shows the no-data background; otherwise a blank drawable removes
                // it.
                if (patientPlans.size() > 0) {
                    listView.setBackgroundDrawable(new BitmapDrawable());
                } else {
                    listView.setBackgroundResource(R.drawable.all_no_data);
                }
                break;
            default:
                break;
        }
    }

    private void stopRefresh() {
        // Only a pending load is stopped, so a failure reply after the refresh ended does nothing.
        if (isLoading) {
            listView.stopRefresh();
            isLoading = false;
        }
    }

    private void getMyPatientPlanList() {
        String url = URLCommd.GET_MY_PATIENT_PLAN_LIST;
        MyAsyncTask task = new MyAsyncTask(this, url, 1, handler, "GET");
        String data = "patientId=" + patientId + "&" + "doctorId="
                + Constant.USERID;
        task.getData(data);
    }

    @Override
    public void fail(int arg1, String obj) {
        super.fail(arg1, obj);
        // Ending the refresh on failure resets isLoading; otherwise every later pull would be
        // ignored.
        stopRefresh();
    }

    @Override
    public void fail1(int arg1, String mESSAGE) {
        super.fail1(arg1, mESSAGE);
        stopRefresh();
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            getMyPatientPlanList();
        }
    }

    @Override
    public void onLoadMore() {
    }
}
