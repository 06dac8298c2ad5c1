/*
 * Describes the SQLite table incidence_line_stop to the base table class and reads rows from it as
 * IncidenceLineStop objects. The constructor sets only the table's names and label. initColumns
 * creates and registers fourteen column descriptors, then gives five of them special roles in the
 * base class. initRelationships must run after initColumns, both here and on the line and
 * line-stop tables, because it links this table's two foreign key columns to their oid columns.
 * Every query method either builds objects row by row with buildObjectFromNativeQueryCursor, which
 * calls createNewObject and then fills the result from the cursor, or hands a Criteria to the base
 * class.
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
 * Abstract, so an instance always comes from a subclass; initRelationships refers to
 * IncidenceLineStopTable for the foreign-key side of both relationships.
 */
public abstract class BaseIncidenceLineStopTable extends BaseTable{

    /**
     * The logical name is stored in this.name, while the SQL name below is the one placed directly
     * into the SQL strings built by findOneWithColumn and findWithColumn.
     */
    public static final String INCIDENCELINESTOP_TABLE_NAME = "IncidenceLineStop";
    public static final String INCIDENCELINESTOP_SQL_TABLE_NAME = "incidence_line_stop";
    public static final String INCIDENCELINESTOP_PROPERTY_OID = "oid";
    /**
     * The oid property is the only one whose SQL column name differs from its property name; _id
     * is the column name Android cursor adapters require, and initColumns marks it as the Android
     * id column.
     */
    public static final String INCIDENCELINESTOP_SQL_COLUMN_OID = "_id";
    public static final String INCIDENCELINESTOP_PROPERTY_COD = "cod";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_COD = "cod";
    public static final String INCIDENCELINESTOP_PROPERTY_INCIDENCE_LINE_ID = "incidence_line_id";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_INCIDENCE_LINE_ID = "incidence_line_id";
    public static final String INCIDENCELINESTOP_PROPERTY_LINE_STOP_ID = "line_stop_id";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_LINE_STOP_ID = "line_stop_id";
    public static final String INCIDENCELINESTOP_PROPERTY_EST = "est";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_EST = "est";
    public static final String INCIDENCELINESTOP_PROPERTY_SUS = "sus";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_SUS = "sus";
    public static final String INCIDENCELINESTOP_PROPERTY_STATUS = "status";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_STATUS = "status";
    public static final String INCIDENCELINESTOP_PROPERTY_USERALTA = "useralta";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_USERALTA = "useralta";
    public static final String INCIDENCELINESTOP_PROPERTY_USERMOD = "usermod";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_USERMOD = "usermod";
    public static final String INCIDENCELINESTOP_PROPERTY_USERBAJA = "userbaja";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_USERBAJA = "userbaja";
    public static final String INCIDENCELINESTOP_PROPERTY_FECHAALTA = "fechaalta";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_FECHAALTA = "fechaalta";
    public static final String INCIDENCELINESTOP_PROPERTY_FECHAMOD = "fechamod";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_FECHAMOD = "fechamod";
    public static final String INCIDENCELINESTOP_PROPERTY_FECHABAJA = "fechabaja";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_FECHABAJA = "fechabaja";
    public static final String INCIDENCELINESTOP_PROPERTY_SIN_VERSION = "sin_version";
    public static final String INCIDENCELINESTOP_SQL_COLUMN_SIN_VERSION = "sin_version";

    /**
     * These names identify the two relationships that initRelationships registers, and each is
     * also passed as that relationship's inverse name.
     */
    public static final String INCIDENCELINESTOP_LINESTOP_RELATIONSHIP_NAME = "lineStop";
    public static final String INCIDENCELINESTOP_LINEINCIDENCE_RELATIONSHIP_NAME = "lineIncidence";

