// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A row of a table: its column values, keyed by the table's columns, and the related objects
 * loaded or set through its relationships.
 */
public abstract class BaseTableObject implements Parcelable {
    private static final String STATUS_ACTIVE = "A";
    private static final String STATUS_DELETED = "D";

    protected transient BaseTable table;
    protected transient HashMap<DatabaseColumn, Object> valuesByColumn = new HashMap<>();
    protected transient boolean checkRelationshipFieldChanges;
    private transient HashMap<TableRelationship, Object> valuesByRelationship = new HashMap<>();
    private transient HashMap<String, Object> changedRelationshipFields = new HashMap<>();

    protected BaseTableObject(BaseTable table) {
        this.table = table;
    }

    public BaseTable getTable() {
        return table;
    }

    protected Object getValue(TableRelationship relationship) {
        return valuesByRelationship.get(relationship);
    }

    protected ArrayList getValueAsArray(TableRelationship relationship) {
        return (ArrayList) valuesByRelationship.get(relationship);
    }

    protected void setValue(TableRelationship relationship, Object value) {
        valuesByRelationship.put(relationship, value);
    }

    protected void addChangedRelationshipField(String name, Object value) {
        changedRelationshipFields.put(name, value);
    }

    private Long getPrimaryKey() {
        Object key = valuesByColumn.get(table.primaryKeyColumn);
        return key instanceof MDFTableKey ? ((MDFTableKey) key).getValue() : (Long) key;
    }

    /**
     * Links the object to the stored row that holds its key: the values it hasn't set are taken
     * from that row, so that save keeps them.
     */
    public void linkIfExists() {
        Long pk = getPrimaryKey();
        BaseTableObject stored = pk == null ? null : table.findOneByPk(pk);
        if (stored != null) {
            for (Map.Entry<DatabaseColumn, Object> entry : stored.valuesByColumn.entrySet()) {
                if (valuesByColumn.get(entry.getKey()) == null) {
                    valuesByColumn.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public QueryResult save(Long userId) {
        return save();
    }

    /**
     * Inserts the row when none holds its key (keeping a preset key) and writes the new key back;
     * otherwise updates it. A row saved without a status is active.
     */
    public QueryResult save() {
        try {
            Long pk = getPrimaryKey();
            int now = (int) (System.currentTimeMillis() / 1000);
            if (valuesByColumn.get(table.statusColumn) == null) valuesByColumn.put(table.statusColumn, STATUS_ACTIVE);
            if (pk != null && table.existsRowWithPk(pk)) {
                if (table.modifiedAtColumn != null) valuesByColumn.put(table.modifiedAtColumn, now);
                table.updateRow(this);
            } else {
                if (table.createdAtColumn != null && valuesByColumn.get(table.createdAtColumn) == null) {
                    valuesByColumn.put(table.createdAtColumn, now);
                }
                long rowId = table.insertRow(this);
                valuesByColumn.put(table.primaryKeyColumn, new MDFTableKey(rowId, table));
            }
            return new QueryResult(true, null);
        } catch (SQLException e) {
            return new QueryResult(false, e.getMessage());
        }
    }

    /**
     * Soft delete: the row stays with status 'D', which every finder leaves out.
     */
    public QueryResult delete() {
        try {
            cascadeDelete();
            valuesByColumn.put(table.statusColumn, STATUS_DELETED);
            if (table.deletedAtColumn != null) valuesByColumn.put(table.deletedAtColumn, (int) (System.currentTimeMillis() / 1000));
            table.updateRow(this);
            return new QueryResult(true, null);
        } catch (SQLException e) {
            return new QueryResult(false, e.getMessage());
        }
    }

    public QueryResult hardDelete() {
        try {
            cascadeDelete();
            table.deleteRow(this);
            return new QueryResult(true, null);
        } catch (SQLException e) {
            return new QueryResult(false, e.getMessage());
        }
    }

    /**
     * Deletes the rows that point at this one through a OneToMany relationship with a cascade.
     */
    private void cascadeDelete() {
        for (TableRelationship relationship : table.relationships) {
            if (relationship.type != TableRelationshipType.OneToMany || relationship.cascadeType == CascadeType.CascadeTypeNoAction) {
                continue;
            }
            BaseTable childTable = relationship.foreignKeyTable;
            StringBuilder sql = new StringBuilder("SELECT * FROM ").append(childTable.sqlTableName).append(" WHERE ");
            String[] args = new String[relationship.foreignKeyColumns.size()];
            for (int i = 0; i < args.length; i++) {
                sql.append(relationship.foreignKeyColumns.get(i).getSqlName()).append(" = ? AND ");
                args[i] = BaseTable.toSqlArg(valuesByColumn.get(relationship.primaryKeyColumns.get(i)));
            }
            sql.append(childTable.statusColumn.getSqlName()).append(" != 'D'");
            ArrayList<BaseTableObject> children = new ArrayList<>();
            Cursor cursor = table.database.executeSelect(sql.toString(), args);
            try {
                while (cursor.moveToNext()) {
                    children.add(childTable.buildObjectFromNativeQueryCursor(cursor));
                }
            } finally {
                cursor.close();
            }
            for (BaseTableObject child : children) {
                if (relationship.cascadeType == CascadeType.CascadeTypeHardDelete) {
                    child.hardDelete();
                } else {
                    child.delete();
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseTableObject)) return false;
        BaseTableObject other = (BaseTableObject) o;
        Long pk = getPrimaryKey();
        return pk != null && table == other.table && pk.equals(other.getPrimaryKey());
    }

    @Override
    public int hashCode() {
        Long pk = getPrimaryKey();
        return pk == null ? System.identityHashCode(this) : pk.hashCode();
    }

    /* PARCELABLE: the column values in column order */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (DatabaseColumn column : table.getColumns()) {
            dest.writeValue(BaseTable.toSqlValue(valuesByColumn.get(column)));
        }
    }

    public void readFromParcel(Parcel source) {
        for (DatabaseColumn column : table.getColumns()) {
            Object value = source.readValue(getClass().getClassLoader());
            if (value != null) {
                switch (column.getDbType()) {
                    case PKInteger:
                        BaseTable keyTable = column.isPk() ? table : column.keyTable;
                        value = keyTable != null ? new MDFTableKey((Long) value, keyTable) : value;
                        break;
                    case Date:
                    case DateTime:
                        value = new Date((Long) value);
                        break;
                    case Boolean:
                        value = ((Long) value) != 0;
                        break;
                }
            }
            valuesByColumn.put(column, value);
        }
    }
}
