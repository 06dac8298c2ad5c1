/*
 * Returns prefix followed by the decimal int, e.g. "n=" and 5 give "n=5".
 */
package app.text;

public abstract class IntFormatter {
    public static String appendInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }
}
