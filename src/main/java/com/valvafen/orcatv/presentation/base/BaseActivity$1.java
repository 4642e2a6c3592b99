package com.valvafen.orcatv.presentation.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.esp.technology.orca.regular.R;

/**
 * Replaces whatever fragment is in R.id.container; exceptions from the transaction, such as
 * committing after state was saved, are printed and swallowed.
 */
final class BaseActivity$1 implements Runnable {
    int containerId;
    Fragment fragment;
    BaseActivity activity;

    BaseActivity$1(final BaseActivity activityParam, final Fragment fragment) {
        this.activity = activityParam;
        this.containerId = R.id.container;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            final FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(this.containerId, this.fragment);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
