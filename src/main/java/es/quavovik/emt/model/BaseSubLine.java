/*
 * Gives each sub-line record typed getters and setters over the values map it inherits from
 * BaseTableObject, keyed by the column objects of its table. The constructor binds the object to
 * SubLineTable.getCurrent() and caches the inherited table as a BaseSubLineTable. Every accessor
 * then reads or writes valuesByColumn under one of that table's DatabaseColumn fields. The primary
 * key is stored as an MDFTableKey wrapping a Long, while the other columns hold plain String, Long
 * or Integer values. A Parcelable creator rebuilds SubLine instances by making an empty object and
 * filling it from the Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseSubLine extends BaseTableObject {

    /**
     * Typed view of the inherited table, so accessors can reach the column fields without casting
     * on every call.
     */
    private BaseSubLineTable thisTable;

    public BaseSubLine() {
        super(SubLineTable.getCurrent());
        // The cast throws ClassCastException if the inherited table is not a BaseSubLineTable.
        thisTable = (BaseSubLineTable) table;
    }

    /**
     * Returns the primary key value
     */
    public Long getOid() {
        // The key column holds an MDFTableKey rather than a Long, so it is unwrapped here; an
        // unset key gives null instead of throwing.
        MDFTableKey key = (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
        if (key == null) {
            return null;
        }
        return key.getValue();
    }

    public MDFTableKey getOidAsMDFTableKey() {
        // Returns the stored wrapper itself, or null when no key is set.
        return (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
    }

    /**
     * Sets the primary key value
     */
    public void setOid(Long value) {
        // A null id stores null, so getOid then returns null; otherwise the Long is wrapped with
        // this table, e.g. 42 is stored as an MDFTableKey holding 42.
        valuesByColumn.put(thisTable.columnOid, value == null ? null : new MDFTableKey(value, thisTable));
    }

    public void setOidWithMDFTableKey(MDFTableKey value) {
        // Stores the key as given, with no check of which table it was built for.
        valuesByColumn.put(thisTable.columnOid, value);
    }

    public String getLineId() {
        // Getters cast the stored value, so a value of another type stored under the column fails
        // here with ClassCastException; unset columns return null.
        return (String)valuesByColumn.get(thisTable.columnLineId);
    }

    public void setLineId(String value) {
        valuesByColumn.put(thisTable.columnLineId, value);
    }

    public String getPublicId() {
        return (String)valuesByColumn.get(thisTable.columnPublicId);
    }

    public void setPublicId(String value) {
        valuesByColumn.put(thisTable.columnPublicId, value);
    }

    public String getReferenceId() {
        return (String)valuesByColumn.get(thisTable.columnReferenceId);
    }

    public void setReferenceId(String value) {
        valuesByColumn.put(thisTable.columnReferenceId, value);
    }

    public String getName() {
        return (String)valuesByColumn.get(thisTable.columnName);
    }

    public void setName(String value) {
        valuesByColumn.put(thisTable.columnName, value);
    }

    public String getTypeLine() {
        return (String)valuesByColumn.get(thisTable.columnTypeLine);
    }

    public void setTypeLine(String value) {
        valuesByColumn.put(thisTable.columnTypeLine, value);
    }

    public String getTypeIcon() {
        return (String)valuesByColumn.get(thisTable.columnTypeIcon);
    }

    public void setTypeIcon(String value) {
        valuesByColumn.put(thisTable.columnTypeIcon, value);
    }

    public String getParentId() {
        // Exposed as ParentId but backed by the parent line id column.
        return (String)valuesByColumn.get(thisTable.columnParentLineId);
    }

    public void setParentId(String value) {
        valuesByColumn.put(thisTable.columnParentLineId, value);
    }

    public String getStatus() {
        return (String)valuesByColumn.get(thisTable.columnStatus);
    }

    public void setStatus(String value) {
        valuesByColumn.put(thisTable.columnStatus, value);
    }

    public Long getUseralta() {
        // The three user columns are stored as Long.
        return (Long)valuesByColumn.get(thisTable.columnUseralta);
    }

    public void setUseralta(Long value) {
        valuesByColumn.put(thisTable.columnUseralta, value);
    }

    public Long getUsermod() {
        return (Long)valuesByColumn.get(thisTable.columnUsermod);
    }

    public void setUsermod(Long value) {
        valuesByColumn.put(thisTable.columnUsermod, value);
    }

    public Long getUserbaja() {
        return (Long)valuesByColumn.get(thisTable.columnUserbaja);
    }

    public void setUserbaja(Long value) {
        valuesByColumn.put(thisTable.columnUserbaja, value);
    }

    public Integer getFechaalta() {
        // The three date columns and the version column are held as Integer, not Long, so a Long
        // stored there fails on read.
        return (Integer)valuesByColumn.get(thisTable.columnFechaalta);
    }

    public void setFechaalta(Integer value) {
        valuesByColumn.put(thisTable.columnFechaalta, value);
    }

    public Integer getFechamod() {
        return (Integer)valuesByColumn.get(thisTable.columnFechamod);
    }

    public void setFechamod(Integer value) {
        valuesByColumn.put(thisTable.columnFechamod, value);
    }

    public Integer getFechabaja() {
        return (Integer)valuesByColumn.get(thisTable.columnFechabaja);
    }

    public void setFechabaja(Integer value) {
        valuesByColumn.put(thisTable.columnFechabaja, value);
    }

    public Integer getSinVersion() {
        return (Integer)valuesByColumn.get(thisTable.columnSinVersion);
    }

    public void setSinVersion(Integer value) {
        valuesByColumn.put(thisTable.columnSinVersion, value);
    }

    //====================================================================
    // PARCELABLE
    //====================================================================

    public static final Parcelable.Creator<SubLine> CREATOR = new Parcelable.Creator<SubLine>() {
        /**
         * Devuelve una nueva instancia de la clase creada desde el parcel
         */
        public SubLine createFromParcel(Parcel input) {
            // The new object's constructor binds it to the current table before readFromParcel
            // fills its values.
            SubLine mdfObject = new SubLine ();
            mdfObject.readFromParcel(input);
            return mdfObject;
        }

        /**
         * Devuelve un array de elementos instanciados a partir
         * del tamaño pedido.
         */
        public SubLine [] newArray(int size) {
            // Slots start out null.
            return new SubLine [size];
        }
    };
}
