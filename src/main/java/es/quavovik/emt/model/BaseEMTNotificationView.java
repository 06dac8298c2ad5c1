/*
 * Holds one row of the notification view table as an object, with every value stored in the
 * inherited valuesByColumn map under its table's DatabaseColumn descriptors. Key columns are
 * stored as MDFTableKey wrappers around a Long. The link to the notification is kept twice, as a
 * foreign key id in the map and as a cached EMTNotification under the relationship. The setters
 * and getEmtNotification keep these two in step and load the notification on demand. CREATOR
 * rebuilds objects from a Parcel through readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

/**
 * Clase entidad de tabla con metadatos
 */
public abstract class BaseEMTNotificationView extends BaseTableObject {

    
    /**
     * The table cast once to its concrete type, so the accessors can reach its column and
     * relationship fields.
     */
    private BaseEMTNotificationViewTable thisTable;
    
    public BaseEMTNotificationView() {
        // The table comes from EMTNotificationViewTable.getCurrent(), which must be ready, with
        // its columns initialised, before any object is created.
        super(EMTNotificationViewTable.getCurrent());
        thisTable = (BaseEMTNotificationViewTable) table;
    }

    
    public Long getOid() {
        // Unwraps the stored MDFTableKey; returns null when no key is set.
        MDFTableKey k = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
        if(k==null) {
            return null;
        }
        return k.getValue();
    }

    public MDFTableKey getOidAsMDFTableKey() {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
    }
    
    public void setOid(Long oid) {
        // Wraps the Long in a key bound to this table; a null id clears the value instead of
        // wrapping it.
        valuesByColumn.put(thisTable.columnOid, oid==null?null:new MDFTableKey(oid, thisTable));
    }

    public void setOidWithMDFTableKey(MDFTableKey pk) {
        valuesByColumn.put(thisTable.columnOid, pk);
    }
    
    /**
     * With no stored key, falls back to the cached notification's oid. Example:
     * setEmtNotification(n) with an unsaved n stores a null key but caches n; once n gets oid 9,
     * this returns 9.
     */
    public Long getEmtNotificationId() {
        MDFTableKey k = (MDFTableKey) valuesByColumn.get(thisTable.columnEmtNotificationId);
        if(k==null) {
            EMTNotification fk = (EMTNotification) getValue(thisTable.emt_notificationRelationship);
            return fk!=null?fk.getOid():null;
        }
        return k.getValue();
    }

    public MDFTableKey getEmtNotificationIdAsMDFTableKey() {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnEmtNotificationId);
    }
    
    public void setEmtNotificationId(Long emtNotificationId) {
        valuesByColumn.put(thisTable.columnEmtNotificationId, emtNotificationId==null?null:new MDFTableKey(emtNotificationId, EMTNotificationTable.getCurrent()));
        // Drops the cached notification so getEmtNotification cannot return an object for the old
        // id.
        setValue(thisTable.emt_notificationRelationship, null);
    }
    
    public void setEmtNotificationIdWithMDFTableKey(MDFTableKey pk) {
        valuesByColumn.put(thisTable.columnEmtNotificationId, pk);
        setValue(thisTable.emt_notificationRelationship, null);
    }

    public String getStatus() {
        return (String) valuesByColumn.get(thisTable.columnStatus);
    }

    public void setStatus(String status) {
        valuesByColumn.put(thisTable.columnStatus, status);
    }

    public Long getUseralta() {
        return (Long) valuesByColumn.get(thisTable.columnUseralta);
    }

    public void setUseralta(Long useralta) {
        valuesByColumn.put(thisTable.columnUseralta, useralta);
    }

    public Long getUsermod() {
        return (Long) valuesByColumn.get(thisTable.columnUsermod);
    }

    public void setUsermod(Long usermod) {
        valuesByColumn.put(thisTable.columnUsermod, usermod);
    }

    public Long getUserbaja() {
        return (Long) valuesByColumn.get(thisTable.columnUserbaja);
    }

    public void setUserbaja(Long userbaja) {
        valuesByColumn.put(thisTable.columnUserbaja, userbaja);
    }

    public Integer getFechaalta() {
        return (Integer) valuesByColumn.get(thisTable.columnFechaalta);
    }

    public void setFechaalta(Integer fechaalta) {
        valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
    }

    public Integer getFechamod() {
        return (Integer) valuesByColumn.get(thisTable.columnFechamod);
    }

    public void setFechamod(Integer fechamod) {
        valuesByColumn.put(thisTable.columnFechamod, fechamod);
    }

    public Integer getFechabaja() {
        return (Integer) valuesByColumn.get(thisTable.columnFechabaja);
    }

    public void setFechabaja(Integer fechabaja) {
        valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
    }

    public Integer getSinVersion() {
        return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
    }

    public void setSinVersion(Integer sinVersion) {
        valuesByColumn.put(thisTable.columnSinVersion, sinVersion);
    }
    
    /**
     * setEmtNotificationId clears the cache, so the new object has to be cached last; swapping the
     * order would lose it.
     */
    public void setEmtNotification(EMTNotification emtNotification) {
        if(emtNotification!=null) {
            setEmtNotificationId(emtNotification.getOid());
        } else {
            setEmtNotificationId(null);
        }
        if(checkRelationshipFieldChanges) {
            addChangedRelationshipField("emt_notification", emtNotification);
        }
        setValue(thisTable.emt_notificationRelationship, emtNotification);
    }

    /**
     * Returns the cached notification only if its oid equals the current id. Example: cache has
     * oid 5 and the id is 7, so the cache is dropped and id 7 is loaded with findOneByPk; that
     * result is cached even when it is null.
     */
    public EMTNotification getEmtNotification() {
        EMTNotification o = (EMTNotification) getValue(thisTable.emt_notificationRelationship);
        Long id = getEmtNotificationId();
        if(o!=null) {
            if(o.getOid() == null ? id == null : o.getOid().equals(id)) {
                return o;
            } else {
                setValue(thisTable.emt_notificationRelationship, null);
            }
        }
        if(id==null) {
            return null;
        }
        o = (EMTNotification) EMTNotificationTable.getCurrent().findOneByPk(id);
        setValue(thisTable.emt_notificationRelationship, o);
        return o;
    }
    
    /**
     * Reads only the cache and never queries the database; it may be null or out of date.
     */
    public EMTNotification getEmtNotificationWithoutFetch() {
        return (EMTNotification) getValue(thisTable.emt_notificationRelationship);
    }

    /**
     * Builds an empty view object and lets the inherited readFromParcel fill it.
     */
    public static final Parcelable.Creator<EMTNotificationView> CREATOR = new Parcelable.Creator<EMTNotificationView>() {
        public EMTNotificationView createFromParcel(Parcel in) {
            EMTNotificationView o = new EMTNotificationView();
            o.readFromParcel(in);
            return o;
        }
        public EMTNotificationView[] newArray(int size) {
            return new EMTNotificationView[size];
        }
    };

}
