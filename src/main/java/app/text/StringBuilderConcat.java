/*
 * Appends message then data to the caller's builder and returns its whole accumulated text.
 */
package app.text;

public abstract class StringBuilderConcat {
    public static String appendAndReturn(StringBuilder stringBuilder, String message, String data) {
        stringBuilder.append(message);

        stringBuilder.append(data);
        return stringBuilder.toString();
    }
}
