/*
 * Screen for filling in an appointment request: a schedule slot, a patient, a description of the
 * condition and up to four photos. onCreate wires the views, reads the doctor, schedule and time
 * from the intent, and asks the server for the user's patients so the first one can be the
 * default. The img_list array holds the local path of each photo slot and is shared by the tap,
 * delete, restore and upload code. clickViewId remembers which slot was tapped, so the picker
 * result and the delete dialog know which slot to change. Submitting uploads the photos one at a
 * time, then posts the request and opens the detail screen once the server accepts it.
 */
package com.dallaren.szyslib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.SelectDateDialog;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.domain.Patient;
import com.dallaren.szyslib.domain.Schedule;
import com.dallaren.szyslib.image.FitImage;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 约诊信息填写界面，保存图片路径以便重建后恢复
 */
public class AppointOneAcitvity extends BaseActivity implements View.OnClickListener {

    // 照片Image

    private String[] img_list;
    /**
     * Server-side file records, one per photo uploaded successfully, in upload order; comitData
     * sends the whole list as the "image" field.
     */
    private List<FileInfo> imgs = new ArrayList<FileInfo>();
    /**
     * Set to true when a photo upload is started; comitData adds the "image" field only when it is
     * true.
     */
    private boolean isHaveIMG = false;
    /**
     * Patients returned by the type 5 request; the first one becomes the default selection.
     */
    private List<Patient> patients;
    /**
     * Path of the image that setImageView is about to place; it is set either from the picker's
     * temp path or from a restored slot.
     */
    private String imgPath;
    // 正在上传的图片下标
    private int uploadIndex = -1;

    // View组件
    private EditText appoint_text;
    /**
     * Show the chosen appointment time and the selected patient's name.
     */
    private TextView add_appoint_time_tv, add_appoint_patient_tv;
    private View appoint_select_date, appoint_select_patient_layout;
    /**
     * add_imgN shows the photo or the add placeholder for slot N; del_imgN is that slot's delete
     * button and is visible only while the slot holds a photo.
     */
    private ImageView add_img1, add_img2, add_img3, add_img4,
            del_img1, del_img2, del_img3, del_img4;
    /**
     * Slots 2 to 4 are revealed one at a time, each when the slot before it is filled, so the user
     * adds photos in order.
     */
    private RelativeLayout img_layout2, img_layout3, img_layout4;
    private LinearLayout img_list_layout;
    private String doctorName;
    private TextView tv_title, tv_comit;

    /**
     * 1 to 4 means the image in that slot was tapped, and 5 to 8 means the delete button of slot 1
     * to 4 was tapped. It stays set while the picker or dialog is open and is saved in the state
     * bundle.
     */
    private int clickViewId;
    // 约诊参数
    private int scheduleId;

    // 请求参数
    private int patientId = -1;

