/*
 * Shows a non-cancelable notice that no update is available, on the same tiled background as the
 * update prompt; its only button finishes the activity.
 */
package alsara.geocascade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogAct2 extends Base{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (data == null)finish();
		else{
			AlertDialog.Builder bui = new AlertDialog.Builder(b);
			
			ScrollView sv = new ScrollView(b);
			LinearLayout dia = new LinearLayout(b);
			dia.setPadding(10, 10, 10, 10);
			dia.setOrientation(LinearLayout.VERTICAL);
			sv.addView(dia);
			TextView tvd = new TextView(b);
			tvd.setTextColor(Color.BLACK);
			dia.addView(tvd);
			tvd.setText("There is no update at the moment.");
			tvd.setPadding(0, 10, 0, 10);
			
			BitmapDrawable bdx = new BitmapDrawable(BitmapFactory.decodeResource(b.getResources(), R.drawable.back_base));
			bdx.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
			dia.setBackgroundDrawable(bdx);
					
			bui.setView(sv);
			// With cancel disabled, the back key does not close the dialog, so OK is the only way
			// out.
			bui.setCancelable(false);
			bui.setTitle("Geo Cascade");
			bui.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					b.finish();
					dialog.dismiss();
				}
			});
			bui.create().show();
		}
	}
}
