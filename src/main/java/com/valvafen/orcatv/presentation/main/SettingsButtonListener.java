/*
 * Opens SettingsActivity from the home screen, first closing the TV group menu so the logo is
 * showing and the menu is gone on return.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.Intent;
import android.view.View;

import com.valvafen.orcatv.presentation.settings.SettingsActivity;

final class SettingsButtonListener implements View.OnClickListener {

	final MainActivity activity;

	SettingsButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.hideTvMenu();

		Intent intent = new Intent(activity, SettingsActivity.class);
		activity.startActivity(intent);
	}
}
