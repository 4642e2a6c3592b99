/*
 * Collects an activation code and checks it with CodeActivation on a background thread. Pressing
 * login hides the keyboard and the form, then shows a progress bar and a wait message. It builds a
 * client for the typed code, attaches a listener, and starts a worker thread that calls connect.
 * The listener maps response codes: 1 hands control to the host's startLoading, while 2 and 404
 * restore the form with the server message in red, the 404 case after a 200 ms delay. The prompt
 * changes when ErrorFragment.errorKind holds the upgrade text, and pausing interrupts the worker.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.workflow.core.ApiResponse;
import com.valvafen.workflow.core.HubListener;
import com.valvafen.orcatv.hub.CodeActivation;
import com.valvafen.orcatv.network.MacAddressUtils;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.splash.SplashCallbacks;

public class LoginFragment extends Fragment {
    Button loginButton;

    ProgressBar progressBar;
    TextView messageView;
    private TextView macAddressView;
    EditText codeInput;
    CodeActivation client;
    Button cancelButton;

    /**
     * Holds the thread running the current connect call. Each login press replaces it with a new
     * thread, so onPause can only interrupt the latest one.
     */
    Thread worker;
    /**
     * Created in onCreate, so it posts to the thread that runs lifecycle callbacks, which is the
     * main thread.
     */
    Handler handler;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        loginButton = (Button) root.findViewById(R.id.btn_login);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_login);
        messageView = (TextView) root.findViewById(R.id.txt_message);
        // errorKind is static and set by ErrorFragment, so this check sees what an earlier error
        // screen recorded.
        if(ErrorFragment.errorKind.contains("upgrade to orca pro")){
            messageView.setText("Would you please insert application code for Orca Pro:");
        }
        macAddressView = (TextView) root.findViewById(R.id.mac_address);
        codeInput = (EditText) root.findViewById(R.id.et_code);
        progressBar.setVisibility(View.GONE);

        String mac = MacAddressUtils.formatMac(OrcaTvApplication.getWifiAddress());
        macAddressView.setText("Device mac address: " + mac);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view != null) {
                    // Hiding the keyboard is posted to the view so it runs after the click has
                    // been handled. It needs the clicked view's window token.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    });
                }

                // The form stays hidden while the request runs. A second press cannot start
                // another worker until a response with code 2 or 404 brings the buttons back.
                progressBar.setVisibility(View.VISIBLE);
                codeInput.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                messageView.setText(R.string.would_you_wait);
                messageView.setTextColor(Color.WHITE);

                String code = codeInput.getText().toString();
                // A new client is built on each press from the typed text. An empty field is
                // passed on as an empty code.
                client = new CodeActivation(code);
                client.init();
                // The listener is attached before the worker starts, so any response from connect
                // has somewhere to go.
                client.setListener(new HubListener() {
                    @Override
                    public void onProgress(int percentage) {

                    }

                    @Override
                    public void onResponse(final ApiResponse resp) {
                        // Responses arriving after the fragment left its activity, or while the
                        // activity is finishing, are ignored. View changes below go through
                        // runOnUiThread because this callback may arrive off the UI thread.
                        final Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // Any code other than 1, 2 or 404 is ignored, leaving the progress bar
                        // showing and the form hidden.
                        switch (resp.code) {
                            // Code 1 is handed straight to the host activity when it implements
                            // SplashCallbacks. Otherwise nothing happens and the progress screen
                            // stays.
                            case 1:
                                if (activity instanceof SplashCallbacks) {
                                    ((SplashCallbacks) activity).startLoading();
                                }
                                break;

                            // The message is copied to a final local so the UI runnable can use
                            // it. The form comes back with an empty code field and the server's
                            // text in red.
                            case 2:
                                final String msg = resp.message;

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        codeInput.setVisibility(View.VISIBLE);
                                        loginButton.setVisibility(View.VISIBLE);
                                        cancelButton.setVisibility(View.VISIBLE);
                                        messageView.setText(msg);
                                        messageView.setTextColor(Color.RED);
                                        codeInput.setText("");
                                    }
                                });
                                break;

                            case 404:
                                // Performs the same restore as code 2, but runs 200 ms later
                                // through the main-thread handler. The message is read when the
                                // delayed runnable runs.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String msg = resp.message;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setVisibility(View.GONE);
                                                codeInput.setVisibility(View.VISIBLE);
                                                loginButton.setVisibility(View.VISIBLE);
                                                cancelButton.setVisibility(View.VISIBLE);
                                                messageView.setText(msg);
                                                messageView.setTextColor(Color.RED);
                                                codeInput.setText("");
                                            }
                                        });
                                    }
                                }, 200);
                                break;
                        }
                    }
                });


                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // connect runs here, off the UI thread, with the client's own
                        // connectionCheck field as its argument.
                        client.connect(client.connectionCheck);
                    }
                });
                worker.start();
            }
        });


        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // interrupt only sets the thread's interrupt flag or breaks a blocking wait. connect ends
        // early only if it reacts to that.
        if (worker != null) {
            worker.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.registerDevice("sc_splash_login");

    }


}
