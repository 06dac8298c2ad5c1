/*
 * Describes the IncidenceLine table to the MDF persistence layer: its SQL and property names, the
 * metadata of every column, and four relationships to the stop, description, line and subline
 * tables. It also provides finders that turn SQLite cursors into IncidenceLine objects. The
 * constructor sets only the table's identity, and the column and relationship fields stay null
 * until the overridden init methods run. The column finders build their own SQL, skip rows whose
 * status is "D", and append getOrderByPart(). The criteria finders delegate to
 * fillArrayObjectsWithCriteria.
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

public abstract class BaseIncidenceLineTable extends BaseTable
{
    /** variables static de la tabla  (nombre de MDF) */
    public static final String INCIDENCELINE_TABLE_NAME = "IncidenceLine";
    /** variables static con los nombres de propiedades y columnas Sql */
    public static final String INCIDENCELINE_PROPERTY_OID = "oid";
    public static final String INCIDENCELINE_PROPERTY_COD = "cod";
    public static final String INCIDENCELINE_PROPERTY_MENSAJE_ID = "mensaje_id";
    public static final String INCIDENCELINE_PROPERTY_LINE_ID = "line_id";
    public static final String INCIDENCELINE_PROPERTY_ACT = "act";
    public static final String INCIDENCELINE_PROPERTY_EST = "est";
    public static final String INCIDENCELINE_PROPERTY_SIN_VERSION = "sin_version";
    /**
     * The SQL table name differs from the MDF name "IncidenceLine", so SQL text must use
     * sqlTableName and relationship lookups must use the MDF name.
     */
    public static final String INCIDENCELINE_SQL_TABLE_NAME = "incidence_line";
    /**
     * The oid is the only property whose SQL column name differs from its property name: it is
     * stored as "_id". Every other PROPERTY and SQL_COLUMN pair below holds the same string.
     */
    public static final String INCIDENCELINE_SQL_COLUMN_OID = "_id";
    public static final String INCIDENCELINE_SQL_COLUMN_COD = "cod";
    public static final String INCIDENCELINE_SQL_COLUMN_MENSAJE_ID = "mensaje_id";
    public static final String INCIDENCELINE_SQL_COLUMN_LINE_ID = "line_id";
    public static final String INCIDENCELINE_SQL_COLUMN_ACT = "act";
    public static final String INCIDENCELINE_SQL_COLUMN_EST = "est";
    public static final String INCIDENCELINE_SQL_COLUMN_SIN_VERSION = "sin_version";

    /**
     * These audit columns are set up in initColumns, and then BaseTable's version, created,
     * modified, deleted and status fields are pointed at the matching columns.
     */
    public static final String INCIDENCELINE_PROPERTY_USERALTA = "useralta";
    public static final String INCIDENCELINE_PROPERTY_USERMOD = "usermod";
    public static final String INCIDENCELINE_PROPERTY_USERBAJA = "userbaja";
    public static final String INCIDENCELINE_PROPERTY_FECHAALTA = "fechaalta";
    public static final String INCIDENCELINE_PROPERTY_FECHAMOD = "fechamod";
    public static final String INCIDENCELINE_PROPERTY_FECHABAJA = "fechabaja";
    public static final String INCIDENCELINE_PROPERTY_STATUS = "status";
    public static final String INCIDENCELINE_SQL_COLUMN_USERALTA = "useralta";
    public static final String INCIDENCELINE_SQL_COLUMN_USERMOD = "usermod";
    public static final String INCIDENCELINE_SQL_COLUMN_USERBAJA = "userbaja";
    public static final String INCIDENCELINE_SQL_COLUMN_FECHAALTA = "fechaalta";
    public static final String INCIDENCELINE_SQL_COLUMN_FECHAMOD = "fechamod";
    public static final String INCIDENCELINE_SQL_COLUMN_FECHABAJA = "fechabaja";
    public static final String INCIDENCELINE_SQL_COLUMN_STATUS = "status";
    

