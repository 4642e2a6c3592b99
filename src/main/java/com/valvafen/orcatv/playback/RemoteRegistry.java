/*
 * Single-instance holder of the remotes map; reset only nulls the field and leaves the stored data
 * alone.
 */
package com.valvafen.orcatv.playback;

import java.util.Map;

/**
 * The paired remote controls, stored under "REMOTES"; null until loaded.
 */
public enum RemoteRegistry {
    INSTANCE;

    public Map<String, String> remotes;

    /**
     * Forgets the loaded map, so the next check loads it again.
     */
    public void reset() {
        remotes = null;
    }
}
