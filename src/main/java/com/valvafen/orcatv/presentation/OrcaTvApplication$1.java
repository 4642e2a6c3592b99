package com.valvafen.orcatv.presentation;

import com.valvafen.orcatv.network.HttpApiClient;
import com.valvafen.orcatv.playback.RemoteRegistry;

import io.paperdb.Paper;

import java.util.HashMap;

/**
 * Probes one remote; when it cannot be reached, removes it from the registry and saves the map
 * again under REMOTES.
 */
final class OrcaTvApplication$1 implements Runnable {
    final String remote;
    final String deviceName;

    OrcaTvApplication$1(final String remote, final String deviceName) {
        this.remote = remote;
        this.deviceName = deviceName;
    }

    @Override
    public final void run() {
        // The registry key becomes the host part of the URL.
        final String busUrl = "http://" + this.remote + "/current?name=" + this.deviceName;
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
