// Stand-in for Google Play services maps: keeps the context that marker images are read with.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    static Context context;

    public static synchronized int initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext();
        return 0;
    }
}
