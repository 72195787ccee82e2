package alsara.geocascade;

import android.widget.ImageView;

class MedalIcon implements Runnable {

				final StatusText parent;
				private final Base act;
				private final ImageView iv;

				MedalIcon(StatusText parent, Base act, ImageView iv) {
					this.parent=parent;
					this.act=act;
					this.iv=iv;
				}

				public void run() {
					if (act.getPInt(_P.level)>0) {
						byte b=Base.data.getByte(act.getPInt(_P.level)-1);
						String part=null;
						try {
							part = Base._LEVEL(act.getPInt(_P.level),act).split("\n")[1];
						} catch (Exception e) {
							e.printStackTrace();
						}
						// If the best count cannot be read, bb stays 0. Then a stored 1 or 2 shows
						// silver or bronze, and any other value clears the icon.
						byte bb=0;
						try {
							bb = Byte.parseByte(part);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// For example, a best of 4 and a stored 5 shows silver. A stored 0,
						// meaning no record, against a nonzero best falls through and clears the
						// icon.
						if (bb==b && bb!=0) {
							iv.setImageResource(R.drawable.mgold);
						} else
						if (b-bb==2) {
							iv.setImageResource(R.drawable.mbron);
						} else
						if (b-bb==1) {
							iv.setImageResource(R.drawable.msil);
						} else {
							iv.setImageDrawable(null);
						}
					}
				}
			}
