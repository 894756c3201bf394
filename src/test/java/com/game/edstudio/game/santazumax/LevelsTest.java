/*
 * Plays through the level list and the world rules, with saved progress written straight into
 * preferences first. Each test reaches the list through Host and wins with a three-ball pop. It
 * then checks the panel buttons, the locked level and world, and the star rule that opens the
 * second world.
 */
package com.game.edstudio.game.santazumax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	/**
	 * A player who has cleared the first levels with these stars.
	 */
	private static void cleared(int... stars) {
		// Writes the same keys that saveWin does, so the level list reads them as progress already
		// earned.
		SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences("levelDetail", 0).edit();
		edit.putInt("clearLevel", stars.length);
		for (int i = 0; i < stars.length; i++) {
			edit.putInt("mST" + i, stars[i]);
		}
		edit.commit();
	}

	private static int tileImage(Gallery gallery, int world) {
		return shadowOf(((ImageView) gallery.getAdapter().getView(world, null, gallery)).getDrawable()).getCreatedFromResId();
	}

	private static void win(Host host) {
		// Two balls of colour 1 plus a shot of colour 1 make a run of three. The run pops, the
		// chain empties, and play reports a win.
		host.chain(1, 1);
		host.shoot(1, 0);
		assertEquals(9, Game.screen);
	}

	@Test
	public void newInstallOpensOnlyLevelOne() {
		Host host = Host.atLevelList();
		assertEquals(2, Game.screen);
		assertEquals(0, Game.worldOfLevels);
		host.frames(1);
		// Tile 1 is level 2, which is still locked, so the screen stays on the list.
		host.startLevel(1);
		assertEquals(2, Game.screen);
		host.startLevel(0);
		assertEquals(1, host.renderer.level);
		assertEquals(2002, host.renderer.pathNodes.length);
		assertEquals(3, Game.screen);
	}

	@Test
	public void lockedWorldToastsAndBackReturnsToMenu() {
		ActivityController<GameWorld> controller = Robolectric.buildActivity(GameWorld.class).setup();
		Gallery gallery = controller.get().findViewById(R.id.examplegallery);
		Game.screen = 1;
		assertEquals(R.drawable.w2l, tileImage(gallery, 1));
		// World 2 is shown locked, and a click only shows a toast.
		gallery.performItemClick(gallery, 1, 1);
		assertEquals("Please collect at least 50 stars to unlock this world", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Game.screen);
		controller.get().findViewById(R.id.backbutton).performClick();
		assertTrue(controller.get().isFinishing());
		// Back leaves for the menu and stores screen 1 for the next start.
		assertEquals(1, controller.get().getSharedPreferences("X", 0).getInt("screen", 0));
	}

	@Test
	public void levelListBackOpensWorldSelect() {
		Host host = Host.atLevelList();
		// Action 0 is down, so the back control shows pressed.
		host.touch(0, 0.85f, -0.85f);
		assertEquals(1, host.renderer.gameScene.touchState);
		// Action 1 is up, so the back key goes to the activity, which starts the world list.
		host.touch(1, 0.85f, -0.85f);
		assertEquals(GameWorld.class.getName(), shadowOf(host.start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterAWinListNextAndRetry() {
		// Levels 1 and 2 are cleared, so level 3 is open.
		cleared(3, 3);
		Host host = Host.atLevelList();
		host.startLevel(2);
		win(host);
		// The retry button restarts the same level with the score cleared.
		host.tap(0.47f, -0.62f);
		assertEquals(10, Game.screen);
		assertEquals(3, host.renderer.level);
		assertEquals(0, host.renderer.score);
		host.frames(31);
		win(host);
		// This button returns to the level list.
		host.tap(0.5f, -0.33f);
		assertEquals(2, Game.screen);
		host.startLevel(3);
		assertEquals(4, host.renderer.level);
		win(host);
		// Next starts the following level, which is level 5.
		host.tap(0.75f, -0.33f);
		assertEquals(5, host.renderer.level);
		assertEquals(10, Game.screen);
	}

	/**
	 * Wins level 10 after levels 1 to 9 with these stars each, and taps next.
	 */
	private static Host nextAfterTenth(int stars) {
		// The stars of these nine levels plus level 10's own decide canAdvance.
		int[] each = new int[9];
		Arrays.fill(each, stars);
		cleared(each);
		Host host = Host.atLevelList();
		host.startLevel(9);
		win(host);
		host.tap(0.75f, -0.33f);
		return host;
	}

	@Test
	public void tenthLevelNeedsFiftyStarsForTheNextWorld() {
		Host host = nextAfterTenth(4);
		// Four stars a level gives at most 36 + 5, short of 49, so the level stays and the
		// shut-world screen shows.
		assertEquals(11, Game.screen);
		assertEquals(10, host.renderer.level);
		host.frames(1);
		// The shut-world screen's close button goes back to the menu.
		host.tap(0.92f, -0.88f);
		assertEquals(1, Game.screen);
	}

	@Test
	public void fiftyStarsOpenTheSecondWorld() {
		Host host = nextAfterTenth(5);
		// Five stars a level gives at least 49 once level 10's stars are added, so play moves on
		// to level 11.
		assertEquals(11, host.renderer.level);
		assertEquals(10, Game.screen);
		// At level 30 there is no further world, so canAdvance refuses.
		host.renderer.level = 30;
		assertFalse(host.renderer.gameScene.canAdvance());
		ActivityController<GameWorld> world = Robolectric.buildActivity(GameWorld.class).setup();
		Gallery gallery = world.get().findViewById(R.id.examplegallery);
		// World 2's tile now shows open, and a click opens its level list without a toast.
		assertEquals(R.drawable.w2, tileImage(gallery, 1));
		gallery.performItemClick(gallery, 1, 1);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(1, Game.worldOfLevels);
		assertEquals(2, Game.screen);
	}
}
