/*
 * Builds the achievements screen: a header with a horizontal progress bar and a completion
 * percentage, above a scrolling list with one row (label plus trophy icon) for each _PA value. The
 * bronze, silver and gold rows are worked out from the stored per-level bytes in Base.data,
 * compared with the par read from each level's text; every other row reads a stored boolean. The
 * percentage adds a level share and an achievement share, each up to 50. Reaching 100 stores
 * completion flags and shows a congratulations dialog, optionally with a share button.
 */
package alsara.geocascade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Achievement View maker.
 */
public class GenAch {
	/**
	 * Preference key prefix marking that 100% completion was reached for a given version.
	 */
	private static final String VER = "ver100x";
	
	
	
	/**
	 * Build the Achievements view.
	 */
	public static View g(final Base activity) {
		ScrollView scroll = new ScrollView(activity);
		BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), R.drawable.back_base));
		// The background tile is mirrored horizontally and repeated vertically; it is attached to
		// mainLayout only at the very end.
		background.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
		
		//content-view
		RelativeLayout mainLayout = new RelativeLayout(activity);
		LinearLayout list = new LinearLayout(activity); list.setOrientation(LinearLayout.VERTICAL);
		
		final RelativeLayout header = new RelativeLayout(activity);
		final ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		header.addView(progress);
		progress.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		final TextView overallText = new TextView(activity); header.addView(overallText);
		progress.setPadding(0, 10, 0, 20); overallText.setPadding(0, 10, 0, 20);
		overallText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		overallText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		
		mainLayout.addView(header);
		scroll.addView(list);
		mainLayout.addView(scroll);
		
		// The header needs an id before the BELOW rule below can refer to it.
		Base.genIDs(header, list);
		RelativeLayout.LayoutParams params = Base.getRLP(scroll);
		params.addRule(RelativeLayout.BELOW, header.getId());
		scroll.setLayoutParams(params);
		
		scroll.setBackgroundResource(R.drawable.stroke);
		mainLayout.setPadding(5, 2, 5, 5); scroll.setPadding(2, 4, 4, 4);
		scroll.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		scroll.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		
		progress.setMax(100);
		
		boolean allGold = true, allBronze = true, allSilver = true;
		// If fewer bytes are stored than activity._MAX() levels, all three medal achievements are
		// treated as missed.
		if(Base.data.length() >= activity._MAX()) {
			byte[] allbytes = Base.data.getAllBytes();
			for(int index = 0; index < allbytes.length; index++) {
				byte x = allbytes[index];
				// A zero byte marks a level without a result, so no medal can be complete and the
				// scan stops.
				if(x == 0) { allSilver = false; allBronze = false; allGold = false; break; }
				
				String ga = null;
				int levelNo = index+1;
				// Par is the second line of the level text. If that fails, ga stays null, parsing
				// fails too, and bga stays 0.
				try { ga = Base._LEVEL(levelNo, activity).split("\n")[1]; } catch (Exception e) { e.printStackTrace(); }
				byte bga = 0;
				try { bga = Byte.parseByte(ga); } catch (Exception e) { e.printStackTrace(); }
				
				// Gold needs every score to equal par, silver allows up to one over, bronze up to
				// two. With par 3, a score of 4 keeps silver and bronze, while 6 (three over)
				// clears all three and ends the scan.
				if(allGold && bga != x) { allGold = false; }
				if(allSilver && (x-bga) > 1) { allSilver = false; }
				
				if((x-bga) > 2) { /*not even bronze*/ allBronze = false; allGold = false; allSilver = false; break; }
			}
		}
		else { allGold = false; allBronze = false; allSilver = false; }
		
		ImageView iv100 = null; TextView tv100 = null;
		int succeeded = 0;
		
		// One translucent paint is shared by every divider drawn below.
		final Paint paint = new Paint(); paint.setColor(Color.argb(35, 50, 50, 50));
		
		View lastView = null;
		for(final _PA ach : _PA.values()) {
			RelativeLayout itemLayout = new RelativeLayout(activity);
			itemLayout.setPadding(Base.dp(24, activity), Base.dp(10, activity), Base.dp(24, activity), Base.dp(10, activity));
			
			TextView label = new TextView(activity); label.setText(ach.getLabel());
			itemLayout.addView(label);
			
			ImageView icon = new ImageView(activity);
			itemLayout.addView(icon);
			
			// This row is kept so its text and icon can be updated after the loop.
			if(ach == _PA.game100once) { iv100 = icon; tv100 = label; }
			
			if(ach == _PA.allbro) { 
				if(allBronze) { icon.setImageResource(R.drawable.pokal3); succeeded++; }
				else { icon.setImageResource(R.drawable.pokal); }
			}
			else if(ach == _PA.allsil) { 
				if(allSilver) { icon.setImageResource(R.drawable.pokal3); succeeded++; }
				else { icon.setImageResource(R.drawable.pokal); }
			}
			else if(ach == _PA.allgold) { 
				if(allGold) { icon.setImageResource(R.drawable.pokal3); succeeded++; }
				else { icon.setImageResource(R.drawable.pokal); }
			}
			else { if(activity.getPBoolean(ach)) { icon.setImageResource(R.drawable.pokal3); succeeded++; } 
				else { icon.setImageResource(R.drawable.pokal); } }
			
			icon.getLayoutParams().height = Base.dp(50, activity); icon.getLayoutParams().width = Base.dp(50, activity);
			
			Base.genIDs(label, icon);
			params = Base.getRLP(icon);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			icon.setLayoutParams(params);
			icon.setScaleType(ImageView.ScaleType.FIT_END);
			
			params = Base.getRLP(label);
			// Keeping the label left of the icon lets long text wrap instead of running under the
			// trophy.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP); params.addRule(RelativeLayout.ALIGN_PARENT_LEFT); params.addRule(RelativeLayout.LEFT_OF, icon.getId());
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT; params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			label.setLayoutParams(params);
			
			list.addView(itemLayout);
			
			// The divider draws a rounded bar inset 15dp from each side. therec is only assigned
			// once the view has a non-zero size.
			View divider = new View(activity) {
				RectF therec;
				
				@Override
				protected void onSizeChanged(int w, int h, int oldw, int oldh) {
					super.onSizeChanged(w, h, oldw, oldh);
					if(w == 0 || h == 0) ;
					else {
						therec = new RectF(Base.dp(15, activity), 0, w - Base.dp(15, activity), h);
					}
				}
				@Override
				public void draw(Canvas canvas) {
					super.draw(canvas);
					canvas.drawRoundRect(therec, 2, 2, paint);
				}
			};
			list.addView(divider);
			divider.getLayoutParams().height = Base.dp(5, activity);
			divider.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
			lastView = divider;
		}
		
		// This removes the divider after the final row, so dividers only separate rows.
		if(lastView != null) {
			list.removeView(lastView);
		}
		
		// Clamping to 0.._MAX keeps the level share within 0..50.
		int level = activity.getPInt(_P.lastlevel);
		if(level < 0) level = 0;
		if(level > activity._MAX()) level = activity._MAX();
		
		// While game100once is not stored yet, more than five earned achievements count it as
		// earned too, so the total can reach 100 and set it below.
		if(!activity.getPBoolean(_PA.game100once) && (succeeded > 5))
			succeeded += 1; //show the 100-once-achievement
		
		// Each half is truncated separately. For example, with _MAX 100 and level 99, 0.99*50 =
		// 49.5 gives 49; with 8 of 8 achievements that gives 50, for a total of 99.
		progress.setProgress(
				(int)(((float)level / activity._MAX()) * 50f)
				+ (int)(((float)succeeded / _PA.values().length) * 50f)
		);
		
		overallText.setText("Overall Completion: " + progress.getProgress() + "%");
		overallText.setShadowLayer(2, 2, 0, Color.GRAY);
		
		
		// Reaching 100 stores game100once and, when getVer_4_100 is positive, a per-version flag
		// made of the VER prefix and that number.
		if(progress.getProgress() == 100) {
			//already set?
			if(!activity.getPBoolean(_PA.game100once)) activity.setP(_PA.game100once, true);
			
			int version = activity.getVer_4_100();
			if(version > 0) {
				if(!activity.getPBoolean(VER + version)) activity.setP(VER + version, true);
			}
		}
		
		int count100 = 0;
		// Counts how many versions from 1 to getVer_4_100_MAX have their 100% flag stored; the
		// count is shown after the label.
		for(int i = 1; i <= activity.getVer_4_100_MAX(); i++) {
			if(activity.getPBoolean(VER + i)) count100++;
		}
		if(count100 < 0) count100 = 0;
		tv100.setText(tv100.getText() + " ("+count100+")");
		
		if(progress.getProgress() == 100) {
			// The icon is set to gold again because the flag may have been stored only just now,
			// after the loop chose the row's icon.
			if(iv100 != null) iv100.setImageResource(R.drawable.pokal3);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("CONGRATULATIONS");
			builder.setMessage("You achieved 100% completion! Fantastic job! :-)\n\nCheck out for new levels with our free in-app update.\nWe add free new levels every day.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The share button appears only when the _P.share preference is true; any exception
			// while starting the chooser is ignored.
			if(Base.getPBoolean(activity, _P.share))
				builder.setNeutralButton("Share", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_TEXT, "I achieved 100% completion at Geo Cascade for Android ("
									+ activity._MAX() + " levels)! "
									+ Base.markt.weburl());
							sendIntent.setType("text/plain");
							activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
						}
						catch(Exception ex) { }
					}
				});
			
			// GeneralUI.setNewlevelupdate receives the builder before the dialog is created and
			// shown.
			GeneralUI.setNewlevelupdate(builder, activity);
			builder.create().show();
		}
		
		mainLayout.setBackgroundDrawable(background);
		
		return mainLayout;
	}
}
