/*
 * Stores one ball's value, color and kind, as Start saves them; neither constructor nor set
 * touches kind.
 */
package com.game.edstudio.game.santazumax;

public final class Location {
	int		value;
	byte	kind;
	byte	color;

	public Location( int value, int color ) {
		this.value = value;
		this.color = (byte) color;
	}

	public final void set( int value, int color ) {
		this.value = value;
		this.color = (byte) color;
	}
}
