/*
 * Simulates a chain reaction on a 5×5 board stored row by row in a byte array, at index y*5+x.
 * pressbubble lowers one cell; when it reaches zero, four cursors start there heading S, W, N and
 * E, and makemove is run once. Each makemove call moves every live cursor one cell. A cursor stops
 * at the edge, on a cell already burst in that call, on a cell holding 1 (which bursts to 0 and
 * spawns four cursors) or on any other nonzero cell (lowered and flagged in boom). Callers repeat
 * makemove with the returned cursors until it returns null.
 */
package alsara.geocascade;

import java.util.ArrayList;

public class GamePlay {
	
	static final int imax = 4;
	static final int ctmax = 5;
	static final int arrsize = ctmax*ctmax;
	static byte[] gr = new byte[arrsize];
	static boolean now = false;
	static int cur = 0;
	static int xcur = 0;
	
	static byte[] pressbubble(byte[] board, int x, int y) {
		return pressbubble(board, (byte)x, (byte)y).g;
	}
	static Returner pressbubble(byte [] board, byte x, byte y) {
		byte pos = (byte)(y*ctmax + x);
		board[pos]--;
		Returner ret = new Returner();
		if (board[pos]==0) {
			ArrayList<GamePlayCurse> cursors = new ArrayList<GamePlayCurse>(imax);
			for (DIR d: DIR.vals) {
				GamePlayCurse c = new GamePlayCurse();
				c.x = x;
				c.y = y;
				c.dir = d;
				cursors.add(c);
			}
			makemove(cursors, board);
			ret.g = board;
			ret.cursors = cursors;
			return ret;
		} else {
			ret.g = board;
			return ret;
		}
	}
	static TinaTurner makemove(ArrayList<GamePlayCurse> cursors, byte[] board) {
		TinaTurner tin = new TinaTurner();
		// end is fixed before the loop, so cursors added during this call only start moving on the
		// next call.
		int start=0, end=cursors.size();
		boolean[] boom = new boolean[board.length];
		DIR[][] cur = new DIR[ctmax][ctmax];
		boolean check = true;
		for (GamePlayCurse c: cursors) {
			if (c.tilt && check) check = true;
			else {
				check = false;
				break;
			}
		}
		// Also true for an empty cursor list, so that case returns null as well.
		if (check) {
			return null;
		}
		for (int i = start; i<end; i++) {
			GamePlayCurse c = cursors.get(i);
			if (c.tilt) continue;
			switch (c.dir) {
			case S:
				if (c.y == ctmax-1) {
					c.tilt();
					continue;
				} else {
					c.y++;
					break;
				}
			case W:
				if (c.x == 0) {
					c.tilt();
					continue;
				} else {
					c.x--;
					break;
				}
			case N:
				if (c.y == 0) {
					c.tilt();
					continue;
				} else {
					c.y--;
					break;
				}
			case E:
				if (c.x == ctmax-1) {
					c.tilt();
					continue;
				} else {
					c.x++;
					break;
				}
			default: break;
			}
			int pos = c.x + c.y * ctmax;
			// The markers live only for this call, so a cell blocks cursors only within the step
			// in which it burst.
			if (cur[c.x][c.y] == DIR.TAINTED) {
				c.tilt();
				continue;
			} else if (board[pos]==1) {
				cur[c.x][c.y] = DIR.TAINTED;
				board[pos]--;
				c.tilt();
				for (DIR d: DIR.vals) {
					GamePlayCurse cn = new GamePlayCurse();
					cn.x = c.x;
					cn.y = c.y;
					cn.dir = d;
					cursors.add(cn);
				}
				continue;
			} else if (board[pos]!=0) {
				board[pos]--;
				boom[pos] = true;
				c.tilt();
				continue;
			}

		}

		tin.boom = boom;
		tin.arrc = cursors;
		return tin;
		
	}

	static class Returner {
		byte[] g;
		ArrayList<GamePlayCurse> cursors;
	}
	enum DIR {
		S, W, N, E, TAINTED, NONE;
		static final DIR[] vals = new DIR[]{S, W, N, E};
	};
	static class TinaTurner {
		boolean[] boom;
		ArrayList<GamePlayCurse> arrc;
	};

}
