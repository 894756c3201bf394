/*
 * Holds the plane's position and timers; reset puts it back off the left edge at a random height
 * from 0.5 to 0.8, waiting again.
 */
package com.game.edstudio.game.santazumax;

/**
 * The plane that now and then crosses the play screen: state 0 waits timer frames, any other
 * state flies right, step counting its frames.
 */
public final class Zombie {
	final GameRenderer	owner;
	float				x;
	float				y;
	int					state;
	int					frame;
	int					step;
	int					timer;

	public Zombie(GameRenderer renderer) {
		owner = renderer;
		reset();
	}

	final void reset() {
		x = -1.2f;
		y = 0.5f + owner.random.nextFloat() * 0.3f;
		state = 0;
		frame = 0;
		step = 0;
		timer = 0;
	}
}
