package app.text;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.taldeno.recarga.R;
import com.taldeno.recarga.TranserActivity;

/**
 * Same HTML dialog as WebViewDialog, but its view comes from R.layout.webwcb and adds a skip
 * checkbox.
 */
public final class CheckBoxWebDialog extends AlertDialog.Builder {
    /**
     * CheckBox para mostrajo y gestion de dialog
     */
    private final CheckBox skipCheckBox;

    /**
     * WebView para la presentacion de string html
     */
    private final WebView webView;

    /**
     * @param activity reference al activity
     */
    public CheckBoxWebDialog(TranserActivity activity) {
        super(activity);

        LayoutInflater layoutInflater = activity.getLayoutInflater();

        // A null root means the layout's root params are not applied; the dialog decides sizing.
        View contentView = layoutInflater.inflate(R.layout.webwcb, null);
        // Layout webwcb must contain views with ids skip2 and webwcb of these types, or
        // construction fails.
        this.skipCheckBox = (CheckBox) contentView.findViewById(R.id.skip2);

        this.webView = (WebView) contentView.findViewById(R.id.webwcb);
        this.webView.requestFocus(View.FOCUS_DOWN);

        WebSettings settings = this.webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);

        this.webView.clearCache(true);
        // Network loads stay allowed; only cached copies are avoided.
        settings.setBlockNetworkLoads(false);
        setView(contentView);
    }

    /**
     * Carga un tag html en el webview
     *
     * @param data String con el codigo html a cargar
     */
    public final void loadHtml(String data) {
        final String encoding = "utf-8";
        final String baseUrl = "file:///android_res/";
        this.webView.loadDataWithBaseURL(baseUrl, data, "text/html", encoding, null);
    }

    /**
     * Devuelve si se ha marcado el checkbox
     *
     * @return true si se ha marcado, false en otro caso
     */
    public final boolean isSkipChecked() {
        // Returns the box's current state, so read it once the user has acted on the dialog.
        return this.skipCheckBox.isChecked();
    }
}
