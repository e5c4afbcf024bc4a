/*
 * Checks that setContactGroupIndex on a debris piece and on a coin writes the new group index into
 * the filter of each body's first fixture.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** setContactGroupIndex of a debris piece and of a coin's sensor area, read back from the physics. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupTest {

	@Test
	public void aNewContactGroupReachesEveryFixture() {
		final PhysicsWorld world = new PhysicsWorld(new Vector2(0, 9.80665f), false);
		final TiledTextureRegion region = new TiledTextureRegion(new Texture(32, 32), 0, 0, 16, 16, 1, 1);
		final Debris debris = new Debris(world, 0, 0, region);
		debris.createBoxBody(5f, 0.6F, 0.5f);
		final Coin coin = new Coin(world, 60, 0, region, region.clone());

		debris.setContactGroupIndex(3);
		coin.setContactGroupIndex(3);
		for (final Body body : new Body[] { debris.getBody(), coin.getBody() }) {
			// getFilterData builds a fresh Filter from the JBox2D fixture, so 3 here means the
			// index reached the physics and not only a stored copy.
			assertEquals(3, body.getFixtureList().get(0).getFilterData().groupIndex);
		}
	}
}
