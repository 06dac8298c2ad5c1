/*
 * Maps the multi_estimation_line_stop SQLite table onto BaseTable and turns its rows into
 * MultiEstimationLineStop objects. The constructor sets the table's names, label and sync mode.
 * initColumns builds the DatabaseColumn fields and hands the version, date and status columns to
 * the base class. initRelationships then links those columns to columns of three other tables. The
 * column-based and native-SQL finders turn each cursor row into an object through
 * buildObjectFromNativeQueryCursor, and they read getStatusColumn and the column fields, so
 * initColumns must have run before any finder is called.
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
 * Abstract; initRelationships refers to the concrete MultiEstimationLineStopTable through
 * getCurrent(), so that subclass is the one registered as both ends of these relationships.
 */
public abstract class BaseMultiEstimationLineStopTable extends BaseTable {

/**
 * Each relationship field stays null until initRelationships runs, and its getter returns that
 * null until then; the string after it is the name passed to setName.
 */
protected TableRelationship multiestimation_line_stop_linesRelationship;
public static final String MULTIESTIMATIONLINESTOP_MULTIESTIMATION_LINE_STOP_LINES_RELATIONSHIP_NAME = "multiestimation_line_stop_lines";
protected TableRelationship line_stopRelationship;
public static final String MULTIESTIMATIONLINESTOP_LINE_STOP_RELATIONSHIP_NAME = "line_stop";
protected TableRelationship multi_estimationRelationship;
public static final String MULTIESTIMATIONLINESTOP_MULTI_ESTIMATION_RELATIONSHIP_NAME = "multi_estimation";
/**
 * The logical name and the SQL name are the same strings the constructor assigns to name and
 * sqlTableName.
 */
public static final String MULTIESTIMATIONLINESTOP_TABLE_NAME = "MultiEstimationLineStop";
public static final String MULTIESTIMATIONLINESTOP_SQL_TABLE_NAME = "multi_estimation_line_stop";
/**
 * Only the primary key's SQL name ("_id") differs from its property name ("oid"); every other SQL
 * column name below equals its property name.
 */
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_OID = "_id";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_MULTI_ESTIMATION_ID = "multi_estimation_id";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_LINE_STOP_ID = "line_stop_id";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_STATUS = "status";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_USERALTA = "useralta";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_USERMOD = "usermod";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_USERBAJA = "userbaja";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_FECHAALTA = "fechaalta";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_FECHAMOD = "fechamod";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_FECHABAJA = "fechabaja";
public static final String MULTIESTIMATIONLINESTOP_SQL_COLUMN_SIN_VERSION = "sin_version";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_OID = "oid";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_MULTI_ESTIMATION_ID = "multi_estimation_id";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_LINE_STOP_ID = "line_stop_id";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_STATUS = "status";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_USERALTA = "useralta";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_USERMOD = "usermod";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_USERBAJA = "userbaja";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_FECHAALTA = "fechaalta";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_FECHAMOD = "fechamod";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_FECHABAJA = "fechabaja";
public static final String MULTIESTIMATIONLINESTOP_PROPERTY_SIN_VERSION = "sin_version";
/**
 * Public so the database class and other tables can reach these columns (initRelationships reads
 * columnOid of other tables the same way); all are null until initColumns assigns them.
 */
public DatabaseColumn columnOid;
public DatabaseColumn columnMultiEstimationId;
public DatabaseColumn columnLineStopId;
public DatabaseColumn columnStatus;
public DatabaseColumn columnUseralta;
public DatabaseColumn columnUsermod;
public DatabaseColumn columnUserbaja;
public DatabaseColumn columnFechaalta;
public DatabaseColumn columnFechamod;
public DatabaseColumn columnFechabaja;
public DatabaseColumn columnSinVersion;

/**
 * Only sets metadata; no columns or relationships exist until initColumns and initRelationships
 * are called on the instance.
 */
public BaseMultiEstimationLineStopTable() {
    super();
    // Passes the schema version 2L through to the base class unchanged.
    setDatabaseSchemaVersion(2L);
    name = "MultiEstimationLineStop";
    sqlTableName = "multi_estimation_line_stop";
    label = "Parada de Multiestimación";
    // TableSyncModeNone is the sync mode the base class receives for this table.
    syncMode = TableSyncMode.TableSyncModeNone;
}

/**
 * Factory used by both build methods below, so every object they return is a fresh
 * MultiEstimationLineStop filled from the cursor.
 */
public MultiEstimationLineStop createNewObject() {
    return new MultiEstimationLineStop();
}

/**
 * Registers the three relationships of this table. It reads columnOid here and columnOid on the
 * line stop and multi estimation tables, so initColumns must already have run on all of them;
 * otherwise null columns get registered. The database must be a BaseQuavoVikDatabase, or the
 * casts throw ClassCastException.
 */
public void initRelationships() {
    // One-to-many with this table on the primary-key side: this table's columnOid matches
    // columnMultiEstimationLineStopId on the line-stop-line table.
    multiestimation_line_stop_linesRelationship = new TableRelationship();
    multiestimation_line_stop_linesRelationship.setForeignKeyTable(MultiEstimationLineStopLineTable.getCurrent());
    multiestimation_line_stop_linesRelationship.setPrimaryKeyTable(MultiEstimationLineStopTable.getCurrent());
    multiestimation_line_stop_linesRelationship.setName("multiestimation_line_stop_lines");
    multiestimation_line_stop_linesRelationship.setInverseName("multi_estimation_line_stop");
    multiestimation_line_stop_linesRelationship.setType(TableRelationshipType.OneToMany);
    multiestimation_line_stop_linesRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
    multiestimation_line_stop_linesRelationship.addPrimaryKeyColumn( columnOid );
    multiestimation_line_stop_linesRelationship.addForeignKeyColumn( ((BaseQuavoVikDatabase) database).multiEstimationLineStopLineTable.columnMultiEstimationLineStopId);
    this.addRelationship(multiestimation_line_stop_linesRelationship);
    // Many-to-one: this table's columnLineStopId holds the foreign key and the line stop table's
    // columnOid is the primary key it points to.
    line_stopRelationship = new TableRelationship();
    line_stopRelationship.setForeignKeyTable(MultiEstimationLineStopTable.getCurrent());
    line_stopRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
    line_stopRelationship.setName("line_stop");
    // Name and inverse name are both "line_stop" here, unlike the first relationship, whose
    // inverse name differs from its name.
    line_stopRelationship.setInverseName("line_stop");
    line_stopRelationship.setType(TableRelationshipType.ManyToOne);
    line_stopRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
    line_stopRelationship.addPrimaryKeyColumn( ((BaseQuavoVikDatabase) database).lineStopTable.columnOid );
    line_stopRelationship.addForeignKeyColumn( columnLineStopId);
    this.addRelationship(line_stopRelationship);
    // Many-to-one to the multi estimation table, built the same way as line_stop, with
    // columnMultiEstimationId as the foreign key column.
    multi_estimationRelationship = new TableRelationship();
    multi_estimationRelationship.setForeignKeyTable(MultiEstimationLineStopTable.getCurrent());
    multi_estimationRelationship.setPrimaryKeyTable(MultiEstimationTable.getCurrent());
    multi_estimationRelationship.setName("multi_estimation");
    multi_estimationRelationship.setInverseName("multi_estimation");
    multi_estimationRelationship.setType(TableRelationshipType.ManyToOne);
    multi_estimationRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
    multi_estimationRelationship.addPrimaryKeyColumn( ((BaseQuavoVikDatabase) database).multiEstimationTable.columnOid );
    multi_estimationRelationship.addForeignKeyColumn( columnMultiEstimationId);
    this.addRelationship(multi_estimationRelationship);
}
public TableRelationship getMultiestimationLineStopLinesRelationship() {
    return multiestimation_line_stop_linesRelationship;
}
public TableRelationship getLineStopRelationship() {
    return line_stopRelationship;
}
public TableRelationship getMultiEstimationRelationship() {
    return multi_estimationRelationship;
}

@Override
public void initColumns() {
    // Autoincrement integer primary key; setAndroidIdColumn marks it as the "_id" column, and
    // setSyncName gives it the name "id" for sync instead of its SQL name.
    columnOid = new DatabaseColumn();
    columnOid.setSqlName("_id");
    columnOid.setPropertyName("oid");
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
    // Foreign key to the multi estimation table's oid; nullable, so a row may exist without a
    // parent, and the many-to-one relationship then has nothing to point at.
    columnMultiEstimationId = new DatabaseColumn();
    columnMultiEstimationId.setSqlName("multi_estimation_id");
    columnMultiEstimationId.setPropertyName("multi_estimation_id");
    columnMultiEstimationId.setLabel("Multiestimacion");
    columnMultiEstimationId.setDbType(DatabaseColumnType.PKInteger);
    columnMultiEstimationId.setDbTypeString("PKINT");
    columnMultiEstimationId.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnMultiEstimationId.setPk(false);
    columnMultiEstimationId.setAutoincrement(false);
    columnMultiEstimationId.setNullable(true);
    columnMultiEstimationId.setAutoincrement(false);
    this.addColumn(columnMultiEstimationId);
    // Foreign key to the line stop table's oid; nullable like columnMultiEstimationId.
    columnLineStopId = new DatabaseColumn();
    columnLineStopId.setSqlName("line_stop_id");
    columnLineStopId.setPropertyName("line_stop_id");
    columnLineStopId.setLabel("Parada");
    columnLineStopId.setDbType(DatabaseColumnType.PKInteger);
    columnLineStopId.setDbTypeString("PKINT");
    columnLineStopId.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnLineStopId.setPk(false);
    columnLineStopId.setAutoincrement(false);
    columnLineStopId.setNullable(true);
    columnLineStopId.setAutoincrement(false);
    this.addColumn(columnLineStopId);
    // Char column; the finders below exclude rows whose value is 'D' by reading it through
    // getStatusColumn.
    columnStatus = new DatabaseColumn();
    columnStatus.setSqlName("status");
    columnStatus.setPropertyName("status");
    columnStatus.setLabel("Estado registro");
    columnStatus.setDbType(DatabaseColumnType.Char);
    columnStatus.setDbTypeString("STATUS");
    columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
    columnStatus.setPk(false);
    columnStatus.setAutoincrement(false);
    columnStatus.setNullable(true);
    columnStatus.setAutoincrement(false);
    this.addColumn(columnStatus);
    // The three user columns share the integer column type and differ only in their DbTypeString
    // tags USER_ALTA, USER_MOD and USER_BAJA.
    columnUseralta = new DatabaseColumn();
    columnUseralta.setSqlName("useralta");
    columnUseralta.setPropertyName("useralta");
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
    columnUsermod.setSqlName("usermod");
    columnUsermod.setPropertyName("usermod");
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
    columnUserbaja.setSqlName("userbaja");
    columnUserbaja.setPropertyName("userbaja");
    columnUserbaja.setLabel("Usuario baja");
    columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
    columnUserbaja.setDbTypeString("USER_BAJA");
    columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnUserbaja.setPk(false);
    columnUserbaja.setAutoincrement(false);
    columnUserbaja.setNullable(true);
    columnUserbaja.setAutoincrement(false);
    this.addColumn(columnUserbaja);
    // The three date columns are plain Integer columns, tagged CREATION_DATE, MODIFICATION_DATE
    // and DELETION_DATE.
    columnFechaalta = new DatabaseColumn();
    columnFechaalta.setSqlName("fechaalta");
    columnFechaalta.setPropertyName("fechaalta");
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
    columnFechamod.setSqlName("fechamod");
    columnFechamod.setPropertyName("fechamod");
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
    columnFechabaja.setSqlName("fechabaja");
    columnFechabaja.setPropertyName("fechabaja");
    columnFechabaja.setLabel("Fecha baja");
    columnFechabaja.setDbType(DatabaseColumnType.Integer);
    columnFechabaja.setDbTypeString("DELETION_DATE");
    columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnFechabaja.setPk(false);
    columnFechabaja.setAutoincrement(false);
    columnFechabaja.setNullable(true);
    columnFechabaja.setAutoincrement(false);
    this.addColumn(columnFechabaja);
    // Tagged VERSION and later assigned to versionColumn.
    columnSinVersion = new DatabaseColumn();
    columnSinVersion.setSqlName("sin_version");
    columnSinVersion.setPropertyName("sin_version");
    columnSinVersion.setLabel("Versión registro");
    columnSinVersion.setDbType(DatabaseColumnType.Integer);
    columnSinVersion.setDbTypeString("VERSION");
    columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnSinVersion.setPk(false);
    columnSinVersion.setAutoincrement(false);
    columnSinVersion.setNullable(true);
    columnSinVersion.setAutoincrement(false);
    this.addColumn(columnSinVersion);
    // Hands these columns to the base class fields; getStatusColumn in the finders relies on
    // statusColumn being set here, and without it they would fail before querying.
    versionColumn = columnSinVersion;
    createdAtColumn = columnFechaalta;
    modifiedAtColumn = columnFechamod;
    deletedAtColumn = columnFechabaja;
    statusColumn = columnStatus;
}
@Override
public MultiEstimationLineStop buildObjectFromNativeQueryCursor(Cursor cursor) {
    if(!cursorHasPrimaryKeyAndAlias(cursor))
        return(null);
    MultiEstimationLineStop object = createNewObject();
    fillObjectWithNativeQueryCursor(object, cursor);
    return object;
}
@Override
public MultiEstimationLineStop buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {
    if(!cursorHasPrimaryKeyAndAlias(cursor, alias))
        return(null);
    MultiEstimationLineStop object = createNewObject();
    fillObjectWithNativeQueryCursor(object, cursor, alias);
    return object;
}
/**
 * The value is bound as a string parameter, so a null value throws NullPointerException from
 * toString. For columnLineStopId and value 7 the query is "SELECT * FROM
 * multi_estimation_line_stop WHERE line_stop_id = ? AND status != 'D'" plus getOrderByPart(), with
 * arguments ["7"]. Under SQL comparison rules a row whose status is NULL fails the != test and is
 * excluded as well.
 */
public MultiEstimationLineStop findOneWithColumn(DatabaseColumn column, Object value) {
    Cursor cursor = database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart()), new String[]{value.toString()});
    try{
        // Returns on the first row, so the ordering from getOrderByPart decides which match wins;
        // the finally block still closes the cursor. The result is null when no row matches or
        // when the build method rejects the row.
        while(cursor.moveToNext()) {
            return(buildObjectFromNativeQueryCursor(cursor));
        }
    } finally {
        if(cursor!= null)
            cursor.close();
    }
    return(null);
}

