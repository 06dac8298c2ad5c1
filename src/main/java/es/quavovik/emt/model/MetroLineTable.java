/*
 * Table for metro lines; each new instance replaces CURRENT, which getCurrent returns.
 */
package es.quavovik.emt.model;

public class MetroLineTable extends BaseMetroLineTable {
    private static MetroLineTable CURRENT;
    public static MetroLineTable getCurrent(){
        return CURRENT;
    }

    public MetroLineTable(){
        super();
        CURRENT = this;
    }
}
