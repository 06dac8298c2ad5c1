/*
 * Holds one favourite point-of-interest record as a map of column values keyed by the
 * DatabaseColumn fields of its table. Each getter and setter reads or writes valuesByColumn
 * through thisTable. The latitude and longitude columns also feed a cached LatLng, which every
 * coordinate setter resets. The Parcelable CREATOR rebuilds concrete POIFav instances by
 * constructing them and then calling readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

@SuppressWarnings("unused")
public abstract class BasePOIFav extends BaseTableObject {

    /**
     * Typed view of the inherited table, set once in the constructor so that column fields such as
     * columnOid can be read without a cast on every access.
     */
    private BasePOIFavTable thisTable;

    public BasePOIFav() {
        // Binds every new object to the table instance returned by POIFavTable.getCurrent(); the
        // cast on the next line only succeeds if that instance is a BasePOIFavTable.
        super(POIFavTable.getCurrent());
        thisTable = (BasePOIFavTable) table;
    }


    public Long getOid() {
        // The id is stored wrapped in an MDFTableKey rather than as a bare Long, so a missing key
        // gives null and otherwise the key's value is cast to Long.
        MDFTableKey key = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
        if (key == null)
            return null;

        return (Long) key.getValue();
    }

    public MDFTableKey getOidAsMDFTableKey() {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
    }

    public void setOid(Long value) {
        // Wraps the id in a key bound to this table, so getOid and getOidAsMDFTableKey read the
        // same map entry; null stores a null value instead of a key.
        valuesByColumn.put(thisTable.columnOid, value == null ? null : new MDFTableKey(value, thisTable));
    }

    public void setOidWithMDFTableKey(MDFTableKey key) {
        valuesByColumn.put(thisTable.columnOid, key);
    }


    public String getStreet() {
        return (String) valuesByColumn.get(thisTable.columnStreet);
    }

    public void setStreet(String value) {
        valuesByColumn.put(thisTable.columnStreet, value);
    }


    public String getNumber() {
        return (String) valuesByColumn.get(thisTable.columnNumber);
    }

    public void setNumber(String value) {
        valuesByColumn.put(thisTable.columnNumber, value);
    }

    public Double getLocationLatitude() {
        return (Double) valuesByColumn.get(thisTable.columnLocationLatitude);
    }

    public Double getLocationLongitude() {
        return (Double) valuesByColumn.get(thisTable.columnLocationLongitude);
    }

    /**
     * Cached LatLng built from the two coordinate columns. Every location setter clears it.
     */
    private LatLng location;

    public LatLng getLocation() {
        // Built lazily and kept null while either coordinate is null. Example: latitude 39.47 with
        // longitude null returns null; after setLocationLongitude(-0.37) the next call builds
        // LatLng(39.47, -0.37) and caches it.
        if (location == null) {
            Double lat = getLocationLatitude();
            Double lon = getLocationLongitude();

            if (lat != null && lon != null)
                location = new LatLng(lat, lon);
        }
        return location;
    }

    public void setLocationLatitude(Double value) {
        valuesByColumn.put(thisTable.columnLocationLatitude, value);
        location = null;
    }

    public void setLocationLongitude(Double value) {
        valuesByColumn.put(thisTable.columnLocationLongitude, value);
        location = null;
    }

    public void setLocation(LatLng value) {
        if (value == null) {
            setLocationLatitude(null);
            setLocationLongitude(null);
        }
        else {
            // Goes through the column setters so each coordinate is stored separately and the
            // cache is reset the same way as a direct setter call.
            setLocationLatitude(value.latitude);
            setLocationLongitude(value.longitude);
        }
        location = null;
    }


    public String getAlias() {
        return (String) valuesByColumn.get(thisTable.columnAlias);
    }

    public void setAlias(String value) {
        valuesByColumn.put(thisTable.columnAlias, value);
    }


    public String getType() {
        return (String) valuesByColumn.get(thisTable.columnType);
    }

    public void setType(String value) {
        valuesByColumn.put(thisTable.columnType, value);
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


    /**
     * This column is registered as the table's createdAtColumn, and its value is an Integer rather
     * than a date object.
     */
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


    /**
     * This column is registered as the table's versionColumn.
     */
    public Integer getSinVersion() {
        return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
    }

    public void setSinVersion(Integer value) {
        valuesByColumn.put(thisTable.columnSinVersion, value);
    }


    /**
     * Creates POIFav, the concrete subclass, rather than BasePOIFav. A fresh object is bound to
     * the current table before readFromParcel fills it, so the field order in the parcel is
     * whatever readFromParcel defines.
     */
    public static final Parcelable.Creator<POIFav> CREATOR = new Parcelable.Creator<POIFav>() {
        public POIFav createFromParcel(Parcel in) {
            POIFav out = new POIFav();
            out.readFromParcel(in);
            return out;
        }
        public POIFav[] newArray(int size) {
            return new POIFav[size];
        }
    };

}
