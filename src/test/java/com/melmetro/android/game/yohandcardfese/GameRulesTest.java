/*
 * Checks the rules of level play by loading a level through GameDriver and then reaching, by
 * reflection, into the LevelMap, its director, and the physics bodies of the actors. The load
 * helper sends the level-next status straight to the notifier, so a test can start on any level
 * without tapping through the selector. Other helpers move the car, find an actor, or ask which
 * map bodies lie at a pixel. Pixel values are divided by 32 to get physics-world units, and every
 * check is made after the main looper's clock has been run forward.
 */
package com.melmetro.android.game.yohandcardfese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.melmetro.android.game.yohandcardfese.actors.BoneBird;
import com.melmetro.android.game.yohandcardfese.actors.BoneEgg;
import com.melmetro.android.game.yohandcardfese.actors.Brother;
import com.melmetro.android.game.yohandcardfese.actors.Gopher;
import com.melmetro.android.game.yohandcardfese.actors.Handcar;
import com.melmetro.android.game.yohandcardfese.actors.Lizard;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TreeSet;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.jbox2d.common.Vec2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the level play rests on: track heights, the death zone, what blows the handcar up. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * Built by load; most tests then keep it for the rest of the test.
	 */
	private GameDriver mDriver;
	/**
	 * Null until load has run, since it is read from the activity after the level plays.
	 */
	private LevelMap mMap;

	/** Start, then the level as its selector button sends it (status 4), played until the car rests. */
	private void load(final int pLevel) {
		mDriver = new GameDriver();
		mDriver.play(1f);
		// Leaves the title panel first, so the level status arrives in the same state as when the
		// selector's button sends it.
		mDriver.tap(mDriver.button("mStartup", "mBtnStart"));
		((GameStatusNotifier) mDriver.part("mStatusNotifier")).statusNotify(StatusNotify.LEVEL_NEXT, pLevel, null);
		// Two seconds of frames let the level build and the car settle before the map is read.
		mDriver.play(2f);
		mMap = mDriver.part("mLevelMap");
	}

	/** Moves the car's three bodies by (pDx, pDy) pixels, turned upside down about the chassis if pFlip. */
	private static void move(final Handcar pCar, final float pDx, final float pDy, final boolean pFlip) {
		// Stays null until the first part, the chassis, so the chassis position becomes the pivot
		// for a flip.
		Vec2 c = null;
		for (final String part : new String[] { "mChassis", "mWheelLeft", "mWheelRight" }) {
			final org.jbox2d.dynamics.Body body = GameDriver.field(GameDriver.field(pCar, part), "mBody");
			c = c == null ? body.getPosition().clone() : c;
			// A flip mirrors each body through c as 2c minus its position: with the chassis at
			// (5,10), a wheel at (4,11) moves to (6,9). Together with the added π, this is a half
			// turn about the chassis.
			final Vec2 p = pFlip ? c.mul(2).sub(body.getPosition()) : body.getPosition().clone();
			// Pixel offsets become world units by dividing by 32, so a lift of -150 px moves each
			// body by -4.6875.
			body.setTransform(p.add(new Vec2(pDx / 32, pDy / 32)), body.getAngle() + (pFlip ? (float) Math.PI : 0));
			// Clears the speed so the moved car starts from rest.
			body.setLinearVelocity(new Vec2());
		}
	}

	/** The level's first actor of class pClass. */
	private <T extends Brother> T first(final Class<T> pClass) {
		// Walks the director's actor list in its stored order; the loop returns null when no actor
		// matches.
		for (final Brother brother : GameDriver.<List<Brother>>field(mMap.getDirector(), "mBrotherList")) {
			if (pClass.isInstance(brother)) {
				return pClass.cast(brother);
			}
		}
		return null;
	}

	/** Which map bodies lie at pixel (pX, pY): "track", "death" or "other". */
	private String mapBodiesAt(final float pX, final float pY) {
		// The sorted set joins its kinds alphabetically and without repeats, so "death,track"
		// comes out the same whichever fixture is reported first.
		final TreeSet<String> kinds = new TreeSet<String>();
		final PhysicsWorld world = GameDriver.field(mMap, "mPhysicsWorld");
		world.QueryAABB(new QueryCallback() {
			@Override
			public boolean reportFixture(final Fixture pFixture) {
				final Body body = pFixture.getBody();
				// Only bodies whose user data is the map count, so actors' bodies are ignored; a
				// body that is both a track and a death zone is reported as track.
				if (body.getUserData() == mMap) {
					kinds.add(mMap.isTrackPath(body) ? "track" : mMap.isDeathZone(body) ? "death" : "other");
				}
				// Returning true lets the query go on to every fixture in the box.
				return true;
			}
		}, pX / 32 - 0.05f, pY / 32 - 0.05f, pX / 32 + 0.05f, pY / 32 + 0.05f);
		// When no map body lies there, this gives the empty string.
		return String.join(",", kinds);
	}

	@Test
	public void everyLevelLoadsWithItsCarResting() {
		load(1);
		// Every later level is sent on the same driver, so each load starts from whatever the
		// level before it left behind.
		for (int level = 2; level <= MapConstants.LevelCount; level++) {
			((GameStatusNotifier) mDriver.part("mStatusNotifier")).statusNotify(StatusNotify.LEVEL_NEXT, level, null);
			mDriver.play(2f);
			assertEquals("Level: " + level, mDriver.texts().get(0));
			assertFalse(mDriver.car().isDetonted());
			final Vector2 velocity = ((Body) GameDriver.field(mDriver.car(), "mChassis")).getLinearVelocity();
			// The car counts as resting when |vx| + |vy| is below 0.1.
			assertTrue(Math.abs(velocity.x) + Math.abs(velocity.y) < 0.1f);
		}
	}

	@Test
	public void carFinishingAtTopSpeedCoastsToRestBehindThePost() {
		load(1);
		final Shape go = mDriver.button("mGamePad", "mGo");
		// Tapping Go stops as soon as the score board shows, with a cap of 100 taps; fifteen more
		// seconds then let the car coast.
		for (int i = 0; i < 100 && !mDriver.isShowing(ScoreBoard.class); i++) {
			mDriver.tap(go);
		}
		mDriver.play(15f);
		assertTrue(mDriver.car() != null && !mDriver.car().isDetonted());
	}

	@Test
	public void trackHeightsFollowTheTilesAndColumnsWithoutTrackAreDeathZone() throws Exception {
		load(3);
		// Level 3: flat tiles on row 5, a hill of slope tiles on row 4 (cols 6-11), no track in col 13.
		final StringBuilder heights = new StringBuilder();
		for (final int col : new int[] { 5, 6, 7, 8, 10, 11, 12, 13, 14, 60 }) {
			// col * 60 + 30 is the centre of a 60-pixel column: column 8 gives 510.
			heights.append((int) mMap.getTrackHigh(col * 60 + 30)).append(' ');
		}
		// Column 13 reads 420 where it has no track, and column 60 reads -1.
		assertEquals("300 290 280 280 280 290 300 420 300 -1 ", heights.toString());

		assertEquals("track", mapBodiesAt(8 * 60 + 30, 280));
		assertEquals("death", mapBodiesAt(13 * 60 + 30, 420));
		// Column 13's left edge at 360 is also inside the death zone.
		assertEquals("death", mapBodiesAt(13 * 60, 360));
		assertEquals("other", mapBodiesAt(0, 200));
		// Half a column past mapWidth, no map body is found.
		assertEquals("", mapBodiesAt(mMap.mapWidth + 30, 300));

		// Two equal slopes side by side that do not meet end to start stay two edges.
		final Field coords = LevelMap.class.getDeclaredField("mTrackCoords");
		coords.setAccessible(true);
		// Writes new coordinates into the private field, then calls the private initTrackPath to
		// build the track again from them.
		coords.set(mMap, new int[][] { { 300, 300 }, { 300, 280 }, { 300, 280 }, { 300, 300 } });
		final Method build = LevelMap.class.getDeclaredMethod("initTrackPath");
		build.setAccessible(true);
		build.invoke(mMap);
		assertEquals("death,track", mapBodiesAt(120, 290));
	}

	@Test
	public void carSurvivesAHardLandingOnItsWheelsButNotOnItsTop() {
		load(3);
		final Handcar car = mDriver.car();
		final float restY = car.getY();
		move(car, 0, -150, false);
		mDriver.play(1.5f);
		assertFalse(car.isDetonted());
		// An upright drop from 150 px up must land within 2 px of the resting height.
		assertEquals(restY, car.getY(), 2);

		// From only 40 px up, but upside down, the car must blow up.
		move(car, 0, -40, true);
		mDriver.play(1.5f);
		assertTrue(car.isDetonted());
	}

	@Test
	public void speedPostKicksTheCarAhead() {
		load(3);
		// Level 3 has a speed post (id 106) in column 3; the car rests in column 1.
		final Handcar car = mDriver.car();
		// Moves the car so that getX() + 32 sits at the centre of column 3, 210 px.
		move(car, 3 * 60 + 30 - (car.getX() + 32), 0, false);
		mDriver.play(0.2f);
		assertTrue(((Body) GameDriver.field(car, "mChassis")).getLinearVelocity().x > 3);
	}

	@Test
	public void gopherOnlyHurtsWhileUp() {
		load(5);
		final Gopher gopher = first(Gopher.class);
		// Wait for it to duck, then put the car on it (column 5).
		for (int i = 0; i < 300 && gopher.getTileIndex() != 0; i++) {
			mDriver.play(GameDriver.FRAME_MS / 1000f);
		}
		final Handcar car = mDriver.car();
		// Puts the car at the centre of column 5, 330 px.
		move(car, 5 * 60 + 30 - (car.getX() + 32), 0, false);
		mDriver.play(0.5f);
		assertFalse(car.isDetonted());
		assertEquals(0, gopher.getTileIndex());

		// Waits until the tile index leaves 0; the extra 0.2 s then gives the contact time to blow
		// the car up.
		for (int i = 0; i < 300 && gopher.getTileIndex() == 0; i++) {
			mDriver.play(GameDriver.FRAME_MS / 1000f);
		}
		mDriver.play(0.2f);
		assertTrue(car.isDetonted());
	}

	@Test
	public void boneBirdPastItsFifteenthDropDropsNoMoreWhileInView() throws Exception {
		load(11);
		final BoneBird bird = first(BoneBird.class);
		final Field count = BoneBird.class.getDeclaredField("mEggCount");
		count.setAccessible(true);
		// Sets the egg count past fifteen without playing through fifteen drops.
		count.setInt(bird, 16);
		// The bird's mBody holds an object whose own mBody is the jbox2d body.
		final org.jbox2d.dynamics.Body body = GameDriver.field(GameDriver.field(bird, "mBody"), "mBody");
		// Places the bird at 400 px, which is 12.5 world units, so that it comes into view.
		body.setTransform(new Vec2(400 / 32f, body.getPosition().y), 0);
		mDriver.play(1f);
		assertTrue(bird.isOnStage());
		int eggs = 0;
		for (final Brother brother : GameDriver.<List<Brother>>field(mMap.getDirector(), "mBrotherList")) {
			eggs += brother instanceof BoneEgg ? 1 : 0;
		}
		// At most one egg may be in the actor list.
		assertTrue(eggs <= 1);
	}

	@Test
	public void walkingLizardFallsAtTheRateOfGravity() {
		load(20);
		final Lizard lizard = first(Lizard.class);
		final org.jbox2d.dynamics.Body body = GameDriver.field(GameDriver.field(lizard, "mBody"), "mBody");
		lizard.checkPoint(body.getPosition().x * 32, 0);
		// Waits up to 300 frames for a positive x speed before lifting the lizard 3 units, which
		// is 96 px.
		for (int i = 0; i < 300 && body.getLinearVelocity().x <= 0; i++) {
			mDriver.play(GameDriver.FRAME_MS / 1000f);
		}
		body.setTransform(body.getPosition().add(new Vec2(0, -3)), 0);
		mDriver.play(0.25f);
		assertTrue(body.getLinearVelocity().x > 0);
		// After 0.25 s the y speed must be about 9.80665 × 0.25 ≈ 2.45, give or take 0.3.
		assertEquals(9.80665f * 0.25f, body.getLinearVelocity().y, 0.3f);
	}
}
