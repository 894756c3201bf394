/*
 * Holds one level's best score and star count, read from preferences.
 */
package com.game.edstudio.game.santazumax;

public final class HighScoreEntry
{
	int highScore;
	int stars;
}
