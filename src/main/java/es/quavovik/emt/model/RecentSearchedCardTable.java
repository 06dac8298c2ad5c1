/*
 * Table of recently searched card numbers, stored without spaces and stamped in seconds with the
 * time of the last search. saveRecent adds or refreshes a row. getLastSearchedCards lists rows
 * newest first, with an optional substring filter. removeRecentAndFavorite clears both the
 * favorite and the recent row for a number.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.custom.CustomCriteria;
import es.quavovik.emt.favorites.managers.FavoriteManager;

import java.util.Collection;

/**
 * Tabla de las Cards buscadas recientemente
 *
 */
public class RecentSearchedCardTable extends BaseRecentSearchedCardTable {

    /**
     * La instancia Actual
     */
    private static RecentSearchedCardTable CURRENT;
    public static RecentSearchedCardTable getCurrent() {
        return CURRENT;
    }

    /**
     * Constructor de la clase
     */
    public RecentSearchedCardTable()
    {
        super();
        CURRENT = this;
    }

    public Collection<? extends RecentSearchedCard> getLastSearchedCards(int maxCards, String cardNumber)
    {
        CustomCriteria c = new CustomCriteria(this);
        // A null or empty filter lists all cards; otherwise "12" matches any number containing 12,
        // ignoring case and accents.
        if(!StringUtils.isEmpty(cardNumber))
        {
            c.addWhereLikeIgnoreCaseIgnoringAccents(columnNumber, "%" + cardNumber + "%");
        }

        c.addLimit(maxCards);
        c.setOrderBy(columnFechaalta,false);
        return findWithCriteria(c);
    }

    public void saveRecent(String number)
    {
        Criteria c = new Criteria(this);
        // Spaces are removed before matching, so "1234 5678" finds the row stored as "12345678".
        c.addWhereLikeIgnoreCase(columnNumber,number.replace(" ",""));
        RecentSearchedCard recent = this.getCurrent().findOneWithCriteria(c);

        if(recent == null)
        {
            //Es una tupla nueva
            recent = new RecentSearchedCard();
            recent.setNumber(number.replace(" ",""));
            // A new row is saved once before its timestamp is set, and then saved again with the
            // timestamp.
            recent.save(); //Salvado explicito de la tarjeta
            recent.setFechaalta((int) (System.currentTimeMillis() / 1000));
            recent.save();
        }
        else
        {
            //Es una tupla existente que actualizamos
            recent.setFechaalta((int) (System.currentTimeMillis() / 1000));
            recent.save();
        }
    }

    public void removeRecentAndFavorite(String number)
    {
        FavoriteManager.removeCardFav(number);

        // The number is matched exactly as passed, and this lookup runs after the favorite removal
        // has already happened.
        RecentSearchedCard card = this.findOneWithColumn(columnNumber,number);
        if(card != null)
        {
            card.hardDelete();
        }


    }

    public RecentSearchedCard getCard(String number)
    {
        Criteria c = new Criteria(CURRENT);
        c.addWhereLikeIgnoreCaseIgnoringAccents(columnNumber, number);
        return findOneWithCriteria(c);
    }

}
