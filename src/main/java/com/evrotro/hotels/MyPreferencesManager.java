/*
 * Wraps the app's default SharedPreferences in typed load and save methods keyed by string. Each
 * load returns a fixed default when the key is absent: false, 0, an empty string, or null for
 * string sets. Each save writes through the one editor made in the constructor and commits at
 * once. The string-set methods act only on API 11 and up.
 */
package com.evrotro.hotels;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Set;

public class MyPreferencesManager {
    SharedPreferences settings;
    /**
     * Created once in the constructor and reused by every save method. Each put is followed by
     * commit(), which writes to disk synchronously on the calling thread.
     */
    SharedPreferences.Editor editor;
    Context context;

    public MyPreferencesManager(Context context) {
        this.context = context;
        // Uses the default preferences file for the context's package, so these values are shared
        // with any other code that reads the default preferences.
        this.settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = settings.edit();
    }

    public boolean loadBooleanPreferences(String key){
        // As with the other typed getters, SharedPreferences throws ClassCastException if the key
        // holds a value of a different type.
        return settings.getBoolean(key, false);
    }

    public float loadFloatPreferences(String key){
        return settings.getFloat(key, 0);
    }

    public int loadIntPreferences(String key){
        return settings.getInt(key, 0);
    }

    public long loadLongPreferences(String key){
        return settings.getLong(key, 0);
    }

    public String loadStringPreferences(String key){
        return settings.getString(key, "");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Set<String> loadStringSet(String key){
        // The result is null below Honeycomb and also when the key is absent, so callers must
        // handle null in both cases.
        Set<String> set = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
             set = settings.getStringSet(key, null);
        }
        return set;
    }

    public void saveBooleanPreferences(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveFloatPreferences(String key, float value){
        editor.putFloat(key, value);
        editor.commit();
    }

    public void saveIntPreferences(String key, int value){
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveLongPreferences(String key, long value){
        editor.putLong(key, value);
        editor.commit();
    }

    public void saveStringPreferences(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void saveStringSet(String key, Set<String> value){
        // Below Honeycomb the call does nothing and nothing is stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            editor.putStringSet(key, value);
            editor.commit();
        }
    }
}