    /**
     * Only the paths and the tapped slot are saved, not the bitmaps; after the activity is rebuilt
     * the images are decoded again from the paths.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("img_list", img_list);
        outState.putInt("clickViewId", clickViewId);
        MyLog.log("Save img_list:" + img_list.length);
    }

    /**
     * Replaces the paths with the saved array and redraws each non-empty slot.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        img_list = savedInstanceState.getStringArray("img_list");
        MyLog.log("Restore img_list:" + img_list.length);
        readPathToImageView();
        // This must come after readPathToImageView, because that method overwrites clickViewId
        // while drawing each slot.
        clickViewId = savedInstanceState.getInt("clickViewId");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * setupView must run before init, because init writes into the title and time views that
     * setupView looks up; the patient list request is sent last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appoint_one_info_activity);
        setupView();
        init();
        setListener();
        getPatientList();
    }

    @Override
    public void init() {
        // Four photo slots: index i pairs with add id i+1 and delete id i+5. A slot is empty when
        // it is null or blank.
        img_list = new String[4];
        doctorName = getIntent().getStringExtra("doctorName");
        // scheduleId falls back to 0 when the extra is missing; selectDate can replace it later.
        scheduleId = getIntent().getIntExtra("scheduleId",0);
        String time = getIntent().getStringExtra("time");
        add_appoint_time_tv.setText(MyUtils.formatDate(time));
        tv_title.setText(doctorName + "医生预约");
        MyLog.i("DXQ", "传入医生姓名:" + doctorName);
        MyLog.i("DXQ", "传入ID:" + scheduleId);
    }

    @Override
    public void setupView() {
        appoint_text = (EditText) findViewById(R.id.appoint_message);
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_comit = (TextView) findViewById(R.id.top_right_tv);

        tv_comit.setText("提交");
        tv_comit.setVisibility(View.VISIBLE);

        img_list_layout = (LinearLayout) findViewById(R.id.appoint_ll_img_list);
        add_img1 = (ImageView) findViewById(R.id.appoint_img1);
        add_img2 = (ImageView) findViewById(R.id.appoint_img2);
        add_img3 = (ImageView) findViewById(R.id.appoint_img3);
        add_img4 = (ImageView) findViewById(R.id.appoint_img4);
        img_layout2 = (RelativeLayout) findViewById(R.id.appoint_layout_img2);
        img_layout3 = (RelativeLayout) findViewById(R.id.appoint_layout_img3);
        img_layout4 = (RelativeLayout) findViewById(R.id.appoint_layout_img4);
        del_img1 = (ImageView) findViewById(R.id.appotion_img_del1);
        del_img2 = (ImageView) findViewById(R.id.appotion_img_del2);
        del_img3 = (ImageView) findViewById(R.id.appotion_img_del3);
        del_img4 = (ImageView) findViewById(R.id.appotion_img_del4);
        appoint_select_date = findViewById(R.id.appoint_select_date);
        appoint_select_patient_layout = findViewById(R.id.appoint_select_patient_layout);
        add_appoint_time_tv = (TextView) findViewById(R.id.add_appoint_time_tv);
        add_appoint_patient_tv = (TextView) findViewById(R.id.add_appoint_patient_tv);

    }

    @Override
    public void setListener() {
        tv_comit.setOnClickListener(this);
        add_img1.setOnClickListener(this);
        add_img2.setOnClickListener(this);
        add_img3.setOnClickListener(this);
        add_img4.setOnClickListener(this);
        del_img1.setOnClickListener(this);
        del_img2.setOnClickListener(this);
        del_img3.setOnClickListener(this);
        del_img4.setOnClickListener(this);
        appoint_select_date.setOnClickListener(this);
        appoint_select_patient_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: tapping the third image sets clickViewId to 3 and passes img_list[2]. If that
        // is empty the picker opens; otherwise the photo is previewed.
        if (v.getId() == R.id.appoint_img1) {// -------------------------图片1
            clickViewId = 1;
            String path = img_list[0];
            clickImage(path);
        } else if (v.getId() == R.id.appoint_img2) {// -------------------------图片2
            clickViewId = 2;
            String path = img_list[1];
            clickImage(path);
        } else if (v.getId() == R.id.appoint_img3) {// -------------------------图片3
            clickViewId = 3;
            String path = img_list[2];
            clickImage(path);
        } else if (v.getId() == R.id.appoint_img4) {// -------------------------图片4
            clickViewId = 4;
            String path = img_list[3];
            clickImage(path);
        } else if (v.getId() == R.id.appotion_img_del1) {// -------------------------删除图片1
            // The ids 5 to 8 are turned back into slots 0 to 3 inside the confirmation callback of
            // delImage.
            clickViewId = 5;
            delImage();
        } else if (v.getId() == R.id.appotion_img_del2) {// -------------------------删除图片2
            clickViewId = 6;
            delImage();
        } else if (v.getId() == R.id.appotion_img_del3) {// -------------------------删除图片3
            clickViewId = 7;
            delImage();
        } else if (v.getId() == R.id.appotion_img_del4) {// -------------------------删除图片4
            clickViewId = 8;
            delImage();

        } else if (v.getId() == R.id.top_right_tv) {// -------------------------提交申请
            // 验证数据提交
            if (verifyMssage()) {
                // Runs only when the description is non-empty; the upload chain ends by calling
                // comitData.
                uploadFileImg();
            }

        } else if (v.getId() == R.id.appoint_select_date) {// -------------------------修改时间
            selectDate();
        } else if (v.getId() == R.id.appoint_select_patient_layout) {
            // Asks PatientContactActivity to run in select mode. Its result is recognised in
            // onActivityResult by result code 1, not by this request code.
            Intent intent = new Intent();
            intent.putExtra("isSelect", true);
            intent.setClass(activity, PatientContactActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * The dialog hands back the position of the chosen schedule as an object. That position
     * indexes the Schedule list cached in myApplication.cacheMap under SCHEDULES, and the chosen
     * schedule's start time and id replace the current ones.
     */
    private void selectDate() {
        new SelectDateDialog(activity, new MyCallBack() {

                    @Override
                    public void receiveData(Object obj) {
                        MyLog.log("选择id：" + obj.toString());
                        List<Schedule> schedules = (List<Schedule>) myApplication.cacheMap
                                .get(SCHEDULES);
                        // Example: receiveData("2") picks the third cached schedule and shows its
                        // formatted start time.
                        Schedule schedule = schedules.get(Integer.parseInt(
                                obj.toString()));
                        String timeShow = MyUtils
                                .formatDate(schedule.getStartTime());
                        add_appoint_time_tv.setText(
                                timeShow);
                        scheduleId = schedule.gethDDScheduleId();
                    }

                    @Override
                    public void enterEditText(EditText editText) {

                    }
                }).show();
    }

