/*
 * Gathers the fields of a recharge: phone, ticket record, title code, price, description, trip
 * count, channel, zone and operation type. It renders them in toString as a multi-line report with
 * Spanish labels. The fields are set one at a time. toString reads the ticket's own accessors, so
 * setTicket must come before it.
 */
package app.transit;

import app.card.TicketRecord;
import app.text.NewStringBuilder;
import app.text.StartBuilder;
import app.text.StringConcat;

public final class RechargeInfo {

    private String phone;
    private TicketRecord ticket;
    /**
     * Written by both setTitleCode and assignTitleCode, and read by both getTitle and
     * getTitleCode.
     */
    private int titleCode;
    private String price;
    private String description;
    private long tns;
    private int tfct;
    private int count;
    private int channel;
    /**
     * Zone and operation type start at 0; the other ints start at their defaults until set.
     */
    private int zone = 0;
    private int operationType = 0;

    public void setCount(int count) { this.count = count; }
    public void setTitleCode(int titleCode) { this.titleCode = titleCode; }
    public int getChannel() { return channel; }
    public void setTfct(int tfct) { this.tfct = tfct; }
    public void setOperationType(int operationType) { this.operationType = operationType; }
    public void setZone(int zone) { this.zone = zone; }
    public int getOperationType() { return operationType; }
    public TicketRecord getTicket() { return this.ticket; }
    public int getTitle() { return this.titleCode; }

    /**
     * No other method here sets price, so it is null until this call turns it into an empty
     * string.
     */
    public void clearPrice() { this.price = ""; }

    /**
     * Reads count at call time, so call setCount first: a count of 5 gives "Recarga 5 viajes". A
     * later setCount does not change the stored text.
     */
    public void resetDescription() { this.description = "Recarga " + this.count + " viajes"; }

    @Override
    public String toString() {
        // Builds the first half in this order: phone, title code, tfct, price, description and
        // tns, each after its own label.
        String text = StartBuilder.startBuilder(StartBuilder.startBuilder(StartBuilder.startBuilder(StartBuilder.startBuilder(StartBuilder.startBuilder(
                "\nInicio verRecarga()\ntel\u00e9fono: " + this.phone, "\nt\u00edtulo: ")
                .append(this.titleCode).toString(), "\nTFCT: ").append(this.tfct).toString(), "\nprecio: ")
                .append(this.price).toString(), "\nrecarga: ").append(this.description).toString(), "\nTNS: ")
                .append(this.tns).toString();
        // When ticket is null, the calls below throw NullPointerException. The second "TFCT" label
        // is followed by the ticket's code, not by this.tfct.
        final TicketRecord ticketData = this.ticket;
        return StringConcat.concat(StartBuilder.startBuilder(StartBuilder.startBuilder(StartBuilder.startBuilder(StartBuilder.startBuilder(
                NewStringBuilder.newBuilderWith(text).append(ticketData.toString()).toString(), "\nTFCT: ")
                .append(ticketData.getTicketCode()).toString(), "\nTVSV: ").append(ticketData.getTripBalance()).toString(),
                "\nzona: ").append(this.zone).toString(), "\ntipoOperaci\u00f3n: ").append(this.operationType)
                .toString(), "\nFin verRecarga()");
    }

    public int getCount() { return this.count; }
    public int getTitleCode() { return this.titleCode; }
    /**
     * The only method that sets channel; without it, getChannel returns 0.
     */
    public void setChannelValue(int value) { this.channel = value; }
    public String getPrice() { return this.price; }
    public int getTfct() { return this.tfct; }
    public long getTns() { return this.tns; }

    public void assignTitleCode(int code) { this.titleCode = code; }
    public void setTicket(TicketRecord ticket) { this.ticket = ticket; }
    public void setTns(long tns) { this.tns = tns; }
    public void setPhone(String phone) { this.phone = phone; }

}
