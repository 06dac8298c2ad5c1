package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

/**
 * Row object for the metro_station_fav table. Every column value is held in valuesByColumn, keyed
 * by the DatabaseColumn fields of the table.
 */
public abstract class BaseMetroStationFav extends BaseTableObject
{
	/**
	 * Cached LatLng built from the latitude and longitude columns by getLocation and cleared by
	 * setLocation.
	 */
	private LatLng location;
	
	private BaseMetroStationFavTable thisTable;
	
	/**
	 * Constructor básico
	 */
	public BaseMetroStationFav()
	{
		super(MetroStationFavTable.getCurrent());
		// Keeps a typed reference so the accessors can reach the column fields.
		// MetroStationFavTable.getCurrent() must return a BaseMetroStationFavTable, or this cast
		// throws ClassCastException.
		thisTable = (BaseMetroStationFavTable)table;
	}
	
	/**
	 * Get oid. Autoincremented primary key
	 */
	public Long getOid()
	{
		// The primary key is stored wrapped in an MDFTableKey, not as a bare Long. Returns null
		// while no key is stored.
		MDFTableKey mdfKey =(MDFTableKey) valuesByColumn.get(thisTable.columnOid);
		if (mdfKey==null) return null;
		return mdfKey.getValue();
	}
	
	public MDFTableKey getOidAsMDFTableKey()
	{
		return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
	}

	/**
	 * Set oid. Autoincremented primary key
	 */
	public void setOid(Long value)
	{
		// A null value stores null rather than a key that wraps null, so getOid then returns null.
		valuesByColumn.put(
			thisTable.columnOid,
			(value!=null?new MDFTableKey(value, thisTable):null));
	}
		
	public void setOidWithMDFTableKey(MDFTableKey key)
	{
		valuesByColumn.put(thisTable.columnOid, key);
	}

	/**
	 * Get name. Name of the station
	 */
	public String getName()
	{
		return (String)valuesByColumn.get(thisTable.columnName);
	}
	
	/**
	 * Set name. Name of the station
	 */
	public void setName(String value)
	{
		valuesByColumn.put(thisTable.columnName, value);
	}

	/**
	 * Get metroStationId. Stations Id
	 */
	public String getMetroStationId()
	{
		return (String)valuesByColumn.get(thisTable.columnMetroStationId);
	}
	
	/**
	 * Set metroStationId. Stations Id
	 */
	public void setMetroStationId(String value)
	{
		valuesByColumn.put(thisTable.columnMetroStationId, value);
	}

	/**
	 * Get locationLatitude. Latitude of the GPS position
	 */
	public Double getLocationLatitude() 
	{
		return (Double)valuesByColumn.get(thisTable.columnLocationLatitude);
	}
	
	/**
	 * Get locationLongitude. Longitude of the GPS position
	 */
	public Double getLocationLongitude() 
	{
		return (Double)valuesByColumn.get(thisTable.columnLocationLongitude);
	}
	
	public LatLng getLocation()
	{
		// Builds the location on first use only. It stays null while either coordinate is null,
		// and the next call tries again.
		if (location == null)
		{
			Double lat = getLocationLatitude();
			Double lng = getLocationLongitude();
			
			if (lat != null && lng != null)
				location = new LatLng(lat, lng);
		}
		return location;
	}

	/**
	 * Set locationLatitude. Latitude of the GPS position
	 */
	public void setLocationLatitude(Double value)
	{
		valuesByColumn.put(thisTable.columnLocationLatitude, value);
		location = null;
	}
	
	/**
	 * Set locationLongitude. Longitude of the GPS position
	 */
	public void setLocationLongitude(Double value)
	{
		valuesByColumn.put(thisTable.columnLocationLongitude, value);
		location = null;
	}

	public void setLocation(LatLng value)
	{
		// A null location clears both coordinate columns.
		if (value == null)
		{
			setLocationLatitude(null);
			setLocationLongitude(null);
		}
		else
		{
			setLocationLatitude(value.latitude);
			setLocationLongitude(value.longitude);
		}
		// Drops the cached LatLng so the next getLocation rebuilds it from the columns just
		// written.
		location = null;
	}
	/**
	 * Get alias.
	 */
	public String getAlias()
	{
		return (String)valuesByColumn.get(thisTable.columnAlias);
	}
	
