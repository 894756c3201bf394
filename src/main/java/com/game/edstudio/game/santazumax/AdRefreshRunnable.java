/*
 * Runs on the UI thread, posted by AdRefreshTask, and reloads Start's banner ad with Start's
 * shared adRequest.
 */
package com.game.edstudio.game.santazumax;

final class AdRefreshRunnable implements Runnable {

	final AdRefreshTask task;

	AdRefreshRunnable(AdRefreshTask refreshTask) {
		task = refreshTask;
	}

	@Override
	public final void run() {
		System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
		task.start.bannerAd.loadAd(task.start.adRequest);
	}
}
