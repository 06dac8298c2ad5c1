/*
 * Holds one card record (number, alias, status, audit users and dates, version) as values in the
 * inherited valuesByColumn map. The map is keyed by the column descriptors of the table returned
 * by CardFavTable.getCurrent. Getters cast the stored value to each column's Java type, and
 * setters store values unchecked. Only the primary key is wrapped in an MDFTableKey tied to this
 * table, and the static CREATOR lets CardFav objects be rebuilt from a Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseCardFav extends BaseTableObject {

    private BaseCardFavTable thisTable;



    /**
     * Android finds this static creator when unparcelling. It builds CardFav through the
     * no-argument constructor, so the table binding exists before readFromParcel fills the values.
     */
    public static final Parcelable.Creator<CardFav> CREATOR = new Parcelable.Creator<CardFav>()
    {
        @Override
        public CardFav createFromParcel(Parcel in)
        {
            CardFav result = new CardFav();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public CardFav[] newArray(int size)
        {
            return new CardFav[size];
        }
    };

    public BaseCardFav()
    {
        super(CardFavTable.getCurrent());
        // Caches the table set by the super constructor under its typed class, so the accessors
        // can reach the column fields. If getCurrent returned another table type, the cast would
        // throw ClassCastException.
        thisTable = (BaseCardFavTable) table;
    }



    public Long getOid()
    {
        // Returns null when no key is stored; otherwise returns the Long held inside the key.
        MDFTableKey val = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
        if (val == null)
            return null;
        return val.getValue();
    }



    public MDFTableKey getOidAsMDFTableKey()
    {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
    }



    public void setOid(Long oid)
    {
        // A null oid stores null under the key column rather than removing the entry.
        valuesByColumn.put(thisTable.columnOid, oid == null ? null : new MDFTableKey(oid, thisTable));
    }



    public void setOidWithMDFTableKey(MDFTableKey pKey)
    {
        valuesByColumn.put(thisTable.columnOid, pKey);
    }


    public String getNumber()
    {
        // The cast throws ClassCastException if a non-String value was stored for this column.
        return (String) valuesByColumn.get(thisTable.columnNumber);
    }



    public void setNumber(String number)
    {
        valuesByColumn.put(thisTable.columnNumber, number);
    }


    public String getAlias()
    {
        return (String) valuesByColumn.get(thisTable.columnAlias);
    }



    public void setAlias(String alias)
    {
        valuesByColumn.put(thisTable.columnAlias, alias);
    }


    public String getStatus()
    {
        return (String) valuesByColumn.get(thisTable.columnStatus);
    }



    public void setStatus(String status)
    {
        valuesByColumn.put(thisTable.columnStatus, status);
    }


    public Long getUseralta()
    {
        return (Long) valuesByColumn.get(thisTable.columnUseralta);
    }



    public void setUseralta(Long useralta)
    {
        valuesByColumn.put(thisTable.columnUseralta, useralta);
    }


    public Long getUsermod()
    {
        return (Long) valuesByColumn.get(thisTable.columnUsermod);
    }



    public void setUsermod(Long usermod)
    {
        valuesByColumn.put(thisTable.columnUsermod, usermod);
    }


    public Long getUserbaja()
    {
        return (Long) valuesByColumn.get(thisTable.columnUserbaja);
    }



    public void setUserbaja(Long userbaja)
    {
        valuesByColumn.put(thisTable.columnUserbaja, userbaja);
    }


    /**
     * Dates are read as Integer, unlike the Long user columns, so a Long stored here fails the
     * cast.
     */
    public Integer getFechaalta()
    {
        return (Integer) valuesByColumn.get(thisTable.columnFechaalta);
    }



    public void setFechaalta(Integer fechaalta)
    {
        valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
    }


    public Integer getFechamod()
    {
        return (Integer) valuesByColumn.get(thisTable.columnFechamod);
    }



    public void setFechamod(Integer fechamod)
    {
        valuesByColumn.put(thisTable.columnFechamod, fechamod);
    }


    public Integer getFechabaja()
    {
        return (Integer) valuesByColumn.get(thisTable.columnFechabaja);
    }



    public void setFechabaja(Integer fechabaja)
    {
        valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
    }


    public Integer getSinVersion()
    {
        return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
    }



    public void setSinVersion(Integer sin_version)
    {
        valuesByColumn.put(thisTable.columnSinVersion, sin_version);
    }


}
