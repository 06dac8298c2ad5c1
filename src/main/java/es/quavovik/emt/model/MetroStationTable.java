/*
 * Table singleton for metro stations; getMetroStationsById selects the stations whose id is in the
 * given string list through an IN clause on columnMetroStationId.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

public class MetroStationTable extends BaseMetroStationTable {
    private static MetroStationTable CURRENT;
    public static MetroStationTable getCurrent(){
        return CURRENT;
    }

    public MetroStationTable(){
        super();
        CURRENT = this;
    }

    public ArrayList<MetroStation> getMetroStationsById(ArrayList<String> filteredItems) {
        Criteria<MetroStation> criteria = new Criteria<>(CURRENT);
        criteria.addWhereInListString(columnMetroStationId, filteredItems);

        return findWithCriteria(criteria);
    }
}
