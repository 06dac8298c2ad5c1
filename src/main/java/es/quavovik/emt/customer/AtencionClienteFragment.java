/*
 * Builds the customer-service screen: it inflates the layout, looks up the contact views and wires
 * their click actions. refreshData fills address, phone, email and web from the stored application
 * info and builds the timetable URL. Tapping the address geocodes it on a background AsyncTask
 * behind a progress dialog, then opens the map or shows a toast. Phone, email, web and timetable
 * hand their text to LaunchUtils, and the contact link opens a WebViewActivity when a contact-form
 * address exists. The progress dialog is dismissed both when a geocode result arrives and when the
 * fragment pauses.
 */
package es.quavovik.emt.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.map.MapActivity;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.LaunchUtils;
import es.quavovik.emt.webview.WebViewActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AtencionClienteFragment extends EMTFragment {

    private Geocoder mGeocoder;
    private ProgressDialog mProgress;
    private TaskGetLocation mTaskGetLocation;
    /**
     * Empty until refreshData finds application info; the timetable click passes whatever value is
     * held at that moment.
     */
    private String mOfficeTimetableUrl = "";
    /**
     * Bound to the looper of the thread that creates the fragment; used only to post dialog
     * dismissals.
     */
    private Handler mHandler = new Handler();

    private TextView mTv_officeAddress;
    private TextView mTv_office_contactPhone;
    private TextView mTv_office_contactEmail;
    private TextView mTv_webAddress;
    private TextView mTv_officesAndSchedules;
    private TextView mTv_contactWithUs;

    private ViewGroup mvgOfficeAddress;
    private ViewGroup mvgPhone;
    private ViewGroup mvgEmail;
    private ViewGroup mvgWeb;
    private ViewGroup mvgHorarios;


    /**
     * Only views and listeners are set up here; the texts keep their layout values until
     * refreshData runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cliente, container, false);

        initComponents(rootView);
        initClickOptions();

        return rootView;
    }


    /**
     * Pausing closes the dialog but does not cancel the geocoding task, so its result can arrive
     * after the screen has been left.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissCustomDialog();
    }


    @Override
    public void refreshData() {
        AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();
        if(appInfo != null){
            mTv_officeAddress.setText(StringUtils.getStringNullSafe(appInfo.getOfficeAddress()));
            mTv_office_contactPhone.setText(StringUtils.getStringNullSafe(appInfo.getOfficePhone()));
            mTv_office_contactEmail.setText(StringUtils.getStringNullSafe(appInfo.getOfficeEmail()));
            mTv_webAddress.setText(StringUtils.getStringNullSafe(appInfo.getOfficeWeb()));
            mOfficeTimetableUrl = StringUtils.getStringNullSafe(appInfo.getOfficeTimetable())
                    .replace("#LANG#", EMTApplication.getInstance().getLanguage());
        }
    }


    private void initComponents(View rootView) {
        // Geocoding results are localised to the device's default locale.
        mGeocoder = new Geocoder(getActivity(), Locale.getDefault());

        mvgOfficeAddress = rootView.findViewById(R.id.act_cliente_address_container);
        mvgPhone = rootView.findViewById(R.id.act_cliente_phone_container);
        mvgEmail = rootView.findViewById(R.id.act_cliente_email_container);
        mvgWeb = rootView.findViewById(R.id.act_cliente_web_container);
        mvgHorarios = rootView.findViewById(R.id.act_cliente_horarios_container);

        mTv_officeAddress = rootView.findViewById(R.id.tv_support_address);
        mTv_officeAddress.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_IR_A_MAPA));
        mTv_office_contactPhone = rootView.findViewById(R.id.tv_support_phone);
        mTv_office_contactPhone.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_LLAMAR));
        mTv_office_contactEmail = rootView.findViewById(R.id.tv_support_email);
        mTv_office_contactEmail.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_ENVIAR_EMAIL));
        mTv_webAddress = rootView.findViewById(R.id.tv_support_web);
        mTv_webAddress.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_IR_A_WEB));

        mTv_officesAndSchedules = rootView.findViewById(R.id.tv_support_offices_schedules);

        mTv_contactWithUs = rootView.findViewById(R.id.tv_support_contact_with_us);
    }


    private void initClickOptions() {

        mvgOfficeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the latest tap should deliver a result. A cancelled AsyncTask calls
                // onCancelled instead of onPostExecute, so the old listener never fires.
                if(mTaskGetLocation != null){
                    mTaskGetLocation.cancel(true);
                }

                mTaskGetLocation = new TaskGetLocation(new ILocationRetrievedListener() {
                    @Override
                    public void onLocationReceived(LatLng latLng) {
                        dismissCustomDialog();
                        // A result that arrives after the screen was left is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        if(latLng != null){
                            startActivity(MapActivity.getIntentForShowLatLng(
                                    getActivity(), new UbicacionWrapper(
                                            latLng, mTv_officeAddress.getText().toString())));
                        }else{
                            Toast.makeText(getActivity(), I18nUtils.getTranslatedResource(
                                    R.string.TR_NO_SE_HA_PODIDO_OBTENER_LA_UBICACION),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The dialog is indeterminate and cancelable. Dismissing it with back does not
                // stop the task, which still opens the map when it finishes.
                mProgress = ProgressDialog.show(getActivity(), "",
                        I18nUtils.getTranslatedResource(R.string.TR_ACCEDIENDO_A_DIRECCION),
                        true, true);

                // The address text is read at click time, so before refreshData this geocodes
                // whatever text the layout holds.
                mTaskGetLocation.execute(mTv_officeAddress.getText().toString());
            }
        });

        mvgPhone.setOnClickListener(v -> LaunchUtils.launchCall(
                getContext(), mTv_office_contactPhone.getText().toString()));

        mvgEmail.setOnClickListener(v -> LaunchUtils.sendEmailTo(
                getContext(), mTv_office_contactEmail.getText().toString()));

        mvgWeb.setOnClickListener(v -> {
            LaunchUtils.launchExternalURL(
                    getContext(), mTv_webAddress.getText().toString());
            // The event is logged after the external launch, with the web address as its value.
            EMTApplication.getInstance().getAnalyticsManager().logEvent("PAGINA_CONTACTO",
                    mTv_webAddress.getText().toString());
        });

        mvgHorarios.setOnClickListener(v -> LaunchUtils
                .launchExternalURL(getContext(), mOfficeTimetableUrl));

        mTv_contactWithUs.setOnClickListener(v -> {

            // Only a non-empty contact-form address opens the web view; an empty one shows the
            // "not available" toast instead.
            if (!StringUtils.isEmpty(AppInfoTable.getCurrent().getApplicationAppInfo().getContactFormAddress())) {

                // Launch the contact us webview with its corresponding title
                AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();

                Intent contactFormIntent = new Intent(requireContext(), WebViewActivity.class);

                // The same #LANG# substitution used for the timetable URL is applied here.
                contactFormIntent.putExtra("url", es.quavovik.emt.utils
                        .StringUtils.getStringNullSafe(appInfo.getContactFormAddress())
                        .replace("#LANG#", EMTApplication.getInstance().getLanguage()));

                contactFormIntent.putExtra("title", I18nUtils.getTranslatedResource(R.string
                        .TR_FORMULARIO_CONTACTO));

                startActivity(contactFormIntent);
            }
            else {
                Toast.makeText(getActivity(), I18nUtils.getTranslatedResource(R.string
                        .TR_FUNCIONALIDAD_NO_DISPONIBLE), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so entries left by other fragments are not merged with this
        // screen's menu.
        menu.clear();
        inflater.inflate(R.menu.menu_emt_valencia, menu);
    }


    @Override
    public boolean onBackPressed() {
        // Returns false for every back press.
        return false;
    }


    /**
     * The dismissal is posted, so it runs after the current work on the handler's thread and reads
     * mProgress at that time.
     */
    private void dismissCustomDialog() {
        if (mProgress != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgress.dismiss();
                }
            });
        }
    }


    /** TASK PARA OBTENER LA LOCALIZACION **/

    private class TaskGetLocation extends AsyncTask<String, LatLng, LatLng> {

        /**
         * Called from onPostExecute, which runs on the main thread, so the listener can touch
         * views and start activities.
         */
        private ILocationRetrievedListener mLocationRetrievedListener;
        public TaskGetLocation(ILocationRetrievedListener listener){
            mLocationRetrievedListener = listener;
        }

        @Override
        protected LatLng doInBackground(String... params) {
            if(params != null && params.length > 0){
                String officeAddress = params[0];
                try {
                    List<Address> address = mGeocoder.getFromLocationName(officeAddress, 1);
                    if (address != null && address.size() > 0) {
                        Address location = address.get(0);
                        return new LatLng(location.getLatitude(), location.getLongitude());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(LatLng location) {
            // The result is forwarded even when it is null, so the listener always runs and closes
            // the dialog.
            mLocationRetrievedListener.onLocationReceived(location);
        }
    }
}
