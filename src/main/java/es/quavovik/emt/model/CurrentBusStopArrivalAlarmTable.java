/*
 * Table holding current-stop arrival alarms; getCurrent returns the last constructed table.
 */
package es.quavovik.emt.model;

public class CurrentBusStopArrivalAlarmTable extends BaseCurrentBusStopArrivalAlarmTable {

    private static CurrentBusStopArrivalAlarmTable current;

    public CurrentBusStopArrivalAlarmTable() {
        current = this;
    }

    public static CurrentBusStopArrivalAlarmTable getCurrent(){
        return current;
    }

    /**
     * Returns the first row as the alarm, or null when the table is empty; findAll is called
     * twice.
     */
    public CurrentBusStopArrivalAlarm getCurrentAlarm() {
        return findAll().isEmpty() ? null : (CurrentBusStopArrivalAlarm) findAll().get(0);
    }
}
