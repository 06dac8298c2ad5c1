/*
 * Formats a string and puts a typeface span over each inserted argument: beginFormatting returns a
 * Formatter, typeFaceFormattedText sets the optional typeface, and build locates each argument
 * between the literal pieces around %s.
 */
package es.quavovik.emt.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import es.quavovik.emt.custom.CustomTypefaceSpan;

import java.util.Locale;

public class SpanUtils {
    public static Formatter beginFormatting(String textFormatter, Object... args) {
        return new Formatter(textFormatter, args);
    }

    public static class Formatter {
        private final String mTextFormatter;
        private final Object[] mArgs;
        private Typeface mFormattedTextTypeface;

        private Formatter(String textFormatter, Object... args) {
            mTextFormatter = textFormatter;
            mArgs = args;
        }

        public Formatter typeFaceFormattedText(Typeface typeFace) {
            this.mFormattedTextTypeface = typeFace;
            return this;
        }

        public Spannable build() {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format(Locale.getDefault(),
                    mTextFormatter, mArgs));
            String[] mTextFormatterParts = mTextFormatter.split("%s");
            // Offsets are only known for %s markers; with fewer pieces than arguments the text is
            // returned without spans.
            if (mTextFormatterParts.length < mArgs.length) {
                return spannableStringBuilder;
            }
            int lastOffset = 0;
            for (int i = 0; i < mArgs.length; i++) {
                // Example: "Bus %s in %s" with 12 and 5 gives "Bus 12 in 5": the spans are 4 to 6,
                // then 4 + 6 = 10 to 11.
                int start = mTextFormatterParts[i].length() + lastOffset;
                int end = start + mArgs[i].toString().length();
                lastOffset = end;
                if (mFormattedTextTypeface != null) {
                    // EXCLUSIVE_INCLUSIVE makes text typed at a span's end take the typeface too.
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan("", mFormattedTextTypeface), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            return spannableStringBuilder;
        }


    }
}
