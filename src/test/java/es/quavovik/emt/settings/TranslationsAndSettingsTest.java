/*
 * Checks that translated text follows the language set on the application, falling back to Spanish
 * when a key has no text in that language. Also checks that the settings asset points the app at
 * the local backend with its user key.
 */
package es.quavovik.emt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.I18nTextView;

/** The translation tables and the settings asset, as the app loads them at its start. */
@RunWith(RobolectricTestRunner.class)
public class TranslationsAndSettingsTest {

    @Test
    public void anI18nTextViewShowsItsKeyInTheCurrentLanguageAndFallsBackToSpanish() {
        EMTApplication app = EMTApplication.getInstance();
        // Each pair is a language code and the text the allow button must show after switching to
        // that language.
        String[][] expected = {{"es", "Permitir"}, {"ca", "Permetre"}, {"en", "Allow"}};
        for (String[] e : expected) {
            app.setCurrentLanguage(e[0]);
            // The dialog is inflated again after each switch, so its text view reads the table in
            // the new language.
            View v = LayoutInflater.from(app).inflate(R.layout.dialog_activate_stop_alert, null);
            assertEquals(e[1], ((TextView) v.findViewById(R.id.dialog_activate_stop_alert_allow_btn)).getText().toString());
        }
        // TR_IOS has no English text: the Spanish one shows
        I18nTextView view = new I18nTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.I18n_translatedResource, "TR_IOS").build());
        assertEquals("iOS", view.getText().toString());
    }

    @Test
    public void appSettingsReadTheLocalBackendFromTheSettingsAsset() {
        EMTApplication.getInstance();
        // The settings asset must give production mode, the local backend's services URL and the
        // local user key.
        assertTrue(AppSettings.getInstance().isProductionMode());
        assertEquals("http://127.0.0.1:18080/services", AppSettings.getInstance().getCOEMTWebserviceServicesURL());
        assertEquals("local-user", AppSettings.getInstance().getCOEMTUserKey());
    }
}
