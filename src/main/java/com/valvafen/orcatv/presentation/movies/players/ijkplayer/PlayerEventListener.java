/*
 * The contract through which the controller reports numbered player events with optional extras.
 */
package com.valvafen.orcatv.presentation.movies.players.ijkplayer;

interface PlayerEventListener {

    int onPlayerEvent(int what, Object... extra);
}
