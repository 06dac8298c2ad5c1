package app.text;

public abstract class FormatAppender {
    /**
     * The formatted text comes first and suffix is appended after it; formatting uses the default
     * locale.
     */
    public static StringBuilder appendFormatted(String pattern, Object[] args, StringBuilder stringBuilder, String suffix) {
        stringBuilder.append(String.format(pattern, args));
        stringBuilder.append(suffix);
        return stringBuilder;
    }
}
