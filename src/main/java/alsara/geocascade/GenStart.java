/*
 * Builds the start-menu view tree. A RelativeLayout has a tiled background and a
 * BackgroundParticles layer, and over it a centred ScrollView holds the icon and a column of six
 * custom-drawn buttons. Each button is laid out BELOW the view given an ID just before it, and
 * only then gets its own ID, so the calls must keep this order. defineScreenSize runs first
 * because it may shrink the static sizes genB and the layout code use. At most once per 15
 * minutes, building the menu also runs an update check.
 */
package alsara.geocascade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds the start menu view with its buttons.
 */
public class GenStart {
    /**
     * These are defaults. Nothing here restores them once defineScreenSize has lowered them for a
     * small screen.
     */
    static int wx = 255,  hx = 60;//button width and height
	static float fak = 60f;//height the button images are scaled to
	
	/**
	 * Set by genB each time it builds a button whose text starts with "level", so it holds the
	 * latest such button.
	 */
	static Runnable r;//re-enables the levels button

    static int screenWidth;//The smaller screen dimension in pixels

	public static View g(final Base act){
		defineScreenSize(act);
        RelativeLayout rl = new RelativeLayout(act);//the main one that holds all the buttons...
        RelativeLayout rlcenter = new RelativeLayout(act);//extra relative layout because the scrollview will be wrapped inside it
        View back = new BackgroundParticles(act); //moving tiles behind the scrollview
        rlcenter.addView(back);
        // Set after addView, because the view has layout params to edit only once it has been
        // added.
        back.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        back.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(), R.drawable.back_base));
        // The background mirrors horizontally and repeats vertically.
        bd.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
        rlcenter.setBackgroundDrawable(bd);
        ImageView iv=new ImageView(act);//holds the app icon
		iv.setImageResource(R.drawable.icon);
		rl.addView(iv);//add icon
		RelativeLayout.LayoutParams lpi=Base.getRLP(iv);
		lpi.addRule(RelativeLayout.CENTER_HORIZONTAL);//then adds centre horizontal to rule
		lpi.bottomMargin = 20;
		iv.setLayoutParams(lpi);
		iv.setId(Base.genID());
        TextView bc;//holds play button
        //** 1st button (main one) **//
        bc = genB("Play",act);
        rl.addView(bc);//play
        bc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
                // Level is copied from lastlevel before the check, so Play resumes the furthest
                // level reached.
                act.setP(_P.level,act.getPInt(_P.lastlevel));
				if(act.getPInt(_P.level)>act._MAX()){//if not more levels...
					GeneralUI.ending(act).show();//finish!
				}
				else{
					// Level 0 skips this block and leaves level_touches unchanged.
					if(act.getPInt(_P.level)>0){
                        String ga=null;
						try {
							// The second line of the level text holds the touch count. If it is
							// missing or not a byte (outside -128..127), the exceptions are caught
							// and bga stays 0.
							ga= Base._LEVEL(act.getPInt(_P.level),act).split("\n")[1];
						} catch (Exception e) {
							e.printStackTrace();
						}
						byte bga=0;
						try {
							bga=Byte.parseByte(ga);
						} catch (Exception e) {
							e.printStackTrace();
						}
						act.setP(_P.level_touches, bga);
                    }	
					act.startActivity(new Intent(act,ActPlay.class));
				}
			}
		});
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bc.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Base.getID is read before bc.setId(Base.genID()), so it still refers to the icon's ID.
        lp.addRule(RelativeLayout.BELOW, Base.getID());//below the last generated ID
        bc.setLayoutParams(lp);
        bc.getLayoutParams().width = wx;
        bc.getLayoutParams().height = hx;
        bc.setId(Base.genID());//sets new gen
        bc=genB("Levels",act);
        rl.addView(bc);
        bc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				act.startActivity(new Intent(act,ActLevels.class));
			}
		});
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) bc.getLayoutParams();
        lp1.addRule(RelativeLayout.BELOW, Base.getID());
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);//button needs to be centered horizontally
        bc.setLayoutParams(lp1);
        bc.getLayoutParams().width = wx;
        bc.getLayoutParams().height = hx;
        bc.setId(Base.genID());
		
        // With lastlevel 0 the Levels button is disabled and genB's draw paints its text dark
        // gray.
        boolean levelsEnabled = act.getPInt(_P.lastlevel) > 0;//levels enabled (true) when lastlevel is more than 0
        bc.setEnabled(levelsEnabled);

        bc=genB("World Ranking",act);
        rl.addView(bc);
        bc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				act.startActivity(new Intent(act,ActRanking.class));
			}
		});
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) bc.getLayoutParams();
        lp2.addRule(RelativeLayout.BELOW, Base.getID());
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);//button needs to be centered horizontally
        bc.setLayoutParams(lp2);
        bc.getLayoutParams().width = wx;
        bc.getLayoutParams().height = hx;
        bc.setId(Base.genID());
        bc=genB("Achievements",act);
        rl.addView(bc);
        bc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				act.startActivity(new Intent(act,ActAch.class));
			}
		});
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) bc.getLayoutParams();
        lp3.addRule(RelativeLayout.BELOW, Base.getID());
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bc.setLayoutParams(lp3);
        bc.getLayoutParams().width = wx;
        bc.getLayoutParams().height = hx;
        bc.setId(Base.genID());
        bc=genB("Options",act);
        rl.addView(bc);
        bc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				act.startActivity(new Intent(act,ActPrefs.class));
			}
		});
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) bc.getLayoutParams();
        lp4.addRule(RelativeLayout.BELOW, Base.getID());
        lp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bc.setLayoutParams(lp4);
        bc.getLayoutParams().width = wx;
        bc.getLayoutParams().height = hx;
        bc.setId(Base.genID());
        bc=genB("Support me!",act);//hidden when the "flag" preference is set
        rl.addView(bc);
        bc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				act.startActivity(new Intent(act,ActWin.class));
			}
		});
        RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) bc.getLayoutParams();
        lp5.addRule(RelativeLayout.BELOW, Base.getID());
        lp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bc.setLayoutParams(lp5);
        bc.getLayoutParams().width = wx;
        bc.getLayoutParams().height = hx;
        bc.setId(Base.genID());
		// Setting visibility to GONE also frees its space, so no empty gap is left at the end of
		// the column.
		if(act.getPBoolean("flag")){
			bc.setVisibility(View.GONE);
		}
        ScrollView sv=new ScrollView(act);
		rlcenter.addView(sv);
		lpi=Base.getRLP(sv);
		lpi.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpi.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		sv.setLayoutParams(lpi);
		sv.addView(rl);
		long ltime=act.getPLong(_P.lastchecktime);
		long curtime=System.currentTimeMillis();
		// A stored time later than now, such as after the clock is set back, also forces a check.
		// A check 20 minutes ago gives 1,200,000 ms, which exceeds 900,000 ms.
		if(ltime>curtime||curtime-ltime>1000*60*15){//if the last check time is newer than the current time...or 15 minutes
			GeneralUI.updatechecker(act, true);
			act.setP(_P.lastchecktime, curtime);//sets current check time
			if(!act.getPBoolean("flag"))
				GeneralUI.flagchk(act);
		}
		return rlcenter;
	}

    /**
     * The smaller dimension is used, so orientation does not matter: 240x320 gives 240, which is
     * at most 300 and selects the small sizes.
     */
    private static void defineScreenSize(final Base act) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) act.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        if (displayMetrics.heightPixels<screenWidth)
            screenWidth = displayMetrics.heightPixels;
        if (screenWidth<=300){ //smaller buttons on small screens
            wx = 232;
	    	hx = 55;
	    	fak = 55f;
        }
    }

    /**
	 * 
	 * @param s String to make into a button
	 * @param act The current activity
	 * @return Returns the TextView button 
	 */
	private static TextView genB(String s,final Base act){
		// Each button decodes its own normal and pressed bitmaps and draws them behind its text.
		final TextView b = new TextView(act){//TextView button
			boolean pressed=false;//true if pressed
			Bitmap bx2=BitmapFactory.decodeResource(getResources(), R.drawable.main_butsel);
			Bitmap bx=BitmapFactory.decodeResource(getResources(), R.drawable.main_but);
			{
				int h = bx.getHeight();
				int w = bx.getWidth();
				// Both images are scaled to height fak using the normal image's size: a 200x120
				// image with fak 60 gives f 0.5 and a size of 100x60.
				float f=fak / h;
				bx = Bitmap.createScaledBitmap(bx, (int)(w * f), (int)(h * f), true);
				bx2 = Bitmap.createScaledBitmap(bx2, (int)(w * f), (int)(h * f), true);
			}
			@Override
			public boolean onTouchEvent(MotionEvent e) {
				// A disabled button returns false and leaves pressed unchanged.
				boolean x=false;
				if(isEnabled()){
					if(e.getAction()==MotionEvent.ACTION_DOWN){
						pressed=true;
					}
					if(e.getAction()==MotionEvent.ACTION_UP||e.getAction()==MotionEvent.ACTION_CANCEL){
						pressed=false;
					}
					// Redraws so the pressed or released image shows at once.
					invalidate();
					x=super.onTouchEvent(e);
				}
				return x;
			}
			@Override
			public void draw(Canvas canvas) {
				// The bitmap is drawn before super.draw, so the text lands on top in the colour
				// set here.
				if(isEnabled()){
					if(pressed){
						canvas.drawBitmap(bx2, 0,0, null);
						setTextColor(Color.WHITE);
					}
					else{
						setTextColor(Color.BLACK);
						canvas.drawBitmap(bx, 0,0, null);
					}
				}
				else{//disabled
					setTextColor(Color.DKGRAY);
					canvas.drawBitmap(bx, 0,0, null);
				}
				super.draw(canvas);
			}
		};
		// The test ignores case and matches only the start of the text, so "Levels" matches.
		if(s.toLowerCase().startsWith("level")){//if the button is the level one
			r=new Runnable(){
				public void run() {//re-enables the levels button
					b.setEnabled(true);
				}
			};
		}
		b.setTypeface(b.getTypeface(),Typeface.BOLD);//bold text
		b.setGravity(Gravity.CENTER);
		b.setText(s);
		return b;
	}
}
