/*
 * Holds one load or recharge entry as nine ints: company, equipment type, terminal location, load
 * date, operation type, payment method, ticket code, amount and an operator code. Setters and
 * getters pass values through unchanged. toString turns three codes into Spanish labels: equipment
 * type and payment method by their whole value, and the operation by a three-bit kind taken from
 * operationType. It then prints every field except operatorCode in decimal and hex, and also shows
 * the load date as text through WalletUtils.formatShortDate.
 */
package app.card;

import app.card2.WalletUtils;
import app.text.FormatAppender;

public final class LoadRecord {
    private int rechargeCompany;
    private int equipmentType;
    private int terminalLocation;
    private int loadDateTime;
    private int operationType;
    private int paymentMethod;
    private int ticketCode;
    /**
     * The dump labels this int as euro cents. A value of 150 prints as 150 with hex 96.
     */
    private int amount;
    private int operatorCode;

    public final int getTicketCode() {
        return this.ticketCode;
    }

    public final int getRechargeCompany() {
        return this.rechargeCompany;
    }

    public final int getLoadDateTime() {
        return this.loadDateTime;
    }

    public final int getPaymentMethod() {
        return this.paymentMethod;
    }

    public final int getAmount() {
        return this.amount;
    }

    public final int getTerminalLocation() {
        return this.terminalLocation;
    }

    public final int getOperatorCode() {
        return this.operatorCode;
    }

    public final int getEquipmentType() {
        return this.equipmentType;
    }

    public final int getOperationType() {
        return this.operationType;
    }

    @Override
    public final String toString() {
        // Bits 2..4 of the operation type hold the kind of load.
        int operationKind = this.operationType >> 2 & 7;
        // Starts empty because the equipment switch has no default, so an equipment type outside
        // 0..4 adds no label text after " - ".
        String equipmentLabel = "";
        String operationLabel;
        // Shift binds tighter than &, so the kind is (operationType >> 2) & 7. For example, 0x14
        // (20) gives 20 >> 2 = 5, then 5 & 7 = 5, "Cambio zonal u origen/destino". The low two
        // bits and all bits above bit 4 never change the label, and the mask keeps the kind within
        // 0..7, so each possible kind has its own case.
        switch (operationKind) {
            case 0:
                operationLabel = "Carga";
                break;
            case 1:
                operationLabel = "Recarga";
                break;
            case 2:
                operationLabel = "Amplicaci\u00f3n temporal";
                break;
            case 3:
                operationLabel = "Amplicaci\u00f3n cantidad viajes o valor";
                break;
            case 4:
                operationLabel = "Cambio de operadores";
                break;
            case 5:
                operationLabel = "Cambio zonal u origen/destino";
                break;
            case 6:
                operationLabel = "Anulaci\u00f3n de carga";
                break;
            case 7:
                operationLabel = "Libre";
                break;
            default:
                operationLabel = "";
        }

        String paymentLabel;
        // Matched on the whole value. Codes 0..10 have labels, and any other value, such as 11 or
        // a negative number, falls to "Libres".
        switch (this.paymentMethod) {
            case 0:
                paymentLabel = "Efectivo";
                break;
            case 1:
                paymentLabel = "Tarjeta d\u00e9bito";
                break;
            case 2:
                paymentLabel = "Tarjeta cr\u00e9dito";
                break;
            case 3:
                paymentLabel = "Cheque";
                break;
            case 4:
                paymentLabel = "Monedero externo";
                break;
            case 5:
                paymentLabel = "M\u00f3vil";
                break;
            case 6:
                paymentLabel = "Monedero de la tarjeta";
                break;
            case 7:
                paymentLabel = "Bonus de la tarjeta";
                break;
            case 8:
                paymentLabel = "Domiciliaci\u00f3n bancaria";
                break;
            case 9:
                paymentLabel = "Pago internet";
                break;
            case 10:
                paymentLabel = "Pagos mixto de varios medios";
                break;
            default:
                paymentLabel = "Libres";
        }

        switch (this.equipmentType) {
            case 0:
                equipmentLabel = "Expendedor taquilla o estanco";
                break;
            case 1:
                equipmentLabel = "Validador ferroviario";
                break;
            case 2:
                equipmentLabel = "Validador Autob\u00fas";
                break;
            case 3:
                equipmentLabel = "Autom\u00e1tica";
                break;
            case 4:
                equipmentLabel = "Otros";
        }

        // Output order is company, equipment type with label, location, date, operation type with
        // kind label, payment with label, ticket code, then amount.
        StringBuilder sb = new StringBuilder("\n[\nCE=").append(this.rechargeCompany).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.rechargeCompany}, sb,
                "] Empresa Realiza Recarga\nCTEC=").append(this.equipmentType).append(" [0X")
                .append(String.format("%02X", this.equipmentType)).append("] Tipo Equipo Carga - ")
                .append(equipmentLabel).append("\nCLE=").append(this.terminalLocation).append(" [0X");
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.terminalLocation}, sb,
                "] Localizaci\u00f3n e identificaci\u00f3n de Expendedor\nCFC=").append(this.loadDateTime).append(" [0X");
        // CTO prints the full operationType in decimal and hex, so bits outside 2..4 stay visible
        // even though the label uses only those three.
        sb = FormatAppender.appendFormatted("%02X", new Object[]{this.loadDateTime}, sb, "] [")
                .append(WalletUtils.formatShortDate(this.loadDateTime)).append("] Fecha Carga/Recarga\nCTO=")
                .append(this.operationType).append(" [0X").append(String.format("%02X", this.operationType))
                .append("] Tipo Operaci\u00f3n Carga - ").append(operationLabel).append("\nCFP=")
                .append(this.paymentMethod).append(" [0X").append(String.format("%02X", this.paymentMethod))
                .append("] Forma Pago - ").append(paymentLabel).append("\nCCT=").append(this.ticketCode).append(" [0X");
        // The amount ends the dump and is formatted with String.format directly rather than
        // through appendFormatted.
        return FormatAppender.appendFormatted("%02X", new Object[]{this.ticketCode}, sb,
                "] C\u00f3digo T\u00edtulo\nCI=").append(this.amount).append(" [0X")
                .append(String.format("%02X", this.amount)).append("] Importe (C\u00e9ntimos \u20ac)\n]\n").toString();
    }

    public final void setTicketCode(int ticketCode) {
        this.ticketCode = ticketCode;
    }

    public final void setRechargeCompany(int rechargeCompany) {
        this.rechargeCompany = rechargeCompany;
    }

    public final void setLoadDateTime(int loadDateTime) {
        this.loadDateTime = loadDateTime;
    }

    /**
     * No range check here. A payment code outside the table is stored and later shown as "Libres".
     */
    public final void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final void setTerminalLocation(int terminalLocation) {
        this.terminalLocation = terminalLocation;
    }

    public final void setOperatorCode(int operatorCode) {
        this.operatorCode = operatorCode;
    }

    public final void setEquipmentType(int equipmentType) {
        this.equipmentType = equipmentType;
    }

    /**
     * Stored whole. Only bits 2..4 reach the label, while the hex in the dump shows every bit.
     */
    public final void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
