/*
 * Model for a line row under a multi-estimation line stop, with no behavior beyond its generated
 * base class.
 */
package es.quavovik.emt.model;

public class MultiEstimationLineStopLine extends BaseMultiEstimationLineStopLine {

    public MultiEstimationLineStopLine() {
        super();
    }
}
