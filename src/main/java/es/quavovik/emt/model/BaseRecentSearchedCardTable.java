/*
 * Describes the recent_searched_card SQLite table to the mdf framework and reads its rows back as
 * RecentSearchedCard objects. The constructor sets the table names and label. initColumns builds
 * one DatabaseColumn per stored field, registers each with addColumn, and then points the
 * inherited version, date and status role fields at the matching columns; the column fields stay
 * null until initColumns has run. The find methods either run SQL through the inherited database
 * and turn each cursor row into an object with buildObjectFromNativeQueryCursor, or hand the work
 * to fillArrayObjectsWithCriteria. The column-based lookups leave out rows whose status is 'D'.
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

/**
 * Abstract, so it only runs as the base of a concrete table; createNewObject fixes the row type to
 * RecentSearchedCard.
 */
public abstract class BaseRecentSearchedCardTable extends BaseTable {

    /**
     * SQL column names used in queries and cursors; _id is the row id name that Android cursor
     * adapters expect, which matches setAndroidIdColumn on the oid column.
     */
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_OID     = "_id";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_NUMBER = "number";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_STATUS = "status";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_USERALTA = "useralta";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_USERMOD = "usermod";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_USERBAJA = "userbaja";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_FECHAALTA = "fechaalta";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_FECHAMOD = "fechamod";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_FECHABAJA = "fechabaja";
    public static final String RECENTSEARCHEDCARD_SQL_COLUMN_SIN_VERSION = "sin_version";
    
    /**
     * The SQL table name is what queries use through sqlTableName; the logical name has the same
     * text as the literal the constructor assigns to name.
     */
    public static final String RECENTSEARCHEDCARD_SQL_TABLE_NAME  = "recent_searched_card";
    public static final String RECENTSEARCHEDCARD_TABLE_NAME  = "RecentSearchedCard";

    /**
     * Object property names; each equals its SQL column name except oid, whose column is _id.
     */
    public static final String RECENTSEARCHEDCARD_PROPERTY_OID      = "oid";
    public static final String RECENTSEARCHEDCARD_PROPERTY_NUMBER = "number";
    public static final String RECENTSEARCHEDCARD_PROPERTY_STATUS = "status";
    public static final String RECENTSEARCHEDCARD_PROPERTY_USERALTA = "useralta";
    public static final String RECENTSEARCHEDCARD_PROPERTY_USERMOD = "usermod";
    public static final String RECENTSEARCHEDCARD_PROPERTY_USERBAJA = "userbaja";
    public static final String RECENTSEARCHEDCARD_PROPERTY_FECHAALTA = "fechaalta";
    public static final String RECENTSEARCHEDCARD_PROPERTY_FECHAMOD = "fechamod";
    public static final String RECENTSEARCHEDCARD_PROPERTY_FECHABAJA = "fechabaja";
    public static final String RECENTSEARCHEDCARD_PROPERTY_SIN_VERSION = "sin_version";
    
		/**
		 * Filled by initColumns; code that reads these fields earlier gets null.
		 */
		public DatabaseColumn columnOid;
		public DatabaseColumn columnNumber;
		public DatabaseColumn columnStatus;
		public DatabaseColumn columnUseralta;
		public DatabaseColumn columnUsermod;
		public DatabaseColumn columnUserbaja;
		public DatabaseColumn columnFechaalta;
		public DatabaseColumn columnFechamod;
		public DatabaseColumn columnFechabaja;
		public DatabaseColumn columnSinVersion;
		
		/**
		 * Sets only the names, label and sync mode; no columns are built here, so initColumns must
		 * still run before any lookup touches columnOid or the status column.
		 */
		public BaseRecentSearchedCardTable() {
			super();
			name = "RecentSearchedCard";
			sqlTableName = RECENTSEARCHEDCARD_SQL_TABLE_NAME;
			label = "Tarjeta buscada recientemente";
			syncMode = TableSyncMode.TableSyncModeNone;
		}

    /**
     * Factory used by both cursor builders, so every row becomes a fresh RecentSearchedCard.
     */
    public RecentSearchedCard createNewObject(){
			return new RecentSearchedCard();
		}

		/**
		 * Left empty because this table declares no links to other tables.
		 */
		public void initRelationships() {
					}
		
