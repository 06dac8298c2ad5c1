package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

/**
 *
 * Base class for rows of the point of sale table.
 *
 */
public abstract class BasePointOfSale extends BaseTableObject {

    /**
     * Rebuilds a parcelled object by creating a fresh PointOfSale bound to
     * PointOfSaleTable.getCurrent(). readFromParcel must then read values in the same order they
     * were written.
     */
    public static final Parcelable.Creator<PointOfSale> CREATOR = new Parcelable.Creator<PointOfSale>() {
        @Override
        public PointOfSale createFromParcel(Parcel parcel) {
            PointOfSale pointOfSale = new PointOfSale();
            pointOfSale.readFromParcel(parcel);
            return pointOfSale;
        }

        @Override
        public PointOfSale[] newArray(int size) {
            return new PointOfSale[size];
        }
    };

    /** ***********************************************
     * Methods for accessing columns *
     * ********************************************** */

    private LatLng location;

    /* PK oid */


	/**
	 * The db table cast to its concrete table type
	 */

	private BasePointOfSaleTable thisTable = (BasePointOfSaleTable)this.table;

    /**
     * Field initializers, including the cast that sets thisTable, run after this super call
     * returns. thisTable therefore reflects this.table as it stands at that point.
     */
    public BasePointOfSale() {
        super(PointOfSaleTable.getCurrent());
    }

	/**
	 * Returns the value of oid column for this element.
	 * @return The oid value
	 */

    public Long getOid() {

        // The oid is stored as an MDFTableKey. A missing or null entry gives null rather than a
        // key with no value.
        MDFTableKey key = (MDFTableKey)this.valuesByColumn.get(thisTable.columnOid);
        if (key == null) return null;
        return key.getValue();
    }

    /**
    * Returns the MDFTableKey value of oid column for this element.
    * This method should be used mainly with native queries or advanced operations.
    * @return The oid value
    */

    public MDFTableKey getOidAsMDFTableKey() {

        return (MDFTableKey)this.valuesByColumn.get(thisTable.columnOid);
    }


    /**
     * Sets the value of oid column for this element.
     *
     * @param oid The oid new value
     */

    public void setOid(Long oid) {

        // A null oid clears the entry; otherwise the raw id is wrapped in a key bound to this
        // table.
        this.valuesByColumn.put(thisTable.columnOid, oid == null ? null : new MDFTableKey(oid,thisTable));

    }

    /**
    * Sets the MDFTableKey value of oid column for this element.
    * This method should be used mainly with native queries or advanced operations.
    * @param key The oid MDFTableKey new value
    */

    public void setOidWithMDFTableKey(MDFTableKey key) {

        // The key is stored as given, with no check of which table it belongs to.
        this.valuesByColumn.put(thisTable.columnOid, key);

    }

    /* Column name */

	/**
	 * Returns the value of name column for this element.
	 * @return The name value
	 */

    public String getName() {

        // Each getter casts the stored value, so a value of another type put under the column
        // raises ClassCastException here.
        return (String)this.valuesByColumn.get(thisTable.columnName);
    }


    /**
     * Sets the value of name column for this element.
     *
     * @param name The name new value
     */

    public void setName(String name) {

        this.valuesByColumn.put(thisTable.columnName, name);

    }

    /* Column location_latitude */

    /**
     * Returns the value of location_latitude column for this element.
     * @return The location_latitude value
     */

    public Double getLocationLatitude() {

        return (Double)this.valuesByColumn.get(thisTable.columnLocationLatitude);
    }

    /* Column location_longitude */

    /**
    * Returns the value of location_longitude column for this element.
    * @return The location_longitude value
    */

    public Double getLocationLongitude() {

        return (Double)this.valuesByColumn.get(thisTable.columnLocationLongitude);
    }

    /**
     * The LatLng is built once from the two columns and cached. If either coordinate is null,
     * nothing is cached and null is returned, so later calls try again.
     */
    public LatLng getLocation() {
        if (location==null) {
            // lng holds the latitude column and is passed first, which is LatLng's latitude
            // parameter; lat holds the longitude.
            Double lng = this.getLocationLatitude();
            Double lat = this.getLocationLongitude();
            if (lng != null && lat != null) {
                location = new LatLng(lng, lat);
            }
        }
        return location;
    }

    /* Column location_latitude */

    /**
     * Sets the value of location_latitude column for this element.
     *
     * @param location_latitude The location_latitude new value
     */

    public void setLocationLatitude(Double location_latitude) {

        this.valuesByColumn.put(thisTable.columnLocationLatitude, location_latitude);
        this.location = null;

    }

