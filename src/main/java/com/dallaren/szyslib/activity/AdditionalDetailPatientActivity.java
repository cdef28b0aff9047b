/*
 * Shows one add-appointment taken from myApplication.cacheMap under APPOINT and offers actions
 * that depend on its deal type. setData fills the text views, then setTextViewByDealType chooses
 * which listener each of the two image buttons gets. Every action posts "jsonReq=" plus a JSON
 * object holding hDDSPatientId, each to its own URL with its own request code: 1 cancel, 2 delete,
 * 3 approve, 4 reject. succes turns that code into a toast and closes the screen. The alert switch
 * shows a dates row whose dialog schedules an AlarmTask.
 */
package com.dallaren.szyslib.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.RejectAppointDialog;
import com.dallaren.szyslib.dialog.SelectHintDialog;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.util.AlarmTask;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.view.Switch;

import java.util.Date;

import org.json.JSONObject;

public class AdditionalDetailPatientActivity extends BaseActivity {

    private ImageView addappoint_succes_iv, addappoint_reject_iv;
    private TextView addappoint_status_tv, addappoint_date_tv, addappoint_name_tv, addappoint_dept_tv,
            addappoint_hospital_tv, addappoint_note_tv;
    private Switch appoint_info_is_alert_switch;
    private View layout_appoint_hint, appoint_hint_dates_layout;
    private Appoint appoint;

