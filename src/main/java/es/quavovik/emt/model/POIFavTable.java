/*
 * Table of POI favorites that stores the last constructed instance in a static field for global
 * access, and returns its rows as a new list typed by the favorites interface.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.IFavorite;

import java.util.ArrayList;
import java.util.List;

public class POIFavTable extends BasePOIFavTable {

    /**
     * The current instance
     */
    private static POIFavTable CURRENT;
    public static POIFavTable getCurrent() {
        return CURRENT;
    }

    /**
     * Class constructor
     */
    public POIFavTable()
    {
        super();
        CURRENT = this;
    }
    public List<IFavorite> findFav()
    {
        List<IFavorite> favList = new ArrayList<>();

        for(IFavorite fav : findAll())
        {
            favList.add(fav);
        }

        return favList;
    }
}
