/*
 * Stand-in for the Easemob chat SDK's EMMessage: one chat message with its type, sender, receiver
 * (user or group id), time, body and string attributes. It is Parcelable because the command
 * broadcast carries it in its "message" extra.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One chat message held in memory with its id, type, chat type, sender, receiver, time, body and
 * string attributes. createSendMessage gives it a random UUID id and the current time. copy gives
 * a receiver its own copy: it shares the body, and its unread and isAcked flags both start false.
 * The Parcelable form tags text, image, voice and command bodies; any other body is written as tag
 * 0 and read back as null.
 */
public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VOICE, LOCATION, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	/** Set once the receiver has read the message (read receipt). */
	public boolean isAcked;

	String msgId;
	Type type;
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	long msgTime;
	MessageBody body;
	final Map<String, String> attributes = new HashMap<String, String>();
	/** Only on the receiver's copy: not read yet. */
	boolean unread;

	private EMMessage() {
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.msgId = UUID.randomUUID().toString();
		message.type = type;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** The receiver's own copy, so that its unread and receipt flags are its own. */
	EMMessage copy() {
		EMMessage message = new EMMessage();
		message.msgId = msgId;
		message.type = type;
		message.chatType = chatType;
		message.from = from;
		message.to = to;
		message.msgTime = msgTime;
		message.body = body;
		message.attributes.putAll(attributes);
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** The receiver: a user name, or a group id for a group message. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) throws EaseMobException {
		String value = attributes.get(name);
		if (value == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return value;
	}

	@Override
	public String toString() {
		return "EMMessage[" + msgId + " " + type + " " + from + "->" + to + " " + attributes + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
		dest.writeString(type.name());
		dest.writeString(chatType.name());
		dest.writeString(from);
		dest.writeString(to);
		dest.writeLong(msgTime);
		dest.writeInt(isAcked ? 1 : 0);
		dest.writeInt(unread ? 1 : 0);
		dest.writeInt(attributes.size());
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
		if (body instanceof TextMessageBody) {
			dest.writeInt(1);
			dest.writeString(((TextMessageBody) body).getMessage());
		} else if (body instanceof ImageMessageBody) {
			dest.writeInt(2);
			dest.writeString(((ImageMessageBody) body).getRemoteUrl());
			dest.writeString(((ImageMessageBody) body).getSecret());
		} else if (body instanceof VoiceMessageBody) {
			dest.writeInt(3);
			dest.writeString(((VoiceMessageBody) body).getRemoteUrl());
			dest.writeString(((VoiceMessageBody) body).getSecret());
		} else if (body instanceof CmdMessageBody) {
			dest.writeInt(4);
			dest.writeString(((CmdMessageBody) body).action);
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage message = new EMMessage();
			message.msgId = in.readString();
			message.type = Type.valueOf(in.readString());
			message.chatType = ChatType.valueOf(in.readString());
			message.from = in.readString();
			message.to = in.readString();
			message.msgTime = in.readLong();
			message.isAcked = in.readInt() != 0;
			message.unread = in.readInt() != 0;
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				message.attributes.put(in.readString(), in.readString());
			}
			switch (in.readInt()) {
			case 1:
				message.body = new TextMessageBody(in.readString());
				break;
			case 2:
				message.body = new ImageMessageBody(in.readString(), in.readString());
				break;
			case 3:
				message.body = new VoiceMessageBody(in.readString(), in.readString());
				break;
			case 4:
				message.body = new CmdMessageBody(in.readString());
				break;
			default:
				break;
			}
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
