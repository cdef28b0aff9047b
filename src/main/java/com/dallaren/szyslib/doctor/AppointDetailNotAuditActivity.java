/*
 * Shows an appointment's details, the patient's latest note and buttons to approve or reject the
 * appointment. onCreate reads hDDSPatientId from the intent, binds the views and listeners, then
 * requests the detail. The response with code 1 fills appoint, appoint_imgs, appointNote and
 * note_imgs, and setData renders them. Approve and reject go through dialogs to GET requests with
 * codes 2 and 3. When either succeeds, the activity shows a toast, sets isReFresh and finishes, so
 * finish hands RESULT_OK to the caller.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.RejectAppointOneDialog;
import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.domain.Appoint;
import com.dallaren.szyslib.domain.AppointNote;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 预约详情
 */
public class AppointDetailNotAuditActivity extends BaseActivity {

    private ImageView add_img1;
    private ImageView add_img2;
    private ImageView add_img3;
    private ImageView add_img4;
    /**
     * 预约的图片视图
     */
    private ImageView[] appoint_views;

    /**
     * Starts empty; each detail response replaces it with the parsed "images" list. setData shows
     * the image row only when the list holds at least one entry.
     */
    private List<FileInfo> appoint_imgs = new ArrayList<FileInfo>();
    /**
     * 预约是否有图片添加布局
     */
    private View appoint_info_ll_img_list;
    private TextView appoint_info_apply_message_tv;
    private TextView appoint_hospital_dept_tv;
    private TextView appoint_info_time_tv;
    private TextView appoint_info_name_sex_tv;

    private TextView appoint_note_tv;
    private TextView appoint_note_time_tv;
    private TextView appoint_note_del_tv;

    private View all_note_layout;
    /**
     * 诊间记录的图片视图
     */
    private ImageView[] note_views;
    private View appoint_ll_img_list_note;
    private View no_note_layout;
    private View note_info_layout;

    private ImageView appoint_info_succse_tv;
    private ImageView appoint_info_jujue_tv;

    /**
     * Key of the appointment record, read from the intent extra "hDDSPatientId" (0 when absent).
     * It is sent with the detail, approve and reject requests.
     */
    private int hDDSPatientId;

    private List<FileInfo> note_imgs = new ArrayList<FileInfo>();

    /**
     * Latest note from the "note" part of the detail response; setData reads its text to choose
     * between note_info_layout and no_note_layout.
     */
    private AppointNote appointNote;

    /**
     * Set only by the code-1 response; setData and the note-list click both read it.
     */
    private Appoint appoint;

    /**
     * Reply text for the approve or reject request; rejectAppoint overwrites it with its
     * URL-encoded form before sending.
     */
    private String replyMessage;

    private View content_view;

