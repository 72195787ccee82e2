/*
 * Draws the board and handles its touches. Touching a cell lowers its count; a cell that reaches
 * zero launches four cursors, one per direction. onDraw then slides those cursors one cell at a
 * time, calls GamePlay.makemove for each step, and shows rotating stars where it reports a hit.
 * The grid array and the GamePlayView flags (cursors, booms, inval, replay, won) are shared with
 * the button handlers and the replay runnable. onSizeChanged must run before any drawing, because
 * it loads and scales the static bitmaps in Base and sets GenPlay's slide speed; draw does nothing
 * until side is set.
 */
package alsara.geocascade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

class BoardView extends View {

			final GamePlayView playView;
			private final TextView tv;
			private final Base act;
			private final ImageView ivx;
			private final byte[] grid;
			private final MediaPlayer boomSound;
			private final MediaPlayer winSound;
			private final Button bn;
			private final ImageView iv;
			private final RelativeLayout win;
			private final Button br;
			private final Button bb;
			private final Button bp;
			private final TextView t;
			/**
			 * Countdown for the star animation. draw lowers it by one every 50 ms or more, and
			 * sets it to 40 when a step ends or a hit occurs. Stars are drawn while it is above
			 * 20, and redraws continue while it is 20 or more.
			 */
			int rota = 0;
			Matrix rotMatrix = new Matrix();
			/**
			 * Rotation of the star bitmap in degrees. It grows by 11 on each rota tick.
			 */
			int angle = 35;
			Paint paint = new Paint();
			/**
			 * Negated slide distance in pixels of the moving cursors. It rests at -5, so arrows
			 * are drawn 5 pixels off their cell even before moving.
			 */
			float tiltOffset;
			long lastRotateTime;
			long lastSlideTime;
			/**
			 * Width of a number bitmap, which is side/8. It is added to the tile width to give the
			 * spacing between cell origins.
			 */
			int differ;
			/**
			 * Inset that centres the larger star bitmap over a number cell.
			 */
			int differ2;
			/**
			 * Scratch value that is reused for each bitmap group as target size divided by source
			 * width.
			 */
			float cellScale;
			int longSide;
			int side;

