/*
 * Language setting contract; LanguageManager stores the value through Paper.
 */
package com.valvafen.orcatv.app;

import android.content.Context;

/**
 * The user's settings that the screens apply when they are created.
 */
public interface AppSettings {
    String getLanguage();

    void setLanguage(Context context, String language);
}
