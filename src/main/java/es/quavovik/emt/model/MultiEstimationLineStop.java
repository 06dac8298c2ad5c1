/*
 * Model for a line stop inside a multi-estimation, with no behavior beyond its generated base
 * class.
 */
package es.quavovik.emt.model;

public class MultiEstimationLineStop extends BaseMultiEstimationLineStop {

    public MultiEstimationLineStop() {
        super();
    }
}
