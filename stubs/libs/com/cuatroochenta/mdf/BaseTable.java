// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.cuatroochenta.mdf.criteria.Criteria;
import com.cuatroochenta.mdf.criteria.SqlWithArgs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A table of the database. The generated subclass names it, builds its columns in initColumns
 * and its relationships in initRelationships; this class reads and writes its rows.
 */
public abstract class BaseTable {
    protected String name;
    protected String sqlTableName;
    protected String label;
    protected TableSyncMode syncMode;
    protected BaseDatabase database;
    protected DatabaseColumn versionColumn;
    protected DatabaseColumn createdAtColumn;
    protected DatabaseColumn modifiedAtColumn;
    protected DatabaseColumn deletedAtColumn;
    protected DatabaseColumn statusColumn;
    protected List<SortColumn> sortColumns = new ArrayList<>();

    private final ArrayList<DatabaseColumn> columns = new ArrayList<>();
    final ArrayList<TableRelationship> relationships = new ArrayList<>();
    DatabaseColumn primaryKeyColumn;
    private long databaseSchemaVersion = 1;
    private long lastNewId;

    public abstract BaseTableObject createNewObject();

    public abstract void initColumns();

    public void initRelationships() {
    }

    public BaseTableObject buildObjectFromNativeQueryCursor(Cursor cursor) {
        BaseTableObject object = null;
        if (cursorHasPrimaryKeyAndAlias(cursor)) {
            object = createNewObject();
            fillObjectWithNativeQueryCursor(object, cursor);
        }
        return object;
    }

    public BaseTableObject buildObjectFromNativeQueryCursorAndAlias(Cursor cursor, String alias) {
        BaseTableObject object = null;
        if (cursorHasPrimaryKeyAndAlias(cursor, alias)) {
            object = createNewObject();
            fillObjectWithNativeQueryCursor(object, cursor, alias);
        }
        return object;
    }

    public void addColumn(DatabaseColumn column) {
        column.table = this;
        columns.add(column);
        if (column.isPk()) {
            primaryKeyColumn = column;
        }
    }

    public void addRelationship(TableRelationship relationship) {
        relationships.add(relationship);
        for (DatabaseColumn column : relationship.foreignKeyColumns) {
            if (column.getDbType() == DatabaseColumnType.PKInteger) {
                column.keyTable = relationship.primaryKeyTable;
            }
        }
    }

    public void setDatabaseSchemaVersion(long version) {
        this.databaseSchemaVersion = version;
    }

    public String getSqlTableName() {
        return sqlTableName;
    }

    public List<DatabaseColumn> getColumns() {
        return columns;
    }

    public DatabaseColumn getStatusColumn() {
        return statusColumn;
    }

    public String getOrderByPart() {
        if (sortColumns.isEmpty()) {
            return "";
        }
        StringBuilder orderBy = new StringBuilder(" ORDER BY ");
        for (int i = 0; i < sortColumns.size(); i++) {
            SortColumn sortColumn = sortColumns.get(i);
            if (i > 0) orderBy.append(", ");
            orderBy.append(sortColumn.column.getSqlColumnNameWithTableName()).append(sortColumn.ascending ? " ASC" : " DESC");
        }
        return orderBy.toString();
    }

    // Under an alias the columns of this table are read as "<alias>_<sql name>".
    private static String cursorColumnName(DatabaseColumn column, String alias) {
        return alias == null ? column.getSqlName() : alias + "_" + column.getSqlName();
    }

    public boolean cursorHasPrimaryKeyAndAlias(Cursor cursor) {
        return cursorHasPrimaryKeyAndAlias(cursor, null);
    }

    public boolean cursorHasPrimaryKeyAndAlias(Cursor cursor, String alias) {
        int index = cursor.getColumnIndex(cursorColumnName(primaryKeyColumn, alias));
        return index >= 0 && !cursor.isNull(index);
    }

    public void fillObjectWithNativeQueryCursor(BaseTableObject object, Cursor cursor) {
        fillObjectWithNativeQueryCursor(object, cursor, null);
    }

    public void fillObjectWithNativeQueryCursor(BaseTableObject object, Cursor cursor, String alias) {
        for (DatabaseColumn column : columns) {
            int index = cursor.getColumnIndex(cursorColumnName(column, alias));
            if (index >= 0) {
                object.valuesByColumn.put(column, readValue(column, cursor, index));
            }
        }
    }

