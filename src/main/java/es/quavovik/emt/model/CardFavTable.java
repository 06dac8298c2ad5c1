/*
 * Table of favorite cards that saves, deletes and looks up cards by number and filters them by
 * number or alias; the static current field holds the last constructed table.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.mdf.criteria.Criteria;
import com.cuatroochenta.mdf.criteria.Criterion;
import com.cuatroochenta.mdf.criteria.CriterionOperator;

import es.quavovik.emt.favorites.IFavorite;

import java.util.ArrayList;
import java.util.List;

public class CardFavTable extends BaseCardFavTable {

    private static CardFavTable current;

    public CardFavTable() {
        current = this;
    }

    public static CardFavTable getCurrent(){
        return current;
    }

    public List<IFavorite> findFav() {
        List<IFavorite> favList = new ArrayList<IFavorite>();
        for (IFavorite f : findAll()){
            favList.add(f);
        }
        return favList;
    }

    /**
     * Stores the number exactly as given, without the space removal done by the two-argument
     * CardFav constructor.
     */
    public CardFav saveNew(String cardNumber) {
        CardFav cardFav = createNewObject();
        cardFav.setNumber(cardNumber);
        cardFav.save();

        return cardFav;
    }

    /**
     * Deletes the row whose number column matches; does nothing when no row matches.
     */
    public void removeCard(String cardNumber) {
        CardFav cardFav = findOneWithColumn(columnNumber, cardNumber);
        if(cardFav != null) {
            cardFav.delete();
        }
    }

    /**
     * Wraps the number in % so that any card whose number contains it matches, ignoring case, and
     * returns one such card.
     */
    public CardFav getCardByNumber(String cardNumber) {
        Criteria criteria = new Criteria(this);
        criteria.addWhereLikeIgnoreCase(columnNumber, "%" + cardNumber + "%");
        return getCurrent().findOneWithCriteria(criteria);
    }

    /**
     * An empty or null filter returns all cards. Otherwise it returns rows whose number or alias
     * contains the filter, ignoring case and accents, so "ab" matches alias "Ábaco".
     */
    public ArrayList<CardFav> getCards(String filter) {
        Criteria criteria = new Criteria(current);

        if (!StringUtils.isEmpty(filter)) {
            Criterion criterion = new Criterion();
            criterion.setOperator(CriterionOperator.OR);
            criterion.addOperandLikeIgnoreCaseIgnoringAccents(columnNumber, "%" + filter + "%");
            criterion.addOperandLikeIgnoreCaseIgnoringAccents(columnAlias, "%" + filter + "%");
            criteria.addWhere(criterion);
        }

        return findWithCriteria(criteria);
    }
}
