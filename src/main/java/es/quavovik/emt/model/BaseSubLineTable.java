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

/**
 * Table definition for SubLine: the column handles, the links to Line and IncidenceLine, and the
 * finders. The raw-SQL column finders skip records with status "D". The criteria finders return
 * whatever the Criteria selects.
 */
public abstract class BaseSubLineTable extends BaseTable {

    // Property name of the table's primary key column
    public static final String LINE_PROPERTY_OID = "oid";
    // SQL name of the table's primary key column
    public static final String LINE_SQL_COLUMN_OID = "_id";

    public DatabaseColumn columnOid; // Id de sistema de tipo long/Integer
    // Property name of the LineId column
    public static final String LINE_PROPERTY_LINE_ID = "line_id";
    // SQL name of the LineId column
    public static final String LINE_SQL_COLUMN_LINE_ID = "line_id";

    /**
     * Id de la ruta (ws)
     */
    public DatabaseColumn columnLineId; // Id de la ruta (ws)
    // Property name of the PublicId column
    public static final String LINE_PROPERTY_PUBLIC_ID = "public_id";
    // SQL name of the PublicId column
    public static final String LINE_SQL_COLUMN_PUBLIC_ID = "public_id";

    /**
     * Id público (ws)
     */
    public DatabaseColumn columnPublicId; // Id público (ws)
    // Property name of the ReferenceId column
    public static final String LINE_PROPERTY_REFERENCE_ID = "reference_id";
    // SQL name of the ReferenceId column
    public static final String LINE_SQL_COLUMN_REFERENCE_ID = "reference_id";

    /**
     * Id referencia (ws)
     */
    public DatabaseColumn columnReferenceId; // Id referencia (ws)
    // Property name of the Name column
    public static final String LINE_PROPERTY_NAME = "name";
    // SQL name of the Name column
    public static final String LINE_SQL_COLUMN_NAME = "name";

    /**
     * Nombre
     */
    public DatabaseColumn columnName; // Nombre
    // Property name of the TypeLine column
    public static final String LINE_PROPERTY_TYPE_LINE = "type_line";
    // SQL name of the TypeLine column
    public static final String LINE_SQL_COLUMN_TYPE_LINE = "type_line";

    /**
     * Tipo de línea
     */
    public DatabaseColumn columnTypeLine; // Tipo de línea
    // Property name of the TypeIcon column
    public static final String LINE_PROPERTY_TYPE_ICON = "type_icon";
    // SQL name of the TypeIcon column
    public static final String LINE_SQL_COLUMN_TYPE_ICON = "type_icon";

    /**
     * Tipo de icono
     */
    public DatabaseColumn columnTypeIcon; // Tipo de icono
    // Property name of the ParentId column
    public static final String LINE_PROPERTY_PARENT_LINE_ID = "parent_line_id";
    // SQL name of the ParentId column
    public static final String LINE_SQL_COLUMN_PARENT_LINE_ID = "parent_line_id";

    /**
     * Id de la ruta (ws) padre
     */
    public DatabaseColumn columnParentLineId; // Id de la ruta (ws) padre
    // Property name of the Status column
    public static final String LINE_PROPERTY_STATUS = "status";
    // SQL name of the Status column
    public static final String LINE_SQL_COLUMN_STATUS = "status";

    /**
     * <pre>Estado registro</pre>
     */
    public DatabaseColumn columnStatus; // <pre>Estado registro</pre>
    // Property name of the Useralta column
    public static final String LINE_PROPERTY_USERALTA = "useralta";
    // SQL name of the Useralta column
    public static final String LINE_SQL_COLUMN_USERALTA = "useralta";

    /**
     * Usuario alta
     */
    public DatabaseColumn columnUseralta; // Usuario alta
    // Property name of the Usermod column
    public static final String LINE_PROPERTY_USERMOD = "usermod";
    // SQL name of the Usermod column
    public static final String LINE_SQL_COLUMN_USERMOD = "usermod";

    /**
     * Usuario modificación
     */
    public DatabaseColumn columnUsermod; // Usuario modificación
    // Property name of the Userbaja column
    public static final String LINE_PROPERTY_USERBAJA = "userbaja";
    // SQL name of the Userbaja column
    public static final String LINE_SQL_COLUMN_USERBAJA = "userbaja";

