/*
 * Gives access to the history table through one writable database that the constructor opens and
 * every method shares until close. Reads turn each cursor row into a HistoryRecord, looking up
 * columns by the helper's names. Writes either update settime (and optionally distance) on all
 * rows of a xiaoqu id, or insert a batch inside one transaction. The database is not reopened
 * after close.
 */
package com.polites.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryManager {

	private SQLiteDatabase database;

	private HistoryDatabaseHelper dbHelper;

	public static String TAG = "DBManager";

	/**
	 * 初始化数据库，获取可写的数据库
	 * 
	 * @param context
	 */

	public HistoryManager(Context context) {
		dbHelper = new HistoryDatabaseHelper(context);
		// The first open of the file runs the helper's onCreate or onUpgrade, so the constructor
		// can do disk work.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * 根据小区id查询历史记录
	 * 
	 * @return
	 */
	public ArrayList queryHistoryByXiaoquId(int xiaoquid) {
		ArrayList list = new ArrayList();
		// Both names refer to the same list.
		ArrayList historyRecordList = list;
		Cursor cursor = database
				.rawQuery(
						"SELECT * FROM " + "XiaoQuHistory"
								+ " WHERE XiaoQuHistory.xiaoquid = " + xiaoquid,
						null);

		// The cursor starts before the first row, so the loop visits each match once. With no
		// matches it returns an empty list.
		while (cursor.moveToNext()) {
			HistoryRecord historyRecord = new HistoryRecord();
			historyRecord.id = cursor.getInt(cursor
					.getColumnIndex(HistoryDatabaseHelper._ID));
			historyRecord.name = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.NAME));
			historyRecord.location = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.LOCATION));
			historyRecord.distance = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.DISTANCE));
			historyRecord.xiaoquId = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.XIAOQUID));
			historyRecord.setTime = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.SETTIME));
			list.add(historyRecord);
		}
		cursor.close();
		return historyRecordList;
	}

	/**
	 * 取最近浏览
	 * 
	 * @return
	 */
	public List getRecentHistory() {
		List list = new ArrayList();
		List historyRecordList = list;
		// Yields at most three records, newest settime first, because queryRecentCursor orders and
		// limits the rows.
		Cursor cursor = queryRecentCursor();

		while (cursor.moveToNext()) {
			HistoryRecord historyRecord = new HistoryRecord();
			historyRecord.id = cursor.getInt(cursor
					.getColumnIndex(HistoryDatabaseHelper._ID));
			historyRecord.name = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.NAME));
			historyRecord.location = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.LOCATION));
			historyRecord.distance = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.DISTANCE));
			historyRecord.xiaoquId = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.XIAOQUID));
			historyRecord.setTime = cursor.getString(cursor
					.getColumnIndex(HistoryDatabaseHelper.SETTIME));
			list.add(historyRecord);
		}
		cursor.close();
		return list;
	}

	/**
	 * 更新记录
	 * 
	 * @param xiaoquId
	 * @param time
	 */
	public void updateTime(int xiaoquId, String time) {
		// Updates every row with this xiaoqu id. If none match, nothing changes and no row is
		// inserted.
		ContentValues cv = new ContentValues();
		cv.put(HistoryDatabaseHelper.SETTIME, time);
		// 修改条件
		String whereClause = "xiaoquid=?";
		// 修改添加参数
		String[] whereArgs = { String.valueOf(xiaoquId) };
		// 修改
		database.update(HistoryDatabaseHelper.TABLE_NAME, cv, whereClause,
				whereArgs);
	}
	
	/**
	 * Same matching as updateTime, but it also overwrites distance in the same update.
	 */
	public void updateTimeAndDistance(int xiaoquId, String time, String distance) {
		ContentValues cv = new ContentValues();
		cv.put(HistoryDatabaseHelper.SETTIME, time);
		cv.put(HistoryDatabaseHelper.DISTANCE, distance);
		// 修改条件
		String whereClause = "xiaoquid=?";
		// 修改添加参数
		String[] whereArgs = { String.valueOf(xiaoquId) };
		// 修改
		database.update(HistoryDatabaseHelper.TABLE_NAME, cv, whereClause,
				whereArgs);
	}
	
	
	/**
	 * 添加历史浏览列表
	 * 
	 * @param historyRecords
	 */
	public void insertAll(List historyRecords) {
		// 开始事务
		database.beginTransaction();

		// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// the whole batch, so none of it is kept.
		try {
			for (Iterator it = historyRecords.iterator(); it.hasNext();) {
				HistoryRecord historyRecord = (HistoryRecord) it.next();
				// Passing null lets AUTOINCREMENT assign _id. The five placeholders fill the
				// remaining columns by position, so their order must match the CREATE TABLE order.
				database.execSQL(
						"INSERT INTO " + HistoryDatabaseHelper.TABLE_NAME
								+ " VALUES(null, ?, ?, ?, ?, ?)",
						new Object[] { historyRecord.name,
								historyRecord.location, historyRecord.distance,
								historyRecord.xiaoquId, historyRecord.setTime });
			}
			// 设置事务标志为成功，当结束事务时就会提交事务
			database.setTransactionSuccessful();

		} finally {
			// 结束事务
			database.endTransaction();
		}
	}

	/**
	 * 按设置时间倒序输出，共输出三条
	 * 
	 * @return
	 */
	public Cursor queryRecentCursor() {
		// LIMIT 0, 3 skips no rows and returns up to three; the caller must close the returned
		// cursor.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM " + HistoryDatabaseHelper.TABLE_NAME
						+ " ORDER BY " + HistoryDatabaseHelper.SETTIME
						+ " DESC LIMIT 0, 3", null);
		return cursor;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Closes the shared database; the helper itself is not closed.
		database.close();
	}
}
