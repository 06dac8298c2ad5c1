/*
 * Describes the poi_fav SQLite table for the MDF framework. It sets the table and column names,
 * the column types and which columns act as the version, creation, modification, deletion and
 * status markers. Query results come back as POIFav objects in two ways. Native-SQL finders pass
 * each cursor row through buildObjectFromNativeQueryCursor, and criteria finders delegate to the
 * inherited fillArrayObjectsWithCriteria. The column fields stay null until initColumns runs, and
 * both the finders and the POIFav accessors depend on them. Sync is off, and the two column-based
 * finders skip rows whose status is 'D'.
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

@SuppressWarnings("unused")
public abstract class BasePOIFavTable extends BaseTable {

    /**
     * Each column has a property name and an SQL name. Only the id differs between the two: "oid"
     * as the property and "_id" in SQL.
     */
    public static final String POIFAV_TABLE_NAME = "POIFav";
    public static final String POIFAV_SQL_TABLE_NAME = "poi_fav";

    public static final String POIFAV_PROPERTY_OID = "oid";
    public static final String POIFAV_SQL_COLUMN_OID = "_id";

    public static final String POIFAV_PROPERTY_STREET = "street";
    public static final String POIFAV_SQL_COLUMN_STREET = "street";

    public static final String POIFAV_PROPERTY_NUMBER = "number";
    public static final String POIFAV_SQL_COLUMN_NUMBER = "number";

    public static final String POIFAV_PROPERTY_LOCATION_LATITUDE = "location_latitude";
    public static final String POIFAV_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";

    public static final String POIFAV_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
    public static final String POIFAV_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";

    public static final String POIFAV_PROPERTY_ALIAS = "alias";
    public static final String POIFAV_SQL_COLUMN_ALIAS = "alias";

    public static final String POIFAV_PROPERTY_TYPE = "type";
    public static final String POIFAV_SQL_COLUMN_TYPE = "type";

    public static final String POIFAV_PROPERTY_STATUS = "status";
    public static final String POIFAV_SQL_COLUMN_STATUS = "status";

    public static final String POIFAV_PROPERTY_USERALTA = "useralta";
    public static final String POIFAV_SQL_COLUMN_USERALTA = "useralta";

    public static final String POIFAV_PROPERTY_USERMOD = "usermod";
    public static final String POIFAV_SQL_COLUMN_USERMOD = "usermod";

    public static final String POIFAV_PROPERTY_USERBAJA = "userbaja";
    public static final String POIFAV_SQL_COLUMN_USERBAJA = "userbaja";

    public static final String POIFAV_PROPERTY_FECHAALTA = "fechaalta";
    public static final String POIFAV_SQL_COLUMN_FECHAALTA = "fechaalta";

    public static final String POIFAV_PROPERTY_FECHAMOD = "fechamod";
    public static final String POIFAV_SQL_COLUMN_FECHAMOD = "fechamod";

    public static final String POIFAV_PROPERTY_FECHABAJA = "fechabaja";
    public static final String POIFAV_SQL_COLUMN_FECHABAJA = "fechabaja";

    public static final String POIFAV_PROPERTY_SIN_VERSION = "sin_version";
    public static final String POIFAV_SQL_COLUMN_SIN_VERSION = "sin_version";


    /**
     * These are public so that BasePOIFav can key its valuesByColumn map by them. Each is null
     * until initColumns assigns it.
     */
    public DatabaseColumn columnOid;
    public DatabaseColumn columnStreet;
    public DatabaseColumn columnNumber;
    public DatabaseColumn columnLocationLatitude;
    public DatabaseColumn columnLocationLongitude;
    public DatabaseColumn columnAlias;
    public DatabaseColumn columnType;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;


    public BasePOIFavTable() {
        super();
        name = POIFAV_TABLE_NAME;
        sqlTableName = POIFAV_SQL_TABLE_NAME;
        label = "Puntos de inter\u00e9s favoritos";
        // Marks the table as not taking part in sync.
        syncMode = TableSyncMode.TableSyncModeNone;
    }

    @Override
    public POIFav createNewObject() {
        return new POIFav();
    }

    @Override
    public void initColumns() {
        // Among the columns created here, this is the only one that is the primary key and the
        // only one declared non-nullable. It carries a third name, "id", as its sync name, besides
        // "oid" and "_id".
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(POIFAV_SQL_COLUMN_OID);
        columnOid.setPropertyName(POIFAV_PROPERTY_OID);
        columnOid.setLabel("Oid");
        columnOid.setDbType(DatabaseColumnType.PKInteger);
        columnOid.setDbTypeString("PKINT");
        columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnOid.setPk(true);
        columnOid.setNullable(false);
        // Flags this column as the Android id column; Android cursor adapters require a column
        // named "_id".
        columnOid.setAndroidIdColumn(true);
        columnOid.setSyncName("id");
        columnOid.setAutoincrement(true);
        addColumn(columnOid);

        columnStreet = new DatabaseColumn();
        columnStreet.setSqlName(POIFAV_SQL_COLUMN_STREET);
        columnStreet.setPropertyName(POIFAV_PROPERTY_STREET);
        columnStreet.setLabel("Street");
        columnStreet.setDbType(DatabaseColumnType.Varchar);
        columnStreet.setDbTypeString("VARCHAR");
        columnStreet.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnStreet.setPk(false);
        columnStreet.setAutoincrement(false);
        columnStreet.setNullable(true);
        columnStreet.setAutoincrement(false);
        addColumn(columnStreet);

        columnNumber = new DatabaseColumn();
        columnNumber.setSqlName(POIFAV_SQL_COLUMN_NUMBER);
        columnNumber.setPropertyName(POIFAV_PROPERTY_NUMBER);
        columnNumber.setLabel("Number");
        columnNumber.setDbType(DatabaseColumnType.Varchar);
        columnNumber.setDbTypeString("VARCHAR");
        columnNumber.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnNumber.setPk(false);
        columnNumber.setAutoincrement(false);
        columnNumber.setNullable(true);
        columnNumber.setAutoincrement(false);
        addColumn(columnNumber);

        // Latitude and longitude are two separate nullable DOUBLE columns with the same label;
        // POIFav combines them into one LatLng only when both are non-null.
        columnLocationLatitude = new DatabaseColumn();
        columnLocationLatitude.setSqlName(POIFAV_SQL_COLUMN_LOCATION_LATITUDE);
        columnLocationLatitude.setPropertyName(POIFAV_PROPERTY_LOCATION_LATITUDE);
        columnLocationLatitude.setLabel("Posici\u00f3n GPS");
        columnLocationLatitude.setDbType(DatabaseColumnType.Double);
        columnLocationLatitude.setDbTypeString("DOUBLE");
        columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLatitude.setPk(false);
        columnLocationLatitude.setAutoincrement(false);
        columnLocationLatitude.setNullable(true);
        addColumn(columnLocationLatitude);

        columnLocationLongitude = new DatabaseColumn();
        columnLocationLongitude.setSqlName(POIFAV_SQL_COLUMN_LOCATION_LONGITUDE);
        columnLocationLongitude.setPropertyName(POIFAV_PROPERTY_LOCATION_LONGITUDE);
        columnLocationLongitude.setLabel("Posici\u00f3n GPS");
        columnLocationLongitude.setDbType(DatabaseColumnType.Double);
        columnLocationLongitude.setDbTypeString("DOUBLE");
        columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLongitude.setPk(false);
        columnLocationLongitude.setAutoincrement(false);
        columnLocationLongitude.setNullable(true);
        addColumn(columnLocationLongitude);

        columnAlias = new DatabaseColumn();
        columnAlias.setSqlName(POIFAV_SQL_COLUMN_ALIAS);
        columnAlias.setPropertyName(POIFAV_PROPERTY_ALIAS);
        columnAlias.setLabel("Alias");
        columnAlias.setDbType(DatabaseColumnType.Varchar);
        columnAlias.setDbTypeString("VARCHAR");
        columnAlias.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnAlias.setPk(false);
        columnAlias.setAutoincrement(false);
        columnAlias.setNullable(true);
        columnAlias.setAutoincrement(false);
        addColumn(columnAlias);

        columnType = new DatabaseColumn();
        columnType.setSqlName(POIFAV_SQL_COLUMN_TYPE);
        columnType.setPropertyName(POIFAV_PROPERTY_TYPE);
        columnType.setLabel("Type");
        columnType.setDbType(DatabaseColumnType.Varchar);
        columnType.setDbTypeString("VARCHAR");
        columnType.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnType.setPk(false);
        columnType.setAutoincrement(false);
        columnType.setNullable(true);
        columnType.setAutoincrement(false);
        addColumn(columnType);

        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(POIFAV_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(POIFAV_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        // A Char column with the type string STATUS. It is registered as statusColumn below, and
        // the column finders compare it against 'D'.
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        addColumn(columnStatus);

        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(POIFAV_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(POIFAV_PROPERTY_USERALTA);
        columnUseralta.setLabel("Usuario alta");
        // This column is typed PKInteger like the id but has pk set to false; POIFav reads and
        // writes it as a Long.
        columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        columnUseralta.setDbTypeString("USER_ALTA");
        columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUseralta.setPk(false);
        columnUseralta.setAutoincrement(false);
        columnUseralta.setNullable(true);
        columnUseralta.setAutoincrement(false);
        addColumn(columnUseralta);

        columnUsermod = new DatabaseColumn();
        columnUsermod.setSqlName(POIFAV_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(POIFAV_PROPERTY_USERMOD);
        columnUsermod.setLabel("Usuario modificaci\u00f3n");
        columnUsermod.setDbType(DatabaseColumnType.PKInteger);
        columnUsermod.setDbTypeString("USER_MOD");
        columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUsermod.setPk(false);
        columnUsermod.setAutoincrement(false);
        columnUsermod.setNullable(true);
        columnUsermod.setAutoincrement(false);
        addColumn(columnUsermod);

        columnUserbaja = new DatabaseColumn();
        columnUserbaja.setSqlName(POIFAV_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(POIFAV_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        addColumn(columnUserbaja);

        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(POIFAV_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(POIFAV_PROPERTY_FECHAALTA);
        columnFechaalta.setLabel("Fecha alta");
        // Stored as Integer in SQLite and exposed as Integer by POIFav. The type string
        // CREATION_DATE is the only thing marking it as a date.
        columnFechaalta.setDbType(DatabaseColumnType.Integer);
        columnFechaalta.setDbTypeString("CREATION_DATE");
        columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechaalta.setPk(false);
        columnFechaalta.setAutoincrement(false);
        columnFechaalta.setNullable(true);
        columnFechaalta.setAutoincrement(false);
        addColumn(columnFechaalta);

        columnFechamod = new DatabaseColumn();
        columnFechamod.setSqlName(POIFAV_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(POIFAV_PROPERTY_FECHAMOD);
        columnFechamod.setLabel("Fecha modificaci\u00f3n");
        columnFechamod.setDbType(DatabaseColumnType.Integer);
        columnFechamod.setDbTypeString("MODIFICATION_DATE");
        columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechamod.setPk(false);
        columnFechamod.setAutoincrement(false);
        columnFechamod.setNullable(true);
        columnFechamod.setAutoincrement(false);
        addColumn(columnFechamod);

        columnFechabaja = new DatabaseColumn();
        columnFechabaja.setSqlName(POIFAV_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(POIFAV_PROPERTY_FECHABAJA);
        columnFechabaja.setLabel("Fecha baja");
        columnFechabaja.setDbType(DatabaseColumnType.Integer);
        columnFechabaja.setDbTypeString("DELETION_DATE");
        columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechabaja.setPk(false);
        columnFechabaja.setAutoincrement(false);
        columnFechabaja.setNullable(true);
        columnFechabaja.setAutoincrement(false);
        addColumn(columnFechabaja);

        columnSinVersion = new DatabaseColumn();
        columnSinVersion.setSqlName(POIFAV_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(POIFAV_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versi\u00f3n registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);

        // Gives columns their roles in BaseTable. This must run after the columns above are
        // created, or the role fields would hold null; getStatusColumn() in the finders relies on
        // statusColumn being set here.
        versionColumn = columnSinVersion;

        createdAtColumn = columnFechaalta;
        modifiedAtColumn = columnFechamod;
        deletedAtColumn = columnFechabaja;
        statusColumn = columnStatus;
    }

    @Override
    public void initRelationships() {
    }


    /************************** Cursor reading *****************************/


    @Override
    public POIFav buildObjectFromNativeQueryCursor(Cursor cursor) {
        // When cursorHasPrimaryKeyAndAlias rejects the cursor, null is returned instead of an
        // object. Loops that add every row can therefore collect null entries.
        if (!cursorHasPrimaryKeyAndAlias(cursor))
            return null;

        POIFav out = createNewObject();
        fillObjectWithNativeQueryCursor(out, cursor);
        return out;
    }

    @Override
    public POIFav buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String tableAlias) {
        // Passes tableAlias to both the check and the fill, for cursors whose columns are read
        // under that alias.
        if (!cursorHasPrimaryKeyAndAlias(cursor, tableAlias))
            return null;

        POIFav out = createNewObject();
        fillObjectWithNativeQueryCursor(out, cursor, tableAlias);
        return out;
    }


    /*********** Find Methods ************/

    public POIFav findOneWithColumn(DatabaseColumn column, Object value) {
        // Records with status 'D' are deleted and skipped
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName,
                column.getSqlName(), getStatusColumn().getSqlName(), "D",
                getOrderByPart());

        // The value is bound as a string through toString(), so a null value throws before the
        // query runs. The column name, status column and ORDER BY part are formatted straight into
        // the SQL. In SQL, NULL != 'D' is not true, so rows with a NULL status are also excluded:
        // status 'A' matches, while 'D' and NULL do not.
        Cursor cursor = database.executeSelect(sql, new String[] { value.toString() });
        try {
            // Only the first row in getOrderByPart() order is built. If that row fails the
            // primary-key check, the result is null even when later rows exist.
            if (cursor.moveToNext())
                return buildObjectFromNativeQueryCursor(cursor);
            else
                return null;
        }
        finally {
            // Closes the cursor on every path, including the return from inside the try.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns an empty list when nothing matches; anything thrown while reading rows is passed on.
     * The same status filter applies, NULL status included.
     */
    public ArrayList<POIFav> findWithColumn(DatabaseColumn column, Object value) {
        ArrayList<POIFav> out = new ArrayList<POIFav>();

        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName,
                column.getSqlName(), getStatusColumn().getSqlName(), "D",
                getOrderByPart());

        Cursor cursor = database.executeSelect(sql, new String[] { value.toString() });
        try {
            // Builds one object per matching row in query order; an entry is null where the
            // primary-key check fails.
            while (cursor.moveToNext())
                out.add(buildObjectFromNativeQueryCursor(cursor));
        }
        catch (Exception ex) {
            // Wraps whatever is thrown while reading rows in an unchecked RuntimeException; the
            // cursor is still closed by the finally block.
            throw new RuntimeException(ex);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return out;
    }


    /**
     * The SQL runs as given, with no status filter added. Any exception while reading is passed
     * on. Entries are null for rows without the primary key.
     */
    public ArrayList<POIFav> findWithNativeSql(String sql) {
        ArrayList<POIFav> out = new ArrayList<POIFav>();
        // Runs the caller's SQL with no bound arguments, so the caller must build the full
        // statement, including any filtering and ordering.
        Cursor cursor = database.executeSelect(sql);

        try {
            while (cursor.moveToNext()) {
                out.add(buildObjectFromNativeQueryCursor(cursor));
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        return out;
    }


    public ArrayList<POIFav> findWithCriteria(Criteria criteria) {
        ArrayList<POIFav> out =  new  ArrayList<POIFav>();
        // Filling is done by the inherited fillArrayObjectsWithCriteria; no status filter is added
        // in this method.
        fillArrayObjectsWithCriteria(criteria, out);
        return out;
    }


    public MDFCriteriaLazyArrayList<POIFav> findWithCriteriaLazy(Criteria criteria) {
        // Hands the criteria and this table to MDFCriteriaLazyArrayList instead of filling a list
        // here.
        return new MDFCriteriaLazyArrayList<POIFav>(criteria, this);
    }


    public ArrayList<POIFav> findAll() {
        ArrayList<POIFav> out =  new  ArrayList<POIFav>();
        // No restriction is added to this Criteria before it is run, so what it returns depends on
        // how fillArrayObjectsWithCriteria treats a bare Criteria.
        Criteria criteria = new Criteria(this);
        fillArrayObjectsWithCriteria(criteria, out);
        return out;
    }


    public POIFav findOneWithCriteria(Criteria criteria) {
        ArrayList list = new ArrayList();
        // Loads every match into the list before taking the first one, so a broad criteria fetches
        // all rows. The raw ArrayList type is why a cast is needed on return.
        fillArrayObjectsWithCriteria(criteria, list);

        if (list.size() > 0)
            return (POIFav) list.get(0);
        return null;
    }


}