    /**
     * Asks for confirmation first; the POST is sent only from the dialog's positive callback.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MyUtils.MyWhether(AdditionalDetailPatientActivity.this, "您真得要取消吗?", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    cancelAdditionalAppoint();
                }
            });
        }
    };

    private View.OnClickListener approveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            approveAdditionalAppoint();
        }
    };

    /**
     * 拒绝加号
     */
    private View.OnClickListener rejectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog passes a code back through receiveData, which is parsed with
            // Integer.parseInt. rejectAdditionalAppoint turns code 1 into a plain reject and code
            // 2 into a time-conflict reject. Any other number sends nothing, and text that is not
            // a number makes parseInt throw NumberFormatException.
            new RejectAppointDialog(activity, new MyCallBack() {

                @Override
                public void receiveData(Object data) {
                    rejectAdditionalAppoint(Integer.parseInt(data.toString()));
                }

                @Override
                public void enterEditText(EditText editText) {
                }
            }).show();

        }
    };

    private View.OnClickListener dellListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyUtils.MyWhether(AdditionalDetailPatientActivity.this, "您真得要删除吗?", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    delAdditionalAppoint();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_detail_patient);
        appoint_hint_dates_layout = findViewById(R.id.appoint_hint_dates_layout);
        layout_appoint_hint = findViewById(R.id.layout_appoint_hint);
        addappoint_status_tv = (TextView) findViewById(R.id.addappoint_status_tv);
        addappoint_date_tv = (TextView) findViewById(R.id.addappoint_date_tv);
        addappoint_name_tv = (TextView) findViewById(R.id.addappoint_name_tv);
        addappoint_dept_tv = (TextView) findViewById(R.id.addappoint_dept_tv);
        addappoint_succes_iv = (ImageView) findViewById(R.id.addappoint_succes_iv);
        addappoint_reject_iv = (ImageView) findViewById(R.id.addappoint_reject_iv);
        addappoint_hospital_tv = (TextView) findViewById(R.id.addappoint_hospital_tv);
        addappoint_note_tv = (TextView) findViewById(R.id.addappoint_note_tv);
        appoint_info_is_alert_switch = (Switch) findViewById(R.id.appoint_info_is_alert_switch);
        ((TextView) findViewById(R.id.top_title)).setText("详情");
        setData();
        setListener();
    }

    @Override
    public void setListener() {
        // The switch only controls whether the dates row is visible; it does not itself schedule
        // or cancel anything.
        appoint_info_is_alert_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    appoint_hint_dates_layout.setVisibility(View.VISIBLE);
                } else {
                    appoint_hint_dates_layout.setVisibility(View.GONE);
                }
            }
        });
        appoint_hint_dates_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectHintDialog(activity, new MyCallBack() {

                    public void receiveData(Object obj) {
                        // The chosen ID is only written to the log here and is not used when the
                        // alarm is scheduled.
                        MyLog.log("选择ID：" + obj.toString());
                        AlarmTask alarmTask = new AlarmTask(activity);
                        long tiime = new Date().getTime();
                        // The alarm is set relative to the current time: 5 * 1000 = 5000 ms, so it
                        // fires about five seconds after the choice, whichever ID was picked.
                        alarmTask.setTaskForTime(tiime + 5 * 1000, "Alarm.Receiver");
                    }

                    @Override
                    public void enterEditText(EditText editText) {
                    }
                }).show();
            }
        });
    }

    /**
     * 取消预约
     */
    private void cancelAdditionalAppoint() {
        // Request code 1 sends the response to the "已取消" branch of succes.
        MyAsyncTask ayncTask = new MyAsyncTask(activity, URLCommd.PATIENT_CANCEL_ADDITIONAL_APPOINT, 1, handler,
                "POST");
        JSONObject json = new JSONObject();
        try {
            // If put throws, the exception is ignored and the request is still sent, with a JSON
            // object that lacks hDDSPatientId.
            json.put("hDDSPatientId", appoint.gethDDSPatientId());
        } catch (Exception e) {
        }
        // The body is a single form field whose value is the JSON text. It is not URL-encoded
        // here.
        String perStr = "jsonReq=" + json.toString();
        ayncTask.getData(perStr, true);
    }

    /**
     * 删除预约
     */
    private void delAdditionalAppoint() {
        // Request code 2 matches the "已删除" branch of succes.
        MyAsyncTask ayncTask = new MyAsyncTask(activity, URLCommd.DEL_ADDITIONAL_APPOINT, 2, handler, "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("hDDSPatientId", appoint.gethDDSPatientId());
        } catch (Exception e) {
        }
        String perStr = "jsonReq=" + json.toString();
        ayncTask.getData(perStr, true);
    }

    @Override
    public void succes(int what, String json) {
        // Every code handled here shows a toast and then finishes. Because AddAppointListActivity
        // reloads in onResume, the list it returns to is refreshed.
        super.succes(what, json);
        switch (what) {
        case 1:
            t("已取消");
            finish();
            break;
        case 2:
            t("已删除");
            finish();
            break;
        case 3:
            t("已同意");
            finish();
            break;
        case 4:
            t("已拒绝");
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 审批通过
     */
    private void approveAdditionalAppoint() {
        // Request code 3 matches the "已同意" branch of succes.
        MyAsyncTask ayncTask = new MyAsyncTask(activity, URLCommd.APPROVE_ADDITIONAL_APPOINT, 3, handler,
                "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("hDDSPatientId", appoint.gethDDSPatientId());
        } catch (Exception e) {
        }
        String perStr = "jsonReq=" + json.toString();
        ayncTask.getData(perStr, true);
    }

    /**
     * Maps the reject dialog's code to a URL: 1 is a plain reject and 2 is a time-conflict reject.
     * The default branch returns before any task is created.
     */
    private void rejectAdditionalAppoint(int code) {
        String urls;
        switch (code) {
        case 1:
            urls = URLCommd.REJECT_ADDITIONAL_APPOINT;
            break;
        case 2:
            urls = URLCommd.REJECT_BY_TIME_CONFLICT_ADDITIONAL_APPOINT;
            break;

        default:
            return;
        }
        // Both reject URLs share request code 4, so succes shows the same "已拒绝" toast for either
        // one.
        MyAsyncTask ayncTask = new MyAsyncTask(activity, urls, 4, handler, "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("hDDSPatientId", appoint.gethDDSPatientId());
        } catch (Exception e) {
        }
        String perStr = "jsonReq=" + json.toString();
        ayncTask.getData(perStr, true);
    }

    private void setData() {
        // The entry is read from the shared cache that the list screen filled. If it is null, no
        // text is filled in and no action listener is attached to either image button.
        appoint = (Appoint) myApplication.cacheMap.get(APPOINT);
        if (appoint != null) {
            setTextViewByDealType(addappoint_status_tv, appoint.getDealType());
            addappoint_date_tv.setText(MyUtils.formatDate(appoint.getStartTime()));
            addappoint_name_tv.setText(appoint.getPatientName() + "");
            addappoint_hospital_tv.setText(appoint.getHospitalName());
            addappoint_dept_tv.setText(appoint.getDeptName());
            addappoint_note_tv.setText(appoint.getNote());
        }
    }

    /**
     * Chooses the label, colour and button roles from the deal type. 11 means a new request, or
     * expired when overDue is 1; 12 agreed; 13 and 16 rejected; 14 and 15 cancelled. In the
     * finished states addappoint_succes_iv is reused as the delete (or, for 12, cancel) button and
     * addappoint_reject_iv is hidden. Any other value leaves both buttons without listeners.
     */
    private void setTextViewByDealType(TextView textview, int tag) {
        switch (tag) {
        case 11:
            // An overDue value of 1 overrides the "new" state: the request can then only be
            // deleted, not approved or rejected.
            if (appoint.getOverDue() == 1) {
                textview.setText("已过期");
                textview.setTextColor(getResources().getColor(R.color.doctor_other_name));
                addappoint_succes_iv.setImageResource(R.drawable.additional_del_bnt_seletor);
                addappoint_reject_iv.setVisibility(View.GONE);
                addappoint_succes_iv.setOnClickListener(dellListener);
                
            } else {
                // For a live new request the image resources stay as set in the layout, and both
                // buttons stay visible, one for approve and one for reject.
                textview.setText("新申请");
                textview.setTextColor(getResources().getColor(R.color.orange_yellow));
                addappoint_succes_iv.setOnClickListener(approveListener);
                addappoint_reject_iv.setOnClickListener(rejectListener);
            }

            break;
        case 12:
            textview.setText("已同意");
            textview.setTextColor(getResources().getColor(R.color.mian_ic_text_select));
            addappoint_succes_iv.setImageResource(R.drawable.additional_cancel_bnt_seletor);
            addappoint_succes_iv.setOnClickListener(cancelListener);
            addappoint_reject_iv.setVisibility(View.GONE);
            // Only the agreed state shows the reminder section that holds the alert switch.
            layout_appoint_hint.setVisibility(View.VISIBLE);
            break;
        case 13:
            textview.setText("被拒绝");
            textview.setTextColor(getResources().getColor(R.color.red));
            addappoint_succes_iv.setImageResource(R.drawable.additional_del_bnt_seletor);
            addappoint_reject_iv.setVisibility(View.GONE);
            addappoint_succes_iv.setOnClickListener(dellListener);
            break;
        case 14:
        case 15:
            textview.setText("已取消");
            textview.setTextColor(getResources().getColor(R.color.doctor_other_name));
            addappoint_succes_iv.setImageResource(R.drawable.additional_del_bnt_seletor);
            addappoint_reject_iv.setVisibility(View.GONE);
            addappoint_succes_iv.setOnClickListener(dellListener);
            break;
        case 16:
            textview.setText("被拒绝");
            textview.setTextColor(getResources().getColor(R.color.red));
            addappoint_succes_iv.setImageResource(R.drawable.additional_del_bnt_seletor);
            addappoint_succes_iv.setOnClickListener(dellListener);
            addappoint_reject_iv.setVisibility(View.GONE);
            break;

        default:
            break;

        }
    }

}
