package es.quavovik.emt.model;

import java.util.ArrayList;

/**
 * Class BaseBusPositionTable<br/>
 * A base class to represent all the operations over the {@link es.quavovik.emt.model.BusPosition BusPosition} Model.<br/>
 */

public abstract class BaseBusPositionTable extends com.cuatroochenta.mdf.BaseTable{

	/********************************************************************/
	/******************************* CONSTANTS **************************/
	/********************************************************************/
	
	/** Table name in models **/
	public static final String BUSPOSITION_TABLE_NAME = "BusPosition";
	
	/** Table name in SQL **/
	public static final String BUSPOSITION_SQL_TABLE_NAME = "bus_position";
	
	/********** SQL Column Name Constants **********/
	/** oid = _id **/
	public static final String BUSPOSITION_SQL_COLUMN_OID = "_id";
	/** Property name for oid**/
	public static final String BUSPOSITION_PROPERTY_OID = "oid";
	/** bus_number = bus_number **/
	public static final String BUSPOSITION_SQL_COLUMN_BUS_NUMBER = "bus_number";
	/** Property name for bus_number**/
	public static final String BUSPOSITION_PROPERTY_BUS_NUMBER = "bus_number";
	/** line_id = line_id **/
	public static final String BUSPOSITION_SQL_COLUMN_LINE_ID = "line_id";
	/** Property name for line_id**/
	public static final String BUSPOSITION_PROPERTY_LINE_ID = "line_id";
	/** route = route **/
	public static final String BUSPOSITION_SQL_COLUMN_ROUTE = "route";
	/** Property name for route**/
	public static final String BUSPOSITION_PROPERTY_ROUTE = "route";
	/** shift = shift **/
	public static final String BUSPOSITION_SQL_COLUMN_SHIFT = "shift";
	/** Property name for shift**/
	public static final String BUSPOSITION_PROPERTY_SHIFT = "shift";
	/** convoy = convoy **/
	public static final String BUSPOSITION_SQL_COLUMN_CONVOY = "convoy";
	/** Property name for convoy**/
	public static final String BUSPOSITION_PROPERTY_CONVOY = "convoy";
	/** diverted = diverted **/
	public static final String BUSPOSITION_SQL_COLUMN_DIVERTED = "diverted";
	/** Property name for diverted**/
	public static final String BUSPOSITION_PROPERTY_DIVERTED = "diverted";
	/** last_stop = last_stop **/
	public static final String BUSPOSITION_SQL_COLUMN_LAST_STOP = "last_stop";
	/** Property name for last_stop**/
	public static final String BUSPOSITION_PROPERTY_LAST_STOP = "last_stop";
	/** next_stop = next_stop **/
	public static final String BUSPOSITION_SQL_COLUMN_NEXT_STOP = "next_stop";
	/** Property name for next_stop**/
	public static final String BUSPOSITION_PROPERTY_NEXT_STOP = "next_stop";
	/** location_latitude = location_latitude **/
	public static final String BUSPOSITION_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";
	/** Property name for location_latitude**/
	public static final String BUSPOSITION_PROPERTY_LOCATION_LATITUDE = "location_latitude";
	/** location_longitude = location_longitude **/
	public static final String BUSPOSITION_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";
	/** Property name for location_longitude**/
	public static final String BUSPOSITION_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
	/** date = date **/
	public static final String BUSPOSITION_SQL_COLUMN_DATE = "date";
	/** Property name for date**/
	public static final String BUSPOSITION_PROPERTY_DATE = "date";
	/** status = status **/
	public static final String BUSPOSITION_SQL_COLUMN_STATUS = "status";
	/** Property name for status**/
	public static final String BUSPOSITION_PROPERTY_STATUS = "status";
	/** useralta = useralta **/
	public static final String BUSPOSITION_SQL_COLUMN_USERALTA = "useralta";
	/** Property name for useralta**/
	public static final String BUSPOSITION_PROPERTY_USERALTA = "useralta";
	/** usermod = usermod **/
	public static final String BUSPOSITION_SQL_COLUMN_USERMOD = "usermod";
	/** Property name for usermod**/
	public static final String BUSPOSITION_PROPERTY_USERMOD = "usermod";
	/** userbaja = userbaja **/
	public static final String BUSPOSITION_SQL_COLUMN_USERBAJA = "userbaja";
	/** Property name for userbaja**/
	public static final String BUSPOSITION_PROPERTY_USERBAJA = "userbaja";
	/** fechaalta = fechaalta **/
	public static final String BUSPOSITION_SQL_COLUMN_FECHAALTA = "fechaalta";
	/** Property name for fechaalta**/
	public static final String BUSPOSITION_PROPERTY_FECHAALTA = "fechaalta";
	/** fechamod = fechamod **/
	public static final String BUSPOSITION_SQL_COLUMN_FECHAMOD = "fechamod";
	/** Property name for fechamod**/
	public static final String BUSPOSITION_PROPERTY_FECHAMOD = "fechamod";
	/** fechabaja = fechabaja **/
	public static final String BUSPOSITION_SQL_COLUMN_FECHABAJA = "fechabaja";
	/** Property name for fechabaja**/
	public static final String BUSPOSITION_PROPERTY_FECHABAJA = "fechabaja";
	/** sin_version = sin_version **/
	public static final String BUSPOSITION_SQL_COLUMN_SIN_VERSION = "sin_version";
	/** Property name for sin_version**/
	public static final String BUSPOSITION_PROPERTY_SIN_VERSION = "sin_version";

