/*
 * Serializable pair of strings; LanguageComparator orders lists of these by the language field.
 */
package com.valvafen.orcatv.data.model;

import java.io.Serializable;

/**
 * One subtitle track of a movie: its language and the address of its SRT file.
 */
public class Subtitle implements Serializable {
    public String language;
    public String url;

    public Subtitle(String language, String url) {
        this.language = language;
        this.url = url;
    }
}