	/**
	 * Set alias.
	 */
	public void setAlias(String value)
	{
		valuesByColumn.put(thisTable.columnAlias, value);
	}

	/**
	 * Get status. Register status, D marks a deleted register
	 */
	public String getStatus()
	{
		return (String)valuesByColumn.get(thisTable.columnStatus);
	}
	
	/**
	 * Set status. Register status, D marks a deleted register
	 */
	public void setStatus(String value)
	{
		valuesByColumn.put(thisTable.columnStatus, value);
	}

	/**
	 * Get useralta. User that created the register
	 */
	public Long getUseralta()
	{
		return (Long)valuesByColumn.get(thisTable.columnUseralta);
	}
	
	/**
	 * Set useralta. User that created the register
	 */
	public void setUseralta(Long value)
	{
		valuesByColumn.put(thisTable.columnUseralta, value);
	}

	/**
	 * Get usermod. User that modified the register
	 */
	public Long getUsermod()
	{
		return (Long)valuesByColumn.get(thisTable.columnUsermod);
	}
	
	/**
	 * Set usermod. User that modified the register
	 */
	public void setUsermod(Long value)
	{
		valuesByColumn.put(thisTable.columnUsermod, value);
	}

	/**
	 * Get userbaja. User that removed the register
	 */
	public Long getUserbaja()
	{
		return (Long)valuesByColumn.get(thisTable.columnUserbaja);
	}
	
	/**
	 * Set userbaja. User that removed the register
	 */
	public void setUserbaja(Long value)
	{
		valuesByColumn.put(thisTable.columnUserbaja, value);
	}

	/**
	 * Get fechaalta. Register create date
	 */
	public Integer getFechaalta()
	{
		return (Integer)valuesByColumn.get(thisTable.columnFechaalta);
	}
	
	/**
	 * Set fechaalta. Register create date
	 */
	public void setFechaalta(Integer value)
	{
		valuesByColumn.put(thisTable.columnFechaalta, value);
	}

	/**
	 * Get fechamod. Date of the modification of the register
	 */
	public Integer getFechamod()
	{
		return (Integer)valuesByColumn.get(thisTable.columnFechamod);
	}
	
	/**
	 * Set fechamod. Date of the modification of the register
	 */
	public void setFechamod(Integer value)
	{
		valuesByColumn.put(thisTable.columnFechamod, value);
	}

	/**
	 * Get fechabaja. Date of the deletion of the register
	 */
	public Integer getFechabaja()
	{
		return (Integer)valuesByColumn.get(thisTable.columnFechabaja);
	}
	
	/**
	 * Set fechabaja. Date of the deletion of the register
	 */
	public void setFechabaja(Integer value)
	{
		valuesByColumn.put(thisTable.columnFechabaja, value);
	}

	/**
	 * Get sinVersion. Register version number
	 */
	public Integer getSinVersion()
	{
		return (Integer)valuesByColumn.get(thisTable.columnSinVersion);
	}
	
	/**
	 * Set sinVersion. Register version number
	 */
	public void setSinVersion(Integer value)
	{
		valuesByColumn.put(thisTable.columnSinVersion, value);
	}


	/**
	 * Recreates a MetroStationFav from a Parcel by building an empty object and letting
	 * readFromParcel fill it. Its location starts uncached and is rebuilt from the columns.
	 */
	public static final Parcelable.Creator<MetroStationFav> CREATOR = new Parcelable.Creator<MetroStationFav>()
	{
		@Override
		public MetroStationFav createFromParcel(Parcel in)
		{
			MetroStationFav newObj = new MetroStationFav();
			newObj.readFromParcel(in);
			return newObj;
		}

		@Override
		public MetroStationFav[] newArray(int size) 
		{
			// Array slots start as null, as the Parcelable contract expects.
			return new MetroStationFav[size];
		}

	};	
}
