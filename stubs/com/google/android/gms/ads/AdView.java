// Stand-in for the ad service's banner view: it shows no ad and counts the loads asked of it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public int	loads;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Size and unit id are ignored here, while the library keeps them and requires both before
	 * loadAd.
	 */
	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loads++;
	}
}
