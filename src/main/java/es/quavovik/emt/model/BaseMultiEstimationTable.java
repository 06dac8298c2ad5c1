/*
 * Describes the multi_estimation SQLite table for the mdf framework and provides typed finders
 * that return MultiEstimation objects. The constructor sets the names, schema version and sync
 * mode. initColumns then builds ten column descriptors and binds the inherited version, date and
 * status fields. initRelationships links this table's oid to the line-stop table's
 * multi-estimation id, and it reads columnOid, so initColumns must run first. The column-based
 * finders run raw SQL that leaves out rows whose status is 'D', the criteria finders hand off to
 * fillArrayObjectsWithCriteria, and rows become objects through buildObjectFromNativeQueryCursor.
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

public abstract class BaseMultiEstimationTable extends BaseTable {
    
    /**
     * Logical name, assigned to name in the constructor; SQL statements use the separate
     * multi_estimation name instead.
     */
    public static final String MULTIESTIMATION_TABLE_NAME = "MultiEstimation";
    
    public static final String MULTIESTIMATION_SQL_TABLE_NAME = "multi_estimation";
    
    /**
     * Each PROPERTY/SQL_COLUMN pair maps an object property to its SQLite column; only oid
     * differs, being stored as _id, the column name Android cursor adapters expect.
     */
    public static final String MULTIESTIMATION_PROPERTY_OID = "oid";
    public static final String MULTIESTIMATION_SQL_COLUMN_OID = "_id";
        
    public static final String MULTIESTIMATION_PROPERTY_NAME = "name";
    public static final String MULTIESTIMATION_SQL_COLUMN_NAME = "name";
            
    public static final String MULTIESTIMATION_PROPERTY_STATUS = "status";
    public static final String MULTIESTIMATION_SQL_COLUMN_STATUS = "status";
        
    public static final String MULTIESTIMATION_PROPERTY_USERALTA = "useralta";
    public static final String MULTIESTIMATION_SQL_COLUMN_USERALTA = "useralta";
        
    public static final String MULTIESTIMATION_PROPERTY_USERMOD = "usermod";
    public static final String MULTIESTIMATION_SQL_COLUMN_USERMOD = "usermod";
        
    public static final String MULTIESTIMATION_PROPERTY_USERBAJA = "userbaja";
    public static final String MULTIESTIMATION_SQL_COLUMN_USERBAJA = "userbaja";
        
    public static final String MULTIESTIMATION_PROPERTY_FECHAALTA = "fechaalta";
    public static final String MULTIESTIMATION_SQL_COLUMN_FECHAALTA = "fechaalta";
        
    public static final String MULTIESTIMATION_PROPERTY_FECHAMOD = "fechamod";
    public static final String MULTIESTIMATION_SQL_COLUMN_FECHAMOD = "fechamod";
        
    public static final String MULTIESTIMATION_PROPERTY_FECHABAJA = "fechabaja";
    public static final String MULTIESTIMATION_SQL_COLUMN_FECHABAJA = "fechabaja";
        
    public static final String MULTIESTIMATION_PROPERTY_SIN_VERSION = "sin_version";
    public static final String MULTIESTIMATION_SQL_COLUMN_SIN_VERSION = "sin_version";
            
    /**
     * These descriptors stay null until initColumns assigns them; initRelationships and the
     * inherited role fields read them only afterwards.
     */
    public DatabaseColumn columnOid;
    public DatabaseColumn columnName;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;    
    
    public static final String MULTIESTIMATION_MULTIESTIMATION_LINE_STOPS_RELATIONSHIP_NAME = "multiestimation_line_stops";
    
    /**
     * Assigned only in initRelationships, so the getter below returns null if called before that.
     */
    protected TableRelationship multiestimation_line_stopsRelationship;
    
    public TableRelationship getMultiestimationLineStopsRelationship() {
        return multiestimation_line_stopsRelationship;
    }
    
    public BaseMultiEstimationTable(){
        super();
        
        // Schema version 2 is recorded on the base table before the names and sync mode are set.
        setDatabaseSchemaVersion(2);
                        
        label = "Multiestimación";
        name = MULTIESTIMATION_TABLE_NAME;
        sqlTableName = MULTIESTIMATION_SQL_TABLE_NAME;
                       
        syncMode = TableSyncMode.TableSyncModeNone;
    }
            
    @Override
    public void initRelationships() {
        // One-to-many link: each MultiEstimation row, keyed by oid, owns many
        // MultiEstimationLineStop rows whose multi-estimation id column points back to it, and the
        // reverse side is named multi_estimation.
        multiestimation_line_stopsRelationship = new TableRelationship();
        // Both ends come from the tables' getCurrent() instances rather than this, while the
        // foreign key column is read from the database's multiEstimationLineStopTable field.
        multiestimation_line_stopsRelationship.setForeignKeyTable(MultiEstimationLineStopTable.getCurrent());
        multiestimation_line_stopsRelationship.setPrimaryKeyTable(MultiEstimationTable.getCurrent());        
        multiestimation_line_stopsRelationship.setName(MULTIESTIMATION_MULTIESTIMATION_LINE_STOPS_RELATIONSHIP_NAME);
        multiestimation_line_stopsRelationship.setInverseName("multi_estimation");
        multiestimation_line_stopsRelationship.setType(TableRelationshipType.OneToMany);
        multiestimation_line_stopsRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);   
        // columnOid is assigned only in initColumns, so that method must already have run, or a
        // null column is added as the primary key column.
        multiestimation_line_stopsRelationship.addPrimaryKeyColumn(columnOid);        
        // The database must be a BaseQuavoVikDatabase; any other type throws ClassCastException
        // here.
        multiestimation_line_stopsRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase)database).multiEstimationLineStopTable.columnMultiEstimationId);
        addRelationship(multiestimation_line_stopsRelationship);
    }
    
    @Override
    public void initColumns() { 	       
        // Primary key: integer, not null, autoincrement, flagged as the Android id column and
        // exchanged under the sync name id.
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(MULTIESTIMATION_SQL_COLUMN_OID);
        columnOid.setPropertyName(MULTIESTIMATION_PROPERTY_OID);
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
		
        // Every column after the key is nullable and not a key; dbTypeString carries a tag per
        // column, such as STATUS or CREATION_DATE, that can differ from the SQLite type.
        columnName = new DatabaseColumn();
        columnName.setSqlName(MULTIESTIMATION_SQL_COLUMN_NAME);
        columnName.setPropertyName(MULTIESTIMATION_PROPERTY_NAME);
        columnName.setLabel("Nombre del grupo de multiestimación");
        columnName.setDbType(DatabaseColumnType.Varchar);
        columnName.setDbTypeString("VARCHAR");        
        columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnName.setPk(false);
        columnName.setAutoincrement(false);
        columnName.setNullable(true);                
        columnName.setAutoincrement(false);
        addColumn(columnName);    
        
        // Status is a CHAR column; findOneWithColumn and findWithColumn skip rows whose status
        // equals 'D'.
        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(MULTIESTIMATION_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(MULTIESTIMATION_PROPERTY_STATUS);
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
        columnUseralta.setSqlName(MULTIESTIMATION_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(MULTIESTIMATION_PROPERTY_USERALTA);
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
        columnUsermod.setSqlName(MULTIESTIMATION_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(MULTIESTIMATION_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(MULTIESTIMATION_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(MULTIESTIMATION_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");        
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);                
        columnUserbaja.setAutoincrement(false);
        addColumn(columnUserbaja);
        
        // The three date columns all use integer storage; only their dbTypeString tags,
        // CREATION_DATE, MODIFICATION_DATE and DELETION_DATE, set them apart from one another.
        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(MULTIESTIMATION_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(MULTIESTIMATION_PROPERTY_FECHAALTA);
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
        columnFechamod.setSqlName(MULTIESTIMATION_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(MULTIESTIMATION_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(MULTIESTIMATION_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(MULTIESTIMATION_PROPERTY_FECHABAJA);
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
        columnSinVersion.setSqlName(MULTIESTIMATION_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(MULTIESTIMATION_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");        
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);                
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);                        
        
    	// Binds the inherited versionColumn, createdAtColumn, modifiedAtColumn, deletedAtColumn
    	// and statusColumn fields to the columns built above; this must follow their creation, or
    	// the fields would receive null.
    	versionColumn = columnSinVersion;    	
    	createdAtColumn = columnFechaalta;
    	modifiedAtColumn = columnFechamod;
    	deletedAtColumn = columnFechabaja;
    	statusColumn = columnStatus;
    }
            
    /**
     * Gives both build methods the empty object that the cursor row is then copied into.
     */
    @Override
    public MultiEstimation createNewObject() {
        return new MultiEstimation();
    }
            
    @Override
    public MultiEstimation buildObjectFromNativeQueryCursor(final Cursor c) {
        if (!cursorHasPrimaryKeyAndAlias(c)) {
            return null;
        }
        final MultiEstimation requestedObj = createNewObject();
        fillObjectWithNativeQueryCursor(requestedObj, c);
        return requestedObj;
    }
            
    @Override
    public MultiEstimation buildObjectFromNativeQueryCursorAndAlias(final Cursor c, final String alias) {
        if (!cursorHasPrimaryKeyAndAlias(c,alias)) {
            return null;
        }
        final MultiEstimation requestedObj = createNewObject();
        fillObjectWithNativeQueryCursor(requestedObj, c, alias);
        return requestedObj;
    }
            
    /**
     * Returns the first row where column equals value and status is not 'D', or null when none
     * matches. Since a comparison with NULL is not true in SQL, rows whose status is NULL are left
     * out too. value is bound as a string parameter, so a null value throws NullPointerException,
     * and exceptions here are not wrapped, unlike in findWithColumn.
     */
    public MultiEstimation findOneWithColumn(final DatabaseColumn column, final Object value) {
        // With columnOid and value 5, and getStatusColumn() being columnStatus, this becomes
        // SELECT * FROM multi_estimation WHERE _id = ? AND status != 'D' followed by
        // getOrderByPart(), run with the single argument "5".
        final String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
        final Cursor c = database.executeSelect(sql, new String[]{value.toString()});
        try {
            // The loop returns on its first pass, and the finally block still closes the cursor on
            // that return.
            while(c.moveToNext()) {
                return buildObjectFromNativeQueryCursor(c);
            }
        } finally {
            if (c!=null) {
                c.close();
            }
        }
        return null;
    }
        
    /**
     * Same query and status filter as findWithColumn, but it collects every match. No rows gives
     * an empty list, and any exception while reading is passed on.
     */
    public ArrayList<MultiEstimation> findWithColumn(final DatabaseColumn column, final Object value) {
        final ArrayList<MultiEstimation> objs = new ArrayList<>();
        final String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
        final Cursor c = database.executeSelect(sql, new String[]{value.toString()});
        try {
            while(c.moveToNext()) {
                // Each row goes through buildObjectFromNativeQueryCursor, so a row rejected by its
                // key check adds a null entry to the list.
                objs.add(buildObjectFromNativeQueryCursor(c));
            }
        } catch (Exception e) {
            // Checked and unchecked exceptions alike leave wrapped in RuntimeException, and the
            // finally block closes the cursor first.
            throw new RuntimeException(e);
        } finally {
            if (c!=null) {
                c.close();
            }
        }
            return objs;
    }
    
    /**
     * Runs the caller's SQL unchanged, with no parameters and no status filter; the statement must
     * return columns that buildObjectFromNativeQueryCursor can map, and errors are wrapped as in
     * findWithColumn.
     */
    public ArrayList<MultiEstimation> findWithNativeSql(final String sql) {
        final ArrayList<MultiEstimation> objs = new ArrayList<>();
        final Cursor c = database.executeSelect(sql);
        try {
            while(c.moveToNext()) {
                objs.add(buildObjectFromNativeQueryCursor(c));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c!=null) {
                c.close();
            }
        }
            return objs;
    }
        
    /**
     * Query building and row mapping are left to the base class's fillArrayObjectsWithCriteria;
     * the returned list starts empty and holds whatever it adds.
     */
    public ArrayList<MultiEstimation> findWithCriteria(final Criteria criteria) {
        final ArrayList<MultiEstimation> arrayObjects = new ArrayList<>();
        fillArrayObjectsWithCriteria(criteria,arrayObjects);
        return arrayObjects;
    }
            
    /**
     * No query runs here; the lazy list receives the criteria and this table, and
     * MDFCriteriaLazyArrayList decides when rows are read.
     */
    public MDFCriteriaLazyArrayList<MultiEstimation> findWithCriteriaLazy(final Criteria criteria) {
        return new MDFCriteriaLazyArrayList<>(criteria,this);
    }
                
    public ArrayList<MultiEstimation> findAll() {
        // A Criteria built on this table with no conditions added, so any filtering comes only
        // from the Criteria and base-class defaults.
        final Criteria criteria = new Criteria(this);
        final ArrayList<MultiEstimation> arrayObjects = new ArrayList<>();
        fillArrayObjectsWithCriteria(criteria,arrayObjects);
        return arrayObjects;
    }
        
    /**
     * Every match is loaded into the list before the first is returned, so the cost grows with the
     * number of matches; null when none match.
     */
    public MultiEstimation findOneWithCriteria(final Criteria criteria) {
        final ArrayList<MultiEstimation> arrayObjects = new ArrayList<>();
        fillArrayObjectsWithCriteria(criteria,arrayObjects);
        if (arrayObjects.size()>0) {
            return arrayObjects.get(0);
        } else {
            return null;
        }
    }
                
        
}
