/*
 * Holds the parameters of one ticket on the card: owner company and ticket code; hourly, daily,
 * zone and operator validity; fare type and control; transfer limits; temporal validity units; a
 * trip balance and how its field is used; and a validity timestamp. It also holds a byte status
 * flag and three further ints. Each accessor simply stores or returns its field, and clone gives
 * an independent copy because every field is a primitive. toString prints most fields in
 * eight-digit hex with a Spanish label and decodes the validity time through
 * WalletUtils.formatDate25B.
 */
package app.card;

import app.card2.WalletUtils;
import app.text.FormatAppender;

public final class TicketRecord implements Cloneable {
   /**
    * The only byte field; all others are ints. It is left out of toString, as are reservedS,
    * secondaryValue and tertiaryValue, so only their getters expose these four.
    */
   private byte statusFlag;
   private int ownerCompany;
   private int ticketCode;
   private int timeValidity;
   private int dailyValidity;
   private int fareType;
   private int fareControl;
   private int operatorScope;
   private int zoneValidity;
   private int operatorValidity;
   private int informationType;
   private int operatorValidityBit;
   /**
    * Transfer limits are kept as raw ints. Nothing in this class compares them with a journey's
    * counters.
    */
   private int maxTransferTime;
   private int maxExternalTransfers;
   private int maxPersonsInTransfer;
   /**
    * temporalUnitType and temporalUnitCount are labelled as the kind and the number of temporal
    * validity units or trips. The two are stored separately and never combined here.
    */
   private int temporalUnitCount;
   private int temporalUnitType;
   /**
    * The dump labels this as the use of the trip balance field TVSV. The class stores it without
    * interpreting tripBalance by it.
    */
   private int tripBalanceFieldUse;
   private int ticketStatusBit;
   private int validityDateTime;
   private int reservedS;
   private int tripBalance;
   private int secondaryValue;
   private int tertiaryValue;

   public final void setOperatorScope(int operatorScope) {
      this.operatorScope = operatorScope;
   }

   public final int getOperatorScope() {
      return this.operatorScope;
   }

   public final void setOwnerCompany(int ownerCompany) {
      this.ownerCompany = ownerCompany;
   }

   /**
    * Object.clone copies every field value. Since all fields are primitives, the copy shares no
    * state with the original, and changing one does not affect the other. Because the class
    * implements Cloneable, Object.clone does not raise the declared CloneNotSupportedException
    * here.
    */
   @Override
   public final Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   public final int getOwnerCompany() {
      return this.ownerCompany;
   }

   public final void setMaxExternalTransfers(int maxExternalTransfers) {
      this.maxExternalTransfers = maxExternalTransfers;
   }

   public final int getMaxExternalTransfers() {
      return this.maxExternalTransfers;
   }

   public final int getMaxTransferTime() {
      return this.maxTransferTime;
   }

   public final void setFareControl(int fareControl) {
      this.fareControl = fareControl;
   }

   public final void setFareType(int fareType) {
      this.fareType = fareType;
   }

   public final int getFareType() {
      return this.fareType;
   }

   public final void setTripBalanceFieldUse(int tripBalanceFieldUse) {
      this.tripBalanceFieldUse = tripBalanceFieldUse;
   }

   public final void setDailyValidity(int dailyValidity) {
      this.dailyValidity = dailyValidity;
   }

   public final void setTimeValidity(int timeValidity) {
      this.timeValidity = timeValidity;
   }

   public final int getTimeValidity() {
      return this.timeValidity;
   }

   public final int getOperatorValidityBit() {
      return this.operatorValidityBit;
   }

   public final void setInformationType(int informationType) {
      this.informationType = informationType;
   }

   public final int getInformationType() {
      return this.informationType;
   }

   /**
    * Returns zoneValidity exactly as stored, the same value setZoneValidity writes. No label
    * lookup takes place.
    */
   public final int getZoneLabel() {
      return this.zoneValidity;
   }

   public final void setReservedS(int reservedS) {
      this.reservedS = reservedS;
   }

   public final int getReservedS() {
      return this.reservedS;
   }

   public final void setValidityDateTime(int validityDateTime) {
      this.validityDateTime = validityDateTime;
   }

   public final void setTripBalance(int tripBalance) {
      this.tripBalance = tripBalance;
   }

   public final int getTripBalance() {
      return this.tripBalance;
   }

   public final void setSecondaryValue(int secondaryValue) {
      this.secondaryValue = secondaryValue;
   }

   public final int getSecondaryValue() {
      return this.secondaryValue;
   }



   public final int getValidityDateTime() {
      return this.validityDateTime;
   }

   public final void setTertiaryValue(int tertiaryValue) {
      this.tertiaryValue = tertiaryValue;
   }

   public final int getTertiaryValue() {
      return this.tertiaryValue;
   }

   /**
    * Takes a byte, so a caller holding an int must cast it, and a value above 127 becomes negative
    * in that cast.
    */
   public final void setStatusFlag(byte statusFlag) {
      this.statusFlag = statusFlag;
   }

   public final void setTicketCode(int ticketCode) {
      this.ticketCode = ticketCode;
   }

   public final int getTicketCode() {
      return this.ticketCode;
   }

   public final void setMaxPersonsInTransfer(int maxPersonsInTransfer) {
      this.maxPersonsInTransfer = maxPersonsInTransfer;
   }

   public final int getMaxPersonsInTransfer() {
      return this.maxPersonsInTransfer;
   }

