/*
 * Carries a label and detail with an int rank, orders instances by rank alone and prints them as
 * "rank | label | detail".
 */
package app.transit;

/** Entry ordered by its rank. */
public final class RankedItem implements Comparable {

    public String label;
    public String detail;
    public int rank;

    public RankedItem(int ranking, String label, String detail) {
        this.rank = ranking;
        this.label = label;
        this.detail = detail;
    }

    public int getRank() { return rank; }

    @Override
    public int compareTo(final Object other) {
        // Any argument that is not a RankedItem throws ClassCastException here. Ranks 3 and 7 give
        // a negative result, and equal ranks give 0 whatever the labels are.
        final RankedItem castOther = (RankedItem) other;
        return Integer.compare(this.rank, castOther.rank);
    }

    @Override
    public String toString() { return rank + " | " + label + " | " + detail; }
}
