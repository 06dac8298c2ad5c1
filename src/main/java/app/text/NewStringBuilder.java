/*
 * Returns a new builder whose initial contents are the given string.
 */
package app.text;

public abstract class NewStringBuilder {
    public static StringBuilder newBuilderWith(String content) {
        return new StringBuilder().append(content);
    }
}
