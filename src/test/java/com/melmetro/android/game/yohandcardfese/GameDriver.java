package com.melmetro.android.game.yohandcardfese;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baida2.ads.baida2AdView;
import com.melmetro.android.game.yohandcardfese.actors.Handcar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs YoHandcar in Robolectric as a device would: frames come from the main looper's clock,
 * touches go through the RenderSurfaceView, keys and the lifecycle through the activity.
 */
public class GameDriver {
	/**
	 * Integer division gives 16, not 16.67, so 60 steps of play(FRAME_MS / 1000f) cover 960 ms,
	 * not a full second.
	 */
	public static final long FRAME_MS = 1000 / 60;

	private ActivityController<YoHandcar> mController;
	private YoHandcar mActivity;

	public GameDriver() {
		setUpHost();
		start();
	}

	/** What the host gives before the game starts; for a test that launches the activity itself. */
	public static void setUpHost() {
		// A device decodes the MIDI tracks itself; Robolectric's MediaPlayer needs their length.
		ShadowMediaPlayer.setMediaInfoProvider(pDataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// A call in a state that does not allow it puts the player in its error state, as on a device.
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
	}

	/** Creates, starts and resumes a new YoHandcar, then plays its first frames. */
	public void start() {
		// setup() takes the activity through create, start, postCreate and resume and makes it
		// visible, so the engine is running before play() is first called.
		mController = Robolectric.buildActivity(YoHandcar.class).setup();
		mActivity = mController.get();
		play(0.5f);
	}

	public YoHandcar activity() {
		return mActivity;
	}

	public ActivityController<YoHandcar> controller() {
		return mController;
	}

	public Engine engine() {
		return mActivity.getEngine();
	}

	public Camera camera() {
		return engine().getCamera();
	}

	/** Lets the main looper's clock run pSeconds: one engine frame every 1/60 s. */
	public void play(final float pSeconds) {
		// The milliseconds are truncated: 0.05 s idles 50 ms and one FRAME_MS step idles 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	private ViewGroup root() {
		// The first child of the content frame is the layout the activity set, which holds both
		// the render surface and the ad view.
		return (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private RenderSurfaceView surface() {
		final ViewGroup root = root();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof RenderSurfaceView) {
				return (RenderSurfaceView) root.getChildAt(i);
			}
		}
		// With no RenderSurfaceView in the layout this is null, and touch() then throws a
		// NullPointerException.
		return null;
	}

	public boolean isAdAttached() {
		final ViewGroup root = root();
		for (int i = 0; i < root.getChildCount(); i++) {
			// An ad view that is present but not VISIBLE counts as detached.
			if (root.getChildAt(i) instanceof baida2AdView && root.getChildAt(i).getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	private void touch(final long pDownTime, final int pAction, final float pX, final float pY) {
		// Every event of one gesture carries the same down time with the current event time, so
		// the events read as one press.
		final MotionEvent event = MotionEvent.obtain(pDownTime, SystemClock.uptimeMillis(), pAction, pX, pY, 0);
		surface().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases at point (pX, pY) of the 480x320 screen. */
	public void tap(final float pX, final float pY) {
		final long down = SystemClock.uptimeMillis();
		// About three 16 ms frames pass between press and release, so the press is never taken in
		// the same frame as the release.
		touch(down, MotionEvent.ACTION_DOWN, pX, pY);
		play(0.05f);
		touch(down, MotionEvent.ACTION_UP, pX, pY);
		play(0.05f);
	}

	/** Presses at (pX, pY), keeps the finger there pSeconds with a MOVE each frame, releases. */
	public void hold(final float pX, final float pY, final float pSeconds) {
		final long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, pX, pY);
		keep(down, pX, pY, pSeconds);
		touch(down, MotionEvent.ACTION_UP, pX, pY);
		play(0.05f);
	}

	private void keep(final long pDownTime, final float pX, final float pY, final float pSeconds) {
		// This makes ceil(pSeconds * 1000 / 16) steps: 1 s gives 63 MOVEs over 1008 ms, and 0 s
		// gives none.
		for (long t = 0; t < pSeconds * 1000; t += FRAME_MS) {
			play(FRAME_MS / 1000f);
			touch(pDownTime, MotionEvent.ACTION_MOVE, pX, pY);
		}
	}

	/** The second finger (index and id 1) goes down or up at pSecond while the first stays at pFirst. */
	private void touchSecond(final long pDownTime, final int pAction, final float[] pFirst, final float[] pSecond) {
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = (i == 0 ? pFirst : pSecond)[0];
			coords[i].y = (i == 0 ? pFirst : pSecond)[1];
		}
		// Pointer index 1 in the index bits makes the POINTER_DOWN or POINTER_UP refer to the
		// second finger only, while the first stays down.
		final int action = pAction | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Two pointers, then metaState 0, buttonState 0, precision 1 x 1, and device, edge flags,
		// source and flags all 0.
		final MotionEvent event = MotionEvent.obtain(pDownTime, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		surface().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Holds a finger on pHeld; after pSeconds a second finger taps pTapped; the first stays 0.5 s more. */
	public void tapWhileHolding(final Shape pHeld, final float pSeconds, final Shape pTapped) {
		// Both points are read once, so the fingers stay where the shapes were when the gesture
		// began, even if a shape moves.
		final float[] held = pHeld.getSceneCenterCoordinates();
		final float[] tapped = pTapped.getSceneCenterCoordinates();
		final long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, held[0], held[1]);
		keep(down, held[0], held[1], pSeconds);
		touchSecond(down, MotionEvent.ACTION_POINTER_DOWN, held, tapped);
		play(0.05f);
		touchSecond(down, MotionEvent.ACTION_POINTER_UP, held, tapped);
		keep(down, held[0], held[1], 0.5f);
		touch(down, MotionEvent.ACTION_UP, held[0], held[1]);
		play(0.05f);
	}

	/** Taps the centre of a shape on a screen-space panel. */
	public void tap(final Shape pShape) {
		// Scene centre coordinates serve as screen points here only because panel shapes are drawn
		// in screen space.
		final float[] centre = pShape.getSceneCenterCoordinates();
		tap(centre[0], centre[1]);
	}

	/** Holds a finger on the centre of a shape on a screen-space panel. */
	public void hold(final Shape pShape, final float pSeconds) {
		final float[] centre = pShape.getSceneCenterCoordinates();
		hold(centre[0], centre[1], pSeconds);
	}

	/** A private field of the game, e.g. a panel of the activity or a button of a panel. */
	@SuppressWarnings("unchecked")
	public static <T> T field(final Object pOwner, final String pName) {
		// Walks from the runtime class up through its superclasses, so inherited private fields
		// are found; a subclass field hides a superclass field of the same name.
		for (Class<?> type = pOwner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(pName);
				field.setAccessible(true);
				// The cast is unchecked: a wrong T surfaces as a ClassCastException where the
				// caller uses the value, not here.
				return (T) field.get(pOwner);
			} catch (final NoSuchFieldException e) {
				// look in the superclass
			} catch (final IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// Reached only when no class in the chain declares pName.
		throw new IllegalArgumentException(pName);
	}

	/** A panel or part of the activity by its field name, e.g. "mGamePad" or "mLevelMap". */
	public <T> T part(final String pName) {
		return field(mActivity, pName);
	}

	/** A button of a panel, by the activity's field for the panel and the panel's for the button. */
	public PadButton button(final String pPanel, final String pButton) {
		return field(part(pPanel), pButton);
	}

	/** The level selector's button for level pLevel. */
	public PadButton levelButton(final int pLevel) {
		// Levels are 1-based: level 1 is index 0, and a level outside the list throws
		// IndexOutOfBoundsException.
		return GameDriver.<List<PadButton>>field(part("mLevelSelector"), "mLevelButtons").get(pLevel - 1);
	}

	/** One of SoundEngineer's music players, e.g. SoundEngineer.MUSIC_MENU. */
	public MediaPlayer music(final int pMusicId) {
		return GameDriver.<MediaPlayer[]>field(part("mSoundEngineer"), "mMusics")[pMusicId];
	}

	/** The level's handcar; null when there is none. */
	public Handcar car() {
		return field(((LevelMap) part("mLevelMap")).getDirector(), "mHandcar");
	}

	public void key(final int pKeyCode) {
		// Both DOWN and UP are sent, so a handler acting on either one sees the key.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, pKeyCode));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, pKeyCode));
		play(0.05f);
	}

	public AlertDialog dialog() {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog stays recorded after it is dismissed, so isShowing() is what tells
		// whether it is still on screen.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The panels showing: the camera HUD, then the main scene's child scenes, by class name. */
	public List<String> panels() {
		final List<String> panels = new ArrayList<String>();
		for (final Scene scene : shownScenes()) {
			panels.add(scene.getClass().getSimpleName());
		}
		return panels;
	}

	public boolean isShowing(final Class<?> pPanel) {
		return panels().contains(pPanel.getSimpleName());
	}

	private List<Scene> shownScenes() {
		final List<Scene> scenes = new ArrayList<Scene>();
		final Camera camera = camera();
		// The HUD is listed first, and only when the camera has one and it is visible.
		if (camera.hasHUD() && camera.getHUD().isVisible()) {
			scenes.add(camera.getHUD());
		}
		// An invisible child scene is left out, but the chain is still followed through it to its
		// own child scenes.
		for (Scene child = engine().getScene().getChildScene(); child != null; child = child.getChildScene()) {
			if (child.isVisible()) {
				scenes.add(child);
			}
		}
		return scenes;
	}

	/** The visible entities of the panels showing, in drawing order. */
	private List<Entity> shownEntities() {
		final List<Entity> entities = new ArrayList<Entity>();
		for (final Scene scene : shownScenes()) {
			ILayer layer = null;
			// layer starts null, so layer 0 is always read; layers are then read in order up to
			// and including the top layer.
			for (int l = 0; layer != scene.getTopLayer(); l++) {
				layer = scene.getLayer(l);
				for (int i = 0; i < layer.getEntityCount(); i++) {
					final IEntity entity = layer.getEntity(i);
					// Only direct entities of a layer are read, not their children; invisible
					// entities and IEntity objects that are not Entity are skipped.
					if (entity instanceof Entity && ((Entity) entity).isVisible()) {
						entities.add((Entity) entity);
					}
				}
			}
		}
		return entities;
	}

	/** The visible texts on the panels showing, button labels included. */
	public List<String> texts() {
		final List<String> texts = new ArrayList<String>();
		for (final Entity entity : shownEntities()) {
			// A PadButton's label is its mText field; a bare Text is read directly.
			final Text text = entity instanceof PadButton ? field(entity, "mText") : entity instanceof Text ? (Text) entity : null;
			if (text != null) {
				texts.add(text.getText());
			}
		}
		return texts;
	}

	/** The centres of the visible buttons on the panels showing, as "x,y". */
	public List<String> buttons() {
		final List<String> buttons = new ArrayList<String>();
		for (final Entity entity : shownEntities()) {
			if (entity instanceof PadButton) {
				final float[] centre = ((PadButton) entity).getSceneCenterCoordinates();
				// Rounded to whole pixels, e.g. 240.5 becomes 241.
				buttons.add(Math.round(centre[0]) + "," + Math.round(centre[1]));
			}
		}
		return buttons;
	}

	/** The visible texts joined in one line. */
	public String screenText() {
		return String.join(" | ", texts());
	}
}
