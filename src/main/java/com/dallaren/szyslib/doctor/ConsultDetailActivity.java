/*
 * Shows one consult application to the doctor, with its message and up to four images, and sends
 * the doctor's approve or reject decision to the server. onCreate reads consultId and userId from
 * the intent, binds the views, requests the detail as type 1, and builds a broadcast receiver. The
 * receiver is then registered in onStart and unregistered in onStop. A reject choice arrives as a
 * local broadcast carrying CONTROLID. The receiver turns it into a reply message and sends the
 * reject request as type 4, which closes the screen. Approving sends type 3 and then opens the
 * chat with the applicant.
 */
package com.dallaren.szyslib.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.dialog.ShowImageDialog;
import com.dallaren.szyslib.domain.Behavior;
import com.dallaren.szyslib.domain.Consult;
import com.dallaren.szyslib.domain.FileInfo;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.pop.PopRejectList;
import com.dallaren.szyslib.util.DateUtil;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.MyCallBack;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.MyUtils;
import com.dallaren.szyslib.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 医生对咨询审核通知
 */
public class ConsultDetailActivity extends BaseActivity {

    private LinearLayout appoint_ll_img_list;
    private ImageView add_img1;
    private ImageView add_img2;
    private ImageView add_img3;
    private ImageView add_img4;

    private RelativeLayout img_layout2;
    private RelativeLayout img_layout3;
    private RelativeLayout img_layout4;

    private ImageView top_back;
    private TextView top_title;

    private TextView consult_tv_applyMessage;
    private ImageView consult_tv_success;
    private ImageView consult_tv_reject;


    private Consult consult;
    /**
     * Images from the detail response; each is shown in one thumbnail slot, and the image dialog
     * receives the whole list.
     */
    private List<FileInfo> imgs = new ArrayList<FileInfo>();
    private Integer userId;
    private int consultId;
    /**
     * The reject reason sent to the server. It keeps its previous value when a broadcast carries a
     * code that baseBroadCast doesn't map.
     */
    private String replyMessage;

    private LocalBroadcastManager broadcastManager;
    private static IntentFilter filter = null;
    private BroadcastReceiver receiver = null;


