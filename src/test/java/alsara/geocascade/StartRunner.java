package alsara.geocascade;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: launches ActStart on the host as a player's phone would and runs the steps given in
 * the system property "steps" (click, tap, type, back, wait, open, pref, link, scroll), printing the
 * screen and writing it to target/screen-N.png after each. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
	static final List<String> VERBS = Arrays.asList("click", "tap", "type", "back", "wait", "open", "pref", "link", "scroll");

	public static void main(String[] args) {
		Result r = new JUnitCore().run(StartRunner.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		List<String[]> steps = new ArrayList<>();
		for (String w : System.getProperty("steps", "").trim().split("\\s+")) {
			if (VERBS.contains(w)) steps.add(new String[]{w, ""});
			else if (!w.isEmpty() && !steps.isEmpty()) {
				String[] s = steps.get(steps.size() - 1);
				s[1] = (s[1] + " " + w).trim();
			}
		}
		Phone p = new Phone();
		// prefs given first are set before the game starts, as adb would on a stopped app
		while (!steps.isEmpty() && steps.get(0)[0].equals("pref")) {
			String[] kv = steps.remove(0)[1].split(" ");
			p.pref(kv[0], kv.length > 1 ? kv[1] : "");
		}
		p.start(ActStart.class);
		p.settle(300);
		show(p, "start", 0);
		for (int i = 0; i < steps.size(); i++) {
			String verb = steps.get(i)[0], arg = steps.get(i)[1];
			String[] xy = arg.split(" ");
			switch (verb) {
				case "click": if (!p.click(arg)) System.out.println("!! nothing enabled shows \"" + arg + "\""); break;
				case "tap": p.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
				case "type": p.type(arg); break;
				case "back": p.back(); break;
				case "wait": p.settle(Long.parseLong(arg)); break;
				case "open": p.open(arg); p.settle(300); break;
				case "pref": p.pref(xy[0], xy.length > 1 ? xy[1] : ""); break;
				case "link": p.link(arg); break;
				case "scroll": p.scroll(Integer.parseInt(arg)); break;
			}
			show(p, verb + " " + arg, i + 1);
		}
		p.close();
	}

	static void show(Phone p, String step, int n) throws Exception {
		File f = new File("target/screen-" + n + ".png");
		p.png(f);
		System.out.println("== " + step + "   (" + f + ")\n" + p.screen());
	}
}
