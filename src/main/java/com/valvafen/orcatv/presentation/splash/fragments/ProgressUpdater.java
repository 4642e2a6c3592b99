/*
 * A Runnable that copies one progress value into an UpdateFragment's bar and percent label; for
 * example, 42 becomes "42 %". It touches views directly, so it must run on the UI thread.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Build;

public final class ProgressUpdater implements Runnable {
    final UpdateFragment fragment;
    final int progress;

    public ProgressUpdater(UpdateFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fragment.progressBar.setProgress(progress, true);
            fragment.percentView.setText(progress + " %");
        } else {
            fragment.progressBar.setProgress(progress);
            fragment.percentView.setText(progress + " %");
        }

    }
}
