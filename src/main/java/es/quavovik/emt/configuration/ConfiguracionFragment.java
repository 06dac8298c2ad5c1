package es.quavovik.emt.configuration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.ParseInstallation;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.HelpImage;
import es.quavovik.emt.model.HelpImageTable;
import es.quavovik.emt.requests.DataStrategy;
import es.quavovik.emt.requests.app_info.AppInfoModel;
import es.quavovik.emt.requests.app_info.AppInfoRequest;
import es.quavovik.emt.requests.app_info.AppInfoResponse;
import es.quavovik.emt.utils.LaunchUtils;
import es.quavovik.emt.utils.StaticResources;

import java.util.ArrayList;

/**
 * Settings screen: app language (castellano, valenciano, english), notification status, a link to
 * the system accessibility settings and the Parse installation id.
 */
public class ConfiguracionFragment extends EMTFragment {

    private ViewGroup mRl_languageCastellano, mRl_languageValenciano, mRl_languageEnglish;
    private AppCompatRadioButton mCrb_languageCastellano, mCrb_languageValenciano, mCrb_languageEnglish;
    private SwitchCompat mSc_notificationsStatus;
    private TextView mTv_systemSettings, mTv_notifications, mTv_notificationsStatus, mTv_language;

    private TextView mtvModoAccesible, mtvAccesibilidad, mtvCastellano, mtvValenciano, mtvIngles;

    public static final String LANGUAGE_CASTELLANO = "es";
    public static final String LANGUAGE_VALENCIANO = "ca";
    public static final String LANGUAGE_ENGLISH = "en";

    // handler para actualizar idioma via runnable
    private Handler mHandler = new Handler();

    //para notificacion de analieticas de activacion o desactivacion para notificaicones
    private boolean mLastNotificationStatus;

    //---------------------------------------------------------------
    // EMTFragment
    //---------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // Objeto que contiene la referencia a la vista del fragment
        // Inflado mediante el layout pasado como parametro. Objeto result del metodo
        View result = layoutInflater.inflate(R.layout.fragment_configuracion, viewGroup, false);
        
        // para detectar el estado actual de notificaciones
        mLastNotificationStatus = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();

        // Llamada a las funciones encargadas de la configurar componentes, etc
        initComponents(result);
        // Must run after initComponents, because the listeners use the views it assigns.
        initClickOptions();

