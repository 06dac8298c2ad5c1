/*
 * Describes the SQLite table that records which notifications a user has viewed, and offers typed
 * lookups that return EMTNotificationView rows. The constructor sets names and sync mode,
 * initColumns builds each column and hands the version, date and status columns to the base class,
 * and initRelationships then links each row to its notification using the owning database's
 * tables. Lookups either build SQL themselves, skipping rows whose status is "D", or pass a
 * Criteria to fillArrayObjectsWithCriteria. The SQL-based ones turn cursor rows into objects
 * through buildObjectFromNativeQueryCursor.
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

public abstract class BaseEMTNotificationViewTable extends BaseTable 
{
	/**
	 * The first name is the logical table name stored in this.name; the second is the physical
	 * SQLite table that every SQL lookup here reads from.
	 */
	public static final String EMTNOTIFICATIONVIEW_TABLE_NAME = "EMTNotificationView";
	public static final String EMTNOTIFICATIONVIEW_SQL_TABLE_NAME = "emt_notification_viewed";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_OID = "oid";
	/**
	 * Only this pair differs: the key is exposed as the property "oid" but stored in "_id", the
	 * column flagged in initColumns as the Android id column.
	 */
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_OID = "_id";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_EMT_NOTIFICATION_ID = "emt_notification_id";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_EMT_NOTIFICATION_ID = "emt_notification_id";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_STATUS = "status";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_STATUS = "status";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_USERALTA = "useralta";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_USERALTA = "useralta";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_USERMOD = "usermod";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_USERMOD = "usermod";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_USERBAJA = "userbaja";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_USERBAJA = "userbaja";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_FECHAALTA = "fechaalta";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_FECHAALTA = "fechaalta";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_FECHAMOD = "fechamod";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_FECHAMOD = "fechamod";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_FECHABAJA = "fechabaja";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_FECHABAJA = "fechabaja";

	public static final String EMTNOTIFICATIONVIEW_PROPERTY_SIN_VERSION = "sin_version";
	public static final String EMTNOTIFICATIONVIEW_SQL_COLUMN_SIN_VERSION = "sin_version";

	/**
	 * Used as both the relationship name and its inverse name in initRelationships.
	 */
	public static final String EMTNOTIFICATIONVIEW_EMT_NOTIFICATION_RELATIONSHIP_NAME = "emt_notification";


	/**
	 * These descriptors stay null until initColumns runs, so anything that reads them earlier,
	 * such as initRelationships, gets null columns.
	 */
	public DatabaseColumn columnOid;
	public DatabaseColumn columnEmtNotificationId;
	public DatabaseColumn columnStatus;
	public DatabaseColumn columnUseralta;
	public DatabaseColumn columnUsermod;
	public DatabaseColumn columnUserbaja;
	public DatabaseColumn columnFechaalta;
	public DatabaseColumn columnFechamod;
	public DatabaseColumn columnFechabaja;
	public DatabaseColumn columnSinVersion;

	/**
	 * Built in initRelationships; getEmtNotificationRelationship returns null before that call.
	 */
	protected TableRelationship emt_notificationRelationship;

	/**
	 * The constructor itself sets only the names, the display label and a sync mode of none;
	 * columns and relationships are built by initColumns and initRelationships.
	 */
	public BaseEMTNotificationViewTable()
	{
		super();
		this.name = EMTNOTIFICATIONVIEW_TABLE_NAME;
		this.sqlTableName = EMTNOTIFICATIONVIEW_SQL_TABLE_NAME;
		this.label = "Notificacion vista por el usuario";
		this.syncMode = TableSyncMode.TableSyncModeNone;
	}

	/**
	 * Factory used by both cursor builders below, so each object they return starts empty before
	 * the cursor fills it.
	 */
	@Override
	public EMTNotificationView createNewObject()
	{
		return new EMTNotificationView();
	}

	@Override
	public void initRelationships()
	{
		// Many view rows can point at one notification; this table holds the foreign key and the
		// notification table the primary key, and the link is marked for hard-delete cascading.
		emt_notificationRelationship = new TableRelationship();
		emt_notificationRelationship.setForeignKeyTable(EMTNotificationViewTable.getCurrent());
		emt_notificationRelationship.setPrimaryKeyTable(EMTNotificationTable.getCurrent());
		emt_notificationRelationship.setName(EMTNOTIFICATIONVIEW_EMT_NOTIFICATION_RELATIONSHIP_NAME);
		emt_notificationRelationship.setInverseName("emt_notification");
		emt_notificationRelationship.setType(TableRelationshipType.ManyToOne);
		emt_notificationRelationship.setCascadeType(CascadeType.CascadeTypeHardDelete);
		// The cast requires this table to belong to a BaseQuavoVikDatabase whose
		// eMTNotificationTable field is already assigned. This is why the database constructor
		// calls initRelationships only after every table is added.
		emt_notificationRelationship.addPrimaryKeyColumn(((BaseQuavoVikDatabase) database).eMTNotificationTable.columnOid);
		// Key columns are paired in the order added: the notification's oid goes with this table's
		// emt_notification_id, which is declared with the same PKInteger type as the oid.
		emt_notificationRelationship.addForeignKeyColumn(columnEmtNotificationId);
		addRelationship(emt_notificationRelationship);

	}

	public TableRelationship getEmtNotificationRelationship()
	{
		return this.emt_notificationRelationship;
	}

	@Override
	public void initColumns()
	{
		// The oid is the only primary key: autoincremented, never null, and marked as the Android
		// id column, which is why its SQL name is "_id".
		columnOid = new DatabaseColumn();
		columnOid.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_OID);
		columnOid.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_OID);
		columnOid.setLabel("Oid");
		columnOid.setDbType(DatabaseColumnType.PKInteger);
		columnOid.setDbTypeString("PKINT");
		columnOid.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnOid.setPk(true);
		columnOid.setNullable(false);
		columnOid.setAndroidIdColumn(true);
		columnOid.setSyncName("oid");
		columnOid.setAutoincrement(true);
		addColumn(columnOid);

		// Nullable, so a view row may exist without a notification; the column carries no foreign
		// key flag itself, and its link to the notification is made only in initRelationships.
		columnEmtNotificationId = new DatabaseColumn();
		columnEmtNotificationId.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_EMT_NOTIFICATION_ID);
		columnEmtNotificationId.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_EMT_NOTIFICATION_ID);
		columnEmtNotificationId.setLabel("Notificacion del usuario");
		columnEmtNotificationId.setDbType(DatabaseColumnType.PKInteger);
		columnEmtNotificationId.setDbTypeString("PKINT");
		columnEmtNotificationId.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnEmtNotificationId.setPk(false);
		columnEmtNotificationId.setAutoincrement(false);
		columnEmtNotificationId.setNullable(true);
		columnEmtNotificationId.setAutoincrement(false);
		addColumn(columnEmtNotificationId);

		// Holds the record state that findOneWithColumn and findWithColumn test against "D"; it is
		// nullable like every column except the oid.
		columnStatus = new DatabaseColumn();
		columnStatus.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_STATUS);
		columnStatus.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_STATUS);
		columnStatus.setLabel("Estado registro");
		columnStatus.setDbType(DatabaseColumnType.Char);
		columnStatus.setDbTypeString("STATUS");
		columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
		columnStatus.setPk(false);
		columnStatus.setAutoincrement(false);
		columnStatus.setNullable(true);
		columnStatus.setAutoincrement(false);
		addColumn(columnStatus);

		// The three user columns share the integer key type, while the date and version columns
		// below use plain Integer.
		columnUseralta = new DatabaseColumn();
		columnUseralta.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_USERALTA);
		columnUseralta.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_USERALTA);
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
		columnUsermod.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_USERMOD);
		columnUsermod.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_USERMOD);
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
		columnUserbaja.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_USERBAJA);
		columnUserbaja.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_USERBAJA);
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
		columnFechaalta.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_FECHAALTA);
		columnFechaalta.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_FECHAALTA);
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
		columnFechamod.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_FECHAMOD);
		columnFechamod.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_FECHAMOD);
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
		columnFechabaja.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_FECHABAJA);
		columnFechabaja.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_FECHABAJA);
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
		columnSinVersion.setSqlName(EMTNOTIFICATIONVIEW_SQL_COLUMN_SIN_VERSION);
		columnSinVersion.setPropertyName(EMTNOTIFICATIONVIEW_PROPERTY_SIN_VERSION);
		columnSinVersion.setLabel("Versión registro");
		columnSinVersion.setDbType(DatabaseColumnType.Integer);
		columnSinVersion.setDbTypeString("VERSION");
		columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
		columnSinVersion.setPk(false);
		columnSinVersion.setAutoincrement(false);
		columnSinVersion.setNullable(true);
		columnSinVersion.setAutoincrement(false);
		addColumn(columnSinVersion);

		// Gives the base class the columns it treats as version, creation, modification, deletion
		// and status; getStatusColumn in the SQL lookups depends on the last one, so initColumns
		// must run before any of them.
		this.versionColumn = columnSinVersion;
		this.createdAtColumn = columnFechaalta;
		this.modifiedAtColumn = columnFechamod;
		this.deletedAtColumn = columnFechabaja;
		this.statusColumn = columnStatus;
	}

	 @Override 
	public EMTNotificationView buildObjectFromNativeQueryCursor(Cursor cursor)
	{
		// A row that lacks the primary key gives null rather than an object, so callers collecting
		// rows can receive null entries.
		if(!cursorHasPrimaryKeyAndAlias(cursor)) return null;

		EMTNotificationView current = createNewObject();
		fillObjectWithNativeQueryCursor(current, cursor);
		return current;
	}

	@Override
	public EMTNotificationView buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias)
	{
		// Same check, but the key is looked for under the given alias, for queries that name this
		// table's columns with an alias.
		if(!cursorHasPrimaryKeyAndAlias(cursor, alias)) return null;

		EMTNotificationView current = createNewObject();
		fillObjectWithNativeQueryCursor(current, cursor, alias);
		return current;
	}

	/**
	 * Returns the first non-deleted row whose column equals value, in the order from
	 * getOrderByPart, or null when none match. The value is bound as the text of value.toString(),
	 * so a null value throws NullPointerException before the query runs. Rows whose status is NULL
	 * are skipped as well, because NULL != 'D' is not true in SQL. The cursor is closed on every
	 * path.
	 */
	public EMTNotificationView findOneWithColumn(DatabaseColumn column, Object value)
	{
		// "D" marks deleted rows
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
		Cursor cursor = null;
		try
		{
			// Only the first row is read: the loop returns on its first pass, so later matches are
			// ignored, and if that row lacks the primary key the result is null.
			cursor = database.executeSelect(sql,	new String[] { value.toString() });
			while(cursor.moveToNext()) return this.buildObjectFromNativeQueryCursor(cursor);
			// Reached only when the cursor has no rows.
			return null;
		}
		finally {
			if(cursor!=null) cursor.close();
		}
	}

	/**
	 * Uses the same deleted-row filter as findOneWithColumn. No match gives an empty list. If
	 * building any row throws, the exception is passed on, as one from executeSelect, which runs
	 * before the try, propagates.
	 */
	public ArrayList<EMTNotificationView> findWithColumn(DatabaseColumn column, Object value)
	{
		ArrayList<EMTNotificationView> current = new ArrayList<>();
		// Same SQL as findOneWithColumn; a null value throws from toString before any query.
		String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());
		Cursor cursor = database.executeSelect(sql,	new String[] { value.toString() });
		try
		{
			while(cursor.moveToNext()) current.add(buildObjectFromNativeQueryCursor(cursor));
		} catch(Exception ex) {
			// Wrapping makes checked and unchecked failures alike reach callers as
			// RuntimeException, while finally still closes the cursor.
			throw new RuntimeException(ex);
		} finally {
			if(cursor!=null) cursor.close();
		}
		return current;
	}

	/**
	 * Runs sql exactly as given, so deleted rows are not filtered out. A row without the primary
	 * key adds a null entry to the list. Any failure while reading rows is passed on.
	 */
	public ArrayList<EMTNotificationView> findWithNativeSql(String sql)
	{
		ArrayList<EMTNotificationView> current = new ArrayList<EMTNotificationView>();
		// Runs with no bound arguments, so any values must already be written into the string.
		Cursor cursor = database.executeSelect(sql);
		try
		{
			while(cursor.moveToNext()) current.add(buildObjectFromNativeQueryCursor(cursor));
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			if(cursor!=null) cursor.close();
		}
		return current;
	}

	/**
	 * Row loading is left to the base class, which fills the list in place; the list is returned
	 * even when nothing matches.
	 */
	public ArrayList<EMTNotificationView> findWithCriteria(Criteria criteria)
	{
		ArrayList<EMTNotificationView> current = new ArrayList<EMTNotificationView>();
		this.fillArrayObjectsWithCriteria(criteria, current);
		return current;
	}

	public MDFCriteriaLazyArrayList<EMTNotificationView> findWithCriteriaLazy(Criteria criteria)
	{
		// No query runs here; the list keeps the criteria and this table so rows can be loaded
		// later.
		return new MDFCriteriaLazyArrayList<EMTNotificationView>(criteria, this);
	}

	public ArrayList<EMTNotificationView> findAll()
	{
		ArrayList<EMTNotificationView> current = new ArrayList<EMTNotificationView>();
		// A Criteria built only from this table, with no conditions added here.
		Criteria criteria = new Criteria(this);
		this.fillArrayObjectsWithCriteria(criteria, current);
		return current;
	}

	public EMTNotificationView findOneWithCriteria(Criteria criteria)
	{
		ArrayList<EMTNotificationView> tmpList = new ArrayList<>();
		this.fillArrayObjectsWithCriteria(criteria, tmpList);
		// The whole match list is loaded before element 0 is taken, so a criteria matching many
		// rows still reads them all; an empty result gives null.
		if(tmpList.size() > 0) return tmpList.get(0);
		return null;
	}

}
