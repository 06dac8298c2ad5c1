/*
 * Typed accessors for a POI row: each getter and setter reads or writes the inherited
 * valuesByColumn map, keyed by the column descriptors of the current POITable, and casts values to
 * their Java types. The oid is held as an MDFTableKey and unwrapped to a Long. Latitude and
 * longitude are combined into a cached LatLng that the coordinate setters clear. CREATOR rebuilds
 * POI objects from a Parcel through readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

public abstract class BasePOI extends BaseTableObject {

    /**
     * Parcel recreation builds an empty POI bound to the current table, then lets readFromParcel
     * fill it.
     */
    public static final Parcelable.Creator<POI> CREATOR
            = new Parcelable.Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel in) {
        	POI o = new POI();
            o.readFromParcel(in);
            return o;
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

	/**
	 * table cast once in the constructor so the accessors can reach the column fields; the cast
	 * throws ClassCastException if the current table is not a BasePOITable.
	 */
	private BasePOITable thisTable;

	/**
	 * Cache built on demand by getLocation and not stored in the column map.
	 */
	private LatLng location;
		
	public BasePOI(){
		super(POITable.getCurrent());
		thisTable = (BasePOITable)table;		
	}
		
	/**
	 * Returns null when no key is stored, otherwise the Long held inside the MDFTableKey.
	 */
	public Long getOid() {		
		MDFTableKey tk = (MDFTableKey)valuesByColumn.get(thisTable.columnOid);		
		if (tk==null) {
			return null;			
		} else {
			return tk.getValue();
		}
	}
	
	public MDFTableKey getOidAsMDFTableKey() {
		return ((MDFTableKey)valuesByColumn.get(thisTable.columnOid));
	}
			
	/**
	 * A null oid stores null rather than a key, so getOid and getOidAsMDFTableKey both return null
	 * afterwards.
	 */
	public void setOid(Long oid) {		
		valuesByColumn.put(thisTable.columnOid,oid==null?null:new MDFTableKey(oid,thisTable));
	}
	
	public void setOidWithMDFTableKey(MDFTableKey tableKey) {
		valuesByColumn.put(thisTable.columnOid, tableKey);
	}
					
	public String getStreet() {		
		return (String)valuesByColumn.get(thisTable.columnStreet);
	}
				
	public void setStreet(String street) {		
		valuesByColumn.put(thisTable.columnStreet,street);
	}
					
	public String getNumber() {		
		return (String)valuesByColumn.get(thisTable.columnNumber);
	}
				
	public void setNumber(String number) {		
		valuesByColumn.put(thisTable.columnNumber,number);
	}
			
	public Double getLocationLatitude() {
		return (Double)valuesByColumn.get(thisTable.columnLocationLatitude);
	}
	
	public Double getLocationLongitude() {
		return (Double)valuesByColumn.get(thisTable.columnLocationLongitude);
	}
	
	/**
	 * The cache is built only when both coordinates are present; while either is null it stays
	 * null and is retried on the next call. Latitude 40.4 with longitude -3.7 gives LatLng(40.4,
	 * -3.7), kept until a setter clears it.
	 */
	public LatLng getLocation() {
		if (location==null) {
			Double latitude = getLocationLatitude();
			Double longitude = getLocationLongitude();	
			
			if (latitude != null && longitude != null) {
				location = new LatLng(latitude,longitude);
			}
		}
		
		return location;
	}
	
	/**
	 * Changing a coordinate here clears the cached LatLng, so getLocation rebuilds it.
	 */
	public void setLocationLatitude(Double locationLatitude) {
        valuesByColumn.put(thisTable.columnLocationLatitude, locationLatitude);
        location = null;
    }

	public void setLocationLongitude(Double locationLongitude) {
		valuesByColumn.put(thisTable.columnLocationLongitude, locationLongitude);
		location = null;
	}
	
	/**
	 * A null LatLng clears both coordinates; otherwise its latitude and longitude fields are
	 * stored as Doubles.
	 */
	public void setLocation(LatLng latLng) {
		if (latLng == null) {
			setLocationLatitude(null);
			setLocationLongitude(null);	
		} else {
			setLocationLatitude(latLng.latitude);
			setLocationLongitude(latLng.longitude);		
		}
		
		location = null;
	}
			
	public String getType() {		
		return (String)valuesByColumn.get(thisTable.columnType);
	}
				
	public void setType(String type) {		
		valuesByColumn.put(thisTable.columnType,type);
	}
					
	public String getStatus() {		
		return (String)valuesByColumn.get(thisTable.columnStatus);
	}
				
	public void setStatus(String status) {		
		valuesByColumn.put(thisTable.columnStatus,status);
	}
					
	public Long getUseralta() {		
		return (Long)valuesByColumn.get(thisTable.columnUseralta);
	}
				
	public void setUseralta(Long useralta) {		
		valuesByColumn.put(thisTable.columnUseralta,useralta);
	}
					
	public Long getUsermod() {		
		return (Long)valuesByColumn.get(thisTable.columnUsermod);
	}
				
	public void setUsermod(Long usermod) {		
		valuesByColumn.put(thisTable.columnUsermod,usermod);
	}
					
	public Long getUserbaja() {		
		return (Long)valuesByColumn.get(thisTable.columnUserbaja);
	}
				
	public void setUserbaja(Long userbaja) {		
		valuesByColumn.put(thisTable.columnUserbaja,userbaja);
	}
					
	/**
	 * Date values are read as Integer, so a value of any other type in the map makes this cast
	 * throw ClassCastException.
	 */
	public Integer getFechaalta() {		
		return (Integer)valuesByColumn.get(thisTable.columnFechaalta);
	}
				
	public void setFechaalta(Integer fechaalta) {		
		valuesByColumn.put(thisTable.columnFechaalta,fechaalta);
	}
					
	public Integer getFechamod() {		
		return (Integer)valuesByColumn.get(thisTable.columnFechamod);
	}
				
	public void setFechamod(Integer fechamod) {		
		valuesByColumn.put(thisTable.columnFechamod,fechamod);
	}
					
	public Integer getFechabaja() {		
		return (Integer)valuesByColumn.get(thisTable.columnFechabaja);
	}
				
	public void setFechabaja(Integer fechabaja) {		
		valuesByColumn.put(thisTable.columnFechabaja,fechabaja);
	}
					
	public Integer getSinVersion() {		
		return (Integer)valuesByColumn.get(thisTable.columnSinVersion);
	}
				
	public void setSinVersion(Integer sinVersion) {		
		valuesByColumn.put(thisTable.columnSinVersion,sinVersion);
	}
}
