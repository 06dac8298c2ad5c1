/*
 * Queries recharge records by card number; the constructor sets the static current table.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public class CardRechargeTable extends BaseCardRechargeTable {

    private static CardRechargeTable current;

    public CardRechargeTable() {
        current = this;
    }

    public static CardRechargeTable getCurrent(){
        return current;
    }

    /**
     * The card number is used as a like pattern with no added wildcards, so it must match the
     * whole value, ignoring case and accents; results are ordered on the date column.
     */
    public ArrayList<CardRecharge> getRechargesByCardNumber(String cardNumber){
        Criteria criteria = new Criteria(current);
        criteria.addWhereLikeIgnoreCaseIgnoringAccents(columnCardNumber, cardNumber);
        criteria.setOrderBy(columnDate,false);
        return findWithCriteria(criteria);
    }

    /**
     * Applies the same filter as getRechargesByCardNumber and returns only the row count.
     */
    public int getRechargesCountByCardNumber(String cardNumber){
        Criteria criteria = new Criteria(current);
        criteria.addWhereLikeIgnoreCaseIgnoringAccents(columnCardNumber, cardNumber);
        criteria.setOrderBy(columnDate,false);
        return countWithCriteria(criteria);
    }
}
