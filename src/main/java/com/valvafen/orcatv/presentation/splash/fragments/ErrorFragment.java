/*
 * Shows a splash-screen error message and offers two ways out: a code button that asks the host
 * activity to show the login screen, and a retry button that either opens this app's system
 * settings page or asks the host to start loading again. The message arrives through the fragment
 * arguments, and substrings in it decide which buttons appear. One substring also sets the static
 * errorKind, which LoginFragment reads to change its prompt.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.splash.SplashCallbacks;

public class ErrorFragment extends Fragment {
    String errorMessage;
    /**
     * Static, so its value outlives this fragment and LoginFragment can read it later. This class
     * only ever assigns the upgrade text, so once set it stays set for later instances too.
     */
    public static String errorKind="";
    /**
     * The message is stored in the arguments bundle under "error-message", so onCreate can read it
     * back when the system recreates the fragment.
     */
    public static ErrorFragment newInstance(String errorMessage) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putString("error-message", errorMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            errorMessage = getArguments().getString("error-message");
            Log.d("ERROR MSG", errorMessage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_error, container, false);

        TextView msg = root.findViewById(R.id.error_message);
        msg.setText(errorMessage);

        Button retryButton = root.findViewById(R.id.btn_retry);
        retryButton.requestFocus();

        Button codeBtn = root.findViewById(R.id.btn_code);
        // The code button appears when the message contains any of "mac", "xpired", "blocked",
        // "Error 5011" or "upgrade to orca pro". The checks are case-sensitive, so "MAC" would not
        // match.
        if (errorMessage.contains("mac")) {
            codeBtn.setVisibility(View.VISIBLE);
        }
        if (errorMessage.contains("xpired")) {
            codeBtn.setVisibility(View.VISIBLE);
        }
        if (errorMessage.contains("blocked")||errorMessage.contains("Error 5011")) {
            codeBtn.setVisibility(View.VISIBLE);
        }
        // Besides showing both buttons, this case records errorKind so the login screen asks for
        // the upgrade code.
        if (errorMessage.contains("upgrade to orca pro")) {
            errorKind="upgrade to orca pro";
            codeBtn.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);

        }


        codeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both click listeners do nothing when the host activity does not implement
                // SplashCallbacks.
                if (getActivity() instanceof SplashCallbacks) {
                    ((SplashCallbacks) getActivity()).showLogin();
                }

            }
        });


        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SplashCallbacks) {
                    // Only an exact match with the storage-permission string counts. In that case
                    // the user is sent to this package's app-details settings page and the
                    // activity is finished.
                    if (errorMessage.equals(getString(R.string.write_storage_permission))) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        ((SplashCallbacks) getActivity()).startLoading();
                    }
                }
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.registerDevice("sc_splash_error");

    }
}
