/*
 * Table of bus positions; the constructor records itself as the static instance that getCurrent
 * returns.
 */
package es.quavovik.emt.model;

public class BusPositionTable extends BaseBusPositionTable {

    private static BusPositionTable current;

    public BusPositionTable() {
        current = this;
    }

    public static BusPositionTable getCurrent(){
        return current;
    }
}
