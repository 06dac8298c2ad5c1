/*
 * Table singleton for line stops with two searches: a free-text search over names and ids,
 * optionally limited to a list of ids, and a lookup by a list of ids. Both build an MDF Criteria
 * on this table and run it with findWithCriteria.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.mdf.criteria.Criteria;
import com.cuatroochenta.mdf.criteria.Criterion;
import com.cuatroochenta.mdf.criteria.CriterionOperator;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;
import java.util.List;

public class LineStopTable extends BaseLineStopTable {
    private static LineStopTable CURRENT;

    public static LineStopTable getCurrent() {
        return CURRENT;
    }

    public LineStopTable() {
        super();
        CURRENT = this;
    }

    public List<LineStop> findByNameOrNumber(final String searched, ArrayList<String> filteredItems) {
        Criteria<LineStop> criteria = new Criteria<>(getCurrent());

        // A null or empty filter leaves the search open to all stops.
        if (filteredItems != null && filteredItems.size() > 0) {
            criteria.addWhereInListString(columnLineStopId, filteredItems);
        }

        // The three LIKE operands are OR'ed, so a match in either name column or in the id is
        // enough; "12" becomes "%12%" and also matches id "312".
        Criterion criterion = new Criterion();
        criterion.setOperator(CriterionOperator.OR);
        criterion.addOperandLikeIgnoreCaseIgnoringAccents(getCurrent().columnDenominacion, "%" + searched + "%"); // denominacion
        criterion.addOperandLikeIgnoreCaseIgnoringAccents(getCurrent().columnDenominacionCa, "%" + searched + "%"); // denominacion_ca
        criterion.addOperandLikeIgnoreCaseIgnoringAccents(getCurrent().columnLineStopId, "%" + searched + "%"); // line_stop_id
        criteria.addWhere(criterion);

        // Numeric input sorts ids as integers: stops 9 and 12 come out 9 then 12, whereas text
        // order would put "12" first.
        if (StringUtils.isNumeric(searched)) {
            criteria.setOrderBy(String.format("CAST (%s AS INTEGER) ASC", columnLineStopId.getSqlColumnNameWithTableName()));
        } else {
            // Otherwise sort on the name column for the app language, lowered with accents
            // escaped, using the Catalan column only when the language is "ca".
            if (EMTApplication.getInstance().getLanguage().equalsIgnoreCase("ca")) {
                String denominacion = GenericUtils.getPreparedColumnQueryForEscapingStringAccentsLowering(getCurrent().columnDenominacionCa.getSqlColumnNameWithTableName());
                criteria.setOrderBy(String.format("%s ASC", denominacion));
            } else {
                String denominacion = GenericUtils.getPreparedColumnQueryForEscapingStringAccentsLowering(getCurrent().columnDenominacion.getSqlColumnNameWithTableName());
                criteria.setOrderBy(String.format("%s ASC", denominacion));
            }
        }

        return findWithCriteria(criteria);
    }

    public ArrayList<LineStop> getLineStopsById(ArrayList<String> filteredItems) {
        // A null or empty list is replaced with an empty one so the loop below can run.
        if (GenericUtils.isEmptyArray(filteredItems)) {
            filteredItems = new ArrayList<>();
        }

        // Empty ids are dropped, e.g. ["", "123"] becomes ["123"].
        ArrayList<String> filteredItemsZeroCleanList = new ArrayList<>();
        for (String filteredSingle : filteredItems) {
            if (!StringUtils.isEmpty(filteredSingle)) {
                filteredItemsZeroCleanList.add(filteredSingle);
            }
        }

        Criteria<LineStop> criteria = new Criteria<>(CURRENT);
        criteria.addWhereInListString(columnLineStopId, filteredItemsZeroCleanList);
        return findWithCriteria(criteria);
    }
}
