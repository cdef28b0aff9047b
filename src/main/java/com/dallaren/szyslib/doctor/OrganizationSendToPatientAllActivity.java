/*
 * Offers four send options for a group of patients and forwards the patient ids and organization
 * id to the screen that is chosen. The notice and article buttons each start a child screen with
 * the same request code, and the message and photo buttons do nothing.
 */
package com.dallaren.szyslib.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.dallaren.szyslib.R;

import com.dallaren.szyslib.activity.BaseActivity;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;

/**
 *       群发 全部病人
 */

public class OrganizationSendToPatientAllActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code shared by the notice and article screens, so the two results cannot be told
     * apart by code.
     */
    private static int SENDNOTICE = 1;
    private ArrayList<Integer> ids;
    private int organizationId;//组织 id


    //发送消息、图片、公告、文章按钮
    private ImageView message, photo, notice, artical;
    private EMConversation conversation;
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_to_patient_all);
        infi();
        setepView();

    }

    public void infi() {
        // The ids and the organization id are only forwarded to the child screens.
        ids = (ArrayList) getIntent().getParcelableArrayListExtra("ids");
        organizationId = getIntent().getIntExtra("organizationId", 0);
        groupName = getIntent().getStringExtra("groupName");
        // The group name from the caller becomes the screen title.
        setTitle(groupName);

    }

    public void setepView() {
        message = (ImageView) findViewById(R.id.iv_send_message);
        photo = (ImageView) findViewById(R.id.iv_send_photo);
        notice = (ImageView) findViewById(R.id.iv_send_notice);
        artical = (ImageView) findViewById(R.id.iv_send_artical);
        message.setOnClickListener(this);
        photo.setOnClickListener(this);
        notice.setOnClickListener(this);
        artical.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Tapping the message icon has no action.
        if (v.getId() == R.id.iv_send_message) {
        } else if (v.getId() == R.id.iv_send_photo) {//图片


        } else if (v.getId() == R.id.iv_send_notice) {//公告
            Intent intent = new Intent(activity, OrganizationSendNoticeActivity.class);
            intent.putExtra("ids", ids);
            intent.putExtra("organizationId", organizationId);
            // The notice screen receives the same two extras as the article screen below.
            startActivityForResult(intent, SENDNOTICE);
        } else if (v.getId() == R.id.iv_send_artical) {

            Intent intent = new Intent(activity, OrganizationSendArticalActivity.class);
            intent.putExtra("ids", ids);
            intent.putExtra("organizationId", organizationId);
            startActivityForResult(intent, SENDNOTICE);

        }
    }

}
