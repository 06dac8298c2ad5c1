/*
 * Alarm for a bus reaching the current stop, loaded from JSON. Unlike the advance-time alarm, its
 * margins are fixed: a minimum of 1 second and no maximum.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.alarms.Alarm;

import java.util.LinkedList;

import org.json.JSONObject;

public class CurrentBusStopArrivalAlarm extends BaseCurrentBusStopArrivalAlarm implements Alarm {

    /**
     * Value returned by getTypeId for this alarm kind.
     */
    public static final int ALARM_TYPE = 2;

    public CurrentBusStopArrivalAlarm() {
        super();
    }

    /**
     * A null object leaves every field unset. A missing id, line_stop_code or bus_code becomes
     * MIN_VALUE, and a missing active becomes false; no margin field is read.
     */
    public CurrentBusStopArrivalAlarm(JSONObject jsonObject) {
        super();

        if(jsonObject == null) {
            return;
        }

        setOid(jsonObject.optLong("id", Long.MIN_VALUE));
        setStopId(jsonObject.optLong("line_stop_code", Long.MIN_VALUE));
        setBusNum(jsonObject.optInt("bus_code", Integer.MIN_VALUE));
        setActive(jsonObject.optBoolean("active"));
    }

    @Override
    public boolean isActive() {
        return getActive();
    }

    @Override
    public Long getHourInSeconds() {
        return 1l;
    }

    @Override
    public Long getMinimumMarginTimeInSeconds() {
        return 1l;
    }

    @Override
    public Long getMaximumMarginTimeInSeconds() {
        return null;
    }

    @Override
    public int getTypeId() {
        return ALARM_TYPE;
    }

    @Override
    public String getLineStopCode() {
        // Depends on getBusStop returning the linked stop.
        return getBusStop().getStopOrLinePublicId();
    }

    @Override
    public Integer getBusCode() {
        return getBusNum();
    }

    /**
     * Null from this getter and from each weekday repeat getter means no target lines or weekly
     * repeats are reported.
     */
    @Override
    public LinkedList<String> getTargetLines() {
        return null;
    }

    @Override
    public Boolean doesRepeatMonday() {
        return null;
    }

    @Override
    public Boolean doesRepeatTuesday() {
        return null;
    }

    @Override
    public Boolean doesRepeatWednesday() {
        return null;
    }

    @Override
    public Boolean doesRepeatThursday() {
        return null;
    }

    @Override
    public Boolean doesRepeatFriday() {
        return null;
    }

    @Override
    public Boolean doesRepeatSaturday() {
        return null;
    }

    @Override
    public Boolean doesRepeatSunday() {
        return null;
    }
}
