/*
 * Base for the app's full-screen activities. onCreate removes the title and sets fullscreen before
 * the window is built, then applies the language from the app settings to the application's
 * resources. Gaining focus hides the system bars again. Starting and finishing activities use the
 * slide animations. showFragment swaps the fragment in R.id.container on the UI thread. Each
 * activity is on the shared bus only between onResume and onPause.
 */
package com.valvafen.orcatv.presentation.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.app.AppSettings;
import com.valvafen.orcatv.presentation.OrcaTvApplication;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        OrcaTvApplication orcaTvApplication = (OrcaTvApplication) getApplication();

        // With no stored language the device locale stays as it is. Otherwise the default locale
        // and the application's configuration are both set, so a value such as "de" makes later
        // resource lookups use German strings.
        String language = getSettings().getLanguage();
        if (language != null) {

            Locale locale = new Locale(language);

            Configuration configuration = orcaTvApplication.getResources().getConfiguration();

            // setLocale exists from API 17 on, and older versions assign the public locale field.
            // Both branches then pass the configuration to applyConfiguration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                Locale.setDefault(locale);
                orcaTvApplication.applyConfiguration(configuration);
            } else {
                Locale.setDefault(locale);
                configuration.locale = locale;
                orcaTvApplication.applyConfiguration(configuration);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs only when focus is gained. Losing focus leaves the flags unchanged.
        if (hasFocus) {
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            // Immersive sticky mode exists from KitKat on. With it the bars hide again by
            // themselves after a swipe shows them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiFlags =
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            // Flags are applied whenever some of them are missing on the decor view, as at first.
            if ((this.getWindow().getDecorView().getSystemUiVisibility() & uiFlags) != uiFlags) {
                this.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Must come right after the start call so the slide animation replaces the default
        // transition for every activity started here.
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    /**
     * Can be called from any thread. runOnUiThread either runs the replacement at once on the UI
     * thread or posts it there.
     */
    public final void showFragment(Fragment fragment) {
        runOnUiThread(new ReplaceFragmentTask(this, fragment));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Lets screens report their name. It only forwards to checkRemotes, which probes the stored
     * remotes.
     */
    public static void registerDevice(String name) {
        OrcaTvApplication.checkRemotes(name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so only the resumed activity
        // receives bus events and no activity is registered twice.
        OrcaTvApplication.bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrcaTvApplication.bus.unregister(this);
    }

    /**
     * The settings are assigned in OrcaTvApplication.onCreate, before any activity is created.
     */
    public final AppSettings getSettings() {
        return ((OrcaTvApplication) getApplication()).settings;
    }

    /**
     * Replaces whatever fragment is in R.id.container. If the commit throws, for example after the
     * state was saved, the trace is printed and the fragment is not shown.
     */
    private static final class ReplaceFragmentTask implements Runnable {
        int containerId;
        Fragment fragment;
        BaseActivity activity;

        ReplaceFragmentTask(final BaseActivity activity, final Fragment fragment) {
            this.activity = activity;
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
}
