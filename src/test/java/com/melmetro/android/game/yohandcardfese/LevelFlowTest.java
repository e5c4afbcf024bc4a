/*
 * Plays levels through the interface with GameDriver, using taps on panel buttons, holds on Go,
 * and lifecycle calls through the activity controller. The tests then check the panels shown, the
 * screen texts, the car's x, the played time, the music players, and the stored scores row. setUp
 * makes a fresh driver, which starts the activity, for each test. The tap helper plays one more
 * second after each tap so the next panel is up before anything is read.
 */
package com.melmetro.android.game.yohandcardfese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Finishing, the score board, the pause panel and the activity's pause around a running level. */
@RunWith(RobolectricTestRunner.class)
public class LevelFlowTest {

	private GameDriver mDriver;

	@Before
	public void setUp() {
		mDriver = new GameDriver();
	}

	private void tap(final String pPanel, final String pButton) {
		mDriver.tap(mDriver.button(pPanel, pButton));
		mDriver.play(1);
	}

	/** From the title: Start, then the level's button; waits for the level to run. */
	private void playLevel(final int pLevel) {
		tap("mStartup", "mBtnStart");
		mDriver.tap(mDriver.levelButton(pLevel));
		mDriver.play(2);
		assertEquals("Level: " + pLevel, mDriver.texts().get(0));
	}

	/** Holds Go until the board shows; returns the board's texts seen each frame of the count-up. */
	private Set<String> driveToPost() {
		// Holds Go for one second at a time, up to 12 times, until the score board shows.
		for (int i = 0; i < 12 && !mDriver.isShowing(ScoreBoard.class); i++) {
			mDriver.hold(mDriver.button("mGamePad", "mGo"), 1);
		}
		final Set<String> seen = new HashSet<String>();
		// Ninety frames, or 1.5 s, of screen text are collected; more than ten distinct texts show
		// that the board counted up instead of jumping straight to its result.
		for (int i = 0; i < 90; i++) {
			mDriver.play(GameDriver.FRAME_MS / 1000f);
			seen.add(mDriver.screenText());
		}
		return seen;
	}

	private float carX() {
		final float[] position = new float[2];
		((LevelMap) mDriver.part("mLevelMap")).getDirector().getPlayerPosition(position);
		return position[0];
	}

	private float playedTime() {
		return ((GameStatusNotifier) mDriver.part("mStatusNotifier")).getPlayedTime();
	}

	@Test
	public void finishingLevelOneCountsUpStoresTheRowAndOpensLevelTwo() {
		playLevel(1);
		final Set<String> seen = driveToPost();

		final SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("data.db", 0, null);
		final Cursor cur = db.rawQuery("select coin, time, score from scores where level = 1", null);
		assertTrue(cur.moveToFirst());
		// The score appears twice because the board's last two texts both equal it when this is
		// the only finished level.
		final String row = cur.getInt(0) + " | " + cur.getInt(1) + " | " + cur.getInt(2) + " | " + cur.getInt(2);
		assertEquals(1, cur.getCount());
		assertTrue(cur.getInt(0) >= 50 && cur.getInt(1) > 0);
		cur.close();
		db.close();
		assertEquals(row, mDriver.screenText());
		assertTrue(seen.toString(), seen.size() > 10);

		tap("mScoreBoard", "mBtnSelectLevel");
		// After the finish, the selector's second button carries the label "2".
		assertEquals(Arrays.asList("1", "2", ""), mDriver.texts().subList(0, 3));

		// Destroying and restarting the activity, then playing level 2, checks that the unlock
		// outlasts the activity.
		mDriver.controller().pause().stop().destroy();
		mDriver.start();
		mDriver.play(1);
		playLevel(2);
	}

	@Test
	public void scoreBoardReplaysSelectsAndGoesToTheNextLevel() {
		playLevel(1);
		driveToPost();
		tap("mScoreBoard", "mBtnReplay");
		mDriver.play(2);
		assertEquals("Level: 1", mDriver.texts().get(0));
		// A replay must put the car within 5 px of the map's start x.
		assertEquals(((LevelMap) mDriver.part("mLevelMap")).getStartX(), carX(), 5);

		driveToPost();
		final String board = mDriver.screenText();
		tap("mScoreBoard", "mBtnSelectLevel");
		assertEquals(Arrays.asList("HUD", "LevelSelector"), mDriver.panels());
		tap("mLevelSelector", "mBtnBack");
		assertEquals(Arrays.asList("HUD", "ScoreBoard"), mDriver.panels());
		// Going back from the selector shows the same board texts as before.
		assertEquals(board, mDriver.screenText());

		tap("mScoreBoard", "mBtnNextLevel");
		mDriver.play(2);
		assertEquals("Level: 2", mDriver.texts().get(0));
	}

