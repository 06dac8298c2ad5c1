/*
 * Holds one transaction's fields and joins them into a single pipe-separated line in toString.
 */
package app.transit;

public final class Transaction {

    private String code;
    private String label;
    /**
     * Kind, amount and note have setters but no getters, so only toString exposes them.
     */
    private int kind;
    private String stamp;
    private int count;
    private int amount;
    private String note;
    private int status;

    public Transaction() {}

    public String getStamp() { return stamp; }
    public int getCount() { return count; }
    public String getLabel() { return label; }
    public int getStatus() { return status; }
    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }
    public void setStamp(String stamp) { this.stamp = stamp; }
    public void setKind(int kind) { this.kind = kind; }
    public void setLabel(String label) { this.label = label; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setNote(String note) { this.note = note; }
    public void setStatus(int status) { this.status = status; }

    @Override
    public String toString() {
        // Emits nine fields with a literal "null" in the fifth slot. For example, code A, label B,
        // kind 1, stamp S, count 2, amount 300, note N and status 0 give "A|B|1|S|null|2|300|N|0".
        // Unset strings also print as "null".
        return code + "|" + label + "|" + kind + "|" + stamp
                + "|null|" + count + "|" + amount + "|" + note + "|" + status;
    }
}
