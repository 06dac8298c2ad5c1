package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

public abstract class BaseBikeStation extends BaseTableObject
{
	/**
	 * Field initializers run after the super constructor call, so `table` already holds the table
	 * passed in the constructor. The cast throws ClassCastException if that table is not a
	 * BaseBikeStationTable.
	 */
	private BaseBikeStationTable thisTable = (BaseBikeStationTable) table;
	private LatLng location;

	public BaseBikeStation(){
		// Every instance is bound to the current BikeStation table. That table's column objects
		// are the keys of valuesByColumn in all accessors below.
		super(BikeStationTable.getCurrent());
	}

	public Long getOid() {
		// The oid column stores an MDFTableKey rather than a raw Long. An unset oid gives null
		// instead of an exception.
		MDFTableKey key = (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
		if (key == null) return null;
		return key.getValue();
	}
	public MDFTableKey getOidAsMDFTableKey() {
		return (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
	}
	public void setOid(Long value) {
		// A null value stores null in the column. Any other value is wrapped in a key tied to this
		// table, so getOidAsMDFTableKey returns that wrapper.
		valuesByColumn.put(thisTable.columnOid, value == null ? null : new MDFTableKey(value, thisTable));
	}
	public void setOidWithMDFTableKey(MDFTableKey key) {
		valuesByColumn.put(thisTable.columnOid, key);
	}

	/**
	 * Station local id.
	 * @return Station local id.
	 */
	public Integer getGid() { 
		// Each getter casts the stored value. A value of another type put into a column elsewhere
		// fails here with ClassCastException.
		return (Integer)valuesByColumn.get(thisTable.columnGid);
	}

	/**
	 * Station local id.
	 * @param value Station local id.
	 */
	public void setGid(Integer value) {
		valuesByColumn.put(thisTable.columnGid, value);
	}

	/**
	 * Free docks.
	 * @return Free docks.
	 */
	public Integer getFree() { 
		return (Integer)valuesByColumn.get(thisTable.columnFree);
	}

	/**
	 * Free docks.
	 * @param value Free docks.
	 */
	public void setFree(Integer value) {
		valuesByColumn.put(thisTable.columnFree, value);
	}

	/**
	 * Address.
	 * @return Address.
	 */
	public String getAddress() { 
		return (String)valuesByColumn.get(thisTable.columnAddress);
	}

	/**
	 * Address.
	 * @param value Address.
	 */
	public void setAddress(String value) {
		valuesByColumn.put(thisTable.columnAddress, value);
	}

	/**
	 * Latitud (Geoposition: latitud).
	 * @return Latitud (Geoposition: latitud).
	 */
	public Double getLocationLatitude() { 
		return (Double)valuesByColumn.get(thisTable.columnLocationLatitude);
	}
	
	/**
	 * Longitud (Geoposition: longitud).
	 * @return Longitud (Geoposition: longitud).
	 */
	public Double getLocationLongitude() { 
		return (Double)valuesByColumn.get(thisTable.columnLocationLongitude);
	}

	/**
	 * Location (Geoposition).
	 * @return Location (Geoposition), or null when a coordinate is missing.
	 */
	public LatLng getLocation() { 
		// A new LatLng is built from the two columns on every call, so coordinate changes made
		// through either setter always show up in the next result.
		Double locationLatitude = getLocationLatitude();
		Double locationLongitude = getLocationLongitude();
		// Both coordinates must be present. If only one is stored, the result is null rather than
		// a partial position.
		if (locationLatitude == null || locationLongitude == null) {
			return null;
		}
		location = new LatLng(locationLatitude, locationLongitude);
		return(location);
	}

	/**
	 * Latitud (Geoposition: latitud).
	 * @param value Latitud (Geoposition: latitud).
	 */
	public void setLocationLatitude(Double value) {
		valuesByColumn.put(thisTable.columnLocationLatitude, value);
	}

	/**
	 * Longitud (Geoposition: longitud).
	 * @param value Longitud (Geoposition: longitud).
	 */
	public void setLocationLongitude(Double value) {
		valuesByColumn.put(thisTable.columnLocationLongitude, value);
	}

	/**
	 * Location (Geoposition).
	 * @param value Location (Geoposition).
	 */
	public void setLocation(LatLng value) {
		// Null clears both coordinate columns, so getLocation returns null afterwards.
		if (value == null){
			setLocationLatitude(null);
			setLocationLongitude(null);
		}else{
			// LatLng holds primitive doubles, which are boxed into the Double columns. For
			// example, 39.47 and -0.37 are stored as two separate column values.
			setLocationLatitude(value.latitude);
			setLocationLongitude(value.longitude);
		}
		this.location = null;
	}

	/**
	 * Station serial number.
	 * @return Station serial number.
	 */
	public Integer getNumber() { 
		return (Integer)valuesByColumn.get(thisTable.columnNumber);
	}

	/**
	 * Station serial number.
	 * @param value Station serial number.
	 */
	public void setNumber(Integer value) {
		valuesByColumn.put(thisTable.columnNumber, value);
	}

	/**
	 * Available bikes.
	 * @return Available bikes.
	 */
	public Integer getAvailable() { 
		return (Integer)valuesByColumn.get(thisTable.columnAvailable);
	}

	/**
	 * Available bikes.
	 * @param value Available bikes.
	 */
	public void setAvailable(Integer value) {
		valuesByColumn.put(thisTable.columnAvailable, value);
	}

	/**
	 * Stado.
	 * @return Stado.
	 */
	public String getStatus() { 
		return (String)valuesByColumn.get(thisTable.columnStatus);
	}

	/**
	 * Stado.
	 * @param value Stado.
	 */
	public void setStatus(String value) {
		valuesByColumn.put(thisTable.columnStatus, value);
	}

	/**
	 * Usuario de alta.
	 * @return Usuario de alta.
	 */
	public Long getUseralta() { 
		return (Long)valuesByColumn.get(thisTable.columnUseralta);
	}

	/**
	 * Usuario de alta.
	 * @param value Usuario de alta.
	 */
	public void setUseralta(Long value) {
		valuesByColumn.put(thisTable.columnUseralta, value);
	}

	/**
	 * Usuario de última modificación.
	 * @return Usuario de última modificación.
	 */
	public Long getUsermod() { 
		return (Long)valuesByColumn.get(thisTable.columnUsermod);
	}

	/**
	 * Usuario de última modificación.
	 * @param value Usuario de última modificación.
	 */
	public void setUsermod(Long value) {
		valuesByColumn.put(thisTable.columnUsermod, value);
	}

	/**
	 * Usuario de baja.
	 * @return Usuario de baja.
	 */
	public Long getUserbaja() { 
		return (Long)valuesByColumn.get(thisTable.columnUserbaja);
	}

	/**
	 * Usuario de baja.
	 * @param value Usuario de baja.
	 */
	public void setUserbaja(Long value) {
		valuesByColumn.put(thisTable.columnUserbaja, value);
	}

	/**
	 * Fecha de alta.
	 * @return Fecha de alta.
	 */
	public Integer getFechaalta() { 
		return (Integer)valuesByColumn.get(thisTable.columnFechaalta);
	}

	/**
	 * Fecha de alta.
	 * @param value Fecha de alta.
	 */
	public void setFechaalta(Integer value) {
		valuesByColumn.put(thisTable.columnFechaalta, value);
	}

	/**
	 * Fecha última modificación.
	 * @return Fecha última modificación.
	 */
	public Integer getFechamod() { 
		return (Integer)valuesByColumn.get(thisTable.columnFechamod);
	}

	/**
	 * Fecha última modificación.
	 * @param value Fecha última modificación.
	 */
	public void setFechamod(Integer value) {
		valuesByColumn.put(thisTable.columnFechamod, value);
	}

	/**
	 * Fecha de la baja.
	 * @return Fecha de la baja.
	 */
	public Integer getFechabaja() { 
		return (Integer)valuesByColumn.get(thisTable.columnFechabaja);
	}

	/**
	 * Fecha de la baja.
	 * @param value Fecha de la baja.
	 */
	public void setFechabaja(Integer value) {
		valuesByColumn.put(thisTable.columnFechabaja, value);
	}

	/**
	 * Number without version.
	 * @return Number without version.
	 */
	public Integer getSinVersion() { 
		return (Integer)valuesByColumn.get(thisTable.columnSinVersion);
	}

	/**
	 * Number without version.
	 * @param value Number without version.
	 */
	public void setSinVersion(Integer value) {
		valuesByColumn.put(thisTable.columnSinVersion, value);
	}


	/**
	 * Although declared in the abstract base, the creator builds the concrete BikeStation and
	 * fills its columns through readFromParcel. Unparceling therefore always yields a BikeStation.
	 */
	public static final Parcelable.Creator<BikeStation> CREATOR = new Parcelable.Creator<BikeStation>() {
		public BikeStation createFromParcel(Parcel in) {
			BikeStation object = new BikeStation();
			object.readFromParcel(in);
			return(object);
		}

		public BikeStation[] newArray(int size) {
			// The slots are left null, as Parcelable.Creator expects.
			return(new BikeStation[size]);
		}
	};
}
