/*
 * Describes the metro_line SQLite table for the MDF layer and turns its rows into MetroLine
 * objects. The constructor sets the logical and physical names. initColumns builds one
 * DatabaseColumn per property, registers it, and hands the status, version and date columns to
 * inherited fields. The public column fields are the keys MetroLine uses into its value map, so
 * they must be assigned before rows are read or written. Lookups either run SQL directly through
 * the database and map each cursor row with buildObjectFromNativeQueryCursor, or pass a Criteria
 * to the inherited fillArrayObjectsWithCriteria.
 */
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

public abstract class BaseMetroLineTable extends BaseTable {

	public BaseMetroLineTable() {
	
		super();
		
		// The logical name "MetroLine" and the SQL name "metro_line" are kept apart, as are
		// property and column names below. Among the columns, only the key differs: property "oid"
		// maps to SQL "_id".
		this.name = METROLINE_TABLE_NAME;
		this.sqlTableName = METROLINE_SQL_TABLE_NAME;		
		this.label = "Línea de metro";
		this.syncMode = TableSyncMode.TableSyncModeNone;
		
	}
	
	@Override
	public MetroLine createNewObject() {
		// The row builders below use this method, and its MetroLine return type lets every finder
		// return MetroLine without casts.
		return new MetroLine();
	}

	
	/**
	 * Modelo lógico
	 */
	public static final String METROLINE_TABLE_NAME = "MetroLine";
	public static final String METROLINE_PROPERTY_OID = "oid";
	public static final String METROLINE_PROPERTY_METRO_LINE_ID = "metro_line_id";
	public static final String METROLINE_PROPERTY_TYPE = "type";
	public static final String METROLINE_PROPERTY_NAME = "name";
	public static final String METROLINE_PROPERTY_COLOR = "color";
	public static final String METROLINE_PROPERTY_STATUS = "status";
	public static final String METROLINE_PROPERTY_USERALTA = "useralta";
	public static final String METROLINE_PROPERTY_USERMOD = "usermod";
	public static final String METROLINE_PROPERTY_USERBAJA = "userbaja";
	public static final String METROLINE_PROPERTY_FECHAALTA = "fechaalta";
	public static final String METROLINE_PROPERTY_FECHAMOD = "fechamod";
	public static final String METROLINE_PROPERTY_FECHABAJA = "fechabaja";
	public static final String METROLINE_PROPERTY_SIN_VERSION = "sin_version";

	/**
	 * Modelo físico - Nombre de la tabla
	 */
	public static final String METROLINE_SQL_TABLE_NAME = "metro_line";
	/**
	 * Modelo físico - Nombre de las columnas
	 */
	public static final String METROLINE_SQL_COLUMN_OID = "_id";
	public static final String METROLINE_SQL_COLUMN_METRO_LINE_ID = "metro_line_id";
	public static final String METROLINE_SQL_COLUMN_TYPE = "type";
	public static final String METROLINE_SQL_COLUMN_NAME = "name";
	public static final String METROLINE_SQL_COLUMN_COLOR = "color";
	public static final String METROLINE_SQL_COLUMN_STATUS = "status";
	public static final String METROLINE_SQL_COLUMN_USERALTA = "useralta";
	public static final String METROLINE_SQL_COLUMN_USERMOD = "usermod";
	public static final String METROLINE_SQL_COLUMN_USERBAJA = "userbaja";
	public static final String METROLINE_SQL_COLUMN_FECHAALTA = "fechaalta";
	public static final String METROLINE_SQL_COLUMN_FECHAMOD = "fechamod";
	public static final String METROLINE_SQL_COLUMN_FECHABAJA = "fechabaja";
	public static final String METROLINE_SQL_COLUMN_SIN_VERSION = "sin_version";
	

	/**
	 * These stay null until initColumns assigns them, and BaseMetroLine reads them as the keys for
	 * every stored value.
	 */
	public DatabaseColumn columnOid;
	public DatabaseColumn columnMetroLineId;
	public DatabaseColumn columnType;
	public DatabaseColumn columnName;
	public DatabaseColumn columnColor;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;

