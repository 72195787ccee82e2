package alsara.geocascade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * Does a phone's part for the game under Robolectric, for the start runner and the tests: a fresh
 * install pointed at the stand-in server, activities started and followed as the game starts and
 * finishes them, the clock run while the window is drawn, and what a player sees and touches.
 */
class Phone {
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	final List<Intent> outside = new ArrayList<>();
	int toasts;
	final File www;
	final StandInServer server;

	Phone() throws Exception {
		// Static state lives on between tests in the same JVM, so it is cleared for each new
		// phone.
		Base.data = null;
		GenLevels.r = null;
		GeneralUI.inupd = false;
		www = Files.createTempDirectory("www").toFile();
		// The server files go to a temp directory, so serve() can change them without touching the
		// checked-in stubs.
		try (Stream<Path> s = Files.walk(Paths.get("stubs/server/www"))) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path to = www.toPath().resolve(Paths.get("stubs/server/www").relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
			}
		}
		server = new StandInServer(www);
		// close() clears this property again, so it never leaks into the next test.
		System.setProperty("geocascade.server", server.url());
		// the speaker: every sound plays for 200 ms
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	void serve(String path, String text) throws Exception {
		Files.writeString(new File(www, path).toPath(), text);
	}

	void close() {
		server.stop();
		System.clearProperty("geocascade.server");
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	Activity start(Intent intent) throws Exception {
		// The covered activity is paused and stopped before the new one is set up, in the order a
		// device uses.
		if (top() != null) stack.get(stack.size() - 1).pause().stop();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.add(Robolectric.buildActivity(c, intent).setup());
		return top();
	}

	Activity start(Class<? extends Activity> c) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** a VIEW link from another app, for the activity that takes it */
	void open(String uri) throws Exception {
		send(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)));
	}

	void send(Intent intent) throws Exception {
		// Intents without a component are resolved first. Those that land outside
		// alsara.geocascade are kept in outside and never started.
		if (intent.getComponent() == null) {
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (ri == null || !ri.activityInfo.packageName.equals("alsara.geocascade")) {
				outside.add(intent);
				return;
			}
			intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		start(intent);
	}

	/** follows the activities that the game started and finished */
	void follow() throws Exception {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) send(next);
		// Walks from the top down so that removing an entry doesn't shift unvisited indices. Only
		// a finished top restarts the activity beneath it.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isFinishing()) continue;
			boolean wasTop = i == stack.size() - 1;
			if (wasTop) c.pause().stop();
			c.destroy();
			stack.remove(i);
			if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
		}
	}

	/** lets the clock run for ms, a frame at a time, drawing the window as a display would */
	void run(long ms) throws Exception {
		// 16 ms steps, about one frame at 60 Hz. ms rounds up to whole steps: 100 gives 7 steps,
		// which is 112 ms.
		for (long t = 0; t < ms; t += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			follow();
			screenshot();
		}
	}

	/** runs frames until the condition holds, or about ten seconds of real time */
	boolean until(BooleanSupplier done) throws Exception {
		// The limit is wall-clock time, not looper time. A timeout returns false instead of
		// throwing.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			// The short real sleep lets the game's worker threads make progress between frames.
			Thread.sleep(2);
			run(16);
		}
		return true;
	}

	/** the game's own worker threads (unnamed) are done */
	static boolean idle() {
		// Only threads with the JVM's default names, "Thread-" and a number, count. Named threads
		// are ignored.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("Thread-\\d+") && t.isAlive());
	}

	/** runs ms of clock, then waits for the game's workers and what they post */
	void settle(long ms) throws Exception {
		run(ms);
		until(Phone::idle);
		// This last 100 ms runs what the workers posted back to the main thread.
		run(100);
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	View window() {
		return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	Bitmap screenshot() {
		if (top() == null) return null;
		View decor = top().getWindow().getDecorView();
		// Before layout the decor has no size, and createBitmap rejects a zero width.
		if (decor.getWidth() == 0) return null;
		Bitmap bm = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		decor.draw(c);
		if (dialog() != null) {
			View d = dialog().getWindow().getDecorView();
			// The dialog is drawn centred over the activity.
			c.translate((bm.getWidth() - d.getWidth()) / 2f, (bm.getHeight() - d.getHeight()) / 2f);
			d.draw(c);
		}
		return bm;
	}

	void png(File f) throws Exception {
		Bitmap bm = screenshot();
		if (bm != null) try (FileOutputStream os = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	static void texts(View v, List<TextView> out) {
		// Hidden views are skipped together with their children. Empty TextViews are left out.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add((TextView) v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	List<String> texts() {
		List<TextView> l = new ArrayList<>();
		texts(window(), l);
		List<String> out = new ArrayList<>();
		for (TextView t : l) out.add(t.getText().toString());
		return out;
	}

	/** the shown view with this text, or whose first line it is */
	TextView find(String text) {
		List<TextView> l = new ArrayList<>();
		if (top() == null) return null;
		texts(window(), l);
		for (TextView t : l) {
			String s = t.getText().toString();
			if (s.trim().equals(text) || s.split("\n")[0].trim().equals(text)) return t;
		}
		return null;
	}

	/** a finger on the view with that text: a button, a list row or a preference row */
	boolean click(String text) throws Exception {
		TextView t = find(text);
		// A missing or disabled view returns false, without a click and without settling.
		if (t == null || !t.isEnabled()) return false;
		// Climbs from the text to the first ancestor with a click listener or a CompoundButton. A
		// list row goes through its AdapterView's item click instead.
		for (View v = t; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners() || v instanceof android.widget.CompoundButton) {
				v.performClick();
				break;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> av = (AdapterView<?>) v.getParent();
				int pos = av.getPositionForView(v);
				av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
				break;
			}
		}
		settle(300);
		return true;
	}

	void tap(float x, float y) throws Exception {
		View decor = top().getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// long enough for a cascade to run out
		settle(2500);
	}

	void type(String text) throws Exception {
		// Types into the focused EditText, else into the first shown one.
		View f = window().findFocus();
		((EditText) (f instanceof EditText ? f : findEdit(window()))).append(text);
		settle(100);
	}

	static EditText findEdit(View v) {
		if (v instanceof EditText && v.isShown()) return (EditText) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = findEdit(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		return null;
	}

	/** a saved preference set from outside, as adb could: the type it has, else the value's own */
	void pref(String key, String v) {
		android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Object old = sp.getAll().get(key);
		android.content.SharedPreferences.Editor e = sp.edit();
		// A stored type wins. A new key becomes an int for digits ("701"), a boolean for true or
		// false, and a string otherwise.
		if (old instanceof Long) e.putLong(key, Long.parseLong(v));
		else if (old instanceof Integer || old == null && v.matches("-?\\d+")) e.putInt(key, Integer.parseInt(v));
		else if (old instanceof Boolean || old == null && v.matches("true|false")) e.putBoolean(key, Boolean.parseBoolean(v));
		else e.putString(key, v);
		e.commit();
	}

	static int intPref(String key) {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(key, 0);
	}

	static View scrollable(View v) {
		if (v instanceof android.widget.AbsListView || v instanceof android.widget.ScrollView) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View s = scrollable(((ViewGroup) v).getChildAt(i));
			if (s != null) return s;
		}
		return null;
	}

	/** a finger drags the first list or scrolling view of the screen by dy pixels */
	void scroll(int dy) throws Exception {
		View v = scrollable(window());
		// Lists scroll through scrollListBy. Any other view moves by scrollBy.
		if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(dy);
		else v.scrollBy(0, dy);
		settle(100);
	}

	static WebView web(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	/** the open page follows a link, as a tap in it would: its WebViewClient decides */
	void link(String url) throws Exception {
		WebView wv = web(top().getWindow().getDecorView());
		// A relative link is resolved against the last loaded page.
		url = new URL(new URL(shadowOf(wv).getLastLoadedUrl()), url).toString();
		// The page loads only when the client does not take the link itself.
		if (!shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url)) wv.loadUrl(url);
		settle(300);
	}

	/** no active network, as in airplane mode */
	void offline() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	void back() throws Exception {
		if (dialog() != null) dialog().onBackPressed();
		else top().onBackPressed();
		settle(300);
	}

	/** an intent that left the game, through a chooser or not: its action and its text or link */
	static String sent(Intent i) {
		// A chooser is unwrapped to the intent it carries.
		Intent in = i.getParcelableExtra(Intent.EXTRA_INTENT);
		if (in != null) i = in;
		return i.getAction() + " " + (i.getStringExtra(Intent.EXTRA_TEXT) != null ? i.getStringExtra(Intent.EXTRA_TEXT) : i.getDataString());
	}

	/** what a player sees now, and what left the game */
	String screen() {
		StringBuilder sb = new StringBuilder();
		sb.append("activity: ").append(top() == null ? "none" : top().getClass().getSimpleName()).append('\n');
		if (top() != null) {
			List<TextView> l = new ArrayList<>();
			texts(top().getWindow().getDecorView(), l);
			for (TextView t : l) sb.append("  | ").append(t.getText().toString().replace("\n", "\n  | ")).append(t.isEnabled() ? "" : "  (disabled)").append('\n');
		}
		WebView wv = top() == null ? null : web(top().getWindow().getDecorView());
		if (wv != null) {
			sb.append("web page: ").append(shadowOf(wv).getLastLoadedUrl()).append('\n');
			try (java.io.InputStream is = new URL(shadowOf(wv).getLastLoadedUrl()).openStream()) {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*)\"[^>]*>([^<]*)").matcher(new String(is.readAllBytes()));
				while (m.find()) sb.append("  link: ").append(m.group(2)).append(" -> ").append(m.group(1)).append('\n');
			} catch (Exception e) {
				sb.append("  (the page does not load: ").append(e).append(")\n");
			}
		}
		if (dialog() != null) {
			sb.append("dialog:\n");
			for (String s : texts()) sb.append("  # ").append(s.replace("\n", "\n  # ")).append('\n');
		}
		// A toast is listed only if it is new since the last call. outside is cleared, so each
		// intent is reported once.
		if (ShadowToast.shownToastCount() > toasts) sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		for (Intent i : outside) sb.append("sent: ").append(sent(i)).append('\n');
		outside.clear();
		toasts = ShadowToast.shownToastCount();
		return sb.toString();
	}
}
