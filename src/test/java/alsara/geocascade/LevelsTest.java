/*
 * Tests the Levels list reached from the start menu: which rows open a game, which refuse with a
 * toast, which medal each row shows, and the Gold filter. Progress is seeded through the lastlevel
 * preference and the stats.dat bests file.
 */
package alsara.geocascade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The Levels list from the start menu: what opens, what is refused, the medals and the Gold filter. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	Phone p;

	@After
	public void close() {
		p.close();
	}

	@Test
	public void anUnlockedLevelOpensAndALockedOneIsRefused() throws Exception {
		p = new Phone();
		// lastlevel 3 leaves levels 1 to 3 open and level 4 locked.
		p.pref("lastlevel", "3");
		p.start(ActStart.class);
		p.click("Levels");
		p.click("Level 2");
		assertTrue(p.top() instanceof ActPlay);
		assertNotNull(p.find("Level: 2"));
		p.back();
		p.click("Level 4");
		// A refused level keeps the list on top and only shows the toast.
		assertTrue(p.top() instanceof ActLevels);
		assertEquals("You must beat the previous levels with at least bronze medal first!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the resource id that the first ImageView in the row's parent was made from, or 0
	 * when the row has none.
	 */
	int medal(String row) {
		ViewGroup bl = (ViewGroup) p.find(row).getParent();
		for (int i = 0; i < bl.getChildCount(); i++) {
			if (bl.getChildAt(i) instanceof ImageView) return shadowOf(((ImageView) bl.getChildAt(i)).getDrawable()).getCreatedFromResId();
		}
		return 0;
	}

	@Test
	public void medalsFollowTheStoredBestsAndGoldFiltersThem() throws Exception {
		p = new Phone();
		// levels 1 to 3 need 2 touches: done in 2, 3 and 4; level 4 not done; level 5 next
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "stats.dat").toPath(), new byte[]{2, 3, 4});
		p.pref("lastlevel", "5");
		p.start(ActStart.class);
		p.click("Levels");
		assertEquals(R.drawable.mgold, medal("Level 1"));
		assertEquals(R.drawable.msil, medal("Level 2"));
		assertEquals(R.drawable.mbron, medal("Level 3"));
		assertEquals(R.drawable.mnone, medal("Level 4"));
		assertEquals(R.drawable.mnext, medal("Level 5"));
		// The toast counts 1399 levels still to go for gold, one fewer than 1400, since only level
		// 1 is gold here.
		p.click("Gold");
		assertEquals("Filtering gold levels,\ngoing for gold at 1399 levels.", ShadowToast.getTextOfLatestToast());
		// The gold level 1 is hidden by the filter.
		assertNull(p.find("Level 1"));
		// Level 2, with silver, stays listed and still opens.
		p.click("Level 2");
		assertNotNull(p.find("Level: 2"));
	}
}
