// Stand-in for AndEngine's FontManager (stubs/): keeps the loaded fonts.
package org.anddev.andengine.opengl.font;

import java.util.HashSet;
import java.util.Set;

/** The stand-in runs the UI and the update thread's work on one thread. */
public class FontManager {
	private final Set<Font> mFontsLoaded = new HashSet<Font>();

	public void loadFont(final Font pFont) {
		mFontsLoaded.add(pFont);
	}
}
