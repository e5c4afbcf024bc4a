// Stand-in for AndEngine's PhysicsConnectorManager (stubs/): the connectors of a PhysicsWorld.
package org.anddev.andengine.extension.physics.box2d;

import java.util.ArrayList;

public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> {
	private static final long serialVersionUID = 1L;

	void onUpdate() {
		for(int i = 0; i < this.size(); i++) {
			this.get(i).onUpdate();
		}
	}
}
