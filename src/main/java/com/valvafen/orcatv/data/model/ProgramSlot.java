package com.valvafen.orcatv.data.model;

import java.io.Serializable;

/**
 * One subtitle track of a movie: title is its language, time the address of its SRT file.
 */
public class ProgramSlot implements Serializable {
    public String title;
    public String time;

    public ProgramSlot(String language, String url) {
        this.title = language;
        this.time = url;
    }
}
