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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: launches ActStart on the host as a player's phone would and runs the steps given in
 * the system property "steps" (click, tap, type, back, wait, open, pref, link, scroll,
 * serve, launch, offline), printing the
 * screen and writing it to target/screen-N.png after each. Not run by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
	static final List<String> VERBS = Arrays.asList("click", "tap", "type", "back", "wait", "open", "pref", "link", "scroll", "serve", "launch", "offline");

	public static void main(String[] args) {
		Result r = new JUnitCore().run(StartRunner.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The exit code tells a calling script whether the run passed.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		List<String[]> steps = new ArrayList<>();
		// a text in double quotes is never taken for a verb
		Matcher m = Pattern.compile("\"([^\"]*)\"|\\S+").matcher(System.getProperty("steps", ""));
		while (m.find()) {
			String w = m.group(1) != null ? m.group(1) : m.group();
			// Only an unquoted verb starts a step; a quoted "back" stays an argument.
			if (m.group(1) == null && VERBS.contains(w)) steps.add(new String[]{w, ""});
			else if (!steps.isEmpty()) {
				String[] s = steps.get(steps.size() - 1);
				// trim drops the leading space added to an empty argument.
				s[1] = (s[1] + " " + w).trim();
			}
		}
		Phone p = new Phone();
		// prefs and server replies given first are set before the game starts, as adb would on a stopped app
		while (!steps.isEmpty() && steps.get(0)[0].matches("pref|serve")) {
			step(p, steps.remove(0));
		}
		p.start(ActStart.class);
		p.settle(300);
		// The start is screen-0, and step i writes screen-(i+1).
		show(p, "start", 0);
		for (int i = 0; i < steps.size(); i++) {
			step(p, steps.get(i));
			show(p, steps.get(i)[0] + " " + steps.get(i)[1], i + 1);
		}
		p.close();
	}

	static void step(Phone p, String[] step) throws Exception {
		String verb = step[0], arg = step[1];
		// tap reads two numbers, pref a key and a value ("" when missing), serve a path and the
		// rest as its reply.
		String[] xy = arg.split(" ");
		switch (verb) {
			// A click that finds nothing is reported and the run goes on.
			case "click": if (!p.click(arg)) System.out.println("!! nothing enabled shows \"" + arg + "\""); break;
			case "tap": p.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])); break;
			case "type": p.type(arg); break;
			case "back": p.back(); break;
			case "wait": p.settle(Long.parseLong(arg)); break;
			case "open": p.open(arg); p.settle(300); break;
			case "pref": p.pref(xy[0], xy.length > 1 ? xy[1] : ""); break;
			case "link": p.link(arg); break;
			case "scroll": p.scroll(Integer.parseInt(arg)); break;
			case "serve": p.serve(xy[0], arg.substring(xy[0].length()).trim()); break;
			case "launch": p.start(ActStart.class); p.settle(300); break;
			case "offline": p.offline(); break;
		}
	}

	static void show(Phone p, String step, int n) throws Exception {
		File f = new File("target/screen-" + n + ".png");
		p.png(f);
		System.out.println("== " + step + "   (" + f + ")\n" + p.screen());
	}
}
