/*
 * Shows the progress and result of an app update download, with cancel and install buttons.
 * Progress is written through ProgressUpdater and the public progress field, and a result goes
 * through showResult. Either one reached before the view existed is applied by onCreateView. The
 * install button's text decides what a press does: install the update, or retry, which restarts
 * loading on the splash screen or reopens the update URL in settings. When hosted by
 * SettingsActivity, it swaps the logos and uses a gradient background.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;
import com.valvafen.orcatv.presentation.splash.SplashActivity;

public class UpdateFragment extends Fragment implements View.OnClickListener {

    /**
     * -1 means no progress is known yet. onCreateView replays any other value through
     * ProgressUpdater.
     */
    public int progress = -1;
    private String pendingResult;
    private String pendingError;
    /**
     * Read from the "UPDATE_URL" argument and used only by a retry inside SettingsActivity.
     */
    private String updateUrl = "";

    ProgressBar progressBar;
    TextView percentView;
    RelativeLayout infoContainer;
    private ImageView appLogo;
    private ImageView checkLogo;
    private Button cancelButton;
    Button installButton;
    TextView errorView;
    TextView errorDetailView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_update, container, false);
        // The arguments must be set before the view is created, since they are read with no null
        // check.
        Bundle args = getArguments();
        updateUrl = args.getString("UPDATE_URL");
        progressBar = root.findViewById(R.id.updateProgressBar);
        percentView = root.findViewById(R.id.progressPercent);

        infoContainer = root.findViewById(R.id.update_info_container);
        cancelButton = root.findViewById(R.id.update_info_btn_cancel);
        installButton = root.findViewById(R.id.update_info_btn_install);

        errorView = root.findViewById(R.id.update_info_error_message);
        errorDetailView = root.findViewById(R.id.update_info_error_specif_message);
        appLogo = root.findViewById(R.id.app_logo);
        checkLogo = root.findViewById(R.id.check_logo);
        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);

        if (getActivity() instanceof SettingsActivity) {
            checkLogo.setVisibility(View.VISIBLE);
            appLogo.setVisibility(View.GONE);
        }
        // Progress and a result reached before the view existed are shown now.
        if (progress != -1) {
            // Runs directly instead of posting, because onCreateView is already on the UI thread.
            new ProgressUpdater(this, progress).run();
        }
        if (pendingResult != null) {
            showResult(pendingResult, pendingError);
        }
        return root;
    }


    /**
     * May be called from any thread, because the body is posted to the UI thread.
     */
    public final void showResult(final String result, final String errorMsg) {
        // A result reached before the fragment is attached is kept and shown by onCreateView.
        if (getActivity() == null) {
            pendingResult = result;
            pendingError = errorMsg;
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (getActivity() instanceof SettingsActivity) {
                    infoContainer.setBackground(getResources().getDrawable(R.drawable.gradient));
                }
                infoContainer.setVisibility(View.VISIBLE);

                // FAILED with the exact text "Check internet Connection" turns the install button
                // into a retry button, while any other failure hides the button and returns early.
                // A result other than FAILED keeps the button's current text and shows it.
                if (result.equals("FAILED")) {
                    errorView.setText(getResources().getString(R.string.download_failed));
                    errorDetailView.setText(errorMsg);
                    if (!errorMsg.equals("Check internet Connection")) {
                        installButton.setVisibility(View.GONE);
                        return;
                    } else {
                        installButton.setText(getResources().getString(R.string.retry));
                    }

                }

                installButton.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.registerDevice("sc_splash_update");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_info_btn_cancel:
                getActivity().finish();
                break;
            case R.id.update_info_btn_install:
                final Button button = (Button) view;
                String btnText = button.getText().toString();
                // The label acts as the state: with the install text, the update is installed, and
                // with any other text the press counts as a retry. For example, after a "Check
                // internet Connection" failure the text is R.string.retry, so this branch is
                // skipped.
                if (btnText.equals(getResources().getString(R.string.install_btn))) {
                    SplashActivity.installUpdate(getActivity());
                } else {
                    // A retry restarts loading on the splash screen. Any other host is treated as
                    // SettingsActivity and reopens the update at updateUrl, which is skipped when
                    // updateUrl is null.
                    if (getActivity() instanceof SplashActivity)
                        ((SplashActivity) getActivity()).startLoading();
                    else {
                        if (updateUrl != null)
                            ((SettingsActivity) getActivity()).openUpdate(updateUrl);
                    }
                }
                break;

        }

    }
}