    private Object readValue(DatabaseColumn column, Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        }
        switch (column.getDbType()) {
            case PKInteger:
                // Keys are kept as MDFTableKey; the audit user columns share the type and stay Long.
                if (column.isPk()) return new MDFTableKey(cursor.getLong(index), this);
                if (column.keyTable != null) return new MDFTableKey(cursor.getLong(index), column.keyTable);
                return cursor.getLong(index);
            case Integer:
            case Time:
                return cursor.getInt(index);
            case Long:
                return cursor.getLong(index);
            case Double:
            case Real:
                return cursor.getDouble(index);
            case Float:
                return cursor.getFloat(index);
            case Boolean:
                return cursor.getInt(index) != 0;
            case Date:
            case DateTime:
                return new Date(cursor.getLong(index));
            default:
                return cursor.getString(index);
        }
    }

    static Object toSqlValue(Object value) {
        if (value instanceof MDFTableKey) return ((MDFTableKey) value).getValue();
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Boolean) return ((Boolean) value) ? 1L : 0L;
        return value;
    }

    public static String toSqlArg(Object value) {
        Object sqlValue = toSqlValue(value);
        return sqlValue == null ? null : sqlValue.toString();
    }

    /* QUERIES */

    public void fillArrayObjectsWithCriteria(Criteria criteria, ArrayList list) {
        if (criteria.getTable() == null) {
            criteria.setTable(this);
        }
        SqlWithArgs select = criteria.buildSelect();
        Cursor cursor = database.executeSelect(select.getSql(), select.getArgs());
        try {
            while (cursor.moveToNext()) {
                list.add(buildObjectFromNativeQueryCursor(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    public BaseTableObject findOneByPk(Long pk) {
        Cursor cursor = database.executeSelect("SELECT * FROM " + sqlTableName + " WHERE " + primaryKeyColumn.getSqlName()
                + " = ? AND " + statusColumn.getSqlName() + " != 'D'", new String[]{String.valueOf(pk)});
        try {
            return cursor.moveToNext() ? buildObjectFromNativeQueryCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    boolean existsRowWithPk(Long pk) {
        Cursor cursor = database.executeSelect("SELECT 1 FROM " + sqlTableName + " WHERE " + primaryKeyColumn.getSqlName() + " = ?",
                new String[]{String.valueOf(pk)});
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    private long count(String sql, String[] args) {
        Cursor cursor = database.executeSelect(sql, args);
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public int countAll() {
        return (int) count("SELECT COUNT(*) FROM " + sqlTableName + " WHERE " + statusColumn.getSqlName() + " != 'D'", null);
    }

    public int countWithCriteria(Criteria criteria) {
        if (criteria.getTable() == null) {
            criteria.setTable(this);
        }
        SqlWithArgs select = criteria.buildSelect();
        return (int) count("SELECT COUNT(*) FROM (" + select.getSql() + ")", select.getArgs());
    }

    public ArrayList<String> findAllValuesOfColumnAsStringList(DatabaseColumn column) {
        return findAllValuesOfColumnWithCriteriaAsStringList(column, new Criteria(this));
    }

    public ArrayList<String> findAllValuesOfColumnWithCriteriaAsStringList(DatabaseColumn column, Criteria criteria) {
        if (criteria.getTable() == null) {
            criteria.setTable(this);
        }
        SqlWithArgs select = criteria.buildSelectOfColumn(column);
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = database.executeSelect(select.getSql(), select.getArgs());
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /**
     * A key no row holds yet and no earlier call has given out.
     */
    public synchronized Long getNewId() {
        lastNewId = Math.max(lastNewId, count("SELECT MAX(" + primaryKeyColumn.getSqlName() + ") FROM " + sqlTableName, null)) + 1;
        return lastNewId;
    }

    /* WRITES */

    public QueryResult insertObject(BaseTableObject object, long userId) {
        return object.save();
    }

    long insertRow(BaseTableObject object) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        ArrayList<Object> values = new ArrayList<>();
        for (DatabaseColumn column : columns) {
            Object value = object.valuesByColumn.get(column);
            // A new row without a preset key takes the next rowid.
            if (column.isPk() && value == null) continue;
            if (values.size() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(column.getSqlName());
            marks.append("?");
            values.add(toSqlValue(value));
        }
        SQLiteStatement statement = database.getSqliteDatabase().compileStatement(
                "INSERT INTO " + sqlTableName + " (" + names + ") VALUES (" + marks + ")");
        try {
            bind(statement, values);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    void updateRow(BaseTableObject object) {
        StringBuilder sets = new StringBuilder();
        ArrayList<Object> values = new ArrayList<>();
        for (DatabaseColumn column : columns) {
            if (column.isPk()) continue;
            if (values.size() > 0) sets.append(", ");
            sets.append(column.getSqlName()).append(" = ?");
            values.add(toSqlValue(object.valuesByColumn.get(column)));
        }
        values.add(toSqlValue(object.valuesByColumn.get(primaryKeyColumn)));
        executeUpdate("UPDATE " + sqlTableName + " SET " + sets + " WHERE " + primaryKeyColumn.getSqlName() + " = ?", values);
    }

    void deleteRow(BaseTableObject object) {
        ArrayList<Object> values = new ArrayList<>();
        values.add(toSqlValue(object.valuesByColumn.get(primaryKeyColumn)));
        executeUpdate("DELETE FROM " + sqlTableName + " WHERE " + primaryKeyColumn.getSqlName() + " = ?", values);
    }

    private void executeUpdate(String sql, ArrayList<Object> values) {
        SQLiteStatement statement = database.getSqliteDatabase().compileStatement(sql);
        try {
            bind(statement, values);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteStatement statement, ArrayList<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            DatabaseUtils.bindObjectToProgram(statement, i + 1, values.get(i));
        }
    }

    public QueryResult truncate() {
        try {
            database.getSqliteDatabase().execSQL("DELETE FROM " + sqlTableName);
            return new QueryResult(true, null);
        } catch (SQLException e) {
            return new QueryResult(false, e.getMessage());
        }
    }

    /* SCHEMA */

    public void createTable() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(sqlTableName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sql.append(", ");
            sql.append(columns.get(i).getSqlDefinition());
        }
        database.getSqliteDatabase().execSQL(sql.append(")").toString());
    }

    public void dropTableIfExists() {
        database.getSqliteDatabase().execSQL("DROP TABLE IF EXISTS " + sqlTableName);
    }

    /**
     * Adds the columns that a later schema version brought to a table made by an earlier one.
     */
    void addMissingColumns() {
        ArrayList<String> existing = new ArrayList<>();
        Cursor cursor = database.executeSelect("PRAGMA table_info(" + sqlTableName + ")");
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        for (DatabaseColumn column : columns) {
            if (!existing.contains(column.getSqlName())) {
                database.getSqliteDatabase().execSQL("ALTER TABLE " + sqlTableName + " ADD COLUMN " + column.getSqlDefinition());
            }
        }
    }
}
