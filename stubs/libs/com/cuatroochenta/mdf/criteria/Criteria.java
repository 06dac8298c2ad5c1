// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf.criteria;

import com.cuatroochenta.mdf.BaseTable;
import com.cuatroochenta.mdf.DatabaseColumn;
import com.cuatroochenta.mdf.TableRelationship;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A SELECT on a table, built up from conditions, joins, order and limit. Rows with status 'D'
 * are always left out.
 */
public class Criteria<T> {
    // lower() of SQLite lowers ASCII only, so the capitals are listed too. Spanish and Catalan
    // letters only: SQLite's parser takes some thirty nested calls at most.
    private static final String ACCENTED = "áàéèíïóòúüçñÁÀÉÈÍÏÓÒÚÜÇÑ";
    private static final String PLAIN = "aaeeiioouucnaaeeiioouucn";

    private BaseTable table;
    private final ArrayList<TableRelationship> joins = new ArrayList<>();
    private final ArrayList<String> wheres = new ArrayList<>();
    private final ArrayList<String> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;
    private boolean distinct;
    private String selectColumn;

    public Criteria() {
    }

    public Criteria(Criteria from) {
        this.table = from.table;
        this.joins.addAll(from.joins);
        this.wheres.addAll(from.wheres);
        this.args.addAll(from.args);
        this.orderBy = from.orderBy;
        this.limit = from.limit;
        this.distinct = from.distinct;
    }

    public Criteria(BaseTable table) {
        this.table = table;
    }

    public BaseTable getTable() {
        return table;
    }

    public void setTable(BaseTable table) {
        this.table = table;
    }

    public void addWhereEquals(DatabaseColumn column, Object value) {
        wheres.add(column.getSqlColumnNameWithTableName() + " = ?");
        args.add(BaseTable.toSqlArg(value));
    }

    public void addWhereInListString(DatabaseColumn column, List<String> values) {
        wheres.add(column.getSqlColumnNameWithTableName() + " IN (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")");
        args.addAll(values);
    }

    public void addWhereInArrayString(DatabaseColumn column, String[] values) {
        addWhereInListString(column, java.util.Arrays.asList(values));
    }

    public void addWhereLikeIgnoreCase(DatabaseColumn column, String pattern) {
        wheres.add("lower(" + column.getSqlColumnNameWithTableName() + ") LIKE ?");
        args.add(pattern.toLowerCase());
    }

    public void addWhereLikeIgnoreCaseIgnoringAccents(DatabaseColumn column, String pattern) {
        wheres.add(foldAccents(column.getSqlColumnNameWithTableName()) + " LIKE ?");
        args.add(stripAccents(pattern));
    }

    public void addWhere(Criterion criterion) {
        wheres.add(criterion.getSql());
        args.addAll(criterion.args);
    }

    /**
     * Joins the table of the relationship that the query doesn't hold yet, so a join can go on
     * from a table joined before.
     */
    public void addInnerJoin(TableRelationship relationship) {
        joins.add(relationship);
    }

    public void setOrderBy(DatabaseColumn column, boolean ascending) {
        orderBy = column.getSqlColumnNameWithTableName() + (ascending ? " ASC" : " DESC");
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Criteria addLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public void setDistinct() {
        distinct = true;
    }

    public SqlWithArgs buildSelectOfColumn(DatabaseColumn column) {
        selectColumn = column.getSqlColumnNameWithTableName();
        try {
            return buildSelect();
        } finally {
            selectColumn = null;
        }
    }

    public SqlWithArgs buildSelect() {
        String baseName = table.getSqlTableName();
        StringBuilder sql = new StringBuilder("SELECT ");
        if (distinct) sql.append("DISTINCT ");
        sql.append(selectColumn != null ? selectColumn : baseName + ".*").append(" FROM ").append(baseName);
        ArrayList<BaseTable> joined = new ArrayList<>();
        joined.add(table);
        for (TableRelationship relationship : joins) {
            BaseTable next = joined.contains(relationship.getPrimaryKeyTable()) ? relationship.getForeignKeyTable() : relationship.getPrimaryKeyTable();
            joined.add(next);
            sql.append(" INNER JOIN ").append(next.getSqlTableName()).append(" ON ").append(relationship.getJoinCondition());
        }
        sql.append(" WHERE ");
        for (String where : wheres) {
            sql.append(where).append(" AND ");
        }
        sql.append(table.getStatusColumn().getSqlColumnNameWithTableName()).append(" != 'D'");
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        } else {
            sql.append(table.getOrderByPart());
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return new SqlWithArgs(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The column lowered and with its accented letters replaced, for comparing against a pattern
     * given through stripAccents.
     */
    static String foldAccents(String columnName) {
        String expression = "lower(" + columnName + ")";
        for (int i = 0; i < ACCENTED.length(); i++) {
            expression = "replace(" + expression + ", '" + ACCENTED.charAt(i) + "', '" + PLAIN.charAt(i) + "')";
        }
        return expression;
    }

    static String stripAccents(String text) {
        return Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
