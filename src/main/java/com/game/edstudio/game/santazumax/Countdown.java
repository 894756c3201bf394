/*
 * Pairs a remaining count, -1 until reset, with a state that reset sets to 5.
 */
package com.game.edstudio.game.santazumax;

public final class Countdown {
	int		remaining;
	byte	state;

	public Countdown() {
		remaining = -1;
		state = 0;
	}

	public final void reset( int amount ) {
		remaining = amount;
		state = 5;
	}
}
