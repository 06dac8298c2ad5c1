/*
 * Holds one notification record as a row object whose fields all live in the inherited
 * valuesByColumn map, keyed by the column objects of the notification table. The oid is stored
 * wrapped in an MDFTableKey tied to that table, and getOid unwraps it. Its notification views form
 * a one-to-many relationship that is fetched lazily from the view table by matching the view's
 * notification id column to this oid. Edits to that list are recorded as changed relationship
 * fields only while checkRelationshipFieldChanges is set. A Parcelable creator rebuilds instances
 * from a Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;
import java.util.Date;

public abstract class BaseEMTNotification extends BaseTableObject {
    /**
     * Instances come from the no-argument constructor and are then filled by readFromParcel, so
     * their field values come from the parcel.
     */
    public static final Parcelable.Creator<EMTNotification> CREATOR = new Parcelable.Creator<EMTNotification>() {
        @Override
        public EMTNotification createFromParcel(Parcel in) {
            EMTNotification instance = new EMTNotification();
            instance.readFromParcel(in);
            return instance;
        }

        @Override
        public EMTNotification[] newArray(int size) {
            return new EMTNotification[size];
        }
    };

    /**
     * Same object as the inherited table, cast once in the constructor so the column and
     * relationship fields can be reached without a cast on every access.
     */
    private BaseEMTNotificationTable thisTable;

    public BaseEMTNotification() {
        super(EMTNotificationTable.getCurrent());
        // The cast throws ClassCastException if the table passed to super is not a
        // BaseEMTNotificationTable.
        thisTable = (BaseEMTNotificationTable)table;
    }
    public Long getOid() {
        // With no key stored this returns null; otherwise it returns the key's value.
        MDFTableKey key = (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
        if (key == null) {
            return null;
        } else {
            return key.getValue();
        }
    }
    public MDFTableKey getOidAsMDFTableKey() {
        return (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
    }
    public void setOid(Long oid) {
        // A null oid stores null rather than a key, so getOid and getOidAsMDFTableKey both return
        // null afterwards; setOid(5L) stores a key holding 5 for this table.
        valuesByColumn.put(thisTable.columnOid, oid == null ? null : new MDFTableKey(oid, thisTable));
    }
    public void setOidWithMDFTableKey(MDFTableKey mdfTableKey) {
        valuesByColumn.put(thisTable.columnOid, mdfTableKey);
    }
    public String getTitle() {
        return (String)valuesByColumn.get(thisTable.columnTitle);
    }
    public void setTitle(String title) {
        valuesByColumn.put(thisTable.columnTitle, title);
    }
    public String getText() {
        return (String)valuesByColumn.get(thisTable.columnText);
    }
    public void setText(String text) {
        valuesByColumn.put(thisTable.columnText, text);
    }
    public String getUrl() {
        return (String)valuesByColumn.get(thisTable.columnUrl);
    }
    public void setUrl(String url) {
        valuesByColumn.put(thisTable.columnUrl, url);
    }
    public Date getDate() {
        return (Date)valuesByColumn.get(thisTable.columnDate);
    }
    public void setDate(Date date) {
        valuesByColumn.put(thisTable.columnDate, date);
    }
    public Integer getMessageCode() {
        return (Integer)valuesByColumn.get(thisTable.columnMessageCode);
    }
    public void setMessageCode(Integer messageCode) {
        valuesByColumn.put(thisTable.columnMessageCode, messageCode);
    }
    public String getType() {
        return (String)valuesByColumn.get(thisTable.columnType);
    }
    public void setType(String type) {
        valuesByColumn.put(thisTable.columnType, type);
    }
    public String getStatus() {
        return (String)valuesByColumn.get(thisTable.columnStatus);
    }
    public void setStatus(String status) {
        valuesByColumn.put(thisTable.columnStatus, status);
    }
    public Long getUseralta() {
        return (Long)valuesByColumn.get(thisTable.columnUseralta);
    }
    public void setUseralta(Long useralta) {
        valuesByColumn.put(thisTable.columnUseralta, useralta);
    }
    public Long getUsermod() {
        return (Long)valuesByColumn.get(thisTable.columnUsermod);
    }
    public void setUsermod(Long usermod) {
        valuesByColumn.put(thisTable.columnUsermod, usermod);
    }
    public Long getUserbaja() {
        return (Long)valuesByColumn.get(thisTable.columnUserbaja);
    }
    public void setUserbaja(Long userbaja) {
        valuesByColumn.put(thisTable.columnUserbaja, userbaja);
    }
    /**
     * The getters cast the stored object, so a value of another type put under these columns by
     * other code makes them throw ClassCastException.
     */
    public Integer getFechaalta() {
        return (Integer)valuesByColumn.get(thisTable.columnFechaalta);
    }
    public void setFechaalta(Integer fechaalta) {
        valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
    }
    public Integer getFechamod() {
        return (Integer)valuesByColumn.get(thisTable.columnFechamod);
    }
    public void setFechamod(Integer fechamod) {
        valuesByColumn.put(thisTable.columnFechamod, fechamod);
    }
    public Integer getFechabaja() {
        return (Integer)valuesByColumn.get(thisTable.columnFechabaja);
    }
    public void setFechabaja(Integer fechabaja) {
        valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
    }
    public Integer getSinVersion() {
        return (Integer)valuesByColumn.get(thisTable.columnSinVersion);
    }
    public void setSinVersion(Integer sinVersion) {
        valuesByColumn.put(thisTable.columnSinVersion, sinVersion);
    }

    /**
     * Cached view count, filled on the first getEmtNotificationViewsCount call and never cleared
     * here, so later adds and removes do not change it.
     */
    private Integer countemt_notification_views;

    public void setEmtNotificationViews(ArrayList<EMTNotificationView> value) {
        // The change is recorded only while tracking is on; the value is stored either way.
        if (checkRelationshipFieldChanges) {
            addChangedRelationshipField("emt_notification_views", value);
        }
        setValue(thisTable.emt_notification_viewsRelationship, value);
    }

    public void addEMTNotificationView(EMTNotificationView value) {
        // If the list was not loaded yet, it is loaded from storage first, or started empty when
        // there is no oid.
        ArrayList<EMTNotificationView> array = getValueAsArray(thisTable.emt_notification_viewsRelationship);
        if (array == null) {
            array = getEmtNotificationViews();
            setValue(thisTable.emt_notification_viewsRelationship, array);
        }
        // The list that gets appended to is the stored one, so the new view shows up in later
        // getEmtNotificationViews calls without a fetch.
        array.add(value);
        if (checkRelationshipFieldChanges) {
            addChangedRelationshipField("emt_notification_views", array);
        }
    }

    public void removeEMTNotificationView(EMTNotificationView value) {
        // Unlike add, this neither fetches nor creates the list, so removing from a list that was
        // never loaded does nothing.
        ArrayList<EMTNotificationView> array = getValueAsArray(thisTable.emt_notification_viewsRelationship);
        if (array != null) {
            array.remove(value);
            if (checkRelationshipFieldChanges) {
                addChangedRelationshipField("emt_notification_views", array);
            }
        }
    }

    public ArrayList<EMTNotificationView> getEmtNotificationViews() {
        ArrayList<EMTNotificationView> value = getValueAsArray(thisTable.emt_notification_viewsRelationship);
        if (value == null) {
            if (getOid() != null) {
                boolean oldValueCheckRelationshipFieldChanges = checkRelationshipFieldChanges;
                // Tracking is switched off so that storing the freshly fetched list is not
                // recorded as a user change. The old flag is restored afterwards.
                checkRelationshipFieldChanges = false;
                value = retrieveEmt_notification_views();
                setValue(thisTable.emt_notification_viewsRelationship, value);
                checkRelationshipFieldChanges = oldValueCheckRelationshipFieldChanges;
            } else {
                // Without an oid, an empty list is returned but not stored, so each call yields a
                // new list until something calls setValue.
                value = new ArrayList<EMTNotificationView>();
            }
        }
        return value;
    }

    public int getEmtNotificationViewsCount() {
        if (countemt_notification_views == null) {
            EMTNotificationViewTable table = EMTNotificationViewTable.getCurrent();
            Criteria criteria = new Criteria(table);
            // The count query matches views whose notification id column equals this oid; its
            // result is cached in the field above.
            criteria.addWhereEquals(table.columnEmtNotificationId, getOid());
            countemt_notification_views = table.countWithCriteria(criteria);
        }
        return countemt_notification_views;
    }

    public ArrayList<EMTNotificationView> getEmtNotificationViewsWithoutFetch() {
        // Returns only the stored list, or null when it was never loaded or set.
        return getValueAsArray(thisTable.emt_notification_viewsRelationship);
    }

    public ArrayList<EMTNotificationView> retrieveEmt_notification_views() {
        // The double cast through ArrayList<?> turns the finder's list into a view list without
        // checking its elements.
        return (ArrayList<EMTNotificationView>)(ArrayList<?>)EMTNotificationViewTable.getCurrent().findWithColumn(EMTNotificationViewTable.getCurrent().columnEmtNotificationId, this.getOid());
    }

    public ArrayList<EMTNotificationView> emt_notification_viewsWithoutFetch() {
        // Same result as getEmtNotificationViewsWithoutFetch: it does no lookup, so null means not
        // yet loaded.
        return getValueAsArray(thisTable.emt_notification_viewsRelationship);
    }
}
