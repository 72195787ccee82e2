/*
 * Handles the Back button on the play screen. If GeneralUI.rate returns false for the activity, it
 * passes a PreviousLevel step to GenPlay.realexit, which runs it at once or after the player
 * confirms leaving a level in progress.
 */
package alsara.geocascade;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

class BackClick implements View.OnClickListener {

			final GamePlayView playView;
			private final Base act;
			private final RelativeLayout win;
			private final Button bn;
			private final byte[] grid;
			private final Button bp;
			private final View v;

			BackClick(GamePlayView playView, Base act, RelativeLayout win, Button bn,
					byte[] grid, Button bp, View v) {
				this.playView=playView;
				this.act=act;
				this.win=win;
				this.bn=bn;
				this.grid=grid;
				this.bp=bp;
				this.v=v;
			}

			/**
			 * A true result from GeneralUI.rate ends the click here, so no level change is queued.
			 */
			public void onClick(View view) {
				if (!GeneralUI.rate(act)) {
					GenPlay.realexit(act, new PreviousLevel(this, win, act, bn, grid, bp, v));
				}
			}}
