/*
 * Describes the SQLite table emt_notification and turns its rows into EMTNotification objects. The
 * constructor fixes the table's names and sync mode. initColumns builds one DatabaseColumn
 * descriptor per column and points the inherited version, audit-date and status fields at them.
 * initRelationships then links this table's _id to the notification view table's foreign key, so
 * it needs initColumns to have run first. The finders either build raw SQL that skips rows whose
 * status is 'D', or pass a Criteria to the inherited fillArrayObjectsWithCriteria. Every row
 * becomes an object through createNewObject plus the inherited fill methods.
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
 * Clase tabla con metadatos
 */
public abstract class BaseEMTNotificationTable extends BaseTable {

    
    public static final String EMTNOTIFICATION_TABLE_NAME = "EMTNotification";
    
    public static final String EMTNOTIFICATION_SQL_TABLE_NAME = "emt_notification";

    
    /**
     * Property names, used on the object side; each matches its SQL column name except OID, which
     * is "oid" here but "_id" in SQL.
     */
    public static final String EMTNOTIFICATION_PROPERTY_TYPE = "type";
    
    public static final String EMTNOTIFICATION_PROPERTY_OID = "oid";
    
    public static final String EMTNOTIFICATION_PROPERTY_MESSAGE_CODE = "message_code";
    
    public static final String EMTNOTIFICATION_PROPERTY_DATE = "date";
    
    public static final String EMTNOTIFICATION_PROPERTY_TITLE = "title";
    
    public static final String EMTNOTIFICATION_PROPERTY_TEXT = "text";
    
    public static final String EMTNOTIFICATION_PROPERTY_SIN_VERSION = "sin_version";
    
    public static final String EMTNOTIFICATION_PROPERTY_FECHABAJA = "fechabaja";
    
    public static final String EMTNOTIFICATION_PROPERTY_FECHAMOD = "fechamod";
    
    public static final String EMTNOTIFICATION_PROPERTY_STATUS = "status";
    
    public static final String EMTNOTIFICATION_PROPERTY_USERBAJA = "userbaja";
    
    public static final String EMTNOTIFICATION_PROPERTY_USERMOD = "usermod";
    
    public static final String EMTNOTIFICATION_PROPERTY_FECHAALTA = "fechaalta";
    
    public static final String EMTNOTIFICATION_PROPERTY_USERALTA = "useralta";
    
    public static final String EMTNOTIFICATION_PROPERTY_URL = "url";

    
    /**
     * SQL column names; OID uses Android's "_id" convention, matching setAndroidIdColumn(true) in
     * initColumns.
     */
    public static final String EMTNOTIFICATION_SQL_COLUMN_TYPE = "type";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_OID = "_id";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_MESSAGE_CODE = "message_code";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_DATE = "date";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_TITLE = "title";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_TEXT = "text";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_SIN_VERSION = "sin_version";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_FECHABAJA = "fechabaja";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_FECHAMOD = "fechamod";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_STATUS = "status";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_USERBAJA = "userbaja";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_USERMOD = "usermod";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_FECHAALTA = "fechaalta";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_USERALTA = "useralta";
    
    public static final String EMTNOTIFICATION_SQL_COLUMN_URL = "url";

    
    /**
     * Column descriptors, null until initColumns runs; relationships, finders and the
     * BaseEMTNotificationView accessors all look values up by these objects.
     */
    public DatabaseColumn columnDate;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnMessageCode;
    public DatabaseColumn columnOid;
    public DatabaseColumn columnSinVersion;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnText;
    public DatabaseColumn columnTitle;
    public DatabaseColumn columnType;
    public DatabaseColumn columnUrl;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnUsermod;

    
    /**
     * Set by initRelationships; until then getEmtNotificationViewsRelationship returns null.
     */
    protected TableRelationship emt_notification_viewsRelationship;
    
    
    /**
     * The inverse side is named "emt_notification", the same key BaseEMTNotificationView passes to
     * addChangedRelationshipField when its notification changes.
     */
    public static final String EMTNOTIFICATION_EMT_NOTIFICATION_VIEWS_RELATIONSHIP_NAME = "emt_notification_views";

    /**
     * Sets the table's logical name, SQL name, display label and sync mode; columns and
     * relationships are added later by initColumns and initRelationships.
     */
    public BaseEMTNotificationTable() {
        super();
        name = EMTNOTIFICATION_TABLE_NAME;
        sqlTableName = EMTNOTIFICATION_SQL_TABLE_NAME;
        label = "Notificación recibida";
        syncMode = TableSyncMode.TableSyncModeNone;
    }

