/*
 * Drives the real activity under Robolectric so that tests act as a player would. The constructor
 * builds Start, gives its renderer a 480 by 320 surface, and first stops any music left in Game's
 * statics by an earlier test. The static helpers then chain up to a given screen. Every frame or
 * touch ends by running the main looper, so posted work lands before a test asserts.
 */
package com.game.edstudio.game.santazumax;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Gallery;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Does the device's part for a run of the game: starts Start, gives the renderer its surface, draws
 * frames through the GL10 stand-in (printing each screen it passes) and taps the VortexView.
 */
final class Host {
	static final GL10					GL	= DeviceGL.create();
	final ActivityController<Start>	controller;
	final Start							start;
	final GameRenderer					renderer;
	final VortexView					view;

	Host() {
		Game.leaveGame();
		// Gives every media source a length of 1000 ms so that MediaPlayer.create can prepare
		// under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(Start.class).setup();
		start = controller.get();
		renderer = start.renderer;
		view = start.findViewById(R.id.vortexview);
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, 480, 320);
		System.out.println("screen " + Game.screen);
	}

	/**
	 * Launches and waits out the splash.
	 */
	static Host atMenu() {
		Host host = new Host();
		// The splash leaves when tick reaches 30, which takes 31 frames.
		host.frames(31);
		return host;
	}

	/**
	 * Menu, worlds, the first world: back in Start on the level list.
	 */
	static Host atLevelList() {
		Host host = atMenu();
		// The play button opens the world list; Start is paused while a GameWorld is built and its
		// first tile clicked, then resumed onto the level list.
		host.tap(-0.72f, 0);
		host.controller.pause();
		Gallery gallery = Robolectric.buildActivity(GameWorld.class).setup().get().findViewById(R.id.examplegallery);
		gallery.performItemClick(gallery, 0, 0);
		host.controller.resume();
		return host;
	}

	/**
	 * Taps the level list's tile i (0 to 9) and waits out the level's title.
	 */
	void startLevel(int i) {
		// Uses the same layout as Scene's levelX and levelY.
		tap(renderer.startX + (i % 5) * 0.4f, renderer.startY + 1.15f - (i / 5) * 0.75f);
		frames(31);
	}

	/**
	 * Makes the live chain these colours, head first, well on the path.
	 */
	void chain(int... colours) {
		for (int i = 0; i < renderer.balls.length; i++) {
			// Sets the balls 25 steps apart, the spacing closeUp keeps, with the head at 300 so
			// the chain sits well on the path; slots beyond the given colours are dead.
			renderer.balls[i].set(300 - 25 * i, i < colours.length ? colours[i] : 0);
			renderer.balls[i].kind = (byte) (i < colours.length ? 1 : 0);
		}
	}

	/**
	 * Shoots a ball of this colour at chain ball i and lets it fly.
	 */
	void shoot(int colour, int i) {
		renderer.cannon.colorIndex = (byte) colour;
		PathNode node = renderer.pathNodes[renderer.balls[i].value];
		tap(node.x, node.y);
		// Twenty frames let the shot fly and join the chain.
		frames(20);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			int screen = Game.screen;
			renderer.lastFrameTime = 0;
			renderer.onDrawFrame(GL);
			if (Game.screen != screen) {
				System.out.println("screen " + Game.screen);
			}
		}
		idle();
	}

	/**
	 * Down and up at a place given in GL units.
	 */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		// The inverse of Scene.toWorldX and toWorldY: an x of 0.85 gives 444 pixels and a y of
		// -0.85 gives 296.
		MotionEvent event = MotionEvent.obtain(0, 0, action, (x + 1) / 2 * Game.screenWidth, (1 - y) / 2 * Game.screenHeight, 0);
		view.dispatchTouchEvent(event);
		idle();
	}

	static void idle() {
		// Runs the tasks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
