package com.melmetro.android.game.yohandcardfese;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the game in Robolectric, its host, and lets a person play it from a terminal, one command
 * a line on standard input; after each command it prints what the screen shows. It is not a test:
 * `mvn test` leaves it out; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	private static final String END = "\u0000end";

	private GameDriver mDriver;

	@Test
	public void play() throws InterruptedException {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		final Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.put(line);
				}
			} catch (final Exception e) {
				// standard input closed
			}
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();

		mDriver = new GameDriver();
		System.out.println("Yo Handcar: tap X Y | hold X Y S | wait S | key back | key menu | dialog yes | dialog no | pause | resume | quit");
		show();
		while (true) {
			// While it waits for a line, the game runs at 60 frames a second, as on a device.
			final String line = lines.poll(GameDriver.FRAME_MS, TimeUnit.MILLISECONDS);
			if (line == null) {
				mDriver.play(GameDriver.FRAME_MS / 1000f);
				continue;
			}
			if (line.equals(END) || line.trim().equals("quit")) {
				break;
			}
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line.trim());
			if (!run(line.trim().split("\\s+"))) {
				System.out.println("cannot read: " + line.trim() + " (skipped)");
				continue;
			}
			show();
			if (mDriver.activity().isFinishing()) {
				System.out.println("the game has quit");
				break;
			}
		}
	}

	private boolean run(final String[] pWords) {
		try {
			switch (pWords[0] + " " + pWords.length) {
				case "tap 3":
					mDriver.tap(Float.parseFloat(pWords[1]), Float.parseFloat(pWords[2]));
					return true;
				case "hold 4":
					mDriver.hold(Float.parseFloat(pWords[1]), Float.parseFloat(pWords[2]), Float.parseFloat(pWords[3]));
					return true;
				case "wait 2":
					mDriver.play(Float.parseFloat(pWords[1]));
					return true;
				case "key 2":
					if (!pWords[1].equals("back") && !pWords[1].equals("menu")) {
						return false;
					}
					mDriver.key(pWords[1].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU);
					return true;
				case "dialog 2":
					final AlertDialog dialog = mDriver.dialog();
					if (dialog == null || !pWords[1].equals("yes") && !pWords[1].equals("no")) {
						return false;
					}
					dialog.getButton(pWords[1].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
					mDriver.play(0.05f);
					return true;
				case "pause 1":
					mDriver.controller().pause();
					return true;
				case "resume 1":
					mDriver.controller().resume();
					mDriver.play(0.05f);
					return true;
				default:
					return false;
			}
		} catch (final NumberFormatException e) {
			return false;
		}
	}

	private void show() {
		System.out.println("  panels:  " + mDriver.panels());
		System.out.println("  texts:   " + mDriver.texts());
		System.out.println("  buttons: " + mDriver.buttons());
		System.out.println("  camera:  " + Math.round(mDriver.camera().getCenterX()) + "," + Math.round(mDriver.camera().getCenterY())
				+ (mDriver.isAdAttached() ? "   ad: attached" : "   ad: detached"));
		final AlertDialog dialog = mDriver.dialog();
		if (dialog != null) {
			System.out.println("  dialog:  " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		final Intent started = shadowOf(mDriver.activity()).getNextStartedActivity();
		if (started != null) {
			System.out.println("  started: " + started.getAction() + " " + started.getData());
		}
	}
}
