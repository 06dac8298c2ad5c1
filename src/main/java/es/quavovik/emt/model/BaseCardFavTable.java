/*
 * Describes the card_fav SQLite table for the MDF persistence layer and offers lookups that return
 * CardFav objects. The constructor sets the table names and sync mode. initColumns builds one
 * DatabaseColumn per field, registers each with addColumn, and then marks which columns hold
 * version, creation, modification, deletion and status data. The find methods take one of two
 * paths. Some run SQL through the inherited database and turn each cursor row into a CardFav via
 * buildObjectFromNativeQueryCursor. Others pass a Criteria to the inherited
 * fillArrayObjectsWithCriteria. The column fields stay null until initColumns runs, so callers
 * passing them to findWithColumn depend on that call having happened.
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
 * Clase base para la tabla CardFav
 */
public abstract class BaseCardFavTable extends BaseTable {

  // Nombre
  public static final String CARDFAV_TABLE_NAME = "CardFav";

  // Nombre de la tabla en SQL
  public static final String CARDFAV_SQL_TABLE_NAME = "card_fav";

  // Nombres de columnas en la base de datos
  public static final String CARDFAV_SQL_COLUMN_OID = "_id"; // Integer
  /**
   * The trailing comment on each constant gives the DatabaseColumnType that initColumns assigns to
   * that column.
   */
  public static final String CARDFAV_SQL_COLUMN_NUMBER = "number"; // Varchar
  public static final String CARDFAV_SQL_COLUMN_ALIAS = "alias"; // Varchar
  public static final String CARDFAV_SQL_COLUMN_STATUS = "status"; // Char
  public static final String CARDFAV_SQL_COLUMN_USERALTA = "useralta"; // PKInteger
  public static final String CARDFAV_SQL_COLUMN_USERMOD = "usermod"; // PKInteger
  public static final String CARDFAV_SQL_COLUMN_USERBAJA = "userbaja"; // PKInteger
  public static final String CARDFAV_SQL_COLUMN_FECHAALTA = "fechaalta"; // Integer
  public static final String CARDFAV_SQL_COLUMN_FECHAMOD = "fechamod"; // Integer
  public static final String CARDFAV_SQL_COLUMN_FECHABAJA = "fechabaja"; // Integer
  public static final String CARDFAV_SQL_COLUMN_SIN_VERSION = "sin_version"; // Integer

  // Propiedades
  public static final String CARDFAV_PROPERTY_OID = "oid";
  /**
   * These property names are the object-side names for each column. All equal the SQL name except
   * the key column, whose property is oid while its SQL name is _id.
   */
  public static final String CARDFAV_PROPERTY_NUMBER = "number";
  public static final String CARDFAV_PROPERTY_ALIAS = "alias";
  public static final String CARDFAV_PROPERTY_STATUS = "status";
  public static final String CARDFAV_PROPERTY_USERALTA = "useralta";
  public static final String CARDFAV_PROPERTY_USERMOD = "usermod";
  public static final String CARDFAV_PROPERTY_USERBAJA = "userbaja";
  public static final String CARDFAV_PROPERTY_FECHAALTA = "fechaalta";
  public static final String CARDFAV_PROPERTY_FECHAMOD = "fechamod";
  public static final String CARDFAV_PROPERTY_FECHABAJA = "fechabaja";
  public static final String CARDFAV_PROPERTY_SIN_VERSION = "sin_version";

  // Columnas
  public DatabaseColumn columnOid;
  /**
   * Each field holds the DatabaseColumn built for it in initColumns and is null before that method
   * runs.
   */
  public DatabaseColumn columnNumber;
  public DatabaseColumn columnAlias;
  public DatabaseColumn columnStatus;
  public DatabaseColumn columnUseralta;
  public DatabaseColumn columnUsermod;
  public DatabaseColumn columnUserbaja;
  public DatabaseColumn columnFechaalta;
  public DatabaseColumn columnFechamod;
  public DatabaseColumn columnFechabaja;
  public DatabaseColumn columnSinVersion;

  // Constructor
  public BaseCardFavTable() {
    super();
    name = CARDFAV_TABLE_NAME;
    sqlTableName = CARDFAV_SQL_TABLE_NAME;
    label = "Tarjeta favorita";
    // Only names, label and sync mode are set here; no columns exist until initColumns is called.
    syncMode = TableSyncMode.TableSyncModeNone;
  }

