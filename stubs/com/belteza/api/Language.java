package com.belteza.api;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stands in for the host application's translations: one properties bundle per language file.
 */
public final class Language {

    private Language() {
    }

    public static String getTranslatedText(final String file, final String key) {
        return getTranslatedText(file, key, Locale.getDefault());
    }

    public static String getTranslatedText(final String file, final String key, final Locale locale) {
        return ResourceBundle.getBundle(file, locale).getString(key);
    }
}
