/*
 * SharedPreferences view over a wrapped preferences object whose values are stored as Base64
 * ciphertext strings, with EncryptedEditor doing the writes through encrypt. Each scalar getter
 * reads the raw string, decrypts it and parses it to the requested type, returning the default
 * when the key is absent or decryption fails. The key and cipher are rebuilt on every call from a
 * fixed password and the ANDROID_ID read at that moment as salt. String sets, contains and
 * listener registration go straight to the wrapped preferences, and getAll is not supported.
 */
package com.valvafen.orcatv.presentation.players.encrypted;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class EncryptedPreferences implements SharedPreferences {
    private final static String algo = "";
    private final static char[] password = {};
    private final static String charset = "utf-8";
    /**
     * Shared by encrypt and decrypt. Changing it leaves stored values undecryptable, and the first
     * failed decryption then clears the whole file.
     */
    private final static int iterations = 20;
    protected SharedPreferences prefs;
    /**
     * Used only to reach the content resolver for ANDROID_ID.
     */
    protected Context context;

    public EncryptedPreferences(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
        this.context = context;
    }
    @Override
    public final Map<String, ?> getAll() {throw new UnsupportedOperationException();}
    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        String v = prefs.getString(key, null);
        // The assignment in the condition replaces v with the plaintext; parseBoolean returns true
        // only for "true" in any case, and false for anything else.
        if (v != null && (v = decrypt(v)) != null) return Boolean.parseBoolean(v);
        return defValue;
    }
    @Override
    public final float getFloat(String key, float defValue) {
        String v = prefs.getString(key, null);
        // A plaintext that is not a valid number makes these parse calls throw
        // NumberFormatException to the caller, because only decryption errors are caught.
        if (v != null && (v = decrypt(v)) != null) return Float.parseFloat(v);
        return defValue;
    }
    @Override
    public final int getInt(String key, int defValue) {
        String v = prefs.getString(key, null);
        if (v != null && (v = decrypt(v)) != null) return Integer.parseInt(v);
        return defValue;
    }
    @Override
    public final long getLong(String key, long defValue) {
        String v = prefs.getString(key, null);
        if (v != null && (v = decrypt(v)) != null) return Long.parseLong(v);
        return defValue;
    }
    @Override
    public final String getString(String key, String defValue) {
        String v = prefs.getString(key, null);
        if (v != null && (v = decrypt(v)) != null) return v;
        return defValue;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        // Sets come back exactly as stored, without decryption, which matches
        // EncryptedEditor.putStringSet writing them unencrypted.
        return prefs.getStringSet(key, defValues);
    }
    @Override
    public final boolean contains(String key) {return prefs.contains(key);}
    @Override
    public final void registerOnSharedPreferenceChangeListener(
            final OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
    @Override
    public final void unregisterOnSharedPreferenceChangeListener(
            final OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    // The device's ANDROID_ID is used as the PBE salt.
    protected final String encrypt(String value) {
        try {
            // Null becomes zero bytes, so null and "" encrypt the same way, and reading the value
            // back gives "" rather than the default.
            final byte[] bytes = value != null ? value.getBytes(charset) : new byte[0];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algo);
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(password));
            Cipher pbeCipher = Cipher.getInstance(algo);
            pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(charset),
                    iterations));
            // NO_WRAP keeps the ciphertext on one line; the DEFAULT decode in decrypt accepts it.
            return new String(Base64.encode(pbeCipher.doFinal(bytes), Base64.NO_WRAP), charset);
        } catch (Exception e) {
            // Any encoding or cipher failure reaches the put methods as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    // On any decryption failure all stored preferences are cleared and null is returned; the
    // getters then return their default.
    private String decrypt(String value) {
        try {
            final byte[] bytes = value != null ? Base64.decode(value, Base64.DEFAULT) : new byte[0];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algo);
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(password));
            Cipher pbeCipher = Cipher.getInstance(algo);
            pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(charset),
                    iterations));
            return new String(pbeCipher.doFinal(bytes), charset);
        } catch (Exception e) {
            // The wipe goes through the wrapped editor, so it bypasses encryption and is written
            // asynchronously by apply.
            prefs.edit().clear().apply();
        }
        return null;
    }

    /**
     * Each call creates a new EncryptedEditor with a new backing editor, so changes queued on
     * separate editors are independent.
     */
    @Override public final Editor edit() {return new EncryptedEditor(this);}
}
