// Stand-in for libgdx's Box2D Fixture (stubs/): thin layer over JBox2D.
package com.badlogic.gdx.physics.box2d;

public class Fixture {
	final org.jbox2d.dynamics.Fixture mFixture;
	private final Body mBody;

	Fixture(final Body pBody, final org.jbox2d.dynamics.Fixture pFixture) {
		this.mBody = pBody;
		this.mFixture = pFixture;
		pFixture.setUserData(this);
	}

	public Body getBody() {
		return this.mBody;
	}

	/** A copy of the fixture's filter: writes to it change nothing until setFilterData. */
	public Filter getFilterData() {
		final Filter filter = new Filter();
		filter.groupIndex = (short)this.mFixture.getFilterData().groupIndex;
		return filter;
	}

	/** Sets the fixture's filter; JBox2D re-filters its contacts. */
	public void setFilterData(final Filter pFilter) {
		this.mFixture.setFilterData(pFilter.toJBox2D());
	}
}
