package app.text;

public abstract class FormatAppender {
    /**
     * The formatted text comes first and prefix is appended after it; formatting uses the default
     * locale.
     */
    public static StringBuilder appendFormatted(String pattern, Object[] args, StringBuilder stringBuilder, String prefix) {
        stringBuilder.append(String.format(pattern, args));
        stringBuilder.append(prefix);
        return stringBuilder;
    }
}
