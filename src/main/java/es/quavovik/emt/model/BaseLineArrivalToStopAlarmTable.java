/*
 * Declares the stored shape of alarm records linked to a bus stop and gives typed lookups that
 * return LineArrivalToStopAlarm objects. The constructor sets the table names and the sync mode,
 * initColumns builds one DatabaseColumn per stored field and hands the audit columns to inherited
 * fields, and initRelationships links stop_id to the line-stop table's oid. initRelationships
 * reads columnStopId, so that column only exists for it once initColumns has run. The column
 * finders build SQL that skips rows whose status is 'D' and bind the searched value as a
 * parameter, while the criteria finders pass the work to the inherited fill method. Every finder
 * that opens a cursor closes it in a finally block.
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
 * Abstract, so a concrete subclass is needed to get an instance. initRelationships takes the
 * foreign-key side from LineArrivalToStopAlarmTable.getCurrent() rather than from this.
 */
public abstract class BaseLineArrivalToStopAlarmTable extends BaseTable {
    /**
     * Two names per table and per column: the *_TABLE_NAME and *_PROPERTY_* constants are the
     * logical names, while the *_SQL_* constants are the identifiers written into SQL such as the
     * finders' SELECT.
     */
    public static final String LINEARRIVALTOSTOPALARM_TABLE_NAME = "LineArrivalToStopAlarm";
    public static final String LINEARRIVALTOSTOPALARM_SQL_TABLE_NAME = "line_arrival_to_stop_alarm";

    /**
     * The SQL key column is "_id" while its property is "oid". Android's cursor adapters expect a
     * column named _id, which matches setAndroidIdColumn(true) in initColumns.
     */
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_OID = "_id";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_OID = "oid";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_NAME = "name";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_NAME = "name";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_STOP_ID = "stop_id";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_STOP_ID = "stop_id";
    /**
     * Both the _in_ms value and the plain minimum_hour_to_departure below are stored as separate
     * columns. Nothing in this class derives one from the other.
     */
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_MINIMUM_HOUR_TO_DEPARTURE_IN_MS = "minimum_hour_to_departure_in_ms";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_MINIMUM_HOUR_TO_DEPARTURE_IN_MS = "minimum_hour_to_departure_in_ms";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_MINIMUM_TIME_IN_ADVANCE_IN_MS = "minimum_time_in_advance_in_ms";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_MINIMUM_TIME_IN_ADVANCE_IN_MS = "minimum_time_in_advance_in_ms";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_MAXIMUM_TIME_IN_ADVANCE_IN_MS = "maximum_time_in_advance_in_ms";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_MAXIMUM_TIME_IN_ADVANCE_IN_MS = "maximum_time_in_advance_in_ms";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_REPEAT = "repeat";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_REPEAT = "repeat";
    /**
     * Declared as VARCHAR, so several line ids live in one text value. This class does not split
     * or parse it.
     */
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_LINES_IDS = "lines_ids";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_LINES_IDS = "lines_ids";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_ACTIVE = "active";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_ACTIVE = "active";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_MINIMUM_HOUR_TO_DEPARTURE = "minimum_hour_to_departure";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_MINIMUM_HOUR_TO_DEPARTURE = "minimum_hour_to_departure";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_MONDAY = "monday";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_MONDAY = "monday";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_TUESDAY = "tuesday";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_TUESDAY = "tuesday";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_WEDNESDAY = "wednesday";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_WEDNESDAY = "wednesday";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_THURSDAY = "thursday";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_THURSDAY = "thursday";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_FRIDAY = "friday";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_FRIDAY = "friday";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_SATURDAY = "saturday";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_SATURDAY = "saturday";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_SUNDAY = "sunday";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_SUNDAY = "sunday";

    /**
     * The audit group (status, creating, modifying and deleting user, the three dates, and
     * version). initColumns assigns several of these to the inherited role fields.
     */
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_STATUS = "status";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_STATUS = "status";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_USERALTA = "useralta";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_USERALTA = "useralta";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_USERMOD = "usermod";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_USERMOD = "usermod";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_USERBAJA = "userbaja";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_USERBAJA = "userbaja";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_FECHAALTA = "fechaalta";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_FECHAALTA = "fechaalta";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_FECHAMOD = "fechamod";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_FECHAMOD = "fechamod";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_FECHABAJA = "fechabaja";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_FECHABAJA = "fechabaja";
    public static final String LINEARRIVALTOSTOPALARM_SQL_COLUMN_SIN_VERSION = "sin_version";
    public static final String LINEARRIVALTOSTOPALARM_PROPERTY_SIN_VERSION = "sin_version";