	/********************************************************************/
	/******************************* PROPERTIES *************************/
	/********************************************************************/
	
	public com.cuatroochenta.mdf.DatabaseColumn columnOid;
	public com.cuatroochenta.mdf.DatabaseColumn columnBusNumber;
	public com.cuatroochenta.mdf.DatabaseColumn columnLineId;
	public com.cuatroochenta.mdf.DatabaseColumn columnRoute;
	public com.cuatroochenta.mdf.DatabaseColumn columnShift;
	public com.cuatroochenta.mdf.DatabaseColumn columnConvoy;
	public com.cuatroochenta.mdf.DatabaseColumn columnDiverted;
	public com.cuatroochenta.mdf.DatabaseColumn columnLastStop;
	public com.cuatroochenta.mdf.DatabaseColumn columnNextStop;
	public com.cuatroochenta.mdf.DatabaseColumn columnLocationLatitude;
	public com.cuatroochenta.mdf.DatabaseColumn columnLocationLongitude;
	public com.cuatroochenta.mdf.DatabaseColumn columnDate;
	public com.cuatroochenta.mdf.DatabaseColumn columnStatus;
	public com.cuatroochenta.mdf.DatabaseColumn columnUseralta;
	public com.cuatroochenta.mdf.DatabaseColumn columnUsermod;
	public com.cuatroochenta.mdf.DatabaseColumn columnUserbaja;
	public com.cuatroochenta.mdf.DatabaseColumn columnFechaalta;
	public com.cuatroochenta.mdf.DatabaseColumn columnFechamod;
	public com.cuatroochenta.mdf.DatabaseColumn columnFechabaja;
	public com.cuatroochenta.mdf.DatabaseColumn columnSinVersion;
	
	/**
	 * Builds a new instance of BaseBusPositionTable
	 */
	public BaseBusPositionTable(){
		super();
		// The model name "BusPosition" and the SQL name "bus_position" are separate values.
		// Queries in this class use sqlTableName.
		this.name = BUSPOSITION_TABLE_NAME;
		this.sqlTableName = BUSPOSITION_SQL_TABLE_NAME;
		// The label is Spanish display text and plays no part in SQL.
		this.label = "Posición actual de bus";
		// No sync mode is set, so this table is configured to take no part in syncing.
		syncMode = com.cuatroochenta.mdf.TableSyncMode.TableSyncModeNone;
	}
	
