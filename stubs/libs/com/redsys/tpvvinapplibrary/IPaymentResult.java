// Stand-in for the Redsys in-app payment library: told how a payment ended.
package com.redsys.tpvvinapplibrary;

public interface IPaymentResult {
    void paymentResultOK(ResultResponse resultResponse);
    void paymentResultKO(ErrorResponse errorResponse);
}
