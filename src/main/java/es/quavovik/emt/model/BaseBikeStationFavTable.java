/*
 * Maps saved bike stations (number, name, alias, coordinates and record bookkeeping) onto the
 * SQLite table bike_station_fav using the com.cuatroochenta.mdf mapping layer. Constant pairs link
 * each object property name to its SQL column name, initColumns turns them into DatabaseColumn
 * descriptors registered through addColumn, and the find methods read rows back as BikeStationFav
 * objects. The descriptor fields stay null until initColumns runs, so it must run before any
 * column is read. Column lookups bind the value as a query parameter and skip rows whose status is
 * 'D', while the native-SQL lookup runs its query untouched. Criteria lookups hand the query to
 * the base class and return whatever it fills in.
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

public abstract class BaseBikeStationFavTable extends BaseTable {

    /**
     * The logical name is stored in the name field, while the SQL name is stored in sqlTableName
     * and is the one the hand-built queries below put after FROM.
     */
    public static final String BIKESTATIONFAV_TABLE_NAME = "BikeStationFav";
    public static final String BIKESTATIONFAV_SQL_TABLE_NAME = "bike_station_fav";

    /**
     * The property is called oid but the SQL column is _id, so code that builds raw SQL must use
     * the SQL constant, not the property one.
     */
    public static final String BIKESTATIONFAV_PROPERTY_OID = "oid";
    public static final String BIKESTATIONFAV_SQL_COLUMN_OID = "_id";

    /**
     * Each descriptor field is null after construction and is only set in initColumns.
     */
    public DatabaseColumn columnOid;

    public static final String BIKESTATIONFAV_PROPERTY_GID = "gid";
    public static final String BIKESTATIONFAV_SQL_COLUMN_GID = "gid";

    public DatabaseColumn columnGid;

    public static final String BIKESTATIONFAV_PROPERTY_NAME = "name";
    public static final String BIKESTATIONFAV_SQL_COLUMN_NAME = "name";

    public DatabaseColumn columnName;

    public static final String BIKESTATIONFAV_PROPERTY_NUMBER = "number";
    public static final String BIKESTATIONFAV_SQL_COLUMN_NUMBER = "number";

    public DatabaseColumn columnNumber;

    public static final String BIKESTATIONFAV_PROPERTY_LOCATION_LATITUDE = "location_latitude";
    public static final String BIKESTATIONFAV_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";

    public DatabaseColumn columnLocationLatitude;

    public static final String BIKESTATIONFAV_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
    public static final String BIKESTATIONFAV_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";

    public DatabaseColumn columnLocationLongitude;

    public static final String BIKESTATIONFAV_PROPERTY_ALIAS = "alias";
    public static final String BIKESTATIONFAV_SQL_COLUMN_ALIAS = "alias";

    public DatabaseColumn columnAlias;

    public static final String BIKESTATIONFAV_PROPERTY_STATUS = "status";
    public static final String BIKESTATIONFAV_SQL_COLUMN_STATUS = "status";

    public DatabaseColumn columnStatus;

    public static final String BIKESTATIONFAV_PROPERTY_USERALTA = "useralta";
    public static final String BIKESTATIONFAV_SQL_COLUMN_USERALTA = "useralta";

    public DatabaseColumn columnUseralta;

    public static final String BIKESTATIONFAV_PROPERTY_USERMOD = "usermod";
    public static final String BIKESTATIONFAV_SQL_COLUMN_USERMOD = "usermod";

    public DatabaseColumn columnUsermod;

    public static final String BIKESTATIONFAV_PROPERTY_USERBAJA = "userbaja";
    public static final String BIKESTATIONFAV_SQL_COLUMN_USERBAJA = "userbaja";

    public DatabaseColumn columnUserbaja;

    public static final String BIKESTATIONFAV_PROPERTY_FECHAALTA = "fechaalta";
    public static final String BIKESTATIONFAV_SQL_COLUMN_FECHAALTA = "fechaalta";

    public DatabaseColumn columnFechaalta;

    public static final String BIKESTATIONFAV_PROPERTY_FECHAMOD = "fechamod";
    public static final String BIKESTATIONFAV_SQL_COLUMN_FECHAMOD = "fechamod";

    public DatabaseColumn columnFechamod;

    public static final String BIKESTATIONFAV_PROPERTY_FECHABAJA = "fechabaja";
    public static final String BIKESTATIONFAV_SQL_COLUMN_FECHABAJA = "fechabaja";

    public DatabaseColumn columnFechabaja;

    public static final String BIKESTATIONFAV_PROPERTY_SIN_VERSION = "sin_version";
    public static final String BIKESTATIONFAV_SQL_COLUMN_SIN_VERSION = "sin_version";

    public DatabaseColumn columnSinVersion;

    /**
     * Sets only the table identity, label and sync mode; no columns exist yet, so a maintainer
     * adding setup here cannot rely on the column fields.
     */
    public BaseBikeStationFavTable() {
        name = BIKESTATIONFAV_TABLE_NAME;
        sqlTableName = BIKESTATIONFAV_SQL_TABLE_NAME;
        label = "Parada de Valenbisi favorita";
        syncMode = TableSyncMode.TableSyncModeNone;
    }

    /**
     * Factory used by both cursor builders, so each accepted row becomes a fresh BikeStationFav
     * instance.
     */
    public BikeStationFav createNewObject() {
        return new BikeStationFav();
    }

    /**
     * Builds and registers one descriptor per column, then points the base-class role fields at
     * the bookkeeping columns; every column except oid is nullable.
     */
    public void initColumns() {
        // oid is the only column flagged as primary key: autoincrementing, non-null, marked as the
        // Android id column, and given the sync name "id", which differs from both its property
        // name and its SQL name.
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(BIKESTATIONFAV_SQL_COLUMN_OID);
        columnOid.setPropertyName(BIKESTATIONFAV_PROPERTY_OID);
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

        // gid is an ordinary nullable integer, not a key, even though it sits next to the primary
        // key.
        columnGid = new DatabaseColumn();
        columnGid.setSqlName(BIKESTATIONFAV_SQL_COLUMN_GID);
        columnGid.setPropertyName(BIKESTATIONFAV_PROPERTY_GID);
        columnGid.setLabel("Gid");
        columnGid.setDbType(DatabaseColumnType.Integer);
        columnGid.setDbTypeString("INTEGER");
        columnGid.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnGid.setPk(false);
        columnGid.setAutoincrement(false);
        columnGid.setNullable(true);
        addColumn(columnGid);

        columnName = new DatabaseColumn();
        columnName.setSqlName(BIKESTATIONFAV_SQL_COLUMN_NAME);
        columnName.setPropertyName(BIKESTATIONFAV_PROPERTY_NAME);
        columnName.setLabel("Name");
        columnName.setDbType(DatabaseColumnType.Varchar);
        columnName.setDbTypeString("VARCHAR");
        columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnName.setPk(false);
        columnName.setAutoincrement(false);
        columnName.setNullable(true);
        columnName.setAutoincrement(false);
        addColumn(columnName);

        columnNumber = new DatabaseColumn();
        columnNumber.setSqlName(BIKESTATIONFAV_SQL_COLUMN_NUMBER);
        columnNumber.setPropertyName(BIKESTATIONFAV_PROPERTY_NUMBER);
        columnNumber.setLabel("Number");
        columnNumber.setDbType(DatabaseColumnType.Integer);
        columnNumber.setDbTypeString("INTEGER");
        columnNumber.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnNumber.setPk(false);
        columnNumber.setAutoincrement(false);
        columnNumber.setNullable(true);
        columnNumber.setAutoincrement(false);
        addColumn(columnNumber);

        // Latitude and longitude share the label "Posición GPS", so the label alone does not tell
        // the two double columns apart; only their SQL and property names do.
        columnLocationLatitude = new DatabaseColumn();
        columnLocationLatitude.setSqlName(BIKESTATIONFAV_SQL_COLUMN_LOCATION_LATITUDE);
        columnLocationLatitude.setPropertyName(BIKESTATIONFAV_PROPERTY_LOCATION_LATITUDE);
        columnLocationLatitude.setLabel("Posición GPS");
        columnLocationLatitude.setDbType(DatabaseColumnType.Double);
        columnLocationLatitude.setDbTypeString("DOUBLE");
        columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLatitude.setPk(false);
        columnLocationLatitude.setAutoincrement(false);
        columnLocationLatitude.setNullable(true);
        addColumn(columnLocationLatitude);

        columnLocationLongitude = new DatabaseColumn();
        columnLocationLongitude.setSqlName(BIKESTATIONFAV_SQL_COLUMN_LOCATION_LONGITUDE);
        columnLocationLongitude.setPropertyName(BIKESTATIONFAV_PROPERTY_LOCATION_LONGITUDE);
        columnLocationLongitude.setLabel("Posición GPS");
        columnLocationLongitude.setDbType(DatabaseColumnType.Double);
        columnLocationLongitude.setDbTypeString("DOUBLE");
        columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLongitude.setPk(false);
        columnLocationLongitude.setAutoincrement(false);
        columnLocationLongitude.setNullable(true);
        addColumn(columnLocationLongitude);

        columnAlias = new DatabaseColumn();
        columnAlias.setSqlName(BIKESTATIONFAV_SQL_COLUMN_ALIAS);
        columnAlias.setPropertyName(BIKESTATIONFAV_PROPERTY_ALIAS);
        columnAlias.setLabel("Alias");
        columnAlias.setDbType(DatabaseColumnType.Varchar);
        columnAlias.setDbTypeString("VARCHAR");
        columnAlias.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnAlias.setPk(false);
        columnAlias.setAutoincrement(false);
        columnAlias.setNullable(true);
        columnAlias.setAutoincrement(false);
        addColumn(columnAlias);

        // The status column holds a single character; findOneWithColumn and findWithColumn compare
        // it against 'D' to drop rows.
        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(BIKESTATIONFAV_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(BIKESTATIONFAV_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        addColumn(columnStatus);

        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(BIKESTATIONFAV_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(BIKESTATIONFAV_PROPERTY_USERALTA);
        columnUseralta.setLabel("Usuario alta");
        // The user columns carry DatabaseColumnType.PKInteger yet setPk(false), so the dbType and
        // the primary-key flag are set independently here; only oid has the flag set.
        columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        columnUseralta.setDbTypeString("USER_ALTA");
        columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUseralta.setPk(false);
        columnUseralta.setAutoincrement(false);
        columnUseralta.setNullable(true);
        columnUseralta.setAutoincrement(false);
        addColumn(columnUseralta);

        columnUsermod = new DatabaseColumn();
        columnUsermod.setSqlName(BIKESTATIONFAV_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(BIKESTATIONFAV_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(BIKESTATIONFAV_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(BIKESTATIONFAV_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        addColumn(columnUserbaja);

        // The date columns are stored as SQLite integers; their role is told apart only by the
        // dbTypeString tags CREATION_DATE, MODIFICATION_DATE and DELETION_DATE.
        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(BIKESTATIONFAV_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(BIKESTATIONFAV_PROPERTY_FECHAALTA);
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
        columnFechamod.setSqlName(BIKESTATIONFAV_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(BIKESTATIONFAV_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(BIKESTATIONFAV_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(BIKESTATIONFAV_PROPERTY_FECHABAJA);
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
        columnSinVersion.setSqlName(BIKESTATIONFAV_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(BIKESTATIONFAV_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);

        // These assignments reuse the descriptors created above, so they must stay after those
        // columns are built; moved earlier, they would copy nulls into the role fields.
        versionColumn = columnSinVersion;
        createdAtColumn = columnFechaalta;
        modifiedAtColumn = columnFechamod;
        deletedAtColumn = columnFechabaja;
        statusColumn = columnStatus;
    }

    /**
     * The table declares no relationships, so nothing is set up here.
     */
    public void initRelationships() {
    }

    /**
     * Reads the row the cursor is currently on; it does not advance the cursor, so callers loop
     * with moveToNext.
     */
    public BikeStationFav buildObjectFromNativeQueryCursor(Cursor cursor) {

        // When the cursor fails the primary-key check, the method returns null instead of an
        // object, and callers must expect that.
        if(!cursorHasPrimaryKeyAndAlias(cursor))
            return null;

        BikeStationFav object = createNewObject();

        fillObjectWithNativeQueryCursor(object, cursor);

        return(object);
    }

    /**
     * Same steps as buildObjectFromNativeQueryCursor, but aliasPrefix is passed on to both the
     * check and the fill.
     */
    public BikeStationFav buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String aliasPrefix) {

        if(!cursorHasPrimaryKeyAndAlias(cursor, aliasPrefix))
            return null;

        BikeStationFav object = createNewObject();

        fillObjectWithNativeQueryCursor(object, cursor, aliasPrefix);

        return(object);
    }

    public BikeStationFav findOneWithColumn(DatabaseColumn databaseColumn, Object value) {

        // For columnGid and value 42 this runs "SELECT * FROM bike_station_fav WHERE gid = ? AND
        // <status column> != 'D' <order by part>" with the argument "42". Under SQL three-valued
        // logic, a row whose status is NULL also fails the != test and is left out. A null value
        // throws NullPointerException from toString before any query runs.
        Cursor c = database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, databaseColumn.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart()), new String[]{value.toString()});

        try {
            // Only the first row is read, so with several matches the result depends on the
            // ordering that getOrderByPart adds.
            if(c.moveToNext()) {
                return(buildObjectFromNativeQueryCursor(c));
            }
        }
        finally {
            // The finally block closes the cursor even when the return inside try has already
            // chosen the result.
            if (c != null)
                c.close();
        }

        // Reached when no row matched, so callers must handle null as "not found".
        return(null);
    }

    public ArrayList<BikeStationFav> findWithColumn(DatabaseColumn databaseColumn, Object value) {

        ArrayList<BikeStationFav> objects = new ArrayList<>();
        // Builds exactly the same filtered, ordered query as findOneWithColumn, but keeps every
        // row.
        Cursor c = database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, databaseColumn.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart()), new String[]{value.toString()});

        try {
            while (c.moveToNext()) {
                // A row rejected by the builder's primary-key check is added as null, so the list
                // can hold null entries.
                objects.add(buildObjectFromNativeQueryCursor(c));
            }
        }
        catch (Exception e) {
            // Any exception, checked or not, is rethrown as a RuntimeException with the original
            // as its cause; the finally block still closes the cursor.
            throw new RuntimeException(e);
        }
        finally {
            if (c != null)
                c.close();
        }

        return(objects);
    }

    /**
     * Runs the SQL exactly as given, with no status filter, so rows marked 'D' are included unless
     * the query excludes them. It returns an empty list when nothing matches and passes on a
     * failure while reading.
     */
    public ArrayList<BikeStationFav> findWithNativeSql(String nativeSql) {

        ArrayList<BikeStationFav> objects = new ArrayList<>();
        // The SQL is handed over unchanged, with no parameters bound, so the caller fully controls
        // columns, filters and ordering.
        Cursor c = database.executeSelect(nativeSql);

        try {
            while (c.moveToNext()) {
                // Each row goes through the same primary-key check, so null entries can appear
                // here too.
                objects.add(buildObjectFromNativeQueryCursor(c));
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            if (c != null)
                c.close();
        }

        return(objects);
    }

    /**
     * The query is built and run by fillArrayObjectsWithCriteria in the base class; this method
     * only supplies the list to fill.
     */
    public ArrayList<BikeStationFav> findWithCriteria(Criteria criteria) {
        ArrayList<BikeStationFav> objects = new ArrayList<>();
        fillArrayObjectsWithCriteria(criteria, objects);
        return (objects);
    }

    /**
     * This method only constructs the lazy list from the criteria and this table; when rows get
     * read is decided by MDFCriteriaLazyArrayList.
     */
    public MDFCriteriaLazyArrayList<BikeStationFav> findWithCriteriaLazy(Criteria criteria) {
        MDFCriteriaLazyArrayList<BikeStationFav> objects = new MDFCriteriaLazyArrayList<>(criteria, this);
        return (objects);
    }

    /**
     * A Criteria built from this table alone, with no conditions added, so which rows come back
     * depends only on how fillArrayObjectsWithCriteria treats an empty criteria.
     */
    public ArrayList<BikeStationFav> findAll() {
        ArrayList<BikeStationFav> objects = new ArrayList<>();
        fillArrayObjectsWithCriteria(new Criteria(this), objects);
        return (objects);
    }

    /**
     * Loads every match into a list and returns element 0, or null when the list is empty; all
     * matching rows are still read even though only one is returned.
     */
    public BikeStationFav findOneWithCriteria(Criteria criteria) {
        ArrayList<BikeStationFav> objects = new ArrayList<>();
        fillArrayObjectsWithCriteria(criteria, objects);
        if (objects.size() > 0) {
            return (objects.get(0));
        } else {
            return null;
        }
    }

}
