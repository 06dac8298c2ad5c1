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
 * Logical table "LineFav" stored in SQLite table "line_fav". Sync mode is None, so rows exist only
 * locally. The finders below hide rows whose status is 'D'.
 */
public abstract class BaseLineFavTable extends BaseTable {


   // Public class variables (Property names and SQL-column names)
    public static final String LINEFAV_TABLE_NAME = "LineFav";
    public static final String LINEFAV_SQL_TABLE_NAME = "line_fav";
    public static final String LINEFAV_PROPERTY_LINE_ID = "line_id";
    public static final String LINEFAV_SQL_COLUMN_LINE_ID = "line_id";

    public static final String LINEFAV_PROPERTY_NAME = "name";
    public static final String LINEFAV_SQL_COLUMN_NAME = "name";

    public static final String LINEFAV_PROPERTY_OID = "oid";
    public static final String LINEFAV_SQL_COLUMN_OID = "_id";

    public static final String LINEFAV_PROPERTY_STATUS = "status";
    public static final String LINEFAV_SQL_COLUMN_STATUS = "status";

    public static final String LINEFAV_PROPERTY_USERALTA = "useralta";
    public static final String LINEFAV_SQL_COLUMN_USERALTA = "useralta";

    public static final String LINEFAV_PROPERTY_USERMOD = "usermod";
    public static final String LINEFAV_SQL_COLUMN_USERMOD = "usermod";

    public static final String LINEFAV_PROPERTY_USERBAJA = "userbaja";
    public static final String LINEFAV_SQL_COLUMN_USERBAJA = "userbaja";

    public static final String LINEFAV_PROPERTY_FECHAALTA = "fechaalta";
    public static final String LINEFAV_SQL_COLUMN_FECHAALTA = "fechaalta";

    public static final String LINEFAV_PROPERTY_FECHAMOD = "fechamod";
    public static final String LINEFAV_SQL_COLUMN_FECHAMOD = "fechamod";

    public static final String LINEFAV_PROPERTY_FECHABAJA = "fechabaja";
    public static final String LINEFAV_SQL_COLUMN_FECHABAJA = "fechabaja";

    public static final String LINEFAV_PROPERTY_SIN_VERSION = "sin_version";
    public static final String LINEFAV_SQL_COLUMN_SIN_VERSION = "sin_version";


    // Table columns
    public DatabaseColumn columnOid;
    public DatabaseColumn columnLineId;
    public DatabaseColumn columnName;
    public DatabaseColumn columnStatus;
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnSinVersion;


    /* CONSTRUCTOR */
    public BaseLineFavTable()  {
        super();
        this.name = LINEFAV_TABLE_NAME;
        this.sqlTableName = LINEFAV_SQL_TABLE_NAME;
        this.label = "Línea favorita";
        this.syncMode = TableSyncMode.TableSyncModeNone;
    }

    /* ABSTRACT METHODS TO IMPLEMENT */
    public LineFav createNewObject()  {
        return new LineFav();
    }

