/*
 * Shows the doctor's completed, paid appointments (payStatus 1, dealType 1, isOverDue 1) in a
 * pull-to-refresh list that loads one page at a time. onRefresh resets pageIndex to 0 and
 * onLoadMore advances it; both go through getData, whose response reaches succes and then setData,
 * which either replaces or extends appoints depending on isRefresh. requestFailed undoes the page
 * step or clears the refresh flag so that later pulls still work. Tapping a row opens the detail
 * screen for a result; reFreshData reloads the first page and marks the screen so that close
 * returns RESULT_OK.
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
import com.dallaren.szyslib.adapter.AppointListDoneAdapter;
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

/**
 * 医生已支付预约列表*
 */

public class AppointListDoneActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView patient_ListView;
    private MyAsyncTask task;
    private List<Appoint> appoints;
    /**
     * Zero-based index of the page last requested; PageUtil turns it into the query suffix.
     */
    private int pageIndex;
    /**
     * True while a first-page request is pending; setData and requestFailed use it to tell a
     * refresh response from a load-more one.
     */
    private boolean isRefresh = false;
    /**
     * Set by reFreshData; close reads it to report changes to the caller.
     */
    private boolean isRefreshActivity = false;
    private AppointListDoneAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appoint_done);

        init();
        setupView();
        setListener();
        onRefresh();
    }

    @Override
    public void close(View view) {
        if (isRefreshActivity)
            setResult(RESULT_OK);
        super.close(view);
    }

    @Override
    public void reFreshData() {//当别的Activity对本Activity数据操作后，本Activity结束时更新数据
        isRefreshActivity = true;
        onRefresh();
    }

    @Override
    public void setListener() {
        patient_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int location, long arg3) {
                // List positions run one ahead of appoints, so position 1 maps to index 0.
                int hDDSPatientId = appoints.get(location - 1).gethDDSPatientId();
                MyLog.i("DXQ", "预约ID： " + hDDSPatientId);
                Intent intent = new Intent();
                intent.putExtra("hDDSPatientId", hDDSPatientId);
                intent.setClass(AppointListDoneActivity.this, AppointDetailDoneActivity.class);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
            }

        });
    }

    @Override
    public void init() {
        appoints = new ArrayList<Appoint>();
        adapter = new AppointListDoneAdapter(activity, appoints);
    }

    private void getData() {
        String url = URLCommd.GET_DOCTOR_APPOINT_ORDER_LIST +
                "&doctorId=" + Constant.USERID + "&isOverDue=1&payStatus=1&dealType=" + 1
                + PageUtil.getPageGetJson(pageIndex);
        task = new MyAsyncTask(this, url, 1, handler, "GET");
        task.getData(null, true);
    }

    @Override
    public void setupView() {
        ((TextView) findViewById(R.id.top_title)).setText("已完成预约");
        patient_ListView = (XListView) findViewById(R.id.appoint_listview);
        patient_ListView.setXListViewListener(this);
        // Load-more stays off until setData sees a full page.
        patient_ListView.setPullLoadEnable(false);
        patient_ListView.setAdapter(adapter);
    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                List<Appoint> listTemp = ParseJson.parserData(obj, Appoint.class, "appoints");
                setData(listTemp);
                // An empty list shows the all_no_data background; otherwise an empty
                // BitmapDrawable replaces that background.
                if (appoints.size() > 0)
                    patient_ListView.setBackgroundDrawable(new BitmapDrawable());
                else
                    patient_ListView.setBackgroundResource(R.drawable.all_no_data);

                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a first-page request is pending, so overlapping pulls send one request.
        // setData or requestFailed clears the flag.
        if (!isRefresh) {
            isRefresh = true;
            pageIndex = 0;
            getData();
        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request and stepped back by requestFailed, so after a failed request
        // for page 1 the next pull asks for page 1 again.
        pageIndex++;
        getData();
    }

    @Override
    public void requestFailed(int arg1) {
        // isRefresh being false means the failed request was a load-more.
        if (!isRefresh) {
            pageIndex--;
            patient_ListView.stopLoadMore();
        } else {
            isRefresh = false;
            patient_ListView.stopRefresh();
        }
    }

    private void setData(List<Appoint> listTemp) {
        // A page shorter than PAGE_SIZE is taken as the last one, so load-more is turned off; a
        // full page turns it on, which costs one extra empty request when the total is an exact
        // multiple of the page size.
        if (listTemp.size() < PageUtil.PAGE_SIZE)
            patient_ListView.setPullLoadEnable(false);
        else
            patient_ListView.setPullLoadEnable(true);

        // A refresh response replaces the list, so clearing happens only here; a load-more
        // response is appended to what is already shown.
        if (isRefresh) {
            isRefresh = false;
            appoints.clear();
            patient_ListView.stopRefresh();
        } else {
            patient_ListView.stopLoadMore();
        }
        appoints.addAll(listTemp);
        adapter.updateData(appoints);
    }

}
