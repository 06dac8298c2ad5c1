/*
 * Appends first, separator, second and suffix in that order, e.g. 3, "/", 7, ")" add "3/7)".
 */
package app.text;

public abstract class MultiAppender {
    public static void appendAll(StringBuilder stringBuilder, int first, String separator, int second, String suffix) {
        stringBuilder.append(first);
        stringBuilder.append(separator);

        stringBuilder.append(second);
        stringBuilder.append(suffix);
    }
}
