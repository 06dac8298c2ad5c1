/*
 * Table singleton for line-stop favorites: the constructor stores itself in CURRENT, which
 * getCurrent returns (null until an instance is built), and findFav loads every row with findAll
 * and returns them as IFavorite.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.IFavorite;

import java.util.ArrayList;
import java.util.List;

public class LineStopFavTable extends BaseLineStopFavTable {
    private static LineStopFavTable CURRENT;
    public static LineStopFavTable getCurrent(){
        return CURRENT;
    }

    public LineStopFavTable(){
        super();
        CURRENT = this;
    }

    public List<IFavorite> findFav() {
        List<IFavorite> retorno = new ArrayList<>();

        List<LineStopFav> lineStopFavList = findAll();

        for (LineStopFav lineStopFavSingle : lineStopFavList) {
            retorno.add((IFavorite) lineStopFavSingle);
        }

        return retorno;
    }
}
