/*
 * Gives typed access to one recent-line-stop-searched row on top of the generic BaseTableObject
 * store. Each getter reads valuesByColumn using a column from the table fixed in the constructor
 * and casts the result to the field's type, and each setter writes it back. The key is stored
 * wrapped in MDFTableKey. CREATOR rebuilds a row from a Parcel by creating a
 * RecentLineStopSearched and calling readFromParcel on it.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

/**
 * Row values live in valuesByColumn, keyed by the columns of the shared RecentLineStopSearchedTable.
 */
public abstract class BaseRecentLineStopSearched extends BaseTableObject 
{
	private BaseRecentLineStopSearchedTable thisTable;

	public BaseRecentLineStopSearched()
	{
		super(RecentLineStopSearchedTable.getCurrent());
		// The cast gives typed access to the column fields that every getter and setter uses as
		// map keys, and it requires getCurrent() to return a BaseRecentLineStopSearchedTable.
		this.thisTable = (BaseRecentLineStopSearchedTable)super.table;
	}

	public Long getOid()
	{
		MDFTableKey value = (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
		// The key is held as an MDFTableKey; a missing key gives null, otherwise the key's value
		// is cast to Long.
		return (value == null) ? null : (Long)value.getValue();
	}

	public MDFTableKey getOidAsMDFTableKey()
	{
		return (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
	}

	public void setOid(Long value)
	{
		// A non-null Long is wrapped in a new MDFTableKey bound to this table; null is stored as
		// is, so getOid then returns null.
		this.valuesByColumn.put(thisTable.columnOid,(value==null) ? null : new MDFTableKey(value, thisTable));
	}

	public void setOidWithMDFTableKey(MDFTableKey value)
	{
		this.valuesByColumn.put(thisTable.columnOid, value);
	}

	public Long getLineStopId()
	{
		// Values are cast without checks, so if the map holds another type under this column the
		// cast throws ClassCastException; an absent value yields null.
		return (Long) this.valuesByColumn.get(thisTable.columnLineStopId);
	}

	public void setLineStopId(Long value)
	{
		this.valuesByColumn.put(thisTable.columnLineStopId, value);
	}

	public String getName()
	{
		return (String) this.valuesByColumn.get(thisTable.columnName);
	}

	public void setName(String value)
	{
		this.valuesByColumn.put(thisTable.columnName, value);
	}

	public Double getLocationLatitude()
	{
		return (Double) this.valuesByColumn.get(thisTable.columnLocationLatitude);
	}

	public void setLocationLatitude(Double value)
	{
		this.valuesByColumn.put(thisTable.columnLocationLatitude, value);
	}

	public Double getLocationLongitude()
	{
		return (Double) this.valuesByColumn.get(thisTable.columnLocationLongitude);
	}

	public void setLocationLongitude(Double value)
	{
		this.valuesByColumn.put(thisTable.columnLocationLongitude, value);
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
		// Dates are read and written as Integer, matching the INTEGER type of the table's date
		// columns.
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

	public static final Parcelable.Creator<RecentLineStopSearched> CREATOR = new Parcelable.Creator<RecentLineStopSearched>() 
	{
		@Override
		public RecentLineStopSearched createFromParcel(Parcel parcel) 
		{
			// The object is created through the no-argument constructor, which binds it to the
			// current table before readFromParcel fills it.
			RecentLineStopSearched current = new RecentLineStopSearched();
			current.readFromParcel(parcel);
			return  current;
		}

		@Override
		public RecentLineStopSearched[] newArray(int size) 
		{
			return new RecentLineStopSearched[size];
		}
	};

}
