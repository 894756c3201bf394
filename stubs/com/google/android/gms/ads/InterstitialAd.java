// Stand-in for the ad service's full-screen ad: loading always succeeds at once and tells the
// listener; show() shows it once loaded. No ad is ever drawn.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener			listener;
	public boolean				loaded;
	public boolean				shown;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * The listener fires before loadAd returns, whereas the library fetches over the network,
	 * calls back later and may fail.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	/**
	 * Calling show() before a load leaves shown false. The library likewise shows nothing until an
	 * ad has loaded.
	 */
	public void show() {
		shown = loaded;
	}
}