  // Devuelve un nuevo objeto vacío
  @Override
  public CardFav createNewObject() {
    // Returns an empty CardFav, which the builder methods below then fill from a cursor.
    return new CardFav();
  }

  @Override
  public void initRelationships() {
    // Relaciones (vacío)
  }

  @Override
  public void initColumns() {
    // Columnas: _id
    columnOid = new DatabaseColumn();
    // The primary key is a non-null autoincrementing integer. It is stored as _id, flagged as the
    // Android id column, and given the sync name id.
    columnOid.setSqlName(CARDFAV_SQL_COLUMN_OID);
    columnOid.setPropertyName(CARDFAV_PROPERTY_OID);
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
    
    // Columnas: number
    columnNumber = new DatabaseColumn();
    // Number and alias are nullable text columns with no key or autoincrement role.
    columnNumber.setSqlName(CARDFAV_SQL_COLUMN_NUMBER);
    columnNumber.setPropertyName(CARDFAV_PROPERTY_NUMBER);
    columnNumber.setLabel("Number");
    columnNumber.setDbType(DatabaseColumnType.Varchar);
    columnNumber.setDbTypeString("VARCHAR");
    columnNumber.setSqliteType(SqliteDatabaseColumnType.Varchar);
    columnNumber.setPk(false);
    columnNumber.setAutoincrement(false);
    columnNumber.setNullable(true);
    columnNumber.setAutoincrement(false);
    addColumn(columnNumber);

    // Columnas: alias
    columnAlias = new DatabaseColumn();
    columnAlias.setSqlName(CARDFAV_SQL_COLUMN_ALIAS);
    columnAlias.setPropertyName(CARDFAV_PROPERTY_ALIAS);
    columnAlias.setLabel("Alias");
    columnAlias.setDbType(DatabaseColumnType.Varchar);
    columnAlias.setDbTypeString("VARCHAR");
    columnAlias.setSqliteType(SqliteDatabaseColumnType.Varchar);
    columnAlias.setPk(false);
    columnAlias.setAutoincrement(false);
    columnAlias.setNullable(true);
    columnAlias.setAutoincrement(false);
    addColumn(columnAlias);
    
    // Columnas: status
    columnStatus = new DatabaseColumn();
    // Status is a nullable Char column whose type string STATUS differs from its SQL type. It is
    // later registered as statusColumn, which the SQL lookups below use to skip rows marked D.
    columnStatus.setSqlName(CARDFAV_SQL_COLUMN_STATUS);
    columnStatus.setPropertyName(CARDFAV_PROPERTY_STATUS);
    columnStatus.setLabel("Estado registro");
    columnStatus.setDbType(DatabaseColumnType.Char);
    columnStatus.setDbTypeString("STATUS");
    columnStatus.setSqliteType(SqliteDatabaseColumnType.Char);
    columnStatus.setPk(false);
    columnStatus.setAutoincrement(false);
    columnStatus.setNullable(true);
    columnStatus.setAutoincrement(false);
    addColumn(columnStatus);
    
    // Columnas: useralta
    columnUseralta = new DatabaseColumn();
    // The three user columns share the PKInteger type and Integer SQLite type but are not keys;
    // only their names, labels and type strings differ.
    columnUseralta.setSqlName(CARDFAV_SQL_COLUMN_USERALTA);
    columnUseralta.setPropertyName(CARDFAV_PROPERTY_USERALTA);
    columnUseralta.setLabel("Usuario alta");
    columnUseralta.setDbType(DatabaseColumnType.PKInteger);
    columnUseralta.setDbTypeString("USER_ALTA");
    columnUseralta.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnUseralta.setPk(false);
    columnUseralta.setAutoincrement(false);
    columnUseralta.setNullable(true);
    columnUseralta.setAutoincrement(false);
    addColumn(columnUseralta);

    // Columnas: usermod
    columnUsermod = new DatabaseColumn();
    columnUsermod.setSqlName(CARDFAV_SQL_COLUMN_USERMOD);
    columnUsermod.setPropertyName(CARDFAV_PROPERTY_USERMOD);
    columnUsermod.setLabel("Usuario modificación");
    columnUsermod.setDbType(DatabaseColumnType.PKInteger);
    columnUsermod.setDbTypeString("USER_MOD");
    columnUsermod.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnUsermod.setPk(false);
    columnUsermod.setAutoincrement(false);
    columnUsermod.setNullable(true);
    columnUsermod.setAutoincrement(false);
    addColumn(columnUsermod);

    // Columnas: userbaja
    columnUserbaja = new DatabaseColumn();
    columnUserbaja.setSqlName(CARDFAV_SQL_COLUMN_USERBAJA);
    columnUserbaja.setPropertyName(CARDFAV_PROPERTY_USERBAJA);
    columnUserbaja.setLabel("Usuario baja");
    columnUserbaja.setDbType(DatabaseColumnType.PKInteger);
    columnUserbaja.setDbTypeString("USER_BAJA");
    columnUserbaja.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnUserbaja.setPk(false);
    columnUserbaja.setAutoincrement(false);
    columnUserbaja.setNullable(true);
    columnUserbaja.setAutoincrement(false);
    addColumn(columnUserbaja);

    // Columnas: fechaalta
    columnFechaalta = new DatabaseColumn();
    // The three date columns and the version column are nullable integers distinguished only by
    // their type strings. Each is later assigned to one of the special column fields.
    columnFechaalta.setSqlName(CARDFAV_SQL_COLUMN_FECHAALTA);
    columnFechaalta.setPropertyName(CARDFAV_PROPERTY_FECHAALTA);
    columnFechaalta.setLabel("Fecha alta");
    columnFechaalta.setDbType(DatabaseColumnType.Integer);
    columnFechaalta.setDbTypeString("CREATION_DATE");
    columnFechaalta.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnFechaalta.setPk(false);
    columnFechaalta.setAutoincrement(false);
    columnFechaalta.setNullable(true);
    columnFechaalta.setAutoincrement(false);
    addColumn(columnFechaalta);

    // Columnas: fechamod
    columnFechamod = new DatabaseColumn();
    columnFechamod.setSqlName(CARDFAV_SQL_COLUMN_FECHAMOD);
    columnFechamod.setPropertyName(CARDFAV_PROPERTY_FECHAMOD);
    columnFechamod.setLabel("Fecha modificación");
    columnFechamod.setDbType(DatabaseColumnType.Integer);
    columnFechamod.setDbTypeString("MODIFICATION_DATE");
    columnFechamod.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnFechamod.setPk(false);
    columnFechamod.setAutoincrement(false);
    columnFechamod.setNullable(true);
    columnFechamod.setAutoincrement(false);
    addColumn(columnFechamod);

    // Columnas: fechabaja
    columnFechabaja = new DatabaseColumn();
    columnFechabaja.setSqlName(CARDFAV_SQL_COLUMN_FECHABAJA);
    columnFechabaja.setPropertyName(CARDFAV_PROPERTY_FECHABAJA);
    columnFechabaja.setLabel("Fecha baja");
    columnFechabaja.setDbType(DatabaseColumnType.Integer);
    columnFechabaja.setDbTypeString("DELETION_DATE");
    columnFechabaja.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnFechabaja.setPk(false);
    columnFechabaja.setAutoincrement(false);
    columnFechabaja.setNullable(true);
    columnFechabaja.setAutoincrement(false);
    addColumn(columnFechabaja);

    // Columnas: sin_version
    columnSinVersion = new DatabaseColumn();
    columnSinVersion.setSqlName(CARDFAV_SQL_COLUMN_SIN_VERSION);
    columnSinVersion.setPropertyName(CARDFAV_PROPERTY_SIN_VERSION);
    columnSinVersion.setLabel("Versión registro");
    columnSinVersion.setDbType(DatabaseColumnType.Integer);
    columnSinVersion.setDbTypeString("VERSION");
    columnSinVersion.setSqliteType(SqliteDatabaseColumnType.Integer);
    columnSinVersion.setPk(false);
    columnSinVersion.setAutoincrement(false);
    columnSinVersion.setNullable(true);
    columnSinVersion.setAutoincrement(false);
    addColumn(columnSinVersion);

    // Columnas especiales
    versionColumn = columnSinVersion;
    createdAtColumn = columnFechaalta;
    modifiedAtColumn = columnFechamod;
    deletedAtColumn = columnFechabaja;
    statusColumn = columnStatus;
  }

