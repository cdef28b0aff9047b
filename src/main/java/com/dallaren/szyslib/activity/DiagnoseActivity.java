/*
 * Shows the current user's list of diagnosed appointments. onCreate builds an empty list and
 * adapter, binds the views, sends one GET request for the list keyed by Constant.USERID, and then
 * wires the listeners. When the response reaches succes, the "appoints" array replaces the list
 * and the adapter is refreshed. Tapping a row opens DiagnoseDetailAcitvity with that row's
 * diagnose id.
 */
package com.dallaren.szyslib.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.DiagnoseAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseActivity extends BaseActivity {

    private ImageView back_btn;
    private TextView title;
    private DiagnoseAdapter diagnoseAdapter;
    private XListView diagnose_lv;
    private List<Appoint> appoint_list;
    private MyAsyncTask tast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_record_activity);
        init();
        setupView();
        getData();
        setListener();
    }

    private void getData() {
        // Request type 1 tags this call. It is the value succes receives for its result, though
        // this class handles every type the same way.
        tast = new MyAsyncTask(activity,
                URLCommd.GET_DIAGNOSED_APPOINT_LIST + "&userId=" + Constant.USERID, 1,
                handler, "GET");
        tast.getData(null, true);
    }

    @Override
    public void init() {
        appoint_list = new ArrayList<Appoint>();
        // The adapter starts on an empty list. The real rows arrive later through updateData in
        // succes.
        diagnoseAdapter = new DiagnoseAdapter(this, appoint_list);
    }

    @Override
    public void setupView() {
        diagnose_lv = (XListView) findViewById(R.id.diagnose_ListView);
        back_btn = (ImageView) findViewById(R.id.top_back_img);
        title = (TextView) findViewById(R.id.top_title);
        title.setText("就诊记录");
        diagnose_lv.setAdapter(diagnoseAdapter);
        // With both pulls disabled, the list is loaded only once, from onCreate.
        diagnose_lv.setPullLoadEnable(false);// 禁止上拉
        diagnose_lv.setPullRefreshEnable(false);// 禁止下拉刷新
    }

    @Override
    public void setListener() {
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DiagnoseActivity.this.finish();
            }
        });
        diagnose_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int location, long id) {
                Intent intent = new Intent();
                // Positions here are taken as one ahead of appoint_list, so location 1 maps to
                // index 0, the first appointment.
                intent.putExtra("diagnoseId", appoint_list.get(location - 1)
                        .getDiagnoseId());
                intent.setClass(DiagnoseActivity.this,
                        DiagnoseDetailAcitvity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void succes(int requestType, String obj) {
        super.succes(requestType, obj);
        // appoint_list is replaced rather than filled in. The click handler reads this field, so
        // it must point at the same list handed to the adapter below.
        appoint_list = ParseJson.parserData(obj, Appoint.class,
                "appoints");
        // An empty result shows the no-data background. Otherwise an empty BitmapDrawable clears
        // that background.
        if (appoint_list.size() > 0) {
            diagnose_lv.setBackgroundDrawable(new BitmapDrawable());
        } else {
            diagnose_lv.setBackgroundResource(R.drawable.diagnose_no_data_bg);
        }
        diagnoseAdapter.updateData(appoint_list);
        MyLog.i(getLocalClassName(), obj);
    }
}
