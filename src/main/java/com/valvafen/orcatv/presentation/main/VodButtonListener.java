/*
 * Opens VodLevelOneActivity from the home screen, first closing the TV group menu so the logo is
 * showing and the menu is gone on return.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.Intent;
import android.view.View;

import com.valvafen.orcatv.presentation.vod.VodLevelOneActivity;

final class VodButtonListener implements View.OnClickListener {

	final MainActivity activity;

	VodButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.hideTvMenu();

		Intent intent = new Intent(activity, VodLevelOneActivity.class);
		activity.startActivity(intent);
	}
}
