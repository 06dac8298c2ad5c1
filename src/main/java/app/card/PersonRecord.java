/*
 * Holds a card holder's personal data: first name, surnames and an identity document number as
 * strings, plus birth year, traveller code, document type and a blacklist-unlock value as ints.
 * Accessors pass values through unchanged. toString prints the strings as given and the ints in
 * decimal and hex, each with a Spanish label.
 */
package app.card;

import app.text.FormatAppender;

public final class PersonRecord {
    private String firstName;

    private String surnames;

    private String dni;

    private int birthYear;
    private int travelerCode;
    private int documentType;
    private int unlockBlackList;

    public final void setSurnames(String surnames) {
        this.surnames = surnames;
    }

    public final void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public final void setTravelerCode(int travelerCode) {
        this.travelerCode = travelerCode;
    }

    public final int getDocumentType() {
        return this.documentType;
    }

    public final int getTravelerCode() {
        return this.travelerCode;
    }

    public final int getUnlockBlackList() {
        return this.unlockBlackList;
    }

    // Field dump: each value is followed by its hex form and its label.
    @Override
    public final String toString() {
        // The three strings are appended without a hex form. A string that was never set is null,
        // and StringBuilder writes it as the text "null".
        StringBuilder sb = new StringBuilder("\n[\nUN=").append(this.firstName).append(" Nombre\nUNA2=")
                .append(this.surnames).append(" Apellidos\nUD=").append(this.dni).append(" DNI/NIF/NIE\nUAN=")
                .append(this.birthYear).append(" [0X");
        // %02X only sets a minimum of two digits, so a birth year of 1990 shows in hex as 7C6.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.birthYear}, sb,
                "] A\u00f1o Nacimiento\nUCV=").append(this.travelerCode).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.travelerCode}, sb,
                "] C\u00f3digo Viajero/Grupo/Familia\ntipoDoc=").append(this.documentType).append(" [0X");
        // unlockBlackList, the last field, is formatted with String.format directly before the
        // closing bracket line.
        return FormatAppender.appendFormatted("%02X", new Object[]{this.documentType}, sb,
                "] Tipo Documento\nUDLN=").append(this.unlockBlackList).append(" [0X")
                .append(String.format("%02X", this.unlockBlackList)).append("] Desbloqueo Lista Negra\n]\n")
                .toString();
    }


    public final String getSurnames() {
        return this.surnames;
    }

    public final void setDni(String dni) {
        this.dni = dni;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final void setUnlockBlackList(int unlockBlackList) {
        this.unlockBlackList = unlockBlackList;
    }

    public final void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public final String getDni() {
        return this.dni;
    }

    public final String getFirstName() {
        return this.firstName;
    }
}
