/*
 * Holds one journey entry as fifteen raw ints: validation type and timestamp, operator, station or
 * stop, traveller and transfer counters, remaining transfer time, black, grey and white list bits,
 * and a degraded-mode flag. Accessors only store and return values, with no range checks and no
 * derived state, so fields can be set in any order. toString prints every field as a tag, its
 * decimal value, its hex form with at least two digits, and a Spanish label. The timestamp is also
 * decoded through WalletUtils.formatDate25B.
 */
package app.card;

import app.card2.WalletUtils;
import app.text.FormatAppender;

public final class JourneyRecord {
    private int validationType;

    /**
     * Encoded timestamp. toString decodes it with formatDate25B, not the formatShortDate used for
     * the load and production dates.
     */
    private int validationDateTime;

    private int validatingOperator;

    /**
     * A single int that the label describes as station or vestibule for rail, or line, stop and
     * direction for bus or tram. No part of it is split out in this class.
     */
    private int stationStop;

    /**
     * The counters are stored exactly as given. This class neither compares
     * internalTransferCounter with maxInternalTransfers nor keeps any count non-negative.
     */
    private int travellersCount;

    private int transferPersonsCount;

    private int externalTransfersDone;

    private int maxInternalTransfers;

    private int internalTransferCounter;

    private int exitTravellerCounter;

    private int remainingTransferTime;

    /**
     * The three list fields are kept as whole ints and printed as they are. No single bit is
     * tested here.
     */
    private int blacklistBits;

    private int greyListBits;

    private int whiteListBits;

    /**
     * Printed last in the dump, with a label that reads as possible degraded operation or a fare
     * change in extension mode.
     */
    private int degradedModeFlag;

    /**
     * Like every setter in this class, it stores the value without a check. A value wider than a
     * byte still prints in full hex.
     */
    public final void setGreyListBits(int greyListBits) {
        this.greyListBits = greyListBits;
    }

    public final void setBlacklistBits(int blacklistBits) {
        this.blacklistBits = blacklistBits;
    }

    public final int getWhiteListBits() {
        return this.whiteListBits;
    }

    public final void setWhiteListBits(int whiteListBits) {
        this.whiteListBits = whiteListBits;
    }

    public final void setExternalTransfersDone(int externalTransfersDone) {
        this.externalTransfersDone = externalTransfersDone;
    }

    public final void setInternalTransferCounter(int internalTransferCounter) {
        this.internalTransferCounter = internalTransferCounter;
    }

    public final void setExitTravellerCounter(int exitTravellerCounter) {
        this.exitTravellerCounter = exitTravellerCounter;
    }

    public final void setValidatingOperator(int validatingOperator) {
        this.validatingOperator = validatingOperator;
    }

    public final int getDegradedModeFlag() {
        return this.degradedModeFlag;
    }

    public final void setDegradedModeFlag(int degradedModeFlag) {
        this.degradedModeFlag = degradedModeFlag;
    }

    public final void setValidationDateTime(int validationDateTime) {
        this.validationDateTime = validationDateTime;
    }

    public final void setStationStop(int stationStop) {
        this.stationStop = stationStop;
    }

    public final void setMaxInternalTransfers(int maxInternalTransfers) {
        this.maxInternalTransfers = maxInternalTransfers;
    }

    public final void setTransferPersonsCount(int transferPersonsCount) {
        this.transferPersonsCount = transferPersonsCount;
    }

    public final void setTravellersCount(int travellersCount) {
        this.travellersCount = travellersCount;
    }

    public final int getRemainingTransferTime() {
        return this.remainingTransferTime;
    }

    public final void setRemainingTransferTime(int remainingTransferTime) {
        this.remainingTransferTime = remainingTransferTime;
    }

    public final void setValidationType(int validationType) {
        this.validationType = validationType;
    }

    public final int getGreyListBits() {
        return this.greyListBits;
    }

    public final int getBlacklistBits() {
        return this.blacklistBits;
    }

    public final int getExternalTransfersDone() {
        return this.externalTransfersDone;
    }