    private View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_consult_detail);
        init();
        setupView();
        setListener();
        getData();
        // The receiver is created here, and onStart registers it later. That registration relies
        // on this assignment having already happened, or a null receiver would be registered.
        setBroadcast();
    }

    @Override
    public void onStart() {
        super.onStart();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The filter only accepts the close-reject-popup action, so other local broadcasts never
        // reach onReceive.
        filter = new IntentFilter(Constant.BROADCAST_CLOSE_POP_REJECT);
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void setBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyLog.log("BroadcastReceiver.onReceive");
                String action = intent.getAction();
                if (Constant.BROADCAST_CLOSE_POP_REJECT.equals(action)) {
                    baseBroadCast(intent);
                }
            }
        };
    }

    /**
     * 描述:点击“不通过”，选择的是第几个，由接收器判断
     *
     * @param intent intent 事件传过来的参数
     */
    protected void baseBroadCast(Intent intent) {
        // The code gives the reason: 2, 3 and 4 set fixed texts (3 sets an empty one), and 5 asks
        // the doctor to type one. For example, code 4 sets "信息不全" and then sends the reject
        // request right away.
        int dealType = intent.getIntExtra("CONTROLID", -1);//key=CONTROLID，缺省值为-1
        switch (dealType) {
            case 2:
                replyMessage = "患者不符合要求";
                break;
            case 3:
                replyMessage = "";
                break;
            case 4:
                replyMessage = "信息不全";
                break;
            case 5:
                // For code 5 the request goes out only from the dialog's confirm callback, using
                // the typed text. Cancelling just dismisses the dialog and sends nothing.
                MyUtils.MyWhetherEditText(this, "请填写具体原因", new MyCallBack() {
                    @Override
                    public void receiveData(Object object) {

                    }

                    @Override
                    public void enterEditText(EditText editText) {
                        replyMessage = editText.getText().toString();
                        rejectConsultingApply();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            default:

                break;
        }
        // Every code except 5, including the -1 default and other unmapped values, sends the
        // reject request immediately.
        if (dealType!=5){
            rejectConsultingApply();
        }
        MyLog.i("DXQ", "dealType:" + dealType);
    }

    /**
     * 注册监听
     */
    @Override
    public void setListener() {
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

            // Every thumbnail opens the same dialog over the full image list, so the id passed in
            // doesn't change what is shown.
            private void clickImage(int id) {
                new ShowImageDialog(activity, imgs).show();
            }
        };
        add_img1.setOnClickListener(mOnClickListener);
        add_img2.setOnClickListener(mOnClickListener);
        add_img3.setOnClickListener(mOnClickListener);
        add_img4.setOnClickListener(mOnClickListener);


        //医生审核：通过和不通过
        consult_tv_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveConsultingApply();
            }
        });
        consult_tv_reject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is flagged as a consult popup; the doctor's choice comes back through
                // the broadcast handled in baseBroadCast.
                PopRejectList popReject = new PopRejectList(ConsultDetailActivity.this);
                popReject.setConsult(true);
                popReject.ShowPop();
            }
        });
    }

    /**
     * 描述:初始化参数
     */
    @Override
    public void init() {
        // Both ids default to 0 when the extra is missing; consultId selects the application in
        // every request made here.
        consultId = getIntent().getIntExtra("consultId", 0);
        userId = getIntent().getIntExtra("userId", 0);
    }

    /**
     * 描述: UI初始化
     */
    @Override
    public void setupView() {
        appoint_ll_img_list = (LinearLayout) findViewById(R.id.appoint_ll_img_list);
        add_img1 = (ImageView) findViewById(R.id.appoint_img1);
        add_img2 = (ImageView) findViewById(R.id.appoint_img2);
        add_img3 = (ImageView) findViewById(R.id.appoint_img3);
        add_img4 = (ImageView) findViewById(R.id.appoint_img4);

        img_layout2 = (RelativeLayout) findViewById(R.id.appoint_layout_img2);
        img_layout3 = (RelativeLayout) findViewById(R.id.appoint_layout_img3);
        img_layout4 = (RelativeLayout) findViewById(R.id.appoint_layout_img4);
        top_back = (ImageView) findViewById(R.id.top_back_img);
        top_back.setVisibility(View.GONE);
        top_title = (TextView) findViewById(R.id.top_title);

        consult_tv_applyMessage = (TextView) findViewById(R.id.consult_tv_applyMessage);
        consult_tv_success = (ImageView) findViewById(R.id.consult_tv_success);
        consult_tv_reject = (ImageView) findViewById(R.id.consult_tv_reject);

        top_title.setText("申请详情");
    }

    /**
     * 描述：获取咨询申请详情
     */
    private void getData() {
        MyAsyncTask tast = new MyAsyncTask(this, URLCommd.GET_CONSULTINGAPPLY_DETAIL + "&consultId=" + consultId,
                1, handler, "GET");
        tast.getData(null, true);
    }

    /**
     * 调用成功，执行的操作
     *
     * @param type 请求类型
     * @param data json数据
     */
    @Override
    public void succes(int type, String data) {
        super.succes(type, data);
        switch (type) {
            case 1://咨询详情
                // Type 1 carries the detail: the consult object comes from the "consult" key and
                // the images from the "image" key. The UI is filled only after both are parsed.
                consult = (Consult) ParseJson.parserDataByName(data, Consult.class, "consult");
                imgs = ParseJson.parserData(data, FileInfo.class, "image");
                setData();
                break;
            case 3://通过
                // Type 3 means the approval succeeded: the chat opens with the applicant's userId
                // and isDoctorAgree set, and this screen closes.
                Intent intent = new Intent(ConsultDetailActivity.this, ChatActivity.class);
                intent.putExtra("toUserId", userId);
                intent.putExtra("isDoctorAgree", true);
                startActivity(intent);
                finish();
                break;
            case 4://不通过 并退出界面
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 医生拒绝使用咨询服务
     */
    private void rejectConsultingApply() {
        // A behaviour entry with code 7 and the current date is saved locally before the reject
        // request is sent.
        Behavior b = new Behavior(DateUtil.getNowDate(), 7);
        ShareUtils.saveBehavior(b);
        // replyMessage is URI-encoded because it is typed or fixed Chinese text placed into the
        // query string.
        MyAsyncTask tast = new MyAsyncTask(ConsultDetailActivity.this, URLCommd.REJECT_CONSULTINGAPPLY + "&consultId="
                + consultId + "&replyMessage=" + Uri.encode(replyMessage), 4,
                handler, "GET");
        tast.getData(null, true);
    }

    /**
     * 医生同意使用咨询服务
     */
    private void approveConsultingApply() {
        // An approval records a behaviour entry with code 8, then sends request type 3.
        Behavior b = new Behavior(DateUtil.getNowDate(), 8);
        ShareUtils.saveBehavior(b);
        MyAsyncTask tast = new MyAsyncTask(ConsultDetailActivity.this, URLCommd.APPROVE_CONSULTINGAPPLY + "&consultId="
                + consultId, 3, handler, "GET");
        tast.getData(null, true);
    }

    /**
     * This maps a 1-based slot number to its thumbnail and makes slots 2 to 4 visible as they are
     * used. Slot 1 is never made visible here, and numbers outside 1 to 4 return null.
     */
    private ImageView getImageView(int index) {
        ImageView img = null;
        switch (index) {
            case 1:
                img = add_img1;
                break;
            case 2:
                img = add_img2;
                img_layout2.setVisibility(View.VISIBLE);
                break;
            case 3:
                img = add_img3;
                img_layout3.setVisibility(View.VISIBLE);
                break;
            case 4:
                img = add_img4;
                img_layout4.setVisibility(View.VISIBLE);
                break;
        }
        return img;
    }

    /**
     * 初始化界面 基本资料
     */
    private void setData() {
        consult_tv_applyMessage.setText(consult.getApplyMessage() + "");
        if (imgs.size() > 0) {
            appoint_ll_img_list.setVisibility(View.VISIBLE);
            // Pre-incrementing from 0 gives slot numbers starting at 1, so three images fill slots
            // 1, 2 and 3.
            int index = 0;
            for (FileInfo img : imgs) {
                MyLog.i("DXQ", "图片路径:" + img.getImageFile());
                // Each image URL is Constant.IMG_URL followed by the file path from the response.
                loader.displayImage(Constant.IMG_URL + img.getImageFile(), getImageView(++index));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here balances the registration in onStart, so the receiver is only live
        // while the screen is started.
        broadcastManager.unregisterReceiver(receiver);
    }
}
