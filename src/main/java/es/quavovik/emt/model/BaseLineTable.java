/*
 * Describes the SQLite table of transit lines to the mdf framework and looks up Line objects from
 * it. The constructor sets the table names and sync mode. initColumns then builds the column
 * descriptors and hands the audit columns to base-class fields. initRelationships links those
 * columns to the incidence, route and subline tables, so the column fields it reads must already
 * exist. The finders either run SQL through database.executeSelect or fill lists from a Criteria,
 * and each builds rows through createNewObject and the cursor fill helpers. findOneWithColumn and
 * findAll also query SubLineTable, so results can include data taken from sublines.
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

/**
 * Class representing a table.
 */

public abstract class BaseLineTable extends BaseTable {

  /**
   * The first name is the logical table name used by the framework, and the second is the real SQL
   * table that every query below reads through sqlTableName; the constructor copies both into
   * base-class fields.
   */
  public static final String LINE_TABLE_NAME = "Line";
  public static final String LINE_SQL_TABLE_NAME = "line";

  /* Relationship code name constants. */
  public static final String LINE_INCIDENCES_RELATIONSHIP_NAME = "incidences";
  /**
   * These names are passed to setName in initRelationships; each relationship's inverse side is
   * named "line".
   */
  public static final String LINE_LINEROUTES_RELATIONSHIP_NAME = "lineRoutes";
  public static final String LINE_SUBLINES_RELATIONSHIP_NAME = "sublines";

  /* Column constants Java property name. */
  public static final String LINE_PROPERTY_OID = "oid";
  public static final String LINE_PROPERTY_LINE_ID = "line_id";
  public static final String LINE_PROPERTY_PUBLIC_ID = "public_id";
  public static final String LINE_PROPERTY_REFERENCE_ID = "reference_id";
  public static final String LINE_PROPERTY_NAME = "name";
  public static final String LINE_PROPERTY_TYPE_LINE = "type_line";
  public static final String LINE_PROPERTY_TYPE_ICON = "type_icon";
  public static final String LINE_PROPERTY_ROUTE = "route";
  public static final String LINE_PROPERTY_DIRECTION = "direction";
  public static final String LINE_PROPERTY_STATUS = "status";
  public static final String LINE_PROPERTY_USERALTA = "useralta";
  public static final String LINE_PROPERTY_USERMOD = "usermod";
  public static final String LINE_PROPERTY_USERBAJA = "userbaja";
  public static final String LINE_PROPERTY_FECHAALTA = "fechaalta";
  public static final String LINE_PROPERTY_FECHAMOD = "fechamod";
  public static final String LINE_PROPERTY_FECHABAJA = "fechabaja";
  public static final String LINE_PROPERTY_SIN_VERSION = "sin_version";
  public static final String LINE_PROPERTY_HAS_SUBLINES = "has_sublines";

  /**
   * Only the primary key has different names: it is stored in the Android-style _id column,
   * exposed as the oid property, and synced as "id". Every other column uses the same string as
   * both property and SQL name.
   */
  public static final String LINE_SQL_COLUMN_OID = "_id";
  public static final String LINE_SQL_COLUMN_LINE_ID = "line_id";
  public static final String LINE_SQL_COLUMN_PUBLIC_ID = "public_id";
  public static final String LINE_SQL_COLUMN_REFERENCE_ID = "reference_id";
  public static final String LINE_SQL_COLUMN_NAME = "name";
  public static final String LINE_SQL_COLUMN_TYPE_LINE = "type_line";
  public static final String LINE_SQL_COLUMN_TYPE_ICON = "type_icon";
  public static final String LINE_SQL_COLUMN_ROUTE = "route";
  public static final String LINE_SQL_COLUMN_DIRECTION = "direction";
  public static final String LINE_SQL_COLUMN_STATUS = "status";
  public static final String LINE_SQL_COLUMN_USERALTA = "useralta";
  public static final String LINE_SQL_COLUMN_USERMOD = "usermod";
  public static final String LINE_SQL_COLUMN_USERBAJA = "userbaja";
  public static final String LINE_SQL_COLUMN_FECHAALTA = "fechaalta";
  public static final String LINE_SQL_COLUMN_FECHAMOD = "fechamod";
  public static final String LINE_SQL_COLUMN_FECHABAJA = "fechabaja";
  public static final String LINE_SQL_COLUMN_SIN_VERSION = "sin_version";
  public static final String LINE_SQL_COLUMN_HAS_SUBLINES = "has_sublines";


