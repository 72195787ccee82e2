/*
 * Tests World Ranking started from the start menu against the test server run by Phone. It covers
 * registration, the list with the player's row marked, a second visit that submits again without
 * asking, a refused nickname, and a server that does not answer.
 */
package alsara.geocascade;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** World Ranking from the start menu against the stand-in server (players Alice, 40 levels, and Carl, 12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingTest {
	Phone p;

	@After
	public void close() {
		p.close();
	}

	@Test
	public void registeringShowsTheListWithThePlayersPlace() throws Exception {
		p = new Phone();
		p.pref("lastlevel", "20");
		p.start(ActStart.class);
		p.click("World Ranking");
		// Goes into the nickname dialog's text field.
		p.type("Bob");
		p.click("OK");
		// lastlevel 20 gives 19 levels done, which puts Bob second.
		assertNotNull(p.find("Your place: 2 (19 levels done)"));
		assertNotNull(p.find("1. Alice - 40 levels"));
		assertNotNull(p.find("> 2. Bob - 19 levels <"));
		assertNotNull(p.find("3. Carl - 12 levels"));
		// the next visit sends the progress again without asking
		p.back();
		// 61 gives 60 levels, which puts Bob first.
		p.pref("lastlevel", "61");
		p.click("World Ranking");
		// The stored id means no nickname dialog opens.
		assertNull(p.dialog());
		assertNotNull(p.find("> 1. Bob - 60 levels <"));
	}

	@Test
	public void anEmptyOrTakenNameIsAskedAgain() throws Exception {
		p = new Phone();
		p.start(ActStart.class);
		p.click("World Ranking");
		// OK with an empty field shows the toast and asks again.
		p.click("OK");
		assertEquals("Please enter a nickname.", ShadowToast.getTextOfLatestToast());
		assertTrue(p.texts().contains("Choose your nickname:"));
		p.type("alice");
		p.click("OK");
		// The server refuses "alice", so the alternate title is shown.
		assertTrue(p.texts().contains("Choose a different nickname:"));
	}

	@Test
	public void noServerNoRanking() throws Exception {
		p = new Phone();
		// With the server stopped, every request fails and the screen says so.
		p.server.stop();
		p.start(ActStart.class);
		p.click("World Ranking");
		p.type("Bob");
		p.click("OK");
		assertNotNull(p.find("The ranking is unavailable at the moment."));
	}
}
