/*
 * Shows a loading message and a progress bar on the splash screen. setMessage and setProgress may
 * be called before the fragment is attached. In that case the value is stored and onCreateView
 * applies it once the views exist; otherwise the change is posted to the UI thread.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.base.BaseActivity;

public class LoadingFragment extends Fragment {


    TextView messageView;
    /**
     * Null means no message is waiting. A null message set before attachment is therefore not
     * kept, and the layout's own text stays.
     */
    private String pendingMessage = null;
    /**
     * -1 marks that no progress is waiting, so a progress of -1 itself cannot be buffered.
     */
    private int pendingProgress = -1;
    ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_loading, container, false);
        messageView = rootView.findViewById(R.id.txt_loading);
        progressBar = rootView.findViewById(R.id.progressBar);
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        if (pendingProgress != -1) {
            setProgress(pendingProgress);
        }

        return rootView;
    }

    public final void setMessage(final String message) {
        if (getActivity() == null) {
            pendingMessage = message;
        } else {
            pendingMessage = null;
            // Posting through runOnUiThread lets background threads call this method, because the
            // view write always runs on the UI thread. A null or empty message shows the
            // R.string.loading text instead.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (message == null || message.length() == 0) {
                        messageView.setText(R.string.loading);
                    } else {
                        messageView.setText(message);
                    }
                }
            });
        }
    }

    public final void setProgress(final int progress) {
        if (getActivity() == null) {
            pendingProgress = progress;
        } else {
            pendingProgress = -1;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On API 24 and later the bar animates to the new value; older versions jump
                    // straight to it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(progress, true);
                    } else {
                        progressBar.setProgress(progress);
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.registerDevice("sc_splash_loading");

    }
}
