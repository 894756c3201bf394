package com.game.edstudio.game.santazumax;

public final class Location {
	int		value;
	byte	kind;
	byte	flag;

	/**
	 * The kind argument is stored in flag, narrowed to a byte; the kind field is left untouched.
	 */
	public Location( int value, int kind ) {
		this.value = value;
		this.flag = (byte) kind;
	}

	public final void set( int value, int kind ) {
		this.value = value;
		this.flag = (byte) kind;
	}
}
