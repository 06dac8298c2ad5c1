/*
 * Holds one estimation record as a map from this table's column descriptors to values, with typed
 * getters and setters over that map. The constructor binds the object to the current
 * EstimationTable, and each accessor reads or writes the entry for its column, casting on the way
 * out. The oid is stored wrapped in an MDFTableKey tied to the table, and CREATOR rebuilds
 * Estimation objects from a Parcel through readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseEstimation extends BaseTableObject 
{
	/**
	 * Cached cast of super.table, so accessors reach the column fields without casting each time;
	 * the constructor's cast needs the current EstimationTable to be a BaseEstimationTable.
	 */
	private BaseEstimationTable thisTable;

	public BaseEstimation()
	{
		super(EstimationTable.getCurrent());
		this.thisTable = (BaseEstimationTable)super.table;
	}

	public Long getOid()
	{
		// An unset oid and an explicit null both give null; otherwise the key's value is cast to
		// Long.
		MDFTableKey value = (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
		return (value == null) ? null : (Long)value.getValue();
	}

	public MDFTableKey getOidAsMDFTableKey()
	{
		return (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
	}

	public void setOid(Long value)
	{
		// Null is stored as is; a Long is wrapped together with this table, so getOidAsMDFTableKey
		// returns a key tied to it.
		this.valuesByColumn.put(thisTable.columnOid,(value==null) ? null : new MDFTableKey(value, thisTable));
	}

	public void setOidWithMDFTableKey(MDFTableKey value)
	{
		this.valuesByColumn.put(thisTable.columnOid, value);
	}

	public String getLineStopId()
	{
		return (String) this.valuesByColumn.get(thisTable.columnLineStopId);
	}

	public void setLineStopId(String value)
	{
		this.valuesByColumn.put(thisTable.columnLineStopId, value);
	}

	public String getDestination()
	{
		return (String) this.valuesByColumn.get(thisTable.columnDestination);
	}

	public void setDestination(String value)
	{
		this.valuesByColumn.put(thisTable.columnDestination, value);
	}

	public String getMinutes()
	{
		return (String) this.valuesByColumn.get(thisTable.columnMinutes);
	}

	public void setMinutes(String value)
	{
		this.valuesByColumn.put(thisTable.columnMinutes, value);
	}

	public String getArrivalHour()
	{
		return (String) this.valuesByColumn.get(thisTable.columnArrivalHour);
	}

	public void setArrivalHour(String value)
	{
		this.valuesByColumn.put(thisTable.columnArrivalHour, value);
	}

	public Integer getBusNumber()
	{
		// Getters cast whatever is stored, so a value of another type placed under this column
		// throws ClassCastException here.
		return (Integer) this.valuesByColumn.get(thisTable.columnBusNumber);
	}

	public void setBusNumber(Integer value)
	{
		this.valuesByColumn.put(thisTable.columnBusNumber, value);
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

	/**
	 * The date and version fields are held as Integer, while the user fields above are Long.
	 */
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

	public static final Parcelable.Creator<Estimation> CREATOR = new Parcelable.Creator<Estimation>() 
	{
		@Override
		public Estimation createFromParcel(Parcel parcel) 
		{
			// A fresh Estimation is made first, so it is bound to the current table before
			// readFromParcel fills its values.
			Estimation current = new Estimation();
			current.readFromParcel(parcel);
			return  current;
		}

		@Override
		public Estimation[] newArray(int size) 
		{
			return new Estimation[size];
		}
	};

}
