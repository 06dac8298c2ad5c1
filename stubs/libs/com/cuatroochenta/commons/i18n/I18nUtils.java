// Stands in for the maker's commons library (not available): the translation tables, read from
// an XML resource <translations><language code=".."><string key="TR_..">text</string>..., and
// looked up by R.string name in the current language.
package com.cuatroochenta.commons.i18n;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import com.cuatroochenta.commons.BaseApplication;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.Hashtable;

public class I18nUtils {

    private static final String DEFAULT_LANGUAGE = "es";

    private static final Hashtable<String, Hashtable<String, String>> TRANSLATIONS = new Hashtable<>();

    /**
     * Adds the tables of the resource (raw or xml) to the given language code -> key -> text table.
     */
    @SuppressWarnings("unchecked")
    public static void addTranslations(Context context, int resourceId, Hashtable languages) {
        Resources resources = context.getResources();
        InputStream input = null;
        try {
            XmlPullParser parser;
            if ("xml".equals(resources.getResourceTypeName(resourceId))) {
                parser = resources.getXml(resourceId);
            } else {
                input = resources.openRawResource(resourceId);
                parser = Xml.newPullParser();
                parser.setInput(input, "UTF-8");
            }
            Hashtable<String, String> language = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("language".equals(parser.getName())) {
                    String code = parser.getAttributeValue(null, "code");
                    language = (Hashtable<String, String>) languages.get(code);
                    if (language == null) {
                        language = new Hashtable<>();
                        languages.put(code, language);
                    }
                } else if ("string".equals(parser.getName()) && language != null) {
                    String key = parser.getAttributeValue(null, "key");
                    language.put(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void addTranslations(Context context, int resourceId) {
        addTranslations(context, resourceId, TRANSLATIONS);
    }

    /**
     * Text of the key in the current language, else in Spanish, else null.
     */
    private static String findTranslation(String key) {
        BaseApplication application = BaseApplication.getCurrent();
        String language = application != null ? application.getLanguage() : null;
        Hashtable<String, String> table = language != null ? TRANSLATIONS.get(language) : null;
        String text = table != null ? table.get(key) : null;
        if (text == null && TRANSLATIONS.get(DEFAULT_LANGUAGE) != null) {
            text = TRANSLATIONS.get(DEFAULT_LANGUAGE).get(key);
        }
        return text != null ? text.replace("\\n", "\n") : null;
    }

    public static String getTranslatedResource(String key) {
        String text = findTranslation(key);
        return text != null ? text : key;
    }

    /**
     * Keys are the R.string names; a key with no translation falls back to the string resource.
     */
    public static String getTranslatedResource(int stringResId) {
        Resources resources = BaseApplication.getCurrent().getResources();
        String text = findTranslation(resources.getResourceEntryName(stringResId));
        return text != null ? text : resources.getString(stringResId);
    }

    /**
     * The text as a java.util.Formatter pattern: "%@" and "%1$@" placeholders become "%s" and "%1$s".
     */
    public static String getTranslatedResourceForFormat(int stringResId) {
        return getTranslatedResource(stringResId).replaceAll("%(\\d+\\$)?@", "%$1s");
    }
}