	@Override
	public void initColumns() {

		// The key column is the only one with setPk(true) and setNullable(false). It is also
		// flagged as the Android id column, autoincrements, and uses "id" as its sync name.
		columnOid = new DatabaseColumn();
	    columnOid.setSqlName(METROLINE_SQL_COLUMN_OID);
	    columnOid.setPropertyName(METROLINE_PROPERTY_OID);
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


		// Every remaining column is nullable, not a key and not autoincremented; only the label
		// and the type settings change from one to the next.
		columnMetroLineId = new DatabaseColumn();
	    columnMetroLineId.setSqlName(METROLINE_SQL_COLUMN_METRO_LINE_ID);
	    columnMetroLineId.setPropertyName(METROLINE_PROPERTY_METRO_LINE_ID);
	    columnMetroLineId.setLabel("Metro_line_id");
	    columnMetroLineId.setDbType(DatabaseColumnType.Varchar);
	    columnMetroLineId.setDbTypeString("VARCHAR");
	    columnMetroLineId.setSqliteType(SqliteDatabaseColumnType.Varchar);
	    columnMetroLineId.setPk(false);
	    columnMetroLineId.setAutoincrement(false);
	    columnMetroLineId.setNullable(true);
	    columnMetroLineId.setAutoincrement(false);
	    this.addColumn(columnMetroLineId);


		columnType = new DatabaseColumn();
	    columnType.setSqlName(METROLINE_SQL_COLUMN_TYPE);
	    columnType.setPropertyName(METROLINE_PROPERTY_TYPE);
	    columnType.setLabel("Type");
	    columnType.setDbType(DatabaseColumnType.Varchar);
	    columnType.setDbTypeString("VARCHAR");
	    columnType.setSqliteType(SqliteDatabaseColumnType.Varchar);
	    columnType.setPk(false);
	    columnType.setAutoincrement(false);
	    columnType.setNullable(true);
	    columnType.setAutoincrement(false);
	    this.addColumn(columnType);


		columnName = new DatabaseColumn();
	    columnName.setSqlName(METROLINE_SQL_COLUMN_NAME);
	    columnName.setPropertyName(METROLINE_PROPERTY_NAME);
	    columnName.setLabel("Name");
	    columnName.setDbType(DatabaseColumnType.Varchar);
	    columnName.setDbTypeString("VARCHAR");
	    columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
	    columnName.setPk(false);
	    columnName.setAutoincrement(false);
	    columnName.setNullable(true);
	    columnName.setAutoincrement(false);
	    this.addColumn(columnName);


		columnColor = new DatabaseColumn();
	    columnColor.setSqlName(METROLINE_SQL_COLUMN_COLOR);
	    columnColor.setPropertyName(METROLINE_PROPERTY_COLOR);
	    columnColor.setLabel("Color");
	    columnColor.setDbType(DatabaseColumnType.Varchar);
	    columnColor.setDbTypeString("VARCHAR");
	    columnColor.setSqliteType(SqliteDatabaseColumnType.Varchar);
	    columnColor.setPk(false);
	    columnColor.setAutoincrement(false);
	    columnColor.setNullable(true);
	    columnColor.setAutoincrement(false);
	    this.addColumn(columnColor);


		// Status is a CHAR column, and the SQL finders in this class leave out rows whose status
		// is 'D'.
		columnStatus = new DatabaseColumn();
	    columnStatus.setSqlName(METROLINE_SQL_COLUMN_STATUS);
	    columnStatus.setPropertyName(METROLINE_PROPERTY_STATUS);
	    columnStatus.setLabel("Estado registro");
	    columnStatus.setDbType(DatabaseColumnType.Char);
	    columnStatus.setDbTypeString("STATUS");
	    columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
	    columnStatus.setPk(false);
	    columnStatus.setAutoincrement(false);
	    columnStatus.setNullable(true);
	    columnStatus.setAutoincrement(false);
	    this.addColumn(columnStatus);


		// The three user columns use the PKInteger db type with SQLite INTEGER storage, yet they
		// are not keys, and BaseMetroLine reads them as Long.
		columnUseralta = new DatabaseColumn();
	    columnUseralta.setSqlName(METROLINE_SQL_COLUMN_USERALTA);
	    columnUseralta.setPropertyName(METROLINE_PROPERTY_USERALTA);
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
	    columnUsermod.setSqlName(METROLINE_SQL_COLUMN_USERMOD);
	    columnUsermod.setPropertyName(METROLINE_PROPERTY_USERMOD);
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
	    columnUserbaja.setSqlName(METROLINE_SQL_COLUMN_USERBAJA);
	    columnUserbaja.setPropertyName(METROLINE_PROPERTY_USERBAJA);
	    columnUserbaja.setLabel("Usuario baja");
	    columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
	    columnUserbaja.setDbTypeString("USER_BAJA");
	    columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
	    columnUserbaja.setPk(false);
	    columnUserbaja.setAutoincrement(false);
	    columnUserbaja.setNullable(true);
	    columnUserbaja.setAutoincrement(false);
	    this.addColumn(columnUserbaja);


		// The three date columns are INTEGER in SQLite and read back as Integer. Their type
		// strings CREATION_DATE, MODIFICATION_DATE and DELETION_DATE tell them apart.
		columnFechaalta = new DatabaseColumn();
	    columnFechaalta.setSqlName(METROLINE_SQL_COLUMN_FECHAALTA);
	    columnFechaalta.setPropertyName(METROLINE_PROPERTY_FECHAALTA);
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
	    columnFechamod.setSqlName(METROLINE_SQL_COLUMN_FECHAMOD);
	    columnFechamod.setPropertyName(METROLINE_PROPERTY_FECHAMOD);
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
	    columnFechabaja.setSqlName(METROLINE_SQL_COLUMN_FECHABAJA);
	    columnFechabaja.setPropertyName(METROLINE_PROPERTY_FECHABAJA);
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
	    columnSinVersion.setSqlName(METROLINE_SQL_COLUMN_SIN_VERSION);
	    columnSinVersion.setPropertyName(METROLINE_PROPERTY_SIN_VERSION);
	    columnSinVersion.setLabel("Versión registro");
	    columnSinVersion.setDbType(DatabaseColumnType.Integer);
	    columnSinVersion.setDbTypeString("VERSION");
	    columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
	    columnSinVersion.setPk(false);
	    columnSinVersion.setAutoincrement(false);
	    columnSinVersion.setNullable(true);
	    columnSinVersion.setAutoincrement(false);
	    this.addColumn(columnSinVersion);


	    // Hands the version, creation, modification, deletion and status columns to the inherited
	    // fields, so inherited code reaches them without this class's field names.
	    versionColumn = columnSinVersion;
	    createdAtColumn = columnFechaalta;
	    modifiedAtColumn = columnFechamod;
	    deletedAtColumn = columnFechabaja;
		statusColumn = columnStatus;

	}


