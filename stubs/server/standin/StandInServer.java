package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's servers (update and flag checks, level packages, share-to-win and the
 * World Ranking) on one loopback port. Plain files come from a folder, so that a run or a test
 * chooses the replies; registrations, clicks and the ranking are kept here while it runs.
 */
public class StandInServer implements HttpHandler {
	final File dir;
	final HttpServer http;
	final Map<String, Integer> clicks = new HashMap<>();
	final List<String[]> players = new ArrayList<>(); // {id, nickname, password, levels}
	int wins;

	public StandInServer(File dir) throws IOException {
		this.dir = dir;
		// players already registered, and clicks counted before
		players.addAll(rows("ranking.txt", 4));
		for (String[] r : rows("clicks.txt", 2)) clicks.put(r[0], Integer.parseInt(r[1]));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
	}

	/** the lines of a file in the folder that hold n fields split by ';', none when it is missing */
	List<String[]> rows(String name, int n) throws IOException {
		List<String[]> out = new ArrayList<>();
		File f = new File(dir, name);
		if (f.isFile()) for (String line : Files.readAllLines(f.toPath())) {
			String[] r = line.split(";");
			if (r.length == n) out.add(r);
		}
		return out;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) for (String kv : raw.split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
		}
		String reply = null;
		Matcher m = Pattern.compile("/geobackend/(\\d+)\\.txt").matcher(path);
		if (m.matches()) {
			// the size in bytes of the level package
			File zip = new File(dir, "geobackend/" + m.group(1) + ".zip");
			if (zip.isFile()) reply = "" + zip.length();
		} else if (path.equals("/geobackend/level")) {
			reply = "";
		} else if (path.equals("/win-amazon-4-geo-cascade.html")) {
			// the registration page hands back a new id through its link
			reply = "<html><body><a href=\"/win-amazon-4-geo-cascade-status.html?id=w" + (++wins)
					+ "\">Register</a></body></html>";
		} else if (path.equals("/geo-cascade")) {
			clicks.merge(q.get("id"), 1, Integer::sum);
			reply = "<html><body>Geo Cascade</body></html>";
		} else if (path.equals("/win-amazon-4-geo-cascade-status.html")) {
			int best = 0;
			for (int c : clicks.values()) best = Math.max(best, c);
			reply = clicks.getOrDefault(q.get("id"), 0) + ":" + best;
		} else if (path.equals("/register")) {
			reply = register(q.get("nick"), q.get("pw"));
		} else if (path.equals("/submit")) {
			reply = submit(q.get("id"), q.get("pw"), q.get("levels"));
		}
		byte[] body = null;
		File f = new File(dir, path);
		if (reply != null) body = reply.getBytes(StandardCharsets.UTF_8);
		else if (f.isFile() && f.getCanonicalPath().startsWith(dir.getCanonicalPath())) body = Files.readAllBytes(f.toPath());
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
		ex.close();
	}

	String register(String nick, String pw) {
		if (nick == null || nick.isEmpty() || pw == null) return "refused";
		for (String[] p : players) if (p[1].equalsIgnoreCase(nick)) return "taken";
		int id = 1;
		for (String[] p : players) id = Math.max(id, Integer.parseInt(p[0]) + 1);
		players.add(new String[]{"" + id, nick, pw, "0"});
		return "id:" + id;
	}

	/** keeps the levels of a player whose password matches, and gives the list by levels, most first */
	String submit(String id, String pw, String levels) {
		String[] me = null;
		for (String[] p : players) if (p[0].equals(id) && p[2].equals(pw)) me = p;
		if (me == null || levels == null || !levels.matches("\\d+")) return "refused";
		me[3] = levels;
		players.sort((a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
		StringBuilder sb = new StringBuilder("place:" + (players.indexOf(me) + 1) + "\n");
		for (int i = 0; i < players.size(); i++) {
			sb.append(i + 1).append(';').append(players.get(i)[1]).append(';').append(players.get(i)[3]).append('\n');
		}
		return sb.toString();
	}
}
