/*
 * Builds the list of favorite sections, one FavoriteWrapper per category, each pairing a
 * translated title with that category's stored favorites. FavoriteManager's has-checks decide
 * which categories appear, so empty categories are left out and a user with no favorites gets an
 * empty list. Sections are added in a fixed order: cards, bus stops, bus lines, routes, metro
 * stations, bike stations, places of interest and multi-estimations. The bus line section is the
 * only one post-processed: every LineFav row is given the name of its Line before being set on the
 * wrapper.
 */
package es.quavovik.emt.favorites.managers;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.favorites.adapters.FavoriteWrapper;
import es.quavovik.emt.model.BikeStationFavTable;
import es.quavovik.emt.model.CardFavTable;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineFav;
import es.quavovik.emt.model.LineFavTable;
import es.quavovik.emt.model.LineStopFavTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroStationFavTable;
import es.quavovik.emt.model.MultiEstimationTable;
import es.quavovik.emt.model.POIFavTable;
import es.quavovik.emt.model.RouteFavTable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItemsBuilder {

    /**
     * A new list is built and the tables are queried on every call, so the result reflects
     * favorites added or removed since the last call.
     */
    public static List<FavoriteWrapper> buildFavoriteItems() {
        List<FavoriteWrapper> favoriteItems = new ArrayList<FavoriteWrapper>();
        // Each has-check is a countAll() > 0 on the category's table, so a section is added only
        // when at least one row exists.
        if (FavoriteManager.hasCardFav()) {
            favoriteItems.add(new FavoriteWrapper(I18nUtils.getTranslatedResource(R.string.TR_TARJETAS),
                    CardFavTable.getCurrent().findFav()));
        }
        if (FavoriteManager.hasLineStopFav()) {
            favoriteItems.add(new FavoriteWrapper(I18nUtils.getTranslatedResource(R.string.TR_PARADAS_DE_AUTOBUS),
                    LineStopFavTable.getCurrent().findFav()));
        }
        if (FavoriteManager.hasLineFav()) {
            // The wrapper is first built from findFav(), then given the named list below through
            // setFavorites.
            FavoriteWrapper newItem = new FavoriteWrapper(I18nUtils.getTranslatedResource(R.string.TR_LINEAS_DE_AUTOBUS),
                    LineFavTable.getCurrent().findFav());
            ArrayList<LineFav> favs = LineFavTable.getCurrent().findAll();
            ArrayList<LineFav> fullFavs = new ArrayList<LineFav>();
            LineTable table = LineTable.getCurrent();
            for (LineFav fav : favs) {
                Line line;
                // Buscamos primero por ID de referencia; si la búsqueda falla, por ID público
                try {
                    // A favorite's lineId may match either column, so the reference id is tried
                    // first and the public id only when that lookup throws.
                    line = table.findOneWithColumn(table.columnReferenceId, fav.getLineId());
                } catch (Exception e) {
                    line = table.findOneWithColumn(table.columnPublicId, fav.getLineId());
                }
                // The resolved Line's name is copied onto the favorite so the section can show it
                // without another lookup.
                fav.setName(line.getName());
                fullFavs.add(fav);
            }
            newItem.setFavorites(fullFavs);
            favoriteItems.add(newItem);
        }
        if (FavoriteManager.hasRouteFav()) {
            favoriteItems.add(new FavoriteWrapper(I18nUtils.getTranslatedResource(R.string.TR_RUTAS),
                    RouteFavTable.getCurrent().findFav()));
        }
        if (FavoriteManager.hasMetroStationFav()) {
            favoriteItems.add(new FavoriteWrapper(I18nUtils.getTranslatedResource(R.string.TR_PARADAS_DE_METRO),
                    MetroStationFavTable.getCurrent().findFav()));
        }
        if (FavoriteManager.hasBikeStationFav()) {
            favoriteItems.add(new FavoriteWrapper(I18nUtils.getTranslatedResource(R.string.TR_ESTACIONES_VALENBISI),
                    BikeStationFavTable.getCurrent().findFav()));
        }
        if (FavoriteManager.hasPOIFav()) {
            favoriteItems.add(new FavoriteWrapper(I18nUtils.getTranslatedResource(R.string.TR_LUGARES_DE_INTERES),
                    POIFavTable.getCurrent().findFav()));
        }
        if (FavoriteManager.hasMultiEstimationsFav()) {
            favoriteItems.add(new FavoriteWrapper(I18nUtils.getTranslatedResource(R.string.TR_MULTIESTIMACIONES),
                    MultiEstimationTable.getCurrent().findFav()));
        }
        return favoriteItems;
    }
}
