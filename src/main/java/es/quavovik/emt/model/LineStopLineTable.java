/*
 * Table for line-stop-line records; the constructor registers the newest instance in CURRENT for
 * getCurrent to return.
 */
package es.quavovik.emt.model;

public class LineStopLineTable extends BaseLineStopLineTable {
    private static LineStopLineTable CURRENT;
    public static LineStopLineTable getCurrent(){
        return CURRENT;
    }

    public LineStopLineTable(){
        super();
        CURRENT = this;
    }
}
