/*
 * Handles a pick in MainActivity's language spinner. A new language closes the TV menu, is stored
 * in the settings, and the activity is recreated so its screens reload in that language.
 */
package com.valvafen.orcatv.presentation.main;

import android.view.View;
import android.widget.AdapterView;

final class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {

	final MainActivity activity;

	LanguageSpinnerListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String currentLang = activity.getSettings().getLanguage();
		String selectedLang = activity.languageAdapter.languageValues[position];

		// Picking the language already active, as the spinner reports after each layout, must do
		// nothing, or every recreate would trigger another.
		if (!currentLang.equals(selectedLang)) {
			activity.hideTvMenu();

			//change language
			activity.getSettings().setLanguage(activity, selectedLang);
			//recreate the activity
			activity.recreate();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
