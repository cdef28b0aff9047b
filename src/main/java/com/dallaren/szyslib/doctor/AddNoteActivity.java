/*
 * Lets a doctor write a note about a patient, attach up to four album pictures, and submit both.
 * Pictures are kept in dataList behind a GridView, and a trailing "camera_default" entry serves as
 * the add cell. On submit the placeholder is removed and the files are compressed; a message with
 * what 1 on mhandler then starts a chain of uploads, one file per succes callback, indexed by
 * comitImageCount. After the last upload, comitData posts the note. A single MyAsyncTask is
 * reused, and setParameter switches it between upload requests (code 1) and the final post (code
 * 2).
 */
package com.dallaren.szyslib.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.album.AlbumActivity;
import com.dallaren.szyslib.album.GridImageAdapter2;
import com.dallaren.szyslib.album.MainActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.dallaren.szyslib.pop.PopHint;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.SetLayout;
import com.dallaren.szyslib.util.StringUtil;
import com.dallaren.szyslib.util.SuizhenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加患者备注
 *
 */
public class AddNoteActivity extends BaseActivity implements View.OnClickListener {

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
     * Backs the four fixed slot views, which setupView hides; the picture data that gets submitted
     * lives in dataList.
     */
    private String[] img_list;
    /**
     * FileInfo results of completed uploads; comitData sends them under "image" when the list is
     * not empty.
     */
    private List<FileInfo> imgs = new ArrayList<FileInfo>();
    private int clickViewId;
    private String imgPath;

    private EditText diagnose_text;
    private boolean isHaveIMG = false;
    private String applyMessage = "";
    private int patientId;

    private MyAsyncTask task;

    private GridImageAdapter2 gridImageAdapter;
    private GridView gridView;
    private ShowImageDialog dialog;

    /**
     * Index into dataList of the next file to upload; it grows by one with each successful upload.
     */
    private int comitImageCount = 0;
    /**
     * Grid contents: selected picture paths, plus a "camera_default" entry while it serves as the
     * add cell.
     */
    private ArrayList<String> dataList = new ArrayList<String>();
    /**
     * Number of real pictures in dataList, placeholder excluded; the grid opens the album only
     * while this is below 4.
     */
    private Integer selectedNum = 0;

