package com.melmetro.android.game.yohandcardfese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.badlogic.gdx.physics.box2d.Body;
import com.melmetro.android.game.yohandcardfese.actors.Handcar;
import com.melmetro.android.game.yohandcardfese.actors.Tortoise;

import java.util.List;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing a level: loading it from the selector, driving with the game pad, coins and failing. */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
	/** LevelMap keeps the camera centre 420 - 480 / 2 px ahead of the car. */
	private static final float LOOK_AHEAD = 180;

	/**
	 * A new driver per test starts the game on the title screen.
	 */
	private GameDriver mDriver;
	/**
	 * Car x read just before the last step of driveUntilExploded, which is the last place the car
	 * was seen before it was removed.
	 */
	private float mLastCarX;

	@Before
	public void setUp() {
		mDriver = new GameDriver();
	}

	/**
	 * Leaves the loading panel up; callers play about 2 s more so the level finishes loading.
	 */
	private void selectLevel(final int pLevel) {
		mDriver.tap(mDriver.button("mStartup", "mBtnStart"));
		mDriver.play(1);
		mDriver.tap(mDriver.levelButton(pLevel));
	}

	/** A button of the game pad. */
	private PadButton button(final String pName) {
		return mDriver.button("mGamePad", pName);
	}

	/** Track height under the car minus the bottom of its left wheel, in pixels. */
	private float wheelGap() {
		final Handcar car = mDriver.car();
		final AnimatedSprite wheel = GameDriver.field(car, "mWheelLeftSkin");
		final float radius = GameDriver.field(car, "mWheelRadius");
		final LevelMap map = mDriver.part("mLevelMap");
		// Sprite y is the top edge, so the wheel bottom is y + 2 * radius. A gap of 0 means the
		// wheel rests on the track, and a positive gap means it is above it.
		return map.getTrackHigh(wheel.getX() + radius) - (wheel.getY() + 2 * radius);
	}

	private float speed() {
		// Chassis speed along x in m/s; it is negative when the car drives left.
		return GameDriver.<Body>field(mDriver.car(), "mChassis").getLinearVelocity().x;
	}

	@Test
	public void levelOneLoadsAndTheCarLandsOnTheTrack() {
		selectLevel(1);
		assertTrue(mDriver.camera().getHUD() instanceof LoadingPanel);

		mDriver.play(2);
		assertTrue(mDriver.isShowing(GamePad.class));
		assertFalse(mDriver.isShowing(LoadingPanel.class));
		assertFalse(mDriver.isShowing(LevelSelector.class));
		assertTrue(mDriver.texts().contains("Level: 1"));
		assertEquals(60, mDriver.car().getX(), 1);
		assertEquals(0, wheelGap(), 1);
		assertFalse(mDriver.isAdAttached());
		assertTrue(mDriver.music(SoundEngineer.MUSIC_GAME).isPlaying());
		assertFalse(mDriver.music(SoundEngineer.MUSIC_MENU).isPlaying());
	}

	@Test
	public void goBrakeJumpAndDirectionDriveTheCar() {
		selectLevel(1);
		mDriver.play(2);

		mDriver.hold(button("mGo"), 0.5f);
		assertTrue(mDriver.car().getX() > 100);
		assertEquals(0, wheelGap(), 1);
		// The cast drops the fraction: a car at x 130.7 expects a camera centre of 130 + 180 =
		// 310.
		assertEquals((int) mDriver.car().getX() + LOOK_AHEAD, mDriver.camera().getCenterX(), 0.5f);

		mDriver.hold(button("mGo"), 0.4f);
		final float fast = speed();
		// Rolling on without braking keeps about three quarters of the speed for 0.5 s.
		mDriver.hold(button("mBrake"), 0.5f);
		assertTrue(speed() < fast / 2);

		mDriver.tap(button("mJump"));
		mDriver.play(0.2f);
		assertTrue(wheelGap() > 40);
		mDriver.play(1.5f);
		assertEquals(0, wheelGap(), 1);

		// Turning moves the camera from ahead of the car to behind it; Go then drives left.
		final float x = mDriver.car().getX();
		assertTrue(mDriver.camera().getCenterX() > x + 100);
		mDriver.tap(button("mDirection"));
		mDriver.play(0.5f);
		assertTrue(mDriver.camera().getCenterX() < mDriver.car().getX());
		mDriver.hold(button("mGo"), 1.5f);
		assertTrue(mDriver.car().getX() < x - 30);
		assertTrue(speed() < 0);
	}

	@Test
	public void aCoinAddsFiftyOnceAndThePadShowsIt() {
		selectLevel(1);
		mDriver.play(2);
		final GameStatusNotifier notifier = mDriver.part("mStatusNotifier");
		// At most 30 × 0.1 s = 3 s of Go. It stops as soon as the first coin scores, so the car is
		// still short of the second coin.
		for (int i = 0; i < 30 && notifier.getCoinScore() == 0; i++) {
			mDriver.hold(button("mGo"), 0.1f);
		}
		// Braking and settling stop the car before it reaches the second coin, so the score stays
		// at 50.
		mDriver.hold(button("mBrake"), 0.6f);
		mDriver.play(1);
		// The whole car has passed the first coin (x 240-300); the second is ahead.
		assertTrue(mDriver.car().getX() > 300);
		assertEquals(50, notifier.getCoinScore());
		assertTrue(mDriver.texts().contains("50"));
	}

	/** Holds Go whenever the car is slower than pTopSpeed (m/s) until it blows up. */
	private void driveUntilExploded(final float pTopSpeed) {
		// Kept because mDriver.car() turns null once the car explodes, and the explosion sprite is
		// checked after that.
		final Handcar car = mDriver.car();
		// At most 200 × 0.1 s = 20 s of game time.
		for (int i = 0; i < 200 && mDriver.car() != null; i++) {
			mLastCarX = mDriver.car().getX();
			if (speed() < pTopSpeed) {
				mDriver.hold(button("mGo"), 0.1f);
			} else {
				mDriver.play(0.1f);
			}
		}
		assertNull(mDriver.car());
		assertTrue(GameDriver.<AnimatedSprite>field(car, "mExplosion").isVisible());
	}

	/** The pad slides out; the failed board shows the total 2 s later. */
	private void expectFailedBoard(final int pTotal) {
		// After 1.5 s neither the pad nor the board shows; by 3 s the board is up.
		mDriver.play(1.5f);
		assertFalse(mDriver.isShowing(GamePad.class));
		assertFalse(mDriver.isShowing(ScoreBoard.class));
		mDriver.play(1.5f);
		assertTrue(mDriver.isShowing(ScoreBoard.class));
		assertTrue(GameDriver.<Sprite>field(mDriver.part("mScoreBoard"), "mBackFailed").isVisible());
		assertTrue(mDriver.texts().contains(String.valueOf(pTotal)));
	}

	@Test
	public void theCarExplodesOnAnEnemyOrInTheDeathZone() {
		final GameStatusNotifier notifier = mDriver.part("mStatusNotifier");
		for (int level = 1; level < 9; level++) {
			// Levels 1-8 get scores of 100 × level; level 9 is opened with 0. The failed totals
			// below are the stored scores of level 1 up to the level played: 1000 for level 4 and
			// 3600 for level 9.
			notifier.setLevelScore(level, 1, 20, 100 * level);
		}
		notifier.setLevelScore(9, 0, 0, 0);

		// Level 4: a tortoise sits on the track at x 900.
		selectLevel(4);
		mDriver.play(2);
		// 100 m/s is never reached, so Go is held the whole time.
		driveUntilExploded(100);
		// The crash happened short of the tortoise's x 900.
		assertTrue(mLastCarX > 700 && mLastCarX < 910);
		// After the crash the tortoise is no longer among the director's actors.
		final List<?> actors = GameDriver.field(((LevelMap) mDriver.part("mLevelMap")).getDirector(), "mBrotherList");
		for (final Object actor : actors) {
			assertFalse(actor instanceof Tortoise);
		}
		expectFailedBoard(100 + 200 + 300 + 400);

		// Level 9 has no track at x 480-600: the car, driven slowly, falls into the death zone.
		mDriver.tap(mDriver.button("mScoreBoard", "mBtnSelectLevel"));
		mDriver.play(1);
		mDriver.tap(mDriver.levelButton(9));
		mDriver.play(2);
		assertTrue(mDriver.texts().contains("Level: 9"));
		// At 2 m/s the car cannot clear the gap and drops into it.
		driveUntilExploded(2);
		assertTrue(mLastCarX > 420 && mLastCarX < 600);
		expectFailedBoard(3600);
	}
}
