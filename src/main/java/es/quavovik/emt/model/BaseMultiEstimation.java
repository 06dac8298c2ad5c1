/*
 * Holds one MultiEstimation row as values in the inherited valuesByColumn map, keyed by the
 * DatabaseColumn instances of the table returned by MultiEstimationTable.getCurrent(). The typed
 * getters cast the stored values, and the setters put them back. It also manages the one-to-many
 * list of MultiEstimationLineStop records, fetched by this row's oid on first access, and reports
 * list changes through addChangedRelationshipField while checkRelationshipFieldChanges is set.
 * CREATOR rebuilds objects from a Parcel through readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

/** 
 * Clase <b>MultiEstimation</b> 
 * <br><br>
 * Base Class of MultiEstimation
**/
public abstract class BaseMultiEstimation extends BaseTableObject
{
	/**
	 * Typed reference to the same table as the inherited table field, cast once so the accessors
	 * can reach its column fields.
	 */
	private BaseMultiEstimationTable thisTable;
   
	// CONSTRUCTOR
	// ------------------------------------------------------------------------------------------------------------------
   
	public BaseMultiEstimation()
	{
		super(MultiEstimationTable.getCurrent());

		thisTable = (BaseMultiEstimationTable) table;
	}
   
	// GETTERS Y SETTERS DE LAS COLUMNAS
	// ------------------------------------------------------------------------------------------------------------------

	public Long getOid()
	{
		// The key is stored as an MDFTableKey wrapper; getOid unwraps it and returns null when no
		// key is set.
		MDFTableKey key = (MDFTableKey) valuesByColumn.get(thisTable.columnOid); 
		if (key == null) return null;
		return key.getValue();
	}

