/*
 * Holds one help image type row as values in the inherited valuesByColumn map, keyed by the column
 * descriptors of BaseHelpImageTypeTable, with typed getters and setters for each column. Its help
 * images form a one-to-many list that getHelpImages loads on first use through
 * HelpImageTable.findWithColumn and caches under helpImagesRelationship. The setter and the add
 * and remove methods record changes only while checkRelationshipFieldChanges is on. A separate
 * image count is cached on first call, and CREATOR rebuilds instances from a Parcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public abstract class BaseHelpImageType extends BaseTableObject
{
	/**
	 * Field initializers run after the super constructor, so table already holds the current
	 * HelpImageTypeTable when this cast happens.
	 */
	private BaseHelpImageTypeTable thisTable = (BaseHelpImageTypeTable)table;
	
	
	public Long getOid()
	{
		// Unwraps the stored key and returns null when no oid is set.
		MDFTableKey value = (MDFTableKey)this.valuesByColumn.get(this.thisTable.columnOid);
		return value == null ? null : value.getValue();
	}

	public MDFTableKey getOidAsMDFTableKey()
	{
		return (MDFTableKey)this.valuesByColumn.get(this.thisTable.columnOid);
	}
	
	public void setOid( Long value )
	{
		// Wraps a non-null id in a key bound to this table; null stores null.
		this.valuesByColumn.put(this.thisTable.columnOid, value == null ? null : new MDFTableKey( value, thisTable ));
	}

	public void setOidWithMDFTableKey( MDFTableKey pk )
	{
		this.valuesByColumn.put(this.thisTable.columnOid, pk);
	}

	public String getTypeDescription()
	{
			// The getters cast the stored value, so a value of another type stored under the same
			// column throws ClassCastException.
			return (String)this.valuesByColumn.get(this.thisTable.columnTypeDescription);
	}
	
	public void setTypeDescription( String value )
	{
			this.valuesByColumn.put(this.thisTable.columnTypeDescription, value);
	}

	public String getStatus()
	{
			return (String)this.valuesByColumn.get(this.thisTable.columnStatus);
	}
	
	public void setStatus( String value )
	{
			this.valuesByColumn.put(this.thisTable.columnStatus, value);
	}

	public Long getUseralta()
	{
			return (Long)this.valuesByColumn.get(this.thisTable.columnUseralta);
	}
	
	public void setUseralta( Long value )
	{
			this.valuesByColumn.put(this.thisTable.columnUseralta, value);
	}

	public Long getUsermod()
	{
			return (Long)this.valuesByColumn.get(this.thisTable.columnUsermod);
	}
	
	public void setUsermod( Long value )
	{
			this.valuesByColumn.put(this.thisTable.columnUsermod, value);
	}

	public Long getUserbaja()
	{
			return (Long)this.valuesByColumn.get(this.thisTable.columnUserbaja);
	}
	
	public void setUserbaja( Long value )
	{
			this.valuesByColumn.put(this.thisTable.columnUserbaja, value);
	}

	/**
	 * The date fields are stored as Integer values.
	 */
	public Integer getFechaalta()
	{
			return (Integer)this.valuesByColumn.get(this.thisTable.columnFechaalta);
	}
	
	public void setFechaalta( Integer value )
	{
			this.valuesByColumn.put(this.thisTable.columnFechaalta, value);
	}

	public Integer getFechamod()
	{
			return (Integer)this.valuesByColumn.get(this.thisTable.columnFechamod);
	}
	
	public void setFechamod( Integer value )
	{
			this.valuesByColumn.put(this.thisTable.columnFechamod, value);
	}

	public Integer getFechabaja()
	{
			return (Integer)this.valuesByColumn.get(this.thisTable.columnFechabaja);
	}
	
	public void setFechabaja( Integer value )
	{
			this.valuesByColumn.put(this.thisTable.columnFechabaja, value);
	}

	public Integer getSinVersion()
	{
			return (Integer)this.valuesByColumn.get(this.thisTable.columnSinVersion);
	}
	
	public void setSinVersion( Integer value )
	{
			this.valuesByColumn.put(this.thisTable.columnSinVersion, value);
	}


	public void setHelpImages(ArrayList<HelpImage> value)
	{
		// The change is recorded before the list is stored, and only while change checking is on.
		if (this.checkRelationshipFieldChanges)
        {
            this.addChangedRelationshipField("helpImages", value);
        }
        this.setValue(this.thisTable.helpImagesRelationship, value);
	}

	public void addHelpImage(HelpImage value)
	{
		// Does not load stored images first: if no list is cached, a new list holding only this
		// image is stored, and getHelpImages then returns that list without querying.
		ArrayList<HelpImage> array = this.getValueAsArray(this.thisTable.helpImagesRelationship);
        if (array == null)
        {
            array = new ArrayList<HelpImage>();
            this.setValue(this.thisTable.helpImagesRelationship, array);
        }
        array.add(value);
        if (this.checkRelationshipFieldChanges)
        {
            this.addChangedRelationshipField("helpImages", array);
        }
	}

	public void removeHelpImage(HelpImage value)
	{
		// Does nothing when no list is cached; otherwise it removes the image by equals and
		// records the change.
		ArrayList<HelpImage> array = this.getValueAsArray(this.thisTable.helpImagesRelationship);
        if (array != null)
        {
            array.remove(value);
            if (this.checkRelationshipFieldChanges)
            {
                this.addChangedRelationshipField("helpImages", array);
            }
        }
	}

	public ArrayList<HelpImage> getHelpImages()
	{
		ArrayList<HelpImage> array = this.getValueAsArray(this.thisTable.helpImagesRelationship);
        if (array == null)
        {
            // Change checking is switched off during the load, so the fetched list is not recorded
            // as a change, and the old setting is restored afterwards.
            if (this.getOid() != null)
            {
                boolean oldCheckChanges = this.checkRelationshipFieldChanges;

                this.checkRelationshipFieldChanges = false;

                array = this.retrieveHelpImages();
                this.setValue(this.thisTable.helpImagesRelationship, array);

                this.checkRelationshipFieldChanges = oldCheckChanges;
            }
            else
            {
                // An unsaved type gets a new empty list that is not stored, so items added to it
                // are lost on the next call.
                array = new ArrayList<HelpImage>();
            }
        }
        return array;
	}
	/**
	 * Cache del número de imágenes de ayuda de este tipo.
	 */
	private Integer counthelpImages;
	public int getHelpImagesCount()
	{
		// Computed once per object by counting help images whose help_image_type_id equals this
		// oid; later calls to add or remove do not update it.
		if(this.counthelpImages == null){
			HelpImageTable table = HelpImageTable.getCurrent();
			Criteria criteria = new Criteria(table);
			criteria.addWhereEquals(table.columnHelpImageTypeId, this.getOid());
			this.counthelpImages = table.countWithCriteria( criteria );
		}
		return this.counthelpImages;
	}

	public ArrayList<HelpImage> getHelpImagesWithoutFetch()
	{
		// Returns the cached list, or null, and never queries.
		return this.getValueAsArray(this.thisTable.helpImagesRelationship);
	}
	
  	public ArrayList<HelpImage> retrieveHelpImages()
	{
		// findWithColumn leaves out images whose status is 'D' or NULL and throws on a null oid;
		// getHelpImages calls this only when the oid is set.
		return HelpImageTable.getCurrent().findWithColumn(HelpImageTable.getCurrent().columnHelpImageTypeId, this.getOid());
	}
  
	public ArrayList<HelpImage> helpImagesWithoutFetch()
	{
		// Behaves the same as getHelpImagesWithoutFetch.
		return this.getValueAsArray(this.thisTable.helpImagesRelationship);
	}



	//CONSTRUCTOR
	public BaseHelpImageType()
	{
		// Binds the object to the current HelpImageTypeTable, which the thisTable initializer then
		// casts.
		super( HelpImageTypeTable.getCurrent() );
		
	}

	
	// PARCELABLE IMPLEMENTATION
	
	public static final Parcelable.Creator<HelpImageType> CREATOR = new Parcelable.Creator<HelpImageType>() {
        public HelpImageType createFromParcel(Parcel in) {
            // Builds an empty object and then fills it with readFromParcel.
            HelpImageType result = new HelpImageType();
            result.readFromParcel(in);
            return result;
        }

        public HelpImageType[] newArray(int size) {
            return new HelpImageType[size];
        }
    };

}
