// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

/**
 * A column of a table, described by the generated initColumns.
 */
public class DatabaseColumn {
    private String sqlName;
    private String propertyName;
    private String label;
    private DatabaseColumnType dbType;
    private String dbTypeString;
    private SqliteDatabaseColumnType sqliteType;
    private boolean pk;
    private boolean nullable = true;
    private boolean autoincrement;
    private boolean androidIdColumn;
    private String syncName;
    private long databaseSchemaVersion = 1;
    private boolean sync;
    private boolean autoSyncDownloadFile;
    private boolean autoSyncUploadFile;
    private DatabaseColumn localFileColumn;
    /** Set by BaseTable.addColumn. */
    BaseTable table;
    /** Table a PKInteger foreign key points at, set by BaseTable.addRelationship. */
    BaseTable keyTable;

    public String getSqlName() {
        return sqlName;
    }

    public void setSqlName(String sqlName) {
        this.sqlName = sqlName;
    }

    public String getSqlColumnNameWithTableName() {
        return table.sqlTableName + "." + sqlName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public DatabaseColumnType getDbType() {
        return dbType;
    }

    public void setDbType(DatabaseColumnType dbType) {
        this.dbType = dbType;
    }

    public void setDbTypeString(String dbTypeString) {
        this.dbTypeString = dbTypeString;
    }

    public void setSqliteType(SqliteDatabaseColumnType sqliteType) {
        this.sqliteType = sqliteType;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public void setAutoincrement(boolean autoincrement) {
        this.autoincrement = autoincrement;
    }

    public void setAndroidIdColumn(boolean androidIdColumn) {
        this.androidIdColumn = androidIdColumn;
    }

    public void setSyncName(String syncName) {
        this.syncName = syncName;
    }

    public void setDatabaseSchemaVersion(long databaseSchemaVersion) {
        this.databaseSchemaVersion = databaseSchemaVersion;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setAutoSyncDownloadFile(boolean autoSyncDownloadFile) {
        this.autoSyncDownloadFile = autoSyncDownloadFile;
    }

    public void setAutoSyncUploadFile(boolean autoSyncUploadFile) {
        this.autoSyncUploadFile = autoSyncUploadFile;
    }

    public void setLocalFileColumn(DatabaseColumn localFileColumn) {
        this.localFileColumn = localFileColumn;
    }

    boolean isPk() {
        return pk;
    }

    String getSqlDefinition() {
        String definition = sqlName + " " + sqliteType.sqlType;
        if (pk) {
            definition += " PRIMARY KEY" + (autoincrement ? " AUTOINCREMENT" : "");
        } else if (!nullable) {
            definition += " NOT NULL";
        }
        return definition;
    }
}
