/*
 * Builds an alert dialog whose only content is a WebView inside a padded vertical layout; callers
 * pass HTML to loadHtml, which renders it against the app resource base URL.
 */
package app.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public final class WebViewDialog extends android.app.AlertDialog.Builder {
    private final WebView webView;

    /**
     * @param activity activity en la que se crea el dialog
     */
    public WebViewDialog(final Activity activity) {
        super(activity);
        this.webView = new WebView(WebViewDialog.this.getContext());
        this.webView.requestFocus(View.FOCUS_DOWN);

        WebSettings settings = this.webView.getSettings();
        // Caching is disabled and the cache cleared so each load fetches its content again instead
        // of reusing stored copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setBlockNetworkLoads(false);
        this.webView.clearCache(true);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(this.webView);
        // Padding values are in pixels: 50 on the left and right, 40 on top, 10 at the bottom.
        linearLayout.setPadding(50, 40, 50, 10);
        setView(linearLayout);
    }

    /**
     * Carga en la webview el codigo HTML
     *
     * @param data tag html con la informacion a mostrar
     */
    public final void loadHtml(String data) {
        final String encoding = "utf-8";
        // Relative links and images in the HTML resolve against the app's res directory through
        // this base URL.
        final String baseUrl = "file:///android_res/";
        this.webView.loadDataWithBaseURL(baseUrl, data, "text/html", encoding, null);
    }
}
