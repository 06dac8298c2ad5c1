/*
 * Describes the SQLite table current_bus_stop_arrival_alarm for the mdf persistence layer and
 * turns its rows into CurrentBusStopArrivalAlarm objects. initColumns creates the column
 * descriptors and hands the status and audit columns to BaseTable. initRelationships then links
 * stop_id many-to-one to the line stop table's oid. The finder methods either run a native SELECT
 * against the shared database or delegate to BaseTable's criteria helpers, and they build each
 * object from a cursor row. initColumns has to run before initRelationships and before the
 * finders, because those methods read the column fields and the status column that it fills in.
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

@SuppressWarnings("unused")
public abstract class BaseCurrentBusStopArrivalAlarmTable extends BaseTable {

	// Table constants
	public static final String CURRENTBUSSTOPARRIVALALARM_TABLE_NAME = "CurrentBusStopArrivalAlarm";
	/**
	 * Each property name pairs with an SQL column name; they differ only for oid, whose SQL column
	 * is _id.
	 */
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_TABLE_NAME = "current_bus_stop_arrival_alarm";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_OID = "oid";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_OID = "_id";
	/**
	 * Null until initRelationships runs; getBusStopRelationship returns whatever is stored here at
	 * the time of the call.
	 */
	protected TableRelationship busStopRelationship;
	public static final String CURRENTBUSSTOPARRIVALALARM_BUSSTOP_RELATIONSHIP_NAME = "busStop";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_BUS_NUM = "bus_num";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_BUS_NUM = "bus_num";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_STOP_ID = "stop_id";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_STOP_ID = "stop_id";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_ACTIVE = "active";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_ACTIVE = "active";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_STATUS = "status";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_STATUS = "status";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_USERALTA = "useralta";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_USERALTA = "useralta";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_USERMOD = "usermod";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_USERMOD = "usermod";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_USERBAJA = "userbaja";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_USERBAJA = "userbaja";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_FECHAALTA = "fechaalta";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_FECHAALTA = "fechaalta";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_FECHAMOD = "fechamod";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_FECHAMOD = "fechamod";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_FECHABAJA = "fechabaja";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_FECHABAJA = "fechabaja";
	public static final String CURRENTBUSSTOPARRIVALALARM_PROPERTY_SIN_VERSION = "sin_version";
	public static final String CURRENTBUSSTOPARRIVALALARM_SQL_COLUMN_SIN_VERSION = "sin_version";

	// Columns
	public DatabaseColumn columnOid;
	/**
	 * Column descriptors stay null until initColumns assigns them, so initRelationships and the
	 * finders depend on that call having been made.
	 */
	public DatabaseColumn columnBusNum;
	public DatabaseColumn columnStopId;
	public DatabaseColumn columnActive;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;
	
	public BaseCurrentBusStopArrivalAlarmTable() {
		name = "CurrentBusStopArrivalAlarm";
		sqlTableName = "current_bus_stop_arrival_alarm";
		label = "Alarma de llega al destino dle bus en el que voy";
		// TableSyncModeNone marks this table as not taking part in the framework's sync modes.
		syncMode = TableSyncMode.TableSyncModeNone;
	}

	/**
	 * Every builder and finder below gets its fresh instance from this factory, so a subclass can
	 * override it to return a subtype.
	 */
	public CurrentBusStopArrivalAlarm createNewObject() {
		return new CurrentBusStopArrivalAlarm();
	}
	
	public void initRelationships() {
		busStopRelationship = new TableRelationship();
		// Multiplicity is from this table's side: many alarms point to one line stop, and the
		// foreign key lives in this table.
		busStopRelationship.setForeignKeyTable(CurrentBusStopArrivalAlarmTable.getCurrent());
		busStopRelationship.setPrimaryKeyTable(LineStopTable.getCurrent());
		busStopRelationship.setName("busStop");
		busStopRelationship.setInverseName("busStop");
		busStopRelationship.setType(TableRelationshipType.ManyToOne);
		// With no cascade, deleting a line stop leaves the alarms whose stop_id refers to it
		// untouched.
		busStopRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
		// The cast requires database to be a BaseQuavoVikDatabase; any other database type
		// throws ClassCastException here.
		busStopRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase)database).lineStopTable.columnOid);
		// columnStopId is assigned in initColumns, so if this method runs first a null column is
		// registered as the foreign key.
		busStopRelationship.addForeignKeyColumn(columnStopId);
		addRelationship(busStopRelationship);
	}

	public TableRelationship getBusStopRelationship() {
		return busStopRelationship;
	}

	public void initColumns() {
		// Oid
		columnOid = new DatabaseColumn();
		// The _id name together with setAndroidIdColumn(true) lets this column serve as the row id
		// that Android cursor APIs expect, while setSyncName maps it to id outside the database.
		columnOid.setSqlName("_id");
		columnOid.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_OID);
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

		// bus_num
		columnBusNum = new DatabaseColumn();
		columnBusNum.setSqlName("bus_num");
		columnBusNum.setPropertyName("bus_num");
		columnBusNum.setLabel("Bus_num");
		columnBusNum.setDbType(DatabaseColumnType.Integer);
		columnBusNum.setDbTypeString("INTEGER");
		columnBusNum.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnBusNum.setPk(false);
		columnBusNum.setAutoincrement(false);
		columnBusNum.setNullable(true);
		columnBusNum.setAutoincrement(false);
		addColumn(columnBusNum);

		// stop_id
		columnStopId = new DatabaseColumn();
		columnStopId.setSqlName("stop_id");
		columnStopId.setPropertyName("stop_id");
		columnStopId.setLabel("Stop_id");
		// Typed PKInteger like the oid it references in the line stop table, yet it is neither a
		// key nor autoincrement here and it may be null, so an alarm can exist without a stop.
		columnStopId.setDbType(DatabaseColumnType.PKInteger);
		columnStopId.setDbTypeString("PKINT");
		columnStopId.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnStopId.setPk(false);
		columnStopId.setAutoincrement(false);
		columnStopId.setNullable(true);
		columnStopId.setAutoincrement(false);
		addColumn(columnStopId);

		// active
		columnActive = new DatabaseColumn();
		columnActive.setSqlName("active");
		columnActive.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_ACTIVE);
		columnActive.setLabel("Active");
		// Stored with the SQLite Bool column type and may be null, so readers must handle a
		// missing value as well as true and false.
		columnActive.setDbType(DatabaseColumnType.Boolean);
		columnActive.setDbTypeString("BOOLEAN");
		columnActive.setSqliteType(SqliteDatabaseColumnType.Bool);
		columnActive.setPk(false);
		columnActive.setAutoincrement(false);
		columnActive.setNullable(true);
		columnActive.setAutoincrement(false);
		addColumn(columnActive);

		// status
		columnStatus = new DatabaseColumn();
		columnStatus.setSqlName("status");
		columnStatus.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_STATUS);
		columnStatus.setLabel("Estado registro");
		columnStatus.setDbType(DatabaseColumnType.Char);
		// The STATUS type string marks this as the record state column; the finders exclude rows
		// whose value is D.
		columnStatus.setDbTypeString("STATUS");
		columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		columnStatus.setPk(false);
		columnStatus.setAutoincrement(false);
		columnStatus.setNullable(true);
		columnStatus.setAutoincrement(false);
		addColumn(columnStatus);

		// useralta
		columnUseralta = new DatabaseColumn();
		columnUseralta.setSqlName("useralta");
		columnUseralta.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_USERALTA);
		columnUseralta.setLabel("Usuario alta");
		// The user audit columns reuse the PKInteger type but are plain nullable integers, told
		// apart only by their type strings.
		columnUseralta.setDbType(DatabaseColumnType.PKInteger);
		columnUseralta.setDbTypeString("USER_ALTA");
		columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUseralta.setPk(false);
		columnUseralta.setAutoincrement(false);
		columnUseralta.setNullable(true);
		columnUseralta.setAutoincrement(false);
		addColumn(columnUseralta);

		// usermod
		columnUsermod = new DatabaseColumn();
		columnUsermod.setSqlName("usermod");
		columnUsermod.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_USERMOD);
		columnUsermod.setLabel("Usuario modificaci\u00f3n");
		columnUsermod.setDbType(DatabaseColumnType.PKInteger);
		columnUsermod.setDbTypeString("USER_MOD");
		columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUsermod.setPk(false);
		columnUsermod.setAutoincrement(false);
		columnUsermod.setNullable(true);
		columnUsermod.setAutoincrement(false);
		addColumn(columnUsermod);

		// userbaja
		columnUserbaja = new DatabaseColumn();
		columnUserbaja.setSqlName("userbaja");
		columnUserbaja.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_USERBAJA);
		columnUserbaja.setLabel("Usuario baja");
		columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
		columnUserbaja.setDbTypeString("USER_BAJA");
		columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnUserbaja.setPk(false);
		columnUserbaja.setAutoincrement(false);
		columnUserbaja.setNullable(true);
		columnUserbaja.setAutoincrement(false);
		addColumn(columnUserbaja);

		// fechaalta
		columnFechaalta = new DatabaseColumn();
		columnFechaalta.setSqlName("fechaalta");
		columnFechaalta.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_FECHAALTA);
		columnFechaalta.setLabel("Fecha alta");
		columnFechaalta.setDbType(DatabaseColumnType.Integer);
		// The three date columns are stored as SQLite integers and are identified by their
		// CREATION_DATE, MODIFICATION_DATE and DELETION_DATE type strings.
		columnFechaalta.setDbTypeString("CREATION_DATE");
		columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechaalta.setPk(false);
		columnFechaalta.setAutoincrement(false);
		columnFechaalta.setNullable(true);
		columnFechaalta.setAutoincrement(false);
		addColumn(columnFechaalta);

		// fechamod
		columnFechamod = new DatabaseColumn();
		columnFechamod.setSqlName("fechamod");
		columnFechamod.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_FECHAMOD);
		columnFechamod.setLabel("Fecha modificaci\u00f3n");
		columnFechamod.setDbType(DatabaseColumnType.Integer);
		columnFechamod.setDbTypeString("MODIFICATION_DATE");
		columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechamod.setPk(false);
		columnFechamod.setAutoincrement(false);
		columnFechamod.setNullable(true);
		columnFechamod.setAutoincrement(false);
		addColumn(columnFechamod);

		// fechabaja
		columnFechabaja = new DatabaseColumn();
		columnFechabaja.setSqlName("fechabaja");
		columnFechabaja.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_FECHABAJA);
		columnFechabaja.setLabel("Fecha baja");
		columnFechabaja.setDbType(DatabaseColumnType.Integer);
		columnFechabaja.setDbTypeString("DELETION_DATE");
		columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnFechabaja.setPk(false);
		columnFechabaja.setAutoincrement(false);
		columnFechabaja.setNullable(true);
		columnFechabaja.setAutoincrement(false);
		addColumn(columnFechabaja);

		// sin_version
		columnSinVersion = new DatabaseColumn();
		columnSinVersion.setSqlName("sin_version");
		columnSinVersion.setPropertyName(CURRENTBUSSTOPARRIVALALARM_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versi\u00f3n registro");
		columnSinVersion.setDbType(DatabaseColumnType.Integer);
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		columnSinVersion.setNullable(true);
		columnSinVersion.setAutoincrement(false);
		addColumn(columnSinVersion);

		// Registering the version, audit date and status columns with BaseTable is what lets
		// getStatusColumn() in the finders resolve to columnStatus.
		versionColumn = columnSinVersion;
		createdAtColumn = columnFechaalta;
		modifiedAtColumn = columnFechamod;
		deletedAtColumn = columnFechabaja;
		statusColumn = columnStatus;
	} 

	public CurrentBusStopArrivalAlarm buildObjectFromNativeQueryCursor(Cursor cursor) {
		// Returns null rather than an object when the cursor does not carry the primary key
		// column, so the finders below can receive null for such rows.
		if(!cursorHasPrimaryKeyAndAlias(cursor)) return null;
		CurrentBusStopArrivalAlarm ret = createNewObject();
		fillObjectWithNativeQueryCursor(ret, cursor);
		return ret;
	}

	public CurrentBusStopArrivalAlarm buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {
		// Same as the previous builder, but columns are looked up under the given alias, which
		// suits joined queries where several tables share column names.
		if(!cursorHasPrimaryKeyAndAlias(cursor, alias)) return null;
		CurrentBusStopArrivalAlarm ret = createNewObject();
		fillObjectWithNativeQueryCursor(ret, cursor, alias);
		return ret;
	}

	public CurrentBusStopArrivalAlarm findOneWithColumn(DatabaseColumn column, Object value) {
		// For column stop_id this yields SELECT * FROM current_bus_stop_arrival_alarm WHERE
		// stop_id = ? AND status != 'D' followed by the order-by part. Only the value is bound as
		// a parameter; the column name is inserted into the text directly.
		String query = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", getOrderByPart());
		// The value is bound as its toString() text, so a null value throws NullPointerException
		// before the query runs.
		Cursor cursor = database.executeSelect(query, new String[]{value.toString()});
		try {
			// Only the first row in the order-by order is used, and the cursor is closed in the
			// finally block even on that early return.
			if (cursor.moveToNext()) {
				return buildObjectFromNativeQueryCursor(cursor);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		// Reached when no non-deleted row matches.
		return null;
	}

	public ArrayList<CurrentBusStopArrivalAlarm> findWithColumn(DatabaseColumn column, Object value) {
		ArrayList<CurrentBusStopArrivalAlarm> ret = new ArrayList<CurrentBusStopArrivalAlarm>();
		// Builds the same query as findOneWithColumn, so rows with status D are skipped here as
		// well.
		String query = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", this.sqlTableName, column.getSqlName(), this.getStatusColumn().getSqlName(), "D", getOrderByPart());
		Cursor cursor = database.executeSelect(query, new String[]{value.toString()});
		try {
			while (cursor.moveToNext()) {
				// Every row is appended, including a null from the builder when a row lacks the
				// primary key, so callers may see null entries.
				ret.add(buildObjectFromNativeQueryCursor(cursor));
			}
		} catch (Exception e) {
			// Any exception, checked or not, is rethrown as an unchecked RuntimeException that
			// wraps the original as its cause.
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return ret;
	}

	/**
	 * Runs the caller's SQL exactly as given, with no parameter binding and no status filter, so
	 * rows marked D come back unless the query excludes them itself.
	 */
	public ArrayList<CurrentBusStopArrivalAlarm> findWithNativeSql(String query) {
		ArrayList<CurrentBusStopArrivalAlarm> ret = new ArrayList<CurrentBusStopArrivalAlarm>();
		// The selected columns must include the primary key; otherwise
		// buildObjectFromNativeQueryCursor returns null and a null entry is added for that row.
		Cursor cursor = database.executeSelect(query);
		try {
			while (cursor.moveToNext()) {
				ret.add(buildObjectFromNativeQueryCursor(cursor));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return ret;
	}

	public ArrayList<CurrentBusStopArrivalAlarm> findWithCriteria(Criteria criteria) {
		ArrayList<CurrentBusStopArrivalAlarm> ret = new ArrayList<CurrentBusStopArrivalAlarm>();
		// Filling a caller-owned list lets findAll and findOneWithCriteria share the same
		// BaseTable loading path.
		fillArrayObjectsWithCriteria(criteria, ret);
		return ret;
	}

	public MDFCriteriaLazyArrayList<CurrentBusStopArrivalAlarm> findWithCriteriaLazy(Criteria criteria) {
		// Passes the criteria and this table to the lazy list, which does the querying itself;
		// nothing is loaded during this call.
		return new MDFCriteriaLazyArrayList<CurrentBusStopArrivalAlarm>(criteria, this);
	}

	public ArrayList<CurrentBusStopArrivalAlarm> findAll() {
		ArrayList<CurrentBusStopArrivalAlarm> ret = new ArrayList<CurrentBusStopArrivalAlarm>();
		// Uses a Criteria built for this table with no conditions added here, so whatever
		// filtering happens comes from Criteria and BaseTable defaults.
		fillArrayObjectsWithCriteria(new Criteria(this), ret);
		return ret;
	}

	public CurrentBusStopArrivalAlarm findOneWithCriteria(Criteria criteria) {
		ArrayList<CurrentBusStopArrivalAlarm> objects = new ArrayList<CurrentBusStopArrivalAlarm>();
		// Loads every matching row into the list before taking the first one, so adding a limit to
		// the criteria avoids building objects that are then discarded.
		fillArrayObjectsWithCriteria(criteria, objects);
		if (objects.size() > 0) {
			return objects.get(0);
		} else {
			// Null means the criteria matched nothing; there is no exception for the empty case.
			return null;
		}
	}
}
