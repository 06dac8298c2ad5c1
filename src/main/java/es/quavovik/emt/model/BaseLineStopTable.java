/*
 * Maps the line_stop SQLite table for the mdf layer and turns its rows into LineStop objects. The
 * constructor sets only names, label and sync mode. initColumns then builds nineteen column
 * descriptors and marks which ones hold the version, creation, modification, deletion and status.
 * initRelationships links the oid key to a foreign-key column in each of six other tables, so it
 * needs initColumns to have run first. The find methods take a column and value, raw SQL or a
 * Criteria, and each row they read becomes a new LineStop via buildObjectFromNativeQueryCursor or
 * the inherited criteria fill.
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
 * Abstract, so it is used through a subclass; createNewObject pins the row type to LineStop for
 * every builder and finder below.
 */
public abstract class BaseLineStopTable extends BaseTable {
    /**
     * The logical table name, distinct from the SQL name on the next line.
     */
    public static final String LINESTOP_TABLE_NAME = "LineStop";
    public static final String LINESTOP_SQL_TABLE_NAME = "line_stop";
    /**
     * Property names match their SQL names one for one except the key, whose property is oid while
     * its SQL column is _id.
     */
    public static final String LINESTOP_PROPERTY_OID = "oid";
    public static final String LINESTOP_PROPERTY_LINE_STOP_ID = "line_stop_id";
    public static final String LINESTOP_PROPERTY_IMPORTATION_ID = "importation_id";
    public static final String LINESTOP_PROPERTY_DENOMINACION = "denominacion";
    public static final String LINESTOP_PROPERTY_DENOMINACION_CA = "denominacion_ca";
    public static final String LINESTOP_PROPERTY_LOCATION_LATITUDE = "location_latitude";
    public static final String LINESTOP_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
    public static final String LINESTOP_PROPERTY_TYPE = "type";
    public static final String LINESTOP_PROPERTY_DIRECTION = "direction";
    public static final String LINESTOP_PROPERTY_ACTIVE = "active";
    public static final String LINESTOP_PROPERTY_DIVERSION = "diversion";
    public static final String LINESTOP_PROPERTY_STATUS = "status";
    public static final String LINESTOP_PROPERTY_USERALTA = "useralta";
    public static final String LINESTOP_PROPERTY_USERMOD = "usermod";
    public static final String LINESTOP_PROPERTY_USERBAJA = "userbaja";
    public static final String LINESTOP_PROPERTY_FECHAALTA = "fechaalta";
    public static final String LINESTOP_PROPERTY_FECHAMOD = "fechamod";
    public static final String LINESTOP_PROPERTY_FECHABAJA = "fechabaja";
    public static final String LINESTOP_PROPERTY_SIN_VERSION = "sin_version";
    /**
     * The one SQL name that differs from its property name; queries built from column.getSqlName()
     * therefore say _id, not oid.
     */
    public static final String LINESTOP_SQL_COLUMN_OID = "_id";
    public static final String LINESTOP_SQL_COLUMN_LINE_STOP_ID = "line_stop_id";
    public static final String LINESTOP_SQL_COLUMN_IMPORTATION_ID = "importation_id";
    public static final String LINESTOP_SQL_COLUMN_DENOMINACION = "denominacion";
    public static final String LINESTOP_SQL_COLUMN_DENOMINACION_CA = "denominacion_ca";
    public static final String LINESTOP_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";
    public static final String LINESTOP_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";
    public static final String LINESTOP_SQL_COLUMN_TYPE = "type";
    public static final String LINESTOP_SQL_COLUMN_DIRECTION = "direction";
    public static final String LINESTOP_SQL_COLUMN_ACTIVE = "active";
    public static final String LINESTOP_SQL_COLUMN_DIVERSION = "diversion";
    public static final String LINESTOP_SQL_COLUMN_STATUS = "status";
    public static final String LINESTOP_SQL_COLUMN_USERALTA = "useralta";
    public static final String LINESTOP_SQL_COLUMN_USERMOD = "usermod";
    public static final String LINESTOP_SQL_COLUMN_USERBAJA = "userbaja";
    public static final String LINESTOP_SQL_COLUMN_FECHAALTA = "fechaalta";
    public static final String LINESTOP_SQL_COLUMN_FECHAMOD = "fechamod";
    public static final String LINESTOP_SQL_COLUMN_FECHABAJA = "fechabaja";
    public static final String LINESTOP_SQL_COLUMN_SIN_VERSION = "sin_version";
    /**
     * Relationship names passed to setName in initRelationships; the last two are snake_case,
     * while their getters use camel case.
     */
    public static final String LINESTOP_STOPINCIDENCES_RELATIONSHIP_NAME = "stopIncidences";
    public static final String LINESTOP_BUSSTOPALARMS_RELATIONSHIP_NAME = "busStopAlarms";
    public static final String LINESTOP_ARRIVALALARMS_RELATIONSHIP_NAME = "arrivalAlarms";
    public static final String LINESTOP_LINETOSTOPALARMS_RELATIONSHIP_NAME = "lineToStopAlarms";
    /**
     * Used for the one relationship here that cascades as a soft delete.
     */
    public static final String LINESTOP_LINE_STOP_FAVS_RELATIONSHIP_NAME = "line_stop_favs";
    public static final String LINESTOP_MULTIESTIMATION_LINE_STOPS_RELATIONSHIP_NAME = "multiestimation_line_stops";

