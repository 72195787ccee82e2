/*
 * Holds the play screen and the game state shared by the board, the buttons and the replay
 * runnables. That state covers the moving cursors, hit flags, the animation flag, recorded touch
 * points and their markers, and flags for replay, win and retry. On its first nonzero size it
 * builds the layout: a square BoardView on the short side, a status text below with a medal icon,
 * and Retry, Replay, Back and Next under the board with their click handlers. GenPlay.g supplies
 * the grid, sounds, overlay and buttons, and adds the overlay after construction.
 */
package alsara.geocascade;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
	class GamePlayView extends RelativeLayout {

		private final Base act;
		private final Button br;
		private final Button bn;
		private final Button bb;
		private final Button bp;
		private final TextView tv;
		private final ImageView ivx;
		private final byte[] grid;
		private final MediaPlayer boomSound;
		private final MediaPlayer winSound;
		private final RelativeLayout win;
		/**
		 * Touch count of the current attempt. It is reset by Retry, level changes and winning.
		 */
		int touches=0;
		ArrayList<GamePlayCurse> cursors;
		boolean[] booms;
		/**
		 * True while BoardView should keep redrawing a slide or tap animation instead of applying
		 * the next cascade step.
		 */
		boolean inval;
		boolean replay;
		/**
		 * Screen coordinates of each recorded real touch, replayed by ReplayStep.
		 */
		ArrayList<int[]> points;
		ArrayList<ImageView> pointivs;
		boolean won;
		/**
		 * Set during a replay so that winning skips achievements and counters.
		 */
		boolean nowin;
		/**
		 * When set, a running ReplayStep stops at its next check. Retry sets it and ReplayClick
		 * clears it.
		 */
		boolean cutreplay;
		boolean retrypressed;
		boolean init;
		int curh;
		int curw;
		GamePlayView(final Context c, final Base act, final Button br,
				final Button bn, final Button bb, final Button bp,
				final TextView tv, final ImageView ivx, final byte[] grid,
				final MediaPlayer boomSound, final MediaPlayer winSound,
				final RelativeLayout win) {
			super(c);
			this.act=act;
			this.br=br;
			this.bn=bn;
			this.bb=bb;
			this.bp=bp;
			this.tv=tv;
			this.ivx=ivx;
			this.grid=grid;
			this.boomSound=boomSound;
			this.winSound=winSound;
			this.win=win;
			Base.touches = 0;cursors = null;
			booms = null;inval = false;replay = false;
			points=null;pointivs=null;won=false;nowin=false;cutreplay=false;retrypressed=false;init=false;
		}
		/**
		 * The status text has the same layout for the intro level, which shows a fixed best of 5.
		 */
		final String getDescr() {
			String tmp="";
			if (act.getPInt(_P.level)>0) {
				tmp+="Level: "+act.getPInt(_P.level);
				tmp+="\nBest possible: "+act.getPInt(_P.level_touches);
				tmp+="\nYour touch count: "+touches;
			} else {
				tmp+="Introduction Level";
				tmp+="\nBest possible: 5";
				tmp+="\nYour touch count: "+touches;
			}
			return tmp;
		}
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The layout is built only once, on the first nonzero size. Later size changes do not
			// rebuild or resize it.
			if (!init && !(w==0 && h==0) && curw!=w && curh!=h && !init) {
			init=true;
			curw=w;curh=h;
			final TextView t=new TextView(act);
			t.setPadding(10, 10, 10, 10);
			addView(t);
			final ImageView iv=new ImageView(act);
			addView(iv);
			// Retry, Next and Back run this to refresh the status text and medal icon, which also
			// clears won.
			GenPlay.refreshAction=new StatusRefresh(this, t, iv, act);
			View v=new BoardView(this, act, act, tv, ivx, grid, boomSound, winSound, bn, iv,
					win, br, bb, bp, t);
        	// After the swap, w is the short side. The board is w×w and the status text takes the
        	// remaining h−w.
        	if (w>h) {
        		int tmp=w;
        		w=h;
        		h=tmp;
        	}
        	addView(v);
        	LayoutParams lp=(LayoutParams) v.getLayoutParams();
        	lp.height=w;
        	lp.width=w;
        	v.setLayoutParams(lp);
			LayoutParams lp1=(LayoutParams) t.getLayoutParams();
        	lp1.addRule(ALIGN_PARENT_BOTTOM);
        	lp1.width=LayoutParams.FILL_PARENT;
        	lp1.height=h-w;
        	t.setLayoutParams(lp1);
        	t.setId(Base.genID());
        	t.setText(getDescr());
        	t.setGravity(Gravity.BOTTOM);
    		final BitmapDrawable bd=new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.back_base));
    		bd.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
    		t.setBackgroundDrawable(bd);
			iv.setPadding(10, 10, 10, 10);
			LayoutParams lp2=(LayoutParams) iv.getLayoutParams();
	    	lp2.addRule(ALIGN_PARENT_BOTTOM);
	    	lp2.addRule(ALIGN_PARENT_RIGHT);
    		iv.setLayoutParams(lp2);
			byte b=Base.data.getByte(act.getPInt(_P.level)-1);
			String part=null;
			try {
				if (act.getPInt(_P.level)>0)
					part = Base._LEVEL(act.getPInt(_P.level),act).split("\n")[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
			byte bb=0;
			if (part!=null) try {
				if (part.length()>0)
					bb = Byte.parseByte(part);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (bb==b && bb!=0) {
				iv.setImageResource(R.drawable.mgold);
			} else
			if (b-bb==2) {
				iv.setImageResource(R.drawable.mbron);
			} else
			if (b-bb==1) {
				iv.setImageResource(R.drawable.msil);
			}
			// The intro level is not timed and opens the quick-start dialog. Other levels start
			// the timer used by the time achievement.
			if (act.getPInt(_P.level)<=0) {
				GenPlay.timer=-1;
				GeneralUI.quickstart(act).show();
			} else {
				GenPlay.timer=SystemClock.uptimeMillis();
			}
            	v.setId(Base.genID());
            	addView(br);addView(bn);addView(this.bb);addView(bp);
            	LayoutParams lpr;
            	lpr=Base.getRLP(bn);
            	lpr.addRule(ALIGN_PARENT_RIGHT);
            	lpr.addRule(BELOW, v.getId());
            	bn.setLayoutParams(lpr);
            	lpr=Base.getRLP(br);
            	lpr.addRule(ALIGN_PARENT_LEFT);
            	lpr.addRule(BELOW, v.getId());
            	br.setLayoutParams(lpr);
            	lpr=Base.getRLP(this.bb);
            	lpr.addRule(LEFT_OF, bn.getId());
            	lpr.addRule(BELOW, v.getId());
            	this.bb.setLayoutParams(lpr);
            	lpr=Base.getRLP(bp);
            	lpr.addRule(RIGHT_OF, br.getId());
            	lpr.addRule(BELOW, v.getId());
            	bp.setLayoutParams(lpr);
            	// The handlers all share this view, the grid array and the board, so they act on
            	// the live game state.
            	bp.setOnClickListener(new ReplayClick(this, br, bp, act, v));
            	br.setOnClickListener(new RetryClick(this, bp, win, act, grid, v));
            	bn.setOnClickListener(new NextClick(this, act, win, bn, grid, bp, v));
            	this.bb.setOnClickListener(new BackClick(this, act, win, bn, grid, bp, v));
            	// The children are added during layout, so they are measured by a layout pass asked for
            	// afterwards.
            	post(new Runnable() { public void run() { requestLayout(); } });
			}
		}
	}
