package alsara.geocascade;

import android.widget.ImageView;
import android.widget.TextView;

class GenPlay$2$1$1 implements Runnable {

			final GenPlay$2$1 parent;
			private final TextView tv;
			private final ImageView iv;
			private final Base act;

			GenPlay$2$1$1(GenPlay$2$1 parent, TextView tv, ImageView iv, Base act) {
				this.parent=parent;
				this.tv=tv;
				this.iv=iv;
				this.act=act;
			}

			/**
			 * Refreshes the status text and clears the won flag so the next clear can trigger
			 * winning() again, then updates the medal icon.
			 */
			public void run() {
				tv.setText(parent.playView.getDescr());
				parent.playView.won=false;
				iv.post(new GenPlay$2$1$1$1(this, act, iv));
			}
		}
