package app.transit;

/** Datos del TPV virtual. */
public final class PaymentConfig {

    private int environment;
    private String license;
    private String fuc;
    private String terminal;
    private String merchantUrl;
    private String urlOK;
    private String urlKO;

    public int getEnvironment() {
        return environment;
    }

    public String getLicense() {
        return license;
    }

    public String getFuc() {
        return fuc;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public String getUrlOK() {
        return urlOK;
    }

    public String getUrlKO() {
        return urlKO;
    }
}
