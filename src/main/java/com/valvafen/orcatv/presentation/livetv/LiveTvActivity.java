/*
 * Runs the live TV screen. It plays one channel of the current show through a player fragment
 * chosen by a number on each channel, and around it shows a sliding channel menu, a bottom info
 * bar with now and next EPG data, a larger info layout, a search list and a history grid. onCreate
 * builds a ChannelSelector from the ID_GROUP extra, fills the list, builds the hide and show
 * runnables, then picks a player and starts the first channel. After that, remote keys and bus
 * events move controller.selectedChannel and call one of the play methods. Each play method swaps
 * the player fragment, shows the info panel and restarts a 7 s playback check. Three Handlers
 * share the timed work: hideHandler hides the menu and info panel and runs the playback check,
 * epgHandler runs the delayed EPG fetch, and reloadHandler runs the history refresh.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.regular.R;
import com.squareup.otto.Subscribe;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.valvafen.orcatv.app.epg.ChannelEpg;
import com.valvafen.orcatv.app.epg.EpgCallback;
import com.valvafen.orcatv.app.epg.EpgFetcher;
import com.valvafen.orcatv.app.history.ChannelHistory;
import com.valvafen.orcatv.app.util.ChannelSelectCommand;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.app.util.BackCommand;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.catalog.SeasonBuilder;
import com.valvafen.orcatv.catalog.SeasonImpl;
import com.valvafen.orcatv.catalog.SimpleEpisodeRef;
import com.valvafen.orcatv.streams.StreamEpisode;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelAdapter;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelFilter;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelListAdapter;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelNameComparator;
import com.valvafen.orcatv.presentation.livetv.adapter.FavoriteFirstComparator;
import com.valvafen.orcatv.presentation.livetv.adapter.FilterableChannelAdapter;
import com.valvafen.orcatv.presentation.livetv.adapter.ReverseNameComparator;
import com.valvafen.orcatv.presentation.livetv.adapter.SelectedPositionProvider;
import com.valvafen.orcatv.presentation.players.EasyPlayer;
import com.valvafen.orcatv.presentation.players.ExoPlayerFragment;
import com.valvafen.orcatv.presentation.players.PlayerVlc;
import com.valvafen.orcatv.presentation.players.VideoPlayerControl;
import com.valvafen.orcatv.presentation.players.defaultplayer.BasePlayer;
import com.valvafen.orcatv.presentation.players.ijkplayer.IjkPlayerFragment;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;
import com.valvafen.orcatv.presentation.settings.remotekeys.RemoteKeysConfig;

import io.paperdb.Paper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The plain program text views belong to the bottom info bar, and each has a twin whose name ends
 * in Layout in the larger info layout; the info key copies bar text into the twins. Views are
 * looked up in onCreate, and most handlers assume those lookups and the runnables built there
 * already exist.
 */
public class LiveTvActivity extends BaseActivity {

    /**
     * Bottom info panel, slid in and out with infoSlide. Each show and hide path sets its left
     * margin so it sits beside the menu when the menu is open.
     */
    View infoView;
    private View infoLayout;
    private View currentProgramView;
    private View nextProgramView;
    private ImageView lockImage;
    TextView itemName;
    TextView itemIndex;
    private TextView groupName;
    /**
     * Set to true when the code dialog opens and back to false in its dismiss listener. While
     * true, hideLeftMenuRunnable returns at once and number keys are not read as a channel number.
     */
    boolean codeDialogShowing;
    EditText searchField;
    /**
     * A new instance is made by each showSearch call. The search confirm key and the up and down
     * keys use it to move the highlight while the search list is on screen.
     */
    FilterableChannelAdapter searchAdapter;
    TextView currentDescription;
    TextView nextDescription;
    /**
     * The pending EPG fetch posted on epgHandler. Each showInfoPanel call with program data
     * removes the previous one first, so a fetch for an earlier channel that has not yet started
     * never runs.
     */
    EpgFetcher epgLoader;
    RelativeLayout shutdownMessageContainer;
    TextView shutdownMessage;
    private TextClock currentTime;
    private TextClock currentSecond;
    private TextClock currentDate;
    /**
     * Holds the channel source, the current, initial and selected groups and channels that every
     * navigation and play path reads and writes.
     */
    public ChannelSelector controller;
    TextView programStartTime;
    TextView programStopTime;
    TextView nextProgramStartTime;
    TextView nextProgramStopTime;
    TextView programName;
    TextView nextProgramName;
    /**
     * Twins of the bar views above, shown in infoLayout. onKeyDown copies bar text into them, and
     * the EPG callback writes both sets at once.
     */
    TextView programStartTimeLayout;
    TextView programStopTimeLayout;
    TextView nextProgramStartTimeLayout;
    TextView nextProgramStopTimeLayout;
    TextView programNameLayout;
    TextView nextProgramNameLayout;
    ProgressBar progressBar;
    LinearLayout currentDateContainer;
    /**
     * Read from Paper storage on a worker thread in onResume. While it is null, or a key code in
     * it is 0, onKeyDown falls back to the coloured PROG keys and KEYCODE_INFO.
     */
    RemoteKeysConfig remoteKeys;
    /**
     * Fallback left margin for the info panel when leftMenu.getWidth() is still 0 before layout.
     * It is read from a dimension only after the early return in onCreate, so it stays 0 when no
     * channel plays.
     */
    int leftMenuWidth;

    View leftMenu;
    ListView channelList;
    ChannelListAdapter channelAdapter;
    VideoPlayerControl player;

    /**
     * One-element arrays let the anonymous speed tick update the previous byte counts. Both start
     * at 0, so the first tick shows the whole counter since boot as its difference.
     */
    final double[] lastMobileBytes = {0};
    final double[] lastTotalBytes = {0};

    TextView internetSpeed;