    // Columnas para cada propiedad en la tabla incidence_line_stop
    public DatabaseColumn columnOid;
    /**
     * Each column field stays null until initColumns runs, so any code that reads these fields
     * earlier, including initRelationships, gets null.
     */
    public DatabaseColumn columnCod;
    public DatabaseColumn columnIncidenceLineId;
    public DatabaseColumn columnLineStopId;
    public DatabaseColumn columnEst;
    public DatabaseColumn columnSus;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;
    // Relaciones para cada propiedad de referencia en incidence_line_stop
    protected TableRelationship lineIncidenceRelationship;
    /**
     * Both relationship fields stay null until initRelationships runs, and the two getters return
     * whatever is stored here at that point.
     */
    protected TableRelationship lineStopRelationship;	

    /**
     * Builds neither columns nor relationships; the base class gets those only when initColumns
     * and initRelationships are called on this instance.
     */
    public BaseIncidenceLineStopTable() {
        super();

        this.name = INCIDENCELINESTOP_TABLE_NAME;
        this.sqlTableName = BaseIncidenceLineStopTable.INCIDENCELINESTOP_SQL_TABLE_NAME;
        // The label is a human-readable Spanish description of the table and is not used in any
        // SQL built here.
        this.label = "Incidencia de una parada";

        this.syncMode = TableSyncMode.TableSyncModeNone;
    }

	@Override
    public IncidenceLineStop createNewObject() {
        IncidenceLineStop incidencelinestopInstance = new IncidenceLineStop();

        return incidencelinestopInstance;
    }

