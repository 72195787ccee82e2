/*
 * Builds the activity's views in code: each factory creates one widget, gives it the next numeric
 * id, and can add it straight to a parent layout. The layout helpers then edit the params a parent
 * gave the view: making it fill its parent, or centering it in a RelativeLayout or LinearLayout.
 */
package alsara.geocascade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Helper {
	Activity a;
	/**
	 * Last id handed out; ids are pre-incremented, so the first view gets 12 and each later one
	 * the next number.
	 */
	int i =11;
	public Helper(Activity act) {
		a =act;
	}
	LinearLayout ll(ViewGroup... x) {
		return id(new LinearLayout(a), x);
	}
	ScrollView sv(ViewGroup... x) {
		return id(new ScrollView(a), x);
	}
	RelativeLayout rl(ViewGroup... x) {
		return id(new RelativeLayout(a), x);
	}
	EditText et(ViewGroup... x) {
		return id(new EditText(a), x);
	}
	TextView tv(ViewGroup... x) {
		return id(new TextView(a), x);
	}
	Button b(ViewGroup... x) {
		return id(new Button(a), x);
	}
	ImageView iv(ViewGroup... x) {
		return id(new ImageView(a), x);
	}
	ListView lv(ViewGroup... x) {
		return id(new ListView(a), x);
	}
	View v(ViewGroup... x) {
		return id(new View(a), x);
	}
	
	int dp(int dp) { return Base.dp(dp, a); }
	
	/** gives the view the next sequential id and adds it to the optional parent */
	private <T extends View> T id(T v, ViewGroup... x) {
		++i;
		v.setId(i);
		// An omitted parent gives an empty array and an explicit null gives null; both leave the
		// view unattached. Passing more than one parent prints an error and attaches to none.
		if (x!=null && x.length>0) {
			if (x.length!=1)
				System.err.println("VERY WRONG STATE!!!");
			else
				x[0].addView(v);
		}
		return v;
	}
	/**
	 * The view needs layout params already, usually from being added to a parent; otherwise lp is
	 * null and the assignment throws.
	 */
	void matchWidth(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);
	}
	void matchHeight(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);
	}
	void matchBoth(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(lp);
	}
	/**
	 * Null entries are skipped. Each view must sit in a RelativeLayout, or the cast in lpr throws;
	 * only vertical centering is added.
	 */
	void centerInRl(View... vx) {
		for (View v : vx) {
			if (v==null) continue;
			RelativeLayout.LayoutParams lpr =lpr(v);
			lpr.addRule(RelativeLayout.CENTER_VERTICAL);
			v.setLayoutParams(lpr);
		}
	}
	/**
	 * The view's params must be LinearLayout.LayoutParams, so it must already be in a
	 * LinearLayout.
	 */
	void centerInLl(View v) {
		LinearLayout.LayoutParams lpl =lpl(v);
		lpl.gravity =Gravity.CENTER;
		v.setLayoutParams(lpl);
	}
	LinearLayout.LayoutParams lpl(View v) {
		return ((LinearLayout.LayoutParams) v.getLayoutParams());
	}
	RelativeLayout.LayoutParams lpr(View v) {
		return ((RelativeLayout.LayoutParams) v.getLayoutParams());
	}
}
