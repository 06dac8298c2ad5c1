/*
 * Shows the HTML text returned by the credit service in a WebView. onCreate sets the layout and
 * launches a CreditRequest with fixed arguments, passing this activity as the listener. When
 * onCallObtained receives the response, it casts it to CreditResponse, reads its text and posts
 * the WebView setup and page load to mHandler.
 */
package es.quavovik.emt;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.services.credit.CreditParser;
import es.quavovik.emt.webservice.services.credit.CreditRequest;
import es.quavovik.emt.webservice.services.credit.CreditResponse;

/**
 * Actividad para mostrar contenido en un WebView nativo simple
 * 
 * 
 */
public class WebViewActivity extends EMTBaseActivity {

    /**
     * Created with the activity on the thread that builds it, so posted work runs on that thread's
     * looper rather than on the thread that delivers the service callback.
     */
    private Handler mHandler = new Handler(); // handler for displaying the string

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

        CreditRequest creditRequest = new CreditRequest("es", "157802135510");
        launchService(creditRequest, new CreditParser(), this);
	}


    @Override
    public void onCallObtained(String serviceName, BaseResponse response) {
        super.onCallObtained(serviceName, response);

        // Only the credit service is launched here, so the response is cast to CreditResponse; any
        // other response type would throw ClassCastException.
        final String texto = ((CreditResponse) response).getTextoRespuesta();

        System.out.print(texto);

        mHandler.post(new Runnable() {
            public void run() {

                WebView webview = (WebView) findViewById(R.id.consulta_tu_saldo_result_webview);
                WebSettings webSettings =  webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportMultipleWindows(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setBlockNetworkImage(false);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setSupportZoom(true);
                // The base URL lets relative links and resources in the returned HTML resolve
                // against that site.
                webview.loadDataWithBaseURL("https://www.citybus.example/ciudadano/", texto, "text/html", "utf-8", null);

            }
        });
    }
}
