/*
 * Exposes a card number both in full and in obscured form.
 */
package es.quavovik.emt.model.custom;

public interface ICard {

    String getCardNumberObscured();

    String getCardNumber();
}
