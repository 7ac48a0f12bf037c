package com.velneno.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The chat messages kept on the device; a downloaded voice message keeps its local path. */
public class QQMsgDB extends SQLiteOpenHelper {
	public QQMsgDB(Context context) {
		super(context, "qqmsg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE qqmsg (friend TEXT, time TEXT, content TEXT, nick TEXT, type INTEGER, "
				+ "send_success INTEGER, save_path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the message's local path (its sound id) on its row, or adds the row. */
	public void updateSavePath(QQMsg msg) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("save_path", msg.getSound_id());
		if (db.update("qqmsg", v, "friend = ? AND time = ?", new String[] { msg.getFriend(), msg.getTime() }) == 0) {
			v.put("friend", msg.getFriend());
			v.put("time", msg.getTime());
			v.put("content", msg.getContent());
			v.put("nick", msg.getNickName());
			v.put("type", msg.getType());
			v.put("send_success", msg.getMsgSendSuccess());
			db.insert("qqmsg", null, v);
		}
		db.close();
	}
}
