/*
 * Lets the user write a diagnosis text, attach up to four pictures in fixed slots, and submit them
 * to the server. Tapping an empty slot opens the picker, and onActivityResult fills the slot named
 * by clickViewId. Submitting uploads the filled slots one at a time: each succes with code 1
 * starts the next upload, and comitData posts the text together with the collected FileInfo list.
 * The isAdditional extra chooses both the upload type and the endpoint the diagnosis is sent to.
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.image.GetImageBack;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.pop.PopHint;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 填写医嘱，可附带图片
 */
public class AddDiagnoseActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_comit;
    private LinearLayout img_list_layout;
    private ImageView add_img1;
    private ImageView add_img2;
    private ImageView add_img3;
    private ImageView add_img4;
    private ImageView del_img1;
    private ImageView del_img2;
    private ImageView del_img3;
    private ImageView del_img4;
    private RelativeLayout img_layout2;
    private RelativeLayout img_layout3;
    private RelativeLayout img_layout4;
    /**
     * Local file paths for the four picture slots, index 0 to 3; null or "" means the slot is
     * empty.
     */
    private String[] img_list;
    /**
     * Server results of the finished uploads, filled in upload order and sent under "image" by
     * comitData.
     */
    private List<FileInfo> imgs = new ArrayList<FileInfo>();
    /**
     * Shared between onClick and the later callbacks: 1 to 4 say which slot the next picked image
     * fills, 5 to 8 say which slot a confirmed delete clears.
     */
    private int clickViewId;
    private String imgPath;

    private EditText diagnose_text;
    private MyAsyncTask ImgTask;
    private boolean isHaveIMG = false;
    private String applyMessage = "";
    private int hDDSPatientId;
    private boolean isAdditional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diagnose);
        MyUtils.openInput(activity, 300); //打开输入法
        init();
        setupView();
        setListener();
    }

    @Override
    public void init() {
        // Request code 1 here is the code succes uses to tell a finished upload apart from the
        // final submit, which uses code 2.
        ImgTask = new MyAsyncTask(this, URLCommd.UPLOADFILE, 1, handler, "IMG");
        img_list = new String[4];
        isAdditional = getIntent().getBooleanExtra("isAdditional", false);
        // Falls back to 0 when the caller passes no id.
        hDDSPatientId = getIntent().getIntExtra("hDDSPatientId", 0);
    }

    @Override
    public void setupView() {
        diagnose_text = (EditText) findViewById(R.id.diagnose_message);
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
        tv_title.setText("填写医嘱");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i("DXQ", "requestCode" + requestCode + "  resultCode" + resultCode);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick leaves every slot
        // unchanged.
        if (resultCode != 0) {
            Bitmap bitmap = GetImageBack.showImage(AddDiagnoseActivity.this, requestCode, resultCode, data, 500, 500);
            // The path is read from GetImageBack's static field after showImage has run, so it
            // belongs to the image just returned.
            imgPath = GetImageBack.image_temp_path_nofit;
            MyLog.i("DXQ", "imgPath:" + imgPath);
            if (bitmap != null)
                setImageView(bitmap);
        }
    }

    /**
     * Stores the new path in the slot chosen by clickViewId and shows its delete icon. It then
     * reveals the next slot, so slots open one after another; for example, filling slot 2 makes
     * slot 3 visible. Slot 4 has no next slot, and slot 1 also shows the whole row.
     */
    private void setImageView(Bitmap bitmap) {
        switch (clickViewId) {
            case 1:
                img_list[0] = imgPath;
                add_img1.setImageBitmap(bitmap);
                del_img1.setVisibility(View.VISIBLE);
                img_layout2.setVisibility(View.VISIBLE);
                img_list_layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                img_list[1] = imgPath;
                add_img2.setImageBitmap(bitmap);
                del_img2.setVisibility(View.VISIBLE);
                img_layout3.setVisibility(View.VISIBLE);
                break;
            case 3:
                img_list[2] = imgPath;
                add_img3.setImageBitmap(bitmap);
                del_img3.setVisibility(View.VISIBLE);
                img_layout4.setVisibility(View.VISIBLE);
                break;
            case 4:
                img_list[3] = imgPath;
                add_img4.setImageBitmap(bitmap);
                del_img4.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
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
    }

    @Override
    public void onClick(View v) {
        String path;
        // Every branch sets clickViewId before it acts, because the picker result and the delete
        // dialog only read it later.
        if (v.getId() == R.id.appoint_img1) {
            clickViewId = 1;
            path = img_list[0];
            clickImage(path);
        } else if (v.getId() == R.id.appoint_img2) {
            clickViewId = 2;
            path = img_list[1];
            clickImage(path);
        } else if (v.getId() == R.id.appoint_img3) {
            clickViewId = 3;
            path = img_list[2];
            clickImage(path);
        } else if (v.getId() == R.id.appoint_img4) {
            clickViewId = 4;
            path = img_list[3];
            clickImage(path);
        } else if (v.getId() == R.id.appotion_img_del1) {
            clickViewId = 5;
            delImage();
        } else if (v.getId() == R.id.appotion_img_del2) {
            clickViewId = 6;
            delImage();
        } else if (v.getId() == R.id.appotion_img_del3) {
            clickViewId = 7;
            delImage();
        } else if (v.getId() == R.id.appotion_img_del4) {
            clickViewId = 8;
            delImage();
        } else if (v.getId() == R.id.top_right_tv) {
            applyMessage = diagnose_text.getText().toString();
            // An empty text shows a hint and starts no upload.
            if (StringUtil.notEmpty(applyMessage)) {
                uploadFileImg();
            } else {
                new PopHint(activity).ShowPop(getString(R.string.diagnose_message_not_empty));
            }
        }
    }

    // 每次上传一张图片，全部上传完后提交
    private void uploadFileImg() {
        // Finds the first non-blank slot, sends it, and blanks the slot so the next call moves on
        // to the following one. For slots [a, "", c, null], the calls upload a and then c, and the
        // third call goes on to comitData.
        for (int i = 0; i < img_list.length; i++) {
            if (img_list[i] != null && !img_list[i].trim().equals("")) {
                isHaveIMG = true;
                // Upload type "7" is used for additional diagnoses and "4" otherwise.
                ImgTask.sendFile(img_list[i], isAdditional ? "7" : "4", false, 0);
                img_list[i] = "";
                return;
            }
        }
        comitData();
    }

    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                // Only the first entry of the "files" array is used, because each request carries
                // a single file.
                FileInfo imageInfo = (FileInfo) ParseJson.parserData(obj, FileInfo.class, "files").get(0);
                imgs.add(imageInfo);
                // Continues the chain: it uploads the next remaining slot or, once none is left,
                // submits.
                uploadFileImg();
                MyLog.i("DXQ", "已上传图片集合大小:" + imgs.size());
                break;
            case 2:
                t("提交成功");
                // The caller receives result code 1 once the diagnosis has been accepted.
                setResult(1);
                finish();
                break;
            default:
                break;
        }
    }

    private void comitData() {
        MyAsyncTask tast = null;
        JSONObject json = new JSONObject();
        try {
            json.put("hDDSPatientId", hDDSPatientId);
            json.put("diagnoseText", applyMessage);
            // Request code 2 makes succes finish the activity when this post returns.
            tast = new MyAsyncTask(this, isAdditional ? URLCommd.ADD_ADDITIONAL_APPOINT_DIAGNOSE : URLCommd.ADD_DIAGNOSE, 2, handler, "POST");

            if (isHaveIMG) {
                // The image list is added only when at least one upload was started.
                json.put("image", ParseJsonOut.parsJsonFromList(imgs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is sent as a form field named jsonReq.
        String data = "jsonReq=" + json.toString();
        MyLog.i("DXQ", "参数:" + data);
        tast.getData(data, true);
    }

    private void delImage() {
        // Nothing changes until the user confirms. Codes 5 to 8 map to slot indexes 0 to 3; each
        // resets the picture to the add background and hides the delete icon.
        MyUtils.MyWhether(AddDiagnoseActivity.this, "是否删除?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (clickViewId) {
                    case 5:
                        img_list[0] = "";
                        add_img1.setImageResource(R.drawable.appoint_add_img_bg);
                        del_img1.setVisibility(View.GONE);
                        break;
                    case 6:
                        img_list[1] = "";
                        add_img2.setImageResource(R.drawable.appoint_add_img_bg);
                        del_img2.setVisibility(View.GONE);
                        break;
                    case 7:
                        img_list[2] = "";
                        add_img3.setImageResource(R.drawable.appoint_add_img_bg);
                        del_img3.setVisibility(View.GONE);
                        break;
                    case 8:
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

    private void clickImage(String path) {
        // A slot that holds a path opens an enlarged preview of the local file; an empty slot
        // opens the picker instead.
        if (path != "" && path != null) {
            //放大图片
            MyUtils.popDisplayImage("file://" + path, AddDiagnoseActivity.this);
        } else {
            //选择图片
            GetImageBack.openImage(this, "选择图片");
        }
    }
}
