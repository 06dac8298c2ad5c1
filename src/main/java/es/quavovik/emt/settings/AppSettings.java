/*
 * Lazily created settings singleton built over the application context and its cache, adding a
 * check for whether the current environment is production.
 */
package es.quavovik.emt.settings;

import android.content.Context;

import com.cuatroochenta.commons.BaseApplicationCache;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;

import es.quavovik.emt.settings.BaseAppSettings;

public class AppSettings extends BaseAppSettings {

    private static AppSettings INSTANCE;

    private AppSettings(Context context, BaseApplicationCache baseApplicationCache) {
        super(context, baseApplicationCache);
    }

    /**
     * The instance is built on first use, so EMTApplication and EMTApplicationCache must already
     * exist when this is first called.
     */
    public static AppSettings getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppSettings(EMTApplication.getInstance(), EMTApplicationCache.getInstance());
        }
        return INSTANCE;
    }

    public boolean isProductionMode() {
        boolean prod = false;

        // Calling equals on the literal makes a null environment count as not production instead
        // of throwing.
        if ("PROD".equals(getInstance().getCurrentEnvironment()))
            prod = true;

        return prod;
    }

}
