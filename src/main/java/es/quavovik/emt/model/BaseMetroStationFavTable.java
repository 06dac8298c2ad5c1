/*
 * Defines the SQLite table metro_station_fav for the MDF framework and reads MetroStationFav rows
 * from it. The constructor sets the table's names, label and sync mode. initColumns then creates
 * one DatabaseColumn per stored field, registers each with addColumn, and marks which columns hold
 * the version, the creation, modification and deletion dates, and the status. The query methods
 * run SQL through the inherited database and turn each cursor row into a new MetroStationFav
 * through createNewObject and fillObjectWithNativeQueryCursor. The column-based and native-SQL
 * finders also close their cursor. MetroStationFav objects key their stored values by this table's
 * column fields, and those fields stay null until initColumns has run.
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
 * Row objects get their table from MetroStationFavTable.getCurrent() and cast it to this type, so
 * that concrete table must extend this class.
 */
public abstract class BaseMetroStationFavTable extends BaseTable
{
	/**
	 * Table name constants
	 */
	public static final String METROSTATIONFAV_TABLE_NAME = "MetroStationFav";
	/**
	 * The constructor copies this into sqlTableName, and every hand-built SELECT below uses
	 * sqlTableName, so renaming the table means changing this constant.
	 */
	public static final String METROSTATIONFAV_SQL_TABLE_NAME = "metro_station_fav";
	
	/**
	 * Column name constants
	 * 1.- Java class property name: METROSTATIONFAV_PROPERTY_*
	 * 2.- SQL table column name: METROSTATIONFAV_SQL_COLUMN_*
	 */
	public static final String METROSTATIONFAV_PROPERTY_OID = "oid";
	/**
	 * This is the only column whose SQL name differs from its property name. Android cursor
	 * adapters look for a column called _id, and setAndroidIdColumn in initColumns marks this
	 * column as that one.
	 */
	public static final String METROSTATIONFAV_SQL_COLUMN_OID = "_id";

	public static final String METROSTATIONFAV_PROPERTY_NAME = "name";
	public static final String METROSTATIONFAV_SQL_COLUMN_NAME = "name";

	public static final String METROSTATIONFAV_PROPERTY_METRO_STATION_ID = "metro_station_id";
	public static final String METROSTATIONFAV_SQL_COLUMN_METRO_STATION_ID = "metro_station_id";

	public static final String METROSTATIONFAV_PROPERTY_LOCATION_LATITUDE = "location_latitude";
	public static final String METROSTATIONFAV_SQL_COLUMN_LOCATION_LATITUDE = "location_latitude";

	public static final String METROSTATIONFAV_PROPERTY_LOCATION_LONGITUDE = "location_longitude";
	public static final String METROSTATIONFAV_SQL_COLUMN_LOCATION_LONGITUDE = "location_longitude";

	public static final String METROSTATIONFAV_PROPERTY_ALIAS = "alias";
	public static final String METROSTATIONFAV_SQL_COLUMN_ALIAS = "alias";

	public static final String METROSTATIONFAV_PROPERTY_USERALTA = "useralta";
	public static final String METROSTATIONFAV_SQL_COLUMN_USERALTA = "useralta";

	public static final String METROSTATIONFAV_PROPERTY_USERMOD = "usermod";
	public static final String METROSTATIONFAV_SQL_COLUMN_USERMOD = "usermod";

	public static final String METROSTATIONFAV_PROPERTY_USERBAJA = "userbaja";
	public static final String METROSTATIONFAV_SQL_COLUMN_USERBAJA = "userbaja";

	public static final String METROSTATIONFAV_PROPERTY_FECHAALTA = "fechaalta";
	public static final String METROSTATIONFAV_SQL_COLUMN_FECHAALTA = "fechaalta";

	public static final String METROSTATIONFAV_PROPERTY_FECHAMOD = "fechamod";
	public static final String METROSTATIONFAV_SQL_COLUMN_FECHAMOD = "fechamod";

	public static final String METROSTATIONFAV_PROPERTY_FECHABAJA = "fechabaja";
	public static final String METROSTATIONFAV_SQL_COLUMN_FECHABAJA = "fechabaja";

	public static final String METROSTATIONFAV_PROPERTY_SIN_VERSION = "sin_version";
	public static final String METROSTATIONFAV_SQL_COLUMN_SIN_VERSION = "sin_version";

	public static final String METROSTATIONFAV_PROPERTY_STATUS = "status";
	public static final String METROSTATIONFAV_SQL_COLUMN_STATUS = "status";

