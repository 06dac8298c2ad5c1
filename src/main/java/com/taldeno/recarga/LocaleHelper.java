package com.taldeno.recarga;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Aplica el idioma por defecto a los recursos del módulo.
 */
final class LocaleHelper {

    static void updateResources(Resources resources) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(Locale.getDefault());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
