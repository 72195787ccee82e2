/*
 * Preference screen built from the act_prefs resource, drawn over a tiled background image, with a
 * footer of tappable entries under the settings list. Each footer entry opens a web address
 * through an ACTION_VIEW intent: four rows pair bold text with a small icon, and a final banner
 * takes its address from _PMegg.url(). Only while the screen is in the foreground does it listen
 * for shared preference changes, and switching on the rateme setting shows what GeneralUI.rating
 * returns.
 */
package alsara.geocascade;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class ActPrefs extends PreferenceActivity
implements OnSharedPreferenceChangeListener {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.act_prefs);
        
    	/* Background */
    	getListView().setBackgroundColor(Color.TRANSPARENT);
    	// A transparent cache colour hint keeps the list from filling its background with a solid colour
    	// while scrolling, which would hide the tiled image.
    	getListView().setCacheColorHint(Color.TRANSPARENT);
    	// Decodes the back_base image from resources and wraps it in a drawable so it can be tiled
    	// behind the list.
    	BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.back_base));
    	// Horizontal tiles alternate as mirror images while vertical tiles repeat unchanged, so
    	// the image fills a list of any height.
    	bd.setTileModeXY(TileMode.MIRROR, TileMode.REPEAT);
    	getListView().setBackgroundDrawable(bd);
    	/* /Background */
    	
        //ADVERTISEMENT
        LinearLayout ll = new LinearLayout(this);
        // Side padding of Base.dp(10) on both sides, with none at the top or bottom.
        ll.setPadding(Base.dp(10,this), 0, Base.dp(10,this), 0);
        // As a list footer, these entries scroll below the last preference instead of staying
        // fixed on screen.
        getListView().addFooterView(ll);
        // Stacks the entries vertically and centres each one horizontally.
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setOrientation(LinearLayout.VERTICAL);
        {
        	// First row: a horizontal strip holding text and then an icon. The click listener is
        	// on the strip, so a tap anywhere on it, text or icon, opens the page.
        	LinearLayout ll3 = new LinearLayout(this);
        	ll.addView(ll3);
        	ll3.setOrientation(LinearLayout.HORIZONTAL);
            ll3.setGravity(Gravity.CENTER);
            ll3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any exception from building or starting the intent, such as no app that can
					// open web addresses, is swallowed and the tap does nothing.
					try {
						Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("http://geocascade-home.example/"));
						startActivity(market);
					}catch (Exception e){}
	            }});
            
			TextView tv = new TextView(this);
	    	ll3.addView(tv);
	    	tv.setText("Visit the\nGeo Cascade Homepage");
	    	// Keeps the view's current face and applies bold; this is skipped when no typeface is
	    	// reported.
	    	if (tv.getTypeface() != null) tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
	    	tv.setTextColor(Color.BLACK);
	        tv.setGravity(Gravity.CENTER_HORIZONTAL);
	        // No left padding, equal top and bottom padding, and extra right padding that
	        // separates the text from the icon beside it.
	        tv.setPadding(0, Base.dp(15,this), Base.dp(20,this), Base.dp(15,this));
	    	{
	    	// Wrap-content keeps the text at its own width, so text and icon sit together in the
	    	// centred strip.
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        tv.setLayoutParams(params);
	    	}
	    	

        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.icon);
        ll3.addView(iv2);
        {
        	// Fixed square of Base.dp(35) on each side; FIT_CENTER scales the icon inside it
        	// without changing its aspect ratio.
        	LinearLayout.LayoutParams params = new LayoutParams(Base.dp(35,this),Base.dp(35,this));
        	iv2.setLayoutParams(params);
        	iv2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        }
        
        {
        	// Second row, built exactly like the first but with its own text, icon and page.
        	LinearLayout ll3 = new LinearLayout(this);
        	ll.addView(ll3);
        	ll3.setOrientation(LinearLayout.HORIZONTAL);
            ll3.setGravity(Gravity.CENTER);
            ll3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("http://plus.google.com/000000000000000000000"));
						startActivity(market);
					}catch (Exception e){}
	            }});
            
			TextView tv = new TextView(this);
	    	ll3.addView(tv);
	    	tv.setText("+1 Geo Cascade on Google+");
	    	if (tv.getTypeface() != null) tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
	    	tv.setTextColor(Color.BLACK);
	        tv.setGravity(Gravity.CENTER_HORIZONTAL);
	        tv.setPadding(0, Base.dp(15,this), Base.dp(20,this), Base.dp(15,this));
	    	{
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        tv.setLayoutParams(params);
	    	}
	    	

        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.gp);
        ll3.addView(iv2);
        {
        	LinearLayout.LayoutParams params = new LayoutParams(Base.dp(35,this),Base.dp(35,this));
        	iv2.setLayoutParams(params);
        	iv2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        }
        
        {
        	// Third row, with the same layout again.
        	LinearLayout ll3 = new LinearLayout(this);
        	ll.addView(ll3);
        	ll3.setOrientation(LinearLayout.HORIZONTAL);
            ll3.setGravity(Gravity.CENTER);
            ll3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/example-page/000000000000000"));
						startActivity(market);
					}catch (Exception e){}
	            }});
            
			TextView tv = new TextView(this);
	    	ll3.addView(tv);
	    	tv.setText("Need level hints?\nJoin us on Facebook");
	    	if (tv.getTypeface() != null) tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
	    	tv.setTextColor(Color.BLACK);
	        tv.setGravity(Gravity.CENTER_HORIZONTAL);
	        tv.setPadding(0, Base.dp(15,this), Base.dp(20,this), Base.dp(15,this));
	    	{
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        tv.setLayoutParams(params);
	    	}
	    	

        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.facebook);
        ll3.addView(iv2);
        {
        	LinearLayout.LayoutParams params = new LayoutParams(Base.dp(35,this),Base.dp(35,this));
        	iv2.setLayoutParams(params);
        	iv2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        }
        
        {
        	// Fourth row, with the same layout again.
        	LinearLayout ll3 = new LinearLayout(this);
        	ll.addView(ll3);
        	ll3.setOrientation(LinearLayout.HORIZONTAL);
            ll3.setGravity(Gravity.CENTER);
            ll3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_dev"));
						startActivity(market);
					}catch (Exception e){}
	            }});
            
			TextView tv = new TextView(this);
	    	ll3.addView(tv);
	    	tv.setText("Follow us on Twitter");
	    	if (tv.getTypeface() != null) tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
	    	tv.setTextColor(Color.BLACK);
	        tv.setGravity(Gravity.CENTER_HORIZONTAL);
	        tv.setPadding(0, Base.dp(15,this), Base.dp(20,this), Base.dp(15,this));
	    	{
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        tv.setLayoutParams(params);
	    	}
	    	

        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.drawable.twitter);
        ll3.addView(iv2);
        {
        	LinearLayout.LayoutParams params = new LayoutParams(Base.dp(35,this),Base.dp(35,this));
        	iv2.setLayoutParams(params);
        	iv2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        }
        
        // The last footer entry is a single banner image rather than a text-and-icon row. Its
        // address is read from _PMegg.url() when it is tapped, not when the screen is built.
        LinearLayout ll2 = new LinearLayout(this);
        ll.addView(ll2);
        ll2.setGravity(Gravity.CENTER);
        ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(_PMegg.url()));
					startActivity(market);
				}catch (Exception e){}
            }});
        
        ImageView iv = new ImageView(this);
        ll2.addView(iv);
        iv.setImageResource(R.drawable.eggcrusher_banner_640);
        {
        	// Wrap-content keeps the banner at its natural size; FIT_CENTER only matters if the
        	// layout constrains it.
        	LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        	iv.setLayoutParams(params);
        	iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
	  
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering on pause pairs with registering on resume. Changes are therefore handled
		// only while this screen is in front, and the listener is not left attached after the
		// screen leaves.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys that _P.valueOf rejects, a null key included, throw and leave p null, so changes to
		// unrelated keys are ignored.
		_P p = null;
		try {
			p = _P.valueOf(key);
		} catch (Exception e) {
		}
		if (p != null) {
			switch (p) {
			// Only rateme reacts, and only when Base.getPBoolean returns true for it; switching
			// the setting off does nothing.
			case rateme:
				if (Base.getPBoolean(this, p))
					GeneralUI.rating(this, 2).show();
				break;
			default:
				break;
			}
		}
	}
}
