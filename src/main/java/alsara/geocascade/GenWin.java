/*
 * Builds the content view for the eGift-card share screen and picks one of three layouts from
 * stored state. With a stored win id it shows share and refresh controls; refresh calls rec on a
 * worker thread and posts the results back through a Handler. Without an id it shows either an
 * offline notice or a WebView of the registration page. Both of those restart ActWin and finish
 * the current activity, after saving the win id or clearing the static flag that g checks.
 */
package alsara.geocascade;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class GenWin {

	private static final String base = "https://game-server.example";

	// true until the user chose "Try anyway..." on the offline screen
	private static boolean no = true;
	
	/**
	 * Checks the branches in order: a non-empty stored win id comes first, then the offline screen
	 * if the flag still holds and no network is active, otherwise the registration WebView. Each
	 * branch assigns o.
	 */
	public static View g(final Base act) {
		View o = null;
		
		final String winid = act.getPString(_P.winid);
		if(winid!=null&&winid.length()>0) {
			ScrollView sv = new ScrollView(act);
			// The background image is mirrored horizontally and repeated vertically so it fills a
			// screen of any size.
			BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(),R.drawable.back_base));
			bd.setTileModeXY(Shader.TileMode.MIRROR,Shader.TileMode.REPEAT);
			sv.setBackgroundDrawable(bd);
			o=sv;			
			LinearLayout ll = new LinearLayout(act);
			ll.setOrientation(LinearLayout.VERTICAL);
			int padd = Base.dp(10, act);
			ll.setPadding(padd, padd, padd, padd);
			sv.addView(ll);
			TextView tv0 = new TextView(act);
			tv0.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
			tv0.setText("Share Geo Cascade to win an Amazon 25$ eGift card");
			ll.addView(tv0);
			
			TextView tv1 = new TextView(act);
			tv1.setText("\nYou can start right away. You can share your unique Link to Geo Cascade in any way you want.\n");
			ll.addView(tv1);

			// Created here but added further down, under the click-count heading; it is final so
			// the refresh callback can rewrite its text.
			final TextView tv = new TextView(act);
			long tmpl = act.getPLong(_P.lastwincount);			
			// A negative stored count means no server reply has been stored yet, so both numbers
			// are shown as n/a.
			if(tmpl<0) {
				tv.setText("Clicks of your friends on your URL: n/a"+"\n"+"Current best: n/a");
			} else {
				tv.setText("Clicks of your friends on your URL: "+act.getPLong(_P.lastwincount)+"\n"+"Current best: "+act.getPLong(_P.lastwinbestcount));
			}
			
			// From here padd is twice the dp(10) base, so the heading's top margin is four times
			// the base and the registration link's is six times.
			padd*=2;
			
			Button b = new Button(act);
			b.setText("Share Geo Cascade");
			ll.addView(b);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						// The share text reads the win id at click time, so it always uses the id
						// stored at that moment.
						sendIntent.putExtra(Intent.EXTRA_TEXT, "I found this great free casual game for Android: Geo Cascade. Check it out at https://game-server.example/geo-cascade?id="+act.getPString(_P.winid));
						sendIntent.setType("text/plain");
						act.startActivity(Intent.createChooser(sendIntent, "Share via"));

					} catch (Exception e) {

					}
				}
			});
			
			TextView tv5 = new TextView(act);
			tv5.setTypeface(Typeface.SANS_SERIF,Typeface.BOLD);
			tv5.setText("Click count\n");
			ll.addView(tv5);
			LinearLayout.LayoutParams lp = Base.getLLP(tv5);
			lp.topMargin=padd*2;
			tv5.setLayoutParams(lp);
			TextView tv4 = new TextView(act);
			tv4.setText("Remember: The participant who shared Geo Cascade the most, will receive the eGift card.\n");
			ll.addView(tv4);
			lp = Base.getLLP(tv4);
			tv4.setLayoutParams(lp);
						
			ll.addView(tv);
			lp = Base.getLLP(tv);
			lp.bottomMargin=padd;
			tv.setLayoutParams(lp);
		
			Button b2 = new Button(act);
			b2.setText("Receive your current click count");
			ll.addView(b2);
			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Created inside onClick on the UI thread, so the toasts and the text update
					// it posts run there, while the network call stays on the worker thread.
					final Handler h = new Handler();
					try {
						new Thread(new Runnable() {
									public void run() {
										String rec = rec(act.getPString(_P.winid));
										if(rec!=null) {
											// A reply such as "12:40" splits into 12 clicks and a
											// best of 40. Fields after the second are ignored. A
											// reply without a colon gives a single part and ends
											// in No updates.
											String tmps[] = rec.split(":");
											if(tmps.length>1) {
												try {
													final long l0 = Long.parseLong(tmps[0]);
													final long l1 = Long.parseLong(tmps[1]);
													// A count never stored reads -1, so the first reply
													// is always stored and shown.
													long locl0 = act.getPLong(_P.lastwincount);
													long locl1 = act.getPLong(_P.lastwinbestcount);
													// Only a change in either number is stored and
													// shown; an identical pair gives the No updates
													// toast.
													if(l0==locl0&&l1==locl1) {
														h.post(new Runnable() {
															public void run() {
																Toast.makeText(act, "No updates", Toast.LENGTH_SHORT).show();
															}
														});
													} else {
														// Both values are stored before the UI post, so the
														// stored pair and the shown text agree.
														act.setP(_P.lastwincount,l0);
														act.setP(_P.lastwinbestcount,l1);														
														h.post(new Runnable() {
															public void run() {
																tv.setText("Clicks of your friends on your URL: "+l0+"\n"+"Current best: "+l1);
															}
														});
														
													}
												} catch (Exception e) {
													// A non-numeric part throws NumberFormatException
													// here and ends in the same toast.
													e.printStackTrace();
													h.post(new Runnable() {
														public void run() {
															Toast.makeText(act, "No updates", Toast.LENGTH_SHORT).show();
														}
													});
												}
											} else {
												h.post(new Runnable() {
													public void run() {
														Toast.makeText(act, "No updates", Toast.LENGTH_SHORT).show();
													}
												});
											}
										} else {
											h.post(new Runnable() {
												public void run() {
													Toast.makeText(act, "No updates", Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								}).start();
                    } catch (Exception e) {
                    }
				}
			});

			RelativeLayout rl = new RelativeLayout(act);
			TextView tvp = new TextView(act);
			TextView tvpl = new TextView(act);
			rl.addView(tvpl);
			ll.addView(rl);
			tvpl.setText("Visit the Registration page");
			tvpl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(base+"/win-amazon-4-geo-cascade.html?ex="+Base.markt.get()));
						act.startActivity(market);
					} catch (Exception e) {

					}			
				}
			});
			lp = Base.getLLP(rl);
			rl.setPadding(0, 0, 0, padd);
			lp.width=LinearLayout.LayoutParams.MATCH_PARENT;
			lp.topMargin=padd*3;			
			rl.setLayoutParams(lp);
			
			RelativeLayout.LayoutParams lpr = Base.getRLP(tvpl);
			
			// The link sits at the right edge because the RelativeLayout was given full width
			// above.
			lpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tvpl.setLayoutParams(lpr);
			tvpl.setTextColor(Color.BLUE);
			tvpl.setTypeface(Typeface.SANS_SERIF,Typeface.ITALIC);
			
		} else if(no&&!isNetworkAvailable(act)) {
			RelativeLayout rl = new RelativeLayout(act);
			o=rl;
			BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(act.getResources(),R.drawable.back_base));
			bd.setTileModeXY(Shader.TileMode.MIRROR,Shader.TileMode.REPEAT);
			rl.setBackgroundDrawable(bd);
			
			int padd = Base.dp(20, act);
			
			TextView tv = new TextView(act);
			tv.setText("It seems your network connection is down, but it is needed to start the registration page for winning the 25$ Amazon eGift card.");
			tv.setId(Base.genID());
			rl.addView(tv);
			tv.setPadding(padd, padd, padd, padd );
			
			Button b = new Button(act);
			b.setText("Try anyway...");
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The flag is static, so for the rest of the process g skips the network check
					// and goes straight to the WebView.
					no=false;
					act.startActivity(new Intent(act, ActWin.class));
					act.finish();		
				}
			});
			
			rl.addView(b);
			b.setPadding(padd, padd/2, padd, padd );

			RelativeLayout.LayoutParams lpr = Base.getRLP(tv);
			lpr.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setLayoutParams(lpr);

			lpr = Base.getRLP(b);
			lpr.addRule(RelativeLayout.BELOW,tv.getId());
			lpr.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lpr.topMargin=Base.dp(padd, act);
			b.setLayoutParams(lpr);
		} else {
			//show registration
			WebView wv = new WebView(act);
			o=wv;
			wv.loadUrl(Base.srv(base+"/win-amazon-4-geo-cascade.html?h=no&ex="+Base.markt.get()));
			wv.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading (WebView view, String url) {
					if(url!=null&&url.contains("/win-amazon-4-geo-cascade-status.html?id=")) {
						try {
							// For ".../win-amazon-4-geo-cascade-status.html?id=abc&x=1" the part
							// after "id=" is "abc&x=1", and cutting at '&' (index 3) stores "abc".
							// A URL ending in "id=" yields only one part, so [1] throws.
							String tmp = url.split("id=")[1];
							if(tmp!=null) {
								if(tmp.indexOf('&')>0) {
									tmp=tmp.substring(0,tmp.indexOf('&'));
								}
								act.setP(_P.winid, tmp);								
							}
						} catch (Exception e) {
							// The finally block still runs after this return, so the activity
							// restarts even when no id could be taken from the URL.
							return true;
						} finally {
							act.startActivity(new Intent(act, ActWin.class));
							act.finish();							
						}

					} else if(url!=null&&url.contains("/win-amazon-4-geo-cascade.html")) {
						act.startActivity(new Intent(act, ActWin.class));
						act.finish();
					}
					else {
						try {
							// Every other link is handed to an external viewer; if none can handle
							// it, the failure is ignored.
							Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							act.startActivity(market);
						} catch (Exception e) {

						}
					}
					// Returning true stops the WebView from loading any link itself; every
					// navigation goes through the branches above.
					return true;
				}
			});
		}
		
		return o;
	}

	private final static boolean isNetworkAvailable(Base act)
	{
		// Starts as true, so if the lookup throws the device counts as online and the offline
		// screen is not shown.
		boolean r = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null) {
				r = false;
			}
		} catch (Exception e) {
			//dont consider this as fatal
		}		
		return r;
	}
	
	final static String rec(String id) {
		String r = null;
		InputStream is = null;
		try
		{
			// Any exception, from building the URL to reading the body, leaves r null, which the
			// caller answers with No updates.
			URL url1 = new URL(Base.srv(base+"/win-amazon-4-geo-cascade-status.html?id="+id+"&easy=on"));
			URLConnection uc = url1.openConnection();
			is = uc.getInputStream();
			r=StringFileUtils.read(is);
			if(r!=null) {
				// Trimming matters for the caller's parse: "12:40\n" would leave "40\n" as the
				// second field, and Long.parseLong would reject it.
				r=r.trim();
			}
		}
		catch (Exception e) { }
		return r;
	}
}
