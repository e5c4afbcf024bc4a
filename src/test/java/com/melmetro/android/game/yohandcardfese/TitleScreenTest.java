/*
 * Robolectric tests that drive the title screen through GameDriver, which taps named controls,
 * presses keys and advances play time. One test builds the activity itself to catch the title
 * before the first frame loads the game, then checks the loading text, the buttons appearing, the
 * menu music and the ad view. The rest start from a fresh GameDriver and cover the More button's
 * view intent, which level buttons open the game, the way back to the title, a child scene kept
 * under the selector, the sound and music switches with their stored preferences, and the quit
 * dialog on Back.
 */
package com.melmetro.android.game.yohandcardfese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;


import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The title screen, its level selector with the sound switches, and the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {

	/**
	 * Set by each test that uses it; titleLoadsThenShowsButtonsMusicAndAd leaves it null and works
	 * on its own activity.
	 */
	private GameDriver mDriver;

	/**
	 * Taps Start, then plays one second so the selector has finished coming in before the caller
	 * looks at it.
	 */
	private void openSelector() {
		mDriver.tap(mDriver.button("mStartup", "mBtnStart"));
		mDriver.play(1f);
	}

	@Test
	public void titleLoadsThenShowsButtonsMusicAndAd() {
		// Launched by hand to see the title before the first frame loads the game.
		GameDriver.setUpHost();
		// setup() takes the activity through create, start and resume, but the main looper has not
		// yet run the frame that loads the game.
		final ActivityController<YoHandcar> controller = Robolectric.buildActivity(YoHandcar.class).setup();
		final YoHandcar activity = controller.get();
		final Startup startup = GameDriver.field(activity, "mStartup");
		final Text loading = GameDriver.field(startup, "mLoading");
		final PadButton start = GameDriver.field(startup, "mBtnStart");
		final PadButton more = GameDriver.field(startup, "mBtnMore");
		assertEquals("Loading...", loading.getText());
		assertTrue(loading.isVisible() && startup.isShowing());
		assertFalse(start.isVisible() || more.isVisible());
		// Left and back before the first frame has loaded the game.
		controller.pause().resume();

		// Runs the main looper's queued and delayed tasks up to 500 ms, which lets the game load
		// after the pause and resume above.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(loading.isVisible());
		assertTrue(start.isVisible() && more.isVisible());
		// The menu track is read straight from the sound engineer's player array, indexed by the
		// MUSIC_ constants.
		final MediaPlayer[] musics = GameDriver.field(GameDriver.field(activity, "mSoundEngineer"), "mMusics");
		assertTrue(musics[SoundEngineer.MUSIC_MENU].isPlaying());
		final View ad = GameDriver.field(activity, "mAdView");
		assertTrue(ad.getParent() != null && ad.getVisibility() == View.VISIBLE);
	}

	@Test
	public void moreGamesOpensTheStudioPage() {
		mDriver = new GameDriver();
		mDriver.tap(mDriver.button("mStartup", "mBtnMore"));
		// Robolectric records the intent the activity started; it is null if More started nothing.
		final Intent intent = shadowOf(mDriver.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.samplestudio.example/m/mobile-games/index.html", intent.getDataString());
	}

	@Test
	public void selectorOpensOnlyUnlockedLevelsAndGoesBack() {
		mDriver = new GameDriver();
		openSelector();
		// panels() lists the class names of the showing panels, so this string also proves the
		// title is gone.
		assertEquals("[LevelSelector]", mDriver.panels().toString());
		assertFalse(mDriver.levelButton(1).isChecked());
		// On a fresh run only level 1 is unchecked; levels 2 to 20 are checked.
		for (int i = 2; i <= 20; i++) {
			assertTrue(mDriver.levelButton(i).isChecked());
		}

		mDriver.tap(mDriver.levelButton(2));
		mDriver.play(1f);
		// Tapping checked level 2 leaves the selector as the only panel, with no loading panel.
		assertEquals("[LevelSelector]", mDriver.panels().toString());

		mDriver.tap(mDriver.button("mLevelSelector", "mBtnBack"));
		mDriver.play(1f);
		assertEquals("[Startup]", mDriver.panels().toString());

		openSelector();
		mDriver.tap(mDriver.levelButton(1));
		// No play time is needed: the loading panel shows as soon as level 1 is tapped.
		assertTrue(mDriver.isShowing(LoadingPanel.class));
	}

	@Test
	public void aSceneUnderTheTitleStaysUnderTheSelector() {
		mDriver = new GameDriver();
		((Startup) mDriver.part("mStartup")).setChildScene(new Scene(1));
		openSelector();
		// The scene set as the title's child is still listed, after the selector.
		assertEquals("[LevelSelector, Scene]", mDriver.panels().toString());
	}

	@Test
	public void switchesFlipStoreAndReachTheSoundEngineer() {
		mDriver = new GameDriver();
		openSelector();
		final SoundEngineer engineer = mDriver.part("mSoundEngineer");
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mDriver.activity());
		assertTrue(engineer.isSoundOn() && engineer.isMusicOn());

		mDriver.tap(mDriver.button("mLevelSelector", "mSwitchSound"));
		assertFalse(engineer.isSoundOn());
		// The default passed is true, so false proves a false value was written; the menu music
		// keeps playing because only sound effects are off.
		assertFalse(prefs.getBoolean(GameStatusNotifier.PREF_SOUND_ON, true));
		assertFalse(mDriver.button("mLevelSelector", "mSwitchSound").isChecked());
		assertTrue(mDriver.music(SoundEngineer.MUSIC_MENU).isPlaying());

		mDriver.tap(mDriver.button("mLevelSelector", "mSwitchMusic"));
		assertFalse(engineer.isMusicOn());
		assertFalse(prefs.getBoolean(GameStatusNotifier.PREF_MUSIC_ON, true));
		assertFalse(mDriver.music(SoundEngineer.MUSIC_MENU).isPlaying());

		// Music back on resumes the menu track.
		mDriver.tap(mDriver.button("mLevelSelector", "mSwitchMusic"));
		assertTrue(engineer.isMusicOn());
		// Here the default is false, so true proves the stored value was set back.
		assertTrue(prefs.getBoolean(GameStatusNotifier.PREF_MUSIC_ON, false));
		assertTrue(mDriver.music(SoundEngineer.MUSIC_MENU).isPlaying());
	}

	@Test
	public void backAsksBeforeQuittingAndMenuDoesNothing() {
		mDriver = new GameDriver();
		mDriver.key(KeyEvent.KEYCODE_MENU);
		// Menu opens no dialog and leaves the title in place.
		assertNull(mDriver.dialog());
		assertEquals("[Startup]", mDriver.panels().toString());

		mDriver.key(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = mDriver.dialog();
		assertNotNull(dialog);
		assertEquals("Yo Handcar", shadowOf(dialog).getTitle().toString());
		assertEquals(mDriver.activity().getString(R.string.msg_quit_game), shadowOf(dialog).getMessage().toString());
		// The neutral button closes the dialog and the activity keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		mDriver.play(0.1f);
		assertNull(mDriver.dialog());
		assertFalse(mDriver.activity().isFinishing());

		mDriver.key(KeyEvent.KEYCODE_BACK);
		dialog = mDriver.dialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		mDriver.play(0.1f);
		assertTrue(mDriver.activity().isFinishing());
	}
}
