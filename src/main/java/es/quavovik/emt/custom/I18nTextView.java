/*
 * A text view that sets its typeface, translated text, an appended suffix and an editor preview
 * text from XML attributes, with the same edit mode translation fallback as I18nEditText. When
 * mJustifyText is true, onLayout splits the text on spaces and feeds each piece to processWord.
 * processWord builds the current line in mTemporalLine; once the next word overflows, it pads that
 * line with hair spaces through insertWhiteSpaces and appends it to mJustifiedText. These fields
 * are state shared across calls and reset per line by resetLineValues. The finished mJustifiedText
 * is cached, so later layouts only set it again.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.FontManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

/**
 * A text view that takes its font and translated text from XML attributes,
 * with optional text justification.
 */
public class I18nTextView extends AppCompatTextView {

    /**
     * Hair-space unit appended to words or separators to stretch a line to the full width.
     */
    private String mThinSpace = "\u200A";
    /**
     * Justified output built line by line; once non-empty it marks the text as already justified,
     * so onLayout skips recomputing it.
     */
    private String mJustifiedText = "";
    /**
     * Measured width of the current line, counting one normal space width after each word.
     */
    private float mSentenceWidth = 0;
    private float mThinSpaceWidth;
    private float mWhiteSpaceWidth;
    private int mViewWidth;
    /**
     * mWhiteSpacesNeeded is the number of hair spaces that fit in a line's leftover width;
     * mWordsInThisSentence counts the words on the current line.
     */
    private int mWhiteSpacesNeeded = 0, mWordsInThisSentence = 0;
    private Paint mPaint;
    /**
     * Holds the current line as alternating entries: words at even indices and their separators ("
     * " or "") at odd ones. insertWhiteSpaces and getRandomEvenNumber rely on this layout.
     */
    private ArrayList<String> mTemporalLine = new ArrayList<>();
    private boolean mJustifyText = false;

    // possible font ids
    private static final int MONTSERRAT_BLACK      = 0;
    private static final int MONTSERRAT_BOLD       = 1;
    private static final int MONTSERRAT_EXTRA_BOLD = 2;
    private static final int MONTSERRAT_HAIRLINE   = 3;
    private static final int MONTSERRAT_LIGHT      = 4;
    private static final int MONTSERRAT_REGULAR    = 5;
    private static final int MONTSERRAT_SEMI_BOLD  = 6;
    private static final int MONTSERRAT_ULTRA_LIGHT  = 7;
    private static final int METAOT_NORM            = 8;
    private static final int METAOT_LIGHT           = 9;
    private static final int METAOT_BOOK            = 10;
    private static final int METAOT_BOLD            = 11;

    private Hashtable mLanguages;

    /**
     * This constructor and the three-argument one skip initAttrs, so no attribute font or text is
     * applied.
     */
    public I18nTextView(final Context context) {
        super(context);
    }

    public I18nTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public I18nTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ----------------------- INIT -----------------------
    private void initAttrs(final AttributeSet attrs) {
        final TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.I18nTextView);

        // in the layout editor preview, fonts and translations are loaded here
        if (isInEditMode()) {
            initTranslations();
        }

        if (isInEditMode()) {
            initFonts();
        }

        // set the font
        int fontId = attrArray.getInt(R.styleable.I18nTextView_I18n_font, /* fallback */ METAOT_BOOK);
        setTypeface(getFontFromId(fontId));

        // translated text
        if (attrArray.hasValue(R.styleable.I18nTextView_I18n_translatedResource)) {
            final String key = attrArray.getString(R.styleable.I18nTextView_I18n_translatedResource);
            setText(getTranslatedResource(key));
        }

        // added suffix text
        if (attrArray.hasValue(R.styleable.I18nTextView_I18n_sufix)) {
            final String suffixKey = attrArray.getString(R.styleable.I18nTextView_I18n_sufix);
            // The suffix is appended as given, not translated. With the pattern "{0}{1}",
            // MessageFormat just concatenates, so text "Total" and suffix ":" give "Total:".
            String currentValue = MessageFormat.format("{0}{1}", getText(), suffixKey);
            setText(currentValue);
        }

        // preview text
        if (attrArray.hasValue(R.styleable.I18nTextView_I18n_previewText) && isInEditMode()) {
            final String previewText = attrArray.getString(R.styleable.I18nTextView_I18n_previewText);
            setText(previewText);
        }

