// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

/**
 * The declared SQLite type of a column; the name gives the column its affinity.
 */
public enum SqliteDatabaseColumnType {
    Integer("INTEGER"), Varchar("VARCHAR"), Char("CHAR"), Double("DOUBLE"), Bool("BOOLEAN"), Text("TEXT"), Float("FLOAT");

    final String sqlType;

    SqliteDatabaseColumnType(String sqlType) {
        this.sqlType = sqlType;
    }
}
