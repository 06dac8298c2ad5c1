/*
 * Defines the SQLite table "estimation_line_stop" that stores Estimation rows, and provides the
 * finders that read it. The constructor sets the table's logical name, SQL name, label and sync
 * mode. initColumns creates fourteen column definitions, registers them with addColumn, and then
 * points the base class's version, timestamp and status slots at the matching columns. The column
 * finders build their SQL from sqlTableName and the column SQL names, drop rows whose status is
 * 'D', and run the query through database.executeSelect. Each cursor row becomes an Estimation
 * through buildObjectFromNativeQueryCursor, while the criteria finders hand the work to
 * fillArrayObjectsWithCriteria.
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
 * Each property has a pair of constants: the property name that code uses and the SQL column name
 * that queries use. The column fields hold the metadata that initColumns builds from these pairs.
 */
public abstract class BaseEstimationTable extends BaseTable {


   // Public class variables (Property names and SQL-column names)
    public static final String ESTIMATION_TABLE_NAME = "Estimation";
    /**
     * The logical table name is "Estimation", but every SQL string built below uses sqlTableName,
     * which is this physical name.
     */
    public static final String ESTIMATION_SQL_TABLE_NAME = "estimation_line_stop";
    public static final String ESTIMATION_PROPERTY_LINE_STOP_ID = "line_stop_id";
    public static final String ESTIMATION_SQL_COLUMN_LINE_STOP_ID = "line_stop_id";

    public static final String ESTIMATION_PROPERTY_DESTINATION = "destination";
    public static final String ESTIMATION_SQL_COLUMN_DESTINATION = "destination";

    public static final String ESTIMATION_PROPERTY_MINUTES = "minutes";
    public static final String ESTIMATION_SQL_COLUMN_MINUTES = "minutes";

    public static final String ESTIMATION_PROPERTY_ARRIVAL_HOUR = "arrival_hour";
    public static final String ESTIMATION_SQL_COLUMN_ARRIVAL_HOUR = "arrival_hour";

    public static final String ESTIMATION_PROPERTY_BUS_NUMBER = "bus_number";
    public static final String ESTIMATION_SQL_COLUMN_BUS_NUMBER = "bus_number";

    public static final String ESTIMATION_PROPERTY_OID = "oid";
    /**
     * This is the only pair whose property name and SQL name differ. The property "oid" maps to
     * the column "_id", which is the name Android cursor adapters expect for a row id.
     */
    public static final String ESTIMATION_SQL_COLUMN_OID = "_id";

    public static final String ESTIMATION_PROPERTY_STATUS = "status";
    public static final String ESTIMATION_SQL_COLUMN_STATUS = "status";

    public static final String ESTIMATION_PROPERTY_USERALTA = "useralta";
    public static final String ESTIMATION_SQL_COLUMN_USERALTA = "useralta";

    public static final String ESTIMATION_PROPERTY_USERMOD = "usermod";
    public static final String ESTIMATION_SQL_COLUMN_USERMOD = "usermod";

    public static final String ESTIMATION_PROPERTY_USERBAJA = "userbaja";
    public static final String ESTIMATION_SQL_COLUMN_USERBAJA = "userbaja";

    public static final String ESTIMATION_PROPERTY_FECHAALTA = "fechaalta";
    public static final String ESTIMATION_SQL_COLUMN_FECHAALTA = "fechaalta";

    public static final String ESTIMATION_PROPERTY_FECHAMOD = "fechamod";
    public static final String ESTIMATION_SQL_COLUMN_FECHAMOD = "fechamod";

    public static final String ESTIMATION_PROPERTY_FECHABAJA = "fechabaja";
    public static final String ESTIMATION_SQL_COLUMN_FECHABAJA = "fechabaja";

    public static final String ESTIMATION_PROPERTY_SIN_VERSION = "sin_version";
    public static final String ESTIMATION_SQL_COLUMN_SIN_VERSION = "sin_version";


