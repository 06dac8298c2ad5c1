/*
 * Builds prefix, decimal code and suffix, e.g. "E", 4, "!" give "E4!".
 */
package app.text;

public abstract class TextBuilder {
    public static StringBuilder buildMessage(String prefix, int code, String suffix) {
        return new StringBuilder(prefix).append(code).append(suffix);
    }
}
