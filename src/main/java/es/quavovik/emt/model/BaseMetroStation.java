/*
 * Typed row object for a metro station, storing each property in the inherited valuesByColumn map.
 * The map is keyed by the DatabaseColumn fields of the table returned by
 * MetroStationTable.getCurrent(). Besides plain getters and setters, it exposes the coordinates as
 * a Google Maps LatLng. getLocation builds that LatLng lazily from the stored latitude and
 * longitude and caches it, and each coordinate setter clears the cache. The key is held as an
 * MDFTableKey, and CREATOR rebuilds MetroStation instances from a Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

public abstract class BaseMetroStation extends BaseTableObject {
	
	private BaseMetroStationTable thisTable;
	
    public BaseMetroStation() {
        super(MetroStationTable.getCurrent());
        // The cast works only while MetroStationTable.getCurrent() returns a
        // BaseMetroStationTable; any other type throws ClassCastException here.
        thisTable = (BaseMetroStationTable) table;
    }

    
    public Long getOid() {
    	MDFTableKey key = (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid); 
    	// The key is stored wrapped; an unset key yields null instead of throwing.
    	return key == null ? null : key.getValue();
    }
    
    public MDFTableKey getOidAsMDFTableKey() {
    	return (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
    }
    
    public void setOid(Long oid) {
    	// A null id clears the key column; any other id is wrapped with this table, e.g.
    	// setOid(12L) stores a key whose getValue() returns 12.
    	this.valuesByColumn.put(thisTable.columnOid, oid==null ? null : new MDFTableKey(oid, thisTable));
    }
    
    public void setOidWithMDFTableKey(MDFTableKey key) {
    	this.valuesByColumn.put(thisTable.columnOid, key);
    }
    

    public String getMetroStationId() {
        return (String) this.valuesByColumn.get(thisTable.columnMetroStationId); 
    }
    
    public void setMetroStationId(String metro_station_id) {
        this.valuesByColumn.put(thisTable.columnMetroStationId, metro_station_id);
    }
    

    public String getName() {
        return (String) this.valuesByColumn.get(thisTable.columnName); 
    }
    
    public void setName(String name) {
        this.valuesByColumn.put(thisTable.columnName, name);
    }
    

    public String getAddress() {
        return (String) this.valuesByColumn.get(thisTable.columnAddress); 
    }
    
    public void setAddress(String address) {
        this.valuesByColumn.put(thisTable.columnAddress, address);
    }
    

    /**
     * The station's lines are kept as one String, and nothing in this class splits or parses it.
     */
    public String getLines() {
        return (String) this.valuesByColumn.get(thisTable.columnLines); 
    }
    
    public void setLines(String lines) {
        this.valuesByColumn.put(thisTable.columnLines, lines);
    }
    

    public Double getLocationLatitude() {
        return (Double) this.valuesByColumn.get(thisTable.columnLocationLatitude); 
    }
    
    public Double getLocationLongitude() {
        return (Double) this.valuesByColumn.get(thisTable.columnLocationLongitude); 
    }

    /**
     * Cache built from the two coordinate columns and never stored in the value map. Null means
     * either not built yet or invalidated by a setter.
     */
    private LatLng location;
    
    public LatLng getLocation() {
    	// With latitude 40.4 and longitude -3.7 stored, the first call builds LatLng(40.4, -3.7),
    	// and later calls return that same instance until a coordinate setter runs. If either
    	// value is missing, the method returns null and caches nothing, so the next call checks
    	// again.
    	if (location == null) {
            Double lati = getLocationLatitude();
            Double longi = getLocationLongitude();
    		if (lati==null || longi==null) {
    			return null;
    		}
    		this.location = new LatLng(lati, longi);
    	}
    	return this.location; 
    }
    
    /**
     * Resets the cached LatLng, so the next getLocation rebuilds it from the stored coordinates.
     */
    public void setLocationLatitude(Double location_latitude) {
        this.valuesByColumn.put(thisTable.columnLocationLatitude, location_latitude);
        this.location = null;
    }
    
    public void setLocationLongitude(Double location_longitude) {
        this.valuesByColumn.put(thisTable.columnLocationLongitude, location_longitude);
        this.location = null;
    }
    
    public void setLocation(LatLng location) {
    	// Null clears both coordinates. Otherwise the primitive latitude and longitude are boxed
    	// into Doubles and stored through the setters, which also drop the cached LatLng.
    	if (location==null) {
    		this.setLocationLatitude(null);
    		this.setLocationLongitude(null);
    	} else {
    		this.setLocationLatitude(location.latitude);
    		this.setLocationLongitude(location.longitude);
    	}
    	this.location = null;
    }
    

    public String getStatus() {
        return (String) this.valuesByColumn.get(thisTable.columnStatus); 
    }
    
    public void setStatus(String status) {
        this.valuesByColumn.put(thisTable.columnStatus, status);
    }
    

    /**
     * Each getter casts the stored value to the column's Java type, so a value of another type
     * under that column fails with ClassCastException; an unset column returns null.
     */
    public Long getUseralta() {
        return (Long) this.valuesByColumn.get(thisTable.columnUseralta); 
    }
    
    public void setUseralta(Long useralta) {
        this.valuesByColumn.put(thisTable.columnUseralta, useralta);
    }
    

    public Long getUsermod() {
        return (Long) this.valuesByColumn.get(thisTable.columnUsermod); 
    }
    
    public void setUsermod(Long usermod) {
        this.valuesByColumn.put(thisTable.columnUsermod, usermod);
    }
    

    public Long getUserbaja() {
        return (Long) this.valuesByColumn.get(thisTable.columnUserbaja); 
    }
    
    public void setUserbaja(Long userbaja) {
        this.valuesByColumn.put(thisTable.columnUserbaja, userbaja);
    }
    

    public Integer getFechaalta() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechaalta); 
    }
    
    public void setFechaalta(Integer fechaalta) {
        this.valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
    }
    

    public Integer getFechamod() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechamod); 
    }
    
    public void setFechamod(Integer fechamod) {
        this.valuesByColumn.put(thisTable.columnFechamod, fechamod);
    }
    

    public Integer getFechabaja() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechabaja); 
    }
    
    public void setFechabaja(Integer fechabaja) {
        this.valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
    }
    

    public Integer getSinVersion() {
        return (Integer) this.valuesByColumn.get(thisTable.columnSinVersion); 
    }
    
    public void setSinVersion(Integer sin_version) {
        this.valuesByColumn.put(thisTable.columnSinVersion, sin_version);
    }
    
    
    
    /**
     * Each parcel is read into a fresh MetroStation, whose constructor binds the table before
     * readFromParcel fills the values. newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<MetroStation> CREATOR = new Parcelable.Creator<MetroStation>() {
	    public MetroStation createFromParcel(Parcel in) {
	    	MetroStation res = new MetroStation();
	    	res.readFromParcel(in);
	        return res;
	    }
	
	    public MetroStation[] newArray(int size) {
	        return new MetroStation[size];
	    }
    };

}
