/*
 * Holds six one-byte priority and status values, set and read through plain accessors, and renders
 * them in toString as a labelled block with each value in signed decimal and two-digit hex.
 */
package app.card;

import app.text.FormatAppender;

public final class CardPriorities {
    /**
     * The setters take any byte without a range check; a stored 0xC8 reads back from the getter as
     * -56.
     */
    private byte activeTitles;
    private byte bonusPriority;
    private byte titleInUse;
    private byte title1Priority;
    private byte title2Priority;
    private byte walletPriority;

    public byte getTitle1Priority() {
        return this.title1Priority;
    }

    public byte getTitle2Priority() {
        return this.title2Priority;
    }

    public byte getBonusPriority() {
        return this.bonusPriority;
    }

    public byte getWalletPriority() {
        return this.walletPriority;
    }

    public byte getActiveTitles() {
        return this.activeTitles;
    }

    public byte getTitleInUse() {
        return this.titleInUse;
    }

    public void setTitle1Priority(byte title1Priority) {
        this.title1Priority = title1Priority;
    }

    public void setTitle2Priority(byte title2Priority) {
        this.title2Priority = title2Priority;
    }

    public void setBonusPriority(byte bonusPriority) {
        this.bonusPriority = bonusPriority;
    }

    public void setWalletPriority(byte walletPriority) {
        this.walletPriority = walletPriority;
    }

    public void setActiveTitles(byte activeTitles) {
        this.activeTitles = activeTitles;
    }

    public void setTitleInUse(byte titleInUse) {
        this.titleInUse = titleInUse;
    }

    @Override
    public String toString() {
        // The builder passes through FormatAppender.appendFormatted for each field before the
        // last, with %02X, the boxed byte and the next label. The labels stay paired with the
        // right values only in this order.
        StringBuilder sb = new StringBuilder("\n[\nTGTA=").append(this.activeTitles).append(" [0X");
        StringBuilder sb1 = FormatAppender.appendFormatted("%02X", new Object[]{Byte.valueOf(this.activeTitles)}, sb, "] Títulos Activos\nTGP1=")
                .append(this.title1Priority).append(" [0X");
        StringBuilder sb2 = FormatAppender.appendFormatted("%02X", new Object[]{Byte.valueOf(this.title1Priority)}, sb1, "] Título 1 Prioridad\nTGP2=")
                .append(this.title2Priority).append(" [0X");
        StringBuilder sb3 = FormatAppender.appendFormatted("%02X", new Object[]{Byte.valueOf(this.title2Priority)}, sb2, "] Título 2 Prioridad\nTGPM=")
                .append(this.walletPriority).append(" [0X");
        StringBuilder sb4 = FormatAppender.appendFormatted("%02X", new Object[]{Byte.valueOf(this.walletPriority)}, sb3, "] Monedero Prioridad\nTGPB=")
                .append(this.bonusPriority).append(" [0X");
        // The final value uses String.format directly; for a Byte, %02X treats negatives as
        // unsigned, so titleInUse -128 prints as TGTU=-128 [0X80].
        return FormatAppender.appendFormatted("%02X", new Object[]{Byte.valueOf(this.bonusPriority)}, sb4, "] Bonus Prioridad\nTGTU=")
                .append(this.titleInUse).append(" [0X")
                .append(String.format("%02X", Byte.valueOf(this.titleInUse))).append("] Título o Valor en Uso\n]\n").toString();
    }
}
