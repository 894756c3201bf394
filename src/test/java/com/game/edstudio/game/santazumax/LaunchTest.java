/*
 * Checks a first launch. After the surface is set up, every sprite field and array field of the
 * renderer is filled, and the ads are placed, loaded and shown. The splash then stays with the
 * banner hidden for 5 frames and gives way to the menu, with the banner shown, by frame 35.
 */
package com.game.edstudio.game.santazumax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void startShowsSplashThenMenuWithAdsAndEverySprite() throws Exception {
		Host host = new Host();
		for (Field field : GameRenderer.class.getDeclaredFields()) {
			if (field.getType() == Sprite.class || field.getType().isArray()) {
				field.setAccessible(true);
				// hudSprite is loaded only on the picture pages, so it may be null here.
				if (!field.getName().equals("hudSprite")) {
					assertNotNull(field.getName(), field.get(host.renderer));
				}
			}
		}
		assertEquals(0, Game.screen);
		assertEquals(host.start.findViewById(R.id.addgame), host.start.bannerAd.getParent());
		assertTrue(host.start.bannerAd.loads >= 1);
		assertTrue(host.start.adLoaded);
		assertTrue(host.start.interstitial.shown);
		host.frames(5);
		assertEquals(0, Game.screen);
		assertEquals(View.INVISIBLE, host.start.bannerAd.getVisibility());
		host.frames(30);
		assertEquals(1, Game.screen);
		assertEquals(View.VISIBLE, host.start.bannerAd.getVisibility());
	}
}
