/*
 * Drives the game's start screen and its server-backed screens through a Phone, setting server
 * replies with serve before starting ActStart and then checking dialogs, toasts, stored
 * preferences and files in the app's files folder. Each test creates its own Phone in the field,
 * and the After method closes it after every test.
 */
package alsara.geocascade;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** The screens that talk to the servers, against the stand-in server: update, flag, new levels, Support me!. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServersTest {
	Phone p;

	@After
	public void close() {
		p.close();
	}

	/**
	 * Resolves a name inside the application's private files folder, where downloaded level
	 * packages are checked for.
	 */
	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	@Test
	public void aNewerVersionIsOfferedUntilNo() throws Exception {
		p = new Phone();
		p.serve("kjiu5367/geo_ver.txt", "2");
		p.start(ActStart.class);
		p.settle(100);
		assertTrue(p.top() instanceof DialogAct);
		assertTrue(p.texts().contains("There is an update available:\nNew levels and fixes.\n\nDo you want to visit Google Play?"));
		p.click("No");
		// Answering No stores the offered version, 2, under lastupdver.
		assertEquals(2, Phone.intPref("lastupdver"));
		p.click("Options");
		// A manual check from Options, confirmed with OK, ends on DialogAct2 rather than the
		// DialogAct offered at start.
		p.click("Update check");
		p.click("OK");
		assertTrue(p.top() instanceof DialogAct2);
	}

	@Test
	public void flag999HidesSupportMeOnTheNextStart() throws Exception {
		p = new Phone();
		p.serve("flaggeo.txt", "999");
		p.start(ActStart.class);
		p.settle(100);
		assertNotNull(p.find("Support me!"));
		// The served flag does not hide the button on the start that read it, only after backing
		// out and starting again.
		p.back();
		p.start(ActStart.class);
		assertNull(p.find("Support me!"));
	}

	@Test
	public void theEndingUpdateDownloadsAPackageAndLevel1401Plays() throws Exception {
		p = new Phone();
		// Past the last installed level, Play shows the ending; the update then raises MAXIE by
		// the 100 levels in the toast, from 1400 to 1500.
		p.pref("lastlevel", "1401");
		p.start(ActStart.class);
		p.click("Play");
		assertTrue(p.texts().contains("CONGRATULATIONS"));
		p.click("Update");
		assertEquals("100 new levels added", ShadowToast.getTextOfLatestToast());
		assertEquals(1500, Phone.intPref("MAXIE"));
		assertTrue(file("1401.zip").isFile());
		p.click("Play");
		assertTrue(p.find("Level: 1401").getText().toString().contains("Best possible: 12"));
	}

	/**
	 * Opens the new-level link directly and settles for 100, so its result shows as a toast or a
	 * dialog.
	 */
	void update() throws Exception {
		p.open("http://www.outoforder.com/newlevelload");
		p.settle(100);
	}

	@Test
	public void levelPackageErrors() throws Exception {
		p = new Phone();
		p.pref("lastlevel", "1401");
		p.start(ActStart.class);
		// With the server stopped, the first update fails with the connection toast; the new Phone
		// below reaches a running server again.
		p.server.stop();
		update();
		assertEquals("Connection to server temporarily unavailable", ShadowToast.getTextOfLatestToast());
		p = new Phone();
		// The index lists only 1301, nothing past the installed 1400, so nothing is downloaded.
		p.serve("geobackend/idx.txt", "#1301#");
		update();
		assertEquals("No new levels at the moment. Check again later.", ShadowToast.getTextOfLatestToast());
		// Now 1401 is listed, but a newer version is also served, so the update demand comes
		// first: no package is saved and MAXIE stays 1400.
		p.serve("geobackend/idx.txt", "#1301##1401#");
		p.serve("kjiu5367/geo_ver.txt", "2");
		update();
		assertTrue(p.top() instanceof DialogAct);
		assertTrue(p.texts().get(1).contains("You have to update before you can play new levels."));
		assertFalse(file("1401.zip").exists());
		assertEquals(1400, Phone.intPref("MAXIE"));
		// a download cut off midway is an error, not a whole file
		InputStream cut = new InputStream() {
			// Ten reads return '#', the eleventh throws.
			int n;
			public int read() throws IOException {
				if (n++ < 10) return '#';
				throw new IOException("connection reset");
			}
		};
		// copy has to pass the failure on instead of leaving a finished file.
		assertThrows(IOException.class, () -> StringFileUtils.copy(cut, file("idx.txt.tmp")));
	}

	@Test
	public void supportMeRegistersSharesAndCountsClicks() throws Exception {
		p = new Phone();
		p.offline();
		p.start(ActStart.class);
		p.click("Support me!");
		assertTrue(p.click("Try anyway..."));
		assertNotNull(Phone.web(p.window()));
		// The status link carries the id, and following it stores w1 as winid.
		p.link("/win-amazon-4-geo-cascade-status.html?id=w1");
		assertEquals("w1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("winid", null));
		p.click("Share Geo Cascade");
		assertTrue(Phone.sent(p.outside.get(0)).endsWith("/geo-cascade?id=w1"));
		// a friend follows the shared link
		new URL(p.server.url() + "/geo-cascade?id=w1").openStream().close();
		// One friend click is counted for w1 next to the current best.
		p.click("Receive your current click count");
		assertNotNull(p.find("Clicks of your friends on your URL: 1"));
		assertTrue(p.texts().contains("Clicks of your friends on your URL: 1\nCurrent best: 9"));
		// Fetching again with no new clicks gives the no-updates toast.
		p.click("Receive your current click count");
		assertEquals("No updates", ShadowToast.getTextOfLatestToast());
		// Reset first, so the toast checked after stopping the server comes from that fetch.
		ShadowToast.reset();
		p.server.stop();
		p.click("Receive your current click count");
		assertEquals("No updates", ShadowToast.getTextOfLatestToast());
	}
}
