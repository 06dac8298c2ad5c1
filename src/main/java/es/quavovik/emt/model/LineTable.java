/*
 * Table for lines; the constructor makes itself the instance getCurrent returns.
 */
package es.quavovik.emt.model;

public class LineTable extends BaseLineTable {
    private static LineTable CURRENT;
    public static LineTable getCurrent(){
        return CURRENT;
    }

    public LineTable(){
        super();
        CURRENT = this;
    }
}
