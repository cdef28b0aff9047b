/*
 * Lists the doctors linked to the current user from a single GET request, with pull refresh and
 * load-more turned off. The list is re-fetched in each onResume, so coming back from the apply or
 * detail screen shows updated statuses. Tapping a row routes by the doctor's response status: a
 * pending request opens the approve/reject screen through the shared cache, and a linked doctor
 * opens its detail page by id.
 */
package com.dallaren.szyslib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.adapter.MyDoctorListAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorListActivity extends BaseActivity {
    private XListView listView;
    private MyDoctorListAdapter adapter;
    private List<Doctor> doctors;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor_list_);
        listView = (XListView) findViewById(R.id.appoint_list);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        doctors = new ArrayList<>();
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("我的医生");
        adapter = new MyDoctorListAdapter(this, doctors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row's Doctor from the tag on its doctor_name view, so each row is
                // expected to carry that tag.
                Doctor doctor = (Doctor) view.findViewById(R.id.doctor_name).getTag();
                Intent intent = new Intent();
                // Status 1 passes the whole Doctor through cacheMap; status 2 passes only doctorId
                // as an extra. Other statuses ignore the tap.
                switch (doctor.getResponseStatus()){
                    case 1:
                        myApplication.cacheMap.put(DOCTOR,doctor);
                        intent.setClass(activity, MyDoctorAddNewApply.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(activity, DoctorInfoAcitvity.class);
                        intent.putExtra("doctorId",doctor.getDoctorId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyDoctorList();
    }

    private void getMyDoctorList(){
        MyAsyncTask task = new MyAsyncTask(this,URLCommd.GET_MYDOCTOR_LIST,1,handler,"GET");
        // Sent as a query string with the user id as request 1.
        String data = "userId="+Constant.USERID;
        task.getData(data,true);
    }
    @Override
    public void succes(int what,String json) {
        switch (what){
            case 1:
                // Replaces the list with the "appoints" array of the response and hands it to the
                // adapter.
                doctors = ParseJson.parserData(json, Doctor.class,"appoints" );
                adapter.updateData(doctors);
                break;
        }
    }
    public void finish() {
        super.finish();
    }
}
