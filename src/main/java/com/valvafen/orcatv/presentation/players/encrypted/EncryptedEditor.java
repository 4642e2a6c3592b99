/*
 * Editor returned by EncryptedPreferences.edit that wraps the backing preferences' own editor and
 * stores every scalar value as a string run through the owner's encrypt method. String sets, clear
 * and remove pass straight to the backing editor, and apply and commit write whatever was queued
 * on it.
 */
package com.valvafen.orcatv.presentation.players.encrypted;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import java.util.Set;

public final class EncryptedEditor implements SharedPreferences.Editor {
    /**
     * Obtained once in the constructor, so every chained call queues on the same editor and
     * nothing persists until apply or commit.
     */
    protected SharedPreferences.Editor editor;
    final EncryptedPreferences owner;

    public EncryptedEditor(EncryptedPreferences owner) {
        this.owner = owner;
        editor = owner.prefs.edit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final Editor putStringSet(String key, Set<String> values) {
        editor.putStringSet(key, values);
        return this;
    }

    @Override public final void apply() {editor.apply();}
    @Override public final boolean commit() {return editor.commit();}

    @Override
    public final Editor clear() {
        editor.clear();
        return this;
    }

    @Override
    public final Editor remove(String key) {
        editor.remove(key);
        return this;
    }

    @Override
    public final Editor putBoolean(String key, boolean value) {
        // Numbers and booleans are stored as encrypted text, for example putInt("x", 42) stores
        // encrypt("42"), which the owner's getters decrypt and parse back.
        editor.putString(key, owner.encrypt(Boolean.toString(value)));
        return this;
    }

    @Override
    public final Editor putFloat(String key, float value) {
        editor.putString(key, owner.encrypt(Float.toString(value)));
        return this;
    }

    @Override
    public final Editor putLong(String key, long value) {
        editor.putString(key, owner.encrypt(Long.toString(value)));
        return this;
    }

    @Override
    public final Editor putInt(String key, int value) {
        editor.putString(key, owner.encrypt(Integer.toString(value)));
        return this;
    }

    @Override
    public final Editor putString(String key, String value) {
        // A null value is encrypted as empty bytes, so the key is kept with the ciphertext of an
        // empty string rather than removed.
        editor.putString(key, owner.encrypt(value));
        return this;
    }
}
