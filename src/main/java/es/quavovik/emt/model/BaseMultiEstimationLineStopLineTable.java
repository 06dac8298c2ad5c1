/*
 * Maps MultiEstimationLineStopLine records to the multi_estimation_line_stop_line SQLite table and
 * offers typed finders over it. The constructor sets the table metadata. initColumns builds the
 * eleven column descriptors and marks which ones hold the version, the created, modified and
 * deleted dates, and the status. initRelationships then links multi_estimation_line_stop_id to the
 * oid column of the MultiEstimationLineStop table, so the columns of both tables must already
 * exist. Finders either run SQL through database.executeSelect and turn each cursor row into an
 * object with buildObjectFromNativeQueryCursor, or hand a Criteria to the inherited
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

public abstract class BaseMultiEstimationLineStopLineTable extends BaseTable {
	/**
	 * Stays null until initRelationships runs, so getMultiEstimationLineStopRelationship returns
	 * null before that.
	 */
	protected  TableRelationship	multi_estimation_line_stopRelationship;

	//Nombres de relaciones
	public static final String	MULTIESTIMATIONLINESTOPLINE_MULTI_ESTIMATION_LINE_STOP_RELATIONSHIP_NAME = "multi_estimation_line_stop";

	//Nombres de tabla
	public static final String	MULTIESTIMATIONLINESTOPLINE_SQL_TABLE_NAME		= "multi_estimation_line_stop_line";
	public static final String	MULTIESTIMATIONLINESTOPLINE_TABLE_NAME		= "MultiEstimationLineStopLine";

	//Nombres de columnas
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_FECHAALTA		= "fechaalta";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_FECHABAJA		= "fechabaja";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_FECHAMOD		= "fechamod";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_LINE_ID		= "line_id";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_MULTI_ESTIMATION_LINE_STOP_ID		= "multi_estimation_line_stop_id";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_OID		= "_id";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_SIN_VERSION		= "sin_version";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_STATUS		= "status";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_USERALTA		= "useralta";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_USERBAJA		= "userbaja";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_USERMOD		= "usermod";

	//Nombres de propiedad
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_FECHAALTA		= "fechaalta";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_FECHABAJA		= "fechabaja";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_FECHAMOD		= "fechamod";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_LINE_ID		= "line_id";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_MULTI_ESTIMATION_LINE_STOP_ID		= "multi_estimation_line_stop_id";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_OID		= "oid";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_SIN_VERSION		= "sin_version";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_STATUS		= "status";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_USERALTA		= "useralta";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_USERBAJA		= "userbaja";
	public static final String	 MULTIESTIMATIONLINESTOPLINE_PROPERTY_USERMOD		= "usermod";

	//Columnas
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnLineId;
	public DatabaseColumn columnMultiEstimationLineStopId;
	public DatabaseColumn columnOid;
	public DatabaseColumn columnSinVersion;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnUsermod;

	public BaseMultiEstimationLineStopLineTable() {
		super();

		// Schema version 2 is recorded for the whole table, not for single columns.
		setDatabaseSchemaVersion(2L);
		this.name = MULTIESTIMATIONLINESTOPLINE_TABLE_NAME;
		this.sqlTableName = MULTIESTIMATIONLINESTOPLINE_SQL_TABLE_NAME;
		this.label = "Línea de parada de Multiestimación";
		// TableSyncModeNone is chosen for this table, although columnOid still sets a sync name of
		// "id".
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}

	@Override
	public MultiEstimationLineStopLine createNewObject() {
		return new MultiEstimationLineStopLine();
	}

	@Override
	public void initRelationships() {
	 	this.multi_estimation_line_stopRelationship = new TableRelationship();
	 	this.multi_estimation_line_stopRelationship.setForeignKeyTable(MultiEstimationLineStopLineTable.getCurrent());
	 	this.multi_estimation_line_stopRelationship.setPrimaryKeyTable(MultiEstimationLineStopTable.getCurrent());
	 	this.multi_estimation_line_stopRelationship.setName(MULTIESTIMATIONLINESTOPLINE_MULTI_ESTIMATION_LINE_STOP_RELATIONSHIP_NAME);
	 	this.multi_estimation_line_stopRelationship.setInverseName("multi_estimation_line_stop");
	 	this.multi_estimation_line_stopRelationship.setType(TableRelationshipType.ManyToOne);
	 	this.multi_estimation_line_stopRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
	 	// The cast assumes that database is a BaseQuavoVikDatabase whose
	 	// multiEstimationLineStopTable has already run initColumns, because its columnOid is read
	 	// here.
	 	this.multi_estimation_line_stopRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase) database).multiEstimationLineStopTable.columnOid);
	 	this.multi_estimation_line_stopRelationship.addForeignKeyColumn(columnMultiEstimationLineStopId);
	 	addRelationship(this.multi_estimation_line_stopRelationship);
	}

	public TableRelationship getMultiEstimationLineStopRelationship() {
	 	return this.multi_estimation_line_stopRelationship;
	}

	@Override
	public void initColumns() {
		columnOid=new DatabaseColumn();
		columnOid.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_OID);
		columnOid.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_OID);
		columnOid.setLabel("Oid");
		columnOid.setDbType(DatabaseColumnType.PKInteger);
		columnOid.setDbTypeString("PKINT");
		columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnOid.setPk(true);
		columnOid.setNullable(false);
		// Marks _id as the Android id column while its property name stays "oid" and its sync name
		// is "id", so the same key has three spellings.
		columnOid.setAndroidIdColumn(true);
		columnOid.setSyncName("id");
		columnOid.setAutoincrement(true);
		addColumn(columnOid);
		columnMultiEstimationLineStopId=new DatabaseColumn();
		columnMultiEstimationLineStopId.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_MULTI_ESTIMATION_LINE_STOP_ID);
		columnMultiEstimationLineStopId.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_MULTI_ESTIMATION_LINE_STOP_ID);
		columnMultiEstimationLineStopId.setLabel("Parada de multiestimacion");
		// The foreign key uses the same PKInteger and INTEGER types as the oid column of the
		// parent table it points to. It is nullable, so a row may have no parent stop.
		columnMultiEstimationLineStopId.setDbType(DatabaseColumnType.PKInteger);
		columnMultiEstimationLineStopId.setDbTypeString("PKINT");
		columnMultiEstimationLineStopId.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnMultiEstimationLineStopId.setPk(false);
		columnMultiEstimationLineStopId.setAutoincrement(false);
		columnMultiEstimationLineStopId.setNullable(true);
		columnMultiEstimationLineStopId.setAutoincrement(false);
		addColumn(columnMultiEstimationLineStopId);
		columnLineId=new DatabaseColumn();
		columnLineId.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_LINE_ID);
		columnLineId.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_LINE_ID);
		columnLineId.setLabel("Línea (id público)");
		// line_id is stored as VARCHAR, not as an integer key, and no relationship is declared on
		// it here.
		columnLineId.setDbType(DatabaseColumnType.Varchar);
		columnLineId.setDbTypeString("VARCHAR");
		columnLineId.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnLineId.setPk(false);
		columnLineId.setAutoincrement(false);
		columnLineId.setNullable(true);
		columnLineId.setAutoincrement(false);
		addColumn(columnLineId);
		columnStatus=new DatabaseColumn();
		columnStatus.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_STATUS);
		columnStatus.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_STATUS);
		columnStatus.setLabel("Estado registro");
		columnStatus.setDbType(DatabaseColumnType.Char);
		// The type string "STATUS" differs from the SQLite type CHAR. Like USER_ALTA,
		// CREATION_DATE and the other type strings below, it tags the column's role apart from its
		// storage type.
		columnStatus.setDbTypeString("STATUS");
		columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		columnStatus.setPk(false);
		columnStatus.setAutoincrement(false);
		columnStatus.setNullable(true);
		columnStatus.setAutoincrement(false);
		addColumn(columnStatus);
		columnUseralta=new DatabaseColumn();
		columnUseralta.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_USERALTA);
		columnUseralta.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_USERALTA);
		columnUseralta.setLabel("Usuario alta");
		// The three user columns use PKInteger and INTEGER storage even though none of them is a
		// key here.
		columnUseralta.setDbType(DatabaseColumnType.PKInteger);
		columnUseralta.setDbTypeString("USER_ALTA");
		columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUseralta.setPk(false);
		columnUseralta.setAutoincrement(false);
		columnUseralta.setNullable(true);
		columnUseralta.setAutoincrement(false);
		addColumn(columnUseralta);
		columnUsermod=new DatabaseColumn();
		columnUsermod.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_USERMOD);
		columnUsermod.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_USERMOD);
		columnUsermod.setLabel("Usuario modificación");
		columnUsermod.setDbType(DatabaseColumnType.PKInteger);
		columnUsermod.setDbTypeString("USER_MOD");
		columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUsermod.setPk(false);
		columnUsermod.setAutoincrement(false);
		columnUsermod.setNullable(true);
		columnUsermod.setAutoincrement(false);
		addColumn(columnUsermod);
		columnUserbaja=new DatabaseColumn();
		columnUserbaja.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_USERBAJA);
		columnUserbaja.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_USERBAJA);
		columnUserbaja.setLabel("Usuario baja");
		columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		columnUserbaja.setDbTypeString("USER_BAJA");
		columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUserbaja.setPk(false);
		columnUserbaja.setAutoincrement(false);
		columnUserbaja.setNullable(true);
		columnUserbaja.setAutoincrement(false);
		addColumn(columnUserbaja);
		columnFechaalta=new DatabaseColumn();
		columnFechaalta.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_FECHAALTA);
		columnFechaalta.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_FECHAALTA);
		columnFechaalta.setLabel("Fecha alta");
		// The three date columns are stored as SQLite INTEGER values.
		columnFechaalta.setDbType(DatabaseColumnType.Integer);
		columnFechaalta.setDbTypeString("CREATION_DATE");
		columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechaalta.setPk(false);
		columnFechaalta.setAutoincrement(false);
		columnFechaalta.setNullable(true);
		columnFechaalta.setAutoincrement(false);
		addColumn(columnFechaalta);
		columnFechamod=new DatabaseColumn();
		columnFechamod.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_FECHAMOD);
		columnFechamod.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_FECHAMOD);
		columnFechamod.setLabel("Fecha modificación");
		columnFechamod.setDbType(DatabaseColumnType.Integer);
		columnFechamod.setDbTypeString("MODIFICATION_DATE");
		columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechamod.setPk(false);
		columnFechamod.setAutoincrement(false);
		columnFechamod.setNullable(true);
		columnFechamod.setAutoincrement(false);
		addColumn(columnFechamod);
		columnFechabaja=new DatabaseColumn();
		columnFechabaja.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_FECHABAJA);
		columnFechabaja.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_FECHABAJA);
		columnFechabaja.setLabel("Fecha baja");
		columnFechabaja.setDbType(DatabaseColumnType.Integer);
		columnFechabaja.setDbTypeString("DELETION_DATE");
		columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechabaja.setPk(false);
		columnFechabaja.setAutoincrement(false);
		columnFechabaja.setNullable(true);
		columnFechabaja.setAutoincrement(false);
		addColumn(columnFechabaja);
		columnSinVersion=new DatabaseColumn();
		columnSinVersion.setSqlName(MULTIESTIMATIONLINESTOPLINE_SQL_COLUMN_SIN_VERSION);
		columnSinVersion.setPropertyName(MULTIESTIMATIONLINESTOPLINE_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versión registro");
		columnSinVersion.setDbType(DatabaseColumnType.Integer);
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		columnSinVersion.setNullable(true);
		columnSinVersion.setAutoincrement(false);
		addColumn(columnSinVersion);
		// These five assignments fill inherited role fields, so BaseTable code can find the
		// version, the audit dates and the status without knowing these column names.
		versionColumn=columnSinVersion;
		createdAtColumn=columnFechaalta;
		modifiedAtColumn=columnFechamod;
		deletedAtColumn=columnFechabaja;
		statusColumn=columnStatus;
	}

	@Override
	public MultiEstimationLineStopLine buildObjectFromNativeQueryCursor(Cursor cursor) {
		if (!cursorHasPrimaryKeyAndAlias(cursor)) {
			return null;
		}
		MultiEstimationLineStopLine object=this.createNewObject();
		this.fillObjectWithNativeQueryCursor(object, cursor);
		return object;
	}

	@Override
	public MultiEstimationLineStopLine buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {
		if (!cursorHasPrimaryKeyAndAlias(cursor, alias)) {
			return null;
		}
		MultiEstimationLineStopLine object=this.createNewObject();
		this.fillObjectWithNativeQueryCursor(object, cursor, alias);
		return object;
	}

	/**
	 * Returns the first row that matches and is not marked 'D', or null when there is none. The
	 * result can also be null when that row fails the primary key check.
	 */
	public MultiEstimationLineStopLine findOneWithColumn(DatabaseColumn	column, Object	value) {
		// For example, columnLineId with value "L1" runs SELECT * FROM
		// multi_estimation_line_stop_line WHERE line_id = ? AND status != 'D' plus the order-by
		// part, with "L1" bound. Because SQL treats NULL != 'D' as unknown, rows whose status is
		// NULL are left out too. value.toString() throws NullPointerException on a null value.
		Cursor cursor=database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart()), new String[]{value.toString()});
		try {
			// Only the first row is read, so the order from getOrderByPart decides which match
			// comes back. Unlike findWithColumn, errors here are not wrapped.
			if(cursor.moveToNext()) {
				return buildObjectFromNativeQueryCursor(cursor);
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns an empty list when nothing matches. The order of the list follows getOrderByPart.
	 */
	public ArrayList<MultiEstimationLineStopLine> findWithColumn(DatabaseColumn column, Object value) {
		ArrayList<MultiEstimationLineStopLine>	result=new ArrayList<MultiEstimationLineStopLine>();
		// Same filter as findOneWithColumn. Any exception while reading is passed on. An entry can
		// be null when a row fails the primary key check.
		Cursor cursor=database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart()), new String[]{value.toString()});
		try {
			while(cursor.moveToNext()) {
				result.add(buildObjectFromNativeQueryCursor(cursor));
			}
		} catch(Exception e) {
			// The cause is wrapped in an unchecked RuntimeException, and the finally block still
			// closes the cursor.
			throw new RuntimeException(e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Each row goes through buildObjectFromNativeQueryCursor, so the query must return this
	 * table's columns in the layout that method reads.
	 */
	public ArrayList<MultiEstimationLineStopLine> findWithNativeSql(String sql) {
		ArrayList<MultiEstimationLineStopLine>	result=new ArrayList<MultiEstimationLineStopLine>();
		// The SQL runs exactly as given, with no status filter, so rows marked 'D' come back
		// unless the query leaves them out. A read error is passed on, like in findWithColumn.
		Cursor cursor=database.executeSelect(sql);
		try {
			while(cursor.moveToNext()) {
				result.add(buildObjectFromNativeQueryCursor(cursor));
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public ArrayList<MultiEstimationLineStopLine> findWithCriteria(Criteria criteria) {
		// Filtering, ordering and building are all done by the inherited
		// fillArrayObjectsWithCriteria. This method only supplies a new list for it to fill.
		ArrayList<MultiEstimationLineStopLine>	result=new ArrayList<MultiEstimationLineStopLine>();
		fillArrayObjectsWithCriteria(criteria, result);
		return result;
	}

	public MDFCriteriaLazyArrayList<MultiEstimationLineStopLine> findWithCriteriaLazy(Criteria criteria) {
		// Runs no query itself. It hands the criteria and this table to the lazy list, which uses
		// the table to build the objects.
		return new MDFCriteriaLazyArrayList<MultiEstimationLineStopLine>(criteria, this);
	}

	public ArrayList<MultiEstimationLineStopLine> findAll() {
		ArrayList<MultiEstimationLineStopLine>	result=new ArrayList<MultiEstimationLineStopLine>();
		// A bare Criteria on this table is used. Whether rows marked 'D' are left out depends on
		// fillArrayObjectsWithCriteria, because no status filter is added here.
		fillArrayObjectsWithCriteria(new Criteria(this), result);
		return result;
	}

	public MultiEstimationLineStopLine findOneWithCriteria(Criteria criteria) {
		// Every match is loaded before the first one is taken, so the cost grows with the number
		// of matches. Adding a limit to the criteria avoids this.
		ArrayList<MultiEstimationLineStopLine>	result=new ArrayList<MultiEstimationLineStopLine>();
		fillArrayObjectsWithCriteria(criteria, result);
		// Returns null for no match. Otherwise it returns the first element in the order produced
		// by the criteria.
		if(result.size() > 0) {
			return result.get(0);
		}
		return null;
	}
}
