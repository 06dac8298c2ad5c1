/*
 * Holds values read from a card as plain mutable fields filled through setters, and builds a
 * multi-line labelled text dump in toString. No setter checks or converts its input, so each field
 * holds exactly what the caller last passed, or zero or null before any call. toString reads only
 * some of the fields and passes them through FormatAppender.appendFormatted and, for the expiry
 * date, WalletUtils.formatShortDate; the other fields are reachable only through getters.
 */
package app.card;

import app.card2.WalletUtils;
import app.text.FormatAppender;

public final class CardInfo {
    /**
     * The ATR and raw data arrays are stored and returned by reference, not copied, so the caller
     * that set them and every caller of the getters share one array, and changes made through any
     * of them show up here.
     */
    private byte[] atr;
    /**
     * As a long this can hold values beyond 32 bits; toString's %08X sets only a minimum width, so
     * 0x100000000 prints as 100000000, nine digits.
     */
    private long mifareUid = 0;
    private byte[] rawData;
    private long sessionTime = 0;
    private int version;
    private int environmentCode;
    private int ownerCompany;
    private int expiryDate;
    private int cardType;
    private int cardSubtype;
    private int serialNumber;
    private int familyGroupBit;
    private int th8Value;
    private int sak;
    private int mode;
    private int flagL;
    private int flagK;

    public int getSak() {
        return sak;
    }

    public void setSak(int sak) {
        this.sak = sak;
    }

    public int getMode() {
        return mode;
    }

    public int getFlagL() {
        return flagL;
    }

    public int getFlagK() {
        return flagK;
    }

    public int getFamilyGroupBit() {
        return familyGroupBit;
    }

    public int getTh8Value() {
        return th8Value;
    }

    public int getExpiryDate() {
        return expiryDate;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCardSubtype() {
        return cardSubtype;
    }

    public int getEnvironmentCode() {
        return environmentCode;
    }

    public int getOwnerCompany() {
        return ownerCompany;
    }

    public int getVersion() {
        return version;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public long getMifareUid() {
        return mifareUid;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public byte[] getAtr() {
        return atr;
    }

    public void setAtr(byte[] atr) {
        this.atr = atr;
    }

    public void setOwnerCompany(int ownerCompany) {
        this.ownerCompany = ownerCompany;
    }

    public void setFamilyGroupBit(int familyGroupBit) {
        this.familyGroupBit = familyGroupBit;
    }

    public void setRawData(byte[] data) {
        rawData = data;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setExpiryDate(int expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setCardSubtype(int cardSubtype) {
        this.cardSubtype = cardSubtype;
    }

    public void setEnvironmentCode(int environmentCode) {
        this.environmentCode = environmentCode;
    }

    public void setTh8Value(int th8Value) {
        this.th8Value = th8Value;
    }

    public void setMifareUid(long mifareUid) {
        this.mifareUid = mifareUid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public byte[] getRawData() {
        return rawData;
    }

    @Override
    public String toString() {
        // Each field is printed in decimal and then in hex inside [0X...] with a Spanish label.
        // The builder is threaded through each FormatAppender.appendFormatted call along with the
        // %08X pattern, the boxed value and the text that follows, and the returned builder feeds
        // the next step, so the steps must keep this order for labels to stay with their values.
        StringBuilder sb = new StringBuilder("\n[\nmifareUIDL=").append(this.mifareUid).append(" [0X");
        StringBuilder sb1 = FormatAppender.appendFormatted("%08X", new Object[]{Long.valueOf(this.mifareUid)}, sb, "]\nTNS=[0X [0X");
        StringBuilder sb2 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.serialNumber)}, sb1, "]\nTFC=")
                .append(this.expiryDate).append(" [0X");
        // The expiry date appears three times: in decimal, in hex, and as rendered by
        // WalletUtils.formatShortDate in the next bracket.
        StringBuilder sb3 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.expiryDate)}, sb2, "] [")
                .append(WalletUtils.formatShortDate(this.expiryDate))
                .append("] Fecha Caducidad\nTCET=").append(this.environmentCode).append(" [0X");
        StringBuilder sb4 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.environmentCode)}, sb3, "] Código Entorno Tarjeta\nTH8=")
                .append(this.th8Value).append(" [0X");
        StringBuilder sb5 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.th8Value)}, sb4, "] TH8\nTV=")
                .append(this.version).append(" [0X");
        StringBuilder sb6 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.version)}, sb5, "] Versión\nTEP=")
                .append(this.ownerCompany).append(" [0X");
        StringBuilder sb7 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.ownerCompany)}, sb6, "] Empresa Propietaria Tarjeta\nTT=")
                .append(this.cardType).append(" [0X");
        StringBuilder sb8 = FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.cardType)}, sb7, "] Tipo Tarjeta\nTST=")
                .append(this.cardSubtype).append(" [0X");
        // The last field uses String.format directly; %08X on a negative int prints its 32-bit
        // two's complement, so familyGroupBit -1 gives TBGF=-1 [0XFFFFFFFF], while 1 gives TBGF=1
        // [0X00000001].
        return FormatAppender.appendFormatted("%08X", new Object[]{Integer.valueOf(this.cardSubtype)}, sb8, "] Subtipo Tarjeta\nTBGF=")
                .append(this.familyGroupBit).append(" [0X")
                .append(String.format("%08X", Integer.valueOf(this.familyGroupBit))).append("] Bit Grupo Familia\n]\n").toString();
    }
}
