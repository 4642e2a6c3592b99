/*
 * Shows the names from the languages array in a spinner, each with a flag icon chosen by the code
 * at the same position in the values array. The closed spinner (getView) and the open list
 * (getDropDownView) both let ArrayAdapter inflate the row and fill the name view. Each then sets
 * the flag from the code map if the row has an icon view.
 */
package com.valvafen.orcatv.presentation.main.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.esp.technology.orca.regular.R;

import java.util.HashMap;
import java.util.Map;

public final class LanguageSpinnerAdapter extends ArrayAdapter<String> {

  private final int iconViewId = R.id.icon;
  /**
   * Only "en" and "fr" are mapped, so every entry in the values array is expected to be one of
   * these two codes.
   */
  private Map<String, Integer> languageFlags = new HashMap<>();
  private String[] languageNames;
  public String[] languageValues;

  public LanguageSpinnerAdapter(Context context) {
    super(context, R.layout.layout_spinner_item, R.id.name,
        context.getResources().getStringArray(R.array.languages));

    languageFlags.put("en", R.drawable.ic_flag_en);
    languageFlags.put("fr", R.drawable.ic_flag_fr);
    languageNames = context.getResources().getStringArray(R.array.languages);
    // Icons are looked up by adapter position, so this array must line up entry by entry with the
    // languages array given to super.
    languageValues = context.getResources().getStringArray(R.array.laguages_values);
  }

  // Setting up the spinner selected language icon and text
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View spinnerElement = super.getView(position, convertView, parent);
    ImageView languageIcon = spinnerElement.findViewById(iconViewId);
    // A row layout without the icon id shows only the text.
    if(languageIcon != null) {
      languageIcon.setImageResource(languageFlags.get(languageValues[position]));
    }

    return spinnerElement;
  }

  // Setting up the spinner item selected language icon and text
  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View spinnerItemElement = super.getDropDownView(position, convertView, parent);
    ImageView languageIcon = spinnerItemElement.findViewById(iconViewId);
    if(languageIcon != null) {
      languageIcon.setImageResource(languageFlags.get(languageValues[position]));
    }

    return spinnerItemElement;
  }

}
