/*
 * Checks TrainingDAO.GetImpression against rows written through TrainingDataAdd into the app's
 * database, each dated a given number of days before today.
 */
package com.alvilia.iTraining;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrainingDAOTest {

	/** Stores one push-up dated the given number of days before today. */
	static void store(int daysAgo) {
		SQLiteDatabase db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysAgo);
		TrainingData data = new TrainingData();
		// Same yyyy/MM/dd pattern that TrainingDAO parses, so MAX(date) on this text picks the
		// latest day.
		data.date = new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
		data.KCal = 0.54f;
		data.PushUp = 1;
		new TrainingDAO(db).TrainingDataAdd(data);
		db.close();
	}

	@Test
	public void impressionIsTrainingDaysLessDaysAway() {
		SQLiteDatabase db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		TrainingDAO dao = new TrainingDAO(db);
		assertEquals(0, dao.GetImpression());
		store(10);
		store(11);
		// Two distinct days, the latest 10 days ago: 2 - 10 = -8.
		assertEquals(-8, dao.GetImpression());
		for (int daysAgo = 3; daysAgo < 23; daysAgo++) {
			store(daysAgo);
			store(daysAgo);
		}
		// Days 3 to 22 give 20 distinct dates, covering 10 and 11 and ignoring the duplicates; the
		// latest is 3 days ago, so 20 - 3 = 17.
		assertEquals(17, dao.GetImpression());
		db.close();
	}
}
