/*
 * Describes the POI SQLite table and reads POI rows from it. The constructor sets the table's
 * names, label and sync mode. initColumns then creates fourteen DatabaseColumn objects, registers
 * each with addColumn and marks which of them hold the version, creation, modification, deletion
 * and status roles. The finders take one of two routes. findOneWithColumn, findWithColumn and
 * findWithNativeSql run SQL through database.executeSelect and turn each cursor row into a POI
 * with buildObjectFromNativeQueryCursor, while the Criteria-based methods hand the work to the
 * inherited fillArrayObjectsWithCriteria or to a lazy list. The two column finders skip rows whose
 * status column holds 'D'.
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
 *
 * Base class representing the POI table in the Android sqlite database.
 *
 */
public abstract class BasePOITable extends BaseTable {


	/************************************************
	 * Constants for POI properties and columns *
	 ************************************************/

 	public static final String POI_PROPERTY_OID = "oid";
 	/**
 	 * Each column has a property name for the object side and an SQL name for the database. The
 	 * two match for every column except the primary key, whose property "oid" is stored in the SQL
 	 * column "_id".
 	 */
 	public static final String POI_SQL_COLUMN_OID = "_id";

 	public static final String POI_PROPERTY_STREET = "street";
 	public static final String POI_SQL_COLUMN_STREET = "street";

 	public static final String POI_PROPERTY_NUMBER = "number";
 	public static final String POI_SQL_COLUMN_NUMBER = "number";

 	public static final String POI_PROPERTY_LOCATION_LATITUDE = "location_latitude";
 	public static final String POI_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";

 	public static final String POI_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
 	public static final String POI_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";

 	public static final String POI_PROPERTY_TYPE = "type";
 	public static final String POI_SQL_COLUMN_TYPE = "type";

 	public static final String POI_PROPERTY_STATUS = "status";
 	public static final String POI_SQL_COLUMN_STATUS = "status";

 	public static final String POI_PROPERTY_USERALTA = "useralta";
 	public static final String POI_SQL_COLUMN_USERALTA = "useralta";

 	public static final String POI_PROPERTY_USERMOD = "usermod";
 	public static final String POI_SQL_COLUMN_USERMOD = "usermod";

 	public static final String POI_PROPERTY_USERBAJA = "userbaja";
 	public static final String POI_SQL_COLUMN_USERBAJA = "userbaja";

 	public static final String POI_PROPERTY_FECHAALTA = "fechaalta";
 	public static final String POI_SQL_COLUMN_FECHAALTA = "fechaalta";

 	public static final String POI_PROPERTY_FECHAMOD = "fechamod";
 	public static final String POI_SQL_COLUMN_FECHAMOD = "fechamod";

 	public static final String POI_PROPERTY_FECHABAJA = "fechabaja";
 	public static final String POI_SQL_COLUMN_FECHABAJA = "fechabaja";

 	public static final String POI_PROPERTY_SIN_VERSION = "sin_version";
 	public static final String POI_SQL_COLUMN_SIN_VERSION = "sin_version";

	/************************************************
	 * Constants for POI table this table itself *
	 ************************************************/

	public static final String POI_TABLE_NAME = "POI";
	/**
	 * POI_TABLE_NAME becomes the table's name and POI_SQL_TABLE_NAME its sqlTableName. Only the
	 * lower-case sqlTableName is written into the SELECT text that findOneWithColumn and
	 * findWithColumn build.
	 */
	public static final String POI_SQL_TABLE_NAME = "poi";


	/************************************************
	 * Column fields                               *
	 ************************************************/

    public DatabaseColumn columnOid;
    /**
     * This field, like columnOid above and the others below, stays null until initColumns assigns
     * it. The column finders take one of these objects to choose which SQL column goes into their
     * WHERE clause.
     */
    public DatabaseColumn columnStreet;
    public DatabaseColumn columnNumber;
    public DatabaseColumn columnLocationLatitude;
    public DatabaseColumn columnLocationLongitude;
    public DatabaseColumn columnType;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;


