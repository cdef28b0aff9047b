/*
 * Lists a doctor's undiagnosed items in two tabs, appointments and additional consultations, which
 * share one XListView and one DiagnoseAppointAdapter. isAppoint records the selected tab, and tab
 * clicks, pull-to-refresh and item clicks all branch on it. Appointments are fetched with request
 * code 1 and the other tab with code 2. Both replies land in succes, which replaces the adapter's
 * data with the parsed "appoints" array. Load-more is disabled and onLoadMore is empty, so no
 * further pages are requested.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.DiagnoseAppointAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NotDiagonseListActivity extends BaseActivity implements
                                                        XListView.IXListViewListener {
    /**
     * True for the appointment tab and false for additional consultations. It starts true to match
     * the appointment icon being selected and the first fetch.
     */
    private boolean isAppoint = true;
    private ImageView diagonse_appoint, diagonse_additional;
    private XListView listView;
    private List<Appoint> appoints;
    private boolean isRefresh = false;

    private DiagnoseAppointAdapter adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_doctor_diagonse_list);
        ((TextView) findViewById(R.id.top_title)).setText("未诊断");
        appoints = new ArrayList<Appoint>();
        adapter = new DiagnoseAppointAdapter(activity, appoints);
        listView = (XListView) findViewById(R.id.diagnose_ListView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        diagonse_appoint = (ImageView) findViewById(R.id.diagonse_appoint);
        diagonse_additional = (ImageView) findViewById(R.id.diagonse_additional);
        // The appointment tab starts selected, matching isAppoint and the fetch that follows.
        diagonse_appoint.setSelected(true);
        getDoctorAppointList();
        setListener();
    }

    private void getDoctorAppointList() {
        // dealType, isOverDue and isDiagnosed are fixed in the URL; the reply comes back as code
        // 1.
        String commd = URLCommd.GET_DOCTOR_APPOINT_LIST + "&doctorId="
                       + Constant.USERID + "&dealType=1&isOverDue=1&isDiagnosed=1";
        MyAsyncTask task = new MyAsyncTask(this, commd,
                                           1, handler, "GET");
        task.getData(null);
    }

    /**
     * 获取追加问诊
     */
    private void getAdditionalAppointListDoctor() {
        // This request passes its query as the data argument of getData rather than in the
        // command, and the reply comes back as code 2.
        MyAsyncTask task1 = new MyAsyncTask(this,
                                            URLCommd.GET_ADDITIONAL_APPOINT_LIST_DOCTOR,
                                            2, handler,
                                            "GET");
        String data = "doctorId="
                      + Constant.USERID
                      + "&isDiagnosed=1&isOverDue=2";
        task1.getData(data);
    }

    public void setListener() {

        diagonse_appoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyLog.log("diagonse_appoint.isSelected:" + diagonse_appoint.isSelected());
                // A click on the tab that is already selected is ignored, so no duplicate request
                // is sent.
                if (!diagonse_appoint.isSelected()) {

                    isAppoint = true;
                    diagonse_additional.setSelected(false);
                    diagonse_appoint.setSelected(true);
                    getDoctorAppointList();

                }
            }
        });

        diagonse_additional.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyLog.log("diagonse_additional.isSelected:" + diagonse_additional.isSelected());
                if (!diagonse_additional.isSelected()) {
                    // 追加问诊
                    isAppoint = false;
                    diagonse_appoint.setSelected(false);
                    diagonse_additional.setSelected(true);
                    getAdditionalAppointListDoctor();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
                // The patient id is read from the tag of the row's name view. The adapter must set
                // an Integer tag there, because a null tag throws when it is unboxed.
                View v = arg1.findViewById(R.id.appoint_list_name);
                int hDDSPatientId = (Integer) v.getTag();
                intent.putExtra("hDDSPatientId", hDDSPatientId);
                // Appointments open AppointDetailActivity with isAgree 1; additional consultations
                // open DiagnoseActivity flagged as additional.
                if (isAppoint) {
                    intent.putExtra("isAgree", 1);
                    intent.setClass(activity, AppointDetailActivity.class);
                } else {
                    intent.putExtra("isAdditional", true);
                    intent.setClass(activity, DiagnoseActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void succes(int arg1, String obj) {
        // Stops the refresh spinner first. Only onRefresh sets isRefresh, so the first load and
        // tab switches skip this step.
        if (isRefresh) {
            listView.stopRefresh();
            isRefresh = false;
        }
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                // The adapter is told which tab it is showing, using isAppoint at the time the
                // reply arrives, before it receives the new list.
                adapter.setAppoint(isAppoint);
                appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
                adapter.updateData(appoints);
                break;
            case 2:// 追加问诊
                appoints = ParseJson.parserData(obj, Appoint.class, "appoints");
                adapter.setAppoint(isAppoint);
                adapter.updateData(appoints);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads whichever tab is currently selected.
        isRefresh = true;
        if (isAppoint) {
            getDoctorAppointList();
        } else {
            getAdditionalAppointListDoctor();
        }
    }

    @Override
    public void onLoadMore() {
    }

}
