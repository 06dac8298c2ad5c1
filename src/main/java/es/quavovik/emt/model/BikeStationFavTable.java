/*
 * Table of favorite bike stations; the constructor stores itself in a static field, so getCurrent
 * returns the last table built, or null before any.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.IFavorite;

import java.util.ArrayList;
import java.util.List;

public class BikeStationFavTable extends BaseBikeStationFavTable {

    private static BikeStationFavTable current;

    public BikeStationFavTable() {
        current = this;
    }

    public static BikeStationFavTable getCurrent(){
        return current;
    }

    /**
     * Copies every row into a new list typed as IFavorite.
     */
    public List<IFavorite> findFav() {
        List<IFavorite> favList = new ArrayList<IFavorite>();
        for (IFavorite f : findAll()){
            favList.add(f);
        }
        return favList;
    }
}
