/*
 * Runs the game's frame logic and touch logic on the renderer's state. draw switches on
 * Game.screen, and every play-like screen goes through drawGame, which steps the game with play
 * only on screen 3 and freezes effects while paused. balls and bubbles are parallel arrays that
 * swap keeps in step: each ball's value is a step index into pathNodes, and the live chain is the
 * leading run whose kind is 1. play advances the chain, moves the shot and hands hits to join,
 * which inserts the shot and marks runs to pop; saveWin and canAdvance record and judge the
 * results.
 */
package com.game.edstudio.game.santazumax;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the screen that Game.screen names and plays the level on screen 3: the chain rolls along
 * pathNodes pushed from its tail, the shot joins it, three or more of a colour pop.
 */
public final class Scene {
	final GameRenderer	renderer;
	/**
	 * Frame counter that draw bumps after every frame; the splash and the level title leave once
	 * it reaches 30.
	 */
	int					tick;
	/**
	 * Set to 1 while a finger is down on the level list's back control, which selects its pressed
	 * sprite.
	 */
	int					touchState;
	/**
	 * Turned to the flying shot's direction in play and kept between shots.
	 */
	private float		gunAngle;

	public Scene(GameRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Maps a touch x in pixels onto GL's -1..1.
	 */
	static float toWorldX(float x) {
		// With a 480-pixel screen, 0 maps to -1, 240 to 0 and 480 to 1.
		return x / Game.screenWidth * 2 - 1;
	}

	/**
	 * Maps a touch y in pixels onto GL's 1..-1, y up.
	 */
	static float toWorldY(float y) {
		// With a 320-pixel screen, 0 maps to 1 and 320 to -1, which flips Android's downward y.
		return 1 - y / Game.screenHeight * 2;
	}

	static boolean hitTest(float x, float y, float size, float touchX, float touchY, float tolerance) {
		// A square test: size is a half-width, so the box reaches size plus tolerance each way
		// from (x, y).
		return Math.abs(touchX - x) <= size + tolerance && Math.abs(touchY - y) <= size + tolerance;
	}

	final void draw(GL10 gl) {
		GameRenderer r = renderer;
		switch (Game.screen) {
			case 0:
				r.splashImage.draw(gl, 0, 0);
				for (int i = 0; i < r.leafSprites.length; i++) {
					// Each leaf falls 0.03 per frame and is offset 0.4 from the one before it; the
					// modulo wraps it from -1.1 back up to 1.1.
					r.leafSprites[i].draw(gl, -0.9f + i * 0.2f, 1.1f - (tick * 0.03f + i * 0.4f) % 2.2f);
				}
				r.splashOverlay.draw(gl, 0, 0.3f);
				r.loadingSprite.draw(gl, 0, -0.7f);
				// tick is checked before draw adds one, so the switch happens on the 31st frame.
				if (tick >= 30) {
					Game.screen = 1;
				}
				break;
			case 1:
				r.splashImage.draw(gl, 0, 0);
				r.splashSprite.draw(gl, 0, 0.4f);
				r.buttonSprites[0].draw(gl, 0.88f, 0.8f);
				r.playButtonSprite.draw(gl, -0.72f, 0);
				r.buttonSprites[1].draw(gl, 0.88f, -0.8f);
				r.aboutSprite.draw(gl, -0.88f, 0.8f);
				r.helpSprite.draw(gl, -0.88f, -0.8f);
				(r.pressedButton == 6 ? r.privacyPolicySprite1 : r.privacyPolicySprite0).draw(gl, 0, -0.8f);
				break;
			case 2:
				r.background.draw(gl, 0, 0);
				for (int i = 0; i < 10; i++) {
					int level = Game.worldOfLevels * 10 + i + 1;
					// A level opens once the level before it is cleared, so with nothing cleared
					// only level 1 is open.
					boolean open = level <= r.clearedLevel + 1;
					r.levelLockSprites[open ? 1 : 0].draw(gl, levelX(i), levelY(i));
					if (open) {
						drawNumber(gl, level, levelX(i), levelY(i));
					}
					for (int s = 0; s < 5; s++) {
						// Five stars centred under the tile, 0.06 apart; highScores is indexed
						// from 0 by the level minus 1.
						r.levelStarSprites[s < r.highScores[level - 1].stars ? 1 : 0].draw(gl, levelX(i) + (s - 2) * 0.06f, levelY(i) - 0.27f);
					}
				}
				r.backSprites[touchState].draw(gl, 0.85f, -0.85f);
				break;
			case 4:
			case 7:
				if (r.hudSprite == null) {
					// restored onto the page by loadPreferences: load it as the menu does
					r.hudSprite = r.loadSprite(Game.screen == 4 ? "aboutus.png" : "helpscr.png");
				}
				r.hudSprite.draw(gl, 0, 0);
				r.closeButtonSprite.draw(gl, 0.85f, -0.85f);
				break;
			case 11:
				// the next world is shut: a lock (or, after the last world, the completed sign) and
				// the 50 stars it takes
				r.highScoreBackground.draw(gl, 0, 0);
				(r.level >= 30 ? r.levelCompletedSprite : r.levelLockSprites[0]).draw(gl, 0, 0.3f);
				r.starSprite.draw(gl, -0.15f, -0.1f);
				drawNumber(gl, 50, 0.1f, -0.1f);
				r.closeButtonSprite.draw(gl, 0.92f, -0.88f);
				break;
			case 13:
				r.highScoreBackground.draw(gl, 0, 0);
				r.highScoreTitle.draw(gl, 0, 0.8f);
				for (int i = 0; i < 30; i++) {
					// Three columns of ten, so entry 12 goes to column 1, row 1.
					float x = -0.8f + (i / 10) * 0.65f;
					float y = 0.55f - (i % 10) * 0.13f;
					drawNumber(gl, i + 1, x, y);
					drawNumber(gl, r.highScores[i].highScore, x + 0.3f, y);
				}
				r.closeButtonSprite.draw(gl, 0.85f, -0.85f);
				break;
			default:
				drawGame(gl);
				break;
		}
		tick++;
	}

	private float levelX(int i) {
		// Five tiles to a row, 0.4 apart; the same layout places tiles for drawing and for touch.
		return renderer.startX + (i % 5) * 0.4f;
	}

	private float levelY(int i) {
		// Row 0 sits 1.15 above startY and row 1 sits 0.75 lower.
		return renderer.startY + 1.15f - (i / 5) * 0.75f;
	}

	private void drawNumber(GL10 gl, int value, float x, float y) {
		String digits = String.valueOf(value);
		// Digits are spaced one full glyph width apart, which is twice the half-width.
		float step = renderer.fontSprites[0].width * 2;
		// Shifts left by half the row's span to centre it: three digits with a step of 0.1 start
		// 0.1 left of x.
		x -= (digits.length() - 1) * step / 2;
		for (int i = 0; i < digits.length(); i++) {
			// Each character indexes fontSprites by its digit value.
			renderer.fontSprites[digits.charAt(i) - '0'].draw(gl, x + i * step, y);
		}
	}

	/**
	 * Screens 3, 5, 6, 8, 9 and 10: the level, its chain, cannon and effects, with each screen's
	 * panel on top.
	 */
	private void drawGame(GL10 gl) {
		GameRenderer r = renderer;
		if (Game.screen == 10 && tick == 0) {
			// resetGame has just laid out the level: the first maxBalls balls are the chain, the
			// rest is room for balls that join it
			for (int i = 0; i < r.balls.length; i++) {
				r.balls[i].kind = (byte) (i < r.maxBalls ? 1 : 0);
			}
		}
		if (Game.screen == 3) {
			play();
		}
		// The pause screen 6 still draws, but sparks and blasts neither move nor count down.
		boolean running = Game.screen != 6;
		r.background.draw(gl, 0, 0);
		r.pathBgSprites[0].draw(gl, 0, 0);
		PathNode end = r.pathNodes[r.pathNodes.length - 1];
		r.endSprites[0].draw(gl, end.x, end.y);
		for (int i = 0, n = chainLength(); i < n; i++) {
			int step = r.balls[i].value;
			// Balls still behind the start (a negative step) or past the path's end are not drawn.
			if (step >= 0 && step < r.pathNodes.length) {
				Sprite ball = r.ballSprites[r.balls[i].color];
				// A popping ball shrinks with its bubble's countdown, from 5/5 down to 1/5.
				float scale = r.bubbles[i].remaining > 0 ? r.bubbles[i].remaining / 5f : 1;
				ball.draw(gl, r.pathNodes[step].x, r.pathNodes[step].y, ball.width * scale, ball.height * scale, 0);
			}
		}
		r.gunSprites[0].draw(gl, 0, 0, r.gunSprites[0].width, r.gunSprites[0].height, gunAngle);
		r.ballSprites[r.cannon.colorIndex].draw(gl, r.cannon.posX, r.cannon.posY);
		for (Spark spark : r.sparks) {
			if (spark.velX != 0 || spark.velY != 0) {
				r.sliceBlastSprites[spark.frame].draw(gl, spark.x, spark.y);
				if (running) {
					spark.x += spark.velX;
					spark.y += spark.velY;
					// Cycles within its block of six frames: 7 goes to 8, and 11 goes back to 6.
					spark.frame = spark.frame / 6 * 6 + (spark.frame + 1) % 6;
					// a spark flies in toward the centre and is parked once past it
					if (spark.x * spark.velX + spark.y * spark.velY > 0) {
						// With zero velocity the loop skips it until it is set moving again.
						spark.set(100.0F, 100.0F, 0.0F, 0.0F, 0);
					}
				}
			}
		}
		for (Blast blast : r.blasts) {
			if (blast.timer > 0) {
				// Grows from a tenth of its base size at timer 10 to full size at timer 1.
				blast.width = blast.baseWidth * (11 - blast.timer) / 10;
				blast.height = blast.baseHeight * (11 - blast.timer) / 10;
				// (10 - timer) / 2 picks frame 0 at timer 10 and frame 4 at timer 1.
				r.blastSprites[(10 - blast.timer) / 2].draw(gl, blast.x, blast.y, blast.width, blast.height, blast.angle);
				if (running) {
					blast.timer--;
				}
			}
		}
		if (r.zombie.state != 0) {
			r.planeFrames[r.zombie.frame % 4].draw(gl, r.zombie.x, r.zombie.y);
		}
		drawNumber(gl, r.score, -0.75f, 0.88f);
		r.barSprite.draw(gl, 0, 0.9f);
		// The left edge stays fixed at -width: the half-width is scaled by fillBar and the centre
		// moves left by the empty part, so the left edge sits at -w(1-f) - wf = -w.
		r.seekBarSprite.draw(gl, -r.seekBarSprite.width * (1 - r.fillBar), 0.9f, r.seekBarSprite.width * r.fillBar, r.seekBarSprite.height, 0);
		r.pauseSprite.draw(gl, 0.85f, 0.85f);
		switch (Game.screen) {
			case 5:
			case 10:
				r.levelSprite.draw(gl, 0, 0.15f);
				drawNumber(gl, r.level, 0, -0.1f);
				// After 30 frames the title gives way to play and the music starts.
				if (tick >= 30) {
					Game.screen = 3;
					Game.refresh(r.context);
				}
				break;
			case 6:
				// the panel slides in from the left and shrinks to its size
				if (r.angleOffset < 0) {
					r.angleOffset += 0.01f;
				}
				if (r.speedFactor > 1) {
					r.speedFactor -= 0.04f;
				}
				// angleOffset times 5 is the panel's x, which reaches 0 as the offset climbs to 0.
				r.resumeButton.draw(gl, r.angleOffset * 5, 0.3f, r.resumeButton.width * r.speedFactor, r.resumeButton.height * r.speedFactor, 0);
				r.buttonSprites[5].draw(gl, r.angleOffset * 5, -0.3f, r.buttonSprites[5].width * r.speedFactor, r.buttonSprites[5].height * r.speedFactor, 0);
				break;
			case 8:
			case 9:
				(Game.screen == 9 ? r.levelCompletedSprite : r.levelFailedSprite).draw(gl, 0.5f, 0.55f);
				drawNumber(gl, r.score, 0.5f, 0.35f);
				if (Game.screen == 9) {
					r.centerStarSprite.draw(gl, 0.5f, 0.12f);
					r.animStarFrames[tick % 8].draw(gl, 0.5f, 0.12f);
					// The stars shown come from stars(), so they follow fillBar at the moment they
					// are drawn.
					for (int s = 0; s < stars(); s++) {
						r.starSprite.draw(gl, 0.3f + s * 0.1f, -0.1f);
					}
					// Only the completed panel shows this button.
					r.buttonSprites[7].draw(gl, 0.75f, -0.33f);
				}
				r.buttonSprites[6].draw(gl, 0.5f, -0.33f);
				r.buttonSprites[8].draw(gl, 0.47f, -0.62f);
				break;
		}
	}

	/**
	 * The live chain is balls[0] (the head, furthest along) to balls[n - 1] (the tail).
	 */
	private int chainLength() {
		int n = 0;
		// Stops at the first ball whose kind is not 1, so a dead ball ends the chain; play keeps
		// the live balls packed at the front.
		while (n < renderer.balls.length && renderer.balls[n].kind == 1) {
			n++;
		}
		return n;
	}

	/**
	 * Balls and bubbles must move together, or a countdown would end up on the wrong ball.
	 */
	private void swap(int a, int b) {
		Location ball = renderer.balls[a];
		renderer.balls[a] = renderer.balls[b];
		renderer.balls[b] = ball;
		Countdown bubble = renderer.bubbles[a];
		renderer.bubbles[a] = renderer.bubbles[b];
		renderer.bubbles[b] = bubble;
	}

	/**
	 * Pushes each ball ahead so that it keeps 25 steps in front of the one behind it.
	 */
	private void closeUp(int n) {
		// Runs from the tail toward the head, so one pass carries a push at the back through the
		// whole chain, and a ball already further ahead keeps its place. For example, with the
		// tail at 105 and the next ball at 120, the next ball moves to 130.
		for (int i = n - 1; i > 0; i--) {
			renderer.balls[i - 1].value = Math.max(renderer.balls[i - 1].value, renderer.balls[i].value + 25);
		}
	}

	/**
	 * 1 to 5 stars, one for each fifth of the fill bar begun.
	 */
	private int stars() {
		// A fillBar of 0.5 gives ceil(2.5) = 3, and an empty bar still gives 1.
		return Math.max(1, (int) Math.ceil(renderer.fillBar * 5));
	}

	/**
	 * One frame of play: popped balls leave, the chain rolls, the shot flies, the plane crosses.
	 */
	private void play() {
		GameRenderer r = renderer;
		int n = chainLength();
		int kept = 0;
		// Compacts the chain in order: a ball whose countdown reaches 0 this frame is dropped, and
		// each kept ball swaps down into the next free slot. With balls A, B and C where B pops, A
		// stays at 0, C moves to 1, and B ends at 2 with kind 0.
		for (int i = 0; i < n; i++) {
			Countdown bubble = r.bubbles[i];
			if (bubble.remaining > 0 && --bubble.remaining == 0) {
				r.balls[i].kind = 0;
				bubble.reset(-1);
			} else {
				swap(kept++, i);
			}
		}
		n = kept;
		// An empty chain is a win: play stops and the level is saved before the completed screen
		// shows.
		if (n == 0) {
			Game.speed = Game.stopSpeed;
			Game.screen = 9;
			saveWin();
			return;
		}
		// Only the tail is pushed, and closeUp passes the push forward. At speed 1 and levelFactor
		// 1 the chain moves 5 steps a frame.
		r.balls[n - 1].value += Math.round(Game.speed * 5 / Game.levelFactor);
		closeUp(n);
		// Play is lost when the head reaches the last node; with 2002 nodes that is step 2001.
		if (r.balls[0].value >= r.pathNodes.length - 1) {
			Game.speed = Game.stopSpeed;
			Game.screen = 8;
			return;
		}
		// Drains 0.0005 a frame, so a full bar empties in 2000 frames, and it never drops below 0.
		r.fillBar = Math.max(0, r.fillBar - 0.0005f);
		ParticleEmitter cannon = r.cannon;
		// A zero velocity means no shot is flying.
		if (cannon.velX != 0 || cannon.velY != 0) {
			// atan2 of x over y measures the angle from +y toward +x; it is negated because GL
			// turns counter-clockwise.
			gunAngle = (float) -Math.toDegrees(Math.atan2(cannon.velX, cannon.velY));
			cannon.posX += cannon.velX;
			cannon.posY += cannon.velY;
			Sprite ball = r.ballSprites[0];
			int hit = -1;
			// The first match from the head wins; a hit means the shot is within two half-widths
			// of a ball, one ball width, on both axes.
			for (int i = 0; i < n && hit < 0; i++) {
				int step = r.balls[i].value;
				if (step >= 0 && step < r.pathNodes.length && Math.abs(r.pathNodes[step].x - cannon.posX) < ball.width * 2 && Math.abs(r.pathNodes[step].y - cannon.posY) < ball.height * 2) {
					hit = i;
				}
			}
			if (hit >= 0) {
				join(hit, n);
			} else if (Math.abs(cannon.posX) > 1.1f || Math.abs(cannon.posY) > 1.1f) {
				cannon.spawnBurst();
			}
		}
		Zombie zombie = r.zombie;
		if (zombie.state == 0) {
			// The plane waits 301 frames and then crosses at 0.01 a frame, which takes 240 frames
			// from -1.2 to past 1.2, changing its picture every second frame.
			if (++zombie.timer > 300) {
				zombie.state = 1;
			}
		} else {
			zombie.x += 0.01f;
			if (++zombie.step % 2 == 0) {
				zombie.frame = (zombie.frame + 1) % 4;
			}
			if (zombie.x > 1.2f) {
				zombie.reset();
			}
		}
	}

	/**
	 * The shot takes a place in the chain just ahead of the ball it met; three or more of its
	 * colour together start to pop.
	 */
	private void join(int hit, int n) {
		GameRenderer r = renderer;
		// With the array full there is no free slot, and the shot only goes to spawnBurst.
		if (n < r.balls.length) {
			// Shifts the hit ball and every ball behind it one slot back so the shot can take
			// index hit; the ball that was hit is now at hit + 1.
			for (int j = n; j > hit; j--) {
				swap(j, j - 1);
			}
			Location shot = r.balls[hit];
			// Places the shot 25 steps ahead of the hit ball, the spacing closeUp keeps, and
			// closeUp then pushes the balls in front.
			shot.set(r.balls[hit + 1].value + 25, r.cannon.colorIndex);
			shot.kind = 1;
			r.bubbles[hit].reset(-1);
			closeUp(n + 1);
			int first = hit;
			int last = hit;
			// Grows the run both ways over balls of the shot's colour that are not already
			// popping; the chain now holds n + 1 balls, so last can reach index n.
			while (first > 0 && sameColour(first - 1, shot.color)) {
				first--;
			}
			while (last < n && sameColour(last + 1, shot.color)) {
				last++;
			}
			// Three or more: when the shot lands between two matching balls, first and last differ
			// by 2.
			if (last - first >= 2) {
				for (int j = first; j <= last; j++) {
					r.bubbles[j].reset(5);
				}
				// Scores 10 points a ball, so a run of 4 gives 40.
				r.score += (last - first + 1) * 10;
				PathNode spot = r.pathNodes[r.balls[hit + 1].value];
				// Every blast petal restarts at the hit ball's spot.
				for (Blast blast : r.blasts) {
					blast.x = spot.x;
					blast.y = spot.y;
					blast.timer = 10;
				}
			}
		}
		r.cannon.spawnBurst();
	}

	private boolean sameColour(int i, byte colour) {
		// Only a bubble with a negative remaining is not counting down.
		return renderer.balls[i].color == colour && renderer.bubbles[i].remaining < 0;
	}

	/**
	 * Saves a cleared level in "levelDetail" (highest level cleared, best score and stars) and the
	 * best score of all in "X".
	 */
	private void saveWin() {
		GameRenderer r = renderer;
		HighScoreEntry entry = r.highScores[r.level - 1];
		int stars = stars();
		SharedPreferences.Editor edit = r.context.getSharedPreferences("levelDetail", Context.MODE_PRIVATE).edit();
		// Only improvements are written, so replaying a level never lowers a saved record.
		if (r.level > r.clearedLevel) {
			r.clearedLevel = r.level;
			edit.putInt("clearLevel", r.level);
		}
		if (r.score > entry.highScore) {
			entry.highScore = r.score;
			edit.putInt("mHS" + (r.level - 1), r.score);
		}
		if (stars > entry.stars) {
			entry.stars = stars;
			edit.putInt("mST" + (r.level - 1), stars);
		}
		// commit writes at once, before the completed screen is used.
		edit.commit();
		if (r.score > r.highScore) {
			r.highScore = r.score;
			r.context.getSharedPreferences("X", Context.MODE_PRIVATE).edit().putInt("mHighScore", r.highScore).commit();
		}
	}

	/**
	 * Level list: an open level starts on release; the back control does what the back key does
	 * here, and shows pressed while held.
	 */
	final void onLevelSelectTouch(MotionEvent event) {
		float x = toWorldX(event.getX());
		float y = toWorldY(event.getY());
		boolean back = hitTest(0.85f, -0.85f, renderer.backSprites[0].getSize(), x, y, 0.05f);
		boolean up = event.getAction() == MotionEvent.ACTION_UP;
		// The pressed look shows only while the finger is held down on back, and any up clears it.
		touchState = back && !up ? 1 : 0;
		if (!up) {
			return;
		}
		if (back) {
			// Forwarded as a back key press, so the activity's back handling decides where to go.
			renderer.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return;
		}
		for (int i = 0; i < 10; i++) {
			int level = Game.worldOfLevels * 10 + i + 1;
			// Locked tiles ignore taps, and the first open tile hit starts its level.
			if (level <= renderer.clearedLevel + 1 && hitTest(levelX(i), levelY(i), renderer.levelLockSprites[1].getSize(), x, y, 0.05f)) {
				renderer.level = level;
				renderer.startGame();
				return;
			}
		}
	}

	/**
	 * Pause panel: resume plays on, the other button leaves for the level list.
	 */
	final void onPauseTouch(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return;
		}
		float x = toWorldX(event.getX());
		float y = toWorldY(event.getY());
		if (hitTest(0, 0.3f, renderer.resumeButton.getSize(), x, y, 0.05f)) {
			Game.screen = 3;
			Game.refresh(renderer.context);
		} else if (hitTest(0, -0.3f, renderer.buttonSprites[5].getSize(), x, y, 0.05f)) {
			Game.screen = 2;
			Game.leaveGame();
		}
	}

	/**
	 * After a world's tenth level: the next world opens when this one holds more than 48 stars
	 * and there is one; otherwise screen 11 tells so.
	 */
	final boolean canAdvance() {
		// Level 10 gives world 0, which covers levels 1 to 10 and highScores 0 to 9.
		int world = (renderer.level - 1) / 10;
		int stars = 0;
		for (int i = world * 10; i < world * 10 + 10; i++) {
			stars += renderer.highScores[i].stars;
		}
		// More than 48 means at least 49, and level 30 is the last, so the third world never opens
		// another. For example, 45 stars from levels 1 to 9 plus 4 from level 10 make 49 and open
		// world 1.
		if (stars > 48 && renderer.level < 30) {
			Game.worldOfLevels = world + 1;
			return true;
		}
		// In every other case the shut-world screen shows and the level is kept.
		Game.screen = 11;
		return false;
	}
}