    /**
     * About 500 ms after a play call this runs. On a worker thread it adds the selected channel to
     * history and reloads recentChannels. Callers remove any pending run before posting a new one.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // recentChannels is replaced from this worker thread. The history grid only
                    // sees the new list when it is next opened, because its adapter is built at
                    // that moment from whatever list the field then holds.
                    if (controller.selectedChannel != null) {
                        ChannelHistory.addToHistory(controller.selectedChannel);
                        recentChannels = ChannelHistory.loadHistory();
                    }

                }
            }).start();

        }
    };


    /**
     * Added to searchField by showSearch and removed by hideSearch, so typing only filters while
     * the search list is on screen.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke runs a new ChannelFilter over searchAdapter with the full current
            // text, not just the change.
            new ChannelFilter(searchAdapter).filter(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    RecyclerView historyRecyclerView;
    ChannelAdapter historyAdapter;
    /**
     * Loaded in onCreate, then refreshed by refreshRunnable and by playChannelInCategory. A new
     * ChannelAdapter is built over it each time the history grid opens.
     */
    List<Channel> recentChannels;
    /**
     * Every 7 s this checks playback and replays the playing channel when it has stopped, then
     * reposts itself. The chain runs until onPause, replayCurrentChannel or schedulePlaybackCheck
     * removes it.
     */
    Runnable playbackCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // With no player the runnable returns without reposting, so the chain stops until
            // schedulePlaybackCheck is called again.
            if (player == null)
                return;
            if (!player.isPlaying()) {
                replayCurrentChannel();
            }
            // Posted on hideHandler, the same handler that runs the menu and info hide runnables,
            // so removeCallbacks on it in onPause ends the chain.
            hideHandler.postDelayed(playbackCheckRunnable, 7000);
        }
    };
    private View aspectRatioLayout;
    float scrollOffset = -1;

    /**
     * Runs showProgramViewsRunnable 100 ms after the caller. Each poster removes the pending run
     * first, so only the last request acts.
     */
    Handler progressHandler = new Handler();
    Runnable showProgramViewsRunnable = new Runnable() {
        @Override
        public void run() {

            // An empty program name means no EPG has arrived yet, or the fetch failed and onError
            // cleared it. In that case the program rows stay hidden.
            if (!programName.getText().equals("")) {
                progressBar.setVisibility(View.VISIBLE);
                programName.setVisibility(View.VISIBLE);
                programStartTime.setVisibility(View.VISIBLE);
                programStopTime.setVisibility(View.VISIBLE);
                nextProgramName.setVisibility(View.VISIBLE);
                nextProgramStartTime.setVisibility(View.VISIBLE);
                nextProgramStopTime.setVisibility(View.VISIBLE);
            }
        }
    };

    private GridLayoutManager historyLayoutManager;

    /**
     * Builds allChannels, a season numbered -2 that holds every episode of the current show;
     * showSearch makes it the current group. AppSettings.getCurrentShow() is read when the
     * activity object is created, so a current show must already be set before the system creates
     * this activity.
     */
    public LiveTvActivity() {
        SeasonBuilder builder = new SeasonBuilder();
        builder.number = -2;
        allChannels = builder.setEpisodes(AppSettings.getCurrentShow().getAllEpisodes()).build();
    }

    /**
     * Returns true only when the active network exists, is connected and is of mobile type. A
     * missing ConnectivityManager or no active network gives false. The speed meter uses this to
     * pick between the mobile and total receive counters.
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

    }

    /**
     * The order of steps matters. Views are found first, then the clock and speed meter, the click
     * listeners, the controller and list, and the menu and info runnables. Only then comes the
     * early return for an empty start, followed by player setup, so every later handler can rely
     * on the runnables existing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);

        channelList = findViewById(R.id.list_item);
        groupName = findViewById(R.id.group_name);
        searchField = findViewById(R.id.search);
        leftMenu = findViewById(R.id.left_menu);
        leftMenu.bringToFront();
        infoView = findViewById(R.id.info);
        infoLayout = findViewById(R.id.info_layout);
        currentProgramView = findViewById(R.id.current_program);
        nextProgramView = findViewById(R.id.next_program);
        lockImage = findViewById(R.id.lock_image);
        itemName = findViewById(R.id.item_name);
        itemIndex = findViewById(R.id.item_index);
        currentDateContainer = findViewById(R.id.current_date_container);
        internetSpeed = findViewById(R.id.internet_speed);

        // The TextClock format and typeface calls run only on API 17 and above. Below that, the
        // clock, date and speed meter keep their layout state and no speed tick is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                currentTime = findViewById(R.id.current_time);
                currentSecond = findViewById(R.id.current_sec);
                currentDate = findViewById(R.id.current_date);
                // createFromAsset throws when the font asset cannot be loaded. The catch below
                // then hides the clock and meter, and because the tick is posted after this point,
                // no speed updates run either.
                Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
                currentTime.setFormat12Hour(null);
                currentTime.setFormat24Hour("HH:mm");
                currentSecond.setFormat12Hour(null);
                currentSecond.setFormat24Hour(":ss");

                currentTime.setTypeface(lightFont);
                currentSecond.setTypeface(lightFont);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Each tick, about once a second, shows bytes received since the previous
                        // tick. For example, a difference of 2,500,000 bytes gives
                        // 2500000/1024/1000 = 2.44140625, formatted "2.44" and shown as 2.44 plus
                        // the mega unit. A difference of 512,000 gives 512000/1000 = 512, shown as
                        // 512.0 plus the smaller unit, because the parsed double prints with one
                        // decimal.
                        if (isMobileNetwork(LiveTvActivity.this)) {
                            double currentMobileBytes = TrafficStats.getMobileRxBytes();
                            double dif = currentMobileBytes - lastMobileBytes[0];

                            try {
                                // Above 1,000,000 bytes per tick the megabyte unit is used; at or
                                // below it the smaller unit is used.
                                if (dif > 1000000) {
                                    internetSpeed.setText(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(dif / 1024 / 1000)) + getString(R.string.download_speed_mega));
                                } else {
                                    internetSpeed.setText(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(dif / 1000)) + getString(R.string.download_speed_unit));
                                }
                            } catch (NumberFormatException nfe) {
                                // The format's decimal separator is always a point, which
                                // Double.parseDouble reads. Text it rejects hides the meter;
                                // nothing in this class shows it again.
                                internetSpeed.setVisibility(View.GONE);
                            }
                            // The counter is stored after display, so the next tick measures only
                            // the following interval.
                            lastMobileBytes[0] = currentMobileBytes;

                            // Colour follows the same per-tick difference: under 100,000 bytes is
                            // red, over 300,000 is green, and anything between uses the focused
                            // number colour.
                            if (dif < 100000) {
                                internetSpeed.setTextColor(getResources().getColor(R.color.red));
                            } else if (dif > 300000) {
                                internetSpeed.setTextColor(getResources().getColor(R.color.green));
                            } else {
                                internetSpeed.setTextColor(getResources().getColor(R.color.focused_tv_number_color));
                            }
                        } else {
                            // Off mobile data, the total receive counter for all interfaces is
                            // used instead. It is tracked in its own array, so switching networks
                            // does not mix the two counters.
                            double currentTotalBytes = TrafficStats.getTotalRxBytes();
                            double dif = currentTotalBytes - lastTotalBytes[0];

                            try {
                                if (dif > 1000000) {
                                    internetSpeed.setText(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(dif / 1024 / 1000)) + getString(R.string.download_speed_mega));
                                } else {
                                    internetSpeed.setText(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(dif / 1000)) + getString(R.string.download_speed_unit));
                                }
                            } catch (NumberFormatException nfe) {
                                internetSpeed.setVisibility(View.GONE);
                            }
                            lastTotalBytes[0] = currentTotalBytes;

                            if (dif < 100000) {
                                internetSpeed.setTextColor(getResources().getColor(R.color.red));
                            } else if (dif > 300000) {
                                internetSpeed.setTextColor(getResources().getColor(R.color.green));
                            } else {
                                internetSpeed.setTextColor(getResources().getColor(R.color.focused_tv_number_color));
                            }
                        }
                        // The tick reposts itself every second until the activity is destroyed.
                        if (!isDestroyed()) {
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);

            } catch (Exception e) {
                // Any exception in the clock or meter setup hides the clock, seconds, date, meter
                // and date container together.
                currentDate.setVisibility(View.GONE);
                currentTime.setVisibility(View.GONE);
                currentSecond.setVisibility(View.GONE);
                internetSpeed.setVisibility(View.GONE);
                currentDateContainer.setVisibility(View.GONE);
            }
        }


        programStartTime = findViewById(R.id.program_start_time);
        programStopTime = findViewById(R.id.program_stop_time);

        nextProgramStartTime = findViewById(R.id.next_program_start_time);
        nextProgramStopTime = findViewById(R.id.next_program_stop_time);


        programName = findViewById(R.id.program_name);
        nextProgramName = findViewById(R.id.next_program_name);

        currentDescription = findViewById(R.id.current_description);
        nextDescription = findViewById(R.id.next_description);

        programStartTimeLayout = findViewById(R.id.program_start_time_layout);
        programStopTimeLayout = findViewById(R.id.program_stop_time_layout);

        nextProgramStartTimeLayout = findViewById(R.id.next_program_start_time_layout);
        nextProgramStopTimeLayout = findViewById(R.id.next_program_stop_time_layout);


        programNameLayout = findViewById(R.id.program_name_layout);
        nextProgramNameLayout = findViewById(R.id.next_program_name_layout);

        historyButton = findViewById(R.id.history_button);
        historyLayout = findViewById(R.id.history_layout);
        historyRecyclerView = findViewById(R.id.history_recyclerView);
        // The span count comes from an integer resource, so it can differ by screen configuration.
        int numberRows = getResources().getInteger(R.integer.history_rows);
        historyLayoutManager = new GridLayoutManager(this, numberRows);
        historyRecyclerView.setLayoutManager(historyLayoutManager);

        progressBar = findViewById(R.id.progress_bar);
        aspectRatioLayout = findViewById(R.id.aspect_ratio_layout);
        shutdownMessageContainer = findViewById(R.id.live_tv_shutdown_message_container);
        shutdownMessage = findViewById(R.id.live_tv_shutdown_message);


        // The video area never takes key focus, so d-pad focus stays on the list and buttons. A
        // touch click on it still toggles the menu.
        aspectRatioLayout.setFocusable(false);
        aspectRatioLayout.setFocusableInTouchMode(false);
        aspectRatioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLeftMenuVisible())
                    hideLeftMenu();
                else {
                    showMenu();
                    // The date container is hidden whenever the menu opens from here or from a
                    // key, and shown again by hideLeftMenuRunnable or the info panel.
                    currentDateContainer.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The search button toggles on searchField visibility: gone opens search,
                // otherwise search closes.
                if (searchField.getVisibility() == View.GONE)
                    showSearch();
                else hideSearch();

            }
        });

        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LiveTvActivity.this, SettingsActivity.class);
                startActivity(intent);

            }
        });

        // Opening history hides the menu, shows the history layout and binds a fresh
        // ChannelAdapter over the current recentChannels.
        this.historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLeftMenu();
                        historyLayout.setVisibility(View.VISIBLE);
                        historyAdapter = new ChannelAdapter(LiveTvActivity.this, recentChannels);
                        historyRecyclerView.setAdapter(historyAdapter);
                    }
                });

            }
        });
        // Loaded on the UI thread here. Later refreshes run on a worker thread in refreshRunnable.
        this.recentChannels = ChannelHistory.loadHistory();

        // -1 is used when the extra is missing, and that value is passed to getSeason as it
        // stands.
        int idGroup = getIntent().getIntExtra("ID_GROUP", -1);

        ChannelCatalog currentGroup = AppSettings.getCurrentShow().getSeason(idGroup);
        // A group whose getId is 0 gets no initial channel; otherwise the first entry in its
        // channel list is the starting channel.
        Channel initialChannel = currentGroup.getId() != 0 ? currentGroup.getChannels().get(0) : null;
        controller = new ChannelSelector(AppSettings.getCurrentShow(), currentGroup, initialChannel);
        // The list is filled before the runnables below exist. For a secure group this already
        // opens the code dialog and sets codeDialogShowing.
        loadChannelList();

        // Each Slide targets only its own view id, so the transitions started on the shared
        // parents animate just the menu or just the info panel.
        leftMenuSlide = new Slide(Gravity.START);
        leftMenuSlide.addTarget(R.id.left_menu);
        infoSlide = new Slide(Gravity.BOTTOM);
        infoSlide.addTarget(R.id.info);

        // Runs through hideHandler, from hideLeftMenu, and is removed by showMenu and showSearch
        // so a pending hide cannot close a menu just opened. Leaving it as the first step when the
        // dialog is showing keeps the menu and its lock on screen.
        hideLeftMenuRunnable = new Runnable() {
            @Override
            public void run() {
                if (codeDialogShowing) {
                    return;
                }
                TransitionManager.beginDelayedTransition((ViewGroup) (leftMenu.getParent()), leftMenuSlide);
                leftMenu.setVisibility(View.GONE);

                findViewById(R.id.settings_button).setVisibility(View.GONE);
                findViewById(R.id.search_button).setVisibility(View.GONE);
                historyButton.setVisibility(View.GONE);

                // The cast assumes every selected channel is a StreamEpisode; any other Channel
                // type would throw ClassCastException here.
                StreamEpisode selectedEpisode = (StreamEpisode) controller.selectedChannel;


                if (selectedEpisode != null) {
                    currentDateContainer.setVisibility(View.VISIBLE);
                    // With EPG, the name is hidden now and showProgramViewsRunnable reveals all
                    // bar rows 100 ms later if a program name is present. Without EPG, every
                    // program row is hidden in both the bar and the info layout.
                    if (selectedEpisode.hasEpg) {
                        programName.setVisibility(View.GONE);
                        progressHandler.removeCallbacks(showProgramViewsRunnable);
                        progressHandler.postDelayed(showProgramViewsRunnable, 100);

                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        programStartTime.setVisibility(View.GONE);
                        programStopTime.setVisibility(View.GONE);

                        programName.setVisibility(View.GONE);
                        nextProgramStartTime.setVisibility(View.GONE);
                        nextProgramStopTime.setVisibility(View.GONE);
                        nextProgramName.setVisibility(View.GONE);

                        programStartTimeLayout.setVisibility(View.GONE);
                        programStopTimeLayout.setVisibility(View.GONE);

                        programNameLayout.setVisibility(View.GONE);
                        nextProgramStartTimeLayout.setVisibility(View.GONE);
                        nextProgramStopTimeLayout.setVisibility(View.GONE);

                        nextProgramNameLayout.setVisibility(View.GONE);
                    }
                }

                controller.resetSelection();
                // The left margin follows the menu: the menu width, or leftMenuWidth before
                // layout, when it is visible, and -1 otherwise. The menu has just been set to GONE
                // above, so the check reads it as hidden.
                int menuWidth = leftMenu.getWidth();
                if (isLeftMenuVisible()) {
                    int margin = menuWidth == 0 ? leftMenuWidth : menuWidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    infoView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    layoutParams.setMargins(-1, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    infoView.setLayoutParams(layoutParams);
                }

            }
        };

        // Posted 5000 ms after each showInfoPanel call and removed by the next one, so the panel
        // closes 5 s after the last show.
        hideInfoRunnable = new Runnable() {

            @Override
            public void run() {

                TransitionManager.beginDelayedTransition((ViewGroup) infoView.getParent(), infoSlide);
                infoView.setVisibility(View.GONE);

                // A channel number typed on the remote is applied when the info panel closes
                if (itemName.getTag() != null) {
                    // The typed number is 1-based against the initial group, and it must be at
                    // least 1 and at most the group's getId. For example, typed "12" selects list
                    // index 11 and plays it. Non-numeric text or a missing list entry is caught
                    // and printed, and nothing plays.
                    ChannelCatalog group = controller.initialGroup;
                    String typed = itemIndex.getText().toString();
                    try {
                        int number = Integer.parseInt(typed);
                        if (number > 0 && number <= group.getId()) {
                            controller.selectedChannel = group.getChannels().get(number - 1);
                            playCurrentChannel();
                            scrollToSelected();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The marker tag is cleared on every hide, typed or not, so the next digit starts
                // a fresh number.
                itemName.setTag(null);
            }
        };

        // Sets the same left margin as showInfoPanel, then slides the panel in without touching
        // program data or the hide timer.
        showInfoRunnable = new Runnable() {
            @Override
            public void run() {

                int menuWidth = leftMenu.getWidth();
                if (isLeftMenuVisible()) {
                    int margin = menuWidth == 0 ? leftMenuWidth : menuWidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    infoView.setLayoutParams(layoutParams);
                } else {

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    layoutParams.setMargins(-1, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    infoView.setLayoutParams(layoutParams);

                }
                TransitionManager.beginDelayedTransition((ViewGroup) infoView.getParent(), infoSlide);
                infoView.setVisibility(View.VISIBLE);
            }
        };

        // The early return happens only when the group has no channels and there is no selected
        // channel. No player is created then and leftMenuWidth stays 0, which is why onResume,
        // onPause and the playback check guard against a missing player.
        if (controller.currentGroup.getChannels().size() <= 0 && controller.selectedChannel == null)
            return;

        // Read here rather than earlier, so it is set whenever a channel plays.
        leftMenuWidth = (int) getResources().getDimension(R.dimen.leftMenu_container_width);

        // The channel's getDuration value chooses the player. Below API 17, value 0 is replaced by
        // 4, so the ExoPlayer fragment is never chosen there; every play path repeats this rule.
        int playerType = controller.selectedChannel.getDuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setPlayerType(playerType);
        } else {
            if (playerType != 0) {
                setPlayerType(playerType);
            } else {
                setPlayerType(4);
            }
        }

        // Every play path keeps this order: show the new fragment, give it the URL, then call
        // onResume on it.
        showFragment((Fragment) player);
        player.setUrl(controller.selectedChannel.getStreamUrl());
        player.onResume();
        showInfoPanel(true);
        schedulePlaybackCheck();

    }

    /**
     * Builds a new ChannelListAdapter each call, so focus and selection positions start at the
     * adapter's defaults and callers set them afterwards. Exceptions are printed, and the list may
     * then keep the adapter just set or the previous one.
     */
    final void loadChannelList() {
        try {
            // channels is filled from a copy of the group's list, so later removals in the
            // favourites group do not change an adapter already built.
            channelAdapter = new ChannelListAdapter(this);
            List<Channel> channels = controller.currentGroup.getChannels();
            channelAdapter.channels = new ArrayList<>();
            channelAdapter.channels.addAll(channels);
            channelAdapter.filteredChannels.clear();
            // A sorted copy is made only for a nonzero filterActive: 1 sorts by name, 2 by reverse
            // name, 3 favourites first. Any other nonzero mode passes a null comparator, which
            // sorts by natural ordering.
            if (channelAdapter.filterActive != 0 && channelAdapter.channels != null) {
                channelAdapter.filteredChannels.addAll(channelAdapter.channels);
                Comparator comparator;
                switch (channelAdapter.filterActive) {
                    case 1:
                        comparator = new ChannelNameComparator(channelAdapter);
                        break;
                    case 2:
                        comparator = new ReverseNameComparator(channelAdapter);
                        break;
                    case 3:
                        comparator = new FavoriteFirstComparator(channelAdapter);
                        break;
                    default:
                        comparator = null;
                        break;
                }
                Collections.sort(channelAdapter.filteredChannels, comparator);
            }
            channelAdapter.notifyDataSetChanged();
            groupName.setText(controller.currentGroup.getName().trim());
            channelList.setAdapter(channelAdapter);
            // A group with the secure flag set is locked: the list is hidden, the lock icon
            // shows, and the code dialog opens.
            if (((SeasonImpl) controller.currentGroup).secure) {
                channelList.setVisibility(View.GONE);
                lockImage.setVisibility(View.VISIBLE);
                showPasswordDialog();
            } else {
                channelList.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.GONE);
                // The scroll listener ignores both events; scrolling to the selection is done by
                // scrollToSelected instead.
                channelList.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                    }

                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Plays controller.selectedChannel. The current group becomes the channel's own season, so a
     * channel picked from the search group or favourites switches the list context back to its
     * home group.
     */
    public final void playCurrentChannel() {
        scrollOffset = 0;
        Channel current = controller.selectedChannel;
        // getIndex is used as the position in that season for the selector and both adapter
        // positions.
        ChannelCatalog group = current.getSeason();
        controller.currentGroup = group;

        controller.selectChannelAt(current.getIndex());
        channelAdapter.focusPosition = current.getIndex();
        channelAdapter.selectedPosition = current.getIndex();
        channelAdapter.notifyDataSetChanged();
        int playerType = current.getDuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setPlayerType(playerType);
        } else {
            if (playerType != 0) {
                setPlayerType(playerType);
            } else {
                setPlayerType(4);
            }
        }

        showFragment((Fragment) player);
        player.setUrl(current.getStreamUrl());
        player.onResume();
        // History is written 500 ms after the last play. Zapping through several channels less
        // than 500 ms apart removes each pending run, so only the channel left playing is
        // recorded.
        reloadHandler.removeCallbacks(refreshRunnable);
        reloadHandler.postDelayed(refreshRunnable, 500);
        showInfoPanel(true);
        schedulePlaybackCheck();
        // A play started from the search list closes the menu, and an open search field is closed
        // as well.
        if (channelList.getAdapter() instanceof FilterableChannelAdapter) {
            hideLeftMenu();
        }
        if (searchField.getVisibility() == View.VISIBLE) {
            hideSearch();
        }
    }

    /**
     * Like playCurrentChannel but for the channel passed in; it neither closes the menu nor the
     * search field. playChannelAtIndex closes the menu itself after calling this.
     */
    public final void playChannel(Channel channel) {
        scrollOffset = 0;
        ChannelCatalog group = channel.getSeason();
        controller.currentGroup = group;
        controller.selectChannelAt(channel.getIndex());
        channelAdapter.focusPosition = channel.getIndex();
        channelAdapter.selectedPosition = channel.getIndex();
        channelAdapter.notifyDataSetChanged();
        int playerType = channel.getDuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setPlayerType(playerType);
        } else {
            if (playerType != 0) {
                setPlayerType(playerType);
            } else {
                setPlayerType(4);
            }
        }
        showFragment((Fragment) player);
        player.setUrl(channel.getStreamUrl());
        player.onResume();
        reloadHandler.removeCallbacks(refreshRunnable);
        reloadHandler.postDelayed(refreshRunnable, 500);
        showInfoPanel(true);
        schedulePlaybackCheck();
    }

    /**
     * Maps the number to a new player fragment: 0 ExoPlayer, 1 VLC, 2 Ijk, 3 Easy, 4 BasePlayer;
     * any other value gives VLC. Every call creates a new instance, even when the type does not
     * change.
     */
    private void setPlayerType(int playerType) {
        switch (playerType) {
            case 0:
                player = new ExoPlayerFragment();
                break;
            case 1:
                player = new PlayerVlc();
                break;
            case 2:
                // onStop is called on the outgoing player only when it is an Ijk fragment being
                // replaced by a new Ijk fragment, or a BasePlayer replaced by a BasePlayer; other
                // switches replace the field without a call here.
                if (player instanceof IjkPlayerFragment) {
                    ((IjkPlayerFragment) player).onStop();
                }
                player = new IjkPlayerFragment();

                break;
            case 3:
                player = new EasyPlayer();
                break;
            case 4:
                if (player instanceof BasePlayer) {
                    ((BasePlayer) player).onStop();
                }
                player = new BasePlayer();
                break;
            default:
                player = new PlayerVlc();
                break;
        }
    }

    /**
     * Plays the entry at index in season -3200, the group that showChannelMenu adds favourites to.
     * The player type comes from the channel argument, and the stream comes from newChannelUrl
     * rather than the channel.
     */
    public final void playChannelInCategory(Channel channel, int index, String newChannelUrl) {
        scrollOffset = 0;
        // The favourites group is fetched from the show each call and becomes the current group,
        // so the list context stays on favourites while zapping through it.
        ChannelCatalog group = AppSettings.getCurrentShow().getSeason(-3200);
        controller.currentGroup = group;
        controller.selectedChannel = controller.currentGroup.getChannels().get(index);
        controller.selectChannelAt(index);
        channelAdapter.focusPosition = index;
        channelAdapter.selectedPosition = index;
        channelAdapter.notifyDataSetChanged();
        int playerType = channel.getDuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setPlayerType(playerType);
        } else {
            if (playerType != 0) {
                setPlayerType(playerType);
            } else {
                setPlayerType(4);
            }
        }
        showFragment((Fragment) player);
        player.setUrl(newChannelUrl);
        player.onResume();
        // History is written at once on the UI thread here, not through the delayed
        // refreshRunnable, so rapid zapping records every step.
        ChannelHistory.addToHistory(channel);
        recentChannels = ChannelHistory.loadHistory();
        showInfoPanel(true);
        schedulePlaybackCheck();
    }

    /**
     * In search mode the index addresses searchAdapter.channels and the channel plays at once.
     * Otherwise it only moves the selection inside the current group, without playing.
     */
    public final void playChannelAtIndex(int index) {
        if (channelList.getAdapter() instanceof FilterableChannelAdapter) {
            playChannel(searchAdapter.channels.get(index));
            hideLeftMenu();
        } else {
            controller.selectedChannel = controller.currentGroup.getChannels().get(index);
        }
    }

    /**
     * Restarts controller.initialChannel, not the selected channel. It is called by the playback
     * check when the player reports that it is not playing.
     */
    public final void replayCurrentChannel() {
        Channel current = controller.initialChannel;
        Log.d("URL_ITEM", current.getStreamUrl());
        try {
            // On API 17 and above a type-4 channel is never restarted here, though
            // playbackCheckRunnable keeps reposting itself. Below API 17 the existing player
            // instance is reused with the URL set again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int playerType = current.getDuration();
                if (playerType == 4) {
                    return;
                }
                setPlayerType(playerType);
            }
        } catch (Exception e) {
            Log.d("TAG_TRACK", "restarting Channel");
            e.printStackTrace();
            return;
        }
        showFragment((Fragment) player);
        player.setUrl(current.getStreamUrl());
        player.onResume();

        // The pending check is cleared before schedulePlaybackCheck posts a new one, 7 s after
        // this restart.
        hideHandler.removeCallbacks(playbackCheckRunnable);
        scrollOffset = 0;

        schedulePlaybackCheck();
    }

    /**
     * Resuming does not restart the playback check that onPause removed; the next play call
     * restarts it.
     */
    @Override
    public void onResume() {
        super.onResume();
        OrcaTvApplication.checkRemotes("sc_tv");

        // Key config is read off the UI thread. Key presses that arrive before the read finishes
        // use the default key codes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteKeys = Paper.book().read("remote_keys_config");
            }
        }).start();

        // The player is null when onCreate returned early, so the call is wrapped and any failure
        // is only printed.
        try {
            player.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-item popup that toggles the channel's favourite state, which the code tracks
     * with isWatched. The state lives in three places: the -3200 season list, the channel flag,
     * and the persisted favourites map.
     */
    public final void showChannelMenu(View v, final Channel channel) {
        if (channel == null) return;
        PopupMenu popup = new PopupMenu(this, v);
        Menu menu = popup.getMenu();
        // The item label depends on the flag: remove when the channel is already a favourite, add
        // otherwise.
        menu.add(0, 0, 0, channel.isWatched() ? R.string.favorite_remove : R.string.favorite_add);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (channel.isWatched()) {
                    // The favourite is matched by getId, not by reference, and the first match
                    // found is removed.
                    Channel toDelete = null;
                    for (Channel favorite : AppSettings.getCurrentShow().getSeason(-3200).getChannels()) {
                        if (favorite.getId() == channel.getId()) {
                            toDelete = favorite;
                            break;
                        }
                    }
                    if (toDelete != null) {
                        AppSettings.getCurrentShow().getSeason(-3200).getChannels().remove(toDelete);
                    }
                    channel.setWatched(false);
                    // A favourite is keyed by group number and channel id joined with '-', for
                    // example "5-120"; the same string serves as key and value.
                    String id = channel.getSeason().getNumber() + "-" + channel.getId();
                    AppSettings.INSTANCE.getFavorites().remove(id);
                    AppSettings.INSTANCE.saveFavorites();
                    // The list is rebuilt after a removal, so the favourites group no longer
                    // shows the channel; the selection then moves to its first channel, if any.
                    loadChannelList();
                    if (!controller.currentGroup.getChannels().contains(controller.selectedChannel)) {
                        controller.selectedChannel = controller.currentGroup.getId() > 0 ? controller.currentGroup.getChannels().get(0) : null;
                    }
                    channelAdapter.notifyDataSetChanged();
                } else {
                    // Adding puts the channel into the -3200 list, sets the flag and saves its
                    // "group-id" key. The list is not rebuilt, so the current list keeps its rows
                    // and only redraws.
                    AppSettings.getCurrentShow().getSeason(-3200).addChannel(channel);
                    channel.setWatched(true);
                    String id = channel.getSeason().getNumber() + "-" + channel.getId();
                    AppSettings.INSTANCE.getFavorites().put(id, id);
                    AppSettings.INSTANCE.saveFavorites();
                    channelAdapter.notifyDataSetChanged();
                }
                return true;
            }

        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {

            @Override
            public void onDismiss(PopupMenu menu) {

            }

        });

        popup.show();
    }

    /**
     * Moves the menu to the previous group, wrapping from the first to the last; for example, with
     * 5 groups, index 0 becomes 4. It does nothing in search mode. A secure target group hides the
     * list, shows the lock, and loadChannelList opens the code dialog.
     */
    public void selectLeft(View v) {
        if (channelList.getAdapter() instanceof FilterableChannelAdapter) {
            return;
        }
        ChannelSelector selector = controller;
        // indexOf uses the current group object; a group not in the list gives -1 and therefore
        // moves to index -2.
        int groupIndex = selector.channelSource.getSeasons().indexOf(selector.currentGroup);
        if (groupIndex == 0) {
            groupIndex = selector.channelSource.getSeasons().size() - 1;
        } else {
            groupIndex--;
        }
        selector.currentGroup = selector.channelSource.getSeasons().get(groupIndex);
        selector.selectDefaultChannel();
        loadChannelList();

        ChannelCatalog group = controller.currentGroup;
        if (((SeasonImpl) group).secure) {
            channelList.setVisibility(View.GONE);
            lockImage.setVisibility(View.VISIBLE);
        } else {
            channelList.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.GONE);
            // The initial channel is highlighted again only when the menu returns to the initial
            // group and that group's getId is positive.
            if (group != controller.initialGroup || !(controller.initialGroup.getId() > 0))
                return;
            int index = controller.initialGroup.getChannels().indexOf(controller.initialChannel);
            channelAdapter.selectedPosition = index;
            channelAdapter.focusPosition = index;
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirror of selectLeft: moves to the next group and wraps from the last group to the first.
     */
    public void selectRight(View v) {
        if (channelList.getAdapter() instanceof FilterableChannelAdapter) {
            return;
        }
        ChannelSelector selector = controller;
        int groupIndex = selector.channelSource.getSeasons().indexOf(selector.currentGroup);
        // For example, with 5 groups, index 4 wraps to 0.
        if (groupIndex == selector.channelSource.getSeasons().size() - 1) {
            groupIndex = 0;
        } else {
            groupIndex++;
        }
        selector.currentGroup = selector.channelSource.getSeasons().get(groupIndex);
        selector.selectDefaultChannel();
        loadChannelList();

        ChannelCatalog group = controller.currentGroup;
        if (((SeasonImpl) group).secure) {
            channelList.setVisibility(View.GONE);
            lockImage.setVisibility(View.VISIBLE);
        } else {
            channelList.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.GONE);
            if (group != controller.initialGroup || !(controller.initialGroup.getId() > 0))
                return;
            int index = controller.initialGroup.getChannels().indexOf(controller.initialChannel);
            channelAdapter.selectedPosition = index;
            channelAdapter.focusPosition = index;
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any open search is closed first, which puts the main adapter back before the menu slides in.
     */
    public final void showMenu() {
        hideSearch();

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A pending hide is removed, so a menu opened just before its timer fired stays
                // open.
                hideHandler.removeCallbacks(hideLeftMenuRunnable);
                TransitionManager.beginDelayedTransition((ViewGroup) leftMenu.getParent(), leftMenuSlide);
                leftMenu.setVisibility(View.VISIBLE);

                findViewById(R.id.settings_button).setVisibility(View.VISIBLE);
                findViewById(R.id.search_button).setVisibility(View.VISIBLE);
                historyButton.setVisibility(View.VISIBLE);

                int current = 0;
                if (controller.selectedChannel != null) {
                    Channel currentChannel = controller.selectedChannel;

                    StreamEpisode currentEpisode = (StreamEpisode) currentChannel;

                    // For a channel without EPG the descriptions are emptied; with EPG the name
                    // stays visible and the descriptions are hidden while the menu covers the
                    // screen.
                    if (!currentEpisode.hasEpg) {
                        programName.setVisibility(View.GONE);
                        currentDescription.setText("");
                        nextDescription.setText("");
                    } else {
                        programName.setVisibility(View.VISIBLE);
                        currentDescription.setVisibility(View.GONE);
                        nextDescription.setVisibility(View.GONE);
                    }

                }
                progressBar.setVisibility(View.INVISIBLE);
                programStartTime.setVisibility(View.GONE);
                programStopTime.setVisibility(View.GONE);

                nextProgramStartTime.setVisibility(View.GONE);
                nextProgramStopTime.setVisibility(View.GONE);
                nextProgramName.setVisibility(View.GONE);

                // The list is rebuilt and the initial channel's row in the current group is
                // focused and scrolled to. A channel not in this group gives position -1.
                Channel initial = controller.initialChannel;
                if (initial != null) {
                    current = controller.currentGroup.getChannels().indexOf(initial);
                    loadChannelList();
                    channelAdapter.focusPosition = current;
                    channelAdapter.selectedPosition = current;
                    channelAdapter.notifyDataSetChanged();
                    channelList.setSelection(current);
                }

                int menuWidth = leftMenu.getWidth();
                if (isLeftMenuVisible()) {
                    int margin = menuWidth == 0 ? leftMenuWidth : menuWidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    infoView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    layoutParams.setMargins(-1, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    infoView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Shows the bottom panel and restarts its 5 s hide timer. With showProgram true, it clears and
     * refills the channel name, number, logo and EPG. Digit entry passes false, so the typed
     * number already in itemIndex is not overwritten.
     */
    private void showInfoPanel(final boolean showProgram) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Removing the pending hide first means each call restarts the full 5 s.
                hideHandler.removeCallbacks(hideInfoRunnable);

                int menuWidth = leftMenu.getWidth();
                if (isLeftMenuVisible()) {
                    int margin = menuWidth == 0 ? leftMenuWidth : menuWidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    infoView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                    layoutParams.setMargins(-1, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    infoView.setLayoutParams(layoutParams);
                }

                TransitionManager.beginDelayedTransition((ViewGroup) infoView.getParent(), infoSlide);
                infoView.setVisibility(View.VISIBLE);
                // Filling is posted to infoView, so it runs after the visibility change and
                // transition have been queued.
                if (showProgram) {
                    infoView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Data is shown for controller.initialChannel, not the selected
                            // channel; with no initial channel only the panel appears.
                            Channel channel = controller.initialChannel;
                            if (channel == null) {
                                return;
                            }

                            // Shown 1-based; a channel missing from the current group gives -1 and
                            // is shown as 0.
                            int index = controller.currentGroup.getChannels().indexOf(channel);

                            // Text is cleared before the fetch so the previous channel's program
                            // never shows for the new one. An empty name also keeps
                            // showProgramViewsRunnable from revealing the rows early.
                            programName.setText("");
                            programStartTime.setText("");
                            programStopTime.setText("");

                            nextProgramStartTime.setText("");
                            nextProgramStopTime.setText("");
                            programName.setText("");
                            nextProgramName.setText("");

                            currentDescription.setText("");
                            nextDescription.setText("");
                            progressBar.setVisibility(View.INVISIBLE);


                            StreamEpisode episode = (StreamEpisode) channel;
                            if (episode.hasEpg) {
                                // Any earlier fetch still waiting on epgHandler is cancelled and
                                // replaced.
                                if (epgLoader != null) {
                                    epgHandler.removeCallbacks(epgLoader);
                                    epgLoader = null;
                                }

                                String id = "" + channel.getId();
                                String displayName = channel.getTitle();
                                epgLoader = new EpgFetcher(new EpgCallback() {

                                    @Override
                                    public void onLoaded(final ChannelEpg epg) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Each date starts as the callback time. If one
                                                // parse fails, the later ones in the try are skipped
                                                // and keep that time; with the current start and
                                                // stop both unparsed, their difference is 0 and the
                                                // progress stays 0.
                                                Date currentStart = new Date();
                                                Date nextStart = new Date();
                                                Date currentStop = new Date();
                                                Date nextStop = new Date();
                                                Date currentTime = new Date();

                                                String myFormat = "yyyy-MM-dd HH:mm:ss";
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(myFormat);
                                                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");

                                                try {
                                                    currentStart = simpleDateFormat.parse(epg.now.startTime);
                                                    currentStop = simpleDateFormat.parse(epg.now.endTime);

                                                    nextStart = simpleDateFormat.parse(epg.next.startTime);
                                                    nextStop = simpleDateFormat.parse(epg.next.endTime);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                                long difference = currentStop.getTime() - currentStart.getTime();
                                                // Whole minutes by integer division, so a programme
                                                // shorter than one minute skips the percentage
                                                // below.
                                                long min = difference / 1000 / 60;

                                                // The clock used for the progress bar is the device
                                                // time. The programme times are parsed in the
                                                // device's default time zone by the SimpleDateFormat
                                                // above.
                                                currentTime.setTime(System.currentTimeMillis());

                                                long elapsedTime = currentTime.getTime() - currentStart.getTime();
                                                long elapsedMin = elapsedTime / 1000 / 60;
                                                int progressStatus = 0;

                                                // Elapsed share of the current programme, in percent
                                                if (min >= 1) {
                                                    // Worked example: a programme runs 20:00 to 21:00,
                                                    // so min is 60. At a device clock of 20:30,
                                                    // elapsed is 30 minutes, and the bar shows 50.
                                                    progressStatus = (int) (100 * elapsedMin / min);
                                                }

                                                try {
                                                    programName.setText(epg.now.title);
                                                    programNameLayout.setText(epg.now.title);

                                                    programStartTime.setText(simpleTimeFormat.format(currentStart) + " - ");
                                                    programStartTimeLayout.setText(simpleTimeFormat.format(currentStart) + " - ");

                                                    programStopTime.setText(simpleTimeFormat.format(currentStop));
                                                    programStopTimeLayout.setText(simpleTimeFormat.format(currentStop));

                                                    nextProgramName.setText(epg.next.title);
                                                    nextProgramNameLayout.setText(epg.next.title);

                                                    nextProgramStartTime.setText(simpleTimeFormat.format(nextStart) + " - ");
                                                    nextProgramStartTimeLayout.setText(simpleTimeFormat.format(nextStart) + " - ");

                                                    nextProgramStopTime.setText(simpleTimeFormat.format(nextStop));
                                                    nextProgramStopTimeLayout.setText(simpleTimeFormat.format(nextStop));

                                                    progressBar.setProgress(progressStatus);

                                                    currentDescription.setText(epg.now.description);
                                                    nextDescription.setText(epg.next.description);

                                                    // The rows are revealed only with the menu closed;
                                                    // with it open, hideLeftMenuRunnable reveals them
                                                    // later.
                                                    if (!isLeftMenuVisible()) {
                                                        progressBar.setVisibility(View.VISIBLE);
                                                        progressHandler.removeCallbacks(showProgramViewsRunnable);
                                                        progressHandler.postDelayed(showProgramViewsRunnable, 100);
                                                    }
                                                } catch (Exception e) {
                                                    // If setting any text fails, the program block of
                                                    // the larger info layout is hidden.
                                                    findViewById(R.id.current_program_container_layout).setVisibility(View.GONE);
                                                }

                                            }
                                        });

                                    }

                                    @Override
                                    public void onError() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                programName.setText("");
                                                programStartTime.setText("");
                                                programStopTime.setText("");

                                                nextProgramStartTime.setText("");
                                                nextProgramStopTime.setText("");
                                                programName.setText("");
                                                nextProgramName.setText("");

                                                currentDescription.setText("");
                                                nextDescription.setText("");
                                            }
                                        });
                                    }

                                }, id, displayName);
                                // The fetch starts 500 ms later, so zapping faster than that
                                // fetches only for the last channel; its callbacks move back to
                                // the UI thread through runOnUiThread.
                                epgHandler.postDelayed(epgLoader, 500);
                            }

                            ((TextView) findViewById(R.id.item_index)).setText(String
                                    .valueOf(index + 1));
                            ((TextView) findViewById(R.id.item_index_layout)).setText(String
                                    .valueOf(index + 1));

                            ((TextView) findViewById(R.id.item_name)).setText(channel.getTitle());
                            ((TextView) findViewById(R.id.item_name_layout)).setText(channel.getTitle());

                            // With EPG and the menu closed, rows are revealed after 100 ms only if
                            // a name is present. The EPG callback posts the reveal again once data
                            // arrives.
                            if (episode.hasEpg) {
                                if (!isLeftMenuVisible()) {
                                    currentDateContainer.setVisibility(View.VISIBLE);
                                    progressHandler.removeCallbacks(showProgramViewsRunnable);
                                    progressHandler.postDelayed(showProgramViewsRunnable, 100);
                                } else {
                                    progressHandler.removeCallbacks(showProgramViewsRunnable);
                                    programName.setVisibility(View.VISIBLE);
                                    currentDateContainer.setVisibility(View.GONE);
                                }

                            } else {
                                if (!isLeftMenuVisible()) {
                                    currentDateContainer.setVisibility(View.VISIBLE);
                                    programName.setVisibility(View.GONE);
                                    programStartTime.setVisibility(View.GONE);
                                    programStopTime.setVisibility(View.GONE);

                                    nextProgramName.setVisibility(View.GONE);
                                    nextProgramStartTime.setVisibility(View.GONE);
                                    nextProgramStopTime.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                } else {
                                    programName.setText("");
                                    programName.setVisibility(View.GONE);
                                    currentDateContainer.setVisibility(View.GONE);
                                }
                            }

                            // Glide loading is skipped once the activity is finishing.
                            if (!isFinishing()) {
                                Glide.with(LiveTvActivity.this)
                                        .load(channel.getLogoUrl())
                                        .into((ImageView) findViewById(R.id.item_image));

                                Glide.with(LiveTvActivity.this)
                                        .load(channel.getLogoUrl())
                                        .into((ImageView) findViewById(R.id.item_image_layout));
                            }
                        }
                    });
                }
                // The hide timer is posted whether or not program data was requested.
                hideHandler.postDelayed(hideInfoRunnable, 5000);
            }
        });
    }

    /**
     * The hide runs on the next pass of hideHandler rather than inside the caller, and
     * codeDialogShowing can still stop it.
     */
    public final void hideLeftMenu() {
        hideHandler.post(hideLeftMenuRunnable);
    }

    /**
     * Back closes history first, then the menu, and leaves the activity only when neither is open.
     */
    @Override
    public void onBackPressed() {
        if (isHistoryVisible()) {

            hideHistory();
        } else if (isLeftMenuVisible()) {
            hideLeftMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True when the selected and initial channels share an id and the player is playing. A null
     * channel or any other exception gives false.
     */
    private boolean isSameChannel(boolean isPlaying) {
        try {
            int selectedId = controller.selectedChannel.getId();
            int initialId = controller.initialChannel.getId();
            return selectedId == initialId && isPlaying;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The order of checks decides which key wins. Search and settings keys act in every state.
     * Next, an open info layout takes any key to close it, and open history passes keys on. After
     * those come the menu key, the info key, search confirm, the d-pad, then the history key and
     * digits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, with remoteKeys still null, or a stored menuKeyCode of 0, KEYCODE_PROG_RED
        // opens the menu; otherwise only the stored code does. The other four keys follow the same
        // rule with their own defaults.
        int menuKeyCode = remoteKeys != null ? remoteKeys.menuKeyCode != 0 ? remoteKeys.menuKeyCode : KeyEvent.KEYCODE_PROG_RED : KeyEvent.KEYCODE_PROG_RED;
        int searchKeyCode = remoteKeys != null ? remoteKeys.searchKeyCode != 0 ? remoteKeys.searchKeyCode : KeyEvent.KEYCODE_PROG_GREEN : KeyEvent.KEYCODE_PROG_GREEN;
        int settingsKeyCode = remoteKeys != null ? remoteKeys.settingsKeyCode != 0 ? remoteKeys.settingsKeyCode : KeyEvent.KEYCODE_PROG_YELLOW : KeyEvent.KEYCODE_PROG_YELLOW;
        int historyKeyCode = remoteKeys != null ? remoteKeys.historyKeyCode != 0 ? remoteKeys.historyKeyCode : KeyEvent.KEYCODE_PROG_BLUE : KeyEvent.KEYCODE_PROG_BLUE;
        int infoKeyCode = remoteKeys != null ? remoteKeys.infoKeyCode != 0 ? remoteKeys.infoKeyCode : KeyEvent.KEYCODE_INFO : KeyEvent.KEYCODE_INFO;


        if (keyCode == searchKeyCode) {
            showSearch();
            return true;
        }

        if (keyCode == settingsKeyCode) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }
        // Any key, the info key included, closes an open info layout and is consumed, so the info
        // key toggles it.
        boolean infoItemVisible = infoLayout.getVisibility() == View.VISIBLE;

        if (infoItemVisible) {
            infoLayout.setVisibility(View.GONE);
            return true;
        }

        // While history is shown, the history key moves focus into the grid and all keys then go
        // to the default handling for grid navigation.
        if (isHistoryVisible()) {

            if (keyCode == historyKeyCode) {
                historyRecyclerView.requestFocus();
            }

            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == menuKeyCode) {
            if (isLeftMenuVisible() && channelList.getVisibility() == View.VISIBLE) {
                // With the menu and list showing, the favourites popup anchors on the selected
                // row. Otherwise the menu opens first.
                showChannelMenu(channelList.getSelectedView(), controller.selectedChannel);
            } else {
                showMenu();
                currentDateContainer.setVisibility(View.GONE);
                // The popup is posted so it runs after the menu opens and the list can supply a
                // selected row.
                channelList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (channelList.getVisibility() == View.VISIBLE) {
                            showChannelMenu(channelList.getSelectedView(), controller.selectedChannel);
                        }
                    }
                });
            }
            return true;
        }

        if (keyCode == infoKeyCode) {
            // The info key opens the layout only when it is gone; the open case was already closed
            // above.
            if (infoLayout.getVisibility() == View.GONE) {

                hideLeftMenu();
                infoLayout.setVisibility(View.VISIBLE);

                StreamEpisode currentEpisode = (StreamEpisode) controller.selectedChannel;

                if (currentEpisode == null) {
                    return true;
                }

                // Without EPG the program block is hidden. With EPG the bar text is copied into
                // the layout twins and every program view is made visible.
                if (!currentEpisode.hasEpg) {
                    findViewById(R.id.current_program_container_layout).setVisibility(View.GONE);
                } else {
                    programNameLayout.setText(programName.getText());
                    programStartTimeLayout.setText(programStartTime.getText());
                    programStopTimeLayout.setText(programStopTime.getText());

                    nextProgramNameLayout.setText(nextProgramName.getText());
                    nextProgramStartTimeLayout.setText(nextProgramStartTime.getText());
                    nextProgramStopTimeLayout.setText(nextProgramStopTime.getText());

                    findViewById(R.id.current_program_container_layout).setVisibility(View.VISIBLE);

                    currentDescription.setVisibility(View.VISIBLE);
                    nextDescription.setVisibility(View.VISIBLE);

                    programNameLayout.setVisibility(View.VISIBLE);
                    programStartTimeLayout.setVisibility(View.VISIBLE);
                    programStopTimeLayout.setVisibility(View.VISIBLE);

                    nextProgramNameLayout.setVisibility(View.VISIBLE);
                    nextProgramStartTimeLayout.setVisibility(View.VISIBLE);
                    nextProgramStopTimeLayout.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }

        // Read once for the enter and center check below; a missing player counts as not playing.
        boolean isPlaying;
        try {
            isPlaying = player.isPlaying();
        } catch (Exception e) {
            isPlaying = false;
        }

        boolean isSearching = searchField.getVisibility() == View.VISIBLE;

        // While the search field is shown, center, enter, up or down ends typing. The query
        // becomes the group title and the first result is selected but not played; the search list
        // stays until hideSearch.
        if (isSearching && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            searchField.clearFocus();
            try {
                Editable typed = searchField.getText();
                String query = typed.toString();
                searchField.setVisibility(View.GONE);
                groupName.setVisibility(View.VISIBLE);
                groupName.setText(query);
                searchAdapter.focusPosition = 0;
                searchAdapter.selectedPosition = 0;

                searchAdapter.notifyDataSetChanged();

                // An exception while picking the first result is printed and the key is still
                // consumed.
                Channel item = searchAdapter.getChannel(0);
                controller.selectedChannel = item;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        switch (keyCode) {
            // With the menu open, up moves the highlight to the previous row and wraps from the
            // first to the group's getId minus one; for example, with getId 10, row 0 goes to 9. A
            // selection not found in the group also lands on that last row.
            case KeyEvent.KEYCODE_DPAD_UP:

                if (isLeftMenuVisible()) {
                    if (channelList.getAdapter() instanceof FilterableChannelAdapter) {

                        Channel selectedChannel = controller.selectedChannel;


                        // In search mode the highlight is kept on searchAdapter, and the group
                        // must have a positive getId.
                        if (selectedChannel != null && controller.currentGroup.getId() > 0) {

                            ChannelCatalog currentGroup = controller.currentGroup;
                            int index = currentGroup.getChannels().indexOf(selectedChannel);
                            if (index > 0) {
                                index--;
                            } else {
                                index = currentGroup.getId() - 1;
                            }
                            selectedChannel = currentGroup.getChannels().get(index);
                            controller.selectedChannel = selectedChannel;
                            searchAdapter.selectedPosition = index;
                            searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Channel selectedChannel = controller.selectedChannel;


                        if (selectedChannel != null) {

                            ChannelCatalog currentGroup = controller.currentGroup;
                            int index = currentGroup.getChannels().indexOf(selectedChannel);
                            if (index > 0) {
                                index--;
                            } else {
                                index = currentGroup.getId() - 1;
                            }
                            selectedChannel = currentGroup.getChannels().get(index);
                            controller.selectedChannel = selectedChannel;
                            channelAdapter.selectedPosition = index;
                            channelAdapter.notifyDataSetChanged();

                        }
                    }
                    scrollToSelected();
                } else {
                    // With the menu closed, up zaps forward to the next index and wraps from getId
                    // minus one to 0; for example, row 4 plays row 5. A channel missing from the
                    // group gives -1 and plays row 0.
                    Channel current = controller.selectedChannel;
                    if (current == null) return true;
                    ChannelCatalog currentGroup = controller.currentGroup;
                    ChannelCatalog previousGroup = current.getSeason();
                    int index = currentGroup.getChannels().indexOf(current);

                    // The wrap uses the group's getId as the row count.
                    index = index == currentGroup.getId() - 1 ? 0 : index + 1;
                    controller.selectedChannel = currentGroup.getChannels().get(index);

                    channelAdapter.selectedPosition = index;
                    channelAdapter.notifyDataSetChanged();

                    // When the channel belongs to the group being zapped, playCurrentChannel runs.
                    // Otherwise, as in the favourites group, playback goes through
                    // playChannelInCategory on season -3200.
                    if (currentGroup == previousGroup) {
                        playCurrentChannel();
                    } else if (currentGroup.getId() > 0) {
                        String streamUrl;
                        if (index <= currentGroup.getId() - 1) {
                            streamUrl = currentGroup.getChannels().get(index).getStreamUrl();
                        } else {
                            streamUrl = currentGroup.getChannels().get(0).getStreamUrl();
                        }
                        playChannelInCategory(controller.selectedChannel, index, streamUrl);
                    }
                }

                return true;


            // Down mirrors up. With the menu open it moves the highlight to the next row, wrapping
            // to 0. With it closed it zaps to the previous index, wrapping from 0 to getId minus
            // one.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isLeftMenuVisible()) {
                    if (channelList.getAdapter() instanceof FilterableChannelAdapter) {

                        Channel selectedChannel = controller.selectedChannel;


                        if (selectedChannel != null && controller.currentGroup.getId() > 0) {

                            ChannelCatalog currentGroup = controller.currentGroup;
                            int index = currentGroup.getChannels().indexOf(selectedChannel);

                            index = index == currentGroup.getId() - 1 ? 0 : index + 1;
                            selectedChannel = currentGroup.getChannels().get(index);
                            controller.selectedChannel = selectedChannel;
                            searchAdapter.selectedPosition = index;
                            searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Channel selectedChannel = controller.selectedChannel;


                        if (selectedChannel != null) {

                            ChannelCatalog currentGroup = controller.currentGroup;
                            int index = currentGroup.getChannels().indexOf(selectedChannel);

                            index = index == currentGroup.getId() - 1 ? 0 : index + 1;

                            selectedChannel = currentGroup.getChannels().get(index);
                            controller.selectedChannel = selectedChannel;
                            channelAdapter.selectedPosition = index;
                            channelAdapter.notifyDataSetChanged();

                        }
                    }
                    scrollToSelected();
                } else {
                    Channel current = controller.selectedChannel;
                    if (current == null) return true;
                    ChannelCatalog currentGroup = controller.currentGroup;
                    ChannelCatalog previousGroup = current.getSeason();
                    int index = currentGroup.getChannels().indexOf(current);

                    // For example, with getId 10, row 0 plays row 9; a channel missing from the
                    // group also gives row 9.
                    index = index > 0 ? index - 1 : currentGroup.getId() - 1;
                    controller.selectedChannel = currentGroup.getChannels().get(index);

                    channelAdapter.selectedPosition = index;
                    channelAdapter.notifyDataSetChanged();

                    if (currentGroup == previousGroup) {
                        playCurrentChannel();
                    } else if (currentGroup.getId() > 0) {

                        String streamUrl;

                        if (index >= 0) {
                            streamUrl = currentGroup.getChannels().get(index).getStreamUrl();

                        } else {
                            streamUrl = currentGroup.getChannels().get(currentGroup.getId() - 1).getStreamUrl();

                        }
                        playChannelInCategory(controller.selectedChannel, index, streamUrl);
                    }
                }
                return true;

            // Left and right only switch groups while the menu is open and not in search mode, but
            // they are always consumed so focus does not move.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (channelList.getAdapter() instanceof FilterableChannelAdapter) {
                    return true;
                }

                if (isLeftMenuVisible()) {
                    selectLeft(leftMenu);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (channelList.getAdapter() instanceof FilterableChannelAdapter) {
                    return true;
                }

                if (isLeftMenuVisible()) {
                    selectRight(leftMenu);
                }
                return true;

            // With the menu closed, enter opens it. With it open, enter either plays the
            // highlighted channel or, when that channel is already playing, closes the menu and
            // shows the info panel again.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:

                if (isLeftMenuVisible()) {
                    // Re-selecting the playing channel does not restart the stream.
                    if (isSameChannel(isPlaying)) {
                        hideLeftMenu();
                        showInfoPanel(true);
                    } else {

                        Channel current = controller.selectedChannel;
                        if (current != null) {
                            ChannelCatalog currentGroup = controller.currentGroup;
                            ChannelCatalog previousGroup = current.getSeason();
                            int index = currentGroup.getChannels().indexOf(current);

                            if (currentGroup == previousGroup) {
                                playCurrentChannel();
                            } else {

                                // A channel from another group plays through playChannelAtIndex in
                                // search mode, or through the favourites path otherwise, with its
                                // own stream URL.
                                if (channelList.getAdapter() instanceof FilterableChannelAdapter) {
                                    playChannelAtIndex(index);
                                } else {
                                    playChannelInCategory(current, index, current.getStreamUrl());
                                }
                            }
                        }
                    }
                } else {
                    showMenu();
                    currentDateContainer.setVisibility(View.GONE);
                }
                return true;
            default:
                // The history key opens history and focuses the grid; when history is already
                // open, the earlier branch handles the key.
                if (keyCode == historyKeyCode) {
                    if (!isHistoryVisible()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLeftMenu();
                                historyLayout.setVisibility(View.VISIBLE);
                                historyAdapter = new ChannelAdapter(LiveTvActivity.this, recentChannels);
                                historyRecyclerView.setAdapter(historyAdapter);
                                historyRecyclerView.requestFocus();
                            }
                        });
                    }
                    return true;
                }
                // Digits are ignored while the code dialog is open. The first digit opens the
                // panel without program refresh, shows the digit, clears the name and sets a
                // marker tag. hideInfoRunnable later reads the marker and applies the number.
                boolean numeric = keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9;
                if (numeric && !codeDialogShowing) {
                    int digit = keyCode - KeyEvent.KEYCODE_0;
                    Object tag = itemName.getTag();
                    // Later digits do not call showInfoPanel, so the panel and the number entry
                    // close 5 s after the first digit.
                    if (tag == null) {
                        showInfoPanel(false);
                        itemIndex.setText(String.valueOf(digit));
                        itemName.setText("");
                        itemName.setTag(new Object());
                    } else {
                        String shown = itemIndex.getText().toString();
                        int number = Integer.parseInt(shown);
                        int extended = number * 10 + digit;
                        // Digits are appended while the result stays below 10000, so at most four
                        // digits are kept; for example, "1234" followed by 5 would give 12345,
                        // which is rejected and the display stays "1234".
                        if (extended < 10000) {
                            itemIndex.setText(String.valueOf(extended));
                        }
                    }
                    return true;
                }

                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Search needs the menu, so it is opened first if hidden. Its list then shows searchAdapter
     * over allChannels until hideSearch restores the main adapter.
     */
    final void showSearch() {
        if (!isLeftMenuVisible()) {
            showMenu();
            currentDateContainer.setVisibility(View.GONE);
        }
        getSystemService(Context.SEARCH_SERVICE);
        int imeOptions = searchField.getImeOptions();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen edit view in
        // landscape, so the list stays visible behind it.
        searchField.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        groupName.setVisibility(View.GONE);
        searchField.setVisibility(View.VISIBLE);
        // Focus and the soft keyboard are requested after the field has been made visible.
        searchField.post(new Runnable() {
            @Override
            public void run() {
                searchField.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // A new adapter is made each time, and the current group becomes allChannels so navigation
        // and play use the whole show.
        searchAdapter = new FilterableChannelAdapter(this);
        channelList.setAdapter(searchAdapter);
        controller.currentGroup = allChannels;
        searchField.addTextChangedListener(searchWatcher);
        // The pending menu hide is cancelled so the menu stays open while typing.
        hideHandler.removeCallbacks(hideLeftMenuRunnable);
    }

    /**
     * Places the selected row so its top sits at half the list height minus one row height; for
     * example, a 600 px list with 60 px rows puts it at 240 px. Nothing moves while the list has
     * no child rows. The current adapter must implement SelectedPositionProvider.
     */
    final void scrollToSelected() {
        final int height = channelList.getHeight();
        final View view = channelList.getChildAt(0);
        final SelectedPositionProvider adapter = (SelectedPositionProvider) channelList.getAdapter();
        if (view != null) {
            final int itemHeight = view.getHeight();
            channelList.setSelectionFromTop(adapter.getSelectedPosition(), height / 2 - itemHeight);
        }
    }

    public final boolean isLeftMenuVisible() {
        return leftMenu.getVisibility() == View.VISIBLE;
    }

    private boolean isHistoryVisible() {
        return historyLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the layout is hidden; the adapter stays bound until history next opens.
     */
    public final void hideHistory() {
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * A pending check is removed first, so each call leaves one check queued from this call, 7 s
     * ahead.
     */
    final void schedulePlaybackCheck() {
        hideHandler.removeCallbacks(playbackCheckRunnable);
        hideHandler.postDelayed(playbackCheckRunnable, 7000);
    }

    /**
     * The player is null when onCreate returned early, so the pause is wrapped and any failure is
     * only printed.
     */
    @Override
    protected void onPause() {
        try {
            player.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

        // The playback check chain ends here and restarts only with the next play call.
        hideHandler.removeCallbacks(playbackCheckRunnable);

    }

    /**
     * The flag is set before the dialog is built, so a menu hide or digit that arrives meanwhile
     * is already blocked. The dismiss listener clears the flag on success, on cancel and on any
     * other way the dialog closes.
     */
    private void showPasswordDialog() {
        codeDialogShowing = true;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.title_dialog_code);
        alert.setMessage(R.string.message_dialog_code);

        // A single-line field whose text is masked as it is typed.
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        input.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        alert.setView(input)
                .setIcon(R.drawable.ic_lock)
                .setPositiveButton(R.string.dialog_code_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString().trim();
                        // The code is trimmed before the check. Empty input shows a toast. Input
                        // equal to the group's code clears the lock, reloads the list and reopens
                        // the menu; any other input changes nothing.
                        if (value.length() == 0) {
                            Toast.makeText(LiveTvActivity.this, "Invalid code", Toast.LENGTH_SHORT).show();
                        } else if (((SeasonImpl) controller.currentGroup).securityCode.equals(value)) {
                            ((SeasonImpl) controller.currentGroup).secure = false;
                            dialog.dismiss();
                            loadChannelList();
                            showMenu();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_code_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every close, so the hide runnable and digit entry work again
                        // even when the group stays locked.
                        codeDialogShowing = false;
                    }
                })
                .create()
                .show();

    }

    /**
     * Restores the group title and the main channel adapter and hides the soft keyboard.
     */
    final void hideSearch() {
        groupName.setVisibility(View.VISIBLE);
        searchField.setVisibility(View.GONE);
        searchField.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
        // The watcher is removed before the text is cleared, so clearing does not run one more
        // filter.
        searchField.removeTextChangedListener(searchWatcher);
        searchField.setText("");

        // The adapter change alone does not restore currentGroup; allChannels stays the current
        // group until a play or group change sets another.
        channelList.setAdapter(channelAdapter);
    }


    /**
     * Bus subscriber that runs onBackPressed on the UI thread, so the same back handling applies
     * to a command from the bus.
     */
    @Subscribe
    public void onBack(BackCommand token) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    /**
     * Bus subscriber that plays a channel named by group number and channel id. The menu closes
     * first.
     */
    @Subscribe
    public void onTvSelect(final ChannelSelectCommand selection) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLeftMenu();
                // selection.groupNumber is used as the group id, and together with selection.channelId as
                // the channel reference.
                Channel channel = AppSettings.getCurrentShow().getEpisode(new SimpleEpisodeRef(selection.groupNumber, selection.channelId));
                ChannelCatalog group = AppSettings.getCurrentShow().getSeason(selection.groupNumber);
                // The looked-up channel is given its group as season, so playCurrentChannel, which
                // takes the group from the channel, plays it within that group.
                channel.setSeason(group);

                controller.currentGroup = group;
                controller.selectedChannel = channel;

                playCurrentChannel();
                playCurrentChannel();
            }
        });
    }

    /**
     * Reads push data. A key containing "exit" with value "true" shows a 5 s countdown and then
     * closes the app. A key containing "player" with a numeric value from 0 to 4 switches the
     * player type and restarts the selected channel.
     */
    @Subscribe
    public void getNotificationData(PushMessage params) {

        Map<String, String> map = params.data;

        for (String keyValue : map.keySet()) {

            // Keys are matched by substring and read in the map's keySet order. A single message
            // can hold both an exit key and a player key.
            if (keyValue.contains("exit")) {
                if (map.get(keyValue).equals("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (isLeftMenuVisible()) {
                                hideLeftMenu();
                            }

                            shutdownMessageContainer.setVisibility(View.VISIBLE);
                            // The countdown runs 5000 ms in 1000 ms steps and shows whole seconds
                            // left, truncated; for example, 3999 ms remaining shows 3.
                            new CountDownTimer(5000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    shutdownMessage.setText((getString(R.string.close) + (millisUntilFinished / 1000)) + getString(R.string.sec));

                                }

                                @Override
                                public void onFinish() {
                                    // On finish every activity of the task is finished and the
                                    // process exits with status 1; below API 16 the support
                                    // library's finishAffinity is used.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        finishAffinity();
                                        System.exit(1);
                                    } else {
                                        ActivityCompat.finishAffinity(LiveTvActivity.this);
                                        System.exit(1);
                                    }


                                }
                            }.start();
                        }
                    });
                }
            } else if (keyValue.contains("player")) {
                // A value that is not numeric, or one out of range, returns from the whole method,
                // so keys later in the loop are not read.
                if (!isNumeric(map.get(keyValue)))
                    return;
                final int playerType = Integer.parseInt(map.get(keyValue));
                // Only types 0 to 4 are accepted; below API 17, 0 is replaced by 4 as in the play
                // paths.
                if (playerType >= 0 && playerType <= 4) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Channel current = controller.selectedChannel;
                            if (current == null) return;
                            ChannelCatalog group = current.getSeason();
                            controller.currentGroup = group;

                            controller.selectChannelAt(current.getIndex());
                            channelAdapter.focusPosition = current.getIndex();
                            channelAdapter.selectedPosition = current.getIndex();
                            channelAdapter.notifyDataSetChanged();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                setPlayerType(playerType);
                            } else {
                                if (playerType != 0) {
                                    setPlayerType(playerType);
                                } else {
                                    setPlayerType(4);
                                }
                            }

                            showFragment((Fragment) player);
                            player.setUrl(current.getStreamUrl());
                            player.onResume();
                            showInfoPanel(true);
                            schedulePlaybackCheck();
                            if (channelList.getAdapter() instanceof FilterableChannelAdapter) {
                                hideLeftMenu();
                            }
                            if (searchField.getVisibility() == View.VISIBLE) {
                                hideSearch();
                            }
                        }
                    });

                } else {
                    return;
                }

            }

        }
    }

    /**
     * True for any text Double.parseDouble accepts, such as "3" or "1.5"; false when it throws
     * NumberFormatException.
     */
    private static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * The Handlers are made when the activity object is created and bind to that thread's Looper.
     * hideHandler runs the menu and info hides and the playback check, epgHandler runs the delayed
     * EPG fetch, and reloadHandler runs the history refresh.
     */
    Handler hideHandler = new Handler();
    Handler epgHandler = new Handler();
    Handler reloadHandler = new Handler();
    Runnable hideLeftMenuRunnable;
    Runnable hideInfoRunnable;
    private Runnable showInfoRunnable;
    Slide leftMenuSlide;
    Slide infoSlide;
    /**
     * Built in the constructor, and set as the current group by showSearch.
     */
    public ChannelCatalog allChannels;
    ImageView historyButton;
    View historyLayout;
}
