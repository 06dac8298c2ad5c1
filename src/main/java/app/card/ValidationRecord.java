/*
 * Holds one entry of validation history as thirteen ints: validation type, multiple-validation and
 * wallet/bonus-use markers, ticket code, timestamp, operator, station or stop, a second title
 * code, machine and equipment numbers, units consumed, and running totals of entry and exit
 * validations. Accessors store and return values unchanged, with no checks and no link between
 * fields. toString prints each field as a tag, its decimal value, its hex form with at least two
 * digits, and a Spanish label. The timestamp is decoded through WalletUtils.formatDate25B.
 */
package app.card;

import app.card2.WalletUtils;
import app.text.FormatAppender;

public final class ValidationRecord {
    private int validationType;

    private int multipleValidation;

    private int walletBonusUse;

    private int ticketCode;

    /**
     * Encoded timestamp, rendered in the dump with formatDate25B, the same helper that
     * JourneyRecord and TicketRecord use for their date-time fields.
     */
    private int validationDateTime;

    private int validatingOperator;

    private int stationStop;

    /**
     * A second ticket code. It is printed under the tag HVLEPS with the same "Código Título" label
     * as ticketCode.
     */
    private int secondTitleCode;

    private int machineNumber;

    private int equipmentNumber;

    /**
     * Units taken by this validation. Nothing in this class subtracts it from a ticket balance.
     */
    private int unitsConsumed;

    /**
     * The running totals are stored as given. The class never increments them itself.
     */
    private int accumulatedEntries;

    private int accumulatedExits;

    /**
     * Like every setter here, it stores the value without a range check, so negative or very large
     * counts are kept and printed in full hex.
     */
    public final void setAccumulatedEntries(int accumulatedEntries) {
        this.accumulatedEntries = accumulatedEntries;
    }

    public final void setAccumulatedExits(int accumulatedExits) {
        this.accumulatedExits = accumulatedExits;
    }

    public final void setTicketCode(int ticketCode) {
        this.ticketCode = ticketCode;
    }

    public final void setValidatingOperator(int validatingOperator) {
        this.validatingOperator = validatingOperator;
    }

    public final void setValidationDateTime(int validationDateTime) {
        this.validationDateTime = validationDateTime;
    }

    public final void setSecondTitleCode(int secondTitleCode) {
        this.secondTitleCode = secondTitleCode;
    }

    public final void setUnitsConsumed(int unitsConsumed) {
        this.unitsConsumed = unitsConsumed;
    }

    public final void setMultipleValidation(int multipleValidation) {
        this.multipleValidation = multipleValidation;
    }

    public final void setWalletBonusUse(int walletBonusUse) {
        this.walletBonusUse = walletBonusUse;
    }

    public final void setMachineNumber(int machineNumber) {
        this.machineNumber = machineNumber;
    }

    public final void setEquipmentNumber(int equipmentNumber) {
        this.equipmentNumber = equipmentNumber;
    }

    public final void setValidationType(int validationType) {
        this.validationType = validationType;
    }

    public final void setStationStop(int stationStop) {
        this.stationStop = stationStop;
    }

    public final int getAccumulatedEntries() {
        return this.accumulatedEntries;
    }

    public final int getAccumulatedExits() {
        return this.accumulatedExits;
    }

    public final int getTicketCode() {
        return this.ticketCode;
    }

    public final int getValidatingOperator() {
        return this.validatingOperator;
    }

    public final int getValidationDateTime() {
        return this.validationDateTime;
    }

    public final int getSecondTitleCode() {
        return this.secondTitleCode;
    }

    public final int getEquipmentNumber() {
        return this.equipmentNumber;
    }

    public final int getUnitsConsumed() {
        return this.unitsConsumed;
    }

    public final int getMultipleValidation() {
        return this.multipleValidation;
    }

    public final int getWalletBonusUse() {
        return this.walletBonusUse;
    }

    public final int getMachineNumber() {
        return this.machineNumber;
    }

    public final int getValidationType() {
        return this.validationType;
    }

    public final int getStationStop() {
        return this.stationStop;
    }

    // Field dump: each value is followed by its hex form and its label.
    @Override
    public final String toString() {
        // Each step appends the tag, the decimal value and " [0X". appendFormatted then adds the
        // hex form and the next label, returning the builder that sb must be reassigned to.
        StringBuilder sb = new StringBuilder("\n[\nHVTV=").append(this.validationType).append(" [0X");
        // With %02X a validation type of 5 prints as 05, while larger values simply use more
        // digits.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.validationType}, sb,
                "] Tipo validaci\u00f3n(entrada/salida, transbordo, bus/ferrocarril)\nHVM=")
                .append(this.multipleValidation).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.multipleValidation}, sb,
                "] Validaci\u00f3n m\u00faltiple\nHVMB=").append(this.walletBonusUse).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.walletBonusUse}, sb,
                "] Uso de monedero y Bonus\nHVCT=").append(this.ticketCode).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.ticketCode}, sb,
                "] C\u00f3digo T\u00edtulo\nHVFH=").append(this.validationDateTime).append(" [0X");
        // The timestamp appears in decimal, in hex, and as the bracketed text from formatDate25B.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.validationDateTime}, sb, "] [")
                .append(WalletUtils.formatDate25B(this.validationDateTime)).append("] Fecha y Hora\nHVEO=")
                .append(this.validatingOperator).append(" [0X");
        // HVZV is followed by stationStop and HVLEPS by secondTitleCode. Tag and value are paired
        // only by their position in this chain, so reordering steps changes which tag labels which
        // value.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.validatingOperator}, sb,
                "] Empresa Operadora Valida\nHVZV=").append(this.stationStop).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.stationStop}, sb,
                "] Estaci\u00f3n/Vest\u00edbulo  (Ferrocarril) /L\u00ednea/Parada/Sentido (Bus o Tranv\u00eda)\nHVLEPS=")
                .append(this.secondTitleCode).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.secondTitleCode}, sb,
                "] C\u00f3digo T\u00edtulo\nHVMQ=").append(this.machineNumber).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.machineNumber}, sb,
                "] N\u00famero de maq. en lugar validaci\u00f3n\nHVLNE=").append(this.equipmentNumber).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.equipmentNumber}, sb,
                "] N\u00famero Equipo Validaci\u00f3n\nHVLUCV=").append(this.unitsConsumed).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.unitsConsumed}, sb,
                "] Unidades Consumidas en Validaci\u00f3n\nHVAVE=").append(this.accumulatedEntries).append(" [0X");
        // accumulatedExits, the last field, is formatted with String.format directly, and the
        // closing bracket line ends the dump.
        return FormatAppender.appendFormatted("%02X", new Object[]{this.accumulatedEntries}, sb,
                "] Acumulado Validaciones Entradas\nHVAVS=").append(this.accumulatedExits).append(" [0X")
                .append(String.format("%02X", this.accumulatedExits)).append("] Acumulado Validaciones Salidas\n]\n")
                .toString();
    }
}
