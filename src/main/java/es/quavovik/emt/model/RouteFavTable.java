/*
 * Table of favorite routes, registered as the static current instance on construction. findFav
 * copies every row from findAll into a new list typed by the favorites interface, which is empty
 * when there are no rows.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.IFavorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabla que almacena las rutas favoritas
 *
 */
public class RouteFavTable extends BaseRouteFavTable {
    /**
     * The current instance
     */
    private static RouteFavTable CURRENT;
    public static RouteFavTable getCurrent() {
        return CURRENT;
    }

    /**
     * Class constructor
     */
    public RouteFavTable()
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
