/*
 * Shows a doctor's pending link request and lets the patient approve or reject it. The Doctor
 * comes from myApplication.cacheMap under DOCTOR, where the doctor list puts it for rows with
 * response status 1. Approve sends request 1 at once; reject first asks for confirmation and then
 * sends request 2. Both POST the doctor's myPatientId as JSON, and succes shows a toast for either
 * result and closes the screen.
 */
package com.dallaren.szyslib.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Doctor;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.pop.PopHelp;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyUtils;

public class MyDoctorAddNewApply extends BaseActivity {
    private Doctor doctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor_info_new);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("新申请");
        TextView help = (TextView) findViewById(R.id.help);
        // The cached doctor may be null; then setData fills nothing and both actions return
        // without sending.
        doctor = (Doctor) myApplication.cacheMap.get(DOCTOR);
        setData();
        findViewById(R.id.pop_succes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                approveMyPatientApply();
            }
        });
        findViewById(R.id.pop_reject).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectMyPatientApply();
            }
        });
        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopHelp(activity).ShowPop();
            }
        });
    }
    /**
     * Unlike reject, approve asks for no confirmation and posts immediately.
     */
    private void approveMyPatientApply() {
        if (doctor == null) {
            return;
        }
        MyAsyncTask task = new MyAsyncTask(activity, URLCommd.APPROVE_MYPATIENT_APPLY, 1,
                handler, "POST");
        // The body carries only the myPatientId key with the doctor's value, which identifies the
        // pending link.
        String data = ParseJsonOut.parsJson("myPatientId",doctor.getMyPatientId());
        task.getData(data);
    }

    private void rejectMyPatientApply() {
        // The reject request is only built inside the callback given to the confirmation dialog,
        // so closing that dialog another way sends nothing.
        MyUtils.MyWhetherEnterCancel(activity, "确定要拒绝吗？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (doctor == null) {
                            return;
                        }
                        MyAsyncTask task = new MyAsyncTask(activity, URLCommd.REJECT_MYPATIENT_APPLY, 2,
                                handler, "POST");
                        String data = ParseJsonOut.parsJson("myPatientId", doctor.getMyPatientId());
                        task.getData(data);
                    }
                });
    }

    /**
     * what 1 is the approve answer and what 2 the reject answer; both close the screen so the list
     * reloads its data in its onResume.
     */
    @Override
    public void succes(int what,String json) {
        super.succes(what, json);
        switch (what){
            case 1:
                t("添加成功");
                finish();
                break;
            case 2:
                t("已拒绝");
                finish();
                break;
        }
    }

    private void setData(){
        if(doctor!=null) {
            ((TextView) findViewById(R.id.doctor_name)).setText(doctor.getDoctorName());
            ((TextView) findViewById(R.id.doctor_other_name)).setText(doctor.getProfessionalLevelName());
            ((TextView) findViewById(R.id.doctor_hospital)).setText(doctor.getHospitalName());
            ((TextView) findViewById(R.id.doctor_dapt)).setText(doctor.getDeptName());
        }
    }
}