			BoardView(GamePlayView playView, Context context, Base base,
					TextView tv, ImageView ivx,
					byte[] grid, MediaPlayer boomSound,
					MediaPlayer winSound, Button bn,
					ImageView iv,
					RelativeLayout win, Button br,
					Button bb,
					Button bp,final TextView t) {
				super(context);
				this.playView=playView;
				this.act=base;
				this.tv=tv;
				this.ivx=ivx;
				this.grid=grid;
				this.boomSound=boomSound;
				this.winSound=winSound;
				this.bn=bn;
				this.iv=iv;
				this.win=win;
				this.br=br;
				this.bb=bb;
				this.bp=bp;
				this.t=t;
				// paint is used only for the rotated star, so the dark and black skins turn off
				// its smoothing.
				String skin= PreferenceManager.getDefaultSharedPreferences(act).getString(_P.skin.name(), null);
				if ("dark".equalsIgnoreCase(skin) || "black".equalsIgnoreCase(skin)) {
					paint.setAntiAlias(false);
					paint.setFilterBitmap(false);
				} else {
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
				}
				tiltOffset=-5f;
				lastRotateTime = 0;
				lastSlideTime = 0;
			}
			/**
			 * The board is square on the short side of the view. Every static bitmap is scaled
			 * from that side. Tiles are side/16, number and arrow bitmaps are side/8, and the star
			 * is 3·side/16.
			 */
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(side, longSide, oldw, oldh);
				if (w>=h) {
					longSide = w;
					side = h;
				} else {
					side = w;
					longSide = h;
				}
				// The win overlay's text and background image are sized to the same square as the
				// board.
				tv.getLayoutParams().height=side;
				tv.getLayoutParams().width=side;
				ivx.getLayoutParams().height=side;
				ivx.getLayoutParams().width=side;
				cellScale=side/16f;
				String t=PreferenceManager.getDefaultSharedPreferences(act).getString(_P.skin.name(), null);
				if ("default".equalsIgnoreCase(t)) {
					Base.board=BitmapFactory.decodeResource(getResources(),R.drawable.board);
				} else
				if ("pac".equalsIgnoreCase(t)) {
					Base.board=BitmapFactory.decodeResource(getResources(),R.drawable.board_pacifier);
				} else
				if ("dark".equalsIgnoreCase(t)) {
					Base.board=BitmapFactory.decodeResource(getResources(),R.drawable.board_dark);
				} else
				if ("white".equalsIgnoreCase(t)) {
					Base.board=BitmapFactory.decodeResource(getResources(),R.drawable.board);
				} else
				if ("black".equalsIgnoreCase(t)) {
					Base.board=BitmapFactory.decodeResource(getResources(),R.drawable.board_dark);
				}
				// Dividing by the source width and then multiplying back gives a tile of side/16
				// pixels. For example, side 800 gives 50 px, whatever the resource size is.
				cellScale=cellScale/Base.board.getWidth();
				int px=Math.round(Base.board.getWidth()*cellScale);
				Base.board=Bitmap.createScaledBitmap(Base.board, px, px, true);
				if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
					Base.dir[0]=BitmapFactory.decodeResource(getResources(),R.drawable.d0b);
				} else {
					Base.dir[0]=BitmapFactory.decodeResource(getResources(),R.drawable.d0);
				}
				if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
					Base.dir[1]=BitmapFactory.decodeResource(getResources(),R.drawable.d1b);
				} else {
					Base.dir[1]=BitmapFactory.decodeResource(getResources(),R.drawable.d1);
				}
				if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
					Base.dir[2]=BitmapFactory.decodeResource(getResources(),R.drawable.d2b);
				} else {
					Base.dir[2]=BitmapFactory.decodeResource(getResources(),R.drawable.d2);
				}
				if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
					Base.dir[3]=BitmapFactory.decodeResource(getResources(),R.drawable.d3b);
				} else {
					Base.dir[3]=BitmapFactory.decodeResource(getResources(),R.drawable.d3);
				}
				// The small star resources are chosen when three tile widths come to at most 122
				// pixels. For example, side 320 gives 20 px tiles, and 60 is at most 122.
				if (px*3<=122) {
					if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
						Base.stern=BitmapFactory.decodeResource(getResources(),R.drawable.v2sternsb);
					} else {
						Base.stern=BitmapFactory.decodeResource(getResources(),R.drawable.v2sterns);
					}
				} else {
					if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
						Base.stern=BitmapFactory.decodeResource(getResources(),R.drawable.v2sternb);
					} else {
						Base.stern=BitmapFactory.decodeResource(getResources(),R.drawable.v2stern);
					}
				}
				if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
					Base.x[0]=BitmapFactory.decodeResource(getResources(),R.drawable.v2x1b);
				} else {
					Base.x[0]=BitmapFactory.decodeResource(getResources(),R.drawable.v2x1);
				}
				if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
					Base.x[1]=BitmapFactory.decodeResource(getResources(),R.drawable.v2x2b);
				} else {
					Base.x[1]=BitmapFactory.decodeResource(getResources(),R.drawable.v2x2);
				}
				if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
					Base.x[2]=BitmapFactory.decodeResource(getResources(),R.drawable.v2x3b);
				} else {
					Base.x[2]=BitmapFactory.decodeResource(getResources(),R.drawable.v2x3);
				}
				if ("white".equalsIgnoreCase(t) || "black".equalsIgnoreCase(t)) {
					Base.x[3]=BitmapFactory.decodeResource(getResources(),R.drawable.v2x4b);
				} else {
					Base.x[3]=BitmapFactory.decodeResource(getResources(),R.drawable.v2x4);
				}
				cellScale=side/8f;
				cellScale=cellScale/Base.dir[0].getWidth();
				px=Math.round(Base.dir[0].getWidth()*cellScale);
				for (int i=0;i<4;i++) {
					Base.dir[i]=Bitmap.createScaledBitmap(Base.dir[i], px, px, true);
				}
				cellScale=side/8f;
				cellScale=cellScale/Base.x[0].getWidth();
				px=Math.round(Base.x[0].getWidth()*cellScale);
				for (int i=0;i<4;i++) {
					Base.x[i]=Bitmap.createScaledBitmap(Base.x[i], px, px, true);
				}
				// side/(5⅓) equals 3·side/16, which is one tile plus one number width. So the star
				// spans a full cell pitch.
				cellScale=side/(5+(1f/3f));
				cellScale=cellScale/Base.stern.getWidth();
				px=Math.round(Base.stern.getWidth()*cellScale);
				Base.stern=Bitmap.createScaledBitmap(Base.stern, px, px, true);
				differ=Base.x[0].getWidth();
				// For example, side 800 gives a 150 px star and 100 px numbers, so the inset is 25
				// px on each side.
				differ2=(Base.stern.getWidth()-differ)/2;
				// Slide speed in pixels per millisecond, scaled to the tile size. For example, a
				// 50 px tile gives about 0.45. The "slow" setting halves it and "fast" doubles it.
				GenPlay.baseSlideSpeed=Base.board.getWidth()*0.00895f;
				if (act.getPString(_P.speed)!=null) {
					String tmp=act.getPString(_P.speed).toLowerCase();
					if (tmp.equalsIgnoreCase("slow")) {
						GenPlay.baseSlideSpeed=GenPlay.baseSlideSpeed/2f;
					} else if (tmp.equalsIgnoreCase("fast")) {
						GenPlay.baseSlideSpeed=GenPlay.baseSlideSpeed*2f;
					}
				}
				GenPlay.slideSpeed=GenPlay.baseSlideSpeed;
			}
			/**
			 * Does nothing until onSizeChanged has set side. Each frame draws the tiles, the
			 * numbers, the sliding cursors and the stars. It then either keeps animating or
			 * advances the cascade one step.
			 */
			public void draw(Canvas canvas) {
				if (side>0) {
					// A touch that lowers a cell without emptying it sets inval with no cursors.
					// Redraws then go on until rota drops below zero, and this line stops them.
					if (playView.inval && playView.cursors==null && rota<0) {
						playView.inval=false;
					}
					// The 16×16 tiling of side/16 tiles fills the square exactly.
					for (int i=0;i<16;i++) {
						for (int j=0;j<16;j++) {
							canvas.drawBitmap(Base.board, Base.board.getWidth()*i, Base.board.getHeight()*j, null);
						}
					}
					if (GenPlay.nullb(grid)) {
						// A cleared board ends the cascade, also in a replay, where winning() does
						// nothing.
						playView.cursors=null;
						winning();
						return;
					}
					Bitmap bm=null;
					final Bitmap ehm=Base.board;
					final int ein=ehm.getWidth();
					// Cell i lies at column i%ctmax and row i/ctmax. Values 1 to 4 pick a number
					// bitmap, and anything else draws nothing.
					for (int i=0;i<GamePlay.arrsize;i++) {
						final int px=i%GamePlay.ctmax;
						final int py=i/GamePlay.ctmax;
						switch (grid[i]) {
							case 1:
								bm=Base.x[0];
								break;
							case 2:
								bm=Base.x[1];
								break;
							case 3:
								bm=Base.x[2];
								break;
							case 4:
								bm=Base.x[3];
								break;
							default:
								bm=null;
								break;
						}
						if (bm!=null) {
							// Cell origins are one tile of margin plus the index times the pitch.
							// For example, with side 800 (ein 50, differ 100), column 2 starts at
							// 50 + 2·150 = 350.
							canvas.drawBitmap(bm, ein+(px*(ein+differ)), ein+(py*(ein+differ)), null);
						}
					}
					// Animation clock. It runs only when a frame is drawn, so it advances at most
					// once per 50 ms of redraws.
					if (SystemClock.uptimeMillis()-lastRotateTime>50) {
						angle+=11;
						lastRotateTime = SystemClock.uptimeMillis();
						rota--;
					}
					// tiltOffset grows with time since the last step. At 0.45 px/ms, 100 ms gives
					// -50.
					long timed=SystemClock.uptimeMillis()-lastSlideTime;
					if (timed>0 && playView.cursors!=null) {
						tiltOffset=GenPlay.slideSpeed*timed*-1f - 5;
						if (playView.cursors!=null) {
							boolean did=false;
							for (GamePlayCurse c : playView.cursors) {
									if (c.tilt) continue;
									did=true;
								// Both tests reduce to the slide distance exceeding one cell
								// pitch. When it does, the step is over: inval is cleared so the
								// move is applied below, and rota restarts the star timer. For
								// example, with a pitch of 150 px at 0.4475 px/ms, this takes
								// about 325 ms.
								if (ein+((c.x+1)*(ein+differ)) < ein+(c.x * (ein+differ)) + tiltOffset*-1f) {
									playView.inval=false;
									rota=40;
									break;
								}
								if (ein+((c.y+1)*(ein+differ)) < ein+(c.y * (ein+differ)) + tiltOffset*-1f) {
									rota=40;
									playView.inval=false;
									break;
								}
							}
							// If every cursor is tilted there is nothing to slide, so the step
							// ends at once.
							if (!did) playView.inval=false;
						} else {
							playView.inval=false;
						}
					}
					// Each untilted cursor is drawn as its arrow, shifted by the slide distance in
					// its direction. N and W add the negative tiltOffset, while S and E subtract
					// it.
					if (playView.cursors!=null) {
						for (GamePlayCurse c : playView.cursors) {
							if (c.tilt) continue;
							switch (c.dir) {
							case S:
								canvas.drawBitmap(Base.dir[2], ein+(c.x * (ein+differ)), ein + (tiltOffset*-1f) + (c.y * (ein+differ)), null);
								break;
							case W:
								canvas.drawBitmap(Base.dir[3], ein + tiltOffset + (c.x * (ein+differ)), ein+(c.y * (ein+differ)), null);
								break;
							case N:
								canvas.drawBitmap(Base.dir[0], ein+(c.x * (ein+differ)),ein + tiltOffset + (c.y * (ein+differ)), null);
								break;
							case E:
								canvas.drawBitmap(Base.dir[1], ein + (tiltOffset*-1f) + (c.x * (ein+differ)), ein+(c.y * (ein+differ)), null);
								break;
							default:
								break;
							}
						}
						// When a step ends, the slide restarts from -5 and is timed from now.
						if (!playView.inval) {
							tiltOffset=-5f;
							lastSlideTime=SystemClock.uptimeMillis();
						}
					}
					// empt stays true only if no cursor is untilted, including when there are no
					// cursors. It is computed from the cursors before the move below.
					boolean empt=true;
					if (playView.cursors!=null) {
						for (GamePlayCurse c : playView.cursors) {
							if (empt && c.tilt) {
								empt=true;
							} else {
								empt=false;
							}
						}
					}
					// While a slide is running the view just redraws. Once it ends, makemove moves
					// the cursors a cell and changes grid.
					if (playView.inval) {
						invalidate();
					} else if (playView.cursors!=null) {
						final GamePlay.TinaTurner tin = GamePlay.makemove(playView.cursors, grid);
						if (tin!=null) {
							playView.cursors=tin.arrc;
							playView.booms=tin.boom;
							// Any reported hit restarts the star timer.
							if (playView.booms!=null) {
								for (boolean b : playView.booms) {
									if (b) {
										rota=40;
									}
								}
							}
							// The cascade stops if it had no live cursors before this move or if
							// the board is now empty. Otherwise another slide starts at once.
							if (empt || GenPlay.nullb(grid)) {
								playView.cursors = null;
							} else {
								playView.inval = true;
								invalidate();
							}
						}
					}
					boolean boomer=false;
					// Stars show only in the first 20 ticks after rota is set to 40.
					if (playView.booms!=null && rota>20) {
						for (int i=0;i<GamePlay.arrsize;i++) {
							final int px=i%GamePlay.ctmax;
							final int py=i/GamePlay.ctmax;
							if (playView.booms[i]) {
								boomer=true;
								rotMatrix.setRotate(angle, Base.stern.getWidth()/2, Base.stern.getHeight()/2);
								rotMatrix.postTranslate((ein+(px*(ein+differ)))-differ2, (ein+(py*(ein+differ)))-differ2);
								canvas.drawBitmap(Base.stern, rotMatrix, paint);
							}
						}
					}
					// rota is exactly 40 only in the frame where a hit or step end set it, so the
					// sound starts once per event. It does not play on the move that clears the
					// board.
					if (boomer && rota==40 && !GenPlay.nullb(grid) && act.getPBoolean(_P.sound)) {
						try {
							if (boomSound!=null && !boomSound.isPlaying()) {
								boomSound.start();
							}} catch (Exception e1) {
								e1.printStackTrace();
							}
					}
					// Otherwise it keeps redrawing until the star animation finishes.
					if (GenPlay.nullb(grid)) {
						winning();
					} else {
						if (rota>=20) {
							invalidate();
						}
					}
				}
			}
			/**
			 * Runs once per attempt, guarded by won, and never during a replay. It stops the
			 * cascade, awards achievements, stores the best result, unlocks the next level, and
			 * shows the win overlay with its text and medal. StatusText clears won again after a
			 * retry or level change.
			 */
			private void winning() {
				if (!playView.won && !playView.replay) {
					playView.won=true;
					try {
						if (act.getPBoolean(_P.sound) && winSound!=null && !winSound.isPlaying()) {
							winSound.start();
						}} catch (Exception e1) {
							e1.printStackTrace();
						}
					playView.cursors = null;
					playView.booms = null;
					playView.inval = false;
					// A medal attempt is one within two touches of the level's best. For example,
					// a best of 4 allows up to 6 touches. Only such an attempt enables Next and
					// updates the saved progress.
					if (act.getPInt(_P.level)>0 && playView.touches-act.getPInt(_P.level_touches) <= 2) {
						bn.setEnabled(true);
						if (!playView.nowin && act.getPString(_P.skin)!=null &&
								!act.getPString(_P.skin).toLowerCase().equalsIgnoreCase("default")) {
							if (!act.getPBoolean(_PA.otherskin)) {
								Toast.makeText(act, "ACHIEVEMENT: "+_PA.otherskin.getLabel(), Toast.LENGTH_LONG).show();
								act.setP(_PA.otherskin, true);
							}
							if (act.getPString(_P.skin).toLowerCase().equalsIgnoreCase("pac")) {
								// A counter at 0 is treated as 1 and then incremented before
								// storing, so the first pacifier-skin win stores 2. The
								// achievement comes on the fifth such win, when 5 is read back.
								int ctr = act.getPInt(_P.pacctr);
								if (ctr<=0) ctr=1;
								if (ctr<5) {
									act.setP(_P.pacctr, ++ctr);
								} else {
									if (!act.getPBoolean(_PA.pacifier5)) {
										Toast.makeText(act, "ACHIEVEMENT: "+_PA.pacifier5.getLabel(), Toast.LENGTH_LONG).show();
									}
									act.setP(_PA.pacifier5, true);
								}
							}
						}
						// level finished with the minimum number of touches
						if (!playView.nowin && playView.touches==act.getPInt(_P.level_touches)) {
							// The elapsed time is measured from GenPlay.timer, which is reset on
							// every level start or retry.
							if (!act.getPBoolean(_PA.under5s) && SystemClock.uptimeMillis()-GenPlay.timer<=10000) {
								Toast.makeText(act, "ACHIEVEMENT: "+_PA.under5s.getLabel(), Toast.LENGTH_LONG).show();
								act.setP(_PA.under5s, true);
							}
							// The counter is kept per level, so winning the same level again does
							// not count twice in a row. It follows the same pattern as the
							// pacifier counter: the fifth minimum-touch win on a different level
							// gives the achievement.
							if (!act.getPBoolean(_PA.mintouch5inarow) && act.getPInt(_P.ctr5winslastlevel)!=act.getPInt(_P.level)) {
								int ctr = act.getPInt(_P.ctr5wins);
								if (ctr<=0) ctr=1;
								if (ctr<5) {
									act.setP(_P.ctr5wins, ++ctr);
									act.setP(_P.ctr5winslastlevel,act.getPInt(_P.level));
								} else {
									Toast.makeText(act, "ACHIEVEMENT: "+_PA.mintouch5inarow.getLabel(), Toast.LENGTH_LONG).show();
									act.setP(_PA.mintouch5inarow, true);
								}
							}
						} else {
							if (!playView.nowin && !act.getPBoolean(_PA.mintouch5inarow)) {
								act.setP(_P.ctr5wins, 0);
							}
						}
						// user_level holds one byte per level at offset level-1. If it is shorter
						// than that, it is extended and the count is written. Otherwise the count
						// replaces the stored byte when that byte is 0 or larger.
						try {
							if (Base.data.user_level.length()<act.getPInt(_P.level)) {
								Base.data.user_level.setLength(act.getPInt(_P.level));
								Base.data.user_level.seek(act.getPInt(_P.level)-1L);
								Base.data.user_level.writeByte(playView.touches);
							} else {
								byte b=Base.data.getByte(act.getPInt(_P.level)-1);
								if (b>playView.touches || b==0) {
									Base.data.user_level.seek(act.getPInt(_P.level)-1);
									Base.data.user_level.writeByte(playView.touches);
								}
							}
							// This unlocks the next level, but only up to _MAX.
							if (act.getPInt(_P.lastlevel)<=act.getPInt(_P.level) && act.getPInt(_P.level)<=act._MAX()) {
								act.setP(_P.lastlevel, act.getPInt(_P.level)+1);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// The rating counter rises at most once per distinct level in a row and
						// stops at 50.
						if (!act.getPBoolean(_P.rateme) && act.getPInt(_P.level)!=act.getPInt(_P.thelastlevel)) {
							act.setP(_P.thelastlevel, act.getPInt(_P.level));
							int ctr=act.getPInt(_P.ratectr);
							if (ctr<50) act.setP(_P.ratectr, ++ctr);
						}
					} else {
						// For level 0, the intro board, finishing it unlocks level 1 and enables
						// Next, whatever the touch count. GenStart.r runs first when lastlevel is
						// still negative.
						if (act.getPInt(_P.level)>0) {
							if (!playView.nowin && !act.getPBoolean(_PA.mintouch5inarow)) {
								act.setP(_P.ctr5wins, 0);
							}
						} else {
							if (act.getPInt(_P.lastlevel)<0) GenStart.r.run();
							if (act.getPInt(_P.lastlevel)<=act.getPInt(_P.level)) act.setP(_P.lastlevel, 1);
							bn.setEnabled(true);
						}
					}
					if (act.getPInt(_P.level)<=0) {
						tv.setText("Ready for the real thing...!");
					} else {
						String tmp="\nYour medal for this attempt: ";
						// The medal names this attempt. It is gold on the best count, or when no
						// best is recorded as 0, silver one over, and bronze two over.
						if (act.getPInt(_P.level_touches)==playView.touches || act.getPInt(_P.level_touches)==0) {
							tmp+="Gold";
						} else if (playView.touches-act.getPInt(_P.level_touches)==2) {
							tmp+="Bronze";
						} else if (playView.touches-act.getPInt(_P.level_touches)==1) {
							tmp+="Silver";
						} else {
							tmp+="none";
						}
						String t2="\n\n";
						// A stored byte of 0 means no medal result has been saved for this level.
						// Because the record was written above, a qualifying attempt always
						// reaches the first branch.
						if (Base.data.getByte(act.getPInt(_P.level)-1)>0) {
							int x=0;
							int y=0;
							x=Base.data.getByte(act.getPInt(_P.level)-1);
							y=playView.touches;
							if (x==1 && y==1) {
								t2+="Your personal best: "+x+" touch\nThis time: "+y+" touch";
							} else if (x!=1 && y!=1) {
								t2+="Your personal best: "+x+" touches\nThis time: "+y+" touches";
							} else if (x==1 && y!=1) {
								t2+="Your personal best: "+x+" touch\nThis time: "+y+" touches";
							} else if (x!=1 && y==1) {
								t2+="Your personal best: "+x+" touches\nThis time: "+y+" touch";
							}
						} else {
							t2+="You needed "+playView.touches+" touches,\nno medal received.\nYou need a medal for the next level!\n";
						}
						tv.setText("You beat level "+act.getPInt(_P.level)+"!"+t2+
								"\nBest possible for this level: "+act.getPInt(_P.level_touches)+tmp+
								"\n\n");
						// The icon shows the stored best, not this attempt, so a weaker run after
						// a gold still shows gold.
						byte b=Base.data.getByte(act.getPInt(_P.level)-1);
						if (act.getPInt(_P.level_touches)==b && act.getPInt(_P.level_touches)!=0) {
							iv.setImageResource(R.drawable.mgold);
						} else
						if (b-act.getPInt(_P.level_touches)==2) {
							iv.setImageResource(R.drawable.mbron);
						} else
						if (b-act.getPInt(_P.level_touches)==1) {
							iv.setImageResource(R.drawable.msil);
						}
					}
					// The counts are cleared so that GenPlay.realexit no longer asks for
					// confirmation after a finished level.
					playView.touches = 0;
					Base.touches = 0;
					rota = 0;
					win.setVisibility(View.VISIBLE);
					win.bringToFront();
					bn.bringToFront();
					br.bringToFront();
					bb.bringToFront();
					bp.bringToFront();
					invalidate();
				}
			}
			public boolean onTouchEvent(MotionEvent event) {
				// meta state 97 marks touches fed in by the replay
				if (event.getAction()==MotionEvent.ACTION_DOWN && (!playView.replay || event.getMetaState()==97)) {
					// A touch is ignored and consumed while any untilted cursor is still sliding.
					if (playView.inval && playView.cursors!=null) {
						boolean empt=true;
						for (GamePlayCurse c : playView.cursors) {
							if (empt && c.tilt) {
								empt=true;
							} else {
								empt=false;
							}
						}
						if (!empt) return true;
					}
					tiltOffset=-5f;
					if (playView.points==null) {
						playView.points = new ArrayList<int[]>();
					}
					final float x = event.getX();
					final float y = event.getY();
					// Touches in the outer tile-wide margin are ignored. Only x and y from ein to
					// 15·ein, which is side minus one tile, are mapped to cells.
					final int max=Base.board.getWidth()*15;
					if (!( x < Base.board.getWidth() ) &&
						!( y > max ) &&
						!( x > max ) &&
						!( y < Base.board.getWidth() )) {
						final int ein=Base.board.getWidth();
						// Integer division by the cell pitch gives the column. For example, with
						// ein 50 and pitch 150, x = 420 gives (420 − 50) / 150 = 2. Taps in the
						// gap after a number still count for that cell.
						final int ix=(((int) x)-ein)/(ein+differ);
						final int iy=(((int) y)-ein)/(ein+differ);
						final int pos=(iy*GamePlay.ctmax)+ix;
						// Taps on empty cells cost no touch.
						if (grid[pos]!=0) {
							playView.touches++;
							Base.touches++;
							t.setText(playView.getDescr());
							// After a Retry, the first real touch clears the old recording, so
							// Replay plays the newest attempt. Replay touches skip this, so the
							// recording they play survives.
							if (playView.retrypressed && !playView.replay) {
								playView.points.clear();
								playView.retrypressed=false;
							}
							if (!playView.replay) {
								playView.points.add(new int[] {(int) x,(int) y});
								if (playView.pointivs!=null) {
									for (View v:playView.pointivs) {
										playView.removeView(v);
									}
									playView.pointivs.clear();
									playView.pointivs=null;
								}
								bp.setEnabled(true);
							}
							// Reaching zero replaces any cursors with four new ones at this cell,
							// one per direction in GamePlay.DIR.vals.
							grid[pos]--;
							if (grid[pos]==0) {
								playView.cursors = new ArrayList<GamePlayCurse>(4);
								for (GamePlay.DIR d : GamePlay.DIR.vals) {
									GamePlayCurse c=new GamePlayCurse();
									c.x=(byte) ix;
									c.y=(byte) iy;
									c.dir=d;
									playView.cursors.add(c);
								}
							}
							// The slide is timed from this touch. inval keeps redrawing until the
							// cascade or the rota countdown ends.
							lastSlideTime=SystemClock.uptimeMillis();
							playView.inval=true;
							invalidate();
						}
					}
				}
				return true;
			}
		}
