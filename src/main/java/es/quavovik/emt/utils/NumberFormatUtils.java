/*
 * Converts between decimal text and Double, accepting a comma as the decimal separator when
 * parsing.
 */
package es.quavovik.emt.utils;

public class NumberFormatUtils {

    /**
     * Returns null for null or unparseable input; "3,5" becomes 3.5, while "1.234,5" turns into
     * "1.234.5" and yields null.
     */
    public static Double parseDouble(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.replace(',', '.'));
        } catch (Exception e) {
            try {
                return Double.valueOf(value.replace('.', ','));
            } catch (Exception ex2) {
                return null;
            }
        }
    }

    public static String writeDoubleWithDot(Double aDouble){
        return (aDouble == null) ? null : aDouble.toString().replace(',', '.');
    }

}
