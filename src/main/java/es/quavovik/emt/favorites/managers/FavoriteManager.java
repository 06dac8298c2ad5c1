/*
 * Static facade over the local tables that store each kind of favorite: cards, bus stops, bus
 * lines, routes, metro stations, bike stations, places of interest and multi-estimations. Most
 * kinds follow one pattern: an is-check counts the rows whose key matches, add saves only when
 * that count is zero and then logs an analytics event, remove fetches the matching row,
 * hard-deletes it and logs, and has reports whether the table holds any row. Keys are the card
 * number, line stop id, line id, metro station id, bike gid, the exact POI coordinates, and a
 * route's start and end coordinates. All state lives in the tables reached through getCurrent(),
 * which FavoriteItemsBuilder also reads to assemble the favorites screen.
 */
package es.quavovik.emt.favorites.managers;

import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.mdf.QueryResult;
import com.cuatroochenta.mdf.criteria.Criteria;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.model.BikeStationFav;
import es.quavovik.emt.model.BikeStationFavTable;
import es.quavovik.emt.model.CardFav;
import es.quavovik.emt.model.CardFavTable;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineFav;
import es.quavovik.emt.model.LineFavTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopFav;
import es.quavovik.emt.model.LineStopFavTable;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.MetroStationFav;
import es.quavovik.emt.model.MetroStationFavTable;
import es.quavovik.emt.model.MultiEstimationTable;
import es.quavovik.emt.model.POIFav;
import es.quavovik.emt.model.POIFavTable;
import es.quavovik.emt.model.RecentSearchedCard;
import es.quavovik.emt.model.RecentSearchedCardTable;
import es.quavovik.emt.model.RouteFav;
import es.quavovik.emt.model.RouteFavTable;
import es.quavovik.emt.model.SubLineTable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteManager {

    // ----------------------------------------------------------------------------------
    // CARDFAV
    //
    public static boolean isCardFav(String cardNumber) {
        // True when at least one row stores exactly this card number.
        Criteria sc = new Criteria(CardFavTable.getCurrent());
        sc.addWhereEquals(CardFavTable.getCurrent().columnNumber, cardNumber);
        return CardFavTable.getCurrent().countWithCriteria(sc) > 0;
    }

    /**
     * Returns false without writing anything when the number is already a favorite, so a repeated
     * add keeps a single row per number; the analytics event is logged only after save.
     */
    public static boolean addCardFav(CardFav fav) {
        if (!isCardFav(fav.getNumber())) {
            fav.linkIfExists();
            fav.save();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("AÑADIR_TARJETA_FAVORITA", "");
            return true;
        }
        return false;
    }

    /**
     * Returns false when the number is not a favorite; otherwise the row is fetched by number,
     * deleted and a removal event logged.
     */
    public static boolean removeCardFav(String cardNumber) {
        if (isCardFav(cardNumber)) {
            final CardFav cf = CardFavTable.getCurrent().findOneWithColumn(CardFavTable.getCurrent().columnNumber, cardNumber);
            cf.hardDelete();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("ELIMINAR_TARJETA_FAVORITA", "");
            return true;
        }
        return false;
    }

    /**
     * Used by FavoriteItemsBuilder to decide whether the cards section is shown.
     */
    public static boolean hasCardFav() {
        return CardFavTable.getCurrent().countAll() > 0;
    }

    public static List<CardFav> getAllCardFav() {
        return CardFavTable.getCurrent().findAll();
    }

    public static ArrayList<String> getAllCardFavAsCardNumbers() {
        // Card numbers of all favorite rows, read as strings.
        return CardFavTable.getCurrent().findAllValuesOfColumnAsStringList(CardFavTable.getCurrent().columnNumber);
    }

    public static ArrayList<RecentSearchedCard> getAllCardFavAsCards() {
        // Resolves the favorite numbers to RecentSearchedCard rows with an IN query, so only cards
        // also present in that table come back; e.g. favorites A and B with recent cards B and C
        // yield just B.
        ArrayList<String> ids = getAllCardFavAsCardNumbers();
        if (ids != null && ids.size() > 0) {
            Criteria c = new Criteria(RecentSearchedCardTable.getCurrent());
            c.addWhereInListString(RecentSearchedCardTable.getCurrent().columnNumber, ids);
            return RecentSearchedCardTable.getCurrent().findWithCriteria(c);
        }
        // With no favorites the query is skipped and an empty list returned instead of running an
        // IN filter with no values.
        return new ArrayList<RecentSearchedCard>();
    }

    public static CardFav getCardFav(String cardNumber) {
        // Same number equality filter as isCardFav, returning the row rather than a count.
        Criteria sc = new Criteria(CardFavTable.getCurrent());
        sc.addWhereEquals(CardFavTable.getCurrent().columnNumber, cardNumber);
        return CardFavTable.getCurrent().findOneWithCriteria(sc);
    }

    // ----------------------------------------------------------------------------------
    // LINESTOPFAV
    //
    public static boolean isLineStopFav(Long lineStopId) {
        // Keyed by the numeric line stop id.
        Criteria sc = new Criteria(LineStopFavTable.getCurrent());
        sc.addWhereEquals(LineStopFavTable.getCurrent().columnLineStopId, lineStopId);
        return LineStopFavTable.getCurrent().countWithCriteria(sc) > 0;
    }

    public static boolean addLineStopFav(LineStopFav lineStopFav) {
        if (!isLineStopFav(lineStopFav.getLineStopId())) {
            lineStopFav.linkIfExists();
            lineStopFav.save();
            // The event label is "id_denominacion" when the linked LineStop is available, e.g.
            // "512_Plaza" for stop 512 named Plaza, and falls back to just the id, e.g. "512".
            EMTApplication.getInstance().getAnalyticsManager().logEvent("AÑADIR_PARADA_FAVORITA", (lineStopFav.getLineStop() != null) ? lineStopFav.getLineStop().getLineStopId() + "_" + lineStopFav.getLineStop().getDenominacion() : lineStopFav.getLineStopId() + "");
            return true;
        }
        return false;
    }

    public static boolean removeLineStopFav(Long lineStopId) {
        if (isLineStopFav(lineStopId)) {
            final LineStopFav lsf = LineStopFavTable.getCurrent().findOneWithColumn(LineStopFavTable.getCurrent().columnLineStopId, lineStopId);
            lsf.hardDelete();
            // The label is built from the row object after hardDelete, using the same format as in
            // addLineStopFav.
            EMTApplication.getInstance().getAnalyticsManager().logEvent("ELIMINAR_PARADA_FAVORITA", (lsf.getLineStop() != null) ? lsf.getLineStop().getLineStopId() + "_" + lsf.getLineStop().getDenominacion() : lsf.getLineStopId() + "");
            return true;
        }
        return false;
    }

    public static boolean hasLineStopFav() {
        return LineStopFavTable.getCurrent().countAll() > 0;
    }

    public static List<LineStopFav> getAllLineStopFav() {
        return LineStopFavTable.getCurrent().findAll();
    }

    public static ArrayList<String> getAllLineStopFavAsLineStopIds() {
        // Ids come back as strings so they can feed the string IN filter below.
        return LineStopFavTable.getCurrent().findAllValuesOfColumnAsStringList(LineStopFavTable.getCurrent().columnLineStopId);
    }

    public static ArrayList<LineStop> getAllLineStopFavAsLineStops() {
        // Same IN pattern as the card lookup: only favorites with a matching LineStop row are
        // returned, and an empty id list yields an empty list without querying.
        ArrayList<String> ids = getAllLineStopFavAsLineStopIds();
        if (ids != null && ids.size() > 0) {
            Criteria c = new Criteria(LineStopTable.getCurrent());
            c.addWhereInListString(LineStopTable.getCurrent().columnLineStopId, ids);
            return LineStopTable.getCurrent().findWithCriteria(c);
        }
        return new ArrayList<LineStop>();
    }

    public static LineStopFav getLineStopFav(String lineStopId) {
        // Same column as isLineStopFav, but the id is passed as a String here.
        Criteria sc = new Criteria(LineStopFavTable.getCurrent());
        sc.addWhereEquals(LineStopFavTable.getCurrent().columnLineStopId, lineStopId);
        return LineStopFavTable.getCurrent().findOneWithCriteria(sc);
    }

    // ----------------------------------------------------------------------------------
    // LINEFAV
    //
    public static boolean isLineFav(String lineId) {
        Criteria sc = new Criteria(LineFavTable.getCurrent());
        sc.addWhereEquals(LineFavTable.getCurrent().columnLineId, lineId);
        return LineFavTable.getCurrent().countWithCriteria(sc) > 0;
    }

    public static boolean addLineFav(LineFav lineFav) {
        // Duplicate line ids are rejected; the event label is the line id itself.
        if (!isLineFav(lineFav.getLineId())) {
            lineFav.linkIfExists();
            lineFav.save();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("AÑADIR_LINEA_FAVORITA", lineFav.getLineId());
            return true;
        }
        return false;
    }

    public static boolean removeLineFav(String lineId) {
        if (isLineFav(lineId)) {
            final LineFav lf = LineFavTable.getCurrent().findOneWithColumn(LineFavTable.getCurrent().columnLineId, lineId);
            lf.hardDelete();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("ELIMINAR_LINEA_FAVORITA", lf.getLineId());
            return true;
        }
        return false;
    }

    public static boolean hasLineFav() {
        return LineFavTable.getCurrent().countAll() > 0;
    }

    public static List<LineFav> getAllLineFav() {
        return LineFavTable.getCurrent().findAll();
    }

    public static ArrayList<String> getAllLineFavAsLineIds() {
        return LineFavTable.getCurrent().findAllValuesOfColumnAsStringList(LineFavTable.getCurrent().columnLineId);
    }

    public static ArrayList<Line> getAllLineFavAsLines() {
        // Each favorite id is matched only against the public id column, and ids with no Line are
        // dropped, so the result can be shorter than the favorites table.
        ArrayList<Line> newLines = new ArrayList<Line>();
        ArrayList<String> ids = getAllLineFavAsLineIds();
        if (ids != null && ids.size() > 0) {
            LineTable lineTable = LineTable.getCurrent();
            SubLineTable subLineTable = SubLineTable.getCurrent();
            for (String id : ids) {
                Line line = lineTable.findOneWithColumn(lineTable.columnPublicId, id);
                if (line != null) {
                    line.setSubLines(subLineTable.findWithColumn(subLineTable.columnParentLineId, line.getLineId()));
                    newLines.add(line);
                }
            }

        }
        return newLines;
    }


    // ----------------------------------------------------------------------------------
    // ROUTEFAV
    //
    public static boolean hasRouteFav() {
        // Read by FavoriteItemsBuilder to decide whether the routes section is shown; the route
        // lookups are further down.
        return RouteFavTable.getCurrent().countAll() > 0;
    }


    // ----------------------------------------------------------------------------------
    // METROSTATIONFAV
    //
    public static boolean isMetroStationFav(String metroStationId) {
        // Keyed by the metro station id string.
        Criteria sc = new Criteria(MetroStationFavTable.getCurrent());
        sc.addWhereEquals(MetroStationFavTable.getCurrent().columnMetroStationId, metroStationId);
        return MetroStationFavTable.getCurrent().countWithCriteria(sc) > 0;
    }

    public static boolean addMetroStationFav(MetroStationFav metroStationFav) {
        if (!isMetroStationFav(metroStationFav.getMetroStationId())) {
            metroStationFav.linkIfExists();
            metroStationFav.save();
            // Unlike bus lines, the metro event label is the station's name, not its id.
            EMTApplication.getInstance().getAnalyticsManager().logEvent("AÑADIR_PARADA_METRO_FAVORITA", metroStationFav.getName());
            return true;
        }
        return false;
    }

    public static boolean removeMetroStationFav(String metroStationId) {
        if (isMetroStationFav(metroStationId)) {
            final MetroStationFav msf = MetroStationFavTable.getCurrent().findOneWithColumn(MetroStationFavTable.getCurrent().columnMetroStationId, metroStationId);
            msf.hardDelete();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("ELIMINAR_PARADA_METRO_FAVORITA", msf.getName());
            return true;
        }
        return false;
    }

    public static boolean hasMetroStationFav() {
        return MetroStationFavTable.getCurrent().countAll() > 0;
    }

    public static List<MetroStationFav> getAllMetroStationFav() {
        return MetroStationFavTable.getCurrent().findAll();
    }

    public static MetroStationFav getMetroStationFav(String metroStationId) {
        Criteria sc = new Criteria(MetroStationFavTable.getCurrent());
        sc.addWhereEquals(MetroStationFavTable.getCurrent().columnMetroStationId, metroStationId);
        return MetroStationFavTable.getCurrent().findOneWithCriteria(sc);
    }

    // ----------------------------------------------------------------------------------
    // BIKESTATIONFAV
    //
    public static boolean isBikeStationFav(String gid) {
        // The gid arrives as a String and is parsed with Integer.valueOf, so a null or non-numeric
        // gid throws NumberFormatException instead of returning false.
        Criteria sc = new Criteria(BikeStationFavTable.getCurrent());
        sc.addWhereEquals(BikeStationFavTable.getCurrent().columnGid, Integer.valueOf(gid));
        return BikeStationFavTable.getCurrent().countWithCriteria(sc) > 0;
    }

    public static boolean addBikeStationFav(BikeStationFav bikeStationFav) {
        // The integer gid is turned into a string only to pass the string-based check, which
        // parses it back.
        if (!isBikeStationFav(String.valueOf(bikeStationFav.getGid()))) {
            bikeStationFav.linkIfExists();
            bikeStationFav.save();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("AÑADIR_PARADA_BICI_FAVORITA", bikeStationFav.getName());
            return true;
        }
        return false;
    }

    public static boolean removeBikeStationFav(String gid) {
        if (isBikeStationFav(gid)) {
            // Same Integer parse as the check, so the lookup hits the same row that
            // isBikeStationFav counted.
            final BikeStationFav bsf = BikeStationFavTable.getCurrent().findOneWithColumn(BikeStationFavTable.getCurrent().columnGid, Integer.valueOf(gid));
            bsf.hardDelete();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("ELIMINAR_PARADA_BICI_FAVORITA", bsf.getName());
            return true;
        }
        return false;
    }

    public static boolean hasBikeStationFav() {
        return BikeStationFavTable.getCurrent().countAll() > 0;
    }

    public static List<BikeStationFav> getAllBikeStationFav() {
        return BikeStationFavTable.getCurrent().findAll();
    }

    public static BikeStationFav getBikeStationFav(String gid) {
        Criteria sc = new Criteria(BikeStationFavTable.getCurrent());
        // The string gid is parsed the same way as in isBikeStationFav.
        sc.addWhereEquals(BikeStationFavTable.getCurrent().columnGid, Integer.valueOf(gid));
        return BikeStationFavTable.getCurrent().findOneWithCriteria(sc);
    }

    // ----------------------------------------------------------------------------------
    // POIFAV
    //
    public static Criteria getPOIFavCriteria(LatLng location) {
        // Matching is exact equality on both coordinates, so a point differing in any decimal
        // counts as a different place; a null location throws, which is why the callers below
        // check for null first.
        Criteria criteria = new Criteria(POIFavTable.getCurrent());
        criteria.addWhereEquals(POIFavTable.getCurrent().columnLocationLatitude, location.latitude);
        criteria.addWhereEquals(POIFavTable.getCurrent().columnLocationLongitude, location.longitude);
        return criteria;
    }

    public static boolean isPOIFav(LatLng location) {
        // A null location is reported as not favorite instead of querying.
        if (location != null) {
            return POIFavTable.getCurrent().countWithCriteria(getPOIFavCriteria(location)) > 0;
        } else {
            return false;
        }
    }

    public static boolean addPOIFav(POIFav poiFav) {
        // Places are de-duplicated by coordinates only, so two entries with different addresses at
        // the same point cannot both be saved through this method.
        if (!isPOIFav(poiFav.getLocation())) {
            poiFav.linkIfExists();
            poiFav.save();
            EMTApplication.getInstance().getAnalyticsManager().logEvent("AÑADIR_POI_FAVORITO", poiFav.getFullAddress());
            return true;
        }
        return false;
    }

    public static boolean removePOIFav(POIFav poiFav) {
        // Null-safe overload that removes by the POI's coordinates.
        if (poiFav != null) {
            return removePOIFav(poiFav.getLocation());
        } else {
            return false;
        }
    }

    public static boolean removePOIFav(LatLng location) {
        if (isPOIFav(location)) {
            // The row is fetched again with the same criteria and checked for null before it is
            // deleted and the event logged.
            final POIFav pf = POIFavTable.getCurrent().findOneWithCriteria(getPOIFavCriteria(location));
            if (pf != null) {
                pf.hardDelete();
                EMTApplication.getInstance().getAnalyticsManager().logEvent("ELIMINAR_POI_FAVORITO", pf.getFullAddress());
                return true;
            }
        }
        return false;
    }

    public static boolean hasPOIFav() {
        return POIFavTable.getCurrent().countAll() > 0;
    }

    public static ArrayList<POIFav> getAllPOIFav() {
        return POIFavTable.getCurrent().findAll();
    }

    public static POIFav getPOIFav(LatLng location) {
        // Returns null for a null location without querying.
        if (location != null) {
            return POIFavTable.getCurrent().findOneWithCriteria(getPOIFavCriteria(location));
        } else {
            return null;
        }
    }


    // ----------------------------------------------------------------------------------
    // ROUTEFAV
    //
    public static Criteria getRouteFavCriteria(LatLng fromLocation, LatLng toLocation) {
        // Matches a route only when all four coordinates are exactly equal; both locations must be
        // non-null, which isRouteFav checks before calling.
        Criteria criteria = new Criteria(RouteFavTable.getCurrent());
        criteria.addWhereEquals(RouteFavTable.getCurrent().columnFromLocationLatitude, fromLocation.latitude);
        criteria.addWhereEquals(RouteFavTable.getCurrent().columnFromLocationLongitude, fromLocation.longitude);
        criteria.addWhereEquals(RouteFavTable.getCurrent().columnToLocationLatitude, toLocation.latitude);
        criteria.addWhereEquals(RouteFavTable.getCurrent().columnToLocationLongitude, toLocation.longitude);
        return criteria;
    }

    public static boolean isRouteFav(RouteFav reqFav) {
        // False when the route or either endpoint is missing, so incomplete routes never reach the
        // criteria.
        if (reqFav != null && reqFav.getFromLocation() != null && reqFav.getToLocation() != null) {
            return RouteFavTable.getCurrent().countWithCriteria(getRouteFavCriteria(reqFav.getFromLocation(), reqFav.getToLocation())) > 0;
        } else {
            return false;
        }
    }

    public static boolean addRouteFav(RouteFav routeFav, String alias) {
        // An existing route with the same endpoints makes this return false before the alias is
        // changed.
        if (!isRouteFav(routeFav)) {
            routeFav.setAlias(alias);
            routeFav.setOid(null);
            QueryResult result = routeFav.save();
            // Unlike the other add methods, the save result is checked: only a successful save
            // logs the event and returns true, while a failure logs its code and message at debug
            // level and returns false.
            if (result.isSuccess()) {
                EMTApplication.getInstance().getAnalyticsManager().logEvent("AÑADIR_RUTA_FAVORITA", routeFav.getRequestUrl());
                return true;
            } else {
                LogUtils.d(result.getCode() + " " + result.getMessage());
            }
        }
        return false;
    }

    public static boolean removeRouteFav(RouteFav routeFav) {
        if (isRouteFav(routeFav)) {
            // The stored row is found by the argument's coordinates and that row is deleted, while
            // the event label comes from the argument's request URL.
            final RouteFav rf = RouteFavTable.getCurrent().findOneWithCriteria(getRouteFavCriteria(routeFav.getFromLocation(), routeFav.getToLocation()));
            if (rf != null) {
                rf.hardDelete();
                EMTApplication.getInstance().getAnalyticsManager().logEvent("ELIMINAR_RUTA_FAVORITA", routeFav.getRequestUrl());
                return true;
            }
        }
        return false;
    }

    // ----------------------------------------------------------------------------------
    // MULTIESTIMATIONFAV
    //
    public static boolean hasMultiEstimationsFav() {
        // Multi-estimations have no separate favorites table here; any row in MultiEstimationTable
        // counts.
        return MultiEstimationTable.getCurrent().countAll() > 0;
    }
}