	/**
	 * Construir objeto por oid y cursor sin alias
	 * @param c Cursor
	 * @return objeto
	 */
	@Override
	public MetroLine buildObjectFromNativeQueryCursor(Cursor c) {
		// When the cursor check fails, the method returns null instead of throwing, so code that
		// loops over rows can receive null entries.
		if (!this.cursorHasPrimaryKeyAndAlias(c)) {
			return null;
		}
		MetroLine res = this.createNewObject();
		this.fillObjectWithNativeQueryCursor(res, c);
		return res;
	}

	/**
	 * Construir objeto por oid y cursor con alias
	 * @param c Cursor
	 * @param columnAlias alias
	 * @return objeto
	 */
	@Override
	public MetroLine buildObjectFromNativeQueryCursorAndAlias(Cursor c, String columnAlias) {
		// Same flow as the method above, with columnAlias passed to both the check and the fill so
		// that both read the same aliased columns.
		if (!this.cursorHasPrimaryKeyAndAlias(c, columnAlias)) {
			return null;
		}
		MetroLine res = this.createNewObject();
		this.fillObjectWithNativeQueryCursor(res, c, columnAlias);
		return res;
	}
	
	/**
	 * Localizar por valor de una columna
	 * @param column Columna
	 * @param columnValue Valor
	 * @return objeto
	 */
	public MetroLine findOneWithColumn(DatabaseColumn column, Object columnValue) {
    	// Table, column and status names are formatted into the SQL text, while the value is bound
    	// as the ? parameter through toString(). A null columnValue therefore throws
    	// NullPointerException before any query runs. For columnName and "L1" the SQL is SELECT *
    	// FROM metro_line WHERE name = ? AND <status column> != 'D', followed by the order part,
    	// with args {"L1"}. Under SQL comparison rules a row whose status is NULL also fails !=
    	// 'D'.
    	Cursor c = this.database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
				this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart()),
				new String[]{columnValue.toString()});
		try {
			// Only the first row, in the order set by getOrderByPart, is built; any further
			// matches are ignored.
			if(c.moveToNext()) {
		    	return this.buildObjectFromNativeQueryCursor(c);
			}
			else {
				return null;
			}
		}
		finally {
			// The finally block closes the cursor on both return paths and when an exception is
			// thrown.
			if(c != null) c.close();
		}
	}

	/**
	 * Localizar por valor de una columna
	 * @param column Columna
	 * @param columnValue Valor
	 * @return lista de objetos
	 */
	public ArrayList<MetroLine> findWithColumn(DatabaseColumn column, Object columnValue) {
		// Yields an empty list when nothing matches. An exception while reading the rows, or from
		// executeSelect itself, is passed on.
		ArrayList<MetroLine> res = new ArrayList<MetroLine>();
		Cursor c = this.database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
				this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", this.getOrderByPart()),
				new String[]{columnValue.toString()});
		try {
			while (c.moveToNext()) {
				// A row that fails the cursor check is added as null, so the list can hold null
				// entries.
				res.add(this.buildObjectFromNativeQueryCursor(c));
			}
			return res;
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		finally {
			if(c != null) c.close();
		}
	}

	/**
	 * Localizar usando SQL nativo directamente sobre la BBDD
	 * @param sql SQL
	 * @return Array de resultados
	 */
	public ArrayList<MetroLine> findWithNativeSql(String sql) {
		ArrayList<MetroLine> res = new ArrayList<MetroLine>();
		// The SQL runs unchanged with no bound arguments. Each result row is mapped by the
		// no-alias builder, so the selected columns must carry the names it reads.
		Cursor c = this.database.executeSelect(sql);
		try {
			while (c.moveToNext()) {
				res.add(this.buildObjectFromNativeQueryCursor(c));
			}
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			if(c != null) c.close();
		}
		return res;
	}

	/**
	 * The inherited fillArrayObjectsWithCriteria appends the matches to the list passed in.
	 */
	public ArrayList<MetroLine> findWithCriteria(Criteria criteria) {
        ArrayList<MetroLine> res = new ArrayList<MetroLine>();
        this.fillArrayObjectsWithCriteria(criteria, res);
        return res;
	}
	
	public MDFCriteriaLazyArrayList<MetroLine> findWithCriteriaLazy(Criteria criteria) {
		// The list receives the criteria and this table; MDFCriteriaLazyArrayList decides when and
		// how rows are fetched.
		MDFCriteriaLazyArrayList<MetroLine> res = new MDFCriteriaLazyArrayList<MetroLine>(criteria, this);
        return res;
	}

	public ArrayList<MetroLine> findAll() {
        // A Criteria built from this table with no conditions added, passed through the same fill
        // as findWithCriteria.
        Criteria criteria = new Criteria(this);
        ArrayList<MetroLine> res = new ArrayList<MetroLine>();
        this.fillArrayObjectsWithCriteria(criteria, res);
        return res;
	}


    public MetroLine findOneWithCriteria(Criteria criteria) {
        ArrayList<MetroLine> lista = new ArrayList<MetroLine>();
        // Every match is loaded before the first is taken, so a broad criteria reads all matching
        // rows. The result is null when nothing matches.
        this.fillArrayObjectsWithCriteria(criteria, lista);
        if (lista.size()>0) {
            return lista.get(0);
        }
        else {
            return null;
        }
	}

	@Override
	public void initRelationships() {
	
	}
}
