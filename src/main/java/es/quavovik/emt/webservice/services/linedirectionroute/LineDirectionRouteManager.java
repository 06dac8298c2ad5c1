/*
 * Fetches the direction routes of one line and reports the outcome through a listener.
 * performServiceCall checks connectivity first. Without a network it shows a dialog: the first
 * listener calls performServiceCall again and the second reports onNoNetwork. With a network it
 * hands the request, parser and callback to the activity. The callback sorts results into
 * onSuccess, onFailure or onError, and every listener call is skipped when the listener is null.
 */
package es.quavovik.emt.webservice.services.linedirectionroute;

import android.content.DialogInterface;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.NetworkUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.utils.InfoAlertManager;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;

public class LineDirectionRouteManager {

	private EMTBaseActivity mActivity;
	private Line mLine;
	private ILineDirectionRouteManagerListener mListener;

	public LineDirectionRouteManager(EMTBaseActivity activity, Line line, ILineDirectionRouteManagerListener listener) {
		mActivity = activity;
		mLine = line;
		mListener = listener;
	}

	public interface ILineDirectionRouteManagerListener {
		void onSuccess(LineDirectionRouteResponse response);
		void onFailure(String message);
		void onError(String message);
		void onNoNetwork(String message);
	}

	public void performServiceCall() {

		// The request carries the line's reference id and the app's current language.
		final LineDirectionRouteRequest serviceRequest = new LineDirectionRouteRequest(mLine.getReferenceId(), EMTApplication.getInstance().getLanguage());


		final LineDirectionRouteParser serviceParser = new LineDirectionRouteParser();

		final IServiceResponse serviceResponse = new IServiceResponse() {

			@Override
			public void onError(String ex, String errors) {
				// Service-level errors drop their details and report a generic translated message.
				if (mListener != null) {
					mListener.onError(I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION));
				}
			}
			@Override
			public void onCallObtained(String serviceId, BaseResponse response) {
				if (response != null) {
					if (response.isSuccess()) {
						// respuesta OK
						if (mListener != null) {
							// The cast relies on the response coming from
							// LineDirectionRouteParser, which only returns
							// LineDirectionRouteResponse.
							LineDirectionRouteResponse resp = (LineDirectionRouteResponse) response;
							mListener.onSuccess(resp);
						}
					}
					else {
						// respuesta OK con errores

						// obtencion del mensaje, si lo hay
						String msg = response.getErrorMessage();
						// A response marked unsuccessful without its own message falls back to the
						// generic translated text.
						if (StringUtils.isEmpty(msg)) {
							msg = I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION);
						}
						if (mListener != null) {
							mListener.onFailure(msg);
						}
					}
				} else {
					if (mListener != null) {
						mListener.onError(I18nUtils.getTranslatedResource(R.string.TR_ERROR_OBTENIENDO_INFORMACION));
					}
				}
			}
		};

		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			InfoAlertManager.showNoConnectionDialog(mActivity, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retrying re-enters this method, which checks the network again and may show
					// the dialog once more.
					performServiceCall();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mListener != null) {
						// An empty message is passed, so the listener only learns that no network
						// was available.
						mListener.onNoNetwork("");
					}
					dialog.dismiss();
				}
			});
		} else {

			mActivity.launchService(serviceRequest, serviceParser, serviceResponse);
		}
	}
}
