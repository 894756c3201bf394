/*
 * Drives the menu: the exit question, each menu button and the page behind it, the back key on the
 * splash and on pages, a page kept across a restart, and how long the banner timer lives.
 */
package com.game.edstudio.game.santazumax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void exitAsksAndOnlyYesFinishes() {
		Host host = Host.atMenu();
		// The top-right button asks before leaving, and No keeps the menu.
		host.tap(0.88f, 0.8f);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Exit ?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(host.start.isFinishing());
		assertEquals(1, Game.screen);
		// The back key on the menu asks the same question; Yes finishes the activity and resets
		// the screen to 0.
		host.start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(host.start.isFinishing());
		assertEquals(0, Game.screen);
	}

	@Test
	public void menuButtonsOpenTheirPagesAndCornerReturns() {
		Host host = Host.atMenu();
		// A tap on empty space starts nothing.
		host.tap(0.3f, 0.3f);
		assertEquals(1, Game.screen);
		assertNull(shadowOf(host.start).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.tap(-0.72f, 0);
		assertEquals(GameWorld.class.getName(), shadowOf(host.start).getNextStartedActivity().getComponent().getClassName());
		// The privacy policy button opens a browser view intent.
		host.tap(0, -0.8f);
		Intent browser = shadowOf(host.start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://studio.example/privacypolicy.html", browser.getDataString());
		// Each row holds a button's x, its y and the screen it opens (4, 7 or 13); every page
		// closes from the same corner.
		float[][] pages = { { -0.88f, 0.8f, 4 }, { -0.88f, -0.8f, 7 }, { 0.88f, -0.8f, 13 } };
		for (float[] page : pages) {
			host.tap(page[0], page[1]);
			assertEquals((int) page[2], Game.screen);
			// Draws the page for a while before its corner button is tapped.
			host.frames(12);
			host.tap(0.85f, -0.85f);
			assertEquals(1, Game.screen);
		}
	}

	@Test
	public void backKeyFinishesOnSplashAndLeavesPagesForMenu() {
		Host host = Host.atMenu();
		host.tap(-0.88f, -0.8f);
		host.frames(1);
		// Pages hide the banner.
		assertEquals(View.INVISIBLE, host.start.bannerAd.getVisibility());
		// Back on a page returns to the menu, while back on the splash finishes the activity.
		host.start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, Game.screen);
		Game.screen = 0;
		host.start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.start.isFinishing());
	}

	@Test
	public void aPageOutlivesARestart() {
		Host host = Host.atMenu();
		host.tap(-0.88f, -0.8f);
		host.controller.pause();
		// The new activity restores the screen that was saved when the old one paused.
		host = new Host();
		host.frames(1);
		assertEquals(7, Game.screen);
	}

	@Test
	public void timerReloadsTheBannerUntilDestroy() throws Exception {
		Host host = new Host();
		int loads = host.start.bannerAd.loads;
		// Waits up to 50 times 20 ms, one second, for the timer to load the banner again.
		for (int i = 0; i < 50 && host.start.bannerAd.loads < 2; i++) {
			Thread.sleep(20);
			Host.idle();
		}
		assertTrue(host.start.bannerAd.loads >= 2);
		host.controller.pause().stop().destroy();
		Field field = Start.class.getDeclaredField("timer");
		field.setAccessible(true);
		try {
			((Timer) field.get(host.start)).schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the timer outlives the activity");
		} catch (IllegalStateException cancelled) {
		}
	}
}
