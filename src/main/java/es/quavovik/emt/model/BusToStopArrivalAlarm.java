/*
 * Alarm for a given bus reaching a stop, loaded from JSON and reported through the Alarm
 * interface, with its margin taken from the stored advance time. The advance time is stored in
 * milliseconds, while the JSON and the margin getter use seconds.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.alarms.Alarm;

import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BusToStopArrivalAlarm extends BaseBusToStopArrivalAlarm implements Alarm {

    /**
     * Value returned by getTypeId for this alarm kind.
     */
    public static final int ALARM_TYPE = 3;

    public BusToStopArrivalAlarm() {
        super();
    }

    /**
     * A null object leaves every field unset. A missing id, bus_code or line_stop_code becomes
     * MIN_VALUE of its type, a missing margin_time becomes 0 ms, and a missing active becomes
     * false. A margin_time of 120 is stored as 120000 ms.
     */
    public BusToStopArrivalAlarm(JSONObject jsonObject) {
        super();

        if(jsonObject == null) {
            return;
        }

        setOid(jsonObject.optLong("id", Long.MIN_VALUE));
        setBusNum(jsonObject.optInt("bus_code", Integer.MIN_VALUE));
        setStopId(jsonObject.optLong("line_stop_code", Long.MIN_VALUE));
        setTimeInAdvanceInMs(TimeUnit.SECONDS.toMillis(jsonObject.optLong("margin_time")));
        setActive(jsonObject.optBoolean("active"));
    }

    /**
     * Formats whole minutes into the translated placeholder: 120000 ms gives 2, and 90000 ms is
     * truncated to 1.
     */
    public String getTimeInAdvanceFormatted() {
        return String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(R.string.TR_MIN_PLACEHOLDER), TimeUnit.MILLISECONDS.toMinutes(getTimeInAdvanceInMs()));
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
        // A zero advance time reports 1 second instead of 0, and 120000 ms reports 120.
        return getTimeInAdvanceInMs() == 0 ? 1 : TimeUnit.MILLISECONDS.toSeconds(getTimeInAdvanceInMs());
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
        // Reads through the linked bus stop, so getBusStop must return a stop.
        return getBusStop().getStopOrLinePublicId();
    }

    @Override
    public Integer getBusCode() {
        return getBusNum();
    }

    /**
     * This getter and each weekday repeat getter return null, so no target lines or weekly repeats
     * are reported for this alarm.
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
