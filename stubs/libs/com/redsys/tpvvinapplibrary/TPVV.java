// Stand-in for the Redsys in-app payment library (card payments through the bank's web page).
// No payment gateway is here: every payment answers unpaid through paymentResultKO, from the main
// thread. The gateway is package-private, so only test code placed in this package can put a
// paying one in its place.
package com.redsys.tpvvinapplibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class TPVV {

    static final String CODE_NO_GATEWAY = "0";

    interface Gateway {
        void pay(Context context, IPaymentResult result);
    }

    static Gateway gateway = (context, result) ->
            result.paymentResultKO(new ErrorResponse(CODE_NO_GATEWAY, "No payment gateway"));

    public static void doWebViewPayment(Context context, String order, Double amount, String operationType,
            String identifier, String description, HashMap<String, String> extraParams, IPaymentResult result) {
        TPVVConfiguration.order = order;
        TPVVConfiguration.amount = amount;
        TPVVConfiguration.operationType = operationType;
        TPVVConfiguration.identifier = identifier;
        TPVVConfiguration.description = description;
        TPVVConfiguration.extraParams = extraParams;
        TPVVConfiguration.packageName = context.getPackageName();
        Gateway payer = gateway;
        new Handler(Looper.getMainLooper()).post(() -> payer.pay(context, result));
    }
}
