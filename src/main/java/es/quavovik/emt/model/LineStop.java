/*
 * Adds display, favorites, incidence lookup, parcel encoding and cascade deletion to the generated
 * line-stop record. The user-facing name comes from getTranslatedDenominacion, which prefers a
 * favorite's name fetched through FavoriteManager, and the IStopOrLine methods and the two label
 * helpers all build on it. writeToParcel and readFromParcel walk the table's columns in the same
 * order and map each column type to the same encoding, so the two must be changed together.
 * getActiveIncidences and deleteMultiestimationsOnCascade reach related tables through MDF
 * Criteria and the generated relationship getters.
 */
package es.quavovik.emt.model;

import android.os.Parcel;

import com.cuatroochenta.commons.utils.LogUtils;
import com.cuatroochenta.commons.utils.ParcelableUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.mdf.DatabaseColumn;
import com.cuatroochenta.mdf.MDFTableKey;
import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.model.custom.IStopOrLine;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StaticResources;

import java.util.ArrayList;
import java.util.Date;

public class LineStop extends BaseLineStop implements IStopOrLine {

    /**
     * Format string for the channel id; with id "123" getStopOrLineIdForParse yields
     * "line_stop_123".
     */
    private final static String PARSE_CHANNEL_ID_PLACEHOLDER = "line_stop_%s";

    public LineStop() {
        super();
    }

    /**
     * Returns the favorite's name (its alias, or else its stored name) when FavoriteManager finds
     * a LineStopFav for this stop id, otherwise the plain denominacion column; the label helpers
     * and getStopOrLineName all go through here.
     */
    public String getTranslatedDenominacion() {
        LineStopFav lineStopFav = FavoriteManager.getLineStopFav(getLineStopId());
        if (lineStopFav != null) {
            return lineStopFav.getFavName();
        }
        return getDenominacion();
    }

    /**
     * Joins id and display name with a space, e.g. id "123" and name "Plaza" give "123 Plaza";
     * each part first passes through StringUtils.getStringNullSafe.
     */
    public String getDenominacionWithLineStopId() {
        return String.format("%s %s", StringUtils.getStringNullSafe(getLineStopId()), StringUtils.getStringNullSafe(getTranslatedDenominacion()));
    }

    /**
     * Same as above with a colon and space, giving "123: Plaza".
     */
    public String getDenominacionWithLineStopIdSeparatedByDots() {
        return String.format("%s: %s", StringUtils.getStringNullSafe(getLineStopId()), StringUtils.getStringNullSafe(getTranslatedDenominacion()));
    }

    /**
     * Reads the first entry of the generated favorites relationship, or null when that list is
     * empty; unlike getTranslatedDenominacion it does not go through FavoriteManager.
     */
    public LineStopFav getLineStopFav() {
        if (getLineStopFavsCount() > 0) {
            return getLineStopFavs().get(0);
        }
        return null;
    }

    @Override
    public String getStopOrLineName() {
        return getTranslatedDenominacion();
    }

    @Override
    public String getStopOrLineIdForParse() {
        return String.format(StaticResources.APP_LOCALE, PARSE_CHANNEL_ID_PLACEHOLDER, StringUtils.getStringNullSafe(getLineStopId()));
    }

    @Override
    public String getStopOrLinePublicId() {
        return getLineStopId();
    }

