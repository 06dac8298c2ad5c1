/*
 * Record of one card recharge; the constructor copies the calendar's instant into a Date and
 * stores the card, order, type and amount.
 */
package es.quavovik.emt.model;

import java.util.Calendar;

public class CardRecharge extends BaseCardRecharge {
    public CardRecharge() {
        super();
    }

    public CardRecharge(Calendar date, String cardNumber, String orderNumber, String rechargeType, float amount) {
        super();
        setDate(date.getTime());
        setCardNumber(cardNumber);
        setOrderNumber(orderNumber);
        setRechargeType(rechargeType);
        setAmount(amount);
    }
}
