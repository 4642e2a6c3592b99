/*
 * Implements AppSettings on the Paper key-value store, reading and writing one "LANGUAGE" entry in
 * the default book.
 */
package com.valvafen.orcatv.app;

import android.content.Context;

import io.paperdb.Paper;

/**
 * Keeps the chosen language ("en" until one is chosen) in the app's storage.
 */
public final class LanguageManager implements AppSettings {

    @Override
    public String getLanguage() {
        return Paper.book().read("LANGUAGE", "en");
    }

    @Override
    public void setLanguage(Context context, String language) {
        // This overwrites the previous value, and the next getLanguage returns it.
        Paper.book().write("LANGUAGE", language);
    }
}
