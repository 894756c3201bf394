// Stand-in for the ad service's banner sizes; a is the banner size.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize	a	= new AdSize();
}
