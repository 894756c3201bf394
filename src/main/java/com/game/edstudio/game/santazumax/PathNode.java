/*
 * An immutable point; Scene places each chain ball at pathNodes[value].
 */
package com.game.edstudio.game.santazumax;

/**
 * One step of a level's path, in GL units.
 */
public final class PathNode {
	final float	x;
	final float	y;

	public PathNode(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
