/*
 * Replays recorded touches one at a time by reposting itself to the play view. Each run waits
 * while a cascade is still moving, then pauses 400 ms. It then places a marker at the next
 * recorded point and sends the board a synthetic ACTION_DOWN there, flagged with meta state 97.
 * After the last point it presses Retry, which ends the run through cutreplay, and it enables
 * Replay again.
 */
package alsara.geocascade;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

class ReplayStep implements Runnable {

				final ReplayClick parent;
				private final Button br;
				private final Button bp;
				private final Base act;
				private final View v;
				/**
				 * Index of the next recorded point to replay.
				 */
				int ctr=0;

				ReplayStep(ReplayClick parent, Button br, Button bp, Base act, View v) {
					this.parent=parent;
					this.br=br;
					this.bp=bp;
					this.act=act;
					this.v=v;
				}

				@Override
				public void run() {
					try {
						// Retry, Back and Next set cutreplay or clear points, which ends the chain
						// at its next run.
						if (parent.playView.points==null || parent.playView.cutreplay) return;
						if (parent.playView.inval && parent.playView.cursors!=null) {
							boolean empt=true;
							for (GamePlayCurse c : parent.playView.cursors) {
								if (empt && c.tilt) {
									empt=true;
								} else {
									empt=false;
								}
							}
							// While any untilted cursor is still sliding, it checks again in 150
							// ms.
							if (!empt || parent.playView.points==null) {
								if (!parent.sema) parent.playView.postDelayed(this,150);
								return;
							}
						}
						// Once all points are played, Retry resets the board and sets cutreplay.
						// The checks below then return, so the chain stops.
						if (ctr>=parent.playView.points.size()) {
							br.performClick();
							bp.setEnabled(true);
							parent.playView.replay=false;
							parent.playView.nowin=false;
						}
						if (parent.sema) return;
						if (parent.playView.cutreplay) return;
						parent.sema=true;
						SystemClock.sleep(400);
						if (parent.playView.cutreplay) return;
						final int[] m = parent.playView.points.get(ctr);
						final ImageView tmpview = new ImageView(act);
						parent.playView.addView(tmpview);
						RelativeLayout.LayoutParams lpr = Base.getRLP(tmpview);
						// The marker is one tile in size, centred on the recorded point.
						lpr.topMargin = m[1]-Base.board.getHeight()/2;
						lpr.leftMargin = m[0]-Base.board.getWidth()/2;
						tmpview.setLayoutParams(lpr);
						tmpview.setVisibility(View.VISIBLE);
						tmpview.getLayoutParams().height = Base.board.getHeight();
						tmpview.getLayoutParams().width = Base.board.getWidth();
						tmpview.setImageResource(R.drawable.thex);
						if (parent.playView.pointivs==null) {
							parent.playView.pointivs = new ArrayList<ImageView>();
						}
						parent.playView.pointivs.add(tmpview);
						if (parent.playView.cutreplay) return;
						// meta state 97 lets the game view accept the touch during replay
						v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, m[0], m[1], 97));
						synchronized (parent.playView.points) {
							// After the last touch it waits 500 ms, so the final cascade can start
							// before the closing run resets the board.
							if (++ctr < parent.playView.points.size()) {
								if (parent.playView.cutreplay) return;
								parent.playView.postDelayed(this,150);
							} else {
								parent.playView.postDelayed(this,500);
							}
						}
						parent.sema=false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}}
