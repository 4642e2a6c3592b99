package com.valvafen.orcatv.presentation.players;

import com.valvafen.orcatv.presentation.players.defaultplayer.BasePlayer;

/**
 * Live player of type 3; it plays as BasePlayer does.
 */
public class EasyPlayer extends BasePlayer {
}
