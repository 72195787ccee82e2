/*
 * Starts a replay of the recorded touches. It resets the board through the Retry button and then
 * posts a ReplayStep, which feeds the recorded touches back to the board.
 */
package alsara.geocascade;

import android.view.View;
import android.widget.Button;

class ReplayClick implements View.OnClickListener {

			final GamePlayView playView;
			private final Button br;
			private final Button bp;
			private final Base act;
			/**
			 * This is true while a ReplayStep is in the middle of a step, so overlapping runs
			 * return early.
			 */
			boolean sema=false;
			private final View v;

			ReplayClick(GamePlayView playView, Button br, Button bp, Base act, View v) {
				this.playView=playView;
				this.br=br;
				this.bp=bp;
				this.act=act;
				this.v=v;
			}

			public void onClick(View view) {
				// There is no replay without a recording, and none while one is already running.
				if (playView.points!=null && !playView.replay) {
					// Retry comes first because it resets the board and clears replay, then sets
					// cutreplay. The flags below must be set after it, or the replay would be cut
					// off at once.
					br.performClick();
					playView.replay=true;
					playView.cutreplay=false;
					// nowin keeps the replayed win from changing achievements and counters.
					// winning also skips entirely while replay is set.
					playView.nowin=true;
					sema=false;
					bp.setEnabled(false);
					ReplayStep r=new ReplayStep(this, br, bp, act, v);
					playView.post(r);
				}
			}}
