/*
 * Tests the Options screen reached from the start menu: its footer links, the banner for the other
 * game, the rated switch, and the share text that DoerAct handles. Intents that leave the game are
 * collected in Phone.outside and compared as action plus text or link.
 */
package alsara.geocascade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Options from the start menu, its footer links, and the share links that DoerAct takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {
	Phone p;

	@After
	public void close() {
		p.close();
	}

	/**
	 * Depth-first search for the ImageView drawn from eggcrusher_banner_640; returns null when the
	 * tree has none.
	 */
	static View banner(View v) {
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.eggcrusher_banner_640) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View b = banner(((ViewGroup) v).getChildAt(i));
			if (b != null) return b;
		}
		return null;
	}

	@Test
	public void footerLinksAndTheRatedSwitch() throws Exception {
		p = new Phone();
		p.start(ActStart.class);
		p.click("Options");
		// click returns true only when the text is shown and enabled.
		assertTrue(p.click("Visit the"));
		p.scroll(2000);
		((View) banner(p.window()).getParent()).performClick();
		p.settle(100);
		// The first intent to leave the game is the home page link.
		assertEquals("android.intent.action.VIEW http://geocascade-home.example/", Phone.sent(p.outside.get(0)));
		p.click("Rated");
		// The second is the Google Play link for alsara.eggcrusher, the one _PMegg.url gives for
		// Google_Play.
		assertEquals("android.intent.action.VIEW market://details?id=alsara.eggcrusher", Phone.sent(p.outside.get(1)));
		assertTrue(p.texts().contains("Thank you for playing Geo Cascade!\n\nDid you already rate Geo Cascade on Google Play?"));
	}

	@Test
	public void shareTellsTheLevelsDone() throws Exception {
		p = new Phone();
		// lastlevel 12 makes the shared text say 11 levels done.
		p.pref("lastlevel", "12");
		p.start(ActStart.class);
		p.click("Options");
		p.click("Share");
		p.click("OK");
		// Opens the link as another app would; Phone.open sends it to whichever activity resolves
		// it.
		p.open("http://www.outoforder.com/tell");
		p.settle(100);
		// The second intent out carries the plain text, with no level count.
		assertEquals("android.intent.action.SEND I'm playing Geo Cascade: Check it out at https://play.google.com/store/apps/details?id=alsara.geocascade", Phone.sent(p.outside.get(1)));
		assertEquals("android.intent.action.SEND I'm playing Geo Cascade: 11 levels done! https://play.google.com/store/apps/details?id=alsara.geocascade", Phone.sent(p.outside.get(0)));
		// The flow ends with the preferences screen on top.
		assertTrue(p.top() instanceof ActPrefs);
	}
}
