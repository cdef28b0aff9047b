/*
 * Stand-in for the Easemob demo-UI's DbOpenHelper: the SQLite database of the chat
 * invitation messages (table invite_messages, see InviteMessgeDao), one helper per process.
 */
package com.easemob.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "invite_messages.db";
	private static final int DATABASE_VERSION = 1;

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
				+ InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Closes the database; the next use opens it again. */
	public void closeDB() {
		close();
	}
}
