/*
 * Edits a patient note: it loads the note text and any existing server images, lets the user
 * change the text and the image set through a grid and an album picker, then uploads new images
 * and posts the note. onCreate runs init, setupView, setListener and setdata in that order,
 * because setdata needs both the cached images read by init and the views found by setupView. On
 * submit, new files are compressed, then uploaded one at a time through mhandler, uploadFileImg
 * and succes. Each upload appends its returned FileInfo to imgs, and once all are sent comitData
 * posts the note with imgs.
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
import com.dallaren.szyslib.album.GridImageAdapter;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.image.GetImageBack;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑新增医生备注
 */
public class EditAddNoteActivity extends BaseActivity implements View.OnClickListener {

    private EditText diagnose_text ;
    private LinearLayout img_list_layout;
    private ImageView add_img1;
    private ImageView add_img2;
    private ImageView add_img3;
    private ImageView add_img4;
    private RelativeLayout img_layout2;
    private RelativeLayout img_layout3;
    private RelativeLayout img_layout4;
    private ImageView del_img1;
    private ImageView del_img2;
    private ImageView del_img3;
    private ImageView del_img4;

    private TextView tv_title;
    private TextView tv_comit;
    private GridView gridView;

    /**
     * Which control was last tapped: 1 to 4 for the image slots, 5 to 8 for their delete buttons;
     * delImage turns 5 to 8 into the slot index 0 to 3.
     */
    private int clickViewId;
    private String applyMessage ="";
    private String imgPath;
    private ShowImageDialog dialog;

    /**
     * Local file paths per image slot, index 0 to 3; a set entry marks a slot holding a newly
     * picked picture.
     */
    private String[] img_list;
    /**
     * Server image names per slot, filled from imgs by copyList; clickImage shows these through
     * Constant.IMG_URL when the slot has no local path.
     */
    private String[] img_list_show;
    private GridImageAdapter gridImageAdapter;
    // 已上传的图片list
    private List<FileInfo> imgs;
    /**
     * Note id sent as hDDSPNoteId; -1 when the intent carries no hddsId.
     */
    private int hddsId ;
    /**
     * Task for the file uploads, request code 1; comitData builds its own task with request code
     * 2.
     */
    private MyAsyncTask task;
    /**
     * Index of the next dataList entry that uploadFileImg sends; reset to 0 on each submit.
     */
    private int comitImageCount =0;
    /**
     * Number of kept server images left in imgs by the first submit; -1 until then.
     */
    private int keptImageCount = -1;
    /**
     * Grid contents: existing image names and picked paths, ending with the "camera_default" add
     * cell while there are fewer than four.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    private Integer selectedNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = new MyAsyncTask(handler, activity);
        setContentView(R.layout.activity_add_diagnose);
        MyUtils.openInput(activity,300);
        init();
        setupView();
        setListener();
        setdata();
    }

    /**
     * Copies each cached image name into img_list_show in list order, so slot i previews
     * imgs.get(i).
     */
    private void copyList() {
        int i =0;
        for (FileInfo fileInfo : imgs) {
            img_list_show[i] = fileInfo.getImageFile();
            i++;
        }
    }

    /**
     * The cursor goes after the existing text so typing appends; slots and delete buttons follow
     * imgs.size(), and img_list_show is filled only when there are images to copy.
     */
    private void setdata() {
        SuizhenUtil.downloadImage(imgs, new ImageView[]{add_img1, add_img2, add_img3, add_img4});
        diagnose_text.setText(applyMessage);
        diagnose_text.setSelection(applyMessage.length());
        setVisibleByImageSize(imgs.size());
        if(imgs.size() > 0) {
            copyList();
        }
    }


