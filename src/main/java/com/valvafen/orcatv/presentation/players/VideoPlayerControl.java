/*
 * Contract through which the live TV screen drives any player fragment: give it an address, start
 * and stop it with the screen's lifecycle, and poll whether it plays.
 */
package com.valvafen.orcatv.presentation.players;

/**
 * A live player fragment as LiveTvActivity drives it: the address is set first, onResume starts
 * it and onPause stops it; isPlaying feeds the playback watchdog.
 */
public interface VideoPlayerControl {
    void setUrl(String url);

    boolean isPlaying();

    void onResume();

    void onPause();
}
