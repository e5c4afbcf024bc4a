// Stand-in for libgdx's Box2D Fixture (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

public class Fixture {
	final org.jbox2d.dynamics.Fixture mFixture;
	private final Body mBody;
	private final Filter mFilter = new Filter();

	Fixture(final Body pBody, final org.jbox2d.dynamics.Fixture pFixture) {
		this.mBody = pBody;
		this.mFixture = pFixture;
		this.mFilter.groupIndex = (short)pFixture.getFilterData().groupIndex;
		pFixture.setUserData(this);
	}

	public Body getBody() {
		return this.mBody;
	}

	/** The fixture's own filter: writes to it take effect at the next step of the world. */
	public Filter getFilterData() {
		this.mBody.mWorld.markFilterChanged(this);
		return this.mFilter;
	}

	/** Pushes the filter into JBox2D, which re-filters the fixture's contacts. */
	void refilter() {
		this.mFixture.setFilterData(this.mFilter.toJBox2D());
	}
}
