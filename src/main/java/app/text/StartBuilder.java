/*
 * Returns a new builder containing prefix immediately followed by suffix.
 */
package app.text;

public abstract class StartBuilder {
    public static StringBuilder startBuilder(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }
}
