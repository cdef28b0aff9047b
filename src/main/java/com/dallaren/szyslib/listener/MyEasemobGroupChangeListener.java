/*
 * Handles chat-group events from the Easemob SDK by logging each one and, for some, sending
 * command broadcasts through SuizhenUtil. An invitation leads to a broadcast only when the group
 * is already in the group manager's local list. Removal from a group or its dissolution goes
 * through revomeChat, which picks broadcasts on the UI thread from the top activity and the open
 * group chat. The other callbacks only log.
 */
package com.dallaren.szyslib.listener;

import android.app.Activity;

import com.dallaren.szyslib.doctor.ChatGroupActivity;
import com.dallaren.szyslib.doctor.DoctorMainActivityOne;
import com.dallaren.szyslib.util.MyLog;
import com.dallaren.szyslib.util.SuizhenUtil;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;

import java.util.List;

/**
 * 群聊、讨论组群成员加入、退出群聊或被群管理员批准加入、拒绝加入，群聊被解散
 *
 *
 */
public class MyEasemobGroupChangeListener implements GroupChangeListener {
    /**
     * Must be an Activity, not just a Context, because revomeChat posts its work with
     * runOnUiThread.
     */
    private Activity mContext;

    public MyEasemobGroupChangeListener(Activity applicationContext) {
        mContext = applicationContext;
    }

    /**
     * 本用户接收到加入群聊邀请
     */
    @Override
    public void onInvitationReceived(String groupId, String groupName,
                                     String inviter, String reason) {
        MyLog.log(("onInvitationReceived"));
        boolean flag = false;// 在 getAllGroups 里是否包含 groupId
        List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
        // Scans every locally known group and stops at the first ID match.
        for (EMGroup group : grouplist) {
            if (group.getGroupId().equals(groupId)) {
                flag = true;
                break;
            }
        }

        if (flag) {// 包含
            SuizhenUtil.sendCmdBroadcast(mContext,
                    444);
        }
    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter,
                                    String reason) {
        MyLog.log(("onInvitationAccpted"));
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee,
                                     String reason) {
        MyLog.log(("onInvitationDeclined"));
    }

    @Override
    public void onUserRemoved(final String groupId, String groupName) {
        revomeChat(groupId);
        MyLog.log(("onUserRemoved"));
    }

    @Override
    public void onGroupDestroy(final String groupId, String groupName) {
        // 群被解散
        revomeChat(groupId);
        MyLog.log(("onGroupDestroy"));
    }


    private void revomeChat(final String groupId) {
        // runOnUiThread runs the block at once when called on the UI thread and otherwise queues
        // it there.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // Code 999 is sent only when DoctorMainActivityOne is on top, 777 only when
                // ChatGroupActivity.toUserId equals this group, and 666 every time, in that order.
                String topAc = SuizhenUtil.getTopActivity(mContext);
                if (topAc.equals(DoctorMainActivityOne.class.getName())) { // 主页中
                    // 主页中刷新下列表
                    SuizhenUtil.sendCmdBroadcast(mContext, 999);
                }

                if (groupId != null && ChatGroupActivity.toUserId.equals(groupId)) {
                    // 当前在群聊子界面
                    SuizhenUtil.sendCmdBroadcast(mContext, 777);
                }
                SuizhenUtil.sendCmdBroadcast(mContext, 666);
            }
        });
    }

    @Override
    public void onApplicationReceived(String groupId, String groupName,
                                      String applyer, String reason) {
        MyLog.log(("onApplicationReceived"));

    }

    @Override
    public void onApplicationAccept(String groupId, String groupName,
                                    String accepter) {
        MyLog.log(("onApplicationAccept"));

    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName,
                                      String decliner, String reason) {
        MyLog.log(("onApplicationDeclined"));
    }
}