    /**
     * Usuario baja
     */
    public DatabaseColumn columnUserbaja; // Usuario baja
    // Property name of the Fechaalta column
    public static final String LINE_PROPERTY_FECHAALTA = "fechaalta";
    // SQL name of the Fechaalta column
    public static final String LINE_SQL_COLUMN_FECHAALTA = "fechaalta";

    /**
     * Fecha alta
     */
    public DatabaseColumn columnFechaalta; // Fecha alta
    // Property name of the Fechamod column
    public static final String LINE_PROPERTY_FECHAMOD = "fechamod";
    // SQL name of the Fechamod column
    public static final String LINE_SQL_COLUMN_FECHAMOD = "fechamod";

    /**
     * Fecha modificación
     */
    public DatabaseColumn columnFechamod; // Fecha modificación
    // Property name of the Fechabaja column
    public static final String LINE_PROPERTY_FECHABAJA = "fechabaja";
    // SQL name of the Fechabaja column
    public static final String LINE_SQL_COLUMN_FECHABAJA = "fechabaja";

    /**
     * Fecha baja
     */
    public DatabaseColumn columnFechabaja; // Fecha baja
    // Property name of the SinVersion column
    public static final String LINE_PROPERTY_SIN_VERSION = "sin_version";
    // SQL name of the SinVersion column
    public static final String LINE_SQL_COLUMN_SIN_VERSION = "sin_version";

    /**
     * <pre>Versión registro</pre>
     */
    public DatabaseColumn columnSinVersion; // <pre>Versión registro</pre>
    // Name of the table at Java code
    public static final String LINE_TABLE_NAME = "SubLine";

    // Name of the table in the local database (SQLite)
    public static final String LINE_SQL_TABLE_NAME = "subline";

    // Name of the line relationship
    public static final String SUBLINES_LINE_RELATIONSHIP_NAME = "line";
    // Name of the incidences relationship
    public static final String SUBLINES_INCIDENCES_RELATIONSHIP_NAME = "incidences";


    //--------------------------------------------------------------------
    // RELATIONSHIP PROPERTIES AND COLUMNS
    //--------------------------------------------------------------------

    // 1. Line relationship
    protected TableRelationship lineRelationship; //SubLine.line
    // 2. Incidences relationship
    protected TableRelationship incidencesRelationship; //SubLine.incidences

    //====================================================================
    // CONSTRUCTOR
    //====================================================================

    public BaseSubLineTable() {
        super();

        this.name = LINE_TABLE_NAME;
        // sqlTableName is placed directly into the finder SQL, so it must be the exact SQLite
        // table name.
        this.sqlTableName = LINE_SQL_TABLE_NAME;
        this.label = "Sublinea";
        this.syncMode = TableSyncMode.TableSyncModeNone;
    }

    //====================================================================
    // METHODS
    //====================================================================

    @Override
    public SubLine createNewObject() {
        // Both cursor builders create objects here, so every object these finders return is a
        // SubLine.
        return new SubLine();
    }

    //====================================================================
    // RELATIONSHIPS
    //====================================================================

