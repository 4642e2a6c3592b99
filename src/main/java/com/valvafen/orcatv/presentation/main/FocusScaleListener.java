/*
 * Animates a view to the activity's focusScale when it gains focus and back to unfocusScale when
 * it loses it, reading both values on every change.
 */
package com.valvafen.orcatv.presentation.main;

import android.view.View;

final class FocusScaleListener implements View.OnFocusChangeListener {

	final MainActivity activity;

	FocusScaleListener(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		v.animate().scaleY(hasFocus ? activity.focusScale : activity.unfocusScale).scaleX(hasFocus ? activity.focusScale : activity.unfocusScale)
				.start();
	}
}