		/**
		 * The addColumn calls register the columns in this order: oid first, then number, status
		 * and the audit columns, with the version column last.
		 */
		public void initColumns(){
				    // Primary key: an integer that is non-null and autoincrement, marked as the
				    // Android id column, and exported under the sync name id rather than its
				    // property name oid.
				    columnOid = new DatabaseColumn();
				    columnOid.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_OID);
				    columnOid.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_OID);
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
				    // number holds the searched value as nullable VARCHAR text.
				    columnNumber = new DatabaseColumn();
				    columnNumber.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_NUMBER);
				    columnNumber.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_NUMBER);
				    columnNumber.setLabel("Number");
				    columnNumber.setDbType(DatabaseColumnType.Varchar);
				    columnNumber.setDbTypeString("VARCHAR");
				    columnNumber.setSqliteType(SqliteDatabaseColumnType.Varchar);
				    columnNumber.setPk(false);
				    columnNumber.setAutoincrement(false);
				    columnNumber.setNullable(true);
				    columnNumber.setAutoincrement(false);
				    addColumn(columnNumber);
				    // status is a CHAR column; findOneWithColumn and findWithColumn exclude rows
				    // where it equals 'D'.
				    columnStatus = new DatabaseColumn();
				    columnStatus.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_STATUS);
				    columnStatus.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_STATUS);
				    columnStatus.setLabel("Estado registro");
				    columnStatus.setDbType(DatabaseColumnType.Char);
				    columnStatus.setDbTypeString("STATUS");
				    columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
				    columnStatus.setPk(false);
				    columnStatus.setAutoincrement(false);
				    columnStatus.setNullable(true);
				    columnStatus.setAutoincrement(false);
				    addColumn(columnStatus);
				    // The three user audit columns share the PKInteger db type with oid, but
				    // setPk(false) keeps them from being keys, and they accept null.
				    columnUseralta = new DatabaseColumn();
				    columnUseralta.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_USERALTA);
				    columnUseralta.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_USERALTA);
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
				    columnUsermod.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_USERMOD);
				    columnUsermod.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_USERMOD);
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
				    columnUserbaja.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_USERBAJA);
				    columnUserbaja.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_USERBAJA);
				    columnUserbaja.setLabel("Usuario baja");
				    columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
				    columnUserbaja.setDbTypeString("USER_BAJA");
				    columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
				    columnUserbaja.setPk(false);
				    columnUserbaja.setAutoincrement(false);
				    columnUserbaja.setNullable(true);
				    columnUserbaja.setAutoincrement(false);
				    addColumn(columnUserbaja);
				    // The three date columns are all SQLite integers; their db type strings and
				    // the role fields assigned at the end of this method tell them apart.
				    columnFechaalta = new DatabaseColumn();
				    columnFechaalta.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_FECHAALTA);
				    columnFechaalta.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_FECHAALTA);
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
				    columnFechamod.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_FECHAMOD);
				    columnFechamod.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_FECHAMOD);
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
				    columnFechabaja.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_FECHABAJA);
				    columnFechabaja.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_FECHABAJA);
				    columnFechabaja.setLabel("Fecha baja");
				    columnFechabaja.setDbType(DatabaseColumnType.Integer);
				    columnFechabaja.setDbTypeString("DELETION_DATE");
				    columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
				    columnFechabaja.setPk(false);
				    columnFechabaja.setAutoincrement(false);
				    columnFechabaja.setNullable(true);
				    columnFechabaja.setAutoincrement(false);
				    addColumn(columnFechabaja);
				    // sin_version is an integer column that the end of this method binds to
				    // versionColumn.
				    columnSinVersion = new DatabaseColumn();
				    columnSinVersion.setSqlName(RECENTSEARCHEDCARD_SQL_COLUMN_SIN_VERSION);
				    columnSinVersion.setPropertyName(RECENTSEARCHEDCARD_PROPERTY_SIN_VERSION);
				    columnSinVersion.setLabel("Versión registro");
				    columnSinVersion.setDbType(DatabaseColumnType.Integer);
				    columnSinVersion.setDbTypeString("VERSION");
				    columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
				    columnSinVersion.setPk(false);
				    columnSinVersion.setAutoincrement(false);
				    columnSinVersion.setNullable(true);
				    columnSinVersion.setAutoincrement(false);
				    addColumn(columnSinVersion);
					    // Binds the inherited role fields to the columns above; this has to come
					    // after those columns are created, since the fields are null before that.
					    versionColumn = columnSinVersion;
				    createdAtColumn = columnFechaalta;
				    modifiedAtColumn = columnFechamod;
				    deletedAtColumn = columnFechabaja;
		      statusColumn = columnStatus;
				  }
			
    /**
     * Returns null instead of an object when cursorHasPrimaryKeyAndAlias rejects the cursor, so
     * callers must handle null. The cursor must already sit on a row, as the find loops ensure.
     */
    public RecentSearchedCard buildObjectFromNativeQueryCursor(Cursor cursor){
			if (!this.cursorHasPrimaryKeyAndAlias(cursor)) return null;
			RecentSearchedCard obj = createNewObject();
			fillObjectWithNativeQueryCursor(obj, cursor);
			return obj;
		}
		
    /**
     * Same as buildObjectFromNativeQueryCursor, but both the check and the value reads are scoped
     * by the given alias.
     */
    public RecentSearchedCard buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, final String alias){
			if (!this.cursorHasPrimaryKeyAndAlias(cursor, alias)) return null;
			RecentSearchedCard obj = createNewObject();
			fillObjectWithNativeQueryCursor(obj, cursor, alias);
			return obj;
		}
		
			
		/**
		 * Builds "SELECT * FROM recent_searched_card WHERE <column> = ? AND status != 'D'"
		 * followed by getOrderByPart(). Only param is bound; the table and column names are
		 * formatted into the text. For example, columnNumber with param 1234 matches rows whose
		 * number is '1234' and whose status is not D. Under SQL rules a NULL status also fails the
		 * != test. param must be non-null because toString is called on it.
		 */
		public RecentSearchedCard findOneWithColumn(DatabaseColumn column, Object param){
			Cursor cursor = this.database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), 'D', getOrderByPart()), new String[]{ param.toString() });
			// There is no catch here, so a failure while reading propagates unwrapped, unlike in
			// findWithColumn; finally still closes the cursor on every path.
			try {
			// Sólo se espera un resultado, por eso se usa if y no while
		    if(cursor.moveToNext()){
		        return buildObjectFromNativeQueryCursor(cursor);
		    }
			}finally {
			    if (cursor != null) cursor.close();		}
			// Reached only when the query returns no row.
			return null;
		}

		
	/**
	 * Same query and status filter as findOneWithColumn, but every matching row is collected in
	 * query order. A null from the builder is added as a null element, and no match gives an empty
	 * list rather than null. Any exception is rethrown wrapped in RuntimeException, and the
	 * finally block still closes the cursor.
	 */
	public ArrayList<RecentSearchedCard> findWithColumn(DatabaseColumn column, Object param){
		ArrayList<RecentSearchedCard> arrayL = new ArrayList<RecentSearchedCard>();
		Cursor cursor = this.database.executeSelect(String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), 'D', getOrderByPart()), new String[]{ param.toString() });
		try {
		    while (cursor.moveToNext()) {
		        arrayL.add(buildObjectFromNativeQueryCursor(cursor));
		    }
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
		    if (cursor != null) cursor.close();
		}
		return arrayL;
	}
		
	/**
	 * Runs the caller's SQL text unchanged, with no bound parameters and no status filter, so rows
	 * with status D come back unless the SQL excludes them. Rows rejected by
	 * cursorHasPrimaryKeyAndAlias become null entries.
	 */
	public ArrayList<RecentSearchedCard> findWithNativeSql(String Sql){
		ArrayList<RecentSearchedCard> arrayL = new ArrayList<RecentSearchedCard>();
		Cursor cursor = this.database.executeSelect(Sql);
		try {
			while (cursor.moveToNext()) {
		        arrayL.add(buildObjectFromNativeQueryCursor(cursor));
		    }
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
		    if (cursor != null) cursor.close();
		}
		return arrayL;
	}
		
	/**
	 * Row loading and any filtering are left to fillArrayObjectsWithCriteria; this method only
	 * supplies a fresh list, so the result is never null.
	 */
	public ArrayList<RecentSearchedCard> findWithCriteria(Criteria criteria){
		ArrayList<RecentSearchedCard> arrayL = new ArrayList<RecentSearchedCard>();
		fillArrayObjectsWithCriteria(criteria, arrayL);
    return arrayL;
	}
		
	/**
	 * No query runs in this method; the returned list is given the criteria and this table to
	 * query with.
	 */
	public MDFCriteriaLazyArrayList<RecentSearchedCard> findWithCriteriaLazy(Criteria criteria){
		return new MDFCriteriaLazyArrayList<RecentSearchedCard>(criteria, this);
	}
		
	/**
	 * Passes a Criteria built only from this table, with no conditions added here, so which rows
	 * return is decided inside fillArrayObjectsWithCriteria.
	 */
	public ArrayList<RecentSearchedCard> findAll(){
		ArrayList<RecentSearchedCard> arrayL = new ArrayList<RecentSearchedCard>();
		fillArrayObjectsWithCriteria(new Criteria(this), arrayL);
    return arrayL;
	}
		
	/**
	 * Loads every match into the list and returns the first, so the criteria's ordering decides
	 * which row wins and the cost grows with the number of matches. An empty result yields null.
	 */
	public RecentSearchedCard findOneWithCriteria(Criteria criteria){
		ArrayList<RecentSearchedCard> list = new ArrayList<RecentSearchedCard>();
		fillArrayObjectsWithCriteria(criteria, list);         
    if(list.size() > 0)
    	return list.get(0);
    return null;
	}	
}
