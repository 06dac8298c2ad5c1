// Stands in for the maker's commons library (not available): loads the settings file
// <settings><environment name=".."><setting key="..">value</setting>... into a cache, each value
// under "BAS_KEY_" + environment + "_" + key.
package com.cuatroochenta.commons.settings;

import android.util.Xml;

import com.cuatroochenta.commons.BaseApplicationCache;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class SettingsManager {

    private static SettingsManager INSTANCE;

    public static SettingsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SettingsManager();
        }
        return INSTANCE;
    }

    /**
     * With overwrite false, a value already in the cache is kept.
     */
    public void configureCacheWithFile(BaseApplicationCache cache, InputStream xml, boolean overwrite) throws Exception {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xml, "UTF-8");
            String environment = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("environment".equals(parser.getName())) {
                    environment = parser.getAttributeValue(null, "name");
                } else if ("setting".equals(parser.getName()) && environment != null) {
                    String key = "BAS_KEY_" + environment + "_" + parser.getAttributeValue(null, "key");
                    String value = parser.nextText().trim();
                    if (overwrite || cache.getString(key) == null) {
                        cache.saveString(key, value);
                    }
                }
            }
        } finally {
            xml.close();
        }
    }
}
