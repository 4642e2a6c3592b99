package com.valvafen.orcatv.presentation.players;

import com.valvafen.orcatv.presentation.players.defaultplayer.BasePlayer;

/**
 * Live player of type 3. Nothing in the project says what it wraps besides the platform's; it
 * plays as BasePlayer does.
 */
public class EasyPlayer extends BasePlayer {
}
