/*
 * Timer task that, on each tick of Start's timer, hands a banner reload to the UI thread.
 */
package com.game.edstudio.game.santazumax;

import java.util.TimerTask;

final class AdRefreshTask extends TimerTask {

	final Start	start;

	AdRefreshTask( Start activity ) {
		start = activity;
	}

	@Override
	public final void run() {
		start.runOnUiThread(new AdRefreshRunnable(this));
	}
}