   public final void setMaxTransferTime(int maxTransferTime) {
      this.maxTransferTime = maxTransferTime;
   }

   public final void setTemporalUnitCount(int temporalUnitCount) {
      this.temporalUnitCount = temporalUnitCount;
   }

   public final int getTemporalUnitCount() {
      return this.temporalUnitCount;
   }

   public final int getFareControl() {
      return this.fareControl;
   }

   public final void setTemporalUnitType(int temporalUnitType) {
      this.temporalUnitType = temporalUnitType;
   }

   public final int getTemporalUnitType() {
      return this.temporalUnitType;
   }

   public final int getTripBalanceFieldUse() {
      return this.tripBalanceFieldUse;
   }

   public final int getDailyValidity() {
      return this.dailyValidity;
   }

   public final void setOperatorValidityBit(int operatorValidityBit) {
      this.operatorValidityBit = operatorValidityBit;
   }

   public final void setOperatorValidity(int operatorValidity) {
      this.operatorValidity = operatorValidity;
   }

   public final int getOperatorValidity() {
      return this.operatorValidity;
   }

   public final void setZoneValidity(int zoneValidity) {
      this.zoneValidity = zoneValidity;
   }

   public final void setTicketStatusBit(int ticketStatusBit) {
      this.ticketStatusBit = ticketStatusBit;
   }

   public final int getTicketStatusBit() {
      return this.ticketStatusBit;
   }

   public final byte getStatusFlag() {
      return this.statusFlag;
   }


   // Field dump: each value is followed by its hex form and its label.
   @Override
   public final String toString() {
      // Most fields use %08X, so a ticket code of 255 shows as 000000FF. Only ticketStatusBit and
      // tripBalance use %02X.
      StringBuilder sb = new StringBuilder("\n[\nTFEP=").append(this.ownerCompany).append(" [0X");
      // As in the other records, appendFormatted returns the builder that the chain continues on,
      // so sb is reassigned after each step.
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.ownerCompany}, sb,
            "] Empresa Propietaria del t\u00edtulo\nTFCT=").append(this.ticketCode).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.ticketCode}, sb,
            "] C\u00f3digo del t\u00edtulo\nTFVH=").append(this.timeValidity).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.timeValidity}, sb,
            "] Validez Horaria\nTFVD=").append(this.dailyValidity).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.dailyValidity}, sb,
            "] Validez Diaria\nTFTT=").append(this.fareType).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.fareType}, sb,
            "] Tipo Tarifa\nTFTF=").append(this.fareControl).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.fareControl}, sb,
            "] Control Tarifa\nTFAO=").append(this.operatorScope).append(" [0X");
      // Print order here differs from declaration order: TFVO is followed by operatorValidityBit,
      // TFVOTT by informationType and TFVOT by operatorValidity.
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.operatorScope}, sb,
            "] Ambito Operadores\nTFVO=").append(this.operatorValidityBit).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.operatorValidityBit}, sb,
            "] Bit Validez Operador\nTFVOTT=").append(this.informationType).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.informationType}, sb,
            "] Tipo Informaci\u00f3n\nTFVOT=").append(this.operatorValidity).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.operatorValidity}, sb,
            "] Validez Operador\nTFVZ=").append(this.zoneValidity).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.zoneValidity}, sb,
            "] Validez Zonal\nTFTUVT=").append(this.temporalUnitType).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.temporalUnitType}, sb,
            "] Tipo de Unidades de Validez Temporal - Viajes\nTFNUVT=").append(this.temporalUnitCount).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.temporalUnitCount}, sb,
            "] N\u00b0 Unidades Valiez Temporal - Viajes\nTFMTEA=").append(this.maxExternalTransfers).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.maxExternalTransfers}, sb,
            "] M\u00e1x. Transbordos Externos Autorizados\nTFMPT=").append(this.maxPersonsInTransfer).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.maxPersonsInTransfer}, sb,
            "] M\u00e1x. Personas en Transbordo\nTFMTT=").append(this.maxTransferTime).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.maxTransferTime}, sb,
            "] M\u00e1x. Tiempo de Transbordo\nTFUC=").append(this.tripBalanceFieldUse).append(" [0X");
      sb = FormatAppender.appendFormatted("%08X", new Object[]{this.tripBalanceFieldUse}, sb,
            "] Uso del campo saldo viajes TVSV del t\u00edtulo\nTVBTA=").append(this.ticketStatusBit).append(" [0X");
      // ticketStatusBit is the only field formatted with %02X through appendFormatted, so a value
      // of 1 shows as 01 instead of 00000001.
      sb = FormatAppender.appendFormatted("%02X", new Object[]{this.ticketStatusBit}, sb,
            "] Bit t\u00edtulo estado ampliaci\u00f3n\nTVFIV=").append(this.validityDateTime).append(" [0X");
      // validityDateTime appears in eight-digit hex and as the bracketed text from formatDate25B.
      // tripBalance then closes the dump through String.format with %02X.
      return FormatAppender.appendFormatted("%08X", new Object[]{this.validityDateTime}, sb, "] [")
            .append(WalletUtils.formatDate25B(this.validityDateTime))
            .append("] Fecha Validez (minutos)(inicio/final)\nTVSV=").append(this.tripBalance).append(" [0X")
            .append(String.format("%02X", this.tripBalance)).append("] Saldo Viajes\n]\n").toString();
   }
}
