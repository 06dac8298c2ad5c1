/*
 * Describes the SQLite table behind BusToStopArrivalAlarm objects and offers typed lookups over
 * it. The constructor fixes the table names, label and sync mode. initColumns builds the fourteen
 * column descriptors and hands five of them to the base class as its version, date and status
 * columns. initRelationships then links stop_id to the LineStop primary key, so it must run after
 * initColumns. Lookups either build SQL here that skips rows whose status is 'D', or pass a
 * Criteria to the inherited fillArrayObjectsWithCriteria; rows read from a cursor in this class
 * become objects through buildObjectFromNativeQueryCursor.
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
 * Abstract base whose static lookups go through the concrete BusToStopArrivalAlarmTable, as
 * initRelationships does with getCurrent.
 */
public abstract class BaseBusToStopArrivalAlarmTable extends BaseTable {

    /*
     * Definiciones del modelo
     */

    /** Identificador de la tabla en el modelo */
    public static final String BUSTOSTOPARRIVALALARM_TABLE_NAME = "BusToStopArrivalAlarm";

    /** Nombre de la tabla en SQL */
    public static final String BUSTOSTOPARRIVALALARM_SQL_TABLE_NAME = "bus_to_stop_arrival_alarm";


    /** Identificadores de los campos en el modelo */
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_OID = "oid";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_BUS_NUM = "bus_num";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_STOP_ID = "stop_id";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_TIME_IN_ADVANCE_IN_MS = "time_in_advance_in_ms";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_ACTIVE = "active";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_TIME_IN_ADVANCE = "time_in_advance";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_STATUS = "status";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_USERALTA = "useralta";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_USERMOD = "usermod";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_USERBAJA = "userbaja";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_FECHAALTA = "fechaalta";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_FECHAMOD = "fechamod";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_FECHABAJA = "fechabaja";
    public static final String BUSTOSTOPARRIVALALARM_PROPERTY_SIN_VERSION = "sin_version";


    /*
     * Definiciones SQL
     */

    /** Campos en SQL */
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_OID = "_id";
    /**
     * Only the primary key is renamed in SQL: property oid maps to column _id, the name flagged by
     * setAndroidIdColumn. Every other SQL name below equals its property name, so a property
     * constant can stand in for the SQL constant and vice versa except for oid.
     */
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_BUS_NUM = "bus_num";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_STOP_ID = "stop_id";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_TIME_IN_ADVANCE_IN_MS = "time_in_advance_in_ms";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_ACTIVE = "active";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_TIME_IN_ADVANCE = "time_in_advance";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_STATUS = "status";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_USERALTA = "useralta";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_USERMOD = "usermod";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_USERBAJA = "userbaja";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_FECHAALTA = "fechaalta";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_FECHAMOD = "fechamod";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_FECHABAJA = "fechabaja";
    public static final String BUSTOSTOPARRIVALALARM_SQL_COLUMN_SIN_VERSION = "sin_version";

    /** Columnas de la tabla */
    public DatabaseColumn columnOid;
    /**
     * These descriptors stay null until initColumns runs. initRelationships and the finders read
     * them, so neither can be used before initColumns has been called.
     */
    public DatabaseColumn columnBusNum;
    public DatabaseColumn columnStopId;
    public DatabaseColumn columnTimeInAdvanceInMs;
    public DatabaseColumn columnActive;
    public DatabaseColumn columnTimeInAdvance;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;

    /** Relaciones */
    protected TableRelationship busStopRelationship;
    /**
     * Used as both the name and the inverse name of busStopRelationship.
     */
    public static final String BUSTOSTOPARRIVALALARM_BUSSTOP_RELATIONSHIP_NAME = "busStop";


    /** Constructor */
    public BaseBusToStopArrivalAlarmTable()
    {
        // Only names, label and sync mode are set here. Columns and relationships are built later
        // through initColumns and initRelationships.
        this.name = BUSTOSTOPARRIVALALARM_TABLE_NAME;
        this.sqlTableName = BUSTOSTOPARRIVALALARM_SQL_TABLE_NAME;
        this.label = "Alarma de llegada de un autobús a una parada";

        this.syncMode = TableSyncMode.TableSyncModeNone;
    }


    @Override
    public BusToStopArrivalAlarm createNewObject()
    {
        // Both cursor builders start from this empty object before filling it from the current
        // row.
        return new BusToStopArrivalAlarm();
    }


