/*
 * Splits a string on one separator character into an array, keeping empty fields between or before
 * separators but dropping one trailing separator. split() first counts separators to size the
 * array, then walks the text again, cutting out each field. An empty text yields a one-element
 * array whose element is null.
 */
package app.card2;

public final class Splitter {
    private final String text;
    private final char separator;

    public Splitter(String text, char separator) {
        this.text = text;
        this.separator = separator;
    }

    /**
     * E.g. "a,,b" gives {"a", "", "b"}, ",a" gives {"", "a"}, "a," gives {"a"} and "a,," gives
     * {"a", ""}.
     */
    public final String[] split() {
        int wordCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                //A trailing separator is not counted
                if (i == (text.length() - 1)) {
                    wordCount--;
                }
                wordCount++;
            }
        }
        int comIn = -1;
        int lineaIn = 0;
        String[] lines = new String[wordCount + 1];
        for (int i = 0; i < text.length(); i++) {
            char letra = text.charAt(i);
            if ((letra == separator) && (i != (text.length() - 1))) {
                // comIn was the index of the previous separator, so after the increment it is the
                // first index of the current field; when that equals i, the field is empty.
                comIn++;
                //Here comIn = i if CR,CR
                if (comIn == i) {
                    lines[lineaIn] = "";
                    lineaIn++;
                } else {
                    //First comma
                    if (lineaIn == 0) {
                        lines[lineaIn] = text.substring(0, i);
                        lineaIn++;
                    } else {
                        lines[lineaIn] = text.substring(comIn, i);
                        lineaIn++;
                    }
                }
                comIn = i;
            }
            // The last character closes the final field; a separator there is left out of the
            // field, so "a," yields "a" rather than a trailing empty field.
            if (i == (text.length() - 1)) {
                if (letra != separator) {
                    lines[lineaIn] = text.substring(comIn + 1, i + 1);
                    lineaIn++;
                } else {
                    lines[lineaIn] = text.substring(comIn + 1, i);
                    lineaIn++;
                }
            }
        }
        return lines;
    }

}
