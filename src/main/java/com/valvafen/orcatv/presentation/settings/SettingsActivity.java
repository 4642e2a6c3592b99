/*
 * Settings screen with a list of seven titles on one side and a fragment container beside it.
 * Choosing an entry, either by clicking it or through a SelectPositionCommand bus event, shows the
 * matching fragment; the last entry opens the system Settings screen instead. While
 * RemoteKeysConfigFragment is shown, dispatchKeyEvent takes over key input so that a remote key
 * can be assigned to one of its rows or the configuration saved. A BackCommand finishes the
 * activity, and a push message carrying an exit flag shows a five-second countdown and then ends
 * the process. openUpdate checks the storage permission before it shows UpdateFragment and starts
 * the download.
 */
package com.valvafen.orcatv.presentation.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.regular.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.app.util.SelectPositionCommand;
import com.valvafen.orcatv.app.util.PushMessage;
import com.valvafen.orcatv.app.util.BackCommand;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.settings.fragments.AboutFragment;
import com.valvafen.orcatv.presentation.settings.fragments.AccountFragment;
import com.valvafen.orcatv.presentation.settings.fragments.CheckUpdateFragment;
import com.valvafen.orcatv.presentation.settings.fragments.QRCodeFragment;
import com.valvafen.orcatv.presentation.settings.fragments.RemoteKeysConfigFragment;
import com.valvafen.orcatv.presentation.settings.fragments.RemoteKeysSaveTask;
import com.valvafen.orcatv.presentation.settings.fragments.SubtitlesFragment;
import com.valvafen.orcatv.presentation.splash.SplashActivity;
import com.valvafen.orcatv.presentation.splash.fragments.UpdateFragment;

import java.util.Map;

public class SettingsActivity extends BaseActivity {