    /**
     * Public so the other tables' relationship setup can read them; each stays null until
     * initColumns has run on this instance.
     */
    public DatabaseColumn columnOid;
    public DatabaseColumn columnLineStopId;
    public DatabaseColumn columnImportationId;
    public DatabaseColumn columnDenominacion;
    public DatabaseColumn columnDenominacionCa;
    public DatabaseColumn columnLocationLatitude;
    public DatabaseColumn columnLocationLongitude;
    public DatabaseColumn columnType;
    public DatabaseColumn columnDirection;
    public DatabaseColumn columnActive;
    public DatabaseColumn columnDiversion;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;


    /**
     * Each stays null until initRelationships runs, and the matching getter returns null before
     * then.
     */
    protected TableRelationship stopIncidencesRelationship;
    protected TableRelationship busStopAlarmsRelationship;
    protected TableRelationship arrivalAlarmsRelationship;
    protected TableRelationship lineToStopAlarmsRelationship;
    protected TableRelationship line_stop_favsRelationship;
    protected TableRelationship multiestimation_line_stopsRelationship;

    /**
     * Builds no columns or relationships; initColumns and then initRelationships must be called
     * before the column fields or relationship getters hold anything.
     */
    public BaseLineStopTable() {
        super();
        this.name = LINESTOP_TABLE_NAME;
        this.sqlTableName = LINESTOP_SQL_TABLE_NAME;
        this.label = "Parada";
        // TableSyncModeNone, unlike tables that take part in syncing; the oid column still sets a
        // sync name of id.
        this.syncMode = TableSyncMode.TableSyncModeNone;
    }

    /**
     * Every build path in this class gets its object here, so each call yields a fresh LineStop
     * and no instance is shared between rows.
     */
    @Override
    public LineStop createNewObject() {
        return new LineStop();
    }

