/*
 * Builds the play screen and holds the static values it shares with the other classes. g creates
 * the 5×5 grid, either from the current level's text or as the fixed intro board, and creates the
 * sounds and the win overlay with its text, image and ad banner. It then hands them all to a new
 * GamePlayView. realexit guards level changes with a confirmation dialog, readcur loads a level's
 * cells into an existing grid, and nullb tests for an empty board.
 */
package alsara.geocascade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class GenPlay {
	/**
	 * Current cascade slide speed in pixels per millisecond. BoardView.onSizeChanged sets it from
	 * the tile size and the speed setting.
	 */
	static float slideSpeed = 3.8f;
	private static final int size = 5;
	private static final int idxsize = (size) * (size);
	/**
	 * uptimeMillis when the current attempt started. It is -1 on the intro level and is read for
	 * the time achievement.
	 */
	static long timer;
	static float baseSlideSpeed = 3.8f;
	/**
	 * Set by GamePlayView once its layout exists. Users check it for null before calling it.
	 */
	static Runnable refreshAction;

	@SuppressWarnings("deprecation")
	public static View g(final Base act) {
		final byte[] grid;
		// Level 0 or below is the built-in introduction board (5 touches at best, as its text
		// says); the 1 stored here is read by no rule, as they all skip level 0.
		if (act.getPInt(_P.level)<=0) {
			// The intro board is a plus shape on the 5×5 grid. It has 3 at the top centre, 1, 1
			// and 2 across the middle row, and 4 at the bottom centre.
			grid=new byte[idxsize];
			act.setP(_P.level_touches, 1);
			grid[2]=3;
			grid[11]=1;
			grid[12]=1;
			grid[13]=2;
			grid[22]=4;
		} else {
			grid = new byte[idxsize];
			if (!readcur(grid, act)) {
				return null;
			}
		}
        final MediaPlayer boomSound = MediaPlayer.create(act, R.raw.a1);
        final MediaPlayer winSound = MediaPlayer.create(act, R.raw.fin);
		ActPlay.r=new Runnable() {
			@Override
			public void run() {
				timer=0;
			}
		};
        final RelativeLayout win=new RelativeLayout(act);
        win.setVisibility(View.GONE);
        final ImageView ivx=new ImageView(act);
        win.addView(ivx);
        ivx.setImageResource(R.drawable.won_back2);
        ivx.setScaleType(ScaleType.FIT_CENTER);
        final TextView tv=new TextView(act);
        win.addView(tv);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.getLayoutParams().width=LayoutParams.FILL_PARENT;
        ivx.getLayoutParams().width=LayoutParams.FILL_PARENT;
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(Base.dp(30, act), Base.dp(10, act), Base.dp(30, act), Base.dp(30, act));
		final Button bp = new Button(act);
		final Button bn = new Button(act);
		final Button bb = new Button(act);
		bp.setEnabled(false);
		// Next is enabled only if a later level is already unlocked.
		if (act.getPInt(_P.lastlevel)<=act.getPInt(_P.level)) bn.setEnabled(false);
		final Button br = new Button(act);
		bn.setText(" Next ");
		br.setText("Retry");
		bb.setText(" Back ");
		bp.setText("Replay");
        final RelativeLayout rldrunt = new RelativeLayout(act) ;
        win.addView(rldrunt);
        Base.genIDs(tv, bn, br, bb, bp);
        LayoutParams lpr=Base.getRLP(rldrunt);
        lpr.addRule(RelativeLayout.BELOW, tv.getId());
        rldrunt.setLayoutParams(lpr);
        // The banner sits at the bottom of a filler layout below the win text, inside the hidden
        // overlay.
        AdView adView = new AdView(act, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        AdRequest request = new AdRequest();
        adView.loadAd(request);
        rldrunt.addView(adView);
        rldrunt.getLayoutParams().height=LayoutParams.FILL_PARENT;
        rldrunt.getLayoutParams().width=LayoutParams.FILL_PARENT;
        lpr=Base.getRLP(adView);
        lpr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpr.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(lpr);
		final BitmapDrawable bd=new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(),R.drawable.back_base));
		bd.setTileModeXY(TileMode.MIRROR, TileMode.REPEAT);
		rldrunt.setBackgroundDrawable(bd);
        // win is added last so it draws over the board once made visible.
        RelativeLayout r=new GamePlayView(act, act, br, bn, bb, bp, tv, ivx, grid, boomSound, winSound, win);
        r.addView(win);
        lpr=Base.getRLP(win);
        lpr.height=LayoutParams.FILL_PARENT;
        lpr.width=LayoutParams.FILL_PARENT;
        win.setLayoutParams(lpr);
		return r;
	}

	@SuppressWarnings("deprecation")
	static void realexit(final Base act, final Runnable run) {
		if (Base.touches==0) {
			run.run();
		} else {
        		AlertDialog.Builder bui=new AlertDialog.Builder(act);
        		bui.setTitle("Running game");
        		bui.setMessage("Do you really want to quit your running level?");
        		bui.setCancelable(true);
        		bui.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						run.run();
					}});
        		bui.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}});
        		bui.create().show();
		}
	}

	/**
	 * Fills grid in place from the first line of the level text, one digit character per cell from
	 * index 0, and returns true. Any failure, such as a non-digit, leaves the grid partly written
	 * and returns false. So do a null level text or a line longer than the grid.
	 */
	static boolean readcur(byte[] grid,Base act) {
		try {
			String level = Base._LEVEL(act.getPInt(_P.level),act);
			if (level!=null) {
				String line = level.split("\n")[0];
				for (int i = 0; i < 1; i++) {
					String cur=line.trim();
					for (int ii = 0; ii < cur.length(); ii++) {
						grid[i*size+ii]=Byte.valueOf(cur.substring(ii, ii+1));
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * This is true for an all-zero grid, and it ends the level.
	 */
	static boolean nullb(byte[] grid) {
		for (byte b : grid) {
			if (b!=0) return false;
		}
		return true;
	}
}
