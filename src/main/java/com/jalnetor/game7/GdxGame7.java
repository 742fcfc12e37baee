/*
 * Reads level settings from system properties into static fields, builds a level with newLevel and
 * prints it as one character per block, then a summary line. newLevel replaces the shared statics
 * pl, gm and obelisks before handing a fresh grid to GenMaze, so they always describe the latest
 * level. The tests set the same fields directly and read these statics after each build.
 */
package com.jalnetor.game7;

import java.util.LinkedList;
import java.util.Random;

/**
 * The game's main class: the settings, the level state, and a start that prints a new level as
 * text.
 */
public class GdxGame7 {
	static int nSize = 31;
	static int nRoomSize = 5;
	static int nNumberOfRooms = 1;
	static int nObelisksOfMonsters = 1;
	static int nFogOfWar = 0;
	static boolean bMazeType = false;
	static boolean bRoomsLoc = false;
	static Player pl;
	static GameMap gm;
	static LinkedList<Obelisk> obelisks;
	static int screen_x, screen_y;
	/**
	 * Tests swap in a seeded Random so that room placement repeats.
	 */
	static Random random = new Random();
	
	/** A random int from min to max, both included. */
	static int getRandomNumberInRange(int min, int max)
	{
		// When max is below min the bound is zero or negative, and nextInt throws
		// IllegalArgumentException.
		return random.nextInt(max - min + 1) + min;
	}
	
	static MapBlock[][] newLevel()
	{
		pl = new Player();
		gm = new GameMap();
		obelisks = new LinkedList<>();
		// With nSize 31 this gives a 62-square grid when bMazeType is set, and 33 otherwise.
		int size = bMazeType ? nSize*2 : nSize+2;
		MapBlock[][] mblocks = new MapBlock[size][size];
		for(int y=0; y<size; y++)
			for(int x=0; x<size; x++)
				mblocks[y][x] = new MapBlock();
		new GenMaze().generateMaze(mblocks);
		return mblocks;
	}
	
	public static void main(String[] args)
	{
		// Integer.getInteger keeps the current value when the property is absent or not a number.
		// Boolean.getBoolean below instead gives false unless the property is "true".
		nSize = Integer.getInteger("nSize", nSize);
		nRoomSize = Integer.getInteger("nRoomSize", nRoomSize);
		nNumberOfRooms = Integer.getInteger("nNumberOfRooms", nNumberOfRooms);
		nObelisksOfMonsters = Integer.getInteger("nObelisksOfMonsters", nObelisksOfMonsters);
		nFogOfWar = Integer.getInteger("nFogOfWar", nFogOfWar);
		bMazeType = Boolean.getBoolean("bMazeType");
		bRoomsLoc = Boolean.getBoolean("bRoomsLoc");
		MapBlock[][] mblocks = newLevel();
		for(MapBlock[] row : mblocks)
		{
			StringBuilder line = new StringBuilder();
			for(MapBlock b : row)
			{
				// The player mark wins over the block type, and the type wins over the outline
				// marker in back.
				if(b.player != null)
					line.append('@');
				else if(b.type == 42)
					line.append('G');
				else if(b.type == 40)
					line.append('O');
				else if(b.type >= 20 && b.type <= 36)
					line.append('#');
				else if(b.back != 0)
					line.append(':');
				else
					line.append('.');
			}
			System.out.println(line);
		}
		System.out.println("player " + pl.x + "," + pl.y + " screen " + screen_x + "," + screen_y + " gate " + gm.door_x + "," + gm.door_y
				+ " obelisks " + obelisks.size() + " fog " + mblocks[pl.y][pl.x].fog);
	}
}
