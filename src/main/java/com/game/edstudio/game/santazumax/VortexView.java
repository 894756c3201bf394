/*
 * Routes touches on the game's GL surface according to the shared Game.screen value. Each screen
 * hit-tests the touch against fixed spots, after converting it to world coordinates with
 * Scene.toWorldX and toWorldY. It records the hit in renderer.pressedButton and acts on ACTION_UP
 * by changing Game.screen, starting activities, or calling renderer and scene methods. The
 * level-select and pause screens are handed to the Scene, and the play screen turns a tap into a
 * cannon shot. Every touch path returns true, consuming the event.
 */
package com.game.edstudio.game.santazumax;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class VortexView extends GLSurfaceView {
	public VortexView(Context context, AttributeSet attributes) {
		super(context, attributes);
		// The cast requires the view to be created with a Start activity as its context; any other
		// context throws ClassCastException.
		activity = (Start) context;
	}

	public Start			activity	= null;
	/**
	 * Assigned by Start.onCreate. onTouchEvent reads it on every event, so it must be set before
	 * the first touch.
	 */
	public GameRenderer	renderer;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Scene gameScene = renderer.gameScene;
		switch (Game.screen) {

			// main menu
			case 1:

				// Each hit test below overwrites pressedButton with its button id, so later
				// overlaps win. ACTION_UP then runs the chosen one: 1 exit, 2 worlds, 3 about, 4
				// help, 5 screen 13, 6 privacy page.
				gameScene.renderer.pressedButton = 0;
				// pressedButton is recomputed on every event, so the button under the finger at
				// ACTION_UP decides, not where the press began. The first five spots use
				// playButtonSprite's size and a 0.05 margin.
				if (Scene.hitTest(0.88f, 0.8f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 1;
				}

				if (Scene.hitTest(-0.72f, -0.0f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 2;
				}
				if (Scene.hitTest(0.88f, -0.8f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 5;
				}

				if (Scene.hitTest(-0.88f, 0.8f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 3;
				}
				if (Scene.hitTest(-0.88f, -0.8f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 4;
				}

				// Only the privacy spot is sized from privacyPolicySprite0.
				if (Scene.hitTest(0.0f, -0.8f, gameScene.renderer.privacyPolicySprite0.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 6;
				}

				// Down is consumed so the matching up arrives.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						return true;
					case MotionEvent.ACTION_UP:
						switch (gameScene.renderer.pressedButton) {
							case 1:

								// Exit only asks for confirmation; pressedButton is cleared
								// whatever the answer.
								gameScene.renderer.activity.confirmExit();
								gameScene.renderer.pressedButton = 0;
								break;
							case 2:

								// Opens the world picker. GameWorld commits the next screen to
								// preferences before it finishes.
								Intent i = new Intent(gameScene.renderer.context, GameWorld.class);
								gameScene.renderer.context.startActivity(i);
								gameScene.renderer.pressedButton = 0;
								break;
							case 3:

								// About and help load their image into hudSprite before switching
								// to screens 4 and 7, which share one touch handler below.
								gameScene.renderer.hudSprite = gameScene.renderer.loadSprite("aboutus.png");
								Game.screen = 4;
								gameScene.renderer.pressedButton = 0;
								break;
							case 4:

								gameScene.renderer.hudSprite = gameScene.renderer.loadSprite("helpscr.png");
								Game.screen = 7;
								gameScene.renderer.pressedButton = 0;
								break;
							case 5:

								Game.screen = 13;
								gameScene.renderer.pressedButton = 0;
								break;
							case 6:

								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("http://studio.example/privacypolicy.html"));
								gameScene.renderer.context.startActivity(intent);
								gameScene.renderer.pressedButton = 0;
								break;
							default:
								gameScene.renderer.pressedButton = 0;
								break;
						}
						return true;
					default:
						// Moves and other actions are consumed with no effect. Every branch
						// returns, so case 1 never falls into case 2.
						return true;
				}

			case 2:
				// Level selection is left entirely to the Scene.
				gameScene.onLevelSelectTouch(event);
				return true;
			// playing: pause button or aim and shoot
			case 3:
				// Only ACTION_UP acts on this screen; presses and moves are consumed.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// The pause button is tested first and returns, so a tap on it never also
						// fires a shot. It sets the same angleOffset and speedFactor values as
						// Start's back key on this screen.
						if (Scene.hitTest(0.85f, 0.85f, gameScene.renderer.pauseSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
							Game.screen = 6;
							gameScene.renderer.angleOffset = -0.1f;
							gameScene.renderer.speedFactor = 1.4f;
							Game.pauseGame();
							return true;
						}

						// No shot is fired while Game.speed equals stopSpeed.
						if (Game.speed != Game.stopSpeed) {
							// A new shot starts only while the cannon's velX equals velY.
							if (gameScene.renderer.cannon.velX == gameScene.renderer.cannon.velY) {
								Game.shoot(gameScene.renderer.context);
								// angleBetween's result is treated as degrees. With speed 0.1, x
								// takes the sine and y the cosine, so the angle is measured from
								// the y axis. For example, 0 degrees gives velX 0 and velY 0.1,
								// and 90 degrees gives velX 0.1 and velY about 0.
								double offset = Game.angleBetween(Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), gameScene.renderer.cannon.posX, gameScene.renderer.cannon.posY);
								double theta = Math.toRadians(offset);
								double speed = 0.1;
								gameScene.renderer.cannon.velX = (float) (speed * Math.sin(theta));
								gameScene.renderer.cannon.velY = (float) (speed * Math.cos(theta));
							}
						}

						return true;
					default:
						return true;
				}
			case 4:
			case 7:
				// Shared by screens 4 and 7. The close spot at (0.85, -0.85) returns to the main
				// menu on release.
				gameScene.renderer.pressedButton = 0;
				if (Scene.hitTest(0.85f, -0.85f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 1;
				}
				if (Scene.hitTest(0.0f, -0.8f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					// This spot sets 2 only on screen 7, and on release only button 1 changes the
					// screen.
					if (Game.screen == 7) {
						gameScene.renderer.pressedButton = 2;
					}
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						return true;
					case MotionEvent.ACTION_UP:
						switch (gameScene.renderer.pressedButton) {
							case 1:
								Game.screen = 1;
								gameScene.renderer.pressedButton = 0;
								break;
							default:
								gameScene.renderer.pressedButton = 0;
								break;
						}
						return true;
					default:
						return true;
				}

			case 5:
				switch (event.getAction()) {

					case MotionEvent.ACTION_UP:

						if (Scene.hitTest(0.75f, 0.0f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.2f)) {

						}
						return true;

					default:
						return true;
				}
			case 6:

				// Pause-screen touches are left to the Scene.
				gameScene.onPauseTouch(event);
				return true;
			// end-of-level menus
			case 8:
			case 9:

				// pressedButton and the scene's touchState are cleared on every event before the
				// hit tests. These buttons use half of buttonSeSprite's size.
				gameScene.renderer.pressedButton = 0;
				gameScene.touchState = 0;
				if (Scene.hitTest(0.5f, -0.33f, gameScene.renderer.buttonSeSprite.getSize() / 2.0f, Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 1;

				}
				if (Scene.hitTest(0.75f, -0.33f, gameScene.renderer.buttonSeSprite.getSize() / 2.0f, Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					// The next-level spot only counts on screen 9, so on screen 8 only the
					// level-select and retry spots respond.
					if (Game.screen == 9) {
						gameScene.renderer.pressedButton = 2;
					}

				}
				if (Scene.hitTest(0.47f, -0.62f, gameScene.renderer.buttonSeSprite.getSize() / 2.0f, Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 3;

				}
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:

						return true;

					case MotionEvent.ACTION_UP:
						// Button 1 returns to level select without starting a game. Buttons 2 and
						// 3 break out to the shared startGame call below.
						switch (gameScene.renderer.pressedButton) {

							case 1:
								Game.screen = 2;
								gameScene.renderer.pressedButton = 0;
								return true;
							case 2:
								gameScene.touchState = 0;
								boolean advance = false;
								// the last level of a world needs the scene's approval to advance
								if ((gameScene.renderer.level % 10 == 0)) {
									// Example: on level 10, the scene's canAdvance is asked, and a
									// refusal returns without calling startGame. Level 7 simply
									// becomes 8.
									advance = gameScene.canAdvance();
								} else {
									advance = true;
								}
								if (advance) {
									gameScene.renderer.level++;
								} else {
									gameScene.renderer.pressedButton = 0;
									return true;
								}
								break;

							case 3:
								gameScene.touchState = 0;
								// Retry resets the game and sets screen 5 before startGame runs.
								gameScene.renderer.resetGame();
								Game.screen = 5;
								break;
							default:
								gameScene.renderer.pressedButton = 0;
								return true;
						}
						// Reached only from buttons 2 and 3.
						gameScene.renderer.startGame();
						gameScene.renderer.pressedButton = 0;
						return true;
					default:
						return true;
				}

			case 11:
				gameScene.renderer.pressedButton = 0;
				// One button at (0.92, -0.88). Releasing on it returns to the main menu, and any
				// other release only clears pressedButton.
				if (Scene.hitTest(0.92f, -0.88f, gameScene.renderer.buttonSeSprite.getSize() / 2.0f, Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 1;
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						return true;
					case MotionEvent.ACTION_UP:
						switch (gameScene.renderer.pressedButton) {
							case 1:
								Game.screen = 1;
								break;
						}
						gameScene.renderer.pressedButton = 0;
						return true;
					default:
						return true;
				}

			case 13:
				gameScene.renderer.pressedButton = 0;

				// Single corner button back to the main menu. Other taps only clear pressedButton.
				if (Scene.hitTest(0.85f, -0.85f, gameScene.renderer.playButtonSprite.getSize(), Scene.toWorldX(event.getX()), Scene.toWorldY(event.getY()), 0.05f)) {
					gameScene.renderer.pressedButton = 1;
				}

				// Unlike the other screens, ACTION_DOWN only breaks here; the method still returns
				// true below.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;

					case MotionEvent.ACTION_UP:
						switch (gameScene.renderer.pressedButton) {
							case 1:
								Game.screen = 1;
								break;
						}
						gameScene.renderer.pressedButton = 0;
						break;
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				}

				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return true;
		}
		// Screens with no case here, such as 0 or 10, also consume the event without acting.
		return true;
	}
}
