// Stands in for the maker's commons library (not available): the key-value cache of the app,
// kept in SharedPreferences, written from the app's calls to it.
package com.cuatroochenta.commons;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class BaseApplicationCache {

    private static final String PREFERENCES_NAME = "application_cache";
    private static final String KEY_LANGUAGE = "BAC_KEY_LANGUAGE";

    private final SharedPreferences mPreferences;

    public BaseApplicationCache(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        if (value == null) {
            removeKey(key);
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void saveLong(String key, Long value) {
        if (value == null) {
            removeKey(key);
        } else {
            mPreferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Null when the key was never saved.
     */
    public Long getLong(String key) {
        return mPreferences.contains(key) ? mPreferences.getLong(key, 0) : null;
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * -1 when the key was never saved.
     */
    public int getInt(String key) {
        return mPreferences.getInt(key, -1);
    }

    public void saveStringArray(String key, ArrayList<String> list) {
        saveString(key, list == null ? null : new JSONArray(list).toString());
    }

    public ArrayList<String> getStringArray(String key) {
        JSONArray array = getJSONArray(key);
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public void saveIntegerArray(String key, ArrayList<Integer> list) {
        saveString(key, list == null ? null : new JSONArray(list).toString());
    }

    public ArrayList<Integer> getIntegerArray(String key) {
        JSONArray array = getJSONArray(key);
        if (array == null) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }

    private JSONArray getJSONArray(String key) {
        String json = getString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public String getLanguage() {
        return getString(KEY_LANGUAGE);
    }

    public void setLanguage(String language) {
        saveString(KEY_LANGUAGE, language);
    }
}