    /**
     * Shows one slot beyond the filled ones and a delete button on each filled one: for size 2,
     * slots 2 and 3 appear with delete buttons 1 and 2. Size 0 resets slot 1 to the add picture;
     * sizes above 4 change nothing.
     */
    private void setVisibleByImageSize(int size) {
        switch (size) {
            case 0:
                add_img1.setImageResource(R.drawable.appoint_add_img_bg);
                del_img1.setVisibility(View.GONE);
                break;
            case 1:
                img_layout2.setVisibility(View.VISIBLE);
                del_img1.setVisibility(View.VISIBLE);
                break;
            case 2:
                img_layout2.setVisibility(View.VISIBLE);
                img_layout3.setVisibility(View.VISIBLE);
                del_img1.setVisibility(View.VISIBLE);
                del_img2.setVisibility(View.VISIBLE);
                break;
            case 3:
                img_layout2.setVisibility(View.VISIBLE);
                img_layout3.setVisibility(View.VISIBLE);
                img_layout4.setVisibility(View.VISIBLE);
                del_img1.setVisibility(View.VISIBLE);
                del_img2.setVisibility(View.VISIBLE);
                del_img3.setVisibility(View.VISIBLE);
                break;
            case 4:
                img_layout2.setVisibility(View.VISIBLE);
                img_layout3.setVisibility(View.VISIBLE);
                img_layout4.setVisibility(View.VISIBLE);
                del_img1.setVisibility(View.VISIBLE);
                del_img2.setVisibility(View.VISIBLE);
                del_img3.setVisibility(View.VISIBLE);
                del_img4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads the note text and id from the intent and the existing images from
     * myApplication.cacheMap, then seeds dataList: three cached images give their three names plus
     * "camera_default", four give no add cell, and none gives just the add cell.
     */
    @Override
    public void init() {
        gridView = (GridView) findViewById(R.id.myGrid);
        gridImageAdapter = new GridImageAdapter(activity, dataList);
        gridView.setAdapter(gridImageAdapter);
        applyMessage =getIntent().getStringExtra("noteText");
        img_list = new String[4];
        img_list_show = new String[4];
        hddsId = getIntent().getIntExtra("hddsId", -1);
        imgs = (List<FileInfo>) myApplication.cacheMap.get(IMGS);
        if(imgs !=null){
            for (FileInfo fileInfo : imgs) {
              dataList.add(fileInfo.getImageFile());
            }
            if(dataList.size() < 4){
                dataList.add("camera_default");
            }
        }else{
            // With no cached list, imgs starts empty so later size checks and appends work.
            imgs = new ArrayList<>();
            dataList.add("camera_default");
        }
        MyLog.log("传入文本:" + applyMessage);
        MyLog.log("传入imgs:" + imgs.size());

    }

    /**
     * Finds the slot views and the submit button; the image strip starts hidden and its height is
     * set from its width by SetLayout.
     */
    @Override
    public void setupView() {
        diagnose_text = (EditText) findViewById(R.id.diagnose_message);
        tv_title = (TextView) findViewById(R.id.top_title);
        tv_comit = (TextView) findViewById(R.id.top_right_tv);
        tv_comit.setText(R.string.comit);
        tv_comit.setVisibility(View.VISIBLE);
        img_list_layout = (LinearLayout) findViewById(R.id.appoint_ll_img_list);
        img_list_layout.setVisibility(View.GONE);
        add_img1 = (ImageView) findViewById(R.id.appoint_img1);
        add_img2 = (ImageView) findViewById(R.id.appoint_img2);
        add_img3 = (ImageView) findViewById(R.id.appoint_img3);
        add_img4 = (ImageView) findViewById(R.id.appoint_img4);
        img_layout2 = (RelativeLayout) findViewById(R.id.appoint_layout_img2);
        img_layout3 = (RelativeLayout) findViewById(R.id.appoint_layout_img3);
        img_layout4 = (RelativeLayout) findViewById(R.id.appoint_layout_img4);

        del_img1= (ImageView) findViewById(R.id.appotion_img_del1);
        del_img2= (ImageView) findViewById(R.id.appotion_img_del2);
        del_img3= (ImageView) findViewById(R.id.appotion_img_del3);
        del_img4= (ImageView) findViewById(R.id.appotion_img_del4);
        tv_title.setText("编辑备注");
        diagnose_text.setHint(R.string.edit_note);
        SetLayout.setViewHightByWidth(img_list_layout, activity);
    }

    /**
     * dataList and the grid adapter go to SuizhenUtil.albumResult; submit later reads dataList, so
     * whatever that call leaves there is what gets uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SuizhenUtil.albumResult(gridImageAdapter, selectedNum, activity, dataList, requestCode, resultCode, data);
    }

    /*显示选中的图片*/
    private void setImageView(Bitmap bitmap) {
        // clickViewId 1 to 4 picks the slot: imgPath is stored at index clickViewId - 1, the
        // bitmap shown, that slot's delete button shown and the next slot revealed; slot 1 also
        // shows the strip.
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
        }
    }

    @Override
    public void setListener() {
        // Created once and reused by the grid to preview dataList from the tapped position.
        dialog = new ShowImageDialog(activity);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A last cell holding "camera_default" is the add cell; it opens the album with the
                // current list and a limit of four. Any other cell opens a preview at that position.
                if (position == dataList.size() - 1 && "camera_default".equals(dataList.get(position))) {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", SuizhenUtil.getIntentArrayList(dataList));
                    bundle.putInt("maxSelect", 4);    //最多选4张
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

    /**
     * Image and delete buttons set clickViewId before calling clickImage or delImage, which read
     * it. Submit requires non-empty text, otherwise a hint pops up.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.appoint_img1) {
            clickViewId = 1;
            clickImage();
        } else if (v.getId() == R.id.appoint_img2) {
            clickViewId = 2;
            clickImage();
        } else if (v.getId() == R.id.appoint_img3) {
            clickViewId = 3;
            clickImage();
        } else if (v.getId() == R.id.appoint_img4) {
            clickViewId = 4;
            clickImage();
        } else if (v.getId() == R.id.appotion_img_del1) {
            //删除前弹出确认框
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
                task.showDialog();
                // The first submit drops server images no longer in dataList and records how many
                // remain; a retry cannot rerun that, since removeFile has already stripped
                // dataList, so it cuts off the FileInfo entries added by the failed attempt. E.g.
                // three server images with one removed leave 2; two uploads make imgs 4; on retry
                // subList(2, 4) is cleared, back to 2.
                if (keptImageCount < 0) {
                    rmoveImage();
                    keptImageCount = imgs.size();
                } else {
                    imgs.subList(keptImageCount, imgs.size()).clear();
                }
                comitImageCount = 0;
                // The add marker must not be uploaded; remove(Object) takes its first occurrence.
                if(dataList.contains("camera_default"))
                    dataList.remove("camera_default");
                // With nothing left to send, the note is posted straight away with imgs as they
                // stand.
                if(dataList.size() > 0){
                    // removeFile must run after rmoveImage, which still needs the server names in
                    // dataList; it leaves only entries without "upload" to compress and send.
                    removeFile();
                    SuizhenUtil.compressFile(mhandler,dataList);
                }else{
                    comitData();
                }
            } else {
                new PopHint(activity).ShowPop(getString(R.string.note_message_not_empty));
            }
        }
    }

    /**
     * Drops every dataList entry containing "upload", using the iterator so removal is allowed
     * during the loop.
     */
    private void removeFile(){
        Iterator<String> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            if (s.contains("upload")) {
                iterator.remove();
            }
        }
    }

    /**
     * Receives the compress step's message: what 1 starts the upload chain, any other value is
     * ignored.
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

    private void cleanImageList() {
        Iterator<FileInfo> iterator = imgs.iterator();
        while (iterator.hasNext()) {
            FileInfo fileInfo = iterator.next();
            if (fileInfo.getImageFile() == "") {
                iterator.remove();
            }
        }
    }

    /**
     * Sends one file per call at index comitImageCount and advances it; succes case 1 calls back
     * here, so files go one after another. For two files: send 0, success, send 1, success, then
     * comitData.
     */
    private void uploadFileImg() {
        task.setParameter(URLCommd.UPLOADFILE, 1, "IMG");
        if(dataList.size() >0 && comitImageCount < dataList.size()) {
            String path = dataList.get(comitImageCount);
            task.sendFile(path, "9", false, 0);
            comitImageCount++;
        }else{
            comitData();
        }

    }

    /**
     * Request code 1 is one finished upload: the first FileInfo under "files" is appended to imgs
     * before the next file is sent. Code 2 is the posted note: the result is RESULT_OK and the
     * screen closes.
     */
    @Override
    public void succes(int arg1, String obj) {
        super.succes(arg1, obj);
        switch (arg1) {
            case 1://上传文件
                FileInfo imageInfo = (FileInfo) ParseJson.parserData(obj, FileInfo.class, "files").get(0);
                imgs.add(imageInfo);
                uploadFileImg();// 处理下一张
                MyLog.i("DXQ","已上传图片集合大小:"+imgs.size());
                break;
            case 2:
                t("提交成功");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Keeps only imgs entries whose file name is still in dataList, so images removed in the grid
     * are left out of the post.
     */
    private void rmoveImage() {
        //移除多余的已经在服务器上的图片
        Iterator<FileInfo> iterator = imgs.iterator();
        while(iterator.hasNext()){
            FileInfo ff = iterator.next();
            if(!dataList.contains(ff.getImageFile())){
                iterator.remove();
            }
        }
    }

    /**
     * Uses a new task with request code 2, so its reply reaches succes case 2. The body is the
     * form field jsonReq holding the id, the note and, only when imgs is not empty, the image list
     * from ParseJsonOut. If a put throws, the trace is printed and the request is still sent with
     * the fields set so far.
     */
    private void comitData() {
        MyAsyncTask task = new MyAsyncTask(handler, activity);
        JSONObject json = new JSONObject();
        try {
            json.put("hDDSPNoteId", hddsId);
            json.put("note", applyMessage);
            task.setParameter(URLCommd.UPDATE_PATIENT_NOTE, 2, "POST");
            if (imgs.size() > 0) {
                json.put("image", ParseJsonOut.parsJsonFromList(imgs));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = "jsonReq=" + json.toString();
        MyLog.i("DXQ","参数:"+data);
        task.getData(data, true);
    }

    /**
     * Shows the failure message for any request code; a later tap on submit is handled by onClick
     * as a retry through keptImageCount.
     */
    @Override
    public void fail(int arg1, String obj) {
        super.fail(arg1, obj);
        t("提交失败");
    }

    /**
     * Asks for confirmation; on yes it resets the slot's picture, hides its delete button and maps
     * clickViewId 5 to 8 to index 0 to 3. A slot with a local path just loses that path; otherwise
     * its preview name is cleared and the matching imgs entry, when present, gets an empty file
     * name. Here dialog is the listener's parameter, so the confirmation is dismissed, not the
     * preview.
     */
    private void delImage() {
        MyUtils.MyWhether(this, "是否删除?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (clickViewId) {
                    case 5:
                        add_img1.setImageResource(R.drawable.appoint_add_img_bg);
                        del_img1.setVisibility(View.GONE);
                        break;
                    case 6:
                        add_img2.setImageResource(R.drawable.appoint_add_img_bg);
                        del_img2.setVisibility(View.GONE);
                        break;
                    case 7:
                        add_img3.setImageResource(R.drawable.appoint_add_img_bg);
                        del_img3.setVisibility(View.GONE);
                        break;
                    case 8:
                        add_img4.setImageResource(R.drawable.appoint_add_img_bg);
                        del_img4.setVisibility(View.GONE);
                        break;
                }
                clickViewId = clickViewId - 5;
                if(StringUtil.notEmpty(img_list[clickViewId])){
                    img_list[clickViewId] ="";
                }else{
                    img_list_show[clickViewId] = "";
                    if(imgs.size() > clickViewId){
                        imgs.get(clickViewId).setImageFile("");
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 如果图片有，就显示图片，否则选择图片
     */
    private void clickImage() {
        String path = img_list[clickViewId - 1];
        String uri = img_list_show[clickViewId -1 ];
        if (StringUtil.notEmpty(path) || StringUtil.notEmpty(uri)) {
            if(StringUtil.notEmpty(path)){
                MyUtils.popDisplayImage("file://" +path, this);
            }else{
                MyUtils.popDisplayImage(Constant.IMG_URL + uri, this);
            }
        } else {
            GetImageBack.openImage(this, "选择图片");
        }
    }
}