    /**
     * A message with what 1 starts the upload chain; this handler is passed to
     * SuizhenUtil.compressFile when the note is submitted.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    uploadFileImg();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diagnose);
        task = new MyAsyncTask(handler, activity);
        MyUtils.openInput(activity, 500); //打开输入法
        init();
        setupView();
        setListener();
    }

    @Override
    public void init() {

        gridView = (GridView) findViewById(R.id.myGrid);
        // The grid begins with just the placeholder, so it first shows a single add cell.
        dataList.add("camera_default");
        gridImageAdapter = new GridImageAdapter2(activity, dataList);
        gridView.setAdapter(gridImageAdapter);
        img_list = new String[4];
        patientId = getIntent().getIntExtra("patientId", 0);

    }

    @Override
    public void setupView() {
        diagnose_text = (EditText) findViewById(R.id.diagnose_message);
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_comit = (TextView) findViewById(R.id.top_right_tv);
        tv_comit.setText(R.string.comit);
        tv_comit.setVisibility(View.VISIBLE);
        img_list_layout = (LinearLayout) findViewById(R.id.appoint_ll_img_list);
        // The four-slot row from the shared layout is hidden; this screen picks pictures through
        // the grid instead.
        img_list_layout.setVisibility(View.GONE);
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
        tv_title.setText(R.string.edit_note);
        diagnose_text.setHint(R.string.edit_note);
        SetLayout.setViewHightByWidth(img_list_layout, activity);
    }

    private void openAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> dataList = new ArrayList<String>();
        bundle.putStringArrayList("dataList", getIntentArrayList(dataList));
        bundle.putInt("maxSelect", 4);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    // 去掉默认图标
    private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
        ArrayList<String> tDataList = new ArrayList<String>();
        for (String s : dataList) {
            if (!s.contains("default")) {
                tDataList.add(s);
            }
        }
        return tDataList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // selectedNum is passed in before it is recomputed, so the helper sees the count from
        // before this result.
        SuizhenUtil.albumResult2(gridImageAdapter, selectedNum, activity, dataList,
                requestCode, resultCode, data);
        // Recounts only real paths, so the placeholder never counts toward the limit of 4.
        selectedNum = getIntentArrayList(dataList).size();
    }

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
        dialog = new ShowImageDialog(activity);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last cell acts as the add button only while fewer than 4 pictures are
                // chosen; for example, with 2 pictures plus the placeholder, position 2 opens the
                // album. Any other tap previews the grid's list from the tapped position.
                if (position == dataList.size() - 1 && selectedNum < 4) {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", getIntentArrayList(dataList));
                    bundle.putInt("maxSelect", 4);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                } else {
                    dialog.setFiles(dataList);
                    dialog.setSelectIndex(position);
                    dialog.show();
                }
            }
        });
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
            if (StringUtil.notEmpty(applyMessage)) {
                // The progress dialog is shown here, before compression starts, and stays up
                // across all the uploads and the final post.
                task.showDialog();
                // The placeholder is taken out before the size check, so a grid holding only the
                // add cell skips straight to comitData.
                if (dataList.contains("camera_default")) {
                    dataList.remove("camera_default");
                }
                if (dataList.size() > 0) {
                    SuizhenUtil.compressFile(mhandler, dataList);
                } else {
                    comitData();
                }
            } else {
                new PopHint(activity).ShowPop(getString(R.string.note_message_not_empty));
            }
        }
    }

    // 每次上传一张图片，全部上传完后提交
    private void uploadFileImg() {
        // The shared task is switched back to upload mode each time, because comitData changes it
        // to the post request.
        task.setParameter(URLCommd.UPLOADFILE, 1, "IMG");
        // For example, with 3 paths the calls upload indexes 0, 1 and 2, and the fourth call goes
        // on to comitData.
        if (dataList.size() > 0 && comitImageCount < dataList.size()) {
            String path = dataList.get(comitImageCount);
            // Upload type "9" is used for every note picture.
            task.sendFile(path, "9", false, 0);
        } else {
            comitData();
        }
    }


    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1:
                // Only the first entry of "files" is used, because each request sends a single
                // file.
                FileInfo imageInfo = (FileInfo) ParseJson.parserData(obj, FileInfo.class, "files").get(0);
                MyLog.i("DXQ", "已上传图片集合大小:" + imgs.size());
                imgs.add(imageInfo);
                // The index has to grow before the next call, or uploadFileImg would send the same
                // file again.
                comitImageCount++;
                uploadFileImg();
                break;
            case 2:
                t("提交成功");
                // -1 is Activity.RESULT_OK, so the caller sees a successful result.
                setResult(-1);
                finish();
                break;
            default:
                break;
        }
    }

    private void comitData() {
        JSONObject json = new JSONObject();
        try {
            // The doctor id comes from the shared Constant.USERID rather than from the intent.
            json.put("doctorId", Constant.USERID);
            json.put("patientId", patientId);
            json.put("note", applyMessage);
            task.setParameter(URLCommd.ADD_PATIENT_NOTE, 2, "POST");

            if (imgs.size() > 0) {
                json.put("image", ParseJsonOut.parsJsonFromList(imgs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is sent as a form field named jsonReq.
        String data = "jsonReq=" + json.toString();
        MyLog.i("DXQ", "参数:" + data);
        task.getData(data, true);
    }

    @Override
    public void fail(int arg1, String obj) {
        super.fail(arg1, obj);
        t("提交失败");
    }

    private void delImage() {
        // Nothing changes until the user confirms. Codes 5 to 8 map to slot indexes 0 to 3; each
        // resets the picture to the add background and hides the delete icon.
        MyUtils.MyWhether(AddNoteActivity.this, "是否删除?",
                new DialogInterface.OnClickListener() {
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
        // opens the album's MainActivity.
        if (path != "" && path != null) {
            // 放大图片
            MyUtils.popDisplayImage("file://" + path, AddNoteActivity.this);
        } else {
            // 打开相册
            startMyActivity(MainActivity.class);
        }
    }
}
