/*
 * Plain state of one burst spark; Scene moves it by its velocity each running frame and parks it
 * with set once it passes the centre.
 */
package com.game.edstudio.game.santazumax;

/**
 * One spark of a burst: its place, its velocity per frame and its frame of sliceBlastSprites.
 */
public final class Spark {
	float	x;
	float	y;
	float	velX;
	float	velY;
	int		frame;

	final void set(float x, float y, float velX, float velY, int frame) {
		this.x = x;
		this.y = y;
		this.velX = velX;
		this.velY = velY;
		this.frame = frame;
	}

	final void launch(float x, float y, float velX, float velY, int frame) {
		set(x, y, velX, velY, frame);
	}
}
