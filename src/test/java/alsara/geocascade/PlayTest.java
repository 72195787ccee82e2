/*
 * Tests play started from the start menu. Touches go to screen pixels through Phone.tap, which
 * lets each cascade run out, and each test then checks what is shown, the lastlevel and ratectr
 * preferences, and the bests kept in stats.dat.
 */
package alsara.geocascade;

import static org.junit.Assert.*;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Play from the start menu: touches on the board, the win, the stored best and the next level. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
	Phone p;

	@After
	public void close() {
		p.close();
	}

	/**
	 * True when any shown text contains part, not just equals it.
	 */
	static boolean shows(Phone p, String part) {
		return p.texts().stream().anyMatch(s -> s.contains(part));
	}

	@Test
	public void introductionIsWonByFiveTouches() throws Exception {
		p = new Phone();
		p.start(ActStart.class);
		p.click("Play");
		assertTrue(p.texts().contains("Quick Start"));
		p.click("OK");
		// Five taps, in this order, at these pixels win the introduction.
		for (int[] xy : new int[][]{{181, 101}, {181, 101}, {181, 237}, {181, 373}, {181, 373}}) p.tap(xy[0], xy[1]);
		assertTrue(shows(p, "Ready for the real thing...!"));
		// Winning the introduction sets lastlevel to 1.
		assertEquals(1, Phone.intPref("lastlevel"));
		assertTrue(p.find("Next").isEnabled());
	}

	@Test
	public void levelOneWonWithGoldStoresTheBestAndUnlocksLevelTwo() throws Exception {
		p = new Phone();
		p.pref("lastlevel", "1");
		// One win short of 50, so this win makes 50.
		p.pref("ratectr", "49");
		p.start(ActStart.class);
		p.click("Play");
		assertNotNull(p.find("Level: 1"));
		p.tap(113, 237);
		p.tap(249, 237);
		assertTrue(shows(p, "You beat level 1!"));
		assertTrue(shows(p, "Your medal for this attempt: Gold"));
		assertEquals(2, Phone.intPref("lastlevel"));
		assertEquals(50, Phone.intPref("ratectr"));
		// stats.dat holds one byte a level: level 1's best of 2 touches.
		assertArrayEquals(new byte[]{2}, Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "stats.dat").toPath()));
		// the 50th win: Next asks for a rating first
		p.click("Next");
		assertTrue(p.texts().contains("Rate"));
		// Showing the rating prompt resets the counter to 0.
		assertEquals(0, Phone.intPref("ratectr"));
		p.click("Not yet");
		p.click("Next");
		assertNotNull(p.find("Level: 2"));
	}

	@Test
	public void backKeyAsksBeforeQuittingALevelInProgress() throws Exception {
		p = new Phone();
		p.pref("lastlevel", "1");
		p.start(ActStart.class);
		p.click("Play");
		p.tap(113, 237);
		// Back during a started level asks before leaving; Yes returns to the start menu.
		p.back();
		assertTrue(p.texts().contains("Running game"));
		p.click("Yes");
		assertTrue(p.top() instanceof ActStart);
	}
}
