/*
 * Describes the metro_station table to the mapping framework and reads its rows back as
 * MetroStation objects. The constructor sets the table's logical name, SQL name, label and sync
 * mode. initColumns builds one DatabaseColumn per field and registers it with addColumn, then
 * gives five of those columns the version, created, modified, deleted and status roles. The
 * finders then run in one of two ways: findOneWithColumn, findWithColumn and findWithNativeSql
 * execute SQL directly and turn each cursor row into an object through
 * buildObjectFromNativeQueryCursor, while the Criteria-based finders hand the work to the
 * inherited fillArrayObjectsWithCriteria.
 */
package es.quavovik.emt.model;

import android.database.Cursor;

import com.cuatroochenta.mdf.BaseTable;
import com.cuatroochenta.mdf.DatabaseColumn;
import com.cuatroochenta.mdf.DatabaseColumnType;
import com.cuatroochenta.mdf.SqliteDatabaseColumnType;
import com.cuatroochenta.mdf.TableSyncMode;
import com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

/** 
 * Tabla <b>metro_station</b>
 * <br><br>
 * Base Table Class of MetroStation
**/
public  abstract class BaseMetroStationTable extends BaseTable
{
	// CONSTANTES
	// ---------------------------------------------------------------------------------------------
	
	public static final String METROSTATION_TABLE_NAME                      = "MetroStation";                     // Nombre de tabla 
	/**
	 * Assigned to sqlTableName in the constructor and placed verbatim into the FROM clause of the
	 * SQL finders, so it must match the real table in the database.
	 */
	public static final String METROSTATION_SQL_TABLE_NAME                  = "metro_station";               // Nombre de tabla SQL
	/**
	 * The SQL key column is named _id, the name Android cursor adapters look for, while its
	 * property name is oid and its sync name is id.
	 */
	public static final String METROSTATION_SQL_COLUMN_OID                  = "_id";                         // Nombre de columna SQL (campo) => Oid
	public static final String METROSTATION_SQL_COLUMN_METRO_STATION_ID     = "metro_station_id";            // Nombre de columna SQL (campo) => Metro_station_id
	public static final String METROSTATION_SQL_COLUMN_NAME                 = "name";                        // Nombre de columna SQL (campo) => Name
	public static final String METROSTATION_SQL_COLUMN_ADDRESS              = "address";                     // Nombre de columna SQL (campo) => Address
	public static final String METROSTATION_SQL_COLUMN_LINES                = "lines";                       // Nombre de columna SQL (campo) => Lines
	/**
	 * Latitude and longitude are stored as two separate DOUBLE columns that share one label, so a
	 * position needs both values read together.
	 */
	public static final String METROSTATION_SQL_COLUMN_LOCATION_LATITUDE    = "location_latitude";           // Nombre de columna SQL (campo) => Posición GPS
	public static final String METROSTATION_SQL_COLUMN_LOCATION_LONGITUDE   = "location_longitude";          // Nombre de columna SQL (campo) => Posición GPS
	public static final String METROSTATION_SQL_COLUMN_STATUS               = "status";                      // Nombre de columna SQL (campo) => Estado registro
	public static final String METROSTATION_SQL_COLUMN_USERALTA             = "useralta";                    // Nombre de columna SQL (campo) => Usuario alta
	public static final String METROSTATION_SQL_COLUMN_USERMOD              = "usermod";                     // Nombre de columna SQL (campo) => Usuario modificación
	public static final String METROSTATION_SQL_COLUMN_USERBAJA             = "userbaja";                    // Nombre de columna SQL (campo) => Usuario baja
	public static final String METROSTATION_SQL_COLUMN_FECHAALTA            = "fechaalta";                   // Nombre de columna SQL (campo) => Fecha alta
	public static final String METROSTATION_SQL_COLUMN_FECHAMOD             = "fechamod";                    // Nombre de columna SQL (campo) => Fecha modificación
	public static final String METROSTATION_SQL_COLUMN_FECHABAJA            = "fechabaja";                   // Nombre de columna SQL (campo) => Fecha baja
	public static final String METROSTATION_SQL_COLUMN_SIN_VERSION          = "sin_version";                 // Nombre de columna SQL (campo) => Versión registro
	             
