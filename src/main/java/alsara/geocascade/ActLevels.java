/*
 * Activity whose entire view is built by GenLevels.g from this activity.
 */
package alsara.geocascade;

import android.os.Bundle;

public class ActLevels extends Base {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GenLevels.g(this));
	}
}
