/*
 * Typed row object for the PointOfSaleFav table, holding only the key and the status, user, date
 * and version fields. Accessors read and write the inherited valuesByColumn map, using the column
 * objects of the table bound in the constructor as keys. The key is stored wrapped in an
 * MDFTableKey tied to that table, and every other value is cast on read. CREATOR rebuilds
 * instances from a Parcel through a fresh PointOfSaleFav and readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

/**
 * Row values live in valuesByColumn, keyed by the columns of the shared PointOfSaleFavTable.
 */
public abstract class BasePointOfSaleFav extends BaseTableObject 
{
	/**
	 * Typed reference to super.table, needed to reach the column fields declared on
	 * BasePointOfSaleFavTable.
	 */
	private BasePointOfSaleFavTable thisTable;

	public BasePointOfSaleFav()
	{
		super(PointOfSaleFavTable.getCurrent());
		// Throws ClassCastException unless PointOfSaleFavTable.getCurrent() returned a
		// BasePointOfSaleFavTable.
		this.thisTable = (BasePointOfSaleFavTable)super.table;
	}

	public Long getOid()
	{
		MDFTableKey value = (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
		// Unwraps the stored key; for example, setOid(3L) followed by this call returns 3L, and a
		// missing or null entry returns null.
		return (value == null) ? null : (Long)value.getValue();
	}

	public MDFTableKey getOidAsMDFTableKey()
	{
		return (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
	}

	public void setOid(Long value)
	{
		// A null id clears the entry to null instead of wrapping it.
		this.valuesByColumn.put(thisTable.columnOid,(value==null) ? null : new MDFTableKey(value, thisTable));
	}

	public void setOidWithMDFTableKey(MDFTableKey value)
	{
		this.valuesByColumn.put(thisTable.columnOid, value);
	}

	public String getStatus()
	{
		// As in the other getters, a value of another type stored under the column makes this cast
		// throw ClassCastException.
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

	public static final Parcelable.Creator<PointOfSaleFav> CREATOR = new Parcelable.Creator<PointOfSaleFav>() 
	{
		@Override
		public PointOfSaleFav createFromParcel(Parcel parcel) 
		{
			// The new object is already bound to the current table when readFromParcel fills it.
			PointOfSaleFav current = new PointOfSaleFav();
			current.readFromParcel(parcel);
			return  current;
		}

		@Override
		public PointOfSaleFav[] newArray(int size) 
		{
			// Returns an array of nulls of the requested size, as Parcelable.Creator requires.
			return new PointOfSaleFav[size];
		}
	};

}