    @Override
    public void initRelationships(){
		lineIncidenceRelationship = new TableRelationship();
		lineIncidenceRelationship.setForeignKeyTable(IncidenceLineStopTable.getCurrent());
		lineIncidenceRelationship.setPrimaryKeyTable(IncidenceLineTable.getCurrent());
		lineIncidenceRelationship.setName(INCIDENCELINESTOP_LINEINCIDENCE_RELATIONSHIP_NAME);
		// Uses the same string as the relationship name, so looking up either name returns this
		// relationship.
		lineIncidenceRelationship.setInverseName("lineIncidence");
		lineIncidenceRelationship.setType(TableRelationshipType.ManyToOne);
		lineIncidenceRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
		// The cast requires this.database to be a BaseQuavoVikDatabase, and incidenceLineTable
		// must already have run initColumns, otherwise a null columnOid is added as the primary
		// key column.
		lineIncidenceRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase)this.database).incidenceLineTable.columnOid);
		// columnIncidenceLineId is set only in initColumns, so if that method has not run on this
		// table first, a null foreign key column is added.
		lineIncidenceRelationship.addForeignKeyColumn(this.columnIncidenceLineId);
		this.addRelationship(lineIncidenceRelationship);
		// Repeats the steps above for the line-stop link, using the same many-to-one type and
		// no-action cascade.
		lineStopRelationship = new TableRelationship();
		lineStopRelationship.setForeignKeyTable(IncidenceLineStopTable.getCurrent());
		lineStopRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
		lineStopRelationship.setName(INCIDENCELINESTOP_LINESTOP_RELATIONSHIP_NAME);
		lineStopRelationship.setInverseName("lineStop");
		lineStopRelationship.setType(TableRelationshipType.ManyToOne);
		lineStopRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
		// The lineStopTable field of the database must already have its columns set up, for the
		// same reason given for incidenceLineTable above.
		lineStopRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase)this.database).lineStopTable.columnOid);
		lineStopRelationship.addForeignKeyColumn(this.columnLineStopId);
		this.addRelationship(lineStopRelationship);
	}		

    /**
     * Returns null if initRelationships has not yet run.
     */
    public TableRelationship getLineIncidenceRelationship() {
        return lineIncidenceRelationship;
    }

    public TableRelationship getLineStopRelationship() {
        return lineStopRelationship;
    }

    // Crea para cada atributo su columna en incidence_line_stop
    @Override
    public void initColumns(){
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_OID);
        columnOid.setPropertyName(INCIDENCELINESTOP_PROPERTY_OID);
        columnOid.setLabel("Oid");
        // PKInteger, together with setPk(true), setNullable(false) and setAutoincrement(true),
        // makes this the table's own primary key; SQLite assigns its value on insert.
        columnOid.setDbType(DatabaseColumnType.PKInteger);
        columnOid.setDbTypeString("PKINT");
        columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnOid.setPk(true);
        columnOid.setNullable(false);
        columnOid.setAndroidIdColumn(true);
        // Only this column gets a sync name, and that name ("id") differs from both its SQL name
        // and its property name.
        columnOid.setSyncName("id");
        columnOid.setAutoincrement(true);
        this.addColumn(columnOid);

        columnCod = new DatabaseColumn();
        columnCod.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_COD);
        columnCod.setPropertyName(INCIDENCELINESTOP_PROPERTY_COD);
        columnCod.setLabel("Cod");
        columnCod.setDbType(DatabaseColumnType.Integer);
        columnCod.setDbTypeString("INTEGER");
        columnCod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnCod.setPk(false);
        columnCod.setAutoincrement(false);
        columnCod.setNullable(true);
        columnCod.setAutoincrement(false);
        this.addColumn(columnCod);

        columnIncidenceLineId = new DatabaseColumn();
        columnIncidenceLineId.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_INCIDENCE_LINE_ID);
        columnIncidenceLineId.setPropertyName(INCIDENCELINESTOP_PROPERTY_INCIDENCE_LINE_ID);
        columnIncidenceLineId.setLabel("Incidence_line_id");
        // The two foreign key columns use the same PKInteger type as columnOid, but setPk(false)
        // and setNullable(true) mean a row may have no linked incidence line or line stop.
        columnIncidenceLineId.setDbType(DatabaseColumnType.PKInteger);
        columnIncidenceLineId.setDbTypeString("PKINT");
        columnIncidenceLineId.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnIncidenceLineId.setPk(false);
        columnIncidenceLineId.setAutoincrement(false);
        columnIncidenceLineId.setNullable(true);
        columnIncidenceLineId.setAutoincrement(false);
        this.addColumn(columnIncidenceLineId);

        columnLineStopId = new DatabaseColumn();
        columnLineStopId.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_LINE_STOP_ID);
        columnLineStopId.setPropertyName(INCIDENCELINESTOP_PROPERTY_LINE_STOP_ID);
        columnLineStopId.setLabel("Line_stop_id");
        // Same typing as columnIncidenceLineId, with nulls allowed; initRelationships uses this
        // column as the foreign key to the line-stop table.
        columnLineStopId.setDbType(DatabaseColumnType.PKInteger);
        columnLineStopId.setDbTypeString("PKINT");
        columnLineStopId.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnLineStopId.setPk(false);
        columnLineStopId.setAutoincrement(false);
        columnLineStopId.setNullable(true);
        columnLineStopId.setAutoincrement(false);
        this.addColumn(columnLineStopId);

        columnEst = new DatabaseColumn();
        columnEst.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_EST);
        columnEst.setPropertyName(INCIDENCELINESTOP_PROPERTY_EST);
        columnEst.setLabel("Est");
        columnEst.setDbType(DatabaseColumnType.Varchar);
        columnEst.setDbTypeString("VARCHAR");
        columnEst.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnEst.setPk(false);
        columnEst.setAutoincrement(false);
        columnEst.setNullable(true);
        columnEst.setAutoincrement(false);
        this.addColumn(columnEst);

        columnSus = new DatabaseColumn();
        columnSus.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_SUS);
        columnSus.setPropertyName(INCIDENCELINESTOP_PROPERTY_SUS);
        columnSus.setLabel("Sus");
        columnSus.setDbType(DatabaseColumnType.Integer);
        columnSus.setDbTypeString("INTEGER");
        columnSus.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSus.setPk(false);
        columnSus.setAutoincrement(false);
        columnSus.setNullable(true);
        columnSus.setAutoincrement(false);
        this.addColumn(columnSus);

        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(INCIDENCELINESTOP_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        // Unlike the other columns, the type string holds a role marker ("STATUS") rather than an
        // SQL type name; the matching marker strings appear on the user, date and version columns
        // below.
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        // initColumns later assigns this column as statusColumn, and the finder queries exclude
        // rows whose value in that column is 'D'.
        this.addColumn(columnStatus);

        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(INCIDENCELINESTOP_PROPERTY_USERALTA);
        columnUseralta.setLabel("Usuario alta");
        // The three user columns are stored as SQLite integers with key-style typing, but nothing
        // in this class links them to another table.
        columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        columnUseralta.setDbTypeString("USER_ALTA");
        columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUseralta.setPk(false);
        columnUseralta.setAutoincrement(false);
        columnUseralta.setNullable(true);
        columnUseralta.setAutoincrement(false);
        this.addColumn(columnUseralta);

        columnUsermod = new DatabaseColumn();
        columnUsermod.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(INCIDENCELINESTOP_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(INCIDENCELINESTOP_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        this.addColumn(columnUserbaja);

        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(INCIDENCELINESTOP_PROPERTY_FECHAALTA);
        columnFechaalta.setLabel("Fecha alta");
        // Each of the three date columns is stored as an SQLite Integer, not as text.
        columnFechaalta.setDbType(DatabaseColumnType.Integer);
        columnFechaalta.setDbTypeString("CREATION_DATE");
        columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechaalta.setPk(false);
        columnFechaalta.setAutoincrement(false);
        columnFechaalta.setNullable(true);
        columnFechaalta.setAutoincrement(false);
        this.addColumn(columnFechaalta);

        columnFechamod = new DatabaseColumn();
        columnFechamod.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(INCIDENCELINESTOP_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(INCIDENCELINESTOP_PROPERTY_FECHABAJA);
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
        columnSinVersion.setSqlName(INCIDENCELINESTOP_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(INCIDENCELINESTOP_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        // The VERSION marker goes with the assignment of this column to versionColumn at the end
        // of initColumns.
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        this.addColumn(columnSinVersion);

        // Hands five of the columns just created to fields of the base class; these assignments
        // must stay after the addColumn calls so that they point at the registered descriptors.
        this.versionColumn = columnSinVersion;
        this.createdAtColumn = columnFechaalta;
        this.modifiedAtColumn = columnFechamod;
        this.deletedAtColumn = columnFechabaja;
        this.statusColumn = columnStatus;
        
    }

    // Rellena un objeto IncidenceLineStop con las propiedades del cursor en incidence_line_stop
    @Override
    public IncidenceLineStop buildObjectFromNativeQueryCursor(Cursor cursorResultSet) {
        // When the cursor check fails, this returns null, and findWithColumn and findWithNativeSql
        // then add that null to their result lists as is.
        if (!cursorHasPrimaryKeyAndAlias(cursorResultSet)) return null;

        IncidenceLineStop incidencelinestopInstance = this.createNewObject();
        this.fillObjectWithNativeQueryCursor(incidencelinestopInstance, cursorResultSet);
        return incidencelinestopInstance;
    }

    @Override
    public IncidenceLineStop buildObjectFromNativeQueryCursorAndAlias(Cursor cursorResultSet, String alias) {
        if (!cursorHasPrimaryKeyAndAlias(cursorResultSet, alias)) return null;

        IncidenceLineStop incidencelinestopInstance = this.createNewObject();
        this.fillObjectWithNativeQueryCursor(incidencelinestopInstance, cursorResultSet, alias);
        return incidencelinestopInstance;
    }

    // Métodos de acceso a los registros de incidence_line_stop

    public IncidenceLineStop findOneWithColumn(DatabaseColumn column, Object value) {
        // Table and column names and the 'D' literal go directly into the SQL text, and only the
        // value is bound through the ? placeholder; for example, with columnCod and a status
        // column named status, the text reads SELECT * FROM incidence_line_stop WHERE cod = ? AND
        // status != 'D', followed by whatever getOrderByPart returns.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
        // The value is bound as its string form, so Integer 42 is sent as "42", and a null value
        // throws a NullPointerException before the query runs.
        Cursor cursorResultSet = this.database.executeSelect(sql, new String[] { value.toString() });
        try {
            // The loop body always returns, so at most one row is read; which row comes first
            // depends on the ordering clause from getOrderByPart.
            while (cursorResultSet.moveToNext()) {
                IncidenceLineStop objetoInstance = this.buildObjectFromNativeQueryCursor(cursorResultSet);
                return objetoInstance;
            }
            return null;
        } finally {
            if (cursorResultSet != null) cursorResultSet.close();
        }
    }

    /**
     * Runs the same query as findOneWithColumn but collects every matching row, and returns an
     * empty list when none match.
     */
    public ArrayList<IncidenceLineStop> findWithColumn(DatabaseColumn column, Object value) {
        ArrayList<IncidenceLineStop> incidencelinestopList = new ArrayList<IncidenceLineStop>();

        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart());
        Cursor cursorResultSet = this.database.executeSelect(sql, new String[] { value.toString() });
        try {
            while (cursorResultSet.moveToNext()) {
                IncidenceLineStop objetoInstance = this.buildObjectFromNativeQueryCursor(cursorResultSet);
                incidencelinestopList.add(objetoInstance);
            }
        } catch (Exception e) {
            // Any exception thrown while reading rows is wrapped in an unchecked RuntimeException,
            // whereas findOneWithColumn lets exceptions propagate unchanged.
            throw new RuntimeException(e);
        } finally {
            if (cursorResultSet != null) cursorResultSet.close();
        }
        return incidencelinestopList;
    }

    /**
     * The caller's SQL runs as given, without bound parameters or a status filter; rows that fail
     * the primary-key check in buildObjectFromNativeQueryCursor become null entries in the list.
     */
    public  ArrayList<IncidenceLineStop> findWithNativeSql(String nativeSql) {
        ArrayList<IncidenceLineStop> incidencelinestopList = new ArrayList<IncidenceLineStop>();

        // The cursor is used without a null check inside the try, so if executeSelect returned
        // null, moveToNext would throw, and that exception would be wrapped at the catch below.
        Cursor cursorResultSet = this.database.executeSelect(nativeSql);
        try {
            while (cursorResultSet.moveToNext()) {
                IncidenceLineStop objetoInstance = this.buildObjectFromNativeQueryCursor(cursorResultSet);
                incidencelinestopList.add(objetoInstance);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (cursorResultSet != null) cursorResultSet.close();
        }
        return incidencelinestopList;
    }

    /**
     * The base method fills the list passed to it, so this returns a new list the caller owns, and
     * the list is empty when nothing matches.
     */
    public ArrayList<IncidenceLineStop> findWithCriteria(Criteria criteria){
        ArrayList<IncidenceLineStop> list = new ArrayList<IncidenceLineStop>();
        fillArrayObjectsWithCriteria(criteria, list);
        return list;
    }

    /**
     * Only creates the lazy list from the criteria and this table; nothing in this method runs a
     * query.
     */
    public MDFCriteriaLazyArrayList<IncidenceLineStop> findWithCriteriaLazy(Criteria criteria) {
        MDFCriteriaLazyArrayList<IncidenceLineStop> list = new MDFCriteriaLazyArrayList<IncidenceLineStop>(criteria, this);
        return list;
    }

    public ArrayList<IncidenceLineStop> findAll(){
        ArrayList<IncidenceLineStop> list = new ArrayList<IncidenceLineStop>();
        // The criteria gets no conditions here, so the rows returned are whatever the base class
        // selects for an unconditioned Criteria on this table.
        Criteria criteria = new Criteria(this);
        fillArrayObjectsWithCriteria(criteria, list);
        return list;
    }

    /**
     * Loads every matching row into a list and keeps only the first, so the ordering in the
     * criteria decides which object is returned; returns null on an empty result.
     */
    public IncidenceLineStop findOneWithCriteria(Criteria criteria){
        ArrayList<IncidenceLineStop> list = new ArrayList<IncidenceLineStop>();
        fillArrayObjectsWithCriteria(criteria, list);
        if (list.size()>0)
            return list.get(0);
        else
            return null;
    }

}
