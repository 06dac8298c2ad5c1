/*
 * Holds a wallet balance and a bonus balance, each with an owner value, and prints all four in
 * toString as a labelled block in decimal and eight-digit hex.
 */
package app.card;

import app.text.FormatAppender;

public final class WalletBalances {
    private int bonusBalance;
    private int walletOwner;
    private int walletBalance;
    private int bonusOwner;

    public int getBonusOwner() {
        return bonusOwner;
    }

    public int getBonusBalance() {
        return bonusBalance;
    }

    public int getWalletOwner() {
        return walletOwner;
    }

    public int getWalletBalance() {
        return walletBalance;
    }

    public void setBonusBalance(int bonusBalance) {
        this.bonusBalance = bonusBalance;
    }

    public void setWalletBalance(int walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setBonusOwner(int bonusOwner) {
        this.bonusOwner = bonusOwner;
    }

    public void setWalletOwner(int walletOwner) {
        this.walletOwner = walletOwner;
    }

    @Override
    public String toString() {
        // The order is wallet balance, wallet owner, bonus balance, bonus owner, with each
        // FormatAppender.appendFormatted call getting the builder and the label that follows. The
        // last value uses String.format, so bonusOwner 255 ends the text with BP=255 [0X000000FF]
        // Bonus Propietario.
        StringBuilder sb = new StringBuilder("\n[\nMS=").append(this.walletBalance).append(" [0X");
        StringBuilder sb1 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.walletBalance)}, sb, "] Saldo Monedero\nMP=")
                .append(this.walletOwner).append(" [0X");
        StringBuilder sb2 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.walletOwner)}, sb1, "] Monedero Propietario\nBS=")
                .append(this.bonusBalance).append(" [0X");
        return FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.bonusBalance)}, sb2, "] Saldo Bonus\nBP=")
                .append(this.bonusOwner).append(" [0X")
                .append(String.format("%08X", Integer.valueOf(this.bonusOwner))).append("] Bonus Propietario\n]\n").toString();
    }
}
