/*
 * Builds the World Ranking screen: a tiled background, a status text on top, an ad banner pinned
 * to the bottom and the ranking list between them. With no stored id, ask() prompts for a nickname
 * and registers it; the id that comes back is kept in preferences with a generated password, and
 * load() then submits the levels done and fills the list. Every request runs on a new thread and
 * hands its reply back through a Handler made on the calling thread. Each posted step first checks
 * ActRanking.running, so a closed screen is left alone.
 */
package alsara.geocascade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Builds the World Ranking screen: the nickname prompt on the first visit, then the ranking that
 * the server gives back for the player's progress.
 */
public class GenRanking {
	/**
	 * Holds the banner of the latest screen built; each call to g replaces it.
	 */
	static AdView addie;

	public static View g(final Base act) {
		RelativeLayout rl = new RelativeLayout(act);
		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(), R.drawable.back_base));
		// Mirrors the tile across and repeats it down.
		bd.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
		rl.setBackgroundDrawable(bd);
		int padd = Base.dp(10, act);
		// No bottom padding, so the banner sits on the bottom edge.
		rl.setPadding(padd, padd, padd, 0);
		final TextView tv = new TextView(act);
		final ListView lv = new ListView(act);
		addie = new AdView(act, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		addie.loadAd(new AdRequest());
		Base.add(rl, tv, addie, lv);
		// Only tv and addie get ids, because the list's BELOW and ABOVE rules refer to those two.
		Base.genIDs(tv, addie);
		RelativeLayout.LayoutParams lpr = Base.getRLP(addie);
		lpr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpr.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addie.setLayoutParams(lpr);
		lpr = Base.getRLP(lv);
		lpr.addRule(RelativeLayout.BELOW, tv.getId());
		lpr.addRule(RelativeLayout.ABOVE, addie.getId());
		lv.setLayoutParams(lpr);
		// Made here, on the thread that builds the screen; the workers post their results back
		// through it.
		final Handler h = new Handler();
		// The list is sent and fetched again each time the screen comes back.
		ActRanking.on = new EventMan() {
			@Override
			public void fire() {
				// Without a stored id there is nothing to submit, so firing before registration
				// does nothing.
				if (act.getPString(_P.rank_id) != null) load(act, h, tv, lv);
			}
		};
		// With an id already stored, nothing loads here; the list comes when ActRanking.on fires.
		if (act.getPString(_P.rank_id) == null) ask(act, h, tv, lv);
		return rl;
	}

	/**
	 * Asks for a nickname until the server takes one; the password is made once and kept.
	 */
	static void ask(final Base act, final Handler h, final TextView tv, final ListView lv) {
		final EditText et = new EditText(act);
		et.setSingleLine();
		AlertDialog.Builder bui = new AlertDialog.Builder(act);
		bui.setTitle(ActRanking.nicktext);
		bui.setView(et);
		// Back cannot dismiss the prompt; only OK or Cancel close it.
		bui.setCancelable(false);
		bui.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Spaces alone trim to empty and count as no nickname, which shows the toast and a
				// fresh dialog.
				final String nick = et.getText().toString().trim();
				if (nick.length() == 0) {
					Toast.makeText(act, "Please enter a nickname.", Toast.LENGTH_SHORT).show();
					ask(act, h, tv, lv);
					return;
				}
				// The password is made once and kept, so each retry after a refused name sends the
				// same one.
				if (act.getPString(_P.rank_pw) == null) {
					// A random 64-bit value as hex, at most 16 characters; a negative value such
					// as -1 gives "ffffffffffffffff".
					act.setP(_P.rank_pw, Long.toHexString(new SecureRandom().nextLong()));
				}
				final String pw = act.getPString(_P.rank_pw);
				tv.setText("Registering...");
				new Thread(new Runnable() { @Override public void run() {
					// Runs on the worker thread, off the UI thread; enc keeps a nickname
					// containing "&" or spaces from breaking the query.
					final String s = get("/register?nick=" + enc(nick) + "&pw=" + enc(pw));
					h.post(new Runnable() { @Override public void run() {
						if (!ActRanking.running) return;
						// A failed request gives null and an empty reply counts the same; no new
						// prompt is shown.
						if (s == null || s.length() == 0) {
							tv.setText("The ranking is unavailable at the moment.");
						} else if (s.startsWith("id:")) {
							act.setP(_P.rank_id, s.substring(3));
							load(act, h, tv, lv);
						} else {
							// the name is taken
							ActRanking.nicktext = ActRanking.org_nicktext_alt;
							ask(act, h, tv, lv);
						}
					}});
				}}).start();
			}
		});
		bui.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes the whole ranking screen, because no list can be shown without an id.
				act.finish();
			}
		});
		bui.create().show();
	}

	/**
	 * Sends the levels done (lastlevel - 1) and shows the list that comes back, the player's
	 * place marked; the last place known stands until then.
	 */
	static void load(final Base act, final Handler h, final TextView tv, final ListView lv) {
		// Saved by the last successful load; a value of 0 or less shows no place line.
		final int last = act.getPInt(_P.rank_last);
		tv.setText((last > 0 ? "Your place: " + last + "\n" : "") + "Loading the ranking...");
		final String id = act.getPString(_P.rank_id);
		final String pw = act.getPString(_P.rank_pw);
		// Levels done is lastlevel minus one, so 20 gives 19; the max keeps a lastlevel of 0 from
		// sending -1.
		final int levels = Math.max(act.getPInt(_P.lastlevel) - 1, 0);
		new Thread(new Runnable() { @Override public void run() {
			final String s = get("/submit?id=" + enc(id) + "&pw=" + enc(pw) + "&levels=" + levels);
			h.post(new Runnable() { @Override public void run() {
				if (!ActRanking.running) return;
				// A null reply or one without the "place:" prefix counts as a failure, and the
				// list keeps what it showed.
				if (s == null || !s.startsWith("place:")) {
					tv.setText("The ranking is unavailable at the moment.");
					return;
				}
				// first line "place:<n>", then one line "place;nickname;levels" a player
				String[] lines = s.split("\n");
				// substring(6) skips "place:", so "place:2" gives 2.
				int place = Integer.parseInt(lines[0].substring(6).trim());
				// Kept so the next visit can show it while the new list loads.
				act.setP(_P.rank_last, place);
				ArrayList<String> rows = new ArrayList<String>();
				for (int i = 1; i < lines.length; i++) {
					String[] f = lines[i].trim().split(";");
					// Skips lines with fewer than three fields, such as a blank last line.
					if (f.length < 3) continue;
					String row = f[0] + ". " + f[1] + " - " + f[2] + " levels";
					// "2;Bob;19" becomes "2. Bob - 19 levels", and it is marked "> ... <" when its
					// place text equals the player's place.
					rows.add(f[0].equals("" + place) ? "> " + row + " <" : row);
				}
				// A new adapter on each load replaces the whole list.
				lv.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, rows));
				// Shows the count that was sent, not a count from the server.
				tv.setText("Your place: " + place + " (" + levels + " levels done)");
			}});
		}}).start();
	}

	/**
	 * Any exception gives null, including timeouts and HTTP error statuses, which make
	 * getInputStream throw.
	 */
	static String get(String path) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(Base.srv(Base.SERVER + path)).openConnection();
			// Waits up to 10 s to connect and 30 s for the body.
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			return StringFileUtils.read(con.getInputStream());
		} catch (Exception e) {
			return null;
		}
	}

	static String enc(String s) {
		try {
			// UTF-8 is a charset every Java platform supports; the raw string is returned only if
			// encoding throws.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
