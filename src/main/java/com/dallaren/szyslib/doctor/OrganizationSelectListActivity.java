/*
 * Lists the current doctor's organizations, fetched by a GET request with doctorId set to
 * Constant.USERID. Results arrive in succes as type 1, replace the held list and are passed to the
 * adapter; an empty result shows a no-data background. A reload is triggered when the screen is
 * created, by reFreshData and by any broadcast with the REFRESH_DATA action. Tapping an item whose
 * review status is 0 or 1 opens OrganizationMainActivity with the organization as JSON. The add
 * button offers to create or join one. The broadcast receiver is registered in init and
 * unregistered in onDestroy.
 */
package com.dallaren.szyslib.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.OrganizationSelectListAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Organization;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的机构号列表
 */
public class OrganizationSelectListActivity extends BaseListViewActivity {
    /**
     * Broadcast action that makes this screen fetch its list again while it is registered.
     */
    public static final String REFRESH_DATA = "Refresh_data";
    private OrganizationSelectListAdapter adapter;
    private List<Organization> data;
    private IsRefreshBroadcastReceiver isRefreshReceiver;
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
        init();
        getOrganizationList();
    }

    @Override
    public void reFreshData() {
        getOrganizationList();
    }

    private void getOrganizationList() {
        // A new task is made for each request, so repeated refreshes do not share task state.
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        task.setParameter(URLCommd.GET_ORGANIZATION_LIST, 1, "GET");
        String data = "doctorId=" + Constant.USERID;
        task.getData(data, true);
    }

    @Override
    public void succes(int type, String data) {
        super.succes(type, data);
        switch (type) {
            case 1:

                // Items are read from the reply's "list" array. The result replaces the field, and
                // the adapter receives the new list below.
                this.data = ParseJson.parserData(data, Organization.class, "list");

                if (this.data.size() > 0) {
                    // An empty BitmapDrawable removes the no-data background once items exist.
                    listView.setBackgroundDrawable(new BitmapDrawable());
                } else {
                    listView.setBackgroundResource(R.drawable.all_no_data);
                }
                adapter.updateData(this.data);
                break;

            default:
                break;
        }
    }

    @Override
    public void init() {
        isRefreshReceiver = new IsRefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(REFRESH_DATA);
        // Registered here and unregistered in onDestroy, so refresh broadcasts are handled only
        // while this activity exists.
        registerReceiver(isRefreshReceiver, intentFilter);
        data = new ArrayList<>();
        adapter = new OrganizationSelectListAdapter(activity, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有头部视图，位置需减一
                Organization organization = (Organization) adapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("organization", new Gson().toJson(organization));

                // Only review status 0 or 1 opens the organization. Any other status returns
                // without starting an activity.
                switch (organization.getReviewStatus()) {
                    case 0:
                    case 1:
                        intent.setClass(activity, OrganizationMainActivity.class);
                        break;
                    default:
                        return;
                }
                // Started for result with ISREFRESH_ACTIVITY_REQUESTCODE; this code and
                // selectDialog use that request code.
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
            }
        });

        right_button_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog();
            }
        });
    }

    private void selectDialog() {
        MyUtils.showSelectDialog("请选择", new String[]{"新建", "加入", "取消"}, new MyCallBack() {
            @Override
            public void receiveData(Object data) {
                // The callback returns the chosen button index. 0 opens creation with the extra
                // type 10, 1 opens joining, and 2 (cancel) or any other index does nothing.
                int num = Integer.parseInt(data.toString());
                Intent intent = new Intent();
                switch (num) {
                    case 0:
                        intent.setClass(activity, OrganizationCreateActivity.class);
                        intent.putExtra("type", 10);
                        break;
                    case 1:
                        intent.setClass(activity, OrganizationAddToActivity.class);
                        break;
                    default:
                        return;
                }
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
            }

            @Override
            public void enterEditText(EditText editText) {

            }
        }, activity);
    }

    @Override
    public void setupView() {
        super.setupView();
        setRightButtonText("添加");
        setTitle("我的机构号");
    }

    private class IsRefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast fetches the whole list again.
            isRefresh = true;
            getOrganizationList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is caught and ignored, so teardown goes on even if the
        // receiver is not registered.
        try {
            unregisterReceiver(isRefreshReceiver);

        } catch (Exception e) {

        }
    }


}
