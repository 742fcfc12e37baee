/*
 * A room's x, y and r, with start, gate and statue flags.
 */
package com.jalnetor.game7;

public class MazeRoom {
	int x, y, r;
	boolean player_start, gate, statue;
}
