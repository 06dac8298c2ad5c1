/*
 * Receives the payment library's success and failure callbacks for a TranserActivity. Both paths
 * build a log line, write it through AppLog and then call volverAtras(false) on the activity. On
 * success a non-null identifier is first saved through PrefsStore; on failure, code 78 with
 * description 9915 gets the cancellation note appended before logging.
 */
package app.text;

import app.card2.AppLog;
import app.card2.PrefsStore;
import com.redsys.tpvvinapplibrary.ErrorResponse;
import com.redsys.tpvvinapplibrary.IPaymentResult;
import com.redsys.tpvvinapplibrary.ResultResponse;
import com.taldeno.recarga.TranserActivity;

public final class PaymentResultHandler implements IPaymentResult {
    /**
     * Activity that both callbacks return to; assigned once in the constructor.
     */
    final TranserActivity activity;

    /**
     * Constructor
     *
     * @param activityRef referencia a la actividad
     */
    public PaymentResultHandler(TranserActivity activityRef) {
        this.activity = activityRef;
    }

    /**
     * Metodo llamado tras realizar una respuesta de pago fallida
     *
     * @param errorResponse DTO con informacion de la operacion
     */
    @Override
    public final void paymentResultKO(ErrorResponse errorResponse) {
        String responseDescription = "Code: " + errorResponse.getCode() + ", Description: " + errorResponse.getDesc();

        // Only code "78" together with description "9915" adds the note; every other pair is
        // logged as it arrives.
        if (errorResponse.getCode().equals("78") && errorResponse.getDesc().equals("9915")) {
            responseDescription = StringConcat.concat(responseDescription, " - Pago cancelado por el usuario");
        }

        AppLog.log(responseDescription);
        activity.volverAtras(false);
    }

    /**
     * Metodo llamado tras realizar una respuesta de pago exitosa
     *
     * @param resultResponse DTO con informacion de la operacion
     */
    @Override
    public final void paymentResultOK(ResultResponse resultResponse) {
        String identifier = resultResponse.getIdentifier();

        // A null identifier skips the save call entirely.
        if (identifier != null) {
            PrefsStore.saveRedsysReference(this.activity.getApplicationContext(), identifier);
        }

        resultResponse.getExtraParams();
        // The identifier is read again here, so the reference appears in the log even when it was
        // null and not saved.
        String logMessage = "MerchantData: " + resultResponse.getMerchantData() + ", Amount: " + resultResponse.getAmount() + ", reference: " + resultResponse.getIdentifier() + ", extras: " + resultResponse.getExtraParams() + ", CardBrand: " + resultResponse.getCardBrand() + ", CardCountry: " + resultResponse.getCardCountry() + ", CardType: " + resultResponse.getCardType() + ", Currency: " + resultResponse.getCurrency() + ", Date: " + resultResponse.getDate() + ", Hour: " + resultResponse.getHour() + ", Language: " + resultResponse.getLanguage() + ", MerchantCode" + resultResponse.getMerchantCode() + ", Order: " + resultResponse.getOrder() + ", ResponseCode: " + resultResponse.getResponseCode() + ", SecurePayment: " + resultResponse.getSecurePayment() + ", Terminal: " + resultResponse.getTerminal() + ", TransactionType: " + resultResponse.getTransactionType();

        AppLog.log(logMessage);
        this.activity.volverAtras(false);
    }
}