    /* METHODS TO OVERRIDE */
    @Override
    public void initColumns() {
        columnOid = new DatabaseColumn();
        columnOid.setSqlName(LINEFAV_SQL_COLUMN_OID);
        columnOid.setPropertyName(LINEFAV_PROPERTY_OID);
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


        columnLineId = new DatabaseColumn();
        columnLineId.setSqlName(LINEFAV_SQL_COLUMN_LINE_ID);
        columnLineId.setPropertyName(LINEFAV_PROPERTY_LINE_ID);
        columnLineId.setLabel("Id de la línea");
        columnLineId.setDbType(DatabaseColumnType.Varchar);
        columnLineId.setDbTypeString("VARCHAR");
        columnLineId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnLineId.setPk(false);
        columnLineId.setAutoincrement(false);
        columnLineId.setNullable(true);
        columnLineId.setAutoincrement(false);
        addColumn(columnLineId);


        columnName = new DatabaseColumn();
        columnName.setSqlName(LINEFAV_SQL_COLUMN_NAME);
        columnName.setPropertyName(LINEFAV_PROPERTY_NAME);
        columnName.setLabel("Nombre");
        columnName.setDbType(DatabaseColumnType.Varchar);
        columnName.setDbTypeString("VARCHAR");
        columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnName.setPk(false);
        columnName.setAutoincrement(false);
        columnName.setNullable(true);
        columnName.setAutoincrement(false);
        addColumn(columnName);


        columnStatus = new DatabaseColumn();
        columnStatus.setSqlName(LINEFAV_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(LINEFAV_PROPERTY_STATUS);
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
        columnUseralta.setSqlName(LINEFAV_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(LINEFAV_PROPERTY_USERALTA);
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
        columnUsermod.setSqlName(LINEFAV_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(LINEFAV_PROPERTY_USERMOD);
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
        columnUserbaja.setSqlName(LINEFAV_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(LINEFAV_PROPERTY_USERBAJA);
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
        columnFechaalta.setSqlName(LINEFAV_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(LINEFAV_PROPERTY_FECHAALTA);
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
        columnFechamod.setSqlName(LINEFAV_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(LINEFAV_PROPERTY_FECHAMOD);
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
        columnFechabaja.setSqlName(LINEFAV_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(LINEFAV_PROPERTY_FECHABAJA);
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
        columnSinVersion.setSqlName(LINEFAV_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(LINEFAV_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);


        versionColumn = columnSinVersion;
        createdAtColumn = columnFechaalta;
        modifiedAtColumn = columnFechamod;
        deletedAtColumn = columnFechabaja;
        statusColumn = columnStatus;

    }
    @Override
    public void initRelationships() {
    }


    /* METHODS TO OVERRIDE IN SUBCLASSES */
    public LineFav buildObjectFromNativeQueryCursor(Cursor cursor) {
        LineFav objectCreated = null;
        if (cursorHasPrimaryKeyAndAlias(cursor)) 
        {
            objectCreated = createNewObject();
            fillObjectWithNativeQueryCursor(objectCreated,cursor);
        }
        return objectCreated;
    }
    
    public LineFav buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String tableAlias) {
        LineFav objectCreated = null;
        if (cursorHasPrimaryKeyAndAlias(cursor, tableAlias)) 
        {
            objectCreated = createNewObject();
            fillObjectWithNativeQueryCursor(objectCreated,cursor,tableAlias);
        }
        return objectCreated;
    }

    /* TABLE QUERY METHODS */

    public LineFav findOneWithColumn(DatabaseColumn column, Object value)
    {
        // Build string query
        String[] args = new String[1];
        args[0] = value.toString();
        StringBuilder queryString = new StringBuilder();
        queryString.append("SELECT * FROM ").append(sqlTableName).append(" WHERE ");
        queryString.append(column.getSqlName()).append(" = ? ");
        queryString.append(" AND ").append(getStatusColumn().getSqlName()).append(" != 'D' ").append(getOrderByPart());

        // Execute query and build objects
        Cursor cursor = database.executeSelect(queryString.toString(), args);
        try {
            if (cursor.moveToNext())
            {
                return buildObjectFromNativeQueryCursor(cursor);
            }
            else
            {
                return null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public ArrayList<LineFav> findWithColumn(DatabaseColumn column, Object value)
    {
        // Build string query
        String[] args = new String[1];
        args[0] = value.toString();
        LineFav objectCreated = null;
        final ArrayList<LineFav> arrayCollection = new ArrayList<LineFav>();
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
                arrayCollection.add(objectCreated);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (cursor != null) cursor.close();
        }


        return arrayCollection;
    }

    public ArrayList<LineFav> findWithCriteria(Criteria criteria)
    {
        final ArrayList<LineFav> arrayCollection = new ArrayList<LineFav>();
        fillArrayObjectsWithCriteria(criteria,arrayCollection);

        return arrayCollection;
    }

    public MDFCriteriaLazyArrayList<LineFav> findWithCriteriaLazy(Criteria criteria)
    {
        MDFCriteriaLazyArrayList<LineFav> arrayListLazyCollection = new MDFCriteriaLazyArrayList<LineFav>(criteria,this);
        return arrayListLazyCollection;
    }

    public ArrayList<LineFav> findAll()
    {
        final ArrayList<LineFav> arrayCollection = new ArrayList<LineFav>();
        fillArrayObjectsWithCriteria(new Criteria(this),arrayCollection);

        return arrayCollection;
    }

    // Return only one object that meets the criteria
    public LineFav findOneWithCriteria(Criteria criteria)
    {
        final ArrayList<LineFav> arrayCollection = new ArrayList<LineFav>();
        fillArrayObjectsWithCriteria(criteria,arrayCollection);

        if (arrayCollection.size() > 0)
            return arrayCollection.get(0);
        else
            return null;

    }

}
