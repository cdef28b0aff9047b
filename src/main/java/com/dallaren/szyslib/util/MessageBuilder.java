/*
 * Builds the form body for sending a chat message that already exists, looked up by id in the
 * EMChatManager store, to one user or one group. The message content becomes a small JSON object,
 * the sender and the target are added, and the whole JSON is URL-encoded after "jsonReq=". isGroup
 * decides both the target type and what goes into the "ext" block.
 */
package com.dallaren.szyslib.util;

import com.dallaren.szyslib.constant.MyApplication;
import com.dallaren.szyslib.domain.ChatStatus;
import com.dallaren.szyslib.json.ParseJsonOut;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBuilder {
	private boolean isGroup = false;
	private String toUserId;
	private ChatStatus chatStatus;

	public MessageBuilder(String toUserId) {
		this.toUserId = toUserId;
	}

	public MessageBuilder(boolean isGroup, String toUserId) {
		this.isGroup = isGroup;
		this.toUserId = toUserId;
	}

	public MessageBuilder(boolean isGroup, String toUserId, ChatStatus chatStatus) {
		this.isGroup = isGroup;
		this.toUserId = toUserId;
		this.chatStatus = chatStatus;
	}

	/**
	 * Groups get only fromType "organization". One-to-one chats carry the serialized chatStatus,
	 * which stays null when one of the first two constructors was used.
	 */
	private JSONObject getParams() throws JSONException {
		JSONObject json = new JSONObject();
		if (isGroup) {
			json.put("fromType", "organization");
		} else {
			json.put("params", ParseJsonOut.parsJsonFromObject(chatStatus));
		}
		return json;
	}

	/**
	 * Copies only the fields a receiver needs for each type: text keeps msg, image and voice keep
	 * the secret and remote url, and location keeps just its type. Any other message type yields
	 * an object built from an empty map.
	 */
	private JSONObject getMessage(EMMessage message) {
		Map<String, Object> json = new HashMap<String, Object>();
		if (message.getType() == EMMessage.Type.TXT) {
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			CharSequence text = txtBody.getMessage();
			json.put("msg", text);
			json.put("type", "txt");
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			json.put("secret", imgBody.getSecret());
			json.put("url", imgBody.getRemoteUrl());
			json.put("type", "img");
		} else if (message.getType() == EMMessage.Type.VOICE) {
			VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
			json.put("secret", voiceBody.getSecret());
			json.put("url", voiceBody.getRemoteUrl());
			json.put("type", "audio");
		} else if (message.getType() == EMMessage.Type.LOCATION) {
			json.put("type", "location");
		}
		return ParseJsonOut.parsJsonFromMap(json);
	}

	/**
	 * Example: a non-group builder with toUserId "u1" gives target_type "users" and target ["u1"].
	 * An exception inside the try is only printed, and the keys already added are still encoded
	 * and returned.
	 */
	public String createNewMessage(String msgId) {
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		JSONObject json = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			array.put(toUserId);
			json.put("ext", getParams());
			if (isGroup) {
				json.put("target_type", "chatgroups");
			} else
				json.put("target_type", "users");
			json.put("target", array);
			json.put("msg", getMessage(message));
			json.put("from", MyApplication.instance.getUserName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String value = URLEncoder.encode(json.toString());
		return "jsonReq=" + value;
	}
}
