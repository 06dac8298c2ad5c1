/*
 * Builds the "more info" screen: a tappable row that opens another app, a title naming the
 * platform, a version label and a WebView that shows legal HTML. onCreateView inflates the layout,
 * fills the fixed texts, keeps the version label and WebView in fields and sets up the WebView.
 * refreshData then loads the legal HTML from the current AppInfo and writes the version, so it
 * relies on onCreateView having run first. Tapping the row calls launchAppAyuntamiento, which
 * starts the app if it is installed and otherwise opens its store listing.
 */
package es.quavovik.emt.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StaticResources;

public class InfoFragment extends EMTFragment {
    /**
     * Assigned in onCreateView and loaded in refreshData; refreshData would hit null if it ran
     * before the view was created.
     */
    private WebView mWv_legalInfo;
    private TextView mTv_version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);

        // The event is logged on every view creation, so recreating the view logs it again.
        EMTApplication.getInstance().getAnalyticsManager().logEvent("ABRIR_MAS_INFO", "");
        TextView appLinkLabel = view.findViewById(R.id.frg_more_info_app_link_label);
        appLinkLabel.setTypeface(FontManager.getInstance().getLight());
        appLinkLabel.setText(I18nUtils.getTranslatedResource(R.string.TR_MAS_INFORMACION_Y_REALIDAD_AUMENTADA));

        TextView appLinkName = view.findViewById(R.id.frg_more_info_app_link_name);
        appLinkName.setTypeface(FontManager.getInstance().getRegular());
        appLinkName.setText(I18nUtils.getTranslatedResource(R.string.TR_APP_OFICIAL_AYUNTAMIENTO_VALENCIA));

        ViewGroup appLinkContainer = view.findViewById(R.id.frg_more_info_app_link_container);

        appLinkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                launchAppAyuntamiento();

            }
        });

        // The single placeholder of the translated title is filled with the literal platform name.
        String titleApp = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_APLICACION_DE_MOVILIDAD_URBANA_PLACEHOLDER), "Android");
        I18nTextView tv_title = view.findViewById(R.id.tv_more_info_title);
        tv_title.setText(titleApp);

        mTv_version = view.findViewById(R.id.tv_more_info_version);

        mWv_legalInfo = view.findViewById(R.id.wv_more_info_legal_info);

        WebSettings webSettings = mWv_legalInfo.getSettings();
        // JavaScript has to stay enabled, because the padding in onPageFinished is applied by
        // loading a javascript: URL.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        mWv_legalInfo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including each data load in refreshData. It pads the
                // body 20px on top, left and right, since the legal HTML carries no margins of its
                // own.
                view.loadUrl("javascript:(function(){ " +
                        "document.body.style.paddingTop = '20px'; " +
                        "document.body.style.paddingLeft = '20px'; " +
                        "document.body.style.paddingRight = '20px';" +
                        "})();");
            }
        });
        return view;
    }

    private void launchAppAyuntamiento() {
        AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();
        if (appInfo == null) {
            return;
        }
        String uri = StringUtils.getStringNullSafe(appInfo.getAppValenciaUrlAndroid());

        uri = uri.replace("http://", "");

        // Comprobamos si la app ya está instalada
        if (GenericUtils.appInstalledOrNot(getContext(), uri)) {
            try {
                // Lanzamos el launcher intent de la app si lo encontramos
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(uri);
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Si no está instalada, abrimos la market de google play
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + uri)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + uri)));
            }
        }
    }


    @Override
    public void refreshData() {


        AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();
        if (appInfo != null) {
            // The UTF-8 encoding keeps accented legal text intact. Without an AppInfo
            // the WebView keeps whatever it showed before.
            mWv_legalInfo.loadDataWithBaseURL(null, appInfo.getLegalInfo(), "text/html", "UTF-8", null);
        }
        // The version shown is the fixed string "3.0.13", formatted with the app locale. It is set
        // even when AppInfo is null.
        mTv_version.setText(String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_VERSION_PLACEHOLDER), "3.0.13"));
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press and does nothing else.
        return false;
    }
}