    // Table columns
    public DatabaseColumn columnOid;
    public DatabaseColumn columnLineStopId;
    public DatabaseColumn columnDestination;
    public DatabaseColumn columnMinutes;
    public DatabaseColumn columnArrivalHour;
    public DatabaseColumn columnBusNumber;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;


    /* CONSTRUCTOR */
    public BaseEstimationTable()  {
        super();
        this.name = ESTIMATION_TABLE_NAME;
        this.sqlTableName = ESTIMATION_SQL_TABLE_NAME;
        this.label = "Estimación";
        this.syncMode = TableSyncMode.TableSyncModeNone;
    }

    /* ABSTRACT METHODS TO IMPLEMENT */
    public Estimation createNewObject()  {
        return new Estimation();
    }

    /* METHODS TO OVERRIDE */
    @Override
    public void initColumns() {
        // The oid column is the only primary key. It is non-null and autoincremented, and it is
        // marked as the Android id column. It carries a third name, "id", for sync, which differs
        // from both its SQL name and its property name.
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(ESTIMATION_SQL_COLUMN_OID);
        columnOid.setPropertyName(ESTIMATION_PROPERTY_OID);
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


        // Every column after oid follows the same pattern: it is not a primary key, not
        // autoincremented and nullable, so a row can be inserted with only the oid filled in.
        columnLineStopId = new DatabaseColumn();
        columnLineStopId.setSqlName(ESTIMATION_SQL_COLUMN_LINE_STOP_ID);
        columnLineStopId.setPropertyName(ESTIMATION_PROPERTY_LINE_STOP_ID);
        columnLineStopId.setLabel("Id de la parada (ws)");
        columnLineStopId.setDbType(DatabaseColumnType.Varchar);
        columnLineStopId.setDbTypeString("VARCHAR");
        columnLineStopId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnLineStopId.setPk(false);
        columnLineStopId.setAutoincrement(false);
        columnLineStopId.setNullable(true);
        columnLineStopId.setAutoincrement(false);
        addColumn(columnLineStopId);


        columnDestination = new DatabaseColumn();
        columnDestination.setSqlName(ESTIMATION_SQL_COLUMN_DESTINATION);
        columnDestination.setPropertyName(ESTIMATION_PROPERTY_DESTINATION);
        columnDestination.setLabel("Destination");
        columnDestination.setDbType(DatabaseColumnType.Varchar);
        columnDestination.setDbTypeString("VARCHAR");
        columnDestination.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnDestination.setPk(false);
        columnDestination.setAutoincrement(false);
        columnDestination.setNullable(true);
        columnDestination.setAutoincrement(false);
        addColumn(columnDestination);


        // Minutes and arrival hour are declared as text (VARCHAR) and not as numbers, so any SQL
        // comparison or ordering on them works on strings. Bus number, further down, is the only
        // data column of this kind declared INTEGER.
        columnMinutes = new DatabaseColumn();
        columnMinutes.setSqlName(ESTIMATION_SQL_COLUMN_MINUTES);
        columnMinutes.setPropertyName(ESTIMATION_PROPERTY_MINUTES);
        columnMinutes.setLabel("Minutos");
        columnMinutes.setDbType(DatabaseColumnType.Varchar);
        columnMinutes.setDbTypeString("VARCHAR");
        columnMinutes.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnMinutes.setPk(false);
        columnMinutes.setAutoincrement(false);
        columnMinutes.setNullable(true);
        columnMinutes.setAutoincrement(false);
        addColumn(columnMinutes);


        columnArrivalHour = new DatabaseColumn();
        columnArrivalHour.setSqlName(ESTIMATION_SQL_COLUMN_ARRIVAL_HOUR);
        columnArrivalHour.setPropertyName(ESTIMATION_PROPERTY_ARRIVAL_HOUR);
        columnArrivalHour.setLabel("Hora de llegada");
        columnArrivalHour.setDbType(DatabaseColumnType.Varchar);
        columnArrivalHour.setDbTypeString("VARCHAR");
        columnArrivalHour.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnArrivalHour.setPk(false);
        columnArrivalHour.setAutoincrement(false);
        columnArrivalHour.setNullable(true);
        columnArrivalHour.setAutoincrement(false);
        addColumn(columnArrivalHour);


        columnBusNumber = new DatabaseColumn();
        columnBusNumber.setSqlName(ESTIMATION_SQL_COLUMN_BUS_NUMBER);
        columnBusNumber.setPropertyName(ESTIMATION_PROPERTY_BUS_NUMBER);
        columnBusNumber.setLabel("Número de autobús");
        columnBusNumber.setDbType(DatabaseColumnType.Integer);
        columnBusNumber.setDbTypeString("INTEGER");
        columnBusNumber.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnBusNumber.setPk(false);
        columnBusNumber.setAutoincrement(false);
        columnBusNumber.setNullable(true);
        columnBusNumber.setAutoincrement(false);
        addColumn(columnBusNumber);


        // The finders below compare this single-character status column with 'D' to leave rows
        // out. It is also handed to the base class as statusColumn.
        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(ESTIMATION_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(ESTIMATION_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        // The db type string here is a semantic tag and not an SQL type. The audit columns use
        // tags in the same way (USER_ALTA, CREATION_DATE, VERSION, and so on), and the storage
        // type is set separately through setSqliteType.
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        addColumn(columnStatus);


        // The three user audit columns are stored as SQLite integers.
        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(ESTIMATION_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(ESTIMATION_PROPERTY_USERALTA);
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
        columnUsermod.setSqlName(ESTIMATION_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(ESTIMATION_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(ESTIMATION_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(ESTIMATION_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        addColumn(columnUserbaja);


        // The three date audit columns are stored as SQLite integers, not as text dates.
        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(ESTIMATION_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(ESTIMATION_PROPERTY_FECHAALTA);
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
        columnFechamod.setSqlName(ESTIMATION_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(ESTIMATION_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(ESTIMATION_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(ESTIMATION_PROPERTY_FECHABAJA);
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
        columnSinVersion.setSqlName(ESTIMATION_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(ESTIMATION_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);


        // These assignments must come after the columns are created above. Run earlier, they would
        // copy null into the base-class slots.
        versionColumn = columnSinVersion;
        createdAtColumn = columnFechaalta;
        modifiedAtColumn = columnFechamod;
        deletedAtColumn = columnFechabaja;
        statusColumn = columnStatus;

    }
    /**
     * Estimation has no relationships to other tables, so this override stays empty.
     */
    @Override
    public void initRelationships() {

    }


    /* METHODS TO OVERRIDE IN SUBCLASSES */
    public Estimation buildObjectFromNativeQueryCursor(Cursor cursor) {
        // Returns null when the cursor fails cursorHasPrimaryKeyAndAlias, so a query that does not
        // select the primary key yields null objects instead of partly filled ones.
        Estimation objectCreated = null;
        if (cursorHasPrimaryKeyAndAlias(cursor)) 
        {
            objectCreated = createNewObject();
            fillObjectWithNativeQueryCursor(objectCreated,cursor);
        }
        return objectCreated;
    }
    
    /**
     * Works like buildObjectFromNativeQueryCursor, but both the primary key check and the column
     * reads use tableAlias. This lets the same cursor carry columns from several aliased tables.
     */
    public Estimation buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String tableAlias) {
        Estimation objectCreated = null;
        if (cursorHasPrimaryKeyAndAlias(cursor, tableAlias)) 
        {
            objectCreated = createNewObject();
            fillObjectWithNativeQueryCursor(objectCreated,cursor,tableAlias);
        }
        return objectCreated;
    }

    /* TABLE QUERY METHODS */

    public Estimation findOneWithColumn(DatabaseColumn column, Object value)
    {
        // Build string query
        String[] args = new String[1];
        // Calling value.toString() on a null value throws a NullPointerException before any query
        // runs. The value is always bound as a string parameter. Example:
        // findOneWithColumn(columnBusNumber, 42) binds "42" to "SELECT * FROM estimation_line_stop
        // WHERE bus_number = ?  AND <status column> != 'D' " followed by getOrderByPart().
        args[0] = value.toString();
        StringBuilder queryString = new StringBuilder();
        queryString.append("SELECT * FROM ").append(sqlTableName).append(" WHERE ");
        queryString.append(column.getSqlName()).append(" = ? ");
        // A status of NULL also leaves the row out, because in SQL NULL != 'D' is NULL and not
        // true. Only rows whose status is present and is not 'D' are returned.
        queryString.append(" AND ").append(getStatusColumn().getSqlName()).append(" != 'D' ").append(getOrderByPart());

        // Execute query and build objects
        Cursor cursor = database.executeSelect(queryString.toString(), args);
        try {
            // Only the first row is read, in the order that getOrderByPart sets. If that row has
            // no primary key, the result is null even though a row matched.
            if (cursor.moveToNext())
            {
                return buildObjectFromNativeQueryCursor(cursor);
            }
            else
            {
                return null;
            }
        } finally {
            // The finally block closes the cursor on both return paths and when building the
            // object throws.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns an empty list when nothing matches. An exception while reading the cursor is passed
     * on, and exceptions from executeSelect itself propagate.
     */
    public ArrayList<Estimation> findWithColumn(DatabaseColumn column, Object value)
    {
        // Build string query
        String[] args = new String[1];
        // Same query and null-value rule as findOneWithColumn, but every matching row is
        // collected.
        args[0] = value.toString();
        // This variable is reused for each row. It holds nothing after the loop.
        Estimation objectCreated = null;
        final ArrayList<Estimation> arrayCollection = new ArrayList<Estimation>();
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
                // A row without a primary key adds a null element, so the list can contain nulls.
                arrayCollection.add(objectCreated);
            }
        } catch (Exception ex) {
            // Every exception, checked or unchecked, reaches the caller as a RuntimeException that
            // carries the original as its cause.
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null) cursor.close();
        }


        return arrayCollection;
    }

    /**
     * The SQL runs exactly as given, with no bound arguments and no 'D' status filter. The caller
     * must select the primary key column, or each row becomes a null entry in the list.
     */
    public ArrayList<Estimation> findWithNativeSql(String sql)
    {
        Estimation objectCreated = null;
        final ArrayList<Estimation> arrayCollection = new ArrayList<Estimation>();

        Cursor cursor = database.executeSelect(sql);
        try {
            while (cursor.moveToNext())
            {
                objectCreated = buildObjectFromNativeQueryCursor(cursor);
                arrayCollection.add(objectCreated);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null) cursor.close();
        }

        return arrayCollection;
    }

    /**
     * This finder adds no 'D' filter of its own. Which rows come back depends entirely on the
     * criteria and on fillArrayObjectsWithCriteria.
     */
    public ArrayList<Estimation> findWithCriteria(Criteria criteria)
    {
        final ArrayList<Estimation> arrayCollection = new ArrayList<Estimation>();
        fillArrayObjectsWithCriteria(criteria,arrayCollection);

        return arrayCollection;
    }

    /**
     * This method runs no query itself. It only gives the criteria and this table to the lazy
     * list.
     */
    public MDFCriteriaLazyArrayList<Estimation> findWithCriteriaLazy(Criteria criteria)
    {
        MDFCriteriaLazyArrayList<Estimation> arrayListLazyCollection = new MDFCriteriaLazyArrayList<Estimation>(criteria,this);
        return arrayListLazyCollection;
    }

    public ArrayList<Estimation> findAll()
    {
        final ArrayList<Estimation> arrayCollection = new ArrayList<Estimation>();
        // A new Criteria(this) carries no conditions of its own, so the result is whatever
        // fillArrayObjectsWithCriteria returns for an empty criteria.
        fillArrayObjectsWithCriteria(new Criteria(this),arrayCollection);

        return arrayCollection;
    }

    // Return only one object that meets the criteria
    public Estimation findOneWithCriteria(Criteria criteria)
    {
        final ArrayList<Estimation> arrayCollection = new ArrayList<Estimation>();
        fillArrayObjectsWithCriteria(criteria,arrayCollection);

        if (arrayCollection.size() > 0)
            return arrayCollection.get(0);
        else
            return null;

    }

}
