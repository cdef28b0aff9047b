/*
 * Shows one case's medical history: seven text sections (complaint, history, experience, marriage,
 * allergy, family, medical) plus a strip of photo and audio thumbnails, and lets the doctor attach
 * new photos and recordings. onResume calls sendTask, and the reply reaches succes with ID 1. That
 * branch parses each section bean, formats it with setColor and getRuleDate, and rebuilds the
 * thumbnails through setImage and setAudio. Adding media is a chain of calls. openAlbum or
 * RecordActivity returns to onActivityResult, which compresses the files and signals mHandler or
 * mHandlerAudio. uploadFileImg or uploadFileImgAudio then uploads one file per round trip (ID 2 or
 * 4), and uploadImage registers the batch (ID 3), after which delay reloads the page. The lists
 * media, url_Str and media_Id are rebuilt on every load and handed to ShowCaseMediaDialog when a
 * thumbnail is tapped.
 */
package com.dallaren.szyslib.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.album.AlbumActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ShowCaseMediaDialog;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.util.DensityUtil;
import com.dallaren.szyslib.util.MyAlertDialog;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.dallaren.szyslib.view.RecordImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病史详情
 */
public class CasePatientInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent, defaulting to 0 when absent, and forwarded to the record,
     * visit-information and section editor screens.
     */
    private int patientId; // 患者ID
    /**
     * Static so that the static openAlbum can put it in its bundle; being static, it is shared by
     * every instance and overwritten by whichever instance last ran infi.
     */
    private static int caseId; // 病例ID

    private TextView top_right_tv; // 就诊信息
    private ImageView add_case_photo;// 加照片
    private ImageView add_case_record;// 加录音

    /**
     * Built over photoList in setView and otherwise only handed to SuizhenUtil.albumResult2 when
     * the album returns.
     */
    private GridViewAdapter myGrid_adapter;

    /**
     * Local paths of the photos picked in the album; uploaded in list order by uploadFileImg and
     * carried across instance-state save and restore.
     */
    private ArrayList<String> photoList;

    // 编辑按钮
    private ImageView case_information_compaint_edit, case_information_history_edit,
            case_information_experience_edit, case_information_marriage_edit,
            case_information_allergy_edit, case_information_family_edit, case_information_medical_edit;

    // 基本信息
    private TextView case_information_complaint_info, case_information_complaint_date,
            case_information_history_info, case_information_history_date,
            case_information_experience_info, case_information_experience_date,
            case_information_marriage_info, case_information_marriage_date,
            case_information_medical_info, case_information_medical_date,
            case_information_allergy_info, case_information_allergy_date,
            case_information_family_info, case_information_family_date;

    // 每个TextView的布局
    private LinearLayout case_information_compaint_ll, case_information_history_ll, case_information_experience_ll,
            case_information_marriage_ll, case_information_allergy_ll, case_information_family_ll,
            case_information_medical_ll;

    private LinearLayout case_show_photo; // 照片展示
    /**
     * Each section bean is assigned only by succes case 1, which is why every row and edit button
     * stays non-clickable until then, since onClick reads their content.
     */
    private Complaint complaint; // 主诉
    private Allergy allergy; // 过敏信息
    private Family family; // 家庭信息
    private Marriage marriage; // 婚姻史
    private Medical medical;
    private Diagnose diagnose;
    private History history;
    private Experience experience;

    /**
     * Rebuilt in server order on every detail load; a thumbnail's position is its index in this
     * list.
     */
    private List<CaseMedia> media; // 媒体

    /**
     * A new dialog is created on each thumbnail tap; succes case 5 and onPause act on whichever
     * one was created last.
     */
    private ShowCaseMediaDialog dialog; // 显示媒体对话框

    /**
     * task_img is replaced with a new MyAsyncTask for every file sent in either upload chain.
     */
    private MyAsyncTask task_get_case_detail, task_img; // 获得病情明细、图片任务
    /**
     * Used by the image upload chain. mHandler resets it to 0 before starting the chain.
     */
    private int comitImageCount = 0; // 当前上传的图片的下标
    /**
     * Index of the next entry of audio_list to send; mHandlerAudio resets it to 0 before the chain
     * starts.
     */
    private int comitAudioCount = 0; // 当前上传的录音的下标
    /**
     * Counts image upload replies; succes case 2 ignores replies once it reaches photoList.size().
     */
    private int isPut = 0; // 已上传的图片数
    /**
     * Server-side file records from each image upload reply; uploadImage sends them as "image" and
     * then clears the list.
     */
    private List<FileInfo> imgs = new ArrayList<FileInfo>(); // 上传病历图片
    /**
     * Server-side file records from each audio upload reply, stamped with record_Time; sent as
     * "audio" by uploadImage and then cleared.
     */
    private List<FileInfo> audio = new ArrayList<FileInfo>(); // 上传录音
    /**
     * Holds the first file record of the latest image upload reply.
     */
    private FileInfo imageInfo;// 返回的网络图片路径

    private int isJump = 0;
    /**
     * Local recording paths waiting for upload; succes case 4 empties it as soon as one upload
     * reply arrives.
     */
    private ArrayList<String> audio_list = new ArrayList<String>();
    /**
     * Recording length from the "record_Time" extra (0 if absent), copied onto the uploaded audio
     * record.
     */
    private int record_Time;
    private LinearLayout ll_all, ll_media;
    /**
     * url_Str and media_Id are filled together in succes case 1, so entry k of each describes the
     * same image or audio item.
     */
    private ArrayList<String> url_Str = new ArrayList<String>(); // 媒体地址
    private ArrayList<Integer> media_Id = new ArrayList<Integer>(); // 媒体ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before infi and setView, because both look up views with
        // findViewById.
        setContentView(R.layout.activity_case_patient_info);
        infi();
        setView();
        // The loading dialog stays up until the first detail reply or failure dismisses it.
        MyAlertDialog.showDialog(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the editor and history screens
        // finish, so the details are always reloaded then. The old thumbnails and ids are cleared
        // first so the new load does not stack onto them.
        media_Id.removeAll(media_Id);

        case_show_photo.removeAllViews();
        sendTask();
    }

    private void infi() {
        setTitle("病史详情");
        // getIntExtra falls back to 0 when the extra is missing.
        patientId = getIntent().getIntExtra("patientId", 0);
        caseId = getIntent().getIntExtra("caseId", 0);

        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
        add_case_photo = (ImageView) findViewById(R.id.add_case_photo);
        add_case_record = (ImageView) findViewById(R.id.add_case_record);

        add_case_photo.setOnClickListener(this);
        add_case_record.setOnClickListener(this);

        top_right_tv.setVisibility(View.VISIBLE);
        top_right_tv.setText("就诊信息");

        top_right_tv.setOnClickListener(this);
    }

    /**
     * Binds every section row and edit button to this activity's onClick but starts them all
     * non-clickable. Clicks become possible only once succes case 1 has filled the beans that
     * onClick reads.
     */
    public void setView() {

        case_information_compaint_ll = (LinearLayout) findViewById(R.id.case_information_compaint_ll);
        case_information_compaint_edit = (ImageView) findViewById(R.id.case_information_compaint_edit);

        case_information_complaint_info = (TextView) findViewById(R.id.case_information_compaint_info);
        case_information_complaint_date = (TextView) findViewById(R.id.case_information_compaint_date);

        case_information_history_edit = (ImageView) findViewById(R.id.case_information_history_edit);
        case_information_history_date = (TextView) findViewById(R.id.case_information_history_date);
        case_information_history_info = (TextView) findViewById(R.id.case_information_history_info);
        case_information_history_ll = (LinearLayout) findViewById(R.id.case_information_history_ll);

        case_information_experience_edit = (ImageView) findViewById(R.id.case_information_experience_edit);
        case_information_experience_date = (TextView) findViewById(R.id.case_information_experience_date);
        case_information_experience_info = (TextView) findViewById(R.id.case_information_experience_info);
        case_information_experience_ll = (LinearLayout) findViewById(R.id.case_information_experience_ll);

        case_information_marriage_edit = (ImageView) findViewById(R.id.case_information_marriage_edit);
        case_information_marriage_date = (TextView) findViewById(R.id.case_information_marriage_date);
        case_information_marriage_info = (TextView) findViewById(R.id.case_information_marriage_info);
        case_information_marriage_ll = (LinearLayout) findViewById(R.id.case_information_marriage_ll);

        case_information_allergy_edit = (ImageView) findViewById(R.id.case_information_allergy_edit);
        case_information_allergy_date = (TextView) findViewById(R.id.case_information_allergy_date);
        case_information_allergy_info = (TextView) findViewById(R.id.case_information_allergy_info);
        case_information_allergy_ll = (LinearLayout) findViewById(R.id.case_information_allergy_ll);

        case_information_family_edit = (ImageView) findViewById(R.id.case_information_family_edit);
        case_information_family_date = (TextView) findViewById(R.id.case_information_family_date);
        case_information_family_info = (TextView) findViewById(R.id.case_information_family_info);
        case_information_family_ll = (LinearLayout) findViewById(R.id.case_information_family_ll);

        case_information_medical_edit = (ImageView) findViewById(R.id.case_information_medical_edit);
        case_information_medical_date = (TextView) findViewById(R.id.case_information_medical_date);
        case_information_medical_info = (TextView) findViewById(R.id.case_information_medical_info);
        case_information_medical_ll = (LinearLayout) findViewById(R.id.case_information_medical_ll);

        ll_media = (LinearLayout) findViewById(R.id.ll_media);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);

        case_show_photo = (LinearLayout) findViewById(R.id.case_show_photo);
        case_information_compaint_edit.setOnClickListener(this);
        case_information_compaint_ll.setOnClickListener(this);

        case_information_allergy_edit.setOnClickListener(this);
        case_information_allergy_ll.setOnClickListener(this);

        case_information_experience_edit.setOnClickListener(this);
        case_information_experience_ll.setOnClickListener(this);

        case_information_marriage_edit.setOnClickListener(this);
        case_information_marriage_ll.setOnClickListener(this);

        case_information_history_edit.setOnClickListener(this);
        case_information_history_ll.setOnClickListener(this);

        case_information_family_edit.setOnClickListener(this);
        case_information_family_ll.setOnClickListener(this);

        case_information_medical_edit.setOnClickListener(this);
        case_information_medical_ll.setOnClickListener(this);

        case_information_medical_edit.setOnClickListener(this);
        case_information_medical_ll.setOnClickListener(this);

        case_information_compaint_ll.setClickable(false);
        case_information_allergy_ll.setClickable(false);
        case_information_experience_ll.setClickable(false);
        case_information_marriage_ll.setClickable(false);
        case_information_history_ll.setClickable(false);
        case_information_family_ll.setClickable(false);
        case_information_medical_ll.setClickable(false);
        case_information_medical_ll.setClickable(false);


        case_information_compaint_edit.setClickable(false);
        case_information_allergy_edit.setClickable(false);
        case_information_experience_edit.setClickable(false);
        case_information_marriage_edit.setClickable(false);
        case_information_history_edit.setClickable(false);
        case_information_family_edit.setClickable(false);
        case_information_medical_edit.setClickable(false);
        case_information_medical_edit.setClickable(false);

        photoList = new ArrayList<String>();

        // The adapter is given the same list instance as photoList.
        myGrid_adapter = new GridViewAdapter(activity, photoList);

    }

    /**
     * 获得病情基本信息
     */
    public void sendTask() {
        // Request ID 1 is the value succes and fail switch on for this detail load.
        task_get_case_detail = new MyAsyncTask(activity, URLCommd.GET_CASE_DETAIL, 1, handler,
                "GET");

        // Plain GET query carrying the logged-in doctor and the case read in infi.
        String data_get_case_detail = "doctorId=" + Constant.USERID + "&caseId=" + caseId;
        task_get_case_detail.getData(data_get_case_detail);
    }

    @Override
    public void succes(int ID, String data) {

        super.succes(ID, data);
        switch (ID) {

            case 1:
                case_show_photo.removeAllViews();
                // isAdd is set by case 3 after media were added, so this load first drops the
                // previous media and url lists before rebuilding them.
                if (isAdd) {
                    media.removeAll(media);
                    url_Str.removeAll(url_Str);
                    case_show_photo.removeAllViews();
                    isAdd = false;
                }
                // Each section follows the same pattern: parse the bean from its JSON key, show
                // its text through setColor, and show the date row only when getRuleDate gives
                // neither null (no datetime) nor an empty string (no month and day part).
                complaint = ParseJson.parserObject(data, Complaint.class, "complaint");
                case_information_complaint_info.setText(setColor(complaint.getComplaintContent()));

                if (getRuleDate(complaint.getDatetime()) != null && !"".equals(getRuleDate(complaint.getDatetime()))) {
                    case_information_complaint_date.setVisibility(View.VISIBLE);
                    case_information_complaint_date.setText(getRuleDate(complaint.getDatetime()));
                } else {
                    case_information_complaint_date.setVisibility(View.GONE);

                }

                allergy = ParseJson.parserObject(data, Allergy.class, "allergy");
                case_information_allergy_info.setText(setColor(allergy.getAllergyContent()));
                if (getRuleDate(allergy.getDatetime()) != null && !getRuleDate(allergy.getDatetime()).equals("")) {
                    case_information_allergy_date.setVisibility(View.VISIBLE);
                    case_information_allergy_date.setText(getRuleDate(allergy.getDatetime()));
                } else {
                    case_information_allergy_date.setVisibility(View.GONE);

                }

                experience = ParseJson.parserObject(data, Experience.class, "experience");
                case_information_experience_info.setText(setColor(experience.getExperienceContent()));

                if (getRuleDate(experience.getDatetime()) != null
                        && !"".equals(getRuleDate(experience.getDatetime()))) {
                    case_information_experience_date.setVisibility(View.VISIBLE);
                    case_information_experience_date.setText(getRuleDate(experience.getDatetime()));
                } else {
                    case_information_experience_date.setVisibility(View.GONE);
                }

                marriage = ParseJson.parserObject(data, Marriage.class, "marriage");
                case_information_marriage_info.setText(setColor(marriage.getMarriageContent()));
                if (getRuleDate(marriage.getDatetime()) != null && !"".equals(getRuleDate(marriage.getDatetime()))) {
                    case_information_marriage_date.setVisibility(View.VISIBLE);
                    case_information_marriage_date.setText(getRuleDate(marriage.getDatetime()));
                } else {
                    case_information_marriage_date.setVisibility(View.GONE);
                }

                history = ParseJson.parserObject(data, History.class, "history");
                case_information_history_info.setText(setColor(history.getHistoryContent()));
                if (getRuleDate(history.getDatetime()) != null && !"".equals(getRuleDate(history.getDatetime()))) {
                    case_information_history_date.setVisibility(View.VISIBLE);
                    case_information_history_date.setText(getRuleDate(history.getDatetime()));
                } else {
                    case_information_history_date.setVisibility(View.GONE);
                }

                family = ParseJson.parserObject(data, Family.class, "family");
                case_information_family_info.setText(setColor(family.getFamilyContent()));
                if (getRuleDate(family.getDatetime()) != null && !"".equals(getRuleDate(family.getDatetime()))) {
                    case_information_family_date.setVisibility(View.VISIBLE);
                    case_information_family_date.setText(getRuleDate(family.getDatetime()));
                } else {
                    case_information_family_date.setVisibility(View.GONE);

                }

                medical = ParseJson.parserObject(data, Medical.class, "medical");
                case_information_medical_info.setText(setColor(medical.getMedicalContent()));
                if (getRuleDate(medical.getDatetime()) != null && !"".equals(getRuleDate(medical.getDatetime()))) {
                    case_information_medical_date.setVisibility(View.VISIBLE);
                    case_information_medical_date.setText(getRuleDate(medical.getDatetime()));
                } else {
                    case_information_medical_date.setVisibility(View.GONE);

                }

                // The media list is recreated from scratch here, so its indexes always match the
                // thumbnails built below in the same order.
                media = new ArrayList<CaseMedia>();
                ParseJson.parserDataByKey(data, "media");

                try {
                    JSONObject object = new JSONObject(data);
                    JSONArray array = object.getJSONArray("media");
                    // Every array element is read field by field. Only JSONException is caught, so
                    // a JSON error stops the loop and keeps the items already added.
                    for (int i = 0; i < array.length(); i++) {
                        int caseMediaId = Integer.parseInt(ParseJson.parserDataByKey(array.get(i).toString(),
                                "caseMediaId"));
                        String url = ParseJson.parserDataByKey(array.get(i).toString(), "url");
                        String type = ParseJson.parserDataByKey(array.get(i).toString(), "type");
                        int duration = Integer.parseInt(ParseJson.parserDataByKey(array.get(i).toString(), "duration"));
                        String datetime = ParseJson.parserDataByKey(array.get(i).toString(), "datetime");
                        CaseMedia media2 = new CaseMedia(caseMediaId, url, type, duration, datetime);
                        media.add(media2);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if (url_Str != null) {
                    url_Str.removeAll(url_Str);
                }

                if (media_Id != null) {
                    media_Id.removeAll(media_Id);
                }
                // Only "image" and "audio" items get a view and an entry in url_Str and media_Id.
                // An item of any other type is skipped, but its index still counts as a position
                // for the items after it.
                for (int i = 0; i < media.size(); i++) {
                    if (media.get(i).getType().equals("image")) {
                        setImage(media.get(i).getUrl(), i);
                        url_Str.add(media.get(i).getUrl());
                        media_Id.add(media.get(i).getCaseMediaId());
                    } else if (media.get(i).getType().equals("audio")) {
                        setAudio(media.get(i).getDuration(), i);
                        url_Str.add(media.get(i).getUrl());
                        media_Id.add(media.get(i).getCaseMediaId());
                    }
                }
                // The thumbnail strip is hidden entirely when the case has no media.
                if (media.size() == 0) {
                    case_show_photo.setVisibility(View.GONE);
                } else {
                    case_show_photo.setVisibility(View.VISIBLE);
                }
                // The section beans are now set, so the rows and edit buttons can safely be
                // clicked.
                case_information_compaint_ll.setClickable(true);
                case_information_allergy_ll.setClickable(true);
                case_information_experience_ll.setClickable(true);
                case_information_marriage_ll.setClickable(true);
                case_information_history_ll.setClickable(true);
                case_information_family_ll.setClickable(true);
                case_information_medical_ll.setClickable(true);
                case_information_medical_ll.setClickable(true);
                case_information_compaint_edit.setClickable(true);
                case_information_allergy_edit.setClickable(true);
                case_information_experience_edit.setClickable(true);
                case_information_marriage_edit.setClickable(true);
                case_information_history_edit.setClickable(true);
                case_information_family_edit.setClickable(true);
                case_information_medical_edit.setClickable(true);
                case_information_medical_edit.setClickable(true);


                // resultState is 0 until onActivityResult sets it to 2, and nothing here resets
                // it. After any returned result, the loading dialog is left for the upload
                // callbacks to dismiss.
                if (resultState == 0) {
                    MyAlertDialog.dismiss();
                }
                ll_all.setVisibility(View.VISIBLE);
                ll_media.setVisibility(View.VISIBLE);

                break;

            // The isPut guard caps handled replies at photoList.size(). For three photos, each
            // reply bumps isPut (1, 2, 3) and calls uploadFileImg. The first two calls send photos
            // two and three; the third sees comitImageCount 3, which is not below 3, and calls
            // uploadImage.
            case 2:// 上传病历图片回调

                if (isPut < photoList.size()) {
                    isPut++;
                    imageInfo = null;
                    List<FileInfo> fileList = (List<FileInfo>) ParseJson.parserData(data, FileInfo.class, "files");
                    imageInfo = fileList.get(0);
                    imgs.add(imageInfo);
                    MyLog.i("DXQ", "已上传图片集合大小:" + imgs.size() + "//" + imageInfo);
                    uploadFileImg();
                }
                MyAlertDialog.dismiss();
                break;

            // The media batch is registered on the server. The page reloads after one second, and
            // isAdd makes that load clear the old media lists.
            case 3:
                delay();
                isAdd = true;
                break;
            // audio_list is emptied right after the first reply. uploadFileImgAudio then finds the
            // size is not above 0 and goes straight to uploadImage, so one recording is uploaded
            // per batch.
            case 4:
                FileInfo info = (FileInfo) ParseJson.parserData(data, FileInfo.class, "files").get(0);
                info.setDuration(record_Time);
                audio.add(info);
                audio_list.removeAll(audio_list);
                MyLog.i("DXQ", "已上传音频集合大小:" + audio.size() + "//" + info);
                uploadFileImgAudio();
                MyAlertDialog.dismiss();
                break;
            // Relies on dialog having been created by a thumbnail tap. The dialog is refreshed,
            // the strip is cleared and reloaded, and then the dialog is closed.
            case 5:
                dialog.freshMedia();
                case_show_photo.removeAllViews();
                url_Str.removeAll(url_Str);
                sendTask();
                dialog.dismiss();
                break;

        }

    }

    /**
     * new Handler() binds to the calling thread's looper and runs the reload 1000 ms later. The
     * strip and url list are cleared first so the rebuilt thumbnails replace the old ones.
     */
    public void delay() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                case_show_photo.removeAllViews();
                url_Str.removeAll(url_Str);
                sendTask();
            }

        }, 1000);
    }

    /**
     * Keeps the part before the first space, splits it on "-" and returns fields 1 and 2 joined by
     * "/", so "YYYY-MM-DD hh:mm" gives "MM/DD". With fewer than two fields it returns "", and null
     * input returns null. Input with exactly two fields reaches index 2 and throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getRuleDate(String date) {

        String date_new = null;
        if (date != null) {
            String[] date2 = date.split(" ");
            if (date2[0].split("-").length < 2) {

                date_new = "";
            } else
                date_new = date2[0].split("-")[1] + "/" + date2[0].split("-")[2];

        }

        return date_new;
    }

    @Override
    public void fail(int ID, String data) {

        super.fail(ID, data);
        switch (ID) {

            case 1:
                MyAlertDialog.dismiss();
                break;
        }

    }

    /**
     * Empty content becomes a placeholder prompt whose first "加" (index 4, span 4 to 5) is tinted.
     * Otherwise "  查看更多" is appended and tinted; for "头痛" the span covers indexes 2 to 8. onClick
     * compares row text against this exact placeholder, so the two strings must stay equal.
     */
    private SpannableStringBuilder setColor(String string) {
        SpannableStringBuilder style = null;

        if (string.length() < 1) {
            String append_end = "还没有添加，点击右侧按钮添加";
            int start_look = append_end.indexOf("加");
            int end_look = start_look + "加".length();
            style = new SpannableStringBuilder(append_end);
            style.setSpan(new ForegroundColorSpan(activity.getResources()
                    .getColor(R.color.btn_gray_pressed)), start_look, end_look, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            String append_end = string + "  查看更多";
            int start_look = append_end.indexOf("  查看更多");
            int end_look = start_look + "  查看更多".length();
            style = new SpannableStringBuilder(append_end);
            style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.append_look_hostory)),
                    start_look, end_look, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return style;

    }

    /**
     * 打开相册
     *
     * @param activity
     */
    public static void openAlbum(Activity activity) {

        Intent intent = new Intent(activity, AlbumActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> dataList = new ArrayList<String>();
        bundle.putStringArrayList("dataList", dataList);
        bundle.putInt("maxSelect", 5);
        bundle.putInt("caseId", caseId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        resultState = 2;
        if (data != null) {
            switch (requestCode) {
                case 0:
                    SuizhenUtil.albumResult2(myGrid_adapter, 0, activity, photoList, requestCode, resultCode, data);
                    url_Str.removeAll(url_Str);
                    media_Id.removeAll(media_Id);
                    SuizhenUtil.compressFile(mHandler, photoList);
                    break;

                case 1:

                    String path = data.getStringExtra("path");
                    record_Time = data.getIntExtra("record_Time", 0);
                    audio_list.add(path);
                    SuizhenUtil.compressFile1(mHandlerAudio, audio_list);
                    break;

                default:
                    break;
            }
        }
    }

    private int resultState = 0;

    /**
     * Adds a 100dp square center-cropped thumbnail loaded from Constant.IMG_URL plus the path. A
     * tap opens a fresh media dialog with the current media, url and id lists, preselected at this
     * item's index in media.
     */
    public void setImage(String path, final int position) {
        ImageView b1 = new ImageView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 100),
                DensityUtil.dip2px(activity, 100));

        lp.setMargins(10, 0, 10, 0);
        b1.setLayoutParams(lp);
        b1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        case_show_photo.addView(b1);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new ShowCaseMediaDialog(activity);
                dialog.setDura(media);
                dialog.setFiles(url_Str);
                url_Str.retainAll(url_Str);
                dialog.getMediaId(media_Id, handler, caseId);
                dialog.edit();
                dialog.setSelectIndex(position);
                dialog.show();
            }
        });

        loader.displayImage(Constant.IMG_URL + path, b1);

    }

    /**
     * Formats seconds as mm:ss. For example, 7 gives "00:07", 45 gives "00:45", and 75 gives
     * "01:15". 10 falls through to the last branch and gives "00:10", and 600 gives "10:00".
     */
    public void setAudio(int duration, final int position) {
        // Picks the text by range: below 10, between 11 and 59, or otherwise minutes and seconds,
        // with each part zero-padded when it is under 10.
        String dura = "";
        if (duration < 10) {
            dura = "00:0" + duration;
        } else if (duration > 10 && duration < 60) {
            dura = "00:" + duration;
        } else {
            if (duration % 60 < 10) {
                dura = (duration / 60 < 10 ? "0" : "") + (duration / 60) + ":0" + duration % 60;
            } else {
                dura = (duration / 60 < 10 ? "0" : "") + (duration / 60) + ":" + duration % 60;
            }

        }

        // The recording thumbnail shows the formatted length, uses the same 100dp size and opens
        // the media dialog the same way as setImage.
        RecordImageView b1 = new RecordImageView(activity, dura);

        b1.setPadding(10, 0, 10, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 100),
                DensityUtil.dip2px(activity, 100));
        b1.setLayoutParams(lp);

        case_show_photo.addView(b1);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new ShowCaseMediaDialog(activity);
                dialog.setDura(media);
                dialog.setFiles(url_Str);
                url_Str.retainAll(url_Str);
                dialog.getMediaId(media_Id, handler, caseId);
                dialog.edit();
                dialog.setSelectIndex(position);
                dialog.show();
            }

        });

    }

    private int resultState1 = 0, restoreState = 0;
    /**
     * Handler given to SuizhenUtil.compressFile for photos. On what 1 it resets the send index and
     * the reply count, then starts the per-file upload chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    comitImageCount = 0;
                    isPut = 0;
                    uploadFileImg();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counterpart of mHandler for recordings; on what 1 it resets the audio index and starts the
     * audio upload chain.
     */
    private Handler mHandlerAudio = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    comitAudioCount = 0;
                    uploadFileImgAudio();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by succes case 3 and cleared by the next case 1, which then drops the stale media and
     * url lists.
     */
    private boolean isAdd = false;

    /**
     * Both upload chains end here. Each call posts doctorId, caseId and the collected image and
     * audio records as jsonReq under request ID 3, then clears both lists so the next batch starts
     * empty.
     */
    public void uploadImage() {
        MyAsyncTask task_add_media = new MyAsyncTask(activity, URLCommd.ADD_CASE_MEDIA, 3, handler,
                "POST");
        JSONObject obj = new JSONObject();
        try {
            obj.put("doctorId", Constant.USERID);
            obj.put("caseId", caseId);
            obj.put("image", ParseJsonOut.parsJsonFromList(imgs));
            obj.put("audio", ParseJsonOut.parsJsonFromList(audio));
            String data = "jsonReq=" + obj.toString();
            task_add_media.getData(data);
            imgs.clear();
            audio.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the photo compression again, which leads back through mHandler to a fresh upload chain.
     */
    public void getImageBack() {
        SuizhenUtil.compressFile(mHandler, photoList);
    }

    /**
     * Sends photoList[comitImageCount] under request ID 2 and advances the index; succes case 2
     * calls back in for the next file. Once the index reaches the list size, or the list is empty,
     * it registers the batch instead.
     */
    private void uploadFileImg() {
        task_img = new MyAsyncTask(handler, activity);
        if (photoList.size() > 0 && comitImageCount < photoList.size()) {
            task_img.setParameter(URLCommd.UPLOADFILE, 2, "IMG");
            String imagePath = photoList.get(comitImageCount);
            task_img.sendFile(imagePath, "14", false, 0);
            comitImageCount++;
        } else {
            uploadImage();
        }
    }

    /**
     * Same pattern as uploadFileImg for recordings, using request ID 4 and audio_list.
     */
    private void uploadFileImgAudio() {
        task_img = new MyAsyncTask(handler, activity);
        if (audio_list.size() > 0 && comitAudioCount < audio_list.size()) {
            task_img.setParameter(URLCommd.UPLOADFILE, 4, "IMG");
            String imagePath = audio_list.get(comitAudioCount);
            task_img.sendFile(imagePath, "15", false, 0);
            comitAudioCount++;
        } else {

            uploadImage();
        }
    }

    /**
     * Calls onResume directly, so the strip is cleared and the details reloaded without any
     * lifecycle change.
     */
    public void onRefresh() {
        onResume();
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this, CasePatientCompaintActivity.class);
        intent.putExtra("caseId", caseId);
        intent.putExtra("patientId", patientId);

        Intent intent_ll = new Intent(this, CaseCheckHistoryActivity.class);
        intent_ll.putExtra("caseId", caseId);

        if (v.getId() == R.id.add_case_photo) {
            openAlbum(activity);
        } else if (v.getId() == R.id.add_case_record) {
            Intent intent_record = new Intent(activity, RecordActivity.class);
            intent_record.putStringArrayListExtra("photo", photoList);
            intent_record.putExtra("patientId", patientId);
            startActivityForResult(intent_record, 1);
        } else if (v.getId() == R.id.top_right_tv) {
            Intent intentinfo = new Intent(this, VisitInformationActivity.class);
            intentinfo.putExtra("patientId", patientId);
            startActivityForResult(intentinfo, 4);
        } else if (v.getId() == R.id.case_information_compaint_edit) {
            intent.putExtra("pageNum", 1);
            intent.putExtra("nowPage", complaint.getComplaintContent());
            startActivityForResult(intent, 4);

        } else if (v.getId() == R.id.case_information_allergy_edit) {
            intent.putExtra("nowPage", allergy.getAllergyContent());
            intent.putExtra("pageNum", 5);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.case_information_experience_edit) {
            intent.putExtra("nowPage", experience.getExperienceContent());
            intent.putExtra("pageNum", 3);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.case_information_marriage_edit) {
            intent.putExtra("nowPage", marriage.getMarriageContent());
            intent.putExtra("pageNum", 4);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.case_information_history_edit) {
            intent.putExtra("nowPage", history.getHistoryContent());
            intent.putExtra("pageNum", 2);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.case_information_family_edit) {
            intent.putExtra("nowPage", family.getFamilyContent());
            intent.putExtra("pageNum", 6);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.case_information_medical_edit) {
            intent.putExtra("nowPage", medical.getMedicalContent());
            intent.putExtra("pageNum", 7);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.case_information_compaint_ll) {
            // A row opens its history only when it is not showing setColor's placeholder, that is,
            // when the section has content.
            if (!case_information_complaint_info.getText().toString().trim().equals("还没有添加，点击右侧按钮添加")) {
                intent_ll.putExtra("pageNum", 1);
                startActivityForResult(intent_ll, 3);
            }

        } else if (v.getId() == R.id.case_information_history_ll) {
            if (!case_information_history_info.getText().toString().trim().equals("还没有添加，点击右侧按钮添加")) {
                intent_ll.putExtra("pageNum", 2);
                startActivityForResult(intent_ll, 3);
            }
        } else if (v.getId() == R.id.case_information_experience_ll) {
            if (!case_information_experience_info.getText().toString().trim().equals("还没有添加，点击右侧按钮添加")) {
                intent_ll.putExtra("pageNum", 3);
                startActivityForResult(intent_ll, 3);
            }
        } else if (v.getId() == R.id.case_information_marriage_ll) {
            if (!case_information_marriage_info.getText().toString().trim().equals("还没有添加，点击右侧按钮添加")) {
                intent_ll.putExtra("pageNum", 4);
                startActivityForResult(intent_ll, 3);
            }
        } else if (v.getId() == R.id.case_information_allergy_ll) {
            if (!case_information_allergy_info.getText().toString().trim().equals("还没有添加，点击右侧按钮添加")) {
                intent_ll.putExtra("pageNum", 5);
                startActivityForResult(intent_ll, 3);
            }
        } else if (v.getId() == R.id.case_information_family_ll) {
            if (!case_information_family_info.getText().toString().trim().equals("还没有添加，点击右侧按钮添加")) {
                intent_ll.putExtra("pageNum", 6);
                startActivityForResult(intent_ll, 3);
            }
        } else if (v.getId() == R.id.case_information_medical_ll) {
            if (!case_information_medical_info.getText().toString().trim().equals("还没有添加，点击右侧按钮添加")) {
                intent_ll.putExtra("pageNum", 7);
                startActivityForResult(intent_ll, 3);
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ArrayList<String> list2 = savedInstanceState.getStringArrayList("photoList");
        savedInstanceState.getStringArrayList("photoList");
        photoList = list2;
        restoreState = 1;
        MyAlertDialog.showDialog();
        delay();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the picked photo paths so onRestoreInstanceState can bring them back, and closes
        // the loading dialog.
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("photoList", photoList);
        MyAlertDialog.dismiss();
    }

    @Override
    protected void onPause() {
        // Closes the media dialog if one was ever created, before the activity leaves the
        // foreground.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onPause();
    }
}
