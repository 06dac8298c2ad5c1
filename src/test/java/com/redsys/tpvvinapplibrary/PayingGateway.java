package com.redsys.tpvvinapplibrary;

import recharge.RechargeBackend;

/**
 * A bank that pays: put in the payment stand-in's place by the test that follows a paid recharge.
 * It notifies the recharge backend that the order was paid and answers OK.
 */
public final class PayingGateway {

    private static final TPVV.Gateway UNPAID = TPVV.gateway;

    private PayingGateway() {
    }

    public static void install() {
        TPVV.gateway = (context, result) -> {
            RechargeBackend.notificarPago(TPVVConfiguration.order);
            ResultResponse paid = new ResultResponse();
            paid.order = TPVVConfiguration.order;
            paid.identifier = "ref" + TPVVConfiguration.order;
            paid.responseCode = "0000";
            result.paymentResultOK(paid);
        };
    }

    public static void remove() {
        TPVV.gateway = UNPAID;
    }
}