    /**
     * Queries IncidenceLineStop rows for this stop, inner-joined to their line incidence and that
     * incidence's description, sorted on the description's columnImp with the order flag set to
     * false. The stop id is parsed with Long.valueOf, so a non-numeric or null id throws
     * NumberFormatException before any query runs.
     */
    public ArrayList<IncidenceLineStop> getActiveIncidences() {
        Criteria<IncidenceLineStop> criteria = new Criteria<>(IncidenceLineStopTable.getCurrent());
        criteria.addInnerJoin(IncidenceLineStopTable.getCurrent().getLineIncidenceRelationship());
        criteria.addInnerJoin(IncidenceLineTable.getCurrent().getIncidenceDescriptionRelationship());
        criteria.addWhereEquals(IncidenceLineStopTable.getCurrent().columnLineStopId, Long.valueOf(getLineStopId()));
        criteria.setOrderBy(IncidenceDescriptionTable.getCurrent().columnImp, false);
        return IncidenceLineStopTable.getCurrent().findWithCriteria(criteria);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one value per table column in column order; readFromParcel must read them back in
        // exactly this order and with the same encoding per type, or every later column is read
        // from the wrong position.
        for (int i = 0; i < table.getColumns().size(); i++) {
            DatabaseColumn column = (DatabaseColumn) table.getColumns().get(i);
            try {
                switch (column.getDbType()) {
                    case Integer:
                        ParcelableUtils.encodeInteger(dest, (Integer) valuesByColumn.get(column));
                        break;
                    case PKInteger:
                        // Primary keys are written as their raw long, or as a null long when
                        // unset; readFromParcel rebuilds the MDFTableKey against getTable().
                        MDFTableKey key = (MDFTableKey) valuesByColumn.get(column);
                        if (key != null) {
                            ParcelableUtils.encodeLong(dest, key.getValue());
                        } else {
                            ParcelableUtils.encodeLong(dest, null);
                        }
                        break;
                    case Long:
                        ParcelableUtils.encodeLong(dest, (Long) valuesByColumn.get(column));
                        break;
                    case Float:
                        ParcelableUtils.encodeFloat(dest, (Float) valuesByColumn.get(column));
                        break;
                    case Double:
                    case Real:
                        ParcelableUtils.encodeDouble(dest, (Double) valuesByColumn.get(column));
                        break;
                    case Varchar:
                    case Text:
                    case Html:
                    case Color:
                    case Phone:
                    case Url:
                    case Email:
                    case Password:
                    case Image:
                    case File:
                    case LocalFile:
                    case Audio:
                        // Every text-like column type is written as a plain string.
                        dest.writeString((String) valuesByColumn.get(column));
                        break;
                    case Date:
                    case DateTime:
                        ParcelableUtils.encodeDate(dest, (Date) valuesByColumn.get(column));
                        break;
                    case Boolean:
                        ParcelableUtils.encodeBoolean(dest, (Boolean) valuesByColumn.get(column));
                        break;
                    case Time:
                        // Time values are held as Integer and use the same encoding that
                        // readFromParcel groups with Integer.
                        ParcelableUtils.encodeInteger(dest, (Integer) valuesByColumn.get(column));
                        break;
                }
            } catch (Exception e) {
                // A column that throws is logged and the loop moves on to the next column.
                e.printStackTrace();
                LogUtils.d("Conflicto en parcel con columna " + column.getSqlName());
            }
        }
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Mirror of writeToParcel: values are put into valuesByColumn in column order, replacing
        // what was there.
        for (int i = 0; i < table.getColumns().size(); i++) {
            final DatabaseColumn column = (DatabaseColumn) table.getColumns().get(i);
            try {
                switch (column.getDbType()) {
                    case Integer:
                    case Time:
                        valuesByColumn.put(column, ParcelableUtils.decodeInteger(source));
                        break;
                    case PKInteger:
                        Long keyId = ParcelableUtils.decodeLong(source);
                        if (keyId != null) {
                            // A non-null id is wrapped in a new MDFTableKey bound to this object's
                            // table.
                            valuesByColumn.put(column, new MDFTableKey(keyId, getTable()));
                        } else {
                            valuesByColumn.put(column, null);
                        }
                        break;
                    case Long:
                        valuesByColumn.put(column, ParcelableUtils.decodeLong(source));
                        break;
                    case Float:
                        valuesByColumn.put(column, ParcelableUtils.decodeFloat(source));
                        break;
                    case Double:
                    case Real:
                        valuesByColumn.put(column, ParcelableUtils.decodeDouble(source));
                        break;
                    case Varchar:
                    case Text:
                    case Html:
                    case Color:
                    case Phone:
                    case Url:
                    case Email:
                    case Password:
                    case Image:
                    case File:
                    case LocalFile:
                    case Audio:
                        valuesByColumn.put(column, source.readString());
                        break;
                    case Date:
                    case DateTime:
                        valuesByColumn.put(column, ParcelableUtils.decodeDate(source));
                        break;
                    case Boolean:
                        valuesByColumn.put(column, ParcelableUtils.decodeBoolean(source));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("Conflicto en READ parcel con columna " + column.getSqlName());
            }
        }
    }

    /**
     * Hard-deletes every multi-estimation line stop linked to this stop, deleting each one's line
     * rows first, and stops at the first failed delete. It ends with commit on success or rollback
     * otherwise but does not call beginTransaction itself. When there are no linked rows the
     * result stays false, so rollback is called and false returned.
     */
    public boolean deleteMultiestimationsOnCascade() {
        boolean response = false;

        ArrayList<MultiEstimationLineStop> lineStopsList = getMultiestimationLineStops();
        for (MultiEstimationLineStop lineStopsSingle : lineStopsList) {
            ArrayList<MultiEstimationLineStopLine> lineLineStopsList = lineStopsSingle.getMultiestimationLineStopLines();
            // Child rows are removed before their parent line stop; a failed child delete breaks
            // both loops, so that parent is not deleted.
            if (!GenericUtils.isEmptyArray(lineLineStopsList)) {
                for (MultiEstimationLineStopLine lineStopLineSingle : lineLineStopsList) {
                    response = lineStopLineSingle.hardDelete().isSuccess();
                    if (!response) {
                        break;
                    }
                }
                if (!response) {
                    break;
                }
            }

            // With an empty child list, response is set only here, by the parent row's own delete.
            response = lineStopsSingle.hardDelete().isSuccess();
            if (!response) {
                break;
            }
        }

        if (response) {
            QuavoVikDatabase.getCurrent().commit();
        } else {
            QuavoVikDatabase.getCurrent().rollback();
        }

        return response;
    }
}
