/*
 * Joins two strings; a null argument appears as the text "null".
 */
package app.text;

public abstract class StringConcat {
    public static String concat(String text, String suffix) {
        return text + suffix;
    }
}
