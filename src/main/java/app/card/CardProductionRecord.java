/*
 * Holds the card's production data as seven plain ints: the companies that issued, manufactured
 * and personalized the card, the date of each of those steps, and the personalization operation
 * type. Setters store values without checks and getters return them unchanged, so no rule links
 * one field to another. toString builds a multi-line dump with Spanish labels that shows each
 * value in decimal and hex and, for the three dates, also the text from
 * WalletUtils.formatShortDate.
 */
package app.card;

import app.card2.WalletUtils;
import app.text.FormatAppender;

public final class CardProductionRecord {
    /**
     * Company codes and dates are stored as raw ints. The only interpretation this class applies
     * is the date helper called in toString.
     */
    private int issuerCompany;
    private int issueDate;
    private int manufacturerCompany;
    private int manufactureDate;
    private int personalizerCompany;
    private int personalizationDate;
    private int personalizationOperationType;

    public final void setIssuerCompany(int issuerCompany) {
        this.issuerCompany = issuerCompany;
    }

    public final void setIssueDate(int issueDate) {
        this.issueDate = issueDate;
    }

    public final void setManufacturerCompany(int manufacturerCompany) {
        this.manufacturerCompany = manufacturerCompany;
    }

    public final void setManufactureDate(int manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public final void setPersonalizerCompany(int personalizerCompany) {
        this.personalizerCompany = personalizerCompany;
    }

    public final void setPersonalizationDate(int personalizationDate) {
        this.personalizationDate = personalizationDate;
    }

    public final void setPersonalizationOperationType(int personalizationOperationType) {
        this.personalizationOperationType = personalizationOperationType;
    }

    // Field dump: each value is followed by its hex form, dates also by their formatted form.
    @Override
    public final String toString() {
        // The dump does not follow declaration order: manufacturer and its date come first, then
        // issuer, then personalizer, then the operation type. Each appendFormatted call returns
        // the builder that the following appends continue on, so sb is reassigned after every
        // call.
        StringBuilder sb = new StringBuilder("\n[\nPEF=").append(this.manufacturerCompany).append(" [0X");
        // %02X sets a minimum width of two hex digits. A company code of 10 shows in hex as 0A and
        // 300 as 12C, while a negative value prints as its eight-digit two's complement, for
        // example -1 as FFFFFFFF.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.manufacturerCompany}, sb,
                "]] Empresa Fabricante\nPFF=").append(this.manufactureDate).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.manufactureDate}, sb, "] [")
                .append(WalletUtils.formatShortDate(this.manufactureDate)).append("] Fecha Fabricaci\u00f3n\nEEE=")
                .append(this.issuerCompany).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.issuerCompany}, sb,
                "]] Empresa Emisora\nEFE=").append(this.issueDate).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.issueDate}, sb, "] [")
                .append(WalletUtils.formatShortDate(this.issueDate)).append("] Fecha Emisi\u00f3n\nPREP=")
                .append(this.personalizerCompany).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.personalizerCompany}, sb,
                "]] Empresa Personalizadora\nPRFP=").append(this.personalizationDate).append(" [0X");
        // The operation type, the last field, is formatted with String.format directly, and the
        // closing bracket line ends the dump.
        return FormatAppender.appendFormatted("%02X", new Object[]{this.personalizationDate}, sb, "] [")
                .append(WalletUtils.formatShortDate(this.personalizationDate))
                .append("] Fecha Personalizaci\u00f3n\nPRTO=").append(this.personalizationOperationType)
                .append(" [0X").append(String.format("%02X", this.personalizationOperationType))
                .append("]] Tipo Operaci\u00f3n Personalizaci\u00f3n\n]\n").toString();
    }

    public final int getIssuerCompany() {
        return this.issuerCompany;
    }

    public final int getIssueDate() {
        return this.issueDate;
    }

    public final int getManufacturerCompany() {
        return this.manufacturerCompany;
    }

    public final int getManufactureDate() {
        return this.manufactureDate;
    }

    public final int getPersonalizerCompany() {
        return this.personalizerCompany;
    }

    public final int getPersonalizationDate() {
        return this.personalizationDate;
    }

    public final int getPersonalizationOperationType() {
        return this.personalizationOperationType;
    }
}
