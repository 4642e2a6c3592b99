/*
 * Home screen with TV, movies, settings and favorites buttons, a language spinner and a logo. The
 * TV button swaps the logo for a menu fragment and sets tvMenuShown; hideTvMenu reverses both, and
 * the back key, settings, movies and language change all call it first. Only the logo's visibility
 * is saved, and on restore it decides tvMenuShown. Otto bus handlers let remote commands and push
 * messages act on the screen: go back, click a view by id, pick a language or group by position,
 * switch to the empty screen, or count down and exit on an "exit" push.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.regular.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.app.util.ClickCommand;
import com.valvafen.orcatv.app.util.SelectPositionCommand;
import com.valvafen.orcatv.app.util.EmptyScreenCommand;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.app.util.SelectLanguageCommand;
import com.valvafen.orcatv.app.util.BackCommand;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.presentation.EmptyActivity;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.main.adapters.LanguageSpinnerAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements GroupSelectListener {


    ImageView logoView;
    Spinner languageSpinner;
    ImageView languageArrow;
    LanguageSpinnerAdapter languageAdapter;
    RelativeLayout shutdownContainer;
    TextView shutdownMessage;

    /**
     * Read by FocusScaleListener on every focus change: focused buttons grow to 110% and unfocused
     * ones return to 100%.
     */
    float focusScale = 1.1f;
    float unfocusScale = 1.0f;
    private boolean logoShown;
    /**
     * Time of the last back press that showed the exit warning. Zero means none yet, so the first
     * press never exits.
     */
    private long lastBackPressTime = 0;
    /**
     * True while the fragment tagged "tv-bottom-menu" is attached and the logo hidden.
     * TvButtonListener sets it, hideTvMenu clears it, and restoreState rebuilds it.
     */
    boolean tvMenuShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        shutdownContainer = findViewById(R.id.main_shutdown_message_container);
        shutdownMessage = findViewById(R.id.main_shutdown_message);

        //Languages spinner
        languageSpinner = findViewById(R.id.lang_spinner);
        languageArrow = findViewById(R.id.lang_spinner_arrow);
        languageSpinner.setOnItemSelectedListener(new LanguageSpinnerListener(this));
        // Shows a yellow arrow while the spinner has focus and a white one otherwise.
        languageSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (v.hasFocus()) {
                    languageArrow.setImageResource(R.drawable.down_arrow_yellow);
                } else {
                    languageArrow.setImageResource(R.drawable.down_arrow_white);
                }
            }
        });
        languageAdapter = new LanguageSpinnerAdapter(MainActivity.this);
        languageSpinner.setAdapter(languageAdapter);
        String language = getSettings().getLanguage();
        // indexOf gives -1 for a language missing from the adapter values, which leaves the
        // spinner on its default item.
        int index = Arrays.asList(languageAdapter.languageValues).indexOf(language);
        if (index > 0) {
            languageSpinner.setSelection(index);
        }

        //get the buttons
        Button tvButton = findViewById(R.id.btn_tv);
        Button moviesButton = findViewById(R.id.btn_movies);
        Button configButton = findViewById(R.id.btn_config);
        Button favoriteButton = findViewById(R.id.btn_favorite);

        //add the click listeners
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppSettings appSettings = AppSettings.INSTANCE;
                // A null result means no favorites group exists, and the click does nothing.
                ChannelCatalog favorites = appSettings.getCurrentShow().getSeason(-3200);
                if (favorites == null) {
                    return;
                }
                onGroupSelected(favorites);
            }
        });
        tvButton.setOnClickListener(new TvButtonListener(this));
        moviesButton.setOnClickListener(new VodButtonListener(this));
        configButton.setOnClickListener(new SettingsButtonListener(this));

        //Make TV button focusable and attach listeners
        tvButton.setFocusable(true);
        // Gives remote D-pad navigation a starting point on the TV button.
        tvButton.requestFocus();
        tvButton.setOnFocusChangeListener(new FocusScaleListener(MainActivity.this));
        favoriteButton.setOnFocusChangeListener(new FocusScaleListener(MainActivity.this));
        moviesButton.setOnFocusChangeListener(new FocusScaleListener(MainActivity.this));
        configButton.setOnFocusChangeListener(new FocusScaleListener(MainActivity.this));

        //get the main logo
        logoView = findViewById(R.id.logo);

        //restore the saved state
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passes the menu screen name while the group menu is open and the plain main screen name
        // otherwise.
        if (tvMenuShown) {
            OrcaTvApplication.checkRemotes("sc_main_groups");
        } else {
            OrcaTvApplication.checkRemotes("sc_main");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //save the current state of the UI
        boolean logoVisible = logoView.getVisibility() == View.VISIBLE;
        outState.putBoolean("logo", logoVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        restoreState(savedInstanceState);
    }

    /**
     * Runs from onCreate and again from onRestoreInstanceState on a restore. A missing "logo" key
     * reads as false, which sets tvMenuShown to true.
     */
    private void restoreState(Bundle savedInstanceState) {
        logoShown = savedInstanceState.getBoolean("logo");
        tvMenuShown = !logoShown;

        if (tvMenuShown) {
            // Only the logo needs hiding here; the fragment manager restores the attached menu
            // fragment from its own saved state.
            logoView.setVisibility(View.GONE);
        } else {
            OrcaTvApplication.checkRemotes("sc_main");
            hideTvMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!tvMenuShown) {
            OrcaTvApplication.checkRemotes("sc_main");
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: a fragment back stack is popped first, then an open TV menu is closed,
        // and only after that does the double-press exit check apply.
        FragmentManager fm = getSupportFragmentManager();

        //is there any fragment
        if (fm.getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }

        //are we browsing a tv list?
        if (tvMenuShown) {
            hideTvMenu();
            return;
        }

        //finish the activity
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // Exits only if the last warning was under 2000 ms ago. Example: warning at 10000 ms, then
        // a press at 11500 gives 9500 < 10000, so the activity finishes. A press at 12500 gives
        // 10500, not below, so a new warning shows and the time is reset.
        if (now - 2000 < lastBackPressTime) {
            super.onBackPressed();
            return;
        }

        //show warning
        lastBackPressTime = now;
        Toast toast = Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shows the logo, removes the tagged menu fragment and clears the flag. It returns at once
     * when the menu is not shown, so callers may call it without checking first.
     */
    final void hideTvMenu() {
        if (!tvMenuShown) {
            return;
        }
        //show the logo
        logoView.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("tv-bottom-menu");
        transaction.remove(fragment).commit();
        OrcaTvApplication.checkRemotes("sc_main");
        //flag
        tvMenuShown = false;
    }

    @Override
    public final void onGroupSelected(ChannelCatalog group) {
        // The group's own number goes to LiveTvActivity under "ID_GROUP", not its position in any
        // list.
        int groupNumber = group.getNumber();

        Intent intent = new Intent(this, LiveTvActivity.class);
        intent.putExtra("ID_GROUP", groupNumber);
        startActivity(intent);
    }

    @Subscribe
    public void onBack(BackCommand event) {
        // Otto calls handlers on the thread that posts the event, and push messages are posted
        // from the messaging service, so handlers that touch views move their work to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MainActivity.this.onBackPressed();
            }
        });
    }

    @Subscribe
    public void onViewClick(final ClickCommand event) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // event.viewId is used as a view id in this layout; the matching view is clicked.
                MainActivity.this.findViewById(event.viewId).performClick();
            }
        });
    }

    @Subscribe
    public void onLanguageSelect(final SelectLanguageCommand event) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    int position = event.position;
                    // Out-of-range positions are ignored. A valid one changes the selection, which
                    // reaches LanguageSpinnerListener and may recreate the activity.
                    if (position >= 0 && position < languageSpinner.getAdapter().getCount()) {
                        languageSpinner.setSelection(position);
                    }
                } catch (Exception ignored) {
                    //Something went wrong
                }
            }
        });
    }

    @Subscribe
    public void onGroupSelect(final SelectPositionCommand event) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    List<ChannelCatalog> channels = AppSettings.INSTANCE.getCurrentShow().getSeasons();
                    // Positions outside the season list are ignored, and any exception while
                    // reading it is swallowed, so a bad command leaves the screen unchanged.
                    int position = event.position;
                    //validate the number
                    if (position >= 0 && position < channels.size()) {
                        onGroupSelected(channels.get(position));
                    }
                } catch (Exception ignored) {
                    //Something went wrong
                }
            }
        });
    }

    @Subscribe
    public void onShowEmptyScreen(EmptyScreenCommand event) {
        //start the empty activity
        Intent intent = new Intent(this, EmptyActivity.class);
        // Finishing after the start replaces this screen with EmptyActivity instead of stacking it
        // on top, so back does not return here.
        startActivity(intent);
        finish();
    }

    @Subscribe
    public void getNotificationData(PushMessage params) {

        Map<String, String> data = params.data;
        // Each key containing "exit" whose value is "true" starts its own countdown, so two such
        // keys give two timers and two exit attempts.
        for (String key : data.keySet()) {
            //check the key
            if (key.contains("exit")) {
                //get the value
                String value = data.get(key);
                if (value.equals("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {

                            //show the shutdown message
                            shutdownContainer.setVisibility(View.VISIBLE);

                            // Counts down 5000 ms in 1000 ms ticks. Integer division shows whole
                            // seconds left; for example, 4990 ms remaining shows 4.
                            new CountDownTimer(5000, 1000) {
                                @Override
                                public final void onTick(long millisUntilFinished) {
                                    shutdownMessage.setText(getString(R.string.close) + millisUntilFinished / 1000 + getString(R.string.sec));
                                }

                                @Override
                                public final void onFinish() {
                                    // Both branches finish every activity of this task's affinity
                                    // and then end the process with status 1. ActivityCompat
                                    // covers releases before Jelly Bean.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        // Try to finish the activity and all other activities of this app, by calling the method finishaffinity()
                                        finishAffinity();
                                        System.exit(1);
                                    } else {
                                        ActivityCompat.finishAffinity(MainActivity.this);
                                        System.exit(1);
                                    }
                                }
                            }.start();
                        }
                    });
                }
            }
        }

    }
}