/** variables static con los nombres de las relaciones Mdf */
    public static final String INCIDENCELINE_STOPINCIDENCES_RELATIONSHIP_NAME = "stopIncidences";
    public static final String INCIDENCELINE_INCIDENCEDESCRIPTION_RELATIONSHIP_NAME = "incidenceDescription";
    public static final String INCIDENCELINE_LINE_RELATIONSHIP_NAME = "line";
    public static final String INCIDENCELINE_SUBLINE_RELATIONSHIP_NAME = "subline";

    /** atributos MDF relaciones */
    protected TableRelationship stopIncidencesRelationship;
    protected TableRelationship incidenceDescriptionRelationship;
    protected TableRelationship lineRelationship;
    protected TableRelationship subLineRelationship;
    /** atributos MDF columns */
    public DatabaseColumn columnOid;
    public DatabaseColumn columnCod;
    public DatabaseColumn columnMensajeId;
    public DatabaseColumn columnLineId;
    public DatabaseColumn columnAct;
    public DatabaseColumn columnEst;
    public DatabaseColumn columnSinVersion;
    
    public DatabaseColumn columnUseralta;
    public DatabaseColumn columnUsermod;
    public DatabaseColumn columnUserbaja;
    public DatabaseColumn columnFechaalta;
    public DatabaseColumn columnFechamod;
    public DatabaseColumn columnFechabaja;
    public DatabaseColumn columnStatus;
    

    /** Constructor */
    public BaseIncidenceLineTable()
    {
name = INCIDENCELINE_TABLE_NAME;
sqlTableName = INCIDENCELINE_SQL_TABLE_NAME;
// Only the identity, sync mode and label are set here, because columns and relationships are built
// later by initColumns and initRelationships.
syncMode = TableSyncMode.TableSyncModeNone;
label = "Incidencia de una línea";

    }

    @Override
    public IncidenceLine createNewObject()
    {
        // Both cursor builders below call this to get a fresh, empty object before filling it.
        return new IncidenceLine();
    }

    // Init de la lista de relaciones
    @Override
    public void initRelationships()
    {
		// Relación con objeto StopIncidences
        stopIncidencesRelationship = new TableRelationship();
        stopIncidencesRelationship.setForeignKeyTable(IncidenceLineStopTable.getCurrent());
        stopIncidencesRelationship.setPrimaryKeyTable(IncidenceLineTable.getCurrent());
        stopIncidencesRelationship.setName(INCIDENCELINE_STOPINCIDENCES_RELATIONSHIP_NAME);
        stopIncidencesRelationship.setInverseName("lineIncidence");
        stopIncidencesRelationship.setType(TableRelationshipType.OneToMany);
        stopIncidencesRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        // columnOid is this table's own field, so it is non-null only after this table's
        // initColumns has run.
        stopIncidencesRelationship.addPrimaryKeyColumn(columnOid);
        // This reads column objects of other tables, which exist only after their initColumns has
        // run. Those tables, like this one, must have their columns built before
        // initRelationships, or null columns get registered. The cast also requires database to be
        // a BaseQuavoVikDatabase.
        stopIncidencesRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase)database).incidenceLineStopTable.columnIncidenceLineId);
        addRelationship(stopIncidencesRelationship);


		// Relación con objeto IncidenceDescription
        incidenceDescriptionRelationship = new TableRelationship();
        // This is a many-to-one link where this table holds the foreign key: mensaje_id is matched
        // against the oid of IncidenceDescription. The inverse name here is the same string as the
        // relationship name.
        incidenceDescriptionRelationship.setForeignKeyTable(IncidenceLineTable.getCurrent());
        incidenceDescriptionRelationship.setPrimaryKeyTable(IncidenceDescriptionTable.getCurrent());
        incidenceDescriptionRelationship.setName(INCIDENCELINE_INCIDENCEDESCRIPTION_RELATIONSHIP_NAME);
        incidenceDescriptionRelationship.setInverseName("incidenceDescription");
        incidenceDescriptionRelationship.setType(TableRelationshipType.ManyToOne);
        incidenceDescriptionRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        incidenceDescriptionRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase)database).incidenceDescriptionTable.columnOid);
        incidenceDescriptionRelationship.addForeignKeyColumn(columnMensajeId);
        addRelationship(incidenceDescriptionRelationship);


		// Relación con objeto Line
        lineRelationship = new TableRelationship();
        // Here the join targets LineTable's columnReferenceId, not its oid, so line_id holds a
        // line's reference value rather than its local row id.
        lineRelationship.setForeignKeyTable(IncidenceLineTable.getCurrent());
        lineRelationship.setPrimaryKeyTable(LineTable.getCurrent());
        lineRelationship.setName(INCIDENCELINE_LINE_RELATIONSHIP_NAME);
        lineRelationship.setInverseName("line");
        lineRelationship.setType(TableRelationshipType.ManyToOne);
        lineRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        lineRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase)database).lineTable.columnReferenceId);
        lineRelationship.addForeignKeyColumn(columnLineId);
        addRelationship(lineRelationship);


		// Relación con objeto SubLine
        subLineRelationship = new TableRelationship();
        // This relationship reuses columnLineId, the same foreign key column as the line
        // relationship. A single stored line_id value is therefore matched against both LineTable
        // and SubLineTable reference ids.
        subLineRelationship.setForeignKeyTable(IncidenceLineTable.getCurrent());
        subLineRelationship.setPrimaryKeyTable(SubLineTable.getCurrent());
        subLineRelationship.setName(INCIDENCELINE_SUBLINE_RELATIONSHIP_NAME);
        subLineRelationship.setInverseName("subline");
        subLineRelationship.setType(TableRelationshipType.ManyToOne);
        subLineRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
        subLineRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase)database).subLineTable.columnReferenceId);
        subLineRelationship.addForeignKeyColumn(columnLineId);
        addRelationship(subLineRelationship);


    }

    /**
     * Returns the field set in initRelationships, which is null if that method has not run yet.
     */
    public TableRelationship getStopIncidencesRelationship()
    {
        return stopIncidencesRelationship;
    }
    public TableRelationship getIncidenceDescriptionRelationship()
    {
        return incidenceDescriptionRelationship;
    }
    public TableRelationship getLineRelationship()
    {
        return lineRelationship;
    }
    public TableRelationship getSubLineRelationship()
    {
        return subLineRelationship;
    }

    // Init de la lista de columns
    @Override
    public void initColumns()
    {
		// The primary key is autoincremented and flagged as the Android id column, which is why
		// its SQL name is "_id". For sync it is named "id" instead.
		columnOid = new DatabaseColumn();
		columnOid.setSqlName(INCIDENCELINE_SQL_COLUMN_OID);
		columnOid.setPropertyName(INCIDENCELINE_PROPERTY_OID);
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

		columnCod = new DatabaseColumn();
		columnCod.setSqlName(INCIDENCELINE_SQL_COLUMN_COD);
		columnCod.setPropertyName(INCIDENCELINE_PROPERTY_COD);
		columnCod.setLabel("Cod");
		columnCod.setDbType(DatabaseColumnType.Integer);
		columnCod.setDbTypeString("INTEGER");
		columnCod.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnCod.setPk(false);
		columnCod.setAutoincrement(false);
		columnCod.setNullable(true);
		columnCod.setAutoincrement(false);
		addColumn(columnCod);

		// mensaje_id carries the PKInteger type, like the oid columns, although it is not a key of
		// this table. It serves as the foreign key side of the incidenceDescription relationship
		// and may be null.
		columnMensajeId = new DatabaseColumn();
		columnMensajeId.setSqlName(INCIDENCELINE_SQL_COLUMN_MENSAJE_ID);
		columnMensajeId.setPropertyName(INCIDENCELINE_PROPERTY_MENSAJE_ID);
		columnMensajeId.setLabel("Mensaje_id");
		columnMensajeId.setDbType(DatabaseColumnType.PKInteger);
		columnMensajeId.setDbTypeString("PKINT");
		columnMensajeId.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnMensajeId.setPk(false);
		columnMensajeId.setAutoincrement(false);
		columnMensajeId.setNullable(true);
		columnMensajeId.setAutoincrement(false);
		addColumn(columnMensajeId);

		// line_id is a nullable VARCHAR, and both the line and subline relationships compare it
		// with the referenced tables' reference id columns.
		columnLineId = new DatabaseColumn();
		columnLineId.setSqlName(INCIDENCELINE_SQL_COLUMN_LINE_ID);
		columnLineId.setPropertyName(INCIDENCELINE_PROPERTY_LINE_ID);
		columnLineId.setLabel("Line_id");
		columnLineId.setDbType(DatabaseColumnType.Varchar);
		columnLineId.setDbTypeString("VARCHAR");
		columnLineId.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnLineId.setPk(false);
		columnLineId.setAutoincrement(false);
		columnLineId.setNullable(true);
		columnLineId.setAutoincrement(false);
		addColumn(columnLineId);

		columnAct = new DatabaseColumn();
		columnAct.setSqlName(INCIDENCELINE_SQL_COLUMN_ACT);
		columnAct.setPropertyName(INCIDENCELINE_PROPERTY_ACT);
		columnAct.setLabel("Act");
		columnAct.setDbType(DatabaseColumnType.Integer);
		columnAct.setDbTypeString("INTEGER");
		columnAct.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnAct.setPk(false);
		columnAct.setAutoincrement(false);
		columnAct.setNullable(true);
		columnAct.setAutoincrement(false);
		addColumn(columnAct);

		columnEst = new DatabaseColumn();
		columnEst.setSqlName(INCIDENCELINE_SQL_COLUMN_EST);
		columnEst.setPropertyName(INCIDENCELINE_PROPERTY_EST);
		columnEst.setLabel("Est");
		columnEst.setDbType(DatabaseColumnType.Varchar);
		columnEst.setDbTypeString("VARCHAR");
		columnEst.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnEst.setPk(false);
		columnEst.setAutoincrement(false);
		columnEst.setNullable(true);
		columnEst.setAutoincrement(false);
		addColumn(columnEst);

		// The status column is registered here, before the audit columns. The column finders below
		// exclude rows whose status holds "D".
		columnStatus = new DatabaseColumn();
		columnStatus.setSqlName(INCIDENCELINE_SQL_COLUMN_STATUS);
		columnStatus.setPropertyName(INCIDENCELINE_PROPERTY_STATUS);
		columnStatus.setLabel("Estado registro");
		columnStatus.setDbType(DatabaseColumnType.Char);
		columnStatus.setDbTypeString("STATUS");
		columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		columnStatus.setPk(false);
		columnStatus.setAutoincrement(false);
		columnStatus.setNullable(true);
		columnStatus.setAutoincrement(false);
		addColumn(columnStatus);

		// The three user audit columns share the PKInteger type and differ only in their
		// dbTypeString tags: USER_ALTA, USER_MOD and USER_BAJA.
		columnUseralta = new DatabaseColumn();
		columnUseralta.setSqlName(INCIDENCELINE_SQL_COLUMN_USERALTA);
		columnUseralta.setPropertyName(INCIDENCELINE_PROPERTY_USERALTA);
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
		columnUsermod.setSqlName(INCIDENCELINE_SQL_COLUMN_USERMOD);
		columnUsermod.setPropertyName(INCIDENCELINE_PROPERTY_USERMOD);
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
		columnUserbaja.setSqlName(INCIDENCELINE_SQL_COLUMN_USERBAJA);
		columnUserbaja.setPropertyName(INCIDENCELINE_PROPERTY_USERBAJA);
		columnUserbaja.setLabel("Usuario baja");
		columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		columnUserbaja.setDbTypeString("USER_BAJA");
		columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUserbaja.setPk(false);
		columnUserbaja.setAutoincrement(false);
		columnUserbaja.setNullable(true);
		columnUserbaja.setAutoincrement(false);
		addColumn(columnUserbaja);

		// The three date columns are INTEGER columns in SQLite, and their tags (CREATION_DATE,
		// MODIFICATION_DATE, DELETION_DATE) match the createdAt, modifiedAt and deletedAt
		// assignments at the end of this method.
		columnFechaalta = new DatabaseColumn();
		columnFechaalta.setSqlName(INCIDENCELINE_SQL_COLUMN_FECHAALTA);
		columnFechaalta.setPropertyName(INCIDENCELINE_PROPERTY_FECHAALTA);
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
		columnFechamod.setSqlName(INCIDENCELINE_SQL_COLUMN_FECHAMOD);
		columnFechamod.setPropertyName(INCIDENCELINE_PROPERTY_FECHAMOD);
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
		columnFechabaja.setSqlName(INCIDENCELINE_SQL_COLUMN_FECHABAJA);
		columnFechabaja.setPropertyName(INCIDENCELINE_PROPERTY_FECHABAJA);
		columnFechabaja.setLabel("Fecha baja");
		columnFechabaja.setDbType(DatabaseColumnType.Integer);
		columnFechabaja.setDbTypeString("DELETION_DATE");
		columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechabaja.setPk(false);
		columnFechabaja.setAutoincrement(false);
		columnFechabaja.setNullable(true);
		columnFechabaja.setAutoincrement(false);
		addColumn(columnFechabaja);

		// sin_version is registered last and is tagged VERSION. It becomes versionColumn below.
		columnSinVersion = new DatabaseColumn();
		columnSinVersion.setSqlName(INCIDENCELINE_SQL_COLUMN_SIN_VERSION);
		columnSinVersion.setPropertyName(INCIDENCELINE_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versión registro");
		columnSinVersion.setDbType(DatabaseColumnType.Integer);
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		columnSinVersion.setNullable(true);
		columnSinVersion.setAutoincrement(false);
		addColumn(columnSinVersion);

		// These assignments must follow the addColumn calls, since they hand the already built
		// column objects to BaseTable's special-purpose fields. The finders later ask for the
		// status column through getStatusColumn().
		versionColumn = columnSinVersion;
		createdAtColumn = columnFechaalta;
		modifiedAtColumn = columnFechamod;
		deletedAtColumn = columnFechabaja;
		statusColumn = columnStatus;
	}
    
    @Override
    public IncidenceLine buildObjectFromNativeQueryCursor(Cursor nativeQueryCursor)
    {
		// A null return here reaches the callers unchanged. findOneWithColumn returns it, and the
		// list finders add it as a null element.
		if (cursorHasPrimaryKeyAndAlias(nativeQueryCursor) == false)
		{
			return null;
		}
		
        IncidenceLine localIncidenceLine = createNewObject(); 
        fillObjectWithNativeQueryCursor(localIncidenceLine, nativeQueryCursor);
        return localIncidenceLine;
    }
    
    @Override
    public IncidenceLine buildObjectFromNativeQueryCursorAndAlias(Cursor nativeQueryCursor, String relationshipName)
    {
		// This method matches the one above, except that relationshipName is passed to both the
		// check and the fill, so columns are looked up under that alias.
		if (cursorHasPrimaryKeyAndAlias(nativeQueryCursor, relationshipName) == false)
		{
			return null;
		}
		
        IncidenceLine localIncidenceLine = createNewObject(); 
        fillObjectWithNativeQueryCursor(localIncidenceLine, nativeQueryCursor, relationshipName);
        return localIncidenceLine;
    }


    /** busqueda por columna Columna */
    public IncidenceLine findOneWithColumn(DatabaseColumn theColumn, Object theObjectValue)
	{
		IncidenceLine result = null;
    	final String sql;
    	Cursor nativeQueryCursor = null;
		
		try
		{
			// Only the value is bound as a "?" parameter. The table name, column name, status
			// column and the literal 'D' are formatted straight into the text. For example,
			// columnCod with value 5 gives "SELECT * FROM incidence_line WHERE cod = ? AND status
			// != 'D' " plus the order-by part, with the argument "5". In SQL, NULL != 'D' is not
			// true, so rows with a null status are left out as well. A null theObjectValue throws
			// when toString is called.
			sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, theColumn.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
			nativeQueryCursor = database.executeSelect(sql, new String[] {theObjectValue.toString()});
    		// The break makes this loop read at most the first row, so the order-by part decides
    		// which row wins when several match. With no rows, result stays null.
    		while (nativeQueryCursor.moveToNext())
			{
    			result = buildObjectFromNativeQueryCursor(nativeQueryCursor);
    			break;
			}
		}
		finally
		{
			// The cursor is closed even when building the object throws. The null check covers
			// executeSelect failing before any cursor was assigned.
			if (nativeQueryCursor != null)
			{
				nativeQueryCursor.close();
			}
		}		
		
		return result;
	}
   
    public ArrayList<IncidenceLine> findWithColumn(DatabaseColumn theColumn, Object theObjectValue)
    {
    	ArrayList<IncidenceLine> lista = new ArrayList<IncidenceLine>();

		// This uses the same query as findOneWithColumn, but here executeSelect runs outside the
		// try. A failure there propagates as is, while failures while reading rows are wrapped in
		// RuntimeException.
		final String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, theColumn.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
    	Cursor nativeQueryCursor = database.executeSelect(sql, new String[] {theObjectValue.toString()});
		
		try
		{
			// Every row is appended in cursor order, including a null for any row that
			// buildObjectFromNativeQueryCursor rejects. When nothing matches, the list is empty
			// rather than null.
			while (nativeQueryCursor.moveToNext())
			{
				IncidenceLine localIncidenceLine = this.buildObjectFromNativeQueryCursor(nativeQueryCursor);
				lista.add(localIncidenceLine);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if (nativeQueryCursor != null)
			{
				nativeQueryCursor.close();
			}
		}

		return lista;
    }

    /**
     * The caller's SQL runs exactly as given, with no status filter, no order-by part and no bound
     * parameters, so the caller must select columns that buildObjectFromNativeQueryCursor can map.
     */
    public ArrayList<IncidenceLine> findWithNativeSql(String theSql)
    {
    	ArrayList<IncidenceLine> lista = new ArrayList<IncidenceLine>();

    	Cursor nativeQueryCursor = database.executeSelect(theSql);
		
		try
		{
			while (nativeQueryCursor.moveToNext())
			{
				IncidenceLine localIncidenceLine = this.buildObjectFromNativeQueryCursor(nativeQueryCursor);
				lista.add(localIncidenceLine);
			}
		}
		catch (Exception e)
		{
			// Any exception while iterating or building is rethrown unchecked. The finally block
			// still closes the cursor first.
			throw new RuntimeException(e);
		}
		finally
		{
			if (nativeQueryCursor != null)
			{
				nativeQueryCursor.close();
			}
		}

		return lista;
    }

    // Buscar con criteria
    public ArrayList<IncidenceLine> findWithCriteria(Criteria theCriteria)
    {
		// Filtering, ordering and status handling here are whatever fillArrayObjectsWithCriteria
		// applies for theCriteria. No status condition is added in this method.
		ArrayList<IncidenceLine> lista = new ArrayList<IncidenceLine>();
		fillArrayObjectsWithCriteria(theCriteria, lista);
		return lista;
    }

    public MDFCriteriaLazyArrayList<IncidenceLine> findWithCriteriaLazy(Criteria theCriteria)
    {
		// No query runs here: the returned list keeps theCriteria and this table, and loading is
		// left to that list.
		return new MDFCriteriaLazyArrayList<IncidenceLine>(theCriteria, this);
    }

    public ArrayList<IncidenceLine> findAll()
    {
		ArrayList<IncidenceLine> lista = new ArrayList<IncidenceLine>();
		// A Criteria built only from this table has no conditions added here, so the result
		// depends solely on what fillArrayObjectsWithCriteria does with an unconditioned criteria.
		Criteria myCriteria = new Criteria(this);
		fillArrayObjectsWithCriteria(myCriteria, lista);
		return lista;
    }

    public IncidenceLine findOneWithCriteria(Criteria theCriteria)
    {
    	ArrayList<IncidenceLine> lista = new ArrayList<IncidenceLine>();
		// All matching objects are loaded, and only the first is kept. Adding a limit to
		// theCriteria reduces the work when many rows match.
		fillArrayObjectsWithCriteria(theCriteria, lista);
		
		// An empty result returns null, and otherwise the first element is returned in the order
		// the criteria fill produced.
		if (lista.size() > 0)
		{
			return lista.get(0);
		}
		else
		{
			return null;
		}
    }
    
}
