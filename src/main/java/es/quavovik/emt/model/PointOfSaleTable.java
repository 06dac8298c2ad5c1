package es.quavovik.emt.model;

/**
 * Local table for saving Point of Sale
 */
public class PointOfSaleTable extends BasePointOfSaleTable
{
    /**
     * The current instance
     */
    private static PointOfSaleTable CURRENT;
    /**
     * Returns the last constructed table, or null until one is created.
     */
    public static PointOfSaleTable getCurrent()
    {
        return CURRENT;
    }

    /**
     * Class constructor
     */
    public PointOfSaleTable()
    {
        super();
        // Registers this object as the shared instance for getCurrent().
        CURRENT = this;
    }
}
