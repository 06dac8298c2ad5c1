/*
 * Favorite transport card with an alias and a masked form of its number for display.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.favorites.FavoriteType;
import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.model.custom.ICard;

public class CardFav extends BaseCardFav implements IFavorite, ICard {

    public CardFav() {
        super();
    }

    /**
     * Spaces are removed from the number, so "1234 5678" is stored as "12345678".
     */
    public CardFav(String number, String alias) {
        super();
        this.setNumber(number.replace(" ",""));
        this.setAlias(alias);
    }

    @Override
    public String getFavName() {
        if(!StringUtils.isEmpty(this.getAlias())){
            return this.getAlias();
        }
        return StringUtils.getStringNullSafe(this.getNumber());
    }

    /**
     * Replaces every character except the last two with X: "123456" becomes "XXXX56", and a
     * two-character number is shown unchanged. An empty or null number falls back to the favorite
     * name.
     */
    public String getObscuredNumber(){
        if(!StringUtils.isEmpty(getNumber())) {
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<getNumber().length(); i++){
                if(i < getNumber().length() - 2) {
                    sb.append("X");
                }else{
                    sb.append(getNumber().charAt(i));
                }
            }
            return sb.toString();
        }
        return getFavName();

    }

    @Override
    public FavoriteType getFavType() {
        return FavoriteType.CARD;
    }

    @Override
    public String getCardNumber() {
        return getNumber();
    }

    @Override
    public String getCardNumberObscured() {
        return getObscuredNumber();
    }
}