    public MDFTableKey getOidAsMDFTableKey()
    {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnOid); 
    }

	public void setOid(Long value)
	{  
	    if (value == null)
		{
		    valuesByColumn.put(thisTable.columnOid, null);
		}
		else
		{
			// Wraps the raw id in a key bound to this table; a null argument stores an explicit
			// null entry instead of removing the column.
			valuesByColumn.put(thisTable.columnOid, new MDFTableKey(value, thisTable));
		}
	}            

    public void setOidWithMDFTableKey(MDFTableKey value)
    {  
        valuesByColumn.put(thisTable.columnOid, value);
    }            
       
	public String getName()
	{
		return (String) valuesByColumn.get(thisTable.columnName); 
	}

	public void setName(String value)
	{ 
		valuesByColumn.put(thisTable.columnName, value);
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
	 * The date getters cast to Integer, so the map must hold Integer values for these columns or a
	 * ClassCastException is thrown.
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



	// GESTIÓN DE RELACIONES
	// ------------------------------------------------------------------------------------------------------------------
		
	// RELACIONES DE MultiEstimation HACIA otros objetos
	//    1 MultiEstimation => (N) MultiEstimationLineStop
	// ------------------------------------------------------------------------------------------------------------------    
    
	// Variables de countable para localizar el total de campos de una relación
	private Integer countmultiestimation_line_stops;
    
	public void setMultiestimationLineStops(ArrayList<MultiEstimationLineStop> values)
	{
		// The change is recorded with the new list reference before the relationship value is
		// replaced.
		if (checkRelationshipFieldChanges) addChangedRelationshipField("multiestimation_line_stops", values);
		setValue(thisTable.multiestimation_line_stopsRelationship,values);  
	}
    
	public void addMultiEstimationLineStop(MultiEstimationLineStop object)
	{
		// When nothing has been loaded yet, a new list is stored first, so the add below goes into
		// the list the object keeps; no database fetch happens here.
		ArrayList<MultiEstimationLineStop> values = getValueAsArray(thisTable.multiestimation_line_stopsRelationship);
		if (values == null) 
		{
			values = new ArrayList<MultiEstimationLineStop>();
			setValue(thisTable.multiestimation_line_stopsRelationship,values);
		}
		
		values.add(object);
		if (checkRelationshipFieldChanges) addChangedRelationshipField("multiestimation_line_stops", values);
	}
    
	/**
	 * Does nothing when the relationship has not been loaded; unlike the getter, this method never
	 * queries the database.
	 */
	public void removeMultiEstimationLineStop(MultiEstimationLineStop object)
	{
		ArrayList<MultiEstimationLineStop> values = getValueAsArray(thisTable.multiestimation_line_stopsRelationship);
		if (values != null)
		{
			values.remove(object);
			if (checkRelationshipFieldChanges) addChangedRelationshipField("multiestimation_line_stops", values);
		}
	}
	    
	public ArrayList<MultiEstimationLineStop> getMultiestimationLineStops()
	{
		// The list is fetched from the database only when it is unset and the object has an oid.
		// For an object without an oid, the empty list returned is not stored, so additions to it
		// are not kept; use addMultiEstimationLineStop instead.
		ArrayList<MultiEstimationLineStop> values = getValueAsArray(thisTable.multiestimation_line_stopsRelationship);
		if (values == null) 
		{
			if (getOid() != null)
			{  
				// Están en BD, cargamos sin cambiar las banderas
				// --------------------------------------------------------------------------------------
				boolean oldBandera = checkRelationshipFieldChanges;
				// Change tracking is switched off so that loading the stored rows does not count
				// as a change to the relationship.
				checkRelationshipFieldChanges = false;
				
				values = retrieveMultiestimation_line_stops();
				setValue(thisTable.multiestimation_line_stopsRelationship,values); 
				
				// Restores the caller's tracking setting once the loaded list has been stored.
				checkRelationshipFieldChanges = oldBandera;
			}
			else 
            {
                values = new ArrayList<MultiEstimationLineStop>();
            }
		}
		return values;
	}  
    
	public int getMultiestimationLineStopsCount()
	{
		// The count is queried only on the first call, filtering line stops by this oid; later
		// calls return the cached number even if the list has changed since.
		if (countmultiestimation_line_stops == null)
		{
			 MultiEstimationLineStopTable objectTable = MultiEstimationLineStopTable.getCurrent();
			 Criteria criteria = new Criteria(objectTable);
			 criteria.addWhereEquals(objectTable.columnMultiEstimationId,getOid());	
			 countmultiestimation_line_stops = objectTable.countWithCriteria(criteria);
		}
		return countmultiestimation_line_stops;
	}
    
	/**
	 * Returns the loaded list, or null if it has not been loaded, without querying.
	 */
	public ArrayList<MultiEstimationLineStop> getMultiestimationLineStopsWithoutFetch()
	{ 
		return getValueAsArray(thisTable.multiestimation_line_stopsRelationship);
	}
      
	public ArrayList<MultiEstimationLineStop> retrieveMultiestimation_line_stops()
	{
		 MultiEstimationLineStopTable objectTable = MultiEstimationLineStopTable.getCurrent();
		 // Runs a new query on every call and does not store the result on this object.
		 return objectTable.findWithColumn(objectTable.columnMultiEstimationId,getOid());	
	}

	public ArrayList<MultiEstimationLineStop> multiestimation_line_stopsWithoutFetch()
	{ 
		return getValueAsArray(thisTable.multiestimation_line_stopsRelationship);
	}
      


	// SERIALIZACIÓN DE OBJETOS (implementación de Parcelable)
	// ------------------------------------------------------------------------------------------------------------------    
       
	public static final Parcelable.Creator<MultiEstimation> CREATOR = new Parcelable.Creator<MultiEstimation>() 
	{
	    @Override
	    public MultiEstimation createFromParcel(Parcel in) 
	    {
	    	// Each parcel produces a new MultiEstimation, and readFromParcel fills it, so the
	    	// field order is decided there.
	    	MultiEstimation object =  new MultiEstimation();
	    	object.readFromParcel(in);
	        return object;
	    }
	
	    @Override
	    public MultiEstimation[] newArray(int size) 
	    {
	        return new MultiEstimation[size];
	    }
	};
	
}
