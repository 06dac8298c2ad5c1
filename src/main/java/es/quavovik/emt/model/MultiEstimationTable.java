/*
 * Table singleton for multi-estimations; findFav loads every row with findAll and returns them as
 * IFavorite, which needs no cast since MultiEstimation implements that interface.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.favorites.IFavorite;

import java.util.ArrayList;
import java.util.List;

public class MultiEstimationTable extends BaseMultiEstimationTable {
    private static MultiEstimationTable CURRENT;

    public static MultiEstimationTable getCurrent() {
        return CURRENT;
    }

    public MultiEstimationTable() {
        super();
        CURRENT = this;
    }

    public List<IFavorite> findFav() {
        List<IFavorite> retorno = new ArrayList<>();

        List<MultiEstimation> multiEstimationList = findAll();

        for (MultiEstimation multiEstimationSingle : multiEstimationList) {
            retorno.add(multiEstimationSingle);
        }

        return retorno;
    }
}
