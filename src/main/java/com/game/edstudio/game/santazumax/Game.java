/*
 * Holds the static state that every screen reads and writes, and owns the sounds. init builds the
 * effect pool that shoot and onBurst play from, so it must run before either of them. refresh
 * makes the looping music on first use and starts it, pauseGame halts it, and leaveGame frees it
 * so that the next refresh builds a new one.
 */
package com.game.edstudio.game.santazumax;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Random;

/**
 * The game's shared state (screen, world, speed, level factor, screen size) and its sounds: short
 * effects for a shot and a burst, and the music that play starts, pause pauses and leaving stops.
 */
public final class Game {
	/**
	 * Chooses what draw shows: 0 splash, 1 menu, 2 level list, 3 play, 4 and 7 picture pages, 5
	 * and 10 level title, 6 pause, 8 failed, 9 completed, 11 the shut world, 13 the score table.
	 */
	static byte					screen;
	static byte					world;
	static int					worldOfLevels;
	/**
	 * Multiplies the tail's push in play, so at 0 the chain stands still.
	 */
	static byte					speed;
	static final byte			defaultSpeed	= 1;
	static final byte			stopSpeed		= 0;
	static float				levelFactor		= 1;
	static int					backgroundIndex;
	static int					frameCount;
	static float				screenWidth		= 480;
	static float				screenHeight	= 320;
	static boolean				setValue;
	static boolean				backValue;
	static SoundPool			sounds;
	static int					shotSound;
	static int					burstSound;
	static MediaPlayer			music;

	/**
	 * Picks the game background and loads the sound effects.
	 */
	static void init(Context context) {
		backgroundIndex = new Random().nextInt(3);
		// Releasing the old pool first means a second init does not leave two pools held.
		if (sounds != null) {
			sounds.release();
		}
		sounds = new SoundPool.Builder().setMaxStreams(4).build();
		shotSound = sounds.load(context, R.raw.shot, 1);
		burstSound = sounds.load(context, R.raw.burst, 1);
	}

	static void refresh(Context context) {
		if (music == null) {
			music = MediaPlayer.create(context, R.raw.music);
			music.setLooping(true);
		}
		music.start();
	}

	static void pauseGame() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	static void leaveGame() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}

	static void shoot(Context context) {
		sounds.play(shotSound, 1, 1, 0, 0, 1);
	}

	static void onBurst(Context context) {
		sounds.play(burstSound, 1, 1, 0, 0, 1);
	}

	/**
	 * Degrees from +y toward +x of the line from (fromX, fromY) to (x, y): 0 is up, 90 is right.
	 */
	static double angleBetween(float x, float y, float fromX, float fromY) {
		return Math.toDegrees(Math.atan2(x - fromX, y - fromY));
	}
}
