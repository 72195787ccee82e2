/*
 * Resets the current attempt on the Retry button. It stops any running cascade or replay, removes
 * the replay markers, and hides the win overlay. It then refills the shared grid in place, either
 * with the intro board or from the level text. Finally it refreshes the status and restarts the
 * timer and touch counts. The recorded points are kept, so Replay stays available until the next
 * real touch starts a new recording.
 */
package alsara.geocascade;

import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

class RetryClick implements View.OnClickListener {

			final GamePlayView playView;
			private final Button bp;
			private final RelativeLayout win;
			private final Base act;
			private final byte[] grid;
			private final View v;

			RetryClick(GamePlayView playView, Button bp, RelativeLayout win, Base act,
					byte[] grid, View v) {
				this.playView=playView;
				this.bp=bp;
				this.win=win;
				this.act=act;
				this.grid=grid;
				this.v=v;
			}

			public void onClick(View view) {
				playView.cursors = null;
				playView.booms = null;
				playView.inval = false;
				playView.replay = false;
				// cutreplay makes any running ReplayStep stop at its next check. ReplayClick
				// clears it again after calling this handler.
				playView.cutreplay = true;
				playView.nowin=false;
				if (playView.pointivs!=null) {
					for (View ix : playView.pointivs) {
						playView.removeView(ix);
					}
					playView.pointivs.clear();
					playView.pointivs = null;
				}
				// Replay is enabled only when a recording exists.
				if (playView.points!=null && playView.points.size()>0) {
					bp.setEnabled(true);
				}
				win.setVisibility(View.INVISIBLE);
				if (act.getPInt(_P.level)<=0) {
					byte[] tmp = new byte[GamePlay.arrsize];
					tmp[2]=3;
					tmp[11]=1;
					tmp[12]=1;
					tmp[13]=2;
					tmp[22]=4;
					// The intro board is copied into the existing array because BoardView and the
					// other handlers keep a reference to it.
					System.arraycopy(tmp, 0, grid, 0, grid.length);
				} else {
					GenPlay.readcur(grid, act);
				}
				// The refresh also clears won, so the next clear of this board runs winning again.
				if (GenPlay.refreshAction!=null) {
					GenPlay.refreshAction.run();
				}
				GenPlay.timer=SystemClock.uptimeMillis();
				playView.touches = 0;
				Base.touches = 0;
				// BoardView reads this to drop the old recording on the first real touch of the
				// new attempt.
				playView.retrypressed=true;
				playView.postInvalidate();v.postInvalidate();
			}}