	/**
	 * Property names repeat the SQL names except for the key, where oid maps to the SQL column
	 * _id; setPropertyName in initColumns links each pair.
	 */
	public static final String METROSTATION_PROPERTY_OID                    = "oid";                         // Nombre de columna en propiedad (campo) => Oid
	public static final String METROSTATION_PROPERTY_METRO_STATION_ID       = "metro_station_id";            // Nombre de columna en propiedad (campo) => Metro_station_id
	public static final String METROSTATION_PROPERTY_NAME                   = "name";                        // Nombre de columna en propiedad (campo) => Name
	public static final String METROSTATION_PROPERTY_ADDRESS                = "address";                     // Nombre de columna en propiedad (campo) => Address
	public static final String METROSTATION_PROPERTY_LINES                  = "lines";                       // Nombre de columna en propiedad (campo) => Lines
	public static final String METROSTATION_PROPERTY_LOCATION_LATITUDE      = "location_latitude";           // Nombre de columna en propiedad (campo) => Posición GPS
	public static final String METROSTATION_PROPERTY_LOCATION_LONGITUDE     = "location_longitude";          // Nombre de columna en propiedad (campo) => Posición GPS
	public static final String METROSTATION_PROPERTY_STATUS                 = "status";                      // Nombre de columna en propiedad (campo) => Estado registro
	public static final String METROSTATION_PROPERTY_USERALTA               = "useralta";                    // Nombre de columna en propiedad (campo) => Usuario alta
	public static final String METROSTATION_PROPERTY_USERMOD                = "usermod";                     // Nombre de columna en propiedad (campo) => Usuario modificación
	public static final String METROSTATION_PROPERTY_USERBAJA               = "userbaja";                    // Nombre de columna en propiedad (campo) => Usuario baja
	public static final String METROSTATION_PROPERTY_FECHAALTA              = "fechaalta";                   // Nombre de columna en propiedad (campo) => Fecha alta
	public static final String METROSTATION_PROPERTY_FECHAMOD               = "fechamod";                    // Nombre de columna en propiedad (campo) => Fecha modificación
	public static final String METROSTATION_PROPERTY_FECHABAJA              = "fechabaja";                   // Nombre de columna en propiedad (campo) => Fecha baja
	public static final String METROSTATION_PROPERTY_SIN_VERSION            = "sin_version";                 // Nombre de columna en propiedad (campo) => Versión registro

	// DEFINICIÓN DE COLUMNAS
	// ---------------------------------------------------------------------------------------------

	 
    // Columnas del modelo
	public DatabaseColumn columnOid;
	/**
	 * Each column field stays null until initColumns has run; the fields are public so callers can
	 * pass them to findWithColumn or to Criteria conditions.
	 */
	public DatabaseColumn columnMetroStationId;
	public DatabaseColumn columnName;
	public DatabaseColumn columnAddress;
	public DatabaseColumn columnLines;
	public DatabaseColumn columnLocationLatitude;
	public DatabaseColumn columnLocationLongitude;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;
                            
	// CONSTRUCTOR
	// ---------------------------------------------------------------------------------------------
      
	public BaseMetroStationTable()
	{
		// The constructor sets only table metadata; the columns themselves are built later, in
		// initColumns.
		name = METROSTATION_TABLE_NAME;
		sqlTableName = METROSTATION_SQL_TABLE_NAME;
		label = "Estación de metro";
		syncMode = TableSyncMode.TableSyncModeNone;
	}
    
	/**
	 * Factory used by both build methods, so each cursor row yields its own new MetroStation
	 * instance.
	 */
	@Override
	public es.quavovik.emt.model.MetroStation createNewObject()
	{
		return new es.quavovik.emt.model.MetroStation();       
	}

