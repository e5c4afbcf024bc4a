/*
 * Keeps one row per level with its coin count, time and score in an SQLite table. open() must be
 * called before any query, because it creates the helper and the writable database that every
 * other method uses. setLevelScore caches the highest stored level and uses it to choose between
 * inserting a new row and updating an existing one. getTotalScore sums scores up to a given level.
 */
package com.melmetro.android.game.yohandcardfese;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDataBase {
	private static final String DATABASE_NAME = "data.db";
	private static final String TABLE_SCORES = "scores";
	private static final int DATABASE_VERSION = 1;
	private static final String KEY_LEVEL = "level";
	private static final String KEY_COIN = "coin";
	private static final String KEY_TIME = "time";
	private static final String KEY_SCORE = "score";
	/**
	 * An aggregate without GROUP BY returns exactly one row, even on an empty table.
	 */
	private static final String QUERY_MAX_LEVEL =
		"select max("+ KEY_LEVEL +") from "+ TABLE_SCORES +" ";
	private static final String QUERY_TOTAL_SCORE =
		"select sum("+ KEY_SCORE +") from "+ TABLE_SCORES +" " +
		" where " + KEY_LEVEL +" <= ?";
	private DatabaseHelper mDBHelper;
	private SQLiteDatabase mDataBase;
	private Context mContext;
	private int mLastLevel;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		private static final String DATABASE_CREATE_SCORES =
			"create table "+ TABLE_SCORES +" ("
			+ "_id integer primary key autoincrement, "
			+ " "+ KEY_LEVEL +" int not null, "
			+ " "+ KEY_COIN +" int not null, "
			+ " "+ KEY_TIME +" int not null, "
			+ " "+ KEY_SCORE +" int not null"
			+ ");";
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_SCORES);
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and recreates it, discarding all stored scores.
			db.execSQL("DROP TABLE IF EXISTS "+ TABLE_SCORES +";");
			onCreate(db);
		}
	}
	
	
	public GameDataBase(final Context pContext) {
		mContext = pContext;
		mLastLevel = 0;
	}
	
	/**
	 * Returns this so that construction and opening can be chained.
	 */
	public GameDataBase open() throws SQLException {
		mDBHelper = new DatabaseHelper(mContext);
		mDataBase = mDBHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDBHelper.close();
	}
	
	
	/**
	 * Uses the cached level once it is at least 1, and otherwise asks the table for its highest
	 * level. The query result is not stored here; only setLevelScore fills the cache. The default
	 * of 1 is returned only when the cursor has no row.
	 */
	public int getLastLevelNumber() {
		int level = 1;
		if (mLastLevel < 1) {
			final Cursor cur = mDataBase.rawQuery(QUERY_MAX_LEVEL, null);
			if (cur.moveToFirst()) {
				level = cur.getInt(0);
			}
			cur.close();
		}
		else {
			level = mLastLevel;
		}
		return level;
	}
	
	/**
	 * Sums the score column over every row whose level is at most pLastLevel. It returns 0 when
	 * the cursor has no row.
	 */
	public int getTotalScore(final int pLastLevel) {
		final Cursor cur = mDataBase.rawQuery(QUERY_TOTAL_SCORE, 
				new String[] {
					String.valueOf(pLastLevel)
				});
		int scores = 0;
		if (cur.moveToFirst()) {
			scores = cur.getInt(0);
		}
		cur.close();
		return scores;
	}
	
	public void setLevelScore(final int pLevel, final int pCoin,
			final int pTime, final int pScore) {
		// Example: if the table's highest level is 3, then setLevelScore(2, ...) updates level 2's
		// row, and setLevelScore(4, ...) inserts a row and raises the cache to 4. A level at or
		// below the cache is always treated as an update. If no row has that level, nothing is
		// written.
		if (mLastLevel < 1) {
			mLastLevel = getLastLevelNumber();
		}
		
		if (pLevel <= mLastLevel) {
			updateLevelScore(pLevel, pCoin, pTime, pScore);
		}
		else {
			addLevelScore(pLevel, pCoin, pTime, pScore);
			mLastLevel = pLevel;
		}
	}
	
	//======================================================
	// Private Methods
	//======================================================
	private boolean addLevelScore(final int pLevel, final int pCoin,
			final int pTime, final int pScore)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_LEVEL, pLevel);
		args.put(KEY_COIN, pCoin);
		args.put(KEY_TIME, pTime);
		args.put(KEY_SCORE, pScore);
		// SQLiteDatabase.insert returns the new row id, or -1 on error. setLevelScore ignores this
		// result.
		return mDataBase.insert(TABLE_SCORES, null, args) > -1;
	}
	
	private boolean updateLevelScore(final int pLevel, final int pCoin,
			final int pTime, final int pScore)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_LEVEL, pLevel);
		args.put(KEY_COIN, pCoin);
		args.put(KEY_TIME, pTime);
		args.put(KEY_SCORE, pScore);
		// The integer level is concatenated into the WHERE clause, and every row with that level
		// is overwritten.
		return mDataBase.update(TABLE_SCORES, args, 
				KEY_LEVEL +"="+ pLevel, null) > 0;
	}

}