	/**
	 * @see com.cuatroochenta.mdf.BaseTable#createNewObject()
	 */
	@Override
	public BusPosition createNewObject(){
		// Both cursor builders go through this factory, so every BusPosition built from a row
		// starts as a fresh instance.
		return new BusPosition();
	}
	
	/**
	 * @see com.cuatroochenta.mdf.BaseTable#initColumns()
	 */
	@Override
	public void initColumns(){
		// Columns are added in this order, and each constant pairs a SQL name with a property
		// name. Renaming one side only breaks the mapping for that column.
		columnOid = new com.cuatroochenta.mdf.DatabaseColumn();
		columnOid.setSqlName(BUSPOSITION_SQL_COLUMN_OID);
		columnOid.setPropertyName(BUSPOSITION_PROPERTY_OID);
		columnOid.setLabel("Oid");
		columnOid.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.PKInteger);
		columnOid.setDbTypeString("PKINT");
		columnOid.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		// oid is the only column here marked as primary key, non-nullable and autoincrement. Every
		// other column accepts null.
		columnOid.setPk(true);
		columnOid.setNullable(false);
		// The key is stored as "_id", the name Android cursor adapters look for as the row id
		// column.
		columnOid.setAndroidIdColumn(true);
		// The sync name "id" differs from the local SQL name "_id", so synced data and the local
		// table refer to the key by different names.
		columnOid.setSyncName("id");
		columnOid.setAutoincrement(true);
		this.addColumn(columnOid);
		
		columnBusNumber = new com.cuatroochenta.mdf.DatabaseColumn();
		columnBusNumber.setSqlName(BUSPOSITION_SQL_COLUMN_BUS_NUMBER);
		columnBusNumber.setPropertyName(BUSPOSITION_PROPERTY_BUS_NUMBER);
		columnBusNumber.setLabel("Número del bus");
		columnBusNumber.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		columnBusNumber.setDbTypeString("INTEGER");
		columnBusNumber.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnBusNumber.setPk(false);
		columnBusNumber.setAutoincrement(false);
		columnBusNumber.setNullable(true);
		columnBusNumber.setAutoincrement(false);
		this.addColumn(columnBusNumber);
		
