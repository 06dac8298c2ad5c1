/*
 * Collects bus positions from one or more asynchronous service calls into a single list for the
 * listener. Each launch method clears the list, sets mRequestInProcess and creates a counter of
 * expected answers; onCallObtained appends each answer and decrements the counter, and when it
 * reaches zero it hands the whole list to the listener and clears the flag. Failures go through
 * onError, which reports to the listener or shows a toast and also clears the flag. While the flag
 * is set, further launches are skipped with a debug log.
 */
package es.quavovik.emt.map.managers;

import android.os.Handler;
import android.widget.Toast;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.SynchronizedCounter;
import es.quavovik.emt.model.BusPosition;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.base.IServiceResponse;
import es.quavovik.emt.webservice.services.busposition.BusPositionByLineRequest;
import es.quavovik.emt.webservice.services.busposition.BusPositionByZoneRequest;
import es.quavovik.emt.webservice.services.busposition.BusPositionParser;
import es.quavovik.emt.webservice.services.busposition.BusPositionResponse;

import java.util.ArrayList;

/**
 * Bus position manager
 */
public class BusPositionManager implements IServiceResponse {

    //Activity
    private EMTBaseActivity mBaseActivity;

    //Listener
    private IOnBusPositionManagerResponseListener mListener;

    //Bus position
    private ArrayList<BusPosition> mBusPositions = new ArrayList<>();

    //Pending async results
    private SynchronizedCounter mPendingLinesToGetBuses;

    //Handler to show errors on the main thread
    private Handler mHandler = new Handler();

    //Perform only one request
    private boolean mRequestInProcess = false;

    /**
     * Constructor
     *
     * @param baseActivity base activity
     * @param listener     listener
     */
    public BusPositionManager(EMTBaseActivity baseActivity, IOnBusPositionManagerResponseListener listener) {
        // The activity launches the service calls and is the context for error toasts.
        mBaseActivity = baseActivity;
        mListener = listener;
    }

    /**
     * Get the bus positions on a specific location
     *
     * @param position  location
     */
    public void launchGetBusPosition(LatLng position) {
        // A call made while a request is in process is dropped rather than queued.
        if (!mRequestInProcess) {
            mBusPositions.clear();
            if (position != null) {
                mRequestInProcess = true;
                // A zone query is a single call, so one answer completes it.
                mPendingLinesToGetBuses = new SynchronizedCounter(1);
                BusPositionByZoneRequest request = new BusPositionByZoneRequest(position, 1000, 1000);
                mBaseActivity.launchService(request, new BusPositionParser(), BusPositionManager.this);
            } else {
                // A null position is reported as an error and the flag is never set.
                onError("SERVICE_BUS_POSITION", I18nUtils.getTranslatedResource(R.string.TR_ERROR_EN_LOS_PARAMETROS_INDICADOS));
            }
        } else {
            LogUtils.d("BusPositionManager :: request avoided");
        }
    }


    /**
     * Get the bus position of the requested lines
     *
     * @param lineIds line ids
     */
    public void launchGetBusPosition(ArrayList<String> lineIds) {
        if (!mRequestInProcess) {
            mBusPositions.clear();
            if (lineIds != null) {
                if (lineIds.size() > 0) {
                    // From here the flag stays set until every expected answer arrives or an error
                    // occurs.
                    mRequestInProcess = true;
                    //Avoid repetitions
                    ArrayList<String> tmpLineIds = new ArrayList<>();
                    LineTable lineTable = LineTable.getCurrent();
                    for (String lineId : lineIds) {
                        //Obtain the public id of the line
                        Line line = lineTable.findOneWithColumn(lineTable.columnReferenceId, lineId);
                        if (line != null && !tmpLineIds.contains(line.getPublicId())) {
                            tmpLineIds.add(line.getPublicId());
                        }
                    }
                    mPendingLinesToGetBuses = new SynchronizedCounter(tmpLineIds.size());
                    if (tmpLineIds.isEmpty()) {
                        // When no id matched anything, an empty success is reported and the flag
                        // cleared; the loop below then launches nothing.
                        mRequestInProcess = false;
                        if (mListener != null) {
                            mListener.onBusPositionManagerSuccess(new ArrayList<BusPosition>());
                        }
                    }
                    //Launch the service for each line
                    for (String lineId : tmpLineIds) {
                        BusPositionByLineRequest request = new BusPositionByLineRequest(lineId);
                        mBaseActivity.launchService(request, new BusPositionParser(), BusPositionManager.this);
                    }
                } else {
                    if (mListener != null) {
                        // An empty input list gives an empty success without ever setting the
                        // flag.
                        mListener.onBusPositionManagerSuccess(new ArrayList<BusPosition>());
                    }
                }
            } else {
                onError("SERVICE_BUS_POSITION", I18nUtils.getTranslatedResource(R.string.TR_ERROR_EN_LOS_PARAMETROS_INDICADOS));
            }
        } else {
            LogUtils.d("BusPositionManager :: request avoided");
        }
    }


    @Override
    public void onCallObtained(String _serviceName, BaseResponse _baseResponse) {
        if (_baseResponse != null) {
            if (_baseResponse.isSuccess()) {
                // The cast relies on BusPositionParser, used in both launch methods, producing
                // this response type.
                BusPositionResponse response = (BusPositionResponse) _baseResponse;
                ArrayList<BusPosition> positions = response.getBusPositions();
                if (positions != null) {
                    mBusPositions.addAll(positions);
                }
                mPendingLinesToGetBuses.decrement();
                //Check when all the async tasks have finished
                if (mPendingLinesToGetBuses.value() <= 0) {
                    if (mListener != null) {
                        mListener.onBusPositionManagerSuccess(mBusPositions);
                    }
                    // The flag is cleared only after the listener has been called.
                    mRequestInProcess = false;
                }
            } else {
                onError("SERVICE_BUS_POSITION", _baseResponse.getErrorMessage());
            }
        } else {
            onError("SERVICE_BUS_POSITION", I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_POSICION_DE_AUTOBUSES));
        }
    }


    @Override
    public void onError(String _serviceName, final String _errorMessage) {
        // An empty or null message is replaced by the generic translated error.
        final String errorMessage = (StringUtils.isEmpty(_errorMessage) ? I18nUtils.getTranslatedResource(R.string.TR_NO_HA_SIDO_POSIBLE_OBTENER_POSICION_DE_AUTOBUSES) : _errorMessage);
        if (mListener != null) {
            mListener.onBusPositionManagerError(errorMessage);
        } else {
            // Without a listener the toast is posted through mHandler, which runs it on the looper
            // of the thread that built the manager.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mBaseActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Clearing the flag lets the next launch go ahead after any failure.
        mRequestInProcess = false;
    }


}
