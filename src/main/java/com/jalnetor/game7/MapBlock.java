/*
 * One grid square: coordinates, type, outline marker, fog and occupant.
 */
package com.jalnetor.game7;

public class MapBlock {
	int x, y, type, back, fog;
	Player player;
}
