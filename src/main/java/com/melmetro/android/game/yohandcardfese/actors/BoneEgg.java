/*
 * Makes an actor that breaks when it touches a Handcar or the level map. beginCollidesWith calls
 * detonte() on the egg, and also on the Handcar if that is what it hit. blowUp plays a crack
 * sound, sets off a bomb beside the egg and queues the egg for removal.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.melmetro.android.game.yohandcardfese.LevelMap;
import com.melmetro.android.game.yohandcardfese.SoundEngineer;
import com.melmetro.android.game.yohandcardfese.StatusNotify;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BoneEgg extends DynamicActor {

	public BoneEgg(PhysicsWorld pPhysicsWorld, float pX, float pY,
			TiledTextureRegion pTextureRegion) {
		super(pPhysicsWorld, pX, pY, pTextureRegion);
		createBoxBody(10.0f, 0.0f, 0.0f);
	}

	@Override
	public void beginCollidesWith(Fixture pSelf, Fixture pFixture) {
		Object other = pFixture.getBody().getUserData();
		if (other instanceof Handcar) {
			detonte();
			((Handcar) other).detonte();
		} else if (other instanceof LevelMap) {
			detonte();
		}
	}

	@Override
	public void blowUp() {
		// The sound is asked for only while the egg is on a layer, so an egg that breaks off
		// screen stays silent.
		if (isOnStage()) {
			statusNotify(StatusNotify.PLAY_SOUND, SoundEngineer.SOUND_EGG_CRACK, null);
		}

		detonteBomb();
		addToClearList();
	}

	private void detonteBomb() {
		AnimatedSprite skin = getSkin();
		// The bomb goes at the skin's top-right corner: a skin at x=100 with a scaled width of 32
		// gives a bomb at x=132.
		float x = skin.getX() + skin.getWidthScaled();
		float y = skin.getY();
		Bomb bomb = createBombById(LevelDirector.ACTOR_BONEEGG, x, y);
		bomb.setClearDebris(true);
		bomb.detonte();
	}
}
