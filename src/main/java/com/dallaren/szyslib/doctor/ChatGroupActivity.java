/*
 * Reuses ChatActivity's list, sending and receivers for an Easemob group, with init overridden so
 * the group id comes straight from the intent. init sends two requests: the organization id on the
 * shared task and the member list on a separate task. Their replies fill organizationId and
 * senderNames, after which refresh redraws the rows with sender names. The static toUserId and
 * owner pair publishes the open group's id, and only the screen that set it last clears it.
 */
package com.dallaren.szyslib.doctor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dallaren.szyslib.constant.Constant;
import com.dallaren.szyslib.constant.URLCommd;
import com.dallaren.szyslib.json.ParseJson;
import com.dallaren.szyslib.util.MyAsyncTask;
import com.dallaren.szyslib.util.SuizhenUtil;

/**
 * 机构患者群聊，消息列表和收发同单聊
 */
public class ChatGroupActivity extends ChatActivity {

	/**
	 * These ids follow the parent's 1 to 3, because super.succes also switches on the id and must
	 * ignore 4 and 5.
	 */
	private static final int GET_ORGANIZATIONID = 4;
	private static final int GET_MEMBERS = 5;
	private static final int REQUEST_GROUP_MEMBER = 2;

	/**
	 * 当前群聊的环信群id（没有时为 ""）。MyEasemobGroupChangeListener 据此在本群被删除或解散时发 777 关闭本界面
	 */
	public static String toUserId = "";

	/** 最近设置 toUserId 的界面，只有它销毁时才清空 toUserId */
	private static ChatGroupActivity owner;

	/**
	 * Stays -1 until GET_ORGANIZATIONID returns; the article and member screens receive -1 if they
	 * are opened before then.
	 */
	private int organizationId = -1;

	@Override
	public void init() {
		String groupId = getIntent().getStringExtra("toUserId");
		// A missing extra becomes "", so the static field is never null.
		toUserId = groupId == null ? "" : groupId;
		owner = this;
		// The username is set directly instead of through openChat, so no chat-status request is
		// sent and setSessionInfo does not run.
		toChatUsername = toUserId;
		setTitle("群聊");
		right_tv.setText("群成员");
		right_tv.setVisibility(View.VISIBLE);
		task.setParameter(URLCommd.GET_ORGANIZATIONID_BY_EASEMOB_GROUPID + "&easemobGroupId="
				+ toUserId + "&doctorId=" + Constant.USERID, GET_ORGANIZATIONID, "GET");
		task.getData(null, true);
		// 群成员（同群成员界面），消息上显示发送人名字用
		MyAsyncTask members = new MyAsyncTask(handler, activity);
		members.setParameter(URLCommd.GET_ORGANIZATION_EASEMOB_GROUP_ACTOR_LIST, GET_MEMBERS, "GET");
		members.getData("easemobGroupId=" + toUserId + "&doctorId=" + Constant.USERID);
		refresh();
		// 已读后刷新消息列表和未读数
		SuizhenUtil.refreshMessage(activity);
	}

	@Override
	protected boolean isGroup() {
		return true;
	}

	@Override
	protected void sendArticle() {
		Intent intent = new Intent(activity, OrganizationSendArticleActivity.class);
		intent.putExtra("easemobId", toUserId);
		intent.putExtra("organizationId", organizationId);
		startActivity(intent);
	}

	@Override
	protected void showInfo() {
		Intent intent = new Intent(activity, OrganizationGroupMemberInfo.class);
		intent.putExtra("easemobGroupId", toUserId);
		intent.putExtra("organizationId", organizationId);
		startActivityForResult(intent, REQUEST_GROUP_MEMBER);
	}

	@Override
	protected void onImageClick(ImageView imageView) {
		// 群聊中没有单个患者的病历
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 已退出该群
		if (requestCode == REQUEST_GROUP_MEMBER && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void succes(int requestId, String data) {
		// The parent's switch runs first and ignores ids 4 and 5.
		super.succes(requestId, data);
		if (requestId == GET_ORGANIZATIONID) {
			organizationId = Integer.parseInt(ParseJson.parserDataByKey(data, "organizationId"));
		} else if (requestId == GET_MEMBERS) {
			try {
				// A JSON error in doctorList skips patientList, but names already added are kept
				// and refresh still runs.
				putNames(ParseJson.parserDataByKey(data, "doctorList"), "doctorName");
				putNames(ParseJson.parserDataByKey(data, "patientList"), "noteName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			refresh();
		}
	}

	/** 按环信id记下成员名字，医生用 doctorName，患者用 noteName */
	private void putNames(String list, String nameKey) throws JSONException {
		JSONArray array = new JSONArray(list);
		for (int i = 0; i < array.length(); i++) {
			JSONObject member = array.getJSONObject(i);
			// optString gives "" for a missing key. A later member with the same easemobId
			// overwrites the earlier name.
			senderNames.put(member.optString("easemobId"), member.optString(nameKey));
		}
	}

	@Override
	protected void onCmd(int cmd) {
		// Unlike the parent, CMD_UPDATE_NOW_CHAT is ignored here, since a group has no session
		// title to update.
		if (cmd == CMD_CLOSE_GROUP_CHAT) {
			finish();
		} else if (cmd == CMD_UPDATE_CHAT_LIST) {
			refresh();
		}
	}

	@Override
	protected void onDestroy() {
		// If a group screen opened later has taken ownership, this one leaves toUserId alone.
		if (owner == this) {
			owner = null;
			toUserId = "";
		}
		super.onDestroy();
	}
}
