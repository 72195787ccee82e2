/*
 * Builds the game's information dialogs (quick start, rating prompt, update check, share prompt
 * and the all-levels-finished message) and fires the share, store and update intents behind their
 * buttons. Each dialog has two static methods: one fills a given AlertDialog.Builder with a
 * scrolling text panel on a tiled background plus buttons, the other wraps it in a fresh builder
 * and returns the created dialog. As a preference, the class sends its key to the matching filler
 * when its own dialog is prepared. Two background threads talk to the network: flagchk sets the
 * "flag" preference from a remote text, and updatechecker compares a remote version code with the
 * installed one, guarded by the shared inupd flag.
 */
package alsara.geocascade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

/** for easy access of dialogs */ 
public class GeneralUI extends DialogPreference {
	/**
	 * Picks the text _share sends: tell sends a plain invitation, status reports the player's
	 * progress.
	 */
	static enum MODE {tell, status};
	

	public GeneralUI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GeneralUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Runs while the preference builds its dialog, so each branch only adds content and buttons to
	 * the builder it is given; a key that matches no branch leaves the builder unchanged.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		try {
		// The key is lowercased before comparing, so it matches the lowercase constant names
		// whatever its case.
		if (getKey()==null) return;
		final String tmp = getKey().toLowerCase();
		// The rate key uses mode 1, the wording for a prompt the user opened from settings, rather
		// than the automatic prompt.
		if (tmp.equals(_P.quickintro.name())) quickstart(getContext(), builder);
		else if (tmp.equals(_P.rateintro.name())) rating(getContext(), builder, 1);
		else if (tmp.equals(_P.updateintro.name())) upding(getContext(), builder);
		else if (tmp.equals(_P.sharenow.name())) sharenow(getContext(), builder);
		} catch (Exception e) { e.printStackTrace();}
	}
	
	/**
	 * Starts the fetch only while "flag" is false; once set it stays set and no further request is
	 * made. Any network or read failure is swallowed and leaves the flag false, so the next call
	 * tries again.
	 */
	final static void flagchk(final Base act) {
		if (!act.getPBoolean("flag")) {
			new Thread(new Runnable() { @Override public void run() {
				try {
					URL url1 =new URL(Base.srv("https://flags.example/flaggeo.txt"));
					HttpURLConnection conn1 = (HttpURLConnection)url1.openConnection();
					String s = StringFileUtils.read(conn1.getInputStream());
					if (s!=null) s = s.trim();
					else {
						return;
					}
					// Only an exact match of the trimmed reply sets the flag; any other reply
					// changes nothing.
					if (s.equals("999")) {
						act.setP("flag", true);
					}
				} catch (Exception e) { }
			}}).start();
		}
	}

	/**
	 * Convenience form: fills a new builder and returns the created, not yet shown, dialog.
	 */
	public static AlertDialog ending(Context act) {
		AlertDialog.Builder bui =new AlertDialog.Builder(act);
		ending(act, bui);
		return bui.create();
	}
	/**
	 * Shown after the last level: positive closes, neutral shares the finish, negative opens the
	 * level update.
	 */
	public static void ending(final Context act, AlertDialog.Builder bui) {
		ScrollView sv =new ScrollView(act);
		LinearLayout dia =new LinearLayout(act);
		dia.setPadding(10, 10, 10, 10);
		dia.setOrientation(LinearLayout.VERTICAL);
		sv.addView(dia);
		TextView tvd =new TextView(act);
		tvd.setTextColor(Color.BLACK);
		dia.addView(tvd);
		tvd.setText("You finished all levels of Geo Cascade!\n\nCheck out for new levels with our free in-app update.\nWe add free new levels every day.\n\nMoreover, you might want to check out your overall completion status in the Achievement section. Go for 100%! ;-)");
		tvd.setPadding(0,10,0,10);
		// Mirror horizontally and repeat vertically so the bitmap covers the whole panel however
		// tall the text makes it.
		BitmapDrawable bdx =new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(), R.drawable.back_base));
		bdx.setTileModeXY(TileMode.MIRROR, TileMode.REPEAT);
		dia.setBackgroundDrawable(bdx);
		bui.setView(sv);
		bui.setTitle("CONGRATULATIONS");
		bui.setPositiveButton(" OK ", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }});
		// The Share button exists only while the share preference is on; otherwise the dialog has
		// two buttons.
		if (Base.getPBoolean(act, _P.share)) {
			bui.setNeutralButton("Share", new DialogInterface.OnClickListener() {@Override public void onClick(
					DialogInterface dialog, int which) {
					dialog.dismiss();
					try {
					    Intent sendIntent = new Intent();
					    sendIntent.setAction(Intent.ACTION_SEND);
					    // The shared text names the level count from Base.getMAX, for example
					    // "(120 levels)" when it returns 120.
					    sendIntent.putExtra(Intent.EXTRA_TEXT, "I finished all levels of Geo Cascade for Android ("+Base.getMAX(act)+" levels)! " +Base.markt.weburl());
					    sendIntent.setType("text/plain");
					    act.startActivity(Intent.createChooser(sendIntent,"Share via"));
					} catch (Exception e) {}
				}
			});
		}
		// Must run after the other buttons are set, since it fills the negative slot with
		// "Update".
		setNewlevelupdate(bui, act);
	}
	/**
	 * Adds an "Update" button that opens DoerAct for the level-load URI; startActivity failures
	 * are ignored.
	 */
	public final static void setNewlevelupdate(AlertDialog.Builder bui, final Context act) {
		bui.setNegativeButton("Update", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			try {
			Intent intent =new Intent(act, DoerAct.class);
			intent.setData(Uri.parse("http://www.outoforder.com/newlevelload"));
			intent.putExtra("data", Uri.parse("http://www.outoforder.com/newlevelload").toString());
			// setType clears the data set by setData, so DoerAct can read the URI only from the
			// "data" extra.
			intent.setType("text/plain");
			act.startActivity(intent);
			} catch (Exception e) {}
		}});
	}
	public static AlertDialog sharenow(Context act) {
		AlertDialog.Builder bui =new AlertDialog.Builder(act);
		sharenow(act, bui);
		return bui.create();
	}
	/**
	 * OK shares the current status through _share; Cancel appears only when the share preference
	 * is on.
	 */
	public static void sharenow(final Context act, AlertDialog.Builder bui) {
		ScrollView sv =new ScrollView(act);
		LinearLayout dia =new LinearLayout(act);
		dia.setPadding(10, 10, 10, 10);
		dia.setOrientation(LinearLayout.VERTICAL);
		sv.addView(dia);
		TextView tvd =new TextView(act);
		tvd.setTextColor(Color.BLACK);
		dia.addView(tvd);
		tvd.setText("You can share your current game status through your favorite app.\n\nIf you tap 'OK' you get a list of corresponding apps on your phone.");
		tvd.setPadding(0,10,0,10);
		BitmapDrawable bdx =new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(), R.drawable.back_base));
		bdx.setTileModeXY(TileMode.MIRROR, TileMode.REPEAT);
		dia.setBackgroundDrawable(bdx);
		bui.setView(sv);
		bui.setTitle("Share with your friends");
		bui.setPositiveButton(" OK ", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			_share(act, MODE.status);
		}});
		if (Base.getPBoolean(act, _P.share)) {
			bui.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {@Override public void onClick(
					DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// Clears any negative button set on the builder before this method ran, as the preference
		// may do.
		bui.setNegativeButton(null, null);
	}
	public static AlertDialog upding(Context act) {
		AlertDialog.Builder bui =new AlertDialog.Builder(act);
		upding(act, bui);
		return bui.create();
	}
	/**
	 * Asks first; OK runs a forced, non-silent check, so the user sees a reply even when automatic
	 * checks are off and no update exists.
	 */
	public static void upding(final Context act, AlertDialog.Builder bui) {
		ScrollView sv =new ScrollView(act);
		LinearLayout dia =new LinearLayout(act);
		dia.setPadding(10, 10, 10, 10);
		dia.setOrientation(LinearLayout.VERTICAL);
		sv.addView(dia);
		TextView tvd =new TextView(act);
		tvd.setTextColor(Color.BLACK);
		dia.addView(tvd);
		tvd.setText("Do you want to check for an update of Geo Cascade now?\n");
		tvd.setPadding(0,10,0,10);
		BitmapDrawable bdx =new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(), R.drawable.back_base));
		bdx.setTileModeXY(TileMode.MIRROR, TileMode.REPEAT);
		dia.setBackgroundDrawable(bdx);
		bui.setView(sv);
		bui.setTitle("Update Check");
		bui.setPositiveButton(" OK ", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			updatechecker(act, false, true);
		}});
			bui.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
	}
	public static AlertDialog quickstart(Context act) {
		AlertDialog.Builder bui =new AlertDialog.Builder(act);
		quickstart(act, bui);
		return bui.create();
	}
	/**
	 * Intro text followed by one icon row per element of Base.x; rows past the fourth get no icon
	 * or text.
	 */
	public static void quickstart(Context act, AlertDialog.Builder bui) {
		ScrollView sv =new ScrollView(act);
		LinearLayout dia =new LinearLayout(act);
		dia.setPadding(10, 10, 10, 10);
		dia.setOrientation(LinearLayout.VERTICAL);
		sv.addView(dia);
		TextView tvd =new TextView(act);
		tvd.setTextColor(Color.BLACK);
		dia.addView(tvd);
		tvd.setText("Geo Cascade is a cascading game using geometry figures. Red dots are to explode and start cascades.\n\nTo beat a level and reach the next one, you need to receive a bronze medal or better. Medal ranks are up to the number of touches you need to clear the board.\n\nYou receive a gold medal if you clear the board with the best possible touch count.\n\nYou can find this message in the options menu again.");
		tvd.setPadding(0,10,0,10);
		
		LinearLayout tmp;
		ImageView ivd;
		TextView tvd1;
		
		// Each row is a horizontal layout with a 35 dp square icon and its caption; the size is
		// set after addView so layout params exist.
		for (int i=0;i<Base.x.length;i++) {
			tmp =new LinearLayout(act);
			tmp.setOrientation(LinearLayout.HORIZONTAL);
			dia.addView(tmp);
			
			ivd =new ImageView(act);
			tmp.addView(ivd);
			ivd.getLayoutParams().width=Base.dp(35,act);
			ivd.getLayoutParams().height=Base.dp(35,act);
			
			tvd1 =new TextView(act);
			tmp.addView(tvd1);
			
			// Case numbers are 1-based, so i = 0 shows the first symbol v2x1.
			switch (i+1){
				case 1:{
					ivd.setImageResource(R.drawable.v2x1);
					tvd1.setText("Smallest Symbol. Explodes into smaller pieces.");
				}break;
				case 2:{
					ivd.setImageResource(R.drawable.v2x2);
					tvd1.setText("Can withstand one touch without exploding.");
				}break;
				case 3:{
					ivd.setImageResource(R.drawable.v2x3);
					tvd1.setText("Bigger Symbol which can withstand three touches.");
				}break;
				case 4:{
					ivd.setImageResource(R.drawable.v2x4);
					tvd1.setText("Biggest Symbol. You need 4 touches or explosions to detonate it.");
				}break;
			}
		}
		
		BitmapDrawable bdx =new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(), R.drawable.back_base));
		bdx.setTileModeXY(TileMode.MIRROR, TileMode.REPEAT);
		dia.setBackgroundDrawable(bdx);
		bui.setView(sv);
		bui.setTitle("Quick Start");
		bui.setPositiveButton(" OK ", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}});
			bui.setNegativeButton(null, null);
	}
	
	/**
	 * Mode 0 is the automatic prompt; see the full overload for the wording each mode gives.
	 */
	public static AlertDialog rating(Context act) { return rating(act, 0); }

	public static AlertDialog rating(Context act, int mode) {
		AlertDialog.Builder bui =new AlertDialog.Builder(act);
		rating(act, bui, mode);
		return bui.create();
	}
	public static void rating(final Context act, AlertDialog.Builder bui) { rating(act, bui, 0); }
	public static void rating(final Context act, AlertDialog.Builder bui, int mode) {
		ScrollView sv =new ScrollView(act);
		LinearLayout dia =new LinearLayout(act);
		dia.setPadding(10, 10, 10, 10);
		dia.setOrientation(LinearLayout.VERTICAL);
		sv.addView(dia);
		TextView tvd =new TextView(act);
		tvd.setTextColor(Color.BLACK);
		dia.addView(tvd);
		if (mode==0) tvd.setText(

			"Thank you for playing Geo Cascade! Sorry for the interruption, but we would like you to rate Geo Cascade on "+Base._m()+".\n\nYour rating gives us the motivation to provide more new levels. Thank you in advance!"
		);
		else if (mode==1) tvd.setText(
				
				"Thank you for playing Geo Cascade!\n\nYou can go to "+Base._m()+" now to rate Geo Cascade.\n\nYour rating gives us the motivation to provide more new levels. Thank you!"
			);
			else if (mode==2) tvd.setText(
					
					"Thank you for playing Geo Cascade!\n\nDid you already rate Geo Cascade on "+Base._m()+"?"
				);
		tvd.setPadding(0,10,0,10);
		BitmapDrawable bdx =new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(), R.drawable.back_base));
		bdx.setTileModeXY(TileMode.MIRROR, TileMode.REPEAT);
		dia.setBackgroundDrawable(bdx);
		bui.setView(sv);
		bui.setTitle("Rate");
		String tmp ="OK";
		if (mode==2) tmp ="I rate now!";
		bui.setPositiveButton(tmp, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			try{
			// Opens Base.markt.url() with ACTION_VIEW; if no app can handle it the exception is
			// swallowed and nothing happens.
			Intent market =new Intent(Intent.ACTION_VIEW, Uri.parse(Base.markt.url()));
			act.startActivity(market);
			} catch (Exception e) { }
		}});
			tmp ="Not yet";
			if (mode==1) tmp ="Cancel";
			else if (mode==2) tmp ="I already did!";
			bui.setNegativeButton(tmp, new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
	}
	
	/**
	 * Shows the automatic prompt once ratectr reaches 50 while rateme is false, and returns
	 * whether it did. Resetting the counter to 0 means the next prompt waits until it climbs back
	 * to 50.
	 */
	static final boolean rate(final Base act) {
		if (!act.getPBoolean(_P.rateme) && act.getPInt(_P.ratectr)>=50) {
			act.setP(_P.ratectr, 0);
			rating(act).show();
			return true;
		} return false;
	}
	
	static final void updatechecker(final Context act, final boolean silent) { updatechecker(act, silent, false); }
	/**
	 * True while a check thread runs, so a second call returns at once instead of starting another
	 * request.
	 */
	static boolean inupd =false;
	/**
	 * silent hides the "no update" reply, and force runs the check even when the updchk preference
	 * is off.
	 */
	static final void updatechecker(final Context act, final boolean silent, boolean force) {
		if (Base.getPBoolean(act, _P.updchk) || force) {
			if (inupd) return;
			// Every exit of the thread, early returns included, passes through the finally block
			// that clears inupd.
			inupd =true;
			new Thread(new Runnable() { @Override public void run() {
				try {
					// The query joins Base.getMAX, the last level and Base.markt.get() with
					// underscores, e.g. a=120_37_x.
					URL url1 =new URL(Base.markt.urlVer()+"?a="+Base.getMAX(act)+"_"+Base.getPInt(act, _P.lastlevel)+"_"+Base.markt.get());
					HttpURLConnection conn1 =(HttpURLConnection) url1.openConnection();
					String s =StringFileUtils.read(conn1.getInputStream());
					if (s!=null) s=s.trim();
					if (s==null) { if (!silent) updatenoupd(act); return; }
					int verc=0;
					// An empty reply leaves verc at 0 and a non-number goes to the no-update path;
					// both end with no update offered.
					try { if (s.length()>0) verc=Integer.parseInt(s);
					} catch (Exception e) { if (!silent) updatenoupd(act); return; }
					// No update when the server reports 0, the version stored in lastupdver, or a
					// code at or below the installed one. Installed 12 with server 13 and
					// lastupdver 0 goes on; server 12 stops here.
					if (verc==0 || Base.getPInt(act, _P.lastupdver)==verc || verc<=Base.getVerCode(act)) { if (!silent) updatenoupd(act); return; }
					
					s =null;
					try {
						URL url2 =new URL(Base.markt.urlMsg());
						HttpURLConnection conn2 =(HttpURLConnection) url2.openConnection();
						s =StringFileUtils.read(conn2.getInputStream());
					} catch (Exception e) {}
					// The message is optional: a failed or empty fetch still offers the update,
					// just without details.
					if (s!=null) s=s.trim(); else s ="";
					
					String tmp ="There is an update available";
					// With a message the text reads "There is an update available:\n" plus the
					// message, without one it ends with ".".
					if (s.length()>0) { tmp+=":\n"; tmp+=s; } else tmp+=".";
					// DialogAct reads msg and ver from these static fields, so both must be set
					// before it starts.
					DialogAct.msg =tmp+"\n\nDo you want to visit "+Base._m()+"?";
					DialogAct.ver =verc;
					// The update is offered only while Base.data is set; otherwise the result is
					// dropped without a dialog.
					if (Base.data==null) return;
					act.startActivity(new Intent(act, DialogAct.class));
				} catch (Exception e) { if (!silent) updatenoupd(act); return; }
				finally { inupd =false; }
		}}).start();
		}
	}
	/**
	 * Opens DialogAct2 for the no-update reply, under the same Base.data condition as the update
	 * dialog.
	 */
	static void updatenoupd(final Context act) {
		if (Base.data==null) return;
		act.startActivity(new Intent(act, DialogAct2.class));
	}
	
	/** share */
	static void _share(Context act, MODE mode) {
		// Both modes send plain text through a chooser titled "Share via"; any failure, such as no
		// app to share with, is swallowed.
		try { switch(mode){
		case status: {
			Intent sendIntent =new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// Levels done is the last level minus one: lastlevel 5 gives "4 levels done", while
			// lastlevel 2 or below gives x <= 1 and the "just started" text.
			int x =Base.getPInt(act, _P.lastlevel)-1;
			if (x<=1) sendIntent.putExtra(Intent.EXTRA_TEXT, "I'm playing Geo Cascade, just started! "+Base.markt.weburl());
			else sendIntent.putExtra(Intent.EXTRA_TEXT, "I'm playing Geo Cascade: "+x+" levels done! "+Base.markt.weburl());
			sendIntent.setType("text/plain");
			act.startActivity(Intent.createChooser(sendIntent,"Share via"));
		} break;
		// tell, and any other value, sends the fixed invitation without progress.
		case tell: default: {
		    Intent sendIntent = new Intent();
		    sendIntent.setAction(Intent.ACTION_SEND);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, "I'm playing Geo Cascade: Check it out at "+Base.markt.weburl());
		    sendIntent.setType("text/plain");
		    act.startActivity(Intent.createChooser(sendIntent,"Share via"));
		}
		}} catch (Exception e) {}
	}
}
