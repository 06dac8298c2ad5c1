package app.transit;

/** Pedido de pago: código de orden, importe y datos del comercio. */
public final class PaymentOrder {

    private String orderCode;
    private String amount;
    private String merchantData;

    public String getOrderCode() {
        return orderCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getMerchantData() {
        return merchantData;
    }
}
