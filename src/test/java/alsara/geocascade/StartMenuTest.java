/*
 * Builds ActStart with Robolectric, then checks which menu buttons its view tree holds and how its
 * background view lays out its tiles.
 */
package alsara.geocascade;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
	@Test
	public void menuShowsSixButtonsWithLevelsDisabled() {
		ActStart a = Robolectric.buildActivity(ActStart.class).setup().get();
		View root = a.getWindow().getDecorView();
		for (String s : new String[]{"Play", "Levels", "World Ranking", "Achievements", "Options", "Support me!"}) {
			assertNotNull(s, find(root, s));
		}
		// On a fresh start, before any level is played, the Levels button is disabled.
		assertFalse(find(root, "Levels").isEnabled());
	}

	@Test
	public void backgroundKeepsNineHalfSizeTilesWhenResized() {
		ActStart a = Robolectric.buildActivity(ActStart.class).setup().get();
		BackgroundParticles bp = new BackgroundParticles(a);
		// Laid out in portrait and then in landscape, the tile widths stay 80 and 100, and the two
		// lists together still hold nine tiles.
		bp.layout(0, 0, 360, 640);
		bp.layout(0, 0, 640, 360);
		assertEquals(80, bp.tileBitmap1.getWidth());
		assertEquals(100, bp.tileBitmap2.getWidth());
		assertEquals(9, bp.arr1.size() + bp.arr2.size());
	}

	/**
	 * Depth-first search that returns the first TextView whose text matches exactly, or null;
	 * contentEquals also compares styled text.
	 */
	static TextView find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}
}
