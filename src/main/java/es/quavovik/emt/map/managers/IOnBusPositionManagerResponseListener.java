package es.quavovik.emt.map.managers;

import es.quavovik.emt.model.BusPosition;

import java.util.ArrayList;

/**
 * Callback for the BusPositionManager
 */
public interface IOnBusPositionManagerResponseListener {

    /**
     * Called when the bus position manager is correctly executed
     *
     * @param busPositions  bus positions
     */
    void onBusPositionManagerSuccess(ArrayList<BusPosition> busPositions);



    /**
     * Called when the bus position manager is incorrectly executed
     *
     * @param message   error message
     */
    void onBusPositionManagerError(String message);


}
