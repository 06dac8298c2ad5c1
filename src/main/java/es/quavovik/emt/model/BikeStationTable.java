/*
 * Table of bike stations with a lookup of several stations by number; the static current field
 * holds the last constructed table.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public class BikeStationTable extends BaseBikeStationTable {

    private static BikeStationTable current;

    public BikeStationTable() {
        current = this;
    }

    public static BikeStationTable getCurrent(){
        return current;
    }

    /**
     * Matches the number column against the given list of strings; the criteria are built on the
     * static current table rather than on this one.
     */
    public ArrayList<BikeStation> getBikeStationsById(ArrayList<String> ids) {
        Criteria criteria = new Criteria(current);
        criteria.addWhereInListString(columnNumber, ids );

        return findWithCriteria(criteria);
    }
}
