// Stand-in for the App Center SDK (crash reporting): no reporting service is here; it only
// records that it was started, and with which services.
package com.microsoft.appcenter;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppCenter {

    private static String appSecret;
    private static final List<Class<?>> services = new ArrayList<>();

    public static synchronized void start(Application application, String appSecret, Class<?>... services) {
        AppCenter.appSecret = appSecret;
        AppCenter.services.addAll(Arrays.asList(services));
    }

    public static synchronized boolean isConfigured() {
        return appSecret != null;
    }

    public static synchronized List<Class<?>> getStartedServices() {
        return new ArrayList<>(services);
    }
}
