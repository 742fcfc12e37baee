/*
 * Column and row of one obelisk listed in GdxGame7.obelisks.
 */
package com.jalnetor.game7;

public class Obelisk {
	int x, y;
}
