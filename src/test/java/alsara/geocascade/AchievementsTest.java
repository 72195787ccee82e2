/*
 * Tests the Achievements screen reached from the start menu. Each test seeds preferences and
 * sometimes stats.dat before starting ActStart, then reads what is shown through Phone.
 */
package alsara.geocascade;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The Achievements screen from the start menu: the eight rows, the completion and the 100% dialog. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	/**
	 * A fresh Phone per test, closed after each one.
	 */
	Phone p;

	@After
	public void close() {
		p.close();
	}

	@Test
	public void completionCountsLevelsAndAchievements() throws Exception {
		p = new Phone();
		p.pref("lastlevel", "701");
		p.pref("under5s", "true");
		p.pref("otherskin", "true");
		p.start(ActStart.class);
		p.click("Achievements");
		// Every achievement label is shown; the game100once row alone carries a count, " (0)"
		// here.
		for (_PA a : _PA.values()) assertNotNull(a.name(), p.find(a.getLabel() + (a == _PA.game100once ? " (0)" : "")));
		// 700 of 1400 levels give 25, 2 of 8 achievements 12
		assertNotNull(p.find("Overall Completion: 37%"));
		// Below 100% no dialog opens.
		assertNull(p.dialog());
	}

	@Test
	public void allLevelsWithGoldAndEveryAchievementGiveTheHundredPercentDialog() throws Exception {
		p = new Phone();
		byte[] best = new byte[Base.MAXLEVELINTERN];
		// Stores each level's own touch count, the second line of its level file, as its best, so
		// all 1400 levels count as gold.
		for (int i = 0; i < best.length; i++) best[i] = Byte.parseByte(Base._LEVEL(i + 1, RuntimeEnvironment.getApplication()).split("\n")[1]);
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "stats.dat").toPath(), best);
		p.pref("lastlevel", "1400");
		// With all 1400 levels done, these four flags and the gold bests bring the screen to 100%.
		for (String a : new String[]{"mintouch5inarow", "under5s", "otherskin", "pacifier5"}) p.pref(a, "true");
		p.start(ActStart.class);
		p.click("Achievements");
		assertTrue(p.texts().contains("CONGRATULATIONS"));
		p.click("Share");
		// Share sends its text out through a SEND intent.
		assertEquals("android.intent.action.SEND I achieved 100% completion at Geo Cascade for Android (1400 levels)! https://play.google.com/store/apps/details?id=alsara.geocascade",
				Phone.sent(p.outside.get(0)));
		assertNotNull(p.find("Overall Completion: 100%"));
	}
}
