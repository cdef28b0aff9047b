/*
 * Shows the current user's add-appointment requests and opens a detail screen for the one tapped.
 * onCreate attaches an adapter to an empty list and turns off pull-to-refresh and pull-to-load, so
 * the list changes only through code. Each onResume sends a GET with request code 1, and succes
 * puts the parsed "appoints" array into the adapter. The tapped entry goes to the detail activity
 * through myApplication.cacheMap under APPOINT, not through Intent extras.
 */
package com.dallaren.szyslib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.AddAppointPatientListAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class AddAppointListActivity extends BaseActivity {

    private XListView listView;
    private List<Appoint> additionals;
    private AddAppointPatientListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appoint_list_);
        listView = (XListView) findViewById(R.id.appoint_list);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        additionals = new ArrayList<Appoint>();
        ((TextView) findViewById(R.id.top_title)).setText("预约加号");
        adapter = new AddAppointPatientListAdapter(this, additionals);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
                // The click position is shifted down by one before indexing, so position 1 reads
                // additionals.get(0). The field is read at click time, so it sees the list most
                // recently assigned in succes.
                myApplication.cacheMap.put(APPOINT, additionals.get(location - 1));
                startActivity(new Intent(activity, AdditionalDetailPatientActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, not only on create. Coming back from the detail screen
        // after a cancel, delete, approve or reject therefore shows the updated list.
        getAdditionalAppointListPatient();
    }

    private void getAdditionalAppointListPatient() {
        MyAsyncTask ayncTask = new MyAsyncTask(this, URLCommd.GET_ADDITIONAL_APPOINT_LIST_PATIENT, 1, handler,
                "GET");
        // The parameters start with "&" because they are appended to the
        // GET_ADDITIONAL_APPOINT_LIST_PATIENT command rather than forming a query on their own.
        String perStr = "&userId=" + Constant.USERID + "&isOverDue=3";
        ayncTask.getData(perStr, true);
    }

    @Override
    public void succes(int what, String json) {
        switch (what) {
            case 1:
                // The field is replaced rather than refilled, so the click handler in onCreate
                // indexes this new list and not the one first handed to the adapter.
                additionals = ParseJson.parserData(json, Appoint.class, "appoints");
                adapter.updateData(additionals);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();

    }
}
