/*
 * Describes the recent_poi_searched table and supplies the queries that turn its rows into
 * RecentPOISearched objects. Constants pair each property name with its SQL column name, and
 * initColumns builds one DatabaseColumn per pair, registers it with addColumn, then hands the
 * audit columns to the BaseTable slots. findOneWithColumn, findWithColumn and findWithNativeSql
 * run SQL on the shared database object. The criteria-based finders delegate to
 * fillArrayObjectsWithCriteria or to a lazy list. Every row becomes an object through
 * buildObjectFromNativeQueryCursor, which starts from createNewObject and yields null when the row
 * lacks the primary key.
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
 * Kept abstract; createNewObject returns RecentPOISearched, so every object built by these finders
 * is of that concrete type.
 */
public abstract class BaseRecentPOISearchedTable extends BaseTable
{
	// Propiedad Oid de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_OID = "oid";
	/**
	 * The primary key is known as oid on the object side and _id in SQL, which is the column name
	 * Android's CursorAdapter expects for row ids.
	 */
	public final static String RECENTPOISEARCHED_SQL_COLUMN_OID = "_id";
	// Propiedad Street de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_STREET = "street";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_STREET = "street";
	// Propiedad Number de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_NUMBER = "number";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_NUMBER = "number";
	// Propiedad Location de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_LOCATION_LATITUDE = "location_latitude";
	/**
	 * A location is not one column but two nullable doubles, latitude here and longitude below,
	 * each with its own property name.
	 */
	public final static String RECENTPOISEARCHED_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";
	public final static String RECENTPOISEARCHED_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";
	// Propiedad Type de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_TYPE = "type";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_TYPE = "type";
	// Propiedad Status de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_STATUS = "status";
	/**
	 * The hand-written queries below compare the status column against 'D' and leave out rows that
	 * hold it.
	 */
	public final static String RECENTPOISEARCHED_SQL_COLUMN_STATUS = "status";
	// Propiedad Useralta de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_USERALTA = "useralta";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_USERALTA = "useralta";
	// Propiedad Usermod de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_USERMOD = "usermod";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_USERMOD = "usermod";
	// Propiedad Userbaja de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_USERBAJA = "userbaja";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_USERBAJA = "userbaja";
	// Propiedad Fechaalta de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_FECHAALTA = "fechaalta";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_FECHAALTA = "fechaalta";
	// Propiedad Fechamod de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_FECHAMOD = "fechamod";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_FECHAMOD = "fechamod";
	// Propiedad Fechabaja de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_FECHABAJA = "fechabaja";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_FECHABAJA = "fechabaja";
	// Propiedad SinVersion de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_PROPERTY_SIN_VERSION = "sin_version";
	public final static String RECENTPOISEARCHED_SQL_COLUMN_SIN_VERSION = "sin_version";
	// Tabla SQL asociada a la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_SQL_TABLE_NAME = "recent_poi_searched";
	// Nombre de la entidad RecentPOISearched
	public final static String RECENTPOISEARCHED_TABLE_NAME = "RecentPOISearched";

	/**
	 * Column fields stay null until initColumns assigns them, so nothing may read them before that
	 * call.
	 */
	public DatabaseColumn columnOid;
	public DatabaseColumn columnStreet;
	public DatabaseColumn columnNumber;
	public DatabaseColumn columnLocationLatitude;
	public DatabaseColumn columnLocationLongitude;
	public DatabaseColumn columnType;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;

	public BaseRecentPOISearchedTable()
	{
		super();
		this.name = RECENTPOISEARCHED_TABLE_NAME;
		this.sqlTableName = RECENTPOISEARCHED_SQL_TABLE_NAME;
		this.label = "POI buscado recientemente";
		// Sync mode is set to none for the table, although columnOid still declares a sync name
		// below.
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}

	@Override
	public void initColumns()
	{
		// The key is an auto-incrementing, non-nullable integer and is marked as the Android id
		// column.
		columnOid = new DatabaseColumn();
		columnOid.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_OID);
		columnOid.setPropertyName(RECENTPOISEARCHED_PROPERTY_OID);
		columnOid.setLabel("Oid");
		columnOid.setDbType(DatabaseColumnType.PKInteger);
		columnOid.setDbTypeString("PKINT");
		columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnOid.setPk(true);
		columnOid.setNullable(false);
		columnOid.setAndroidIdColumn(true);
		// Three names for one column: property oid, SQL _id and sync name id.
		columnOid.setSyncName("id");
		columnOid.setAutoincrement(true);
		this.addColumn(columnOid);

