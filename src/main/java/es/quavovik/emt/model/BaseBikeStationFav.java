package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

public abstract class BaseBikeStationFav extends BaseTableObject
{
	/**
	 * Field initializers run after the super constructor call, so `table` already holds the
	 * BikeStationFav table passed in the constructor. The cast fails if it is not a
	 * BaseBikeStationFavTable.
	 */
	private BaseBikeStationFavTable thisTable = (BaseBikeStationFavTable) table;
	private LatLng location;

	public BaseBikeStationFav(){
		// Every instance is bound to the current BikeStationFav table, whose columns key
		// valuesByColumn.
		super(BikeStationFavTable.getCurrent());
	}

	public Long getOid() {
		// The oid column stores an MDFTableKey. An unset oid gives null.
		MDFTableKey key = (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
		if (key == null) return null;
		return key.getValue();
	}
	public MDFTableKey getOidAsMDFTableKey() {
		return (MDFTableKey)valuesByColumn.get(thisTable.columnOid);
	}
	public void setOid(Long value) {
		// A null value clears the column. Any other value is wrapped in a key tied to this table.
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
	 * Nombre.
	 * @return Nombre.
	 */
	public String getName() { 
		return (String)valuesByColumn.get(thisTable.columnName);
	}

	/**
	 * Nombre.
	 * @param value Nombre.
	 */
	public void setName(String value) {
		valuesByColumn.put(thisTable.columnName, value);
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
	 * @return Location (Geoposition).
	 */
	public LatLng getLocation() { 
		// The LatLng is built once and cached. Later calls return the same object until
		// a location setter resets the cache.
		if(location == null) {
			Double locationLatitude = getLocationLatitude();
			Double locationLongitude = getLocationLongitude();
			// While either coordinate is null nothing is cached, so each call reads the columns
			// again and returns null.
			if(locationLatitude != null && locationLongitude != null) {
				location = new LatLng(locationLatitude, locationLongitude);
			}
		}
		return(location);
	}

	/**
	 * Latitud (Geoposition: latitud).
	 * @param value Latitud (Geoposition: latitud).
	 */
	public void setLocationLatitude(Double value) {
		// Writing a coordinate directly resets the cached LatLng, so getLocation rebuilds
		// the position from the stored columns.
		valuesByColumn.put(thisTable.columnLocationLatitude, value);
		this.location = null;
	}

	/**
	 * Longitud (Geoposition: longitud).
	 * @param value Longitud (Geoposition: longitud).
	 */
	public void setLocationLongitude(Double value) {
		valuesByColumn.put(thisTable.columnLocationLongitude, value);
		this.location = null;
	}

	/**
	 * Location (Geoposition).
	 * @param value Location (Geoposition).
	 */
	public void setLocation(LatLng value) {
		// Null clears both coordinate columns, so the next getLocation returns null.
		if (value == null){
			setLocationLatitude(null);
			setLocationLongitude(null);
		}else{
			setLocationLatitude(value.latitude);
			setLocationLongitude(value.longitude);
		}
		// Resetting the cache makes the next getLocation rebuild the position from the coordinates
		// just written.
		this.location = null;
	}

	/**
	 * Alias.
	 * @return Alias.
	 */
	public String getAlias() { 
		return (String)valuesByColumn.get(thisTable.columnAlias);
	}

	/**
	 * Alias.
	 * @param value Alias.
	 */
	public void setAlias(String value) {
		valuesByColumn.put(thisTable.columnAlias, value);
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
	 * Declared in the abstract base, the creator still builds the concrete BikeStationFav and
	 * restores its columns through readFromParcel.
	 */
	public static final Parcelable.Creator<BikeStationFav> CREATOR = new Parcelable.Creator<BikeStationFav>() {
		public BikeStationFav createFromParcel(Parcel in) {
			BikeStationFav object = new BikeStationFav();
			object.readFromParcel(in);
			return(object);
		}

		public BikeStationFav[] newArray(int size) {
			// The slots are left null, as Parcelable.Creator expects.
			return(new BikeStationFav[size]);
		}
	};
}
