/*
 * Wraps a FirebaseAnalytics instance obtained from a Context and sends one-parameter events
 * through it; logEvent uses the event type both as the event name and as the only bundle key,
 * paired with the given value.
 */
package es.quavovik.emt.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {

    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsManager(Context context) {

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String analyticType, String value) {
        //log del evento
        Bundle bundle = new Bundle();
        bundle.putString(analyticType, value);
        firebaseAnalytics.logEvent(analyticType, bundle);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }
}
