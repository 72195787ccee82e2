/*
 * Activity whose entire view is built by GenAch.g from this activity.
 */
package alsara.geocascade;

import android.os.Bundle;

public class ActAch extends Base {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GenAch.g(this));
    }
}