		columnStreet = new DatabaseColumn();
		columnStreet.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_STREET);
		columnStreet.setPropertyName(RECENTPOISEARCHED_PROPERTY_STREET);
		columnStreet.setLabel("Street");
		columnStreet.setDbType(DatabaseColumnType.Varchar);
		columnStreet.setDbTypeString("VARCHAR");
		columnStreet.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnStreet.setPk(false);
		columnStreet.setAutoincrement(false);
		columnStreet.setNullable(true);
		columnStreet.setAutoincrement(false);
		this.addColumn(columnStreet);

		// Number is declared VARCHAR, not numeric, so its value is held and compared as text.
		columnNumber = new DatabaseColumn();
		columnNumber.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_NUMBER);
		columnNumber.setPropertyName(RECENTPOISEARCHED_PROPERTY_NUMBER);
		columnNumber.setLabel("Number");
		columnNumber.setDbType(DatabaseColumnType.Varchar);
		columnNumber.setDbTypeString("VARCHAR");
		columnNumber.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnNumber.setPk(false);
		columnNumber.setAutoincrement(false);
		columnNumber.setNullable(true);
		columnNumber.setAutoincrement(false);
		this.addColumn(columnNumber);

		// Both halves of the location carry the same label, so only the property and SQL names
		// tell them apart.
		columnLocationLatitude = new DatabaseColumn();
		columnLocationLatitude.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_LOCATION_LATITUDE);
		columnLocationLatitude.setPropertyName(RECENTPOISEARCHED_PROPERTY_LOCATION_LATITUDE);
		columnLocationLatitude.setLabel("Posición GPS");
		columnLocationLatitude.setDbType(DatabaseColumnType.Double);
		columnLocationLatitude.setDbTypeString("DOUBLE");
		columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
		columnLocationLatitude.setPk(false);
		columnLocationLatitude.setAutoincrement(false);
		columnLocationLatitude.setNullable(true);
		this.addColumn(columnLocationLatitude);

		columnLocationLongitude = new DatabaseColumn();
		columnLocationLongitude.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_LOCATION_LONGITUDE);
		columnLocationLongitude.setPropertyName(RECENTPOISEARCHED_PROPERTY_LOCATION_LONGITUDE);
		columnLocationLongitude.setLabel("Posición GPS");
		columnLocationLongitude.setDbType(DatabaseColumnType.Double);
		columnLocationLongitude.setDbTypeString("DOUBLE");
		columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
		columnLocationLongitude.setPk(false);
		columnLocationLongitude.setAutoincrement(false);
		columnLocationLongitude.setNullable(true);
		this.addColumn(columnLocationLongitude);

		columnType = new DatabaseColumn();
		columnType.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_TYPE);
		columnType.setPropertyName(RECENTPOISEARCHED_PROPERTY_TYPE);
		columnType.setLabel("Type");
		columnType.setDbType(DatabaseColumnType.Varchar);
		columnType.setDbTypeString("VARCHAR");
		columnType.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnType.setPk(false);
		columnType.setAutoincrement(false);
		columnType.setNullable(true);
		columnType.setAutoincrement(false);
		this.addColumn(columnType);

		// Status is a nullable CHAR column whose type string is STATUS rather than a plain SQL
		// type.
		columnStatus = new DatabaseColumn();
		columnStatus.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_STATUS);
		columnStatus.setPropertyName(RECENTPOISEARCHED_PROPERTY_STATUS);
		columnStatus.setLabel("Estado registro");
		columnStatus.setDbType(DatabaseColumnType.Char);
		columnStatus.setDbTypeString("STATUS");
		columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		columnStatus.setPk(false);
		columnStatus.setAutoincrement(false);
		columnStatus.setNullable(true);
		columnStatus.setAutoincrement(false);
		this.addColumn(columnStatus);

		// The three user audit columns use SQLite integer storage with the type strings USER_ALTA,
		// USER_MOD and USER_BAJA.
		columnUseralta = new DatabaseColumn();
		columnUseralta.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_USERALTA);
		columnUseralta.setPropertyName(RECENTPOISEARCHED_PROPERTY_USERALTA);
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
		columnUsermod.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_USERMOD);
		columnUsermod.setPropertyName(RECENTPOISEARCHED_PROPERTY_USERMOD);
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
		columnUserbaja.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_USERBAJA);
		columnUserbaja.setPropertyName(RECENTPOISEARCHED_PROPERTY_USERBAJA);
		columnUserbaja.setLabel("Usuario baja");
		columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		columnUserbaja.setDbTypeString("USER_BAJA");
		columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUserbaja.setPk(false);
		columnUserbaja.setAutoincrement(false);
		columnUserbaja.setNullable(true);
		columnUserbaja.setAutoincrement(false);
		this.addColumn(columnUserbaja);

		// The three date columns are stored as integers, and the card getters in this package read
		// such dates back as Integer.
		columnFechaalta = new DatabaseColumn();
		columnFechaalta.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_FECHAALTA);
		columnFechaalta.setPropertyName(RECENTPOISEARCHED_PROPERTY_FECHAALTA);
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
		columnFechamod.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_FECHAMOD);
		columnFechamod.setPropertyName(RECENTPOISEARCHED_PROPERTY_FECHAMOD);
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
		columnFechabaja.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_FECHABAJA);
		columnFechabaja.setPropertyName(RECENTPOISEARCHED_PROPERTY_FECHABAJA);
		columnFechabaja.setLabel("Fecha baja");
		columnFechabaja.setDbType(DatabaseColumnType.Integer);
		columnFechabaja.setDbTypeString("DELETION_DATE");
		columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechabaja.setPk(false);
		columnFechabaja.setAutoincrement(false);
		columnFechabaja.setNullable(true);
		columnFechabaja.setAutoincrement(false);
		this.addColumn(columnFechabaja);

		// The version column is an ordinary nullable integer and becomes the table's versionColumn
		// below.
		columnSinVersion = new DatabaseColumn();
		columnSinVersion.setSqlName(RECENTPOISEARCHED_SQL_COLUMN_SIN_VERSION);
		columnSinVersion.setPropertyName(RECENTPOISEARCHED_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versión registro");
		columnSinVersion.setDbType(DatabaseColumnType.Integer);
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		columnSinVersion.setNullable(true);
		columnSinVersion.setAutoincrement(false);
		this.addColumn(columnSinVersion);

		// Runs after every addColumn call, so each slot receives the same DatabaseColumn object
		// that was just registered rather than a copy.
		this.versionColumn = columnSinVersion;
		this.createdAtColumn = columnFechaalta;
		this.modifiedAtColumn = columnFechamod;
		this.deletedAtColumn = columnFechabaja;
		this.statusColumn = columnStatus;
	}

	/**
	 * Reads only the cursor's current row; callers position it first with moveToNext. A row
	 * without the primary key yields null instead of an empty object.
	 */
	@Override
	public RecentPOISearched buildObjectFromNativeQueryCursor(Cursor cursor)
	{
		if(!this.cursorHasPrimaryKeyAndAlias(cursor))
			return null;

		RecentPOISearched obj = this.createNewObject();

		this.fillObjectWithNativeQueryCursor(obj, cursor);

		return obj;
	}

	/**
	 * Same as the method above, except that the alias is passed to both the key check and the
	 * fill.
	 */
	@Override
	public RecentPOISearched buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias)
	{
		if(!this.cursorHasPrimaryKeyAndAlias(cursor, alias))
			return null;

		RecentPOISearched obj = this.createNewObject();

		this.fillObjectWithNativeQueryCursor(obj, cursor, alias);

		return obj;
	}

	/**
	 * Returns the first matching row that is not in status 'D', in the order given by
	 * getOrderByPart. For example, columnStreet and "Gran Via" give SELECT * FROM
	 * recent_poi_searched WHERE street = ? AND status != 'D' followed by the order clause, with
	 * "Gran Via" bound to the placeholder.
	 */
	public RecentPOISearched findOneWithColumn(DatabaseColumn column, Object value)
	{
		String query = "SELECT * FROM " + this.sqlTableName + " WHERE " + column.getSqlName() + " = ? AND " +
				this.getStatusColumn().getSqlName() + " != '" + "D" + "' " + this.getOrderByPart();

		// The value is bound as a parameter through toString, so a Long 5 is bound as the text
		// "5".
		Cursor cursor = database.executeSelect(query, new String[] {value.toString()});

		try
		{
			// The loop body returns on the first row; the finally block still closes the cursor
			// before that return completes.
			while(cursor.moveToNext())
			{
				return this.buildObjectFromNativeQueryCursor(cursor);
			}
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		// Reached only when the query produced no rows.
		return null;
	}

	/**
	 * Same filter as findOneWithColumn, but collects every match. It returns an empty list when
	 * nothing matches; an exception while reading the cursor is passed on.
	 */
	public ArrayList<RecentPOISearched> findWithColumn(DatabaseColumn column, Object value)
	{
		ArrayList<RecentPOISearched> arrayObjects = new ArrayList<RecentPOISearched>();

		String query = "SELECT * FROM " + this.sqlTableName + " WHERE " + column.getSqlName() + " = ? AND " +
				this.getStatusColumn().getSqlName() + " != '" + "D" + "' " + this.getOrderByPart();

		Cursor cursor = database.executeSelect(query, new String[] {value.toString()});

		try
		{
			while(cursor.moveToNext())
			{
				// An element can be null when a row lacks the primary key, as
				// buildObjectFromNativeQueryCursor returns null then.
				arrayObjects.add(this.buildObjectFromNativeQueryCursor(cursor));
			}
		}
		catch(Exception e)
		{
			// Any exception becomes an unchecked RuntimeException carrying the original as its
			// cause; the cursor is closed in finally either way.
			throw new RuntimeException(e);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		return arrayObjects;
	}

	/**
	 * Runs sql exactly as given, with no status filter added. Every row must carry the primary
	 * key, or its list element is null. A failure while reading is passed on.
	 */
	public ArrayList<RecentPOISearched> findWithNativeSql(String sql)
	{
		ArrayList<RecentPOISearched> arrayObjects = new ArrayList<RecentPOISearched>();

		// The string runs with no bound arguments, so any values must already be written into it.
		Cursor cursor = database.executeSelect(sql);

		try
		{
			while(cursor.moveToNext())
			{
				arrayObjects.add(this.buildObjectFromNativeQueryCursor(cursor));
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		return arrayObjects;
	}

	/**
	 * Adds no status filter of its own; which rows come back depends only on the criteria and
	 * fillArrayObjectsWithCriteria.
	 */
	public ArrayList<RecentPOISearched> findWithCriteria(Criteria criteria)
	{
		ArrayList<RecentPOISearched> arrayObjects = new ArrayList<RecentPOISearched>();

		this.fillArrayObjectsWithCriteria(criteria, arrayObjects);

		return arrayObjects;
	}

	/**
	 * Runs no query here; the returned list keeps the criteria and this table and does the loading
	 * itself.
	 */
	public MDFCriteriaLazyArrayList<RecentPOISearched> findWithCriteriaLazy(Criteria criteria)
	{
		return new MDFCriteriaLazyArrayList<RecentPOISearched>(criteria, this);
	}

	/**
	 * Builds a Criteria on this table with no conditions added before filling the list.
	 */
	public ArrayList<RecentPOISearched> findAll()
	{
		ArrayList<RecentPOISearched> arrayObjects = new ArrayList<RecentPOISearched>();

		Criteria criteria = new Criteria(this);

		this.fillArrayObjectsWithCriteria(criteria, arrayObjects);

		return arrayObjects;
	}

	/**
	 * Fetches every match into a list and returns element 0, so an empty result gives null and the
	 * remaining matches are dropped.
	 */
	public RecentPOISearched findOneWithCriteria(Criteria criteria)
	{
		ArrayList<RecentPOISearched> arrayObjects = new ArrayList<RecentPOISearched>();

		this.fillArrayObjectsWithCriteria(criteria, arrayObjects);

		if(arrayObjects.size() > 0)
			return arrayObjects.get(0);
		else
			return null;
	}

	/**
	 * The table declares no relationships to other tables.
	 */
	@Override
	public void initRelationships() {}

	/**
	 * Factory used by both build methods, so each cursor row gets a fresh instance.
	 */
	@Override
	public RecentPOISearched createNewObject()
	{
		return new RecentPOISearched();
	}
}
