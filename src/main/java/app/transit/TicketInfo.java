/*
 * Mutable holder of a ticket's tag, code and label strings and its year, level and limit ints,
 * with one unchecked setter and getter per field. Unset strings read as null and unset ints as 0.
 */
package app.transit;

public final class TicketInfo {

    private String tag;
    private String code;
    private String label;
    private int year;
    private int level;
    private int limit;

    public TicketInfo() {}

    public void setTag(String v) { this.tag = v; }
    public void setCode(String v) { this.code = v; }
    public void setLabel(String v) { this.label = v; }
    public void setYear(int v) { this.year = v; }
    public void setLevel(int v) { this.level = v; }
    public void setLimit(int v) { this.limit = v; }

    public String getTag() { return tag; }
    public String getCode() { return code; }
    public String getLabel() { return label; }
    public int getYear() { return year; }
    public int getLevel() { return level; }
    public int getLimit() { return limit; }
}
