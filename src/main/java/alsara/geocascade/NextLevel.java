/*
 * Moves the play screen to the next level, run through GenPlay.realexit from NextClick. It clears
 * the cascade and replay state, hides the win overlay, and loads the next level's cells and best
 * count into the shared grid in place. It then refreshes the status and restarts the timer and
 * touch counts. At or past _MAX it shows the ending dialog instead.
 */
package alsara.geocascade;

import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

class NextLevel implements Runnable {

				final NextClick parent;
				private final RelativeLayout win;
				private final Base act;
				private final Button bn;
				private final byte[] grid;
				private final Button bp;
				private final View v;

				NextLevel(NextClick parent, RelativeLayout win, Base act,
						Button bn, byte[] grid, Button bp,
						View v) {
					this.parent=parent;
					this.win=win;
					this.act=act;
					this.bn=bn;
					this.grid=grid;
					this.bp=bp;
					this.v=v;
				}

				public void run() {
					parent.playView.cursors = null;
					parent.playView.booms = null;
					parent.playView.inval = false;
					parent.playView.replay = false;
					parent.playView.nowin=false;
					// The replay markers and recording belong to the old level, so both are
					// dropped.
					if (parent.playView.pointivs!=null) {
						for (View ix : parent.playView.pointivs) {
							parent.playView.removeView(ix);
						}
						parent.playView.pointivs.clear();
						parent.playView.pointivs = null;
					}
					if (parent.playView.points!=null) {
						parent.playView.points.clear();
						parent.playView.points=null;
					}
					win.setVisibility(View.INVISIBLE);
					if (act.getPInt(_P.level)>=act._MAX()) {
						GeneralUI.ending(act).show();
					} else {
						// It advances only into an already unlocked level. Otherwise the overlay
						// is just hidden and the current board stays.
						if (act.getPInt(_P.lastlevel)>act.getPInt(_P.level)) {
							act.setP(_P.level, act.getPInt(_P.level)+1);
							// From the intro level 0, or any negative level, this goes to level 1.
							if (act.getPInt(_P.level)<=0) {
								act.setP(_P.level, 1);
							}
							if (act.getPInt(_P.lastlevel)<=act.getPInt(_P.level)) bn.setEnabled(false);
							String part=null;
							try {
								part = Base._LEVEL(act.getPInt(_P.level),act).split("\n")[1];
							} catch (Exception e) {
								e.printStackTrace();
							}
							// If the level's best count cannot be parsed, 0 is stored. Medal
							// checks then treat any finish as gold.
							byte ctr=0;
							try {
								ctr = Byte.parseByte(part);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							act.setP(_P.level_touches, ctr);
							// The new cells are written into the same array that BoardView and the
							// click handlers hold. If the level cannot be read, the old cells
							// stay.
							GenPlay.readcur(grid, act);
							if (GenPlay.refreshAction!=null) {
								GenPlay.refreshAction.run();
							}
							GenPlay.timer=SystemClock.uptimeMillis();
							parent.playView.touches = 0;
							Base.touches = 0;
							bp.setEnabled(false);
							// Both the container and the board are redrawn, since the grid changed
							// under them.
							parent.playView.postInvalidate();v.postInvalidate();
						}
					}
				}}
