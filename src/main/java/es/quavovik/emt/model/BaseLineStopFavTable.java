/*
 * Defines the LineStopFav table for the MDF persistence layer and runs queries against it. The
 * constructor sets the names and the sync mode. initColumns creates each DatabaseColumn, registers
 * it with addColumn and assigns the version, created, modified, deleted and status roles.
 * initRelationships then ties columnLineStopId to the line-stop table's oid column as a
 * many-to-one relationship. The two column finders build SQL over line_stop_fav directly and turn
 * each row into a LineStopFav through buildObjectFromNativeQueryCursor. The criteria finders
 * delegate to fillArrayObjectsWithCriteria.
 */
package es.quavovik.emt.model;

import android.database.Cursor;

import com.cuatroochenta.mdf.BaseTable;
import com.cuatroochenta.mdf.CascadeType;
import com.cuatroochenta.mdf.DatabaseColumn;
import com.cuatroochenta.mdf.DatabaseColumnType;
import com.cuatroochenta.mdf.SqliteDatabaseColumnType;
import com.cuatroochenta.mdf.TableRelationship;
import com.cuatroochenta.mdf.TableRelationshipType;
import com.cuatroochenta.mdf.TableSyncMode;
import com.cuatroochenta.mdf.collections.MDFCriteriaLazyArrayList;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

/**
 * Logical table "LineStopFav" stored in SQLite table "line_stop_fav". Sync mode is None, so rows exist only
 * locally. The finders below hide rows whose status is 'D'.
 */
public abstract class BaseLineStopFavTable extends BaseTable {


   // Public class variables (Property names and SQL-column names)
    public static final String LINESTOPFAV_TABLE_NAME = "LineStopFav";
    /**
     * The SQL table name used in the hand-built queries of findOneWithColumn and findWithColumn.
     */
    public static final String LINESTOPFAV_SQL_TABLE_NAME = "line_stop_fav";
    public static final String LINESTOPFAV_PROPERTY_LINE_STOP_ID = "line_stop_id";
    public static final String LINESTOPFAV_SQL_COLUMN_LINE_STOP_ID = "line_stop_id";

    public static final String LINESTOPFAV_PROPERTY_NAME = "name";
    public static final String LINESTOPFAV_SQL_COLUMN_NAME = "name";

    public static final String LINESTOPFAV_PROPERTY_LOCATION_LATITUDE = "location_latitude";
    public static final String LINESTOPFAV_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";

    public static final String LINESTOPFAV_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
    public static final String LINESTOPFAV_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";

    public static final String LINESTOPFAV_PROPERTY_ALIAS = "alias";
    public static final String LINESTOPFAV_SQL_COLUMN_ALIAS = "alias";

    public static final String LINESTOPFAV_PROPERTY_OID = "oid";
    /**
     * The only column whose SQL name differs from its property name; initColumns also marks it as
     * the Android id column and gives it the sync name "id".
     */
    public static final String LINESTOPFAV_SQL_COLUMN_OID = "_id";

    public static final String LINESTOPFAV_PROPERTY_STATUS = "status";
    public static final String LINESTOPFAV_SQL_COLUMN_STATUS = "status";

    public static final String LINESTOPFAV_PROPERTY_USERALTA = "useralta";
    public static final String LINESTOPFAV_SQL_COLUMN_USERALTA = "useralta";

    public static final String LINESTOPFAV_PROPERTY_USERMOD = "usermod";
    public static final String LINESTOPFAV_SQL_COLUMN_USERMOD = "usermod";

    public static final String LINESTOPFAV_PROPERTY_USERBAJA = "userbaja";
    public static final String LINESTOPFAV_SQL_COLUMN_USERBAJA = "userbaja";

    public static final String LINESTOPFAV_PROPERTY_FECHAALTA = "fechaalta";
    public static final String LINESTOPFAV_SQL_COLUMN_FECHAALTA = "fechaalta";

    public static final String LINESTOPFAV_PROPERTY_FECHAMOD = "fechamod";
    public static final String LINESTOPFAV_SQL_COLUMN_FECHAMOD = "fechamod";

    public static final String LINESTOPFAV_PROPERTY_FECHABAJA = "fechabaja";
    public static final String LINESTOPFAV_SQL_COLUMN_FECHABAJA = "fechabaja";

    public static final String LINESTOPFAV_PROPERTY_SIN_VERSION = "sin_version";
    public static final String LINESTOPFAV_SQL_COLUMN_SIN_VERSION = "sin_version";

    /**
     * Same value as the literal "line_stop" that BaseLineStopFav.setLineStop passes to
     * addChangedRelationshipField, so the two should change together.
     */
    public static final String LINESTOPFAV_LINE_STOP_RELATIONSHIP_NAME = "line_stop";

