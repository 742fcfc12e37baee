package com.jalnetor.game7;

public class GameFuncs {
	/**
	 * Puts the player in the middle of a screen 15 tiles across and down, kept inside the map.
	 */
	static void setScreenCoords()
	{
		GdxGame7.screen_x = Math.max(0, Math.min(GdxGame7.pl.x - 7, GdxGame7.nSize - 15));
		GdxGame7.screen_y = Math.max(0, Math.min(GdxGame7.pl.y - 7, GdxGame7.nSize - 15));
	}
}
