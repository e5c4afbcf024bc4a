// Stand-in for AndEngine's MusicManager (stubs/): the game plays its music itself, so this holds nothing.
package org.anddev.andengine.audio.music;

public class MusicManager {
}
