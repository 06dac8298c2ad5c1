/*
 * Carries a set of integer card fields, mostly under short coded names, together with a balance
 * and a separate sign, filled through setters and read through getters. Nothing here combines,
 * validates or converts the values. toString is the only method that reads several at once,
 * producing a single-line dump that also renders one field as a date.
 */
package app.card;

import app.card2.WalletUtils;

public final class TuinData {
    /**
     * Each field is a primitive int, so an unset field reads 0 rather than null, and any int,
     * negative included, is accepted as given.
     */
    private int mhita;
    private int mt8h;
    private int mtti;
    private int mvnpIni;
    private int mvncc1v;
    private int mvncb1v;
    private int mvc;
    private int mvca1v;
    private int mvcti;
    private int mveIni;
    private int mveDate;
    private int mvfhCode;
    private int mvnpv;
    private int mvtt;
    private int mvtvc;
    private int mvnccv;
    private int mvtvCode;
    private int mvsN;
    /**
     * Balance and sign are stored apart; getBalance returns the stored value unchanged whatever
     * sign holds, and no code here applies one to the other.
     */
    private int balance;
    private int sign;

    public int getSign() {
        return sign;
    }

    public int getBalance() {
        return balance;
    }

    public int getMvtvCode() {
        return mvtvCode;
    }

    public int getMveDate() {
        return mveDate;
    }

    public int getMvfhCode() {
        return mvfhCode;
    }

    public int getMvnpv() {
        return mvnpv;
    }

    public int getMvcti() {
        return mvcti;
    }

    public int getMvtvc() {
        return mvtvc;
    }

    public int getMveIni() {
        return mveIni;
    }

    public int getMvtt() {
        return mvtt;
    }

    public int getMvnccv() {
        return mvnccv;
    }

    public int getMvca1v() {
        return mvca1v;
    }

    public int getMvsN() {
        return mvsN;
    }

    public int getMtti() {
        return mtti;
    }

    public int getMvc() {
        return mvc;
    }

    public int getMt8h() {
        return mt8h;
    }

    public int getMhita() {
        return mhita;
    }

    public int getMvnpIni() {
        return mvnpIni;
    }

    public int getMvncc1v() {
        return mvncc1v;
    }

    public int getMvncb1v() {
        return mvncb1v;
    }

    public void setMhita(int mhita) {
        this.mhita = mhita;
    }

    public void setMt8h(int mt8h) {
        this.mt8h = mt8h;
    }

    public void setMtti(int mtti) {
        this.mtti = mtti;
    }

    public void setMvc(int mvc) {
        this.mvc = mvc;
    }

    public void setMvca1v(int mvca1v) {
        this.mvca1v = mvca1v;
    }

    public void setMvcti(int mvcti) {
        this.mvcti = mvcti;
    }

    public void setMveIni(int mveIni) {
        this.mveIni = mveIni;
    }

    public void setMveDate(int mveDate) {
        this.mveDate = mveDate;
    }

    public void setMvfhCode(int mvfhCode) {
        this.mvfhCode = mvfhCode;
    }

    public void setMvncb1v(int mvncb1v) {
        this.mvncb1v = mvncb1v;
    }

    public void setMvncc1v(int mvncc1v) {
        this.mvncc1v = mvncc1v;
    }

    public void setMvnccv(int mvnccv) {
        this.mvnccv = mvnccv;
    }

    public void setMvnpv(int mvnpv) {
        this.mvnpv = mvnpv;
    }

    public void setMvnpIni(int mvnpIni) {
        this.mvnpIni = mvnpIni;
    }

    public void setMvsN(int mvsN) {
        this.mvsN = mvsN;
    }

    public void setMvtt(int mvtt) {
        this.mvtt = mvtt;
    }

    public void setMvtvc(int mvtvc) {
        this.mvtvc = mvtvc;
    }

    public void setMvtvCode(int mvtvCode) {
        this.mvtvCode = mvtvCode;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // The dump lists sign and balance first and then the rest in an order that differs from
        // the field declarations, under the upper-case labels shown. mveDate is printed twice: raw
        // as MVEn and as rendered by WalletUtils.formatDate25B under MVEn[Fecha]. For example,
        // sign 0 and balance 250 start the text as DatosTUIN [signo=0, saldo=250, followed by the
        // remaining fields.
        return "DatosTUIN [signo=" + this.sign + ", saldo=" + this.balance + ", MVTVn=" + this.mvtvCode + ", MVEn=" + this.mveDate + ", MVEn[Fecha]=" + WalletUtils.formatDate25B(this.mveDate) + ", MVFHn=" + this.mvfhCode + ", MVNPV=" + this.mvnpv + ", MVCTI=" + this.mvcti + ", MVTVC=" + this.mvtvc + ", MVEini=" + this.mveIni + ", MVTT=" + this.mvtt + ", MVNCCV=" + this.mvnccv + ", MVCA1V=" + this.mvca1v + ", MVSn=" + this.mvsN + ", MTTI=" + this.mtti + ", MVC=" + this.mvc + ", MT8H=" + this.mt8h + ", MHITA=" + this.mhita + ", MVNPini=" + this.mvnpIni + ", MVNCC1V=" + this.mvncc1v + ", MVNCB1V=" + this.mvncb1v + "]";
    }
}
