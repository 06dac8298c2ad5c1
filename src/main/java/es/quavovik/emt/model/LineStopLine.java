/*
 * Model for the line-stop-line record, with no behavior beyond its generated base class.
 */
package es.quavovik.emt.model;

public class LineStopLine extends BaseLineStopLine {

    public LineStopLine() {
        super();
    }
}
