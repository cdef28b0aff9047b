/*
 * Shows a paged, pull-to-refresh list of the doctor's completed follow-up invitations, loaded
 * through MyAsyncTask and returned in succes. onCreate builds the list and adapter, then onRefresh
 * asks for page zero. onLoadMore moves pageIndex forward for the next page, and requestFailed
 * moves it back. setData reads the isRefresh flag to choose between replacing and appending rows,
 * and between stopping the refresh or the load-more indicator. Tapping a row opens
 * AdditionalDetailActivity for a result, and reFreshData reloads and marks the screen so finish
 * reports -1 to its caller.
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
import com.dallaren.szyslib.adapter.AdditionalListDoneAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.PageUtil;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************
 * 已完成：随访预约列表
 ****************************************************************/
public class AdditionalListDoneActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView patient_ListView;
    private int pageIndex;
    private List<Appoint> appoints;
    private AdditionalListDoneAdapter adapter;
    /**
     * True while a reload from page zero is pending, so setData knows to clear the list rather
     * than append to it.
     */
    private boolean isRefresh;

    private MyAsyncTask task;
    /**
     * Set only by reFreshData, so finish reports -1 (Activity.RESULT_OK) to the caller after the
     * list was reloaded.
     */
    private boolean isRefreshActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appoint_done);

        // One task serves every page request, so it has to exist before onRefresh runs below.
        task = new MyAsyncTask(handler, activity);

        // init must run before setupView, because setupView hands the adapter built in init to the
        // list; with the order swapped setAdapter would get null.
        init();
        setupView();
        setListener();
        onRefresh();
    }

    public void finish() {
        if (isRefreshActivity)
            setResult(-1);
        super.finish();
    };

    @Override
    public void reFreshData() {
        isRefreshActivity = true;
        onRefresh();
    }

    @Override
    public void setListener() {
        patient_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Subtracts one so that list position 1 maps to appoints index 0; the offset
                // assumes one XListView row sits ahead of the data.
                int hDDSPatientId = appoints.get(position - 1).gethDDSPatientId();
                MyLog.i("DXQ", "预约ID： " + hDDSPatientId);
                Intent intent = new Intent();
                intent.putExtra("hDDSPatientId", hDDSPatientId);
                intent.setClass(AdditionalListDoneActivity.this,
                        AdditionalDetailActivity.class);
                // The request code lets the detail screen's result come back to this activity.
                startActivityForResult(intent,
                        Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
            }

        });

    }

    @Override
    public void init() {
        appoints = new ArrayList<Appoint>();
        adapter = new AdditionalListDoneAdapter(activity, appoints);
    }

    private void getAdditionalAppointListDoctor() {
        task.setParameter(URLCommd.GET_ADDITIONAL_APPOINT_LIST_DOCTOR, 1, "GET");
        // Builds a GET query string with fixed filter flags, the logged-in doctor's id, and the
        // paging suffix PageUtil builds from the current pageIndex.
        String data = "orderType=2" + "&doctorId=" + Constant.USERID
                + "&isDiagnosed=3&isOverDue=1&dealType=12"
                + PageUtil.getPageGetJson(pageIndex);
        task.getData(data);
    }

    @Override
    public void setupView() {
        ((TextView) findViewById(R.id.top_title)).setText("已完成邀请");
        patient_ListView = (XListView) findViewById(R.id.appoint_listview);
        patient_ListView.setXListViewListener(this);
        // Load-more starts off and is turned on in setData only when a full page comes back.
        patient_ListView.setPullLoadEnable(false);
        patient_ListView.setAdapter(adapter);

    }

    @Override
    public void succes(int what, String obj) {
        super.succes(what, obj);
        switch (what) {
            case 1:
                // Request code 1 is the one set in getAdditionalAppointListDoctor; the
                // appointments are read from the "appoints" key.
                List<Appoint> listTemp = ParseJson.parserData(obj, Appoint.class,
                        "appoints");
                setData(listTemp);
                if (appoints.size() > 0)
                {
                    // An empty BitmapDrawable clears the no-data picture once at least one row
                    // exists.
                    patient_ListView.setBackgroundDrawable(new BitmapDrawable());
                }
                else
                {
                    patient_ListView.setBackgroundResource(R.drawable.all_no_data);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Restarting at page zero, together with isRefresh, makes setData replace the list instead
        // of appending to it.
        pageIndex = 0;
        getAdditionalAppointListDoctor();
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request is sent; requestFailed undoes this if the
        // request fails.
        pageIndex++;
        getAdditionalAppointListDoctor();
    }

    @Override
    public void requestFailed(int what) {
        // Only a failed load-more steps the page back, because a refresh always starts again at
        // zero.
        if (!isRefresh) {
            pageIndex--;
        }
    }

    private void setData(List<Appoint> listTemp) {

        // A page shorter than PageUtil.PAGE_SIZE means no more pages exist, so pull-load is turned
        // off. A full page turns it on because another page may follow.
        if (listTemp.size() < PageUtil.PAGE_SIZE)
            patient_ListView.setPullLoadEnable(false);
        else
            patient_ListView.setPullLoadEnable(true);
        // A refresh clears the old rows and stops the pull-down indicator; otherwise the new page
        // is appended and the load-more indicator stops.
        if (isRefresh) {
            isRefresh = false;
            appoints.clear();
            patient_ListView.stopRefresh();
        } else {
            patient_ListView.stopLoadMore();
        }
        appoints.addAll(listTemp);
        // The adapter gets the same list instance that init passed to it, now holding all loaded
        // pages.
        adapter.updateData(appoints);
    }

}
