/*
 * Builds one process-wide LibVLC instance on the first call and returns that same instance on
 * every later call. The first call checks CPU compatibility and then assembles the option list
 * from three sources: a pixel format read through EncryptedPreferences, a network caching value
 * from the default preferences, and a loop-filter level chosen from the machine specs.
 */
package com.valvafen.orcatv.presentation.players.encrypted;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.util.VLCUtil;

public final class LibVlcProvider {

    private static LibVLC instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. Preferences are read
     * only once, so later changes have no effect on the instance already built.
     */
    public static synchronized LibVLC getInstance(Context context) {
        if (instance == null) {
            // Throws before instance is assigned, so every later call repeats the check.
            if (!VLCUtil.hasCompatibleCPU(context)) {
                String errorMsg = "LibVLC initialisation failed: " + VLCUtil.getErrorMsg();
                throw new IllegalStateException(errorMsg);
            }

            String pixelFormat = new EncryptedPreferences(context, context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)).getString("pixel_format", "");
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            ArrayList<String> options = new ArrayList<String>(50);
            int deblockValue = getAvcCodecSkipLoopFilter();
            // Clamped to 0..60000, so 90000 becomes 60000, and a value of 0 leaves out the caching
            // option entirely.
            int networkCaching = pref.getInt("network_caching_value", 0);
            if (networkCaching > 60000)
                networkCaching = 60000;
            if (networkCaching < 0)
                networkCaching = 0;
            options.add("--audio-time-stretch");
            options.add("--avcodec-skiploopfilter");
            options.add(String.valueOf(deblockValue));
            options.add("--avcodec-skip-frame");
            options.add("2");
            options.add("--avcodec-skip-idct");
            options.add("2");
            options.add("--subsdec-encoding");
            options.add("UTF-8");
            options.add("--stats");
            if (networkCaching > 0)
                options.add("--network-caching=" + networkCaching);

            options.add("--androidwindow-chroma");
            // Falls back to an empty value when no pixel format is stored.
            options.add(pixelFormat != null && pixelFormat.length() > 0 ? pixelFormat : "");

            options.add("");
            instance = new LibVLC(context, options);
        }
        return instance;
    }

    /**
     * Picks the skip-loop-filter level from the machine specs: -1 when none are available, 4 for
     * ARMv6 without ARMv7 or for MIPS, 1 for more than two processors with frequency or bogoMIPS
     * of at least 1200, and 3 otherwise. For example, four processors with frequency 1000 and
     * bogoMIPS 1500 give 1 through the bogoMIPS branch.
     */
    private static int getAvcCodecSkipLoopFilter() {
        VLCUtil.MachineSpecs m = VLCUtil.getMachineSpecs();
        if (m == null)
            return -1;
        if ((m.hasArmV6 && !(m.hasArmV7)) || m.hasMips)
            return 4;

        if ((m.frequency >= 1200f && m.processors > 2)) {
            return 1;
        }

        else if ((m.bogoMIPS >= 1200f && m.processors > 2)) {
            Log.d("VLCConfig", "Used bogoMIPS due to lack of frequency info");
            return 1;
        } else {
            return 3;
        }
    }
}
