/*
 * Drives GameStatusNotifier's status calls directly and checks the rows it writes to the app's
 * SQLite data.db. setUp loads the records before any notify. finishLevel sends the calls in game
 * order: loaded, car ready, one call for each coin, elapsed time through onUpdate, the map timer,
 * and then finish.
 */
package com.melmetro.android.game.yohandcardfese;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The score rules as the game joins them: GameStatusNotifier over the SQLite GameDataBase. */
@RunWith(RobolectricTestRunner.class)
public class GameStatusNotifierTest {

	private Application mContext;
	private GameStatusNotifier mNotifier;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mNotifier = new GameStatusNotifier(mContext);
		mNotifier.loadRecords();
	}

	private void finishLevel(final int pLevel, final int pCoins, final float pSeconds) {
		mNotifier.statusNotify(StatusNotify.LEVEL_LOADED, pLevel, null);
		mNotifier.statusNotify(StatusNotify.CAR_READY, 0, null);
		for (int i = 0; i < pCoins; i++) {
			mNotifier.statusNotify(StatusNotify.GET_COINS, 0, null);
		}
		mNotifier.onUpdate(pSeconds);
		mNotifier.setMapTimer(60);
		mNotifier.statusNotify(StatusNotify.LEVEL_FINISH, 0, null);
	}

	private int rowCount(final int pLevel) {
		// Opens and closes the database on every call, so each count shows what the notifier has
		// stored up to that point.
		final SQLiteDatabase db = mContext.openOrCreateDatabase("data.db", 0, null);
		final Cursor cur = db.rawQuery("select count(*) from scores where level = ?", new String[] { String.valueOf(pLevel) });
		cur.moveToFirst();
		final int count = cur.getInt(0);
		cur.close();
		db.close();
		return count;
	}

	@Test
	public void finishingLevelsStoresRowsUnlocksAndSumsScores() {
		assertEquals(1, mNotifier.getLastLevelNumber());

		finishLevel(1, 2, 20f);
		final int firstScore = mNotifier.getLevelScore();
		// The test expects 2890 for two coins in 20 s with a 60 s map timer.
		assertEquals(100 + 2790, firstScore);
		assertEquals(2, mNotifier.getLastLevelNumber());
		assertEquals(1, rowCount(1));
		// Finishing level 1 also stores a row for level 2, and the last level number moves up to
		// 2.
		assertEquals(1, rowCount(2));
		assertEquals(firstScore, mNotifier.getTotalScore());

		finishLevel(1, 0, 30f);
		final int secondScore = mNotifier.getLevelScore();
		assertEquals(1, rowCount(1));
		// A replay keeps a single row for level 1, and the total follows the new score instead of
		// adding it to the old one.
		assertEquals(secondScore, mNotifier.getTotalScore());

		finishLevel(2, 1, 20f);
		assertEquals(3, mNotifier.getLastLevelNumber());
		assertEquals(secondScore + mNotifier.getLevelScore(), mNotifier.getTotalScore());
	}
}
