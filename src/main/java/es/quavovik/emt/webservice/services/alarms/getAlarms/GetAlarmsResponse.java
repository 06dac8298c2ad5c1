/*
 * Holds the outcome of listing alarms: the base success and error fields plus one list for each of
 * the three alarm kinds, filled by GetAlarmsResponseParser. When the reply is missing or cannot be
 * read the parser sets none of the lists, so all three stay null and callers should check success
 * first.
 */
package es.quavovik.emt.webservice.services.alarms.getAlarms;

import es.quavovik.emt.model.BusToStopArrivalAlarm;
import es.quavovik.emt.model.CurrentBusStopArrivalAlarm;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.webservice.base.BaseResponse;

import java.util.LinkedList;

public class GetAlarmsResponse extends BaseResponse {

    private LinkedList<CurrentBusStopArrivalAlarm> mCurrentBusStopArrivalAlarms;
    private LinkedList<LineArrivalToStopAlarm> mLineArrivalToStopAlarms;
    private LinkedList<BusToStopArrivalAlarm> mBusToStopArrivalAlarms;

    /**
     * Each setter keeps the list object it is given, not a copy, so later changes to that list
     * show through the getters.
     */
    public void setCurrentBusStopArrivalAlarms(LinkedList<CurrentBusStopArrivalAlarm> alarms) {
        mCurrentBusStopArrivalAlarms = alarms;
    }

    public void setLineArrivalToStopAlarms(LinkedList<LineArrivalToStopAlarm> alarms) {
        mLineArrivalToStopAlarms = alarms;
    }

    public void setBusToStopArrivalAlarms(LinkedList<BusToStopArrivalAlarm> alarms) {
        mBusToStopArrivalAlarms = alarms;
    }

    public LinkedList<CurrentBusStopArrivalAlarm> getCurrentBusStopArrivalAlarms() {
        return mCurrentBusStopArrivalAlarms;
    }

    public LinkedList<LineArrivalToStopAlarm> getLineArrivalToStopAlarms() {
        return mLineArrivalToStopAlarms;
    }

    public LinkedList<BusToStopArrivalAlarm> getBusToStopArrivalAlarms() {
        return mBusToStopArrivalAlarms;
    }
}
