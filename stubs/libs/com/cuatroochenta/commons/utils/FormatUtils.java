// Stands in for the maker's commons library (not available): number formatting for requests.
package com.cuatroochenta.commons.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatUtils {

    /**
     * '.' as the decimal separator and no grouping whatever the locale, e.g. 39.47. The float's own
     * shortest decimal form is formatted, so no digits of its binary expansion are added.
     */
    public static String formatFloatWithoutCommas(float value, int maxDecimals) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMaximumFractionDigits(maxDecimals);
        format.setGroupingUsed(false);
        return format.format(new BigDecimal(Float.toString(value)));
    }
}
