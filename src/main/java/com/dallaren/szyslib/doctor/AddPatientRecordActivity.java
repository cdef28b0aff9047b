/*
 * Shows a doctor's patients in a pull-to-refresh list and fetches them from the server one page at
 * a time. onRefresh and onLoadMore set pageIndex and isRefresh, then getMyPatientList sends a
 * request whose reply arrives in succes as type 1. setData then either replaces or extends the
 * shared patients list, depending on isRefresh, and turns load-more on or off from the size of the
 * page. onResume triggers a refresh, so the list reloads from page 0 each time the screen comes
 * back into view.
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
import com.dallaren.szyslib.adapter.AddPatientRecordAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.MyPatient;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生添加记录
 *
 */
public class AddPatientRecordActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private XListView listView;
    private List<MyPatient> patients;
    private AddPatientRecordAdapter adapter;

    /**
     * Zero-based page sent with each request; onLoadMore moves it forward and requestFailed moves
     * it back.
     */
    private int pageIndex;
    private boolean isRefresh;// 是否刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_add_record);

        listView = (XListView) findViewById(R.id.add_patient_ListView);
        // Load-more stays off until a full page arrives, when setData turns it on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // setData clears and refills this one list and hands it back to the adapter, rather than
        // creating a new list.
        patients = new ArrayList<MyPatient>();

        ((TextView) findViewById(R.id.top_title)).setText("添加记录");
        adapter = new AddPatientRecordAdapter(this, patients);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the request code equals FINISH_ACTIVITY_RESULT, that value is passed back as this
        // screen's own result and the screen finishes.
        if (requestCode == Constant.FINISH_ACTIVITY_RESULT) {
            this.setResult(Constant.FINISH_ACTIVITY_RESULT);
            finish();
        }
    }


    /**
     * 获取绑定我的患者列表
     */
    private void getMyPatientList() {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.ADD_MYPATIENT_HISTORYLIST, 1, handler, "GET");
        // Query string is doctorId followed by the paging part PageUtil builds for pageIndex, sent
        // as GET with type 1 so the reply comes back to succes case 1.
        String data = "doctorId=" + Constant.USERID + PageUtil.getPageGetJson(pageIndex);
        task.getData(data, true);
    }

    @Override
    public void succes(int type, String json) {
        switch (type) {
            case 1:
                List<MyPatient> listTemp = ParseJson.parserData(json, MyPatient.class, "patientList");

                setData(listTemp);
                // An empty page shows the no-data image as background; a non-empty one replaces it
                // with an empty drawable.
                if (listTemp.size() > 0) {

                    listView.setBackgroundDrawable(new BitmapDrawable());
                } else {
                    listView.setBackgroundResource(R.drawable.all_no_data);
                }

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
    public void requestFailed(int type) {
        // Only a failed load-more undoes the page step, e.g. pageIndex 2 goes back to 1 so the
        // next pull asks for page 2 again; a refresh has already set it to 0.
        if (!isRefresh) {
            pageIndex--;
        }
    }

    /**
     * 设置数据
     *
     * @param listTemp
     */
    private void setData(List<MyPatient> listTemp) {

        // A page shorter than PAGE_SIZE means there is nothing further, so pull-to-load is turned
        // off; a full page leaves it on for the next one.
        if (listTemp.size() < PageUtil.PAGE_SIZE) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        // A refresh drops earlier pages and ends the refresh animation, and clearing isRefresh
        // makes later replies append; a load-more keeps the earlier pages and ends its own
        // animation instead.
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
