/*
 * Builds a menu screen of seven tappable cards, each opening another screen or, for fares, a web
 * page. onCreateView inflates the layout, then initUI finds every card and its label and sets
 * translated texts, accessibility descriptions and a semi-bold typeface, and initListeners
 * attaches the click handlers. initUI must run first because the listeners are attached to the
 * card fields it assigns. refreshData reapplies the same texts and descriptions in place, so it
 * also depends on those fields and only works once the view exists.
 */
package es.quavovik.emt.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.configuration.ConfiguracionActivity;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.customer.AtencionClienteActivity;
import es.quavovik.emt.favorites.FavoritesActivity;
import es.quavovik.emt.info.InfoActivity;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.multiestimacion.MultiestimacionActivity;
import es.quavovik.emt.qr.QRActivity;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.StringUtils;
import es.quavovik.emt.webview.WebViewActivity;

public class MoreFragment extends EMTFragment {

    /**
     * Card containers, assigned in initUI; each is both the tap target and the holder of the
     * description spoken for the whole card.
     */
    private ViewGroup cardFeesAndTitles;
    private ViewGroup cardQrReader;
    private ViewGroup cardMultiestimation;
    private ViewGroup cardFavorites;
    private ViewGroup cardCustomerSupport;
    private ViewGroup cardMoreInfo;
    private ViewGroup cardSettings;
    /**
     * Labels inside the cards, each looked up within its own card by initUI.
     */
    private I18nTextView textFeesAndTitles;
    private I18nTextView textQrReader;
    private I18nTextView textMultiestimation;
    private I18nTextView textFavorites;
    private I18nTextView textCustomerSupport;
    private I18nTextView textMoreInfo;
    private I18nTextView textSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_more, container,	false);

        // Order matters: initListeners dereferences the card fields that initUI assigns, so
        // swapping these calls would throw on the first card.
        initUI(v);
        initListeners();

        return v;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, leaving any back handling to whoever calls this method.
        return false;
    }

    @Override
    public void refreshData() {
        // Each translation is re-read from the application on every call, so labels follow the
        // current language; each card's text and description use the same key, so what is spoken
        // matches what is shown.
        cardFeesAndTitles.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_TARIFAS_Y_TITULOS));
        cardQrReader.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_LECTOR_QR));
        cardMultiestimation.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_MULTIESTIMACION));
        cardFavorites.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_FAVORITOS));
        cardCustomerSupport.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_ATENCION_AL_CLIENTE));
        cardMoreInfo.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_MAS_INFORMACION));
        cardSettings.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_CONFIGURACION));

        textFeesAndTitles.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_TARIFAS_Y_TITULOS));
        textQrReader.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_LECTOR_QR));
        textMultiestimation.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_MULTIESTIMACION));
        textFavorites.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_FAVORITOS));
        textCustomerSupport.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_ATENCION_AL_CLIENTE));
        textMoreInfo.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_MAS_INFORMACION));
        textSettings.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_CONFIGURACION));
    }

    private void initUI(View v) {
        cardFeesAndTitles = v.findViewById(R.id.layout_fees_and_titles);
        cardQrReader = v.findViewById(R.id.layout_qr_reader);
        cardMultiestimation = v.findViewById(R.id.layout_multiestimation);
        cardFavorites = v.findViewById(R.id.layout_favorites);
        cardCustomerSupport = v.findViewById(R.id.layout_customer_support);
        cardMoreInfo = v.findViewById(R.id.layout_more_info);
        cardSettings = v.findViewById(R.id.layout_settings);
        // Descriptions go on the cards rather than the labels because the cards are the focusable,
        // clickable views that accessibility services announce.
        cardFeesAndTitles.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_TARIFAS_Y_TITULOS));
        cardQrReader.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_LECTOR_QR));
        cardMultiestimation.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_MULTIESTIMACION));
        cardFavorites.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_FAVORITOS));
        cardCustomerSupport.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_ATENCION_AL_CLIENTE));
        cardMoreInfo.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_MAS_INFORMACION));
        cardSettings.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_CONFIGURACION));

        // Each label is searched inside its card, then translated and given the semi-bold face;
        // refreshData changes only the text, so the typeface set here stays.
        textFeesAndTitles = cardFeesAndTitles.findViewById(R.id.text_fees_and_titles);
        textFeesAndTitles.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_TARIFAS_Y_TITULOS));
        textFeesAndTitles.setTypeface(FontManager.getInstance().getSemiBold());
        textQrReader = cardQrReader.findViewById(R.id.text_qr_reader);
        textQrReader.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_LECTOR_QR));
        textQrReader.setTypeface(FontManager.getInstance().getSemiBold());
        textMultiestimation = cardMultiestimation.findViewById(R.id.text_multiestimation);
        textMultiestimation.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_MULTIESTIMACION));
        textMultiestimation.setTypeface(FontManager.getInstance().getSemiBold());
        textFavorites = cardFavorites.findViewById(R.id.text_favorites);
        textFavorites.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_FAVORITOS));
        textFavorites.setTypeface(FontManager.getInstance().getSemiBold());
        textCustomerSupport = cardCustomerSupport.findViewById(R.id.text_customer_support);
        textCustomerSupport.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_ATENCION_AL_CLIENTE));
        textCustomerSupport.setTypeface(FontManager.getInstance().getSemiBold());
        textMoreInfo = cardMoreInfo.findViewById(R.id.text_more_info);
        textMoreInfo.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_MAS_INFORMACION));
        textMoreInfo.setTypeface(FontManager.getInstance().getSemiBold());
        textSettings = cardSettings.findViewById(R.id.text_settings);
        textSettings.setText(EMTApplication.getInstance().getTranslatedResource(R.string.TR_CONFIGURACION));
        textSettings.setTypeface(FontManager.getInstance().getSemiBold());

    }

    private void initListeners() {
        // The fares card logs an analytics event, then opens the generic web view with a URL taken
        // from the stored application info.
        cardFeesAndTitles.setOnClickListener(v -> {
            EMTApplication.getInstance().getAnalyticsManager().logEvent("ABRIR_TARIFAS", "");
            AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();
            Intent i = new Intent(requireContext(), WebViewActivity.class);
            // The URL goes through getStringNullSafe before the #LANG# placeholder is replaced
            // with the current language, e.g. a URL ending in /#LANG#/fares with language "es"
            // ends in /es/fares.
            i.putExtra("url", StringUtils.getStringNullSafe(appInfo.getFaresAndTitlesUrl()).replace("#LANG#", EMTApplication.getInstance().getLanguage()));
            // The extras use the keys "url" and "title"; the web view activity must read the same
            // keys.
            i.putExtra("title", I18nUtils.getTranslatedResource(R.string.TR_TARIFAS_Y_TITULOS));
            startActivity(i);
        });

        // The QR screen is started with the host activity rather than a plain context, so any
        // result is delivered to that activity.
        cardQrReader.setOnClickListener(v -> QRActivity.startActivityForResult(requireActivity()));

        // The remaining cards each open their screen through that screen's static start helper.
        cardMultiestimation.setOnClickListener(v -> MultiestimacionActivity.start(requireContext()));

        cardFavorites.setOnClickListener(v -> FavoritesActivity.start(requireContext()));

        cardCustomerSupport.setOnClickListener(v -> AtencionClienteActivity.start(requireContext()));

        cardMoreInfo.setOnClickListener(v -> InfoActivity.start(requireContext()));

        cardSettings.setOnClickListener(v -> ConfiguracionActivity.start(requireContext()));
    }

}
