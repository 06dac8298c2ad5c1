/*
 * Holds one alarm row as column values in the inherited valuesByColumn map, with typed getters and
 * setters for its time limits, weekday flags, line ids and audit columns. The stop link is kept
 * twice: as a foreign key in columnStopId and as a cached LineStop object under
 * busStopRelationship. Setting the key clears the cached object, getBusStop rechecks the cache
 * against the key and fetches by primary key when they differ, and getStopId falls back to the
 * cached object's key when the column is empty. CREATOR rebuilds a LineArrivalToStopAlarm from a
 * Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseLineArrivalToStopAlarm extends BaseTableObject {

    /**
     * Typed view of the inherited table, set in the constructor so accessors can reach this
     * table's columns and the busStop relation.
     */
    private BaseLineArrivalToStopAlarmTable thisTable;
    
    public BaseLineArrivalToStopAlarm() {
        // Binds the object to the current LineArrivalToStopAlarmTable, which the next line
        // downcasts, so that table must be a BaseLineArrivalToStopAlarmTable.
        super(LineArrivalToStopAlarmTable.getCurrent());
        thisTable = (BaseLineArrivalToStopAlarmTable) table;
    }
    
    /**
     * Unwraps the MDFTableKey primary key; returns null when none has been set.
     */
    public Long getOid() {
        MDFTableKey oid = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
        if (oid == null) {
            return null;
        }
        return oid.getValue();
    }

    public MDFTableKey getOidAsMDFTableKey() {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
    }
    
    public void setOid(Long pkValue) {
        valuesByColumn.put(thisTable.columnOid, (pkValue == null ? null : new MDFTableKey(pkValue, thisTable)));
    }

    public void setOidWithMDFTableKey(MDFTableKey pkTableKey) {
        valuesByColumn.put(thisTable.columnOid, pkTableKey);
    }
    
    public String getName() {
        return (String) valuesByColumn.get(thisTable.columnName);
    }
    
    public void setName(String value) {
        valuesByColumn.put(thisTable.columnName, value);
    }
    
    /**
     * Prefers the stored foreign key; when the column is empty it returns the key of a LineStop
     * cached by setBusStop or getBusStop, and null when neither exists.
     */
    public Long getStopId() {
        MDFTableKey fkTableKey = (MDFTableKey) valuesByColumn.get(thisTable.columnStopId);
        if (fkTableKey == null) {
            LineStop childObject = (LineStop) getValue(thisTable.busStopRelationship);
            if (childObject != null) {
                return childObject.getOid();
            } else {
                return null;
            }
        }
        return fkTableKey.getValue();
    }

    public MDFTableKey getStopIdAsMDFTableKey() {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnStopId);
    }
    
    /**
     * Wraps the id in an MDFTableKey tied to LineStopTable, or stores null, and drops the cached
     * LineStop so the next getBusStop matches the new key.
     */
    public void setStopId(Long fkValue) {
        valuesByColumn.put(thisTable.columnStopId, (fkValue == null ? null : new MDFTableKey(fkValue, LineStopTable.getCurrent())));
        setValue(thisTable.busStopRelationship, null);
    }

    /**
     * Stores the key as given and drops the cached stop for the same reason as setStopId.
     */
    public void setStopIdWithMDFTableKey(MDFTableKey fkTableKey) {
        valuesByColumn.put(thisTable.columnStopId, fkTableKey);
        setValue(thisTable.busStopRelationship, null);
    }
    
    /**
     * The time fields are held as Long values in the value map with no unit conversion here; any
     * field never set returns null.
     */
    public Long getMinimumHourToDepartureInMs() {
        return (Long) valuesByColumn.get(thisTable.columnMinimumHourToDepartureInMs);
    }
    
    public void setMinimumHourToDepartureInMs(Long value) {
        valuesByColumn.put(thisTable.columnMinimumHourToDepartureInMs, value);
    }
    
    public Long getMinimumTimeInAdvanceInMs() {
        return (Long) valuesByColumn.get(thisTable.columnMinimumTimeInAdvanceInMs);
    }
    
    public void setMinimumTimeInAdvanceInMs(Long value) {
        valuesByColumn.put(thisTable.columnMinimumTimeInAdvanceInMs, value);
    }
    
    public Long getMaximumTimeInAdvanceInMs() {
        return (Long) valuesByColumn.get(thisTable.columnMaximumTimeInAdvanceInMs);
    }
    
    public void setMaximumTimeInAdvanceInMs(Long value) {
        valuesByColumn.put(thisTable.columnMaximumTimeInAdvanceInMs, value);
    }
    
    public Integer getRepeat() {
        return (Integer) valuesByColumn.get(thisTable.columnRepeat);
    }
    
    public void setRepeat(Integer value) {
        valuesByColumn.put(thisTable.columnRepeat, value);
    }
    
    public String getLinesIds() {
        return (String) valuesByColumn.get(thisTable.columnLinesIds);
    }
    
    public void setLinesIds(String value) {
        valuesByColumn.put(thisTable.columnLinesIds, value);
    }
    
    public Boolean getActive() {
        return (Boolean) valuesByColumn.get(thisTable.columnActive);
    }
    
    public void setActive(Boolean value) {
        valuesByColumn.put(thisTable.columnActive, value);
    }
    
    public Long getMinimumHourToDeparture() {
        return (Long) valuesByColumn.get(thisTable.columnMinimumHourToDeparture);
    }
    
    public void setMinimumHourToDeparture(Long value) {
        valuesByColumn.put(thisTable.columnMinimumHourToDeparture, value);
    }
    
    /**
     * Each weekday flag is a nullable Boolean; a day never set reads as null rather than false.
     */
    public Boolean getMonday() {
        return (Boolean) valuesByColumn.get(thisTable.columnMonday);
    }
    
    public void setMonday(Boolean value) {
        valuesByColumn.put(thisTable.columnMonday, value);
    }
    
    public Boolean getTuesday() {
        return (Boolean) valuesByColumn.get(thisTable.columnTuesday);
    }
    
    public void setTuesday(Boolean value) {
        valuesByColumn.put(thisTable.columnTuesday, value);
    }
    
    public Boolean getWednesday() {
        return (Boolean) valuesByColumn.get(thisTable.columnWednesday);
    }
    
    public void setWednesday(Boolean value) {
        valuesByColumn.put(thisTable.columnWednesday, value);
    }
    
    public Boolean getThursday() {
        return (Boolean) valuesByColumn.get(thisTable.columnThursday);
    }
    
    public void setThursday(Boolean value) {
        valuesByColumn.put(thisTable.columnThursday, value);
    }
    
    public Boolean getFriday() {
        return (Boolean) valuesByColumn.get(thisTable.columnFriday);
    }
    
    public void setFriday(Boolean value) {
        valuesByColumn.put(thisTable.columnFriday, value);
    }
    
    public Boolean getSaturday() {
        return (Boolean) valuesByColumn.get(thisTable.columnSaturday);
    }
    
    public void setSaturday(Boolean value) {
        valuesByColumn.put(thisTable.columnSaturday, value);
    }
    
    public Boolean getSunday() {
        return (Boolean) valuesByColumn.get(thisTable.columnSunday);
    }
    
    public void setSunday(Boolean value) {
        valuesByColumn.put(thisTable.columnSunday, value);
    }
    
    public String getStatus() {
        return (String) valuesByColumn.get(thisTable.columnStatus);
    }
    
    public void setStatus(String value) {
        valuesByColumn.put(thisTable.columnStatus, value);
    }
    
    public Long getUseralta() {
        return (Long) valuesByColumn.get(thisTable.columnUseralta);
    }
    
    public void setUseralta(Long value) {
        valuesByColumn.put(thisTable.columnUseralta, value);
    }
    
    public Long getUsermod() {
        return (Long) valuesByColumn.get(thisTable.columnUsermod);
    }
    
    public void setUsermod(Long value) {
        valuesByColumn.put(thisTable.columnUsermod, value);
    }
    
    public Long getUserbaja() {
        return (Long) valuesByColumn.get(thisTable.columnUserbaja);
    }
    
    public void setUserbaja(Long value) {
        valuesByColumn.put(thisTable.columnUserbaja, value);
    }
    
    public Integer getFechaalta() {
        return (Integer) valuesByColumn.get(thisTable.columnFechaalta);
    }
    
    public void setFechaalta(Integer value) {
        valuesByColumn.put(thisTable.columnFechaalta, value);
    }
    
    public Integer getFechamod() {
        return (Integer) valuesByColumn.get(thisTable.columnFechamod);
    }
    
    public void setFechamod(Integer value) {
        valuesByColumn.put(thisTable.columnFechamod, value);
    }
    
    public Integer getFechabaja() {
        return (Integer) valuesByColumn.get(thisTable.columnFechabaja);
    }
    
    public void setFechabaja(Integer value) {
        valuesByColumn.put(thisTable.columnFechabaja, value);
    }
    
    public Integer getSinVersion() {
        return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
    }
    
    public void setSinVersion(Integer value) {
        valuesByColumn.put(thisTable.columnSinVersion, value);
    }
    
    //-----------------------------------------------------------------
    // LineStop - Relationship Manager
    //-----------------------------------------------------------------
    
    public void setBusStop(LineStop busStop) {
        
        // Sets the foreign key first, because setStopId clears the cached relation; storing the
        // object afterwards leaves both key and cache on the same stop. A null stop clears both,
        // and a stop without a primary key leaves the column null so getStopId reads the key from
        // the cached object.
        if (busStop == null) {
            setStopId(null);
        } else {
            setStopId(busStop.getOid());
        }
        
        // Recorded only while change tracking is on, after the key has already been updated.
        if (checkRelationshipFieldChanges) {
            addChangedRelationshipField("busStop", busStop);
        }
        
        setValue(thisTable.busStopRelationship, busStop);
    }

    /**
     * Returns the cached stop only while its key equals getStopId; otherwise it drops the cache
     * and loads by key. For example, a cached stop 5 with stored key 7 clears the cache and
     * fetches stop 7 from LineStopTable, caching the result even when it is null. With no key and
     * no cache it returns null.
     */
    public LineStop getBusStop() {
        
        LineStop busStop = (LineStop) getValue(thisTable.busStopRelationship);
        Long busStopPk = getStopId();
        
        if (busStop != null) {
            // Compares keys with null allowed on both sides; a cached stop with a null key matches
            // only when the stored key is also null.
            if (busStop.getOid() == null ? busStopPk == null : busStop.getOid().equals(busStopPk)) {
                return busStop;
            } else {
                setValue(thisTable.busStopRelationship, null);
            }
        }
        
        if (busStopPk != null) {
            busStop = (LineStop) LineStopTable.getCurrent().findOneByPk(busStopPk);
            setValue(thisTable.busStopRelationship, busStop);
            return busStop;
        }
        
        return null;
    }

    /**
     * Returns only the cached stop, without checking it against the key or querying the database.
     */
    public LineStop getBusStopWithoutFetch() {
        return (LineStop) getValue(thisTable.busStopRelationship);
    }
    
    //-------------------------------------------Parcelable--------------------------------------------
    
    public static final Parcelable.Creator<LineArrivalToStopAlarm> CREATOR = new Parcelable.Creator<LineArrivalToStopAlarm>() {
        
        @Override
        public LineArrivalToStopAlarm createFromParcel(Parcel in) {
            // Creates the concrete subclass, since this class is abstract, and fills it through
            // the inherited readFromParcel.
            LineArrivalToStopAlarm data = new LineArrivalToStopAlarm();
            data.readFromParcel(in);
            return data;
        }
        
        @Override
        public LineArrivalToStopAlarm[] newArray(int size) {
            // Allocates the typed, null-filled array the Parcelable machinery asks for.
            return new LineArrivalToStopAlarm[size];
        }
    };

}
