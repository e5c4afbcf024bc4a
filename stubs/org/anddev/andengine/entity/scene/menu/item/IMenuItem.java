// Stand-in for AndEngine's IMenuItem (stubs/): an item of a menu scene.
package org.anddev.andengine.entity.scene.menu.item;

public interface IMenuItem {
	int getID();

	void onSelected();

	void onUnselected();
}