  // CONSTRUIR OBJETOS A PARTIR DE HERRAMIENTAS NATIVAS (JOIN, etc...)
  @Override
  public CardFav buildObjectFromNativeQueryCursor(final Cursor cursor) {
    // A row that fails cursorHasPrimaryKeyAndAlias yields null instead of an object, so methods
    // that collect rows can end up holding null entries.
    if (!cursorHasPrimaryKeyAndAlias(cursor)) {
      return null;
    }
    CardFav result = this.createNewObject();
    fillObjectWithNativeQueryCursor(result, cursor);
    return result;
  }

  @Override
  public CardFav buildObjectFromNativeQueryCursorAndAlias(final Cursor cursor, final String tableAlias) {
    // Both the check and the fill read columns qualified by tableAlias, so one cursor can carry
    // several tables, as in a join.
    if (!cursorHasPrimaryKeyAndAlias(cursor, tableAlias)) {
      return null;
    }
    CardFav result = this.createNewObject();
    fillObjectWithNativeQueryCursor(result, cursor, tableAlias);
    return result;
  }

  // FUNCIONES DE BÚSQUEDA POR UN SOLO CAMPO
  public CardFav findOneWithColumn(final DatabaseColumn column, final Object value) {
    // Construir SQL
    String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());

    // Lanzar SQL nativa
    Cursor cursor = database.executeSelect(sql, new String[] {
        value.toString()
    });
    // Only value is bound as a parameter; the table name, the column name and the D status filter
    // are formatted into the SQL text. Because SQL treats NULL != 'D' as not true, rows with a
    // null status are left out too. value must be non-null, since toString is called on it.
    // Exceptions here reach the caller unwrapped.
    try {
      // The loop body returns on the first row, so at most one row is read. Example: three
      // matching rows give only the first in the table's order, and zero rows fall through to
      // return null.
      while (cursor.moveToNext()) {
        return buildObjectFromNativeQueryCursor(cursor);
      }
    } finally {
      // finally closes the cursor even when the loop returns early.
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Runs the same query as findOneWithColumn but collects every row. With no match it returns an
   * empty list, never null.
   */
  public ArrayList<CardFav> findWithColumn(final DatabaseColumn column, final Object value) {
    ArrayList<CardFav> result = new ArrayList<CardFav>();

    // Construir SQL
    String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s != '%s' %s", sqlTableName, column.getSqlName(), getStatusColumn().getSqlName(), "D", getOrderByPart());

    // Lanzar SQL nativa
    Cursor cursor = database.executeSelect(sql, new String[] {
        value.toString()
    });
    try {
      while (cursor.moveToNext()) {
        result.add(buildObjectFromNativeQueryCursor(cursor));
      }
    } catch (Exception ex) {
      // A failure while reading rows is rethrown wrapped in a RuntimeException, and finally still
      // closes the cursor before it leaves the method.
      throw new RuntimeException(ex);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  /**
   * Runs caller-supplied SQL with no bound parameters and no status filter. Rows lacking what
   * cursorHasPrimaryKeyAndAlias looks for come back as null entries.
   */
  public ArrayList<CardFav> findWithNativeSql(final String sql) {
    ArrayList<CardFav> result = new ArrayList<CardFav>();
    // Lanzar SQL nativa
    Cursor cursor = database.executeSelect(sql);
    try {
      while (cursor.moveToNext()) {
        result.add(buildObjectFromNativeQueryCursor(cursor));
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  // FUNCIONES DE BÚSQUEDA CON CRITERIA
  public ArrayList<CardFav> findWithCriteria(final Criteria criteria) {
    // Matching is done by the inherited fillArrayObjectsWithCriteria, which fills the list passed
    // to it.
    ArrayList<CardFav> result = new ArrayList<CardFav>();
    fillArrayObjectsWithCriteria(criteria, result);
    return result;
  }

  public MDFCriteriaLazyArrayList<CardFav> findWithCriteriaLazy(final Criteria criteria) {
    // No rows are read by this method; the criteria and this table are handed to the lazy list
    // instead.
    return new MDFCriteriaLazyArrayList<CardFav>(criteria, this);
  }

  // Devuelve todos los objetos de la tabla CardFav
  public ArrayList<CardFav> findAll() {
    ArrayList<CardFav> result = new ArrayList<CardFav>();
    // The Criteria is built from this table alone, with no conditions added here. Whether deleted
    // rows are left out depends on fillArrayObjectsWithCriteria, not on the D filter used by the
    // SQL lookups.
    Criteria criteria = new Criteria(this);
    fillArrayObjectsWithCriteria(criteria, result);

    return result;
  }

  public CardFav findOneWithCriteria(final Criteria criteria) {
    // Every match is loaded even though only the first is kept. An empty result gives null.
    ArrayList<CardFav> result = new ArrayList<CardFav>();
    fillArrayObjectsWithCriteria(criteria, result);
    return result.size() > 0 ? result.get(0) : null;
  }
}
