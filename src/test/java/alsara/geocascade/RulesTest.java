/*
 * Tests the rules that play rests on, without any screen. It covers the cascade in GamePlay, the
 * level files read by Base._LEVEL and Base.levelPath, and the stored bests read by Data. Boards
 * are built cell by cell from (x, y, value) triples, and cursors are placed by hand to check
 * single steps.
 */
package alsara.geocascade;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

/** The rules that play rests on: the cascade, the level files and the stored bests. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Triples of x, y, value; each sets cell y * ctmax + x, and every other cell stays 0.
	 */
	static byte[] board(int... xyv) {
		byte[] b = new byte[GamePlay.arrsize];
		for (int i = 0; i < xyv.length; i += 3) b[xyv[i + 1] * GamePlay.ctmax + xyv[i]] = (byte) xyv[i + 2];
		return b;
	}

	static GamePlayCurse cursor(int x, int y, GamePlay.DIR d) {
		GamePlayCurse c = new GamePlayCurse();
		c.x = (byte) x;
		c.y = (byte) y;
		c.dir = d;
		return c;
	}

	@Test
	public void burstSpreadsUntilEveryCursorStops() {
		// (2,2) bursts, its cursor north bursts (2,1); east, (4,2) only loses one
		byte[] b = board(2, 2, 1, 2, 1, 1, 4, 2, 2);
		// A counter of 1 bursts and returns the cursors that carry the cascade.
		GamePlay.Returner r = GamePlay.pressbubble(b, (byte) 2, (byte) 2);
		int steps = 0;
		while (GamePlay.makemove(r.cursors, b) != null) steps++;
		// Only (4,2) is left, down from 2 to 1.
		assertArrayEquals(board(4, 2, 1), b);
		assertTrue(steps > 0);
		// a counter above 1 only loses one and starts nothing
		byte[] c = board(0, 0, 3);
		// A counter of 3 drops to 2, and the result has no cursors.
		assertNull(GamePlay.pressbubble(c, (byte) 0, (byte) 0).cursors);
		assertEquals(2, c[0]);
	}

	@Test
	public void aCellReachedTwiceInOneStepBurstsOnce() {
		byte[] b = board(2, 2, 1);
		ArrayList<GamePlayCurse> cs = new ArrayList<>();
		cs.add(cursor(1, 2, GamePlay.DIR.E));
		cs.add(cursor(3, 2, GamePlay.DIR.W));
		GamePlay.TinaTurner t = GamePlay.makemove(cs, b);
		// Index 12 is cell (2,2) on the five-wide board that the 25-digit level lines describe.
		assertEquals(0, b[12]);
		// The second cursor to reach the cell is tilted rather than bursting it again.
		assertTrue(cs.get(1).tilt);
		assertEquals(6, t.arrc.size());
	}

	@Test
	public void cursorsStopAtTheEdgesAndTheCascadeEnds() {
		ArrayList<GamePlayCurse> cs = new ArrayList<>();
		cs.add(cursor(0, 0, GamePlay.DIR.W));
		cs.add(cursor(0, 0, GamePlay.DIR.N));
		cs.add(cursor(4, 4, GamePlay.DIR.S));
		cs.add(cursor(4, 4, GamePlay.DIR.E));
		byte[] b = board(0, 0, 2, 4, 4, 2);
		// Every cursor heads off the board here, so this step tilts them all and changes no cell.
		assertNotNull(GamePlay.makemove(cs, b));
		for (GamePlayCurse c : cs) assertTrue(c.tilt);
		assertArrayEquals(board(0, 0, 2, 4, 4, 2), b);
		// With every cursor tilted, the next step returns null.
		assertNull(GamePlay.makemove(cs, b));
	}

	@Test
	public void levelsAreReadFromTheirFolderOrPackage() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Level 1000 sits in folder 1000 and level 1001 in folder 2000.
		assertEquals("games/1000/1000.txt", Base.levelPath(1000));
		assertEquals("games/2000/1001.txt", Base.levelPath(1001));
		for (int no : new int[]{1, 1000, 1001, 1400}) {
			String[] l = Base._LEVEL(no, c).split("\n");
			// The first line holds 25 cells, each 0 to 4; the second holds a positive touch count.
			assertTrue(no + "", l[0].matches("[0-4]{25}"));
			assertTrue(no + "", Integer.parseInt(l[1].trim()) > 0);
		}
		// A level that is not in the app and not downloaded reads "n/a" twice.
		assertEquals("n/a\nn/a", Base._LEVEL(1401, c));
		Files.copy(new File("stubs/server/www/geobackend/1401.zip").toPath(), new File(c.getFilesDir(), "1401.zip").toPath());
		// Once 1401.zip is in the files folder, level 1401 reads from it.
		assertTrue(Base._LEVEL(1401, c).matches("[0-4]{25}\n\\d+"));
		// 1500 ends a package: it is read from 1401.zip too
		assertTrue(Base._LEVEL(1500, c).matches("[0-4]{25}\n\\d+"));
		// 1501 lies past that package and is not available.
		assertEquals("n/a\nn/a", Base._LEVEL(1501, c));
	}

	@Test
	public void storedBestsReadZeroOutsideTheFile() throws Exception {
		// Before any file is set, any index reads 0.
		Data d = new Data();
		assertEquals(0, d.getByte(0));
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t.dat");
		d.user_level = new RandomAccessFile(f, "rw");
		assertEquals(0, d.getByte(0));
		d.user_level.write(new byte[]{4, 7});
		assertEquals(4, d.getByte(0));
		assertEquals(7, d.getByte(1));
		assertEquals(0, d.getByte(2));
		// A negative index reads 0 as well.
		assertEquals(0, d.getByte(-1));
		d.user_level.close();
	}
}
