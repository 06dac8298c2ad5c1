/*
 * Table singleton for the line rows of a multi-estimation line stop, with a lookup of one row by
 * parent and line.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.utils.StringUtils;

public class MultiEstimationLineStopLineTable extends BaseMultiEstimationLineStopLineTable {
    private static MultiEstimationLineStopLineTable CURRENT;
    public static MultiEstimationLineStopLineTable getCurrent(){
        return CURRENT;
    }

    public MultiEstimationLineStopLineTable(){
        super();
        CURRENT = this;
    }

    public MultiEstimationLineStopLine getObjectWithMultiEstimationLineStopAndLine(MultiEstimationLineStop multiEstimationLineStop, String lineStopId) {
        // Returns null without querying when the parent is null or has no oid, or the id string is
        // empty; otherwise it matches the parent oid and compares columnLineId with lineStopId,
        // returning one row from findOneWithCriteria.
        if (multiEstimationLineStop != null && multiEstimationLineStop.getOid() != null && !StringUtils.isEmpty(lineStopId)) {
            Criteria<MultiEstimationLineStopLine> criteria = new Criteria<>(CURRENT);
            criteria.addWhereEquals(columnMultiEstimationLineStopId, multiEstimationLineStop.getOid());
            criteria.addWhereEquals(columnLineId, lineStopId);
            return findOneWithCriteria(criteria);
        } else {
            return null;
        }
    }
}
