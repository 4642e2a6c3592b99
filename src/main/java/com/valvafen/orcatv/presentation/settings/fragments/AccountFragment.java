/*
 * Inflates the account layout and fills its one text view with the current source's details,
 * formatted through a string resource; the values are read once, when the view is made.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.playback.ShowInfo;

/**
 * Shows the account the login returned: user, expiry date, the server's message and the device
 * address.
 */
public class AccountFragment extends Fragment
{
    public static AccountFragment newInstance()
    {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // May be null when no source has been stored yet.
        ShowInfo account = AppSettings.getCurrentSource();
        // With no source the text view keeps what the layout gives it; otherwise the four values
        // fill the account_details format in order: username, expiry date, message, MAC address.
        if (account != null)
        {
            ((TextView) view.findViewById(R.id.account_text)).setText(getString(R.string.account_details,
                    account.username, account.expireDate, account.message, account.macAddress));
        }
        // Returned either way, so the fragment always has a view.
        return view;
    }
}