        return result;

    }

    /**
     * funcion encargada de la inicializacion de componentes y variables del fragment
     *
     * @param view - referencia a la vista a actualizar
     */
    private void initComponents(View view) {

        // Referencia a los componentes visuales de layout
        mRl_languageCastellano = view.findViewById(R.id.rl_configuration_language_castellano);
        mCrb_languageCastellano = view.findViewById(R.id.cb_configuration_castellano);
        mRl_languageValenciano = view.findViewById(R.id.rl_configuration_language_valenciano);
        mCrb_languageValenciano = view.findViewById(R.id.cb_configuration_valenciano);
        mRl_languageEnglish = view.findViewById(R.id.rl_configuration_language_ingles);
        mCrb_languageEnglish = view.findViewById(R.id.cb_configuration_ingles);
        mSc_notificationsStatus = view.findViewById(R.id.sc_configuration_notifications);
        mTv_notificationsStatus = view.findViewById(R.id.tv_configuration_status);
        TextView tvParseId = view.findViewById(R.id.tv_configuration_parse_id);
        ParseInstallation last = ParseInstallation.getCurrentInstallation();
        if (last != null) {
            // The object id is passed through getStringNullSafe, so a missing id still formats the
            // placeholder.
            tvParseId.setText(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_IDENTIFICADOR_PLACEHOLDER), StringUtils.getStringNullSafe(last.getObjectId())));
        }

        // Shown even when there is no current installation, in which case it keeps its layout
        // text.
        tvParseId.setVisibility(View.VISIBLE);
        mTv_systemSettings = view.findViewById(R.id.tv_configuration_system_settings);
        mTv_notifications = view.findViewById(R.id.tv_configuration_notifications);
        mTv_language = view.findViewById(R.id.tv_configuration_language);

        //Textos Constantes Traducidos
        mtvModoAccesible = view.findViewById(R.id.tv_configuration_accesibilidad);
        mtvModoAccesible.setText(I18nUtils.getTranslatedResource(R.string.TR_MODO_ACCESIBLE));

        mtvAccesibilidad = view.findViewById(R.id.tv_configuration_accesibilidad_link);
        mtvAccesibilidad.setText(I18nUtils.getTranslatedResource(R.string.TR_AJUSTES_DE_ACCESIBILIDAD_GENERALES_DEL_SISTEMA));
        mtvAccesibilidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system-wide accessibility settings, not a screen of this app.
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
            }
        });

        mtvCastellano = view.findViewById(R.id.frg_configuracion_castellano);
        mtvCastellano.setText(I18nUtils.getTranslatedResource(R.string.TR_CASTELLANO));
        mtvValenciano = view.findViewById(R.id.frg_configuracion_valenciano);
        mtvValenciano.setText(I18nUtils.getTranslatedResource(R.string.TR_VALENCIANO));
        mtvIngles = view.findViewById(R.id.frg_configuracion_ingles);
        mtvIngles.setText(I18nUtils.getTranslatedResource(R.string.TR_INGLES));

    }

    /**
     * funcion encargada de la configuracion de los eventos click en la vista
     */
    private void initClickOptions() {

        // configuracion del evento click de las opciones del panel
        mRl_languageCastellano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // si no esta activado se activa el check de castellano y se
                // desactivan el de valenciano e ingles para solo tener activo uno
                if (!mCrb_languageCastellano.isChecked()) {
                    mCrb_languageCastellano.setChecked(true);
                }
                if (mCrb_languageValenciano.isChecked()) {
                    mCrb_languageValenciano.setChecked(false);
                }
                if (mCrb_languageEnglish.isChecked()) {
                    mCrb_languageEnglish.setChecked(false);
                }

                // se actualiza el idioma de la app
                updateAppLanguage(LANGUAGE_CASTELLANO);
            }
        });

        // Same exclusive selection as the castellano row, for valenciano.
        mRl_languageValenciano.setOnClickListener(view -> {

            // si no esta activado se activa el check de valenciano y se
            // desactivan el de castellano e ingles para solo tener activo uno
            if (!mCrb_languageValenciano.isChecked()) {
                mCrb_languageValenciano.setChecked(true);
            }
            if (mCrb_languageCastellano.isChecked()) {
                mCrb_languageCastellano.setChecked(false);
            }
            if (mCrb_languageEnglish.isChecked()) {
                mCrb_languageEnglish.setChecked(false);
            }

            // se actualiza el idioma de la app
            updateAppLanguage(LANGUAGE_VALENCIANO);
        });

        // Same exclusive selection as the castellano row, for english.
        mRl_languageEnglish.setOnClickListener(view -> {

            // si no esta activado se activa el check de ingles y se
            // desactivan el de valenciano y castellano para solo tener activo uno
            if (!mCrb_languageEnglish.isChecked()) {
                mCrb_languageEnglish.setChecked(true);
            }
            if (mCrb_languageValenciano.isChecked()) {
                mCrb_languageValenciano.setChecked(false);
            }
            if (mCrb_languageCastellano.isChecked()) {
                mCrb_languageCastellano.setChecked(false);
            }

            // se actualiza el idioma de la app
            updateAppLanguage(LANGUAGE_ENGLISH);
        });

        mTv_systemSettings.setOnClickListener(view -> {
            // Notifications are switched on or off in the system settings, not by the switch in
            // this screen.
            LaunchUtils.startAppNotificationSettingsIntent(getContext());
        });
    }

    /**
     * metodo encargado de refrescar el idioma de la aplicación
     *
     * @param newLanguage - idioma al que se modificara la aplicación
     */
    private void updateAppLanguage(String newLanguage) {

        // actualizar el lenguaje de la aplicacion
        EMTApplication.getInstance().setCurrentLanguage(newLanguage);

        // The dialog stays up until the request answers or fails.
        showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_ACTUALIZANDO_IDIOMA));

        // Solicitar la actualización de contenidos
        AppInfoRequest appInfoRequest = new AppInfoRequest();
        // The language is read back after setCurrentLanguage, so the request asks for contents in
        // the newly chosen language.
        appInfoRequest.launch(EMTApplication.getInstance().getLanguage(), new DataStrategy.InteractDispatcherObject<AppInfoResponse>() {
            @Override
            public void response(int code, AppInfoResponse appInfoResponse) {

                // comprueba si la respuesta es correcta
                if (code == StaticResources.SERVER_SUCCESS_CODE) {

                    // se eliminan los datos de la instancia de table
                    AppInfoTable.getCurrent().truncate();

                    // se obtiene el app info de la aplicacion guardado en la tabla
                    AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();

                    // puede devolver null y aseguramos la no nulidad
                    if (appInfo == null) {
                        // With no stored record, a new AppInfo is filled in and saved instead.
                        appInfo = new AppInfo();
                    }

                    // asegurarse de que esta enlazado
                    appInfo.linkIfExists();

                    // obtener los datos recibidos del servidor
                    final AppInfoModel value = appInfoResponse.data.appInfo;
                    final ArrayList<HelpImage> helpImages = appInfoResponse.data.helpImages;

                    // modificar los datos del app info
                    appInfo.setRealtimeMapUpdateFrequencyAndroid(value.realtimeMapUpdateFrequencyAndroid);
                    appInfo.setOfficeAddress(value.officeAddress);
                    appInfo.setOfficePhone(value.officePhone);
                    appInfo.setOfficeEmail(value.officeEmail);
                    appInfo.setOfficeWeb(value.officeWeb);
                    appInfo.setOfficeTimetable(value.officeTimetable);
                    appInfo.setLegalInfo(value.legalInfo);
                    appInfo.setAppValenciaUrlAndroid(value.appValenciaUrlAndroid);
                    appInfo.setAppUrl(value.appUrl);
                    appInfo.setAppQrUrl(value.appQrUrl);
                    appInfo.setFaresAndTitlesUrl(value.faresAndTitlesUrl);
                    appInfo.setTrackRouteUpdateLocationFrequency(value.trackRouteUpdateLocationFrequency);
                    appInfo.setTrackRouteProximityRadio(value.trackRouteProximityRadio);
                    appInfo.setTrackRouteProximityBusStopsRadio(value.trackRouteProximityBusStopsRadio);
                    appInfo.setTrackRouteUpdateLocationDistance(value.trackRouteUpdateLocationDistance);
                    appInfo.setTrackRouteCancelTimeOffset(value.trackRouteCancelTimeOffset);
                    appInfo.setContactFormAddress(value.contactFormAddress);
                    appInfo.setRealTimeMaxLinesSelection(value.realTimeMaxLinesSelection);
                    appInfo.setMaxMultiestimationLineStops(value.maxMultiEstimationLineStops);
                    appInfo.setUrlEstimationService(value.urlEstimationService);
                    appInfo.setIncidencesUpdateFrequency(value.incidencesUpdateFrequency);
                    appInfo.setTrackRouteBusStopDestinationOffset(value.trackRouteBusStopDestinationOffset);
                    appInfo.setTrackRouteDestinationOffset(value.trackRouteDestinationOffset);

                    // guardar los datos
                    appInfo.save();

                    // An empty list leaves the stored help images as they were. A non-empty list
                    // replaces all of them.
                    if (!helpImages.isEmpty()) {
                        // se eliminan los datos de la instancia
                        HelpImageTable.getCurrent().truncate();

                        // guardar todas las instancias de las imagenes
                        for (int i = 0; i < helpImages.size(); i++) {
                            HelpImage helpImage = helpImages.get(i);
                            // Copies the parsed order, description and image fields into their
                            // setters before each image is saved.
                            helpImage.setSortOrder(helpImage.order);
                            helpImage.setHelpImageDescription(helpImage.description);
                            helpImage.setHelpImageTypeId(helpImage.typeId);
                            helpImage.setImage(helpImage.image);
                            helpImages.get(i).save();
                        }
                    }
                }

                // Reached for any response code. Only 200 stores data, but every answer closes the
                // dialog.
                dismissProgressDialog();

            }

            @Override
            public void error(Throwable e) {
                // On failure nothing is stored, and the dialog is closed so the screen is not left
                // blocked.
                dismissProgressDialog();
            }
        });

        // se refrescan los textos con el nuevo idioma
        mHandler.post(() -> refreshTranslations());

        updateNavigationMenuTitles();

        // Logged as soon as the language is chosen, whether or not the contents request later
        // succeeds.
        EMTApplication.getInstance().getAnalyticsManager().logEvent("LENGUAJE", newLanguage);

        // se actualiza el registro del dispositivo
        ((ConfiguracionActivity) requireActivity()).updateRegisterDevice();

        // actualizando los topics en caso de cambio de idioma

        final ArrayList<String> allTopics = EMTApplicationCache.getInstance().getAllTopics();
        String newTopic;

        for (String oldTopic : allTopics) {

            // se sustituye el sufijo de idioma del topic por el nuevo idioma
            newTopic = oldTopic.substring(0, oldTopic.indexOf("_") + 1) + newLanguage;
            // Each old topic is unsubscribed and dropped from the cache before its replacement is
            // subscribed and cached. This keeps one cache entry per topic. Re-selecting the
            // current language unsubscribes and resubscribes the same name.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic);
            EMTApplicationCache.getInstance().removeTopic(oldTopic);
            FirebaseMessaging.getInstance().subscribeToTopic(newTopic);
            EMTApplicationCache.getInstance().addTopic(newTopic);
        }
    }
    /**
     * funcion encargada de traducir todos los textos del fragment segun el idioma actual
     */
    private void refreshTranslations(){
        mTv_notifications.setText(I18nUtils.getTranslatedResource(R.string.TR_NOTIFICACIONES));
        // The status text follows the switch, which refreshData sets from the system notification
        // permission.
        mTv_notificationsStatus.setText((mSc_notificationsStatus.isChecked() ?
                I18nUtils.getTranslatedResource(R.string.TR_TIENES_LAS_NOTIFICACIONES_ACTIVADAS) :
                I18nUtils.getTranslatedResource(R.string.TR_TIENES_LAS_NOTIFICACIONES_DESACTIVADAS)));
        mTv_systemSettings.setText(I18nUtils.getTranslatedResource(R.string.TR_AJUSTES_DEL_SISTEMA));
        mTv_language.setText(I18nUtils.getTranslatedResource(R.string.TR_IDIOMA));

        mtvModoAccesible.setText(I18nUtils.getTranslatedResource(R.string.TR_MODO_ACCESIBLE));
        mtvAccesibilidad.setText(I18nUtils.getTranslatedResource(R.string.TR_AJUSTES_DE_ACCESIBILIDAD_GENERALES_DEL_SISTEMA));
        mtvCastellano.setText(I18nUtils.getTranslatedResource(R.string.TR_CASTELLANO));
        mtvValenciano.setText(I18nUtils.getTranslatedResource(R.string.TR_VALENCIANO));
        mtvIngles.setText(I18nUtils.getTranslatedResource(R.string.TR_INGLES));

        // Actualizar el título de la actividad
        ((ConfiguracionActivity) requireActivity()).getSupportActionBar().
                setTitle(((ConfiguracionActivity) requireActivity()).
                        getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_CONFIGURACION)));
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    // Refresca los datos del fragment
    @Override
    public void refreshData() {

        // Recuperar el idioma seleccionado en la app
        final String currentLanguage = EMTApplication.getCurrent().getLanguage();

        // Actualizar el estado de los checks en función del idioma seleccionado
        switch (currentLanguage) {
            // Case labels are the same codes passed to updateAppLanguage. Any other language
            // leaves all three checks as they are.
            case LANGUAGE_CASTELLANO:
                mCrb_languageCastellano.setChecked(true);
                break;

            case LANGUAGE_VALENCIANO:
                mCrb_languageValenciano.setChecked(true);
                break;

            case LANGUAGE_ENGLISH:
                mCrb_languageEnglish.setChecked(true);
                break;
        }

        // Comprobar si las notificaciones están activadas
        if (NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            mSc_notificationsStatus.setChecked(true);
            mTv_notificationsStatus.setText(I18nUtils.getTranslatedResource(R.string.TR_TIENES_LAS_NOTIFICACIONES_ACTIVADAS));

            //para el tema de las analiticas
            if (mLastNotificationStatus != NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                EMTApplication.getInstance().getAnalyticsManager().logEvent("ACTIVAR_NOTIFICACIONES", "");
                mLastNotificationStatus = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
            }

        } else {
            mSc_notificationsStatus.setChecked(false);
            mTv_notificationsStatus.setText(I18nUtils.getTranslatedResource(R.string.TR_TIENES_LAS_NOTIFICACIONES_DESACTIVADAS));

            //para el tema de las analiticas
            if (mLastNotificationStatus != NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                EMTApplication.getInstance().getAnalyticsManager().logEvent("DESACTIVAR_NOTIFICACIONES", "");
                mLastNotificationStatus = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
            }
        }
    }
}