        attrArray.recycle();
    }

    private void initFonts() {
        FontManager.getInstance(getResources().getAssets());
    }

    private void initTranslations() {
        mLanguages = new Hashtable();
        addTranslationsFromResourceId(R.xml.translations);
    }

    public String getTranslatedResource(final String translationKey) {
        if (!isInEditMode()) {
            return I18nUtils.getTranslatedResource(translationKey);
        }

        // design mode (in inflater's preview)
        String language = "es";

        String returning = translationKey;

        Hashtable languages = (Hashtable) mLanguages.get(language);
        if (languages != null) {
            String value = (String) languages.get(translationKey);
            if (value != null) {
                returning = value;
            }
        }
        return returning.replace("\\n", "\n"); // new line correction
    }

    private void addTranslationsFromResourceId(int resourceId) {
        I18nUtils.addTranslations(getContext(), resourceId, mLanguages);
    }

    // ------------------------ GETTERS ------------------------
    // converts fontId to Typeface
    private Typeface getFontFromId(int fontId) {
        // Each bold, light or book/semi-bold id pair shares one typeface; every other value falls
        // to regular.
        switch (fontId) {
            case MONTSERRAT_BOLD:
            case METAOT_BOLD:
                return FontManager.getInstance().getBold();
            case MONTSERRAT_LIGHT:
            case METAOT_LIGHT:
                return FontManager.getInstance().getLight();
            case MONTSERRAT_SEMI_BOLD:
            case METAOT_BOOK:
                return FontManager.getInstance().getSemiBold();
            default:
                return FontManager.getInstance().getRegular();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mJustifyText)
            return;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Words are split on single spaces, so consecutive spaces yield empty words that are still
        // measured and placed.
        String[] words = getText().toString().split(" ");
        mPaint = getPaint();
        mViewWidth = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
        // Justification runs only for a width that isn't wrap_content and leaves room for text,
        // and only once, since a non-empty mJustifiedText means it was already done.
        if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT && mViewWidth > 0 && words.length > 0 && mJustifiedText.isEmpty()) {
            // measure the space and thin space widths once
            mThinSpaceWidth = mPaint.measureText(mThinSpace);
            mWhiteSpaceWidth = mPaint.measureText(" ");
            for (String word : words) {
                // A word holding a line break is split after each \n by the lookbehind, so the
                // break stays at the end of its piece: "end.\nNext" becomes "end.\n" and "Next".
                // Pieces ending in \n close their line in processWord.
                if (word.contains("\n") || word.contains("\r")) {
                    String[] lines = word.split("(?<=\\n)");
                    for (String line : lines) {
                        processWord(line, line.contains("\n"));
                    }
                }
                else {
                    processWord(word, false);
                }
            }
            // The last partial line is appended as is, without padding.
            mJustifiedText = mJustifiedText + joinWords(mTemporalLine);
        }
        if (!mJustifiedText.isEmpty()) {
            // Replacing the text can request another layout; that pass skips the block above and
            // sets the cached text again.
            setText(mJustifiedText);
        }
    }

    private void processWord(String word, boolean endsWithLineSeparator) {
        // The comparison is strict, so a word that would end exactly at the edge goes to the next
        // line.
        if (mSentenceWidth + mPaint.measureText(word) < mViewWidth) { // there is still room in this line
            mTemporalLine.add(word);
            mWordsInThisSentence++;
            // we didn't reach the end of the view, count one white space
            mTemporalLine.add(endsWithLineSeparator ? "" : " ");
            // The space width is counted even when the separator is "", so every word adds the
            // same extra width.
            mSentenceWidth += mPaint.measureText(word) + mWhiteSpaceWidth;
            if (endsWithLineSeparator) {
                // A line ending in a break is flushed unpadded, so lines before explicit breaks
                // stay ragged.
                mJustifiedText = mJustifiedText + joinWords(mTemporalLine);
                resetLineValues();
            }
        }
        else {
            // there is no room in this line, calculate the amount of thin space needed to fill this line.
            while (mSentenceWidth < mViewWidth) { // we fill the line with the spaces.
                mSentenceWidth += mThinSpaceWidth;
                if (mSentenceWidth < mViewWidth) {
                    mWhiteSpacesNeeded++;
                }
            }
            // A one-word line has no gap to widen, so it is left unpadded.
            if (mWordsInThisSentence > 1) {
                insertWhiteSpaces(mWhiteSpacesNeeded, mWordsInThisSentence, mTemporalLine);
            }
            mJustifiedText = mJustifiedText + joinWords(mTemporalLine);
            resetLineValues();
            // An overflowing word that ends in a break is written straight after the flushed line
            // and leaves the new line empty.
            if (endsWithLineSeparator) {
                mJustifiedText = mJustifiedText + word;
                mWordsInThisSentence = 0;
            }
            else {
                // Otherwise the overflowing word opens the next line with its width already
                // counted.
                mTemporalLine.add(word);
                mWordsInThisSentence = 1;
                mTemporalLine.add(" ");
                mSentenceWidth += mPaint.measureText(word) + mWhiteSpaceWidth;
            }
        }
    }

    /**
     * Called after each flush so the next line starts at width zero with no words or padding
     * count.
     */
    private void resetLineValues() {
        mTemporalLine.clear();
        mSentenceWidth = 0;
        mWhiteSpacesNeeded = 0;
        mWordsInThisSentence = 0;
    }

    /**
     * Concatenates entries in order; separators already carry any padding added to them.
     */
    private String joinWords(ArrayList<String> wordsInThisLine) {
        String line = "";
        for (String string : wordsInThisLine) {
            line = line + string;
        }
        return line;
    }

    /**
     * Spreads whiteSpaceNeeded hair spaces over the line, changing the list in place.
     */
    private void insertWhiteSpaces(int whiteSpaceNeeded, int wordsInThisSentence, ArrayList<String> wordsInThisLine) {
        if (whiteSpaceNeeded == 0)
            return;

        if (whiteSpaceNeeded == wordsInThisSentence) { // one space per word, less simple
            // Pads every odd-index separator, the trailing one included, with one hair space each.
            for (int i = 1; i < wordsInThisLine.size(); i = i + 2) {
                String wordPlusSpace = wordsInThisLine.get(i);
                wordPlusSpace = wordPlusSpace + mThinSpace; // append
                wordsInThisLine.set(i, wordPlusSpace);
            }
        }
        else if (whiteSpaceNeeded < wordsInThisSentence) { // it can be filled with some spaces but not at each word
            for (int i = 0; i < whiteSpaceNeeded; i++) {
                // the thin spaces go to randomly chosen words
                int position = getRandomEvenNumber(wordsInThisLine.size() - 1);
                String wordPlusSpace = wordsInThisLine.get(position);
                wordPlusSpace = wordPlusSpace + mThinSpace; // append
                wordsInThisLine.set(position, wordPlusSpace);
            }
        }
        else if (whiteSpaceNeeded > wordsInThisSentence) { // we have to expand spaces more than once (more than one space per word)
            int remainingWhiteSpaces = whiteSpaceNeeded;
            do {
                // Each round pads only the inner separators and skips the trailing one, so it
                // places wordsInThisSentence - 1 spaces. For example, 7 needed over 3 words: two
                // rounds leave 7-2-2 = 3, which equals the word count and pads all three
                // separators.
                for (int i = 1; i < wordsInThisLine.size() - 1; i = i + 2) {
                    String wordPlusSpace = wordsInThisLine.get(i);
                    wordPlusSpace = wordPlusSpace + mThinSpace; // append
                    wordsInThisLine.set(i, wordPlusSpace);
                }
                remainingWhiteSpaces = remainingWhiteSpaces - (wordsInThisSentence - 1);
            }
            while (remainingWhiteSpaces > wordsInThisSentence);

            if (remainingWhiteSpaces == 0) {
                return;
            }
            else if (remainingWhiteSpaces == wordsInThisSentence) {
                for (int i = 1; i < wordsInThisLine.size(); i = i + 2) {
                    String wordPlusSpace = wordsInThisLine.get(i);
                    wordPlusSpace = wordPlusSpace + mThinSpace; // append
                    wordsInThisLine.set(i, wordPlusSpace);
                }
            }
            else if (remainingWhiteSpaces < wordsInThisSentence) {
                // For example, 4 needed over 3 words: one round leaves 2, which go to random words
                // here.
                for (int i = 0; i < remainingWhiteSpaces; i++) {
                    int position = getRandomEvenNumber(wordsInThisLine.size() - 1);
                    String wordPlusSpace = wordsInThisLine.get(position);
                    wordPlusSpace = wordPlusSpace + mThinSpace; // append
                    wordsInThisLine.set(position, wordPlusSpace);
                }
            }
        }
    }

    /**
     * With n words the line has 2n entries, so max is 2n - 1 and nextInt gives 0 to 2n - 2.
     * Clearing the low bit yields an even word index, so 5 becomes 4.
     */
    private int getRandomEvenNumber(int max) { // always return an even number in words (not in spaces, which are the odd ones)
        Random r = new Random();
        return r.nextInt(max) & ~1; // returns even
    }
}
