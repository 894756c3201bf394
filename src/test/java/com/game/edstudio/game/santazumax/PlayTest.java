/*
 * Robolectric tests that play level 0 through a Host helper: each test opens the level list,
 * starts the level, then sets up the chain, taps, or runs frames, and checks the static Game
 * screen, speed and music along with the renderer's fields and saved preferences. The screen
 * numbers they expect are 3 while playing, 6 when paused, 8 on a loss, 9 on a win and 2 after
 * leaving.
 */
package com.game.edstudio.game.santazumax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Counts leading balls of kind 1. It needs a ball of another kind after the chain, or it runs
	 * past the end of the array.
	 */
	private static int chainLength(GameRenderer renderer) {
		int n = 0;
		while (renderer.balls[n].kind == 1) {
			n++;
		}
		return n;
	}

	@Test
	public void levelStartsAndTheChainRollsWithMusic() {
		Host host = Host.atLevelList();
		host.startLevel(0);
		assertEquals(1, host.renderer.level);
		assertEquals(3, Game.screen);
		assertTrue(Game.music.isPlaying());
		// Level 1 starts with 25 balls. Each value is a path index, and neighbours sit 25 nodes
		// apart.
		assertEquals(25, chainLength(host.renderer));
		int head = host.renderer.balls[0].value;
		host.frames(10);
		assertTrue(host.renderer.balls[0].value > head);
		assertEquals(25, host.renderer.balls[0].value - host.renderer.balls[1].value);
	}

	@Test
	public void shotFliesTowardTheTouchAndJoinsTheChain() {
		Host host = Host.atLevelList();
		host.startLevel(0);
		host.chain(1, 2, 1, 2, 1, 2);
		host.renderer.cannon.colorIndex = 1;
		// Aims at the node under the second ball, so the shot lands inside the chain.
		PathNode target = host.renderer.pathNodes[host.renderer.balls[1].value];
		host.tap(target.x, target.y);
		assertTrue(shadowOf(Game.sounds).wasResourcePlayed(R.raw.shot));
		ParticleEmitter cannon = host.renderer.cannon;
		// Matching atan2 angles show the shot flies from the origin straight toward the tapped
		// point.
		assertEquals(Math.atan2(target.x, target.y), Math.atan2(cannon.velX, cannon.velY), 1e-4);
		float velX = cannon.velX;
		// A second tap while a shot is in flight must not re-aim it.
		host.tap(0.5f, -0.5f);
		assertEquals(velX, cannon.velX, 0);
		host.frames(20);
		// The shot joins the six balls, giving 7. The colours never line up three in a row, so
		// nothing pops and the score stays 0.
		assertEquals(7, chainLength(host.renderer));
		assertEquals(0, host.renderer.score);
		assertEquals(0, cannon.velX, 0);
	}

	@Test
	public void threeOfAColourPopAndScore() {
		Host host = Host.atLevelList();
		host.startLevel(0);
		host.chain(1, 1, 2, 3, 2, 3);
		// Three balls of colour 1 meet and pop: 3 × 10 = 30 points, and 6 + 1 − 3 = 4 balls
		// remain, headed by the 2.
		host.shoot(1, 0);
		assertEquals(30, host.renderer.score);
		assertEquals(4, chainLength(host.renderer));
		assertEquals(2, host.renderer.balls[0].color);
	}

	@Test
	public void clearingTheChainWinsAndKeepsTheBestScore() {
		Host host = Host.atLevelList();
		// Each round scores 10 per ball popped: 2+1 gives 30, 4+1 gives 50, and 2+1 gives 30
		// again, so the best stays 50.
		int[][] wins = { { 1, 1 }, { 1, 1, 1, 1 }, { 1, 1 } };
		int[] best = { 30, 50, 50 };
		SharedPreferences levels = host.start.getSharedPreferences("levelDetail", 0);
		host.startLevel(0);
		for (int i = 0; i < wins.length; i++) {
			host.chain(wins[i]);
			host.shoot(1, 0);
			assertEquals(9, Game.screen);
			assertEquals(Game.stopSpeed, Game.speed);
			assertEquals(1, levels.getInt("clearLevel", 0));
			assertEquals(best[i], levels.getInt("mHS0", 0));
			assertEquals(5, levels.getInt("mST0", 0));
			assertEquals(best[i], host.start.getSharedPreferences("X", 0).getInt("mHighScore", 0));
			assertEquals(best[i], host.renderer.highScores[0].highScore);
			// This tap on the win screen and these frames must bring play back, or the next
			// round's shot could not win.
			host.tap(0.47f, -0.62f);
			host.frames(31);
		}
		assertEquals(1, host.renderer.clearedLevel);
		assertEquals(50, host.renderer.highScore);
	}

	@Test
	public void everyFifteenthBallBurstsSparksIntoTheCentre() {
		Host host = Host.atLevelList();
		host.startLevel(0);
		ParticleEmitter cannon = host.renderer.cannon;
		// Fires bursts until the counter sits at 14 mod 15, so the next call is the fifteenth.
		while (cannon.frameCount % 15 != 14) {
			cannon.spawnBurst();
		}
		assertFalse(shadowOf(Game.sounds).wasResourcePlayed(R.raw.burst));
		cannon.spawnBurst();
		assertTrue(cannon.burstCount > 0);
		assertTrue(shadowOf(Game.sounds).wasResourcePlayed(R.raw.burst));
		Spark spark = host.renderer.sparks[0];
		// The spark's distance from the centre must shrink after one frame.
		float distance = Math.abs(spark.x) + Math.abs(spark.y);
		host.frames(1);
		assertTrue(Math.abs(spark.x) + Math.abs(spark.y) < distance);
		host.frames(40);
		assertEquals(100, spark.x, 0);
	}

	@Test
	public void headAtThePathsEndLoses() {
		Host host = Host.atLevelList();
		host.startLevel(0);
		host.chain(1, 2, 3);
		for (int i = 0; i < 3; i++) {
			// Shifting all three balls by the same amount keeps their spacing and puts the head
			// near the path's end, so the loss comes within three frames.
			host.renderer.balls[i].value += host.renderer.pathNodes.length - 303;
		}
		host.frames(1);
		assertEquals(3, Game.screen);
		host.frames(2);
		assertEquals(8, Game.screen);
		assertEquals(Game.stopSpeed, Game.speed);
	}

	@Test
	public void pauseByButtonAndBackKeyThenResumeOrLeave() {
		Host host = Host.atLevelList();
		host.startLevel(0);
		host.tap(0.85f, 0.85f);
		assertEquals(6, Game.screen);
		assertFalse(Game.music.isPlaying());
		int head = host.renderer.balls[0].value;
		// While paused, frames must not move the chain.
		host.frames(5);
		assertEquals(head, host.renderer.balls[0].value);
		host.tap(0, 0.3f);
		assertEquals(3, Game.screen);
		assertTrue(Game.music.isPlaying());
		host.frames(1);
		assertTrue(host.renderer.balls[0].value > head);
		// The back key pauses just as the button does.
		host.start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(6, Game.screen);
		host.frames(5);
		host.tap(0, -0.3f);
		assertEquals(2, Game.screen);
		// Leaving the level releases the music player entirely.
		assertNull(Game.music);
	}

	@Test
	public void pauseAndResumeRestoreTheLevel() {
		Host host = Host.atLevelList();
		host.startLevel(0);
		host.renderer.cannon.colorIndex = 2;
		host.tap(0.5f, -0.5f);
		host.frames(3);
		GameRenderer before = host.renderer;
		before.zombie.state = 1;
		before.zombie.frame = 2;
		before.zombie.step = 5;
		before.zombie.timer = 301;
		// Pausing stores the level state, which a new Host below reads back.
		host.controller.pause();
		assertEquals(6, Game.screen);
		// A fresh Host builds a new renderer. It must come up still paused, with every ball, the
		// cannon shot and the zombie fields restored.
		GameRenderer after = new Host().renderer;
		assertEquals(6, Game.screen);
		assertEquals(1, after.level);
		assertEquals(before.score, after.score);
		assertEquals(before.fillBar, after.fillBar, 0);
		for (int i = 0; i < before.balls.length; i++) {
			assertEquals(before.balls[i].value, after.balls[i].value);
			assertEquals(before.balls[i].color, after.balls[i].color);
			assertEquals(before.balls[i].kind, after.balls[i].kind);
		}
		assertEquals(before.cannon.posX, after.cannon.posX, 0);
		assertEquals(before.cannon.posY, after.cannon.posY, 0);
		assertEquals(before.cannon.velX, after.cannon.velX, 0);
		assertEquals(before.cannon.velY, after.cannon.velY, 0);
		assertEquals(2, after.cannon.colorIndex);
		assertEquals(before.zombie.x, after.zombie.x, 0);
		assertEquals(1, after.zombie.state);
		assertEquals(2, after.zombie.frame);
		assertEquals(5, after.zombie.step);
		assertEquals(301, after.zombie.timer);
	}
}
