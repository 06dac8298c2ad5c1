/*
 * Reads configuration strings for the current environment from its own cache, and uses a second
 * cache only to learn which environment is current. Each getter builds its key from the
 * environment name and a fixed setting name. Changing the stored environment therefore changes
 * every value returned without reloading anything.
 */
package es.quavovik.emt.settings;

import android.content.Context;

import com.cuatroochenta.commons.BaseApplicationCache;

/**
 * Settings of the current environment, loaded by SettingsManager from assets/settings/settings.xml
 * into this cache as "BAS_KEY_" + environment + "_" + key.
 */
public class BaseAppSettings extends BaseApplicationCache {

    public static final String KEY_CURRENT_ENVIRONMENT = "BAS_KEY_CURRENT_ENVIRONMENT";

    /**
     * Holds the environment that the application chose.
     */
    private BaseApplicationCache mApplicationCache;

    /**
     * The superclass cache holds the settings and the passed cache holds the environment choice; a
     * null argument makes every getter throw NullPointerException.
     */
    protected BaseAppSettings(Context context, BaseApplicationCache baseApplicationCache) {
        super(context);
        mApplicationCache = baseApplicationCache;
    }

    public String getCurrentEnvironment() {
        return mApplicationCache.getString(KEY_CURRENT_ENVIRONMENT);
    }

    private String getSetting(String key) {
        // With environment "DEV" and key "COEMTPushUrl", this reads "BAS_KEY_DEV_COEMTPushUrl";
        // the environment is looked up again on every call.
        return getString("BAS_KEY_" + getCurrentEnvironment() + "_" + key);
    }

    public String getCOEMTWebserviceBaseURL() {
        return getSetting("COEMTWebserviceBaseURL");
    }

    public String getCOEMTWebserviceServicesURL() {
        return getSetting("COEMTWebserviceServicesURL");
    }

    public String getCOEMT480WebserviceBaseURL() {
        return getSetting("COEMT480WebserviceBaseURL");
    }

    public String getCOEMTBikeWebserviceBaseURL() {
        return getSetting("COEMTBikeWebserviceBaseURL");
    }

    public String getCOEMTApiManagerURL() {
        return getSetting("COEMTApiManagerURL");
    }

    public String getCOEMTRechargeBaseURL() {
        return getSetting("COEMTRechargeBaseURL");
    }

    public String getCOEMTUserKey() {
        return getSetting("COEMTUserKey");
    }

    public String getCOEMTWSSEPassword() {
        return getSetting("COEMTWSSEPassword");
    }

    public String getCOEMTAppCenterAndroidKey() {
        return getSetting("COEMTAppCenterAndroidKey");
    }

    public String getCOEMTPushUrl() {
        return getSetting("COEMTPushUrl");
    }

    public String getCOEMTPushApplicationKey() {
        return getSetting("COEMTPushApplicationKey");
    }

    public String getCOEMTPushClientKey() {
        return getSetting("COEMTPushClientKey");
    }

    public String getCOEMTAnalyticsId() {
        return getSetting("COEMTAnalyticsId");
    }
}