	/**
	 * BasePOITable constructor
	 */
	public BasePOITable() {
		// super() runs first, so the four assignments below replace any value BaseTable's
		// constructor may have left in these fields.
		super();

		this.name = POI_TABLE_NAME;
		this.sqlTableName = POI_SQL_TABLE_NAME;
		this.label = "Punto de interés";
		this.syncMode = TableSyncMode.TableSyncModeNone;

		
	}

	/**
	 * Creates a new POI object
	 * @return the new POI
	 */
    @Override
    public POI createNewObject() {
        // The covariant return type lets both buildObjectFromNativeQuery methods get a POI without
        // a cast.
        return new POI();
    }


	/**
	 * Init the table columns
	 */
	@Override
	public void initColumns() {

        // The key is the only column marked as primary key, non-nullable and autoincrementing, and
        // the only one given a sync name ("id"). It is also flagged as the Android id column,
        // which matches its SQL name "_id". Every later column is set nullable and non-key.
        columnOid = new DatabaseColumn();
                columnOid.setSqlName(POI_SQL_COLUMN_OID);
                columnOid.setPropertyName(POI_PROPERTY_OID);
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

        columnStreet = new DatabaseColumn();
                columnStreet.setSqlName(POI_SQL_COLUMN_STREET);
                columnStreet.setPropertyName(POI_PROPERTY_STREET);
                columnStreet.setLabel("Street");
                columnStreet.setDbType(DatabaseColumnType.Varchar);
                columnStreet.setDbTypeString("VARCHAR");
                columnStreet.setSqliteType(SqliteDatabaseColumnType.Varchar);
                columnStreet.setPk(false);
                columnStreet.setAutoincrement(false);
                columnStreet.setNullable(true);
                columnStreet.setAutoincrement(false);
                this.addColumn(columnStreet);

        columnNumber = new DatabaseColumn();
                columnNumber.setSqlName(POI_SQL_COLUMN_NUMBER);
                columnNumber.setPropertyName(POI_PROPERTY_NUMBER);
                columnNumber.setLabel("Number");
                columnNumber.setDbType(DatabaseColumnType.Varchar);
                columnNumber.setDbTypeString("VARCHAR");
                columnNumber.setSqliteType(SqliteDatabaseColumnType.Varchar);
                columnNumber.setPk(false);
                columnNumber.setAutoincrement(false);
                columnNumber.setNullable(true);
                columnNumber.setAutoincrement(false);
                this.addColumn(columnNumber);

        // Latitude and longitude are separate nullable DOUBLE columns with the same label, so a
        // row can hold one coordinate while the other is null.
        columnLocationLatitude = new DatabaseColumn();
                columnLocationLatitude.setSqlName(POI_SQL_COLUMN_LOCATION_LATITUDE);
                columnLocationLatitude.setPropertyName(POI_PROPERTY_LOCATION_LATITUDE);
                columnLocationLatitude.setLabel("Posición GPS");
                columnLocationLatitude.setDbType(DatabaseColumnType.Double);
                columnLocationLatitude.setDbTypeString("DOUBLE");
                columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
                columnLocationLatitude.setPk(false);
                columnLocationLatitude.setAutoincrement(false);
                columnLocationLatitude.setNullable(true);
                this.addColumn(columnLocationLatitude);

        columnLocationLongitude = new DatabaseColumn();
                columnLocationLongitude.setSqlName(POI_SQL_COLUMN_LOCATION_LONGITUDE);
                columnLocationLongitude.setPropertyName(POI_PROPERTY_LOCATION_LONGITUDE);
                columnLocationLongitude.setLabel("Posición GPS");
                columnLocationLongitude.setDbType(DatabaseColumnType.Double);
                columnLocationLongitude.setDbTypeString("DOUBLE");
                columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
                columnLocationLongitude.setPk(false);
                columnLocationLongitude.setAutoincrement(false);
                columnLocationLongitude.setNullable(true);
                this.addColumn(columnLocationLongitude);

        columnType = new DatabaseColumn();
                columnType.setSqlName(POI_SQL_COLUMN_TYPE);
                columnType.setPropertyName(POI_PROPERTY_TYPE);
                columnType.setLabel("Type");
                columnType.setDbType(DatabaseColumnType.Varchar);
                columnType.setDbTypeString("VARCHAR");
                columnType.setSqliteType(SqliteDatabaseColumnType.Varchar);
                columnType.setPk(false);
                columnType.setAutoincrement(false);
                columnType.setNullable(true);
                columnType.setAutoincrement(false);
                this.addColumn(columnType);

        // This column also gets the status role at the end of this method. The column finders
        // compare its SQL name against 'D' to leave rows out.
        columnStatus = new DatabaseColumn();
                columnStatus.setSqlName(POI_SQL_COLUMN_STATUS);
                columnStatus.setPropertyName(POI_PROPERTY_STATUS);
                columnStatus.setLabel("Estado registro");
                columnStatus.setDbType(DatabaseColumnType.Char);
                columnStatus.setDbTypeString("STATUS");
                columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
                columnStatus.setPk(false);
                columnStatus.setAutoincrement(false);
                columnStatus.setNullable(true);
                columnStatus.setAutoincrement(false);
                this.addColumn(columnStatus);

        // Each user and date column carries its own type string, such as USER_ALTA or
        // CREATION_DATE, while its SQLite storage type is plain Integer.
        columnUseralta = new DatabaseColumn();
                columnUseralta.setSqlName(POI_SQL_COLUMN_USERALTA);
                columnUseralta.setPropertyName(POI_PROPERTY_USERALTA);
                columnUseralta.setLabel("Usuario alta");
                columnUseralta.setDbType(DatabaseColumnType.PKInteger);
                columnUseralta.setDbTypeString("USER_ALTA");
                columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
                columnUseralta.setPk(false);
                columnUseralta.setAutoincrement(false);
                columnUseralta.setNullable(true);
                columnUseralta.setAutoincrement(false);
                this.addColumn(columnUseralta);

        columnUsermod = new DatabaseColumn();
                columnUsermod.setSqlName(POI_SQL_COLUMN_USERMOD);
                columnUsermod.setPropertyName(POI_PROPERTY_USERMOD);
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
                columnUserbaja.setSqlName(POI_SQL_COLUMN_USERBAJA);
                columnUserbaja.setPropertyName(POI_PROPERTY_USERBAJA);
                columnUserbaja.setLabel("Usuario baja");
                columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
                columnUserbaja.setDbTypeString("USER_BAJA");
                columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
                columnUserbaja.setPk(false);
                columnUserbaja.setAutoincrement(false);
                columnUserbaja.setNullable(true);
                columnUserbaja.setAutoincrement(false);
                this.addColumn(columnUserbaja);

        // This column and the two date columns after it are stored as SQLite integers. After every
        // column is added, they are bound to the created, modified and deleted roles.
        columnFechaalta = new DatabaseColumn();
                columnFechaalta.setSqlName(POI_SQL_COLUMN_FECHAALTA);
                columnFechaalta.setPropertyName(POI_PROPERTY_FECHAALTA);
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
                columnFechamod.setSqlName(POI_SQL_COLUMN_FECHAMOD);
                columnFechamod.setPropertyName(POI_PROPERTY_FECHAMOD);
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
                columnFechabaja.setSqlName(POI_SQL_COLUMN_FECHABAJA);
                columnFechabaja.setPropertyName(POI_PROPERTY_FECHABAJA);
                columnFechabaja.setLabel("Fecha baja");
                columnFechabaja.setDbType(DatabaseColumnType.Integer);
                columnFechabaja.setDbTypeString("DELETION_DATE");
                columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
                columnFechabaja.setPk(false);
                columnFechabaja.setAutoincrement(false);
                columnFechabaja.setNullable(true);
                columnFechabaja.setAutoincrement(false);
                this.addColumn(columnFechabaja);

        columnSinVersion = new DatabaseColumn();
                columnSinVersion.setSqlName(POI_SQL_COLUMN_SIN_VERSION);
                columnSinVersion.setPropertyName(POI_PROPERTY_SIN_VERSION);
                columnSinVersion.setLabel("Versión registro");
                columnSinVersion.setDbType(DatabaseColumnType.Integer);
                columnSinVersion.setDbTypeString("VERSION");
                columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
                columnSinVersion.setPk(false);
                columnSinVersion.setAutoincrement(false);
                columnSinVersion.setNullable(true);
                columnSinVersion.setAutoincrement(false);
                this.addColumn(columnSinVersion);

        // These role assignments come after the last addColumn call, so each role refers to a
        // column that is already registered with the table.
        this.versionColumn = columnSinVersion;
        this.createdAtColumn = columnFechaalta;
        this.modifiedAtColumn = columnFechamod;
        this.deletedAtColumn = columnFechabaja;
        this.statusColumn = columnStatus;


	}

