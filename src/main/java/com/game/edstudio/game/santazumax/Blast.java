/*
 * Plain data for one petal of a blast; Scene sizes it, draws it and counts its timer down each
 * frame.
 */
package com.game.edstudio.game.santazumax;

/**
 * One petal of the blast shown where balls pop: it grows from its base size for timer frames.
 */
public final class Blast {
	float	x;
	float	y;
	float	width;
	float	height;
	float	baseWidth;
	float	baseHeight;
	float	angle;
	int		timer;
}