    /**
     * Null until initRelationships runs. getBusStopRelationship returns whatever is here at that
     * moment.
     */
    protected TableRelationship busStopRelationship;

    /**
     * Used as both the name and the inverse name of the stop relationship.
     */
    public static final String LINEARRIVALTOSTOPALARM_BUSSTOP_RELATIONSHIP_NAME = "busStop";

    /**
     * Public so callers can pass them to findWithColumn or findOneWithColumn, for example
     * findWithColumn(columnStopId, stopId). Each one stays null until initColumns has run.
     */
    public DatabaseColumn columnOid;
    public DatabaseColumn columnName;
    public DatabaseColumn columnStopId;
    public DatabaseColumn columnMinimumHourToDepartureInMs;
    public DatabaseColumn columnMinimumTimeInAdvanceInMs;
    public DatabaseColumn columnMaximumTimeInAdvanceInMs;
    public DatabaseColumn columnRepeat;
    public DatabaseColumn columnLinesIds;
    public DatabaseColumn columnActive;
    public DatabaseColumn columnMinimumHourToDeparture;
    public DatabaseColumn columnMonday;
    public DatabaseColumn columnTuesday;
    public DatabaseColumn columnWednesday;
    public DatabaseColumn columnThursday;
    public DatabaseColumn columnFriday;
    public DatabaseColumn columnSaturday;
    public DatabaseColumn columnSunday;

    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;

    /**
     * Only sets names, label and sync mode. Columns and relationships are built later by
     * initColumns and initRelationships.
     */
    public BaseLineArrivalToStopAlarmTable() {
        super();
        name = LINEARRIVALTOSTOPALARM_TABLE_NAME;
        sqlTableName = LINEARRIVALTOSTOPALARM_SQL_TABLE_NAME;
        // Human-readable Spanish label for the table, kept separate from both name and
        // sqlTableName.
        label = "Alarma de llegada de una línea a una parada";
        // Sync mode is none for this table, even though columnOid is still given the sync name
        // "id".
        this.syncMode = TableSyncMode.TableSyncModeNone;
    }

    @Override
    public LineArrivalToStopAlarm createNewObject() {
        return new LineArrivalToStopAlarm();
    }

