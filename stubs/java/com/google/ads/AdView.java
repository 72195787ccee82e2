package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the old ad SDK's banner, which no registry serves: a view that takes no space
 * and loads nothing.
 */
public class AdView extends View {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
