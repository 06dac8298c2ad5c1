/*
 * Table of recently consulted addresses, registered as the static current instance on
 * construction. findLast returns at most the given number of rows, ordered by Fechaalta descending
 * so the newest come first.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.custom.CustomCriteria;

import java.util.ArrayList;

/**
 * Tabla de los POIs recientemente consultadas
 */
public class RecentPOISearchedTable extends BaseRecentPOISearchedTable{

    /**
     * The current instance
     */
    private static RecentPOISearchedTable CURRENT;
    public static RecentPOISearchedTable getCurrent() {
        return CURRENT;
    }

    /**
     * Class constructor
     */
    public RecentPOISearchedTable()
    {
        super();
        CURRENT = this;
    }

    public ArrayList<RecentPOISearched> findLast(int maxRegisters)
    {
        CustomCriteria c = new CustomCriteria(this);
        c.addLimit(maxRegisters);
        c.setOrderBy(columnFechaalta,false);
        return findWithCriteria(c);
    }



}
