/*
 * Defines the schema of the line_direction_route SQLite table and the queries that turn its rows
 * into LineDirectionRoute objects. The constructor sets only the table names; initColumns then
 * builds the public DatabaseColumn fields, and initRelationships links columnLineId to Line's
 * columnReferenceId, so the columns must exist first. BaseLineDirectionRoute uses these column
 * fields and lineRelationship as keys into its own value map, so each object's values are tied to
 * this table's instances. The finders either build SQL with a status filter, run caller SQL as
 * given, or pass a Criteria to the inherited fill method, and each cursor row passes through
 * buildObjectFromNativeQueryCursor.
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
 * Abstract, but LineDirectionRouteTable must extend it, because BaseLineDirectionRoute casts
 * LineDirectionRouteTable.getCurrent() to this type.
 */
public abstract class BaseLineDirectionRouteTable extends BaseTable {
    /**
     * The logical name is stored in name, while the finders below put sqlTableName into the SQL.
     */
    public static final String LINEDIRECTIONROUTE_TABLE_NAME = "LineDirectionRoute";

    public static final String LINEDIRECTIONROUTE_SQL_TABLE_NAME = "line_direction_route";



    /**
     * The property name and the SQL name differ only for this column. Android's CursorAdapter
     * expects a column called _id, and initColumns also marks this column with
     * setAndroidIdColumn(true).
     */
    public static final String LINEDIRECTIONROUTE_PROPERTY_OID = "oid";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_OID = "_id";

    /**
     * The relationship built in initRelationships uses this column as its foreign key.
     */
    public static final String LINEDIRECTIONROUTE_PROPERTY_LINE_ID = "line_id";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_LINE_ID = "line_id";

    public static final String LINEDIRECTIONROUTE_PROPERTY_PUBLIC_ID = "public_id";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_PUBLIC_ID = "public_id";

    public static final String LINEDIRECTIONROUTE_PROPERTY_DIRECTION = "direction";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_DIRECTION = "direction";

    public static final String LINEDIRECTIONROUTE_PROPERTY_ROUTE_ID = "route_id";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_ROUTE_ID = "route_id";

    public static final String LINEDIRECTIONROUTE_PROPERTY_DENOMINATION = "denomination";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_DENOMINATION = "denomination";

    public static final String LINEDIRECTIONROUTE_PROPERTY_STATUS = "status";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_STATUS = "status";

    public static final String LINEDIRECTIONROUTE_PROPERTY_USERALTA = "useralta";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_USERALTA = "useralta";

    public static final String LINEDIRECTIONROUTE_PROPERTY_USERMOD = "usermod";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_USERMOD = "usermod";

    public static final String LINEDIRECTIONROUTE_PROPERTY_USERBAJA = "userbaja";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_USERBAJA = "userbaja";

    public static final String LINEDIRECTIONROUTE_PROPERTY_FECHAALTA = "fechaalta";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_FECHAALTA = "fechaalta";

    public static final String LINEDIRECTIONROUTE_PROPERTY_FECHAMOD = "fechamod";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_FECHAMOD = "fechamod";

    public static final String LINEDIRECTIONROUTE_PROPERTY_FECHABAJA = "fechabaja";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_FECHABAJA = "fechabaja";

    /**
     * initColumns makes the column with this name the table's versionColumn.
     */
    public static final String LINEDIRECTIONROUTE_PROPERTY_SIN_VERSION = "sin_version";
    public static final String LINEDIRECTIONROUTE_SQL_COLUMN_SIN_VERSION = "sin_version";


    /**
     * initRelationships uses this name, and the same literal "line" as the inverse name.
     */
    public static final String LINEDIRECTIONROUTE_LINE_RELATIONSHIP_NAME = "line";


    /**
     * All of these stay null until initColumns runs. BaseLineDirectionRoute reads them as map
     * keys, so reading or writing a field before then uses a null key.
     */
    public DatabaseColumn columnOid;
    public DatabaseColumn columnLineId;
    public DatabaseColumn columnPublicId;
    public DatabaseColumn columnDirection;
    public DatabaseColumn columnRouteId;
    public DatabaseColumn columnDenomination;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;

    /**
     * Stays null until initRelationships runs. BaseLineDirectionRoute passes it to setValue in
     * setLine and in setLineIdWithMDFTableKey, where the cached Line is cleared.
     */
    protected TableRelationship lineRelationship;