/**
 * Runs the same filtered query as findOneWithColumn but collects every row. Any exception inside
 * the loop is rethrown wrapped in RuntimeException, and the cursor is closed in all cases. No
 * match gives an empty list, not null.
 */
public ArrayList<MultiEstimationLineStop> findWithColumn(DatabaseColumn column, Object value) {
    ArrayList<MultiEstimationLineStop> objects =new ArrayList<MultiEstimationLineStop>();
    Cursor cursor = database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart()), new String[]{value.toString()});
    try{
        while(cursor.moveToNext()) {
            objects.add(buildObjectFromNativeQueryCursor(cursor));
        }
    } catch(Exception e) {
        throw new RuntimeException(e);
    } finally {
        if(cursor!= null)
            cursor.close();
    }
    return(objects);
}

/**
 * The SQL is executed as given, with no bound arguments and no status filter, so every row it
 * returns becomes an entry, including rows marked 'D'. Each row must carry the primary key, or its
 * entry is null.
 */
public ArrayList<MultiEstimationLineStop> findWithNativeSql(String sql) {
    ArrayList<MultiEstimationLineStop> objects =new ArrayList<MultiEstimationLineStop>();
    Cursor cursor = database.executeSelect(sql);
    try{
        while(cursor.moveToNext()) {
            objects.add(buildObjectFromNativeQueryCursor(cursor));
        }
    } catch(Exception e) {
        throw new RuntimeException(e);
    } finally {
        if(cursor!= null)
            cursor.close();
    }
    return(objects);
}
/**
 * Filling is left to the base class's fillArrayObjectsWithCriteria; an empty result gives an empty
 * list.
 */
