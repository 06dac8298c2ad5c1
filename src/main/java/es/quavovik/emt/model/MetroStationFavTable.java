/*
 * Table singleton for metro station favorites; the constructor stores itself in CURRENT for
 * getCurrent, and findFav loads all rows and returns them as IFavorite in findAll order.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.IFavorite;

import java.util.ArrayList;
import java.util.List;

public class MetroStationFavTable extends BaseMetroStationFavTable {
    private static MetroStationFavTable CURRENT;
    public static MetroStationFavTable getCurrent(){
        return CURRENT;
    }

    public MetroStationFavTable(){
        super();
        CURRENT = this;
    }

    public List<IFavorite> findFav() {
        List<IFavorite> retorno = new ArrayList<>();

        List<MetroStationFav> metroStationFavList = findAll();

        for (MetroStationFav metroStationFavSingle : metroStationFavList) {
            retorno.add((IFavorite) metroStationFavSingle);
        }

        return retorno;
    }
}