    public final int getInternalTransferCounter() {
        return this.internalTransferCounter;
    }

    public final int getExitTravellerCounter() {
        return this.exitTravellerCounter;
    }

    public final int getValidatingOperator() {
        return this.validatingOperator;
    }

    public final int getValidationDateTime() {
        return this.validationDateTime;
    }

    public final int getStationStop() {
        return this.stationStop;
    }

    public final int getMaxInternalTransfers() {
        return this.maxInternalTransfers;
    }

    public final int getTransferPersonsCount() {
        return this.transferPersonsCount;
    }

    public final int getTravellersCount() {
        return this.travellersCount;
    }

    public final int getValidationType() {
        return this.validationType;
    }

    // Field dump: each value is followed by its hex form and its label.
    @Override
    public final String toString() {
        // Each step appends the tag, the decimal value and the opening " [0X". appendFormatted
        // then supplies the hex form and the next label, and returns the builder that sb must be
        // reassigned to.
        StringBuilder sb = new StringBuilder("\n[\nVTV=").append(this.validationType).append(" [0X");
        // With %02X, a validationType of 3 prints as 03 and 300 prints as 12C, because the width
        // is only a minimum.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.validationType}, sb,
                "] Tipo validaci\u00f3n(entrada/salida, transbordo, bus/ferrocarril)\nVFH=")
                .append(this.validationDateTime).append(" [0X");
        // The timestamp appears three ways: in decimal, in hex, and as the bracketed text from
        // formatDate25B.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.validationDateTime}, sb, "] [")
                .append(WalletUtils.formatDate25B(this.validationDateTime)).append("] Fecha y Hora\nVEO=")
                .append(this.validatingOperator).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.validatingOperator}, sb,
                "] Empresa Operadora Valida\nVLEPS=").append(this.stationStop).append(" [0X");
        // One label covers both the rail and the bus or tram meaning of stationStop. The dump does
        // not choose between them.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.stationStop}, sb,
                "] Estaci\u00f3n/Vest\u00edbulo (Ferrocarril) /L\u00ednea/Parada/Sentido (Bus o Tranv\u00eda)\nVNPV=")
                .append(this.travellersCount).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.travellersCount}, sb,
                "] N\u00famero de personas viajando\nVNPT=").append(this.transferPersonsCount).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.transferPersonsCount}, sb,
                "] N\u00famero de personas Transbordo\nVCTE=").append(this.externalTransfersDone).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.externalTransfersDone}, sb,
                "] Transbordos Externos Realizados\nVMTIA=").append(this.maxInternalTransfers).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.maxInternalTransfers}, sb,
                "] M\u00e1x transbordos internos autorizados\nVCTI=").append(this.internalTransferCounter).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.internalTransferCounter}, sb,
                "] Contador de transbordos internos\nVCVS=").append(this.exitTravellerCounter).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.exitTravellerCounter}, sb,
                "] Contador de viajeros en salida\nVTRT=").append(this.remainingTransferTime).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.remainingTransferTime}, sb,
                "] Tiempo Restante de Transbordo\nVBLN=").append(this.blacklistBits).append(" [0X");
        // The tag VBLB is followed by greyListBits and VBS by whiteListBits. Tags and fields are
        // paired only by their position in this chain, so moving a step changes which tag labels
        // which value.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.blacklistBits}, sb,
                "] Bits de Lista Negra\nVBLB=").append(this.greyListBits).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.greyListBits}, sb,
                "] Bits de Lista Gris\nVBS=").append(this.whiteListBits).append(" [0X");
        // degradedModeFlag uses String.format directly instead of appendFormatted, and the closing
        // "]" line then ends the dump.
        return FormatAppender.appendFormatted("%02X", new Object[]{this.whiteListBits}, sb,
                "] Bits de Lista Blanca\nVFD=").append(this.degradedModeFlag).append(" [0X")
                .append(String.format("%02X", this.degradedModeFlag))
                .append("] Posible Funcionamiento Degradado o Cambio de Tarifa Modo Ampliaci\u00f3n\n]\n").toString();
    }
}
