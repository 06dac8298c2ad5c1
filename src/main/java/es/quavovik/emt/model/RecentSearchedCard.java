/*
 * A recently searched transport card that supplies its number to the card interface. It can look
 * up a favorite card with the same number through FavoriteManager and show that favorite's name
 * instead.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.model.custom.ICard;

/**
 * Tarjetas buscadas recientemente
 *
 */
public class RecentSearchedCard extends BaseRecentSearchedCard implements ICard {

    /**
     * With preferAlias false, or when no favorite matches, the stored number is returned, or ""
     * when it is empty.
     */
    public String getObscuredNumber(boolean preferAlias)
    {
        CardFav favorita = FavoriteManager.getCardFav(getNumber());
        if(preferAlias && favorita != null)
            return favorita.getFavName();
        else
        {
            if(!StringUtils.isEmpty(this.getNumber()))
            {
                return this.getNumber();
            }
            return "";
        }
    }

    @Override
    public String getCardNumber() {
        return this.getNumber();
    }

    @Override
    public String getCardNumberObscured() {
        return getObscuredNumber(false);
    }
}
