/*
 * Keeps a recent searched card's values in the valuesByColumn map inherited from BaseTableObject,
 * keyed by the DatabaseColumn fields of the table passed to the super constructor. Each getter
 * casts the stored value back to its type and each setter puts the value. The primary key is
 * wrapped in an MDFTableKey tied to that table, and CREATOR rebuilds cards from a Parcel through
 * readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseRecentSearchedCard extends BaseTableObject
{
	/**
	 * Field initializers run after the super constructor returns, so this cast sees the table set
	 * from RecentSearchedCardTable.getCurrent().
	 */
	private BaseRecentSearchedCardTable thisTable = (BaseRecentSearchedCardTable) table;

	public BaseRecentSearchedCard()
	{
		super(RecentSearchedCardTable.getCurrent());
	}

	/**
	 * Unwraps the stored key; returns null when no key has been set.
	 */
	public Long getOid()
	{
		// Obtenemos la clave primaria de este tipo de datos
		MDFTableKey key = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
		if (key == null) return null;
		else return key.getValue();
	}
	/**
	 * Returns the key wrapper itself, which is null when unset.
	 */
	public MDFTableKey getOidAsMDFTableKey()
	{
		return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
	}
	/**
	 * Null clears the key; any other value is wrapped in a new MDFTableKey bound to thisTable
	 * before it is stored.
	 */
	public void setOid(Long value)
	{
		valuesByColumn.put(thisTable.columnOid, (value == null ? null : new MDFTableKey(value, thisTable)));
	}
	public void setOidWithMDFTableKey(MDFTableKey value)
	{
		valuesByColumn.put(thisTable.columnOid, value);
	}
	public String getNumber()
	{
		return (String) valuesByColumn.get(thisTable.columnNumber);
	}
	public void setNumber(String value)
	{
		valuesByColumn.put(thisTable.columnNumber, value);
	}
	public String getStatus()
	{
		return (String) valuesByColumn.get(thisTable.columnStatus);
	}
	public void setStatus(String value)
	{
		valuesByColumn.put(thisTable.columnStatus, value);
	}
	public Long getUseralta()
	{
		return (Long) valuesByColumn.get(thisTable.columnUseralta);
	}
	public void setUseralta(Long value)
	{
		valuesByColumn.put(thisTable.columnUseralta, value);
	}
	public Long getUsermod()
	{
		return (Long) valuesByColumn.get(thisTable.columnUsermod);
	}
	public void setUsermod(Long value)
	{
		valuesByColumn.put(thisTable.columnUsermod, value);
	}
	public Long getUserbaja()
	{
		return (Long) valuesByColumn.get(thisTable.columnUserbaja);
	}
	public void setUserbaja(Long value)
	{
		valuesByColumn.put(thisTable.columnUserbaja, value);
	}
	/**
	 * The cast throws ClassCastException if something other than an Integer was stored under this
	 * column.
	 */
	public Integer getFechaalta()
	{
		return (Integer) valuesByColumn.get(thisTable.columnFechaalta);
	}
	public void setFechaalta(Integer value)
	{
		valuesByColumn.put(thisTable.columnFechaalta, value);
	}
	public Integer getFechamod()
	{
		return (Integer) valuesByColumn.get(thisTable.columnFechamod);
	}
	public void setFechamod(Integer value)
	{
		valuesByColumn.put(thisTable.columnFechamod, value);
	}
	public Integer getFechabaja()
	{
		return (Integer) valuesByColumn.get(thisTable.columnFechabaja);
	}
	public void setFechabaja(Integer value)
	{
		valuesByColumn.put(thisTable.columnFechabaja, value);
	}
	public Integer getSinVersion()
	{
		return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
	}
	public void setSinVersion(Integer value)
	{
		valuesByColumn.put(thisTable.columnSinVersion, value);
	}

	/**
	 * createFromParcel makes an empty RecentSearchedCard and fills it with readFromParcel;
	 * newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<RecentSearchedCard> CREATOR = new Parcelable.Creator<RecentSearchedCard>()
	{
		@Override
		public RecentSearchedCard createFromParcel(Parcel in)
		{
			RecentSearchedCard returnObj = new RecentSearchedCard();
			returnObj.readFromParcel(in);
			return returnObj;
		}

		@Override
		public RecentSearchedCard[] newArray(int size)
		{
			return new RecentSearchedCard[size];
		}
	};
}
