/*
 * Describes the SQLite table that stores BikeStation records and provides typed finders over it,
 * on top of the framework's BaseTable. The constructor sets only the table names, label and sync
 * mode. initColumns builds one DatabaseColumn per field, registers each with addColumn, and then
 * hands the status, version and date columns to the base class. Row objects come from
 * createNewObject and are filled from cursors by the build methods, which the column finders call
 * for every row they read. The column finders leave out rows whose status is 'D', while the
 * criteria finders pass filtering on to fillArrayObjectsWithCriteria.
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

public abstract class BaseBikeStationTable extends BaseTable {

	/**
	 * SQL column names. Each one matches its property name below except the key, which is stored
	 * as "_id" but exposed as the property "oid".
	 */
	public static final String BIKESTATION_SQL_COLUMN_GID = "gid";
	public static final String BIKESTATION_SQL_COLUMN_FREE = "free";
	public static final String BIKESTATION_SQL_COLUMN_FULLADDRESS = "fullAddress";
	public static final String BIKESTATION_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";
	public static final String BIKESTATION_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";
	public static final String BIKESTATION_SQL_COLUMN_NUMBER = "number";
	public static final String BIKESTATION_SQL_COLUMN_AVAILABLE = "available";
	public static final String BIKESTATION_SQL_COLUMN_STATUS = "status";
	public static final String BIKESTATION_SQL_COLUMN_USERALTA = "useralta";
	public static final String BIKESTATION_SQL_COLUMN_USERMOD = "usermod";
	public static final String BIKESTATION_SQL_COLUMN_USERBAJA = "userbaja";
	public static final String BIKESTATION_SQL_COLUMN_FECHAALTA = "fechaalta";
	public static final String BIKESTATION_SQL_COLUMN_FECHAMOD = "fechamod";
	public static final String BIKESTATION_SQL_COLUMN_FECHABAJA = "fechabaja";
	public static final String BIKESTATION_SQL_COLUMN_SIN_VERSION = "sin_version";
	public static final String BIKESTATION_SQL_COLUMN_OID = "_id";

	/**
	 * The framework-facing name "BikeStation" and the SQL table name "bike_station" differ, so SQL
	 * text must use sqlTableName, as the column finders do.
	 */
	public static final String BIKESTATION_TABLE_NAME = "BikeStation";
	public static final String BIKESTATION_SQL_TABLE_NAME = "bike_station";
	public static final String BIKESTATION_PROPERTY_GID = "gid";
	public static final String BIKESTATION_PROPERTY_FREE = "free";
	public static final String BIKESTATION_PROPERTY_FULLADDRESS = "fullAddress";
	public static final String BIKESTATION_PROPERTY_LOCATION_LATITUDE = "location_latitude";
	public static final String BIKESTATION_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
	public static final String BIKESTATION_PROPERTY_NUMBER = "number";
	public static final String BIKESTATION_PROPERTY_AVAILABLE = "available";
	public static final String BIKESTATION_PROPERTY_STATUS = "status";
	public static final String BIKESTATION_PROPERTY_USERALTA = "useralta";
	public static final String BIKESTATION_PROPERTY_USERMOD = "usermod";
	public static final String BIKESTATION_PROPERTY_USERBAJA = "userbaja";
	public static final String BIKESTATION_PROPERTY_FECHAALTA = "fechaalta";
	public static final String BIKESTATION_PROPERTY_FECHAMOD = "fechamod";
	public static final String BIKESTATION_PROPERTY_FECHABAJA = "fechabaja";
	public static final String BIKESTATION_PROPERTY_SIN_VERSION = "sin_version";
	public static final String BIKESTATION_PROPERTY_OID = "oid";

	/**
	 * These fields are filled in by initColumns and stay null until it runs.
	 */
	public DatabaseColumn columnGid;
	public DatabaseColumn columnFree;
	public DatabaseColumn columnAddress;
	public DatabaseColumn columnLocationLatitude;
	public DatabaseColumn columnLocationLongitude;
	public DatabaseColumn columnNumber;
	public DatabaseColumn columnAvailable;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;
	public DatabaseColumn columnOid;

	/**
	 * Builds no columns here; columns are created only when initColumns is called.
	 */
	public BaseBikeStationTable() {
		this.name = BIKESTATION_TABLE_NAME;
		this.sqlTableName = BIKESTATION_SQL_TABLE_NAME; 
		this.label = "Para de bici";
				
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}

	@Override
	public BikeStation createNewObject() {
		return new BikeStation(); 
	}
	
	@Override
	public void initColumns() {
	
		// The key column is an autoincrementing, non-null integer primary key, marked as the
		// Android id column and synced under the name "id", while its SQL name is "_id".
		columnOid = new DatabaseColumn(); 
		columnOid.setSqlName(BIKESTATION_SQL_COLUMN_OID);
		columnOid.setPropertyName(BIKESTATION_PROPERTY_OID);
		columnOid.setLabel("Oid");
		columnOid.setDbType(DatabaseColumnType.PKInteger);
		columnOid.setDbTypeString("PKINT");
		columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnOid.setPk(true);
		
		columnOid.setNullable(false);
		
		columnOid.setAndroidIdColumn(true);
		
		columnOid.setSyncName("id");
		columnOid.setAutoincrement(true);
		
		this.addColumn(columnOid); 
		
		// Every column after the key is nullable and is not autoincrementing.
		columnGid = new DatabaseColumn(); 
		columnGid.setSqlName(BIKESTATION_SQL_COLUMN_GID);
		columnGid.setPropertyName(BIKESTATION_PROPERTY_GID);
		columnGid.setLabel("Gid");
		columnGid.setDbType(DatabaseColumnType.Integer);
		columnGid.setDbTypeString("INTEGER");
		columnGid.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnGid.setPk(false);
		columnGid.setAutoincrement(false);
		
		columnGid.setNullable(true);
		
		columnGid.setAutoincrement(false);
		
		this.addColumn(columnGid); 
		
		columnFree = new DatabaseColumn(); 
		columnFree.setSqlName(BIKESTATION_SQL_COLUMN_FREE);
		columnFree.setPropertyName(BIKESTATION_PROPERTY_FREE);
		columnFree.setLabel("Free");
		columnFree.setDbType(DatabaseColumnType.Integer);
		columnFree.setDbTypeString("INTEGER");
		columnFree.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnFree.setPk(false);
		columnFree.setAutoincrement(false);
		
		columnFree.setNullable(true);
		
		columnFree.setAutoincrement(false);
		
		this.addColumn(columnFree); 
		
		columnAddress = new DatabaseColumn(); 
		columnAddress.setSqlName(BIKESTATION_SQL_COLUMN_FULLADDRESS);
		columnAddress.setPropertyName(BIKESTATION_PROPERTY_FULLADDRESS);
		columnAddress.setLabel("Address");
		columnAddress.setDbType(DatabaseColumnType.Varchar);
		columnAddress.setDbTypeString("VARCHAR");
		columnAddress.setSqliteType(SqliteDatabaseColumnType.Varchar);
		
		columnAddress.setPk(false);
		columnAddress.setAutoincrement(false);
		
		columnAddress.setNullable(true);
		
		columnAddress.setAutoincrement(false);
		
		this.addColumn(columnAddress); 
		
		// Latitude and longitude are two separate DOUBLE columns that share one label, so a
		// position needs both values to be set.
		columnLocationLatitude = new DatabaseColumn(); 
		columnLocationLatitude.setSqlName(BIKESTATION_SQL_COLUMN_LOCATION_LATITUDE);
		columnLocationLatitude.setPropertyName(BIKESTATION_PROPERTY_LOCATION_LATITUDE);
		columnLocationLatitude.setLabel("Posición GPS");
		columnLocationLatitude.setDbType(DatabaseColumnType.Double);
		columnLocationLatitude.setDbTypeString("DOUBLE");
		columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
		
		columnLocationLatitude.setPk(false);
		columnLocationLatitude.setAutoincrement(false);
		
		columnLocationLatitude.setNullable(true);
		
		this.addColumn(columnLocationLatitude); 
		
		columnLocationLongitude = new DatabaseColumn(); 
		columnLocationLongitude.setSqlName(BIKESTATION_SQL_COLUMN_LOCATION_LONGITUDE);
		columnLocationLongitude.setPropertyName(BIKESTATION_PROPERTY_LOCATION_LONGITUDE);
		columnLocationLongitude.setLabel("Posición GPS");
		columnLocationLongitude.setDbType(DatabaseColumnType.Double);
		columnLocationLongitude.setDbTypeString("DOUBLE");
		columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
		
		columnLocationLongitude.setPk(false);
		columnLocationLongitude.setAutoincrement(false);
		
		columnLocationLongitude.setNullable(true);
		
		this.addColumn(columnLocationLongitude); 
		
		columnNumber = new DatabaseColumn(); 
		columnNumber.setSqlName(BIKESTATION_SQL_COLUMN_NUMBER);
		columnNumber.setPropertyName(BIKESTATION_PROPERTY_NUMBER);
		columnNumber.setLabel("Number");
		columnNumber.setDbType(DatabaseColumnType.Integer);
		columnNumber.setDbTypeString("INTEGER");
		columnNumber.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnNumber.setPk(false);
		columnNumber.setAutoincrement(false);
		
		columnNumber.setNullable(true);
		
		columnNumber.setAutoincrement(false);
		
		this.addColumn(columnNumber); 
		
		columnAvailable = new DatabaseColumn(); 
		columnAvailable.setSqlName(BIKESTATION_SQL_COLUMN_AVAILABLE);
		columnAvailable.setPropertyName(BIKESTATION_PROPERTY_AVAILABLE);
		columnAvailable.setLabel("Available");
		columnAvailable.setDbType(DatabaseColumnType.Integer);
		columnAvailable.setDbTypeString("INTEGER");
		columnAvailable.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnAvailable.setPk(false);
		columnAvailable.setAutoincrement(false);
		
		columnAvailable.setNullable(true);
		
		columnAvailable.setAutoincrement(false);
		
		this.addColumn(columnAvailable); 
		
		columnStatus = new DatabaseColumn(); 
		columnStatus.setSqlName(BIKESTATION_SQL_COLUMN_STATUS);
		columnStatus.setPropertyName(BIKESTATION_PROPERTY_STATUS);
		columnStatus.setLabel("Estado registro");
		// Status is a CHAR column whose type string is "STATUS". The column finders exclude rows
		// where its value is 'D'.
		columnStatus.setDbType(DatabaseColumnType.Char);
		columnStatus.setDbTypeString("STATUS");
		columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		
		columnStatus.setPk(false);
		columnStatus.setAutoincrement(false);
		
		columnStatus.setNullable(true);
		
		columnStatus.setAutoincrement(false);
		
		this.addColumn(columnStatus); 
		
		columnUseralta = new DatabaseColumn(); 
		columnUseralta.setSqlName(BIKESTATION_SQL_COLUMN_USERALTA);
		columnUseralta.setPropertyName(BIKESTATION_PROPERTY_USERALTA);
		columnUseralta.setLabel("Usuario alta");
		// The three user columns use the PKInteger type with an INTEGER SQLite type, yet none of
		// them is marked as a primary key.
		columnUseralta.setDbType(DatabaseColumnType.PKInteger);
		columnUseralta.setDbTypeString("USER_ALTA");
		columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnUseralta.setPk(false);
		columnUseralta.setAutoincrement(false);
		
		columnUseralta.setNullable(true);
		
		columnUseralta.setAutoincrement(false);
		
		this.addColumn(columnUseralta); 
		
		columnUsermod = new DatabaseColumn(); 
		columnUsermod.setSqlName(BIKESTATION_SQL_COLUMN_USERMOD);
		columnUsermod.setPropertyName(BIKESTATION_PROPERTY_USERMOD);
		columnUsermod.setLabel("Usuario modificación");
		columnUsermod.setDbType(DatabaseColumnType.PKInteger);
		columnUsermod.setDbTypeString("USER_MOD");
		columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnUsermod.setPk(false);
		columnUsermod.setAutoincrement(false);
		
		columnUsermod.setNullable(true);
		
		columnUsermod.setAutoincrement(false);
		
		this.addColumn(columnUsermod); 
		
		columnUserbaja = new DatabaseColumn(); 
		columnUserbaja.setSqlName(BIKESTATION_SQL_COLUMN_USERBAJA);
		columnUserbaja.setPropertyName(BIKESTATION_PROPERTY_USERBAJA);
		columnUserbaja.setLabel("Usuario baja");
		columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		columnUserbaja.setDbTypeString("USER_BAJA");
		columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnUserbaja.setPk(false);
		columnUserbaja.setAutoincrement(false);
		
		columnUserbaja.setNullable(true);
		
		columnUserbaja.setAutoincrement(false);
		
		this.addColumn(columnUserbaja); 
		
		// The three date columns are stored as SQLite INTEGER values, each tagged by its own type
		// string.
		columnFechaalta = new DatabaseColumn(); 
		columnFechaalta.setSqlName(BIKESTATION_SQL_COLUMN_FECHAALTA);
		columnFechaalta.setPropertyName(BIKESTATION_PROPERTY_FECHAALTA);
		columnFechaalta.setLabel("Fecha alta");
		columnFechaalta.setDbType(DatabaseColumnType.Integer);
		columnFechaalta.setDbTypeString("CREATION_DATE");
		columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnFechaalta.setPk(false);
		columnFechaalta.setAutoincrement(false);
		
		columnFechaalta.setNullable(true);
		
		columnFechaalta.setAutoincrement(false);
		
		this.addColumn(columnFechaalta); 
		
		columnFechamod = new DatabaseColumn(); 
		columnFechamod.setSqlName(BIKESTATION_SQL_COLUMN_FECHAMOD);
		columnFechamod.setPropertyName(BIKESTATION_PROPERTY_FECHAMOD);
		columnFechamod.setLabel("Fecha modificación");
		columnFechamod.setDbType(DatabaseColumnType.Integer);
		columnFechamod.setDbTypeString("MODIFICATION_DATE");
		columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnFechamod.setPk(false);
		columnFechamod.setAutoincrement(false);
		
		columnFechamod.setNullable(true);
		
		columnFechamod.setAutoincrement(false);
		
		this.addColumn(columnFechamod); 
		
		columnFechabaja = new DatabaseColumn(); 
		columnFechabaja.setSqlName(BIKESTATION_SQL_COLUMN_FECHABAJA);
		columnFechabaja.setPropertyName(BIKESTATION_PROPERTY_FECHABAJA);
		columnFechabaja.setLabel("Fecha baja");
		columnFechabaja.setDbType(DatabaseColumnType.Integer);
		columnFechabaja.setDbTypeString("DELETION_DATE");
		columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnFechabaja.setPk(false);
		columnFechabaja.setAutoincrement(false);
		
		columnFechabaja.setNullable(true);
		
		columnFechabaja.setAutoincrement(false);
		
		this.addColumn(columnFechabaja); 
		
		// The version column is an INTEGER and, like the others, is nullable.
		columnSinVersion = new DatabaseColumn(); 
		columnSinVersion.setSqlName(BIKESTATION_SQL_COLUMN_SIN_VERSION);
		columnSinVersion.setPropertyName(BIKESTATION_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versión registro");
		columnSinVersion.setDbType(DatabaseColumnType.Integer);
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		
		columnSinVersion.setNullable(true);
		
		columnSinVersion.setAutoincrement(false);
		
		this.addColumn(columnSinVersion); 
		
		// These assignments link the base table's version, created, modified, deleted and status
		// roles to columns built above. They must come after those columns are created, or the
		// base fields would receive null.
		this.versionColumn = columnSinVersion;
		this.createdAtColumn = columnFechaalta;
		this.modifiedAtColumn = columnFechamod;
		this.deletedAtColumn = columnFechabaja;
		this.statusColumn = columnStatus;
		
	}
	
	@Override
	public void initRelationships() {
		
	}
	
	@Override
	public BikeStation buildObjectFromNativeQueryCursor(Cursor cursor) {
		// Returns null instead of an object when cursorHasPrimaryKeyAndAlias rejects the cursor,
		// so callers can receive null for a row that was read.
		if(!cursorHasPrimaryKeyAndAlias(cursor)) return null;
		BikeStation os = createNewObject();
		fillObjectWithNativeQueryCursor(os, cursor);
		return os;
	}
	
	@Override
	public BikeStation buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String aliasName) {
		// Same as the plain version, except that both the check and the filling use aliasName to
		// find the columns.
		if(!cursorHasPrimaryKeyAndAlias(cursor, aliasName)) return null;
		BikeStation os = createNewObject();
		fillObjectWithNativeQueryCursor(os, cursor, aliasName);
		return os;
	}
	
	public BikeStation findOneWithColumn(DatabaseColumn column, Object value) {
		// For columnGid this yields "SELECT * FROM bike_station WHERE gid = ? AND status != 'D' "
		// followed by the order-by part. Rows whose status is NULL also drop out, because NULL !=
		// 'D' is not true in SQL.
		String queryString = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
		
		// Only the value is bound as a parameter, using its toString(), so 42 is sent as "42". A
		// null value throws NullPointerException here, before the try, and no cursor is opened.
		Cursor cursor = database.executeSelect(queryString, new String[]{value.toString()});
		try {
			// Only the first row is read, so with several matches the one returned depends on the
			// order-by part. No rows gives null.
			if(cursor.moveToNext()) {
				return buildObjectFromNativeQueryCursor(cursor);
			}
			return null;
		} finally {
			// The finally block closes the cursor on every exit, including a return from inside
			// the loop.
			if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Uses the same filter as findOneWithColumn but returns every match. An empty list means
	 * nothing matched, and an exception while reading rows is passed on. A null value throws too,
	 * because the parameter array is built before the try.
	 */
	public ArrayList<BikeStation> findWithColumn(DatabaseColumn column, Object value) {
		ArrayList<BikeStation> objectList = new ArrayList<BikeStation>();
		
	   String queryString = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
		 Cursor cursor = database.executeSelect(queryString, new String[]{value.toString()});
		 try {
				 while (cursor.moveToNext()) {
				   // A row rejected by buildObjectFromNativeQueryCursor adds a null entry to the
				   // list rather than being skipped.
				   objectList.add(buildObjectFromNativeQueryCursor(cursor));
				 }
				 return objectList;
			} catch(Exception e) {
				// Any exception is wrapped in a RuntimeException, so callers get the original
				// through getCause().
				throw new RuntimeException(e);
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
	}
	
	/**
	 * Runs the caller's SQL exactly as given, with no parameters and no status filter, so rows
	 * with status 'D' come back unless that SQL excludes them.
	 */
	public ArrayList<BikeStation> findWithNativeSql(String nativeSql) {
		ArrayList<BikeStation> objectList = new ArrayList<BikeStation>();
		
		Cursor cursor = database.executeSelect(nativeSql);
		try {
				while (cursor.moveToNext()) {
					// Each row still goes through the primary-key check in
					// buildObjectFromNativeQueryCursor; a row that fails it adds a null entry.
					objectList.add(buildObjectFromNativeQueryCursor(cursor));
			  }
				return objectList;
			} catch(Exception e) {
				throw new RuntimeException(e);
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
	} 
	
	public ArrayList<BikeStation> findWithCriteria(Criteria criteria) {
		ArrayList<BikeStation> objectList = new ArrayList<BikeStation>();
		// Filtering, ordering and row building are all left to the base class's
		// fillArrayObjectsWithCriteria.
		fillArrayObjectsWithCriteria(criteria, objectList);
		return objectList;
	}
	
	public MDFCriteriaLazyArrayList<BikeStation> findWithCriteriaLazy(Criteria criteria) {
		// Runs no query in this method; the criteria and this table are handed to
		// MDFCriteriaLazyArrayList.
		return new MDFCriteriaLazyArrayList<BikeStation>(criteria, this);
	}
	
	public ArrayList<BikeStation> findAll() {
		ArrayList<BikeStation> objectList = new ArrayList<BikeStation>();
		// Uses a Criteria built from this table with no conditions added here. Whether deleted
		// rows appear depends on fillArrayObjectsWithCriteria, not on this method.
		fillArrayObjectsWithCriteria(new Criteria(this), objectList);
		return objectList;
	}
	
	public BikeStation findOneWithCriteria(Criteria criteria) {
		ArrayList<BikeStation> objectList = new ArrayList<BikeStation>();
		// Loads every match into a list and keeps only the first, so a broad criteria still reads
		// all matching rows. An empty result gives null.
		fillArrayObjectsWithCriteria(criteria, objectList);
		if(objectList.size() > 0) {
			return objectList.get(0);
		} else {
			return null;
		}
	} 
}