    /**
     * Must run after initColumns, since it reads columnStopId. The LineStop table must also have
     * built its columns, since lineStopTable.columnOid is read through the database cast to
     * BaseQuavoVikDatabase.
     */
    @Override
    public void initRelationships()
    {
        busStopRelationship = new TableRelationship();
        // The foreign key side is the instance returned by getCurrent, which is not necessarily
        // this object.
        busStopRelationship.setForeignKeyTable(BusToStopArrivalAlarmTable.getCurrent());
        busStopRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        busStopRelationship.setName(BUSTOSTOPARRIVALALARM_BUSSTOP_RELATIONSHIP_NAME);
        busStopRelationship.setInverseName(BUSTOSTOPARRIVALALARM_BUSSTOP_RELATIONSHIP_NAME);
        // Many alarm rows can point at one LineStop row. With no-action cascade, deleting that
        // LineStop row does not delete or change alarms through this relationship.
        busStopRelationship.setType(TableRelationshipType.ManyToOne);
        busStopRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        // Primary and foreign key columns are added in matching order, which pairs LineStop oid
        // with this table's stop_id.
        busStopRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase) database).lineStopTable.columnOid);
        busStopRelationship.addForeignKeyColumn(columnStopId);
        this.addRelationship(busStopRelationship);

    }


    public TableRelationship getBusStopRelationship()
    {
        return busStopRelationship;
    }



    @Override
    public void initColumns()
    {

        // The key column is the only one declared non-nullable. It is autoincremented and gets the
        // sync name id in place of its SQL name _id.
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_OID);
        columnOid.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_OID);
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

        // Nullable plain integer with no relationship attached.
        columnBusNum = new DatabaseColumn();
        columnBusNum.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_BUS_NUM);
        columnBusNum.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_BUS_NUM);
        columnBusNum.setLabel("Bus_num");
        columnBusNum.setDbType(DatabaseColumnType.Integer);
        columnBusNum.setDbTypeString("INTEGER");
        columnBusNum.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnBusNum.setPk(false);
        columnBusNum.setAutoincrement(false);
        columnBusNum.setNullable(true);
        columnBusNum.setAutoincrement(false);
        this.addColumn(columnBusNum);

        // Declared with the key type PKInteger but not as a primary key: it holds a LineStop oid
        // and serves as the foreign key of busStopRelationship. Because it is nullable, an alarm
        // row may exist without a stop.
        columnStopId = new DatabaseColumn();
        columnStopId.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_STOP_ID);
        columnStopId.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_STOP_ID);
        columnStopId.setLabel("Stop_id");
        columnStopId.setDbType(DatabaseColumnType.PKInteger);
        columnStopId.setDbTypeString("PKINT");
        columnStopId.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnStopId.setPk(false);
        columnStopId.setAutoincrement(false);
        columnStopId.setNullable(true);
        columnStopId.setAutoincrement(false);
        this.addColumn(columnStopId);

        // Declared as LONG in the model but stored with SQLite integer affinity. SQLite integers
        // hold up to 64 bits, so a Java long millisecond count fits without loss.
        columnTimeInAdvanceInMs = new DatabaseColumn();
        columnTimeInAdvanceInMs.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_TIME_IN_ADVANCE_IN_MS);
        columnTimeInAdvanceInMs.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_TIME_IN_ADVANCE_IN_MS);
        columnTimeInAdvanceInMs.setLabel("Time_in_advance_in_ms");
        columnTimeInAdvanceInMs.setDbType(DatabaseColumnType.Long);
        columnTimeInAdvanceInMs.setDbTypeString("LONG");
        columnTimeInAdvanceInMs.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnTimeInAdvanceInMs.setPk(false);
        columnTimeInAdvanceInMs.setAutoincrement(false);
        columnTimeInAdvanceInMs.setNullable(true);
        columnTimeInAdvanceInMs.setAutoincrement(false);
        this.addColumn(columnTimeInAdvanceInMs);

        // Boolean in the model, stored with the SQLite Bool type.
        columnActive = new DatabaseColumn();
        columnActive.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_ACTIVE);
        columnActive.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_ACTIVE);
        columnActive.setLabel("Active");
        columnActive.setDbType(DatabaseColumnType.Boolean);
        columnActive.setDbTypeString("BOOLEAN");
        columnActive.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnActive.setPk(false);
        columnActive.setAutoincrement(false);
        columnActive.setNullable(true);
        columnActive.setAutoincrement(false);
        this.addColumn(columnActive);

        // The label speaks of minutes, while the millisecond value sits in its own column above.
        // Nothing in this class keeps the two columns consistent.
        columnTimeInAdvance = new DatabaseColumn();
        columnTimeInAdvance.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_TIME_IN_ADVANCE);
        columnTimeInAdvance.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_TIME_IN_ADVANCE);
        columnTimeInAdvance.setLabel("Minutos de antelación");
        columnTimeInAdvance.setDbType(DatabaseColumnType.Integer);
        columnTimeInAdvance.setDbTypeString("INTEGER");
        columnTimeInAdvance.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnTimeInAdvance.setPk(false);
        columnTimeInAdvance.setAutoincrement(false);
        columnTimeInAdvance.setNullable(true);
        columnTimeInAdvance.setAutoincrement(false);
        this.addColumn(columnTimeInAdvance);

        // The finders that build their own SQL below filter on this column and drop rows holding
        // 'D'.
        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        this.addColumn(columnStatus);

        // The user audit columns share the PKInteger type. Their dbTypeString (USER_ALTA,
        // USER_MOD, USER_BAJA) is the only thing that tells their roles apart.
        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_USERALTA);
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
        columnUsermod.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        this.addColumn(columnUserbaja);

        // The three date columns are stored as integers and are told apart by their dbTypeString
        // values.
        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_FECHAALTA);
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
        columnFechamod.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_FECHABAJA);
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
        columnSinVersion.setSqlName(BUSTOSTOPARRIVALALARM_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(BUSTOSTOPARRIVALALARM_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        this.addColumn(columnSinVersion);

        // These assignments must come after every addColumn above, because they point the base
        // class at the descriptors just built. Running them earlier would store nulls for the
        // version, date and status columns.
        this.versionColumn = columnSinVersion;
        this.createdAtColumn = columnFechaalta;
        this.modifiedAtColumn = columnFechamod;
        this.deletedAtColumn = columnFechabaja;
        this.statusColumn = columnStatus;
    }


    @Override
    public BusToStopArrivalAlarm buildObjectFromNativeQueryCursor(Cursor cursor)
    {
        // Returns null when cursorHasPrimaryKeyAndAlias rejects the cursor. Callers that add the
        // result to a list can therefore end up with null entries.
        if (!cursorHasPrimaryKeyAndAlias(cursor))
            return null;

        BusToStopArrivalAlarm newObject = createNewObject();
        fillObjectWithNativeQueryCursor(newObject, cursor);
        return newObject;
    }


    @Override
    public BusToStopArrivalAlarm buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias)
    {
        // The same alias string goes to both the check and the fill, so both look at the same
        // aliased columns of a joined query.
        if (!cursorHasPrimaryKeyAndAlias(cursor, alias))
            return null;

        BusToStopArrivalAlarm newObject = createNewObject();
        fillObjectWithNativeQueryCursor(newObject, cursor, alias);
        return newObject;
    }


    /**
     * Busca un objeto BusToStopArrivalAlarm de la base de datos usando el valor indicado en la columna especificada.
     * @param column Columna a buscar.
     * @param value Valor a utilizar para buscar el objeto.
     * @return El objeto BusToStopArrivalAlarm o <b>null</b> si no lo encuentra.
     */
    public BusToStopArrivalAlarm findOneWithColumn(DatabaseColumn column, Object value)
    {
        // Example: findOneWithColumn(columnBusNum, 27) formats "SELECT * FROM
        // bus_to_stop_arrival_alarm WHERE bus_num = ? AND <status column> != 'D' " followed by
        // getOrderByPart(). The column name is pasted into the text, while the value is bound
        // separately.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
        // value must not be null, since toString is called on it. The value is always bound as a
        // string, so 27 travels as "27".
        Cursor cur = database.executeSelect(sql, new String[] { value.toString() });
        try
        {
            // Only the first row, in the order given by getOrderByPart, is built. The finally
            // block still closes the cursor when this return is taken.
            if (cur.moveToNext())
                return buildObjectFromNativeQueryCursor(cur);
        }
        finally
        {
            if (cur != null)
                cur.close();
        }

        return null;

    }


    /**
     * Busca una lista de todos los objetos BusToStopArrivalAlarm de la base de datos que tienen el valor indicado en la columna especificada.
     * @param column Columna a buscar.
     * @param value Valor a utilizar para buscar el objeto.
     * @return La lista de objetos BusToStopArrivalAlarm que tienen ese campo o <b>null</b> si falla la lectura.
     */
    public ArrayList<BusToStopArrivalAlarm> findWithColumn(DatabaseColumn column, Object value)
    {
        // Returns an empty list when nothing matches; an exception while reading any row is
        // passed on.
        ArrayList<BusToStopArrivalAlarm> result = new ArrayList<BusToStopArrivalAlarm>();
        // Same SQL and binding as findOneWithColumn, including the 'D' status filter and the order
        // clause.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
        Cursor cur = database.executeSelect(sql, new String[] { value.toString() });
        try
        {
            // Every remaining row is built, and any null returned by
            // buildObjectFromNativeQueryCursor is added as it is.
            while (cur.moveToNext())
                result.add(buildObjectFromNativeQueryCursor(cur));
        }
        catch (Exception e)
        {
            // Wrapping in RuntimeException means callers need no checked exception handling. The
            // finally block still closes the cursor before the exception leaves.
            throw new RuntimeException(e);
        }
        finally
        {
            if (cur != null)
                cur.close();
        }

        return result;

    }


    /**
     * Busca todos los objetos BusToStopArrivalAlarm usando el SQL especificado.
     * @param sql SQL para hacer la búsqueda.
     * @return La lista de objetos BusToStopArrivalAlarm que cumplen la clausula SQL o <b>null</b> si falla la lectura.
     */
    public ArrayList<BusToStopArrivalAlarm> findWithNativeSql(String sql)
    {
        ArrayList<BusToStopArrivalAlarm> result = new ArrayList<BusToStopArrivalAlarm>();
        // The caller's SQL runs unchanged and no status filter is added, unlike findWithColumn.
        // Whether rows with status 'D' appear depends on that SQL, and it must select the columns
        // buildObjectFromNativeQueryCursor needs or each row becomes null.
        Cursor cur = database.executeSelect(sql);
        try
        {
            while (cur.moveToNext())
                result.add(buildObjectFromNativeQueryCursor(cur));
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            if (cur != null)
                cur.close();
        }

        return result;

    }


    /**
     * Obtiene la lista completa de objetos BusToStopArrivalAlarm cumpliendo el criterio de búsqueda indicado.
     * @param criteria Criterio de búsqueda a aplicar.
     * @return Lista BusToStopArrivalAlarm, vacía si no se encuentra ninguno.
     */
    public ArrayList<BusToStopArrivalAlarm> findWithCriteria(Criteria criteria)
    {
        ArrayList<BusToStopArrivalAlarm> result = new ArrayList<BusToStopArrivalAlarm>();
        // Delegates querying and building to the base class. The list starts empty, so no match
        // yields an empty list rather than null.
        this.fillArrayObjectsWithCriteria(criteria, result);
        return result;
    }


    /**
     * Obtiene la lista completa de objetos BusToStopArrivalAlarm cumpliendo el criterio de búsqueda indicado, pero de forma Lazy.
     * @param criteria Criterio de búsqueda a aplicar.
     * @return Lista Lazy de objetos BusToStopArrivalAlarm.
     */
    public MDFCriteriaLazyArrayList<BusToStopArrivalAlarm> findWithCriteriaLazy(Criteria criteria)
    {
        // No query runs in this method. The list object only receives the criteria and this table.
        return new MDFCriteriaLazyArrayList<BusToStopArrivalAlarm>(criteria, this);
    }


    /**
     * Obtiene la lista completa de objetos BusToStopArrivalAlarm existentes en la base de datos.
     * @return Lista completa de objetos BusToStopArrivalAlarm.
     */
    public ArrayList<BusToStopArrivalAlarm> findAll()
    {
        ArrayList<BusToStopArrivalAlarm> result = new ArrayList<BusToStopArrivalAlarm>();
        // Uses a Criteria on this table with no conditions added here.
        this.fillArrayObjectsWithCriteria(new Criteria(this), result);
        return result;
    }


    /**
     * Obtiene el primer objeto BusToStopArrivalAlarm cumpliendo el criterio de búsqueda indicado.
     * @param criteria Criterio de búsqueda a aplicar.
     * @return Objeto BusToStopArrivalAlarm o null si no se encuentra ninguno.
     */
    public BusToStopArrivalAlarm findOneWithCriteria(Criteria criteria)
    {
        ArrayList<BusToStopArrivalAlarm> result = new ArrayList<BusToStopArrivalAlarm>();
        // The whole matching result is loaded even though only the first element is returned.
        // Adding a limit to the criteria avoids building unused objects.
        this.fillArrayObjectsWithCriteria(criteria, result);
        if (result.size() > 0)
            return result.get(0);
        return null;
    }


}