    /**
     * Inicializa las relaciones de la tabla
     */
    @Override
    public void initRelationships() {
        // 1. Line relationship
        // Related classes
        lineRelationship = new TableRelationship();
        // This is the many-to-one link from a subline to its line. The subline's parent_line_id is
        // matched against the line's line_id, a string id, not against the oid.
        lineRelationship.setForeignKeyTable(SubLineTable.getCurrent());
        lineRelationship.setPrimaryKeyTable(LineTable.getCurrent());
        lineRelationship.setName(SUBLINES_LINE_RELATIONSHIP_NAME);
        lineRelationship.setInverseName("sublines");
        // Basic properties
        lineRelationship.setType(TableRelationshipType.ManyToOne);
        lineRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        // Keys
        lineRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase) database).lineTable.columnLineId);
        lineRelationship.addForeignKeyColumn(columnParentLineId);
        // Add the relationship
        addRelationship(lineRelationship);

        // 2. Incidences relationship
        // Related classes
        incidencesRelationship = new TableRelationship();
        incidencesRelationship.setForeignKeyTable(IncidenceLineTable.getCurrent());
        incidencesRelationship.setPrimaryKeyTable(SubLineTable.getCurrent());
        incidencesRelationship.setName(SUBLINES_INCIDENCES_RELATIONSHIP_NAME);
        incidencesRelationship.setInverseName("line");
        // Basic properties
        incidencesRelationship.setType(TableRelationshipType.OneToMany);
        incidencesRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        // Keys
        incidencesRelationship.addPrimaryKeyColumn(columnReferenceId);
        // This has the same ordering rule as the line link: IncidenceLineTable's columns must
        // already be initialised when this runs.
        incidencesRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase) database).incidenceLineTable.columnLineId);
        // Add the relationship
        addRelationship(incidencesRelationship);
    }

    public TableRelationship getLineRelationship() {
        return lineRelationship;
    }

    public TableRelationship getIncidencesRelationship() {
        return incidencesRelationship;
    }

    //====================================================================
    // COLUMNS
    //====================================================================

    @Override
    public void initColumns() {
        // Id de sistema de tipo long/Integer
        columnOid = new DatabaseColumn();
        // The SQL name stays "_id" and the column is flagged as the Android id column, because
        // Android cursor adapters require a column named _id. The remote side sees the column as
        // "id". SQLite assigns the value on insert.
        columnOid.setSqlName(LINE_SQL_COLUMN_OID);
        columnOid.setPropertyName(LINE_PROPERTY_OID);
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

        // Id de la ruta (ws)
        columnLineId = new DatabaseColumn();
        // The web-service ids are stored as nullable VARCHAR. findOneWithColumn and findWithColumn
        // bind their value as text.
        columnLineId.setSqlName(LINE_SQL_COLUMN_LINE_ID);
        columnLineId.setPropertyName(LINE_PROPERTY_LINE_ID);
        columnLineId.setLabel("Id de la ruta (ws)");
        columnLineId.setDbType(DatabaseColumnType.Varchar);
        columnLineId.setDbTypeString("VARCHAR");
        columnLineId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnLineId.setPk(false);
        columnLineId.setAutoincrement(false);
        columnLineId.setNullable(true);
        columnLineId.setAutoincrement(false);
        addColumn(columnLineId);

        // Id público (ws)
        columnPublicId = new DatabaseColumn();
        columnPublicId.setSqlName(LINE_SQL_COLUMN_PUBLIC_ID);
        columnPublicId.setPropertyName(LINE_PROPERTY_PUBLIC_ID);
        columnPublicId.setLabel("Id público (ws)");
        columnPublicId.setDbType(DatabaseColumnType.Varchar);
        columnPublicId.setDbTypeString("VARCHAR");
        columnPublicId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnPublicId.setPk(false);
        columnPublicId.setAutoincrement(false);
        columnPublicId.setNullable(true);
        columnPublicId.setAutoincrement(false);
        addColumn(columnPublicId);

        // Id referencia (ws)
        columnReferenceId = new DatabaseColumn();
        // reference_id is the key the incidences relationship joins on, so its values must line up
        // with IncidenceLine's line_id values.
        columnReferenceId.setSqlName(LINE_SQL_COLUMN_REFERENCE_ID);
        columnReferenceId.setPropertyName(LINE_PROPERTY_REFERENCE_ID);
        columnReferenceId.setLabel("Id referencia (ws)");
        columnReferenceId.setDbType(DatabaseColumnType.Varchar);
        columnReferenceId.setDbTypeString("VARCHAR");
        columnReferenceId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnReferenceId.setPk(false);
        columnReferenceId.setAutoincrement(false);
        columnReferenceId.setNullable(true);
        columnReferenceId.setAutoincrement(false);
        addColumn(columnReferenceId);

        // Nombre
        columnName = new DatabaseColumn();
        columnName.setSqlName(LINE_SQL_COLUMN_NAME);
        columnName.setPropertyName(LINE_PROPERTY_NAME);
        columnName.setLabel("Nombre");
        columnName.setDbType(DatabaseColumnType.Varchar);
        columnName.setDbTypeString("VARCHAR");
        columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnName.setPk(false);
        columnName.setAutoincrement(false);
        columnName.setNullable(true);
        columnName.setAutoincrement(false);
        addColumn(columnName);

        // Tipo de línea
        columnTypeLine = new DatabaseColumn();
        columnTypeLine.setSqlName(LINE_SQL_COLUMN_TYPE_LINE);
        columnTypeLine.setPropertyName(LINE_PROPERTY_TYPE_LINE);
        columnTypeLine.setLabel("Tipo de línea");
        columnTypeLine.setDbType(DatabaseColumnType.Varchar);
        columnTypeLine.setDbTypeString("VARCHAR");
        columnTypeLine.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnTypeLine.setPk(false);
        columnTypeLine.setAutoincrement(false);
        columnTypeLine.setNullable(true);
        columnTypeLine.setAutoincrement(false);
        addColumn(columnTypeLine);

        // Tipo de icono
        columnTypeIcon = new DatabaseColumn();
        columnTypeIcon.setSqlName(LINE_SQL_COLUMN_TYPE_ICON);
        columnTypeIcon.setPropertyName(LINE_PROPERTY_TYPE_ICON);
        columnTypeIcon.setLabel("Tipo de icono");
        columnTypeIcon.setDbType(DatabaseColumnType.Varchar);
        columnTypeIcon.setDbTypeString("VARCHAR");
        columnTypeIcon.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnTypeIcon.setPk(false);
        columnTypeIcon.setAutoincrement(false);
        columnTypeIcon.setNullable(true);
        columnTypeIcon.setAutoincrement(false);
        addColumn(columnTypeIcon);

        // Id de la ruta (ws) padre
        columnParentLineId = new DatabaseColumn();
        // parent_line_id is the foreign-key side of the line relationship. A subline whose value
        // matches no line's line_id has no parent line.
        columnParentLineId.setSqlName(LINE_SQL_COLUMN_PARENT_LINE_ID);
        columnParentLineId.setPropertyName(LINE_PROPERTY_PARENT_LINE_ID);
        columnParentLineId.setLabel("Id de la ruta (ws) padre");
        columnParentLineId.setDbType(DatabaseColumnType.Varchar);
        columnParentLineId.setDbTypeString("VARCHAR");
        columnParentLineId.setSqliteType(SqliteDatabaseColumnType.Varchar);
        columnParentLineId.setPk(false);
        columnParentLineId.setAutoincrement(false);
        columnParentLineId.setNullable(true);
        columnParentLineId.setAutoincrement(false);
        addColumn(columnParentLineId);

        // <pre>Estado registro</pre>
        columnStatus = new DatabaseColumn();
        // The raw-SQL finders compare this column with the literal 'D' to skip records. Values are
        // single characters.
        columnStatus.setSqlName(LINE_SQL_COLUMN_STATUS);
        columnStatus.setPropertyName(LINE_PROPERTY_STATUS);
        columnStatus.setLabel("Estado registro");
        columnStatus.setDbType(DatabaseColumnType.Char);
        columnStatus.setDbTypeString("STATUS");
        columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
        columnStatus.setPk(false);
        columnStatus.setAutoincrement(false);
        columnStatus.setNullable(true);
        columnStatus.setAutoincrement(false);
        addColumn(columnStatus);

        // Usuario alta
        columnUseralta = new DatabaseColumn();
        columnUseralta.setSqlName(LINE_SQL_COLUMN_USERALTA);
        columnUseralta.setPropertyName(LINE_PROPERTY_USERALTA);
        columnUseralta.setLabel("Usuario alta");
        columnUseralta.setDbType(DatabaseColumnType.PKInteger);
        columnUseralta.setDbTypeString("USER_ALTA");
        columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUseralta.setPk(false);
        columnUseralta.setAutoincrement(false);
        columnUseralta.setNullable(true);
        columnUseralta.setAutoincrement(false);
        addColumn(columnUseralta);

        // Usuario modificación
        columnUsermod = new DatabaseColumn();
        columnUsermod.setSqlName(LINE_SQL_COLUMN_USERMOD);
        columnUsermod.setPropertyName(LINE_PROPERTY_USERMOD);
        columnUsermod.setLabel("Usuario modificación");
        columnUsermod.setDbType(DatabaseColumnType.PKInteger);
        columnUsermod.setDbTypeString("USER_MOD");
        columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUsermod.setPk(false);
        columnUsermod.setAutoincrement(false);
        columnUsermod.setNullable(true);
        columnUsermod.setAutoincrement(false);
        addColumn(columnUsermod);

        // Usuario baja
        columnUserbaja = new DatabaseColumn();
        columnUserbaja.setSqlName(LINE_SQL_COLUMN_USERBAJA);
        columnUserbaja.setPropertyName(LINE_PROPERTY_USERBAJA);
        columnUserbaja.setLabel("Usuario baja");
        columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
        columnUserbaja.setDbTypeString("USER_BAJA");
        columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnUserbaja.setPk(false);
        columnUserbaja.setAutoincrement(false);
        columnUserbaja.setNullable(true);
        columnUserbaja.setAutoincrement(false);
        addColumn(columnUserbaja);

        // Fecha alta
        columnFechaalta = new DatabaseColumn();
        columnFechaalta.setSqlName(LINE_SQL_COLUMN_FECHAALTA);
        columnFechaalta.setPropertyName(LINE_PROPERTY_FECHAALTA);
        columnFechaalta.setLabel("Fecha alta");
        // The date columns are INTEGER and BaseSubLine reads them as Integer, so stored values
        // must fit in a 32-bit int.
        columnFechaalta.setDbType(DatabaseColumnType.Integer);
        columnFechaalta.setDbTypeString("CREATION_DATE");
        columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechaalta.setPk(false);
        columnFechaalta.setAutoincrement(false);
        columnFechaalta.setNullable(true);
        columnFechaalta.setAutoincrement(false);
        addColumn(columnFechaalta);

        // Fecha modificación
        columnFechamod = new DatabaseColumn();
        columnFechamod.setSqlName(LINE_SQL_COLUMN_FECHAMOD);
        columnFechamod.setPropertyName(LINE_PROPERTY_FECHAMOD);
        columnFechamod.setLabel("Fecha modificación");
        columnFechamod.setDbType(DatabaseColumnType.Integer);
        columnFechamod.setDbTypeString("MODIFICATION_DATE");
        columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechamod.setPk(false);
        columnFechamod.setAutoincrement(false);
        columnFechamod.setNullable(true);
        columnFechamod.setAutoincrement(false);
        addColumn(columnFechamod);

        // Fecha baja
        columnFechabaja = new DatabaseColumn();
        columnFechabaja.setSqlName(LINE_SQL_COLUMN_FECHABAJA);
        columnFechabaja.setPropertyName(LINE_PROPERTY_FECHABAJA);
        columnFechabaja.setLabel("Fecha baja");
        columnFechabaja.setDbType(DatabaseColumnType.Integer);
        columnFechabaja.setDbTypeString("DELETION_DATE");
        columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnFechabaja.setPk(false);
        columnFechabaja.setAutoincrement(false);
        columnFechabaja.setNullable(true);
        columnFechabaja.setAutoincrement(false);
        addColumn(columnFechabaja);

        // <pre>Versión registro</pre>
        columnSinVersion = new DatabaseColumn();
        columnSinVersion.setSqlName(LINE_SQL_COLUMN_SIN_VERSION);
        columnSinVersion.setPropertyName(LINE_PROPERTY_SIN_VERSION);
        columnSinVersion.setLabel("Versión registro");
        columnSinVersion.setDbType(DatabaseColumnType.Integer);
        columnSinVersion.setDbTypeString("VERSION");
        columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
        columnSinVersion.setPk(false);
        columnSinVersion.setAutoincrement(false);
        columnSinVersion.setNullable(true);
        columnSinVersion.setAutoincrement(false);
        addColumn(columnSinVersion);

        // Columns the base table uses for versioning, timestamps and record status
        versionColumn = columnSinVersion;
        createdAtColumn = columnFechaalta;
        modifiedAtColumn = columnFechamod;
        deletedAtColumn = columnFechabaja;
        // These assignments must come after the handles are created above. Moving them earlier
        // would hand the base table null columns for version, dates and status.
        statusColumn = columnStatus;
    }

    //====================================================================
    // BUILDERS AND CURSORS
    //====================================================================

    @Override
    public SubLine buildObjectFromNativeQueryCursor(Cursor nativeQueryCursor) {

        // If the cursor doesn't have the object's primary key, we'll cancel the
        // build operation
        if (!cursorHasPrimaryKeyAndAlias(nativeQueryCursor)) {
            // A cursor without this table's primary key column yields null instead of an object
            // with no id.
            return null;
        }

        // Crea el objeto vacío
        SubLine newObject = createNewObject();
        // Rellena el objeto con los datos obtenidos en el cursor
        fillObjectWithNativeQueryCursor(newObject, nativeQueryCursor);
        // Return object
        return newObject;
    }

    /**
     * This works like the method above, except that the same alias goes to both the key check and
     * the fill. A cursor from a joined query is read through that alias.
     */
    @Override
    public SubLine buildObjectFromNativeQueryCursorAndAlias(Cursor nativeQueryCursor, String alias) {
        // If the cursor doesn't have the object's primary key, we'll cancel the
        // build operation
        if (!cursorHasPrimaryKeyAndAlias(nativeQueryCursor, alias)) {
            return null;
        }

        // Crea el objeto vacío
        SubLine newObject = createNewObject();
        // Rellena el objeto con los datos obtenidos en el cursor
        fillObjectWithNativeQueryCursor(newObject, nativeQueryCursor, alias);
        // Return object
        return newObject;
    }

    //====================================================================
    // FINDERS AND CRITERIA
    //====================================================================

    /**
     * Devuelve el primer SubLine encontrado que cumpla el criterio pedido
     */
    public SubLine findOneWithColumn(DatabaseColumn column, Object value) {

        // Records with status "D" are excluded
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
                sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
        // The value is bound through toString(), so a null value throws before the query runs. The
        // filter is `status != 'D'`, and SQL never treats a comparison with NULL as true, so rows
        // whose status is NULL are dropped along with the "D" rows.
        Cursor cursor = database.executeSelect(sql, new String [] { value.toString() });
        // There is no catch here, unlike findWithColumn. A query or build failure reaches the
        // caller, and the finally block still closes the cursor. Which row counts as first follows
        // whatever getOrderByPart() appends.
        try {
            // si no hay resultados, return null
            if (!cursor.moveToNext()) {
                return null;
            }

            // generate and return the object
            return buildObjectFromNativeQueryCursor(cursor);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

    }


    /**
     * Devuelve los SubLine que cumplen el criterio pedido
     */
    public java.util.ArrayList<SubLine> findWithColumn(DatabaseColumn column, Object value) {

        java.util.ArrayList<SubLine> items = new java.util.ArrayList<SubLine>();
        // Records with status "D" are excluded
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
                sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
        Cursor cursor = database.executeSelect(sql, new String [] { value.toString() });

        try {
            // Fill the items array
            while (cursor.moveToNext()) {
                // The builder returns null for a row without the primary key, and that null is
                // added to the list as it is.
                SubLine item = buildObjectFromNativeQueryCursor(cursor); //Builds instances with the properties of the record in the current cursor position
                items.add(item);
            }
        } catch (Exception databaseException) {
            throw new RuntimeException(databaseException);
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     *
     * @param nativeSql
     * @return Devuelve una ArrayList de objetos a partir del SQL pasado
     * por parámetro
     */
    public java.util.ArrayList<SubLine> findWithNativeSql(String nativeSql) {
        java.util.ArrayList<SubLine> items = new java.util.ArrayList<SubLine>();
        // The SQL runs exactly as given, with no bound arguments and no status filter, so rows
        // with status "D" come back unless the SQL excludes them itself.
        Cursor cursor = database.executeSelect(nativeSql);
        try {
            // Fill the items array
            while (cursor.moveToNext()) {
                // If the caller's SELECT leaves out _id, every row turns into a null entry in the
                // list, so the query must select the primary key.
                SubLine item = buildObjectFromNativeQueryCursor(cursor); //Builds instances with the properties of the record in the current cursor position
                items.add(item);
            }
        } catch (Exception databaseException) {
            throw new RuntimeException(databaseException);
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }


    /**
     * @param criteria
     * @return Devuelve una ArrayList de objetos a partir del criterio SQL pasado
     * por parámetro
     */
    public java.util.ArrayList<SubLine> findWithCriteria(Criteria criteria) {
        java.util.ArrayList<SubLine> items = new java.util.ArrayList<SubLine>();
        this.fillArrayObjectsWithCriteria(criteria, items);
        return items;
    }


    public MDFCriteriaLazyArrayList<SubLine> findWithCriteriaLazy(Criteria criteria) {
        MDFCriteriaLazyArrayList<SubLine> lazyList = new MDFCriteriaLazyArrayList<SubLine>(criteria, this);
        return lazyList;
    }

    /**
     * @return Devuelve todos los objetos de la tabla
     */
    public java.util.ArrayList<SubLine> findAll() {
        java.util.ArrayList<SubLine> items = new java.util.ArrayList<SubLine>();
        // A Criteria built with nothing but this table is used, and every row it matches is loaded
        // at once.
        this.fillArrayObjectsWithCriteria(new Criteria(this), items);
        return items;
    }

    /**
     * @return Devuelve el primer objeto de la tabla que cumpla el criterio pedido
     */
    public SubLine findOneWithCriteria(Criteria criteria) {
        java.util.ArrayList<SubLine> items = new java.util.ArrayList<SubLine>();
        // Every matching row is loaded into memory just to return the first one. With no match the
        // result is null, not an exception.
        this.fillArrayObjectsWithCriteria(criteria, items);
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

}
