/*
 * Lets the doctor choose how to start a new plan for a patient: from one of their own templates
 * listed from the server, as a blank custom plan, or from the official template list. Each path
 * passes patientId on and is started for a result. The template list is loaded in onCreate and
 * again in reFreshData, which also sets a flag so finish returns RESULT_OK to the plan list.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.PlanTemplateAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.PlanTemplate;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

// 随诊计划 详情 创建计划
public class PlanPatientSelectCreateActivity extends BaseActivity implements
        View.OnClickListener {

    private int patientId;
    private PlanTemplateAdapter adapter;
    private XListView listView;
    private List<PlanTemplate> planTemplates;
    private ImageView plan_dcustom_iv, plan_server_iv;
    /**
     * Set by reFreshData and never cleared, so once any child screen reports a change this screen
     * returns RESULT_OK.
     */
    private boolean isReFreshData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_patient_select_create_activity);
        setupView();
        init();
        setListener();
        getMyPlanTemplateList();
    }

    /**
     * Loads the doctor's own templates under request code 1; succes passes the reply to the
     * adapter.
     */
    private void getMyPlanTemplateList() {
        String url = URLCommd.GET_MY_PLAN_TEMPLATE_LIST;
        MyAsyncTask task = new MyAsyncTask(activity, url, 1, handler, "GET");
        String data = "doctorId=" + Constant.USERID;
        task.getData(data, true);
    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                // The "list" array replaces the planTemplates reference, and the new list is
                // handed to the adapter through updateData.
                planTemplates = ParseJson.parserData(obj, PlanTemplate.class,
                        "list");
                adapter.updateData(planTemplates);
                break;
            default:
                break;
        }
    }


    @Override
    public void reFreshData() {
        isReFreshData = true;
        getMyPlanTemplateList();
    }

    @Override
    public void finish() {
        if (isReFreshData) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void init() {
        super.init();
        // Empty until the first reply, so the list starts with no rows.
        planTemplates = new ArrayList<PlanTemplate>();
        adapter = new PlanTemplateAdapter(planTemplates, activity);
        patientId = getIntent().getIntExtra("patientId", -1);
        listView.setAdapter(adapter);
    }


    @Override
    public void setListener() {
        plan_dcustom_iv.setOnClickListener(this);
        plan_server_iv.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions here are one ahead of adapter items, so tapping position 1 opens
                // template 0.
                int templateId = ((PlanTemplate) adapter.getItem(position - 1)).getPlanTemplateId();
                Intent intent = new Intent();
                intent.setClass(activity, PlanPatientCreateNewActivity.class);
                intent.putExtra("templateId", templateId);
                intent.putExtra("patientId", patientId);
                // Type 2 goes with a templateId; the custom button sends type 1 without one.
                intent.putExtra("type", 2);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
            }
        });
    }

    @Override
    public void setupView() {
        setTitle("随诊计划");
        listView = (XListView) findViewById(R.id.listView);
        plan_dcustom_iv = (ImageView) findViewById(R.id.plan_dcustom_iv);
        plan_server_iv = (ImageView) findViewById(R.id.plan_server_iv);

        listView.setPullLoadEnable(false);
        // Both pulls are off, so the list only reloads through getMyPlanTemplateList.
        listView.setPullRefreshEnable(false);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plan_dcustom_iv) {

            Intent intent = new Intent();
            intent.putExtra("patientId", patientId);
            intent.setClass(activity, PlanPatientCreateNewActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);

        } else if (v.getId() == R.id.plan_server_iv) {
            Intent intent = new Intent();
            intent.putExtra("patientId", patientId);
            // The official template list receives only patientId.
            intent.setClass(activity, PlanPatientTemplateOfficialList.class);

            startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);

        }
    }


}
