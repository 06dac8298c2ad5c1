// Stand-in for the Redsys in-app payment library: the settings of the next payment, kept as set.
// The payment's own data (order, amount, ...) is kept by TPVV.doWebViewPayment.
package com.redsys.tpvvinapplibrary;

import java.util.HashMap;

public final class TPVVConfiguration {

    static String environment;
    static String currency;
    static boolean enableRedirection;
    static String license;
    static String fuc;
    static String terminal;
    static String merchantUrl;
    static String urlOK;
    static String urlKO;
    static String paymentMethods;
    static boolean enableResultAlert;
    static String resultAlertTextButtonOk;
    static String resultAlertTextButtonKo;
    static String resultAlertTextOk;
    static String resultAlertTextKo;
    static String merchantData;
    static String order;
    static Double amount;
    static String operationType;
    static String identifier;
    static String description;
    static HashMap<String, String> extraParams;
    static String packageName;
    // Never set by the app.
    static String accountType;
    static String group;
    static String language;
    static String merchantDescriptor;
    static String sumTotal;
    static String titular;

    public static void setEnvironment(String value) { environment = value; }
    public static void setCurrency(String value) { currency = value; }
    public static void setEnableRedirection(boolean value) { enableRedirection = value; }
    public static void setLicense(String value) { license = value; }
    public static void setFuc(String value) { fuc = value; }
    public static void setTerminal(String value) { terminal = value; }
    public static void setMerchantUrl(String value) { merchantUrl = value; }
    public static void setUrlOK(String value) { urlOK = value; }
    public static void setUrlKO(String value) { urlKO = value; }
    public static void setPaymentMethods(String value) { paymentMethods = value; }
    public static void setEnableResultAlert(boolean value) { enableResultAlert = value; }
    public static void setResultAlertTextButtonOk(String value) { resultAlertTextButtonOk = value; }
    public static void setResultAlertTextButtonKo(String value) { resultAlertTextButtonKo = value; }
    public static void setResultAlertTextOk(String value) { resultAlertTextOk = value; }
    public static void setResultAlertTextKo(String value) { resultAlertTextKo = value; }
    public static void setMerchantData(String value) { merchantData = value; }

    public static Double getAmount() { return amount; }
    public static String getCurrency() { return currency; }
    public static HashMap<String, String> getExtraParams() { return extraParams; }
    public static String getIdentifier() { return identifier; }
    public static String getAccountType() { return accountType; }
    public static String getDescription() { return description; }
    public static String getEnvironment() { return environment; }
    public static String getFuc() { return fuc; }
    public static String getGroup() { return group; }
    public static String getLanguage() { return language; }
    public static String getMerchantData() { return merchantData; }
    public static String getMerchantDescriptor() { return merchantDescriptor; }
    public static String getMerchantUrl() { return merchantUrl; }
    public static String getOperationType() { return operationType; }
    public static String getOrder() { return order; }
    public static String getUrlOK() { return urlOK; }
    public static String getPackageName() { return packageName; }
    public static String getSumTotal() { return sumTotal; }
    public static String getTerminal() { return terminal; }
    public static String getTitular() { return titular; }
    public static String getUrlKO() { return urlKO; }
    public static boolean isEnableRedirection() { return enableRedirection; }
    public static boolean isEnableResultAlert() { return enableResultAlert; }
}
