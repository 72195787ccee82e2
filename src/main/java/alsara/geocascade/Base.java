/*
 * Serves as the common Activity for the app's screens: on creation it loads preference defaults,
 * seeds the MAXIE and bugfixlevel preferences when they are unset, and opens stats.dat once per
 * process into the static data holder that every subclass shares. Subclasses then read and write
 * settings through the typed getP and setP helpers, which all use the default SharedPreferences
 * keyed by the constant's name. The static helpers build views, hand out sequential view IDs and
 * release drawables. _LEVEL turns a level number into its text, from bundled assets up to
 * MAXLEVELINTERN and from downloaded zip files beyond it.
 */
package alsara.geocascade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Base extends Activity{
	static final boolean D = false;
	static final _PM markt = _PM.Google_Play;
	static final int MAXLEVELINTERN = 1400;
	Random r;
	static Data data = null;
	static int touches = 0;
	static final String SERVER = "https://levels-server.example";
	static Bitmap[] x = new Bitmap[5];
	static Bitmap[] dir = new Bitmap[4];
	static Bitmap board, stern;
	Base b;
	RelativeLayout mv;
	
	static final int getMAX(Base act){
		return act.getPInt(_P.MAXIE);
	}
	
	/**
	 * Integer division of the MAXIE preference: 1400 gives 140, and an unset preference (-1) gives
	 * 0.
	 */
	static final int getJump(Base act){
		return getMAX(act)/10;
	}
	
	final int _MAX(){
		return getPInt(_P.MAXIE);
	}
	final int _JUMP(){
		return _MAX()/10;
	}
	
	/**
	 * With the system property geocascade.server set (for instance http://127.0.0.1:8080), a
	 * server address keeps its path and query and takes that scheme, host and port instead.
	 */
	static String srv(String url){
		String s = System.getProperty("geocascade.server");
		if (s == null) return url;
		// The path begins at the first slash after the double slash; when there is none, i is -1
		// and only the override is returned.
		int i = url.indexOf('/', url.indexOf("//")+2);
		return s + (i < 0 ? "" : url.substring(i));
	}

	static String _m(){
		return markt.toString();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing true reapplies the defaults from that resource on every creation, but values
		// that are already stored are kept.
		PreferenceManager.setDefaultValues(this, R.layout.act_prefs, true );
		int max = _MAX();
		// getPInt yields -1 for a missing key, so the first start stores MAXLEVELINTERN.
		if (max <= 0){
			setP(_P.MAXIE, MAXLEVELINTERN);
		}
		
		int buglevel = getPInt(_P.bugfixlevel);
		// Seeded only once, with lastlevel minus one, or 9 when lastlevel is unset; _LEVEL
		// compares level numbers against this value.
		if (buglevel <= 0){
			int lastlev = getPInt(_P.lastlevel);
			if (lastlev <= 0){
				lastlev = 10;
			}
			setP(_P.bugfixlevel, lastlev-1);
		}
		
		// data is static, so stats.dat is opened only by the first activity created in the process
		// and is shared by all later ones; mode rwd writes each content change straight to the
		// device, and if opening fails user_level stays null and Data's reads fall back to their
		// defaults.
		if (data == null){
			data = new Data();
			GeneralUI.inupd = false;
			File f = new File(getFilesDir(), "stats.dat");
	        try {
				data.user_level = new RandomAccessFile(f, "rwd");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		r = new Random(System.nanoTime()+1234567);
		// b lets the anonymous listeners in subclasses reach this activity, so it must be set
		// before subclasses build their views.
		this.b = this;
		mv = new RelativeLayout(b);
	}

	final boolean getPBoolean(String p){
		// share always reads as true, whatever is stored; the _PI overload below does the same.
		if (p.equals(_P.share.name()))return true;
		return PreferenceManager.getDefaultSharedPreferences( this).getBoolean(p, false);
	}
	
	final boolean getPBoolean(_PI p){
		if (p==_P.share) return true;
		return PreferenceManager.getDefaultSharedPreferences( this).getBoolean(p.name(), false);
	}
	final String getPString(_PI p){
		return PreferenceManager.getDefaultSharedPreferences( this).getString(p.name(), null);
	}
	/**
	 * Missing int and long keys read as -1, which callers such as onCreate test with <= 0 as
	 * unset.
	 */
	final int getPInt(_PI p){
		return PreferenceManager.getDefaultSharedPreferences( this).getInt(p.name(), -1);
	}
	final long getPLong(_PI p){
		return PreferenceManager.getDefaultSharedPreferences( this).getLong(p.name(), -1);
	}
	
	
	/**
	 * Each setter uses commit, which writes synchronously, so a read right after it returns the
	 * new value.
	 */
	final void setP(_PI p, String val){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences( this).edit();
		edit.putString(p.name(), val);
		edit.commit();
	}
	final void setP(_PI p, int val){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences( this).edit();
		edit.putInt(p.name(), val);
		edit.commit();
	}
	final void setP(_PI p, long val){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences( this).edit();
		edit.putLong(p.name(), val);
		edit.commit();
	}
	final void setP(_PI p, boolean val){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences( this).edit();
		edit.putBoolean(p.name(), val);
		edit.commit();
	}
	
	final void setP(String p, boolean val){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences( this).edit();
		edit.putBoolean(p, val);
		edit.commit();
	}
	
	static final boolean getPBoolean(Context c,_PI p){
		if (p==_P.share) return true;
		return PreferenceManager.getDefaultSharedPreferences( c).getBoolean(p.name(), false);
	}
	static final int getPInt(Context c,_PI p){
		return PreferenceManager.getDefaultSharedPreferences( c).getInt(p.name(), -1);
	}
	static final int getMAX(Context c){
		return PreferenceManager.getDefaultSharedPreferences( c).getInt(_P.MAXIE.name(), -1);
	}
	static final int getJUMP(Context c){
		return getMAX(c)/10;
	}
	/**
	 * Computes (MAX / 100) + 1: 1400 gives 15, and an unset -1 gives 1.
	 */
	final int getVer_4_100(){
		try{
			int x = _MAX();
			x/=100;
			return x+1;
		}catch (Exception e) {
			return 0;
		}
	}
	
	final int getVer_4_100_MAX(){
			int x = _MAX();
			x/=100;
			return x+1;
	}
	
	static final int getVerCode (Context c){
		try {
			String packageName = c.getPackageName ();
			PackageManager packageManager = c.getPackageManager ();
			return packageManager.getPackageInfo (packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
	
	
	/**
	 * Walks the tree depth first, detaching background callbacks and recycling each ImageView
	 * bitmap, so the views must not be shown again afterwards; a drawable that is not a
	 * BitmapDrawable fails the cast and is skipped by the catch.
	 */
	static final void unbindDrawables(View view) {
	    if (view == null) return;
		if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
		if (view instanceof ImageView){
			try{
	    		ImageView iv = (ImageView)view;
				if (iv.getDrawable() != null){
	    			((BitmapDrawable)iv.getDrawable()).getBitmap().recycle();
				}
	    		iv.setImageBitmap(null);
	    	}catch (Exception e) {
			}
		}
		
	    if (view instanceof ViewGroup) {
	    	try{
				ViewGroup v = (ViewGroup)view;
		    	for (int i=0;i<v.getChildCount();i++){
		    		try{
		    			unbindDrawables(v.getChildAt(i));
		    		}catch (Exception e) {
					}
		    	}
		    	
		    	// AdapterView does not support removeAllViews and throws, so its children are left
		    	// attached.
		    	if (! (v instanceof AdapterView<?>)){
		    		v.removeAllViews();	
		    	}
	    	}catch (Exception e) {
			}
	    }
	}
	
	
	static final RelativeLayout.LayoutParams getRLP(View v ){
		return (RelativeLayout.LayoutParams) v.getLayoutParams();
	}
	
	static final LinearLayout.LayoutParams getLLP(View v ){
		return (LinearLayout.LayoutParams) v.getLayoutParams();
	}
	
	static final void add(ViewGroup v, View... vs){
		for (View vx : vs){
			if (vx != null) v.addView(vx);
		}
	}
	
	
	static final void addListener(View.OnClickListener von, View... v){
		for (View vx : v){
			if (vx != null) vx.setOnClickListener(von);
		}
	}
	
	/**
	 * Counter behind genID: the first ID issued is 12368, and getID returns the last one issued
	 * without advancing.
	 */
	private static int cid = 12367;
	
	static int genID(){
		cid++;
		return cid;
	}
	
	static int getID(){
		return cid;
	}

	static void genIDs(View... vs){
		for (View v : vs){
			v.setId(genID());
		}
	}
	
	/**
	 * Returns the level text, or the two-line placeholder n/a when any step fails, such as a
	 * missing zip or entry.
	 */
	public static String _LEVEL(int no, Context c) {
		try{
			String s;
			if (no > MAXLEVELINTERN){
				// levels beyond the built-in ones are read from downloaded zip files
				String tmp = ""+no;
				// Each zip holds the hundred levels from x01 to (x+1)00 and is named after its
				// first one: level 1437 reads 1437.txt from 1401.zip. Level 1500 also maps to
				// 1401.zip, and when it is at or below bugfixlevel the entry read becomes
				// 1499.txt.
				if(tmp.endsWith("00")){
					if(no<=getPInt(c,_P.bugfixlevel)){
						no--;
						tmp = ""+no;
					}
					else tmp = ""+(no-1);
				}
				tmp = tmp.substring(0, tmp.length()-2);
				tmp+="01";
				
				ZipFile zip = new ZipFile(new File(c.getFilesDir(),tmp+".zip"));
				try {
					ZipEntry lev = zip.getEntry(no+".txt");
					InputStream is = zip.getInputStream(lev);
					s = readFilex(is);
				} finally {
					zip.close();
				}
			} else{
				InputStream fis = c.getAssets().open(levelPath(no));
				s = readFilex(fis);
			}
			return s;
		} catch (Exception e) {
			try{
				e.printStackTrace();
				return "n/a\nn/a";
			}catch (Exception e1) {
				e1.printStackTrace();
				return "n/a\nn/a";
			}
		}
	}
	
	/**
	 * Assets are grouped in folders of a thousand named by their upper bound: 1 and 1000 go to
	 * games/1000, and 1001 goes to games/2000. Level 0 maps to the bare name 1000.
	 */
	public static String levelPath(int no) {
    	String s;
    	if (no == 0){
    		s = "1000";
    	}else{
    		int v = no/1000;
    		int h= no%1000;
    		if (h != 0) v++;
    		s = "games/"+v+"000/"+no+".txt";	
    	}
		return s;
	}
	
    /**
     * Reads in 8 KB chunks until end of stream, and a read error keeps what was read so far. The
     * text is decoded with the platform default charset and trimmed, and the stream is closed in
     * every case.
     */
    public static String readFilex(InputStream fis){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
			byte[] thearray = new byte[8192];
			try {
				int count;
				while ((count = fis.read(thearray)) >= 0)
					baos.write(thearray, 0, count);
				fis.close();
			} catch (Exception e) {
			}
			return baos.toString().trim();
    	} catch (Exception e) {
			return null;
		}finally{
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Converts dp to pixels with truncation: 3 dp at density 1.5 gives 4.
	 */
	static final int dp(int dp, Context c){
		return (int)(dp*c.getResources().getDisplayMetrics().density);
	}
}
