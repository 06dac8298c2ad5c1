package app.text;

public abstract class StringConcat {
    /**
     * Plain string concatenation: a null operand becomes the text "null".
     */
    public static String concat(String stringBuilder, String message) {
        return stringBuilder + message;
    }
}
