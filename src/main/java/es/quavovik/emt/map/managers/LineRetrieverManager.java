/*
 * Fetches route and stop data for a batch of bus lines from two web services and hands both result
 * maps to a listener once every expected response is in. launchGetLinesInfo resolves public ids to
 * Line rows, sizes two counters, then sends one route request and one stop request per matched
 * line with this object as callback. onCallObtained counts each successful response down on its
 * counter and stores it by line reference id, reporting success when both counters are spent.
 * mRequestInProcess blocks overlapping batches and is cleared on success or on any error.
 */
package es.quavovik.emt.map.managers;

import android.os.Handler;
import android.widget.Toast;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.SynchronizedCounter;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.line.LineLineStopsParser;
import es.quavovik.emt.webservice.services.line.LineLineStopsRequest;
import es.quavovik.emt.webservice.services.line.LineLineStopsResponse;
import es.quavovik.emt.webservice.services.lineroute.LineRouteParser;
import es.quavovik.emt.webservice.services.lineroute.LineRouteRequest;
import es.quavovik.emt.webservice.services.lineroute.LineRouteResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class LineRetrieverManager implements IServiceResponse {
	
	private EMTBaseActivity mBaseActivity;
	private IOnLineRetrieverManagerListener mListener;
	
	/**
	 * Keyed by the line's reference id, so a repeated response for the same line overwrites the
	 * earlier one; both maps are cleared at the start of each batch and handed to the listener as
	 * they are.
	 */
	private HashMap<String,LineRouteResponse> mHashPaths = new HashMap<String,LineRouteResponse>();
	private SynchronizedCounter mPendingLinesToGetPaths;
	private HashMap<String,LineLineStopsResponse> mHashParadas = new HashMap<String,LineLineStopsResponse>();
	private SynchronizedCounter mPendingLinesToGetParadas;
	
	/**
	 * Built with no looper argument, so toasts posted to it run on the thread that constructed
	 * this manager.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Set when a batch starts and cleared by completion or by onError; while set, new launch calls
	 * are ignored.
	 */
	private boolean mRequestInProcess = false;
	
	public LineRetrieverManager(EMTBaseActivity baseActivity, IOnLineRetrieverManagerListener listener) {
		mBaseActivity = baseActivity;
		mListener = listener;
	}
	
	/**
	 * For ids [A, B, C] where B has no Line row, both counters become 2 and four requests go out;
	 * a null or empty list reports an error instead.
	 */
	public void launchGetLinesInfo(ArrayList<String> publicLineIds) {
		if(!mRequestInProcess) {
			if((publicLineIds!= null) && (publicLineIds.size() > 0)) {
				mRequestInProcess = true;
				// Both counters start at the full id count and unmatched ids are taken off below,
				// so completion waits for one route and one stop response per matched id.
				mPendingLinesToGetPaths = new SynchronizedCounter(publicLineIds.size());
				mPendingLinesToGetParadas = new SynchronizedCounter(publicLineIds.size());
				mHashPaths.clear();
				mHashParadas.clear();
				
				ArrayList<Line> lines = new ArrayList<>();
				
				for (String refLineId : publicLineIds) {
					Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, refLineId);
					if(line != null) {
						lines.add(line);
					} else {
						mPendingLinesToGetPaths.decrement();
						mPendingLinesToGetParadas.decrement();
					}
				}
				// Launched only once the counters are final, as the responses come on other threads.
				for (Line line : lines) {
					launchGetLinePath(line);
					launchGetLineParadas(line);
				}
				
				// With no matched line no request is sent and onCallObtained never runs, so the
				// completion check would never fire; the error report also clears the busy flag.
				if(lines.isEmpty()) {
					onError("SERVICE_LINE_ROUTE", I18nUtils.getTranslatedResource(R.string.TR_ERROR_EN_LOS_PARAMETROS_INDICADOS));
					return;
				}
			} else {
				onError("SERVICE_LINE_ROUTE", I18nUtils.getTranslatedResource(R.string.TR_ERROR_EN_LOS_PARAMETROS_INDICADOS));
				return;
			}
		} else {
			// A call during a batch is dropped without any callback to the listener.
			LogUtils.d("LineRetrieverManager :: request avoided");
		}
	}
	
	private void launchGetLinePath(Line line) {
		if (!StringUtils.isEmpty(line.getPublicId())) {
			mBaseActivity.launchService(new LineRouteRequest(line), new LineRouteParser(), this);
		} else {
			onError("SERVICE_LINE_ROUTE", I18nUtils.getTranslatedResource(R.string.TR_ERROR_EN_LOS_PARAMETROS_INDICADOS));
		}
	}
	
	private void launchGetLineParadas(Line line) {
		if (!StringUtils.isEmpty(line.getPublicId())) {
			mBaseActivity.launchService(new LineLineStopsRequest(line), new LineLineStopsParser(), this);
		} else {
			onError("SERVICE_LINE_LINE_STOP", I18nUtils.getTranslatedResource(R.string.TR_ERROR_EN_LOS_PARAMETROS_INDICADOS));
		}
	}

	/**
	 * Route and stop responses are told apart only by request code; any other code, a failed
	 * response, a null response or an exception while casting or storing goes to onError.
	 */
	@Override
	public void onCallObtained(String requestCode, BaseResponse serviceResponse) {
		if (serviceResponse != null) {
			if (serviceResponse.isSuccess()) {
				try {
					if (requestCode.equalsIgnoreCase("SERVICE_LINE_ROUTE")) {
						mPendingLinesToGetPaths.decrement();
						LineRouteResponse lineRouteResponse = (LineRouteResponse)serviceResponse;
						mHashPaths.put(lineRouteResponse.getLine().getReferenceId(), lineRouteResponse);
					} else 	if (requestCode.equalsIgnoreCase("SERVICE_LINE_LINE_STOP")) {
						mPendingLinesToGetParadas.decrement();
						LineLineStopsResponse lineLineStopsResponse = (LineLineStopsResponse)serviceResponse;
						mHashParadas.put(lineLineStopsResponse.getLine().getReferenceId(), lineLineStopsResponse);
					} else {
						onError(requestCode, I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_LA_INFORMACION_DE_LINEA));
						return;
					}
					/*
					 * If there are not more pending requests..
					 */
					if (!(mPendingLinesToGetPaths.value() > 0) && !(mPendingLinesToGetParadas.value() > 0)) {
						if (mListener != null) {
							mListener.onLineRetrieverManagerSuccess(mHashPaths, mHashParadas);
						}
						mRequestInProcess = false;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					onError(requestCode, I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_LA_INFORMACION_DE_LINEA));
				}
			} else {
				onError(requestCode, serviceResponse.getErrorMessage());
			}
		} else {
			onError(requestCode, I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_LA_INFORMACION_DE_LINEA));
		}
	}

	/**
	 * An empty message is replaced by a generic one. Each failed request reports on its own, and
	 * responses still arriving afterwards go through onCallObtained as before.
	 */
	@Override
	public void onError(String requestCode, String errorMessage) {
		if (StringUtils.isEmpty(errorMessage)) {
			errorMessage = I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_LA_INFORMACION_DE_LINEA);
		}
		
		if (mListener != null) {
			mListener.onLineRetrieverManagerError(errorMessage);
		} else {
			final String errorMessageFinal = errorMessage;
		    mHandler.post(new Runnable() {
	            public void run() {
	                Toast.makeText(mBaseActivity, errorMessageFinal, Toast.LENGTH_SHORT).show();
	            }
		    });
		}
		mRequestInProcess = false;
	}

}
