/*
 * Opens the TV group menu: it hides the logo and adds a TvMenuFragment to the container under the
 * tag "tv-bottom-menu".
 */
package com.valvafen.orcatv.presentation.main;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.main.fragments.TvMenuFragment;

final class TvButtonListener implements View.OnClickListener {

	final MainActivity activity;

	TvButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// A second click while the menu is open would add a duplicate fragment, so it is ignored.
		if (activity.tvMenuShown) {
			return;
		}

		//hide the logo
		activity.logoView.setVisibility(View.GONE);
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// hideTvMenu finds the fragment by this same tag to remove it, so both places must use the
		// same string.
		transaction.add(R.id.container, new TvMenuFragment(), "tv-bottom-menu").commit();
		//flag
		activity.tvMenuShown = true;
		MainActivity.registerDevice("sc_main_groups");
	}
}