public ArrayList<MultiEstimationLineStop> findWithCriteria(Criteria criteria) {
    ArrayList<MultiEstimationLineStop> objects = new ArrayList<MultiEstimationLineStop>();
    fillArrayObjectsWithCriteria(criteria, objects);
    return objects;
}
/**
 * Does not fill a list here; it hands the criteria and this table to MDFCriteriaLazyArrayList.
 */
public MDFCriteriaLazyArrayList<MultiEstimationLineStop> findWithCriteriaLazy(Criteria criteria) {
    return new MDFCriteriaLazyArrayList<MultiEstimationLineStop>(criteria, this);
}
/**
 * Uses a fresh Criteria bound to this table with nothing added, then fills the list the same way
 * as findWithCriteria.
 */
public ArrayList<MultiEstimationLineStop> findAll() {
    ArrayList<MultiEstimationLineStop> objects = new ArrayList<MultiEstimationLineStop>();
    Criteria criteria = new Criteria(this);
    fillArrayObjectsWithCriteria(criteria, objects);
    return objects;
}
/**
 * Fills the list with every match and returns only the first, so criteria that match many rows
 * still load them all; no match returns null.
 */
public MultiEstimationLineStop findOneWithCriteria(Criteria criteria) {
    ArrayList<MultiEstimationLineStop> objects = new ArrayList<MultiEstimationLineStop>();
    fillArrayObjectsWithCriteria(criteria, objects);
    if(objects.size() > 0)
        return objects.get(0);
    return null;
}
}
