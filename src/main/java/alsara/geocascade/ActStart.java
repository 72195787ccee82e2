/*
 * Hosts the view built by GenStart.g and fires the optional static off and on events before the
 * inherited pause and resume handling.
 */
package alsara.geocascade;

import android.os.Bundle;

public class ActStart extends Base {
	
	static EventMan off, on; //fired when the activity pauses / resumes
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GenStart.g(this));
	}
	@Override
    protected void onPause() {
            if (off != null) off.fire();
            super.onPause();
    }
    @Override
    protected void onResume() {
            if (on != null) on.fire();
            super.onResume();
    }
    @Override
    protected void onDestroy() {
            // With both fields cleared, a later instance fires nothing until the events are
            // assigned again.
            off = null; on = null; //Allows monitors to be GC.
            super.onDestroy();
    }
}
