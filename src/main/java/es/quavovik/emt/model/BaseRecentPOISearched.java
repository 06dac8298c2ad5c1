/*
 * Stores one recent point-of-interest search as a row whose values sit in a map keyed by table
 * column, with typed getters and setters that cast the stored objects. The latitude and longitude
 * columns also feed a cached LatLng. Each coordinate setter clears that cache, and getLocation
 * rebuilds it lazily once both coordinates are non-null. CREATOR rebuilds RecentPOISearched
 * instances from a Parcel by calling readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

/**
 * Row values live in valuesByColumn, keyed by the columns of the shared RecentPOISearchedTable.
 */
public abstract class BaseRecentPOISearched extends BaseTableObject 
{
	/**
	 * Typed view of the table handed to the superclass; its column fields are the keys used for
	 * every read and write of valuesByColumn.
	 */
	private BaseRecentPOISearchedTable thisTable;

	/**
	 * Cache derived from the two coordinate columns; null means it has not been built yet or a
	 * coordinate is missing.
	 */
	private LatLng location;

	public BaseRecentPOISearched()
	{
		super(RecentPOISearchedTable.getCurrent());
		// The cast holds only if RecentPOISearchedTable.getCurrent() returns a
		// BaseRecentPOISearchedTable; otherwise construction fails with ClassCastException.
		this.thisTable = (BaseRecentPOISearchedTable)super.table;
	}

	public Long getOid()
	{
		MDFTableKey value = (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
		// The oid column holds an MDFTableKey wrapper rather than a Long, so this unwraps it and
		// returns null when no key is set.
		return (value == null) ? null : (Long)value.getValue();
	}

	public MDFTableKey getOidAsMDFTableKey()
	{
		return (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
	}

	public void setOid(Long value)
	{
		// Wraps the id in a key bound to this table; a null id puts null under the column.
		this.valuesByColumn.put(thisTable.columnOid,(value==null) ? null : new MDFTableKey(value, thisTable));
	}

	public void setOidWithMDFTableKey(MDFTableKey value)
	{
		this.valuesByColumn.put(thisTable.columnOid, value);
	}

	public String getStreet()
	{
		return (String) this.valuesByColumn.get(thisTable.columnStreet);
	}

	public void setStreet(String value)
	{
		this.valuesByColumn.put(thisTable.columnStreet, value);
	}

	public String getNumber()
	{
		return (String) this.valuesByColumn.get(thisTable.columnNumber);
	}

	public void setNumber(String value)
	{
		this.valuesByColumn.put(thisTable.columnNumber, value);
	}

	public Double getLocationLatitude()
	{
		return (Double) this.valuesByColumn.get(thisTable.columnLocationLatitude);
	}

	public void setLocationLatitude(Double value)
	{
		this.valuesByColumn.put(thisTable.columnLocationLatitude, value);
		// Without this reset, getLocation would keep returning the LatLng built from the old
		// latitude.
		location = null;
	}

	public Double getLocationLongitude()
	{
		return (Double) this.valuesByColumn.get(thisTable.columnLocationLongitude);
	}

	public void setLocationLongitude(Double value)
	{
		this.valuesByColumn.put(thisTable.columnLocationLongitude, value);
		location = null;
	}

	public LatLng getLocation()
	{
		if (location == null) {
			Double lat = getLocationLatitude();
			Double lon = getLocationLongitude();
			// If only one coordinate is set, the cache stays null and null is returned, so the
			// build is retried on the next call.
			if (lat != null && lon != null)
				location = new LatLng(lat, lon);
		}
		return location;
	}

	public void setLocation(LatLng value)
	{
		if (value == null) {
			setLocationLatitude(null);
			setLocationLongitude(null);
		}
		else {
			// For LatLng(39.47, -0.37), the latitude and longitude columns get 39.47 and -0.37,
			// boxed as Double.
			setLocationLatitude(value.latitude);
			setLocationLongitude(value.longitude);
		}
		location = null;
	}

	public String getType()
	{
		return (String) this.valuesByColumn.get(thisTable.columnType);
	}

	public void setType(String value)
	{
		this.valuesByColumn.put(thisTable.columnType, value);
	}

	public String getStatus()
	{
		return (String) this.valuesByColumn.get(thisTable.columnStatus);
	}

	public void setStatus(String value)
	{
		this.valuesByColumn.put(thisTable.columnStatus, value);
	}

	public Long getUseralta()
	{
		return (Long) this.valuesByColumn.get(thisTable.columnUseralta);
	}

	public void setUseralta(Long value)
	{
		this.valuesByColumn.put(thisTable.columnUseralta, value);
	}

	public Long getUsermod()
	{
		return (Long) this.valuesByColumn.get(thisTable.columnUsermod);
	}

	public void setUsermod(Long value)
	{
		this.valuesByColumn.put(thisTable.columnUsermod, value);
	}

	public Long getUserbaja()
	{
		return (Long) this.valuesByColumn.get(thisTable.columnUserbaja);
	}

	public void setUserbaja(Long value)
	{
		this.valuesByColumn.put(thisTable.columnUserbaja, value);
	}

	public Integer getFechaalta()
	{
		return (Integer) this.valuesByColumn.get(thisTable.columnFechaalta);
	}

	public void setFechaalta(Integer value)
	{
		this.valuesByColumn.put(thisTable.columnFechaalta, value);
	}

	public Integer getFechamod()
	{
		return (Integer) this.valuesByColumn.get(thisTable.columnFechamod);
	}

	public void setFechamod(Integer value)
	{
		this.valuesByColumn.put(thisTable.columnFechamod, value);
	}

	public Integer getFechabaja()
	{
		return (Integer) this.valuesByColumn.get(thisTable.columnFechabaja);
	}

	public void setFechabaja(Integer value)
	{
		this.valuesByColumn.put(thisTable.columnFechabaja, value);
	}

	public Integer getSinVersion()
	{
		return (Integer) this.valuesByColumn.get(thisTable.columnSinVersion);
	}

	public void setSinVersion(Integer value)
	{
		this.valuesByColumn.put(thisTable.columnSinVersion, value);
	}

	/**
	 * Declared on the abstract base but builds the concrete RecentPOISearched, whose values are
	 * filled by the inherited readFromParcel.
	 */
	public static final Parcelable.Creator<RecentPOISearched> CREATOR = new Parcelable.Creator<RecentPOISearched>() 
	{
		@Override
		public RecentPOISearched createFromParcel(Parcel parcel) 
		{
			RecentPOISearched current = new RecentPOISearched();
			current.readFromParcel(parcel);
			return  current;
		}

		@Override
		public RecentPOISearched[] newArray(int size) 
		{
			return new RecentPOISearched[size];
		}
	};

}
