/*
 * Table of bus-to-stop arrival alarms; the constructor records itself as the static instance that
 * getCurrent returns.
 */
package es.quavovik.emt.model;

public class BusToStopArrivalAlarmTable extends BaseBusToStopArrivalAlarmTable {

    private static BusToStopArrivalAlarmTable current;

    public BusToStopArrivalAlarmTable() {
        current = this;
    }

    public static BusToStopArrivalAlarmTable getCurrent(){
        return current;
    }
}
