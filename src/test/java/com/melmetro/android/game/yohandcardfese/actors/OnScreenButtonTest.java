/*
 * Builds one OnScreenButton from a two-tile image, makes it the camera HUD of a running game and
 * touches it through the screen, recording the listener's calls in order. A tap must give pressed,
 * released and clicked; a half-second hold must start with pressed, end with released and never
 * click.
 */
package com.melmetro.android.game.yohandcardfese.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melmetro.android.game.yohandcardfese.GameDriver;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An on-screen control set as the camera HUD of the running game, touched through the screen. */
@RunWith(RobolectricTestRunner.class)
public class OnScreenButtonTest {

	@Test
	public void shortPressClicksAndLongPressDoesNot() {
		final GameDriver driver = new GameDriver();
		final List<String> calls = new ArrayList<String>();
		// Each callback appends its name, so the list keeps the order the button fired them.
		final OnScreenButton.IOnScreenButtonListener listener = new OnScreenButton.IOnScreenButtonListener() {
			@Override
			public void onPressed(final OnScreenButton pButton, final TouchEvent pEvent) {
				calls.add("pressed");
			}

			@Override
			public void onReleased(final OnScreenButton pButton, final TouchEvent pEvent) {
				calls.add("released");
			}

			@Override
			public void onClicked(final OnScreenButton pButton, final TouchEvent pEvent) {
				calls.add("clicked");
			}
		};
		final Texture texture = new Texture(128, 64);
		// Cuts jump.png into two tiles in one row at the texture's top-left.
		final TiledTextureRegion region = TextureRegionFactory.createTiledFromAsset(texture, driver.activity(), "jump.png", 0, 0, 2, 1);
		driver.engine().getTextureManager().loadTexture(texture);
		final OnScreenButton button = new OnScreenButton(8, 250, driver.camera(), region, listener);
		driver.camera().setHUD(button);

		driver.tap(button.getControlTexture());
		assertEquals("[pressed, released, clicked]", calls.toString());

		calls.clear();
		// Only the first and last entries are checked, so other calls in between still pass.
		driver.hold(button.getControlTexture(), 0.5f);
		assertEquals("pressed", calls.get(0));
		assertEquals("released", calls.get(calls.size() - 1));
		assertFalse(calls.contains("clicked"));
	}
}
