/*
 * Lists the consult applications waiting for the current doctor's review and opens the detail
 * screen for the one tapped. The list is fetched again from the server on every onResume. The
 * async result comes back through succes, which replaces both the field and the adapter's data.
 * The item-click handler reads that field, so it always sees the latest response. Opening a detail
 * also finishes this screen.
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
import com.dallaren.szyslib.adapter.ConsultAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.ConsultApply;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 查看待审核的 申请列表
 */
public class ConsultActivity extends BaseActivity {


    private ImageView back_btn;
    private TextView title;
    private XListView consult_lv;
    /**
     * This is replaced by each server response in succes; the item-click handler indexes into it,
     * so it must stay in step with the adapter's data.
     */
    private List<ConsultApply> consult_list;
    private ConsultAdapter consultAdapter;
    /**
     * Request type 1 tags this fetch, so succes gets type 1 back through the shared handler.
     */
    private MyAsyncTask tast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list_activity);
        init();
        setupView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        // The request is a GET for the current doctor, with Constant.USERID appended as doctorId.
        tast = new MyAsyncTask(activity, URLCommd.GET_CONSULTINGAPPLY_LIST_BY_DOCTOR + "&doctorId=" + Constant.USERID,
                1, handler, "GET");
        tast.getData(null, true);
    }

    @Override
    public void init() {
        consult_list = new ArrayList<ConsultApply>();
        consultAdapter = new ConsultAdapter(this, consult_list);
    }

    @Override
    public void setupView() {
        consult_lv = (XListView) findViewById(R.id.consult_ListView);
        back_btn = (ImageView) findViewById(R.id.top_back_img);
        title = (TextView) findViewById(R.id.top_title);
        title.setText("咨询");
        consult_lv.setAdapter(consultAdapter);
        // Both pull gestures are disabled, so the only reload is the fetch in onResume.
        consult_lv.setPullLoadEnable(false);
        consult_lv.setPullRefreshEnable(false);
    }

    @Override
    public void setListener() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultActivity.this.finish();
            }
        });

        consult_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location,
                                    long id) {
                Intent intent = new Intent();
                // The tapped position is one ahead of the list index, so position 1 reads
                // consult_list element 0.
                intent.putExtra("userId", consult_list.get(location - 1).getUserId());
                intent.putExtra("consultId", consult_list.get(location - 1).getConsultId());
                intent.setClass(ConsultActivity.this, ConsultDetailActivity.class);
                startActivity(intent);
                // This screen closes once the detail is started, so leaving the detail screen
                // doesn't come back to this list.
                finish();
            }
        });
    }

    @Override
    public void succes(int type, String data) {
        super.succes(type, data);
        // The new parsed list replaces the field before the adapter is updated, which keeps item
        // clicks pointing at the rows shown. The list comes from the "consultApply" key of the
        // response.
        consult_list = ParseJson.parserData(data, ConsultApply.class, "consultApply");
        consultAdapter.updateData(consult_list);
        MyLog.i(this.getLocalClassName(), data);
    }
}
