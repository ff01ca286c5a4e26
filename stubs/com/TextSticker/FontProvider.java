/*
 * Small stand-in for the text-sticker library (com.TextSticker) the app depends on, which is not
 * served by any registry.
 */
package com.TextSticker;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists and loads the ".ttf" fonts at the root of the app's assets.
 */
public class FontProvider {

    private static final String EXTENSION = ".ttf";

    private final Resources resources;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
    }

    /** Names, without ".ttf", of the ".ttf" files at the root of the assets, sorted. */
    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        String[] files;
        try {
            files = resources.getAssets().list("");
        } catch (IOException e) {
            return names;
        }
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(EXTENSION)) {
                    names.add(file.substring(0, file.length() - EXTENSION.length()));
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * The typeface in the asset name + ".ttf", loaded once and cached; {@link Typeface#DEFAULT}
     * if it cannot be loaded.
     */
    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(resources.getAssets(), name + EXTENSION);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