    @Override
    public void initRelationships() {
        busStopRelationship = new TableRelationship();
        // The foreign-key side is the table returned by getCurrent(), not necessarily this
        // instance.
        busStopRelationship.setForeignKeyTable(LineArrivalToStopAlarmTable.getCurrent());
        // The primary-key side is the line-stop table. Its oid column is fetched through the
        // owning database a few lines below.
        busStopRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        busStopRelationship.setName(LINEARRIVALTOSTOPALARM_BUSSTOP_RELATIONSHIP_NAME);
        busStopRelationship.setInverseName(LINEARRIVALTOSTOPALARM_BUSSTOP_RELATIONSHIP_NAME);
        // ManyToOne: many alarm rows may point at the same stop row through stop_id.
        busStopRelationship.setType(TableRelationshipType.ManyToOne);
        // Declares no cascade action for this link.
        busStopRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        // The cast requires the owning database to be a BaseQuavoVikDatabase; any other
        // database type throws ClassCastException here.
        busStopRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase)this.database).lineStopTable.columnOid);
        // columnStopId is the local half of the join. If initColumns has not run yet, this passes
        // null.
        busStopRelationship.addForeignKeyColumn(columnStopId);
        // Registration is the last step, so the relationship is added only once both key columns
        // are set.
        this.addRelationship(busStopRelationship);
    }

    /**
     * Returns null if called before initRelationships.
     */
    public TableRelationship getBusStopRelationship() {
        return busStopRelationship;
    }

    /**
     * Creamos las columnas
     */
    @Override
    public void initColumns() {
        // Primary key: integer, not nullable, autoincremented, flagged as the Android id column,
        // and mapped to the sync name "id".
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_OID);
        columnOid.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_OID);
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


        // Free-text alarm name. It is nullable, so an alarm may have no name.
        columnName = new DatabaseColumn();
        columnName.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_NAME);
        columnName.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_NAME);
        columnName.setLabel("Nombre de la alarma");
        columnName.setDbType(DatabaseColumnType.Varchar);
        columnName.setDbTypeString("VARCHAR");
        columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnName.setPk(false);
        columnName.setAutoincrement(false);
        columnName.setNullable(true);
        columnName.setAutoincrement(false);
        this.addColumn(columnName);


        // Declared with the same PKINT type as oid but setPk(false), so it holds a key of another
        // row rather than this row's own key. It is nullable, so an alarm can be stored without a
        // stop.
        columnStopId = new DatabaseColumn();
        columnStopId.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_STOP_ID);
        columnStopId.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_STOP_ID);
        columnStopId.setLabel("Stop_id");
        columnStopId.setDbType(DatabaseColumnType.PKInteger);
        columnStopId.setDbTypeString("PKINT");
        columnStopId.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnStopId.setPk(false);
        columnStopId.setAutoincrement(false);
        columnStopId.setNullable(true);
        columnStopId.setAutoincrement(false);
        this.addColumn(columnStopId);


        // Kept as a Java long and stored in a SQLite INTEGER, which holds up to 8 bytes.
        // Millisecond counts above the 32-bit limit of 2147483647 (about 24.8 days) still fit.
        columnMinimumHourToDepartureInMs = new DatabaseColumn();
        columnMinimumHourToDepartureInMs.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_MINIMUM_HOUR_TO_DEPARTURE_IN_MS);
        columnMinimumHourToDepartureInMs.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_MINIMUM_HOUR_TO_DEPARTURE_IN_MS);
        columnMinimumHourToDepartureInMs.setLabel("Minimum_hour_to_departure_in_ms");
        columnMinimumHourToDepartureInMs.setDbType(DatabaseColumnType.Long);
        columnMinimumHourToDepartureInMs.setDbTypeString("LONG");
        columnMinimumHourToDepartureInMs.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnMinimumHourToDepartureInMs.setPk(false);
        columnMinimumHourToDepartureInMs.setAutoincrement(false);
        columnMinimumHourToDepartureInMs.setNullable(true);
        columnMinimumHourToDepartureInMs.setAutoincrement(false);
        this.addColumn(columnMinimumHourToDepartureInMs);


        // The minimum and maximum advance are independent nullable columns. This table declares no
        // constraint between them.
        columnMinimumTimeInAdvanceInMs = new DatabaseColumn();
        columnMinimumTimeInAdvanceInMs.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_MINIMUM_TIME_IN_ADVANCE_IN_MS);
        columnMinimumTimeInAdvanceInMs.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_MINIMUM_TIME_IN_ADVANCE_IN_MS);
        columnMinimumTimeInAdvanceInMs.setLabel("Minimum_time_in_advance_in_ms");
        columnMinimumTimeInAdvanceInMs.setDbType(DatabaseColumnType.Long);
        columnMinimumTimeInAdvanceInMs.setDbTypeString("LONG");
        columnMinimumTimeInAdvanceInMs.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnMinimumTimeInAdvanceInMs.setPk(false);
        columnMinimumTimeInAdvanceInMs.setAutoincrement(false);
        columnMinimumTimeInAdvanceInMs.setNullable(true);
        columnMinimumTimeInAdvanceInMs.setAutoincrement(false);
        this.addColumn(columnMinimumTimeInAdvanceInMs);


        columnMaximumTimeInAdvanceInMs = new DatabaseColumn();
        columnMaximumTimeInAdvanceInMs.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_MAXIMUM_TIME_IN_ADVANCE_IN_MS);
        columnMaximumTimeInAdvanceInMs.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_MAXIMUM_TIME_IN_ADVANCE_IN_MS);
        columnMaximumTimeInAdvanceInMs.setLabel("Maximum_time_in_advance_in_ms");
        columnMaximumTimeInAdvanceInMs.setDbType(DatabaseColumnType.Long);
        columnMaximumTimeInAdvanceInMs.setDbTypeString("LONG");
        columnMaximumTimeInAdvanceInMs.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnMaximumTimeInAdvanceInMs.setPk(false);
        columnMaximumTimeInAdvanceInMs.setAutoincrement(false);
        columnMaximumTimeInAdvanceInMs.setNullable(true);
        columnMaximumTimeInAdvanceInMs.setAutoincrement(false);
        this.addColumn(columnMaximumTimeInAdvanceInMs);


        // Integer repeat value, stored next to the seven weekday flags below. This class does not
        // link it to those flags.
        columnRepeat = new DatabaseColumn();
        columnRepeat.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_REPEAT);
        columnRepeat.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_REPEAT);
        columnRepeat.setLabel("Repeat");
        columnRepeat.setDbType(DatabaseColumnType.Integer);
        columnRepeat.setDbTypeString("INTEGER");
        columnRepeat.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnRepeat.setPk(false);
        columnRepeat.setAutoincrement(false);
        columnRepeat.setNullable(true);
        columnRepeat.setAutoincrement(false);
        this.addColumn(columnRepeat);


        columnLinesIds = new DatabaseColumn();
        columnLinesIds.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_LINES_IDS);
        columnLinesIds.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_LINES_IDS);
        columnLinesIds.setLabel("Lines_ids");
        columnLinesIds.setDbType(DatabaseColumnType.Varchar);
        columnLinesIds.setDbTypeString("VARCHAR");
        columnLinesIds.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnLinesIds.setPk(false);
        columnLinesIds.setAutoincrement(false);
        columnLinesIds.setNullable(true);
        columnLinesIds.setAutoincrement(false);
        this.addColumn(columnLinesIds);


        // Boolean mapped to SQLite's Bool type. It is nullable, so an alarm can have no active
        // value at all.
        columnActive = new DatabaseColumn();
        columnActive.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_ACTIVE);
        columnActive.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_ACTIVE);
        columnActive.setLabel("Active");
        columnActive.setDbType(DatabaseColumnType.Boolean);
        columnActive.setDbTypeString("BOOLEAN");
        columnActive.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnActive.setPk(false);
        columnActive.setAutoincrement(false);
        columnActive.setNullable(true);
        columnActive.setAutoincrement(false);
        this.addColumn(columnActive);


        // Long in a SQLite INTEGER, stored alongside minimum_hour_to_departure_in_ms. The label is
        // the Spanish text for minimum departure hour.
        columnMinimumHourToDeparture = new DatabaseColumn();
        columnMinimumHourToDeparture.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_MINIMUM_HOUR_TO_DEPARTURE);
        columnMinimumHourToDeparture.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_MINIMUM_HOUR_TO_DEPARTURE);
        columnMinimumHourToDeparture.setLabel("Hora mínima de salida");
        columnMinimumHourToDeparture.setDbType(DatabaseColumnType.Long);
        columnMinimumHourToDeparture.setDbTypeString("LONG");
        columnMinimumHourToDeparture.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnMinimumHourToDeparture.setPk(false);
        columnMinimumHourToDeparture.setAutoincrement(false);
        columnMinimumHourToDeparture.setNullable(true);
        columnMinimumHourToDeparture.setAutoincrement(false);
        this.addColumn(columnMinimumHourToDeparture);

        // First of seven nullable Boolean flags, one per weekday from Monday to Sunday, each
        // labelled in Spanish as repeat on that day.
        columnMonday = new DatabaseColumn();
        columnMonday.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_MONDAY);
        columnMonday.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_MONDAY);
        columnMonday.setLabel("Repetir en lunes");
        columnMonday.setDbType(DatabaseColumnType.Boolean);
        columnMonday.setDbTypeString("BOOLEAN");
        columnMonday.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnMonday.setPk(false);
        columnMonday.setAutoincrement(false);
        columnMonday.setNullable(true);
        columnMonday.setAutoincrement(false);
        this.addColumn(columnMonday);

        columnTuesday  = new DatabaseColumn();
        columnTuesday.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_TUESDAY);
        columnTuesday.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_TUESDAY);
        columnTuesday.setLabel("Repetir en martes");
        columnTuesday.setDbType(DatabaseColumnType.Boolean);
        columnTuesday.setDbTypeString("BOOLEAN");
        columnTuesday.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnTuesday.setPk(false);
        columnTuesday.setAutoincrement(false);
        columnTuesday.setNullable(true);
        columnTuesday.setAutoincrement(false);
        this.addColumn(columnTuesday);

        columnWednesday = new DatabaseColumn();
        columnWednesday.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_WEDNESDAY);
        columnWednesday.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_WEDNESDAY);
        columnWednesday.setLabel("Repetir en miércoles");
        columnWednesday.setDbType(DatabaseColumnType.Boolean);
        columnWednesday.setDbTypeString("BOOLEAN");
        columnWednesday.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnWednesday.setPk(false);
        columnWednesday.setAutoincrement(false);
        columnWednesday.setNullable(true);
        columnWednesday.setAutoincrement(false);
        this.addColumn(columnWednesday);

        columnThursday = new DatabaseColumn();
        columnThursday.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_THURSDAY);
        columnThursday.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_THURSDAY);
        columnThursday.setLabel("Repetir en jueves");
        columnThursday.setDbType(DatabaseColumnType.Boolean);
        columnThursday.setDbTypeString("BOOLEAN");
        columnThursday.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnThursday.setPk(false);
        columnThursday.setAutoincrement(false);
        columnThursday.setNullable(true);
        columnThursday.setAutoincrement(false);
        this.addColumn(columnThursday);

        columnFriday = new DatabaseColumn();
        columnFriday.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_FRIDAY);
        columnFriday.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_FRIDAY);
        columnFriday.setLabel("Repetir en viernes");
        columnFriday.setDbType(DatabaseColumnType.Boolean);
        columnFriday.setDbTypeString("BOOLEAN");
        columnFriday.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnFriday.setPk(false);
        columnFriday.setAutoincrement(false);
        columnFriday.setNullable(true);
        columnFriday.setAutoincrement(false);
        this.addColumn(columnFriday);

        columnSaturday = new DatabaseColumn();
        columnSaturday.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_SATURDAY);
        columnSaturday.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_SATURDAY);
        columnSaturday.setLabel("Repetir en sábado");
        columnSaturday.setDbType(DatabaseColumnType.Boolean);
        columnSaturday.setDbTypeString("BOOLEAN");
        columnSaturday.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnSaturday.setPk(false);
        columnSaturday.setAutoincrement(false);
        columnSaturday.setNullable(true);
        columnSaturday.setAutoincrement(false);
        this.addColumn(columnSaturday);

        columnSunday = new DatabaseColumn();
        columnSunday.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_SUNDAY);
        columnSunday.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_SUNDAY);
        columnSunday.setLabel("Repetir en domingo");
        columnSunday.setDbType(DatabaseColumnType.Boolean);
        columnSunday.setDbTypeString("BOOLEAN");
        columnSunday.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnSunday.setPk(false);
        columnSunday.setAutoincrement(false);
        columnSunday.setNullable(true);
        columnSunday.setAutoincrement(false);
        this.addColumn(columnSunday);

        // Single-character status. findOneWithColumn and findWithColumn exclude rows where it
        // equals 'D'.
        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        this.addColumn(columnStatus);


        // The three user columns share the PKINT dbType but carry their own type strings
        // (USER_ALTA, USER_MOD, USER_BAJA) instead of PKINT.
        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_USERALTA);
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
        columnUsermod.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        this.addColumn(columnUserbaja);


        // The three date columns are integers with the type strings CREATION_DATE,
        // MODIFICATION_DATE and DELETION_DATE. They are the columns assigned to createdAtColumn,
        // modifiedAtColumn and deletedAtColumn at the end of this method.
        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_FECHAALTA);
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
        columnFechamod.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_FECHABAJA);
        columnFechabaja.setLabel("Fecha baja");
        columnFechabaja.setDbType(DatabaseColumnType.Integer);
        columnFechabaja.setDbTypeString("DELETION_DATE");
        columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechabaja.setPk(false);
        columnFechabaja.setAutoincrement(false);
        columnFechabaja.setNullable(true);
        columnFechabaja.setAutoincrement(false);
        this.addColumn(columnFechabaja);


        // Integer version column with the type string VERSION. It is set as versionColumn below.
        columnSinVersion = new DatabaseColumn();
        columnSinVersion.setSqlName(LINEARRIVALTOSTOPALARM_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(LINEARRIVALTOSTOPALARM_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        this.addColumn(columnSinVersion);

        // Hands the audit columns to the inherited role fields, so the base class can reach them
        // by role instead of by name. These fields are only set once initColumns has run.
        this.versionColumn = columnSinVersion;
        this.createdAtColumn = columnFechaalta;
        this.modifiedAtColumn = columnFechamod;
        this.deletedAtColumn = columnFechabaja;
        this.statusColumn = columnStatus;
    }

    @Override
    public LineArrivalToStopAlarm buildObjectFromNativeQueryCursor(Cursor cursor) {
        if (!cursorHasPrimaryKeyAndAlias(cursor)) {
            return null;
        }
        LineArrivalToStopAlarm record = createNewObject();
        // Copies the current row's values into the new object. The cursor's position is not
        // changed here.
        fillObjectWithNativeQueryCursor(record, cursor);
        return record;
    }

    @Override
    public LineArrivalToStopAlarm buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {
        if (!cursorHasPrimaryKeyAndAlias(cursor, alias)) {
            return null;
        }
        LineArrivalToStopAlarm record = createNewObject();
        fillObjectWithNativeQueryCursor(record, cursor, alias);
        return record;
    }

    /**
     * Returns the first row that matches, or null if there is none or if that row fails the key
     * check. A null value throws NullPointerException at toString before any query runs. Other
     * exceptions are not wrapped, but the cursor is still closed.
     */
    public LineArrivalToStopAlarm findOneWithColumn(DatabaseColumn column, Object value) {
        String sql;
        LineArrivalToStopAlarm result = null;
        // For example, findOneWithColumn(columnStopId, 42) runs SELECT * FROM
        // line_arrival_to_stop_alarm WHERE stop_id = ? AND status != 'D' followed by
        // getOrderByPart(), with "42" bound. Under SQL null rules, rows whose status is NULL fail
        // the != test and are also excluded.
        sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
                            sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
        // Only the value goes through binding, as a string from toString. The column name and
        // status are formatted into the SQL text.
        Cursor cursor = database.executeSelect(sql, new String[] { value.toString()});
        try {
            // Reads a single row, so with several matches the ordering from getOrderByPart decides
            // which one is returned.
            if (cursor.moveToNext()) {
                result = buildObjectFromNativeQueryCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns every matching row whose status is not 'D'. The list is empty when nothing matches,
     * and a failure while reading is passed on. It can hold null entries for rows without a
     * primary key.
     */
    public ArrayList<LineArrivalToStopAlarm> findWithColumn(DatabaseColumn column, Object value) {
        String sql;
        ArrayList<LineArrivalToStopAlarm> resultArray = new ArrayList<LineArrivalToStopAlarm>();
        // Builds the same SQL and binding as findOneWithColumn, so rows with status 'D' or NULL
        // are left out in the same way.
        sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
                            sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
        Cursor cursor = database.executeSelect(sql, new String[] { value.toString()});
        try {
            // Reads every row in cursor order, adding one object per row, including null entries
            // from the key check.
            while (cursor.moveToNext()) {
                resultArray.add(buildObjectFromNativeQueryCursor(cursor));
            }
        } catch(Exception e) {
            // Any exception while iterating is passed on to the caller. The finally block still
            // closes the cursor.
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultArray;
    }


    /**
     * Runs the caller's SQL exactly as given, with no status filter, no binding and no ordering
     * added. A row that fails buildObjectFromNativeQueryCursor's key check appears as a null
     * entry.
     */
    public ArrayList<LineArrivalToStopAlarm> findWithNativeSql(String sql) {
        ArrayList<LineArrivalToStopAlarm> result = new ArrayList<LineArrivalToStopAlarm>();
        Cursor cursor = database.executeSelect(sql);
        try {
            while (cursor.moveToNext()) {
                result.add(buildObjectFromNativeQueryCursor(cursor));
            }
        } catch(Exception e) {
            // Any exception is passed on, while an empty list means the query returned no rows.
            throw new RuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Fills a new list through the inherited fillArrayObjectsWithCriteria. Any status filtering
     * comes from the criteria and that method, not from this class.
     */
    public ArrayList<LineArrivalToStopAlarm> findWithCriteria(Criteria criteria) {
        ArrayList<LineArrivalToStopAlarm> result = new ArrayList<LineArrivalToStopAlarm>();
        fillArrayObjectsWithCriteria(criteria, result);

        return result;
    }

    /**
     * Runs no query here. It only wraps the criteria and this table in an
     * MDFCriteriaLazyArrayList, which is returned.
     */
    public MDFCriteriaLazyArrayList<LineArrivalToStopAlarm> findWithCriteriaLazy(Criteria criteria) {
        MDFCriteriaLazyArrayList<LineArrivalToStopAlarm> mdfLazy = new MDFCriteriaLazyArrayList<LineArrivalToStopAlarm>(criteria, this);

        return mdfLazy;
    }

    /**
     * Passes a Criteria built from this table, to which no conditions are added here, to the same
     * fill method as findWithCriteria.
     */
    public ArrayList<LineArrivalToStopAlarm> findAll() {
        ArrayList<LineArrivalToStopAlarm> result = new ArrayList<LineArrivalToStopAlarm>();
        fillArrayObjectsWithCriteria(new Criteria(this), result);
        return result;
    }

    /**
     * Builds the whole result list and returns only element 0. For example, criteria that match
     * three rows build three objects and return the first, while no match returns null.
     */
    public LineArrivalToStopAlarm findOneWithCriteria(Criteria criteria) {
        ArrayList<LineArrivalToStopAlarm> result = new ArrayList<LineArrivalToStopAlarm>();
        fillArrayObjectsWithCriteria(criteria, result);
        if (result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

}