    /**
     * Positions 0 to 6 follow the titles array built in onCreate.
     */
    private ListView headerList;
    /**
     * Stays hidden until a push message asks for shutdown; shutdownMessage then shows the
     * countdown.
     */
    RelativeLayout shutdownMessageContainer;
    TextView shutdownMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens only while AppSettings.isReady() is false; otherwise it shows a toast and closes at
        // once.
        if (AppSettings.INSTANCE.isReady()) {
            Toast.makeText(getApplicationContext(),"Settings is not available, " +
                    "Would you please restart application!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_settings);
        shutdownMessageContainer = findViewById(R.id.settings_shutdown_message_container);
        shutdownMessage = findViewById(R.id.settings_shutdown_message);
        // The order of these titles is the index used by both the onItemClick switch and the
        // SelectPositionCommand switch; reordering them means updating both.
        String[] titles = {getString(R.string.account),getString(R.string.subtitles),getString(R.string.remote),
                getString(R.string.remote_config),getString(R.string.updates),getString(R.string.about),
                getString(R.string.sys_settings)};
        headerList = findViewById(R.id.header_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,titles);
        headerList.setAdapter(adapter);
        // The account page is shown first to match the initial selection at position 0.
        showFragment(AccountFragment.newInstance());
        headerList.setSelection(0);

        headerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position){
                    case 0 :
                        showFragment(AccountFragment.newInstance());
                        break;
                    case 1 :
                        showFragment(SubtitlesFragment.newInstance());
                        break;
                    case 2 :
                        showFragment(QRCodeFragment.newInstance());
                        break;
                    case 3 :
                        showFragment(RemoteKeysConfigFragment.newInstance());
                        break;
                    case 4 :
                        showFragment(CheckUpdateFragment.newInstance());
                        break;
                    case 5 :
                        showFragment(AboutFragment.newInstance());
                        break;
                    case 6 :
                        // Position 6 leaves the app's own fragments and launches the system
                        // Settings screen with request code 0.
                        Intent i = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(i,0);
                        break;
                }
            }
        });
    }
    /**
     * On Android M and later, if WRITE_EXTERNAL_STORAGE is not granted, this only requests it with
     * request code 1 and starts no download on this call. On earlier versions the check is skipped
     * and the update starts at once.
     */
    public final void openUpdate(String url){
        boolean canExecute = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            canExecute = false;
            ActivityCompat.requestPermissions(this,new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            },1);
        }

        if (canExecute){
            Bundle args = new Bundle();
            // The same URL goes into the fragment's arguments under UPDATE_URL and into
            // downloadUpdate, which also receives the fragment.
            args.putString("UPDATE_URL",url);
            UpdateFragment updateFragment = new UpdateFragment();
            updateFragment.setArguments(args);
            showFragment(updateFragment);
            SplashActivity.downloadUpdate(url,updateFragment);
        }
    }
    /**
     * findFragmentById returns null when the container is empty, and the instanceof checks that
     * use this result are then false.
     */
    private Fragment currentFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Only RemoteKeysConfigFragment gets special handling; for every other fragment the key goes
     * straight to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment current = currentFragment();
        if (current instanceof RemoteKeysConfigFragment){
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                // Those buttons that cause:: onClick on current view with focus
                View view = getCurrentFocus();
                // Centre or Enter while the header list has focus falls through to super, so the
                // list's own item click still works.
                if (view == null || view.getId() != R.id.header_list){
                    // Centre or Enter on any row other than the save button opens the key chooser
                    // and hides the save button, unless the chooser is already open.
                    if (!(((RemoteKeysConfigFragment)current).getFocusedViewId() == R.id.remote_keys_save)){
                        if (!((RemoteKeysConfigFragment)current).isChoosingVisible()){
                            RemoteKeysConfigFragment rkc = (RemoteKeysConfigFragment) current;
                            rkc.choosingMessage.setText(R.string.would_please_choose_a_button);
                            rkc.choosingMessage.setTextColor(rkc.getResources().getColor(R.color.focused_tv_number_color));
                            rkc.choosingContainer.setVisibility(View.VISIBLE);
                            rkc.saveButton.setVisibility(View.GONE);
                        }
                    } else {
                        // The save runs on a new background thread rather than on the UI thread.
                        new Thread(new RemoteKeysSaveTask((RemoteKeysConfigFragment) current)).start();
                    }
                    return true;
                }
            } else if (((RemoteKeysConfigFragment)current).isChoosingVisible()){
                RemoteKeysConfigFragment rkc = (RemoteKeysConfigFragment) current;
                int focusedItem = rkc.getFocusedViewId();
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    rkc.showSaveButton();
                    return true;
                } else if (focusedItem != 0){
                    int userInput = event.getKeyCode();
                    // Keys that isSelectKey accepts are refused, and the prompt turns red so the
                    // user can press another key.
                    if (!RemoteKeysConfigFragment.isSelectKey(userInput)){
                        // The focused row's id picks which field receives the raw key code. For
                        // example, with config_info_container focused, a key whose code is 183
                        // sets infoKeyCode to 183. A row not listed here only gets the toast.
                        switch (focusedItem){
                            case R.id.config_fav_container :
                                rkc.remoteKeysConfig.menuKeyCode = userInput;
                                break;
                            case R.id.config_history_container:
                                rkc.remoteKeysConfig.historyKeyCode = userInput;
                                break;
                            case R.id.config_info_container:
                                rkc.remoteKeysConfig.infoKeyCode = userInput;
                                break;
                            case R.id.config_search_container:
                                rkc.remoteKeysConfig.searchKeyCode = userInput;
                                break;
                            case R.id.config_settings_container:
                                rkc.remoteKeysConfig.settingsKeyCode = userInput;
                                break;
                        }
                        Toast.makeText(rkc.getContext(),R.string.btn_modified,Toast.LENGTH_SHORT).show();
                        rkc.showSaveButton();
                    } else {
                        rkc.choosingMessage.setText(R.string.remote_keys_invalid_choice);
                        rkc.choosingMessage.setTextColor(rkc.getResources().getColor(R.color.red));
                    }
                }
                // Every key is consumed while the chooser is open, including the case where no row
                // is focused.
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Closes an open key chooser first, then always lets the normal back handling run.
     */
    @Override
    public void onBackPressed() {
        Fragment current = currentFragment();
        if (current instanceof RemoteKeysConfigFragment){
            RemoteKeysConfigFragment rkc = (RemoteKeysConfigFragment) current;
            if (rkc.isChoosingVisible()){
                rkc.showSaveButton();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        OrcaTvApplication.checkRemotes("sc_config");
    }

    ///////////////////////////    Bus Events  //////////////////////////////
    @Subscribe
    public void onBack(BackCommand event){
        // runOnUiThread makes finish run on the UI thread whichever thread posted the event, and
        // runs it at once if that is already the current thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
    @Subscribe
    public void onBack(final SelectPositionCommand event){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.position){
                    case 0 :
                        showFragment(AccountFragment.newInstance());
                        break;
                    case 1 :
                        showFragment(SubtitlesFragment.newInstance());
                        break;
                    case 2 :
                        showFragment(QRCodeFragment.newInstance());
                        break;
                    case 3 :
                        showFragment(RemoteKeysConfigFragment.newInstance());
                        break;
                    case 4 :
                        showFragment(CheckUpdateFragment.newInstance());
                        break;
                    case 5 :
                        showFragment(AboutFragment.newInstance());
                        break;
                    case 6 :
                        Intent i = new Intent(Settings.ACTION_SETTINGS);
                        startActivityForResult(i,0);
                        break;
                }
            }
        });
    }

    @Subscribe
    public void getNotificationData(PushMessage params){
        Map<String,String> extra = params.data;
        for (String key : extra.keySet()){
            if (key.contains("exit") && extra.get(key).equals("true")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shutdownMessageContainer.setVisibility(View.VISIBLE);
                        // Ticks about once a second for five seconds, and the shown seconds are
                        // the remaining milliseconds divided by 1000 and rounded down, so 3980 ms
                        // shows 3.
                        new CountDownTimer(5000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                shutdownMessage.setText(getString(R.string.close) + millisUntilFinished / 1000 + getString(R.string.sec));
                            }

                            public void onFinish() {
                                // Shut Down Application
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                    // Both branches close every activity in this task and then end
                                    // the process with exit code 1; ActivityCompat covers versions
                                    // below Jelly Bean.
                                    finishAffinity();
                                    System.exit(1);
                                } else {
                                    ActivityCompat.finishAffinity(SettingsActivity.this);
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