    /**
     * Sets identity only. No columns or relationships exist until initColumns and
     * initRelationships are called on the instance.
     */
    public BaseLineDirectionRouteTable() {
        name = LINEDIRECTIONROUTE_TABLE_NAME;
        sqlTableName = LINEDIRECTIONROUTE_SQL_TABLE_NAME;

        label = "Dirección de la ruta de la linea";

        syncMode = TableSyncMode.TableSyncModeNone;
    }

    /**
     * Both build methods call this, so every object that this table builds from a cursor is a
     * LineDirectionRoute.
     */
    public LineDirectionRoute createNewObject() {
        return new LineDirectionRoute();
    }

    /**
     * Many-to-one from this table to Line, joining columnLineId to Line's columnReferenceId, with
     * no cascade. It reads columnLineId, so initColumns must run first. It casts database to
     * BaseQuavoVikDatabase, so the table must belong to that database.
     */
    public void initRelationships() {
        lineRelationship = new TableRelationship();
        lineRelationship.setForeignKeyTable(LineDirectionRouteTable.getCurrent());
        lineRelationship.setPrimaryKeyTable(LineTable.getCurrent());
        lineRelationship.setName(LINEDIRECTIONROUTE_LINE_RELATIONSHIP_NAME);
        lineRelationship.setInverseName("line");
        lineRelationship.setType(TableRelationshipType.ManyToOne);
        lineRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        lineRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase) database).lineTable.columnReferenceId);
        lineRelationship.addForeignKeyColumn(columnLineId);
        addRelationship(lineRelationship);
    }

    /**
     * Returns null if initRelationships has not run yet.
     */
    public TableRelationship getLineRelationship() {
        return lineRelationship;
    }

    /**
     * Creates the fourteen columns, registers them in order through addColumn, and then gives five
     * of them the inherited version, created, modified, deleted and status roles. This must run
     * before initRelationships and before any finder, because the finders ask for the status
     * column.
     */
    public void initColumns() {
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_OID);
        columnOid.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_OID);
        columnOid.setLabel("Oid");
        // oid is the only key column: it is PKInteger, not nullable and autoincremented. It is
        // also the only column given a sync name, "id".
        columnOid.setDbType(DatabaseColumnType.PKInteger);
        
        columnOid.setDbTypeString("PKINT");
        
        columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnOid.setPk(true);
        columnOid.setNullable(false);
        columnOid.setAndroidIdColumn(true);
        columnOid.setSyncName("id");
        columnOid.setAutoincrement(true);

        addColumn(columnOid);

        columnLineId = new DatabaseColumn();
        columnLineId.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_LINE_ID);
        columnLineId.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_LINE_ID);
        columnLineId.setLabel("Id de la ruta (ws)");
        columnLineId.setDbType(DatabaseColumnType.Varchar);
        
        columnLineId.setDbTypeString("VARCHAR");
        
        columnLineId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnLineId.setPk(false);
        columnLineId.setAutoincrement(false);
        // Like every column after oid, line_id is nullable, so objects can be saved without a line
        // reference.
        columnLineId.setNullable(true);
        columnLineId.setAutoincrement(false);

        addColumn(columnLineId);

        columnPublicId = new DatabaseColumn();
        columnPublicId.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_PUBLIC_ID);
        columnPublicId.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_PUBLIC_ID);
        columnPublicId.setLabel("Id público (ws)");
        columnPublicId.setDbType(DatabaseColumnType.Varchar);
        
        columnPublicId.setDbTypeString("VARCHAR");
        
        columnPublicId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnPublicId.setPk(false);
        columnPublicId.setAutoincrement(false);
        columnPublicId.setNullable(true);
        columnPublicId.setAutoincrement(false);

        addColumn(columnPublicId);

        columnDirection = new DatabaseColumn();
        columnDirection.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_DIRECTION);
        columnDirection.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_DIRECTION);
        columnDirection.setLabel("Direction");
        columnDirection.setDbType(DatabaseColumnType.Varchar);
        
        columnDirection.setDbTypeString("VARCHAR");
        
        columnDirection.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnDirection.setPk(false);
        columnDirection.setAutoincrement(false);
        columnDirection.setNullable(true);
        columnDirection.setAutoincrement(false);

        addColumn(columnDirection);

        columnRouteId = new DatabaseColumn();
        columnRouteId.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_ROUTE_ID);
        columnRouteId.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_ROUTE_ID);
        columnRouteId.setLabel("Route_id");
        columnRouteId.setDbType(DatabaseColumnType.Varchar);
        
        columnRouteId.setDbTypeString("VARCHAR");
        
        columnRouteId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnRouteId.setPk(false);
        columnRouteId.setAutoincrement(false);
        columnRouteId.setNullable(true);
        columnRouteId.setAutoincrement(false);

        addColumn(columnRouteId);

        columnDenomination = new DatabaseColumn();
        columnDenomination.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_DENOMINATION);
        columnDenomination.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_DENOMINATION);
        columnDenomination.setLabel("Denomination");
        columnDenomination.setDbType(DatabaseColumnType.Varchar);
        
        columnDenomination.setDbTypeString("VARCHAR");
        
        columnDenomination.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnDenomination.setPk(false);
        columnDenomination.setAutoincrement(false);
        columnDenomination.setNullable(true);
        columnDenomination.setAutoincrement(false);

        addColumn(columnDenomination);

        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        // The only Char column. Its type string is "STATUS", and initColumns later assigns it to
        // statusColumn, which the column finders compare against 'D'.
        columnStatus.setDbType(DatabaseColumnType.Char);
        
        columnStatus.setDbTypeString("STATUS");
        
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);

        addColumn(columnStatus);

        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_USERALTA);
        columnUseralta.setLabel("Usuario alta");
        // This column uses the PKInteger db type but has setPk(false), so it is not part of the
        // key. The same holds for usermod and userbaja.
        columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        
        columnUseralta.setDbTypeString("USER_ALTA");
        
        columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUseralta.setPk(false);
        columnUseralta.setAutoincrement(false);
        columnUseralta.setNullable(true);
        columnUseralta.setAutoincrement(false);

        addColumn(columnUseralta);

        columnUsermod = new DatabaseColumn();
        columnUsermod.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_USERBAJA);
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
        columnFechaalta.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_FECHAALTA);
        columnFechaalta.setLabel("Fecha alta");
        columnFechaalta.setDbType(DatabaseColumnType.Integer);
        
        // The three date columns are Integer in SQLite. Their type strings CREATION_DATE,
        // MODIFICATION_DATE and DELETION_DATE match the roles that the end of initColumns gives
        // them.
        columnFechaalta.setDbTypeString("CREATION_DATE");
        
        columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechaalta.setPk(false);
        columnFechaalta.setAutoincrement(false);
        columnFechaalta.setNullable(true);
        columnFechaalta.setAutoincrement(false);

        addColumn(columnFechaalta);

        columnFechamod = new DatabaseColumn();
        columnFechamod.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_FECHABAJA);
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
        columnSinVersion.setSqlName(LINEDIRECTIONROUTE_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(LINEDIRECTIONROUTE_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        
        columnSinVersion.setDbTypeString("VERSION");
        
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);

        addColumn(columnSinVersion);

        // These assignments hand the columns to BaseTable. Anything it does with versions,
        // timestamps or status relies on initColumns having run.
        this.versionColumn = columnSinVersion;
        this.createdAtColumn = columnFechaalta;
        this.modifiedAtColumn = columnFechamod;
        this.deletedAtColumn = columnFechabaja;
        this.statusColumn = columnStatus;
    }

    /**
     * Returns null when the cursor lacks the primary key, as checked by
     * cursorHasPrimaryKeyAndAlias. findWithColumn and findWithNativeSql add that result without a
     * check, so their lists can hold null entries.
     */
    public LineDirectionRoute buildObjectFromNativeQueryCursor(Cursor selectCursor) {
        if (!cursorHasPrimaryKeyAndAlias(selectCursor)) {
            return null;
        }
        LineDirectionRoute lineDirectionRoute = createNewObject();
        fillObjectWithNativeQueryCursor(lineDirectionRoute, selectCursor);
        return lineDirectionRoute;
    }

    /**
     * Same as the method above, but reads columns under defaultAlias, so one joined query can fill
     * objects of several tables.
     */
    public LineDirectionRoute buildObjectFromNativeQueryCursorAndAlias(Cursor selectCursor, String defaultAlias) {
        if (!cursorHasPrimaryKeyAndAlias(selectCursor, defaultAlias)) {
            return null;
        }
        LineDirectionRoute lineDirectionRoute = createNewObject();
        fillObjectWithNativeQueryCursor(lineDirectionRoute, selectCursor, defaultAlias);
        return lineDirectionRoute;
    }

    public LineDirectionRoute findOneWithColumn(DatabaseColumn column, Object value) {
        // With columnLineId and value "L1", and with getStatusColumn() as the status column from
        // initColumns, this runs SELECT * FROM line_direction_route WHERE line_id = ? AND status
        // != 'D' plus the order-by part, with ["L1"] bound. The value is bound as text through
        // toString(), so a null value throws a NullPointerException here. Under SQL rules a row
        // whose status is NULL fails != 'D' and is also left out.
        Cursor selectCursor = database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart()), new String[]{value.toString()});
        try {
            // Only the first row in getOrderByPart order is used; any further matches are ignored.
            // No match gives null.
            if (selectCursor.moveToNext()) {
                return buildObjectFromNativeQueryCursor(selectCursor);
            } else {
                return null;
            }
        } finally {
            // The finally block closes the cursor on both return paths, including the path where
            // buildObjectFromNativeQueryCursor returns null.
            if (selectCursor != null) selectCursor.close();
        }
    }

    /**
     * Uses the same query as findOneWithColumn but collects every row. No matches give an empty
     * list, not null.
     */
    public ArrayList<LineDirectionRoute> findWithColumn(DatabaseColumn column, Object value) {
        ArrayList<LineDirectionRoute> objects = new ArrayList<LineDirectionRoute>();

            // executeSelect sits outside the try, so its exceptions reach the caller unwrapped.
            // Only failures while reading rows are wrapped in a RuntimeException.
            Cursor selectCursor = database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart()), new String[]{value.toString()});
            try {
                while (selectCursor.moveToNext()) {
                    objects.add(buildObjectFromNativeQueryCursor(selectCursor));
                }
            }catch(Exception e) {
            	throw new RuntimeException(e);
            }
            finally {
                if (selectCursor != null) selectCursor.close();
            }

        return objects;
    }

    /**
     * fullSql runs exactly as given, with no bound arguments and no status filter. Rows marked 'D'
     * are returned unless the SQL leaves them out itself. The columns must carry the primary key,
     * or each such row becomes a null entry.
     */
    public ArrayList<LineDirectionRoute> findWithNativeSql(String fullSql) {
        ArrayList<LineDirectionRoute> objects = new ArrayList<LineDirectionRoute>();
        Cursor selectCursor = database.executeSelect(fullSql);
        try {
            while (selectCursor.moveToNext()) {
                objects.add(buildObjectFromNativeQueryCursor(selectCursor));
            }
        } catch (Exception e) {
        	throw new RuntimeException(e);
        } finally {
            if (selectCursor != null) selectCursor.close();
        }
        return objects;
    }


    /**
     * The inherited fillArrayObjectsWithCriteria runs the query and fills the list. No query of
     * this class's own is built here.
     */
    public ArrayList<LineDirectionRoute> findWithCriteria(Criteria criteria) {
        ArrayList<LineDirectionRoute> objects = new ArrayList<LineDirectionRoute>();
        fillArrayObjectsWithCriteria(criteria, objects);
        return objects;
    }

    /**
     * No query runs here. The returned list keeps the criteria and this table, and it loads
     * through them.
     */
    public MDFCriteriaLazyArrayList<LineDirectionRoute> findWithCriteriaLazy(Criteria criteria) {
        return new MDFCriteriaLazyArrayList<LineDirectionRoute>(criteria, this);
    }

    /**
     * Uses a Criteria on this table with no conditions added, so the result holds whatever the
     * inherited fill method returns for that criteria.
     */
    public ArrayList<LineDirectionRoute> findAll() {
        ArrayList<LineDirectionRoute> objects = new ArrayList<LineDirectionRoute>();
        fillArrayObjectsWithCriteria(new Criteria(this), objects);
        return objects;
    }

    /**
     * Loads every match into a list, keeps only the first and returns null if there are none. A
     * broad criteria therefore still reads all matching rows.
     */
    public LineDirectionRoute findOneWithCriteria(Criteria criteria) {
        ArrayList<LineDirectionRoute> objects = new ArrayList<LineDirectionRoute>();
        fillArrayObjectsWithCriteria(criteria, objects);
        if(objects.size() > 0) {
            return objects.get(0);
        } else {
            return null;
        }
    }

}
