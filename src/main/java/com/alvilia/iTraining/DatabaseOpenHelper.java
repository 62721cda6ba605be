/*
 * Opens the SQLite file training.db at version 1 and, the first time it is created, makes the
 * single training table that TrainingDAO and the tests read and write.
 */
package com.alvilia.iTraining;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the training database: one table whose rows hold the fields of TrainingData.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "training.db";
	static final String TABLE = "training";

	public DatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names must match the keys TrainingDataAdd puts and the columns the tests select,
		// or inserts and queries fail on unknown columns.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " date TEXT, kcal REAL, pushup INTEGER, situp INTEGER, squat INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
