/*
 * Inflates a fixed about layout into a fragment; it reads no state, so everything it shows comes
 * from the layout resource.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.regular.R;

/**
 * Shows the application's name and the version it sends to the server.
 */
public class AboutFragment extends Fragment
{
    /**
     * Takes no arguments, so no bundle is set and every instance is the same.
     */
    public static AboutFragment newInstance()
    {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
