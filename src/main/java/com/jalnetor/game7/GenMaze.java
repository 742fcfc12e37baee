/*
 * Builds a square tile map for one level. A wall grid is first carved into a maze by depth-first
 * backtracking, then square rooms are cut into it. The grid is then either doubled in scale or
 * framed with a wall border, and finally copied into the caller's MapBlock array. tmaze is the
 * working grid shared by nextCell2, checkNeighbours, createRooms and createRoom, and rooms records
 * each room square for the later passes. Carving must run before createRooms, and both must run
 * before the rescale, because room positions and sizes are rescaled along with the grid.
 */
package com.jalnetor.game7;

import java.util.LinkedList;
import java.util.Random;
import java.util.Stack;

public class GenMaze {
	/**
	 * Grid position, used for entries on the carving stack and for candidate neighbours.
	 */
	class cell {
		int x;
		int y;
	};
	/**
	 * Side length of tmaze; it grows after carving, when the grid is doubled or bordered.
	 */
	int size;
	int room_size;
	/**
	 * Cells the carver has passed through and may still branch from; carving stops when this stack
	 * is empty.
	 */
	Stack<cell> mazeStack;
	/**
	 * Working grid indexed [y][x]: 0 is a not-yet-visited maze cell, 1 is wall, 2 is floor.
	 */
	int[][] tmaze;
	/**
	 * Scratch grid for the rescale step, dropped once it has been copied back into tmaze.
	 */
	int[][] wmaze;
	/**
	 * Index 0 is the central room, which both branches of createRooms add first; start, gate and
	 * extra obelisk selection all begin at index 1.
	 */
	LinkedList<MazeRoom> rooms = new LinkedList<>();
	/**
	 * mblocks must be at least as large as the final grid in both dimensions: 2*nSize when
	 * doubled, nSize+2 when bordered. GdxGame7.nSize is overwritten with that final value.
	 */
	public void generateMaze(MapBlock[][] mblocks)
	{
		size = GdxGame7.nSize;
		room_size = GdxGame7.nRoomSize;
		
		tmaze = new int[size][size];
		for(int y=0; y<size; y++)
		{
			for(int x=0; x<size; x++)
			{
				// Only cells with both coordinates odd, and not on the last row or column, start
				// as 0. With size 7 these are (1,1), (1,3), (1,5), (3,1) and so on, each separated
				// from the next by a wall.
				if(y%2 != 0 && x%2 != 0 && y < size-1 && x < size-1)
				{
					tmaze[y][x] = 0;
				}
				else
				{
					tmaze[y][x] = 1;
				}
			}
		}
		
		mazeStack = new Stack<cell>();
		cell c1 = new cell();
		c1.x = 1;
		c1.y = 1;
		// The start cell is marked floor first, so checkNeighbours never offers it back as an
		// unvisited target.
		tmaze[c1.y][c1.x] = 2;
		nextCell2(c1);
		
		// Rooms are carved after the maze, so they overwrite maze walls and every corridor
		// reaching a room's area opens into it.
		createRooms();
		
		if(GdxGame7.bMazeType)
		{
			// every cell is doubled in both directions
			wmaze = new int[size*2][size*2];
			int my = 0;
			for(int y=0; y<size*2; y++)
			{
				int mx = 0;
				for(int x=0; x<size*2; x++)
				{
					// mx advances on each even x after 0, so x 0,1 read column 0 and x 2,3 read
					// column 1; each source cell becomes a 2x2 block.
					if(x > 0 && x%2 == 0) mx++;
					wmaze[y][x] = tmaze[my][mx];
				}
				if(y > 0 && y%2 != 0) my++;
			}
			// Written back so that code reading nSize sees the enlarged grid; a size of 31 becomes
			// 62 here.
			GdxGame7.nSize = size*2;
			size = GdxGame7.nSize;
			tmaze = new int[size][size];
			for(int y=0; y<size; y++)
				for(int x=0; x<size; x++)
					tmaze[y][x] = wmaze[y][x];
			wmaze = null;
			for(int i=0; i<rooms.size(); i++)
			{
				// Scaling position and side by 2 keeps each room over the same tiles. A room at x
				// 12 with side 7 now covers 24 to 37.
				rooms.get(i).x *= 2;
				rooms.get(i).y *= 2;
				rooms.get(i).r *= 2;
			}
		}
		else
		{
			// surround the maze with an extra wall border
			wmaze = new int[size + 2][size + 2];
			int my = 0;
			for(int y = 0; y < size+2; y++)
			{
				int mx = 0;
				for(int x = 0; x < size+2; x++)
				{
					// Row and column 0 and size+1 are the new wall frame; everything else copies
					// the old grid shifted by one.
					if(y == 0 || x == 0 || y == size+1 || x == size+1)
						wmaze[y][x] = 1;
					else
						wmaze[y][x] = tmaze[my][mx];
					// mx stays 0 for the frame column x 0, then advances after each copied column.
					// So x 1 reads column 0 and x size reads column size-1.
					if(x > 0 && x < size) mx++;
				}
				if(y > 0 && y < size) my++;
			}
			GdxGame7.nSize = size + 2;
			size = GdxGame7.nSize;
			tmaze = new int[size][size];
			for(int y=0; y<size; y++)
				for(int x=0; x<size; x++)
					tmaze[y][x] = wmaze[y][x];
			wmaze = null;
			for(MazeRoom r : rooms)
			{
				// Rooms shift by one tile to follow the border offset.
				r.x++;
				r.y++;
			}
			
		}
		
		
		for(int y=0; y<size; y++)
		{
			for(int x=0; x<size; x++)
			{
				mblocks[y][x].x = x;
				mblocks[y][x].y = y;
				// Only walls get a shape type here; floor blocks keep whatever type they already
				// had.
				if(tmaze[y][x] == 1)
				{
					// The four corners take fixed types without looking at their neighbours.
					if(y == 0 && x == 0)
						mblocks[y][x].type = 27;
					else if(y == 0 && x == size-1)
						mblocks[y][x].type = 28;
					else if(y == size-1 && x == 0)
						mblocks[y][x].type = 29;
					else if(y == size-1 && x == size-1)
						mblocks[y][x].type = 30;
					else if(y == 0)
					{	
						// On the top edge, x is between 1 and size-2 because the corners were
						// handled above, so x-1 and x+1 stay in range.
						if(tmaze[y+1][x] == 2 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 1 )
							mblocks[y][x].type = 25;
						if(tmaze[y+1][x] == 1 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 1 )
							mblocks[y][x].type = 33;						
					}
					else if(y == size-1)
					{
						if(tmaze[y-1][x] == 2 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 1)
							mblocks[y][x].type = 25;
						if(tmaze[y-1][x] == 1 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 1)
							mblocks[y][x].type = 34;
					}
					else
					{
						if(x == 0)
						{	
							// Left-edge walls are typed from the cells above, below and to the
							// right, since there is no column to the left.
							if(tmaze[y+1][x] == 1 && tmaze[y-1][x] == 1 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 26;
							if(tmaze[y+1][x] == 1 && tmaze[y-1][x] == 1 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 31;
						}
						if(x == size-1)	
						{
							if(tmaze[y+1][x] == 1 && tmaze[y-1][x] == 1 && tmaze[y][x-1] == 2)
								mblocks[y][x].type = 26;
							if(tmaze[y+1][x] == 1 && tmaze[y-1][x] == 1 && tmaze[y][x-1] == 1)
								mblocks[y][x].type = 32;
						}
						if(y > 0 && x > 0 && y < size-1 && x < size-1)
						{	
							// wall tile picked from its up, down, left and right neighbours (1 = wall, 2 = floor)
							if(tmaze[y-1][x] == 2 && tmaze[y+1][x] == 2 && tmaze[y][x-1] == 2 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 20;
							// The sixteen checks cover every wall/floor mix of the four
							// neighbours, so exactly one matches when all four are 1 or 2.
							if(tmaze[y-1][x] == 1 && tmaze[y+1][x] == 2 && tmaze[y][x-1] == 2 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 21;
							if(tmaze[y-1][x] == 2 && tmaze[y+1][x] == 1 && tmaze[y][x-1] == 2 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 22;
							if(tmaze[y-1][x] == 2 && tmaze[y+1][x] == 2 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 23;
							if(tmaze[y-1][x] == 2 && tmaze[y+1][x] == 2 && tmaze[y][x-1] == 2 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 24;
							if(tmaze[y-1][x] == 2 && tmaze[y+1][x] == 2 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 25;
							if(tmaze[y-1][x] == 1 && tmaze[y+1][x] == 1 && tmaze[y][x-1] == 2 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 26;
							if(tmaze[y-1][x] == 2 && tmaze[y+1][x] == 1 && tmaze[y][x-1] == 2 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 27;
							if(tmaze[y-1][x] == 2 && tmaze[y+1][x] == 1 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 28;
							if(tmaze[y-1][x] == 1 && tmaze[y+1][x] == 2 && tmaze[y][x-1] == 2 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 29;
							if(tmaze[y-1][x] == 1 && tmaze[y+1][x] == 2 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 30;
							if(tmaze[y-1][x] == 1 && tmaze[y+1][x] == 1 && tmaze[y][x-1] == 2 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 31;
							if(tmaze[y-1][x] == 1 && tmaze[y+1][x] == 1 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 2)
								mblocks[y][x].type = 32;
							if(tmaze[y-1][x] == 2 && tmaze[y+1][x] == 1 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 33;
							if(tmaze[y-1][x] == 1 && tmaze[y+1][x] == 2 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 36;
							if(tmaze[y-1][x] == 1 && tmaze[y+1][x] == 1 && tmaze[y][x-1] == 1 && tmaze[y][x+1] == 1)
								mblocks[y][x].type = 35;
						}
					}
				}
					
			}
		}
		
		// Marks each room's outline through the back field: corners take 41, 40, 38 and 39
		// clockwise from top-left, with the top, right, bottom and left edges between them. With
		// side 5 at x 10, the top row gets 41 at x 10, 33 at x 11 to 13 and 40 at x 14.
		for(int i=0; i<rooms.size(); i++)
		{
			mblocks[rooms.get(i).y][rooms.get(i).x].back = 41;
			for(int xx=0; xx<rooms.get(i).r-2; xx++)
				mblocks[rooms.get(i).y][rooms.get(i).x+1+xx].back = 33;
			mblocks[rooms.get(i).y][rooms.get(i).x+rooms.get(i).r-1].back = 40;
			for(int yy=0; yy<rooms.get(i).r-2; yy++)
				mblocks[rooms.get(i).y+1+yy][rooms.get(i).x+rooms.get(i).r-1].back = 30;
			mblocks[rooms.get(i).y+rooms.get(i).r-1][rooms.get(i).x+rooms.get(i).r-1].back = 38;
			for(int xx=0; xx<rooms.get(i).r-2; xx++)
				mblocks[rooms.get(i).y+rooms.get(i).r-1][rooms.get(i).x+1+xx].back = 32;
			mblocks[rooms.get(i).y+rooms.get(i).r-1][rooms.get(i).x].back = 39;
			for(int yy=0; yy<rooms.get(i).r-2; yy++)
				mblocks[rooms.get(i).y+1+yy][rooms.get(i).x].back = 31;
		}

		// The lower bound of 1 keeps the central room at index 0 out of the choice of start room.
		int startRoom = GdxGame7.getRandomNumberInRange(1, rooms.size()-1);
		rooms.get(startRoom).player_start = true;
		if(GdxGame7.pl != null)
		{
			// The player stands on the room's centre tile; a room at (50,4) with side 10 puts the
			// player at (55,9).
			GdxGame7.pl.x = rooms.get(startRoom).x + rooms.get(startRoom).r/2;
			GdxGame7.pl.y = rooms.get(startRoom).y + rooms.get(startRoom).r/2;
			mblocks[GdxGame7.pl.y][GdxGame7.pl.x].player = GdxGame7.pl;
			// Screen coordinates are recomputed only after the player has its new map position.
			GameFuncs.setScreenCoords();
		}
		
		// the gate goes into the room farthest from the start room
		int maxDist = 0;
		int gateRoom = 0;
		// Picks the room whose top-left corner is farthest from the start room's, by squared
		// distance. Ties keep the lower index, and the start room itself scores 0.
		for(int i=1; i<rooms.size(); i++)
		{
			// For a start corner at (1,1) and a room at (25,25) this gives 24*24 + 24*24 = 1152.
			int dist = ((rooms.get(i).x - rooms.get(startRoom).x) * (rooms.get(i).x - rooms.get(startRoom).x)) + ((rooms.get(i).y - rooms.get(startRoom).y) * (rooms.get(i).y - rooms.get(startRoom).y));
			if(dist > maxDist)
			{
				maxDist = dist;
				gateRoom = i;
			}
		}
		// If every room scores 0, gateRoom stays at 0, the central room.
		rooms.get(gateRoom).gate = true;
		
		mblocks[rooms.get(gateRoom).y+rooms.get(gateRoom).r/2][rooms.get(gateRoom).x+rooms.get(gateRoom).r/2].type = 42;
		if(GdxGame7.gm != null)
		{
			GdxGame7.gm.door_x = rooms.get(gateRoom).x+rooms.get(gateRoom).r/2;
			GdxGame7.gm.door_y = rooms.get(gateRoom).y+rooms.get(gateRoom).r/2;			
		}
	
		// Number of extra obelisk rooms beyond the central one, looked up from the obelisk setting
		// and room count. For example, setting 2 with room count 3 gives 3, and setting 1 with
		// room count 1 gives 0.
		int obs_for_monsters = 0;
		switch(GdxGame7.nObelisksOfMonsters)
		{
		case 1:
			switch(GdxGame7.nNumberOfRooms)
			{
			case 2:
				obs_for_monsters = 1;
				break;
			case 3:
				obs_for_monsters = 2;
				break;
			default:
				break;
			}
			break;
		case 2:
			switch(GdxGame7.nNumberOfRooms)
			{
			case 1:
				obs_for_monsters = 1;
				break;
			case 2:
				obs_for_monsters = 2;
				break;
			case 3:
				obs_for_monsters = 3;
				break;
			default:
				break;
			}
			break;
		case 3:
			switch(GdxGame7.nNumberOfRooms)
			{
			case 1:
				obs_for_monsters = 2;
				break;
			case 2:
				obs_for_monsters = 3;
				break;
			case 3:
				obs_for_monsters = 4;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		
		}
		
		if(obs_for_monsters > 0)
		{		
			// Extra obelisks go to the earliest rooms that are not the start, not the gate and not
			// already marked; with too few such rooms, fewer are placed.
			for(int i=1; i<rooms.size(); i++)
			{
				if(!rooms.get(i).player_start && !rooms.get(i).gate && !rooms.get(i).statue)
				{
					rooms.get(i).statue = true;
					obs_for_monsters--;
					if(obs_for_monsters == 0) break;
				}
			}
		}
				
		// Room 0 was marked as a statue room in createRooms, so it always receives an obelisk
		// here.
		for(int i=0; i<rooms.size(); i++)
		{
			if(rooms.get(i).statue)				
			{
				mblocks[rooms.get(i).y + rooms.get(i).r/2][rooms.get(i).x+rooms.get(i).r/2].type = 40;
				Obelisk t = new Obelisk();
				t.x = rooms.get(i).x + rooms.get(i).r/2;
				t.y = rooms.get(i).y + rooms.get(i).r/2;
				GdxGame7.obelisks.add(t);
			}
		}

		// Fog levels 1 to 3 are copied onto every block; any other value leaves the fog field as
		// it was.
		switch(GdxGame7.nFogOfWar)
		{
		case 1:
			for(int y=0; y<size; y++)
				for(int x=0; x<size; x++)
					mblocks[y][x].fog = 1;
			break;
		case 2:
			for(int y=0; y<size; y++)
				for(int x=0; x<size; x++)
					mblocks[y][x].fog = 2;
			break;
		case 3:
			for(int y=0; y<size; y++)
				for(int x=0; x<size; x++)
					mblocks[y][x].fog = 3;
			break;
		default:
			break;
		}
	}
	/**
	 * Iterative depth-first carver. It keeps moving from c1 to a random unvisited neighbour two
	 * tiles away, opening the wall between them, and steps back along mazeStack when c1 has none.
	 * The do-while runs at least once, since the stack starts empty.
	 */
	private void nextCell2(cell c1) 
	{
		cell nCell = new cell();
		do
		{
			cell c = new cell();
			nCell = checkNeighbours(c1);
			if(nCell != null)
			{
				// The current cell is pushed before moving, so the carver can return to it later
				// to try its remaining neighbours.
				mazeStack.push(c1);
				// Exactly one of these four tests holds, because neighbours differ from c1 on one
				// axis only; the wall tile midway between them becomes floor.
				if(nCell.x < c1.x)
					tmaze[c1.y][c1.x-1] = 2;
				if(nCell.x > c1.x)
					tmaze[c1.y][c1.x+1] = 2;
				if(nCell.y < c1.y)
					tmaze[c1.y-1][c1.x] = 2;
				if(nCell.y > c1.y)
					tmaze[c1.y+1][c1.x] = 2;
				c.x = nCell.x;
				c.y = nCell.y;
				tmaze[c.y][c.x] = 2;
				c1 = c;
			}
			else
			{
				// Dead end: resume from the last pushed cell. The loop ends once that pop empties
				// the stack.
				if(!mazeStack.empty())
				{
					c1 = mazeStack.pop();
					tmaze[c1.y][c1.x] = 2;
				}
			}
		}while(!mazeStack.empty());
	}
	/**
	 * Collects unvisited (value 0) cells two tiles away and returns one chosen at random, or null
	 * if there are none. The position cases are tested separately so that only offsets that stay
	 * inside the lattice, between 1 and size-2, are read.
	 */
	private cell checkNeighbours(cell c1) 
	{
		cell c = new cell();
		Stack<cell> neighbours = new Stack<>();
		cell nCell;
		int nbrs = 0;
		if(c1.x == 1 && c1.y == 1)
		{
			if(tmaze[c1.y][c1.x+2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x+2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y+2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y+2;
				neighbours.push(nCell);
			}
		}
		
		if(c1.x == size-2 && c1.y == size-2)
		{
			if(tmaze[c1.y][c1.x-2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x-2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y-2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y-2;
				neighbours.push(nCell);
			}
		}
		
		if(c1.x == 1 && c1.y == size-2)
		{
			if(tmaze[c1.y][c1.x+2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x+2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y-2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y-2;
				neighbours.push(nCell);
			}
		}
		
		if(c1.x == size-2 && c1.y == 1)
		{
			if(tmaze[c1.y][c1.x-2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x-2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y+2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y+2;
				neighbours.push(nCell);
			}
		}
			
		if(c1.x == 1 && c1.y > 1 && c1.y < size-2)
		{
			if(tmaze[c1.y][c1.x+2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x+2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y+2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y+2;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y-2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y-2;
				neighbours.push(nCell);
			}
		}
		if(c1.x == size-2 && c1.y > 1 && c1.y < size-2)
		{
			if(tmaze[c1.y][c1.x-2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x-2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y+2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y+2;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y-2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y-2;
				neighbours.push(nCell);
			}
		}
		if(c1.y == 1 && c1.x > 1 && c1.x < size-2)
		{
			if(tmaze[c1.y+2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y+2;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y][c1.x-2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x-2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y][c1.x+2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x+2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
		}
			
		if(c1.y == size-2 && c1.x > 1 && c1.x < size-2)
		{
			if(tmaze[c1.y-2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y-2;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y][c1.x-2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x-2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y][c1.x+2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x+2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
		}
			
		// Interior cells check all four directions; the corner and edge cases above check two or
		// three.
		if(c1.x > 1 && c1.x < size-2 && c1.y > 1 && c1.y < size-2)
		{
			if(tmaze[c1.y][c1.x+2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x+2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y][c1.x-2] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x-2;
				nCell.y = c1.y;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y+2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y+2;
				neighbours.push(nCell);
			}
			if(tmaze[c1.y-2][c1.x] == 0)
			{
				nbrs++;
				nCell = new cell();
				nCell.x = c1.x;
				nCell.y = c1.y-2;
				neighbours.push(nCell);
			}
		}
		
		if(nbrs == 0) return null;
		if(nbrs >= 2)
		{
			
			int max = nbrs;
			int min = 1;
			Random rand = new Random();

			// r1 falls between 1 and nbrs, and popping r1 times returns the r1-th candidate from
			// the top. With three candidates and r1 = 2, the second one pushed is returned.
			int r1 = rand.nextInt((max - min) + 1) + min;

			for(int i=0; i<r1; i++)
				c = neighbours.pop();
		}
		else
		{
			c = neighbours.pop(); //only one neighbour
		}
		neighbours.clear();
		return c;
	}
		
	/**
	 * Adds rooms to rooms and carves each one as floor in tmaze, using the grid size from before
	 * any rescaling.
	 */
	void createRooms()
	{
		if(!GdxGame7.bRoomsLoc)
		{
			MazeRoom mr = new MazeRoom();
			// The central room is two tiles wider. With size 31 and room size 5, r is 7 and x = 15
			// - 3 = 12, covering tiles 12 to 18.
			mr.r = room_size + 2;
			mr.x = size/2 - mr.r/2;
			mr.y = size/2 - mr.r/2;
			mr.statue = true;
			rooms.add(mr);
			createRoom(mr.x, mr.y, mr.r);		
			
			MazeRoom mr1 = new MazeRoom();
			mr1.x = 1;
			mr1.y = 1;
			mr1.r = room_size;
			rooms.add(mr1);
			createRoom(mr1.x, mr1.y, mr1.r);
			
			MazeRoom mr2 = new MazeRoom();
			// Corner rooms sit one tile in from the edge. With size 31 and room size 5, x = 25
			// covers tiles 25 to 29, leaving tile 30 as wall.
			mr2.x = size-1 - room_size;
			mr2.y = 1;
			mr2.r = room_size;
			rooms.add(mr2);
			createRoom(mr2.x, mr2.y, mr2.r);
			
			MazeRoom mr3 = new MazeRoom();
			mr3.x = 1;
			mr3.y = size-1 - room_size;
			mr3.r = room_size;
			rooms.add(mr3);
			createRoom(mr3.x, mr3.y, mr3.r);
			
			MazeRoom mr4 = new MazeRoom();
			mr4.x = size-1 - room_size;
			mr4.y = size-1 - room_size;
			mr4.r = room_size;
			rooms.add(mr4);
			createRoom(mr4.x, mr4.y, mr4.r);
			
			// Room count 2 or 3 adds rooms at the middle of the top and bottom edges, and room
			// count 3 also adds the middle of the left and right edges.
			if(GdxGame7.nNumberOfRooms == 2 || GdxGame7.nNumberOfRooms == 3)
			{
				MazeRoom mr5 = new MazeRoom();
				mr5.r = room_size;
				mr5.x = size/2 - mr5.r/2;
				mr5.y = 1;
				mr5.statue = false;
				rooms.add(mr5);
				createRoom(mr5.x, mr5.y, mr5.r);
				
				MazeRoom mr6 = new MazeRoom();
				mr6.r = room_size;
				mr6.x = size/2 - mr6.r/2;
				mr6.y = size-1 - mr6.r;
				mr6.statue = false;
				rooms.add(mr6);
				createRoom(mr6.x, mr6.y, mr6.r);
			}
			if(GdxGame7.nNumberOfRooms == 3)
			{
				MazeRoom mr7 = new MazeRoom();
				mr7.r = room_size;
				mr7.x = 1;
				mr7.y = size/2 - mr7.r/2;
				mr7.statue = false;
				rooms.add(mr7);
				createRoom(mr7.x, mr7.y, mr7.r);
				
				MazeRoom mr8 = new MazeRoom();
				mr8.r = room_size;
				mr8.x = size-1 - mr8.r;
				mr8.y = size/2 - mr8.r/2;
				mr8.statue = false;
				rooms.add(mr8);
				createRoom(mr8.x, mr8.y, mr8.r);
			}
		}
		else
		{	
			MazeRoom mr = new MazeRoom();
			mr.r = room_size + 2;
			mr.x = size/2 - mr.r/2;
			mr.y = size/2 - mr.r/2;
			mr.statue = true;
			rooms.add(mr);
			createRoom(mr.x, mr.y, mr.r);	
			
			int n = 4;
			switch(GdxGame7.nNumberOfRooms)
			{
			case 1:
				n = 4;
				break;
			case 2:
				n = 6;
				break;
			case 3:
				// Room count 3 asks for one fewer random room when the grid is 31 and rooms are
				// larger than 3.
				n = GdxGame7.nSize == 31 && GdxGame7.nRoomSize > 3 ? 7 : 8;
				break;
			default:
				break;
			};
			for(int i = 0; i < n; i++)
			{
				MazeRoom mr1 = new MazeRoom();
				mr1.r = room_size;
				boolean rx = false;
				int tries = 0;
				// retry random positions until the room keeps its distance from all others; rooms
				// placed earlier can leave no such position, so after 10000 tries no more are added
				do
				{
					// The bounds keep the whole room inside the grid, clear of the outer wall rows
					// and columns.
					mr1.x = GdxGame7.getRandomNumberInRange(1, GdxGame7.nSize - mr1.r - 1);
					mr1.y = GdxGame7.getRandomNumberInRange(1, GdxGame7.nSize - mr1.r - 1);
					rx = false;
					// Example: against a room at x 10 with side 5, a new room of side 5 conflicts
					// on x for 4 to 16. At x 3 (right edge 7) or x 17 it leaves tiles 8 and 9, or
					// 15 and 16, between them.
					for(int j = 0; j < rooms.size(); j++)
					{
						// A room is rejected when it comes within two tiles of another room on
						// both axes, which keeps rooms apart by at least a two-tile gap.
						if(mr1.x > rooms.get(j).x - mr1.r - 2 && mr1.x < rooms.get(j).x + rooms.get(j).r + 2
								&& mr1.y > rooms.get(j).y - mr1.r - 2 && mr1.y < rooms.get(j).y + rooms.get(j).r + 2)
						{	
							rx = true;
							break;
						}
					}
				}while(rx && ++tries < 10000);
				if(rx) break;
				createRoom(mr1.x, mr1.y, mr1.r);
				rooms.add(mr1);
			}
		}
	}
	/**
	 * Sets the r by r square whose top-left corner is (x,y) to floor, without bounds checks;
	 * callers place each room inside the grid.
	 */
	void createRoom(int x, int y, int r)
	{
		for(int yy=0; yy<r; yy++)
			for(int xx=0; xx<r; xx++)
				tmaze[y+yy][x+xx] = 2;
	}
}
