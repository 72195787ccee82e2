/*
 * Sets the status text from GamePlayView.getDescr and clears the won flag, so the next cleared
 * board runs winning again. It then posts a MedalIcon to update the medal image.
 */
package alsara.geocascade;

import android.widget.ImageView;
import android.widget.TextView;

class StatusText implements Runnable {

			final StatusRefresh parent;
			private final TextView tv;
			private final ImageView iv;
			private final Base act;

			StatusText(StatusRefresh parent, TextView tv, ImageView iv, Base act) {
				this.parent=parent;
				this.tv=tv;
				this.iv=iv;
				this.act=act;
			}

			public void run() {
				tv.setText(parent.playView.getDescr());
				parent.playView.won=false;
				iv.post(new MedalIcon(this, act, iv));
			}
		}
