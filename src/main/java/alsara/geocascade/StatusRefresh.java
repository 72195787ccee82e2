/*
 * Refreshes the status area by posting a StatusText to the status view.
 */
package alsara.geocascade;

import android.widget.ImageView;
import android.widget.TextView;

class StatusRefresh implements Runnable {

		final GamePlayView playView;
		private final TextView tv;
		private final ImageView iv;
		private final Base act;

		StatusRefresh(GamePlayView playView, TextView tv, ImageView iv, Base act) {
			this.playView=playView;
			this.tv=tv;
			this.iv=iv;
			this.act=act;
		}

		public void run() {
			tv.post(new StatusText(this, tv, iv, act));
		}}
