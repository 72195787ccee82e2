package alsara.geocascade;

import android.os.Bundle;

public class ActRanking extends Base {
	
	/**
	 * Both are cleared in onDestroy so the listeners can be garbage-collected.
	 */
	static EventMan off, on; //fired when the activity pauses / resumes
	static boolean running = true; //Allows other classes to determine if ActRanking is running or not
	static final String org_nicktext = "Choose your nickname:";
	static final String org_nicktext_alt = "Choose a different nickname:";
	static String nicktext = org_nicktext;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GenRanking.g(this));
        running = true;
        // The prompt is reset on each create so a changed prompt does not carry over into a new
        // ranking screen.
        nicktext = org_nicktext;
	}
	@Override
    protected void onPause() {
            // Fired before super.onPause and before running turns false, so listeners still see
            // the screen as running.
            if (off != null) off.fire();
            super.onPause();
            running = false;
    }
    @Override
    protected void onResume() {
            if (on != null) on.fire();
            super.onResume();
            running = true;
    }
    @Override
    protected void onDestroy() {
            off = null; on = null; //Allows monitors to be GC.
            running = false;
            nicktext = org_nicktext;
            // Clears the static reference GenRanking.addie when the screen closes.
            GenRanking.addie = null;
            super.onDestroy();
    }
}
