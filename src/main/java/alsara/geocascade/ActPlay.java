/*
 * Hosts the view built by GenPlay.g and sends back presses through GenPlay.realexit; teardown runs
 * pending static callbacks.
 */
package alsara.geocascade;

import android.os.Bundle;

public class ActPlay extends Base {	
	static Runnable r;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GenPlay.g(this));		
	}
	
	/**
	 * Lets the anonymous Runnable below reach the inherited back handling, which it cannot call
	 * through super.
	 */
	private void superback(){
		super.onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		GenPlay.realexit(b,new Runnable(){
			@Override
			public void run() {
				superback();
			}});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (GenLevels.r != null) GenLevels.r.run();
		if (r != null) {
			r.run();
			r = null;
		}
	}
}