    /**
     * Set once data has changed here; finish turns it into RESULT_OK for the caller.
     */
    private boolean isReFresh = false;// 是否需要刷新数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupView looks up views, and initData must run before
        // getAppointDetail so the request carries the intent's id.
        setContentView(R.layout.activity_doctor_appoint_detail_not_audit);
        initData();
        setupView();
        setListener();
        getAppointDetail();
    }

    @Override
    public void finish() {
        // Without a change the result stays at the activity default, so the caller can tell
        // whether it needs to reload.
        if (isReFresh) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void reFreshData() {
        // Marks the result before reloading, so the caller is told to refresh even if nothing else
        // happens on this screen.
        isReFresh = true;
        getAppointDetail();
    }

    @Override
    public void setListener() {
        all_note_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the note list for this patient, reading appoint, which exists only once
                // the detail response has arrived.
                Intent intent = new Intent();
                intent.putExtra("patientId", appoint.getPatientId());
                intent.setClass(activity, DiagnoseNoteListActivity.class);
                startActivityForResult(intent, Constant.ISREFRESH_ACTIVITY_REQUESTCODE);
            }
        });

        appoint_note_del_tv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });

        appoint_info_jujue_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog passes the chosen reason code to receiveData; receive turns that code
                // into a reply message and a reject request.
                new RejectAppointOneDialog(activity, new MyCallBack() {
                    @Override
                    public void receiveData(Object obj) {
                        receive(obj);
                    }

                    @Override
                    public void enterEditText(EditText mEditText) {

                    }
                }).show();
            }
        });

        appoint_info_succse_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 同意预约
                succseAppoint();
            }
        });
    }

    /**
     * 同意预约
     */
    public void succseAppoint() {

        // The behavior entry is saved before the dialog opens, so it is recorded whether or not
        // the approval is then sent.
        ShareUtils.saveBehavior(new Behavior(DateUtil.getNowDate(), 6));
        MyUtils.MyWhetherEditText(this, "同意", new MyCallBack() {
            @Override
            public void receiveData(Object obj) {

            }

            @Override
            public void enterEditText(EditText mEditText) {
                // Only confirming the text dialog sends the approval. The typed reply goes into
                // the query string through Uri.encode, which escapes spaces as %20, and request
                // code 2 brings the answer back to succes.
                MyAsyncTask task = new MyAsyncTask(handler, activity);
                replyMessage = mEditText.getText().toString();
                String data = "&hDDSPatientId=" + hDDSPatientId + "&replyMessage=" + Uri.encode(replyMessage, "utf-8");
                task.setParameter(URLCommd.APPROVE_APPOINT + data, 2, "GET");
                task.getData(null, true);
            }
        }, getResources().getString(R.string.choosable));

    }

    /**
     * Maps the reason code from RejectAppointOneDialog to a reply. Codes 2, 3 and 4 get fixed
     * texts and send at once. Code 5 asks for free text and sends only when that dialog is
     * confirmed. Any other value sends dealType as it is, with replyMessage left as it was before.
     */
    private void receive(Object obj) {
        int dealType = Integer.parseInt(obj.toString());
        switch (dealType) {
            case 2:
                replyMessage = "患者不符合要求";
                break;

            case 3:
                replyMessage = "时间冲突";
                break;

            case 4:
                replyMessage = "信息不全";
                break;
            case 5:
                MyUtils.MyWhetherEditText(this, "请填写具体原因", new MyCallBack() {
                    @Override
                    public void receiveData(Object obj) {

                    }

                    @Override
                    public void enterEditText(EditText mEditText) {
                        replyMessage = mEditText.getText().toString();
                        rejectAppoint(5);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "拒绝原因（选填）");
                break;

            default:
                break;
        }
        // Case 5 already sends from its dialog callback, so it must be skipped here or the reject
        // would go out twice, the first time with the old message.
        if (dealType != 5) {
            rejectAppoint(dealType);
        }
    }

    /**
     * 拒绝预约
     */
    public void rejectAppoint(int dealType) {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        ShareUtils.saveBehavior(new Behavior(DateUtil.getNowDate(), 5));
        try {
            // URLEncoder writes spaces as '+', and the encoded text is stored back into
            // replyMessage.
            replyMessage = URLEncoder.encode(replyMessage, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = "&hDDSPatientId=" + hDDSPatientId +
                "&dealType=" + dealType +
                "&replyMessage=" + replyMessage;
        // Request code 3 routes the answer to the reject branch of succes.
        task.setParameter(URLCommd.REJECT_APPOINT + data, 3, "GET");
        task.getData(null, true);
    }

    @Override
    public void setupView() {
        content_view = findViewById(R.id.content_view);
        ((TextView)findViewById(R.id.top_title)).setText(R.string.appoint_detail);
        appoint_info_ll_img_list = findViewById(R.id.appoint_info_ll_img_list);

        // 以下是等待批復預約的窗口
        appoint_info_apply_message_tv = (TextView) findViewById(R.id.appoint_info_apply_message_tv);
        appoint_info_name_sex_tv = (TextView) findViewById(R.id.appoint_info_name_sex_tv);
        appoint_info_time_tv = (TextView) findViewById(R.id.appoint_info_time_tv);
        appoint_hospital_dept_tv = (TextView) findViewById(R.id.appoint_hospital_dept_tv);

        // Both image rows use the same four child ids, so each row is searched within its own
        // container.
        appoint_views = findListViewByView(appoint_info_ll_img_list);

        // 以下是图文诊间记录的窗口
        appoint_note_tv = (TextView) findViewById(R.id.appoint_note_tv);
        appoint_note_time_tv = (TextView) findViewById(R.id.appoint_note_time_tv);
        appoint_note_del_tv = (TextView) findViewById(R.id.appoint_note_del_tv);

        all_note_layout = findViewById(R.id.all_note_layout);

        appoint_ll_img_list_note = findViewById(R.id.appoint_ll_img_list_note);
        no_note_layout = findViewById(R.id.no_note_layout);
        note_views = findListViewByView(appoint_ll_img_list_note);
        note_info_layout = findViewById(R.id.note_info_layout);

        appoint_info_succse_tv = (ImageView) findViewById(R.id.appoint_info_succse_tv);
        appoint_info_jujue_tv = (ImageView) findViewById(R.id.appoint_info_jujue_tv);
    }

    private ImageView[] findListViewByView(View view) {
        // Slot order matches the indices 0 to 3 that ImageOnClickListener gives for the same ids.
        ImageView[] views = new ImageView[4];
        views[0] = (ImageView) view.findViewById(R.id.appoint_img1);
        views[1] = (ImageView) view.findViewById(R.id.appoint_img2);
        views[2] = (ImageView) view.findViewById(R.id.appoint_img3);
        views[3] = (ImageView) view.findViewById(R.id.appoint_img4);
        return views;
    }

    private void initData() {
        hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", 0);
    }

    @Override
    public void succes(int requestCode, String response) {
        super.succes(requestCode, response);
        switch (requestCode) {
            case 1:
                // The appoint object holds "info", parsed into Appoint, and "images", its attached
                // files.
                String result = ParseJson.parserDataByKey(response, "appoint");
                appoint = ParseJson.parserDataByName(result, Appoint.class, "info");
                appoint_imgs = ParseJson.parserData(result, FileInfo.class, "images");
                // "note" sits beside "appoint" at the top level and has its own "info" and "images".
                String noteStr = ParseJson.parserDataByKey(response, "note");
                appointNote = ParseJson.parserObject(noteStr, AppointNote.class, "info");
                note_imgs = ParseJson.parserData(noteStr, FileInfo.class, "images");
                setData();
                break;

            case 2:
                // Codes 2 and 3 come from the approve and reject requests. Both mark the data as
                // changed before finish, so the caller gets RESULT_OK.
                t("已同意");
                isReFresh = true;
                finish();
                break;
            case 3:
                isReFresh = true;
                t("已拒绝");
                finish();
                break;
        }
    }

    private void setData() {
        // 以下是等待批复的预约的内容
        appoint_info_apply_message_tv.setText(appoint.getApplyMessage());
        int age = MyUtils.getAgeByDate(appoint.getBirthday());
        // Gender 0 shows as 男 and any other value as 女; the age is worked out from the birthday.
        String nameAgeSex = getString(R.string.name_age_sex, appoint.getNoteName(), (appoint.getGender() == 0) ? "男" : "女", age);
        appoint_info_name_sex_tv.setText(nameAgeSex);
        appoint_info_time_tv.setText(MyUtils.formatDate(appoint.getStartTime()));
        appoint_hospital_dept_tv.setText(appoint.getHospitalName() + "，" + appoint.getDeptName());
        // With images, the row is shown, the images are fetched into the four slots and each slot
        // opens the viewer. With none, the row is removed from the layout.
        if (appoint_imgs.size() > 0) {
            appoint_info_ll_img_list.setVisibility(View.VISIBLE);
            SuizhenUtil.downloadImage(appoint_imgs, appoint_views);
            View.OnClickListener listener = new ImageOnClickListener(appoint_imgs);
            setImageViewListener(appoint_views, listener);
        } else {
            appoint_info_ll_img_list.setVisibility(View.GONE);
        }

        // 以下是最后一次图文诊间记录的内容
        if (StringUtil.notEmpty(appointNote.getNote())) {
            appoint_note_tv.setText(appointNote.getNote() + "");
            appoint_note_time_tv.setText(MyUtils.formatDate(appointNote.getDatetime()));
            if (note_imgs.size() > 0) {
                appoint_ll_img_list_note.setVisibility(View.VISIBLE);
                SuizhenUtil.downloadImage(note_imgs, note_views);
                View.OnClickListener listener = new ImageOnClickListener(note_imgs);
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

        // The content is made visible only after every field above has been filled.
        content_view.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves all the slots and tells them apart by view id.
     */
    private void setImageViewListener(View[] views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    private void getAppointDetail() {
        // Request code 1 routes the reply to the detail branch of succes.
        MyAsyncTask task = new MyAsyncTask(this, URLCommd.GET_APPOINT_DETAIL_BEFORE_APPROVE + "&roleId=2&hDDSPatientId=" + hDDSPatientId, 1,
                handler, "GET");
        task.getData(null);
    }

    /**
     * Opens ShowImageDialog on the tapped image; the dialog is built once per list, when setData
     * attaches the listener.
     */
    class ImageOnClickListener implements View.OnClickListener {
        private ShowImageDialog showImageDialog;

        ImageOnClickListener(List<FileInfo> pathList) {
            this.showImageDialog = new ShowImageDialog(activity, pathList);
        }

        @Override
        public void onClick(View v) {
            // An id outside the four slot ids leaves index at -1 when the dialog is shown.
            int index = -1;
            if (v.getId() == R.id.appoint_img1) {
                index = 0;
            } else if (v.getId() == R.id.appoint_img2) {
                index = 1;
            } else if (v.getId() == R.id.appoint_img3) {
                index = 2;
            } else if (v.getId() == R.id.appoint_img4) {
                index = 3;
            }
            showImageDialog.setSelectIndex(index);
            showImageDialog.show();
        }
    }

}