	/**
	 * Init the table relationships (this table has none)
	 */
	@Override
	public void initRelationships() {

	}


	/*******************************************************************************
	 * Real Table Methods                                                          *
	 *******************************************************************************/


    /**
     * Builds an object from the current row of a database cursor
     * @param cursor
     * @return a POI object
     */
    @Override
    public POI buildObjectFromNativeQueryCursor(Cursor cursor) {

        // A row that fails cursorHasPrimaryKeyAndAlias yields null instead of a POI. The looping
        // finders, findWithColumn and findWithNativeSql, add that null to their result lists as it
        // is.
        if(!cursorHasPrimaryKeyAndAlias(cursor)) return null;

        POI obj =  createNewObject();
        fillObjectWithNativeQueryCursor(obj,cursor);
        return obj;
    }

    /**
     * Builds an object from the current row of a database cursor
     * @param cursor
     * @param alias The column alias prefix
     * @return a POI object
     */
    @Override
    public POI buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {

        // This works like the single-argument version, but both the key check and the filling read
        // the columns under the given alias prefix.
        if(!cursorHasPrimaryKeyAndAlias(cursor, alias)) return null;

        POI obj =  createNewObject();
        fillObjectWithNativeQueryCursor(obj,cursor,alias);
        return obj;
    }

