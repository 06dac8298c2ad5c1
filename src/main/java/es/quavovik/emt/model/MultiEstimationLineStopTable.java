/*
 * Table singleton for line stops grouped under a multi-estimation, with a lookup of the row that
 * joins one estimation to one stop.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.criteria.Criteria;

public class MultiEstimationLineStopTable extends BaseMultiEstimationLineStopTable {
    private static MultiEstimationLineStopTable CURRENT;
    public static MultiEstimationLineStopTable getCurrent(){
        return CURRENT;
    }

    public MultiEstimationLineStopTable(){
        super();
        CURRENT = this;
    }

    public MultiEstimationLineStop getObjectWithEstimationAndLineStop(MultiEstimation estimation, LineStop lineStop) {
        // A null estimation, an estimation without oid or a null stop gives null with no query;
        // otherwise both oids must match.
        if (estimation != null && estimation.getOid() != null && lineStop != null) {
            Criteria<MultiEstimationLineStop> criteria = new Criteria<>(CURRENT);
            criteria.addWhereEquals(columnMultiEstimationId, estimation.getOid());
            criteria.addWhereEquals(columnLineStopId, lineStop.getOid());
            return findOneWithCriteria(criteria);
        } else {
            return null;
        }
    }
}
