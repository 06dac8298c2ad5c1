package com.taldeno.recarga;

import java.util.HashMap;

/**
 * Direcciones del servidor de recargas (las rellena BaseActivity al arrancar) y valores comunes
 * del módulo.
 */
public final class RechargeConfig {

    public static String appPath;
    public static String localeCode;

    public static String rechargePreMessageUrl;
    public static String manualUrl;
    public static String termsUrl;
    public static String privacyPolicyUrl;
    public static String phonesUrl;
    public static String ratingUrl;
    public static String conditionsRejectedUrl;
    public static String sendSmsRetrieverUrl;
    public static String getTitlesUrl;
    public static String sendInfoListUrl;
    public static String getOfferTitlesUrl;
    public static String getRedeemOfferUrl;
    public static String getGeneralDataUrl;
    public static String getTpveDataUrl;
    public static String getRechargesUrl;
    public static String getOperatorsUrl;
    public static String simulatePaymentUrl;
    public static String requestEmailUrl;
    public static String checkPaymentUrl;
    public static String ocUrl;
    public static String sendRecordingResultUrl;
    public static String sendReadingResultUrl;
    public static String sendSmsResultUrl;
    public static String sendIncidentUrl;
    public static String publiUrl;
    public static String publiLinkUrl;
    public static String uploadMapRUrl;
    public static String uploadMapCUrl;
    public static String uploadInfoUrl;
    public static String checkLnsbUrl;
    public static String checkLgsbUrl;
    public static String checkLgsbTranserUrl;
    public static String resetTitleUrl;
    public static String checkRegistrationUrl;
    public static String sendReaderTypeChangeUrl;
    public static String registerUrl;

    public static String publiImage1 = "publi1.png";
    public static String publiImage2 = "publi2.png";
    public static String channelId = "recarga";

    public static HashMap<String, Object> cacheByKey = new HashMap<>();

    // Separador de registros en las respuestas y en los volcados del mapa
    public static byte[] sentinelBytes = {0x1E};
    public static byte[] zeroPad16 = new byte[16];

    public static int debugLevel = 0;
    public static int developmentMode = 0;
    public static int modeFlag = 0;
    public static int maxRetries = 3;
}