	/**
	 * Columns (MDF)
	 */
	public DatabaseColumn columnOid;
	/**
	 * Each field is created and registered in initColumns. MetroStationFav uses the same instances
	 * as keys in its value map, so replacing a field after rows exist would hide their stored
	 * values.
	 */
	public DatabaseColumn columnName;
	public DatabaseColumn columnMetroStationId;
	public DatabaseColumn columnLocationLatitude;
	public DatabaseColumn columnLocationLongitude;
	public DatabaseColumn columnAlias;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;
	public DatabaseColumn columnStatus;

	
	/**
	 * Sets only the table-level identity here. The columns are left to initColumns, so the column
	 * fields are still null when this constructor returns.
	 */
	public BaseMetroStationFavTable()
	{
		super();
		this.name = METROSTATIONFAV_TABLE_NAME;
		this.sqlTableName = METROSTATIONFAV_SQL_TABLE_NAME;
		this.label = "Parada de metro favorita";
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}
	
	/**
	 * Inheritance methods
	 */
	@Override
	public MetroStationFav createNewObject()
	{
		// Both cursor builders below get their objects from here, so every row they return starts
		// from the no-argument MetroStationFav constructor.
		return new MetroStationFav();
	}
	

	/**
	 * Column methods
	 */
	@Override
	public void initColumns()
	{
		// The primary key is the only non-nullable column. It is marked autoincrement, so new rows
		// can leave oid unset and let SQLite assign it.
		columnOid = new DatabaseColumn();
		columnOid.setSqlName(METROSTATIONFAV_SQL_COLUMN_OID);
		columnOid.setPropertyName(METROSTATIONFAV_PROPERTY_OID);
		columnOid.setLabel("Oid");
		columnOid.setDbType(DatabaseColumnType.PKInteger);
		columnOid.setDbTypeString("PKINT");
		columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnOid.setPk(true);
		columnOid.setNullable(false);
		columnOid.setAndroidIdColumn(true);
		// The oid uses three names: property name oid, SQL name _id, and sync name id.
		columnOid.setSyncName("id");
		columnOid.setAutoincrement(true);
		addColumn(columnOid);

		columnName = new DatabaseColumn();
		columnName.setSqlName(METROSTATIONFAV_SQL_COLUMN_NAME);
		columnName.setPropertyName(METROSTATIONFAV_PROPERTY_NAME);
		columnName.setLabel("Name");
		columnName.setDbType(DatabaseColumnType.Varchar);
		columnName.setDbTypeString("VARCHAR");
		columnName.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnName.setPk(false);
		columnName.setAutoincrement(false);
		columnName.setNullable(true);
		columnName.setAutoincrement(false);
		addColumn(columnName);

		columnMetroStationId = new DatabaseColumn();
		columnMetroStationId.setSqlName(METROSTATIONFAV_SQL_COLUMN_METRO_STATION_ID);
		columnMetroStationId.setPropertyName(METROSTATIONFAV_PROPERTY_METRO_STATION_ID);
		columnMetroStationId.setLabel("Metro_station_id");
		columnMetroStationId.setDbType(DatabaseColumnType.Varchar);
		columnMetroStationId.setDbTypeString("VARCHAR");
		columnMetroStationId.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnMetroStationId.setPk(false);
		columnMetroStationId.setAutoincrement(false);
		columnMetroStationId.setNullable(true);
		columnMetroStationId.setAutoincrement(false);
		addColumn(columnMetroStationId);

		// Latitude and longitude are separate nullable doubles with the same label.
		// MetroStationFav builds a LatLng from them only when both are non-null.
		columnLocationLatitude = new DatabaseColumn();
		columnLocationLatitude.setSqlName(METROSTATIONFAV_SQL_COLUMN_LOCATION_LATITUDE);
		columnLocationLatitude.setPropertyName(METROSTATIONFAV_PROPERTY_LOCATION_LATITUDE);
		columnLocationLatitude.setLabel("Posición GPS");
		columnLocationLatitude.setDbType(DatabaseColumnType.Double);
		columnLocationLatitude.setDbTypeString("DOUBLE");
		columnLocationLatitude.setSqliteType(SqliteDatabaseColumnType.Double);
		columnLocationLatitude.setPk(false);
		columnLocationLatitude.setAutoincrement(false);
		columnLocationLatitude.setNullable(true);
		addColumn(columnLocationLatitude);

		columnLocationLongitude = new DatabaseColumn();
		columnLocationLongitude.setSqlName(METROSTATIONFAV_SQL_COLUMN_LOCATION_LONGITUDE);
		columnLocationLongitude.setPropertyName(METROSTATIONFAV_PROPERTY_LOCATION_LONGITUDE);
		columnLocationLongitude.setLabel("Posición GPS");
		columnLocationLongitude.setDbType(DatabaseColumnType.Double);
		columnLocationLongitude.setDbTypeString("DOUBLE");
		columnLocationLongitude.setSqliteType(SqliteDatabaseColumnType.Double);
		columnLocationLongitude.setPk(false);
		columnLocationLongitude.setAutoincrement(false);
		columnLocationLongitude.setNullable(true);
		addColumn(columnLocationLongitude);

		columnAlias = new DatabaseColumn();
		columnAlias.setSqlName(METROSTATIONFAV_SQL_COLUMN_ALIAS);
		columnAlias.setPropertyName(METROSTATIONFAV_PROPERTY_ALIAS);
		columnAlias.setLabel("Alias");
		columnAlias.setDbType(DatabaseColumnType.Varchar);
		columnAlias.setDbTypeString("VARCHAR");
		columnAlias.setSqliteType(SqliteDatabaseColumnType.Varchar);
		columnAlias.setPk(false);
		columnAlias.setAutoincrement(false);
		columnAlias.setNullable(true);
		columnAlias.setAutoincrement(false);
		addColumn(columnAlias);

		// Status is registered right after alias and before the user columns, although the field
		// list declares it last. It is also stored as statusColumn at the end of this method.
		columnStatus = new DatabaseColumn();
		columnStatus.setSqlName(METROSTATIONFAV_SQL_COLUMN_STATUS);
		columnStatus.setPropertyName(METROSTATIONFAV_PROPERTY_STATUS);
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
		columnUseralta.setSqlName(METROSTATIONFAV_SQL_COLUMN_USERALTA);
		columnUseralta.setPropertyName(METROSTATIONFAV_PROPERTY_USERALTA);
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
		columnUsermod.setSqlName(METROSTATIONFAV_SQL_COLUMN_USERMOD);
		columnUsermod.setPropertyName(METROSTATIONFAV_PROPERTY_USERMOD);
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
		columnUserbaja.setSqlName(METROSTATIONFAV_SQL_COLUMN_USERBAJA);
		columnUserbaja.setPropertyName(METROSTATIONFAV_PROPERTY_USERBAJA);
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
		columnFechaalta.setSqlName(METROSTATIONFAV_SQL_COLUMN_FECHAALTA);
		columnFechaalta.setPropertyName(METROSTATIONFAV_PROPERTY_FECHAALTA);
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
		columnFechamod.setSqlName(METROSTATIONFAV_SQL_COLUMN_FECHAMOD);
		columnFechamod.setPropertyName(METROSTATIONFAV_PROPERTY_FECHAMOD);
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
		columnFechabaja.setSqlName(METROSTATIONFAV_SQL_COLUMN_FECHABAJA);
		columnFechabaja.setPropertyName(METROSTATIONFAV_PROPERTY_FECHABAJA);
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
		columnSinVersion.setSqlName(METROSTATIONFAV_SQL_COLUMN_SIN_VERSION);
		columnSinVersion.setPropertyName(METROSTATIONFAV_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versión registro");
		columnSinVersion.setDbType(DatabaseColumnType.Integer);
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		columnSinVersion.setNullable(true);
		columnSinVersion.setAutoincrement(false);
		addColumn(columnSinVersion);
		// The version, date and status roles are set on inherited fields only after every column
		// has been added. All of them point at columns created above, so they must stay below
		// those blocks.
		this.versionColumn = columnSinVersion;

		// The three date columns are nullable integers, so a row can exist with no creation,
		// modification or deletion date stored.
		this.createdAtColumn = columnFechaalta;
		this.modifiedAtColumn = columnFechamod;
		this.deletedAtColumn = columnFechabaja;
		this.statusColumn = columnStatus;
	}
	

	/**
	 * Query methods
	 */
	@Override
	public MetroStationFav buildObjectFromNativeQueryCursor(Cursor c)
	{
		// Check cursor has valid primary key value
		if (!cursorHasPrimaryKeyAndAlias(c)) return null;

		// A cursor row that passes the key check becomes a fresh object filled from that row's
		// columns. A row that fails the check yields null instead of an object.
		MetroStationFav obj = createNewObject();
		fillObjectWithNativeQueryCursor(obj, c);
		return obj;
	}

	/**
	 * This variant does the same as the builder above, but passes alias to both the key check and
	 * the fill, for cursors whose column names carry that alias.
	 */
	@Override
	public MetroStationFav buildObjectFromNativeQueryCursorAndAlias(Cursor c, String alias)
	{
		// Check cursor has valid primary key value
		if (!cursorHasPrimaryKeyAndAlias(c, alias)) return null;

		MetroStationFav obj = createNewObject();
		fillObjectWithNativeQueryCursor(obj, c, alias);
		return obj;
	}	
	

	/**
	 * Returns the first non-deleted row where col equals val, or null when no row matches or the
	 * first row fails the key check. val is bound as val.toString(), so a Long 5 is compared as
	 * "5", and a null val throws before the query runs. Under SQL comparison rules, rows with a
	 * NULL status fail the != 'D' test too.
	 */
	public MetroStationFav findOneWithColumn(DatabaseColumn col, Object val)
	{
		// Registers with status 'D' are deleted and skipped
		Cursor c = database.executeSelect("SELECT * FROM " + sqlTableName
				+" WHERE "+col.getSqlName()+" = ? AND "+getStatusColumn().getSqlName()+" != 'D' " + getOrderByPart(), new String[] { val.toString() });

		try
		{
			// Only the first row is read. Any further matches, in the order given by
			// getOrderByPart, are ignored.
			if (c.moveToNext())
			{
				return buildObjectFromNativeQueryCursor(c);
			}
			else
				return null;
		} finally {
			// The cursor is closed on every path, including when building the object throws. This
			// method lets such exceptions through unwrapped.
			if (c!=null) c.close();
		}
	}

	/**
	 * Same filter as findOneWithColumn, but returns all matches. It returns an empty list when
	 * nothing matches and passes on an exception while reading the cursor. A row that fails the key
	 * check adds a null element.
	 */
	public ArrayList<MetroStationFav> findWithColumn(DatabaseColumn col, Object val)
	{	
		ArrayList<MetroStationFav> aResult = new ArrayList<MetroStationFav>();

		Cursor c = database.executeSelect("SELECT * FROM " + sqlTableName
				+" WHERE " + col.getSqlName() + " = ? AND "+getStatusColumn().getSqlName()+" != 'D' " + getOrderByPart(), new String[] { val.toString() });

		try
		{
			// Every row goes through the same key check as findOneWithColumn, so the list keeps
			// one element per matching row, in query order.
			while (c.moveToNext())
			{
				aResult.add(buildObjectFromNativeQueryCursor(c));
			}
		}
		catch (Exception e)
		{
			// Any exception, checked or not, is rethrown wrapped in a RuntimeException that keeps
			// the original as its cause, after the finally block has closed the cursor.
			throw new RuntimeException(e);
		} finally {
			if (c!=null) c.close();
		}

		return aResult;
	}
	
	/**
	 * Runs sSql as given, with no bound parameters and no status filter. The selected columns must
	 * be ones that fillObjectWithNativeQueryCursor can read. An exception while reading the cursor
	 * is passed on.
	 */
	public ArrayList<MetroStationFav> findWithNativeSql(String sSql)
	{
		ArrayList<MetroStationFav> aResult = new ArrayList<MetroStationFav>();

		Cursor c = database.executeSelect(sSql);

		try
		{
			while (c.moveToNext())
			{
				aResult.add(buildObjectFromNativeQueryCursor(c));
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		} finally {
			if (c!=null) c.close();
		}
		
		return aResult;
	}	

	/**
	 * The filtering, including any status handling, is left to the criteria and to
	 * fillArrayObjectsWithCriteria. An empty list means nothing matched.
	 */
	public ArrayList<MetroStationFav> findWithCriteria(Criteria criteria)
	{
		ArrayList<MetroStationFav> aResult = new ArrayList<MetroStationFav>();
		this.fillArrayObjectsWithCriteria(criteria, aResult);
		return aResult;
	}
	
	/**
	 * Returns a list bound to this table and criteria without filling it here, so rows are loaded
	 * later through the list rather than all at once.
	 */
	public MDFCriteriaLazyArrayList<MetroStationFav> findWithCriteriaLazy(Criteria criteria)
	{
		return new MDFCriteriaLazyArrayList<MetroStationFav>(criteria, this);
	}

	/**
	 * Uses a Criteria built on this table with no conditions added, so whatever
	 * fillArrayObjectsWithCriteria applies by default decides which rows come back.
	 */
	public ArrayList<MetroStationFav> findAll()
	{
		ArrayList<MetroStationFav> aResult = new ArrayList<MetroStationFav>();
		this.fillArrayObjectsWithCriteria(new Criteria(this), aResult);
		return aResult;
	}

	public MetroStationFav findOneWithCriteria(Criteria criteria)
	{
		ArrayList<MetroStationFav> aResult = new ArrayList<MetroStationFav>();
		this.fillArrayObjectsWithCriteria(criteria, aResult);

		// Every match is loaded before the first is kept, so a broad criteria costs a full read
		// even though only one object is returned.
		if (aResult.size() > 0)
			return aResult.get(0);

		return null;
	}
		
	
	
	/**
	 * Relationship methods
	 */
	@Override
	public void initRelationships()
	{
	}

}