    /**
     * Reads columnOid, so initColumns must have run before this. It also reads foreign-key columns
     * from the other tables' fields, so those tables must already hold their columns. The cast
     * requires database to be a BaseQuavoVikDatabase, or it throws ClassCastException.
     */
    @Override
    public void initRelationships() {
        // Each of the six blocks follows the same steps: foreign-key table, primary-key table,
        // names, one-to-many type, cascade, then this table's oid paired with one column of the
        // other table, and finally addRelationship.
        this.stopIncidencesRelationship = new TableRelationship();
        stopIncidencesRelationship.setForeignKeyTable(IncidenceLineStopTable.getCurrent());
        stopIncidencesRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        stopIncidencesRelationship.setName(LINESTOP_STOPINCIDENCES_RELATIONSHIP_NAME);
        stopIncidencesRelationship.setInverseName("lineStop");
        stopIncidencesRelationship.setType(TableRelationshipType.OneToMany);
        stopIncidencesRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        // The pairing reads: an incidence row whose line-stop column equals this row's _id belongs
        // to this stop, so one stop can have many such rows.
        stopIncidencesRelationship.addPrimaryKeyColumn(columnOid);
        stopIncidencesRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase) database).incidenceLineStopTable.columnLineStopId);
        this.addRelationship(stopIncidencesRelationship);

        this.busStopAlarmsRelationship = new TableRelationship();
        busStopAlarmsRelationship.setForeignKeyTable(BusToStopArrivalAlarmTable.getCurrent());
        busStopAlarmsRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        busStopAlarmsRelationship.setName(LINESTOP_BUSSTOPALARMS_RELATIONSHIP_NAME);
        // The three alarm relationships all use the inverse name busStop, each on a different
        // foreign-key table, and all join on that table's stop column.
        busStopAlarmsRelationship.setInverseName("busStop");
        busStopAlarmsRelationship.setType(TableRelationshipType.OneToMany);
        busStopAlarmsRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        busStopAlarmsRelationship.addPrimaryKeyColumn(columnOid);
        busStopAlarmsRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase) database).busToStopArrivalAlarmTable.columnStopId);
        this.addRelationship(busStopAlarmsRelationship);

        this.arrivalAlarmsRelationship = new TableRelationship();
        arrivalAlarmsRelationship.setForeignKeyTable(CurrentBusStopArrivalAlarmTable.getCurrent());
        arrivalAlarmsRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        arrivalAlarmsRelationship.setName(LINESTOP_ARRIVALALARMS_RELATIONSHIP_NAME);
        arrivalAlarmsRelationship.setInverseName("busStop");
        arrivalAlarmsRelationship.setType(TableRelationshipType.OneToMany);
        arrivalAlarmsRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        arrivalAlarmsRelationship.addPrimaryKeyColumn(columnOid);
        arrivalAlarmsRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase) database).currentBusStopArrivalAlarmTable.columnStopId);
        this.addRelationship(arrivalAlarmsRelationship);

        this.lineToStopAlarmsRelationship = new TableRelationship();
        lineToStopAlarmsRelationship.setForeignKeyTable(LineArrivalToStopAlarmTable.getCurrent());
        lineToStopAlarmsRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        lineToStopAlarmsRelationship.setName(LINESTOP_LINETOSTOPALARMS_RELATIONSHIP_NAME);
        lineToStopAlarmsRelationship.setInverseName("busStop");
        lineToStopAlarmsRelationship.setType(TableRelationshipType.OneToMany);
        lineToStopAlarmsRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        lineToStopAlarmsRelationship.addPrimaryKeyColumn(columnOid);
        lineToStopAlarmsRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase) database).lineArrivalToStopAlarmTable.columnStopId);
        this.addRelationship(lineToStopAlarmsRelationship);

        this.line_stop_favsRelationship = new TableRelationship();
        line_stop_favsRelationship.setForeignKeyTable(LineStopFavTable.getCurrent());
        line_stop_favsRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        line_stop_favsRelationship.setName(LINESTOP_LINE_STOP_FAVS_RELATIONSHIP_NAME);
        // Both this and the multi-estimation link use the inverse name line_stop and join on the
        // other table's line-stop id column.
        line_stop_favsRelationship.setInverseName("line_stop");
        line_stop_favsRelationship.setType(TableRelationshipType.OneToMany);
        // The only relationship here with CascadeTypeSoftDelete; the other five use
        // CascadeTypeNoAction, so changing this value changes how favourites follow a stop.
        line_stop_favsRelationship.setCascadeType(CascadeType.CascadeTypeSoftDelete);
        line_stop_favsRelationship.addPrimaryKeyColumn(columnOid);
        line_stop_favsRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase) database).lineStopFavTable.columnLineStopId);
        this.addRelationship(line_stop_favsRelationship);

        this.multiestimation_line_stopsRelationship = new TableRelationship();
        multiestimation_line_stopsRelationship.setForeignKeyTable(MultiEstimationLineStopTable.getCurrent());
        multiestimation_line_stopsRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
        multiestimation_line_stopsRelationship.setName(LINESTOP_MULTIESTIMATION_LINE_STOPS_RELATIONSHIP_NAME);
        multiestimation_line_stopsRelationship.setInverseName("line_stop");
        multiestimation_line_stopsRelationship.setType(TableRelationshipType.OneToMany);
        multiestimation_line_stopsRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        multiestimation_line_stopsRelationship.addPrimaryKeyColumn(columnOid);
        multiestimation_line_stopsRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase) database).multiEstimationLineStopTable.columnLineStopId);
        this.addRelationship(multiestimation_line_stopsRelationship);

    }

    /**
     * Plain accessors; each returns null until initRelationships has run.
     */
    public TableRelationship getStopIncidencesRelationship() {
        return this.stopIncidencesRelationship;
    }

    public TableRelationship getBusStopAlarmsRelationship() {
        return this.busStopAlarmsRelationship;
    }

    public TableRelationship getArrivalAlarmsRelationship() {
        return this.arrivalAlarmsRelationship;
    }

    public TableRelationship getLineToStopAlarmsRelationship() {
        return this.lineToStopAlarmsRelationship;
    }

    public TableRelationship getLineStopFavsRelationship() {
        return this.line_stop_favsRelationship;
    }

    public TableRelationship getMultiestimationLineStopsRelationship() {
        return this.multiestimation_line_stopsRelationship;
    }

    /**
     * Builds the descriptors in a fixed order and stores each in its field before addColumn, so
     * the field and the registered column are the same object.
     */
    @Override
    public void initColumns() {
        // The key column: integer, non-null, autoincrementing and flagged as the Android id
        // column, with sync name id while the SQL name is _id.
        this.columnOid = new DatabaseColumn();
        columnOid.setSqlName(LINESTOP_SQL_COLUMN_OID);
        columnOid.setPropertyName(LINESTOP_PROPERTY_OID);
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

        // A text id distinct from the integer _id key; it is nullable and not unique by anything
        // set here.
        this.columnLineStopId = new DatabaseColumn();
        columnLineStopId.setSqlName(LINESTOP_SQL_COLUMN_LINE_STOP_ID);
        columnLineStopId.setPropertyName(LINESTOP_PROPERTY_LINE_STOP_ID);
        columnLineStopId.setLabel("Id de la parada (ws)");
        columnLineStopId.setDbType(DatabaseColumnType.Varchar);
        columnLineStopId.setDbTypeString("VARCHAR");
        columnLineStopId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnLineStopId.setPk(false);
        columnLineStopId.setAutoincrement(false);
        columnLineStopId.setNullable(true);
        columnLineStopId.setAutoincrement(false);
        this.addColumn(columnLineStopId);

        this.columnImportationId = new DatabaseColumn();
        columnImportationId.setSqlName(LINESTOP_SQL_COLUMN_IMPORTATION_ID);
        columnImportationId.setPropertyName(LINESTOP_PROPERTY_IMPORTATION_ID);
        columnImportationId.setLabel("Importation_id");
        columnImportationId.setDbType(DatabaseColumnType.Varchar);
        columnImportationId.setDbTypeString("VARCHAR");
        columnImportationId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnImportationId.setPk(false);
        columnImportationId.setAutoincrement(false);
        columnImportationId.setNullable(true);
        columnImportationId.setAutoincrement(false);
        this.addColumn(columnImportationId);

        this.columnDenominacion = new DatabaseColumn();
        columnDenominacion.setSqlName(LINESTOP_SQL_COLUMN_DENOMINACION);
        columnDenominacion.setPropertyName(LINESTOP_PROPERTY_DENOMINACION);
        columnDenominacion.setLabel("Denominación");
        columnDenominacion.setDbType(DatabaseColumnType.Varchar);
        columnDenominacion.setDbTypeString("VARCHAR");
        columnDenominacion.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnDenominacion.setPk(false);
        columnDenominacion.setAutoincrement(false);
        columnDenominacion.setNullable(true);
        columnDenominacion.setAutoincrement(false);
        this.addColumn(columnDenominacion);

        this.columnDenominacionCa = new DatabaseColumn();
        columnDenominacionCa.setSqlName(LINESTOP_SQL_COLUMN_DENOMINACION_CA);
        columnDenominacionCa.setPropertyName(LINESTOP_PROPERTY_DENOMINACION_CA);
        columnDenominacionCa.setLabel("Denominación (cat)");
        columnDenominacionCa.setDbType(DatabaseColumnType.Varchar);
        columnDenominacionCa.setDbTypeString("VARCHAR");
        columnDenominacionCa.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnDenominacionCa.setPk(false);
        columnDenominacionCa.setAutoincrement(false);
        columnDenominacionCa.setNullable(true);
        columnDenominacionCa.setAutoincrement(false);
        this.addColumn(columnDenominacionCa);

        // Latitude and longitude are two nullable Double columns sharing the label Posición GPS,
        // so a row can hold one without the other.
        this.columnLocationLatitude = new DatabaseColumn();
        columnLocationLatitude.setSqlName(LINESTOP_SQL_COLUMN_LOCATION_LATITUDE);
        columnLocationLatitude.setPropertyName(LINESTOP_PROPERTY_LOCATION_LATITUDE);
        columnLocationLatitude.setLabel("Posición GPS");
        columnLocationLatitude.setDbType(DatabaseColumnType.Double);
        columnLocationLatitude.setDbTypeString("DOUBLE");
        columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLatitude.setPk(false);
        columnLocationLatitude.setAutoincrement(false);
        columnLocationLatitude.setNullable(true);
        this.addColumn(columnLocationLatitude);

        this.columnLocationLongitude = new DatabaseColumn();
        columnLocationLongitude.setSqlName(LINESTOP_SQL_COLUMN_LOCATION_LONGITUDE);
        columnLocationLongitude.setPropertyName(LINESTOP_PROPERTY_LOCATION_LONGITUDE);
        columnLocationLongitude.setLabel("Posición GPS");
        columnLocationLongitude.setDbType(DatabaseColumnType.Double);
        columnLocationLongitude.setDbTypeString("DOUBLE");
        columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
        columnLocationLongitude.setPk(false);
        columnLocationLongitude.setAutoincrement(false);
        columnLocationLongitude.setNullable(true);
        this.addColumn(columnLocationLongitude);

        this.columnType = new DatabaseColumn();
        columnType.setSqlName(LINESTOP_SQL_COLUMN_TYPE);
        columnType.setPropertyName(LINESTOP_PROPERTY_TYPE);
        columnType.setLabel("Tipo de parada");
        columnType.setDbType(DatabaseColumnType.Varchar);
        columnType.setDbTypeString("VARCHAR");
        columnType.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnType.setPk(false);
        columnType.setAutoincrement(false);
        columnType.setNullable(true);
        columnType.setAutoincrement(false);
        this.addColumn(columnType);

        this.columnDirection = new DatabaseColumn();
        columnDirection.setSqlName(LINESTOP_SQL_COLUMN_DIRECTION);
        columnDirection.setPropertyName(LINESTOP_PROPERTY_DIRECTION);
        columnDirection.setLabel("Sentido de parada");
        columnDirection.setDbType(DatabaseColumnType.Varchar);
        columnDirection.setDbTypeString("VARCHAR");
        columnDirection.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnDirection.setPk(false);
        columnDirection.setAutoincrement(false);
        columnDirection.setNullable(true);
        columnDirection.setAutoincrement(false);
        this.addColumn(columnDirection);

        // Stored with the SQLite Bool type; nullable, so a row can have no value at all here.
        this.columnActive = new DatabaseColumn();
        columnActive.setSqlName(LINESTOP_SQL_COLUMN_ACTIVE);
        columnActive.setPropertyName(LINESTOP_PROPERTY_ACTIVE);
        columnActive.setLabel("Parada activa");
        columnActive.setDbType(DatabaseColumnType.Boolean);
        columnActive.setDbTypeString("BOOLEAN");
        columnActive.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnActive.setPk(false);
        columnActive.setAutoincrement(false);
        columnActive.setNullable(true);
        columnActive.setAutoincrement(false);
        this.addColumn(columnActive);

        this.columnDiversion = new DatabaseColumn();
        columnDiversion.setSqlName(LINESTOP_SQL_COLUMN_DIVERSION);
        columnDiversion.setPropertyName(LINESTOP_PROPERTY_DIVERSION);
        columnDiversion.setLabel("Desvío");
        columnDiversion.setDbType(DatabaseColumnType.Boolean);
        columnDiversion.setDbTypeString("BOOLEAN");
        columnDiversion.setSqliteType(SqliteDatabaseColumnType.Bool);
        columnDiversion.setPk(false);
        columnDiversion.setAutoincrement(false);
        columnDiversion.setNullable(true);
        columnDiversion.setAutoincrement(false);
        this.addColumn(columnDiversion);

        // Char column whose type string is STATUS; findOneWithColumn and findWithColumn skip rows
        // whose value here is D.
        this.columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(LINESTOP_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(LINESTOP_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        this.addColumn(columnStatus);

        // The three user columns use the PKInteger db type but are not primary keys, not
        // autoincremented and nullable.
        this.columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(LINESTOP_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(LINESTOP_PROPERTY_USERALTA);
        columnUseralta.setLabel("Usuario alta");
        columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        columnUseralta.setDbTypeString("USER_ALTA");
        columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUseralta.setPk(false);
        columnUseralta.setAutoincrement(false);
        columnUseralta.setNullable(true);
        columnUseralta.setAutoincrement(false);
        this.addColumn(columnUseralta);

        this.columnUsermod = new DatabaseColumn();
        columnUsermod.setSqlName(LINESTOP_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(LINESTOP_PROPERTY_USERMOD);
        columnUsermod.setLabel("Usuario modificación");
        columnUsermod.setDbType(DatabaseColumnType.PKInteger);
        columnUsermod.setDbTypeString("USER_MOD");
        columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUsermod.setPk(false);
        columnUsermod.setAutoincrement(false);
        columnUsermod.setNullable(true);
        columnUsermod.setAutoincrement(false);
        this.addColumn(columnUsermod);

        this.columnUserbaja = new DatabaseColumn();
        columnUserbaja.setSqlName(LINESTOP_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(LINESTOP_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        this.addColumn(columnUserbaja);

        // Dates are stored as integers tagged CREATION_DATE, MODIFICATION_DATE and DELETION_DATE;
        // nothing here fixes their unit.
        this.columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(LINESTOP_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(LINESTOP_PROPERTY_FECHAALTA);
        columnFechaalta.setLabel("Fecha alta");
        columnFechaalta.setDbType(DatabaseColumnType.Integer);
        columnFechaalta.setDbTypeString("CREATION_DATE");
        columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechaalta.setPk(false);
        columnFechaalta.setAutoincrement(false);
        columnFechaalta.setNullable(true);
        columnFechaalta.setAutoincrement(false);
        this.addColumn(columnFechaalta);

        this.columnFechamod = new DatabaseColumn();
        columnFechamod.setSqlName(LINESTOP_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(LINESTOP_PROPERTY_FECHAMOD);
        columnFechamod.setLabel("Fecha modificación");
        columnFechamod.setDbType(DatabaseColumnType.Integer);
        columnFechamod.setDbTypeString("MODIFICATION_DATE");
        columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechamod.setPk(false);
        columnFechamod.setAutoincrement(false);
        columnFechamod.setNullable(true);
        columnFechamod.setAutoincrement(false);
        this.addColumn(columnFechamod);

        this.columnFechabaja = new DatabaseColumn();
        columnFechabaja.setSqlName(LINESTOP_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(LINESTOP_PROPERTY_FECHABAJA);
        columnFechabaja.setLabel("Fecha baja");
        columnFechabaja.setDbType(DatabaseColumnType.Integer);
        columnFechabaja.setDbTypeString("DELETION_DATE");
        columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechabaja.setPk(false);
        columnFechabaja.setAutoincrement(false);
        columnFechabaja.setNullable(true);
        columnFechabaja.setAutoincrement(false);
        this.addColumn(columnFechabaja);

        // Integer column tagged VERSION, handed to the base class as versionColumn just below.
        this.columnSinVersion = new DatabaseColumn();
        columnSinVersion.setSqlName(LINESTOP_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(LINESTOP_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        this.addColumn(columnSinVersion);

        //Asignamos las columnas con soportes especiales...
        this.versionColumn = columnSinVersion;
        // These assignments must come after the columns above are built; moved earlier, they would
        // store null.
        this.createdAtColumn = columnFechaalta;
        this.modifiedAtColumn = columnFechamod;
        this.deletedAtColumn = columnFechabaja;
        this.statusColumn = columnStatus;
    }

    /**
     * Returns null when cursorHasPrimaryKeyAndAlias rejects the cursor, so a result set without
     * the key gives null rather than an empty LineStop.
     */
    @Override
    public LineStop buildObjectFromNativeQueryCursor(Cursor c) {
        if (!this.cursorHasPrimaryKeyAndAlias(c))
            return null;

        LineStop object = this.createNewObject();
        this.fillObjectWithNativeQueryCursor(object, c);
        return object;
    }

    /**
     * Same as the method above, except that both the key check and the fill use the given alias.
     */
    @Override
    public LineStop buildObjectFromNativeQueryCursorAndAlias(Cursor c, String alias) {
        if (!this.cursorHasPrimaryKeyAndAlias(c, alias))
            return null;

        LineStop object = this.createNewObject();
        this.fillObjectWithNativeQueryCursor(object, c, alias);
        return object;
    }

    /**
     * Returns the first matching row not marked D, in the order from getOrderByPart(), or null
     * when none match.
     */
    public LineStop findOneWithColumn(DatabaseColumn column, Object value) {
        // For column columnLineStopId this becomes SELECT * FROM line_stop WHERE line_stop_id = ?
        // AND status != 'D' followed by the order part, with only the value bound as a parameter.
        // Since a SQL comparison with NULL is never true, rows whose status is NULL are filtered
        // out too.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());

        LineStop result = null;
        // value.toString() means a null value throws NullPointerException before the query, and
        // every value is bound as text.
        Cursor cursor = database.executeSelect(sql, new String[]{value.toString()});
        try {
            // Only the first row is read, so when several rows match, which one comes back depends
            // on the order part.
            if (cursor.moveToNext()) {
                result = this.buildObjectFromNativeQueryCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns every row matching the value and not marked D, in the getOrderByPart() order, or an
     * empty list when none match.
     */
    public ArrayList<LineStop> findWithColumn(DatabaseColumn column, Object value) {
        // Same query as findOneWithColumn; only the column name comes from column, and the value
        // is bound through ?.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());

        ArrayList<LineStop> result = new ArrayList<LineStop>();
        Cursor cursor = database.executeSelect(sql, new String[]{value.toString()});
        try {
            while (cursor.moveToNext()) {
                // Each row gives a new LineStop; a row that fails the key check would add null,
                // though SELECT * includes _id.
                result.add(this.buildObjectFromNativeQueryCursor(cursor));
            }
        } catch (Exception ex) {
            // Any exception while reading rows is rethrown as a RuntimeException with the original
            // as cause, and the finally block still closes the cursor.
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The SQL runs as given, with no status filter and no order-by added. It must select the
     * primary key column, or each element comes back null. A failure is passed on, as in
     * findWithColumn.
     */
    public ArrayList<LineStop> findWithNativeSql(String sql) {
        ArrayList<LineStop> result = new ArrayList<LineStop>();
        // Runs the caller's SQL with no bound arguments, so every value must already be in the
        // text.
        Cursor cursor = database.executeSelect(sql);

        try {
            while (cursor.moveToNext()) {
                // Elements can be null when the query leaves out the key column, so callers must
                // check each one.
                result.add(this.buildObjectFromNativeQueryCursor(cursor)); //Siempre crearemos una entidad nueva...
            }
        } catch (Exception ex) {
            // As in findWithColumn, a failure while reading is wrapped in a RuntimeException after
            // which the cursor is closed.
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The inherited fillArrayObjectsWithCriteria fills the new list; no match leaves it empty
     * rather than null.
     */
    public ArrayList<LineStop> findWithCriteria(Criteria aCriteria) {
        ArrayList<LineStop> result = new ArrayList<LineStop>();
        this.fillArrayObjectsWithCriteria(aCriteria, result);
        return result;
    }

    /**
     * Returns a list built from the criteria and this table; this method itself runs no query.
     */
    public MDFCriteriaLazyArrayList<LineStop> findWithCriteriaLazy(Criteria aCriteria) {
        return new MDFCriteriaLazyArrayList<LineStop>(aCriteria, this);
    }

    /**
     * Builds a Criteria from this table alone and adds no restriction here, then fills the list
     * the same way as findWithCriteria.
     */
    public ArrayList<LineStop> findAll() {
        ArrayList<LineStop> result = new ArrayList<LineStop>();
        this.fillArrayObjectsWithCriteria(new Criteria(this), result);
        return result;
    }

    /**
     * Loads every row the criteria matches and then keeps only the first, so a broad criteria
     * still reads every row.
     */
    public LineStop findOneWithCriteria(Criteria aCriteria) {
        ArrayList<LineStop> objects = new ArrayList<LineStop>();
        this.fillArrayObjectsWithCriteria(aCriteria, objects);

        // An empty result returns null; otherwise the first element in the order the criteria
        // produced.
        if (objects.size() > 0) {
            return objects.get(0);
        }
        return null;
    }
}