    // Table columns
    public DatabaseColumn columnOid;
    /**
     * These column fields stay null until initColumns runs, and BaseLineStopFav dereferences them
     * in every accessor.
     */
    public DatabaseColumn columnLineStopId;
    public DatabaseColumn columnName;
    public DatabaseColumn columnLocationLatitude;
    public DatabaseColumn columnLocationLongitude;
    public DatabaseColumn columnAlias;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;
    /**
     * Protected rather than private because BaseLineStopFav, in the same package, reads it
     * directly in its line-stop accessors.
     */
    protected TableRelationship line_stopRelationship;


    /* CONSTRUCTOR */
    public BaseLineStopFavTable()  {
        super();
        this.name = LINESTOPFAV_TABLE_NAME;
        this.sqlTableName = LINESTOPFAV_SQL_TABLE_NAME;
        this.label = "Parada favorita";
        this.syncMode = TableSyncMode.TableSyncModeNone;
    }

    /* ABSTRACT METHODS TO IMPLEMENT */
    public LineStopFav createNewObject()  {
        // The factory used by both cursor builders below, so rows always come back as LineStopFav
        // instances.
        return new LineStopFav();
    }

    /* METHODS TO OVERRIDE */
    @Override
    public void initColumns() {
        // The primary key: an autoincrementing integer that is not nullable, stored in SQLite as
        // "_id".
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(LINESTOPFAV_SQL_COLUMN_OID);
        columnOid.setPropertyName(LINESTOPFAV_PROPERTY_OID);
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


        columnLineStopId = new DatabaseColumn();
        columnLineStopId.setSqlName(LINESTOPFAV_SQL_COLUMN_LINE_STOP_ID);
        columnLineStopId.setPropertyName(LINESTOPFAV_PROPERTY_LINE_STOP_ID);
        columnLineStopId.setLabel("Parada");
        // Typed PKInteger like the oid because it holds another table's key; it is nullable, in
        // which case getLineStopId falls back to the cached relationship.
        columnLineStopId.setDbType(DatabaseColumnType.PKInteger);
        columnLineStopId.setDbTypeString("PKINT");
        columnLineStopId.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnLineStopId.setPk(false);
        columnLineStopId.setAutoincrement(false);
        columnLineStopId.setNullable(true);
        columnLineStopId.setAutoincrement(false);
        addColumn(columnLineStopId);


        columnName = new DatabaseColumn();
        columnName.setSqlName(LINESTOPFAV_SQL_COLUMN_NAME);
        columnName.setPropertyName(LINESTOPFAV_PROPERTY_NAME);
        columnName.setLabel("Nombre");
        columnName.setDbType(DatabaseColumnType.Varchar);
        columnName.setDbTypeString("VARCHAR");
        columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnName.setPk(false);
        columnName.setAutoincrement(false);
        columnName.setNullable(true);
        columnName.setAutoincrement(false);
        addColumn(columnName);


        columnLocationLatitude = new DatabaseColumn();
        columnLocationLatitude.setSqlName(LINESTOPFAV_SQL_COLUMN_LOCATION_LATITUDE);
        columnLocationLatitude.setPropertyName(LINESTOPFAV_PROPERTY_LOCATION_LATITUDE);
        columnLocationLatitude.setLabel("Latitud");
        columnLocationLatitude.setDbType(DatabaseColumnType.Double);
        columnLocationLatitude.setDbTypeString("DOUBLE");
        columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLatitude.setPk(false);
        columnLocationLatitude.setAutoincrement(false);
        columnLocationLatitude.setNullable(true);
        columnLocationLatitude.setAutoincrement(false);
        addColumn(columnLocationLatitude);


        columnLocationLongitude = new DatabaseColumn();
        columnLocationLongitude.setSqlName(LINESTOPFAV_SQL_COLUMN_LOCATION_LONGITUDE);
        columnLocationLongitude.setPropertyName(LINESTOPFAV_PROPERTY_LOCATION_LONGITUDE);
        columnLocationLongitude.setLabel("Longitud");
        columnLocationLongitude.setDbType(DatabaseColumnType.Double);
        columnLocationLongitude.setDbTypeString("DOUBLE");
        columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLongitude.setPk(false);
        columnLocationLongitude.setAutoincrement(false);
        columnLocationLongitude.setNullable(true);
        columnLocationLongitude.setAutoincrement(false);
        addColumn(columnLocationLongitude);


        columnAlias = new DatabaseColumn();
        columnAlias.setSqlName(LINESTOPFAV_SQL_COLUMN_ALIAS);
        columnAlias.setPropertyName(LINESTOPFAV_PROPERTY_ALIAS);
        columnAlias.setLabel("Alias");
        columnAlias.setDbType(DatabaseColumnType.Varchar);
        columnAlias.setDbTypeString("VARCHAR");
        columnAlias.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnAlias.setPk(false);
        columnAlias.setAutoincrement(false);
        columnAlias.setNullable(true);
        columnAlias.setAutoincrement(false);
        addColumn(columnAlias);


        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(LINESTOPFAV_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(LINESTOPFAV_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        // A single-character status column with the type string "STATUS"; both column finders
        // exclude rows whose value is 'D'.
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        addColumn(columnStatus);


        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(LINESTOPFAV_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(LINESTOPFAV_PROPERTY_USERALTA);
        columnUseralta.setLabel("Usuario alta");
        // The user columns reuse the PKInteger type, each with its own type string, and
        // BaseLineStopFav exposes them as Long.
        columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        columnUseralta.setDbTypeString("USER_ALTA");
        columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUseralta.setPk(false);
        columnUseralta.setAutoincrement(false);
        columnUseralta.setNullable(true);
        columnUseralta.setAutoincrement(false);
        addColumn(columnUseralta);


        columnUsermod = new DatabaseColumn();
        columnUsermod.setSqlName(LINESTOPFAV_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(LINESTOPFAV_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(LINESTOPFAV_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(LINESTOPFAV_PROPERTY_USERBAJA);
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
        columnFechaalta.setSqlName(LINESTOPFAV_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(LINESTOPFAV_PROPERTY_FECHAALTA);
        columnFechaalta.setLabel("Fecha alta");
        columnFechaalta.setDbType(DatabaseColumnType.Integer);
        // The date columns are stored as SQLite integers and exposed as Integer by
        // BaseLineStopFav.
        columnFechaalta.setDbTypeString("CREATION_DATE");
        columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechaalta.setPk(false);
        columnFechaalta.setAutoincrement(false);
        columnFechaalta.setNullable(true);
        columnFechaalta.setAutoincrement(false);
        addColumn(columnFechaalta);


        columnFechamod = new DatabaseColumn();
        columnFechamod.setSqlName(LINESTOPFAV_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(LINESTOPFAV_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(LINESTOPFAV_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(LINESTOPFAV_PROPERTY_FECHABAJA);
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
        columnSinVersion.setSqlName(LINESTOPFAV_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(LINESTOPFAV_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);


        // Hands the framework the columns that play the version, creation, modification, deletion
        // and status roles; this must run after the columns above are created, or the roles would
        // be null.
        versionColumn = columnSinVersion;
        createdAtColumn = columnFechaalta;
        modifiedAtColumn = columnFechamod;
        deletedAtColumn = columnFechabaja;
        statusColumn = columnStatus;

    }
    @Override
    public void initRelationships() {
        // Needs the database to be a BaseQuavoVikDatabase (the cast otherwise throws
        // ClassCastException) and needs its lineStopTable to have its columnOid already created.
        this.line_stopRelationship = new TableRelationship();
        line_stopRelationship.setForeignKeyTable(LineStopFavTable.getCurrent());
        line_stopRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        line_stopRelationship.setName(LINESTOPFAV_LINE_STOP_RELATIONSHIP_NAME);
        line_stopRelationship.setInverseName("line_stop_favs");
        line_stopRelationship.setType(TableRelationshipType.ManyToOne);
        line_stopRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        // The primary-key column and foreign-key column are added in matching order, pairing the
        // line-stop oid with columnLineStopId.
        line_stopRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase) database).lineStopTable.columnOid);
        line_stopRelationship.addForeignKeyColumn(this.columnLineStopId);
        this.addRelationship(line_stopRelationship);
    }

    public TableRelationship getLine_stopRelationship() {
        return this.line_stopRelationship;
    }


    /* METHODS TO OVERRIDE IN SUBCLASSES */
    public LineStopFav buildObjectFromNativeQueryCursor(Cursor cursor) {
        // Returns null when cursorHasPrimaryKeyAndAlias rejects the row, so callers must allow for
        // null.
        LineStopFav objectCreated = null;
        if (cursorHasPrimaryKeyAndAlias(cursor)) 
        {
            objectCreated = createNewObject();
            fillObjectWithNativeQueryCursor(objectCreated,cursor);
        }
        return objectCreated;
    }
    
    /**
     * Same as above, with tableAlias passed to both the check and the fill so columns are read
     * under that alias.
     */
    public LineStopFav buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String tableAlias) {
        LineStopFav objectCreated = null;
        if (cursorHasPrimaryKeyAndAlias(cursor, tableAlias)) 
        {
            objectCreated = createNewObject();
            fillObjectWithNativeQueryCursor(objectCreated,cursor,tableAlias);
        }
        return objectCreated;
    }

    /* TABLE QUERY METHODS */

    public LineStopFav findOneWithColumn(DatabaseColumn column, Object value)
    {
        // Build string query
        String[] args = new String[1];
        // The value is bound as its string form, for example Long 42 becomes "42"; a null value
        // throws NullPointerException before any query runs.
        args[0] = value.toString();
        StringBuilder queryString = new StringBuilder();
        // For columnAlias this yields "SELECT * FROM line_stop_fav WHERE alias = ? AND status !=
        // 'D'" followed by getOrderByPart(); because SQL treats NULL != 'D' as unknown, rows with
        // a null status are excluded too.
        queryString.append("SELECT * FROM ").append(sqlTableName).append(" WHERE ");
        queryString.append(column.getSqlName()).append(" = ? ");
        queryString.append(" AND ").append(getStatusColumn().getSqlName()).append(" != 'D' ").append(getOrderByPart());

        // Execute query and build objects
        Cursor cursor = database.executeSelect(queryString.toString(), args);
        try {
            // Only the first row in the order given by getOrderByPart() is built; any further
            // matches are ignored.
            if (cursor.moveToNext())
            {
                return buildObjectFromNativeQueryCursor(cursor);
            }
            else
            {
                return null;
            }
        } finally {
            // Closing in finally releases the cursor even when building the object throws.
            if (cursor != null) cursor.close();
        }
    }

    public ArrayList<LineStopFav> findWithColumn(DatabaseColumn column, Object value)
    {
        // Build string query
        String[] args = new String[1];
        // Same binding and status filtering as findOneWithColumn, including the
        // NullPointerException on a null value.
        args[0] = value.toString();
        LineStopFav objectCreated = null;
        final ArrayList<LineStopFav> arrayCollection = new ArrayList<LineStopFav>();
        StringBuilder queryString = new StringBuilder();
        queryString.append("SELECT * FROM ").append(sqlTableName).append(" WHERE ");
        queryString.append(column.getSqlName()).append(" = ? ");
        queryString.append(" AND ").append(getStatusColumn().getSqlName()).append(" != 'D' ").append(getOrderByPart());

        // Execute query and build objects
        Cursor cursor = database.executeSelect(queryString.toString(), args);
        try {
            while (cursor.moveToNext())
            {
                objectCreated = buildObjectFromNativeQueryCursor(cursor);
                // The built object is added even when buildObjectFromNativeQueryCursor returns
                // null, so the list can contain null entries.
                arrayCollection.add(objectCreated);
            }
        } catch (Exception ex) {
            // Any failure while reading rows is rethrown unchecked, unlike findOneWithColumn,
            // which lets exceptions pass unwrapped.
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null) cursor.close();
        }


        return arrayCollection;
    }

    public ArrayList<LineStopFav> findWithCriteria(Criteria criteria)
    {
        final ArrayList<LineStopFav> arrayCollection = new ArrayList<LineStopFav>();
        // No status condition is added in this method; which rows match depends on the criteria
        // and fillArrayObjectsWithCriteria.
        fillArrayObjectsWithCriteria(criteria,arrayCollection);

        return arrayCollection;
    }

    public MDFCriteriaLazyArrayList<LineStopFav> findWithCriteriaLazy(Criteria criteria)
    {
        // Only the criteria and this table are handed over; when rows load is up to
        // MDFCriteriaLazyArrayList.
        MDFCriteriaLazyArrayList<LineStopFav> arrayListLazyCollection = new MDFCriteriaLazyArrayList<LineStopFav>(criteria,this);
        return arrayListLazyCollection;
    }

    public ArrayList<LineStopFav> findAll()
    {
        final ArrayList<LineStopFav> arrayCollection = new ArrayList<LineStopFav>();
        // A Criteria built on this table with no conditions added.
        fillArrayObjectsWithCriteria(new Criteria(this),arrayCollection);

        return arrayCollection;
    }

    // Return only one object that meets the criteria
    public LineStopFav findOneWithCriteria(Criteria criteria)
    {
        final ArrayList<LineStopFav> arrayCollection = new ArrayList<LineStopFav>();
        // Loads every match and then returns the first; for example, three matches build three
        // objects and return the one at index 0, or null when nothing matches.
        fillArrayObjectsWithCriteria(criteria,arrayCollection);

        if (arrayCollection.size() > 0)
            return arrayCollection.get(0);
        else
            return null;

    }

}
