/*
 * Column and row where the level's gate block ends up.
 */
package com.jalnetor.game7;

public class GameMap {
	int door_x, door_y;
}
