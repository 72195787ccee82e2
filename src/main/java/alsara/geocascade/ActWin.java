/*
 * Activity whose entire view is built by GenWin.g from this activity.
 */
package alsara.geocascade;

import android.os.Bundle;

public class ActWin extends Base {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GenWin.g(this));
	}
}