		columnLineId = new com.cuatroochenta.mdf.DatabaseColumn();
		columnLineId.setSqlName(BUSPOSITION_SQL_COLUMN_LINE_ID);
		columnLineId.setPropertyName(BUSPOSITION_PROPERTY_LINE_ID);
		columnLineId.setLabel("Id de la línea");
		columnLineId.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Varchar);
		columnLineId.setDbTypeString("VARCHAR");
		columnLineId.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Varchar);
		columnLineId.setPk(false);
		columnLineId.setAutoincrement(false);
		columnLineId.setNullable(true);
		columnLineId.setAutoincrement(false);
		this.addColumn(columnLineId);
		
		columnRoute = new com.cuatroochenta.mdf.DatabaseColumn();
		columnRoute.setSqlName(BUSPOSITION_SQL_COLUMN_ROUTE);
		columnRoute.setPropertyName(BUSPOSITION_PROPERTY_ROUTE);
		columnRoute.setLabel("Trayecto que realiza");
		columnRoute.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Varchar);
		columnRoute.setDbTypeString("VARCHAR");
		columnRoute.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Varchar);
		columnRoute.setPk(false);
		columnRoute.setAutoincrement(false);
		columnRoute.setNullable(true);
		columnRoute.setAutoincrement(false);
		this.addColumn(columnRoute);
		
		columnShift = new com.cuatroochenta.mdf.DatabaseColumn();
		columnShift.setSqlName(BUSPOSITION_SQL_COLUMN_SHIFT);
		columnShift.setPropertyName(BUSPOSITION_PROPERTY_SHIFT);
		columnShift.setLabel("Turno");
		columnShift.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		columnShift.setDbTypeString("INTEGER");
		columnShift.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnShift.setPk(false);
		columnShift.setAutoincrement(false);
		columnShift.setNullable(true);
		columnShift.setAutoincrement(false);
		this.addColumn(columnShift);
		
		columnConvoy = new com.cuatroochenta.mdf.DatabaseColumn();
		columnConvoy.setSqlName(BUSPOSITION_SQL_COLUMN_CONVOY);
		columnConvoy.setPropertyName(BUSPOSITION_PROPERTY_CONVOY);
		columnConvoy.setLabel("Convoy");
		columnConvoy.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		columnConvoy.setDbTypeString("INTEGER");
		columnConvoy.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnConvoy.setPk(false);
		columnConvoy.setAutoincrement(false);
		columnConvoy.setNullable(true);
		columnConvoy.setAutoincrement(false);
		this.addColumn(columnConvoy);
		
		columnDiverted = new com.cuatroochenta.mdf.DatabaseColumn();
		columnDiverted.setSqlName(BUSPOSITION_SQL_COLUMN_DIVERTED);
		columnDiverted.setPropertyName(BUSPOSITION_PROPERTY_DIVERTED);
		columnDiverted.setLabel("Indicador de si está desviado");
		// The boolean is declared for SQLite with the Bool type. A null value is allowed, since
		// the column is nullable.
		columnDiverted.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Boolean);
		columnDiverted.setDbTypeString("BOOLEAN");
		columnDiverted.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Bool);
		columnDiverted.setPk(false);
		columnDiverted.setAutoincrement(false);
		columnDiverted.setNullable(true);
		columnDiverted.setAutoincrement(false);
		this.addColumn(columnDiverted);
		
		columnLastStop = new com.cuatroochenta.mdf.DatabaseColumn();
		columnLastStop.setSqlName(BUSPOSITION_SQL_COLUMN_LAST_STOP);
		columnLastStop.setPropertyName(BUSPOSITION_PROPERTY_LAST_STOP);
		columnLastStop.setLabel("Última parada visitada");
		columnLastStop.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		columnLastStop.setDbTypeString("INTEGER");
		columnLastStop.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnLastStop.setPk(false);
		columnLastStop.setAutoincrement(false);
		columnLastStop.setNullable(true);
		columnLastStop.setAutoincrement(false);
		this.addColumn(columnLastStop);
		
		columnNextStop = new com.cuatroochenta.mdf.DatabaseColumn();
		columnNextStop.setSqlName(BUSPOSITION_SQL_COLUMN_NEXT_STOP);
		columnNextStop.setPropertyName(BUSPOSITION_PROPERTY_NEXT_STOP);
		columnNextStop.setLabel("Siguiente parada");
		columnNextStop.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		columnNextStop.setDbTypeString("INTEGER");
		columnNextStop.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnNextStop.setPk(false);
		columnNextStop.setAutoincrement(false);
		columnNextStop.setNullable(true);
		columnNextStop.setAutoincrement(false);
		this.addColumn(columnNextStop);
		
		columnLocationLatitude = new com.cuatroochenta.mdf.DatabaseColumn();
		columnLocationLatitude.setSqlName(BUSPOSITION_SQL_COLUMN_LOCATION_LATITUDE);
		columnLocationLatitude.setPropertyName(BUSPOSITION_PROPERTY_LOCATION_LATITUDE);
		// Latitude and longitude share the same label, so only their SQL and property names tell
		// them apart.
		columnLocationLatitude.setLabel("Posición GPS");
		columnLocationLatitude.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Double);
		columnLocationLatitude.setDbTypeString("DOUBLE");
		columnLocationLatitude.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Double);
		columnLocationLatitude.setPk(false);
		columnLocationLatitude.setAutoincrement(false);
		columnLocationLatitude.setNullable(true);
		this.addColumn(columnLocationLatitude);
		
		columnLocationLongitude = new com.cuatroochenta.mdf.DatabaseColumn();
		columnLocationLongitude.setSqlName(BUSPOSITION_SQL_COLUMN_LOCATION_LONGITUDE);
		columnLocationLongitude.setPropertyName(BUSPOSITION_PROPERTY_LOCATION_LONGITUDE);
		columnLocationLongitude.setLabel("Posición GPS");
		columnLocationLongitude.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Double);
		columnLocationLongitude.setDbTypeString("DOUBLE");
		columnLocationLongitude.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Double);
		columnLocationLongitude.setPk(false);
		columnLocationLongitude.setAutoincrement(false);
		columnLocationLongitude.setNullable(true);
		this.addColumn(columnLocationLongitude);
		
		columnDate = new com.cuatroochenta.mdf.DatabaseColumn();
		columnDate.setSqlName(BUSPOSITION_SQL_COLUMN_DATE);
		columnDate.setPropertyName(BUSPOSITION_PROPERTY_DATE);
		columnDate.setLabel("Fecha y hora de la posición del bus");
		columnDate.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.DateTime);
		columnDate.setDbTypeString("DATETIME");
		// DATETIME is stored in SQLite as an Integer column, so the date is kept as a number and
		// not as text.
		columnDate.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnDate.setPk(false);
		columnDate.setAutoincrement(false);
		columnDate.setNullable(true);
		columnDate.setAutoincrement(false);
		this.addColumn(columnDate);
		
		columnStatus = new com.cuatroochenta.mdf.DatabaseColumn();
		columnStatus.setSqlName(BUSPOSITION_SQL_COLUMN_STATUS);
		columnStatus.setPropertyName(BUSPOSITION_PROPERTY_STATUS);
		columnStatus.setLabel("Estado registro");
		columnStatus.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Char);
		// "STATUS" is a marker type string rather than a SQL type. It pairs with the statusColumn
		// assignment at the end of this method.
		columnStatus.setDbTypeString("STATUS");
		columnStatus.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Char);
		columnStatus.setPk(false);
		columnStatus.setAutoincrement(false);
		columnStatus.setNullable(true);
		columnStatus.setAutoincrement(false);
		this.addColumn(columnStatus);
		
		columnUseralta = new com.cuatroochenta.mdf.DatabaseColumn();
		columnUseralta.setSqlName(BUSPOSITION_SQL_COLUMN_USERALTA);
		columnUseralta.setPropertyName(BUSPOSITION_PROPERTY_USERALTA);
		columnUseralta.setLabel("Usuario alta");
		// The user columns reuse the PKInteger type with setPk(false), so they hold integer ids
		// without being keys of this table. "USER_ALTA" is a marker string like "STATUS".
		columnUseralta.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.PKInteger);
		columnUseralta.setDbTypeString("USER_ALTA");
		columnUseralta.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnUseralta.setPk(false);
		columnUseralta.setAutoincrement(false);
		columnUseralta.setNullable(true);
		columnUseralta.setAutoincrement(false);
		this.addColumn(columnUseralta);
		
		columnUsermod = new com.cuatroochenta.mdf.DatabaseColumn();
		columnUsermod.setSqlName(BUSPOSITION_SQL_COLUMN_USERMOD);
		columnUsermod.setPropertyName(BUSPOSITION_PROPERTY_USERMOD);
		columnUsermod.setLabel("Usuario modificación");
		columnUsermod.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.PKInteger);
		columnUsermod.setDbTypeString("USER_MOD");
		columnUsermod.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnUsermod.setPk(false);
		columnUsermod.setAutoincrement(false);
		columnUsermod.setNullable(true);
		columnUsermod.setAutoincrement(false);
		this.addColumn(columnUsermod);
		
		columnUserbaja = new com.cuatroochenta.mdf.DatabaseColumn();
		columnUserbaja.setSqlName(BUSPOSITION_SQL_COLUMN_USERBAJA);
		columnUserbaja.setPropertyName(BUSPOSITION_PROPERTY_USERBAJA);
		columnUserbaja.setLabel("Usuario baja");
		columnUserbaja.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.PKInteger);
		columnUserbaja.setDbTypeString("USER_BAJA");
		columnUserbaja.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnUserbaja.setPk(false);
		columnUserbaja.setAutoincrement(false);
		columnUserbaja.setNullable(true);
		columnUserbaja.setAutoincrement(false);
		this.addColumn(columnUserbaja);
		
		columnFechaalta = new com.cuatroochenta.mdf.DatabaseColumn();
		columnFechaalta.setSqlName(BUSPOSITION_SQL_COLUMN_FECHAALTA);
		columnFechaalta.setPropertyName(BUSPOSITION_PROPERTY_FECHAALTA);
		columnFechaalta.setLabel("Fecha alta");
		// The creation date is typed Integer with the "CREATION_DATE" marker, and is linked as
		// createdAtColumn at the end of this method.
		columnFechaalta.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		columnFechaalta.setDbTypeString("CREATION_DATE");
		columnFechaalta.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnFechaalta.setPk(false);
		columnFechaalta.setAutoincrement(false);
		columnFechaalta.setNullable(true);
		columnFechaalta.setAutoincrement(false);
		this.addColumn(columnFechaalta);
		
		columnFechamod = new com.cuatroochenta.mdf.DatabaseColumn();
		columnFechamod.setSqlName(BUSPOSITION_SQL_COLUMN_FECHAMOD);
		columnFechamod.setPropertyName(BUSPOSITION_PROPERTY_FECHAMOD);
		columnFechamod.setLabel("Fecha modificación");
		columnFechamod.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		// The modification date uses the "MODIFICATION_DATE" marker and is linked as
		// modifiedAtColumn.
		columnFechamod.setDbTypeString("MODIFICATION_DATE");
		columnFechamod.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnFechamod.setPk(false);
		columnFechamod.setAutoincrement(false);
		columnFechamod.setNullable(true);
		columnFechamod.setAutoincrement(false);
		this.addColumn(columnFechamod);
		
		columnFechabaja = new com.cuatroochenta.mdf.DatabaseColumn();
		columnFechabaja.setSqlName(BUSPOSITION_SQL_COLUMN_FECHABAJA);
		columnFechabaja.setPropertyName(BUSPOSITION_PROPERTY_FECHABAJA);
		columnFechabaja.setLabel("Fecha baja");
		columnFechabaja.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		// The deletion date uses the "DELETION_DATE" marker and is linked as deletedAtColumn.
		columnFechabaja.setDbTypeString("DELETION_DATE");
		columnFechabaja.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnFechabaja.setPk(false);
		columnFechabaja.setAutoincrement(false);
		columnFechabaja.setNullable(true);
		columnFechabaja.setAutoincrement(false);
		this.addColumn(columnFechabaja);
		
		columnSinVersion = new com.cuatroochenta.mdf.DatabaseColumn();
		columnSinVersion.setSqlName(BUSPOSITION_SQL_COLUMN_SIN_VERSION);
		columnSinVersion.setPropertyName(BUSPOSITION_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versión registro");
		columnSinVersion.setDbType(com.cuatroochenta.mdf.DatabaseColumnType.Integer);
		// The "VERSION" marker pairs with the versionColumn assignment below.
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(com.cuatroochenta.mdf.SqliteDatabaseColumnType.Integer);
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		columnSinVersion.setNullable(true);
		columnSinVersion.setAutoincrement(false);
		this.addColumn(columnSinVersion);
		
		//Setting special columns
		this.versionColumn = columnSinVersion;
		this.createdAtColumn = columnFechaalta;
		this.modifiedAtColumn = columnFechamod;
		this.deletedAtColumn = columnFechabaja;
		// Pointing the status column at "status" gives the 'D' filter in findOneWithColumn and
		// findWithColumn its target column.
		this.statusColumn = columnStatus;
	}
	
	/**
	 * This table declares no relationships with other tables.
	 */
	@Override
	public void initRelationships() {

	}
	
	/**
	 * @see com.cuatroochenta.mdf.BaseTable#buildObjectFromNativeQueryCursor(android.database.Cursor)
	 */
	@Override
	public BusPosition buildObjectFromNativeQueryCursor(android.database.Cursor nativeQueryCursor){
		// Returns null instead of an object when the cursor does not pass the primary key check,
		// so callers must expect null per row.
		if(!this.cursorHasPrimaryKeyAndAlias(nativeQueryCursor))return null;
		BusPosition object = this.createNewObject();
		this.fillObjectWithNativeQueryCursor(object, nativeQueryCursor);
		return object;
	}
	
	/**
	 * @see com.cuatroochenta.mdf.BaseTable#buildObjectFromNativeQueryCursorAndAlias(android.database.Cursor, java.lang.String)
	 */
	@Override
	public BusPosition buildObjectFromNativeQueryCursorAndAlias(android.database.Cursor nativeQueryCursor, String alias){
		// Same as the unaliased builder, but the check and the column lookup use the given alias
		// prefix. This lets the same cursor carry columns from several tables.
		if(!this.cursorHasPrimaryKeyAndAlias(nativeQueryCursor, alias))return null;
		BusPosition object = this.createNewObject();
		this.fillObjectWithNativeQueryCursor(object, nativeQueryCursor, alias);
		return object;
	}
	
	
	/**
	 * Looks for one record in the table BusPosition by a specific column name and value 
	 * passed as a parameter. <br/>
	 * It will return the first object that matches the query.<br/>
	 * Returns null if the record is not found.
	 *	
     * @param column the column from where to find the value
	 * @param value The value to look for
	 * @return the BusPosition object for this columnName and value, or null 
	 * if no record is found
	 */	
	public BusPosition findOneWithColumn(com.cuatroochenta.mdf.DatabaseColumn column, Object value){
		// Rows whose status is 'D' are left out, and since NULL != 'D' is not true in SQL, a row
		// with a NULL status is left out as well. The column name goes straight into the SQL text,
		// and only the value is bound as a parameter. A null value throws NullPointerException at
		// value.toString() before any query runs.
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", getOrderByPart());
		android.database.Cursor cursor = this.database.executeSelect(sql, new String[]{value.toString()});
		try{
			// Only the first row is read before returning, so getOrderByPart() decides which match
			// wins. If that row fails the primary key check, the result is null even when later
			// rows would build.
			while(cursor.moveToNext()){
				BusPosition res = this.buildObjectFromNativeQueryCursor(cursor); 
				return res;
			}
		} finally{
			// The cursor is closed on every exit, including the early return from inside the loop.
			if(cursor!=null)
			    cursor.close();
		}
		return null;
	}
	
	/**
	 * Looks for one or more records in the table BusPosition by a specific column name and value
	 * passed as a parameter. <br/>
	 * Returns an empty list if no row matches the query.
	 *
	 * @param column the column from where to find the value
	 * @param value The value to look for
	 * @return a {@link java.util.ArrayList ArrayList} of {@link es.quavovik.emt.model.BusPosition BusPosition} 
	 * objects for the specified columnName and value. The list will be empty if no records are found.
	 */
	public ArrayList<BusPosition> findWithColumn(com.cuatroochenta.mdf.DatabaseColumn column, Object value){
		ArrayList<BusPosition> list = new ArrayList<BusPosition>();
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", getOrderByPart());
		android.database.Cursor cursor = this.database.executeSelect(sql, new String[]{value.toString()});
		try{
			while(cursor.moveToNext()){
				BusPosition res = this.buildObjectFromNativeQueryCursor(cursor); 
				// buildObjectFromNativeQueryCursor returns null when the cursor fails the primary
				// key check, so the list can hold null entries.
				list.add(res);
			}				
		} catch(Exception ex){
			// Any exception while reading rows is passed on to the caller rather than returning a
			// partial or empty list.
			throw new RuntimeException(ex);
		} finally{
			if(cursor!=null)
			    cursor.close();
		}
		return list;
	}
	
	/**
	 * Looks for one or more records in the table BusPosition by executing a native SQL query passed as a parameter.<br/>
	 * 
	 * @param nativeQuery The SQL query to run
	 * @return a {@link java.util.ArrayList ArrayList} of {@link es.quavovik.emt.model.BusPosition BusPosition} objects
	 * for the executed query. The list will be empty if no records are found.
	 */
	public ArrayList<BusPosition> findWithNativeSql(String nativeQuery){
		ArrayList<BusPosition> list = new ArrayList<BusPosition>();
		// The query runs exactly as given, with no status filter and no bound parameters. Every
		// row must expose the primary key the builder checks for, or it becomes a null entry.
		android.database.Cursor cursor = this.database.executeSelect(nativeQuery);
		try{
			while(cursor.moveToNext()){
				BusPosition res = this.buildObjectFromNativeQueryCursor(cursor); 
				list.add(res);
			}				
		} catch(Exception ex){
			// As in findWithColumn, a failure part way through is passed on to the caller.
			throw new RuntimeException(ex);
		} finally{
			if(cursor!=null)
			    cursor.close();
		}
		return list;
	}
	
	/**
	 * Looks for one or more records in the table BusPosition according to the information 
	 * provided with the Criteria parameter. <br/>
	 * Returns an empty list if no records are found.
	 *
	 * @param crit The Criteria instance with all the information to run the query
	 * @return a {@link java.util.ArrayList ArrayList} of {@link es.quavovik.emt.model.BusPosition BusPosition} objects 
	 * for the executed query and the Criteria specified. The list will be empty if no records are found.
	 */
	public ArrayList<BusPosition> findWithCriteria(com.cuatroochenta.mdf.criteria.Criteria crit){
		ArrayList<BusPosition> list = new ArrayList<BusPosition>();
		// The list is filled in place and returned as is, so the same criteria gives the same rows
		// as findOneWithCriteria.
		this.fillArrayObjectsWithCriteria(crit, list);
		return list;			
	}
	
	/**
	 * Looks for one or more records in the table BusPosition according to the information 
	 * provided with the Criteria parameter. <br/>
	 *
	 * @param crit The Criteria instance with all the information to run the query
	 * @return a {@link com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList MDFCriteriaLazyArrayList} of {@link es.quavovik.emt.model.BusPosition BusPosition} objects. 
	 */
	public com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList<BusPosition> findWithCriteriaLazy(com.cuatroochenta.mdf.criteria.Criteria crit){
		// The lazy list is given the criteria and this table. It is returned at once, without
		// filling it here.
		com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList<BusPosition> list = new com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList<BusPosition>(crit, this);
		return list;			
	}
	
	/**
	 * Looks for all of the records in the table BusPosition.<br/> 
	 * If there are no records, an empty array list will be returned.<br/>
	 * 
	 * @return a {@link java.util.ArrayList ArrayList} of {@link es.quavovik.emt.model.BusPosition BusPosition} objects for this table.
	 * The list will be empty if no records are found.
	 */
	public ArrayList<BusPosition> findAll(){
		ArrayList<BusPosition> list = new ArrayList<BusPosition>();
		// The Criteria is built only from this table, with no conditions added, so what it returns
		// depends on fillArrayObjectsWithCriteria alone.
		com.cuatroochenta.mdf.criteria.Criteria crit = new com.cuatroochenta.mdf.criteria.Criteria(this);
		this.fillArrayObjectsWithCriteria(crit, list);
		return list;
	}
	
	/**
	 * Looks for one record in the table BusPosition according to the information 
	 * provided with the Criteria parameter. <br/>
	 * Returns null if no row matches the query.
	 *
	 * @param crit The Criteria instance with all the information to run the query
	 * @return The BusPosition that matches the query
	 */
	public BusPosition findOneWithCriteria(com.cuatroochenta.mdf.criteria.Criteria crit){
		ArrayList<BusPosition> list = new ArrayList<BusPosition>();
		this.fillArrayObjectsWithCriteria(crit, list);
		// All matching rows are loaded and only the first is kept. No limit is added here, so a
		// broad criteria still reads every match.
		if(list.size()>0)
			return list.get(0);
		return null;		
	}
}
