/*
 * Builds levels through GdxGame7.newLevel from chosen static settings and checks the grid: border
 * walls and connectivity, grid sizes, room counts and spacing, player and screen placement, gate
 * choice, obelisk counts, fog, and the text that main prints. rooms() recovers rooms from the
 * outline markers in back, and inside() tests a point against them. The settings are shared
 * statics, so each test rewrites them all through settings() before building. The spacing test
 * leaves GdxGame7.random seeded.
 */
package com.jalnetor.game7;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class GenMazeTest {
	static MapBlock[][] level(int size, int rooms, int obelisks, int fog, boolean mazeType, boolean roomsLoc)
	{
		settings(size, rooms, obelisks, fog, mazeType, roomsLoc);
		return GdxGame7.newLevel();
	}

	/**
	 * Room size is pinned at 5, and every other field is overwritten so that no earlier test's
	 * values carry over.
	 */
	static void settings(int size, int rooms, int obelisks, int fog, boolean mazeType, boolean roomsLoc)
	{
		GdxGame7.nSize = size;
		GdxGame7.nRoomSize = 5;
		GdxGame7.nNumberOfRooms = rooms;
		GdxGame7.nObelisksOfMonsters = obelisks;
		GdxGame7.nFogOfWar = fog;
		GdxGame7.bMazeType = mazeType;
		GdxGame7.bRoomsLoc = roomsLoc;
	}

	static boolean wall(MapBlock b)
	{
		return b.type >= 20 && b.type <= 36;
	}

	/** Each room as {x, y, r}, found by its outline: 41 at the top-left corner, 40 at the top-right. */
	static List<int[]> rooms(MapBlock[][] m)
	{
		List<int[]> rooms = new ArrayList<>();
		for(int y=0; y<m.length; y++)
			for(int x=0; x<m.length; x++)
				if(m[y][x].back == 41)
				{
					// The side is found by walking right from the 41 corner to the first 40; a
					// corner at x=3 with its 40 at x=7 gives r=5, which is also used as the
					// height.
					int r = 1;
					while(m[y][x+r-1].back != 40)
						r++;
					rooms.add(new int[] {x, y, r});
				}
		return rooms;
	}

	/**
	 * The ranges are half-open: a room at 4,4 with r=5 covers 4 through 8 on both axes.
	 */
	static boolean inside(int[] room, int x, int y)
	{
		return x >= room[0] && x < room[0]+room[2] && y >= room[1] && y < room[1]+room[2];
	}

	@Test
	void borderedLevelIsWalledAndConnected()
	{
		MapBlock[][] m = level(31, 1, 1, 0, false, false);
		// Without bMazeType the grid is nSize+2 wide, so 33, with walls on rows and columns 0 and
		// 32.
		assertEquals(33, m.length);
		int floor = 0;
		for(int y=0; y<33; y++)
		{
			assertEquals(33, m[y].length);
			for(int x=0; x<33; x++)
			{
				if(y == 0 || x == 0 || y == 32 || x == 32)
					assertTrue(wall(m[y][x]), x + "," + y);
				if(!wall(m[y][x]))
					floor++;
			}
		}
		// Flood fill from the player over non-wall blocks. The wall ring keeps every neighbour
		// inside the array, and equal counts mean that no floor is cut off.
		boolean[][] seen = new boolean[33][33];
		ArrayDeque<int[]> todo = new ArrayDeque<>();
		todo.add(new int[] {GdxGame7.pl.x, GdxGame7.pl.y});
		seen[GdxGame7.pl.y][GdxGame7.pl.x] = true;
		int reached = 0;
		while(!todo.isEmpty())
		{
			int[] p = todo.poll();
			reached++;
			for(int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}})
			{
				int x = p[0] + d[0], y = p[1] + d[1];
				if(!seen[y][x] && !wall(m[y][x]))
				{
					seen[y][x] = true;
					todo.add(new int[] {x, y});
				}
			}
		}
		assertEquals(floor, reached);
	}

	@Test
	void doubledLevelOutlinesLieOnTheirRooms()
	{
		MapBlock[][] m = level(31, 1, 1, 0, true, false);
		assertEquals(62, m.length);
		assertEquals(62, m[0].length);
		List<int[]> rooms = rooms(m);
		assertEquals(5, rooms.size());
		for(int[] r : rooms)
			for(int y=r[1]; y<r[1]+r[2]; y++)
				for(int x=r[0]; x<r[0]+r[2]; x++)
				{
					// Every square of a room must be floor, and back must be nonzero exactly on
					// its border ring.
					boolean edge = y == r[1] || x == r[0] || y == r[1]+r[2]-1 || x == r[0]+r[2]-1;
					assertFalse(wall(m[y][x]), x + "," + y);
					assertEquals(edge, m[y][x].back != 0, x + "," + y);
				}
	}

	@Test
	void roomCounts()
	{
		// Room setting n yields 3+2n outlines: 5, 7 and 9.
		for(int n=1; n<=3; n++)
			assertEquals(3 + 2*n, rooms(level(31, n, 1, 0, false, false)).size());
	}

	@Test
	void randomRoomsCountAndKeepATwoTileGap()
	{
		// The fixed seed makes placement repeatable. Expected counts can fall short of 3+2n, for
		// example 8 rather than 9 for size 31 with three rooms.
		GdxGame7.random = new Random(1);
		int[][] cases = {{31, 1, 5}, {31, 2, 7}, {31, 3, 8}, {41, 3, 9}};
		for(int[] c : cases)
		{
			List<int[]> rooms = rooms(level(c[0], c[1], 1, 0, false, true));
			assertEquals(c[2], rooms.size(), c[0] + " " + c[1]);
			for(int i=0; i<rooms.size(); i++)
				for(int j=i+1; j<rooms.size(); j++)
				{
					int[] a = rooms.get(i), b = rooms.get(j);
					// On some axis one room must end at least two tiles before the other starts: a
					// at x=2 with r=5 and b at x=9 pass, since 2+5+2<=9.
					assertTrue(a[0]+a[2]+2 <= b[0] || b[0]+b[2]+2 <= a[0] || a[1]+a[2]+2 <= b[1] || b[1]+b[2]+2 <= a[1]);
				}
		}
		// with this seed the rooms placed first leave no place for the last one, which is left out
		GdxGame7.random = new Random(3767);
		// If building the level runs past ten seconds, the test fails instead of hanging.
		assertEquals(7, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> rooms(level(31, 3, 1, 0, false, true))).size());
	}

	@Test
	void playerStartsInARoomWithTheScreenAroundIt()
	{
		for(int i=0; i<20; i++)
		{
			// With bMazeType the start room has side 10, otherwise 5. The player sits at its
			// centre, so a side-5 room at 12,12 puts the player at 14,14.
			int side = i%2 == 0 ? 10 : 5;
			MapBlock[][] m = level(31, 2, 1, 0, side == 10, false);
			Player pl = GdxGame7.pl;
			assertSame(pl, m[pl.y][pl.x].player);
			assertTrue(rooms(m).stream().anyMatch(r -> r[2] == side && pl.x == r[0]+side/2 && pl.y == r[1]+side/2));
			int size = m.length;
			assertTrue(GdxGame7.screen_x >= 0 && GdxGame7.screen_x <= size-15);
			assertTrue(GdxGame7.screen_y >= 0 && GdxGame7.screen_y <= size-15);
			// The corner is the player position minus 7, clamped to 0..size-15: x 30 on a 33 grid
			// gives min(23, 18) = 18.
			assertEquals(Math.min(Math.max(pl.x-7, 0), size-15), GdxGame7.screen_x);
			assertEquals(Math.min(Math.max(pl.y-7, 0), size-15), GdxGame7.screen_y);
		}
	}

	@Test
	void gateIsInTheRoomFarthestFromTheStart()
	{
		for(boolean roomsLoc : new boolean[] {false, true})
		{
			MapBlock[][] m = level(31, 3, 1, 0, false, roomsLoc);
			List<int[]> rooms = rooms(m);
			// Side-7 outlines are dropped, so only the remaining rooms take part in the start and
			// gate checks.
			rooms.removeIf(r -> r[2] == 7);
			int[] start = rooms.stream().filter(r -> inside(r, GdxGame7.pl.x, GdxGame7.pl.y)).findFirst().get();
			int max = 0, gateDist = -1;
			int[] gate = null;
			for(int[] r : rooms)
			{
				// Squared distance between top-left corners is enough for comparing, and the gate
				// room must hold the largest value.
				int dist = (r[0]-start[0])*(r[0]-start[0]) + (r[1]-start[1])*(r[1]-start[1]);
				if(inside(r, GdxGame7.gm.door_x, GdxGame7.gm.door_y))
				{
					gate = r;
					gateDist = dist;
				}
				max = Math.max(max, dist);
			}
			assertNotNull(gate);
			assertEquals(max, gateDist);
			// The gate is two tiles in from the corner, which is the centre of a side-5 room.
			assertEquals(gate[0]+2, GdxGame7.gm.door_x);
			assertEquals(gate[1]+2, GdxGame7.gm.door_y);
			assertEquals(42, m[GdxGame7.gm.door_y][GdxGame7.gm.door_x].type);
		}
	}

	@Test
	void obelisksFollowTheSettingAndTheRooms()
	{
		// The row is the obelisk setting and the column is the room setting minus one. One is
		// added to each entry, so setting 2 with 3 rooms expects 1+3 = 4.
		int[][] table = {{0, 0, 0}, {0, 1, 2}, {1, 2, 3}, {2, 3, 4}};
		for(int o=0; o<=3; o++)
			for(int n=1; n<=3; n++)
			{
				MapBlock[][] m = level(31, n, o, 0, false, false);
				assertEquals(1 + table[o][n-1], GdxGame7.obelisks.size(), o + " " + n);
				for(Obelisk t : GdxGame7.obelisks)
					assertEquals(40, m[t.y][t.x].type);
			}
	}

	@Test
	void fogCoversEveryBlock()
	{
		// Settings 1 to 3 are copied into every block, while 0 and 4 both leave fog at 0.
		for(int f=0; f<=4; f++)
			for(MapBlock[] row : level(31, 1, 1, f, false, false))
				for(MapBlock b : row)
					assertEquals(f >= 1 && f <= 3 ? f : 0, b.fog);
	}

	@Test
	void mainPrintsTheLevel()
	{
		// main keeps these statics unless a property overrides them. "x" cannot be parsed, so fog
		// stays 2, while nSize 21 with bMazeType gives a 42-square grid.
		settings(31, 1, 1, 2, false, false);
		System.setProperty("nSize", "21");
		System.setProperty("bMazeType", "true");
		System.setProperty("nFogOfWar", "x");
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// The finally block restores System.out and clears the properties even when main throws.
		try
		{
			System.setOut(new PrintStream(text));
			GdxGame7.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
			System.clearProperty("nSize");
			System.clearProperty("bMazeType");
			System.clearProperty("nFogOfWar");
		}
		String[] lines = text.toString().split("\n");
		assertEquals(43, lines.length);
		Matcher last = Pattern.compile("player (\\d+),(\\d+) screen \\d+,\\d+ gate (\\d+),(\\d+) obelisks (\\d+) fog 2").matcher(lines[42]);
		assertTrue(last.matches(), lines[42]);
		// The summary gives x before y, so the row comes from group 2 and the column from group 1.
		assertEquals('@', lines[Integer.parseInt(last.group(2))].charAt(Integer.parseInt(last.group(1))));
		assertEquals('G', lines[Integer.parseInt(last.group(4))].charAt(Integer.parseInt(last.group(3))));
		// The summary text has no capital O, so every 'O' counted is a printed obelisk.
		assertEquals(Integer.parseInt(last.group(5)), text.toString().chars().filter(c -> c == 'O').count());
		for(int y=0; y<42; y++)
			assertEquals(42, lines[y].length());
		assertTrue(lines[0].matches("#+"));
	}
}
