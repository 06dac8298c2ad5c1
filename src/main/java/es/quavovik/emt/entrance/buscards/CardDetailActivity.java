package es.quavovik.emt.entrance.buscards;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.material.appbar.MaterialToolbar;
import app.card2.PrefsStore;
import com.taldeno.recarga.MainActivity;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.favorites.DialogAddFavoriteWithAlias;
import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.map.MapActivity;
import es.quavovik.emt.model.CardFav;
import es.quavovik.emt.model.CardRechargeTable;
import es.quavovik.emt.model.RecentSearchedCardTable;
import es.quavovik.emt.model.custom.ICard;
import es.quavovik.emt.settings.AppSettings;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.services.credit.CreditParser;
import es.quavovik.emt.webservice.services.credit.CreditRequest;
import es.quavovik.emt.webservice.services.credit.CreditResponse;

import java.util.Objects;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

public class CardDetailActivity extends EMTBaseActivity implements DialogAddFavoriteWithAlias.IOnAliasAddedAsFavoriteListener
{
    ////////////////////////////////////////////////////////////////////////
    ///CONSTANTES///////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private static final String BASE_URL = AppSettings.getInstance().getCOEMTWebserviceBaseURL() + "/ciudadano/";
    /**
     * Query parameters for the online recharge page. The platform one carries the leading "?", so
     * it must come first and the rest are joined with "&", e.g.
     * "?origen=ANDROID&lang=<language>&tarjeta=12345678".
     */
    private final String PARAMETER_PLATFORM_TYPE = "?origen=ANDROID";
    private final String PARAMETER_CARD_TYPE = "tipo=";
    private final String PARAMETER_LANGUAGE = "lang=";
    private final String PARAMETER_CARD_NUMBER = "tarjeta=";
    private final String CARD_TYPE_TARJETA = "tarjeta";
    private final String CARD_TYPE_RELOJ = "reloj";
    private final String CARD_TYPE_JOVEN = "joven";
    private final String CARD_TYPE_FAM_NUM_GENERAL = "famnumgen";
    private final String CARD_TYPE_FAM_NUM_ESPECIAL = "famnumesp";

    ////////////////////////////////////////////////////////////////////////
    ///ATRIBUTOS////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private TextView mTV_NFCRecharge;
    /**
     * Starts as "" rather than null, so the empty checks in updateName, openActivityToPurchase and
     * the trash menu still hold when the intent carries no card extra.
     */
    private String mCardNumber = "";
    private String mCardNumberObscured;
    private WebView mWv_cardInfo;
    private ProgressDialog mProgress;
    private String webServiceResponse = "";
    private TextView mTv_rechargeHistory;
    private TextView mTv_onlineRecharge;
    private ViewGroup vgRechargeContainer;
    private MenuItem menuItemFavorite;
    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the UI
     * thread whichever thread delivers the service callbacks. Both the WebView load and the
     * progress dismissal go through it.
     */
    private Handler mHandler = new Handler();

    ////////////////////////////////////////////////////////////////////////
    ///METODOS//////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     * Método estático para lanzar la actividad.
     *
     * @param ctx  Contexto desde el que se lanza.
     * @param card Tarjeta a mostrar.
     */
    public static void start(Context ctx, ICard card)
    {
        //inicializar el intent
        Intent mIntent = new Intent(ctx, CardDetailActivity.class);
        //meter el extra de la tarjeta
        mIntent.putExtra("EXTRA_KEY_CARD_NUMBER", card.getCardNumber());
        // These extra keys must match the ones read in initArgs; card must not be null.
        mIntent.putExtra("EXTRA_KEY_CARD_NUMBER_OBSCURED", card.getCardNumberObscured());
        //lanzar la actividad
        ctx.startActivity(mIntent);
    }

    /**
     * Order matters: initArgs must run before updateName and getCardBalanceInfo, which read
     * mCardNumber. initComponents must run before getCardBalanceInfo and onResume, which use the
     * WebView and the recharge container it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super
        super.onCreate(savedInstanceState);
        // layout
        setContentView(R.layout.activity_card_detail);

        //////////////////////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists from API 23 (M). It turns the status bar icons dark
            // so they stay visible on the white bar set below.
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        //////////////////////

        // init toolbar
        initToolbar();
        // init args
        initArgs();
        //init views
        initComponents();
        initAnalytics();
        //init name
        updateName();
        //init card info
        getCardBalanceInfo();
    }

    private void initToolbar()
    {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        // Up button
        setUpButton(true);
    }

    /**
     * Obtener los argumentos.
     */
    private void initArgs()
    {
        //si hay extra, se guarda en el atributo
        if (getIntent().hasExtra("EXTRA_KEY_CARD_NUMBER"))
        {
            mCardNumber = StringUtils.getStringNullSafe(getIntent().getStringExtra("EXTRA_KEY_CARD_NUMBER"));
            // Without the card number extra both fields keep their defaults: "" for the number and
            // null for the obscured copy.
            mCardNumberObscured = StringUtils.getStringNullSafe(getIntent().getStringExtra("EXTRA_KEY_CARD_NUMBER_OBSCURED"));
        }
    }

