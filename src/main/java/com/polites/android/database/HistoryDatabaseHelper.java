/*
 * Owns the SQLite file that stores history rows. onCreate builds one table whose column names are
 * the public constants that HistoryManager reads and writes. onUpgrade drops that table and
 * rebuilds it, so any version bump discards every stored row instead of migrating it.
 */
package com.polites.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.aldarex.smartlife.util.Logger;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {

	// 数据库名字
	private static final String DATABASE_NAME = "SmartLife.db";
	// 数据库版本
	private static final int DATABASE_VERSION = 2;
	// 表名称
	public static final String TABLE_NAME = "XiaoQuHistory";
	// 主健
	public static final String _ID = "_id";
	// 小区名字
	public static final String NAME = "name";
	// 小区地址
	public static final String LOCATION = "location";
	// 距离长度
	public static final String DISTANCE = "distance";
	// 小区id
	public static final String XIAOQUID = "xiaoquid";
	// 插入时间
	public static final String SETTIME = "settime";

	public HistoryDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.e("DatabaseHelper Constructor", "DatabaseHelper Constructor");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("DatabaseHelper onCreate", "DatabaseHelper onCreate");
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE [" + TABLE_NAME + "] (");
		// _id auto-increments, which is why inserts pass null for it.
		sb.append("[" + _ID
				+ "] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[" + NAME + "] TEXT,");
		sb.append("[" + LOCATION + "] TEXT,");
		sb.append("[" + DISTANCE + "] TEXT,");
		sb.append("[" + XIAOQUID + "] TEXT,");
		// Recent-history ordering sorts by the stored settime values, so writers must use a time
		// format that sorts in time order.
		sb.append("[" + SETTIME + "] DATETIME)");
		db.execSQL(sb.toString());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.e("DatabaseHelper onOpen", "DatabaseHelper onOpen");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("DatabaseHelper onUpgrade-----------------------------", "DatabaseHelper onUpgrade");
		// Nothing is migrated; onCreate then recreates an empty table with the current columns.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
