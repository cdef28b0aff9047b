/*
 * Shows a pick list of clock times between two instants passed in the Intent and returns the one
 * tapped. onCreate must run init before setupView, because init builds the time list and the
 * adapter that setupView attaches. setupView must run before setListener, which needs the list
 * view it finds. The chosen label goes back to the caller as the selectTime extra with RESULT_OK.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.adapter.SelectStringAdapter;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择时间
 */
public class SelectTimeActivity extends BaseActivity {
    private XListView listview;
    private List<String> times;
    private String selectTime;
    private SelectStringAdapter adapter;
    private Date startDate, endDate;
    private View top_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_mian);
        init();
        setupView();
        setListener();
    }

    @Override
    public void init() {
        times = new ArrayList<String>();
        selectTime = getIntent().getStringExtra("selectTime");
        // startDate and endDate are parsed with the same yyyy-MM-dd HH:mm:ss pattern they are
        // logged with, so callers must send them in that format.
        startDate = MyUtils.getDateFromStr(getIntent().getStringExtra("startDate"), "yyyy-MM-dd HH:mm:ss");
        endDate = MyUtils.getDateFromStr(getIntent().getStringExtra("endDate"), "yyyy-MM-dd HH:mm:ss");
        MyLog.log("startDate:" + MyUtils.getDate(startDate, "yyyy-MM-dd HH:mm:ss"));
        MyLog.log("endDate:" + MyUtils.getDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        MyLog.log("selectTime:" + selectTime);
        Date sDate = startDate;
        times.add(MyUtils.getDate(startDate, "HH:mm"));
        // The bound is tested before each step and the stepped time is appended after it, so the
        // last label is the first stepped time that reaches or passes endDate. When startDate is
        // not before endDate, the list holds just the start label.
        while (sDate.getTime() < endDate.getTime()) {
            sDate = MyUtils.getNextDateForMinute(sDate, 30);
            String data = MyUtils.getDate(sDate, "HH:mm");
            MyLog.log("data:"+data);
            times.add(data);
        }
        adapter = new SelectStringAdapter(activity, times, selectTime);
    }

    @Override
    public void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // List positions run one ahead of adapter positions here, so tapping position 1
                // returns the first entry of times.
                intent.putExtra("selectTime", (String) adapter.getItem(position - 1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void setupView() {
        listview = (XListView) findViewById(R.id.listview);
        top_view = findViewById(R.id.top_view);
        top_view.setVisibility(View.VISIBLE);
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setAdapter(adapter);
        setTitle("选择时间");
    }
}
