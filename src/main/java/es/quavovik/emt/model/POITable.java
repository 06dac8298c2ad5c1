/*
 * Table of POIs whose constructor stores itself as the static current instance returned by
 * getCurrent.
 */
package es.quavovik.emt.model;

public class POITable extends BasePOITable {

    /**
     * The current instance
     */
    private static POITable CURRENT;
    public static POITable getCurrent() {
        return CURRENT;
    }

    /**
     * Class constructor
     */
    public POITable()
    {
        super();
        CURRENT = this;
    }
}
