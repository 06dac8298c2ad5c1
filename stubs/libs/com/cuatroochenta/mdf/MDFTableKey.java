// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

/**
 * A primary or foreign key value together with the table it points at.
 */
public class MDFTableKey {
    private final Long value;
    private final BaseTable table;

    public MDFTableKey(Long value, BaseTable table) {
        this.value = value;
        this.table = table;
    }

    public Long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MDFTableKey)) return false;
        MDFTableKey other = (MDFTableKey) o;
        return table == other.table && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