  /* Columns */
  public DatabaseColumn columnOid;
  /**
   * These fields stay null until initColumns assigns them. They are public so callers can pass a
   * column to findOneWithColumn or findWithColumn, whose SQL uses its getSqlName().
   */
  public DatabaseColumn columnLineId;
  public DatabaseColumn columnPublicId;
  public DatabaseColumn columnReferenceId;
  public DatabaseColumn columnName;
  public DatabaseColumn columnTypeLine;
  public DatabaseColumn columnTypeIcon;
  public DatabaseColumn columnRoute;
  public DatabaseColumn columnDirection;
  public DatabaseColumn columnStatus;
  public DatabaseColumn columnUseralta;
  public DatabaseColumn columnUsermod;
  public DatabaseColumn columnUserbaja;
  public DatabaseColumn columnFechaalta;
  public DatabaseColumn columnFechamod;
  public DatabaseColumn columnFechabaja;
  public DatabaseColumn columnSinVersion;
  public DatabaseColumn columnHasSublines;

  /* Relationships. */
  protected TableRelationship incidencesRelationship;
  /**
   * These fields stay null until initRelationships assigns them, so the getters below return null
   * before then.
   */
  protected TableRelationship lineRoutesRelationship;
  protected TableRelationship sublineRelationship;


  /**
   * Only identity and sync settings are set here. No column or relationship exists until
   * initColumns and initRelationships run.
   */
  public BaseLineTable() {
    name = LINE_TABLE_NAME;
    sqlTableName = LINE_SQL_TABLE_NAME;
    label = "L\u00ednea";
    syncMode = TableSyncMode.TableSyncModeNone;
  }


  /**
   * Both cursor builders below call this to get the blank Line that they then fill from the
   * cursor.
   */
  @Override
  public Line createNewObject() {
    return new Line();
  }

