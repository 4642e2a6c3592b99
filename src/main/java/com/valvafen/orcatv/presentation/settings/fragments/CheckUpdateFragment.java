/*
 * Runs an update check for the settings screen and swaps its buttons by the result. Pressing the
 * check button shows the loading layout and starts a worker thread that posts a JSON payload,
 * parses the reply into an UpdateInfo and hands it, or an error text, to the request's listener.
 * The listener moves back to the UI thread to hide the loading layout and show the message. When
 * the reply says an update exists, the check button gives way to update and cancel; cancel
 * restores the first state, and update passes the kept url to SettingsActivity.openUpdate.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.api.update.UpdateInfo;
import com.valvafen.orcatv.api.update.UpdateListener;
import com.valvafen.orcatv.api.update.UpdateRequest;
import com.valvafen.orcatv.network.HttpApiClient;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checking for updates...
 */

public class CheckUpdateFragment extends Fragment implements View.OnClickListener
{
    Button           checkButton;
    Button           cancelButton;
    Button           updateButton;
    TextView         messageText;
    RelativeLayout   loadingLayout;
    /**
     * Last successful check result, assigned on the worker thread before the UI change is posted,
     * so it is already set when the update button appears.
     */
    UpdateInfo       updateInfo;

    /**
     * A simple factory method to create the fragment...
     */
    public static CheckUpdateFragment newInstance()
    {
        return new CheckUpdateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_check_update, container, false);

        this.checkButton = view.findViewById(R.id.btn_check);
        this.cancelButton = view.findViewById(R.id.btn_cancel);
        this.updateButton = view.findViewById(R.id.btn_update);
        this.messageText = view.findViewById(R.id.update_message);
        this.loadingLayout = view.findViewById(R.id.update_loading);

        this.checkButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.updateButton.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_check:
                // Stays shown until one of the listener callbacks hides it.
                this.loadingLayout.setVisibility(View.VISIBLE);
                new Thread(() ->
                {
                    // Here the request only carries the listener; this thread does the call and
                    // parsing itself and reports through request.listener.
                    final UpdateRequest request = new UpdateRequest(new UpdateListener()
                    {
                        @Override
                        public void onResult(UpdateInfo info)
                        {
                            // A result that comes while the fragment is not visible changes
                            // neither the fields nor the views.
                            if (!isVisible())
                                return;
                            // Kept so btn_update can open its url.
                            updateInfo = new UpdateInfo(info.upToDate, info.message, info.url);
                            getActivity().runOnUiThread(() ->
                            {
                                loadingLayout.setVisibility(View.GONE);
                                // Both branches upper-case the message, e.g. "No update" shows as
                                // "NO UPDATE"; when up to date only the text changes and the check
                                // button stays for another try.
                                if (info.upToDate)
                                    messageText.setText(info.message.toUpperCase());
                                else
                                {
                                    // An update exists: check gives way to update and cancel, and
                                    // the update button depends on updateInfo having been set just
                                    // above.
                                    checkButton.setVisibility(View.GONE);
                                    updateButton.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    messageText.setText(info.message.toUpperCase());
                                }
                            });
                        }

                        @Override
                        public void onError(String message)
                        {
                            // Error texts are shown as given, not upper-cased.
                            if (!isVisible())
                                return;
                            getActivity().runOnUiThread(() ->
                            {
                                loadingLayout.setVisibility(View.GONE);
                                messageText.setText(message);
                            });
                        }
                    });

                    // Runs on the worker thread, never the UI thread; the returned text is the
                    // reply parsed below.
                    String json = new HttpApiClient().postJson("https://updates.example/api/v3.0/play/checkupdate", UpdateRequest.buildPayload());

                    // Null and empty replies are kept apart so the shown error says which one
                    // happened.
                    if (json == null)
                    {
                        request.listener.onError("No Data");
                        return;
                    }

                    if (json.length() == 0)
                    {
                        request.listener.onError("JSON is empty");
                        return;
                    }

                    try
                    {
                        // A missing key leaves its default: upToDate false, msg empty and url null.
                        boolean upToDate = false;
                        String  msg = "";
                        String  url = null;
                        JSONObject jsonObj = new JSONObject(json);
                        // E.g. {"isUpdated":false,"msg":"x","url_new_version":"u"} gives
                        // UpdateInfo(false, "x", "u"), which turns on the update button.
                        if (jsonObj.has("isUpdated"))
                            upToDate = jsonObj.getBoolean("isUpdated");
                        if (jsonObj.has("msg"))
                            msg = jsonObj.getString("msg");
                        if (jsonObj.has("url_new_version"))
                            url = jsonObj.getString("url_new_version");
                        UpdateInfo result = new UpdateInfo(upToDate, msg, url);
                        request.listener.onResult(result);
                    }
                    catch (JSONException e)
                    {
                        // Reached when the reply is not a JSON object or isUpdated cannot be read
                        // as a boolean.
                        request.listener.onError("Can not parse data");
                    }
                }).start();
                break;
            case R.id.btn_cancel:
                // Cancel returns the screen to its first state, with the default prompt text.
                this.cancelButton.setVisibility(View.GONE);
                this.updateButton.setVisibility(View.GONE);
                this.checkButton.setVisibility(View.VISIBLE);
                this.messageText.setText(getResources().getString(R.string.check_for_updates));
                break;
            // Uses updateInfo from an earlier check result; its url holds the url_new_version
            // value.
            case R.id.btn_update:
                ((SettingsActivity)this.getActivity()).openUpdate(this.updateInfo.url);
                break;
        }
    }
}
