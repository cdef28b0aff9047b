/*
 * Shows one diagnosis: its text, up to four images, the first audio clip and the diagnosis date.
 * init reads the diagnose id and the isMyPatientDiagnose flag from the intent. getData then calls
 * one of two endpoints, tagged request type 1 or 3. succes parses the response into diagnose,
 * audios and imgs and calls setData. setData fills the image slots, starts a download of the first
 * audio as request type 2 and formats the date. Tapping the audio label toggles a MediaPlayer
 * tracked by isPlay. onPause stops playback and onDestroy releases the player.
 */
package com.dallaren.szyslib.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.domain.Diagnose;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopAppointDetail;
import com.dallaren.szyslib.util.FileUtils;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseDetailAcitvity extends BaseActivity {

    private TextView top_title;
    private ImageView top_back;
    private ImageView top_doctor_ic;
    /**
     * Stays 0 when the launching intent carries no "diagnoseId" extra.
     */
    private int diagnoseId = 0;

    private ImageView add_img1, add_img2, add_img3, add_img4;
    private MyAsyncTask task;
    private RelativeLayout img_layout2, img_layout3, img_layout4;
    private Diagnose diagnose;
    private TextView diagnose_info_apply_message_tv, appoint_info_audio_tv,
            diagnose_info_apply_time_tv;
    private LinearLayout appoint_info_audio_layout, appoint_ll_img_list;

    private MediaPlayer player;
    private boolean isPlay;
    private View.OnClickListener mOnClickListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    private String audioName;
    private List<FileInfo> audios = new ArrayList<>();
    private List<FileInfo> imgs = new ArrayList<>();

    /**
     * Selects the endpoint in getData and whether setupView adds the condition-description button
     * to the title bar.
     */
    private boolean isMyPatientDiagnose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_info_detail);
        init();
        setupView();
        setListener();
        getData();
    }

    private void getData() {
        // The request type chosen here decides which branch of succes parses the reply. Type 1
        // carries audios, and type 3 carries only the diagnosis and its images.
        if (isMyPatientDiagnose) {
            task = new MyAsyncTask(this, URLCommd.GET_DIAGNOSE_DETAIL
                    + "&diagnoseId=" + diagnoseId, 1, handler, "GET");
            task.getData(null, true);
        } else {
            task = new MyAsyncTask(this,
                    URLCommd.GET_ADDITIONAL_APPOINT_DIAGNOSE_DETAIL
                            + "&diagnoseId=" + diagnoseId, 3, handler, "GET");
            task.getData(null, true);
        }

    }

    @Override
    public void setListener() {
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DiagnoseDetailAcitvity.this.finish();
            }
        });
        top_doctor_ic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        appoint_info_audio_tv.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SdCardPath")
            @Override
            public void onClick(View v) {
                // isPlay decides whether a tap starts or stops playback. Any earlier player is
                // released first, so only one MediaPlayer exists at a time. It plays the file
                // named by audioName from /sdcard/myDoctor/, which setData derived from the audio
                // path.
                if (!isPlay) {
                    appoint_info_audio_tv
                            .setBackgroundResource(R.drawable.appoint_stop);
                    if (player != null) {
                        player.release();
                    }
                    player = MediaPlayer.create(DiagnoseDetailAcitvity.this,
                            Uri.parse("/sdcard/myDoctor/" + audioName));
                    player.setOnCompletionListener(mOnCompletionListener);
                    player.start();
                    isPlay = true;
                } else {
                    appoint_info_audio_tv
                            .setBackgroundResource(R.drawable.appoint_play);
                    // The player is stopped but kept. The next start tap releases it and creates a
                    // fresh one, because a stopped MediaPlayer cannot start again without being
                    // prepared.
                    player.stop();
                    isPlay = false;
                }
            }
        });
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each of the four image views is routed here by its view id. In every case the
                // same dialog opens over the full imgs list.
                if (v.getId() == R.id.appoint_img1) {
                    clickImage(0);
                } else if (v.getId() == R.id.appoint_img2) {
                    clickImage(1);
                } else if (v.getId() == R.id.appoint_img3) {
                    clickImage(2);
                } else if (v.getId() == R.id.appoint_img4) {
                    clickImage(3);
                }
            }

            private void clickImage(int id) {
                new ShowImageDialog(activity, imgs).show();
            }
        };

        add_img1.setOnClickListener(mOnClickListener);
        add_img2.setOnClickListener(mOnClickListener);
        add_img3.setOnClickListener(mOnClickListener);
        add_img4.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback only stops when the screen leaves the foreground. Releasing the player is left
        // to onDestroy.
        if (isPlay) {
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release, the field is set to null so no later code touches a released player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void init() {
        diagnoseId = getIntent().getIntExtra("diagnoseId", 0);
        isMyPatientDiagnose = getIntent().getBooleanExtra("isMyPatientDiagnose", false);
        // When a clip ends, this restores the play icon and clears isPlay, so the next tap starts
        // playback again.
        mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MyLog.i("DXQ", "player.onCompletion");
                appoint_info_audio_tv
                        .setBackgroundResource(R.drawable.appoint_play);
                player.stop();
                isPlay = false;
            }
        };

    }

    @Override
    public void setupView() {

        diagnose_info_apply_time_tv = (TextView) findViewById(R.id.diagnose_info_apply_time_tv);

        appoint_info_audio_layout = (LinearLayout) findViewById(R.id.appoint_info_audio_layout);
        appoint_ll_img_list = (LinearLayout) findViewById(R.id.appoint_ll_img_list);

        add_img1 = (ImageView) findViewById(R.id.appoint_img1);
        add_img2 = (ImageView) findViewById(R.id.appoint_img2);
        add_img3 = (ImageView) findViewById(R.id.appoint_img3);
        add_img4 = (ImageView) findViewById(R.id.appoint_img4);
        img_layout2 = (RelativeLayout) findViewById(R.id.appoint_layout_img2);
        img_layout3 = (RelativeLayout) findViewById(R.id.appoint_layout_img3);
        img_layout4 = (RelativeLayout) findViewById(R.id.appoint_layout_img4);

        top_back = (ImageView) findViewById(R.id.top_back_img);
        top_doctor_ic = (ImageView) findViewById(R.id.top_right_img);
        top_title = (TextView) findViewById(R.id.top_title);

        diagnose_info_apply_message_tv = (TextView) findViewById(R.id.diagnose_info_apply_message_tv);
        appoint_info_audio_tv = (TextView) findViewById(R.id.appoint_info_audio_tv);
        top_title.setText("诊断结果");

        // This button is shown only for the doctor's own patient. It turns the right-side title
        // text into a button that opens PopAppointDetail.
        if (isMyPatientDiagnose) {
            TextView rightView = (TextView) findViewById(R.id.top_right_tv);
            rightView.setText("病情描述");
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PopAppointDetail(DiagnoseDetailAcitvity.this).ShowPop();
                }
            });
        }
    }

    @Override
    public void succes(int requestType, String obj) {
        super.succes(requestType, obj);
        String str;
        // The request types match those passed to MyAsyncTask: 1 and 3 are the two detail
        // endpoints, and 2 is the audio download started in setData.
        switch (requestType) {
            case 1:
                // The "diagnose" object holds a nested "info" object plus separate "audios" and
                // "images" arrays.
                str = ParseJson.parserDataByKey(obj, "diagnose");
                diagnose = (Diagnose) ParseJson.parserDataByName(str,
                        Diagnose.class, "info");
                audios = ParseJson.parserData(str, FileInfo.class,
                        "audios");
                imgs = ParseJson.parserData(str, FileInfo.class,
                        "images");
                setData();
                break;
            case 2://读取音频
                // The download has finished, so the audio row is shown with its duration and a
                // trailing quote mark. For example, a duration of 12 reads 12".
                appoint_info_audio_layout.setVisibility(View.VISIBLE);
                appoint_info_audio_tv.setText(audios.get(0).getDuration() + "\"");
                MyLog.i("下载音频", obj);
                break;
            case 3:
                // No audios are parsed in this branch, so audios keeps the empty list it was
                // initialised with and setData skips audio.
                str = ParseJson.parserDataByKey(obj, "additionalAppointDiagnoseDetail");
                diagnose = (Diagnose) ParseJson.parserDataByName(str,
                        Diagnose.class, "info");
                imgs = ParseJson.parserData(str, FileInfo.class,
                        "images");
                setData();
                break;
        }

    }

    /**
     * Maps a slot number from 1 to 4 onto its image view. Slots 2 to 4 also unhide their container
     * layouts, while slot 1 has none to unhide. Any other number yields null.
     */
    private ImageView getImageView(int num) {
        ImageView imageView = null;
        switch (num) {
            case 1:
                imageView = add_img1;
                break;
            case 2:
                img_layout2.setVisibility(View.VISIBLE);
                imageView = add_img2;
                break;
            case 3:
                img_layout3.setVisibility(View.VISIBLE);
                imageView = add_img3;
                break;
            case 4:
                img_layout4.setVisibility(View.VISIBLE);
                imageView = add_img4;
                break;
        }
        return imageView;
    }

    private void setData() {
        diagnose_info_apply_message_tv.setText(diagnose.getDiagnoseText() + "");

        // num counts the filled slots. ++num makes the first image go to slot 1. With six images,
        // num reaches 4 after the fourth, and the check at the top of the fifth pass ends the
        // loop.
        if (imgs.size() > 0) {
            appoint_ll_img_list.setVisibility(View.VISIBLE);
            int num = 0;
            for (FileInfo fileInfo : imgs) {
                MyLog.i("DXQ", "图片路径:" + fileInfo.getImageFile());
                if (num == 4)
                    break;
                loader.displayImage(Constant.IMG_URL + fileInfo.getImageFile(), getImageView(++num));
            }
        }
        // Only the first audio entry is used.
        if (audios.size() > 0) {
            MyLog.i("DXQ", "音频路径:" + audios.get(0).getAudioFile());
            MyLog.i("DXQ", "音频长度:" + audios.get(0).getDuration());
            String audio = audios.get(0).getAudioFile();
            // Keeps only the text after the last slash. For example, "a/b/c.amr" becomes "c.amr",
            // the name the play button looks for.
            audioName = audio.substring(audio.lastIndexOf('/') + 1);
            new MyAsyncTask(this, Constant.IMG_URL + audio, 2,
                    handler, "GET").downLoadFile(1);
            // If the file is already present, the audio row is shown at once instead of waiting
            // for the type 2 download result.
            if (FileUtils.fileIsExists(audio, this)) {
                appoint_info_audio_layout.setVisibility(View.VISIBLE);
                appoint_info_audio_tv.setText(audios.get(0).getDuration() + "\"");
            }
        }

        // The date row is filled only when the diagnosis carries a non-empty date string.
        if (StringUtil.notEmpty(diagnose.getDiagnoseDate())) {
            String str = MyUtils.formatDate(diagnose.getDiagnoseDate());
            diagnose_info_apply_time_tv.setText(str + "");
        }
    }

}
