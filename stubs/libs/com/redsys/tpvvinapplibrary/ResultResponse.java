// Stand-in for the Redsys in-app payment library: the data of a payment that was made. Only a
// gateway set by test code in this package ever makes one.
package com.redsys.tpvvinapplibrary;

public final class ResultResponse {

    String identifier;
    String extraParams;
    String merchantData;
    String amount;
    String cardBrand;
    String cardCountry;
    String cardType;
    String currency;
    String date;
    String hour;
    String language;
    String merchantCode;
    String order;
    String responseCode;
    String securePayment;
    String terminal;
    String transactionType;

    ResultResponse() {
    }

    public String getIdentifier() { return identifier; }
    public String getExtraParams() { return extraParams; }
    public String getMerchantData() { return merchantData; }
    public String getAmount() { return amount; }
    public String getCardBrand() { return cardBrand; }
    public String getCardCountry() { return cardCountry; }
    public String getCardType() { return cardType; }
    public String getCurrency() { return currency; }
    public String getDate() { return date; }
    public String getHour() { return hour; }
    public String getLanguage() { return language; }
    public String getMerchantCode() { return merchantCode; }
    public String getOrder() { return order; }
    public String getResponseCode() { return responseCode; }
    public String getSecurePayment() { return securePayment; }
    public String getTerminal() { return terminal; }
    public String getTransactionType() { return transactionType; }
}