    /**
     * Returns false when ValidateUtil reports the description field empty; otherwise it keeps the
     * text in applyMessage for comitData.
     */
    private boolean verifyMssage() {
        boolean isVerifyPass = true;
        if (ValidateUtil.isEmpty(AppointOneAcitvity.this,
                appoint_text,
                "病情描述")) {// 判断是否空
            isVerifyPass = false;
        } else {
            applyMessage = appoint_text.getText()
                    .toString();
        }
        return isVerifyPass;
    }

    /**
     * 提交数据到服务器
     */
    private void comitData() {
        // A Behavior with the current date and type 2 is saved before the request is sent.
        ShareUtils.saveBehavior(new Behavior(DateUtil.getNowDate(), 2));
        // Request type 3, sent as POST; the reply arrives in succes case 3 or in fail.
        MyAsyncTask mytost = new MyAsyncTask(this,
                URLCommd.GENAPPOINTREC
                , 3, handler,
                "POST");
        JSONObject json = new JSONObject();
        try {
            json.put("hDDScheduleId", scheduleId);
            // Sent as a string. It is -1 when no patient was picked and the patient list came back
            // empty.
            json.put("patientId", patientId + "");
            json.put("applyMessage", applyMessage);
            if (isHaveIMG == true) {// 看有没有图片一起提交
                json.put("image", ParseJsonOut.parsJsonFromList(imgs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is sent as the value of the form field jsonReq.
        String req = "jsonReq=" + json.toString();
        MyLog.i("DXQ", "参数:" + req);
        mytost.getData(req, true);
    }

    /**
     * 上传文件，每次上传一张，全部上传完成后提交数据
     */
    private void uploadFileImg() {
        // Each call uploads the first non-empty slot as request type 1 and returns; succes case 1
        // blanks that slot and calls this method again. Example: with slots {"a", "", "c", null},
        // the first call sends a (uploadIndex 0) and the second sends c (uploadIndex 2). The third
        // finds no path left and calls comitData. With no photos at all, comitData runs at once.
        MyAsyncTask mytost = new MyAsyncTask(this,
                URLCommd.UPLOADFILE,
                1, handler, "IMG");
        for (int i=0;i<img_list.length;i++) {
            if(img_list[i]==null || img_list[i].trim().equals("")) continue;
            mytost.sendFile(
                    img_list[i],
                    "2", false, 0);
            MyLog.log("当前上传图片路径：第"+i+"张"+img_list[i]);
            // The slot is blanked when the success reply arrives, which moves the chain forward;
            // without it the same file would be sent again on every success.
            uploadIndex = i;
            isHaveIMG = true;
            return;
        }
        //数组中图片上传完成
        comitData();

    }

    /**
     * 获取当前userid所拥有的患者列表
     */
    private void getPatientList() {
        // Request type 5, sent as GET, with the user id from Constant.USERID appended to the URL;
        // succes case 5 handles the reply.
        MyAsyncTask mytost = new MyAsyncTask(AppointOneAcitvity.this,
                URLCommd.GETUSERPATIENTS + "&userId=" + Constant.USERID,
                5, handler,
                "GET");
        mytost.getData(null, true);
    }

    /**
     * 检测空图片有多少
     */
    private int getImgCount() {
        // Counts empty slots (null or whitespace only), so 4 means no photo is chosen and 0 means
        // all slots are full.
        int count = 0;
        for (int i = 0; i < img_list.length; i++) {
            if (img_list[i] == null || img_list[i].trim().equals("")) {
                count++;
            }
        }
        return count;
    }

    /**
     * 删除图片
     */
    private void delImage() {
        // Asks for confirmation first. The slot to clear is read from clickViewId when the user
        // confirms. The path becomes "", which the upload and restore code both treat as empty,
        // and the placeholder and hidden delete button come back. Later slots that were already
        // revealed stay visible.
        MyUtils.MyWhether(this, "是否删除?",

                new DialogInterface.OnClickListener() {// 回调点击事件

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (clickViewId) {
                            case 5:// del1
                                img_list[0] = "";
                                add_img1.setImageResource(R.drawable.appoint_add_img_bg);
                                del_img1.setVisibility(View.GONE);
                                break;
                            case 6:// del2
                                img_list[1] = "";
                                add_img2.setImageResource(R.drawable.appoint_add_img_bg);
                                del_img2.setVisibility(View.GONE);
                                break;
                            case 7:// del3
                                img_list[2] = "";
                                add_img3.setImageResource(R.drawable.appoint_add_img_bg);
                                del_img3.setVisibility(View.GONE);
                                break;
                            case 8:// del4
                                img_list[3] = "";
                                add_img4.setImageResource(R.drawable.appoint_add_img_bg);
                                del_img4.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Filled by verifyMssage just before the upload chain starts; comitData sends it.
     */
    private String applyMessage = "";

    /**
     * 查看已选图片或者选择一张图片
     *
     * @param path 有路径时显示该图片，否则选择图片
     */
    private void clickImage(String path) {
        if (path == null || path.equals("")) {
            GetImageBack.openImage(AppointOneAcitvity.this, "选择图片");
        } else {
            MyUtils.popDisplayImage("file://" + path,
                    AppointOneAcitvity.this);
        }
    }

    /**
     * Result code 0 (cancelled) is ignored and 1 means a patient was selected. Any other result
     * code is treated as a picked image for the slot in clickViewId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MyLog.i("DXQ",
                "requestCode" + requestCode + "  resultCode" + resultCode);
        /**
         *
         * Activity.RESULT_OK -1 Activity.RESULT_CANCELED 0
         */
        if (resultCode != 0) {
            if (resultCode == 1) {
                add_appoint_patient_tv.setText(data.getStringExtra(
                        "patientName"));
                patientId = data.getIntExtra(
                        "patientId", -1);
                MyLog.log("接收的患者ID：" + patientId);
                MyLog.log("接收的患者名字：" + data.getStringExtra("patientName"));
            } else {
                // The picked image is decoded to fit 500 by 500.
                Bitmap bit = GetImageBack.showImage(
                        this,
                        requestCode, resultCode, data,
                        500, 500);
                // The path comes from a static field of GetImageBack, so it is read after
                // showImage has handled this result.
                imgPath = GetImageBack.image_temp_path_nofit;
                MyLog.i("DXQ", "imgPath:" + imgPath);
                // When decoding fails, imgPath has still been replaced but no slot is changed.
                if (bit != null) {
                    setImageView(bit);
                }
            }
        }
    }

    /**
     * 根据保存的路径恢复图片
     */
    private void readPathToImageView() {
        // For each non-empty path, the image is decoded again at 500 by 500 and clickViewId is
        // pointed at that slot so setImageView fills it. Afterwards clickViewId is left on the
        // last slot restored.
        for (int i = 0; i < img_list.length; i++) {
            if (StringUtil.notEmpty(
                    img_list[i])) {
                imgPath = img_list[i];
                Bitmap bit = FitImage.fitSizePic(imgPath, 500, 500);
                clickViewId = i + 1;//因为view的ID是从1开始，i的索引下标从0开始
                setImageView(bit);
                img_list_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 给控件设置图片
     */
    private void setImageView(Bitmap bit) {
        // Stores imgPath in slot clickViewId-1, shows the bitmap and the delete button, and
        // reveals the next slot. Example: clickViewId 2 fills img_list[1] and makes slot 3
        // visible. Values outside 1 to 4, such as the delete ids, change nothing.
        switch (clickViewId) {
            case 1:// add1
                img_list[0] = imgPath;
                add_img1.setImageBitmap(bit);
                del_img1.setVisibility(View.VISIBLE);
                img_layout2.setVisibility(View.VISIBLE);
                img_list_layout.setVisibility(View.VISIBLE);
                break;
            case 2:// add2
                img_list[1] = imgPath;
                add_img2.setImageBitmap(bit);
                del_img2.setVisibility(View.VISIBLE);
                img_layout3.setVisibility(View.VISIBLE);
                break;
            case 3:// add3
                img_list[2] = imgPath;
                add_img3.setImageBitmap(bit);
                del_img3.setVisibility(View.VISIBLE);
                img_layout4.setVisibility(View.VISIBLE);
                break;
            case 4:// add4
                img_list[3] = imgPath;
                add_img4.setImageBitmap(bit);
                del_img4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void succes(int requestResultType, String returnInfo) {
        super.succes(requestResultType, returnInfo);
        // 服务器返回请求者操作的结果
        switch (requestResultType) {
            case 1:// 图片上传成功
                // Takes the first record of the "files" array in the upload reply.
                FileInfo fileInfo = (FileInfo) ParseJson.parserData(
                        returnInfo, FileInfo.class,
                        "files").get(0);
                System.out.println(fileInfo);
                imgs.add(fileInfo);
                // The slot named by uploadIndex is blanked before uploadFileImg runs again, so the
                // next search moves past it. The bitmap in the view is not touched.
                img_list[uploadIndex] = "";
                uploadFileImg();
                MyLog.i("DXQ", "已上传图片集合大小:" + imgs.size());
                break;
            case 3:// 预约提交成功
                // The new appointment's hDDSPatientId is passed to the detail screen, and this
                // screen finishes so going back does not return to the form.
                String hDDSPatientId = ParseJson.parserDataByKey(
                        returnInfo, "hDDSPatientId");
                Intent intent = new Intent();
                intent.putExtra("hDDSPatientId", hDDSPatientId);
                intent.setClass(this, AppointDetailAcitvity.class);
                startActivity(intent);
                t("提交成功");

                finish();
                break;
            case 5:// 获取默认患者信息
                patients = ParseJson.parserData(
                        returnInfo, Patient.class,
                        "patients");
                // The first patient becomes the default. With an empty list, patientId and the
                // label keep their current values.
                if (patients.size() > 0) {
                    patientId = patients.get(0).getPatientId();
                    add_appoint_patient_tv.setText(patients.get(0).getPatientName());
                }
                MyLog.i("DXQ", "患者个数" + patients.size());
                break;
            default:
                break;
        }// --------------------------------switch
    }

    @Override
    public void fail(int requestResultType,
                     String returnInfo) {
        super.fail(requestResultType, returnInfo);
        MyLog.i(getPackageName(), returnInfo);
        t("提交失败");
    }

}
