/*
 * Player's column and row; the block there points back to this player.
 */
package com.jalnetor.game7;

public class Player {
	int x, y;
}
