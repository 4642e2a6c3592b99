/*
 * Holds the process-wide setup and shared state. onCreate installs a crash handler that opens
 * SendLog, initialises Paper and Hawk, and sets the settings object, the static context and the
 * fonts. It then resets the remote registry and starts the embedded web server with this object as
 * its listener. The context and fonts are null until onCreate has run. checkRemotes records the
 * current screen, loads the saved REMOTES map into RemoteRegistry and starts one RemoteProbe
 * thread per remote. A probe that gets no answer removes its remote and rewrites REMOTES, and both
 * of these steps hold the registry's lock.
 */
package com.valvafen.orcatv.presentation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.valvafen.orcatv.SendLog;
import com.valvafen.orcatv.app.AppSettings;
import com.valvafen.orcatv.app.LanguageManager;
import com.valvafen.orcatv.app.input.WebServerFactory;
import com.valvafen.orcatv.network.HttpApiClient;
import com.valvafen.orcatv.network.NetworkAddressReader;
import com.valvafen.orcatv.playback.RemoteRegistry;
import com.yanzhenjie.andserver.Server;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class OrcaTvApplication extends Application implements Server.Listener {


    /**
     * Shared typefaces that stay null until onCreate loads them from the fonts folder of the
     * assets.
     */
    public static Typeface robotoLight;
    public static Typeface robotoRegular;
    public static Typeface oswaldLight;
    public static Typeface oswaldMedium;
    public static Typeface oswaldExtraLight;

    /**
     * Single event bus for the app. ThreadEnforcer.ANY lets any thread post events and register
     * handlers. Activities register only while resumed.
     */
    public static Bus bus = new Bus(ThreadEnforcer.ANY);

    /**
     * Set to the application in onCreate, so getContext returns null before that.
     */
    static private Context appContext;
    static private RemoteRegistry remoteRegistry;
    public AppSettings settings;
    static private String currentScreen;

    public static Context getContext() {
        return appContext;
    }

    /**
     * Turns Wi-Fi on if it is off, then checks up to five times one second apart, so the caller
     * can block for about five seconds. The wlan0 address is read even if Wi-Fi is still off after
     * that. Any exception shows a toast and leaves the result as an empty string.
     */
    public static String getWifiAddress() {
        String address = "";
        try {
            WifiManager wifiMgr = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null && !wifiMgr.isWifiEnabled()) {
                wifiMgr.setWifiEnabled(true);
                int attempts = 0;
                while (!wifiMgr.isWifiEnabled() && attempts < 5) {
                    Thread.sleep(1000);
                    attempts++;
                }
            }
            address = NetworkAddressReader.getAddress("wlan0");
        } catch (Exception ex) {
            Toast.makeText(appContext, "Would you please activate your wifi!", Toast.LENGTH_LONG).show();
        }
        return address;
    }

    /**
     * Reads the whole eth0 address file and keeps its first 17 characters in upper case. That is
     * the length of a colon-separated MAC such as AA:BB:CC:DD:EE:FF, so the trailing newline is
     * dropped. An IOException prints its trace and returns null.
     */
    public static String getEthernetMac() {
        String motherboardPath = "/sys/class/net/eth0/address";
        StringBuffer sb = new StringBuffer(1000);
        String mac = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(motherboardPath));

            char[] buffer = new char[1024];
            int read = -1;
            while ((read = in.read(buffer)) != -1) {
                sb.append(String.valueOf(buffer, 0, read));
            }
            in.close();
            mac = sb.toString().toUpperCase().substring(0, 17);

            return mac;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Records the screen now shown. Loads REMOTES from Paper only when the registry has no map,
     * creates and stores an empty one if that is absent too, then probes each remote on its own
     * thread.
     */
    public static void checkRemotes(String screen) {
        // Stored before the probes start. Each probe gets the screen name as its own argument, so
        // a later call does not change the URL of probes already running.
        currentScreen = screen;

        RemoteRegistry registry = RemoteRegistry.INSTANCE;
        Map<String, String> remotes;

        // Probes of an earlier check may still be removing remotes, so the map is read under the
        // same lock.
        synchronized (registry) {
            if (registry.remotes == null) {
                registry.remotes = Paper.book().read("REMOTES", null);
            }

            if (registry.remotes == null) {
                registry.remotes = new HashMap<String, String>();
                Paper.book().write("REMOTES", registry.remotes);
            }

            // A copy, since the probes remove unreachable remotes from the map while this loop runs.
            remotes = new HashMap<>(registry.remotes);
        }
        for (Map.Entry<String, String> entry : remotes.entrySet()) {
            final String remote = entry.getKey();

            // drops the remote from the registry when it does not answer
            new Thread(new RemoteProbe(remote, screen)).start();
        }

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate runs, so classes in secondary dex files can be loaded.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new com.crashlytics.android.Crashlytics());

        // A crash opens the crash log screen with the exception and its trace.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            Intent intent = new Intent(this, SendLog.class);
            intent.putExtra("Exp", e);
            intent.putExtra("Trace", trace.toString());
            // Needed because the intent is started from the application and not from an activity.
            // The crashed process is killed right after the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        });

        // Paper and Hawk are set up before any activity can call checkRemotes, which reads and
        // writes the REMOTES entry.
        Paper.init(this);

        Hawk.init(this).build();

        // LanguageManager is the AppSettings that BaseActivity reads the language from through
        // getSettings.
        settings = new LanguageManager();

        appContext = this;
        remoteRegistry = RemoteRegistry.INSTANCE;

        robotoLight = Typeface.createFromAsset(appContext.getAssets(), "fonts/roboto_light.ttf");
        robotoRegular = Typeface.createFromAsset(appContext.getAssets(), "fonts/roboto_regular.ttf");
        oswaldExtraLight = Typeface.createFromAsset(appContext.getAssets(), "fonts/oswald_extra_light.ttf");
        oswaldMedium = Typeface.createFromAsset(appContext.getAssets(), "fonts/oswald_medium.ttf");
        oswaldLight = Typeface.createFromAsset(appContext.getAssets(), "fonts/oswald_light.ttf");


        // Called at every process start, before any screen runs checkRemotes.
        RemoteRegistry.INSTANCE.reset();

        // The server starts with the application. Its start, stop and error callbacks below only
        // log.
        WebServerFactory.INSTANCE.createServer(getAssets(), OrcaTvApplication.this).start();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called from BaseActivity.onCreate after the locale has been placed in the configuration; the
     * app's resources are updated with it.
     */
    public final void applyConfiguration(Configuration configuration) {
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

    }

    @Override
    public final void onStarted() {
        Log.d("TAG", "onStarted: ");
    }

    @Override
    public final void onStopped() {
        Log.d("TAG", "onStopped: ");
    }

    @Override
    public final void onError(Exception e) {
        Log.d("TAG", "onError: ");
    }

    private static final class RemoteProbe implements Runnable {
        final String remote;
        final String screen;

        RemoteProbe(final String remote, final String screen) {
            this.remote = remote;
            this.screen = screen;
        }

        @Override
        public final void run() {
            final String busUrl = "http://" + this.remote + "/current?name=" + this.screen;
            final boolean reachable = new HttpApiClient().isReachable(busUrl);
            if (!reachable) {
                final RemoteRegistry instance = RemoteRegistry.INSTANCE;
                final String k = this.remote;
                // Recreates an empty map if the registry has none, so remove never runs on null. The
                // probes of several remotes run at once, so each changes and saves the map in turn.
                synchronized (instance) {
                    if (instance.remotes == null) {
                        instance.remotes = new HashMap<String, String>();
                    }
                    instance.remotes.remove(k);
                    Paper.book().write("REMOTES", instance.remotes);
                }
            }
        }
    }

}