    private void initAnalytics()
    {
        EMTApplication.getInstance().getAnalyticsManager().logEvent("CONSULTAR_TARJETA", "");
    }

    @Override
    public void onResume()
    {
        // Runs on first display and on every return, e.g. from the history or recharge screens.
        // The history link shows once at least one recharge is stored for this card and hides
        // while there are none.
        super.onResume();
        //if has card in recharges table...
        if (CardRechargeTable.getCurrent().getRechargesCountByCardNumber(mCardNumber) > 0)
        {
            //show layout
            vgRechargeContainer.setVisibility(View.VISIBLE);
        }
        //else
        else
        {
            //hide layout
            vgRechargeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        // super
        super.onPause();
        // The progress dialog is closed when the screen is paused, not only when the service
        // answers.
        dismissProgress();
    }

    /**
     * Inicializar componentes.
     */
    private void initComponents()
    {
        //TEXT_VIEW 1
        mTv_onlineRecharge = (TextView) findViewById(R.id.tv_card_detail_online_recharge);
        //listener
        mTv_onlineRecharge.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //analytics
                EMTApplication.getInstance().getAnalyticsManager().logEvent("RECARGA_ONLINE", "");
                //abrir la actividad
                openActivityToPurchase();
            }
        });

        //LAYOUT
        vgRechargeContainer = (ViewGroup) findViewById(R.id.tv_card_detail_recharge_history_container);

        //TEXT_VIEW 2
        mTv_rechargeHistory = (TextView) findViewById(R.id.tv_card_detail_recharge_history);
        //listener
        mTv_rechargeHistory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(CardDetailActivity.this, CardRechargeHistoryActivity.class);
                intent.putExtra("EXTRA_KEY_CARD_NUMBER", mCardNumber);
                startActivity(intent);
            }
        });

        ////////////////////NFC//////////////////////////////
        //TEXT_VIEW
        mTV_NFCRecharge = (TextView) findViewById(R.id.tv_card_detail_nfc_recharge);
        //listener
        mTV_NFCRecharge.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                lanzarRecargaEMT();
            }
        });
        ///////////////////////////////////////////////

        //WEBVIEW
        mWv_cardInfo = (WebView) findViewById(R.id.wv_activity_card_detail);
        //WebViewClient
        mWv_cardInfo.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true after loading the URL here keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                view.setBackgroundColor(getResources().getColor(R.color.color_b9b9b9_18a));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
            }
        });

        //configuración adicional
        WebSettings settings = mWv_cardInfo.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setBlockNetworkImage(false);
        // Pages and the resources they reference are requested from the network each time instead
        // of from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(true);

        mWv_cardInfo.setAccessibilityDelegate(new View.AccessibilityDelegate());
    }

    /**
     * Abre la página para la compra.
     */
    private void openActivityToPurchase()
    {
        //initial intent
        Intent intent = new Intent(this, OnlineRechargeActivity.class);
        intent.putExtra("EXTRA_KEY_CARD_NUMBER", mCardNumber);
        //initial url
        String parameters = PARAMETER_PLATFORM_TYPE + "&" + PARAMETER_LANGUAGE + EMTApplication.getCurrent().getLanguage();
        //set the title
        intent.putExtra("EXTRA_KEY_RECHARGE_TYPE_TITLE", I18nUtils.getTranslatedResource(R.string.TR_RECARGA_ONLINE));

        //recreate porperly the parameters
        if (!StringUtils.isEmpty(mCardNumber))
        {
            // Without a card number the tarjeta parameter is left out entirely rather than sent
            // empty.
            parameters = parameters + "&" + PARAMETER_CARD_NUMBER + mCardNumber;
        }

        intent.putExtra("EXTRA_KEY_RECHARGE_WS_PARAMETERS", parameters);

        //open activity
        startActivity(intent);
    }

    /**
     * menuItemFavorite stays null until this runs. updateFavButton is reached only from here, from
     * menu selection and from onAliasAdded, which fires from a dialog opened through the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        //escribir el layout para el toolbar con los botones
        getMenuInflater().inflate(R.menu.menu_card_detail, menu);

        //adaptar el botón de favorite
        menuItemFavorite = menu.findItem(R.id.menu_item_favorite);
        //el título
        menuItemFavorite.setTitle(I18nUtils.getTranslatedResource(R.string.TR_ANYADIR_A_FAVORITOS));
        //el color
        menuItemFavorite.getIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);

        //el segundo botón
        menu.findItem(R.id.menu_item_map).setTitle(I18nUtils.getTranslatedResource(R.string.TR_VER_PUNTOS_DE_VENTA));
        menu.findItem(R.id.menu_item_map).getIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);

        menu.findItem(R.id.menu_item_trash).setTitle(I18nUtils.getTranslatedResource(R.string.TR_ELIMINAR)
                                                             .concat(" ")
                                                             .concat(I18nUtils.getTranslatedResource(R.string.TR_TARJETA)));
        menu.findItem(R.id.menu_item_trash).getIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);

        //actualizar el botón de favoritos
        updateFavButton();
        //aceptar el inflado del menu
        return true;
    }

    /**
     * Removing a favourite takes effect at once, but adding goes through the alias dialog. The
     * updateFavButton call below therefore still shows the empty star, and onAliasAdded refreshes
     * the star and title once an alias is saved.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //obtener el identificador
        final int itemId = item.getItemId();
        //comprobar que el item es el botón de favoritos
        if (itemId == R.id.menu_item_favorite)
        {
            //comprobar si esta tarjeta ya está añadida
            if (FavoriteManager.isCardFav(mCardNumber))
            {
                //eliminar de favoritos
                FavoriteManager.removeCardFav(mCardNumber);
                //enseñar mensaje informativo
                Toast.makeText(this, I18nUtils.getTranslatedResource(R.string.TR_TARJETA_ELIMINADA_DE_FAVORITOS), Toast.LENGTH_SHORT)
                     .show();
                //actualizar el nombre
                updateName();
            }
            else
            {
                //nueva instancia con el número de la tarjeta
                DialogAddFavoriteWithAlias mDialog = DialogAddFavoriteWithAlias.newInstance(mCardNumber);
                //establecer escuchador
                mDialog.setOnAliasAddedListener(this);
                //enseñar diálogo
                mDialog.show(getSupportFragmentManager(), "DIALOG_ADD_ALIAS_FAVORITE");
            }
            //en todos los casos se actualiza el botón
            updateFavButton();
            //se devuelve true porque realiza acción y se come el evento
            return true;
        }
        else if (itemId == R.id.menu_item_map)
        {
            startActivity(MapActivity.getIntentForShowPDV(this));
            return true;
        }
        else if (itemId == R.id.menu_item_trash && !StringUtils.isEmpty(mCardNumber))
        {
            // Reached only with a non-empty card number; with an empty one the trash item falls
            // through to super.
            InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(this,
                                                                             I18nUtils.getTranslatedResource(R.string.TR_BORRAR_TARJETA),
                                                                             I18nUtils.getTranslatedResource(R.string.TR_ESTAS_SEGURO_DE_ELIMINAR_ESTA_TARJETA),
                                                                             I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR),
                                                                             I18nUtils.getTranslatedResource(R.string.TR_CANCELAR),
                                                                             new DialogInterface.OnClickListener()
                                                                             {
                                                                                 @Override
                                                                                 public void onClick(DialogInterface dialog, int which)
                                                                                 {
                                                                                     // Deletes both the recent-search and the favourite
                                                                                     // record of this card before the final notice.
                                                                                     RecentSearchedCardTable.getCurrent().removeRecentAndFavorite(mCardNumber);
                                                                                     InfoAlertManager.showInfoDialogWithActivityToFinish(CardDetailActivity.this,
                                                                                                                                         I18nUtils.getTranslatedResource(R.string.TR_REGISTRO_DE_LA_TARJETA_ELIMINADO),
                                                                                                                                         I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                                                                                 }
                                                                             });
            return true;
        }
        //llamar al super por defecto para que gestione el evento
        return super.onOptionsItemSelected(item);
    }

    /**
     * Actualiza el icono de los favoritos en función de si está añadido o no.
     */
    private void updateFavButton()
    {
        //si es favorito
        if (FavoriteManager.isCardFav(mCardNumber))
        {
            //poner la estrella rellena
            menuItemFavorite.setIcon(R.drawable.ic_action_star_white_filled);
            //establecer el color que le toca
            menuItemFavorite.getIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
        }
        //no es favorito
        else
        {
            //poner la estrella vacía
            menuItemFavorite.setIcon(R.drawable.ic_action_star_white);
            //establecer el color que le toca
            menuItemFavorite.getIcon().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Pone el nombre de la tarjeta o el alias en caso de que sea favorito.
     */
    private void updateName()
    {
        //si la tarjeta no está vacía
        if (!StringUtils.isEmpty(mCardNumber))
        {
            //si es favorita poner el alias
            if (FavoriteManager.isCardFav(mCardNumber))
            {
                //obtener la tarjeta de los favoritos
                final CardFav mCard = FavoriteManager.getCardFav(mCardNumber);
                //si no es nulo
                if (mCard != null)
                {
                    //dar formato al alias
                    setActionBarTitleStyled(mCard.getFavName());
                }
                //si es nulo entonces se enseña el número de tarjeta
                else
                {
                    //dar formato al número como título
                    setActionBarTitleStyled(mCardNumber);
                }
            }
            //no es favorito
            else
            {
                //se enseña el número
                setActionBarTitleStyled(mCardNumber);
            }
        }
    }

    /**
     * Called by the alias dialog after the card is saved as favourite. updateName then shows the
     * alias, or the number if no favourite record is found, and leaves the title untouched when
     * the number is empty.
     */
    @Override
    public void onAliasAdded()
    {
        //actualizar el nombre
        updateName();
        //actualizar el botón de favorito
        updateFavButton();
        //enseñar mensaje informativo
        Toast.makeText(CardDetailActivity.this, I18nUtils.getTranslatedResource(R.string.TR_TARJETA_ANYADIDA_A_FAVORITOS), Toast.LENGTH_SHORT)
             .show();
    }

    /**
     * Obtener la info de la tarjeta.
     */
    private void getCardBalanceInfo()
    {
        //comprobamos la conexión
        if (NetworkUtils.isNetworkAvailable(this))
        {
            // show progress
            mProgress = ProgressDialog.show(this, "", I18nUtils.getTranslatedResource(R.string.TR_OBTENIENDO_INFORMACION), true, true);
            // llamada al servicio
            this.launchService(new CreditRequest(EMTApplication.getCurrent().getLanguage(), mCardNumber), new CreditParser(), this);
        }
        // No hay conexión, se avisa
        else
        {
            InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(this,
                                                                             I18nUtils.getTranslatedResource(R.string.TR_AVISO),
                                                                             I18nUtils.getTranslatedResource(R.string.TR_ERROR_NO_INTERNET),
                                                                             I18nUtils.getTranslatedResource(R.string.TR_REINTENTAR),
                                                                             I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR),
                                                                             new DialogInterface.OnClickListener()
                                                                             {
                                                                                 @Override
                                                                                 public void onClick(DialogInterface dialog, int which)
                                                                                 {
                                                                                     // Retrying repeats the connectivity check, so each
                                                                                     // retry while offline shows this dialog again.
                                                                                     // Nothing is requested until a network is reported.
                                                                                     getCardBalanceInfo();
                                                                                 }
                                                                             });
        }
    }

    /**
     * The progress dialog is closed first, whatever the outcome. The card is stored as a recent
     * search only after a successful SERVICE_CREDIT call, and the cast expects that identifier to
     * carry a CreditResponse. An empty answer text leaves the WebView as it was.
     */
    @Override
    public void onCallObtained(String identifier, BaseResponse base)
    {
        //base
        super.onCallObtained(identifier, base);
        //cerrar el progress
        dismissProgress();
        //si el servicio es el de crédito y la respuesta es válida
        if ((identifier.equals("SERVICE_CREDIT")) && (base.isSuccess()))
        {
            //añadir la tarjeta a la tabla de recientes
            RecentSearchedCardTable.getCurrent().saveRecent(mCardNumber);

            // recogemos la respuesta
            final String responseStr = ((CreditResponse) base).getTextoRespuesta();

            // si no está vacío
            if (!StringUtils.isEmpty(responseStr))
            {
                // se corrige el nombre de la imagen en el HTML
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // lo metemos en el WebView con el base url correspondiente
                        mWv_cardInfo.loadDataWithBaseURL(BASE_URL, responseStr.replace("pel igro.jpg", "peligro.jpg"), "text/html", "utf-8", null);
                    }
                });
            }
        }
    }

    /**
     * On failure only the progress dialog is closed here; the WebView keeps its content and the
     * card is not saved as recent.
     */
    @Override
    public void onError(String identifier, String error)
    {
        //super
        super.onError(identifier, error);
        //cerrar progress
        dismissProgress();
    }

    //////////////////////////////////////////////
    //PRIVATE METHODS
    //////////////////////////////////////////////

    /**
     * Cierra la ventana de progreso.
     */
    private void dismissProgress()
    {
        // No dialog exists if no request was ever started. Dismissal is posted to the UI thread
        // and may run more than once for the same dialog, from onPause and from a service
        // callback.
        if (mProgress != null)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mProgress.dismiss();
                }
            });
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ///METODOS//////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    public void lanzarRecargaEMT() {
        // The recharge screen reads its language from its "idioma" preference: "ca" for "ca",
        // "es" for any other language, including null. SINGLE_TOP reuses an instance already on
        // top instead of stacking a new one.
        PrefsStore.saveLanguage(this, Objects.equals(EMTApplication.getInstance().getLanguage(), "ca") ? "ca" : "es");
        Intent mIntent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(mIntent);
    }
}
