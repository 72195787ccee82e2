/*
 * Handles the data string of the launching intent, taken from the URI or else from the "data"
 * extra, and picks an action by its ending. "tell" and "status" go to GeneralUI._share and finish
 * at once. "newlevelload" shows a dialog with a horizontal progress bar while a worker thread
 * downloads a level package in a fixed order: the index, the expected size, a level request, the
 * zip, a zip and size check, then a version check before the new maximum is stored. The worker
 * changes the UI only through handler posts, which dismiss the dialog, show a toast and finish,
 * with showErrorAndFinish as the shared failure path.
 */
package alsara.geocascade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipFile;

public class DoerAct extends Base {
	private static final String url = "https://levels.example/geobackend/";
	/**
	 * Used only to place the text over the progress bar in the level dialog.
	 */
	Helper help = new Helper(this);
	/**
	 * Assigned in onCreate and interrupted by the dialog's cancel listener.
	 */
	Thread worker;
	/**
	 * Assigned after the worker starts, so the worker touches it only inside runnables posted to
	 * the handler.
	 */
	AlertDialog diag;
	/**
	 * Reference to this activity so the anonymous runnables and listeners can reach it.
	 */
	Activity act;
	/**
	 * Created in onCreate and therefore bound to that thread's looper, so runnables posted from
	 * the worker run on the UI thread.
	 */
	Handler handler;
	/**
	 * Result of dp(10, act), used as the horizontal padding of the dialog layout and its text.
	 */
	int padding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new Handler();

		act = this;

		padding = dp(10, act);

