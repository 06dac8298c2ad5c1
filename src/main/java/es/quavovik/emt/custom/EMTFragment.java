/*
 * Base fragment that refreshes its data on every resume, owns one progress dialog and launches
 * web-service requests with a retry prompt when there is no connection. Subclasses implement
 * refreshData and onBackPressed, and they can pass themselves as the launchService callback to get
 * the default error and success handling. Both callbacks post their work through the Handler
 * created in onCreate, so that Handler must exist before any response arrives.
 */
package es.quavovik.emt.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.MainActivity;
import es.quavovik.emt.R;
import es.quavovik.emt.webservice.base.BaseParser;
import es.quavovik.emt.webservice.base.BaseRequest;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.BaseService;
import es.quavovik.emt.webservice.base.IServiceResponse;

public abstract class EMTFragment extends Fragment implements IServiceResponse {

    private ProgressDialog mProgressDialog;
    private Handler mHandler;
    private EMTBaseActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the Looper of the thread that creates the fragment, so the posted callbacks
        // below touch dialogs on that thread rather than inside the service callback.
        mHandler = new Handler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only hosts of the base activity type are kept, so under any other host setActivityTitle
        // does nothing.
        if (activity instanceof EMTBaseActivity) {
            mActivity = (EMTBaseActivity) activity;
        }
    }

    public void updateNavigationMenuTitles() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setNavigationMenuTitles();
        }
    }

    public void setActivityTitle(String title) {
        if (mActivity != null) {
            mActivity.setActionBarTitle(title);
        }
    }

    public abstract void refreshData();

    public abstract boolean onBackPressed();

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation, so refreshData must cope
        // with being called repeatedly.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    public void showProgressDialog(String message) {
        // The previous dialog is closed before the field is overwritten, so only one spinner is
        // ever on screen.
        dismissProgressDialog();
        // Shown with an empty title, as indeterminate and cancelable.
        mProgressDialog = ProgressDialog.show(getContext(), "", message, true, true);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    protected <E extends BaseResponse> void launchService(final BaseRequest request, final BaseParser<E> parser, final IServiceResponse callback) {

        // Without a connection, a non-cacheable request offers a retry dialog instead of being launched
        if (!NetworkUtils.isNetworkAvailable(getContext()) && !request.isCacheable()) {
            // A spinner shown before launching is closed so it does not remain behind the alert.
            dismissProgressDialog();
            InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(getContext(), I18nUtils.getTranslatedResource(R.string.TR_AVISO),
                    I18nUtils.getTranslatedResource(R.string.TR_ERROR_NO_INTERNET), I18nUtils.getTranslatedResource(R.string.TR_REINTENTAR),
                    I18nUtils.getTranslatedResource(R.string.TR_CANCELAR), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The retry runs the same connectivity check again, so while offline
                            // the prompt keeps coming back until the user cancels.
                            launchService(request, parser, callback);
                        }
                    });
        } else {
            // This branch also handles cacheable requests when offline, and the response goes to
            // the given callback, not necessarily this fragment.
            new BaseService<>(parser).getGetAsync(request, callback);
        }
    }

    @Override
    public void onError(String serviceTAG, final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // When StringUtils reports the message empty, the generic translated error text is
                // shown instead.
                if (!StringUtils.isEmpty(error)) {
                    InfoAlertManager.showInfoDialog(getContext(), error, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                } else {
                    InfoAlertManager.showInfoDialog(getContext(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                }
            }
        });
    }

    @Override
    public void onCallObtained(String serviceTAG, BaseResponse response) {
        // The default success handling only closes the spinner, so a subclass must override this
        // method to use the response.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }
}
