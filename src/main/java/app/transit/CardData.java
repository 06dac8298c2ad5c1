/*
 * Mutable holder for a card's number, holder name, expiry, phone and balance, all kept as strings
 * and read or written through plain accessors.
 */
package app.transit;

public final class CardData {

    private String cardNumber;
    private String holder;
    private String expiry;
    private String phone;
    /**
     * Has no setter, so it stays null and getBalance returns null until resetBalance is called.
     */
    private String balance;

    public String getCardNumber() { return cardNumber; }
    public String getHolder() { return holder; }
    public String getExpiry() { return expiry; }
    public String getPhone() { return phone; }
    public String getBalance() { return balance; }

    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public void setHolder(String holder) { this.holder = holder; }
    public void setExpiry(String expiry) { this.expiry = expiry; }
    public void setPhone(String phone) { this.phone = phone; }

    /** Resets the balance to "0". */
    public void resetBalance() { this.balance = "0"; }

}
