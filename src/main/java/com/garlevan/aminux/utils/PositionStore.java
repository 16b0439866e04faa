/*
 * Saves the category list position in a private SharedPreferences file under one key, so the list
 * can point again at the last opened category after the app restarts.
 */
package com.garlevan.aminux.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the position of the last opened category across screens and restarts.
 */
public class PositionStore {

    private static final String PREFERENCES = "com.garlevan.aminux.POSITIONS";
    private static final String CATEGORY_POSITION = "com.garlevan.aminux.models.Category.POSITION";

    private final SharedPreferences preferences;

    public PositionStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void saveCategoryPosition(int position) {
        // apply writes to disk in the background, but this preferences object returns the new
        // value at once.
        preferences.edit().putInt(CATEGORY_POSITION, position).apply();
    }

    public int getPosition() {
        // 0 when nothing has been saved yet.
        return preferences.getInt(CATEGORY_POSITION, 0);
    }
}
