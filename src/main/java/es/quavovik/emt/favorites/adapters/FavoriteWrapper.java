/*
 * Pairs a group title with the favorites shown under it; the favorites adapters hide any group
 * whose list is null or empty.
 */
package es.quavovik.emt.favorites.adapters;

import es.quavovik.emt.favorites.IFavorite;
import es.quavovik.emt.model.LineFav;

import java.util.ArrayList;
import java.util.List;

public class FavoriteWrapper {

    private String name;
    private List<IFavorite> favorites;

    public FavoriteWrapper(String name, List<IFavorite> favorites) {
        this.name = name;
        this.favorites = favorites;
    }

    public String getName() {
        return name;
    }

    public List<IFavorite> getFavorites() {
        return favorites;
    }

    /**
     * Replaces the list with a new ArrayList holding the given line favorites, so later changes to
     * the argument list do not reach this group.
     */
    public void setFavorites(ArrayList<LineFav> favoriteList) {
        favorites = new ArrayList<>();

        favorites.addAll(favoriteList);
    }
}
