/*
 * Hosts the web-based online recharge flow in a WebView and turns the page's final redirect into a
 * stored recharge record. onCreate builds the start URL from a service base path plus a query
 * string passed in the intent, configures the WebView and loads it. CustomWebViewClient then
 * intercepts every navigation: ordinary URLs are loaded back into the same view, while a URL whose
 * last path segment matches NO_EXISTE carries the result in its query and ends the activity. The
 * card number read in onCreate is kept in mCardNumber so the client can attach it to the saved
 * record.
 */
package es.quavovik.emt.entrance.buscards;

import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.LogUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.CardRecharge;
import es.quavovik.emt.webservice.ServicesResources;

import java.util.Date;

public class OnlineRechargeActivity extends EMTBaseActivity {

    /**
     * Last path segment of the redirect that carries the payment result in its query; it is
     * compared ignoring case, so "NoExiste.php" also matches.
     */
    private static final String NO_EXISTE = "noexiste.php";

    //WS results
    private static final String SUCCESS = "SUCCESS";
    /**
     * Values of the resultCode query parameter, also compared ignoring case; any other value saves
     * nothing and only closes the screen.
     */
    private static final String ERROR = "ERROR";

    /*
     * Instance data
     */
    private String mCardNumber;

    private WebView mWv_onlineDetail;

