// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf.collections;

import com.cuatroochenta.mdf.BaseTable;
import com.cuatroochenta.mdf.criteria.Criteria;

import java.util.ArrayList;

/**
 * The rows of a criteria; read when the list is built.
 */
public class MDFCriteriaLazyArrayList<T> extends ArrayList<T> {

    public MDFCriteriaLazyArrayList(Criteria criteria, BaseTable table) {
        table.fillArrayObjectsWithCriteria(criteria, this);
    }
}
