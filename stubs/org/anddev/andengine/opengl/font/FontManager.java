// Stand-in for AndEngine's FontManager (stubs/): keeps the loaded fonts.
package org.anddev.andengine.opengl.font;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Called from the UI and update threads. */
public class FontManager {
	private final Set<Font> mFontsLoaded = Collections.synchronizedSet(new HashSet<Font>());

	public void loadFont(final Font pFont) {
		mFontsLoaded.add(pFont);
	}
}
