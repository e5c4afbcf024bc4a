// Stand-in for AndEngine's PhysicsFactory (stubs/): builds fixture defs and bodies that match shapes.
package org.anddev.andengine.extension.physics.box2d;

import org.anddev.andengine.entity.shape.Shape;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class PhysicsFactory {
	/** A new def each call: no sensor, group index 0. */
	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		final FixtureDef def = new FixtureDef();
		def.density = pDensity;
		def.restitution = pElasticity;
		def.friction = pFriction;
		return def;
	}

	/** A body at the shape's centre with one box of the shape's scaled size. */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		final PolygonShape box = new PolygonShape();
		box.setAsBox(pShape.getWidthScaled() * 0.5f / PhysicsWorld.PIXEL_TO_METER_RATIO, pShape.getHeightScaled() * 0.5f / PhysicsWorld.PIXEL_TO_METER_RATIO);
		pFixtureDef.shape = box;
		body.createFixture(pFixtureDef);
		box.dispose();
		return body;
	}

	/** A body at the shape's centre with one circle of half the shape's scaled width. */
	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final Body body = createBody(pPhysicsWorld, pShape, pBodyType);
		final CircleShape circle = new CircleShape();
		circle.setRadius(pShape.getWidthScaled() * 0.5f / PhysicsWorld.PIXEL_TO_METER_RATIO);
		pFixtureDef.shape = circle;
		body.createFixture(pFixtureDef);
		circle.dispose();
		return body;
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final Shape pShape, final BodyType pBodyType) {
		final BodyDef def = new BodyDef();
		def.type = pBodyType;
		final float[] center = pShape.getSceneCenterCoordinates();
		def.position.set(center[0] / PhysicsWorld.PIXEL_TO_METER_RATIO, center[1] / PhysicsWorld.PIXEL_TO_METER_RATIO);
		def.angle = (float)Math.toRadians(pShape.getRotation());
		return pPhysicsWorld.createBody(def);
	}
}
