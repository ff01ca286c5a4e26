package com.telrania.soldierly.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each downloaded catalogue JSON under a key, with the server's change tag it came with,
 * so a later start with the same tag reads it without a download.
 */
public class JsonCache {

    private static final String PREFS = "json_cache";
    private static final String TAG_SUFFIX = ".changeTag";

    public void save(String key, String changeTag, JSONObject json, Context context) {
        prefs(context).edit()
                .putString(key, json.toString())
                .putString(key + TAG_SUFFIX, changeTag)
                .apply();
    }

    /** The JSON saved under the key, or null when there is none. */
    public JSONObject load(String key, Context context) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** True only when a JSON was saved under the key with this same change tag. */
    public boolean isUpToDate(String key, String changeTag, Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains(key) && changeTag != null
                && changeTag.equals(prefs.getString(key + TAG_SUFFIX, null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
