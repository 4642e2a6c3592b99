/*
 * Runnable that saves the fragment's current RemoteKeysConfig with Paper under
 * "remote_keys_config", the key the fragment loads from, then shows a confirmation toast on the UI
 * thread.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.app.Activity;
import android.widget.Toast;

import com.esp.technology.orca.regular.R;

import io.paperdb.Paper;

public final class RemoteKeysSaveTask implements Runnable
{
    final RemoteKeysConfigFragment fragment;

    public RemoteKeysSaveTask(RemoteKeysConfigFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public final void run()
    {
        // Writes the object as it stands when run.
        Paper.book().write("remote_keys_config", this.fragment.remoteKeysConfig);
        // The config is saved either way; the toast only shows while the screen is there.
        final Activity activity = this.fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(() ->
                    Toast.makeText(activity, R.string.remote_keys_save, Toast.LENGTH_SHORT).show());
    }
}
