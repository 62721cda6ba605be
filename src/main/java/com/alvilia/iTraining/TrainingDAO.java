package com.alvilia.iTraining;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Stores the training records and reads the impression from them.
 */
public class TrainingDAO {
	private static final long DAY = 24 * 60 * 60 * 1000;
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	private final SQLiteDatabase db;

	public TrainingDAO(SQLiteDatabase db) {
		this.db = db;
	}

	public void TrainingDataAdd(TrainingData data) {
		ContentValues values = new ContentValues();
		values.put("date", data.date);
		values.put("kcal", data.KCal);
		values.put("pushup", data.PushUp);
		values.put("situp", data.SitUp);
		values.put("squat", data.Squat);
		db.insert(DatabaseOpenHelper.TABLE, null, values);
	}

	/**
	 * The number of days with a record, less the days from the latest of them to today; 0 when
	 * there is no record.
	 */
	public int GetImpression() {
		Cursor c = db.rawQuery("SELECT COUNT(DISTINCT date), MAX(date) FROM " + DatabaseOpenHelper.TABLE, null);
		try {
			c.moveToFirst();
			int days = c.getInt(0);
			if (days == 0) {
				return 0;
			}
			Calendar today = Calendar.getInstance();
			today.setTime(sdf.parse(sdf.format(today.getTime())));
			long away = Math.round((today.getTimeInMillis() - sdf.parse(c.getString(1)).getTime()) / (double) DAY);
			return days - (int) away;
		} catch (ParseException e) {
			return 0;
		} finally {
			c.close();
		}
	}
}
