/*
 * Lets callers read a list adapter's selected row position.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

public interface SelectedPositionProvider {
    int getSelectedPosition();

}
