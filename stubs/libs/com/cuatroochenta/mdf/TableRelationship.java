// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

import java.util.ArrayList;

/**
 * A link between a primary-key table and a foreign-key table, declared in initRelationships.
 */
public class TableRelationship {
    BaseTable foreignKeyTable;
    BaseTable primaryKeyTable;
    private String name;
    private String inverseName;
    TableRelationshipType type;
    CascadeType cascadeType = CascadeType.CascadeTypeNoAction;
    final ArrayList<DatabaseColumn> primaryKeyColumns = new ArrayList<>();
    final ArrayList<DatabaseColumn> foreignKeyColumns = new ArrayList<>();

    public void setForeignKeyTable(BaseTable foreignKeyTable) {
        this.foreignKeyTable = foreignKeyTable;
    }

    public void setPrimaryKeyTable(BaseTable primaryKeyTable) {
        this.primaryKeyTable = primaryKeyTable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInverseName(String inverseName) {
        this.inverseName = inverseName;
    }

    public void setType(TableRelationshipType type) {
        this.type = type;
    }

    public void setCascadeType(CascadeType cascadeType) {
        this.cascadeType = cascadeType;
    }

    public void addPrimaryKeyColumn(DatabaseColumn column) {
        primaryKeyColumns.add(column);
    }

    public void addForeignKeyColumn(DatabaseColumn column) {
        foreignKeyColumns.add(column);
    }

    public BaseTable getForeignKeyTable() {
        return foreignKeyTable;
    }

    public BaseTable getPrimaryKeyTable() {
        return primaryKeyTable;
    }

    /**
     * The ON part of a join: each foreign-key column equals its primary-key column.
     */
    public String getJoinCondition() {
        StringBuilder on = new StringBuilder();
        for (int i = 0; i < foreignKeyColumns.size(); i++) {
            if (i > 0) on.append(" AND ");
            on.append(foreignKeyColumns.get(i).getSqlColumnNameWithTableName()).append(" = ")
                    .append(primaryKeyColumns.get(i).getSqlColumnNameWithTableName());
        }
        return on.toString();
    }
}