		try {
			if (getIntent()!=null) {
				Uri uri = getIntent().getData();
				String data = null;
				// The URI string takes precedence; the "data" extra is read only when there is no
				// URI.
				if (uri!=null) data = uri.toString();
				try {
					if ((data==null) && (getIntent().getExtras()!=null)) {
						data = getIntent().getExtras().getString("data");
					}
				} catch (Exception e) {
				}
				if (data!=null) {	
					// Matching uses endsWith, so any prefix is accepted, and the branches are
					// tried in the order tell, newlevelload, status.
					if (data.endsWith("tell")) {
						GeneralUI._share(this, GeneralUI.MODE.tell);
						finish();
					}
					else if (data.endsWith("newlevelload")) {
						final AlertDialog.Builder bui = new AlertDialog.Builder(act);
						bui.setTitle("New levels");
						final RelativeLayout rl = new RelativeLayout(act);
						rl.setPadding(padding, 0, padding, 0);
						final ProgressBar pb = new ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal);
						rl.addView(pb);
						// The layout params exist only after addView, so the width is set after
						// adding the bar.
						pb.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
						TextView tv = new TextView(this);
						tv.setText("Loading level update...");
						rl.addView(tv);
						tv.setPadding(padding, 0, padding, 0);
						tv.setTextColor(Color.BLACK);
						help.centerInRl(tv, pb);

						// Network and file work run off the UI thread; every view change below is
						// posted to the handler.
						worker = new Thread(new Runnable() {
			                @SuppressWarnings("deprecation")
			                @Override
			                public void run() {
			                    int pmax = _MAX();
			                    // When the stored value is not above _MAX(), there is nothing to
			                    // fetch and the activity just closes; otherwise the next package
			                    // number is used, e.g. _MAX() 5 gives "6.zip" and "6.txt".
			                    if (getPInt(_P.lastlevel)<=pmax) {
			                        // posted runnables run after onCreate, when diag is set
			                        handler.post(new Runnable() {
			                            @Override
			                            public void run() {
			                                if (diag!=null) {
			                                    diag.dismiss();
			                                }
			                                act.finish();
			                            }
			                        });
			                    } else {
			                        pmax++;
			                        final String fn = ""+pmax+".zip";
			                        final String fnctr = ""+pmax+".txt";
			                        final String fidx = "idx.txt";
			                        final String fidxtmp = "idx.txt.tmp";
			                        String comp;
			                        // Receives progress values during the zip copy and forwards
			                        // them to the bar on the UI thread.
			                        final StringFileUtils.Updater upd = new StringFileUtils.Updater() {
			                            @Override
			                            public void noti(final int val) {
			                                handler.post(new Runnable() {
			                                    @Override
			                                    public void run() {
			                                        pb.setProgress(val);
			                                    }
			                                });
			                            };
			                        };

			                        try {
			                            // see whether there's a new idx
			                            String idx = null;
			                            File idxperm = new File(getFilesDir(), fidx);
			                            if (idxperm.exists()) {
			                                idx = StringFileUtils.readFile(idxperm.getAbsolutePath());
			                            }
			                            // A download of the index is needed when the local copy is
			                            // missing, empty or lacks the token for this package, e.g.
			                            // "#6#" for package 6.
			                            if (idx==null || idx.length()==0 || !idx.contains("#"+pmax+"#")) {
			                                // get and read idx
			                                HttpURLConnection con = (HttpURLConnection)new URL(srv(url+fidx)).openConnection();
			                                con.setConnectTimeout(10000);
			                                con.setReadTimeout(30000);

			                                // Downloading into a temporary file means the stored
			                                // index is replaced only after the checks below pass.
			                                File idxdown = new File(getFilesDir(), fidxtmp);
			                                StringFileUtils.copy(con.getInputStream(), idxdown);
			                                // A missing file or one of 5 bytes or fewer counts as
			                                // a failed download.
			                                if (!idxdown.exists() || idxdown.length()<=5) {
			                                    showErrorAndFinish("Connection to server temporarily unavailable");
			                                    return;
			                                }
			                                // The index is expected to grow, so a download no
			                                // larger than the stored copy means nothing new.
			                                if (idxperm.exists() && idxperm.length()>=idxdown.length()) {
			                                    showErrorAndFinish("No new levels at the moment. Check again later.");
			                                    return;
			                                }
			                                String idxtmp = StringFileUtils.readFile(idxdown.getAbsolutePath());
			                                // The index is accepted only if it starts and ends
			                                // with "#". The delete after renameTo removes the
			                                // temporary file only when the rename failed.
			                                if (idxtmp!=null && idxtmp.startsWith("#") && idxtmp.endsWith("#")) {
			                                    idxperm.delete();
			                                    idxdown.renameTo(idxperm);
			                                    idxdown.delete();
			                                    
			                                    // Even a freshly accepted index must list the wanted
			                                    // package number.
			                                    if (!idxtmp.contains("#"+pmax+"#")) {
			                                        showErrorAndFinish("No new levels at the moment. Check again later.");
			                                        return;
			                                    }
			                                } else {
			                                    showErrorAndFinish("No new levels at the moment. Check again later.");
			                                    return;
			                                }
			                            }

			                            // get the expected size of the level package
			                            HttpURLConnection con = (HttpURLConnection)new URL(srv(url+fnctr)).openConnection();
			                            con.setConnectTimeout(10000);
			                            con.setReadTimeout(30000);
			                            // The text is the expected byte count of the zip; it sets
			                            // the bar's maximum and is compared with the file size
			                            // later.
			                            comp = StringFileUtils.read(con.getInputStream());
			                            if (comp!=null && comp.length()!=0) {
			                                // An unparsable count leaves the bar's maximum
			                                // unchanged instead of aborting.
			                                try {pb.setMax(Integer.parseInt(comp));} catch (Exception e){}
			                                
			                                con = (HttpURLConnection)new URL(srv(url+"level?id="+pmax)).openConnection();
			                                con.setConnectTimeout(10000);
			                                con.setReadTimeout(30000);
			                                // Only sending this request matters; its status is
			                                // awaited and the connection released.
			                                con.getResponseCode();
			                                con.disconnect();

			                                con = (HttpURLConnection)new URL(srv(url+fn)).openConnection();
			                                con.setConnectTimeout(10000);
			                                con.setReadTimeout(30000);
			                                // The zip is stored in the app files directory under
			                                // the package number, with progress reported through
			                                // upd.
			                                File newzip = new File(getFilesDir(), fn);
			                                StringFileUtils.copy(con.getInputStream(), newzip, upd);
			                                try {
			                                    // Opening the file as a ZipFile fails on an
			                                    // unreadable archive, which is then reported and
			                                    // deleted.
			                                    new ZipFile(newzip).close();
			                                } catch (Exception e) { // zip-file is corrupt
			                                    showErrorAndFinish("Error while reading new level package");
			                                    try {
			                                        newzip.delete();
			                                    } catch (Exception e2){}
			                                    return;
			                                }
			                            }
			                        } catch (Exception e) {
			                            // Any exception in the network steps ends here, before
			                            // comp is read below.
			                            showErrorAndFinish("Connection to server temporarily unavailable");
			                            return;
			                        }
                            
			                        // Success needs a live activity and a trimmed size text equal
			                        // to the file length in decimal, e.g. "20480\n" matches a
			                        // 20480-byte file. An empty size text means no zip was
			                        // fetched, so that case takes the else branch.
			                        if (act!=null && !act.isFinishing() && comp!=null && comp.length()!=0 && comp.trim().equalsIgnoreCase(""+new File(getFilesDir(), fn).length())) {
			                            // new zip working and its size verified
			                            // check for new versionCode
			                            try {
			                                HttpURLConnection conv = (HttpURLConnection)new URL(markt.urlVer()).openConnection();
			                                String s = StringFileUtils.read(conv.getInputStream());
			                                if (s!=null) {
			                                	s = s.trim();
			                                	// An empty response counts as 0, and 0 never
			                                	// triggers the update path.
			                                	int verc = 0; if (s.length()>0) verc = Integer.parseInt(s);
			                                    // With a newer version code, the zip is deleted so
			                                    // the package is not recorded, and DialogAct's
			                                    // static fields are set before it starts.
			                                    if (verc>0 && verc>getVerCode(act)) {
			                                        try {
			                                            // new version of geocascade exists, so remove levelZip and say so
			                                            File zip = new File(getFilesDir(), fn);
			                                            zip.delete();
                                               
			                                            DialogAct.msg = "There is a new version of Geo Cascade available at "+ markt.toString() +".\n\nYou have to update before you can play new levels. Do you want to visit "+ markt.toString() +" now?";
			                                            DialogAct.ver = verc;
			                                            act.startActivity(new Intent(act, DialogAct.class));
			                                            handler.post(new Runnable() {
			                                                @Override
			                                                public void run() {
			                                                    diag.dismiss();
			                                                    act.finish();
			                                                }
			                                            });
			                                            return;
			                                        } catch (Exception e2){}
			                                    }
			                                }
			                            } catch (Exception e2) {}
			                            
			                            // valid zip and no newer version of geocascade
			                            setP(_P.MAXIE, pmax+99);
			                            
			                            if (GenLevels.r!=null) {
			                                // Posted before the closing runnable, so the handler
			                                // runs it first.
			                                handler.post(new Runnable() {
			                                    @Override
			                                    public void run() {
			                                        try {GenLevels.r.run();} catch (Exception e) {}
			                                    }
			                                });
			                            }
			                            handler.post(new Runnable() {
			                                @Override
			                                public void run() {
			                                    if (act!=null && !act.isFinishing()) {
			                                        diag.dismiss();
			                                        Toast.makeText(act, "100 new levels added", Toast.LENGTH_LONG).show();
			                                        act.finish();
			                                    }
			                                }
			                            });
			                        } else {
			                            // Reached on a size mismatch, a missing size text or a
			                            // finishing activity.
			                            handler.post(new Runnable() {
			                                @Override
			                                public void run() {
			                                    diag.dismiss();
			                                    if (act!=null && !act.isFinishing()) {
			                                        Toast.makeText(act, "Levels could not be loaded", Toast.LENGTH_LONG).show();
			                                        act.finish();
			                                    }
			                                }
			                            });
			                        }
			                    }
			                }
						});
						worker.start();
						
						bui.setView(rl);
						// Cancelling the dialog interrupts the worker and closes the activity.
						bui.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								try {
									worker.interrupt();
								} catch (Exception e) {
								}
								act.finish();
							}
						});

						diag = bui.create();
						diag.show();
					}
					else if (data.endsWith("status")) {
						GeneralUI._share(this, GeneralUI.MODE.status);
						finish();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * May be called from the worker thread; the dismiss, toast and finish are posted to the UI
	 * thread, and nothing is posted once the activity is finishing.
	 */
	private void showErrorAndFinish(final String msg) {
		if (act!=null && !act.isFinishing()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (diag!=null) {
						diag.dismiss();
					}
					Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
					act.finish();
				}
			});
		}
	}
}
