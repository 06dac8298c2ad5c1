/*
 * Help image type table; the constructor records itself as the static instance that getCurrent
 * returns.
 */
package es.quavovik.emt.model;

public class HelpImageTypeTable extends BaseHelpImageTypeTable {

    private static HelpImageTypeTable current;

    public HelpImageTypeTable() {
        current = this;
    }

    public static HelpImageTypeTable getCurrent(){
        return current;
    }
}
