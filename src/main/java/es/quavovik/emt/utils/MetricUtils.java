package es.quavovik.emt.utils;

import android.content.Context;

import com.cuatroochenta.commons.utils.DimensionUtils;

/**
 * Name under which the views convert dp to pixels; the work is DimensionUtils.getPixelsFromDPI.
 */
public class MetricUtils {

    public static int dp(int dp) {
        return DimensionUtils.getPixelsFromDPI(dp);
    }

    public static int dp(Context context, int dp) {
        return DimensionUtils.getPixelsFromDPI(context, dp);
    }
}
