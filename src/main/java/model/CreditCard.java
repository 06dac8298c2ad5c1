/*
 * Immutable card record. All six values are set once in the constructor and only read afterwards.
 * The expiry month and year are kept as strings, as given.
 */
package model;

public final class CreditCard {

    private final long id;
    private final String alias;
    private final String pan;
    private final String cvv;
    private final String month;
    private final String year;

    public CreditCard(long id, String alias, String pan, String cvv, String month, String year) {
        this.id = id;
        this.alias = alias;
        this.pan = pan;
        this.cvv = cvv;
        this.month = month;
        this.year = year;
    }

    public long getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getPan() {
        return pan;
    }

    public String getCvv() {
        return cvv;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
