// Stand-in for libgdx's Box2D Filter (stubs/): thin layer over JBox2D. Only the group index is used.
package com.badlogic.gdx.physics.box2d;

public class Filter {
	/** Fixtures sharing a negative index never collide, a shared positive one always does. */
	public short groupIndex;

	org.jbox2d.dynamics.Filter toJBox2D() {
		final org.jbox2d.dynamics.Filter filter = new org.jbox2d.dynamics.Filter();
		filter.categoryBits = 0x0001;
		filter.maskBits = 0xFFFF;
		filter.groupIndex = this.groupIndex;
		return filter;
	}
}
