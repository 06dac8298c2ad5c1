// Stands in for the maker's commons library (not available): the base Application class, written
// from the app's calls to it.
package com.cuatroochenta.commons;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;

import java.util.Locale;

public abstract class BaseApplication extends Application {

    protected static BaseApplication INSTANCE;

    private String mLanguage;
    private int mStartedActivities = 0;

    public static BaseApplication getCurrent() {
        return INSTANCE;
    }

    public static void setCurrentApplication(BaseApplication application) {
        INSTANCE = application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        // The app is in the foreground while at least one of its activities is started.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (mStartedActivities++ == 0) {
                    applicationStarted();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--mStartedActivities == 0) {
                    applicationStopped();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        init();
    }

    public void init() {
    }

    protected abstract int getRawTranslationsId();

    public abstract String getApplicationVersion();

    protected void initTranslations() {
        I18nUtils.addTranslations(this, getRawTranslationsId());
    }

    public void setCurrentLanguage(String language) {
        mLanguage = language;
    }

    /**
     * Null until setCurrentLanguage is called.
     */
    public String getLanguage() {
        return mLanguage;
    }

    protected String getCurrentDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getTranslatedResource(int resId) {
        return I18nUtils.getTranslatedResource(resId);
    }

    public boolean hasNetworkConnection() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public boolean isApplicationInForeground() {
        return mStartedActivities > 0;
    }

    public void applicationStarted() {
    }

    public void applicationStopped() {
    }
}
