/*
 * Single-page browser screen. onCreate styles the status bar, sets up the toolbar from the extras
 * and loads the URL. Back and Up then decide whether to step back through the view's history or to
 * close the screen.
 */
package es.quavovik.emt.webview;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.utils.StringUtils;

/**
 * Shows the page given in the "url" extra below a toolbar titled with the "title" extra. Links
 * open inside the same view.
 */
public class WebViewActivity extends EMTBaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The light status-bar flag and getColor need API 23; on older devices the system's status
        // bar is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // A missing extra goes through getStringNullSafe, so the toolbar never gets a null title.
        toolbar.setTitle(getToolbarTitleStyled(StringUtils.getStringNullSafe(getIntent().getStringExtra("title"))));
        setSupportActionBar(toolbar);
        // Calling setSupportActionBar first gives getSupportActionBar a bar to return.
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        setUpButton(true);

        mWebView = findViewById(R.id.web_view);
        // JavaScript is switched on for every page this view loads, including pages reached
        // through links.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // The URL extra also goes through getStringNullSafe, so loadUrl never receives null.
        mWebView.loadUrl(StringUtils.getStringNullSafe(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited in the view before it closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up ignores the view's history and closes the screen at once, unlike Back.
        finish();
        return super.onSupportNavigateUp();
    }
}
