/*
 * Read-only contract shared by both kinds of stored alarm. TaskSynchronizeAlarmsWithServer
 * collects alarms from both tables as this type and sends them together in one update request.
 */
package es.quavovik.emt.alarms;

import java.util.LinkedList;

public interface Alarm {

    String getLineStopCode();
    Long getHourInSeconds();
    Long getMaximumMarginTimeInSeconds();
    Long getMinimumMarginTimeInSeconds();
    boolean isActive();
    int getTypeId();
    LinkedList<String> getTargetLines();
    Integer getBusCode();

    /**
     * The day flags are boxed Boolean, so a caller must handle a null result before unboxing.
     */
    Boolean doesRepeatMonday();

    Boolean doesRepeatTuesday();

    Boolean doesRepeatWednesday();

    Boolean doesRepeatThursday();

    Boolean doesRepeatFriday();

    Boolean doesRepeatSaturday();

    Boolean doesRepeatSunday();
}