    //URL
    private String mRechargeUrl;

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's looper and posted runnables run there.
     */
    private Handler mHandler = new Handler();
    
    
    /*
     * Activity methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_recharge_detail);

        // Light status bar flags and setStatusBarColor need API 23, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        MaterialToolbar toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_RECARGA_ONLINE)));
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        // Force the up button to be done programatically
        setUpButton(true);

        mWv_onlineDetail = (WebView) findViewById(R.id.wv_online_recharge_detail);

        // The start URL is this base path followed by the query string from the caller, which
        // OnlineRechargeTypesActivity builds starting with "?origen=ANDROID", so the base path
        // must not already contain a query.
        mRechargeUrl = ServicesResources.Path.SERVICE_ONLINE_RECHARGE;

        //Obtain the data from the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("EXTRA_KEY_RECHARGE_WS_PARAMETERS")) {
                mRechargeUrl += getIntent().getStringExtra("EXTRA_KEY_RECHARGE_WS_PARAMETERS");
            }

            // The recharge type title, when present, replaces the generic title set on the toolbar
            // above.
            if (extras.containsKey("EXTRA_KEY_RECHARGE_TYPE_TITLE")) {
                setActionBarTitleStyled(extras.getString("EXTRA_KEY_RECHARGE_TYPE_TITLE"));
            }

            // Without this extra mCardNumber stays null and a saved recharge gets a null card
            // number.
            if (extras.containsKey("EXTRA_KEY_CARD_NUMBER")) {
                mCardNumber = extras.getString("EXTRA_KEY_CARD_NUMBER");
            }
        }


        // The client must be set before loadUrl so the first page and every later navigation pass
        // through shouldOverrideUrlLoading.
        mWv_onlineDetail.setWebViewClient(new CustomWebViewClient());
        mWv_onlineDetail.getSettings().setJavaScriptEnabled(true);
        mWv_onlineDetail.getSettings().setBlockNetworkImage(false);
        // Pages can request new windows, but with the custom client in place their links are still
        // routed through shouldOverrideUrlLoading.
        mWv_onlineDetail.getSettings().setSupportMultipleWindows(true);
        mWv_onlineDetail.getSettings().setBuiltInZoomControls(true);
        mWv_onlineDetail.getSettings().setUseWideViewPort(true);

        CookieManager.getInstance().setAcceptCookie(true);
        // HTTP subresources on an HTTPS page are blocked rather than loaded.
        mWv_onlineDetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        //Load the URL
        mWv_onlineDetail.loadUrl(mRechargeUrl);
    }
    

    /**
     * Class {@link android.webkit.WebViewClient} to override methods called when a webview event is fired.<br>
     * This class let us override some methods for events like:<br>
     * <ul>
     * <li>Load URL.</li>
     * <li>Error when loading URL.</li>
     * <li>SSL error when loading URL.</li>
     * </ul>
     *
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Uri.getQueryParameter decodes %20 but leaves "+" as is, so form-style spaces are
        	// turned into %20 first; for example "message=Pago+ok" is read as "Pago ok".
        	Uri feed = Uri.parse(url.replace("+", "%20"));

            if (NO_EXISTE.equalsIgnoreCase(feed.getLastPathSegment())) {
            	// It's 'noexiste.php'-like URL. We finish the activity with the result
                try {
                    // Any parameter missing from the URL comes back as null; the SUCCESS branch
                    // depends on date and price being present.
                    String type = feed.getQueryParameter("type");
                    String resultCode = feed.getQueryParameter("resultCode");
                    String message = feed.getQueryParameter("message");
                    String operationDescription = feed.getQueryParameter("description");
                    String amount = feed.getQueryParameter("price");
					String date = feed.getQueryParameter("date");
					String orderNum = feed.getQueryParameter("orderNum");

                    if (ERROR.equalsIgnoreCase(resultCode)) {
                        LogUtils.e("OnlineRechargeActivity -> resultCode " + ERROR);
                        if (message != null && message.length() > 0) {
							// Error message not handled for now
                        }

                        finish();

                    } else if (SUCCESS.equalsIgnoreCase(resultCode)) {
						// Store the recharge done by the user
						try {
                            // The page sends the time in seconds, while Date takes milliseconds:
                            // "60" becomes 60000 ms. A null or non-numeric date throws here and is
                            // handled by the catch below.
                            long ms = Long.parseLong(date) * 1000;
                            CardRecharge recharge = new CardRecharge();
                            recharge.setRechargeType(type);
                            recharge.setDate(new Date(ms));
                            recharge.setOperationDescription(operationDescription);
                            // Replace , with . because the float value has the comma
                            recharge.setAmount(Float.parseFloat(amount.replace(',', '.')));
                            if (orderNum != null) {
                                recharge.setOrderNumber(orderNum);
                            }
                            recharge.setCardNumber(mCardNumber);
                            recharge.save();
                        } catch (Exception e) {
                            // Any failure while building or saving the record shows a toast
                            // instead of crashing. The toast is posted to the handler so it is
                            // shown on the looper the activity was created on.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_AL_GUARDAR_LA_RECARGA), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        finish();
                    }
                } catch (UnsupportedOperationException e) {
                    LogUtils.e("OnlineRechargeActivity -> Error reading result");
                }
                
                finish();
            } else {
            	// Normal URL. We just load it
            	LogUtils.d("OnlineRechargeActivity -> Processing webview url click...");
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
            }
            
            
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d("OnlineRechargeActivity -> Finished loading URL: " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.e("Error: " + error.toString());

            // Load errors are only logged unless the device reports no network; in that case an
            // alert is posted, and it is skipped if the activity is already finishing.
            if (!EMTApplication.getCurrent().hasNetworkConnection()) {
                if (OnlineRechargeActivity.this != null && !OnlineRechargeActivity.this.isFinishing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InfoAlertManager.showInfoDialogWithActivityToFinish(OnlineRechargeActivity.this, I18nUtils.getTranslatedResource(R.string.TR_ERROR_NO_INTERNET), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                        }
                    });
                }
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler sslHandler, final SslError error) {

            try {
                // The dialog is built through runOnUiThread so it is shown on the UI thread, and
                // any exception while posting it is only printed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogInterface.OnClickListener listenerAcceptSSL = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sslHandler.cancel();
                            }
                        };

                        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sslHandler.cancel();
                            }
                        };

                        InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListenerForBothActions(OnlineRechargeActivity.this,
                                I18nUtils.getTranslatedResource(R.string.TR_AVISO),
                                I18nUtils.getTranslatedResource(R.string.TR_NOTIFICATION_ERROR_SSL),
                                I18nUtils.getTranslatedResource(R.string.TR_CONTINUAR),
                                I18nUtils.getTranslatedResource(R.string.TR_CANCELAR),
                                listenerAcceptSSL,
                                cancelListener);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
