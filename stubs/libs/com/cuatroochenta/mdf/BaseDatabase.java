// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's SQLite database: its tables are registered by the generated subclass, then
 * openOrCreateWithPath creates the missing tables and columns.
 */
public abstract class BaseDatabase {
    private static BaseDatabase current;

    protected String databaseName;
    private long mdfDatabaseSchemaVersion;
    private String culture;
    private final ArrayList<BaseTable> tables = new ArrayList<>();
    private SQLiteDatabase sqliteDatabase;

    protected BaseDatabase() {
        current = this;
    }

    public static BaseDatabase getCurrent() {
        return current;
    }

    public void setMdfDatabaseSchemaVersion(long version) {
        this.mdfDatabaseSchemaVersion = version;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void addTable(BaseTable table) {
        table.database = this;
        table.initColumns();
        tables.add(table);
    }

    public void initRelationships() {
        for (BaseTable table : tables) {
            table.initRelationships();
        }
    }

    public void openOrCreateWithPath(File file) {
        if (isOpened()) {
            sqliteDatabase.close();
        }
        file.getParentFile().mkdirs();
        sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (BaseTable table : tables) {
            table.createTable();
            table.addMissingColumns();
        }
        sqliteDatabase.setVersion((int) mdfDatabaseSchemaVersion);
    }

    public boolean isOpened() {
        return sqliteDatabase != null && sqliteDatabase.isOpen();
    }

    SQLiteDatabase getSqliteDatabase() {
        return sqliteDatabase;
    }

    public Cursor executeSelect(String sql) {
        return sqliteDatabase.rawQuery(sql, null);
    }

    public Cursor executeSelect(String sql, String[] args) {
        return sqliteDatabase.rawQuery(sql, args);
    }

    public void beginTransaction() {
        sqliteDatabase.beginTransaction();
    }

    public boolean isTransactionOpened() {
        return sqliteDatabase.inTransaction();
    }

    public void commit() {
        if (sqliteDatabase.inTransaction()) {
            sqliteDatabase.setTransactionSuccessful();
            sqliteDatabase.endTransaction();
        }
    }

    public void rollback() {
        if (sqliteDatabase.inTransaction()) {
            sqliteDatabase.endTransaction();
        }
    }
}
