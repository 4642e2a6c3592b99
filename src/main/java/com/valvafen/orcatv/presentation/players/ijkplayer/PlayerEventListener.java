package com.valvafen.orcatv.presentation.players.ijkplayer;

/**
 * Callers ignore the return value; the fragment always returns 0.
 */
interface PlayerEventListener {
    // 0 video rendering started (extra: width, height)
    // 5 playback error
    int onEvent(int what, Object... extra);
}