    /**
     * Finds POIs with a given sql column and expectedValue
     * @param column The column to search by
     * @param expectedValue The value
     * @return A POI instance matching the given arguments
     */
    public POI findOneWithColumn(DatabaseColumn column, Object expectedValue) {
        // Example: with columnStreet and expectedValue "Mayor", the SQL is SELECT * FROM poi WHERE
        // street = ? AND status != 'D' followed by getOrderByPart(), and "Mayor" is bound to the
        // placeholder. The value passes through toString(), so a Long 5 is bound as "5" and a null
        // expectedValue throws NullPointerException. Under SQL comparison rules a NULL status also
        // fails != 'D', so such rows are not returned either.
        Cursor cursor =
        	database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",sqlTableName,column.getSqlName(),this.getStatusColumn().getSqlName(),"D",this.getOrderByPart()), new String[] { expectedValue.toString() }) ;

        // There is no catch here, so errors while reading the cursor reach the caller unwrapped.
        // The finally block still closes the cursor on every path.
        try {

            // Any further matching rows are ignored. The result is also null when the first row
            // fails the key check inside buildObjectFromNativeQueryCursor.
            if (cursor.moveToNext()) {
                POI obj = buildObjectFromNativeQueryCursor(cursor);
                return obj;
            } else {
                return null;
            }

        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Finds POIs with a given sql column and expectedValue
     * @param column The column to search by
     * @param expectedValue The value
     * @return An list of POI objects matching the given arguments
     */
    public ArrayList<POI> findWithColumn(DatabaseColumn column, Object expectedValue) {
        ArrayList<POI> myObjects = new ArrayList<POI>();

        // This builds the same SQL as findOneWithColumn, so rows with status 'D' or a NULL status
        // are excluded, and expectedValue must not be null.
        Cursor cursor =
        	database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",sqlTableName,column.getSqlName(),this.getStatusColumn().getSqlName(),"D",this.getOrderByPart()), new String[] { expectedValue.toString() }) ;

		try {

			while (cursor.moveToNext()) {
				POI obj = buildObjectFromNativeQueryCursor(cursor);
				myObjects.add(obj);
			}

		} catch (Exception ex) {
			// A failure while reading rows is rethrown wrapped in an unchecked RuntimeException,
			// and the finally block closes the cursor before it propagates.
			throw new RuntimeException(ex);
		} finally {
			if (cursor != null) cursor.close();
		}

        // When no row matches, the result is an empty list, never null.
        return myObjects;
    }

    /**
     * Finds POIs with given native SQL statement
     * @param sql The SQL statement
     * @return The POI list
     */
    public ArrayList<POI> findWithNativeSql(String sql) {
        ArrayList<POI> myObjects = new ArrayList<POI>();
        // The statement runs exactly as given, with no bound parameters and no status filter. Rows
        // with status 'D' therefore come back unless the SQL itself excludes them.
        Cursor cursor = database.executeSelect(sql) ;

		try {

			while (cursor.moveToNext()) {
				POI obj = buildObjectFromNativeQueryCursor(cursor);
				myObjects.add(obj);
			}

		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			if (cursor != null) cursor.close();
		}

        return myObjects;
    }

    /**
     * Returns the POI list that fulfill the given query criteria.
     * @param criteria The searching criteria
     * @return The object list
     */
    public ArrayList<POI> findWithCriteria(Criteria criteria){

        // The list starts empty and is filled in place by the inherited
        // fillArrayObjectsWithCriteria, the same path findAll and findOneWithCriteria use.
        ArrayList<POI> myObjects = new ArrayList<POI>();
        fillArrayObjectsWithCriteria(criteria,myObjects);
        return myObjects;

    }


    /**
     * Returns a Lazy Loaded list object. This list will be filled by demand using
     * paging.
     * @param criteria The query criteria
     * @return The Lazy Loaded list object
     */
    public MDFCriteriaLazyArrayList<POI> findWithCriteriaLazy(Criteria criteria){
        // No rows are read at this point; the list keeps the criteria and this table for its later
        // loads.
        MDFCriteriaLazyArrayList<POI> list = new MDFCriteriaLazyArrayList<POI>(criteria,this);
        return list;
    }

    /**
     * Returns all objects in table
     * @return The POI list
     */
    public ArrayList<POI> findAll(){

        ArrayList<POI> myObjects = new ArrayList<POI>();
        // No conditions are added to this Criteria, so the result is whatever
        // fillArrayObjectsWithCriteria returns for a bare criteria on this table.
        Criteria criteria = new Criteria(this);
        fillArrayObjectsWithCriteria(criteria,myObjects);
        return myObjects;

    }

    /**
     * Returns the first POI that fulfills the given query criteria.
     * @param criteria The searching criteria
     * @return The POI object, or null if none matches
     */
    public POI findOneWithCriteria(Criteria criteria){

        // Every matching row is loaded and built before the first is taken, so the cost grows with
        // the full match count. For example, with three matches, three POI objects are built and
        // element 0 is returned.
        ArrayList<POI> myObjects = new ArrayList<POI>();
        fillArrayObjectsWithCriteria(criteria,myObjects);
        if (myObjects.size() > 0) {
            return myObjects.get(0);
        }
        return null;

    }


}
