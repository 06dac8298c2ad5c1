// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf.criteria;

public class SqlWithArgs {
    private final String sql;
    private final String[] args;

    public SqlWithArgs(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return args;
    }
}
