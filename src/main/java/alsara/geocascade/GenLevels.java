/*
 * Builds the level-selection screen: a scrolling list of levels on the left, and on the right a
 * column of jump buttons plus a "Gold" check box. With the box checked the list shows every level.
 * Unchecked, it shows only levels not yet beaten with gold, and list positions are turned into
 * level indexes through a shared map that countnogolds fills. Each row compares the player's
 * stored touch count with the par read from the level text to pick a medal icon, and tapping an
 * unlocked row stores the level and its par and starts the play activity. Toggling the box runs
 * the static Runnable r, which refilters the list, rescales the jump step and refreshes the list.
 */
package alsara.geocascade;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class GenLevels {
	/**
	 * Set just before r re-checks the box itself, so the change callback that follows clears it
	 * instead of running r again.
	 */
	static boolean sema = false;
	/**
	 * Refilter-and-refresh action; each call to g replaces it, and only the check box listener
	 * runs it.
	 */
	static Runnable r;
	/**
	 * Step for the "-n" and "+n" buttons; reset from act._JUMP() on every call to g and recomputed
	 * in r when the filter changes.
	 */
	static int jumper;
	
	/**
	 * Row holder stored as each row's tag, so a recycled row gives back its text and icon views
	 * without a search; l gets the 1-based level number and t the par touches.
	 */
	static class VH
	{
		TextView tv;
		ImageView iv;
		int l;
		int t;
	}
	
	static class NumHolder
	{
		/**
		 * Count of non-gold levels while filtering, kept in a holder so the anonymous classes can
		 * assign it. Any value of 0 or below makes getCount compute it again.
		 */
		int goldcount = -1;
	}
	
	/**
	 * Returns the root view. It overwrites the static r and jumper, so only the most recently
	 * built screen's listeners see current state.
	 */
	public static View g(final Base act) {
		jumper = act._JUMP();
		
		// Maps a filtered list position to a 0-based level index; it is cleared when the list goes
		// back to showing all levels.
		final HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
		
		sema = false;
		RelativeLayout	rl;
		final RelativeLayout	rlright;
		final RelativeLayout	lvcontainer;
		
		rl			= new RelativeLayout(act);
		final NumHolder nums = new NumHolder();
		final CheckBox checker = new CheckBox(act);
		final Button b;
		final Button b2;
		
		
		// Starts unfiltered, so getCount first returns act._MAX() and hm is not needed until the
		// box is unchecked.
		checker.setChecked(true);
		
		//Make the base RelativeLayout that will be the complete view.
		BitmapDrawable	bd;
		bd = new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(), R.drawable.back_base));
		bd.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
		rl.setBackgroundDrawable(bd);

		rl.setPadding(20, 20, 20, 20);
		
		//The listview!
		ListView lv = new ListView(act);
		
		/*************************************************************
		 * Make the listview of levels functional
		 *************************************************************/
		lv.setFastScrollEnabled(true);
		lv.setBackgroundColor(0xffffffff);
		lv.setCacheColorHint(0xffffffff);
		int colors[] = new int[2];
		colors[0] = 0xffffffff;
		// The second color stays 0, which is fully transparent, so each divider fades from white
		// at the right to transparent at the left.
		lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
		lv.setDividerHeight(2);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int no, long id) {
				// When GeneralUI.rate returns true, the tap is consumed and no level opens.
				if(GeneralUI.rate(act))
					return;
				
				// In filtered mode the tapped position becomes the real 0-based level index before
				// the unlock check and the stored values use it.
				if(checker.isChecked() == false)
					no = hm.get(no); 
				int	lastlevel	= act.getPInt(_P.lastlevel);
				// A level opens only when the stored last level is at least its 1-based number;
				// with lastlevel 5, rows 0 to 4 open and row 5 shows the toast.
				if(lastlevel >= (no + 1) && lastlevel >= 0)
				{
					act.setP(_P.level, (no + 1));
					

					String	ga	= null;
					try
					{
						// The second line of the level text holds the par touch count; if there is
						// no such line, ga stays null.
						ga = Base._LEVEL((no + 1), act).split("\n")[1];
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					byte bga = 0;
					try
					{
						// A null or non-numeric par makes parseByte throw, so level_touches is
						// stored as 0.
						bga = Byte.parseByte(ga);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					act.setP(_P.level_touches, bga);
					
					act.startActivity(new Intent(act, ActPlay.class));
				}
				else
				{
					Toast.makeText(act, "You must beat the previous levels with at least bronze medal first!", Toast.LENGTH_SHORT).show();
				}
			}

		});
		BaseAdapter bas = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Same position translation as in the click listener, so each row's text and icon
				// describe the real level.
				if(checker.isChecked() == false)
					position = hm.get(position); 
				
				LinearLayout bl = null;
				VH vh = null;
				TextView tv = null;
				ImageView iv = null;
				
				// A recycled row already carries its VH and views; only a null convertView builds
				// a new row below.
				if(convertView != null)
				{
					bl = (LinearLayout) convertView;
					vh = (VH)bl.getTag();
					tv = vh.tv;
					iv = vh.iv;
				}
				
				// The player's stored touch count for this level; 0 or less means no result is
				// recorded.
				byte	x	= Base.data.getByte(position);
				
				if(bl == null)
				{
					bl = new LinearLayout(act);
					vh = new VH();
					bl.setTag(vh);
					
					//Image
					if(iv == null)
					{
						iv = new ImageView(act);
						bl.addView(iv);
						iv.setImageResource(R.drawable.mnone);
						iv.getLayoutParams().height = 40;
						iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
						iv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
						vh.iv = iv;
					}
						
					//Text
					if(tv == null)
					{
						tv = new TextView(act);
						int dp = Base.dp(5, act);
						tv.setPadding(dp, dp, dp, dp);
						
						vh.tv = tv;
						bl.addView(tv);
					}
				}
				
				bl.setOrientation(LinearLayout.HORIZONTAL);
				
				
				String	ga	= null;
				try
				{
					ga = Base._LEVEL((position + 1), act).split("\n")[1];
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				if(x > 0)
					tv.setText("Level " + (position + 1) + '\n' + "Best: " + ga + ", You: " + x);
				else
					tv.setText("Level " + (position + 1) + '\n' + "Best: " + ga);
				
				byte	bga	= 0;
				try
				{
					bga = Byte.parseByte(ga);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// Gold when the count equals par, or when no par could be read (bga 0). Otherwise
				// the distance above par picks the medal: with par 5, 7 touches give bronze and 6
				// give silver.
				if(bga != x && bga != 0)
				{
					// An unbeaten level (x <= 0), like one beaten in fewer touches than its par, falls
					// to the last branch, because x - bga is negative there.
					if((x - bga) >= 2)
						iv.setImageResource(R.drawable.mbron);
					else if((x - bga) == 1)
						iv.setImageResource(R.drawable.msil);
					else
					{
						// A level with no medal that equals the stored last level gets the "next"
						// icon.
						if(act.getPInt(_P.lastlevel) == (position + 1)){
							iv.setImageResource(R.drawable.mnext);
						}
						else
							iv.setImageResource(R.drawable.mnone);													
					}
				}
				else
				{
					iv.setImageResource(R.drawable.mgold);
				}
				vh.l = position + 1;
				vh.t = bga;
				return bl;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				// This count sets how many rows the list asks for, and so which positions reach
				// getView and hm.
				int x;
				
				if(checker.isChecked() == true)
					x = act._MAX();
				else
				{
					if(nums.goldcount > 0)
						x = nums.goldcount;
					else
					{
						// The first filtered pass computes the count and fills hm; the toast flag
						// is true because this branch runs only while the box is unchecked.
						nums.goldcount = countnogolds(act, (checker.isChecked() == false), hm);
						x = nums.goldcount;
					}
				}
				return x;
			}
		};
		lv.setAdapter(bas);	
		
		
		/*****************************************************************
		 * Make the right side
		 *****************************************************************/
		
		lvcontainer = new RelativeLayout(act);
		lvcontainer.setBackgroundResource(R.drawable.gradient);
		lvcontainer.setPadding(2, 2, 2, 2);
		
		rlright = new RelativeLayout(act);
		
		rl.addView(rlright);
		lvcontainer.addView(lv);
		rl.addView(lvcontainer);
		
	
		RelativeLayout.LayoutParams	lp;
		lp = (RelativeLayout.LayoutParams)rlright.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlright.setLayoutParams(lp);
		
		// The id is what the LEFT_OF rule below refers to when it places the list container beside
		// this panel.
		rlright.setId(355);
		
		//set the lvcontainer to fill parent space available, shrunk by the size of rlright right now thanks to the id
		
		lp = (RelativeLayout.LayoutParams)lvcontainer.getLayoutParams();
		lp.addRule(RelativeLayout.LEFT_OF, rlright.getId());
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lvcontainer.setLayoutParams(lp);
		
		lp = (RelativeLayout.LayoutParams)lv.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lv.setLayoutParams(lp);
		
		//set rlright to fill parent space
		rlright.setBackgroundColor(0x00000000);
		lp = (RelativeLayout.LayoutParams)rlright.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		rlright.setLayoutParams(lp);
		
		
		LinearLayout ll = new LinearLayout(act);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(0x00000000);
		
		//Shortcut buttons
		Button bs;
		bs = new Button(act);
		bs.setText("top");
		ll.addView(bs);
		bs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv.setSelectionFromTop(0, 0);
			}
			
		});
		Button bx;
		
		bx = new Button(act);
		bx.setText("-100");
		ll.addView(bx);
		bx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int x;
				// Moves back from the first visible row, clamped at row 0, and leaves a 3 dp gap
				// above it.
				x = lv.getFirstVisiblePosition() - 100;
				if(x < 0)
					x = 0;
				lv.setSelectionFromTop(x, Base.dp(3, act));
			}
			
		});
		
		b = new Button(act);
		b.setText("-" + jumper);
		ll.addView(b);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int x;
				x = lv.getFirstVisiblePosition() - jumper;
				if(x < 0)
					x = 0;
				lv.setSelectionFromTop(x, Base.dp(3, act));
			}
			
		});
		
		b2 = new Button(act);
		b2.setText("+" + jumper);
		ll.addView(b2);
		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int x;
				x = lv.getFirstVisiblePosition() + jumper;
				// The upper bound is the last row of the list being shown: all levels, or the
				// filtered count.
				if(checker.isChecked() == true)
				{
					if(x > (act._MAX() - 1))
						x = (act._MAX() - 1);
				}
				else
				{
					if(x > (nums.goldcount - 1))
						x = (nums.goldcount - 1);
				}
				lv.setSelectionFromTop(x, 0);
			}
			
		});
		
		Button by;
		by = new Button(act);
		by.setText("+100");
		ll.addView(by);
		by.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int x;
				x = lv.getFirstVisiblePosition() + 100;
				if(checker.isChecked() == true)
				{
					if(x > (act._MAX() - 1))
						x = (act._MAX() - 1);
				}
				else
				{
					if(x > (nums.goldcount - 1))
						x = (nums.goldcount - 1);
				}
				lv.setSelectionFromTop(x, 0);
			}
			
		});
		
		Button bb;
		bb = new Button(act);
		bb.setText("bottom");
		ll.addView(bb);
		bb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv.setSelectionFromTop(act._MAX() - 1, 0);
			}
			
		});
		
		rlright.addView(ll);
		
		lp = Base.getRLP(ll);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setLayoutParams(lp);
		
		checker.setText("Gold");
		checker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			// Guard held by this listener only, so a change raised while r runs is not handled
			// again inside the same call.
			boolean locsema = false;
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(locsema == false)
				{
					locsema = true;
					try
					{
						// A true sema means r re-checked the box after finding no non-gold levels;
						// it is cleared here so r does not run a second time.
						if(sema)
						{
							sema = false;
						}
						else
						{
							if(r != null)
							{
								r.run();
							}
						}
					}
					catch(Exception e)
					{
						
					}
					finally
					{
						locsema = false;
					}
				}
			}
		});

		
		r = new Runnable()
		{
			
			@Override
			public void run() {
				// Posted to rl's queue, so the refilter runs after the check box callback has
				// returned.
				rl.post(new Runnable()
				{

					@Override
					public void run() {
						if(checker.isChecked() == true)
						{
							hm.clear();
							jumper = act._JUMP();
						}
						else
						{
							// Recounts and refills hm with toasts on, so the player sees how many
							// levels are left to get gold on.
							nums.goldcount = countnogolds(act, true, hm);
							if(nums.goldcount == 0)
							{
								// With every level at gold there is nothing to filter; setting
								// sema first makes the re-check skip r.
								sema = true;
								checker.setChecked(true);
								jumper = act._JUMP();
							}
							else if(nums.goldcount == act._MAX())
								jumper = act._JUMP();
							else
							{
								// The step is one eighth of the filtered count, rounded down to a
								// multiple of 10 and clamped to 1 through act._JUMP(); 170 levels
								// give 21, which becomes 20.
								jumper = nums.goldcount / 8;
								int x = jumper % 10;
								jumper -= x;
								if(jumper <= 0)
									jumper = 1;
								else if(jumper > act._JUMP())
									jumper = act._JUMP();
								
								// Small counts round to 0 and are raised to 1, then get a coarser
								// step: 50 levels give 6, then 0, then 1, then 10; 20 levels end
								// at 5; 10 or fewer stay at 1.
								if(jumper == 1)
								{
									if(nums.goldcount > 25)
										jumper = 10;
									else if(nums.goldcount <= 25 && nums.goldcount > 10)
										jumper = 5;
								}
							}
						}

						((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
						// The list refresh just before makes getCount and getView use the new
						// filter; the button labels follow the new step.
						b.setText("-" + jumper);
						b2.setText("+" + jumper);
					}
				});
			}
		};

		rlright.addView(checker);
		
		lp = Base.getRLP(checker);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		checker.setLayoutParams(lp);
		
		return rl;
	}
	
	/**
	 * Rebuilds hm from scratch, giving each level without gold the next filtered position so
	 * positions run densely from 0, and returns how many were mapped. With levels 0 and 2 gold out
	 * of 4, the map becomes {0→1, 1→3} and 2 is returned.
	 */
	static int countnogolds(final Base act, boolean toast, final HashMap<Integer, Integer> hm)
	{
		// The old map size is compared with the new count, so the progress toast shows only when
		// the count changed; the all-gold toast shows either way.
		int oldret = hm.size();
		hm.clear();
		
		int ret = 0;
		for(int i = 0; i < act._MAX(); i++)
		{
			byte x = Base.data.getByte(i);
			if(x > 0 && gold(i, act))
			{
				// don't add
			}
			else
			{
				hm.put(ret, i);
				ret++;
			}
		}
		if(toast)
		{
			if(oldret != ret)
			{
				if(ret == 0)
					Toast.makeText(act, "You received gold for all levels.\nCongratulations!", Toast.LENGTH_SHORT).show();
				else if(ret == 1)
					Toast.makeText(act, "Going for the last gold. Come on!", Toast.LENGTH_SHORT).show();
				else if(ret >= act._MAX())
					Toast.makeText(act, "You have not a single gold, yet.\nNothing to filter.", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(act, "Filtering gold levels,\ngoing for gold at " + ret + " levels.", Toast.LENGTH_SHORT).show();
			}
			else if(ret == 0)
				Toast.makeText(act, "You received gold for all levels.\nCongratulations!", Toast.LENGTH_SHORT).show();
		}
		return(ret);
		
	}

	/**
	 * True for a 0-based level with a recorded result that equals the par from its level text, or
	 * for any recorded result when no par can be read. Negative positions and levels with no
	 * result give false.
	 */
	private static boolean gold(int position, Base act) {
		boolean ret = false;
		if(position >= 0)
		{
			byte x = Base.data.getByte(position);
			if(x > 0)
			{
				String ga = null; 
				try
				{
					ga = Base._LEVEL(position + 1, act).split("\n")[1];
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				byte sga = 0;
				try
				{
					sga = Byte.parseByte(ga);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				if(sga == x || sga == 0)
					ret = true; 			
			}
		}
		return(ret);
	}
}
