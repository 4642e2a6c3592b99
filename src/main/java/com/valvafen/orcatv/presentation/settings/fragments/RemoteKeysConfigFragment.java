/*
 * Builds the screen for assigning remote keys to five actions and loads the saved key assignments.
 * While focused, each of the five action containers scales to 1.1 and its label takes the
 * highlight colour; on losing focus it goes back to scale 1.0 and white text. The loaded
 * RemoteKeysConfig, the choosing panel, its message and the save button are public. Helpers report
 * whether the choosing panel shows, which view has focus and whether a key code counts as a
 * selection key. RemoteKeysSaveTask writes the config back under the same Paper key it is read
 * from.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;

import io.paperdb.Paper;
import com.valvafen.orcatv.presentation.settings.remotekeys.RemoteKeysConfig;

public class RemoteKeysConfigFragment extends Fragment implements View.OnFocusChangeListener
{
    private LinearLayout favContainer;
    private LinearLayout searchContainer;
    private LinearLayout settingsContainer;
    private LinearLayout historyContainer;
    private LinearLayout infoContainer;

    private TextView favText;
    private TextView searchText;
    private TextView settingsText;
    private TextView historyText;
    private TextView infoText;

    /**
     * Read from the colorHover resource in onCreateView, before any focus listener is attached, so
     * it is set by the first focus change.
     */
    private int   highlightColor;
    /**
     * Scales used on focus gain and loss, set in the constructor; 1.1 makes a focused container
     * ten percent larger.
     */
    private float focusedScale;
    private float unfocusedScale;

    /**
     * Panel shown while a key is being chosen; isChoosingVisible and showSaveButton act on it.
     */
    public RelativeLayout choosingContainer;
    public TextView       choosingMessage;
    public Button         saveButton;

    /**
     * Null until onCreateView loads it.
     */
    public RemoteKeysConfig remoteKeysConfig;

    public RemoteKeysConfigFragment()
    {
        this.focusedScale = 1.1f;
        this.unfocusedScale = 1.0f;
    }

    public static RemoteKeysConfigFragment newInstance()
    {
        return new RemoteKeysConfigFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_remote_keys_config, container, false);

        this.favContainer = view.findViewById(R.id.config_fav_container);
        this.searchContainer = view.findViewById(R.id.config_search_container);
        this.settingsContainer = view.findViewById(R.id.config_settings_container);
        this.historyContainer = view.findViewById(R.id.config_history_container);
        this.infoContainer = view.findViewById(R.id.config_info_container);

        this.favText = view.findViewById(R.id.config_fav_text);
        this.searchText = view.findViewById(R.id.config_search_text);
        this.settingsText = view.findViewById(R.id.config_settings_text);
        this.historyText = view.findViewById(R.id.config_history_text);
        this.infoText = view.findViewById(R.id.config_info_text);

        this.choosingContainer = view.findViewById(R.id.choosing_btn_container);
        this.choosingMessage = view.findViewById(R.id.choosing_btn_message);
        this.saveButton = view.findViewById(R.id.remote_keys_save);

        // Only the containers get focus listeners; the texts just change colour with them.
        this.favContainer.setOnFocusChangeListener(this);
        this.searchContainer.setOnFocusChangeListener(this);
        this.settingsContainer.setOnFocusChangeListener(this);
        this.historyContainer.setOnFocusChangeListener(this);
        this.infoContainer.setOnFocusChangeListener(this);

        this.highlightColor = getResources().getColor(R.color.colorHover);
        // The saved config, or one whose fields are all 0 (the default keys).
        this.remoteKeysConfig = Paper.book().read("remote_keys_config", new RemoteKeysConfig());

        return view;
    }


    public final boolean isChoosingVisible()
    {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return this.choosingContainer.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Both axes animate to the same target, so a container grows evenly.
        view.animate().scaleY(hasFocus ? this.focusedScale : this.unfocusedScale)
                      .scaleX(hasFocus ? this.focusedScale : this.unfocusedScale)
                      .start();

        switch (view.getId())
        {
            case R.id.config_fav_container:
                this.favText.setTextColor(hasFocus ? this.highlightColor : Color.WHITE);
                break;

            case R.id.config_search_container:
                this.searchText.setTextColor(hasFocus ? this.highlightColor : Color.WHITE);
                break;

            case R.id.config_settings_container:
                this.settingsText.setTextColor(hasFocus ? this.highlightColor : Color.WHITE);
                break;

            case R.id.config_history_container:
                this.historyText.setTextColor(hasFocus ? this.highlightColor : Color.WHITE);
                break;

            case R.id.config_info_container:
                this.infoText.setTextColor(hasFocus ? this.highlightColor : Color.WHITE);
                break;
        }
    }


    public final void showSaveButton()
    {
        // Ends the choosing step: the panel hides and the save button takes its place.
        this.choosingContainer.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.VISIBLE);
    }


    public final int getFocusedViewId()
    {
        // Reads focus from the whole activity window, not only this fragment's views; with nothing
        // focused the result is 0.
        View view = getActivity().getCurrentFocus();
        if (view != null)
            return view.getId();

        return 0;
    }


    public static boolean isSelectKey(int keyCode)
    {
        // Sixteen keys count: the ten digits, DPAD center, ENTER and the four DPAD directions;
        // e.g. KEYCODE_MENU gives false.
        if (     keyCode == KeyEvent.KEYCODE_0
                ||  keyCode == KeyEvent.KEYCODE_1
                ||  keyCode == KeyEvent.KEYCODE_2
                ||  keyCode == KeyEvent.KEYCODE_3
                ||  keyCode == KeyEvent.KEYCODE_4
                ||  keyCode == KeyEvent.KEYCODE_5
                ||  keyCode == KeyEvent.KEYCODE_6
                ||  keyCode == KeyEvent.KEYCODE_7
                ||  keyCode == KeyEvent.KEYCODE_8
                ||  keyCode == KeyEvent.KEYCODE_9
                ||  keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                ||  keyCode == KeyEvent.KEYCODE_ENTER
                ||  keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                ||  keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                ||  keyCode == KeyEvent.KEYCODE_DPAD_UP
                ||  keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            return true;
        }

        return false;
    }
}
