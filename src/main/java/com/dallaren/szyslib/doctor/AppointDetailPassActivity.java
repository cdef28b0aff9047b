/*
 * Shows a doctor an appointment that was accepted, completed or expired, together with its latest
 * diagnosis note, and lets the doctor cancel it with an optional reason. The detail is fetched in
 * onResume, so it reloads every time the screen returns to the foreground, including after the
 * note list screen. succes dispatches on the request tag. Case 1 parses the appointment and note
 * and fills the views through setData. Case 2 reports the cancel and finishes with RESULT_OK. Case
 * 3 reports a deletion, marks RESULT_OK and reloads. content_view becomes visible only at the end
 * of setData.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.AppointNote;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.ImageOnClickListener;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 接到预约，已通过，已完成，已过期
 */
public class AppointDetailPassActivity extends BaseActivity {
    /**
     * content_view becomes visible only once setData has filled it; all_note_layout opens the full
     * note list.
     */
    private View content_view, all_note_layout;
    //    预约信息
    private TextView appoint_hospital_dept_tv, appoint_info_time_tv, appoint_info_name_sex_tv;
    private View appoint_info_ll_img_list;
    //    预约信息图片
    private ImageView[] appoint_views;
    private TextView appoint_info_apply_message_tv, appoint_note_tv, appoint_note_time_tv, appoint_note_del_tv;
    //    数据模型
    private Appoint appoint;
    private AppointNote appointNote;
    private List<FileInfo> appoint_imgs = new ArrayList<FileInfo>();
    private List<FileInfo> note_imgs = new ArrayList<FileInfo>();
    /**
     * Views for the note section: the note's image row, a placeholder used when there is no note,
     * and the note body.
     */
    private View appoint_ll_img_list_note, no_note_layout, note_info_layout;
    private ImageView[] note_views;
    /**
     * Comes from the "hDDSPatientId" intent extra, or 0 when the extra is missing.
     */
    private int hDDSPatientId;
    private ImageView add_img1, add_img2, add_img3, add_img4, appoint_cancel_iv;

    /**
     * onResume runs after onCreate on first start, so the first load happens here, after initData
     * has read the id. Later resumes reload any changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAppointDetail();
    }

    /**
     * No request is sent here; onResume performs the load right after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appoint_detail_pass);
        initData();
        setupView();
        setListener();
    }


    @Override
    public void setListener() {
        // Reads the patient id from appoint, which succes fills once the detail has loaded. Coming
        // back from the list triggers onResume, which fetches the detail again.
        all_note_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("patientId", appoint.getPatientId());
                intent.setClass(activity, DiagnoseNoteListActivity.class);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
            }
        });
        appoint_cancel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAppoint();
            }
        });
    }

    @Override
    public void setupView() {
        // The title is set directly on the top_title view from a string resource.
        content_view = findViewById(R.id.content_view);

        TextView heard_tv = (TextView) findViewById(R.id.top_title);
        heard_tv.setText(R.string.appoint_detail);
        appoint_info_ll_img_list = findViewById(R.id.appoint_info_ll_img_list);
        appoint_info_apply_message_tv = (TextView) findViewById(R.id.appoint_info_apply_message_tv);
        appoint_info_name_sex_tv = (TextView) findViewById(R.id.appoint_info_name_sex_tv);
        appoint_info_time_tv = (TextView) findViewById(R.id.appoint_info_time_tv);
        appoint_hospital_dept_tv = (TextView) findViewById(R.id.appoint_hospital_dept_tv);
        appoint_views = findListViewByView(appoint_info_ll_img_list);
        appoint_note_tv = (TextView) findViewById(R.id.appoint_note_tv);
        appoint_note_time_tv = (TextView) findViewById(R.id.appoint_note_time_tv);
        appoint_note_del_tv = (TextView) findViewById(R.id.appoint_note_del_tv);
        all_note_layout = findViewById(R.id.all_note_layout);

        appoint_ll_img_list_note = findViewById(R.id.appoint_ll_img_list_note);
        no_note_layout = findViewById(R.id.no_note_layout);
        note_views = findListViewByView(appoint_ll_img_list_note);
        note_info_layout = findViewById(R.id.note_info_layout);

        appoint_cancel_iv = (ImageView) findViewById(R.id.appoint_cancel_iv);
    }

    /**
     * Returns the four slots of a row in a fixed order, img1 to img4; the appointment row and the
     * note row use the same ids, so one helper serves both.
     */
    private ImageView[] findListViewByView(View view) {
        return new ImageView[]{(ImageView) view.findViewById(R.id.appoint_img1),
                (ImageView) view.findViewById(R.id.appoint_img2),
                (ImageView) view.findViewById(R.id.appoint_img3), (ImageView) view.findViewById(R.id.appoint_img4)};
    }

    private void initData() {
        hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", 0);
    }

