/*
 * Holds one subtitle setup, each chosen value stored beside the spinner position it came from;
 * SubtitlesFragment writes it under "subtitles_config" and restores selections from the index
 * fields.
 */
package com.valvafen.orcatv.presentation.settings.subtitles;

public final class SubtitlesConfig
{
    public int textSize;
    public int textSizeIndex;
    public int textColor;
    public int textColorIndex;
    public String position;
    public int positionIndex;

    public SubtitlesConfig(int textSize, int textSizeIndex, int textColor, int textColorIndex, String position, int posIndex)
    {
        this.textSize = textSize;
        this.textSizeIndex = textSizeIndex;
        this.textColor = textColor;
        this.textColorIndex = textColorIndex;
        this.position = position;
        this.positionIndex = posIndex;
    }
}
