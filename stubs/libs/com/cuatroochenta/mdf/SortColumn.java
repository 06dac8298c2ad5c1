// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

/**
 * A default order of a table's finders.
 */
public class SortColumn {
    final DatabaseColumn column;
    final boolean ascending;

    public SortColumn(DatabaseColumn column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }
}