	/**
	 * Para inicializar las columns
	 */
	@Override
	public void initColumns()
	{
		// Create columns
		// ------------------------------------------------------------------------------------------	
   
        columnOid = new DatabaseColumn();
        // The key column is the only one marked as primary key, autoincrement and Android id
        // column, and the only one declared non-nullable; every other column below calls
        // setNullable(true).
        columnOid.setSqlName(METROSTATION_SQL_COLUMN_OID);
        columnOid.setPropertyName(METROSTATION_PROPERTY_OID);
        columnOid.setLabel("Oid");
        columnOid.setDbType(DatabaseColumnType.PKInteger);
        columnOid.setDbTypeString("PKINT");
        columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnOid.setPk(true);
        columnOid.setNullable(false);
        columnOid.setAndroidIdColumn(true);
        columnOid.setSyncName("id");
        columnOid.setAutoincrement(true);
        addColumn(columnOid);
   
        // metro_station_id is a VARCHAR kept apart from the integer autoincrement key, so a
        // station carries two identifiers.
        columnMetroStationId = new DatabaseColumn();
        columnMetroStationId.setSqlName(METROSTATION_SQL_COLUMN_METRO_STATION_ID);
        columnMetroStationId.setPropertyName(METROSTATION_PROPERTY_METRO_STATION_ID);
        columnMetroStationId.setLabel("Metro_station_id");
        columnMetroStationId.setDbType(DatabaseColumnType.Varchar);
        columnMetroStationId.setDbTypeString("VARCHAR");
        columnMetroStationId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnMetroStationId.setPk(false);
        columnMetroStationId.setAutoincrement(false);
        columnMetroStationId.setNullable(true);
        columnMetroStationId.setAutoincrement(false);
        addColumn(columnMetroStationId);
   
        columnName = new DatabaseColumn();
        columnName.setSqlName(METROSTATION_SQL_COLUMN_NAME);
        columnName.setPropertyName(METROSTATION_PROPERTY_NAME);
        columnName.setLabel("Name");
        columnName.setDbType(DatabaseColumnType.Varchar);
        columnName.setDbTypeString("VARCHAR");
        columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnName.setPk(false);
        columnName.setAutoincrement(false);
        columnName.setNullable(true);
        columnName.setAutoincrement(false);
        addColumn(columnName);
   
        columnAddress = new DatabaseColumn();
        columnAddress.setSqlName(METROSTATION_SQL_COLUMN_ADDRESS);
        columnAddress.setPropertyName(METROSTATION_PROPERTY_ADDRESS);
        columnAddress.setLabel("Address");
        columnAddress.setDbType(DatabaseColumnType.Varchar);
        columnAddress.setDbTypeString("VARCHAR");
        columnAddress.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnAddress.setPk(false);
        columnAddress.setAutoincrement(false);
        columnAddress.setNullable(true);
        columnAddress.setAutoincrement(false);
        addColumn(columnAddress);
   
        // The lines served by a station are held in a single VARCHAR column rather than in a
        // related table.
        columnLines = new DatabaseColumn();
        columnLines.setSqlName(METROSTATION_SQL_COLUMN_LINES);
        columnLines.setPropertyName(METROSTATION_PROPERTY_LINES);
        columnLines.setLabel("Lines");
        columnLines.setDbType(DatabaseColumnType.Varchar);
        columnLines.setDbTypeString("VARCHAR");
        columnLines.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnLines.setPk(false);
        columnLines.setAutoincrement(false);
        columnLines.setNullable(true);
        columnLines.setAutoincrement(false);
        addColumn(columnLines);
   
        columnLocationLatitude = new DatabaseColumn();
        columnLocationLatitude.setSqlName(METROSTATION_SQL_COLUMN_LOCATION_LATITUDE);
        columnLocationLatitude.setPropertyName(METROSTATION_PROPERTY_LOCATION_LATITUDE);
        columnLocationLatitude.setLabel("Posición GPS");
        columnLocationLatitude.setDbType(DatabaseColumnType.Double);
        columnLocationLatitude.setDbTypeString("DOUBLE");
        columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLatitude.setPk(false);
        columnLocationLatitude.setAutoincrement(false);
        columnLocationLatitude.setNullable(true);
        addColumn(columnLocationLatitude);
   
        columnLocationLongitude = new DatabaseColumn();
        columnLocationLongitude.setSqlName(METROSTATION_SQL_COLUMN_LOCATION_LONGITUDE);
        columnLocationLongitude.setPropertyName(METROSTATION_PROPERTY_LOCATION_LONGITUDE);
        columnLocationLongitude.setLabel("Posición GPS");
        columnLocationLongitude.setDbType(DatabaseColumnType.Double);
        columnLocationLongitude.setDbTypeString("DOUBLE");
        columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLongitude.setPk(false);
        columnLocationLongitude.setAutoincrement(false);
        columnLocationLongitude.setNullable(true);
        addColumn(columnLocationLongitude);
   
        // Declared as Char with the type string STATUS; the SQL finders compare this column
        // against 'D' to leave matching rows out.
        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(METROSTATION_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(METROSTATION_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        addColumn(columnStatus);
   
        // The three user columns use DatabaseColumnType.PKInteger, yet setPk is false; the type
        // strings USER_ALTA, USER_MOD and USER_BAJA are what set them apart from the real key.
        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(METROSTATION_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(METROSTATION_PROPERTY_USERALTA);
        columnUseralta.setLabel("Usuario alta");
        columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        columnUseralta.setDbTypeString("USER_ALTA");
        columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUseralta.setPk(false);
        columnUseralta.setAutoincrement(false);
        columnUseralta.setNullable(true);
        columnUseralta.setAutoincrement(false);
        addColumn(columnUseralta);
   
        columnUsermod = new DatabaseColumn();
        columnUsermod.setSqlName(METROSTATION_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(METROSTATION_PROPERTY_USERMOD);
        columnUsermod.setLabel("Usuario modificación");
        columnUsermod.setDbType(DatabaseColumnType.PKInteger);
        columnUsermod.setDbTypeString("USER_MOD");
        columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUsermod.setPk(false);
        columnUsermod.setAutoincrement(false);
        columnUsermod.setNullable(true);
        columnUsermod.setAutoincrement(false);
        addColumn(columnUsermod);
   
        columnUserbaja = new DatabaseColumn();
        columnUserbaja.setSqlName(METROSTATION_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(METROSTATION_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        addColumn(columnUserbaja);
   
        // The creation, modification and deletion dates are stored as SQLite integers and are
        // tagged with CREATION_DATE, MODIFICATION_DATE and DELETION_DATE.
        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(METROSTATION_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(METROSTATION_PROPERTY_FECHAALTA);
        columnFechaalta.setLabel("Fecha alta");
        columnFechaalta.setDbType(DatabaseColumnType.Integer);
        columnFechaalta.setDbTypeString("CREATION_DATE");
        columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechaalta.setPk(false);
        columnFechaalta.setAutoincrement(false);
        columnFechaalta.setNullable(true);
        columnFechaalta.setAutoincrement(false);
        addColumn(columnFechaalta);
   
        columnFechamod = new DatabaseColumn();
        columnFechamod.setSqlName(METROSTATION_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(METROSTATION_PROPERTY_FECHAMOD);
        columnFechamod.setLabel("Fecha modificación");
        columnFechamod.setDbType(DatabaseColumnType.Integer);
        columnFechamod.setDbTypeString("MODIFICATION_DATE");
        columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechamod.setPk(false);
        columnFechamod.setAutoincrement(false);
        columnFechamod.setNullable(true);
        columnFechamod.setAutoincrement(false);
        addColumn(columnFechamod);
   
        columnFechabaja = new DatabaseColumn();
        columnFechabaja.setSqlName(METROSTATION_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(METROSTATION_PROPERTY_FECHABAJA);
        columnFechabaja.setLabel("Fecha baja");
        columnFechabaja.setDbType(DatabaseColumnType.Integer);
        columnFechabaja.setDbTypeString("DELETION_DATE");
        columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechabaja.setPk(false);
        columnFechabaja.setAutoincrement(false);
        columnFechabaja.setNullable(true);
        columnFechabaja.setAutoincrement(false);
        addColumn(columnFechabaja);
   
        // The record version is an integer column and is tagged VERSION.
        columnSinVersion = new DatabaseColumn();
        columnSinVersion.setSqlName(METROSTATION_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(METROSTATION_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);

		// These role fields point to the same DatabaseColumn instances already registered above,
		// so the role columns and the ordinary column fields are always the same objects.
		versionColumn = columnSinVersion; 

		// Three of these roles point at the date columns and one at the status column; the SQL
		// finders read the status column back through getStatusColumn() when they build their
		// WHERE clause.
		createdAtColumn = columnFechaalta;
		modifiedAtColumn = columnFechamod;
		deletedAtColumn = columnFechabaja;
		statusColumn = columnStatus;
	}    
		
	/**
	 * Para de inicializar las relaciones a otras tablas
	 */
	@Override
	public void initRelationships()
	{
	   
	}

	// MÉTODOS PARA OBTENER OBJETOS
	// ---------------------------------------------------------------------------------------------

	@Override
	public es.quavovik.emt.model.MetroStation buildObjectFromNativeQueryCursor(Cursor cursor)
	{
		// Returns null rather than an object when cursorHasPrimaryKeyAndAlias rejects the cursor;
		// the list finders below add that null to their results unchanged.
		if (cursorHasPrimaryKeyAndAlias(cursor) == false) return null;
            
		es.quavovik.emt.model.MetroStation object = createNewObject();
		fillObjectWithNativeQueryCursor(object,cursor);    
            
		return object;
	}
	             
	/**
	 * Same as the method above, but both the check and the filling are done under tableAlias, for
	 * result sets that hold this table's columns under an alias.
	 */
	@Override
	public es.quavovik.emt.model.MetroStation buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String tableAlias)
	{
        if (cursorHasPrimaryKeyAndAlias(cursor,tableAlias) == false) return null;
        
        es.quavovik.emt.model.MetroStation object = createNewObject();
        fillObjectWithNativeQueryCursor(object,cursor,tableAlias);    
        
        return object;
    }   
 
 
	// MÉTODOS PARA BUSCAR 1 SOLO OBJETO O TODOS
	// ---------------------------------------------------------------------------------------------

	public es.quavovik.emt.model.MetroStation findOneWithColumn(DatabaseColumn column, Object value)
	{
		// cursor is declared before the query runs so the finally block can close it.
		Cursor cursor = null;
		es.quavovik.emt.model.MetroStation object = null;

		// Example: with columnName, the SQL becomes "SELECT * FROM metro_station WHERE name = ?
		// AND status != 'D' " followed by getOrderByPart(). The value is bound as a parameter, but
		// the column name and the order part are pasted in as text. Because SQL NULL != 'D' is not
		// true, rows whose status is NULL are left out as well.
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
		// value.toString() is called before the query runs, so a null value throws a
		// NullPointerException here.
		cursor = database.executeSelect(sql, new String[] { value.toString()}); 
		try 
		{
			// Only the first row is read, so when several rows match, getOrderByPart() decides
			// which one is returned.
			if (cursor.moveToNext())                                 		
			{
	            object = buildObjectFromNativeQueryCursor(cursor);              
			}                                                         		
			else                                                      		
			{                                                         		
		       // Returning from inside the try still runs the finally block, so the cursor is
		       // closed on the no-match path too.
		       return null;                                           		
			}                                                         		
		} 
		finally                                                       		
		{                                                             		
			if (cursor != null) cursor.close();                       		
		}                                                             		
		                                                              		
		return object;
	}                                                                 		
	                                                                   	
	public ArrayList<es.quavovik.emt.model.MetroStation> findWithColumn(DatabaseColumn column,Object value)
	{
		// The query and its status filter are the same as in findOneWithColumn, but every matching
		// row is collected; with no matches the result is an empty list, never null.
		ArrayList<es.quavovik.emt.model.MetroStation> results =  new ArrayList<es.quavovik.emt.model.MetroStation>();
		Cursor cursor = null;

		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
		// executeSelect runs before the try, so an exception it throws propagates as it is instead
		// of being wrapped below.
		cursor = database.executeSelect(sql, new String[] { value.toString()}); 
		try 
		{
			// Vamos recorriendo los resultados
			// -----------------------------------------------------------------------------------------------
			while (cursor.moveToNext()) 
			{
				results.add(buildObjectFromNativeQueryCursor(cursor));
			}      
			
			return results;
		} 
		catch(Exception e) 
		{
		   // Any failure while reading rows is rethrown unchecked after the finally block has
		   // closed the cursor.
		   throw new RuntimeException(e);
		} 
		finally 
		{
			if (cursor != null) cursor.close();
        }
	}                                                              

	/**
	 * The caller supplies the whole statement, so the rows with status 'D' are not filtered out
	 * here unless that SQL does it; the selected columns must satisfy cursorHasPrimaryKeyAndAlias,
	 * or null entries are added.
	 */
	public ArrayList<es.quavovik.emt.model.MetroStation> findWithNativeSql(String sql)
	{
		ArrayList<es.quavovik.emt.model.MetroStation> results =  new ArrayList<es.quavovik.emt.model.MetroStation>();
		
		Cursor cursor = null;	
		// No parameters are bound, so any values must already be written into sql.
		cursor = database.executeSelect(sql); 
		try 
		{
			// Vamos recorriendo los resultados
			// -----------------------------------------------------------------------------------------------
			while (cursor.moveToNext()) 
			{
				results.add(buildObjectFromNativeQueryCursor(cursor));
			}      
			                                                      
			return results;
		}                                                         
		catch(Exception e)                                        
		{                                                         
		   throw new RuntimeException(e);
		}                                                         
		finally                                                   
		{                                                         
			if (cursor != null) cursor.close();                   
		}                                                         
	}                                                             
	    
	public ArrayList<es.quavovik.emt.model.MetroStation> findWithCriteria(Criteria criteria)
	{
        // The filtering, ordering and paging all come from the criteria; this method only supplies
        // the list that fillArrayObjectsWithCriteria fills.
        ArrayList<es.quavovik.emt.model.MetroStation> results =  new ArrayList<es.quavovik.emt.model.MetroStation>();
        
        fillArrayObjectsWithCriteria(criteria,results);
        
		return results;
	}                                                                                  

    
	/**
	 * CriteriaLazyArrayList
	 */
	public MDFCriteriaLazyArrayList<es.quavovik.emt.model.MetroStation> findWithCriteriaLazy(Criteria criteria)
	{
		// No query runs here; the lazy list keeps the criteria and this table and loads rows when
		// they are accessed.
		return new MDFCriteriaLazyArrayList<es.quavovik.emt.model.MetroStation>(criteria, this);
	}
    
    public ArrayList<es.quavovik.emt.model.MetroStation> findAll()
    {
        ArrayList<es.quavovik.emt.model.MetroStation> results =  new ArrayList<es.quavovik.emt.model.MetroStation>();
        
        // A Criteria with no conditions added, so the result depends only on what
        // fillArrayObjectsWithCriteria applies by default.
        Criteria criteria = new Criteria(this);
        
        fillArrayObjectsWithCriteria(criteria,results);
        
        return results;
    }  
    
    public es.quavovik.emt.model.MetroStation findOneWithCriteria(Criteria criteria)
    {
        // Every matching row is loaded before the first is taken, so a broad criteria builds the
        // whole list just to return one object.
        ArrayList<es.quavovik.emt.model.MetroStation> results =  new ArrayList<es.quavovik.emt.model.MetroStation>();
        
        fillArrayObjectsWithCriteria(criteria,results);
        
        // Returns null on an empty result; otherwise the first element in the order the criteria
        // sets.
        if (results.size() > 0) return results.get(0);
        return null;
    }        
}
