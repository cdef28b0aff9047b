/*
 * Stand-in for the Easemob demo-UI's InviteMessgeDao: the chat invitation messages kept in
 * SQLite (DbOpenHelper); the app deletes those of a user or group when it deletes the chat.
 */
package com.easemob.db;

import android.content.Context;

public class InviteMessgeDao {

	static final String TABLE_NAME = "invite_messages";
	static final String COLUMN_NAME_ID = "id";
	static final String COLUMN_NAME_FROM = "username";
	static final String COLUMN_NAME_GROUP_ID = "groupid";
	static final String COLUMN_NAME_REASON = "reason";
	static final String COLUMN_NAME_TIME = "time";

	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}

	/** Deletes the invitation messages from this user (or group id). */
	public void deleteMessage(String from) {
		DbOpenHelper.getInstance(context).getWritableDatabase()
				.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}
}
