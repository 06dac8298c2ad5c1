/*
 * An edit text that takes its typeface and hint from XML attributes while it is built, resolving
 * the hint key through I18nUtils at runtime or, in the layout editor preview, through a
 * translation table loaded from R.xml.translations. It also catches the back key before the input
 * method sees it, hides the soft keyboard and calls a registered listener once per press.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.FontManager;

import java.util.Hashtable;

public class I18nEditText extends AppCompatEditText {

    /**
     * Callback set through setOnKeyboardBackPressListener and called from onKeyPreIme after the
     * keyboard is hidden.
     */
    public interface IKeyboardEventListener {
        void onBackPressListener();
    }

    // possible font ids
    private static final int MONTSERRAT_BLACK      = 0;
    private static final int MONTSERRAT_BOLD       = 1;
    private static final int MONTSERRAT_EXTRA_BOLD = 2;
    private static final int MONTSERRAT_HAIRLINE   = 3;
    private static final int MONTSERRAT_LIGHT      = 4;
    private static final int MONTSERRAT_REGULAR    = 5;
    private static final int MONTSERRAT_SEMI_BOLD  = 6;
    private static final int MONTSERRAT_ULTRA_LIGHT  = 7;

    /**
     * Maps a language code to a table of translation keys and strings. It is only built in edit
     * mode, so it stays null otherwise, and only the edit mode branch of getTranslatedResource
     * reads it.
     */
    private Hashtable mLanguages;
    private IKeyboardEventListener mListener;

    public I18nEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    // ----------------------- INIT -----------------------
    private void initAttrs(final AttributeSet attrs) {
        final TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.I18nEditText);

        // in the layout editor preview, fonts and translations are loaded here
        if (isInEditMode()) {
            // Translations are loaded before the hint lookup below. The asset-taking
            // FontManager.getInstance runs before the no-argument calls in getFontFromId.
            initTranslations();
        }

        if (isInEditMode()) {
            initFonts();
        }

        // set the font
        int fontId = attrArray.getInt(R.styleable.I18nEditText_I18n_font, /* fallback */ 10);
        setTypeface(getFontFromId(fontId));

        // hint text
        if (attrArray.hasValue(R.styleable.I18nEditText_I18n_hintTranslatedResource)) {
            final String hintKey = attrArray.getString(R.styleable.I18nEditText_I18n_hintTranslatedResource);
            setHint(getTranslatedResource(hintKey));
        }

        // Recycled only after both attribute reads, since the typed array can't be read
        // afterwards.
        attrArray.recycle();
    }

    private void initFonts() {
        FontManager.getInstance(getResources().getAssets());
    }

    private void initTranslations() {
        mLanguages = new Hashtable();
        addTranslationsFromResourceId(R.xml.translations);
    }

    /**
     * Outside edit mode this delegates entirely. In edit mode it looks the key up in the "es"
     * table and falls back to the key itself when the table or entry is missing, then turns each
     * literal backslash-n into a line break, so "a\nb" becomes two lines.
     */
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
        // Only the bold, light and semi-bold ids have their own typeface; every other value,
        // unknown ones included, gets regular.
        switch (fontId) {
            case MONTSERRAT_BOLD:
                return FontManager.getInstance().getBold();
            case MONTSERRAT_LIGHT:
                return FontManager.getInstance().getLight();
            case MONTSERRAT_SEMI_BOLD:
                return FontManager.getInstance().getSemiBold();
            default:
                return FontManager.getInstance().getRegular();
        }
    }

    public void setOnKeyboardBackPressListener(IKeyboardEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Without a listener the back key falls through to the default handling.
        if (mListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(getWindowToken(), 0);
                mListener.onBackPressListener();
            }
            // Both the down and up events of the back key are consumed, but the keyboard is hidden
            // and the listener called only on up, so one press fires it once.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
