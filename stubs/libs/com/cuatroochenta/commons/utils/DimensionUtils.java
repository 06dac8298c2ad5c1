// Stands in for the maker's commons library (not available): dp to pixel conversion.
package com.cuatroochenta.commons.utils;

import android.content.Context;

import com.cuatroochenta.commons.BaseApplication;

public class DimensionUtils {

    public static int getPixelsFromDPI(int dp) {
        return getPixelsFromDPI(BaseApplication.getCurrent(), dp);
    }

    public static int getPixelsFromDPI(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
