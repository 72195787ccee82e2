/*
 * Shows a non-cancelable update prompt whose body is the static msg, which callers set before
 * starting this activity. Yes tries to open markt.url() in a viewing app and finishes. No stores
 * ver as lastupdver when it is positive, then finishes, and Later only finishes. b comes from
 * Base.onCreate, so super.onCreate must run before the dialog is built.
 */
package alsara.geocascade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogAct extends Base{
	static String msg = null;
	static int ver = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlertDialog.Builder bui = new AlertDialog.Builder(b);
		
		ScrollView sv = new ScrollView(b);
		LinearLayout dia = new LinearLayout(b);
		dia.setPadding(10, 10, 10, 10);
		dia.setOrientation(LinearLayout.VERTICAL);
		sv.addView(dia);
		TextView tvd = new TextView(b);
		tvd.setTextColor(Color.BLACK);
		dia.addView(tvd);
		tvd.setText(msg);
		tvd.setPadding(0, 10, 0, 10);
		
		BitmapDrawable bdx = new BitmapDrawable(BitmapFactory.decodeResource(b.getResources(), R.drawable.back_base));
		// The background tile is mirrored across and repeated down so it fills the scrollable
		// area.
		bdx.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
		dia.setBackgroundDrawable(bdx);
				
		bui.setView(sv);
		bui.setCancelable(false);
		bui.setTitle("Update available");
		bui.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A failure to start the viewer, such as no app handling the intent, is ignored,
				// and the activity still finishes.
				try {
					Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(markt.url()));
					startActivity(market);
				} catch (Exception e) {
				}	
				b.finish();
				dialog.dismiss();
			}
		});
		bui.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(ver>0)setP(_P.lastupdver, ver);
				b.finish();
				dialog.dismiss();
			}
		});
		bui.setNeutralButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				b.finish();
				dialog.dismiss();
			}
		});
		bui.create().show();
	}

	@Override
	protected void onDestroy() {
		// The static fields outlive the activity, so they are reset to keep a later launch from
		// showing stale text or version; a recreation, as on rotation, keeps them.
		if (isFinishing()) {
			msg = null;
			ver = 0;
		}
		super.onDestroy();
	}
}