	@Test
	public void pausePanelStopsTheLevelThenResumesReplaysOrSelects() {
		playLevel(1);
		mDriver.hold(mDriver.button("mGamePad", "mGo"), 1);
		tap("mGamePad", "mBtnPause");
		assertEquals(Arrays.asList("HUD", "PausePanel"), mDriver.panels());
		final float time = playedTime();
		final float x = carX();
		mDriver.play(1);
		// While the pause panel shows, the played time must not change at all, and the car may
		// move by at most 0.5 px.
		assertEquals(time, playedTime(), 0f);
		assertEquals(x, carX(), 0.5f);

		tap("mPausePanel", "mBtnBack");
		assertEquals(Arrays.asList("GamePad"), mDriver.panels());
		mDriver.hold(mDriver.button("mGamePad", "mGo"), 1);
		// One second of Go after Back must add more than a second of played time and more than 20
		// px of distance.
		assertTrue(playedTime() > time + 1);
		assertTrue(carX() > x + 20);

		tap("mGamePad", "mBtnPause");
		tap("mPausePanel", "mBtnLevelReplay");
		mDriver.play(2);
		assertEquals("Level: 1", mDriver.texts().get(0));
		assertEquals(((LevelMap) mDriver.part("mLevelMap")).getStartX(), carX(), 5);

		tap("mGamePad", "mBtnPause");
		tap("mPausePanel", "mBtnLevelSelect");
		assertEquals(Arrays.asList("HUD", "LevelSelector"), mDriver.panels());
	}

	@Test
	public void aQuickTapOfASecondFingerOnPauseWhileGoIsHeldPauses() {
		playLevel(1);
		// A second finger taps Pause after Go has been held for 0.5 s, while the first finger
		// stays on Go.
		mDriver.tapWhileHolding(mDriver.button("mGamePad", "mGo"), 0.5f, mDriver.button("mGamePad", "mBtnPause"));
		mDriver.play(1);
		assertEquals(Arrays.asList("HUD", "PausePanel"), mDriver.panels());
	}

	@Test
	public void anActivityPauseInASilentLevelLeavesItsTrackReadyForMusicOn() {
		tap("mStartup", "mBtnStart");
		// Switches music off on the selector before the level starts, so the level runs without
		// sound.
		tap("mLevelSelector", "mSwitchMusic");
		mDriver.tap(mDriver.levelButton(1));
		mDriver.play(2);
		final MediaPlayer track = mDriver.music(SoundEngineer.MUSIC_GAME);
		mDriver.controller().pause().resume();
		// After the activity's pause and resume, the game track must be prepared but not started,
		// and not in the error state the driver's media player setup emulates.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(track).getState());
		tap("mGamePad", "mBtnPause");
		tap("mPausePanel", "mBtnMusic");
		// Turning music on from the pause panel must then start that same track.
		assertTrue(track.isPlaying());
	}

	@Test
	public void activityPauseHoldsMusicAndLevelUntilResume() {
		playLevel(1);
		mDriver.hold(mDriver.button("mGamePad", "mGo"), 1);
		assertTrue(mDriver.music(SoundEngineer.MUSIC_GAME).isPlaying());

		mDriver.controller().pause();
		// The activity's pause stops the game music, and the one second played afterwards must
		// leave the played time unchanged.
		assertFalse(mDriver.music(SoundEngineer.MUSIC_GAME).isPlaying());
		final float time = playedTime();
		final float x = carX();
		mDriver.play(1);
		assertEquals(time, playedTime(), 0f);

		mDriver.controller().resume();
		assertTrue(mDriver.music(SoundEngineer.MUSIC_GAME).isPlaying());
		mDriver.hold(mDriver.button("mGamePad", "mGo"), 1);
		assertTrue(playedTime() > time + 0.5f);
		// After resume, one second of Go must add more than 0.5 s of played time and more than 20
		// px of distance.
		assertTrue(carX() > x + 20);
	}
}