    public void cancelAppoint() {
        // The work happens in enterEditText when the doctor confirms; receiveData is left empty.
        MyUtils.MyWhetherEditText(activity, "请输入具体原因", new MyCallBack() {
            @Override
            public void receiveData(Object data) {
            }

            @Override
            public void enterEditText(EditText editText) {
                String data = editText.getText().toString();
                final MyAsyncTask task = new MyAsyncTask(handler, activity);
                // Saves a Behavior with the current date and type 5 through ShareUtils before the
                // request is sent.
                Behavior behavior = new Behavior(DateUtil.getNowDate(), Integer.valueOf(5));
                ShareUtils.saveBehavior(behavior);
                String postData = null;
                try {
                    // The reason is URL-encoded as UTF-8, so id 57 with reason "a b" gives
                    // "&hDDSPatientId=57&replyMessage=a+b".
                    postData = "&hDDSPatientId=" + hDDSPatientId + "&replyMessage=" + URLEncoder.encode(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Tag 2 routes the reply to the case in succes that finishes the screen.
                task.setParameter(URLCommd.CANCEL_APPOINT_BY_DOCTOR, 2, "GET");
                task.getData(postData, true);
            }
        }, "原因(选填)");
    }


    @Override
    public void succes(int what, String json) {
        super.succes(what, json);
        switch (what) {
            case 1:
                // 获取预约的信息
                String result = ParseJson.parserDataByKey(json, "appoint");
                appoint = (Appoint) ParseJson.parserDataByName(result, Appoint.class, "info");
                appoint_imgs = ParseJson.parserData(result, FileInfo.class, "images");
                note_imgs = ParseJson.parserData(result, FileInfo.class, "images");
                // The note is read from the top-level "note" key, beside "appoint", and its own
                // "images" list is assigned to note_imgs.
                String noteStr = ParseJson.parserDataByKey(json, "note");
//                设置note信息
                appointNote = ParseJson.parserObject(noteStr, AppointNote.class, "info");
                note_imgs = ParseJson.parserData(noteStr, FileInfo.class, "images");
                setData();
                break;
            case 2:
                t("已取消");
                // RESULT_OK tells the opening screen that the appointment changed.
                setResult(RESULT_OK);
                finish();
                break;
            case 3:
                t("已删除");
                setResult(RESULT_OK);
                // Reloads so the note section reflects the deletion.
                getAppointDetail();
                break;
        }
    }

    private void setData() {
        appoint_info_apply_message_tv.setText(appoint.getApplyMessage());
        String str = SuizhenUtil.getAgeGenderStr(appoint.getNoteName(), appoint.getBirthday(), appoint.getGender());
        appoint_info_name_sex_tv.setText("患者：" + str);
        appoint_info_time_tv.setText(MyUtils.formatDate(appoint.getStartTime()));
        appoint_hospital_dept_tv.setText(appoint.getHospitalName() + "，" + appoint.getDeptName());
        // An overdue appointment loses its cancel button, and nothing in this class shows it
        // again.
        if (appoint.getIsOverDue() == 1) {
            appoint_cancel_iv.setVisibility(View.GONE);
        }
        if (appoint_imgs.size() > 0) {
            appoint_info_ll_img_list.setVisibility(View.VISIBLE);

            SuizhenUtil.downloadImage(appoint_imgs, appoint_views);
            View.OnClickListener listener = new ImageOnClickListener(
                    appoint_imgs, activity);
            setImageViewListener(appoint_views, listener);
        } else {
            appoint_info_ll_img_list.setVisibility(View.GONE);
        }

        // A non-empty note shows its text, time and images; an empty or missing note text shows
        // the no-note placeholder instead.
        if (StringUtil.notEmpty(appointNote.getNote())) {
            appoint_note_tv.setText(appointNote.getNote() + "");
            appoint_note_time_tv.setText(MyUtils.formatDate(appointNote.getDatetime()));
            if (note_imgs.size() > 0) {
                appoint_ll_img_list_note.setVisibility(View.VISIBLE);
                SuizhenUtil.downloadImage(note_imgs, note_views);
                View.OnClickListener listener = new ImageOnClickListener(note_imgs, activity);
                setImageViewListener(note_views, listener);
            } else {
                appoint_ll_img_list_note.setVisibility(View.GONE);
            }
            note_info_layout.setVisibility(View.VISIBLE);
            no_note_layout.setVisibility(View.GONE);
        } else {
            note_info_layout.setVisibility(View.GONE);
            no_note_layout.setVisibility(View.VISIBLE);
        }
        // Revealed last, so the screen only appears once every section is filled.
        content_view.setVisibility(View.VISIBLE);
    }

    /**
     * Every slot gets the same listener.
     */
    private void setImageViewListener(View[] views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Tags the request 1, which succes parses into the appointment and note; with id 57 the URL
     * ends in "&roleId=2&hDDSPatientId=57".
     */
    private void getAppointDetail() {
        MyAsyncTask task = new MyAsyncTask(this,
                URLCommd.GETAPPOINTDETAIL + "&roleId=2&hDDSPatientId="
                        + hDDSPatientId, 1, handler, "GET");
        task.getData(null);
    }

}