    /* Column location_longitude */

    /**
    * Sets the value of location_longitude column for this element.
    *
    * @param location_longitude The location_longitude new value
    */

    public void setLocationLongitude(Double location_longitude) {

        this.valuesByColumn.put(thisTable.columnLocationLongitude, location_longitude);
        this.location = null;

    }

    public void setLocation(LatLng location) {
        if (location==null) {
            this.setLocationLatitude(null);
            this.setLocationLongitude(null);
        } else {
            this.setLocationLatitude(location.latitude);
            this.setLocationLongitude(location.longitude);
        }
        // Clears the cached LatLng, so the next getLocation call rebuilds it from the columns just
        // set.
        this.location = null;
    }

    /* Column status */

    /**
     * Returns the value of status column for this element.
     * @return The status value
     */

    public String getStatus() {

        return (String)this.valuesByColumn.get(thisTable.columnStatus);
    }


    /**
     * Sets the value of status column for this element.
     *
     * @param status The status new value
     */

    public void setStatus(String status) {

        this.valuesByColumn.put(thisTable.columnStatus, status);

    }

    /* Column useralta */

    /**
     * Returns the value of useralta column for this element.
     * @return The useralta value
     */

    public Long getUseralta() {

        // User columns are read as Long, and the date and version columns as Integer. A value
        // stored under another boxed type fails the cast.
        return (Long)this.valuesByColumn.get(thisTable.columnUseralta);
    }


    /**
     * Sets the value of useralta column for this element.
     *
     * @param useralta The useralta new value
     */

    public void setUseralta(Long useralta) {

        this.valuesByColumn.put(thisTable.columnUseralta, useralta);

    }

    /* Column usermod */

    /**
     * Returns the value of usermod column for this element.
     * @return The usermod value
     */

    public Long getUsermod() {

        return (Long)this.valuesByColumn.get(thisTable.columnUsermod);
    }


    /**
     * Sets the value of usermod column for this element.
     *
     * @param usermod The usermod new value
     */

    public void setUsermod(Long usermod) {

        this.valuesByColumn.put(thisTable.columnUsermod, usermod);

    }

    /* Column userbaja */

    /**
     * Returns the value of userbaja column for this element.
     * @return The userbaja value
     */

    public Long getUserbaja() {

        return (Long)this.valuesByColumn.get(thisTable.columnUserbaja);
    }


    /**
     * Sets the value of userbaja column for this element.
     *
     * @param userbaja The userbaja new value
     */

    public void setUserbaja(Long userbaja) {

        this.valuesByColumn.put(thisTable.columnUserbaja, userbaja);

    }

    /* Column fechaalta */

    /**
     * Returns the value of fechaalta column for this element.
     * @return The fechaalta value
     */

    public Integer getFechaalta() {

        return (Integer)this.valuesByColumn.get(thisTable.columnFechaalta);
    }


    /**
     * Sets the value of fechaalta column for this element.
     *
     * @param fechaalta The fechaalta new value
     */

    public void setFechaalta(Integer fechaalta) {

        this.valuesByColumn.put(thisTable.columnFechaalta, fechaalta);

    }

    /* Column fechamod */

    /**
     * Returns the value of fechamod column for this element.
     * @return The fechamod value
     */

    public Integer getFechamod() {

        return (Integer)this.valuesByColumn.get(thisTable.columnFechamod);
    }


    /**
     * Sets the value of fechamod column for this element.
     *
     * @param fechamod The fechamod new value
     */

    public void setFechamod(Integer fechamod) {

        this.valuesByColumn.put(thisTable.columnFechamod, fechamod);

    }

    /* Column fechabaja */

    /**
     * Returns the value of fechabaja column for this element.
     * @return The fechabaja value
     */

    public Integer getFechabaja() {

        return (Integer)this.valuesByColumn.get(thisTable.columnFechabaja);
    }


    /**
     * Sets the value of fechabaja column for this element.
     *
     * @param fechabaja The fechabaja new value
     */

    public void setFechabaja(Integer fechabaja) {

        this.valuesByColumn.put(thisTable.columnFechabaja, fechabaja);

    }

    /* Column sin_version */

    /**
     * Returns the value of sin_version column for this element.
     * @return The sin_version value
     */

    public Integer getSinVersion() {

        return (Integer)this.valuesByColumn.get(thisTable.columnSinVersion);
    }


    /**
     * Sets the value of sin_version column for this element.
     *
     * @param sin_version The sin_version new value
     */

    public void setSinVersion(Integer sin_version) {

        this.valuesByColumn.put(thisTable.columnSinVersion, sin_version);

    }


}