    /**
     * Factory used by both cursor builders, so every object built here starts empty before the row
     * is copied in.
     */
    public EMTNotification createNewObject() {
        return new EMTNotification();
    }

    @Override
    public void initRelationships() {
        
        // Needs columnOid, so initColumns must already have run. Also needs database to be a
        // BaseQuavoVikDatabase whose view table columns are initialised, or the cast or the
        // foreign key column lookup fails.
        emt_notification_viewsRelationship = new TableRelationship();
        // The view table holds the foreign key and this table the primary key, giving one
        // notification to many views.
        emt_notification_viewsRelationship.setForeignKeyTable(EMTNotificationViewTable.getCurrent());
        emt_notification_viewsRelationship.setPrimaryKeyTable(EMTNotificationTable.getCurrent());
        emt_notification_viewsRelationship.setName(EMTNOTIFICATION_EMT_NOTIFICATION_VIEWS_RELATIONSHIP_NAME);
        emt_notification_viewsRelationship.setInverseName("emt_notification");
        emt_notification_viewsRelationship.setType(TableRelationshipType.OneToMany);
        // The relationship is configured with hard-delete cascade towards the view rows.
        emt_notification_viewsRelationship.setCascadeType(CascadeType.CascadeTypeHardDelete);
        // The primary and foreign key columns are added in matching order: this table's _id pairs
        // with the view table's columnEmtNotificationId.
        emt_notification_viewsRelationship.addPrimaryKeyColumn(columnOid);
        emt_notification_viewsRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase)database).eMTNotificationViewTable.columnEmtNotificationId);
        addRelationship(emt_notification_viewsRelationship);
        
    }
    
    
    /**
     * Null if initRelationships has not run yet.
     */
    public TableRelationship getEmtNotificationViewsRelationship() {
    	return this.emt_notification_viewsRelationship;
    }    

    @Override
    public void initColumns() {
        
        // Only primary key: a non-null, autoincrementing integer stored as "_id", with the sync
        // name "id", which differs from both the property name and the SQL name.
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(EMTNOTIFICATION_SQL_COLUMN_OID);
        columnOid.setPropertyName(EMTNOTIFICATION_PROPERTY_OID);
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
        
        
        // Title and text are plain nullable VARCHAR columns with no key role.
        columnTitle = new DatabaseColumn();
        columnTitle.setSqlName(EMTNOTIFICATION_SQL_COLUMN_TITLE);
        columnTitle.setPropertyName(EMTNOTIFICATION_PROPERTY_TITLE);
        columnTitle.setLabel("Título de la notificación");
        columnTitle.setDbType(DatabaseColumnType.Varchar);
        columnTitle.setDbTypeString("VARCHAR");
        columnTitle.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnTitle.setPk(false);
        columnTitle.setAutoincrement(false);
        columnTitle.setNullable(true);
        columnTitle.setAutoincrement(false);
        addColumn(columnTitle);
        
        
        columnText = new DatabaseColumn();
        columnText.setSqlName(EMTNOTIFICATION_SQL_COLUMN_TEXT);
        columnText.setPropertyName(EMTNOTIFICATION_PROPERTY_TEXT);
        columnText.setLabel("Cuerpo de la notificación");
        columnText.setDbType(DatabaseColumnType.Varchar);
        columnText.setDbTypeString("VARCHAR");
        columnText.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnText.setPk(false);
        columnText.setAutoincrement(false);
        columnText.setNullable(true);
        columnText.setAutoincrement(false);
        addColumn(columnText);
        
        
        // The column type is Url, but SQLite stores it as Varchar, so the value is kept as text.
        columnUrl = new DatabaseColumn();
        columnUrl.setSqlName(EMTNOTIFICATION_SQL_COLUMN_URL);
        columnUrl.setPropertyName(EMTNOTIFICATION_PROPERTY_URL);
        columnUrl.setLabel("Url asociada a la notificación si hay");
        columnUrl.setDbType(DatabaseColumnType.Url);
        columnUrl.setDbTypeString("URL");
        columnUrl.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnUrl.setPk(false);
        columnUrl.setAutoincrement(false);
        columnUrl.setNullable(true);
        columnUrl.setAutoincrement(false);
        addColumn(columnUrl);
        
        
        // A DateTime value kept in an SQLite Integer column, so the date is stored as a number,
        // not as text.
        columnDate = new DatabaseColumn();
        columnDate.setSqlName(EMTNOTIFICATION_SQL_COLUMN_DATE);
        columnDate.setPropertyName(EMTNOTIFICATION_PROPERTY_DATE);
        columnDate.setLabel("Fecha de cuando se recibió la notificacion");
        columnDate.setDbType(DatabaseColumnType.DateTime);
        columnDate.setDbTypeString("DATETIME");
        columnDate.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnDate.setPk(false);
        columnDate.setAutoincrement(false);
        columnDate.setNullable(true);
        columnDate.setAutoincrement(false);
        addColumn(columnDate);
        
        
        // Nullable integer code stored on the notification row.
        columnMessageCode = new DatabaseColumn();
        columnMessageCode.setSqlName(EMTNOTIFICATION_SQL_COLUMN_MESSAGE_CODE);
        columnMessageCode.setPropertyName(EMTNOTIFICATION_PROPERTY_MESSAGE_CODE);
        columnMessageCode.setLabel("id del mensaje asociado");
        columnMessageCode.setDbType(DatabaseColumnType.Integer);
        columnMessageCode.setDbTypeString("INTEGER");
        columnMessageCode.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnMessageCode.setPk(false);
        columnMessageCode.setAutoincrement(false);
        columnMessageCode.setNullable(true);
        columnMessageCode.setAutoincrement(false);
        addColumn(columnMessageCode);
        
        
        columnType = new DatabaseColumn();
        columnType.setSqlName(EMTNOTIFICATION_SQL_COLUMN_TYPE);
        columnType.setPropertyName(EMTNOTIFICATION_PROPERTY_TYPE);
        columnType.setLabel("El tipo de notificación");
        columnType.setDbType(DatabaseColumnType.Varchar);
        columnType.setDbTypeString("VARCHAR");
        columnType.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnType.setPk(false);
        columnType.setAutoincrement(false);
        columnType.setNullable(true);
        columnType.setAutoincrement(false);
        addColumn(columnType);
        
        
        // Status column; it is assigned to statusColumn at the end of this method, and the finders
        // below drop rows whose status equals 'D'.
        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(EMTNOTIFICATION_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(EMTNOTIFICATION_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        addColumn(columnStatus);
        
        
        // The three user audit columns are SQLite integers, and the matching view-class getters
        // cast them to Long.
        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(EMTNOTIFICATION_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(EMTNOTIFICATION_PROPERTY_USERALTA);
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
        columnUsermod.setSqlName(EMTNOTIFICATION_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(EMTNOTIFICATION_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(EMTNOTIFICATION_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(EMTNOTIFICATION_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        addColumn(columnUserbaja);
        
        
        // The three audit date columns are SQLite integers, and the view-class getters cast them
        // to Integer, not to a date type.
        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(EMTNOTIFICATION_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(EMTNOTIFICATION_PROPERTY_FECHAALTA);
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
        columnFechamod.setSqlName(EMTNOTIFICATION_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(EMTNOTIFICATION_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(EMTNOTIFICATION_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(EMTNOTIFICATION_PROPERTY_FECHABAJA);
        columnFechabaja.setLabel("Fecha baja");
        columnFechabaja.setDbType(DatabaseColumnType.Integer);
        columnFechabaja.setDbTypeString("DELETION_DATE");
        columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechabaja.setPk(false);
        columnFechabaja.setAutoincrement(false);
        columnFechabaja.setNullable(true);
        columnFechabaja.setAutoincrement(false);
        addColumn(columnFechabaja);
        
        
        // Version column; it is set as versionColumn below.
        columnSinVersion = new DatabaseColumn();
        columnSinVersion.setSqlName(EMTNOTIFICATION_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(EMTNOTIFICATION_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);
        // The inherited version, created, modified, deleted and status fields are only pointed at
        // the descriptors once each has been added; they stay null if initColumns has not run.
        versionColumn = columnSinVersion;
        
        createdAtColumn = columnFechaalta;
        
        modifiedAtColumn = columnFechamod;
        
        deletedAtColumn = columnFechabaja;
        
        statusColumn = columnStatus;
        
        
    }

    /**
     * Returns null, without creating an object, when cursorHasPrimaryKeyAndAlias rejects the
     * current row; otherwise returns a new EMTNotification filled from that row.
     */
    @Override
    public EMTNotification buildObjectFromNativeQueryCursor(Cursor cursor) {
        if(!cursorHasPrimaryKeyAndAlias(cursor)) {
            return null;
        }
        EMTNotification o = createNewObject();
        fillObjectWithNativeQueryCursor(o, cursor);
        return o;
    }

    /**
     * Same as the method above, but checks and reads the row's columns through the given alias.
     */
    @Override
    public EMTNotification buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {
        if(!cursorHasPrimaryKeyAndAlias(cursor, alias)) {
            return null;
        }
        EMTNotification o = createNewObject();
        fillObjectWithNativeQueryCursor(o, cursor, alias);
        return o;
    }


    /**
     * Only value is a bind argument, passed as value.toString(), so a null value throws
     * NullPointerException; the table and column names are formatted straight into the SQL.
     * Example: columnMessageCode with 42 gives "SELECT * FROM emt_notification WHERE message_code
     * = ? AND status != 'D' …" with args ["42"]. In SQL, status != 'D' is not true for NULL, so
     * rows with a null status are skipped as well. Returns the first row in getOrderByPart order,
     * or null if there is none.
     */
    public EMTNotification findOneWithColumn(DatabaseColumn c, Object value) {
        // "D" marks deleted rows
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, c.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
        Cursor cursor = database.executeSelect(sql, new String[] {value.toString()});
        // The finally block closes the cursor even on the early return; exceptions here are not
        // wrapped, unlike in findWithColumn.
        try {
            if (cursor.moveToNext()) {
                return buildObjectFromNativeQueryCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    /**
     * Same filter as findOneWithColumn, but returns every match. Returns an empty list when
     * nothing matches; an exception while reading the rows is passed on.
     */
    public ArrayList<EMTNotification> findWithColumn(DatabaseColumn c, Object value) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, c.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
        Cursor cursor = database.executeSelect(sql, new String[] {value.toString()});
        try {
        	ArrayList<EMTNotification> L = new ArrayList<EMTNotification>();
            // If buildObjectFromNativeQueryCursor rejects a row, it returns null, and that null is
            // added to the list as is.
            while (cursor.moveToNext()) {
                EMTNotification o = buildObjectFromNativeQueryCursor(cursor);
                L.add(o);
            }
            return L;
        } catch (Exception e) {
        	throw new RuntimeException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Runs the caller's SQL as given, with no bind arguments and no status filter, so the caller
     * decides whether 'D' rows are included and must select the columns the builder reads. Any
     * exception is rethrown wrapped in RuntimeException, and the cursor is always closed.
     */
    public ArrayList<EMTNotification> findWithNativeSql(String sql) {
        Cursor c = database.executeSelect(sql);
        try {
        	ArrayList<EMTNotification> L = new ArrayList<EMTNotification>();
            while (c.moveToNext()) {
                EMTNotification o = buildObjectFromNativeQueryCursor(c);
                L.add(o);
            }
            return L;
        } catch (Exception e) {
        	throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Loads every match eagerly into a new list through the inherited
     * fillArrayObjectsWithCriteria.
     */
    public ArrayList<EMTNotification> findWithCriteria(Criteria criteria) {
        ArrayList<EMTNotification> L = new ArrayList<>();
        fillArrayObjectsWithCriteria(criteria, L);
        return L;
    }
    
    /**
     * Returns at once; the list holds the criteria and this table and loads rows itself.
     */
    public MDFCriteriaLazyArrayList<EMTNotification> findWithCriteriaLazy(Criteria criteria) {
        return new MDFCriteriaLazyArrayList<>(criteria, this);
    }

    /**
     * Uses an empty Criteria on this table, so which rows come back depends only on
     * fillArrayObjectsWithCriteria's defaults.
     */
    public ArrayList<EMTNotification> findAll() {
        ArrayList<EMTNotification> L = new ArrayList<>();
        Criteria c = new Criteria(this);
        fillArrayObjectsWithCriteria(c, L);
        return L;
    }

    /**
     * Fills the whole result list and then keeps only element 0, so every match is loaded; returns
     * null when nothing matches.
     */
    public EMTNotification findOneWithCriteria(Criteria criteria) {
        ArrayList<EMTNotification> L = new ArrayList<>();
        fillArrayObjectsWithCriteria(criteria, L);
        if(L.size()>0) {
            return L.get(0);
        }
        return null;
    }

}