  /**
   * This reads columnReferenceId and columnOid, which stay null until initColumns has run, so
   * columns must be set up first. database must be a BaseQuavoVikDatabase, or the casts below
   * throw ClassCastException.
   */
  @Override
  public void initRelationships() {
    /* incidences. */
    incidencesRelationship = new TableRelationship();
    // Incidences join on reference_id, not on the _id key. An incidence row points at a line when
    // its line_id column equals that line's reference_id value.
    incidencesRelationship.setForeignKeyTable(IncidenceLineTable.getCurrent());
    incidencesRelationship.setPrimaryKeyTable(LineTable.getCurrent());
    incidencesRelationship.setName(LINE_INCIDENCES_RELATIONSHIP_NAME);
    incidencesRelationship.setInverseName("line");
    incidencesRelationship.setType(TableRelationshipType.OneToMany);
    incidencesRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
    incidencesRelationship.addPrimaryKeyColumn(columnReferenceId);
    incidencesRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase)database).incidenceLineTable.columnLineId);

    addRelationship(incidencesRelationship);

    /* lineRoutes. */
    lineRoutesRelationship = new TableRelationship();
    lineRoutesRelationship.setForeignKeyTable(LineDirectionRouteTable.getCurrent());
    lineRoutesRelationship.setPrimaryKeyTable(LineTable.getCurrent());
    lineRoutesRelationship.setName(LINE_LINEROUTES_RELATIONSHIP_NAME);
    lineRoutesRelationship.setInverseName("line");
    lineRoutesRelationship.setType(TableRelationshipType.OneToMany);
    lineRoutesRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
    // Unlike incidences, routes and sublines are keyed on this table's oid column, which is paired
    // with each related table's line_id column.
    lineRoutesRelationship.addPrimaryKeyColumn(columnOid);
    lineRoutesRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase)database).lineDirectionRouteTable.columnLineId);

    addRelationship(lineRoutesRelationship);

    /* sublines. */
    sublineRelationship = new TableRelationship();
    sublineRelationship.setForeignKeyTable(SubLineTable.getCurrent());
    sublineRelationship.setPrimaryKeyTable(LineTable.getCurrent());
    sublineRelationship.setName(LINE_SUBLINES_RELATIONSHIP_NAME);
    sublineRelationship.setInverseName("line");
    sublineRelationship.setType(TableRelationshipType.OneToMany);
    sublineRelationship.setCascadeType(CascadeType.CascadeTypeNoAction);
    sublineRelationship.addPrimaryKeyColumn(columnOid);
    // All three relationships are declared one-to-many with no cascade action, and each is
    // registered with the base table through addRelationship.
    sublineRelationship.addForeignKeyColumn(((BaseQuavoVikDatabase)database).subLineTable.columnLineId);

    addRelationship(sublineRelationship);
  }

  /**
   * Returns null if initRelationships has not run yet. There is no matching getter for the
   * sublines relationship, so that one is reachable only through the field.
   */
  public TableRelationship getIncidencesRelationship() {
    return incidencesRelationship;
  }

  public TableRelationship getLineRoutesRelationship() {
    return lineRoutesRelationship;
  }

  @Override
  public void initColumns() {
    // This is the only key column. It is non-nullable, autoincrementing and flagged as the Android
    // id column.
    columnOid = new DatabaseColumn();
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

    // Every column from here on has pk set to false and nullable set to true. They differ only in
    // SQL name, label and type.
    columnLineId = new DatabaseColumn();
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

    columnPublicId = new DatabaseColumn();
    columnPublicId.setSqlName(LINE_SQL_COLUMN_PUBLIC_ID);
    columnPublicId.setPropertyName(LINE_PROPERTY_PUBLIC_ID);
    columnPublicId.setLabel("Id p\u00fablico (ws)");
    columnPublicId.setDbType(DatabaseColumnType.Varchar);
    columnPublicId.setDbTypeString("VARCHAR");
    columnPublicId.setSqliteType(SqliteDatabaseColumnType.Varchar);
    columnPublicId.setPk(false);
    columnPublicId.setAutoincrement(false);
    columnPublicId.setNullable(true);
    columnPublicId.setAutoincrement(false);

    addColumn(columnPublicId);

    columnReferenceId = new DatabaseColumn();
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

    columnTypeLine = new DatabaseColumn();
    columnTypeLine.setSqlName(LINE_SQL_COLUMN_TYPE_LINE);
    columnTypeLine.setPropertyName(LINE_PROPERTY_TYPE_LINE);
    columnTypeLine.setLabel("Tipo de l\u00ednea");
    columnTypeLine.setDbType(DatabaseColumnType.Varchar);
    columnTypeLine.setDbTypeString("VARCHAR");
    columnTypeLine.setSqliteType(SqliteDatabaseColumnType.Varchar);
    columnTypeLine.setPk(false);
    columnTypeLine.setAutoincrement(false);
    columnTypeLine.setNullable(true);
    columnTypeLine.setAutoincrement(false);

    addColumn(columnTypeLine);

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

    columnRoute = new DatabaseColumn();
    columnRoute.setSqlName(LINE_SQL_COLUMN_ROUTE);
    columnRoute.setPropertyName(LINE_PROPERTY_ROUTE);
    columnRoute.setLabel("Ruta");
    columnRoute.setDbType(DatabaseColumnType.Varchar);
    columnRoute.setDbTypeString("VARCHAR");
    columnRoute.setSqliteType(SqliteDatabaseColumnType.Varchar);
    columnRoute.setPk(false);
    columnRoute.setAutoincrement(false);
    columnRoute.setNullable(true);
    columnRoute.setAutoincrement(false);

    addColumn(columnRoute);

    columnDirection = new DatabaseColumn();
    columnDirection.setSqlName(LINE_SQL_COLUMN_DIRECTION);
    columnDirection.setPropertyName(LINE_PROPERTY_DIRECTION);
    columnDirection.setLabel("Sentido");
    columnDirection.setDbType(DatabaseColumnType.Varchar);
    columnDirection.setDbTypeString("VARCHAR");
    columnDirection.setSqliteType(SqliteDatabaseColumnType.Varchar);
    columnDirection.setPk(false);
    columnDirection.setAutoincrement(false);
    columnDirection.setNullable(true);
    columnDirection.setAutoincrement(false);

    addColumn(columnDirection);

    // The status column is a single-character field. The column finders skip rows whose status is
    // the literal 'D'.
    columnStatus = new DatabaseColumn();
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

    columnUsermod = new DatabaseColumn();
    columnUsermod.setSqlName(LINE_SQL_COLUMN_USERMOD);
    columnUsermod.setPropertyName(LINE_PROPERTY_USERMOD);
    columnUsermod.setLabel("Usuario modificaci\u00f3n");
    columnUsermod.setDbType(DatabaseColumnType.PKInteger);
    columnUsermod.setDbTypeString("USER_MOD");
    columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnUsermod.setPk(false);
    columnUsermod.setAutoincrement(false);
    columnUsermod.setNullable(true);
    columnUsermod.setAutoincrement(false);

    addColumn(columnUsermod);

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

    // The three date columns are stored as SQLite integers, and their dbTypeString tags mark them
    // as creation, modification and deletion dates. The end of this method wires them to the
    // base-class audit fields.
    columnFechaalta = new DatabaseColumn();
    columnFechaalta.setSqlName(LINE_SQL_COLUMN_FECHAALTA);
    columnFechaalta.setPropertyName(LINE_PROPERTY_FECHAALTA);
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
    columnFechamod.setSqlName(LINE_SQL_COLUMN_FECHAMOD);
    columnFechamod.setPropertyName(LINE_PROPERTY_FECHAMOD);
    columnFechamod.setLabel("Fecha modificaci\u00f3n");
    columnFechamod.setDbType(DatabaseColumnType.Integer);
    columnFechamod.setDbTypeString("MODIFICATION_DATE");
    columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnFechamod.setPk(false);
    columnFechamod.setAutoincrement(false);
    columnFechamod.setNullable(true);
    columnFechamod.setAutoincrement(false);

    addColumn(columnFechamod);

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

    // This integer column is tagged VERSION and becomes the base-class versionColumn at the end of
    // this method.
    columnSinVersion = new DatabaseColumn();
    columnSinVersion.setSqlName(LINE_SQL_COLUMN_SIN_VERSION);
    columnSinVersion.setPropertyName(LINE_PROPERTY_SIN_VERSION);
    columnSinVersion.setLabel("Versi\u00f3n registro");
    columnSinVersion.setDbType(DatabaseColumnType.Integer);
    columnSinVersion.setDbTypeString("VERSION");
    columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnSinVersion.setPk(false);
    columnSinVersion.setAutoincrement(false);
    columnSinVersion.setNullable(true);
    columnSinVersion.setAutoincrement(false);

    addColumn(columnSinVersion);

    // findAll calls hasSublines() on each loaded Line to decide whether to query SubLineTable for
    // it.
    columnHasSublines = new DatabaseColumn();
    columnHasSublines.setSqlName(LINE_SQL_COLUMN_HAS_SUBLINES);
    columnHasSublines.setPropertyName(LINE_PROPERTY_HAS_SUBLINES);
    columnHasSublines.setLabel("Indicador de si tiene sublineas");
    columnHasSublines.setDbType(DatabaseColumnType.Boolean);
    columnHasSublines.setDbTypeString("BOOLEAN");
    columnHasSublines.setSqliteType(SqliteDatabaseColumnType.Bool);
    columnHasSublines.setPk(false);
    columnHasSublines.setAutoincrement(false);
    columnHasSublines.setNullable(true);
    columnHasSublines.setAutoincrement(false);

    addColumn(columnHasSublines);

    // These assignments must stay after the column objects are created. Moved earlier, they would
    // store null into the base-class audit fields.
    versionColumn = columnSinVersion;
    createdAtColumn = columnFechaalta;
    modifiedAtColumn = columnFechamod;
    deletedAtColumn = columnFechabaja;
    statusColumn = columnStatus;
  }

  @Override
  public Line buildObjectFromNativeQueryCursor(Cursor cursor) {
    // When cursorHasPrimaryKeyAndAlias rejects the cursor, null is returned instead of a Line. The
    // list finders add that null as it is.
    if (!cursorHasPrimaryKeyAndAlias(cursor)) {
      return null;
    }

    Line newObject = createNewObject();
    fillObjectWithNativeQueryCursor(newObject,cursor);
    return newObject;
  }

  @Override
  public Line buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String objectAlias) {
    // This works the same as the method above, except that both the check and the fill use
    // objectAlias to pick this object's columns out of the cursor.
    if (!cursorHasPrimaryKeyAndAlias(cursor, objectAlias)) {
      return null;
    }

    Line newObject = createNewObject();
    fillObjectWithNativeQueryCursor(newObject, cursor, objectAlias);
    return newObject;
  }

  /**
   * Search a Line identified by a local column. If no line matches, the
   * sublines are searched by reference id.
   *
   * @param column the search column
   * @param value  The local identifier
   * @return A {@link Line} object; an empty one if nothing was found
   */
  public Line findOneWithColumn(DatabaseColumn column, Object value) {
    // A null value returns a blank Line without querying, so the result is not null but holds no
    // stored data.
    if (value == null) {
      return new Line();
    }

    // Table and column names are formatted into the SQL, while the value is bound as a string
    // parameter. For example, columnName with "C1" runs SELECT * FROM line WHERE name = ? AND
    // status != 'D' plus the order clause, with the argument "C1". In SQL a row whose status is
    // NULL also fails != 'D', so such rows never match. The try-with-resources closes the cursor
    // even on the early returns.
    try (Cursor cursor = database.executeSelect(
        String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
            sqlTableName,
            column.getSqlName(),
            getStatusColumn().getSqlName(),
            "D",
            getOrderByPart()),
        new String[]{value.toString()})) {

      // Only the first row is read, so when several rows match, getOrderByPart decides which one
      // is returned.
      if (cursor.moveToNext()) {

        return buildObjectFromNativeQueryCursor(cursor);

      } else {

        // The fallback always searches SubLineTable by its reference_id column, whatever column
        // the caller passed. For example, findOneWithColumn(columnLineId, "X") with no line row
        // looks for a subline whose reference_id is "X", and converts it with toLine().
        SubLine sl = SubLineTable.getCurrent().findOneWithColumn(
            SubLineTable.getCurrent().columnReferenceId,
            value);

        if (sl != null) {
          Line l = sl.toLine();
          return l;
        }

        // A blank Line is returned when neither table matches, so callers cannot use a null check
        // to detect a miss.
        return new Line();

      }
    } catch (Exception e) {
      // Any failure, whether in the query, the subline fallback or toLine(), is passed on, so
      // errors can be told apart from no match.
      throw new RuntimeException(e);
    }
  }

  /**
   * Search a array of Line objects identified by a local column.
   *
   * @param column the search column
   * @param value  The local identifier
   * @return A {@code list<Line>} of objects
   */
  public ArrayList<Line> findWithColumn(DatabaseColumn column, Object value) {
    // Unlike findOneWithColumn, a null value is not checked: value.toString() throws
    // NullPointerException. There is also no subline fallback. The filter is the same, so rows
    // with status 'D' or NULL are excluded.
    ArrayList<Line> list = new ArrayList<>();

    // executeSelect is called before the try, so a failure there reaches the caller unwrapped, and
    // the finally block is not involved.
    Cursor cursor = database.executeSelect(
      String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s",
          sqlTableName,
          column.getSqlName(),
          getStatusColumn().getSqlName(),
          "D",
          getOrderByPart()),
      new String[]{value.toString()});

    try {
      // Every row is added in cursor order, and any null from the builder goes into the list as it
      // is.
      while (cursor.moveToNext()) {
        list.add(buildObjectFromNativeQueryCursor(cursor));
      }
    } catch (Exception e) {
      // An error is passed on to the caller. The finally block still closes the cursor.
      throw new RuntimeException(e);
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }

    return list;
  }

  /**
   * Search an array of objects using a native SQL statement.<br>
   * Important: The SQL statement must only return a objects of this kind.
   *
   * @param sql the search sql
   * @return A {@code list<Line>} of objects
   */
  public ArrayList<Line> findWithNativeSql(String sql) {
    ArrayList<Line> list = new ArrayList<>();

    Cursor cursor;

    // The SQL runs exactly as given, with no bound arguments and no status filter. Rows marked 'D'
    // come back unless the statement excludes them itself.
    cursor = database.executeSelect(sql);

    try {
      while (cursor.moveToNext()) {
        list.add(buildObjectFromNativeQueryCursor(cursor));
      }
    } catch (Exception e) {
      // As in findWithColumn, a failure while reading rows is passed on. The SQL
      // must return this table's columns, including its primary key, or rows come back as null
      // entries.
      throw new RuntimeException(e);
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }

    return list;
  }

  /**
   * Search an array of objects using a query criteria.
   *
   * @param criteria the search query criteria
   * @return A {@code list<Line>} of objects.
   */
  public ArrayList<Line> findWithCriteria(Criteria criteria) {
    ArrayList<Line> list = new ArrayList<>();

    // Filtering and row building are left to the base class's fillArrayObjectsWithCriteria. The
    // whole result is loaded into the list before it is returned.
    fillArrayObjectsWithCriteria(criteria, list);

    return list;
  }

  /**
   * Search a lazily loaded array of objects using a query criteria.
   *
   * @param criteria the search query criteria
   * @return A lazy {@code list<Line>} of objects.
   */
  public MDFCriteriaLazyArrayList<Line> findWithCriteriaLazy(Criteria criteria) {
    // No query runs here. The returned list is built from the criteria and this table.
    return new MDFCriteriaLazyArrayList<Line>(criteria, this);
  }

  public ArrayList<Line> findAll() {
    ArrayList<Line> list = new ArrayList<>();
    // The criteria is built with only this table and no restriction added here, so which rows come
    // back depends entirely on the base-class criteria handling.
    Criteria criteria = new Criteria(this);

    fillArrayObjectsWithCriteria(criteria, list);

    for (Line line : list) {
      // Each flagged line costs one more query, so ten lines with sublines mean ten SubLineTable
      // lookups after the main load. The lookup uses the line_id string from getLineId(), not oid.
      // If that value is null, findWithColumn throws NullPointerException.
      if (line.hasSublines()) {

        SubLineTable subLineTable = SubLineTable.getCurrent();
        ArrayList<SubLine> lstSublines = subLineTable.findWithColumn(subLineTable.columnParentLineId,
            line.getLineId());

        // The subline list is attached even when it is empty. Lines whose hasSublines() is false
        // are left untouched.
        line.setSubLines(lstSublines);
      }
    }
    return list;
  }

  /**
   * Search the first object matching a query criteria.
   *
   * @param criteria the search query criteria
   * @return A {@link Line} object; or null
   */
  public Line findOneWithCriteria(Criteria criteria) {
    // All matching rows are loaded and only the first is kept. An empty result gives null, whereas
    // findOneWithColumn gives a blank Line.
    ArrayList<Line> list = new ArrayList<>();

    fillArrayObjectsWithCriteria(criteria, list);

    if (list.size() > 0) {
      return list.get(0);
    } else {
      return null;
    }
  }

}
